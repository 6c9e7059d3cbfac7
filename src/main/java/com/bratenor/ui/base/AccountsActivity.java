package com.bratenor.ui.base;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.ListFragment;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.bratenor.infra.SingleWeFiApp;
import com.bratenor.infra.ers.ErrorReportsMngr;
import com.bratenor.infra.log.LogSection;
import com.bratenor.infra.log.Logger;
import com.bratenor.infra.log.LoggerWrapper;
import com.bratenor.sdk.common.ActivityOpenedEvent;
import com.bratenor.sdk.common.WeFiAPInfo;
import com.bratenor.sdk.common.WeFiActivityType;
import com.bratenor.sdk.common.WeFiExtendedState;
import com.bratenor.sdk.common.WeFiOpnInfo;
import com.bratenor.sdk.common.WeFiOpnRealmInfo;
import com.bratenor.sdk.common.WeFiOpnRealmType;
import com.bratenor.sdk.common.WeFiWiFiState;
import com.bratenor.ui.base.dialog.AcceptTermsAccountInfoDialog;
import com.bratenor.ui.base.dialog.WisperAccountInfoDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * This activity will show the list of user's accounts/sets of credentials.<br>
 * 
 * Currently this displays the list of available OPN realms.<br>
 */
public class AccountsActivity extends WeFiBaseActionBarActivity {

	private static final String OPN_REALM_ID_EXTRA_NAME = "opnRealmId";
	private static final String HAS_REALM_EXTRA_NAME = "hasRealm";

	/**
	 * These statics are shared by every instance and by the nested fragment. The fragment reads
	 * them to decide which list mode is active.
	 */
	private static boolean m_showAccountsWithCredentials;
	private static VisibleAccountsFragment s_accountsList;
	private static MenuItem s_addAccountMenuItem;
	private static TextView s_notAvailabaleAccountsText;
	private static LoggerWrapper LOG = LoggerWrapper.getLogger(LogSection.Gui);
	/**
	 * true while the saved-accounts list is shown, false while the add-account choice list is
	 * shown. Each list builder sets it.
	 */
	private static boolean s_activateMenu = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			setActionBar(R.string.accountListHeader);

			ActivityOpenedEvent event = new ActivityOpenedEvent(
					WeFiActivityType.ACCOUNTS_SCREEN_ACTIVITY);
			GuiSingleWefiApp.getInstance().cmds().sendStatisticsEvent(event);

			// Get the fragment to manage (add, remove...) the account entries..
			setContentView(R.layout.accounts_layout);
			FragmentManager fm = getSupportFragmentManager();
			// onRealmListUpdate dereferences this, so it must be set before any realm list
			// arrives.
			s_accountsList = (VisibleAccountsFragment) fm
					.findFragmentById(R.id.accounts_list);

			// ... and an empty text view to use if necessary
			s_notAvailabaleAccountsText = (TextView) findViewById(R.id.no_accounts_text);
			s_notAvailabaleAccountsText.setVisibility(View.GONE);

			// Was there an extra param from whoever started this activity? Act accordingly
			Intent intent = getIntent();
			if (intent != null) {
				boolean enter = intent.getBooleanExtra(HAS_REALM_EXTRA_NAME,
						false);
				if (enter) {
					String opnRealmInfo = intent
							.getStringExtra(OPN_REALM_ID_EXTRA_NAME);
					if (opnRealmInfo != null) {
						// As soon as we fill the data to the list - the sent
						// realm
						// will open
						s_accountsList.setSelectedListItem(opnRealmInfo);
					}

					// The extra MUST be disabled now, otherwise it will pop up every time.
					intent.putExtra(HAS_REALM_EXTRA_NAME, false);
				}
			}

			// Let's get to work - ask the engine to send us the updates and display as we get them
			refreshAccountsList();
		} catch (Throwable e) {
			ErrorReportsMngr.errorReport(e);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		WeFiActivity.removeWeFiStoppedActivity(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		WeFiActivity.addWeFiStoppedActivity(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		WeFiActivity.removeWeFiStoppedActivity(this);
		// Release the statics only when they still belong to this instance.
		if (s_notAvailabaleAccountsText != null && s_notAvailabaleAccountsText.getContext() == this) {
			s_accountsList = null;
			s_addAccountMenuItem = null;
			s_notAvailabaleAccountsText = null;
		}
	}

	/**
	 * Reload all the list contents from the list-base.
	 */
	public void refreshAccountsList() {
		// Always returns to saved-accounts mode.
		refreshAccountsList(true);
	}

	/**
	 * This actually reloads from list-base.
	 * 
	 * @param showAccountsWithCredentials
	 *            TRUE to show the accounts that have saved credentials;<br>
	 *            FALSE if Add button was clicked.
	 */
	private static void refreshAccountsList(boolean showAccountsWithCredentials) {
		// Kept statically because the realms arrive later through onRealmListUpdate, which passes
		// this flag on.
		m_showAccountsWithCredentials = showAccountsWithCredentials;
		GuiSingleWefiApp.getInstance().cmds().requestRealmsList();
	}

	@Override
	public void onBackPressed() {
		try {
			// In add-account mode, back returns to the saved list instead of leaving the activity.
			if (s_activateMenu) {
				super.onBackPressed();
			} else {
				refreshAccountsList();
			}
		} catch (Throwable e) {
			ErrorReportsMngr.errorReport(e);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		try {
			MenuInflater inflater = getMenuInflater();
			inflater.inflate(R.menu.accounts_menu, menu);
		} catch (Throwable e) {
			ErrorReportsMngr.errorReport(e);
		}
		return true;
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		try {
			s_addAccountMenuItem = menu.findItem(R.id.addAccountMenuItem);
			s_addAccountMenuItem.setVisible(s_activateMenu);
		} catch (Throwable e) {
			ErrorReportsMngr.errorReport(e);
		}
		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		super.onOptionsItemSelected(item);
		boolean retVal = false;
		try {
			int i = item.getItemId();
			// Switches to the list of realms that still lack credentials.
			if (i == R.id.addAccountMenuItem) {
				refreshAccountsList(false);
			} else {
				retVal = false;
			}
		} catch (Throwable e) {
			ErrorReportsMngr.errorReport(e);
		}

		// false is returned even when the add item was handled.
		return retVal;
	}

	/**
	 * ap must not be null. With no OPN info the activity opens without selecting a realm.
	 */
	public static void showSaveAccountCred(Context context,
			WeFiAPInfo ap) {

		String opnRealmId = null;
		WeFiOpnInfo opnInfo = ap.getOpnInfo();
		if (opnInfo != null) {
			// The OPN creds are for this OPN realm
			opnRealmId = opnInfo.getRealmId();
		}
		LOG.d("SaveCredentialsDialog: showing opn account to ", opnRealmId);
		Intent intent = new Intent(context, AccountsActivity.class);
		// Needed because the context may not be an activity.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// The realm extra is honoured only when an id exists.
		intent.putExtra(HAS_REALM_EXTRA_NAME, opnRealmId != null);
		intent.putExtra(OPN_REALM_ID_EXTRA_NAME, opnRealmId);
		SingleWeFiApp.getInstance().startActivity(intent, true);
	}

	@Override
	public WeFiActivityType getActivityType() {
		return WeFiActivityType.ACCOUNTS_SCREEN_ACTIVITY;
	}

	/**
	 * The list Fragment, reponsible for building the visible items according to records.
	 * 
	 */
	public static class VisibleAccountsFragment extends ListFragment {

		private VisibleAccountsAdapter m_accountsAdapter;
		private WeFiOpnRealmInfo m_selectedListItem;
		private String m_selectedListItemId;
		private List<WeFiOpnRealmInfo> m_realmList;

		@Override
		public void onActivityCreated(Bundle savedInstanceState) {
			super.onActivityCreated(savedInstanceState);

			m_accountsAdapter = new VisibleAccountsAdapter(getActivity());
			setListAdapter(m_accountsAdapter);

			registerForContextMenu(getListView());
		}

		/**
		 * m_realmList must already be set. An id with no matching realm opens nothing.
		 */
		public void openAccountInfoForRealm(String realmId) {
			WeFiOpnRealmInfo realm = null;
			for (WeFiOpnRealmInfo element : m_realmList) {
				if (realmId.equals(element.getRealmId())) {
					realm = element;
					break;
				}
			}
			openAccountInfoForRealm(realm);
		}

		private void openAccountInfoForRealm(WeFiOpnRealmInfo realm) {
			if (realm != null) {
				try {
					WeFiOpnRealmType realmType = realm.getRealmType();
					// Only CREDENTIALS and ACCEPT_TERMS realms open a dialog; any other type is
					// ignored.
					if (realmType == WeFiOpnRealmType.CREDENTIALS) {
						new WisperAccountInfoDialog(
								(AccountsActivity) getActivity(), realm)
								.show();
					} else if (realmType == WeFiOpnRealmType.ACCEPT_TERMS) {
						new AcceptTermsAccountInfoDialog(
								(AccountsActivity) getActivity(), realm)
								.show();
					}
				} catch (IllegalArgumentException e) {
					LOG.w("AccountInfoDialog could not open - context=",
							getActivity(), ", accInfo = ", m_selectedListItem);
				}
			}
		}

		public void setSelectedListItem(String realmToSet) {
			m_selectedListItemId = realmToSet;
		}

		@Override
		public void onListItemClick(ListView l, View v, int position, long id) {
			try {
				WeFiOpnRealmInfo itemData = (WeFiOpnRealmInfo) l
						.getItemAtPosition(position);
				// Position 0 in saved-accounts mode holds the null placeholder for the add button.
				if (itemData == null) {
					// Null item is the placeholder for [+] - add button..
					// Just re-populate the list with accounts to respond
					updateAccountsList(false, m_realmList);
				} else {
					showDetails(position);
					openAccountInfoForRealm(itemData);
				}
			} catch (Throwable e) {
				ErrorReportsMngr.errorReport(e);
			}
		}

		void showDetails(int index) {
			// Highlight the selected item
			getListView().setItemChecked(index, true);
		}

		/**
		 * @param showAccountsWithCredentials
		 *            TRUE to show the accounts that have saved credentials;<br>
		 *            FALSE if Add button was clicked.
		 * @param realmList
		 *            The list of all available realms stored in engine.<br>
		 */
		public void updateAccountsList(boolean showAccountsWithCredentials,
				List<WeFiOpnRealmInfo> realmList) {

			// Stored so later clicks and realm lookups reuse this list.
			m_realmList = realmList;
			ArrayList<WeFiOpnRealmInfo> accList = new ArrayList<WeFiOpnRealmInfo>();

			if (realmList != null) {
				LOG.d("m_selectedListItemId=", m_selectedListItemId,
						",showAccountsWithCredentials=",
						showAccountsWithCredentials);
				// A pending realm selection forces the unsaved-realms list even when saved
				// accounts were requested.
				if (m_selectedListItemId == null && showAccountsWithCredentials) {
					addAccountsWithCradentials(accList, realmList);
				} else {
					addAccountsWithoutCradentials(accList, realmList);

					if (m_selectedListItemId != null) { // Focus on realm if requested
						openAccountInfoForRealm(m_selectedListItemId);
						m_selectedListItemId = null;
					}
				}
			}

			// The add-account action is shown only with the accounts that have credentials
			if (s_addAccountMenuItem != null) {
				s_addAccountMenuItem.setVisible(s_activateMenu);
			}

			// Skips the per-item toString loop unless debug logging is enabled.
			if (Logger.getMinLogLevel() <= 3) {
				// Updated accounts to show
				LOG.d("<Accounts> Updated visible accounts given to adapter:");
				for (WeFiOpnRealmInfo acc : accList) {
					LOG.d("<Accounts> ", acc.toString());
				}
			}

			ActionBar actionBar = ((ActionBarActivity) getActivity())
					.getSupportActionBar();

			// Adding the empty item at the top - the placeholder for the add button
			if (s_activateMenu) {
				accList.add(0, null);
				actionBar.setTitle(R.string.accountListHeader);
			} else {
				actionBar.setTitle(R.string.accountChooseNewListHeader);
			}
			// Only add mode can be empty, because saved mode always holds the placeholder.
			if (!s_activateMenu && accList.size() == 0) {
				s_notAvailabaleAccountsText.setVisibility(View.VISIBLE);
			} else {
				s_notAvailabaleAccountsText.setVisibility(View.GONE);
			}
			m_accountsAdapter.updateData(accList);
		}

		/**
		 * This filter is the complement of addAccountsWithCradentials. Realms of any other type
		 * appear in neither list.
		 */
		private void addAccountsWithoutCradentials(
				List<WeFiOpnRealmInfo> accList,
				List<WeFiOpnRealmInfo> realmList) {
			for (WeFiOpnRealmInfo opnRealm : realmList) {
				WeFiOpnRealmType realmType = opnRealm.getRealmType();
				boolean hasCredentials = opnRealm.hasCredentials();
				boolean autoLogin = opnRealm.autoLogin();

				if (((realmType == WeFiOpnRealmType.CREDENTIALS) && !hasCredentials)
						|| ((realmType == WeFiOpnRealmType.ACCEPT_TERMS) && !autoLogin))
					accList.add(opnRealm);
			}
			s_activateMenu = false;
		}

		private void addAccountsWithCradentials(List<WeFiOpnRealmInfo> accList,
				List<WeFiOpnRealmInfo> realmList) {
			for (WeFiOpnRealmInfo opnRealm : realmList) {
				WeFiOpnRealmType realmType = opnRealm.getRealmType();
				boolean hasCredentials = opnRealm.hasCredentials();
				boolean autoLogin = opnRealm.autoLogin();

				if (((realmType == WeFiOpnRealmType.CREDENTIALS) && hasCredentials)
						|| ((realmType == WeFiOpnRealmType.ACCEPT_TERMS) && autoLogin))
					accList.add(opnRealm);
			}
			s_activateMenu = true;
		}

		/**
		 * Based on selected list item - delete menu (remove account)
		 * appears/disappears
		 */
		@Override
		public void onCreateContextMenu(ContextMenu menu, View v,
				ContextMenu.ContextMenuInfo menuInfo) {
			super.onCreateContextMenu(menu, v, menuInfo);
			try {
				AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
				m_selectedListItem = (WeFiOpnRealmInfo) m_accountsAdapter
						.getItem(info.position);
				// Deletion is offered only in saved-accounts mode and never on the placeholder.
				if (s_activateMenu && m_selectedListItem != null) {
					// Context menu for deleting a saved account
					MenuInflater inflater = getActivity().getMenuInflater();
					inflater.inflate(R.menu.accounts_context_menu, menu);
				}

			} catch (Throwable e) {
				ErrorReportsMngr.errorReport(e);
			}
		}

		/**
		 * The user wants to delete the selected list item - i.e. delete
		 * credentials from engine.<br>
		 */
		@Override
		public boolean onContextItemSelected(MenuItem item) {
			try {
				int i = item.getItemId();
				if (i == R.id.accountCredentialsDelete) {
					// Ask the engine to delete the credentials
					boolean currentAutoLogin = m_selectedListItem.autoLogin();
					LOG.d("<Accounts> - delete account: auto login set to ",
							currentAutoLogin);
					GuiSingleWefiApp.getInstance()
							.cmds()
							.saveRealmCredentials(
									m_selectedListItem.getRealmId(), null,
									null, currentAutoLogin);
					// Reload the list
					refreshAccountsList(true);
				}
			} catch (IllegalArgumentException e) {
				LOG.w("AccountInfoDialog could not open - context=",
						getActivity(), ", accInfo = ", m_selectedListItem);
			} catch (Throwable e) {
				ErrorReportsMngr.errorReport(e);
			}
			return super.onContextItemSelected(item);
		}
	}

	private void setActionBar(int titleStringId) {
		setActionBarTitle(titleStringId);
		// This activity is supposed to have a back-arrow
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
	}

	@Override
	public void onRealmListUpdate(List<WeFiOpnRealmInfo> wefiOpnRealmList) {
		LOG.d("AccountsActivity - onRealmListUpdate,list=", wefiOpnRealmList);
		s_accountsList.updateAccountsList(m_showAccountsWithCredentials, wefiOpnRealmList);
	}
	
	@Override
	public void wifiStateChanged(final WeFiExtendedState wefiState) {
		LOG.d("AccountsActivity - wifiStateChanged");
		super.wifiStateChanged(wefiState);
		if (wefiState != null) {
			WeFiWiFiState wifiState = wefiState.getWiFiState();
			// Any change that leaves WiFi connected, with or without internet, reloads the list
			// and returns it to saved-accounts mode.
			if (WeFiWiFiState.INTERNET.equals(wifiState) || WeFiWiFiState.NO_INTERNET.equals(wifiState)) {
				refreshAccountsList();
			}
		}	
	}

}
