package com.selnetra.info;

/**
 * The id the platform gives a new reminder.
 */
public class userIDInfo {

    public int id;
}
