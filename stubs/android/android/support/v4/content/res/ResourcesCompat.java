// Stand-in for support-v4's android.support.v4.content.res.ResourcesCompat, which ShowcaseView 5.4.3
// calls when it draws: the support-v4 jar is excluded from the build (it clashes with androidx.media).
// Only the member ShowcaseView calls, handed to androidx.core's ResourcesCompat.
package android.support.v4.content.res;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;

public final class ResourcesCompat {

    private ResourcesCompat() {
    }

    public static Drawable getDrawable(Resources res, int id, Resources.Theme theme) {
        return androidx.core.content.res.ResourcesCompat.getDrawable(res, id, theme);
    }
}
