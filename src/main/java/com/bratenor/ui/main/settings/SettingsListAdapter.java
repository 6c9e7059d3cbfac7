package com.bratenor.ui.main.settings;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckedTextView;
import android.widget.TextView;

import com.bratenor.ui.main.R;

import java.util.List;

/*********************************
 * Implementation of settings ListAdapter. The implementation is based on the list source,
 * that implements various types of items that can be included in a single source list.
 * Base on the passed list and action the adapter know how to inflate the right view.
 ************************************/
class SettingsListAdapter extends ArrayAdapter<SettingsListItem> {

    private Context m_context;
    private List<SettingsListItem> m_settingsList;


    /******************************
     * Constructor from a settings items list
     ******************************************/
    public SettingsListAdapter(Context context, int textViewResourceId, List<SettingsListItem> settingsList) {
        super(context, textViewResourceId, settingsList);

        m_context = context;
        // The same list ArrayAdapter was given. Changes made through m_settingsList are what
        // getItem and the ListView see.
        m_settingsList = settingsList;
    }


    /*********************************
     * Return the number of items in the source list.
     *********************************/
    @Override
    public int getCount() {
        return m_settingsList.size();
    }

    /**
     * Returns the count of the total number of item types.
     */
    @Override
    public int getViewTypeCount() {
        // TYPES_NUM's value, 4, counts the real types. Every item's type.value must be below it.
        return SettingsListItem.Type.TYPES_NUM.value;
    }

    /**
     * Returns the item view type of an item
     */
    @Override
    public int getItemViewType(int position) {
        SettingsListItem item = m_settingsList.get(position);
        return item.type.value;
    }


    /*********************************
     * Generate View for the given position in ListView
     *********************************/
    @Override
    public View getView(int pos, View inView, ViewGroup parent) {

        SettingsListItem item = m_settingsList.get(pos);

        // Recycled views are reused unless their text1 is a CheckedTextView, so checkbox rows are
        // always inflated fresh.
        if (inView == null || (inView.findViewById(android.R.id.text1) instanceof CheckedTextView)) {
            inView = LayoutInflater.from(m_context).inflate(getItemLayout(pos), null);
        }


        TextView text1TextView = (TextView) inView.findViewById(android.R.id.text1);
        TextView text2TextView = (TextView) inView.findViewById(android.R.id.text2);


        // Separators skip text setup; their text views are not touched.
        if ( !item.type.equals(SettingsListItem.Type.SEPARATOR) ) {

            // Reset previous settings of the list item.
            inView.setBackgroundColor(m_context.getResources().getColor(android.R.color.transparent));
            text1TextView.setTextColor(m_context.getResources().getColor(R.color.weFiSecondaryColor));
            text2TextView.setTextColor(m_context.getResources().getColor(R.color.weFiMinorColor));

            // Set list item information.
            text1TextView.setText(item.title);
            text2TextView.setText(item.summary);
            // Indent is applied as left padding in pixels.
            text1TextView.setPadding(item.indent,0,0,0);
            text2TextView.setPadding(item.indent,0,0,0);
        }

        // Disabled colors override the reset above. An expanded EXTENDED row is recolored again
        // below.
        if (!isEnabled(pos) && !item.type.equals(SettingsListItem.Type.SEPARATOR)) {
            // Set settings list item disable colors.
            inView.setBackgroundColor(m_context.getResources().getColor(R.color.settingsDisabledItemBackground));
            text1TextView.setTextColor(m_context.getResources().getColor(R.color.settingsDisabledItemTextColor));
            text2TextView.setTextColor(m_context.getResources().getColor(R.color.settingsDisabledItemTextColor));
        }

        switch (SettingsListItem.Type.getType(getItemViewType(pos))) {
            case CHECK_BOX:
                ((CheckedTextView) text1TextView).setChecked(((Boolean) item.value));
                break;
            case EXTENDED:
                // For EXTENDED, value is a Boolean and true means expanded.
                if ((Boolean) item.value) {
                    inView.setBackgroundColor(m_context.getResources().getColor(R.color.wefiPrimaryColor));
                    text1TextView.setTextColor(m_context.getResources().getColor(R.color.weFiSecondaryColor));
                    text2TextView.setTextColor(m_context.getResources().getColor(R.color.wefi43Gray));
                }
                break;
            case SIMPLE:
                break;
            case SEPARATOR:
                break;
            default:
                break;
        }
        return inView;
    }

    /**
     * Returns true if the item at the position "position" is enabled.
     */
    @Override
    public boolean isEnabled(int position) {
        return m_settingsList.get(position).enabled;
    }


    /*********************************
     * Add\remove list items sourced by extended type item.
     * @param item - the extended type item.
     ************************************/
    public void extendedItemClicked(SettingsListItem item) {

        if (item.type.equals(SettingsListItem.Type.EXTENDED)) {

            boolean showExtendedItems = (!(Boolean)item.value); // Toggle the current extended state.

            // SettingsListItem does not override equals, so this finds the same instance. If it is
            // absent, -1 makes the edits start at index 0.
            int extendedItemIndex = m_settingsList.indexOf(item);
            int extendedItemsNum = item.extendedItems.size();
            item.value = showExtendedItems;

            if (!showExtendedItems) { // Extended unselected, we remove the extended items and their separator.
                // Runs extendedItemsNum + 1 times, removing the items plus their closing
                // separator. With 3 items it removes 4 entries. The block must not have changed
                // size since it was expanded.
                while (extendedItemsNum-- >= 0) {
                    m_settingsList.remove(extendedItemIndex + 1);
                }
            } else { // Extended selected, we add the extended items.
                for (SettingsListItem settingsItem : item.extendedItems) {
                    // Pre-increment keeps order after the header. With the header at 5 and 3
                    // items, they go to 6, 7 and 8, and the separator to 9.
                    m_settingsList.add(++extendedItemIndex, settingsItem);
                }
                // Add end of extended item list separator.
                m_settingsList.add(extendedItemIndex + 1, new SettingsListItem() {{
                    type = Type.SEPARATOR;
                    enabled = false;
                }});
            }
            notifyDataSetChanged();
        }
    }

    /*********************************
     * Replace the currently extended sourced items with the provided items.
     * @param item - the updated extended type item.
     ************************************/
    public void extendedItemUpdated(SettingsListItem item) {

        // Only an expanded item has a block to replace. This method does not call
        // notifyDataSetChanged.
        if (item.type.equals(SettingsListItem.Type.EXTENDED) && ((Boolean) item.value)) {

            int extendedFirstItemIndex = m_settingsList.indexOf(item) + 1;

            // Remove current extended items.
            while (!m_settingsList.get(extendedFirstItemIndex).type
                    .equals(SettingsListItem.Type.SEPARATOR)) {
                m_settingsList.remove(extendedFirstItemIndex);
            }

            // Add currently extended items.
            for (SettingsListItem settingsItem : item.extendedItems) {
                m_settingsList.add(extendedFirstItemIndex++, settingsItem);
            }
        }
    }

    /*********************************
     * Insert a settings item into some specified list position.
     * @param position - the position in the list to insert the item into.
     * @param settingsItem - the settings item to insert.
     ************************************/
    public void insertSettingItem(int position, SettingsListItem settingsItem) {
        m_settingsList.add(position, settingsItem);
        notifyDataSetChanged();
    }

    /*********************************
     * Remove a settings item from the settings list.
     * @param item - the settings item to remove.
     ************************************/
    public void removeSettingsItem(SettingsListItem item) {
        // remove(Object) drops only the first match.
        m_settingsList.remove(item);
        notifyDataSetChanged();
    }


    /*********************************
     * Get the item layout based on the item type.
     * @param position - the item position in the list.
     ************************************/
    private int getItemLayout(int position) {
        int layout;
        // The layout must agree with getItemViewType, because ListView recycles views per type.
        switch (SettingsListItem.Type.getType(getItemViewType(position))) {
            case CHECK_BOX:
                layout = R.layout.wefi_settings_simple_list_item_multiple_choice;
                break;
            case SEPARATOR:
                layout = R.layout.wefi_settings_list_item_separator;
                break;
            case SIMPLE:
            case EXTENDED:
            default:
                layout = android.R.layout.simple_list_item_2;
                break;
        }

        return layout;
    }

}
