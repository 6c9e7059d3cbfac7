package com.bratenor.ui.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.bratenor.sdk.common.WeFiOpnRealmInfo;
import com.bratenor.sdk.common.WeFiOpnRealmType;

import java.util.ArrayList;

/**
 * Lists realms from the latest updateData call. A null entry in the list is drawn as the single
 * shared "Add account" row.
 */
public class VisibleAccountsAdapter extends BaseAdapter implements ListAdapter {
	
	private Context m_context;

	private ArrayList<WeFiOpnRealmInfo> m_items;  
     
    private LayoutInflater m_inflater;
    
    private View m_addView;
 
    public VisibleAccountsAdapter(Context context) {
    	m_context = context;
        m_inflater = LayoutInflater.from(context);
        // Inflated once here. The same instance is returned for every null item and is never bound
        // to account data.
        m_addView = m_inflater.inflate(R.layout.accounts_add_account_list_item, null);
    }
 
    public int getCount() {
        // A list that was never set counts as empty.
        return (m_items == null? 0 : m_items.size()); 
    }
 
    public Object getItem(int position) {
        // ListView only asks for positions below getCount, so m_items is non-null when this runs.
        return m_items.get(position);
    }
 
    /**
     * The id is just the position, so ids are not stable when updateData changes the list.
     */
    public long getItemId(int position) {
        return position;
    }
    
    public View getView(int position, View convertView, ViewGroup parent) {
        View resultView = convertView;
        
        WeFiOpnRealmInfo acc = (WeFiOpnRealmInfo) getItem(position);
        
        if (acc == null) {
        	// Show "Add account" list item
        	resultView = m_addView;
        } else {
        	// Show a list item for the account
            AccountViewHolder accHolder;
            
            // When convertView is not null, we can reuse it directly, there is no need to re-inflate it.
            // We only inflate a new View when the convertView supplied by ListView is null.
            if (resultView == null || resultView == m_addView) {
            	resultView = m_inflater.inflate(R.layout.accounts_list_item_checkable, null);
                
                accHolder = composeNewAccViewHolder(resultView);
                
                resultView.setTag(accHolder);
            } else {
                // Get the ViewHolder back to get fast access to the TextViews.
            	accHolder = (AccountViewHolder) resultView.getTag();
            }
            
            setAccViewHolderData(accHolder, acc);
        }
        
        return resultView;
    }

	private AccountViewHolder composeNewAccViewHolder(View resultView) {
		// Creates a ViewHolder and stores references to the views inside the layout.
		AccountViewHolder accHolder;
		accHolder = new AccountViewHolder();
		accHolder.name = (TextView) resultView.findViewById(R.id.account_name);
		accHolder.user = (TextView) resultView.findViewById(R.id.account_user);
		accHolder.status = (TextView) resultView.findViewById(R.id.account_status_line);

		return accHolder;
	}

	private void setAccViewHolderData(AccountViewHolder holder, WeFiOpnRealmInfo acc) {
        // Bind the data for each account list item.
		setAccListItemName(holder, acc);
		setAccListItemUser(holder, acc);
		setAccListItemStatus(holder, acc);
	}

	private void setAccListItemName(AccountViewHolder holder, WeFiOpnRealmInfo accInfo) {
		holder.name.setText(accInfo.getRealmDisplayName());
        holder.name.setTextColor(m_context.getResources().getColor(R.color.weFiMinorColor));
	}

	private void setAccListItemUser(AccountViewHolder holder, WeFiOpnRealmInfo accInfo) {
		// The user line appears only for CREDENTIALS realms that have credentials. Otherwise it is
		// set to GONE so a recycled row does not keep text from an earlier account.
		if (accInfo.hasCredentials() && accInfo.getRealmType().equals(WeFiOpnRealmType.CREDENTIALS)) {
			CharSequence userId = m_context.getResources().getText(R.string.accountsUserId);
        	holder.user.setText(userId + accInfo.getUserName());
            holder.user.setTextColor(m_context.getResources().getColor(R.color.weFiMinorColor));
            holder.user.setVisibility(View.VISIBLE);
        } else {
        	holder.user.setVisibility(View.GONE);
        }
	}

	private void setAccListItemStatus(AccountViewHolder holder, WeFiOpnRealmInfo accInfo) {
		// Same condition as the user line. The "change" status is hidden for every other realm.
		if (accInfo.hasCredentials() && accInfo.getRealmType().equals(WeFiOpnRealmType.CREDENTIALS)) {
			holder.status.setText(R.string.accountListStatusChange);
            holder.status.setTextColor(m_context.getResources().getColor(R.color.weFiSecondaryColor));
            holder.status.setVisibility(View.VISIBLE);
        } else {
        	holder.status.setVisibility(View.GONE);
        }
	}
 
    /**
     * The list is kept by reference. Later edits to it are not shown until notifyDataSetChanged
     * runs again, for example through another updateData call.
     */
    public void updateData(ArrayList<WeFiOpnRealmInfo> accList) {
    	m_items = accList;
        notifyDataSetChanged();
    }
    
    /**
    * ViewHolder pattern in order to access the views from an Item layout without using the findViewById()
    * which takes up valuable CPU cycles.
    */
    private static class AccountViewHolder {
		TextView name;
        TextView user;
        TextView status;
    }
}
