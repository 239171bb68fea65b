/*
 * Feeds a side menu list from parallel arrays of resource ids. Each row shows the string
 * titles[position] and the drawable drawables[position], a dot when the row equals
 * currentPosition, and a "new" marker on row 1 alone when bNewAlarm is set. setList replaces all
 * the inputs at once, and rows are recycled through a ViewHolder kept in the view tag.
 */
package com.selnetra.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.selnetra.hangtonggps_baidu.R;

/**
 * 左侧菜单适配器
 */
public class MenuLeftAdapter extends BaseAdapter{
    private LayoutInflater inflater;
    private Context context;
    private int[] titles;
    private int[] drawables;
    private boolean bNewClock = false;
    private boolean bNewAlarm = false;
    /**
     * Index of the highlighted row; a value outside 0 to count minus 1 leaves every dot invisible.
     */
    private int currentPosition = 0;
    public MenuLeftAdapter(Context context, int[] titles, int[] drawables, boolean bNewClock, boolean bNewAlarm, int currentPosition) {
        super();
        this.inflater = LayoutInflater.from(context);
        this.context = context;
        this.titles = titles;
        this.drawables = drawables;
        this.bNewClock = bNewClock;
        this.bNewAlarm = bNewAlarm;
        this.currentPosition = currentPosition;
    }
    public void setList(int[] titles, int[] drawables,boolean bNewClock, boolean bNewAlarm, int currentPosition) {
        this.titles = titles;
        this.drawables = drawables;
        this.bNewClock = bNewClock;
        this.bNewAlarm = bNewAlarm;
        this.currentPosition = currentPosition;
    }
    public int getCount() {
        // The row count comes from titles alone, and a null titles array gives an empty menu.
        return titles == null ? 0 : titles.length;
    }

    public Object getItem(int position) {
        // Returns the string resource id as a boxed Integer, not the title text.
        return titles[position];
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.layout_menu_left_item, null);
            viewHolder = new ViewHolder();
            viewHolder.title = (TextView) convertView.findViewById(R.id.tv_title);
            viewHolder.ivPicture = (ImageView) convertView.findViewById(R.id.iv_picture);
            viewHolder.ivDot = (ImageView) convertView.findViewById(R.id.iv_dot);
            viewHolder.ivNew = (ImageView) convertView.findViewById(R.id.iv_new);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // titles and drawables are parallel arrays. The count comes from titles alone, so
        // drawables must be at least as long.
        viewHolder.title.setText(titles[position]);
        viewHolder.ivPicture.setBackgroundResource(drawables[position]);
        // Example: with currentPosition 2, row 2 shows its dot and every other row gets INVISIBLE,
        // which keeps the dot's space in the layout so titles stay aligned.
        if(position == currentPosition) {
            viewHolder.ivDot.setVisibility(View.VISIBLE);
        } else {
            viewHolder.ivDot.setVisibility(View.INVISIBLE);
        }

        // Reset first, because a recycled view may have shown the marker for row 1; only row 1
        // with bNewAlarm set turns it back on.
        viewHolder.ivNew.setVisibility(View.INVISIBLE);
        if (position == 1 && bNewAlarm) {
            viewHolder.ivNew.setVisibility(View.VISIBLE);
        }


        return convertView;
    }

    static class ViewHolder {
        public TextView title;
        public ImageView ivPicture;
        public ImageView ivDot;
        public ImageView ivNew;
    }
}
