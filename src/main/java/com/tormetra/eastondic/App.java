package com.tormetra.eastondic;

import android.content.pm.PackageManager;

/**
 * The application.
 */
public class App extends yuku.afw.App {
    public static int getVersionCode() {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }
}
