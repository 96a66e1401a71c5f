/*
 * Robolectric test of the course-name picker, as the teacher on the class-wide SERVER. It checks
 * that paging loads every course, that typing a search narrows the list, and that tapping a row
 * finishes the screen with the course name as its result.
 */
package cn.com.belsalor.cms.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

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

@RunWith(RobolectricTestRunner.class)
public class InputCourseNameActivityTest {

    @ClassRule
    public static final TestServer SERVER = new TestServer();

    @Before
    public void login() throws Throwable {
        Session.login(SERVER, "teacher");
    }

    private static String row(RecyclerView list, int position) {
        // Returns null until the RecyclerView has been laid out, which is why the test measures
        // and lays the list out before reading rows.
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        return ((TextView) holder.itemView.findViewById(R.id.courseNameText)).getText().toString();
    }

    @Test
    public void pagesThroughTheCoursesAndReturnsTheOneTapped() throws Exception {
        // The school id is passed as a string extra, as the picker expects.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), InputCourseNameActivity.class)
                .putExtra("schoolID", "1");
        Activity activity = Robolectric.buildActivity(InputCourseNameActivity.class, intent).setup().get();
        RecyclerView list = ((PullLoadMoreRecyclerView) activity.findViewById(R.id.pullLoadMoreRecyclerView))
                .getRecyclerView();
        // Five a page: the second page follows once the first is shown.
        Session.idleUntil(() -> list.getAdapter().getItemCount() == SERVER.data().rows("Courses").size());
        // The extra 200 ms and the repeated assertion catch any further page that would push the
        // count past the row count.
        Session.idleFor(200);
        assertEquals(SERVER.data().rows("Courses").size(), list.getAdapter().getItemCount());

        ((EditText) activity.findViewById(R.id.et_inputcourse_search)).setText("物理");
        Session.idleUntil(() -> list.getAdapter().getItemCount() == 2);
        Session.idleFor(200);
        assertEquals(2, list.getAdapter().getItemCount());
        // Without a measure and a layout pass no view holders are bound; 480 by 800 px leaves room
        // for both rows.
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        // Position 1 is the second of the two matches.
        assertEquals("物理实验", row(list, 1));

        // Tapping the row finishes the screen, handing the tapped course's name back under
        // "courseName".
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("物理实验", shadowOf(activity).getResultIntent().getStringExtra("courseName"));
    }
}
