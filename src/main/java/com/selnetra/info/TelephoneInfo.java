package com.selnetra.info;

/**
 * The watch's phone book as the platform keeps it.
 */
public class TelephoneInfo {

    /** hardware version; below 15 the old format */
    public int hardware;

    /** "name:number" entries, comma separated */
    public String phone;
}
