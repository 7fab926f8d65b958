/*
 * Subclass of CallLogFragment that binds its views through AndroidAnnotations. onCreate registers
 * it with its own notifier, and onCreateView inflates fragment_call_log and keeps the root view.
 * onViewCreated then fires the notifier, which calls onViewChanged to look up the RecyclerView and
 * run afterView. onDestroyView drops the root and the bound view. Instances carrying arguments
 * come from the static builder.
 */
package com.norlatra.callmanager.menu.callLog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.norlatra.callmanager.R;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class CallLogFragment_
    extends CallLogFragment
    implements BeanHolder, HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;
    private final Map<Class<?>, Object> beans_ = new HashMap<Class<?>, Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // registerOnViewChangedListener adds to whichever notifier is current, so this fragment's
        // notifier is swapped in around init_ and the previous one is put back afterwards,
        // unchanged.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null before onCreateView and after onDestroyView, when no root view is held.
        return ((contentView_ == null)?null:contentView_.<T> findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view to the
        // container itself.
        contentView_ = inflater.inflate(R.layout.fragment_call_log, container, false);
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        contentView_ = null;
        // Cleared so the fragment does not hold the destroyed hierarchy; the next view creation
        // binds it again in onViewChanged.
        recyclerView = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Calls onViewChanged on this fragment, so view lookup and afterView run once for each
        // view creation, not once per fragment instance.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static CallLogFragment_.FragmentBuilder_ builder() {
        return new CallLogFragment_.FragmentBuilder_();
    }

    @Override
    public <T> T getBean(Class<T> beanClass) {
        // Unchecked cast of the stored bean; returns null for a class that was never put.
        return (T) beans_.get(beanClass);
    }

    @Override
    public <T> void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // The lookup searches under contentView_, which onCreateView has set by the time
        // onViewCreated runs.
        recyclerView = hasViews.internalFindViewById(R.id.recycler_view_call_log);
        afterView();
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<CallLogFragment_.FragmentBuilder_, CallLogFragment>
    {


        @Override
        public CallLogFragment build() {
            // build creates this subclass, so the binding steps above apply; args is the Bundle
            // the builder collected.
            CallLogFragment_ fragment_ = new CallLogFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
