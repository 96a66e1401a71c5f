package cn.com.belsalor.cms.testutil;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.belsalor.cms.R;

import java.util.List;

/** Drives lists as a user does: the drop-down menu's tabs and items, list items, a row's texts. */
public final class Lists {

    private Lists() {
    }

    /** The list of tab i of the DropDownMenu R.id.dropDownMenu under root (an empty list before it is built). */
    public static ListView menu(View root, int tab) {
        ViewGroup container = (ViewGroup) ((ViewGroup) root.findViewById(R.id.dropDownMenu)).getChildAt(2);
        ViewGroup panels = (ViewGroup) container.getChildAt(2);
        return panels == null ? new ListView(root.getContext()) : (ListView) panels.getChildAt(tab);
    }

    /** Opens tab i of the drop-down menu under root and picks its item. */
    public static void pick(View root, int tab, int item) {
        ((ViewGroup) ((ViewGroup) root.findViewById(R.id.dropDownMenu)).getChildAt(0)).getChildAt(tab).performClick();
        click(menu(root, tab), item);
    }

    /** Taps item i of a ListView or GridView. */
    public static void click(AdapterView<?> list, int i) {
        list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
    }

    /** The text of view id in row i of the first RecyclerView under root, or null while there is no such row. */
    public static String rowText(View root, int i, int id) {
        List<View> rows = Views.rows(root);
        return i < rows.size() ? ((TextView) rows.get(i).findViewById(id)).getText().toString() : null;
    }
}
