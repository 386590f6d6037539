package org.rentevik.istqbglossary;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * Runs the glossary API stand-in (stubs/GlossaryApi.java) as its own process on a free port of
 * 127.0.0.1, points the app at it through the api.host property, and starts each test from the
 * app's first state. Requests run on the test thread, so a result lands once the main looper idles.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    private static Process standIn;

    static void startStandIn() throws Exception {
        if (standIn != null && standIn.isAlive()) {
            return;
        }
        if (System.getProperty("api.host") == null) {
            try (ServerSocket free = new ServerSocket(0, 0, InetAddress.getLoopbackAddress())) {
                System.setProperty("api.host", "http://127.0.0.1:" + free.getLocalPort() + "/api/");
            }
        }
        String port = System.getProperty("api.host").replaceAll(".*:(\\d+)/.*", "$1");
        String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
        standIn = new ProcessBuilder(java, "stubs/GlossaryApi.java", port).redirectErrorStream(true)
                .redirectOutput(ProcessBuilder.Redirect.appendTo(new File("target/glossary-api.log"))).start();
        for (int tries = 0; ; tries++) {
            try (Socket ignored = new Socket("127.0.0.1", Integer.parseInt(port))) {
                return;
            } catch (java.io.IOException notYet) {
                if (!standIn.isAlive() || tries == 300) {
                    throw new IllegalStateException("The glossary API stand-in did not start", notYet);
                }
                Thread.sleep(100);
            }
        }
    }

    @AfterClass
    public static void stopStandIn() throws InterruptedException {
        standIn.destroy();
        standIn.waitFor();
    }

    @Before
    public void resetApp() throws Exception {
        startStandIn();
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        MainActivity.languages = null;
        MainActivity.syllabi = null;
        FlipCardTesting.languages = null;
        FlipCardTesting.syllabi = null;
        MainActivity.flag_loading = false;
        MainActivity.more_results = true;
        FlipCardTesting.keywords = "false";
        SingleSyllabi.getInstance().setData(null);
        JSON.getInstance().setString(null);
        for (String name : new String[]{"selectedLanguage", "selectedSyllabi"}) {
            Field field = MainActivity.class.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, "0");
        }
        Field option = MainActivity.class.getDeclaredField("optionSetting");
        option.setAccessible(true);
        option.setInt(null, 0);
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Launches the app as Android does: the launcher intent that the manifest declares. */
    static Home launchApp() {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("org.rentevik.istqbglossary");
        return Robolectric.buildActivity(Home.class, launch).setup().get();
    }

    /** Starts the activity that the given one asked for last, as Android would. */
    static <T extends Activity> T follow(Activity from, Class<T> expected) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(expected, next).setup().get();
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    /** Taps the row at the position, as a finger on the list does. */
    static void tapRow(ListView list, int position) {
        shadowOf(list).performItemClick(position);
        idle();
    }
}
