package com.selnetra.info;

/**
 * The envelope of every platform reply: code 0 is success, what is the text shown to the user.
 */
public class ReBaseObj {

    public int code;

    public String what;
}
