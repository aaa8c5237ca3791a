/*
 * Routes reads and writes of a few View properties (alpha, translationX, translationY, scaleX,
 * scaleY) either through AnimatorProxy or straight to the View, choosing on each call by the
 * static AnimatorProxy.NEEDS_PROXY flag. Every public method is a stateless static wrapper with
 * the same two-way branch. The direct side always goes through the nested LegacyViewProperties
 * class, and the proxy side asks AnimatorProxy.wrap for the view's proxy on every call and reads
 * or stores the value there instead.
 */
package com.cynoza.view;

import android.view.View;

import com.nineoldandroids.view.animation.AnimatorProxy;

/**
 * Reads and writes view properties, going through the proxy when it is needed
 * and straight to the view otherwise.
 */
public final class ViewPropertyCompat {

    public static float getAlpha(View view) {
        // The flag is read again on each call, so the getter and setAlpha below take the same side
        // whenever they see the same flag value.
        return AnimatorProxy.NEEDS_PROXY ? AnimatorProxy.wrap(view).getAlpha() : LegacyViewProperties.getAlpha(view);
    }

    public static void setAlpha(View view, float value) {
        if (AnimatorProxy.NEEDS_PROXY) {
            AnimatorProxy.wrap(view).setAlpha(value);
        } else {
            LegacyViewProperties.setAlpha(view, value);
        }
    }

    public static float getTranslationX(View view) {
        return AnimatorProxy.NEEDS_PROXY ? AnimatorProxy.wrap(view).getTranslationX() : LegacyViewProperties.getTranslationX(view);
    }


    /**
     * Scale is a multiplier on the laid-out size, so 1.0 leaves the view as measured and 0.5 draws
     * it at half width.
     */
    public static void setScaleX(View view, float scaleX) {
        if (AnimatorProxy.NEEDS_PROXY) {
            AnimatorProxy.wrap(view).setScaleX(scaleX);
        } else {
            LegacyViewProperties.setScaleX(view, scaleX);
        }
    }

    public static float getTranslationY(View view) {
        return AnimatorProxy.NEEDS_PROXY ? AnimatorProxy.wrap(view).getTranslationY() : LegacyViewProperties.getTranslationY(view);
    }

    public static void setScaleY(View view, float scaleY) {
        if (AnimatorProxy.NEEDS_PROXY) {
            AnimatorProxy.wrap(view).setScaleY(scaleY);
        } else {
            LegacyViewProperties.setScaleY(view, scaleY);
        }
    }

    public static void setTranslationY(View view, float value) {
        if (AnimatorProxy.NEEDS_PROXY) {
            AnimatorProxy.wrap(view).setTranslationY(value);
        } else {
            LegacyViewProperties.setTranslationY(view, value);
        }
    }

    /**
     * Holds the direct View calls and is reached only from the else side of each NEEDS_PROXY
     * check, so none of its methods run while the proxy is in use.
     */
    private static final class LegacyViewProperties {
        static float getAlpha(final View view) {
            return view.getAlpha();
        }

        static void setAlpha(final View view, final float value) {
            view.setAlpha(value);
        }

        static float getTranslationX(final View view) {
            return view.getTranslationX();
        }

        static void setScaleX(final View view, final float scaleX) {
            view.setScaleX(scaleX);
        }

        static float getTranslationY(final View view) {
            return view.getTranslationY();
        }

        static void setScaleY(final View view, final float scaleY) {
            view.setScaleY(scaleY);
        }

        static void setTranslationY(final View view, final float value) {
            view.setTranslationY(value);
        }
    }
}
