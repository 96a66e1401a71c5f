/*
 * Checks the video search screen as a student. A keyword typed into the field and sent with the
 * keyboard search action loads matching videos into a paged list, and tapping a row starts
 * playback with that video's ids. A fresh server for each test lets one test add videos without
 * affecting the other.
 */
package cn.com.belsalor.cms.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import cn.com.belsalor.cms.R;
import cn.com.belsalor.cms.playback.PlayBackActivity;
import cn.com.belsalor.cms.testutil.Session;
import cn.com.belsalor.cms.testutil.TestServer;
import cn.com.belsalor.cms.testutil.Views;

@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {

    @Rule
    public final TestServer server = new TestServer();

    private SearchActivity activity;

    @Before
    public void setUp() throws Throwable {
        Session.login(server, "student");
        activity = Robolectric.buildActivity(SearchActivity.class).setup().get();
    }

    private void search(String key) {
        EditText edit = (EditText) activity.findViewById(R.id.clearEditTextView);
        // The field is focused both on the view and as the activity's current focus before the
        // search action fires.
        edit.requestFocus();
        shadowOf(activity).setCurrentFocus(edit);
        edit.setText(key);
        edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    private int rows() {
        return Views.rows(activity.findViewById(R.id.pullLoadMoreRecyclerView)).size();
    }

    @Test
    public void searchesAndOpensThePlayer() throws Exception {
        // An empty keyword only shows a toast and loads nothing.
        search("");
        assertEquals("请输入搜索内容", ShadowToast.getTextOfLatestToast());

        search("古诗");
        Session.idleUntil(() -> rows() == 1);
        Views.rows(activity.findViewById(R.id.pullLoadMoreRecyclerView)).get(0).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        // The extras carry the video and teacher ids as strings.
        assertEquals(PlayBackActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("2", next.getStringExtra("videoID"));
        assertEquals("102", next.getStringExtra("teacherID"));
    }

    @Test
    public void resultsComeTenAPageUntilTheTotal() throws Exception {
        JsonObject first = server.data().row("Videos", "VideoID", 1);
        // Eleven copies of video 1 are titled with the keyword plus 0 to 10, so eleven rows match.
        for (int i = 0; i < 11; i++) {
            JsonObject copy = first.deepCopy();
            copy.addProperty("Title", "练习" + i);
            server.data().insert("Videos", "VideoID", copy);
        }
        search("练习");
        // All ten rows show at once, so the list asks for the next page by itself.
        Session.idleUntil(() -> rows() == 11);
        // A further 300 ms with no growth shows that no third page is requested once the total of
        // 11 is reached.
        Session.idleFor(300);
        assertEquals(11, rows());
    }
}
