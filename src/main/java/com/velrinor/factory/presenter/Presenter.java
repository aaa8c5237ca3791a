package com.velrinor.factory.presenter;

import com.velrinor.factory.helper.lifecycle.ActivityHelper;

/**
 * A presenter runs as one of its activity's helpers.
 */
public interface Presenter extends ActivityHelper {
}
