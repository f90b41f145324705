/*
 * Drives the employer sign-up form. onCreate starts a server request for the new-hire state list,
 * takes the address states from AppConfig and asks for a registration key; onCreateView then binds
 * the fields and fills the address spinner. Each spinner list ends with a placeholder entry, "00"
 * for the address and "000" for new hire, which the spinner starts on and validation rejects.
 * Tapping the save menu item runs validateInput, then checks the network, then submitRegistration.
 * That method builds the request from the fields and, on a SUCCESS status, stores the employer,
 * address, auth id, chosen state and session cookie before offering the dashboard.
 */
package com.quavavia.newhirereporting.fragments;

import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AlertDialog.Builder;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.app.analytics.events.AnalyticsTracker;
import com.quavavia.newhirereporting.R;
import com.quavavia.newhirereporting.adapters.StateSpinnerAdapter;
import com.quavavia.newhirereporting.base.BaseFragment;
import com.quavavia.newhirereporting.models.pojo.Address;
import com.quavavia.newhirereporting.models.pojo.Employer;
import com.quavavia.newhirereporting.models.pojo.StateInfo;
import com.quavavia.newhirereporting.models.pojo.ZipCode;
import com.quavavia.newhirereporting.models.request.EmployersRegistrationRequest;
import com.quavavia.newhirereporting.models.request.GetKeyRequest;
import com.quavavia.newhirereporting.models.request.GetStatesRequest;
import com.quavavia.newhirereporting.models.response.BaseResponse;
import com.quavavia.newhirereporting.models.response.EmployerRegistrationResponse;
import com.quavavia.newhirereporting.models.response.FailureResponse;
import com.quavavia.newhirereporting.models.response.GetKeyResponse;
import com.quavavia.newhirereporting.models.response.GetStatesResponse;
import com.quavavia.newhirereporting.network.api.ApiController;
import com.quavavia.newhirereporting.network.api.BaseApiHandler;
import com.quavavia.newhirereporting.util.AppConfig;
import com.quavavia.newhirereporting.util.EmailValidator;
import com.quavavia.newhirereporting.util.prefs.SessionPrefs;
import com.quavavia.newhirereporting.view.CustomSpinner;
import fonts.util.helper.FontHelper;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class RegisterFragment extends BaseFragment {

    private static final String NO_INTERNET = "You're not connected to the Internet. Please check your connection";
    private static final String REGISTERING = "Registering";
    private static final String LOADING = "Loading...";
    /**
     * Shown for every failed password or confirm-password check, whether the field is empty or
     * fails isValidPassword.
     */
    private static final String PASSWORD_HINT = "Please ensure your password meets the requirements shown below. Passwords should be at least 8 characters long. Password must contain 3 of the following 4 character types: Uppercase letters, Lowercase letters, Numbers, Special characters(~!@#$%^&*()_-+=).";

    EditText companyNameField;
    EditText feinField;
    EditText street1Field;
    EditText street2Field;
    EditText street3Field;
    EditText cityField;
    EditText zipField;
    EditText contactNameField;
    EditText phoneField;
    EditText faxField;
    EditText emailField;
    EditText passwordField;
    EditText confirmPasswordField;
    EditText zip4Field;
    private CustomSpinner stateSpinner;
    private CustomSpinner newHireStateSpinner;
    private TextView stateLabel;
    private TextView newHireStateLabel;

    /**
     * Set only from a SUCCESS key response in fetchRegistrationKey.
     */
    private String registrationKey;
    /**
     * After setupStateSpinner this list ends with the "00" placeholder; validateInput,
     * isZipMatchingState and buildRegistrationRequest index it by the address spinner's selected
     * position.
     */
    private List<StateInfo> addressStates;

    /**
     * Replaced by the server's list in loadStates; once setupNewHireStateSpinner has run it ends
     * with the "000" placeholder and is indexed by the new-hire spinner's position.
     */
    private List<StateInfo> newHireStates;
    /**
     * Created at the end of onCreate; onCreateView relies on it, which works because a fragment's
     * onCreate always runs before its onCreateView.
     */
    FontHelper fontHelper;

    public RegisterFragment(){
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, so the layout root has no container to resolve its layout
        // attributes against. initViews must run before setupStateSpinner, because the spinner and
        // label fields are assigned there.
        View rootView = inflater.inflate(R.layout.fragment_register, null);
        initViews(rootView);
        setupStateSpinner();
        fontHelper.applyFont(getActivity(),"avenir/avenir-light.ttf",true);
        fontHelper.applyFont(rootView, "avenir/avenir-light.ttf");
        return rootView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        addressStates = new ArrayList<>();
        newHireStates=new ArrayList<>();
        // Without a connection loadStates never runs, so the new-hire spinner gets no adapter and
        // validation stops at the new-hire state check.
        if(isNetworkAvailable()) {
            loadStates();
        }else{
            showMessage(NO_INTERNET);
        }
        // Replaces the empty list created above with AppConfig's states; setupStateSpinner later
        // removes from and adds to the list this call returns.
        addressStates = AppConfig.getStates();
        hostActivity.getSupportActionBar().setTitle(null);
        hostActivity.getToolbar().setBackgroundColor(getResources().getColor(R.color.colorPrimary));
        // Window.setStatusBarColor exists only from API 21, so older devices keep their default
        // status bar.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = hostActivity.getWindow();
            window.setStatusBarColor(getResources().getColor(R.color.colorPrimary));
        }
        // Needs hostActivity for the request; the method's own guard makes it a no-op without one.
        fetchRegistrationKey();
        fontHelper=new FontHelper(getActivity());
    }

    @Override
    public void onClick(View view) {

    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.menu_edit_profile, menu);
    }

    @Override
    public void initViews(View rootView) {
        super.initViews(rootView);


        companyNameField =(EditText) rootView.findViewById(R.id.reg_company_name);
        feinField =(EditText) rootView.findViewById(R.id.reg_fein_register);
        street1Field =(EditText) rootView.findViewById(R.id.reg_company_address_street1);
        street2Field =(EditText) rootView.findViewById(R.id.reg_company_address_street2);
        street3Field =(EditText) rootView.findViewById(R.id.reg_company_address_street3);
        cityField =(EditText) rootView.findViewById(R.id.reg_city);
        zipField =(EditText) rootView.findViewById(R.id.reg_zip_code);
        zip4Field=(EditText) rootView.findViewById(R.id.reg_zip_code4);
        contactNameField =(EditText) rootView.findViewById(R.id.reg_contact_name);
        phoneField =(EditText) rootView.findViewById(R.id.reg_contact_phone_number);
        faxField =(EditText) rootView.findViewById(R.id.reg_contact_fax_number);
        emailField =(EditText) rootView.findViewById(R.id.reg_contact_email);
        passwordField =(EditText) rootView.findViewById(R.id.register_password);
        confirmPasswordField =(EditText) rootView.findViewById(R.id.register_confirm_password);
        stateSpinner=(CustomSpinner)rootView.findViewById(R.id.register_state_spinner);
        newHireStateSpinner =(CustomSpinner) rootView.findViewById(R.id.reporting_state_spinner);
        stateLabel=(TextView) rootView.findViewById(R.id.reg_state_spinner_label);
        newHireStateLabel=(TextView) rootView.findViewById(R.id.register_new_hire_state_spinner_label);
        // A spinner takes no typed input, so Next on the city field hides the keyboard and opens
        // the address state picker directly. Returning true for every action id means all editor
        // actions on this field are consumed, not only Next.
        cityField.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_NEXT) {
                    hideKeyboard();
                    v.clearFocus();
                    stateSpinner.requestFocus();
                    stateSpinner.performClick();
                }
                return true;
            }
        });

        // Same hand-off as the city field, from email to the new-hire state picker, again
        // consuming every editor action.
        emailField.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_NEXT) {
                    hideKeyboard();
                    v.clearFocus();
                    newHireStateSpinner.requestFocus();
                    newHireStateSpinner.performClick();
                }
                return true;
            }
        });

        // Next on the ZIP field moves focus to the ZIP+4 field and keeps the keyboard open.
        zipField.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_NEXT) {
                    v.clearFocus();
                    zip4Field.requestFocus();
                }
                return true;
            }
        });
    }


    /**
     * Checks the fields in on-screen order and stops at the first failure, showing its message
     * and, for most checks, focusing that field; it returns true only when every check passes.
     * Lengths are minimums only: FEIN "12345678" (8 characters) fails the 9 check, and ZIP "9021"
     * fails the 5 check. Street 2, ZIP+4 and fax are optional, so they are checked only when
     * non-empty.
     */
    private boolean validateInput() {
        boolean success=false;
        if(companyNameField.getText().toString().trim().isEmpty()){
            companyNameField.requestFocus();
            showMessage("Please enter your company name.");
            success=false;
        } else if(companyNameField.getText().toString().trim().length()<2) {
            companyNameField.requestFocus();
            showMessage("Check your company name and re-enter.");
            success=false;
        } else if (feinField.getText().toString().isEmpty()) {
            feinField.requestFocus();
            showMessage("Please enter FEIN*");
            success=false;
        }else if (feinField.getText().toString().length()<9) {
            feinField.requestFocus();
            showMessage("Please enter a valid FEIN.");
            success=false;
        }else if (street1Field.getText().toString().trim().isEmpty()) {
            street1Field.requestFocus();
            showMessage("Please enter Street.");
            success=false;
        }else if (street1Field.getText().toString().trim().length()<2) {
            street1Field.requestFocus();
            showMessage("Check your street address and re-enter.");
            success=false;
        }
        else if (!street2Field.getText().toString().trim().isEmpty() && street2Field.getText().toString().trim().length()<2) {
            street2Field.requestFocus();
            showMessage("Check your street address and re-enter.");
            success=false;
        }
        else if (cityField.getText().toString().trim().isEmpty()) {
            cityField.requestFocus();
            showMessage("Please enter City.");
            success=false;
        }
        else if (addressStates.get(stateSpinner.getSelectedItemPosition()).getStateCode().equals("00")) {
            showMessage("Please select your state.");
            success=false;
        }
        else if (zipField.getText().toString().trim().isEmpty()) {
            zipField.requestFocus();
            showMessage("Please enter a valid ZIP Code.");
            success=false;
        }else if (!zipField.getText().toString().trim().isEmpty() && zipField.getText().toString().trim().length()<5) {
            zipField.requestFocus();
            showMessage("Zip Code should have at least 5 characters.");
            success=false;
        }else if (!zip4Field.getText().toString().trim().isEmpty() && zip4Field.getText().toString().trim().length()<4) {
            zip4Field.requestFocus();
            showMessage("Zip4 should have at least 4 characters.");
            success=false;
        }
        else if (!isZipMatchingState()) {
            showMessage("Please enter a valid ZIP Code.");
            success=false;
        }
        else if (contactNameField.getText().toString().trim().isEmpty()) {
            contactNameField.requestFocus();
            showMessage("Please enter your name.");
            success=false;
        }
        else if (phoneField.getText().toString().isEmpty()) {
            phoneField.requestFocus();
            showMessage("Please enter a valid phone number.");
            success=false;
        }
        else if (phoneField.getText().toString().trim().length()<10) {
            showMessage("Please enter a valid phone number.");
            success=false;
        }
        else if (!faxField.getText().toString().isEmpty() && faxField.getText().toString().length()<10) {
            showMessage("Please enter a valid fax number.");
            success=false;
        }
        else if (emailField.getText().toString().trim().isEmpty()) {
            emailField.requestFocus();
            showMessage("Please enter a valid email address.");
            success=false;
        } else if (!EmailValidator.isValidEmail(emailField.getText().toString())) {
            emailField.requestFocus();
            showMessage("Please enter a valid email address.");
            success=false;
        }
        // With no new-hire states loaded the spinner has no selection at all.
        else if (newHireStateSpinner.getSelectedItemPosition() < 0
                || newHireStates.get(newHireStateSpinner.getSelectedItemPosition()).getStateCode().equals("000")) {
            showMessage("Please select your New Hire Reporting state.");
            success=false;
        }
        else if (passwordField.getText().toString().isEmpty()) {
            passwordField.requestFocus();
            showMessage(PASSWORD_HINT);
            success=false;
        }else if (!EmailValidator.isValidPassword(passwordField.getText().toString())) {
            passwordField.requestFocus();
            showMessage(PASSWORD_HINT);
            success=false;
        }
        else if (confirmPasswordField.getText().toString().isEmpty()) {
            confirmPasswordField.requestFocus();
            showMessage(PASSWORD_HINT);
            success=false;
        }else if (!EmailValidator.isValidPassword(confirmPasswordField.getText().toString())) {
            confirmPasswordField.requestFocus();
            showMessage(PASSWORD_HINT);
            success=false;
        }
        else if (!passwordField.getText().toString().equals(confirmPasswordField.getText().toString())) {
            confirmPasswordField.requestFocus();
            showMessage("Please ensure your password matches");
            success=false;
        }else
            success=true;

        return success;
    }

    /**
     * Removes every "00" entry, then appends one placeholder named "State*", so a repeated call
     * still leaves exactly one placeholder, at the end. The spinner starts on position
     * adapter.getCount(), and the listener treats that same position as the hint: choosing it
     * hides stateLabel, and any other position shows it. An empty or null list gets no adapter at
     * all.
     */
    private void setupStateSpinner(){

        if(addressStates != null && addressStates.size()>0){
            Iterator<StateInfo> iterator = addressStates.iterator();
            while(iterator.hasNext()){
                if(iterator.next().getStateCode().equals("00")){
                    iterator.remove();
                }
            }
        }

        if(addressStates != null) {
            // placeholder entry shown as the hint, placed after the real states
            if(addressStates!=null && addressStates.size()>0){
                StateInfo state=new StateInfo();
                state.setStateCode("00");
                state.setStateName("State*");
                state.setZipCode("");
                addressStates.add(state);
            }

            if(addressStates!=null && addressStates.size()>0) {
                final StateSpinnerAdapter adapter = new StateSpinnerAdapter(getActivity(), 0, addressStates, "#000000");
                stateSpinner.setAdapter(adapter);
                stateSpinner.setSelection(adapter.getCount());

                stateSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                        if (position != adapter.getCount()) {
                            stateLabel.setVisibility(View.VISIBLE);
                        } else {
                            stateLabel.setVisibility(View.INVISIBLE);
                        }
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {

                    }

                });
            }
        }
    }

    /**
     * Mirrors setupStateSpinner for the new-hire list with code "000" and the name "New Hire
     * State*". loadStates calls it only after a non-empty list arrives, so the placeholder is
     * always added.
     */
    private void setupNewHireStateSpinner(){

        if(newHireStates != null && newHireStates.size()>0){
            Iterator<StateInfo> iterator = newHireStates.iterator();
            while(iterator.hasNext()){
                if(iterator.next().getStateCode().equals("000")){
                    iterator.remove();
                }
            }
        }

        if(newHireStates != null){

            if(newHireStates!=null && newHireStates.size()>0){
                StateInfo state=new StateInfo();
                state.setStateCode("000");
                state.setStateName("New Hire State*");
                state.setZipCode("");
                newHireStates.add(state);
            }

            final StateSpinnerAdapter adapter=new StateSpinnerAdapter(getActivity(),0,newHireStates,"#000000");
            newHireStateSpinner.setAdapter(adapter);
            newHireStateSpinner.setSelection(adapter.getCount());

            newHireStateSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    if(position!=adapter.getCount()){
                        newHireStateLabel.setVisibility(View.VISIBLE);
                    }
                    else
                        newHireStateLabel.setVisibility(View.INVISIBLE);

                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });

        }

    }

    /**
     * Save validates first and checks the connection only after the input passes; the menu event
     * is consumed in every outcome. Other item ids go to the base class.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch(id){
            case R.id.save_edit:
                if(validateInput()) {
                   if(isNetworkAvailable()) {
                       submitRegistration();
                   }else{
                        showMessage(NO_INTERNET);
                   }
                }

                break;
            default:
                return super.onOptionsItemSelected(item);
        }
        return true;
    }

    /**
     * Shows the progress dialog and dispatches the built request. On success the response is cast
     * to EmployerRegistrationResponse. SUCCESS saves the session data and opens a dialog; any
     * other status shows the server's error. Both paths log an analytics event named after the
     * chosen new-hire state.
     */
    private void submitRegistration(){
        showProgressDialog(REGISTERING);
        hostActivity.prepareRequest();

        ApiController.dispatch(buildRegistrationRequest(), new BaseApiHandler.ResponseCallback() {
            @Override
            public void onSuccess(BaseResponse response) {
                hideProgressDialog();
                if(response != null){

                    final EmployerRegistrationResponse registrationResponse = (EmployerRegistrationResponse) response;
                    // Status is compared ignoring case, so "success" and "SUCCESS" both count.
                    if(registrationResponse.getStatus().equalsIgnoreCase("SUCCESS")){

                        SessionPrefs.saveEmployer(getActivity(), registrationResponse.getEmployer());
                        SessionPrefs.saveAddress(getActivity(), registrationResponse.getAddress());
                        SessionPrefs.saveAuthId(getActivity(), registrationResponse.getAuthenticationId());
                        // These reads use the new-hire spinner's position when the response
                        // arrives, which validateInput has already checked points at a real state
                        // rather than the placeholder.
                        SessionPrefs.saveStateCode(getActivity(), newHireStates.get(newHireStateSpinner.getSelectedItemPosition()).getStateCode());
                        SessionPrefs.saveState(getActivity(), newHireStates.get(newHireStateSpinner.getSelectedItemPosition()).getStateName());
                        SessionPrefs.saveStateInfo(getActivity(), newHireStates.get(newHireStateSpinner.getSelectedItemPosition()));
                        if(response != null){
                            // The Set-Cookie response header is kept as the session cookie when
                            // present.
                            String cookie = response.getHeader().get("Set-Cookie");
                            if(null != cookie){
                                SessionPrefs.saveJSession(getActivity(), cookie);
                            }
                        }
                        AnalyticsTracker.getInstance().logEvent(".Registration",newHireStates.get(newHireStateSpinner.getSelectedItemPosition()).getStateName()+"_android_Registration", newHireStates.get(newHireStateSpinner.getSelectedItemPosition()).getStateName()+"_android_Registration",null,null);


                        // The dialog cannot be cancelled, so its only button is the way forward.
                        // That button stamps the current time, which SplashFragment later compares
                        // against five minutes. It then opens the dashboard with the employer's
                        // state code from the response and the welcome flag set.
                        Builder builder=new Builder(getActivity());
                        builder.setTitle("Alert");
                        builder.setMessage(registrationResponse.getDisplayMessage());
                        builder.setPositiveButton("Go to Dashboard", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                SessionPrefs.saveUserTime(getActivity(),System.currentTimeMillis());
                                DashboardFragment dashboardFragment = new DashboardFragment();
                                dashboardFragment.setStateCode(registrationResponse.getEmployer().getStateCode());
                                dashboardFragment.setShowWelcome(true);
                                replaceFragment(dashboardFragment);
                            }
                        });
                        builder.setCancelable(false);
                        AlertDialog dialog=builder.create();
                        dialog.show();

                    } else {
                        // Takes the error description, and in the analytics label the error code,
                        // from the first transactiondata entry.
                        showAlertDialog(registrationResponse.getDisplayMessage(), registrationResponse.getTransactiondata().get(0).getErrorDescription(), null, null, null, null);
                        AnalyticsTracker.getInstance().logEvent(".Registration_Error",newHireStates.get(newHireStateSpinner.getSelectedItemPosition()).getStateName()+"_android_Registration_Error", registrationResponse.getTransactiondata().get(0).getErrorCode()+"_"+newHireStates.get(newHireStateSpinner.getSelectedItemPosition()).getStateName()+"_android_Registration_Error",null,null);
                    }
                }
            }

            @Override
            public void onFailure(FailureResponse response) {
                // Hides the progress dialog before reporting, and shows a message only when a
                // failure response exists.
                hideProgressDialog();
                if(response != null) {
                    showMessage(response.getMessage());
                }
            }
        });
    }


    /**
     * Copies the form into an Employer and an Address inside one request. The password comes from
     * the confirm field, which validateInput has already required to equal the password field.
     * FEIN, ZIP, phone and fax are sent as typed, and the other text is trimmed. Any exception
     * makes the method return null.
     */
    private EmployersRegistrationRequest buildRegistrationRequest(){

        EmployersRegistrationRequest request =null;
        try {
            request = new EmployersRegistrationRequest();
            Employer employer = new Employer();
            employer.setName(companyNameField.getText().toString().trim());
            employer.setFedId(feinField.getText().toString());
            employer.setEmail(emailField.getText().toString().trim());
            employer.setLoginPwd(confirmPasswordField.getText().toString());
            // Both spinner positions index their lists directly; the placeholders were ruled out
            // by validateInput.
            employer.setStateCode(newHireStates.get(newHireStateSpinner.getSelectedItemPosition()).getStateCode());
            employer.setLogonName(contactNameField.getText().toString().trim());

            Address address = new Address();
            address.setAddrType("P");
            address.setStreet1(street1Field.getText().toString().trim());
            address.setStreet2(street2Field.getText().toString().trim());
            address.setStreet3(street3Field.getText().toString().trim());
            address.setState(addressStates.get(stateSpinner.getSelectedItemPosition()).getStateCode());
            address.setCity(cityField.getText().toString().trim());
            address.setZip4(zip4Field.getText().toString().trim());
            address.setPostalCode(zipField.getText().toString());
            address.setPhoneNumber(phoneField.getText().toString());
            address.setFax(faxField.getText().toString());
            address.setContact(contactNameField.getText().toString().trim());

            request.setAddress(address);
            request.setEmployer(employer);
        } catch (Exception e) {
            e.printStackTrace();
            request = null;
        }
        return request;
    }

    /**
     * On success, replaces newHireStates with the server's list and builds the new-hire spinner
     * only when that list has entries; an empty or missing list shows the no_states message. In
     * onSuccess the progress dialog is hidden only when the cast response is non-null.
     */
    private void loadStates(){
        showProgressDialog(LOADING);
        hostActivity.prepareRequest();
        ApiController.dispatch(new GetStatesRequest(), new BaseApiHandler.ResponseCallback() {
            @Override
            public void onSuccess(BaseResponse response) {
                GetStatesResponse statesResponse = (GetStatesResponse) response;
                if(statesResponse != null){
                    hideProgressDialog();
                    newHireStates = statesResponse.getStateInfos();
                    if(newHireStates != null && newHireStates.size() > 0){
                        setupNewHireStateSpinner();
                    }else{
                        showMessage(getString(R.string.no_states));
                    }
                }
            }

            @Override
            public void onFailure(FailureResponse response) {
                hideProgressDialog();
                if(response != null) {
                    showMessage(response.getMessage());
                }
            }
        });
    }


    @Override
    public void onResume() {
        super.onResume();
        // Re-applies the toolbar with the register title each time the fragment resumes.
        setupToolbar(false, true, R.string.register);
    }



    /**
     * Looks through the AppConfig zip entries for the selected address state. It returns true when
     * the typed ZIP starts with any of that state's zip values: an entry "90" matches "90210" but
     * not "12903". It returns false if that state has no entries or the list is empty.
     */
    private boolean isZipMatchingState(){
        String zip=zipField.getText().toString();
        List<ZipCode> zipCodeList=  AppConfig.getZipCodes();
        boolean isMatching=false;
        // For example, if the selected state has entries "90" and "91", ZIP "91301" misses "90",
        // matches "91" and ends the loop with true.
        for(ZipCode zipCode:zipCodeList){
            if(zipCode.getStateCode().equals(addressStates.get(stateSpinner.getSelectedItemPosition()).getStateCode())){
                if(zip.startsWith(zipCode.getZipCode())) {
                    isMatching = true;
                    break;
                } else{
                    isMatching =false;
                }
            }
        }
        return isMatching;
    }


    /**
     * Does nothing without hostActivity. Any exception while building or dispatching, including
     * from reading saved session data, is printed, and the form works on without a key. Failure
     * responses are ignored.
     */
    private void fetchRegistrationKey(){
        if(hostActivity != null){
            try{
                hostActivity.prepareRequest();
                ApiController.dispatch(buildKeyRequest(), new BaseApiHandler.ResponseCallback() {
                    @Override
                    public void onSuccess(BaseResponse response) {
                        if(response != null){
                            GetKeyResponse getKeyResponse = (GetKeyResponse) response;
                            if(getKeyResponse != null){
                                // Here the status is compared case-sensitively, unlike the
                                // registration response. A non-SUCCESS status shows the first
                                // transactiondata entry's description.
                                if(getKeyResponse.getStatus().equals("SUCCESS")) {
                                    registrationKey = getKeyResponse.getKey();
                                }else{
                                    showAlertDialog("Alert", getKeyResponse.getTransactiondata().get(0).getErrorDescription(), null, null, null, null);
                                }
                            }
                        }
                    }

                    @Override
                    public void onFailure(FailureResponse response) {

                    }
                });
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    /**
     * Reads the auth id and employer id from SessionPrefs. Exceptions raised here surface inside
     * fetchRegistrationKey's try block.
     */
    private GetKeyRequest buildKeyRequest(){
        GetKeyRequest request = new GetKeyRequest();
        request.setAuthenticationId(SessionPrefs.getAuthId(getActivity()));
        request.setEmployerId(SessionPrefs.getEmployer(getActivity()).getEmployerId());
        return request;
    }




}
