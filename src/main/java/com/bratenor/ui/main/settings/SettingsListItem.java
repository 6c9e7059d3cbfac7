/*
 * Holds one settings-list row as plain package-private fields. The row's type decides which of
 * value, extendedItems and action are used.
 */
package com.bratenor.ui.main.settings;

import java.util.List;

/****************************************************************
 * Wefi implementation for the settings list item. The item consists
 * of several fields. The field value that is optional is based on the type.
 *****************************************************************/

class SettingsListItem {

    Type type;
    String title;
    String summary;
    /**
     * A Boolean for CHECK_BOX and EXTENDED rows, which the activity and adapter cast and toggle on
     * click.
     */
    Object value;
    int indent = 0;
    List<SettingsListItem> extendedItems = null;
    SettingsListItem.Action action;
    boolean enabled = true;

    enum Type {
        SIMPLE(0),
        CHECK_BOX(1),
        EXTENDED(2),
        SEPARATOR(3),
        /**
         * Not a row type but the count of the four real ones, used as the adapter's view-type
         * count.
         */
        TYPES_NUM(4);

        int value;

        Type(int type) {
            value = type;
        }

        /**
         * Maps a view-type number back to its constant. 4 and anything outside 0 to 3 throws.
         */
        static Type getType(int i) {
            switch (i) {
                case 0:
                    return SIMPLE;
                case 1:
                    return CHECK_BOX;
                case 2:
                    return EXTENDED;
                case 3:
                    return SEPARATOR;
                default:
                    throw new IllegalArgumentException();
            }
        }


    }

    interface Action {
        void onClick(Object value);
    }

    @Override
    public String toString() {
        StringBuilder strBuilder = new StringBuilder();
        strBuilder.append("type:").append(type).append(",val:").append(value);
        return strBuilder.toString();
    }


}
