package com.selnetra.swipemenulistview;

/**
 * Fills the menu that a swipe to the left shows under one row.
 */
public interface SwipeMenuCreator {

    void create(SwipeMenu menu);
}
