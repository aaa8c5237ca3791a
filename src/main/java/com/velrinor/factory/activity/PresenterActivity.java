/*
 * Makes subclasses supply presenters as the lifecycle helpers that BaseActivity drives.
 */
package com.velrinor.factory.activity;

import com.velrinor.factory.presenter.Presenter;

/**
 * Activity whose helpers are its presenters.
 */
public abstract class PresenterActivity extends BaseActivity {

    @Override
    public abstract Presenter[] createHelpers();
}
