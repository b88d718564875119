/*
 * Stores and reads app settings as keys in one private SharedPreferences file named by
 * MY_PREFS_SETTINGS, and offers a few unrelated helpers: a notification-permission prompt, a
 * connectivity check, a plain alert dialog, a formatted current date and a first-install test.
 * Each setting has a static setter that writes one key and commits, and a getter that reads the
 * same key with a fixed fallback. The methods keep no state of their own besides these static
 * fields. Loading the class reads App.context, so that must be set before any member here is first
 * used.
 */
package com.tormetra.eastondic.ac;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;
import com.tormetra.eastondic.App;
import com.tormetra.eastondic.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class Utility {

    /**
     * Storage permissions to request on releases before Android 13; READ_WRITE_PERMISSION_13 and
     * NOTIFICATION_PERMISSION_13 hold the Android 13 counterparts.
     */
    public static String[] READ_WRITE_PERMISSION_BELOW_13 = new String[] {
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE };

    public static String[] READ_WRITE_PERMISSION_13 = new String[] {
            Manifest.permission.READ_MEDIA_IMAGES};
    public static String[] NOTIFICATION_PERMISSION_13 = new String[] {
            Manifest.permission.POST_NOTIFICATIONS};

    public static String[] READ_WRITE_PERMISSION;
    /**
     * SimpleDateFormat pattern used by getCurrentDate: abbreviated month name, two-digit day and
     * four-digit year, joined by hyphens.
     */
    public static String DATE_FORMAT = "MMM-dd-yyyy";
    /**
     * Key for the flag read by getDailyNotification; it is separate from
     * PREF_IS_DEVOTION_NOTIFICATIOn_KEY, and the two flags fall back to opposite defaults.
     */
    public static String PREF_DEVOTION_NOTIFICATION_KEY = "devotion_notification";
    public static String PREF_DEVOTION_BACKGROUND_KEY = "devotion_background";
    public static String PREF_DEVOTION_FONTCOLOR_KEY = "devotion_fontcolor";
    public static String PREF_DAILY_VERSE_FONTCOLOR_KEY = "daily_verse_fontcolor";
    public static String PREF_DAILY_READING_FONTCOLOR_KEY = "daily_reading_fontcolor";
    public static String PREF_DAILY_VERSE_BACKGROUND_KEY = "daily_bible_verse_background";
    public static String PREF_DAILY_BIBLE_READING_BACKGROUND_KEY = "daily_bible_reading_background";
    public static String PREF_DAILY_BIBLE_READING_FONT_SIZE_KEY = "daily_bible_reading_font_size";
    public static String PREF_DEVOTION_NOTIFY_HOUR_KEY = "daily_devotion_hour";
    public static String PREF_DEVOTION_NOTIFY_MINUTE_KEY = "daily_devotion_minute";


    public static String PREF_SPEEACH_TYPE_KEY = "speeach_type";
    public static String TRACKING_READING = "Reading";
    public static String PREF_IS_DEVOTION_NOTIFICATIOn_KEY = "is_devotion_notification";
    public static String TRACKING_LISTEN = "Listened to Audio";
    public static String MY_PREFS_SETTINGS = "pref_setting";
    public static String PREF_IS_UPGRADE_UNINSTALL_KEY = "is_show_uninstall_dialog";
    /**
     * Distinct integer codes for which color setting is being changed; 3 is not among them, so a
     * code must be matched by value, not used as an index.
     */
    public static int CHANGE_DAILY_VERSE_BACKGROUND = 1;
    public static int CHANGE_DAILY_BIBLE_READING_BACKGROUND = 2;
    public static int CHANGE_DAILY_DEVOTION_BACKGROUND = 4;
    public static int CHANGE_DAILY_DEVOTION_TEXT_COLOR = 5;
    public static int CHANGE_DAILY_VERSE_TEXTCOLOR = 6;
    public static int CHANGE_DAILY_READING_TEXTCOLOR = 7;

    /**
     * Evaluated once, in the static initializer, from the app name resource; if App.context is
     * still null at that moment, class loading fails and Utility cannot be used at all.
     */
    public static String DOWNLOAD_MAIN_FOLDER_NAME = App.context.getString(R.string.app_name);


     /**
      * Only shows a prompt on API level S and above; below that the call does nothing. Choosing OK
      * dismisses the dialog and then opens NotificationPermissionActivity, while Cancel just
      * closes it.
      */
     public static void openDialogForPermissionNotification(Context context){
         if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.S) {
             new MaterialDialog.Builder(context)
                     .theme(Theme.LIGHT)
                     .content(context.getString(R.string.notification_permission))
                     .positiveText(R.string.ok)
                     .negativeText(R.string.cancel)
                     .onPositive(new MaterialDialog.SingleButtonCallback() {
                         @Override
                         public void onClick(MaterialDialog dialog, DialogAction which) {
                             dialog.dismiss();
                             context.startActivity(new Intent(context, NotificationPermissionActivity.class));
                         }
                     })
                     .show();
         }
     }
    /**
     * Returns false until setUninstallDialog has run once, since that setter can only store true
     * and nothing here clears the key.
     */
    public static boolean isShowUninstallDialog(Context context){
        SharedPreferences prefs = context.getSharedPreferences(
                MY_PREFS_SETTINGS, Context.MODE_PRIVATE);
        return prefs.getBoolean(PREF_IS_UPGRADE_UNINSTALL_KEY, false);
    }

    public static void setUninstallDialog(Context context){
        SharedPreferences.Editor editor = context.getSharedPreferences(
                MY_PREFS_SETTINGS, Context.MODE_PRIVATE).edit();
        editor.putBoolean(Utility.PREF_IS_UPGRADE_UNINSTALL_KEY, true);
        // commit writes to disk synchronously on the calling thread before returning; every setter
        // in this class follows the same pattern.
        editor.commit();
    }

    public static boolean getDevotionNotification(Context context){
        SharedPreferences prefs = context.getSharedPreferences(
                MY_PREFS_SETTINGS, Context.MODE_PRIVATE);
        // Defaults to true, so devotion notifications count as enabled until
        // setDevotionNotification stores false.
        return prefs.getBoolean(PREF_IS_DEVOTION_NOTIFICATIOn_KEY, true);
    }

    public static void setDailyBibleVerseFontColor(Context context,  int color){
        SharedPreferences.Editor editor = context.getSharedPreferences(
                MY_PREFS_SETTINGS, Context.MODE_PRIVATE).edit();
        editor.putInt(Utility.PREF_DAILY_VERSE_FONTCOLOR_KEY, color);
        editor.commit();
    }

    public static int getDailyBibleVerseFontColor(Context context){
        SharedPreferences prefs = context.getSharedPreferences(
                MY_PREFS_SETTINGS, Context.MODE_PRIVATE);
        // A fallback of 0 means callers cannot tell a color that was never set from a stored 0;
        // the same holds for every color getter below.
        return prefs.getInt(PREF_DAILY_VERSE_FONTCOLOR_KEY, 0);
    }

    public static void setDailyBibleReadingFontColor(Context context,  int color){
        SharedPreferences.Editor editor = context.getSharedPreferences(
                MY_PREFS_SETTINGS, Context.MODE_PRIVATE).edit();
        editor.putInt(Utility.PREF_DAILY_READING_FONTCOLOR_KEY, color);
        editor.commit();
    }
    public static int getDailyBibleReadingFontColor(Context context){
        SharedPreferences prefs = context.getSharedPreferences(
                MY_PREFS_SETTINGS, Context.MODE_PRIVATE);
        return prefs.getInt(PREF_DAILY_READING_FONTCOLOR_KEY, 0);
    }

    /**
     * Writes the devotion font color; getFontColor reads the same key back.
     */
    public static void setFontColor(Context context,  int color){
        SharedPreferences.Editor editor = context.getSharedPreferences(
                MY_PREFS_SETTINGS, Context.MODE_PRIVATE).edit();
        editor.putInt(Utility.PREF_DEVOTION_FONTCOLOR_KEY, color);
        editor.commit();
    }

    public static int getFontColor(Context context){
        SharedPreferences prefs = context.getSharedPreferences(
                MY_PREFS_SETTINGS, Context.MODE_PRIVATE);
        return prefs.getInt(PREF_DEVOTION_FONTCOLOR_KEY, 0);
    }

    /**
     * Writes the devotion background color under PREF_DEVOTION_BACKGROUND_KEY, read back by
     * getBackgroundColor.
     */
    public static void setBackgroundColor(Context context,  int color){
        SharedPreferences.Editor editor = context.getSharedPreferences(
                MY_PREFS_SETTINGS, Context.MODE_PRIVATE).edit();
        editor.putInt(Utility.PREF_DEVOTION_BACKGROUND_KEY, color);
        editor.commit();
    }

    public static int getBackgroundColor(Context context){
        SharedPreferences prefs = context.getSharedPreferences(
                MY_PREFS_SETTINGS, Context.MODE_PRIVATE);
        return prefs.getInt(PREF_DEVOTION_BACKGROUND_KEY, 0);
    }

    public static void setDailyBibleVerseBackgroundColor(Context context,  int color){
        SharedPreferences.Editor editor = context.getSharedPreferences(
                MY_PREFS_SETTINGS, Context.MODE_PRIVATE).edit();
        editor.putInt(Utility.PREF_DAILY_VERSE_BACKGROUND_KEY, color);
        editor.commit();
    }
    public static int getDailyBibleVerseBackgroundColor(Context context){
        SharedPreferences prefs = context.getSharedPreferences(
                MY_PREFS_SETTINGS, Context.MODE_PRIVATE);
        return prefs.getInt(PREF_DAILY_VERSE_BACKGROUND_KEY, 0);
    }
    public static void setDailyBibleReadingBackgroundColor(Context context,  int color){
        SharedPreferences.Editor editor = context.getSharedPreferences(
                MY_PREFS_SETTINGS, Context.MODE_PRIVATE).edit();
        editor.putInt(Utility.PREF_DAILY_BIBLE_READING_BACKGROUND_KEY, color);
        editor.commit();
    }
    public static int getDailyBibleReadingBackgroundColor(Context context){
        SharedPreferences prefs = context.getSharedPreferences(
                MY_PREFS_SETTINGS, Context.MODE_PRIVATE);
        return prefs.getInt(PREF_DAILY_BIBLE_READING_BACKGROUND_KEY, 0);
    }

    /// Return 16 as default font size
    public static int getFontSize(Context context){
        SharedPreferences prefs = context.getSharedPreferences(
                MY_PREFS_SETTINGS, Context.MODE_PRIVATE);
        // The same key is written by setFontSize, so a stored value always wins over the 16
        // fallback.
        return prefs.getInt(PREF_DAILY_BIBLE_READING_FONT_SIZE_KEY, 16);
    }
    public static void setFontSize(Context context, int fontSize){
        SharedPreferences.Editor editor = context.getSharedPreferences(
                MY_PREFS_SETTINGS, Context.MODE_PRIVATE).edit();
        editor.putInt(PREF_DAILY_BIBLE_READING_FONT_SIZE_KEY, fontSize);
        editor.commit();
    }


    public static String getSpeechType(Context context){
        SharedPreferences prefs = context.getSharedPreferences(
                MY_PREFS_SETTINGS, Context.MODE_PRIVATE);
        // Returns "Normal" when no speech type has been stored; any string saved by setSpeechType
        // is returned as is, without checks.
        return prefs.getString(PREF_SPEEACH_TYPE_KEY, "Normal");
    }


    public static void setSpeechType(Context context, String speechType){
        SharedPreferences.Editor editor = context.getSharedPreferences(
                Utility.MY_PREFS_SETTINGS, Context.MODE_PRIVATE).edit();
        editor.putString(PREF_SPEEACH_TYPE_KEY, speechType);
        editor.commit();
    }

    public static void setDevotionNotification(Context context,  boolean devotionNotification){
        SharedPreferences.Editor editor = context.getSharedPreferences(
                MY_PREFS_SETTINGS, Context.MODE_PRIVATE).edit();
        editor.putBoolean(Utility.PREF_IS_DEVOTION_NOTIFICATIOn_KEY, devotionNotification);
        editor.commit();
    }

    public static boolean getDailyNotification(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(
                MY_PREFS_SETTINGS, Context.MODE_PRIVATE);
        // Defaults to false, the opposite of getDevotionNotification, so this flag is off until
        // setDailyNotification stores true.
        return prefs.getBoolean(PREF_DEVOTION_NOTIFICATION_KEY, false);
    }

    public static void setDailyNotification(Context context, boolean isNotify) {
        SharedPreferences.Editor editor = context.getSharedPreferences(
                MY_PREFS_SETTINGS, Context.MODE_PRIVATE).edit();
        editor.putBoolean(Utility.PREF_DEVOTION_NOTIFICATION_KEY, isNotify);
        editor.commit();
    }


    /**
     * Returns true as soon as any network reported by ConnectivityManager is in the CONNECTED
     * state.
     */
    public static boolean isConnectingToInternet(Context context) {
        ConnectivityManager connectivity = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // getSystemService may yield null, and the network array may also be null; either case
        // falls through to false.
        if (connectivity != null) {
            NetworkInfo[] info = connectivity.getAllNetworkInfo();
            if (info != null)
                for (int i = 0; i < info.length; i++)
                    if (info[i].getState() == NetworkInfo.State.CONNECTED) {
                        return true;
                    }

        }

        // Reached when there is no service, no network list, or no network is CONNECTED.
        return false;
    }


    /**
     * Builds a dialog with the given title and message and a single OK button; the status argument
     * plays no part in it.
     */
    public static void showAlertDialog(Context context, String title,
                                       String message, Boolean status) {
        AlertDialog alertDialog = new AlertDialog.Builder(context).create();
        alertDialog.setTitle(title);
        alertDialog.setMessage(message);

        // Setting OK Button
        alertDialog.setButton("OK",
                new DialogInterface.OnClickListener() {
                    // The listener does nothing itself; pressing an AlertDialog button dismisses
                    // the dialog on its own, which is all OK needs to do.
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });

        // Showing Alert Message
        alertDialog.show();
    }


    /**
     * The result follows the device's default time zone and locale, so the month abbreviation
     * changes with the language setting.
     */
    public static String getCurrentDate() {
        // Create a date strings.
        Calendar c = Calendar.getInstance();
        Date d = c.getTime();
        SimpleDateFormat df = new SimpleDateFormat(DATE_FORMAT);
        return df.format(d);
    }
    /**
     * Uses App.context rather than a passed context, so it relies on the same global that the
     * static initializer needs.
     */
    public static boolean isFirstInstall() {
        boolean isFirst = true;
        try {
            PackageInfo info = App.context.getPackageManager().getPackageInfo(App.context.getPackageName(), 0);
            // Install and last-update times match until the package is first updated, so equal
            // values mean this install has never been updated.
            if (info.firstInstallTime == info.lastUpdateTime) {
                // First launch of the app
                isFirst = true;
            } else {
                // It's just an update
                isFirst = false;
            }
        } catch (PackageManager.NameNotFoundException e) {
            // If the package lookup fails, isFirst keeps its starting value and the method reports
            // a first install.
            e.printStackTrace();
        }

        return isFirst;
    }

}
