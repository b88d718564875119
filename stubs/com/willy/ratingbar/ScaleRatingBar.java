/* Stand-in for the com.willy.ratingbar library (not served here). */
package com.willy.ratingbar;

import android.content.Context;
import android.util.AttributeSet;

public class ScaleRatingBar extends BaseRatingBar {
    /**
     * Adds no scale animation, which the library's ScaleRatingBar plays when the rating changes.
     */
    public ScaleRatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
