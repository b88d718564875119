/*
 * Casts findViewById results to whatever view type the caller assigns them to; a wrong type fails
 * with ClassCastException at the call site, not here.
 */
package yuku.afw;

import android.app.Activity;
import android.view.View;

/**
 * Typed findViewById.
 */
public class V {
    @SuppressWarnings("unchecked")
    public static <T extends View> T get(Activity activity, int id) {
        return (T) activity.findViewById(id);
    }

    @SuppressWarnings("unchecked")
    public static <T extends View> T get(View view, int id) {
        return (T) view.findViewById(id);
    }
}
