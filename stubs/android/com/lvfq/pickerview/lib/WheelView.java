// Small working replacement for the picker library's wheel (not served): a view that shows the
// current item of its adapter between the one before and the one after; a vertical drag of a
// line's height or more moves to the next item (up) or the one before (down), wrapping round
// when cyclic.
package com.lvfq.pickerview.lib;

import android.content.Context;
import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.TextView;

import com.lvfq.pickerview.adapter.ArrayWheelAdapter;

/**
 * Shows its items as three lines of text in a TextView, with the middle one in bold, where the
 * picker library's WheelView draws a scrolling wheel.
 */
public class WheelView extends TextView {

    private ArrayWheelAdapter adapter;
    private boolean cyclic = true;
    private int currentItem;
    private float downY;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        setLines(3);
    }

    public void setAdapter(ArrayWheelAdapter adapter) {
        this.adapter = adapter;
        setCurrentItem(0);
    }

    public void setCyclic(boolean cyclic) {
        this.cyclic = cyclic;
        show();
    }

    public int getCurrentItem() {
        return currentItem;
    }

    public void setCurrentItem(int index) {
        int count = adapter == null ? 0 : adapter.getItemsCount();
        if (count == 0) {
            currentItem = 0;
        } else if (cyclic) {
            currentItem = ((index % count) + count) % count;
        } else {
            currentItem = Math.max(0, Math.min(index, count - 1));
        }
        show();
    }

    /**
     * Only the distance between press and release counts: nothing moves during the drag, there is
     * no fling, and no listener is told of the new item, unlike the library's wheel.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                return true;
            case MotionEvent.ACTION_UP:
                int steps = (int) ((downY - event.getY()) / Math.max(1, getLineHeight()));
                if (steps != 0) {
                    setCurrentItem(currentItem + steps);
                }
                return true;
            default:
                return true;
        }
    }

    private void show() {
        int count = adapter == null ? 0 : adapter.getItemsCount();
        if (count == 0) {
            setText("");
            return;
        }
        SpannableStringBuilder text = new SpannableStringBuilder();
        text.append(itemText(currentItem - 1, count)).append('\n');
        int start = text.length();
        text.append(String.valueOf(adapter.getItem(currentItem)));
        text.setSpan(new StyleSpan(Typeface.BOLD), start, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        text.append('\n').append(itemText(currentItem + 1, count));
        setText(text);
    }

    private String itemText(int index, int count) {
        if (cyclic && count > 1) {
            return String.valueOf(adapter.getItem((index + count) % count));
        }
        return index >= 0 && index < count ? String.valueOf(adapter.getItem(index)) : "";
    }
}
