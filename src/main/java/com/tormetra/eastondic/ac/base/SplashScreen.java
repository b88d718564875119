/*
 * Shows a launch screen, starts the mobile ads SDK, loads an interstitial ad, and then opens
 * DrawerDictionaryActivity. Navigation happens once the ad is dismissed, fails to show or fails to
 * load. Above Android R (API 30), a pre-draw listener keeps the content hidden until loading ends.
 * On R and below, the splash image is shown and navigation waits three seconds. Control runs
 * onCreate → MobileAds.initialize → loadInterstitialAdd → either show the ad or openActivity →
 * openScreen, which finishes this activity.
 */
package com.tormetra.eastondic.ac.base;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewTreeObserver;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.tormetra.eastondic.R;
import com.tormetra.eastondic.drawer_dictionary.DrawerDictionaryActivity;

import yuku.afw.storage.Preferences;

public class SplashScreen extends AppCompatActivity {
    /**
     * Delay in milliseconds used only on R and below, so 3000 keeps the splash image up for three
     * seconds before openScreen runs.
     */
    private static int SPLASH_TIME_OUT = 3000;

    // Holds back drawing of the content until the ad has loaded or failed
    private ViewTreeObserver.OnPreDrawListener preDrawListener = new ViewTreeObserver.OnPreDrawListener() {
        @Override
        public boolean onPreDraw() {
            // Returning false cancels every draw pass, so the content stays blank for as long as
            // this listener stays registered.
            return false;
        }
    };

    /**
     * Called when the activity is first created.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        // The theme is set before setContentView so the layout inflates with it; devices at API 30
        // or lower get the below_12 starting theme.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.R) {
            setTheme(R.style.Theme_App_Starting_below_12);
        } else {
            setTheme(R.style.Theme_App_Starting);
        }
        setContentView(R.layout.activity_splash_screen);

        // Resets this preference to true on every launch, whatever value it held before.
        Preferences.setBoolean(getResources().getString(R.string.pref_showInterstitial_key), true);
        // The splash image is shown only where the content is drawn normally; above R the pre-draw
        // listener hides the content instead.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.R) {
            findViewById(R.id.imgSplash).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.imgSplash).setVisibility(View.GONE);
        }
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.R) {
            // Set up an OnPreDrawListener to the root view.

            View content = findViewById(android.R.id.content);
            content.getViewTreeObserver().addOnPreDrawListener(
                    preDrawListener
            );
        }

        // Loading waits for the initialization callback, so no ad request is made before the SDK
        // is ready.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
                loadInterstitialAdd();
            }
        });


    }

    /**
     * Both load outcomes remove the pre-draw listener first; otherwise, above R, the screen would
     * never draw.
     */
    private void loadInterstitialAdd() {


        AdRequest adRequest = new AdRequest.Builder().build();

        InterstitialAd.load(this, getString(R.string.admob_intertestial_id_splash), adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                        removePreDrawer();
                        // The callback is attached before show so that dismissing the ad, or a
                        // failure to show it, leads on to openActivity.
                        setListener(interstitialAd);
                        interstitialAd.show(SplashScreen.this);
                    }

                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        removePreDrawer();
                        openActivity();
                    }
                });
    }

    private void removePreDrawer() {
        // Removal is limited to the same versions where onCreate added the listener.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.R) {
            // Remove the OnPreDrawListener from the root view.

            View content = findViewById(android.R.id.content);
            content.getViewTreeObserver().removeOnPreDrawListener(
                    preDrawListener
            );
        }

    }

    private void setListener(InterstitialAd interstitialAd) {
        interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
            @Override
            public void onAdDismissedFullScreenContent() {
                openActivity();
            }

            @Override
            public void onAdFailedToShowFullScreenContent(AdError adError) {
                openActivity();
            }

            @Override
            public void onAdShowedFullScreenContent() {
            }
        });
    }

    private void openActivity() {
        // For example, on API 30 a failed load still leaves the splash image visible for 3000 ms
        // after the failure; above R the next screen opens at once.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.R) {
            new Handler().postDelayed(new Runnable() {

                /*
                 * Showing splash screen with a timer.
                 */

                @Override
                public void run() {
                    openScreen();
                }
            }, SPLASH_TIME_OUT);
        } else {
            openScreen();
        }
    }

    private void openScreen() {
        Intent i = new Intent(SplashScreen.this, DrawerDictionaryActivity.class);

        // Finishing right after starting the dictionary removes the splash from the back stack, so
        // Back does not return here.
        startActivity(i);

        // close this activity

        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    protected void onPause() {
        super.onPause();

    }

}
