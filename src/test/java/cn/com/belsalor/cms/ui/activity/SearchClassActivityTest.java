/*
 * Runs the classroom and class search screens as teacher against one server shared by the class.
 * search fills the field, fires the keyboard's search action, waits for an adapter, and lays the
 * list out at 480 by 800 so there are row holders to read. The tests check the matching names,
 * paging by twenty, and the no-result view, which stays invisible while rows show and becomes
 * visible when none match.
 */
package cn.com.belsalor.cms.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.wuxiaolong.pullloadmorerecyclerview.PullLoadMoreRecyclerView;

import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.com.belsalor.cms.R;
import cn.com.belsalor.cms.testutil.Session;
import cn.com.belsalor.cms.testutil.TestServer;
import cn.com.belsalor.cms.testutil.Views;
import cn.com.belsalor.cms.ui.activity.base.SearchClasserActivity;

/** The pickers' search icons: classrooms (SearchClassActivity) and classes (SearchClasserActivity). */
@RunWith(RobolectricTestRunner.class)
public class SearchClassActivityTest {

    @ClassRule
    public static final TestServer SERVER = new TestServer();

    @Before
    public void login() throws Throwable {
        Session.login(SERVER, "teacher");
    }

    /** Types the keyword, sends the keyboard's search action and waits for the list's answer. */
    private static RecyclerView search(Activity activity, int field, int list, String keyword) throws Exception {
        EditText text = activity.findViewById(field);
        shadowOf(activity).setCurrentFocus(text);
        text.setText(keyword);
        text.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        RecyclerView rows = ((PullLoadMoreRecyclerView) activity.findViewById(list)).getRecyclerView();
        Session.idleUntil(() -> rows.getAdapter() != null);
        // Without a measure and layout pass the RecyclerView creates no holders, and row would get
        // null from findViewHolderForAdapterPosition.
        rows.measure(0, 0);
        rows.layout(0, 0, 480, 800);
        return rows;
    }

    private static String row(RecyclerView rows, int position, int id) {
        return ((TextView) rows.findViewHolderForAdapterPosition(position).itemView.findViewById(id)).getText().toString();
    }

    @Test
    public void findsClassroomsByKeyword() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchClassActivity.class).putExtra("schoolID", "1");
        Activity activity = Robolectric.buildActivity(SearchClassActivity.class, intent).setup().get();
        RecyclerView rows = search(activity, R.id.cetv_searchclass, R.id.plmrv_searchclass, "A");
        // Keyword A matches two rooms, listed A101 then A201.
        assertEquals(2, rows.getAdapter().getItemCount());
        assertEquals("A101", row(rows, 0, R.id.tv_item_searchclass_name));
        assertEquals("A201", row(rows, 1, R.id.tv_item_searchclass_name));
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.rl_searchclass).getVisibility());
    }

    @Test
    public void moreClassroomsAreAddedBelowTheFirstPage() throws Exception {
        // Inserts 21 copies of room 3 named Z0 to Z20 into the shared data; they remain for the
        // rest of the class.
        for (int i = 0; i < 21; i++) {
            JsonObject room = SERVER.data().row("ClassRooms", "ClassRoomID", 3).deepCopy();
            room.addProperty("ClassRoomName", "Z" + i);
            room.addProperty("ClassRoomNO", "Z" + i);
            SERVER.data().insert("ClassRooms", "ClassRoomID", room);
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchClassActivity.class).putExtra("schoolID", "1");
        Activity activity = Robolectric.buildActivity(SearchClassActivity.class, intent).setup().get();
        RecyclerView rows = search(activity, R.id.cetv_searchclass, R.id.plmrv_searchclass, "Z");
        // Twenty rows show at once, so the list asks for the second page by itself.
        Session.idleUntil(() -> Views.rows(activity.findViewById(R.id.plmrv_searchclass)).size() == 21);
        assertEquals("Z0", row(rows, 0, R.id.tv_item_searchclass_name));
        // Rows keep insertion order, so Z20, which arrives on the second page, follows the first
        // twenty.
        assertEquals("Z20", row(rows, 20, R.id.tv_item_searchclass_name));
    }

    @Test
    public void findsClassesByKeywordAndSaysWhenNoneMatch() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchClasserActivity.class).putExtra("schoolID", "1");
        Activity activity = Robolectric.buildActivity(SearchClasserActivity.class, intent).setup().get();
        // The returned list is the same RecyclerView the later search reuses.
        RecyclerView rows = search(activity, R.id.cetv_searchclasser, R.id.plmrv_searchclasser, "高一");
        assertEquals(2, rows.getAdapter().getItemCount());
        assertEquals("高一(2)班", row(rows, 1, R.id.tv_item_searchclasser_name));

        // A keyword with no match empties the list and shows the no-result view; the view is
        // waited for because the answer arrives asynchronously.
        search(activity, R.id.cetv_searchclasser, R.id.plmrv_searchclasser, "初三");
        Session.idleUntil(() -> activity.findViewById(R.id.rl_searchclasser).getVisibility() == View.VISIBLE);
        assertEquals(0, rows.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rl_searchclasser).getVisibility());
    }
}
