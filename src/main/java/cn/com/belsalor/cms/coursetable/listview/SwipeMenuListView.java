/*
 * Turns horizontal swipes into showing and hiding a per-row menu, with no animation: the open
 * row's menu view is simply made visible. onTouchEvent records the row under the finger on down
 * and decides what happens on up. Opening or closing only stores mOpenPosition and asks the
 * wrapping MenuAdapter to rebind; its getView then shows the menu for that position and hides it
 * for every other row. Each row is a horizontal LinearLayout with the caller's view at index 0 and
 * the menu at index 1, and the adapter keeps that shape when views are recycled.
 */
package cn.com.belsalor.cms.coursetable.listview;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * A ListView whose rows show a menu (made by the {@link SwipeMenuCreator}) when swiped to the left;
 * a swipe to the right or a tap on another row closes it. A tap on a menu item is handed to the
 * {@link OnMenuItemClickListener} with the row's position and the item's index.
 */
public class SwipeMenuListView extends ListView {

    public interface OnMenuItemClickListener {
        /**
         * @return false to close the menu, true to keep it open
         */
        boolean onMenuItemClick(int position, SwipeMenu menu, int index);
    }

    private SwipeMenuCreator mMenuCreator;
    private OnMenuItemClickListener mOnMenuItemClickListener;
    /**
     * Smallest horizontal travel, in pixels, that counts as a swipe rather than a tap.
     */
    private final int mTouchSlop;
    private float mDownX;
    private float mDownY;
    /**
     * Row under the last ACTION_DOWN; INVALID_POSITION when the touch began outside any row.
     */
    private int mTouchPosition = INVALID_POSITION;
    /**
     * At most one row's menu is visible at a time; INVALID_POSITION means none is.
     */
    private int mOpenPosition = INVALID_POSITION;
    private MenuAdapter mMenuAdapter;

    public SwipeMenuListView(Context context) {
        this(context, null);
    }

    public SwipeMenuListView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.listViewStyle);
    }

    public SwipeMenuListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setMenuCreator(SwipeMenuCreator menuCreator) {
        mMenuCreator = menuCreator;
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
        mOnMenuItemClickListener = listener;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // Positions from the old adapter no longer apply, so any open menu is forgotten.
        mOpenPosition = INVALID_POSITION;
        // The list only ever sees the wrapper; a null adapter clears the list without wrapping.
        mMenuAdapter = adapter == null ? null : new MenuAdapter(adapter);
        super.setAdapter(mMenuAdapter);
    }

    public void smoothOpenMenu(int position) {
        mOpenPosition = position;
        if (mMenuAdapter != null) {
            // Rebinding the visible rows is what shows or hides the menus; with no adapter set,
            // only the position is stored.
            mMenuAdapter.notifyDataSetChanged();
        }
    }

    public void smoothCloseMenu() {
        smoothOpenMenu(INVALID_POSITION);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mDownY = ev.getY();
                // pointToPosition gives INVALID_POSITION when the down lands between or below
                // rows.
                mTouchPosition = pointToPosition((int) mDownX, (int) mDownY);
                break;
            case MotionEvent.ACTION_UP:
                float dx = ev.getX() - mDownX;
                // A swipe needs more horizontal travel than the slop and more than the vertical
                // travel; e.g. with a slop of 16, dx = -60 and dy = 20 opens the menu, while dx =
                // -60 and dy = 80 is left to the list as a scroll.
                if (Math.abs(dx) > mTouchSlop && Math.abs(dx) > Math.abs(ev.getY() - mDownY)) {
                    // A leftward swipe opens the row where the touch began; a rightward swipe, or
                    // a leftward one that began outside any row, closes whatever menu is open.
                    if (dx < 0 && mTouchPosition != INVALID_POSITION) {
                        smoothOpenMenu(mTouchPosition);
                    } else {
                        smoothCloseMenu();
                    }
                    // The list gets a cancel instead of the up, so the swipe is not also taken as
                    // a click on the row; the copy from obtain() is recycled once it has been
                    // used.
                    MotionEvent cancel = MotionEvent.obtain(ev);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    super.onTouchEvent(cancel);
                    cancel.recycle();
                    return true;
                }
                // A plain tap on another row, or outside any row, closes the open menu, and the
                // tap still reaches ListView below.
                if (mOpenPosition != INVALID_POSITION && mOpenPosition != mTouchPosition) {
                    smoothCloseMenu();
                }
                break;
            default:
                break;
        }
        return super.onTouchEvent(ev);
    }

    /** Wraps each row of the given adapter with its menu, shown only for the open row. */
    private class MenuAdapter extends BaseAdapter {

        private final ListAdapter mAdapter;

        MenuAdapter(ListAdapter adapter) {
            mAdapter = adapter;
            // Forwards the wrapped adapter's changes so the list refreshes when the caller's data
            // changes.
            adapter.registerDataSetObserver(new DataSetObserver() {
                @Override
                public void onChanged() {
                    notifyDataSetChanged();
                }

                @Override
                public void onInvalidated() {
                    notifyDataSetInvalidated();
                }
            });
        }

        @Override
        public int getCount() {
            return mAdapter.getCount();
        }

        @Override
        public Object getItem(int position) {
            return mAdapter.getItem(position);
        }

        @Override
        public long getItemId(int position) {
            return mAdapter.getItemId(position);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled convertView is a row this adapter built earlier, so child 0 is the
            // caller's previous view, handed back for reuse.
            LinearLayout row = (LinearLayout) convertView;
            View old = row == null ? null : row.getChildAt(0);
            // If the caller returns a different view, it replaces child 0 and the menu stays at
            // child 1.
            View content = mAdapter.getView(position, old, parent);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
            if (row == null) {
                row = new LinearLayout(getContext());
                row.setOrientation(LinearLayout.HORIZONTAL);
                row.addView(content, params);
                // Every new row gets its own menu, so the creator runs once for each row view
                // built, not once for each position.
                row.addView(createMenuView(row));
            } else if (content != old) {
                row.removeViewAt(0);
                row.addView(content, 0, params);
            }
            // The position is stored on the row because the menu's click listener is made once,
            // and the row may later show another position.
            row.setTag(position);
            // Set on every bind, so a recycled row never keeps a menu that belongs to another
            // position.
            row.getChildAt(1).setVisibility(position == mOpenPosition ? View.VISIBLE : View.GONE);
            return row;
        }

        private View createMenuView(final LinearLayout row) {
            // With no creator set, the menu stays empty and the row shows no buttons.
            final SwipeMenu menu = new SwipeMenu(getContext());
            if (mMenuCreator != null) {
                mMenuCreator.create(menu);
            }
            LinearLayout menuView = new LinearLayout(getContext());
            menuView.setOrientation(LinearLayout.HORIZONTAL);
            for (int i = 0; i < menu.getMenuItems().size(); i++) {
                SwipeMenuItem item = menu.getMenuItems().get(i);
                ImageView itemView = new ImageView(getContext());
                itemView.setBackground(item.getBackground());
                if (item.getIcon() != 0) {
                    itemView.setImageResource(item.getIcon());
                }
                itemView.setScaleType(ImageView.ScaleType.CENTER);
                final int index = i;
                itemView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Read at click time, so the listener gets the position the row shows now.
                        int position = (Integer) row.getTag();
                        // No listener counts the same as a listener that returns false.
                        if (mOnMenuItemClickListener == null
                                || !mOnMenuItemClickListener.onMenuItemClick(position, menu, index)) {
                            smoothCloseMenu();
                        }
                    }
                });
                // Width comes from the item; the height fills the row.
                menuView.addView(itemView, new LinearLayout.LayoutParams(item.getWidth(), ViewGroup.LayoutParams.MATCH_PARENT));
            }
            return menuView;
        }
    }
}
