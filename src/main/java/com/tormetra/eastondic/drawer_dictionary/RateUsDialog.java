/*
 * Shows a rating dialog that starts in a low-rating state with a sad animation and a feedback
 * button. Each rating change switches it: above 3 it shows a store button, and otherwise it shows
 * the feedback button. The constructor starts an asynchronous Firebase Remote Config fetch that
 * fills supportEmail. Until that fetch succeeds, feedback only prints to the console. Both the
 * store and feedback paths record a SharedPref flag and then dismiss the dialog.
 */
package com.tormetra.eastondic.drawer_dictionary;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.medialablk.easygifview.EasyGifView;
import com.tormetra.eastondic.App;
import com.tormetra.eastondic.R;
import com.tormetra.eastondic.ac.Utility;
import com.tormetra.eastondic.util.SharedPref;
import com.willy.ratingbar.BaseRatingBar;
import com.willy.ratingbar.ScaleRatingBar;

public final class RateUsDialog extends Dialog {
    /**
     * Kept for toasts, resources and starting activities; the fetch listener casts it to Activity,
     * so the dialog must be built with an Activity.
     */
    private Context mContext;
    /**
     * Starts empty and is filled only after a successful fetch; sendFeedbackForEmailAddress treats
     * empty as not yet known.
     */
    String supportEmail = "";
    private EasyGifView easyGifView;

    public RateUsDialog(@NonNull Context context) {
        super(context);
        mContext = context;
        // Window features must be requested before setContentView, which Android enforces by
        // throwing if the order is reversed.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.rate_us_dialog);
        getWindow().setBackgroundDrawableResource(R.drawable.round_rect_shape1);
        // Views are wired before the fetch starts, so the dialog is usable while the address is
        // still loading.
        initializeComp();
        GetEmailAddressFromFirebase();
    }

    private void GetEmailAddressFromFirebase() {
        if (Utility.isConnectingToInternet(mContext)) {
            FirebaseRemoteConfig mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
            // Passing the Activity ties the completion listener to that Activity's lifecycle, so
            // it is dropped if the Activity stops before the fetch ends.
            mFirebaseRemoteConfig.fetchAndActivate().addOnCompleteListener((Activity) mContext, new OnCompleteListener<Boolean>() {
                @Override
                public void onComplete(@NonNull Task<Boolean> task) {
                    if (task.isSuccessful()) {
                        FirebaseRemoteConfig mFbInstance = FirebaseRemoteConfig.getInstance();
                        // The Remote Config key name comes from a string resource, not a literal.
                        supportEmail = mFbInstance.getString(mContext.getResources().getString(R.string.firebase_key_support_email));
                    }
                }
            }).addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(@NonNull Exception e) {
                    Toast.makeText(mContext, "Something is wrong!", Toast.LENGTH_SHORT).show();

                }
            });
        } else {
            // When offline no fetch is attempted, so feedback will find an empty address for this
            // dialog's lifetime.
            Toast.makeText(mContext, "No Internet Connection!", Toast.LENGTH_SHORT).show();
        }
    }

    private void initializeComp() {
        easyGifView = findViewById(R.id.easyGifView);
        // The initial sad face and message match the rating listener's branch for 3 or fewer
        // stars, and the layout is expected to start with the submit button hidden.
        loadMood(R.drawable.sad_fae);

        TextView messageLabel = findViewById(R.id.messageLabel);
        messageLabel.setText("We have realized you were not happy with the app. Help us improve.");


        final TextView submitButton = findViewById(R.id.submitButton);
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sendToPlaystore();
                dismiss();
            }
        });

        final TextView feedbackButton = findViewById(R.id.feedbackButton);
        feedbackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sendFeedback();
                dismiss();
            }
        });

        TextView cancelButton = findViewById(R.id.cancelButton);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });


        ScaleRatingBar ratingBar = findViewById(R.id.ratingBar);
        // Rating is a float, so 3.5 already counts as happy while exactly 3.0 stays in the
        // feedback branch.
        ratingBar.setOnRatingChangeListener(new BaseRatingBar.OnRatingChangeListener() {
            @Override
            public void onRatingChange(BaseRatingBar baseRatingBar, float Rating) {
                if (Rating > 3) {
                    loadMood(R.drawable.happy_face);
                    submitButton.setVisibility(View.VISIBLE);
                    feedbackButton.setVisibility(View.GONE);
                    messageLabel.setText("Tap the number of stars to rate it on the play store.");
                } else {
                    messageLabel.setText("We have realized you were not happy with the app. Help us improve.");
                    loadMood(R.drawable.sad_fae);
                    submitButton.setVisibility(View.GONE);
                    feedbackButton.setVisibility(View.VISIBLE);
                }
            }
        });

    }

    private void loadMood(int resId) {
        easyGifView.setGifFromResource(resId);
    }

    @Override
    public void onBackPressed() {
        // back press is ignored; the dialog closes only through its buttons
    }
    /**
     * Sets a flag through SharedPref; both exit buttons call it before leaving, and cancel does
     * not.
     */
    private void neverShowRateDialog() {
        SharedPref sharedPref = new SharedPref(mContext);
        sharedPref.setRateUsDialogOpen();
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    private void sendFeedback() {
        neverShowRateDialog();


        // The flag is already saved even if there is no connection and no email is composed.
        if (Utility.isConnectingToInternet(mContext)) {
            sendFeedbackForEmailAddress();
        } else {
            Toast.makeText(mContext, "No Internet Connection!", Toast.LENGTH_SHORT).show();
        }

    }

    private void sendFeedbackForEmailAddress() {
        // An empty address means the Remote Config fetch has not succeeded yet, so no intent is
        // started.
        if (supportEmail.length() > 0) {
            System.out.println("=== supportEmail : " + supportEmail);

            String versionCode = String.valueOf(App.getVersionCode());
            // For example, a version code of 42 gives the app name followed by " (V.42 )", used as
            // both subject and the body's last line.
            String appform = mContext.getResources().getString(R.string.app_name) + " (V." + versionCode + " )";

            String emailBody = "\n\n\n\n\n * Please don't delete user data it's for our use. Please write your feedback above.*\n\n" +
                    appform;

            // The address appears both in the mailto path and as a to query parameter, with the
            // subject and body URL-encoded by appendQueryParameter.
            Uri uriTest = Uri.parse("mailto:" + supportEmail).buildUpon()
                    .appendQueryParameter("to", supportEmail)
                    .appendQueryParameter("subject", appform)
                    .appendQueryParameter("body", emailBody)
                    .build();

            Intent intent = new Intent(Intent.ACTION_SENDTO, uriTest);
            // A chooser lets the user pick the mail app that handles ACTION_SENDTO.
            mContext.startActivity(Intent.createChooser(intent, "open with.."));

        } else {
            System.out.println("=== supportEmail Null: ");
        }
    }

    private void sendToPlaystore() {
        neverShowRateDialog();
        final String appPackageName = mContext.getPackageName();
        try {
            // Tries the market scheme first, which the store app handles directly.
            mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
        } catch (ActivityNotFoundException anfe) {
            // When no app handles market URIs, the same listing opens through the https page in a
            // browser.
            mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
        }
    }

}
