/*
 * Registers each activity on ActivityStack once it is created and drops it before destruction, so
 * the stack holds only activities between those two callbacks.
 */
package com.velrinor.factory.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

/**
 * Keeps itself on ActivityStack from creation to destruction, and hears its distance from the top.
 */
public abstract class StackAwareActivity extends AppCompatActivity {

    protected AppCompatActivity activity = this;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityStack.push(this);
    }

    @Override
    protected void onDestroy() {
        // Removal comes before super.onDestroy, mirroring the push after super.onCreate.
        ActivityStack.remove(this);
        super.onDestroy();
    }

    /**
     * Called from a background thread each time the stack changes; 0 is the top.
     */
    public void onStackPositionChanged(int position) {
    }
}
