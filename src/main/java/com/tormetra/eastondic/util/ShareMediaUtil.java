package com.tormetra.eastondic.util;

import android.content.Context;
import android.content.Intent;

/**
 * Sharing through the apps the user picks.
 */
public class ShareMediaUtil {
    /**
     * Offers the text to every app that takes plain text; newTask is for a context that is not an activity.
     */
    public static void shareOnOtherSocialMedia(Context context, String text, boolean newTask) {
        Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, text);
        Intent chooser = Intent.createChooser(send, "Share via");
        if (newTask) chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(chooser);
    }
}
