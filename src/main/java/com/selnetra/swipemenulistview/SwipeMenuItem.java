/*
 * Holds one swipe-menu button's settings and turns them into a centred TextView when
 * SwipeMenuListView builds a row's menu.
 */
package com.selnetra.swipemenulistview;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

/**
 * One button of a swipe menu: its background (a drawable or colour resource), width in pixels
 * and title.
 */
public class SwipeMenuItem {

    private final Context context;
    private int background;
    /**
     * In pixels; the row uses it as the button's width and sums the items' widths into how far the
     * row can slide, so an item left at 0 takes no room.
     */
    private int width;
    private String title;
    private int titleSize;
    private int titleColor;

    public SwipeMenuItem(Context context) {
        this.context = context;
    }

    public void setBackground(int resId) {
        background = resId;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /** in sp */
    public void setTitleSize(int titleSize) {
        this.titleSize = titleSize;
    }

    public void setTitleColor(int titleColor) {
        this.titleColor = titleColor;
    }

    int getWidth() {
        return width;
    }

    TextView createView() {
        TextView view = new TextView(context);
        view.setGravity(Gravity.CENTER);
        // A resource id; left at 0, the view gets no background.
        view.setBackgroundResource(background);
        view.setText(title);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, titleSize);
        // A colour value, not a resource id.
        view.setTextColor(titleColor);
        return view;
    }
}
