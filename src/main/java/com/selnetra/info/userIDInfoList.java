package com.selnetra.info;

import java.util.List;

/**
 * The ids of the reminders last listed for a watch, kept to tell which ones the watch must drop.
 */
public class userIDInfoList {

    public List<String> list;
}
