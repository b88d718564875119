/* Stand-in for the Google Mobile Ads SDK (not served here): no ad is ever fetched. */
package com.google.android.gms.ads;

public class LoadAdError extends AdError {
    /** The error of a request that found no ad to show. */
    public static final int ERROR_CODE_NO_FILL = 3;

    public LoadAdError(int code, String message) {
        super(code, message);
    }
}
