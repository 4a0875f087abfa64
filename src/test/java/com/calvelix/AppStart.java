/*
 * Launches the login activity under Robolectric and drains the main looper so its first layout and
 * posted work have run. It then prints the backend replacement's URL and walks the window's view
 * tree, printing each visible TextView with its resource name, text and hint. The server comes
 * from AppTest's @Before, so it is already listening when the screen loads.
 */
package com.calvelix;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * Not a test: `mvn -B -q test -Dtest=AppStart` starts the backend replacement, launches the
 * launcher under Robolectric and prints what its screen shows.
 */
public class AppStart extends AppTest {

    @Test
    public void start() {
        Login login = Robolectric.setupActivity(Login.class);
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("Backend replacement on " + server.url());
        System.out.println("Screen " + login.getClass().getSimpleName() + ":");
        print(login.getWindow().getDecorView(), "  ");
    }

    private static void print(View view, String indent) {
        // A view that isn't VISIBLE is skipped together with its whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Only positive ids are looked up, so views built without an id print with an empty name.
        String name = view.getId() > 0 ? view.getResources().getResourceEntryName(view.getId()) : "";
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            System.out.println(indent + view.getClass().getSimpleName() + " " + name + " \"" + text.getText()
                    + (text.getHint() != null ? "\" hint \"" + text.getHint() : "") + "\"");
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                // Children are indented one more step only below a named view, so runs of unnamed
                // layout containers don't push the output ever further right.
                print(group.getChildAt(i), indent + (name.isEmpty() ? "" : "  "));
            }
        }
    }
}
