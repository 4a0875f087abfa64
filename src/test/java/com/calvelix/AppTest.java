package com.calvelix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.calvelix.server.BackendServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

/** Starts the backend replacement for each test and drives the app the way a member does. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    /** The test device's id (a phone has one; Robolectric's ANDROID_ID is null). */
    protected static final String DEVICE = "device-1";

    protected BackendServer server;

    @Before
    public void startServer() throws Exception {
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID, DEVICE);
        // the server listens where the app's domain_name setting points
        server = BackendServer.start(Uri.parse(RuntimeEnvironment.getApplication().getString(R.string.domain_name)).getPort());
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Runs the main looper until the condition holds; background tasks run for real meanwhile. */
    protected static void waitUntil(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            Thread.sleep(20);
        }
    }

    /** Waits for the app to start an activity, checks that it is cls and sets it up. */
    protected static <T extends Activity> T next(Class<T> cls) throws Exception {
        final Intent[] started = new Intent[1];
        waitUntil(() -> (started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        assertEquals(cls.getName(), started[0].getComponent().getClassName());
        return Robolectric.buildActivity(cls, started[0]).setup().get();
    }

    /** Waits for a toast and answers its text, trimmed. */
    protected static String toast() throws Exception {
        waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        String text = ShadowToast.getTextOfLatestToast().toString().trim();
        ShadowToast.reset();
        return text;
    }

    protected static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    protected static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        assertNotNull(view);
        click(view);
    }

    /** Taps the view as a finger does: scrolls it on screen, then touches its centre in its window. */
    protected static void click(View view) {
        shadowOf(Looper.getMainLooper()).idle(); // lays the screen out
        view.requestRectangleOnScreen(new Rect(0, 0, view.getWidth(), view.getHeight()), true); // scrolls at once
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f, y = at[1] + view.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Turns the activity's pager to the tab at position, as a swipe that has settled does. */
    protected static void tab(Activity activity, int position) {
        ((ViewPager) activity.findViewById(R.id.pager)).setCurrentItem(position, false);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Logs in through the launcher and answers the home screen it opens. */
    protected static NewHomeActivity login(String mobile, String password) throws Exception {
        Login login = Robolectric.setupActivity(Login.class);
        shadowOf(Looper.getMainLooper()).idle();
        ShadowToast.reset(); // the Play services notice of the login screen
        type(login, R.id.input_name, mobile);
        type(login, R.id.input_password, password);
        click(login, R.id.login_bt);
        return next(NewHomeActivity.class);
    }

    protected static NewHomeActivity login() throws Exception {
        return login("9876543210", "secret1");
    }
}
