package com.evdavo.android.core.app;

/**
 * An enum of currently supported presentation layouts.
 */
public enum PreferredLayout {
    /**
     * These names are persisted in preferences, so renaming a constant breaks stored values.
     */
    GRID,
    LIST
}
