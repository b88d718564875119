package com.tormetra.eastondic.util;

import android.content.Context;

import yuku.afw.App;

/**
 * The reading history that the audio player records.
 */
public class History {
    private static final History instance = new History();

    public static History getInstance() {
        return instance;
    }

    public int getSize() {
        return App.context.getSharedPreferences("History", Context.MODE_PRIVATE).getInt("history_count", 0);
    }
}
