/*
 * Signs an employer in with a FEIN, a password and a state, and leads on to registration or
 * password recovery. onCreate starts with an empty state list and, when online, fetches the
 * states. populateStates then appends a "00" placeholder, binds the spinner and restores the state
 * saved at the last sign-in. On sign-in, validateLogin checks the form and login sends the
 * credentials. A successful reply stores the session details and cookie in SessionPrefs, then
 * opens either the password change screen or the dashboard. The states list is handed by reference
 * to ForgotPasswordFragment.
 */
package com.quavavia.newhirereporting.fragments;

import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.app.analytics.events.AnalyticsTracker;
import com.quavavia.newhirereporting.R;
import com.quavavia.newhirereporting.adapters.StateSpinnerAdapter;
import com.quavavia.newhirereporting.base.BaseFragment;
import com.quavavia.newhirereporting.models.pojo.StateInfo;
import com.quavavia.newhirereporting.models.request.AuthenticationRequest;
import com.quavavia.newhirereporting.models.request.GetStatesRequest;
import com.quavavia.newhirereporting.models.response.AuthenticationResponse;
import com.quavavia.newhirereporting.models.response.BaseResponse;
import com.quavavia.newhirereporting.models.response.FailureResponse;
import com.quavavia.newhirereporting.models.response.GetStatesResponse;
import com.quavavia.newhirereporting.network.api.ApiController;
import com.quavavia.newhirereporting.network.api.BaseApiHandler;
import com.quavavia.newhirereporting.util.AppConfig;
import com.quavavia.newhirereporting.util.prefs.SessionPrefs;
import com.quavavia.newhirereporting.view.IntroDialog;
import fonts.util.helper.FontHelper;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class LoginFragment extends BaseFragment {
    private EditText feinField;
    private EditText passwordField;
    private Button signInButton;
    private Button registerButton;
    private TextView forgotPasswordLink;
    private Spinner stateSpinner;
    /**
     * Empty from onCreate until loadStates replaces it with the server's list. After
     * populateStates its last entry is the "00" placeholder.
     */
    private List<StateInfo> states;
    private TextView stateLabel;
    private FontHelper fontApplier;
    private TextView urlLabel;
    /**
     * Checks the FEIN, then the password, then the state, and stops at the first failure with a
     * single message. Only the FEIN's length is checked: "12345678" (8 characters) is rejected and
     * "123456789" passes.
     */
    private boolean validateLogin(){
        boolean validation = true;
        if(feinField.getText().toString().isEmpty()){
            validation = false;
            feinField.requestFocus();
            showMessage("Please enter your FEIN number");
        } else {
            if(feinField.getText().toString().length() <9 ){
                validation = false;
                feinField.requestFocus();
                showMessage("Please enter a valid FEIN.");
            } else if(passwordField.getText().toString().isEmpty()){
                validation = false;
                passwordField.requestFocus();
                showMessage("Please check your password and re-enter");
            } else {
                // "00" is the placeholder added in populateStates, so leaving it selected means no
                // state was chosen.
                // With no states loaded the spinner has no selection at all.
                if(stateSpinner.getSelectedItemPosition() < 0
                        || states.get(stateSpinner.getSelectedItemPosition()).getStateCode().equals("00")){
                    validation = false;
                    showMessage(getString(R.string.login_select_state));
                }
            }
        }
        return validation;
    }

    /**
     * Started from onCreate, so the reply can arrive before or after onCreateView has bound the
     * spinner; populateStates is also called from onCreateView and onResume.
     */
    private void loadStates(){
        showProgressDialog("Loading...");
        hostActivity.hideKeyboard();
        ApiController.dispatch( new GetStatesRequest(), new BaseApiHandler.ResponseCallback() {
            @Override
            public void onSuccess(BaseResponse response) {
                GetStatesResponse statesResponse = (GetStatesResponse) response;
                if (response != null) {
                    hideProgressDialog();
                    // Replaces the empty list from onCreate, unless the server sent none.
                    // populateStates then removes and adds entries on this list, so it must be
                    // modifiable.
                    states = statesResponse.getStateInfos() != null ? statesResponse.getStateInfos() : new ArrayList<StateInfo>();
                    // An empty list leaves the spinner as it was and only shows the no_states
                    // message.
                    if (states.size() > 0) {
                        populateStates();
                    } else {
                        showMessage(getString(R.string.no_states));
                    }
                }
            }

            @Override
            public void onFailure(FailureResponse error) {
                hideProgressDialog();
                if (error != null) {
                    showAlertDialog("Alert", error.getMessage() + "", null, null, null, null);
                }
            }
        });
    }

    /**
     * Leaves exactly one "00" placeholder at the end of a non-empty states list, binds the list
     * with white text and chooses the first selection. It is called after loading, from
     * onCreateView and from onResume, so old placeholders are removed first to keep repeat calls
     * from stacking them.
     */
    private void populateStates() {
        // "00" marks the "Select State" placeholder entry kept at the end of the list
        if (states != null && states.size() > 0) {
            Iterator<StateInfo> iterator = states.iterator();
            while (iterator.hasNext()) {
                if (iterator.next().getStateCode().equals("00")) {
                    iterator.remove();
                }
            }
        }
        if (states != null) {
            if (states.size() > 0) {
                StateInfo info = new StateInfo();
                info.setStateCode("00");
                info.setStateName("Select State");
                info.setZipCode("");
                states.add(info);
            }
            if (states.size() > 0) {
                try {
                    final StateSpinnerAdapter adapter = new StateSpinnerAdapter(getActivity(), 0, states, "#ffffff");
                    stateSpinner.setAdapter(adapter);
                    // A saved last position of -1 selects the placeholder; any other value leads
                    // to a lookup by the saved state code.
                    if (SessionPrefs.getLastState(getActivity()) == -1) {
                        stateSpinner.setSelection(adapter.getCount());
                    } else {
                        // The remembered state is found again by its code, since the server may
                        // send fewer states or another order; the placeholder stays when it is gone.
                        int last = adapter.getCount();
                        String lastCode = SessionPrefs.getStateCode(getActivity());
                        // The loop keeps the last match; if the saved code is at index 4, last
                        // becomes 4. With no match it stays at adapter.getCount(), the
                        // placeholder.
                        for (int i = 0; i < adapter.getCount(); i++) {
                            if (states.get(i).getStateCode().equals(lastCode)) {
                                last = i;
                            }
                        }
                        stateSpinner.setSelection(last);
                    }
                    stateSpinner.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                            // The floating label shows for a real state and is hidden, keeping its
                            // space, while the placeholder is selected.
                            if (position != adapter.getCount()) {
                                stateLabel.setVisibility(View.VISIBLE);
                            } else {
                                stateLabel.setVisibility(View.INVISIBLE);
                            }
                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> adapterView) {

                        }
                    });
                }catch (NullPointerException e){
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Every state detail saved on success comes from the spinner position at the time of the
     * reply, so that position must still point at a real state.
     */
    private void login(){
        showProgressDialog("Logging in...");
        hostActivity.hideKeyboard();
        ApiController.dispatch( buildAuthRequest(), new BaseApiHandler.ResponseCallback() {
            @Override
            public void onSuccess(BaseResponse response) {
                hideProgressDialog();
                if (response != null) {
                    AuthenticationResponse authResponse = (AuthenticationResponse) response;
                    // The status is matched without regard to case, so "Success" also counts.
                    if (authResponse.getStatus().equalsIgnoreCase("SUCCESS")) {
                        // All of this is saved before moving on. The saved state code and position
                        // are what populateStates uses to preselect the state next time.
                        SessionPrefs.saveEmployer(getActivity(), authResponse.getEmployer());
                        SessionPrefs.saveAddress(getActivity(), authResponse.getAddress());
                        SessionPrefs.saveAuthId(getActivity(), authResponse.getAuthenticationId());
                        SessionPrefs.saveState(getActivity(), states.get(stateSpinner.getSelectedItemPosition()).getStateName());
                        SessionPrefs.saveStateCode(getActivity(), states.get(stateSpinner.getSelectedItemPosition()).getStateCode());
                        SessionPrefs.savePasswordChanged(getActivity(), authResponse.isChangePassword());
                        SessionPrefs.saveStateInfo(getActivity(), states.get(stateSpinner.getSelectedItemPosition()));
                        SessionPrefs.saveLastState(getActivity(), stateSpinner.getSelectedItemPosition());
                        if(response != null){
                            // The Set-Cookie header, when present, is stored with saveJSession;
                            // without it nothing is saved here.
                            String cookie = response.getHeader().get("Set-Cookie");
                            if(cookie!=null) {
                                SessionPrefs.saveJSession(getActivity(), cookie);
                            }
                        }
                        // When the server asks for a new password, the user goes to
                        // ChangePasswordFragment with back enabled. On that path the user time and
                        // the login event are not recorded.
                        if(authResponse.isChangePassword()) {
                            ChangePasswordFragment fragment = new ChangePasswordFragment();
                            fragment.setBackEnabled(true);
                            replaceFragment(fragment);
                        }else {
                            SessionPrefs.saveUserTime(getActivity(), System.currentTimeMillis());
                            AnalyticsTracker.getInstance().logEvent(".Login", states.get(stateSpinner.getSelectedItemPosition()).getStateName() + "_android_Logged_In", states.get(stateSpinner.getSelectedItemPosition()).getStateName() + "_android_Logged_In", null, null);
                            DashboardFragment dashboardFrag = new DashboardFragment();
                            // After a normal sign-in the dashboard is told to show its intro.
                            dashboardFrag.setShowIntro(true);
                            replaceFragment(dashboardFrag);
                        }
                    } else {
                        showAlertDialog(
                                authResponse.getStatus(),
                                authResponse.getDisplayMessage(),
                                null, null, null, null);
                        // The error event is logged only when transaction data is present, and it
                        // uses the first entry's error code.
                        if (authResponse.getTransactiondata() != null) {
                            AnalyticsTracker.getInstance().logEvent(".LoginError", authResponse.getTransactiondata().get(0).getErrorCode() + "_" + states.get(stateSpinner.getSelectedItemPosition()).getStateName() + "_android_Logged_In_Error", authResponse.getTransactiondata().get(0).getErrorCode() + "_" + states.get(stateSpinner.getSelectedItemPosition()).getStateName() + "_android_Logged_In_Error", null, null);
                        }
                    }

                }
            }

            @Override
            public void onFailure(FailureResponse error) {
                hideProgressDialog();
                if (error != null) {
                    showAlertDialog("Alert", error.getMessage() + "", null, null, null, null);
                }
            }
        });
    }

    /**
     * Any exception while reading the inputs, such as a spinner position outside the states list,
     * gives null instead of a request.
     */
    private AuthenticationRequest buildAuthRequest(){
        AuthenticationRequest request = null;
        try {
            request = new AuthenticationRequest();
            request.setFein(feinField.getText().toString());
            request.setStateCode(states.get(stateSpinner.getSelectedItemPosition()).getStateCode());
            request.setPassword(passwordField.getText().toString());
        } catch (Exception e) {
            e.printStackTrace();
            request = null;
        }
        return request;
    }

    /**
     * The fragment handles all three clicks in onClick, so initViews must have run first to bind
     * the buttons.
     */
    @Override
    public void initListeners() {
        super.initListeners();
        signInButton.setOnClickListener(this);
        registerButton.setOnClickListener(this);
        forgotPasswordLink.setOnClickListener(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        // The order matters. initViews binds the widgets that the font, the listeners and
        // populateStates use, and populateStates binds whatever list is held, which is still empty
        // if loadStates has not answered. The intro dialog is shown each time this view is
        // created.
        View view = inflater.inflate(R.layout.fragment_login, null);
        initViews(view);
        fontApplier.applyFont(view, "avenir/avenir-light.ttf");
        initListeners();

        populateStates();

        IntroDialog.show(getActivity());

        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before loadStates, so the size check in onResume and the hand-off to
        // ForgotPasswordFragment never see null, even offline.
        states = new ArrayList<>();
        fontApplier = new FontHelper(getActivity());
        if (isNetworkAvailable()) {
            loadStates();
        } else {
            showMessage("You're not connected to the Internet. Please check your connection");
        }
    }

    @Override
    public void initViews(View view) {
        super.initViews(view);
        feinField = (EditText)view.findViewById(R.id.fein);
        passwordField = (EditText)view.findViewById(R.id.password);
        signInButton = (Button)view.findViewById(R.id.sign_in_button);
        registerButton = (Button)view.findViewById(R.id.register_button);
        forgotPasswordLink = (TextView)view.findViewById(R.id.forgot_password_tv);
        stateSpinner = (Spinner)view.findViewById(R.id.state_spinner);
        stateLabel = (TextView)view.findViewById(R.id.login_state_spinner_label);
        urlLabel = (TextView)view.findViewById(R.id.url_identifier);
        urlLabel.setText(AppConfig.getUrlIdentifier());
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.sign_in_button:
                if(validateLogin()) {
                    if(isNetworkAvailable()) {
                        login();
                    }else{
                        showAlertDialog("Alert", "You're not connected to the Internet. Please check your connection", null, null, null, null);
                    }
                }
                break;
            case R.id.forgot_password_tv:
                // The same list is passed on, and ForgotPasswordFragment edits it.
                if(states != null) {
                    ForgotPasswordFragment forgotPasswordFragment = new ForgotPasswordFragment();
                    forgotPasswordFragment.setStates(states);
                    addFragment(forgotPasswordFragment);
                }
                break;
            case R.id.register_button:
                addFragment(new RegisterFragment());
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        setupToolbar(true, false, "HIREDESK");
        // Binds the spinner again on each return to this screen, reapplying the white-text adapter
        // and the saved selection after ForgotPasswordFragment has bound the same list with its
        // own adapter.
        if(states.size() > 0){
            populateStates();
        }
        // setStatusBarColor exists only from Lollipop onward.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getActivity().getWindow().setStatusBarColor(getResources().getColor(R.color.colorPrimaryDark));
        }
    }
}
