package com.tormetra.eastondic.storage;

/**
 * Keys of the values kept in {@link yuku.afw.storage.Preferences}.
 */
public class Prefkey {
    public static final String gotoAskForVerse = "gotoAskForVerse";
    public static final String history_button_understood = "history_button_understood";
}
