/*
 * Menu actions a screen can report as supported to its activity.
 */
package com.evdavo.android.core.app.fragment.np;

public enum MenuItemType {
    SEARCH, SWITCH_TO_LIST, SWITCH_TO_GRID;
}
