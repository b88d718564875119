/*
 * Stand-in for Firebase Remote Config (not served here). The remote values come from a properties
 * file in the app's assets that stands for the remote service; a file that can't be read fails the fetch.
 */
package com.google.firebase.remoteconfig;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.io.InputStream;
import java.util.Properties;

import yuku.afw.App;

public class FirebaseRemoteConfig {
    /** The asset that plays the remote service. */
    public static String source = "remote_config.properties";
    private static final FirebaseRemoteConfig instance = new FirebaseRemoteConfig();
    private final Properties active = new Properties();

    public static FirebaseRemoteConfig getInstance() {
        return instance;
    }

    /** Fetches the values and makes them active; the result tells whether they changed. */
    public Task<Boolean> fetchAndActivate() {
        TaskCompletionSource<Boolean> result = new TaskCompletionSource<>();
        // Reads an app asset synchronously, with no network fetch, so the task is already complete
        // when it is returned, unlike the real SDK's.
        try (InputStream in = App.context.getAssets().open(source)) {
            Properties fetched = new Properties();
            fetched.load(in);
            boolean changed = !fetched.equals(active);
            synchronized (active) {
                active.clear();
                active.putAll(fetched);
            }
            result.setResult(changed);
        } catch (Exception e) {
            result.setException(e);
        }
        return result.getTask();
    }

    /** The active value, or "" when there is none. */
    public String getString(String key) {
        synchronized (active) {
            return active.getProperty(key, "");
        }
    }
}
