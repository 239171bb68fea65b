/*
 * Wraps the list's adapter so each row is a MenuRow: the adapter's view laid over a strip of
 * buttons that SwipeMenuCreator fills. onTouchEvent watches each gesture. Once the finger moves
 * sideways past the touch slop, it cancels the list's own handling and slides the touched row with
 * the drag. On release it snaps the row fully open or shut. At most one row stays open, because a
 * touch on any other row closes it first.
 */
package com.selnetra.swipemenulistview;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.WrapperListAdapter;

/**
 * A list whose rows slide left to show a menu (made by the SwipeMenuCreator) under them; a tap
 * on a menu item reports the row and the item, and closes the row unless the listener answers
 * true.
 */
public class SwipeMenuListView extends ListView {

    public interface OnMenuItemClickListener {
        boolean onMenuItemClick(int position, SwipeMenu menu, int index);
    }

    /**
     * Pixels a finger may travel before a move counts as a swipe.
     */
    private final int touchSlop;
    private SwipeMenuCreator menuCreator;
    private OnMenuItemClickListener onMenuItemClickListener;
    /**
     * The row under the current gesture's down event; null off the rows or over a view that is not
     * a MenuRow.
     */
    private MenuRow touchRow;
    /**
     * The row left open by the last swipe, closed by the next touch on another row.
     */
    private MenuRow openRow;
    private float downX;
    private float downY;
    /**
     * The touched row's offset at down, so dragging an open row goes on from where it rests.
     */
    private int downOffset;
    private boolean swiping;

    public SwipeMenuListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setMenuCreator(SwipeMenuCreator menuCreator) {
        this.menuCreator = menuCreator;
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
        onMenuItemClickListener = listener;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // Every adapter set goes through MenuAdapter, which is what makes each row a MenuRow.
        super.setAdapter(new MenuAdapter(adapter));
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                swiping = false;
                // Below the last row pointToPosition gives -1, getChildAt then returns null, and
                // touchRow stays null.
                View child = getChildAt(pointToPosition((int) downX, (int) downY) - getFirstVisiblePosition());
                touchRow = child instanceof MenuRow ? (MenuRow) child : null;
                if (openRow != null && openRow != touchRow) {
                    openRow.slide(0);
                    openRow = null;
                }
                downOffset = touchRow == null ? 0 : touchRow.offset;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getX() - downX;
                // Horizontal travel must pass both the slop and the vertical travel, so a mostly
                // vertical drag still scrolls the list.
                if (!swiping && touchRow != null && Math.abs(dx) > touchSlop
                        && Math.abs(dx) > Math.abs(ev.getY() - downY)) {
                    swiping = true;
                    MotionEvent cancel = MotionEvent.obtain(ev);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    // The list gets a CANCEL so it drops the press and any click or scroll it
                    // began on this gesture.
                    super.onTouchEvent(cancel);
                    cancel.recycle();
                }
                if (swiping) {
                    // Example: an open row with a 200-pixel menu has downOffset -200, so dragging
                    // 50 pixels right calls slide(-150).
                    touchRow.slide(downOffset + (int) dx);
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (swiping) {
                    swiping = false;
                    // Opens when slid past half the menu: with menuWidth 200, offset -120 opens to
                    // -200 and -80 closes to 0. A row with an empty menu has menuWidth 0 and can
                    // never open.
                    boolean open = touchRow.offset < -touchRow.menuWidth / 2;
                    touchRow.slide(open ? -touchRow.menuWidth : 0);
                    openRow = open ? touchRow : null;
                    return true;
                }
                break;
        }
        return super.onTouchEvent(ev);
    }

    /** A row: the adapter's view over its menu, slid left by offset pixels. */
    private class MenuRow extends FrameLayout {

        final View content;
        final LinearLayout menuView;
        final int menuWidth;
        int position;
        int offset;

        MenuRow(Context context, final SwipeMenu menu, View content) {
            super(context);
            this.content = content;
            menuView = new LinearLayout(getContext());
            int width = 0;
            for (int i = 0; i < menu.items.size(); i++) {
                final int index = i;
                SwipeMenuItem item = menu.items.get(i);
                TextView itemView = item.createView();
                itemView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // position is read at tap time, so a recycled row reports the position
                        // getView gave it last.
                        if (onMenuItemClickListener == null
                                || !onMenuItemClickListener.onMenuItemClick(position, menu, index)) {
                            slide(0);
                        }
                    }
                });
                menuView.addView(itemView, new LinearLayout.LayoutParams(item.getWidth(),
                        LinearLayout.LayoutParams.MATCH_PARENT));
                width += item.getWidth();
            }
            menuWidth = width;
            // Hidden while the row is closed, so its buttons are neither drawn nor tappable.
            menuView.setVisibility(INVISIBLE);
            addView(menuView, new LayoutParams(width, LayoutParams.MATCH_PARENT, Gravity.RIGHT));
            // Added last, so the content is drawn above the menu and covers it until the row
            // slides.
            addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }

        void slide(int to) {
            // Clamped between -menuWidth and 0: with menuWidth 200, slide(-260) gives -200 and
            // slide(30) gives 0. Only the content's translation changes, with no new layout.
            offset = Math.max(-menuWidth, Math.min(0, to));
            content.setTranslationX(offset);
            menuView.setVisibility(offset == 0 ? INVISIBLE : VISIBLE);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            // The menu is measured again to its exact width and the content's height, so the
            // buttons are as tall as the row.
            menuView.measure(MeasureSpec.makeMeasureSpec(menuWidth, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(content.getMeasuredHeight(), MeasureSpec.EXACTLY));
        }
    }

    /** Wraps each of the adapter's views in a MenuRow. */
    private class MenuAdapter implements WrapperListAdapter {

        private final ListAdapter adapter;

        MenuAdapter(ListAdapter adapter) {
            this.adapter = adapter;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // The cast relies on convertView being a view this adapter returned earlier.
            MenuRow row = (MenuRow) convertView;
            View content = adapter.getView(position, row == null ? null : row.content, parent);
            // A new row, with a new menu from the creator, is built only when there is no row to
            // reuse or the wrapped adapter returned a view other than the row's content.
            if (row == null || content != row.content) {
                SwipeMenu menu = new SwipeMenu();
                if (menuCreator != null) {
                    menuCreator.create(menu);
                }
                row = new MenuRow(getContext(), menu, content);
            }
            row.position = position;
            // Reused rows start closed at their new position.
            row.slide(0);
            return row;
        }

        @Override
        public ListAdapter getWrappedAdapter() {
            return adapter;
        }

        @Override
        public boolean areAllItemsEnabled() {
            return adapter.areAllItemsEnabled();
        }

        @Override
        public boolean isEnabled(int position) {
            return adapter.isEnabled(position);
        }

        @Override
        public void registerDataSetObserver(DataSetObserver observer) {
            // Observers go to the wrapped adapter, so its notifyDataSetChanged reaches the list
            // directly.
            adapter.registerDataSetObserver(observer);
        }

        @Override
        public void unregisterDataSetObserver(DataSetObserver observer) {
            adapter.unregisterDataSetObserver(observer);
        }

        @Override
        public int getCount() {
            return adapter.getCount();
        }

        @Override
        public Object getItem(int position) {
            return adapter.getItem(position);
        }

        @Override
        public long getItemId(int position) {
            return adapter.getItemId(position);
        }

        @Override
        public boolean hasStableIds() {
            return adapter.hasStableIds();
        }

        @Override
        public int getItemViewType(int position) {
            // View types pass through, so a recycled row's content is of the type the wrapped
            // adapter expects.
            return adapter.getItemViewType(position);
        }

        @Override
        public int getViewTypeCount() {
            return adapter.getViewTypeCount();
        }

        @Override
        public boolean isEmpty() {
            return adapter.isEmpty();
        }
    }
}
