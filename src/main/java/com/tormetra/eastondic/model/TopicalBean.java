package com.tormetra.eastondic.model;

/**
 * One dictionary entry: its HTML text and the verse it points to, or -1.
 */
public class TopicalBean {
    public String bn_word;
    public int ari;
}
