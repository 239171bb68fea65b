package com.selnetra.info;

/**
 * The reply to a tracker picture upload: the picture's name beside the platform's image address.
 */
public class HeadPortraitObj {

    public String headPortrait;
}
