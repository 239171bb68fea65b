/*
 * Stand-in for the kankan wheel picker's ArrayWheelAdapter (a widget library no registry serves):
 * the items a WheelView offers, taken from an array.
 */
package com.kankan.wheelview;

public class ArrayWheelAdapter<T> {

    private final T[] items;

    public ArrayWheelAdapter(T[] items) {
        this.items = items;
    }

    public int getItemsCount() {
        return items.length;
    }

    public String getItem(int index) {
        return String.valueOf(items[index]);
    }
}
