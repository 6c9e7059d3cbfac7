/*
 * Shows the networks the user has blacklisted and lets each one be removed. onCreate requests the
 * preference list, builds a list view, an empty-state message and a header, then shows a waiting
 * dialog. onPreferncesListUpdate keeps only the blacklist entries from the reply, sorts them,
 * hands them to the adapter and dismisses the dialog. A remove button resets one entry's
 * preference and shows the waiting dialog again, which only the next list update dismisses.
 */
package com.bratenor.ui.main;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TableLayout.LayoutParams;
import android.widget.TextView;

import com.bratenor.infra.ers.ErrorReportsMngr;
import com.bratenor.sdk.common.WeFiActivityType;
import com.bratenor.sdk.common.WeFiSpotPreference;
import com.bratenor.sdk.common.WeFiUserPreference;
import com.bratenor.ui.base.GuiSingleWefiApp;
import com.bratenor.ui.base.WeFiActivity;
import com.bratenor.ui.base.WeFiBaseActivity;
import com.bratenor.ui.base.dialog.LoaderDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class BlacklistedNetworksActivity extends WeFiBaseActivity {
	
	/**
	 * Visible only when the filtered list has entries; it swaps visibility with the empty-state
	 * text view.
	 */
	private ListView m_blackedNetworksListView;
	private BlacklistedNetworksAdapter m_blackedNetworksListViewAdapter;
	private TextView m_noBlacklistedNetworksTextView;
	
	@Override
	@SuppressLint("NewApi")
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		// Any exception during setup is reported instead of crashing the activity. The waiting
		// dialog shown last stays up until onPreferncesListUpdate dismisses it.
		try {
				refreshBlackedList();
				setBlacklistedNetworksListView();
				setNoBlacklistedNetworksTextView();
				addHeader();
				LoaderDialog.showWaitingDialog(this);
		}catch(Exception exp) {
			ErrorReportsMngr.errorReport(exp);
		} 
		
	}

	protected void onResume() {
		super.onResume();
		// The activity is removed from the stopped set on resume and on destroy, and added on
		// stop. It is therefore listed there only between onStop and the next onResume or
		// onDestroy.
		WeFiActivity.removeWeFiStoppedActivity(this);
	}
	
	protected void onStop() {
		super.onStop();
		WeFiActivity.addWeFiStoppedActivity(this);
	}
	
	protected void onDestroy() {
		super.onDestroy();
		WeFiActivity.removeWeFiStoppedActivity(this);
	}

	@Override
	public WeFiActivityType getActivityType() {
		return null;
	}
	
	public void refreshBlackedList() {
		// Sends the request without waiting for an answer; this activity fills its list in
		// onPreferncesListUpdate.
		GuiSingleWefiApp.getInstance().cmds().getPreferncesList();
	}
	
	public void onPreferncesListUpdate(List<WeFiSpotPreference> wefiPrefList) {
		try {
			super.onPreferncesListUpdate(wefiPrefList);
			LOG.d("BlacklistedNetworksActivity.onPreferncesListUpdate - wefiPrefList size = ",wefiPrefList.size());
			List<WeFiSpotPreference> blacklistedList = new ArrayList<WeFiSpotPreference>();
			// Keeps only entries whose preference is UPRF_BLACKLIST; entries with other
			// preferences in the same reply are dropped from this screen.
			for (WeFiSpotPreference spot : wefiPrefList) {
				if (spot.getUserPreference().equals(WeFiUserPreference.UPRF_BLACKLIST)) {
					blacklistedList.add(spot);
				}
			}
			
			// With no blacklisted entries the adapter is left untouched and only the visibility
			// flips, so the hidden list keeps its earlier rows.
			if (blacklistedList.isEmpty()) {
				m_noBlacklistedNetworksTextView.setVisibility(View.VISIBLE);
				m_blackedNetworksListView.setVisibility(View.GONE);
				LOG.d("BlacklistedNetworksActivity.onPreferncesListUpdate - empty blacklisted list");
			} else {
				m_noBlacklistedNetworksTextView.setVisibility(View.GONE);
				m_blackedNetworksListView.setVisibility(View.VISIBLE);
				LOG.d("BlacklistedNetworksActivity.onPreferncesListUpdate - blacklistedList size = ",blacklistedList.size());
				
				// Sorts by SSID ignoring case, so "cafe" comes before "Home". Plain compareTo
				// would put "Home" first because uppercase letters sort below lowercase ones.
				Collections.sort(blacklistedList, new Comparator<WeFiSpotPreference>() 
                {
                    public int compare(WeFiSpotPreference spot1,WeFiSpotPreference spot2)
                    {
                        return spot1.getSsid().compareToIgnoreCase(spot2.getSsid());
                    }
                });
				m_blackedNetworksListViewAdapter.setBlacklistedNetworksList(blacklistedList);
			}
			// Runs on both branches, so it also closes the dialog shown after a remove click.
			LoaderDialog.dismissWaitingDialog();
		}catch(Exception exp) {
			ErrorReportsMngr.errorReport(exp);
		} 
		
	}
	
	@SuppressWarnings("deprecation")
	@SuppressLint("NewApi")
	private void setBlacklistedNetworksListView() {
		m_blackedNetworksListView = new ListView(this);
		m_blackedNetworksListViewAdapter = 
				new BlacklistedNetworksAdapter(this,android.R.id.text1,new ArrayList<WeFiSpotPreference>());
		m_blackedNetworksListView.setAdapter(m_blackedNetworksListViewAdapter);
		// Sets top padding only, taken from a dimension resource and converted to whole pixels.
		m_blackedNetworksListView.setPadding(0, 
				getResources().getDimensionPixelSize(R.dimen.activityLargeVerticalSpace), 0	, 0);
		addContentView(m_blackedNetworksListView, new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT));
		
	}
	
	private void setNoBlacklistedNetworksTextView() {
		m_noBlacklistedNetworksTextView = new TextView(this);
		// Starts hidden; onPreferncesListUpdate shows it only when the blacklist is empty.
		m_noBlacklistedNetworksTextView.setVisibility(View.GONE);
		m_noBlacklistedNetworksTextView.setText(R.string.noBlacklistedNetworks);
		m_noBlacklistedNetworksTextView.setTextColor(getResources().getColor(R.color.wefiPrimaryColor));
		// The size is given in dp, so 20 scales with screen density.
		m_noBlacklistedNetworksTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
		m_noBlacklistedNetworksTextView.setGravity(Gravity.CENTER);
		addContentView(m_noBlacklistedNetworksTextView, new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT));
	}
	
	private void addHeader() {
		TextView header = new TextView(this);
		header.setText(R.string.blacklistedNetworksStr);
		header.setTextColor(getResources().getColor(R.color.weFiMinorColor));
		header.setGravity(Gravity.CENTER);
		addContentView(header, new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT));
	}
	
	
	/**
	 * Draws each SSID with a remove button. Rows come from its own m_blacklistedNetworks, not the
	 * list handed to the ArrayAdapter superclass. That is why getCount and getView are overridden
	 * to read the field that setBlacklistedNetworksList replaces.
	 */
	private class BlacklistedNetworksAdapter extends ArrayAdapter<WeFiSpotPreference> {

		private List<WeFiSpotPreference> m_blacklistedNetworks;

		public BlacklistedNetworksAdapter(Context context,int textViewResourceId, List<WeFiSpotPreference> blacklistedNetworks) {
			super(context,textViewResourceId,blacklistedNetworks);
			m_blacklistedNetworks = blacklistedNetworks;
		}

		@Override
		public int getCount() {
			return m_blacklistedNetworks.size();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			View networkView = convertView;

			// Reuses a recycled row view when the ListView supplies one and inflates the item
			// layout only otherwise.
			if (networkView == null) {
				LayoutInflater inflater = LayoutInflater.from(BlacklistedNetworksActivity.this);
				networkView = inflater.inflate(R.layout.blacklisted_network_item_layout,null);
			}

			TextView ssidTextView = (TextView) networkView.findViewById(R.id.blacklistedNetworkTextView);
			ssidTextView.setText(m_blacklistedNetworks.get(position).getSsid());

			Button removeBlackedNetworkButton = (Button)networkView.findViewById(R.id.removeBlaclistedNetrworkButton);
			// A fresh listener is attached on every bind, so a recycled row's button acts on the
			// spot it now shows, not the one it showed before.
			removeBlackedNetworkButton.setOnClickListener(new RemoveBlacklistedButtonOnClickListener(m_blacklistedNetworks.get(position)));
			return networkView;
		}

		private void setBlacklistedNetworksList(List<WeFiSpotPreference> blackedlistedNetworks) {
			m_blacklistedNetworks = blackedlistedNetworks;
			// Replaces the list reference rather than its contents, then tells the ListView to
			// redraw with the new count.
			notifyDataSetChanged();
		}

		private class RemoveBlacklistedButtonOnClickListener implements View.OnClickListener {

			private WeFiSpotPreference m_spotPreference;

			public RemoveBlacklistedButtonOnClickListener(WeFiSpotPreference spotPreference) {
				m_spotPreference = spotPreference;
			}
			@Override
			public void onClick(View v) {
				// Changes the preference on the spot object itself before passing it on, then
				// shows the waiting dialog that onPreferncesListUpdate dismisses.
				m_spotPreference.setUserPreference(WeFiUserPreference.UPRF_NONE);
				GuiSingleWefiApp.getInstance().setUserPreference(m_spotPreference);
				LoaderDialog.showWaitingDialog(BlacklistedNetworksActivity.this);
				LOG.d("BlacklistedNetworksActivity.BlacklistedNetworksAdapter.RemoveBlacklistedButtonOnClickListener.onClick - clicked for ", m_spotPreference.getSsid());
			}
		}

	}

}
