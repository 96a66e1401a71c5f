/*
 * Opens the seat search page as a student after pointing the student service setting at the test
 * server, then checks which URL the web view loads. A known user number gets the seat page the
 * service redirects to; an unknown one gets a failure toast and no page at all.
 */
package cn.com.belsalor.cms.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import cn.com.belsalor.cms.ContextPrivoter;
import cn.com.belsalor.cms.R;
import cn.com.belsalor.cms.constant.SPConst;
import cn.com.belsalor.cms.testutil.Session;
import cn.com.belsalor.cms.testutil.TestServer;

import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Seat search: the outside student service (at the address of its setting) gives the page to show. */
@RunWith(RobolectricTestRunner.class)
public class SearchClassRoomActivityTest {

    @ClassRule
    public static final TestServer SERVER = new TestServer();

    @Before
    public void login() throws Throwable {
        Session.login(SERVER, "student");
        Session.prefs().saveString(SPConst.SP_STUDENT_SERVICE_URL, "http://" + SERVER.platform());
    }

    @Test
    public void showsTheSeatPageTheStudentServiceRedirectsTo() throws Exception {
        WebView webView = Robolectric.setupActivity(SearchClassRoomActivity.class).findViewById(R.id.webView);
        Session.idleUntil(() -> shadowOf(webView).getLastLoadedUrl() != null);
        // u carries the logged-in student's number, S001.
        assertEquals("http://" + SERVER.platform() + "/api/User/Seat?u=S001&t=week", shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void anUnknownUserGetsNoPage() throws Exception {
        // S999 replaces the logged-in student's number and is unknown to the service.
        ContextPrivoter.setUserNumber("S999");
        WebView webView = Robolectric.setupActivity(SearchClassRoomActivity.class).findViewById(R.id.webView);
        Session.idleUntil(() -> ShadowToast.shownToastCount() > 0);
        assertEquals("数据加载失败", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(webView).getLastLoadedUrl());
    }
}
