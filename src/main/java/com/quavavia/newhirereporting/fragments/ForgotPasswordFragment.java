/*
 * Collects a FEIN, an email address and a state, checks them on the device, and sends a password
 * reset request through ApiController. The state list comes in through setStates before the view
 * is built. setupStateSpinner, run from initViews, appends a placeholder entry with code "00" and
 * selects it, so validateInput can tell whether a real state was picked. The submit menu item runs
 * validateInput, then checks the network, then requestPasswordReset, which builds the request from
 * the current fields and spinner position. The callbacks show the server's message in a dialog and
 * log an analytics event named after the selected state.
 */
package com.quavavia.newhirereporting.fragments;

import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.app.analytics.events.AnalyticsTracker;
import com.quavavia.newhirereporting.R;
import com.quavavia.newhirereporting.adapters.StateSpinnerAdapter;
import com.quavavia.newhirereporting.base.BaseFragment;
import com.quavavia.newhirereporting.models.pojo.StateInfo;
import com.quavavia.newhirereporting.models.request.ForgotPasswordRequest;
import com.quavavia.newhirereporting.models.response.BaseResponse;
import com.quavavia.newhirereporting.models.response.FailureResponse;
import com.quavavia.newhirereporting.models.response.ForgotPasswordResponse;
import com.quavavia.newhirereporting.network.api.ApiController;
import com.quavavia.newhirereporting.network.api.BaseApiHandler;
import com.quavavia.newhirereporting.util.EmailValidator;
import fonts.util.helper.FontHelper;

import java.util.Iterator;
import java.util.List;

public class ForgotPasswordFragment extends BaseFragment {

    private EditText feinField;
    private EditText emailField;
    private Spinner stateSpinner;
    /**
     * Held by reference from setStates, and setupStateSpinner removes and appends entries on this
     * same list, so it must be modifiable and the caller's list changes with it.
     */
    private List<StateInfo> states;
    private TextView stateLabel;
    /**
     * Created in onCreate, which runs before onCreateView uses it.
     */
    private FontHelper fontApplier;

    /**
     * Shows a progress dialog, hides the keyboard and dispatches the request built from the
     * current inputs; both callbacks dismiss the dialog before anything else.
     */
    private void requestPasswordReset(){
        showProgressDialog("Loading...");
        hostActivity.hideKeyboard();
        ApiController.dispatch( buildRequest(), new BaseApiHandler.ResponseCallback() {
            @Override
            public void onSuccess(BaseResponse response) {
                hideProgressDialog();
                if (response != null) {
                    ForgotPasswordResponse forgotResponse = (ForgotPasswordResponse) response;
                    // The match is case-sensitive, so any status other than exactly "SUCCESS" is
                    // handled as an error, and the first transaction entry supplies the message.
                    if (forgotResponse.getStatus().equals("SUCCESS")) {
                        // Only the positive button gets a listener, and pressing it leaves this
                        // screen through goBack.
                        showAlertDialog(
                                "Alert",
                                forgotResponse.getDisplayMessage(),
                                null,
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        goBack();
                                    }
                                },
                                null, null);
                        // The event name and label are the same text: the selected state's name
                        // plus a fixed suffix, so a state named X gives
                        // "X_android_Forgot_Password_Request".
                        AnalyticsTracker.getInstance().logEvent(".ForgotPassword", states.get(stateSpinner.getSelectedItemPosition()).getStateName() + "_android_Forgot_Password_Request", states.get(stateSpinner.getSelectedItemPosition()).getStateName() + "_android_Forgot_Password_Request", null, null);
                    } else {
                        // The dialog title is the status string itself, and the message is the
                        // error description from the first transaction entry.
                        showAlertDialog(
                                forgotResponse.getStatus(),
                                forgotResponse.getTransactiondata().get(0).getErrorDescription(),
                                null, null, null, null);
                        // The name is the first entry's error code, an underscore, the state name
                        // and a suffix; for code 12 and state X this gives
                        // "12_X_android_Forgot_Password_Request_Error".
                        AnalyticsTracker.getInstance().logEvent(".ForgotPasswordError", forgotResponse.getTransactiondata().get(0).getErrorCode() + "_" + states.get(stateSpinner.getSelectedItemPosition()).getStateName() + "_android_Forgot_Password_Request_Error", forgotResponse.getTransactiondata().get(0).getErrorCode() + "_" + states.get(stateSpinner.getSelectedItemPosition()).getStateName() + "_android_Forgot_Password_Request_Error", null, null);
                    }
                }
            }

            @Override
            public void onFailure(FailureResponse error) {
                // A null error still dismisses the progress dialog, but then nothing is shown.
                hideProgressDialog();
                if (error != null) {
                    // Appending "" turns a null message into the text "null", so the dialog still
                    // opens.
                    showAlertDialog("Alert", error.getMessage() + "", null, null, null, null);
                }
            }
        });
    }

    /**
     * Reads both fields exactly as typed, untrimmed, plus the state code at the spinner's current
     * position, so call it only after validateInput has passed and a real state is selected.
     */
    private ForgotPasswordRequest buildRequest(){
        ForgotPasswordRequest request = new ForgotPasswordRequest();
        request.setFein(feinField.getText().toString());
        request.setEmail(emailField.getText().toString());
        request.setStateCode(states.get(stateSpinner.getSelectedItemPosition()).getStateCode());
        return request;
    }

    /**
     * Checks the FEIN, then the email, then the state, and stops at the first problem. It focuses
     * the failing field where there is one, shows a single message and returns false. Only the
     * FEIN's length is checked here.
     */
    private boolean validateInput(){
        boolean validation = true;
        if(feinField.getText().toString().isEmpty()){
            validation = false;
            feinField.requestFocus();
            showMessage("Please check your FEIN and re-enter.");
        } else {
            // Empty and short FEINs get the same message; "12345678" (8 characters) fails and
            // "123456789" passes.
            if(feinField.getText().toString().length() <9){
                validation = false;
                feinField.requestFocus();
                showMessage("Please check your FEIN and re-enter.");
            } else if(emailField.getText().toString().isEmpty()){
                validation = false;
                emailField.requestFocus();
                showMessage("Please enter a valid email address.");
            } else if(! EmailValidator.isValidEmail(emailField.getText().toString())) {
                validation = false;
                emailField.requestFocus();
                showMessage("Please enter a valid email address.");
            }else {
                // "00" is the placeholder added in setupStateSpinner, so leaving it selected means
                // no state was chosen.
                // With no states loaded the spinner has no selection at all.
                if(stateSpinner.getSelectedItemPosition() < 0
                        || states.get(stateSpinner.getSelectedItemPosition()).getStateCode().equals("00")){
                    validation = false;
                    showMessage("Please select a State.");
                }
            }
        }
        return validation;
    }

    /**
     * Leaves exactly one "00" placeholder at the end of a non-empty list, binds the list to the
     * spinner with black text, and selects the placeholder.
     */
    private void setupStateSpinner() {
        try {
            // "00" marks the "Select State*" placeholder entry kept at the end of the list
            if (states != null && states.size() > 0) {
                // Old "00" entries are removed first, so a list that already got a placeholder
                // from LoginFragment, or a repeated call, never holds two.
                Iterator<StateInfo> iterator = states.iterator();
                while (iterator.hasNext()) {
                    if (iterator.next().getStateCode().equals("00")) {
                        iterator.remove();
                    }
                }
            }
            if (states != null) {
                // This runs after the removal. A list that held only placeholders is now empty,
                // gets no new placeholder, and no adapter is set by this call.
                if (states.size() > 0) {
                    StateInfo info = new StateInfo();
                    info.setStateCode("00");
                    info.setStateName("Select State*");
                    info.setZipCode("");
                    states.add(info);
                }
                if (states.size() > 0) {
                    final StateSpinnerAdapter adapter = new StateSpinnerAdapter(getActivity(),
                            0, states, "#000000");
                    stateSpinner.setAdapter(adapter);
                    // The placeholder is the last list entry, and the listener below also treats
                    // position adapter.getCount() as the placeholder. Both expect the count to
                    // equal the placeholder's index, e.g. 50 for 51 entries.
                    stateSpinner.setSelection(adapter.getCount());
                    stateSpinner.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                            // The floating label shows for a real state. INVISIBLE keeps its
                            // layout space while the placeholder is selected.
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
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        // Inflated with no parent; initViews must run before the fonts are applied so the fields
        // and spinner are bound.
        View view = inflater.inflate(R.layout.fragment_forgot_password, null);
        initViews(view);
        fontApplier.applyFont(view, "avenir/avenir-light.ttf");
        fontApplier.applyFont(getActivity(), "avenir/avenir-light.ttf", true);
        return view;
    }


    /**
     * Runs before onCreateView, so hostActivity must already be set here. The toolbar takes the
     * primary colour, and so does the status bar from Lollipop, where setStatusBarColor first
     * exists.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        hostActivity.getSupportActionBar().setTitle(null);
        hostActivity.getToolbar().setBackgroundColor(getResources().getColor(R.color.colorPrimary));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            hostActivity.getWindow().setStatusBarColor(getResources().getColor(R.color.colorPrimary));
        }
        // Without this, onCreateOptionsMenu is not called and the submit item never appears.
        setHasOptionsMenu(true);
        fontApplier = new FontHelper(getActivity());
    }


    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_forgot_password, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void initViews(View view) {
        super.initViews(view);
        feinField = (EditText)view.findViewById(R.id.forgot_password_fein);
        emailField = (EditText)view.findViewById(R.id.forgot_password_email);
        stateSpinner = (Spinner)view.findViewById(R.id.forgot_password_state_spinner);
        stateLabel = (TextView)view.findViewById(R.id.forgot_password_state_spinner_label);

        // The keyboard's Next action in the email field closes the keyboard, moves focus to the
        // spinner and opens its dropdown. Returning true consumes every editor action, not only
        // Next.
        emailField.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_NEXT){
                    hideKeyboard();
                    textView.clearFocus();
                    stateSpinner.requestFocus();
                    stateSpinner.performClick();
                }
                return true;
            }
        });
        // Runs last so stateSpinner and stateLabel are bound. setStates must already have been
        // called, or no adapter is set.
        setupStateSpinner();
    }

    @Override
    public void onClick(View view) {

    }

    @Override
    public void onResume() {
        super.onResume();
        // Applied again on each resume, with the title from forgot_password_title.
        setupToolbar(false, true, R.string.forgot_password_title);
    }

    /**
     * Must be called before the view is created, since initViews binds this list to the spinner.
     */
    public void setStates(List<StateInfo> states) {
        this.states = states;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = false;
        switch (item.getItemId()) {
            // The network is checked only after the inputs pass, so a bad form gets its field
            // message even offline. The item counts as handled whether or not a request is sent.
            case R.id.submit_forgot_password: {
                if(validateInput()) {
                    if (isNetworkAvailable()) {
                        requestPasswordReset();
                    } else {
                        showMessage("You're not connected to the Internet. Please check your connection");
                    }
                }
                handled = true;
                break;
            }
            default:
                handled = super.onOptionsItemSelected(item);
                break;
        }
        return handled;
    }
}
