/*
 * Fans an Activity's lifecycle callbacks out to a list of ActivityHelper objects. Subclasses
 * supply helpers through createHelpers, which onCreate calls once before sending onCreate to each
 * helper, and every later callback walks the same list in insertion order. onFirstStart fires only
 * at the first onStart after creation, guarded by the started flag, and onDestroy forwards to the
 * helpers and then empties the list.
 */
package com.velrinor.factory.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.velrinor.factory.helper.lifecycle.ActivityHelper;
import com.velrinor.factory.util.CollectionUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public abstract class BaseActivity extends StackAwareActivity {

    /**
     * Created lazily by addHelpers, so it stays null for an activity that never adds a helper;
     * each loop checks CollectionUtil.isNotEmpty before iterating.
     */
    private List<ActivityHelper> helpers;

    /**
     * Set at the first onStart and cleared in onDestroy, so onFirstStart runs once per instance
     * even though onStart repeats after every onStop.
     */
    boolean started = false;

    /**
     * Appends without checking for duplicates, so a helper passed twice gets every callback twice;
     * helpers added after onCreate never receive onCreate.
     */
    public void addHelpers(ActivityHelper... helpers) {
        if (this.helpers == null) {
            this.helpers = new ArrayList<>();
        }
        Collections.addAll(this.helpers, helpers);
    }

    public Activity getActivity() {
        return this;
    }

    public abstract ActivityHelper[] createHelpers();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityHelper[] helpers = createHelpers();
        // The guard keeps a null array away from Collections.addAll, which would throw on it.
        if (helpers != null && helpers.length > 0) {
            this.addHelpers(helpers);
        }
        if (CollectionUtil.isNotEmpty(this.helpers)) {
            for (ActivityHelper helper : this.helpers) {
                helper.onCreate();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (CollectionUtil.isNotEmpty(this.helpers)) {
            for (ActivityHelper helper : this.helpers) {
                helper.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    @Override
    protected void onDestroy() {
        started = false;
        if (CollectionUtil.isNotEmpty(this.helpers)) {
            for (ActivityHelper helper : this.helpers) {
                helper.onDestroy();
            }
        }
        // Clearing after the forwarding loop means any callback arriving after this onDestroy
        // reaches no helper.
        this.clearHelpers();
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (CollectionUtil.isNotEmpty(this.helpers)) {
            for (ActivityHelper helper : this.helpers) {
                helper.onPause();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (CollectionUtil.isNotEmpty(this.helpers)) {
            for (ActivityHelper helper : this.helpers) {
                helper.onResume();
            }
        }
    }

    @Override
    protected void onStart() {
        // Helpers get a one-time first-start call before the regular onStart
        if (!started){
            if (CollectionUtil.isNotEmpty(this.helpers)) {
                for (ActivityHelper helper : this.helpers) {
                    helper.onFirstStart();
                }
            }
            started = true;
        }
        // super.onStart runs after onFirstStart but before the helpers' onStart, so helpers see
        // the first-start call while the activity is not yet started.
        super.onStart();
        if (CollectionUtil.isNotEmpty(this.helpers)) {
            for (ActivityHelper helper : this.helpers) {
                helper.onStart();
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (CollectionUtil.isNotEmpty(this.helpers)) {
            for (ActivityHelper helper : this.helpers) {
                helper.onStop();
            }
        }
    }

    public void clearHelpers() {
        if (CollectionUtil.isEmpty(this.helpers)) {
            return;
        }
        this.helpers.clear();
    }

}
