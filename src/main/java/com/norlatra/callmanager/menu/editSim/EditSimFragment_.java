/*
 * Subclass of EditSimFragment that binds its six widgets and two click handlers through
 * AndroidAnnotations. onCreate registers it with its own notifier, and onCreateView inflates
 * fragment_edit_sim and keeps the root. onViewCreated then fires the notifier, and onViewChanged
 * looks up the views, attaches the button listeners and runs afterView. onDestroyView drops the
 * root and every widget reference. Instances carrying arguments come from the static builder.
 */
package com.norlatra.callmanager.menu.editSim;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.norlatra.callmanager.R;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class EditSimFragment_
    extends EditSimFragment
    implements BeanHolder, HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;
    private final Map<Class<?>, Object> beans_ = new HashMap<Class<?>, Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // registerOnViewChangedListener adds to the current notifier, so this fragment's notifier
        // is made current only while init_ runs, and the previous one is restored afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null when no root view is held, that is, before onCreateView or after
        // onDestroyView.
        return ((contentView_ == null)?null:contentView_.<T> findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is not attached here; the fragment manager adds the returned root to the
        // container.
        contentView_ = inflater.inflate(R.layout.fragment_edit_sim, container, false);
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // All six widget fields are cleared, so no reference outlives the view; onViewChanged
        // binds them again for the next view.
        contentView_ = null;
        tvSim1 = null;
        btnSim1 = null;
        checkBoxSim1 = null;
        tvSim2 = null;
        btnSim2 = null;
        checkBoxSim2 = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs onViewChanged on this fragment each time a view is created, so afterView and the
        // listener setup repeat for every new view.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static EditSimFragment_.FragmentBuilder_ builder() {
        return new EditSimFragment_.FragmentBuilder_();
    }

    @Override
    public <T> T getBean(Class<T> beanClass) {
        // Unchecked cast; a class that was never put gives null.
        return (T) beans_.get(beanClass);
    }

    @Override
    public <T> void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Lookups search under contentView_, which onCreateView sets before onViewCreated fires.
        tvSim1 = hasViews.internalFindViewById(R.id.tv_sim1);
        btnSim1 = hasViews.internalFindViewById(R.id.btn_sim1);
        checkBoxSim1 = hasViews.internalFindViewById(R.id.checkBox_sim1);
        tvSim2 = hasViews.internalFindViewById(R.id.tv_sim2);
        btnSim2 = hasViews.internalFindViewById(R.id.btn_sim2);
        checkBoxSim2 = hasViews.internalFindViewById(R.id.checkBox_sim2);
        View view_;
        // A button missing from the inflated layout gets no listener rather than throwing; btnSim2
        // below is handled the same way.
        if (btnSim1!= null) {
            view_ = btnSim1;
            view_.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Forwards the tap to the annotated handler in EditSimFragment.
                    onClickBtnSim1();
                }
            });
        }
        if (btnSim2!= null) {
            view_ = btnSim2;
            view_.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onClickBtnSim2();
                }
            });
        }
        // afterView runs last, because setDataOfSimFields reads all six widgets.
        afterView();
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<EditSimFragment_.FragmentBuilder_, EditSimFragment>
    {


        @Override
        public EditSimFragment build() {
            // Always returns this subclass with the builder's argument Bundle, so view binding
            // takes place.
            EditSimFragment_ fragment_ = new EditSimFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
