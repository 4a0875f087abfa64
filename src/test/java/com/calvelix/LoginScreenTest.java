package com.calvelix;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.Button;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginScreenTest {

    @Test
    public void loginWithoutMobileAsksForIt() {
        Login login = Robolectric.setupActivity(Login.class);
        shadowOf(Looper.getMainLooper()).idle();
        EditText mobile = (EditText) login.findViewById(R.id.input_name);
        ((EditText) login.findViewById(R.id.input_password)).setText("secret1");
        assertEquals("", mobile.getText().toString());

        ((Button) login.findViewById(R.id.login_bt)).performClick();

        assertEquals("Enter Correct Mobile Number", ShadowToast.getTextOfLatestToast());
    }
}
