/*
 * Subclass of RealisedCallFragment that binds the RecyclerView and progress bar through
 * AndroidAnnotations. onCreate registers it with its own notifier, and onCreateView inflates
 * fragment_realised_call and keeps the root. onViewCreated fires the notifier, and onViewChanged
 * looks up both views and then runs afterView, which starts the network load. onDestroyView drops
 * the root and both view references. Instances carrying arguments come from the static builder.
 */
package com.norlatra.callmanager.menu.realisedCall;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.RecyclerView;

import com.norlatra.callmanager.R;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class RealisedCallFragment_
    extends RealisedCallFragment
    implements BeanHolder, HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;
    private final Map<Class<?>, Object> beans_ = new HashMap<Class<?>, Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The notifier is swapped in only while init_ registers this fragment, and the previous
        // one is then restored unchanged.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Gives null while no root view is held, before onCreateView or after onDestroyView.
        return ((contentView_ == null)?null:contentView_.<T> findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Not attached to the container here; the fragment manager does that with the returned
        // root.
        contentView_ = inflater.inflate(R.layout.fragment_realised_call, container, false);
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        contentView_ = null;
        // Cleared with the root so the destroyed views are not held; onViewChanged binds them
        // again for a new view.
        recyclerView = null;
        progressBar = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Triggers binding and afterView for each created view, so a recreated view starts a fresh
        // load.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static RealisedCallFragment_.FragmentBuilder_ builder() {
        return new RealisedCallFragment_.FragmentBuilder_();
    }

    @Override
    public <T> T getBean(Class<T> beanClass) {
        // Unchecked cast; null for a class that was never put.
        return (T) beans_.get(beanClass);
    }

    @Override
    public <T> void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        recyclerView = hasViews.internalFindViewById(R.id.recycler_view_realised_call);
        // progressBar must be bound before afterView, whose first step shows it.
        progressBar = hasViews.internalFindViewById(R.id.progress_bar);
        afterView();
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<RealisedCallFragment_.FragmentBuilder_, RealisedCallFragment>
    {


        @Override
        public RealisedCallFragment build() {
            // Returns this subclass carrying the builder's args, so view binding and the load both
            // happen.
            RealisedCallFragment_ fragment_ = new RealisedCallFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
