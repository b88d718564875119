/* Stand-in for the Google Mobile Ads SDK (not served here): no ad is ever fetched. */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/** A banner slot: with no ad to show it takes no room. */
public class AdView extends FrameLayout {
    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Only hides itself; the SDK's loadAd fetches a banner.
     */
    public void loadAd(AdRequest request) {
        setVisibility(GONE);
    }
}
