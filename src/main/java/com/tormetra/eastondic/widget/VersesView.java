/*
 * Shows a chapter as plain list rows numbered from 1. It scrolls to a 1-based verse by turning it
 * into a 0-based row, so verse 5 is row 4.
 */
package com.tormetra.eastondic.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ArrayAdapter;
import android.widget.ListView;

/**
 * The verses of one chapter, one row each.
 */
public class VersesView extends ListView {
    public VersesView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setVerses(String[] texts) {
        String[] rows = new String[texts.length];
        for (int i = 0; i < texts.length; i++) {
            // Row i holds verse i + 1, so a first text "In the beginning" becomes "1  In the
            // beginning".
            rows[i] = (i + 1) + "  " + texts[i];
        }
        setAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1, rows));
    }

    public void scrollToVerse(int verse_1) {
        setSelection(verse_1 - 1);
    }
}
