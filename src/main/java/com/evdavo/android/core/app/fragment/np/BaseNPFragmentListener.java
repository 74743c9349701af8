/*
 * Callbacks a hosting activity uses to receive a screen's title and menu items.
 */
package com.evdavo.android.core.app.fragment.np;

import java.util.Set;

public interface BaseNPFragmentListener {
    public void updateTitle(int resource);
    public void updateMenuItems(Set<MenuItemType> supportedItems);
}
