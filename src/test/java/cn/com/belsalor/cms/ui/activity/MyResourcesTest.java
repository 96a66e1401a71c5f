/*
 * Covers the teacher's uploaded-video, document and course-record lists and the local document
 * scan under Robolectric, logging a teacher in before each test. List checks wait until the
 * adapter has rows, then lay the list out to inspect the bound rows. Paging checks add copies of
 * existing rows to the shared server, call each screen's load-more hook, expect the next page, and
 * remove the copies afterwards. The local scan check writes empty files into emulated storage and
 * compares the listed documents with their extensions.
 */
package cn.com.belsalor.cms.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import cn.com.belsalor.cms.R;
import cn.com.belsalor.cms.base.FileBean;
import cn.com.belsalor.cms.model.CourseRecordVideoModel;
import cn.com.belsalor.cms.testutil.Session;
import cn.com.belsalor.cms.testutil.Tap;
import cn.com.belsalor.cms.testutil.TestServer;
import cn.com.belsalor.cms.ui.adapter.CourseRecordVideoAdapter;
import cn.com.belsalor.cms.ui.adapter.DocAdapter;
import cn.com.belsalor.cms.utils.FileManager;

import com.google.gson.JsonObject;
import com.wuxiaolong.pullloadmorerecyclerview.PullLoadMoreRecyclerView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MyResourcesTest {

    @ClassRule
    public static final TestServer SERVER = new TestServer();

    @Before
    public void login() throws Throwable {
        Session.login(SERVER, "teacher");
    }

    /**
     * All three list screens use the same PullLoadMoreRecyclerView id, so one helper serves each
     * of them.
     */
    private static RecyclerView list(android.app.Activity activity) {
        return ((PullLoadMoreRecyclerView) activity.findViewById(R.id.pullLoadMoreRecyclerView)).getRecyclerView();
    }

    @Test
    public void myVideosListTheTeachersUploadsAndUploadOpensTheLocalVideos() throws Exception {
        MyVideoActivity activity = Robolectric.setupActivity(MyVideoActivity.class);
        final CourseRecordVideoAdapter adapter = (CourseRecordVideoAdapter) list(activity).getAdapter();
        Session.idleUntil(() -> adapter.getItemCount() > 0);
        List<CourseRecordVideoModel> videos = adapter.getAllData();
        assertEquals(1, videos.size());
        assertEquals("习题讲解", videos.get(0).getTitle());

        Tap.on(activity.findViewById(R.id.uploadBtn));
        assertEquals(LocalVideoListActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void myDocumentsShowEachWithTheIconOfItsType() throws Exception {
        MyDocActivity activity = Robolectric.setupActivity(MyDocActivity.class);
        final RecyclerView list = list(activity);
        Session.idleUntil(() -> list.getAdapter().getItemCount() > 0);
        DocAdapter adapter = (DocAdapter) list.getAdapter();
        assertEquals("函数讲义.pdf", adapter.getIndex(0).getTitle());
        assertEquals("课堂练习.doc", adapter.getIndex(1).getTitle());
        assertEquals(2, adapter.getItemCount());
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        assertEquals(R.mipmap.pdf, icon(list, 0));
        assertEquals(R.mipmap.doc, icon(list, 1));
    }

    /** Copies of a row, added to the server until the test ends. */
    private static List<JsonObject> copies(String table, String idKey, int id, int n) {
        List<JsonObject> added = new ArrayList<>();
        for (int i = 0; i < n; i++) {
            // deepCopy gives each insert its own object, so a change to one inserted row reaches
            // neither the original nor the other copies, and the returned list holds exactly the
            // objects to remove later.
            JsonObject row = SERVER.data().row(table, idKey, id).deepCopy();
            SERVER.data().insert(table, idKey, row);
            added.add(row);
        }
        return added;
    }

    @Test
    public void recordsVideosAndDocumentsLoadTheirLaterPages() throws Exception {
        List<JsonObject> videos = copies("Videos", "VideoID", 3, 30);
        List<JsonObject> docs = copies("Documents", "ID", 1, 9);
        try {
            CourseRecordVideoActivity records = Robolectric.setupActivity(CourseRecordVideoActivity.class);
            // The expected counts fix the page size: the records list otherwise holds 2 rows, so
            // with 30 copies its first page holds 30 and the next page brings it to 32.
            Session.idleUntil(() -> list(records).getAdapter().getItemCount() == 30);
            records.onLoadMore();
            Session.idleUntil(() -> list(records).getAdapter().getItemCount() == 32);

            MyVideoActivity mine = Robolectric.setupActivity(MyVideoActivity.class);
            // My videos start from one upload; with 30 copies there are 31, paged ten at a time,
            // so the first page holds 10 and the next brings 20.
            Session.idleUntil(() -> list(mine).getAdapter().getItemCount() == 10);
            mine.onLoadMore();
            Session.idleUntil(() -> list(mine).getAdapter().getItemCount() == 20);

            MyDocActivity documents = Robolectric.setupActivity(MyDocActivity.class);
            // Two documents plus 9 copies make 11, so after a first page of 10 the next page adds
            // only the last one.
            Session.idleUntil(() -> list(documents).getAdapter().getItemCount() == 10);
            documents.onLoadMore();
            Session.idleUntil(() -> list(documents).getAdapter().getItemCount() == 11);
        } finally {
            // Removing the added objects restores the shared tables for the class's other tests,
            // even when an assertion above fails.
            SERVER.data().rows("Videos").removeAll(videos);
            SERVER.data().rows("Documents").removeAll(docs);
        }
    }

    private static int icon(RecyclerView list, int row) {
        View image = list.findViewHolderForAdapterPosition(row).itemView.findViewById(R.id.videoImage);
        // Reads the resource id the row's background drawable was created from, so the icon can be
        // compared with R.mipmap ids.
        return shadowOf(image.getBackground()).getCreatedFromResId();
    }

    @Test
    public void localDocumentsAreTheDocumentsOnStorage() throws Exception {
        // Reports storage as mounted, so the app treats external storage as available.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File dir = new File(Environment.getExternalStorageDirectory(), "Download");
        dir.mkdirs();
        // Three document types and one video: the uppercase .PPT must still count as a document
        // and get the ppt icon, and the .mp4 must be left out.
        for (String name : new String[]{"plan.docx", "slides.PPT", "notes.pdf", "clip.mp4"}) {
            new File(dir, name).createNewFile();
        }
        Robolectric.setupActivity(LocalDocListActivity.class);
        List<FileBean> docs = FileManager.getFilesByType(0);
        assertEquals(3, docs.size());
        for (FileBean doc : docs) {
            String name = new File(doc.path).getName();
            assertTrue(name, !name.endsWith(".mp4"));
            assertEquals(name, name.endsWith(".pdf") ? R.mipmap.pdf : name.endsWith(".docx") ? R.mipmap.doc
                    : R.mipmap.ppt, doc.iconId);
        }
    }
}
