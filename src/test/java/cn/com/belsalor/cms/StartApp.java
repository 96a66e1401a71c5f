/*
 * A harness under Robolectric with native graphics. The server's address goes into the SP_CMS
 * preferences before any activity is built, so the app's first requests reach the local server.
 * The launcher is looked up by class name, so a build without it ends the test early instead of
 * failing. The test then idles the main looper, walks the decor view for visible text, draws it to
 * a PNG, and always stops the server.
 */
package cn.com.belsalor.cms;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import cn.com.belsalor.cms.constant.SPConst;
import cn.com.belsalor.cms.utils.PreferensesUtil;
import schoolserver.SchoolServer;

/**
 * The start (mvn -B test -Dtest=StartApp): starts the school server replacement on a free port,
 * starts the app (MyApp) under Robolectric with the manifest's launcher activity, prints the
 * platform address to type into it and the screen's visible texts, and writes target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        // Port 0 lets the system choose a free port, and getPlatform then gives the address
        // actually bound.
        SchoolServer server = SchoolServer.start(0);
        try {
            String app = RuntimeEnvironment.getApplication().getClass().getName();
            // the outside services the code names by address are served by the same server
            PreferensesUtil sp = new PreferensesUtil(RuntimeEnvironment.getApplication(), SPConst.SP_CMS);
            sp.saveString(SPConst.SP_ATTEN_SERVER, server.getPlatform());
            // This key takes a full URL, so the scheme is added. The attendance key above takes
            // the bare address.
            sp.saveString(SPConst.SP_STUDENT_SERVICE_URL, "http://" + server.getPlatform());
            Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                    .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
            String launcher = launch.getComponent().getClassName();
            System.out.println("School server: " + server.getPlatform() + " (seed: stubs/server/seed.json)");
            System.out.println("Application: " + app + ", launcher: " + launcher);
            Class<? extends Activity> cls;
            try {
                // asSubclass throws ClassCastException if the launcher is not an Activity, and
                // only a missing class is caught.
                cls = Class.forName(launcher).asSubclass(Activity.class);
            } catch (ClassNotFoundException e) {
                System.out.println("The launcher activity is not in the build yet (see README).");
                return;
            }
            // setup runs the activity through create, start, resume and visible, so the views are
            // laid out before the screen is read and drawn.
            Activity activity = Robolectric.buildActivity(cls, launch).setup().get();
            // Idling the main looper runs the work posted during start-up before the screen is
            // read.
            shadowOf(Looper.getMainLooper()).idle();
            System.out.println("Platform to type: " + server.getPlatform());
            System.out.println("Screen " + cls.getSimpleName() + ":");
            View root = activity.getWindow().getDecorView();
            print(root);
            // The bitmap takes the decor view's laid-out size. In NATIVE graphics mode, draw
            // produces real pixels.
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            File png = new File("target/start.png");
            try (OutputStream out = new FileOutputStream(png)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Screenshot: " + png.getAbsolutePath());
        } finally {
            // Stopped in finally, so the port is freed even after the early return or a failed
            // launch.
            server.stop();
        }
    }

    private static void print(View view) {
        // isShown is false if this view or any ancestor is not visible, so hidden subtrees are
        // skipped whole.
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            // An EditText with text prints its text. Only an empty one prints its hint, in
            // brackets.
            if (text.getText().length() > 0) {
                System.out.println("  " + text.getText());
            } else if (view instanceof EditText && text.getHint() != null) {
                System.out.println("  [" + text.getHint() + "]");
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
