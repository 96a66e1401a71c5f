/*
 * Two pages that show server content in a WebView: the document page and the attendance page. Each
 * test checks the URL the WebView last loaded, then fetches that URL over HTTP to confirm the
 * server answers it with the expected content.
 */
package cn.com.belsalor.cms.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;

import cn.com.belsalor.cms.R;
import cn.com.belsalor.cms.db.bean.MyWebViewClient;
import cn.com.belsalor.cms.testutil.Session;
import cn.com.belsalor.cms.testutil.TestServer;
import schoolserver.Json;

/** The document page (from the materials tab) and the attendance page (from the teacher's course screen). */
@RunWith(RobolectricTestRunner.class)
public class DocumentLookActivityTest {

    @Rule
    public final TestServer server = new TestServer();

    /**
     * The \A delimiter makes the whole body one token; an empty body makes next() throw
     * NoSuchElementException.
     */
    private static String fetch(String url) throws Exception {
        try (InputStream in = new URL(url).openStream(); Scanner s = new Scanner(in, "UTF-8")) {
            return s.useDelimiter("\\A").next();
        }
    }

    @Test
    public void showsTheDocumentPage() throws Throwable {
        Session.login(server, "teacher");
        DocumentLookActivity activity = Robolectric.buildActivity(DocumentLookActivity.class,
                new Intent().putExtra("url", "/Documents/1/handout.pdf")).setup().get();
        WebView web = (WebView) activity.findViewById(R.id.webView_document_look);
        String url = shadowOf(web).getLastLoadedUrl();
        assertEquals("http://" + server.platform() + "/Documents/1/handout.pdf", url);
        assertTrue(shadowOf(web).getWebViewClient() instanceof MyWebViewClient);
        assertTrue(fetch(url).contains("函数讲义.pdf"));
    }

    @Test
    public void showsTheAttendancePage() throws Throwable {
        Session.login(server, "teacher");
        LearningActivity activity = Robolectric.buildActivity(LearningActivity.class,
                new Intent().putExtra("scheduleID", "1")).setup().get();
        WebView web = (WebView) activity.findViewById(R.id.webView_learning);
        String url = shadowOf(web).getLastLoadedUrl();
        assertEquals("http://" + server.platform() + "/attendenceDetail.html?scheduleid=1", url);
        // One attendance row for a schedule whose page reports three expected students gives "3
        // expected, 1 present".
        server.data().insert("Attendances", "ID", Json.object("ScheduleID", 1, "StudentID", 201));
        assertTrue(fetch(url).contains("应到3人，实到1人"));
    }
}
