/*
 * Builds the tab bar from parallel per-item lists that addItem fills; entry i of each list belongs
 * to tab i. build() creates the tab views and selects tab 0; select then runs one fragment
 * transaction that hides the current tab and adds or shows the chosen one. Fragments are created
 * by reflection on first selection and kept, so each tab keeps its state. The setters must run
 * before build(), since build reads the title size and select reads the container id and colors.
 */
package cn.com.belsalor.cms.ui.view;

import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * The main screen's bottom tab bar: one equal-width item (icon over title) per addItem, in call
 * order. build() shows the first item's fragment in the container; a tap hides the current
 * fragment and adds the chosen one on its first selection, or shows it again, so each tab keeps
 * its state and gets onHiddenChanged.
 */
public class BottomBar extends LinearLayout {

    private int containerId;
    /**
     * Applied in dp units by build(), so changing it afterwards does not affect tabs already
     * built.
     */
    private int titleSize = 12;
    private int titleColorBefore = Color.parseColor("#999999");
    private int titleColorAfter = Color.parseColor("#3ABEAB");

    /**
     * Tab i uses entry i of each list: its fragment class, title, icon pair, created fragment,
     * icon view and title view.
     */
    private final List<Class<? extends Fragment>> fragmentClasses = new ArrayList<>();
    private final List<String> titles = new ArrayList<>();
    private final List<int[]> icons = new ArrayList<>();
    private final List<Fragment> fragments = new ArrayList<>();
    private final List<ImageView> iconViews = new ArrayList<>();
    private final List<TextView> titleViews = new ArrayList<>();
    /**
     * -1 until build() selects the first tab, so the first select has nothing to hide.
     */
    private int current = -1;

    public BottomBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    /** Title size in dp. */
    public BottomBar setTitleSize(int titleSize) {
        this.titleSize = titleSize;
        return this;
    }

    public BottomBar setContainer(int containerViewId) {
        this.containerId = containerViewId;
        return this;
    }

    public BottomBar setTitleBeforeAndAfterColor(String before, String after) {
        titleColorBefore = Color.parseColor(before);
        titleColorAfter = Color.parseColor(after);
        return this;
    }

    public BottomBar addItem(Class<? extends Fragment> fragmentClass, String title, int iconBefore, int iconAfter) {
        fragmentClasses.add(fragmentClass);
        titles.add(title);
        icons.add(new int[]{iconBefore, iconAfter});
        // Null placeholder until the tab is first selected, when select creates the fragment.
        fragments.add(null);
        return this;
    }

    public void build() {
        removeAllViews();
        for (int i = 0; i < titles.size(); i++) {
            final int index = i;
            LinearLayout item = new LinearLayout(getContext());
            item.setOrientation(VERTICAL);
            item.setGravity(Gravity.CENTER);
            ImageView icon = new ImageView(getContext());
            // The icon box is 24dp square, converted to pixels for the current screen density.
            int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24, getResources().getDisplayMetrics());
            item.addView(icon, new LayoutParams(size, size));
            TextView title = new TextView(getContext());
            title.setText(titles.get(i));
            title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, titleSize);
            item.addView(title);
            item.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    select(index);
                }
            });
            // Zero width with weight 1 gives each tab an equal share of the bar's width.
            addView(item, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
            iconViews.add(icon);
            titleViews.add(title);
        }
        // Selecting tab 0 needs at least one item added and a container set, or the list lookup or
        // the transaction fails.
        select(0);
    }

    private void select(int index) {
        // Tapping the tab that is already selected does nothing.
        if (index == current) {
            return;
        }
        FragmentTransaction transaction = findActivity().getSupportFragmentManager().beginTransaction();
        if (current >= 0) {
            // The previous fragment is hidden rather than removed, so its view and state are kept.
            transaction.hide(fragments.get(current));
        }
        Fragment fragment = fragments.get(index);
        if (fragment == null) {
            try {
                // Needs a public no-argument constructor; any failure is rethrown as an
                // IllegalStateException.
                fragment = fragmentClasses.get(index).newInstance();
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
            fragments.set(index, fragment);
            transaction.add(containerId, fragment);
        } else {
            transaction.show(fragment);
        }
        // Commit schedules the transaction, so the fragment change appears after the current UI
        // work ends, not at once.
        transaction.commit();
        current = index;
        for (int i = 0; i < titleViews.size(); i++) {
            // Icon index 1 is the selected image and 0 the normal one; for example, with tab 2
            // chosen, only tab 2 gets its second icon and the selected title color.
            iconViews.get(i).setImageResource(icons.get(i)[i == index ? 1 : 0]);
            titleViews.get(i).setTextColor(i == index ? titleColorAfter : titleColorBefore);
        }
    }

    private FragmentActivity findActivity() {
        Context context = getContext();
        // Unwraps ContextWrapper layers until a FragmentActivity is found; if none is found, the
        // cast below throws.
        while (!(context instanceof FragmentActivity) && context instanceof ContextWrapper) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        return (FragmentActivity) context;
    }
}
