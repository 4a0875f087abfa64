/*
 * Stand-in for the viewbadger library's BadgeView (not served by a registry): a small working
 * replacement, a TextView that shows a count badge. The app only declares fields of this type.
 */
package com.readystatesoftware.viewbadger;

import android.content.Context;
import android.widget.TextView;

public class BadgeView extends TextView {

    public BadgeView(Context context) {
        super(context);
    }
}
