/*
 * Wires the drawer's three menu rows to screens once the layout is inflated. Each tap closes the
 * start-side drawer, then starts the daily verse, dictionary or tracking activity. toggleDrawer
 * opens or closes that same side.
 */
package com.tormetra.eastondic.widget;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.tormetra.eastondic.R;
import com.tormetra.eastondic.ac.DailyBibleVerseActivityWithBackButton;
import com.tormetra.eastondic.ac.UserTrackByDateActivity;
import com.tormetra.eastondic.drawer_dictionary.DrawerDictionaryActivity;

/**
 * The reader's drawer on the left, with its items: daily verse, dictionary and tracking.
 */
public class LeftDrawer extends DrawerLayout {
    public LeftDrawer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // onFinishInflate runs after the children exist, so all three ids must be in this layout.
        // If one is missing, findViewById returns null and setOnClickListener throws.
        findViewById(R.id.menuDailyVerse).setOnClickListener(v -> open(DailyBibleVerseActivityWithBackButton.createIntent()));
        findViewById(R.id.menuDictionary).setOnClickListener(v -> open(DrawerDictionaryActivity.createIntent()));
        findViewById(R.id.menuTracking).setOnClickListener(v -> open(new Intent(getContext(), UserTrackByDateActivity.class)));
    }

    private void open(Intent intent) {
        closeDrawer(GravityCompat.START);
        getContext().startActivity(intent);
    }

    public void toggleDrawer() {
        if (isDrawerOpen(GravityCompat.START)) {
            closeDrawer(GravityCompat.START);
        } else {
            openDrawer(GravityCompat.START);
        }
    }
}
