/*
 * Runs the app under Robolectric against a local stub server and prints the home screen to
 * standard output: the notices, each corpus package row with its visible labels, and the tasks
 * listed under it. The server starts first, and its address goes into server.url before the
 * launcher activity is built. The test then runs the main looper until the list fills or the empty
 * view shows, and reads only the views that were laid out.
 */
package com.sq.dingdongcorpus.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.sq.dingdongcorpus.R;
import com.sq.dingdongcorpus.server.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The start: Robolectric stands in for the device. It starts the stub server, points the app at
 * it (server.url), creates the application and launches the launcher activity as the manifest
 * declares it, lets the home list load, and prints what the home screen shows.
 *
 * {@code mvn -B test -Dtest=AppStart}
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1200dp")
public class AppStart {

    @Test
    public void start() throws Exception {
        // Port 0 is passed, so the address is read back with url() and not built here.
        StubServer server = StubServer.start(0);
        // RetrofitFactory reads server.url when it is constructed, so any factory built after this
        // line talks to the stub in place of its own base URL.
        System.setProperty("server.url", server.url());
        try {
            Context app = RuntimeEnvironment.getApplication();
            // The launcher activity comes from the manifest, so the test follows whichever
            // activity is declared there; with none, launch is null and getComponent throws.
            Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            @SuppressWarnings("unchecked")
            Class<? extends Activity> launcher = (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
            // setup() creates, starts, resumes and shows the activity, so the home request is
            // already under way.
            Activity home = Robolectric.buildActivity(launcher, launch).setup().get();

            RecyclerView list = home.findViewById(R.id.rv_list);
            View empty = home.findViewById(R.id.not_context);
            long deadline = System.currentTimeMillis() + 10000;
            // Idling runs what observeOn posts to the main thread. After ten seconds the loop just
            // stops and prints whatever is there, without failing.
            while ((list.getAdapter() == null || list.getAdapter().getItemCount() == 0) && empty.getVisibility() != View.VISIBLE
                    && System.currentTimeMillis() < deadline) {
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idle();
            }
            // A final idle lets work queued by the last answer, such as binding rows, finish
            // before anything is read.
            shadowOf(Looper.getMainLooper()).idle();

            System.out.println("== " + app.getString(R.string.app_name) + ": home screen (server " + server.url() + ") ==");
            ViewFlipper notices = home.findViewById(R.id.view_flipped);
            for (int i = 0; i < notices.getChildCount(); i++) {
                System.out.println("Notice: " + ((TextView) notices.getChildAt(i)).getText());
            }
            if (empty.getVisibility() == View.VISIBLE) {
                System.out.println("(no corpus packages)");
            }
            // getChildCount counts only the rows laid out. The tall h1200dp qualifier lets more
            // rows fit, but rows past the screen are not printed.
            for (int i = 0; i < list.getChildCount(); i++) {
                View item = list.getChildAt(i);
                StringBuilder line = new StringBuilder("* ").append(text(item, R.id.tv_title))
                        .append(" | ").append(text(item, R.id.tv_get_money))
                        .append(" | ").append(text(item, R.id.tv_p_number));
                for (int label : new int[]{R.id.rv_red_packet, R.id.rv_accomplish, R.id.rv_rennumber}) {
                    if (item.findViewById(label).getVisibility() == View.VISIBLE) {
                        line.append(" | [").append(text(item, label)).append("]");
                    }
                }
                System.out.println(line);
                ViewGroup tasks = item.findViewById(R.id.rv_info);
                for (int t = 0; t < tasks.getChildCount(); t++) {
                    System.out.println("    - " + text(tasks.getChildAt(t), R.id.tv_title));
                }
            }
        } finally {
            // The finally block clears the property and stops the server even when a lookup
            // throws, so later tests in the same JVM do not reach the stub.
            System.clearProperty("server.url");
            server.stop();
        }
    }

    private static CharSequence text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText();
    }
}
