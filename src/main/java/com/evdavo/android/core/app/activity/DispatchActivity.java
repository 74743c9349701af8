/*
 * Hands the base dispatch activity the short-link pattern; the matching and opening happen there.
 */
package com.evdavo.android.core.app.activity;

import java.util.regex.Pattern;

/**
 * Opens the short links that the API hands out, such as .../s/n/{code} for a news article and
 * .../s/p/{code} for a program, optionally followed by an action: /s/{type}/{id}/{action}.
 */
public class DispatchActivity extends AbstractDispatchActivity {

    /**
     * Three groups: a one-letter type, an alphanumeric id and an optional one-letter action, so
     * "/s/p/Ab12" gives p, Ab12 and null.
     */
    private static final Pattern SHORT_LINK_PATTERN = Pattern.compile("/s/([a-z])/([A-Za-z0-9]+)(?:/([a-z]))?");

    public DispatchActivity() {
        super(SHORT_LINK_PATTERN);
    }
}
