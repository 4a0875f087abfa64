/*
 * Drives the login screen through Robolectric: one test leaves the mobile field blank and expects
 * a prompt toast, and the other logs in through the shared helper and finds the member id on the
 * home screen.
 */
package com.calvelix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import org.junit.Test;

public class LoginScreenTest extends AppTest {

    @Test
    public void loginWithoutMobileAsksForIt() throws Exception {
        Login login = org.robolectric.Robolectric.setupActivity(Login.class);
        type(login, R.id.input_password, "secret1");
        // The mobile field starts empty, so the click below reaches the blank-mobile check.
        assertEquals("", ((TextView) login.findViewById(R.id.input_name)).getText().toString());

        click(login, R.id.login_bt);

        assertEquals("Enter Correct Mobile Number", toast());
    }

    @Test
    public void memberLogsInToHome() throws Exception {
        // The member id CX1001 must appear in the home header after login.
        NewHomeActivity home = login();
        assertEquals("Login successful!!!", toast());
        assertTrue(((TextView) home.findViewById(R.id.mmbrid)).getText().toString().contains("CX1001"));
    }
}
