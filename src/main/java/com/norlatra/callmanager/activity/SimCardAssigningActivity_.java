/*
 * Concrete activity that inflates activity_sim_card_assigning, binds its views into the parent's
 * fields and starts the parent's setup. onCreate registers this instance with its own notifier,
 * then calls setContentView. The override of setContentView fires the notifier, which calls
 * onViewChanged. That method looks up each view, wires the save button to onClickSave and finally
 * calls afterViews. A class-keyed bean map and a nested IntentBuilder_ let callers start the
 * screen from a Context, a platform Fragment or an androidx Fragment.
 */
package com.norlatra.callmanager.activity;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.core.app.ActivityCompat;

import com.norlatra.callmanager.R;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class SimCardAssigningActivity_
    extends SimCardAssigningActivity
    implements HasViews, OnViewChangedListener, BeanHolder
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private final Map<Class<?>, Object> beans_ = new HashMap<Class<?>, Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This notifier is installed so that init_ registers this instance with
        // onViewChangedNotifier_. The previous notifier is restored afterwards so the swap does
        // not outlast super.onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Runs after the notifier is restored and goes through the override below, so view binding
        // and afterViews happen here, inside onCreate.
        setContentView(R.layout.activity_sim_card_assigning);
    }

    @Override
    public <T extends View > T internalFindViewById(int id) {
        // Lookup that onViewChanged uses through the HasViews interface.
        return findViewById(id);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Each setContentView overload notifies, so every call binds the fields again and runs
        // afterViews again.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    /**
     * Static entry points returning a builder; call start() or startForResult(code) on it to
     * launch the activity.
     */
    public static SimCardAssigningActivity_ .IntentBuilder_ intent(Context context) {
        return new SimCardAssigningActivity_ .IntentBuilder_(context);
    }

    public static SimCardAssigningActivity_ .IntentBuilder_ intent(Fragment fragment) {
        return new SimCardAssigningActivity_ .IntentBuilder_(fragment);
    }

    public static SimCardAssigningActivity_ .IntentBuilder_ intent(androidx.fragment.app.Fragment fragment) {
        return new SimCardAssigningActivity_ .IntentBuilder_(fragment);
    }

    @SuppressWarnings("unchecked")
    @Override
    public<T >T getBean(Class<T> beanClass) {
        // Unchecked cast of the stored value. A class that was never put returns null, as
        // HashMap.get does.
        return ((T)beans_.get(beanClass));
    }

    @Override
    public<T >void putBean(Class<T> beanClass, T bean) {
        // A second put for the same class replaces the earlier bean.
        beans_.put(beanClass, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each cast assumes the layout id belongs to that view type; a different type throws
        // ClassCastException. Only the save button is null-checked.
        rgFirst = ((RadioGroup)hasViews.internalFindViewById(R.id.rg_first));
        rgSecond = ((RadioGroup)hasViews.internalFindViewById(R.id.rg_second));
        rbFirstSim1 = ((RadioButton)hasViews.internalFindViewById(R.id.rb_first_sim1));
        rbFirstSim2 = ((RadioButton)hasViews.internalFindViewById(R.id.rb_first_sim2));
        rbSecondSim1 = ((RadioButton)hasViews.internalFindViewById(R.id.rb_second_sim1));
        rbSecondSim2 = ((RadioButton)hasViews.internalFindViewById(R.id.rb_second_sim2));
        linearLayoutTxtSim1 = ((LinearLayout)hasViews.internalFindViewById(R.id.linearLayout_txt_sim1));
        linearLayoutTxtSim2 = ((LinearLayout)hasViews.internalFindViewById(R.id.linearLayout_txt_sim2));
        View view_btn_save = hasViews.internalFindViewById(R.id.btn_save);
        if (view_btn_save!= null) {
            view_btn_save.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    SimCardAssigningActivity_ .this.onClickSave();
                }

            }
            );
        }
        // Called last so that every field above is assigned before the parent's setup reads them.
        afterViews();
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<IntentBuilder_>
    {

        /**
         * At most one of these is set, depending on the constructor used; both stay null for the
         * Context constructor.
         */
        private Fragment fragment_;
        private androidx.fragment.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, SimCardAssigningActivity_ .class);
        }

        public IntentBuilder_(Fragment fragment) {
            // The fragment's host activity becomes the builder's context.
            super(fragment.getActivity(), SimCardAssigningActivity_ .class);
            fragment_ = fragment;
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), SimCardAssigningActivity_ .class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // The support fragment has priority, then the platform fragment, then an Activity
            // context. A plain Context can only use startActivity, which ignores requestCode.
            // lastOptions is passed on every path except the support fragment one.
            if (fragmentSupport_ != null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (fragment_!= null) {
                    fragment_.startActivityForResult(intent, requestCode, lastOptions);
                } else {
                    if (context instanceof Activity) {
                        ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                    } else {
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            return new PostActivityStarter(context);
        }

    }

}
