/*
 * Holds a tab strip, a one-pixel divider and a container that fills the rest of the height.
 * setDropDownMenu fills the container with the content, then a hidden mask, then a hidden panel
 * frame, so later layers draw on top. switchMenu and closeMenu keep currentTabPosition, the
 * panel's visibility, the mask's visibility and the tab's highlight color in step.
 */
package cn.com.belsalor.cms.ui.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.belsalor.cms.R;

import java.util.List;

/**
 * 下拉菜单: a strip of tabs over a content view. Tapping tab i opens popup view i over the
 * content (behind it a dimming mask that closes the menu when tapped); tapping the open tab
 * again closes it. setTabText renames the open tab.
 */
public class DropDownMenu extends LinearLayout {

    /**
     * Holds one TextView per tab in index order; getChildAt(i) is cast to TextView, so nothing
     * else may be added.
     */
    private LinearLayout tabMenuView;
    private FrameLayout containerView;
    /**
     * Holds the panels in the order given, so child i is the panel of tab i.
     */
    private FrameLayout popupMenuViews;
    private View maskView;
    /** The open tab, -1 when the menu is closed. */
    private int currentTabPosition = -1;

    public DropDownMenu(Context context) {
        this(context, null);
    }

    public DropDownMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);

        tabMenuView = new LinearLayout(context);
        tabMenuView.setOrientation(HORIZONTAL);
        tabMenuView.setBackgroundColor(getResources().getColor(R.color.drop_down_menu_tab_bg));
        addView(tabMenuView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        View underLine = new View(context);
        underLine.setBackgroundColor(getResources().getColor(R.color.drop_down_menu_divider));
        addView(underLine, new LayoutParams(LayoutParams.MATCH_PARENT, 1));

        containerView = new FrameLayout(context);
        // Zero height with weight 1 lets the container take the height left under the tabs and the
        // divider.
        addView(containerView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
    }

    /**
     * Builds the tabs and panels; popupViews.get(i) is the panel of tabTexts.get(i).
     */
    public void setDropDownMenu(List<String> tabTexts, List<View> popupViews, View contentView) {
        // Closing first resets the old open tab's color before the old views are dropped.
        closeMenu();
        tabMenuView.removeAllViews();
        containerView.removeAllViews();

        for (int i = 0; i < tabTexts.size(); i++) {
            addTab(tabTexts.get(i), i);
        }

        // A view that already has a parent cannot be added elsewhere, so it is removed from any
        // old parent first.
        detach(contentView);
        containerView.addView(contentView, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

        // Added after the content and before the panels, so it covers the content but sits under
        // the open panel.
        maskView = new View(getContext());
        maskView.setBackgroundColor(getResources().getColor(R.color.drop_down_menu_mask));
        maskView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                closeMenu();
            }
        });
        maskView.setVisibility(GONE);
        containerView.addView(maskView, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

        popupMenuViews = new FrameLayout(getContext());
        popupMenuViews.setVisibility(GONE);
        for (View popupView : popupViews) {
            detach(popupView);
            // Every panel starts hidden; switchMenu shows only the chosen one.
            popupView.setVisibility(GONE);
            popupMenuViews.addView(popupView, new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
        }
        // Wrap-content height keeps the panel only as tall as its content, leaving the mask
        // visible below it.
        containerView.addView(popupMenuViews, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
    }

    /** Sets the text of the open tab. */
    public void setTabText(String text) {
        // Does nothing while the menu is closed.
        if (currentTabPosition != -1) {
            ((TextView) tabMenuView.getChildAt(currentTabPosition)).setText(text);
        }
    }

    public void closeMenu() {
        // Returns early when closed; this also covers calls before setDropDownMenu, when the panel
        // frame and mask do not exist yet.
        if (currentTabPosition == -1) {
            return;
        }
        ((TextView) tabMenuView.getChildAt(currentTabPosition))
                .setTextColor(getResources().getColor(R.color.drop_down_menu_text));
        popupMenuViews.setVisibility(GONE);
        maskView.setVisibility(GONE);
        currentTabPosition = -1;
    }

    private void addTab(String text, final int position) {
        TextView tab = new TextView(getContext());
        tab.setText(text);
        tab.setSingleLine();
        // Single line with an end ellipsis keeps long tab titles from changing the strip's height.
        tab.setEllipsize(TextUtils.TruncateAt.END);
        tab.setGravity(Gravity.CENTER);
        tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        tab.setTextColor(getResources().getColor(R.color.drop_down_menu_text));
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12,
                getResources().getDisplayMetrics());
        tab.setPadding(padding, padding, padding, padding);
        tab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                switchMenu(position);
            }
        });
        // Zero width with weight 1 gives every tab an equal share of the strip's width.
        tabMenuView.addView(tab, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
    }

    private void switchMenu(int position) {
        // Tapping the open tab again closes the menu.
        if (currentTabPosition == position) {
            closeMenu();
            return;
        }
        closeMenu();
        // A tab without a matching panel leaves the menu closed; for example, with 3 tabs and 2
        // panels, tapping tab 2 only closes any open panel.
        if (position >= popupMenuViews.getChildCount()) {
            return;
        }
        for (int i = 0; i < popupMenuViews.getChildCount(); i++) {
            // Only the chosen panel is visible, the others stay hidden inside the shared frame.
            popupMenuViews.getChildAt(i).setVisibility(i == position ? VISIBLE : GONE);
        }
        popupMenuViews.setVisibility(VISIBLE);
        maskView.setVisibility(VISIBLE);
        ((TextView) tabMenuView.getChildAt(position))
                .setTextColor(getResources().getColor(R.color.drop_down_menu_text_selected));
        currentTabPosition = position;
    }

    private static void detach(View view) {
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }
}
