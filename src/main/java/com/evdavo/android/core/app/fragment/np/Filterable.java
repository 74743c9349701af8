/*
 * Lets a screen narrow its shown records by user-entered text.
 */
package com.evdavo.android.core.app.fragment.np;

public interface Filterable {
    void applyFilter(String filterText);
}
