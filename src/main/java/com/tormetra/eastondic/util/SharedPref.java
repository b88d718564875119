package com.tormetra.eastondic.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The rate-us schedule: first Back time, whether to still ask, the later-days level and the next reminder time.
 */
public class SharedPref {
    private final SharedPreferences prefs;

    public SharedPref(Context context) {
        prefs = context.getSharedPreferences("rate_us", Context.MODE_PRIVATE);
    }

    public long getAppInstallationTime() {
        return prefs.getLong("app_installation_time", 0);
    }

    public void setAppInstallationTime(long time) {
        prefs.edit().putLong("app_installation_time", time).apply();
    }

    public boolean isRateUsDialogOpen() {
        return prefs.getBoolean("rate_us_dialog_open", true);
    }

    /**
     * Stops the rate-us prompt for good.
     */
    public void setRateUsDialogOpen() {
        prefs.edit().putBoolean("rate_us_dialog_open", false).apply();
    }

    public int getLaterDays() {
        return prefs.getInt("later_days", 0);
    }

    public void setLaterDays(int days) {
        prefs.edit().putInt("later_days", days).apply();
    }

    public long getLaterrateDialogTime() {
        return prefs.getLong("later_rate_dialog_time", 0);
    }

    public void setLaterrateDialogTime(long time) {
        prefs.edit().putLong("later_rate_dialog_time", time).apply();
    }
}
