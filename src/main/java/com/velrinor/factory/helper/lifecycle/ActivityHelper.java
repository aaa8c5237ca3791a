/*
 * Lifecycle hooks with empty default bodies, so an implementing helper overrides only the
 * callbacks it needs and ignores the rest.
 */
package com.velrinor.factory.helper.lifecycle;

import android.content.Intent;

/**
 * A part of an activity that follows its lifecycle. BaseActivity calls each method from the
 * callback of the same name; onFirstStart comes once, before the first onStart.
 */
public interface ActivityHelper {

    default void onCreate() {
    }

    /**
     * Runs once per activity, so one-time setup that needs the started activity belongs here
     * rather than in onStart.
     */
    default void onFirstStart() {
    }

    default void onStart() {
    }

    default void onResume() {
    }

    default void onPause() {
    }

    default void onStop() {
    }

    default void onDestroy() {
    }

    default void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
