/*
 * Registers a Robolectric shadow for Toast whose makeText turns a null text into an empty string
 * and then hands the call to Robolectric's own shadow.
 */
package com.velrinor.gohosts;

import android.content.Context;
import android.widget.Toast;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;

/**
 * Android makes a toast without text, to be set later, as ToastUtil does; Robolectric's shadow
 * refuses that, so this one lets it through.
 */
@Implements(Toast.class)
public class ToastShadow extends ShadowToast {

    @Implementation
    protected static Toast makeText(Context context, CharSequence text, int duration) {
        return ShadowToast.makeText(context, text == null ? "" : text, duration);
    }
}
