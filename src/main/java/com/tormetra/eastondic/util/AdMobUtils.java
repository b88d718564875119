package com.tormetra.eastondic.util;

import android.app.Activity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.tormetra.eastondic.R;

/**
 * Loads the banner ad of a screen.
 */
public class AdMobUtils {
    public static void loadBannerAdd(Activity activity) {
        AdView adView = activity.findViewById(R.id.adView);
        adView.loadAd(new AdRequest.Builder().build());
    }
}
