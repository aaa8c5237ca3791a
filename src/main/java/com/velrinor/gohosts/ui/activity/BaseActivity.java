/*
 * Shared parent of FAQActivity and ThanksActivity; adds nothing beyond ToolbarActivity.
 */
package com.velrinor.gohosts.ui.activity;

import com.velrinor.factory.activity.ToolbarActivity;

public class BaseActivity extends ToolbarActivity {
}
