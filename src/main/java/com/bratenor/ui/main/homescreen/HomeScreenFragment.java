package com.bratenor.ui.main.homescreen;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.bratenor.infra.ers.ErrorReportsMngr;
import com.bratenor.infra.log.LogSection;
import com.bratenor.infra.log.LoggerWrapper;
import com.bratenor.sdk.common.WeFiExtendedState;
import com.bratenor.ui.base.dialog.LoaderDialog;

/**
 * Base of the home screen's panels. The home screen calls initFragment once the engine is up
 * and updateFragment on every state it receives.
 */
public abstract class HomeScreenFragment extends Fragment
{
	protected static final LoggerWrapper LOG = LoggerWrapper.getLogger(LogSection.Gui);

	/**
	 * The panel's root view, set by the subclass in onCreateView.
	 */
	protected View m_fragmentView;
	protected HomeScreenActivity m_homeScreenActivity;

	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
		m_homeScreenActivity = (HomeScreenActivity) getActivity();
	}

	abstract void initFragment(WeFiExtendedState state);

	abstract void updateFragment(WeFiExtendedState state);

	/**
	 * Makes sure the panel knows its home screen, for an update that comes before
	 * onActivityCreated.
	 */
	void checkFragment()
	{
		if (m_homeScreenActivity == null)
		{
			m_homeScreenActivity = (HomeScreenActivity) getActivity();
		}
	}

	/**
	 * Looks the view up in the panel's root view and reports a missing one.
	 */
	View findViewCheckNoNull(int viewId)
	{
		View view = m_fragmentView.findViewById(viewId);
		if (view == null)
		{
			ErrorReportsMngr.developerForcedError(new Exception(getClass().getSimpleName() + " - no view with id " + viewId));
		}
		return view;
	}

	void setVisible(int visibility, View... views)
	{
		for (View view : views)
		{
			view.setVisibility(visibility);
		}
	}

	void showWaitingDialog()
	{
		LoaderDialog.showWaitingDialog(m_homeScreenActivity);
	}

	void dismissWaitingDialog()
	{
		LoaderDialog.dismissWaitingDialog();
	}
}
