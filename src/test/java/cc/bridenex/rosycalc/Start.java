/*
 * Acts as a command-line launcher for the app on Robolectric. It starts a local CommunityServer
 * and publishes its URL as a system property, then opens every matching MAIN/LAUNCHER activity of
 * the app's package. For each one it keeps settling the looper and following in-package screen
 * starts until nothing new is started. It then dumps the last screen's texts and a PNG of its
 * decor view. The server is stopped in a finally block, so a failed launch still releases its
 * port.
 */
package cc.bridenex.rosycalc;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import server.CommunityServer;

/**
 * README "Start": starts a launcher through its MAIN/LAUNCHER intent as a device would, with the community server
 * stand-in on 127.0.0.1, runs the main looper past the start-up delays, follows the screens it opens, prints the
 * foreground activity with its visible texts and saves a screenshot to target/screenshots/.
 * mvn -o test -Dtest=Start -Dlauncher=cc.bridenex.rosycalc2.MainActivity_ (without -Dlauncher: every launcher)
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    // the system binds RoboSpice's AppSpiceService for the app as it starts; Robolectric does so when asked
    @BeforeClass
    public static void bindRealServices() {
        // Set in @BeforeClass so the property is in place before any activity, and any service it
        // binds, is created.
        System.setProperty("robolectric.bindRealServices", "true");
    }

    @Test
    public void start() throws Exception {
        Application app = ApplicationProvider.getApplicationContext();
        // Reads -Dport and defaults to 0 when it is absent; the host URL below uses
        // server.getPort(), not the requested number.
        CommunityServer server = CommunityServer.start(Integer.getInteger("port", 0));
        // Published before any activity is built, so every screen started afterwards sees the
        // local server's address.
        System.setProperty("community.host", "http://127.0.0.1:" + server.getPort());
        try {
            // setPackage limits the query to this app's own launchers, even when other packages
            // declare MAIN/LAUNCHER.
            Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
            // An empty value matches every launcher; otherwise only the activity whose fully
            // qualified name equals it is run.
            String wanted = System.getProperty("launcher", "");
            int started = 0;
            for (ResolveInfo info : app.getPackageManager().queryIntentActivities(main, 0)) {
                if (wanted.isEmpty() || wanted.equals(info.activityInfo.name)) {
                    // Each launcher gets a copy of the MAIN intent with its explicit class, so the
                    // shared query intent is never changed.
                    run(app, new Intent(main).setClassName(app, info.activityInfo.name));
                    started++;
                }
            }
            // Fails when -Dlauncher names an activity that is not among the resolved launchers, or
            // when none resolve at all.
            assertTrue("no launcher " + wanted, started > 0);
        } finally {
            server.stop();
        }
    }

    /**
     * Follows up to 20 screen starts; the screenshot is named after the launcher intent, not after
     * the screen that ends in front.
     */
    private void run(Application app, Intent intent) throws Exception {
        Activity activity = launch(intent);
        for (int i = 0; i < 20; i++) {
            settle();
            // Starts made by the activity are checked first, then starts made through the
            // application context; both queues are consumed as they are read.
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next == null) {
                next = shadowOf(app).getNextStartedActivity();
            }
            // Only explicit intents into this package are followed; a foreign or implicit start
            // (share, browser) is dropped and the loop settles again. A null ends the loop.
            if (next != null && next.getComponent() != null && next.getComponent().getPackageName().equals(app.getPackageName())) {
                activity = launch(next);
            } else if (next == null) {
                break;
            }
        }
        // The whole decor view is used, so both the text dump and the screenshot include the
        // window's own chrome.
        View root = activity.getWindow().getDecorView();
        List<String> texts = new ArrayList<>();
        collectTexts(root, texts);
        System.out.println("foreground: " + activity.getClass().getName());
        System.out.println("texts: " + texts);
        // Math.max(1, …) keeps createBitmap from rejecting a zero width or height when the view
        // was never laid out.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // One file per launcher, taken from its short class name; a later run overwrites the file.
        File file = new File("target/screenshots/" + intent.getComponent().getShortClassName() + ".png");
        // Creates target/screenshots/ on the first run; its result is ignored because
        // FileOutputStream fails anyway if the folder is missing.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: " + file.getAbsolutePath());
    }

    /**
     * setup() drives create, start, postCreate, resume and visible, so the returned activity is
     * laid out and in the foreground.
     */
    private static Activity launch(Intent intent) throws ClassNotFoundException {
        // asSubclass throws ClassCastException when the named class is not an Activity, and that
        // stops the run.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    // start-up delays on the main looper, and replies from the server on RoboSpice's threads
    private static void settle() throws InterruptedException {
        // Ten rounds advance the main looper by ten seconds of clock time but take only about half
        // a second of real time.
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            // The real sleep gives background threads time to post their results before the next
            // idle runs them.
            Thread.sleep(50);
        }
    }

    /**
     * Walks depth first in child order; a view that is not shown is skipped together with its
     * whole subtree.
     */
    private static void collectTexts(View view, List<String> texts) {
        if (!view.isShown()) {
            return;
        }
        // TextView subclasses such as Button and EditText count too; empty texts are left out.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
