// Stand-in for the one call ShowcaseView 5.4.3 makes into com.android.support:support-v4, which the
// build leaves out: its android.support.v4.media classes clash with androidx.media's.
package android.support.v4.content.res;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;

public final class ResourcesCompat {

    private ResourcesCompat() {
    }

    public static Drawable getDrawable(Resources res, int id, Resources.Theme theme) {
        return res.getDrawable(id, theme);
    }
}
