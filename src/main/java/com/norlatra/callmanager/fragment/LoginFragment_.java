/*
 * Concrete LoginFragment that binds its annotated views and click handler. onCreate briefly
 * installs this instance's notifier while init_ registers the fragment as a listener. onCreateView
 * inflates the layout and keeps its root. onViewCreated fires the notifier, and onViewChanged
 * looks up each view, hooks up the login button and then runs afterViews. onDestroyView drops the
 * root and every view field, so later lookups return null.
 */
package com.norlatra.callmanager.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.norlatra.callmanager.R;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class LoginFragment_
    extends LoginFragment
    implements BeanHolder, HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Holds at most one bean per class; putBean replaces any earlier bean of the same class.
     */
    private final Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object>();
    private View contentView_;

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public <T>
    T getBean(Class<T> beanClass) {
        // Unchecked cast; returns null when no bean of that class has been put.
        return ((T) beans_.get(beanClass));
    }

    @Override
    public <T>
    void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The listener registered in init_ goes to the notifier installed here; restoring the
        // previous notifier afterwards keeps other instances' registrations separate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @SuppressLint("ResourceType")
    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Before onCreateView or after onDestroyView there is no root, so every lookup yields
        // null.
        if (contentView_ == null) {
            return null;
        }
        return ((T) contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container.
        contentView_ = inflater.inflate(R.layout.fragment_login, container, false);
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        contentView_ = null;
        // These view fields are nulled here, which is why showProgressBar and closeProgressBar
        // check progressBar for null.
        checkBoxRememberData = null;
        etLogin = null;
        etPassword = null;
        progressBar = null;
        appVersionNumber = null;
        ivLogo = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // All view fields are assigned before afterViews runs at the end, so afterViews can use
        // them.
        checkBoxRememberData = ((CheckBox) hasViews.internalFindViewById(R.id.check_box_remember_data));
        etLogin = ((EditText) hasViews.internalFindViewById(R.id.et_login));
        etPassword = ((EditText) hasViews.internalFindViewById(R.id.et_password));
        progressBar = ((ProgressBar) hasViews.internalFindViewById(R.id.progress_bar));
        appVersionNumber = ((TextView) hasViews.internalFindViewById(R.id.tv_app_version_number));
        ivLogo = ((ImageView) hasViews.internalFindViewById(R.id.iv_logo));
        {
            View view = hasViews.internalFindViewById(R.id.btn_login);
            // When the layout has no btn_login, no click listener is attached and onLoginClick is
            // never reached.
            if (view != null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        LoginFragment_.this.onLoginClick();
                    }

                }
                );
            }
        }
        // Runs last, after every view and the click listener are bound; it can start an auto-login
        // straight away.
        afterViews();
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<FragmentBuilder_, LoginFragment>
    {


        @Override
        public LoginFragment build() {
            LoginFragment_ fragment_ = new LoginFragment_();
            // Passes on the arguments gathered by the builder, so they are on the fragment before
            // it is attached.
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
