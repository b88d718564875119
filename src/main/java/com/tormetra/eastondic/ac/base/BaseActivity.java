package com.tormetra.eastondic.ac.base;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Base of the app's screens.
 */
public abstract class BaseActivity extends AppCompatActivity {
    public static final String TAG = BaseActivity.class.getSimpleName();

    /**
     * The toolbar's up arrow: leaves this screen the way Back does.
     */
    protected void navigateUp() {
        onBackPressed();
    }
}
