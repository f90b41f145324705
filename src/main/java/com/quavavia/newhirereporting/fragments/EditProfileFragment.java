/*
 * Lets a signed-in employer edit the company profile and address held in SessionPrefs and send
 * them to the server. onCreateView fills the fields from the stored Employer and Address, then
 * builds the state spinner with a placeholder entry placed last and selects the stored state. A
 * shared text watcher and the spinner listener set hasChanges and the static
 * NewHireActivity.hasUnsavedEdits flag, and handleBackPressed uses hasChanges to decide whether to
 * show a leave prompt. Saving, from the menu or from that prompt, runs validateForm, checks the
 * network, then dispatches buildUpdateRequest through ApiController and, on success, stores the
 * returned employer and address.
 */
package com.quavavia.newhirereporting.fragments;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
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
import com.quavavia.newhirereporting.activity.NewHireActivity;
import com.quavavia.newhirereporting.adapters.StateSpinnerFontAdapter;
import com.quavavia.newhirereporting.base.BaseFragment;
import com.quavavia.newhirereporting.callbacks.OnDismissListener;
import com.quavavia.newhirereporting.models.pojo.Address;
import com.quavavia.newhirereporting.models.pojo.Color;
import com.quavavia.newhirereporting.models.pojo.Employer;
import com.quavavia.newhirereporting.models.pojo.Font;
import com.quavavia.newhirereporting.models.pojo.StateInfo;
import com.quavavia.newhirereporting.models.pojo.ZipCode;
import com.quavavia.newhirereporting.models.request.UpdateEmployerRequest;
import com.quavavia.newhirereporting.models.response.BaseResponse;
import com.quavavia.newhirereporting.models.response.FailureResponse;
import com.quavavia.newhirereporting.models.response.GetEmployeeDetailsResponse;
import com.quavavia.newhirereporting.models.response.GetThemeResponse;
import com.quavavia.newhirereporting.models.response.UpdateEmployerResponse;
import com.quavavia.newhirereporting.network.api.ApiController;
import com.quavavia.newhirereporting.network.api.BaseApiHandler;
import com.quavavia.newhirereporting.util.AppConfig;
import com.quavavia.newhirereporting.util.EmailValidator;
import com.quavavia.newhirereporting.util.prefs.SessionPrefs;

import java.util.Iterator;
import java.util.List;

import fonts.util.helper.FontHelper;

public class EditProfileFragment extends BaseFragment implements OnDismissListener{

    /**
     * Bound in initViews; validateForm and buildUpdateRequest read these fields' text, so
     * initViews must run before either.
     */
    EditText companyName, fein, streetAddress, city, zipCode, contactName, contactPhone, contactFax, contactEmail, zip4, streetAddress2,streetAddress3;
    private Spinner stateSpinner;
    private TextView stateLabel;
    /**
     * Chooses where the fragment goes after leaving or a successful save: goBack when true, a new
     * DashboardFragment when false; it is also passed to setupToolbar.
     */
    private boolean fromHome;
    /**
     * Set to true only by the text watcher and the state spinner listener; once true, each back
     * press shows the leave prompt instead of leaving.
     */
    private boolean hasChanges = false;
    /**
     * Taken from AppConfig in onCreate; setupStateSpinner drops any "00" entries and appends one
     * "00" placeholder at the end, so a spinner position indexes straight into this list.
     */
    private List<StateInfo> states;
    GetEmployeeDetailsResponse employeeDetails;
    FontHelper fontHelper;

    @Override
    protected boolean handleBackPressed() {

        // With edits pending, the dialog offers Save or Leave and the back press is answered with
        // false; without edits it answers true.
        if(hasChanges){

            showAlertDialog("Alert", getActivity().getString(R.string.edit_profile_warning),
                    "Save", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            // Save from this dialog runs the same checks as the drawer's Save.
                            onDismiss();
                        }
                    }, "Leave", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            // Leave discards the edits: it navigates away as a successful save
                            // does and clears the shared unsaved-edits flag.
                            if(fromHome){

                                goBack();
                                NewHireActivity.hasUnsavedEdits = false;
                            }
                            else {
                                replaceFragment(new DashboardFragment());
                                NewHireActivity.hasUnsavedEdits = false;
                            }

                        }
                    });

            return false;
        }
        else {
            return true;
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_edit_profile, null);
        // Order matters: the views must exist before populateFields fills them, and populateFields
        // adds the text watchers only after setting the stored text, so loading the form does not
        // count as an edit.
        initViews(rootView);
        initListeners();
        populateFields();
        // Runs after populateFields; the spinner's own listener compares selections with the
        // stored address state to flag edits.
        setupStateSpinner();
        return rootView;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needed for onCreateOptionsMenu to be called, which supplies the save_edit item.
        setHasOptionsMenu(true);
        fontHelper = new FontHelper(getActivity());
        states = AppConfig.getStates();
        // Records the current time in SessionPrefs each time this fragment is created.
        SessionPrefs.saveUserTime(getActivity(), System.currentTimeMillis());
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.menu_edit_profile, menu);
    }

    @Override
    public void initViews(View view) {
        super.initViews(view);

        companyName = (EditText) view.findViewById(R.id.company_name);
        fein = (EditText) view.findViewById(R.id.fein_register);
        streetAddress = (EditText) view.findViewById(R.id.company_address);
        city = (EditText) view.findViewById(R.id.city);
        zipCode = (EditText) view.findViewById(R.id.zip_code);
        contactName = (EditText) view.findViewById(R.id.contact_name);
        contactPhone = (EditText) view.findViewById(R.id.contact_phone_number);
        contactFax = (EditText) view.findViewById(R.id.contact_fax_number);
        contactEmail = (EditText) view.findViewById(R.id.contact_email);
        zip4 = (EditText) view.findViewById(R.id.zip_code4);
        streetAddress2 = (EditText)view.findViewById(R.id.company_address2);
        streetAddress3 = (EditText) view.findViewById(R.id.company_address3);
        stateSpinner = (Spinner) view.findViewById(R.id.edit_state_spinner);
        stateLabel = (TextView) view.findViewById(R.id.edit_state_spinner_label);

        // Next from the city field hides the keyboard and opens the state spinner's dropdown,
        // since a spinner takes no typed input.
        city.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_NEXT) {
                    hideKeyboard();
                    v.clearFocus();
                    stateSpinner.requestFocus();
                    stateSpinner.performClick();
                }
                // Returns true for every action, so the field consumes the IME action even when it
                // is not Next.
                return true;
            }
        });

        zipCode.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Next from the ZIP field moves focus to the ZIP+4 field.
                if (actionId == EditorInfo.IME_ACTION_NEXT){
                    v.clearFocus();
                    zip4.requestFocus();
                }
                return true;
            }
        });

        // Fonts are applied after every view above is bound, so the applied font reaches these
        // views.
        applyTheme(view);
    }

    private void applyTheme(View view){

        // Any exception, for example from a missing stored theme, is printed and the views keep
        // their layout fonts.
        try{

            GetThemeResponse themeResponse = SessionPrefs.getTheme(getActivity());
            List<Color> colors = themeResponse.getColor();
            List<Font> fonts = themeResponse.getFont();

            for(Color color : colors) {
                switch (color.getColorType()) {

                    case "TITLE_TEXT_COLOR":

                        break;

                    case "SUB_TITLE_TEXT_COLOR":

                        break;

                    case "TEXT_COLOR":

                        break;

                    case "TEXT_HEADING_COLOR":

                        break;

                    case "MENU_TEXT_COLOR":

                        break;

                    case "NAV_BAR_COLOR":
                        break;

                    case "IMAGE_TINT_COLOR":

                        break;

                }
            }

            // Each font entry whose family contains Arial or Avenir applies that typeface to this
            // view tree and to the activity; with several matching entries, the last one is
            // applied last.
            for(Font font : fonts){

                if(font.getFontFamily().contains("Arial")){

                    fontHelper.applyFont(view, "arial/arial.ttf");
                    fontHelper.applyFont(getActivity(), "arial/arial.ttf", true);
                }
                else if(font.getFontFamily().contains("Avenir")){

                    fontHelper.applyFont(view, "avenir/avenir-light.ttf");
                    fontHelper.applyFont(getActivity(), "avenir/avenir-light.ttf", true);
                }

                switch (font.getFontStyle()){

                    case "TET_HEADING_FONT":
                        break;

                    case "TEXT_FONT":

                        break;

                    case "TITLE_TEXT_FONT":

                        break;

                    case "SUB_TITLE_TEXT_FONT":

                        break;
                }
            }
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void initListeners() {
        super.initListeners();
    }

    /**
     * Stores the details passed in by the caller.
     */
    public void setEmployeeDetails(GetEmployeeDetailsResponse employeeDetails) {
        this.employeeDetails = employeeDetails;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()){

            // Save from the toolbar follows the same path as onDismiss: validate, check the
            // network, then saveProfile.
            case R.id.save_edit:

                // The item is consumed even when validation fails or there is no network.
                // showMessage reports the reason.
                if(validateForm()){

                    if(isNetworkAvailable()) {

                        saveProfile();
                    }
                    else {
                        showMessage("You're not connected to the Internet. Please check your connection");
                    }
                }

                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Checks fields in a fixed order and stops at the first failure, showing one message and, for
     * most fields, moving focus there. For example, a company name of "A" passes the empty check
     * but fails the length check, so its message is shown and nothing after it is checked. Returns
     * true only when every check passes.
     */
    private boolean validateForm(){

        if (companyName.getText().toString().trim().isEmpty()) {
            companyName.requestFocus();
            showMessage("Please enter Company Name*");
            return false;
        }
        else if (companyName.getText().toString().trim().length() < 2) {
            companyName.requestFocus();
            showMessage("Check your company name and re-enter.");
            return false;
        }
        else  if (fein.getText().toString().isEmpty()) {
            fein.requestFocus();
            showMessage("Please enter FEIN*");
            return false;
        }
        else if (fein.getText().toString().length() < 9) {
            fein.requestFocus();
            showMessage("Please enter a valid FEIN.");
            return false;
        }
        else if (streetAddress.getText().toString().isEmpty()) {
            streetAddress.requestFocus();
            showMessage("Please enter Street*");
            return false;
        }
        else if (streetAddress.getText().toString().trim().length() < 2) {
            streetAddress.requestFocus();
            showMessage("Check your street address and re-enter.");
            return false;
        }
        else if (!streetAddress2.getText().toString().isEmpty() && streetAddress2.getText().toString().trim().length() < 2)  {
            streetAddress2.requestFocus();
            showMessage("Check your street address and re-enter.");
            return false;
        }
        else if (city.getText().toString().trim().isEmpty()) {
            city.requestFocus();
            showMessage("Please enter City*");
            return false;
        }
        else if (states.get(stateSpinner.getSelectedItemPosition()).getStateCode().equals("00")) {
            showMessage("Please select State*");
            return false;
        }
        else if(zipCode.getText().toString().isEmpty()){

            zipCode.requestFocus();
            showMessage("Please enter a valid ZIP Code");
            return false;
        }
        else if(!zipCode.getText().toString().trim().isEmpty() && zipCode.getText().toString().trim().length() < 5){

            zipCode.requestFocus();
            showMessage("Zip Code should have at least 5 characters.");
            return false;
        }
        else if(!isZipCodeValid()){

            showMessage("Please enter a valid ZIP code");
            return false;
        }
        else if (!zip4.getText().toString().isEmpty() && zip4.getText().toString().trim().length() < 4) {
            zip4.requestFocus();
            showMessage("Zip4 should have at least 4 characters.");
            return false;
        }
        else if (contactName.getText().toString().trim().isEmpty()) {
            contactName.requestFocus();
            showMessage("Please enter Contact Name*");
            return false;
        }
        else if(contactPhone.getText().toString().isEmpty()){

            contactPhone.requestFocus();
            showMessage("Please enter a valid phone number");
            return false;
        }
        else if(contactPhone.getText().toString().trim().length() < 10){

            showMessage("Please enter a valid phone number.");
            return false;
        }
        else if(!contactFax.getText().toString().isEmpty() && contactFax.getText().toString().length() < 10){

            showMessage("Please enter a valid fax number.");
            return false;
        }
        else if (contactEmail.getText().toString().isEmpty()) {
            contactEmail.requestFocus();
            showMessage("Please enter Contact Email*");
            return false;
        }
        else if (!EmailValidator.isValidEmail(contactEmail.getText().toString())) {
            contactEmail.requestFocus();
            showMessage("Please enter a valid email address.");
            return false;
        }
        else
            return true;
    }

    /**
     * True when any configured ZipCode entry has the selected state's code and the typed ZIP
     * starts with its zip string: an entry "12" accepts "12345" but not "91234". An empty list
     * always gives false.
     */
    private boolean isZipCodeValid() {

        String zipCodeTxt = zipCode.getText().toString();
        for(ZipCode zip : AppConfig.getZipCodes()) {
            if(zip.getStateCode().equals(states.get(stateSpinner.getSelectedItemPosition()).getStateCode()) &&
                    zipCodeTxt.startsWith(zip.getZipCode())) {
                return true;
            }
        }
        return false;
    }

    private void populateFields(){

        // Both come from SessionPrefs; either may be null, and each block below fills only its own
        // fields.
        Employer employer = SessionPrefs.getEmployer(getActivity());
        Address address = SessionPrefs.getAddress(getActivity());

        if(employer != null){

            companyName.setText(employer.getName());
            fein.setText(employer.getFedId());
        }

        if(address != null){

            streetAddress.setText(address.getStreet1());
            streetAddress2.setText(address.getStreet2());
            streetAddress3.setText(address.getStreet3());
            city.setText(address.getCity());
            zipCode.setText(address.getPostalCode());
            zip4.setText(address.getZip4());
            contactName.setText(address.getContact());
            contactPhone.setText(address.getPhoneNumber());
            contactFax.setText(address.getFax());
            contactEmail.setText(employer.getEmail());

            // Watchers are added after setText so the stored values do not mark the form as
            // edited; they are added only when a stored address exists.
            companyName.addTextChangedListener(textWatcher);
            fein.addTextChangedListener(textWatcher);
            streetAddress.addTextChangedListener(textWatcher);
            city.addTextChangedListener(textWatcher);
            zipCode.addTextChangedListener(textWatcher);
            contactName.addTextChangedListener(textWatcher);
            contactPhone.addTextChangedListener(textWatcher);
            contactFax.addTextChangedListener(textWatcher);
            contactEmail.addTextChangedListener(textWatcher);
            zip4.addTextChangedListener(textWatcher);
            streetAddress2.addTextChangedListener(textWatcher);
            streetAddress3.addTextChangedListener(textWatcher);
        }
    }

    private void setupStateSpinner(){

        // "00" is the placeholder entry shown as the spinner's hint
        if(states!=null && states.size() > 0){

            // Removing through the iterator avoids a ConcurrentModificationException while walking
            // the list.
            Iterator<StateInfo> iterator = states.iterator();
            while (iterator.hasNext()){

                if(iterator.next().getStateCode().equals("00")){

                    iterator.remove();
                }
            }
        }

        if(states != null) {

            // The placeholder is appended only to a non-empty list, so it sits at the last
            // position.
            if(states.size() > 0){

                StateInfo defaultState = new StateInfo();
                defaultState.setStateCode("00");
                defaultState.setStateName("State*");
                defaultState.setZipCode("");
                states.add(defaultState);
            }

            StateSpinnerFontAdapter adapter = new StateSpinnerFontAdapter(getActivity(), 0, states, "#000000");
            stateSpinner.setAdapter(adapter);

            // Starts at the position equal to the adapter's count, which the listener below treats
            // as the placeholder, so the label stays hidden until a state is chosen.
            stateSpinner.setSelection(adapter.getCount());

            stateSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {

                    // Any position other than the placeholder shows the "State" label above the
                    // spinner.
                    if(position != adapter.getCount()){
                        stateLabel.setVisibility(View.VISIBLE);
                        // Picking a state other than the stored one is an edit, as typing is.
                        Address stored = SessionPrefs.getAddress(getActivity());
                        // Comparing with the stored state keeps the programmatic selection of the
                        // stored state below from counting as an edit.
                        if(stored != null && !states.get(position).getStateCode().equals(stored.getState())){
                            hasChanges = true;
                            NewHireActivity.hasUnsavedEdits = true;
                        }
                    }
                    else {
                        stateLabel.setVisibility(View.INVISIBLE);
                    }

                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {

                }
            });

            try{

                // Selects the entry matching the stored address state; if there is no stored
                // address the exception is printed and the placeholder stays selected.
                for (int i = 0; i < states.size(); i++) {

                    if(SessionPrefs.getAddress(getActivity()).getState().equals(states.get(i).getStateCode())){

                        stateSpinner.setSelection(i);
                    }
                }
            }
            catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    private void saveProfile(){

        // The progress dialog is hidden in both onSuccess and onFailure.
        showProgressDialog("Updating..");
        hostActivity.prepareRequest();
        ApiController.dispatch(buildUpdateRequest(), new BaseApiHandler.ResponseCallback() {
            @Override
            public void onSuccess(BaseResponse baseResponse) {

                hideProgressDialog();
                if(baseResponse != null){

                    // The cast assumes the dispatcher hands back an UpdateEmployerResponse for
                    // this request.
                    final UpdateEmployerResponse response = (UpdateEmployerResponse) baseResponse;

                    if(response.getStatus() != null){

                        if(response.getStatus().equalsIgnoreCase("SUCCESS")){

                            // The event name starts with the stored state: a state of "XY" gives
                            // "XY_android_Profile_Edited".
                            String eventName = SessionPrefs.getState(getActivity())+"_android_Profile_Edited";

                            AnalyticsTracker.getInstance().logEvent(".EditProfile", eventName, eventName, null, null);

                            NewHireActivity.hasUnsavedEdits = false;

                            // The server's display message is shown; closing it navigates away as
                            // Leave does.
                            showAlertDialog("", ""+response.getDisplayMessage(), null, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {

                                    if(fromHome){

                                        goBack();
                                    }
                                    else {
                                        replaceFragment(new DashboardFragment());
                                    }

                                }
                            }, null, null);

                            // Storing the returned employer and address makes later forms and the
                            // spinner's stored-state comparison use the saved values.
                            SessionPrefs.saveEmployer(getActivity(), response.getEmployer());
                            SessionPrefs.saveAddress(getActivity(), response.getAddress());
                        }
                        else {
                            // Error code "E606" is the session-expired case: the dialog's button
                            // logs the user out through the host activity.
                            if (response.getTransactiondata().get(0).getErrorCode().equals("E606")) {
                                String dialogTitle = "Alert";
                                String message = getString(R.string.session_expired);
                                showAlertDialog(dialogTitle, message, null, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        if(hostActivity != null) {
                                            try {
                                                hostActivity.logout();
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    }
                                }, null, null);
                            } else {
                                // Other errors show the status as title and the first transaction
                                // entry's description, and log an event named
                                // "<code>_<state>_android_Profile_Edited_Error".
                                showAlertDialog(response.getStatus(), response.getTransactiondata().get(0).getErrorDescription(), null, null, null, null);

                                AnalyticsTracker.getInstance().logEvent(".EditProfileError", response.getTransactiondata().get(0).getErrorCode()+ "_" + SessionPrefs.getState(getActivity()) + "_android_Profile_Edited_Error",
                                        response.getTransactiondata().get(0).getErrorCode()+ "_" + SessionPrefs.getState(getActivity()) + "_android_Profile_Edited_Error", null, null);
                            }
                        }
                    }
                    else {

                        // No status: only the display message is shown.
                        showAlertDialog("", response.getDisplayMessage(), null, null, null, null);
                    }
                }
            }

            @Override
            public void onFailure(FailureResponse failureResponse) {
                hideProgressDialog();
                // A null failure response hides the progress dialog without any message.
                if(failureResponse != null){

                    showMessage(failureResponse.getMessage());
                }
            }
        });
    }

    /**
     * Save from the leave prompts: the form is checked and the network looked for, as the menu's
     * Save does.
     */
    @Override
    public void onDismiss() {

        if(validateForm()){

            if(isNetworkAvailable()) {

                saveProfile();
            }
            else {
                showMessage("You're not connected to the Internet. Please check your connection");
            }
        }
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Builds the request from the current form values plus the stored employer id and session ids
     * from SessionPrefs. The selected state's code goes into the employer state code, the employer
     * state id and the address state; the contact name fills logonName, contactFirstName and
     * contact.
     */
    private UpdateEmployerRequest buildUpdateRequest(){

        UpdateEmployerRequest request = new UpdateEmployerRequest();

        Employer employer = new Employer();
        // Needs a stored employer to supply the id.
        employer.setEmployerId(SessionPrefs.getEmployer(getActivity()).getEmployerId());
        employer.setName(companyName.getText().toString().trim());
        employer.setFedId(fein.getText().toString());
        employer.setEmail(contactEmail.getText().toString().trim());
        employer.setStateCode(states.get(stateSpinner.getSelectedItemPosition()).getStateCode());
        employer.setStateId(states.get(stateSpinner.getSelectedItemPosition()).getStateCode());
        employer.setLogonName(contactName.getText().toString().trim());

        Address address = new Address();

        // Every address sent from this form has type "P".
        address.setAddrType("P");
        address.setStreet1(streetAddress.getText().toString().trim());
        address.setStreet2(streetAddress2.getText().toString().trim());
        address.setStreet3(streetAddress3.getText().toString().trim());
        address.setCity(city.getText().toString().trim());
        // Postal code, FEIN, phone and fax are sent as typed, untrimmed, matching how validateForm
        // measured them.
        address.setPostalCode(zipCode.getText().toString());
        address.setContactFirstName(contactName.getText().toString().trim());
        address.setPhoneNumber(contactPhone.getText().toString());
        address.setFax(contactFax.getText().toString());
        address.setState(states.get(stateSpinner.getSelectedItemPosition()).getStateCode());
        address.setZip4(zip4.getText().toString().trim());
        address.setContact(contactName.getText().toString().trim());

        request.setEmployer(employer);
        request.setAddress(address);
        request.setAuthenticationId(SessionPrefs.getAuthId(getActivity()));
        request.setjSessionId(SessionPrefs.getJSession(getActivity()));

        return request;
    }

    public void setFromHome(boolean fromHome) {
        this.fromHome = fromHome;
    }

    /**
     * Shared by all twelve text fields; any change to any of them marks the form as edited, both
     * here and in the static flag read by NewHireActivity.
     */
    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            hasChanges = true;
            NewHireActivity.hasUnsavedEdits = true;
        }
    };

    @Override
    public void setupToolbar() {
        super.setupToolbar();
        // fromHome is passed to the toolbar setup along with the edit_profile title.
        setupToolbar(false, fromHome, R.string.edit_profile);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Clears the shared flag whenever the fragment stops, so NewHireActivity does not see
        // edits from a fragment that is no longer shown.
        NewHireActivity.hasUnsavedEdits = false;
    }
}
