/*
 * Base screen with no lifecycle helpers, plus a typed view lookup and activity launching by class.
 */
package com.velrinor.factory.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.velrinor.factory.helper.lifecycle.ActivityHelper;

/**
 * Screen with the action bar and view helpers. It has no helpers unless a subclass creates them.
 */
public class ToolbarActivity extends BaseActivity {

    @Override
    public ActivityHelper[] createHelpers() {
        return null;
    }

    public <T extends View> T findView(int id, Class<T> type) {
        // type.cast throws ClassCastException when the view has another type, and returns null
        // when no view has the id.
        return type.cast(findViewById(id));
    }

    public void openActivity(Class<? extends Activity> type) {
        startActivity(new Intent(this, type));
    }
}
