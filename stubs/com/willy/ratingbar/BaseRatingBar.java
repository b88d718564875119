/* Stand-in for the com.willy.ratingbar library (not served here): a row of five stars that the user taps. */
package com.willy.ratingbar;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

public class BaseRatingBar extends LinearLayout {
    public interface OnRatingChangeListener {
        void onRatingChange(BaseRatingBar ratingBar, float rating);
    }

    private static final int NUM_STARS = 5;
    private float rating;
    private OnRatingChangeListener listener;

    public BaseRatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        // Always five stars, and attrs are passed only to LinearLayout, while the library reads
        // star count and other settings from XML.
        for (int i = 0; i < NUM_STARS; i++) {
            TextView star = new TextView(context);
            star.setTextSize(32);
            star.setPadding(8, 0, 8, 0);
            final int value = i + 1;
            star.setContentDescription(value + (value == 1 ? " star" : " stars"));
            star.setOnClickListener(v -> setRating(value));
            addView(star);
        }
        showStars();
    }

    public void setOnRatingChangeListener(OnRatingChangeListener listener) {
        this.listener = listener;
    }

    public float getRating() {
        return rating;
    }

    public void setRating(float rating) {
        this.rating = Math.max(0, Math.min(NUM_STARS, rating));
        showStars();
        if (listener != null) listener.onRatingChange(this, this.rating);
    }

    private void showStars() {
        for (int i = 0; i < NUM_STARS; i++) {
            TextView star = (TextView) getChildAt(i);
            // Any fraction fills a whole star, so 2.5 fills three stars.
            boolean filled = i < rating;
            star.setText(filled ? "\u2605" : "\u2606");
            star.setTextColor(filled ? Color.rgb(255, 160, 0) : Color.GRAY);
        }
    }
}
