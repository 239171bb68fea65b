/*
 * Stand-in for the wheel picker library's wheel: a plain numeric wheel that shows its current
 * item and label; a tap turns it on by one item. The current item is set before the listeners
 * hear of a change, and a new adapter keeps it within the new count.
 */
package com.liteguardian.wheelview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class WheelView extends TextView {

    private final List<OnWheelChangedListener> listeners = new ArrayList<>();
    private NumericWheelAdapter adapter;
    private String label = "";
    private boolean cyclic;
    private int currentItem;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                setCurrentItem(currentItem + 1);
            }
        });
    }

    public void setAdapter(NumericWheelAdapter adapter) {
        this.adapter = adapter;
        currentItem = Math.max(0, Math.min(currentItem, adapter.getItemsCount() - 1));
        show();
    }

    public NumericWheelAdapter getAdapter() {
        return adapter;
    }

    public void setLabel(String label) {
        this.label = label;
        show();
    }

    public void setCyclic(boolean cyclic) {
        this.cyclic = cyclic;
    }

    public int getCurrentItem() {
        return currentItem;
    }

    /** past either end the wheel goes round when cyclic, else stops at the end */
    public void setCurrentItem(int index) {
        int count = adapter == null ? 0 : adapter.getItemsCount();
        if (count == 0) {
            return;
        }
        index = cyclic ? (index % count + count) % count : Math.max(0, Math.min(index, count - 1));
        if (index != currentItem) {
            int old = currentItem;
            currentItem = index;
            show();
            for (OnWheelChangedListener listener : new ArrayList<>(listeners)) {
                listener.onChanged(this, old, index);
            }
        }
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        listeners.add(listener);
    }

    private void show() {
        setText(adapter == null ? "" : adapter.getItem(currentItem) + label);
    }
}
