/*
 * Makes afterViews run once the updater layout is set. onCreate swaps in this instance's notifier,
 * registers the activity as its listener, runs the parent onCreate, then restores the previous
 * notifier. The setContentView override then notifies this instance's notifier, which calls
 * onViewChanged and so afterViews.
 */
package com.norlatra.callmanager.activity;

import android.os.Bundle;
import android.view.View;

import com.norlatra.callmanager.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Sets the updater layout, then runs afterViews. Start this class, not AppUpdater.
 */
public final class AppUpdater_
    extends AppUpdater
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // setContentView notifies onViewChanged, which runs afterViews.
        setContentView(R.layout.activity_app_updater);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Lets view lookups through HasViews use the activity's own findViewById.
        return findViewById(id);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Notifies only after the layout is set, so afterViews can find views. Any later
        // setContentView call would run afterViews again.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        afterViews();
    }
}
