/*
 * Single-method callback interface whose checkedMenuItem takes no arguments and returns nothing.
 */
package com.selnetra.listener;

public interface OnCheckedMenuItemListener {
    void checkedMenuItem();
}
