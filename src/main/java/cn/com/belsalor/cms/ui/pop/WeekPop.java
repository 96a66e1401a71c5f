/*
 * A popup that lists weeks through WeekAdapter in a plain ListView. It is half the screen tall and
 * opens below the given anchor view. A tap first closes the popup, then passes the tapped row view
 * and its position in the given list to the optional listener.
 */
package cn.com.belsalor.cms.ui.pop;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import cn.com.belsalor.cms.model.WeekModel;
import cn.com.belsalor.cms.ui.adapter.WeekAdapter;

import java.util.List;

/**
 * 周次选择弹窗: the school year's weeks in a list under the anchor; a tap reports the week's
 * position in the list and closes the popup.
 */
public class WeekPop extends PopupWindow {

    private OnItemClickListener onItemClickListener;

    public WeekPop(Context context, List<WeekModel> weekModelList) {
        super(context);
        ListView listView = new ListView(context);
        listView.setAdapter(new WeekAdapter(weekModelList, context));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The popup closes before the listener runs, so the listener sees it already
                // dismissed.
                dismiss();
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(view, position);
                }
            }
        });
        setContentView(listView);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Fixed at half the screen height, so long week lists scroll inside the popup.
        setHeight(context.getResources().getDisplayMetrics().heightPixels / 2);
        // Focusable with a background set lets a touch outside the popup or the back key close it.
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(0xFFFFFFFF));
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public void showPopupWindow(View anchor) {
        // Opens directly below the anchor, aligned to its left edge.
        showAsDropDown(anchor);
    }

    public interface OnItemClickListener {
        /** position: the week's index in the list given; negative when none. */
        void onItemClick(View view, int position);
    }
}
