package com.tormetra.eastondic;

import yuku.alkitab.model.Version;

/**
 * App-wide state.
 */
public class S {
    public static Version activeVersion = new Version();
}
