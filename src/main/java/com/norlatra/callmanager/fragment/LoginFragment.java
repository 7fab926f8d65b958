/*
 * Login screen. afterViews restores the remember-data flag and the saved credentials, and logs in
 * at once when autoLogin allows it; the button instead builds credentials from the text fields.
 * loginExecute sends a LoginCall keyed from those credentials. On success it decodes the token
 * into token, user id and department, saves the credentials, starts call monitoring and opens the
 * updater activity. A progress bar that also blocks touches covers the whole request.
 */
package com.norlatra.callmanager.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.norlatra.callmanager.R;
import com.norlatra.callmanager.activity.AppUpdater;
import com.norlatra.callmanager.activity.AppUpdater_;
import com.norlatra.callmanager.api.ApiServiceUtils;
import com.norlatra.callmanager.api.LoginCall;
import com.norlatra.callmanager.api.OnBp2ResponseListener;
import com.norlatra.callmanager.data.AppPrefs;
import com.norlatra.callmanager.functions.CallMonitoring;
import com.norlatra.callmanager.functions.TokenDecoder;
import com.norlatra.callmanager.model.UserCredentials;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@SuppressLint("NonConstantResourceId")
@EFragment(R.layout.fragment_login)
public class LoginFragment extends Fragment {

    @ViewById(R.id.check_box_remember_data)
    CheckBox checkBoxRememberData;

    @ViewById(R.id.et_login)
    EditText etLogin;

    @ViewById(R.id.et_password)
    EditText etPassword;

    @ViewById(R.id.progress_bar)
    ProgressBar progressBar;

    @ViewById(R.id.tv_app_version_number)
    TextView appVersionNumber;

    @ViewById(R.id.iv_logo)
    ImageView ivLogo;

    private AppPrefs appPrefs;
    private UserCredentials userCredentials;

    /**
     * Matched as a substring: any response containing it counts as a failed login, and every other
     * response is decoded as a token.
     */
    private static final String BAD_CREDENTIALS_RESPONSE_TEXT = "Bad credentials";

    @AfterViews
    void afterViews() {
        appPrefs = new AppPrefs();
        checkBoxRememberData.setChecked(appPrefs.loadStateCheckBoxRememberData(getContext()));
        appVersionNumber.setText(getActivity().getString(R.string.app_name)
                + " " + AppUpdater.APP_VERSION);

        userCredentials = appPrefs.loadUserCredentials(getContext());
        etLogin.setText(userCredentials.getLogin());
        etPassword.setText(userCredentials.getPassword());

        ivLogo.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.logo_blue_green));

        // Auto-login reuses the credentials just loaded from preferences, without any button
        // press.
        if(autoLogin()){
            loginExecute(userCredentials);
        }
    }

    @Click(R.id.btn_login)
    void onLoginClick() {
        // A fresh object replaces the loaded one, so any token, user id or department from before
        // is dropped until the response sets them again.
        userCredentials = new UserCredentials();
        userCredentials.setLogin(etLogin.getText().toString());
        userCredentials.setPassword(etPassword.getText().toString());
        // The stored flag is the negation of the box: a checked box saves false, and the next
        // afterViews then shows the box unchecked and skips autoLogin.
        appPrefs.saveStateCheckBoxRememberData(getContext(), !checkBoxRememberData.isChecked());
        loginExecute(userCredentials);
    }

    private void loginExecute(UserCredentials userCredentials){
        showProgressBar();
        // The parameter shadows the field; both call sites pass the field itself, so the callbacks
        // update the same object that loginDataSave stores.
        final LoginCall loginCall = new LoginCall(getContext(), new OnBp2ResponseListener<String>() {
            @Override
            public void handleResponse(String response) {
                if (!response.contains(BAD_CREDENTIALS_RESPONSE_TEXT)) {
                    // The raw response text is handed to TokenDecoder, and the user id and
                    // department are read out of it.
                    final TokenDecoder tokenDecoder = new TokenDecoder(response);
                    userCredentials.setToken(tokenDecoder.getToken());
                    final String userId = tokenDecoder.getDataFromToken(TokenDecoder.TokenDataType.USER_ID);
                    userCredentials.setUserId(userId);
                    // Tags later Crashlytics reports with the decoded user id.
                    FirebaseCrashlytics.getInstance().setUserId(userId);
                    userCredentials.setDepartment(tokenDecoder.getDataFromToken(TokenDecoder.TokenDataType.DEPARTMENT));
                    // Runs only after the token, user id and department are set, so the saved
                    // credentials include them.
                    loginDataSave();
                    CallMonitoring.startCallMonitoringIfRequired(getContext());
                    openApkInstaller();
                } else {
                    // The response can arrive after the fragment has been detached, so the toast
                    // is shown only while an activity is attached.
                    if (LoginFragment.this.getActivity() != null) {
                        Toast.makeText(LoginFragment.this.getActivity(),
                                LoginFragment.this.getActivity().getString(R.string.invalid_login_data),
                                Toast.LENGTH_SHORT)
                                .show();
                    }
                }
                // Runs in both branches; on success openApkInstaller has already closed the bar,
                // so this second call repeats the same hide and flag clear.
                closeProgressBar();
            }

            @Override
            public void handleError(Throwable throwable) {
                if (getActivity() != null) {
                    Toast.makeText(getActivity(),
                            getActivity().getString(R.string.internet_connection_error),
                            Toast.LENGTH_SHORT)
                            .show();
                }
                closeProgressBar();
            }
        });
        // The user key must be set before call(), because it is built from the login and password
        // of this attempt.
        loginCall.setUserKey(ApiServiceUtils.userKeyGenerator(getContext(), userCredentials));
        loginCall.call();
    }

    private void openApkInstaller(){
        startActivity(new Intent(getContext(), AppUpdater_.class));
        closeProgressBar();
    }

    private void loginDataSave() {
        appPrefs.saveUserCredentials(getContext(), userCredentials);
    }

    /**
     * True only when the stored flag is set and both the saved login and the saved password are
     * non-empty.
     */
    private Boolean autoLogin() {
        return appPrefs.loadStateCheckBoxRememberData(getContext())
                && !userCredentials.getLogin().isEmpty()
                && !userCredentials.getPassword().isEmpty();
    }

    /**
     * FLAG_NOT_TOUCHABLE makes the whole window ignore touches while the request runs;
     * closeProgressBar must clear it, or the screen stays unresponsive.
     */
    private void showProgressBar() {
        // The view fields are nulled when the view is destroyed, so this check skips the call once
        // the view is gone.
        if (progressBar != null) {
            progressBar.setVisibility(View.VISIBLE);
            getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                    WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        }
    }

    private void closeProgressBar() {
        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
            getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        }
    }
}
