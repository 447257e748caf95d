package net.fennenor.foolcontrol;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;

/** As on a device for the app's target SDK: Toast.makeText gives a toast whose view holds the TextView the app styles. */
@Implements(Toast.class)
public class DeviceToast extends ShadowToast {
    @Implementation
    protected static Toast makeText(Context c, CharSequence text, int duration) {
        Toast t = ShadowToast.makeText(c, text, duration);
        LinearLayout l = new LinearLayout(c);
        l.addView(new TextView(c));
        t.setView(l);
        return t;
    }
}
