/*
 * Shows a form for manually reporting one new hire, checks it, and sends it to the server as a
 * ManualReportingRequest. In onCreate the state lists and the employer's state config are loaded;
 * onCreateView then finds the views, hides the ones the config lists, applies the saved theme, and
 * fills the three spinners, each with a "00" placeholder at the end. The submit menu item runs
 * validateForm, then submitReport, which builds the request from the fields and shows the server's
 * answer in a dialog. Date fields open a DatePickerFragment, and onDateChosen writes back into
 * whichever field opened it.
 */
package com.quavavia.newhirereporting.fragments;

import android.content.DialogInterface;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.v7.widget.SwitchCompat;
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
import android.widget.TextView;

import com.app.analytics.events.AnalyticsTracker;
import com.quavavia.newhirereporting.R;
import com.quavavia.newhirereporting.activity.NewHireActivity;
import com.quavavia.newhirereporting.adapters.CountrySpinnerAdapter;
import com.quavavia.newhirereporting.adapters.StateSpinnerFontAdapter;
import com.quavavia.newhirereporting.base.BaseFragment;
import com.quavavia.newhirereporting.models.pojo.Color;
import com.quavavia.newhirereporting.models.pojo.Country;
import com.quavavia.newhirereporting.models.pojo.Font;
import com.quavavia.newhirereporting.models.pojo.StateInfo;
import com.quavavia.newhirereporting.models.pojo.ZipCode;
import com.quavavia.newhirereporting.models.request.ManualReportingRequest;
import com.quavavia.newhirereporting.models.response.BaseResponse;
import com.quavavia.newhirereporting.models.response.FailureResponse;
import com.quavavia.newhirereporting.models.response.GetThemeResponse;
import com.quavavia.newhirereporting.models.response.ManualReportingResponse;
import com.quavavia.newhirereporting.network.api.ApiController;
import com.quavavia.newhirereporting.network.api.BaseApiHandler;
import com.quavavia.newhirereporting.util.AppConfig;
import com.quavavia.newhirereporting.util.DatePickerFragment;
import com.quavavia.newhirereporting.util.prefs.SessionPrefs;
import com.quavavia.newhirereporting.view.CustomSpinner;
import fonts.util.helper.FontHelper;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.StringTokenizer;

public class ManualReportingFragment extends BaseFragment implements DatePickerFragment.OnDateChosenListener {

    /**
     * Form inputs found by id in initViews; any of them may be hidden by the state's hide-field
     * list, and validation then skips it.
     */
    private EditText ssnField;
    private EditText driversLicenseField;
    private EditText firstNameField;
    private EditText middleNameField;
    private EditText lastNameField;
    private EditText suffixField;
    private EditText hireDateField;
    private EditText birthDateField;
    private EditText address1Field, address2Field, cityField, zipField, zip4Field, address3Field;
    private SwitchCompat medicalInsuranceSwitch;
    private CustomSpinner countrySpinner, workStateSpinner, stateSpinner;

    /**
     * Applies the Arial or Avenir font that the theme asks for, both to this view tree and to the
     * activity.
     */
    private FontHelper fontHelper;

    /**
     * Country list for countrySpinner; onCreate sets it empty, onCreateView replaces it with
     * AppConfig's list, and populateCountries appends the "00" placeholder.
     */
    private List<Country> countries;
    /**
     * Both lists come from AppConfig.getStates() in onCreate; spinner positions index straight
     * into them when validating and building the request.
     */
    private List<StateInfo> workStates, states;

    /**
     * Year, month and day for the picker: today's date when the picker opens, then the date the
     * user chose, passed to AppConfig's formatters.
     */
    private int pickerYear;
    private int pickerMonth;
    private int pickerDay;
    /**
     * Request-format dates set only by onDateChosen; they stay null until a date is picked and go
     * back to null in resetForm.
     */
    private String hireDate, birthDate;

    /**
     * Stored state info for the session, read in initViews for its comma-separated list of view
     * tags to hide.
     */
    private StateInfo employerConfig;

    /**
     * Floating labels over the spinners; they show only while a real entry (not the placeholder)
     * is selected.
     */
    private TextView workStateLabel, stateLabel, countryLabel;
    /**
     * The date field that opened the picker, so onDateChosen knows which field and which date
     * string to fill.
     */
    private EditText pendingDateField;
    /**
     * Set by setFromDashboard before the fragment is shown; it picks the toolbar setup and the
     * buttons in the success dialog.
     */
    private boolean fromDashboard;
    /**
     * Set to true by changeWatcher on any edit to a watched field.
     */
    private boolean formChanged = false;


    /**
     * Runs the checks top to bottom and stops at the first failure, showing its message and, for
     * most checks, focusing the field. Checks on a view apply only while isShown() is true, so a
     * view hidden through the config's hide list, or sitting inside a hidden parent, is never
     * checked.
     */
    private boolean validateForm() {

        // Both SSN checks show the same message, so an empty SSN and a short one such as
        // "12345678" (8 chars) look the same to the user.
        if (ssnField.isShown() && ssnField.getText().toString().isEmpty()) {

            ssnField.requestFocus();
            showMessage("Please enter the employee's social security number.");
            return false;
        }
        else if (ssnField.isShown() && ssnField.getText().toString().length() < 9) {
            ssnField.requestFocus();
            showMessage("Please enter the employee's social security number.");
            return false;
        }
        else if (firstNameField.isShown() && firstNameField.getText().toString().trim().isEmpty()) {

            firstNameField.requestFocus();
            showMessage("Please enter the employee's first name.");
            return false;
        }
        else if (middleNameField.isShown() && !middleNameField.getText().toString().isEmpty() && middleNameField.getText().toString().trim().length() < 1) {
            middleNameField.requestFocus();
            showMessage("Middle name should have at least one character.");
            return false;
        }

        else if (lastNameField.isShown() && lastNameField.getText().toString().trim().isEmpty()) {

            lastNameField.requestFocus();
            showMessage("Please enter the employee's last name.");
            return false;
        }
        else if (suffixField.isShown() && !suffixField.getText().toString().isEmpty() && suffixField.getText().toString().trim().length() < 1) {
            suffixField.requestFocus();
            showMessage("Suffix should have at least one character.");
            return false;
        }
        else if (hireDateField.isShown() && hireDateField.getText().toString().isEmpty()) {
            showMessage("Please enter the employee's date of hire.");
            return false;
        }

        else if (driversLicenseField.isShown() && !driversLicenseField.getText().toString().trim().isEmpty() && driversLicenseField.getText().toString().trim().length() < 2) {
            driversLicenseField.requestFocus();
            showMessage("Drivers license should have at lease two characters.");
            return false;
        }
        else if (address1Field.isShown() && address1Field.getText().toString().trim().isEmpty()) {
            address1Field.requestFocus();
            showMessage("Please enter Street");
            return false;
        }
        else if (address1Field.isShown() && address1Field.getText().toString().trim().length() < 2) {
            address1Field.requestFocus();
            showMessage("Check your street address and re-enter.");
            return false;
        }
        else if (address2Field.isShown() && !address2Field.getText().toString().isEmpty() && address2Field.getText().toString().trim().length() < 2) {
            address2Field.requestFocus();
            showMessage("Check your street address and re-enter.");
            return false;
        }

        else if (cityField.isShown() && cityField.getText().toString().trim().isEmpty()) {
            cityField.requestFocus();
            showMessage("Please enter City");
            return false;
        }
        else if (stateSpinner.isShown() && states.get(stateSpinner.getSelectedItemPosition()).getStateCode().equals("00")) {

            showMessage("Please select the state where the employee lives.");
            return false;
        }

        else if (zipField.isShown() && zipField.getText().toString().isEmpty()) {
            zipField.requestFocus();
            showMessage("Please enter a valid ZIP Code");
            return false;
        }

        else if (zipField.isShown() && !isZipValidForState()) {

            showMessage("Please enter a valid ZIP Code");
            return false;
        }
        else if (!zipField.getText().toString().trim().isEmpty() && zipField.getText().toString().trim().length() < 5) {
            zipField.requestFocus();
            showMessage("Zip Code should have at least 5 characters.");
            return false;
        }
        else if (zip4Field.isShown() && !zip4Field.getText().toString().isEmpty() && zip4Field.getText().toString().trim().length() < 4) {
            zip4Field.requestFocus();
            showMessage("Zip4 should have at least 4 characters.");
            return false;
        }

        else if (countrySpinner.isShown() && countries.get(countrySpinner.getSelectedItemPosition()).getCountryCode().equals("00")) {
            showMessage("Please select a Country");
            return false;
        }

        return true;
    }

    // The entry with code "00" is a hint placeholder kept at the end of the list,
    // so the spinner starts on it and the label shows only for a real choice.
    private void populateWorkStates() {

        // Removing any placeholder that is already there keeps a single "00" entry when this runs
        // again from resetForm; the loop goes over a copy so the list can be changed safely during
        // the iteration.
        if (workStates != null && workStates.size() > 0) {
            for (StateInfo info : new ArrayList<>(workStates)) {
                if (info.getStateCode().equals("00")) {
                    workStates.remove(info);
                }
            }
        }

        if (workStates != null) {

            // An empty list gets no placeholder, so the spinner is left with no entries at all.
            if (workStates.size() > 0) {
                StateInfo info = new StateInfo();
                info.setStateCode("00");
                info.setStateName("Work State");
                info.setZipCode("");
                workStates.add(info);
            }

            final StateSpinnerFontAdapter adapter = new StateSpinnerFontAdapter(getActivity(), 0, workStates, "#000000");
            workStateSpinner.setAdapter(adapter);
            // The spinner starts at the position equal to adapter.getCount(), and the listener
            // below treats that same position as the placeholder, so the form opens with the hint
            // showing and the label hidden.
            workStateSpinner.setSelection(adapter.getCount());

            workStateSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {

                    if (position != adapter.getCount()) {
                        workStateLabel.setVisibility(View.VISIBLE);
                    }

                    else {
                        workStateLabel.setVisibility(View.INVISIBLE);

                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {

                }
            });
        }
    }

    /**
     * Same scheme as populateWorkStates for the home-state spinner, with "State*" as the hint
     * text; validateForm and isZipValidForState both rely on its "00" code.
     */
    private void populateStates() {

        if (states != null && states.size() > 0) {

            for (StateInfo info : new ArrayList<>(states)) {

                if (info.getStateCode().equals("00")) {
                    states.remove(info);
                }
            }
        }

        if (states != null) {

            if (states.size() > 0) {

                StateInfo info = new StateInfo();
                info.setStateCode("00");
                info.setStateName("State*");
                info.setZipCode("");
                states.add(info);

            }

            final StateSpinnerFontAdapter adapter = new StateSpinnerFontAdapter(getActivity(), 0, states, "#000000");
            stateSpinner.setAdapter(adapter);
            stateSpinner.setSelection(adapter.getCount());

            stateSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {

                    if (position != adapter.getCount()) {
                        stateLabel.setVisibility(View.VISIBLE);
                    }

                    else {
                        stateLabel.setVisibility(View.INVISIBLE);

                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {

                }
            });
        }
    }

    /**
     * Same placeholder scheme for countries, with "Country*" as the hint. Unlike the state
     * versions, the adapter is built even when the list is empty.
     */
    private void populateCountries() {

        if (countries != null && countries.size() > 0) {
            for (Country country : new ArrayList<>(countries)) {
                if (country.getCountryCode().equals("00"))
                    countries.remove(country);
            }
        }

        if (countries != null && countries.size() > 0) {
            Country country = new Country();
            country.setCountryName("Country*");
            country.setCountryCode("00");
            countries.add(country);
        }

        final CountrySpinnerAdapter adapter = new CountrySpinnerAdapter(getActivity(), 0, countries);
        countrySpinner.setAdapter(adapter);
        countrySpinner.setSelection(adapter.getCount());

        countrySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {

                if (position != adapter.getCount()) {
                    countryLabel.setVisibility(View.VISIBLE);
                }

                else {
                    countryLabel.setVisibility(View.INVISIBLE);

                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });


    }

    /**
     * Opens the picker at today's date and remembers the target field. showWaitingDays is passed
     * through to DatePickerFragment; onClick sets it to true for the hire date and false for the
     * birth date.
     */
    private void showDatePicker(EditText field, boolean showWaitingDays) {

        // Initialize picker with present day
        final Calendar cal = Calendar.getInstance();
        pickerYear = cal.get(Calendar.YEAR);
        pickerMonth = cal.get(Calendar.MONTH);
        pickerDay = cal.get(Calendar.DAY_OF_MONTH);

        // Must be set before the picker is shown, because onDateChosen writes the result into this
        // field.
        pendingDateField = field;

        final DatePickerFragment fragment = new DatePickerFragment(showWaitingDays);
        fragment.setOnDateSetListener(this);
        fragment.setDate(pickerYear, pickerMonth, pickerDay);
        fragment.show(getActivity().getFragmentManager(), "date Picker");
    }


    /**
     * Sets formChanged on any edit to the fields it is attached to in initListeners. Middle name,
     * suffix, driver's license and ZIP+4 are not watched.
     */
    private TextWatcher changeWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable editable) {
            formChanged = true;
        }
    };


    /**
     * Sends the request built from the current fields. The dialog is hidden first in both
     * callbacks. On success the "SUCCESS" status is logged to analytics and shown, and "Report
     * Hires" clears the form for another entry. Any other status reads the first transaction
     * entry: code "E606" means the session has expired and leads to logout, while other codes show
     * their description and are logged with the code and state. A null status shows only the
     * display message.
     */
    private void submitReport() {

        showProgressDialog("Saving...");
        hostActivity.hideKeyboard();

        ApiController.dispatch(buildRequest(), new BaseApiHandler.ResponseCallback() {
            @Override
            public void onSuccess(BaseResponse response) {

                hideProgressDialog();

                if (response != null) {
                    final ManualReportingResponse resp = (ManualReportingResponse) response;

                    if(resp.getStatus()!=null){

                        if(resp.getStatus().equals("SUCCESS")){

                            AnalyticsTracker.getInstance().logEvent(".ManualReporting", SessionPrefs.getState(getActivity()) + "_android_Manual_Upload", SessionPrefs.getState(getActivity()) + "_android_Manual_Upload", null, null);

                            // When opened from the dashboard, a second "Done" button returns to
                            // the previous screen; otherwise the only button is "Report Hires".
                            if (fromDashboard) {
                                showAlertDialog("Alert", "" + resp.getDisplayMessage(), "Report Hires", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {

                                        resetForm();
                                    }
                                }, "Done", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {

                                        if (fromDashboard)
                                            goBack();

                                        else
                                            replaceFragment(new DashboardFragment());
                                    }
                                });
                            }

                            else {
                                showAlertDialog(null, "" + resp.getDisplayMessage(), "Report Hires", new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        resetForm();
                                    }
                                }, null, null);
                            }

                        }

                        else{

                            if(resp.getTransactiondata().get(0).getErrorCode().equals("E606")){
                                showAlertDialog("Alert", getString(R.string.session_expired), null, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {

                                        if (hostActivity != null) {
                                            // logout is wrapped so an exception there is only
                                            // printed, and the dialog still closes.
                                            try {
                                                hostActivity.logout();
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    }
                                }, null, null);
                            }

                            else {

                                showAlertDialog(resp.getStatus(), resp.getTransactiondata().get(0).getErrorDescription(), null, null, null, null);
                                AnalyticsTracker.getInstance().logEvent(".ManualReportingError", resp.getTransactiondata().get(0).getErrorCode() + "_" + SessionPrefs.getState(getActivity()) + "_android_Manual_Upload_Error", resp.getTransactiondata().get(0).getErrorCode() + "_" + SessionPrefs.getState(getActivity()) + "_android_Manual_Upload_Error", null, null);
                            }
                        }
                    }
                    else
                        showAlertDialog("", resp.getDisplayMessage(), null, null, null, null);

                }
            }

            @Override
            public void onFailure(FailureResponse error) {

                hideProgressDialog();
                // Network or transport failure: the error message is shown, prefixed with "" so
                // that a null message prints as text.
                showAlertDialog(null, "" + error.getMessage(), null, null, null, null);
            }
        });
    }

    /**
     * Copies every field into a new request. Names, address, city and license are trimmed, while
     * SSN, ZIP and ZIP+4 are sent as typed. Any exception, such as a NumberFormatException from
     * parseInt when the stored employer id is not numeric, is printed and makes the method return
     * null.
     */
    private ManualReportingRequest buildRequest() {

        ManualReportingRequest request;
        try {
            request = new ManualReportingRequest();

            request.setEmployerID(Integer.parseInt(SessionPrefs.getEmployer(getActivity()).getEmployerId()));
            request.setSsn(ssnField.getText().toString());
            request.setFirstName(firstNameField.getText().toString().trim());
            request.setLastName(lastNameField.getText().toString().trim());
            request.setHireDate(hireDate);
            request.setBirthDate(birthDate);

            request.setMiddleName(middleNameField.getText().toString().trim());
            request.setSuffix(suffixField.getText().toString().trim());

            request.setAddress1(address1Field.getText().toString().trim());
            request.setAddress2(address2Field.getText().toString().trim());
            request.setCity(cityField.getText().toString().trim());
            // Spinner positions index the lists directly, so a placeholder still selected sends
            // code "00"; validateForm rejects that for the state and country spinners only when
            // they are shown.
            request.setCountryCode(countries.get(countrySpinner.getSelectedItemPosition()).getCountryCode());
            request.setZipCode(zipField.getText().toString());
            request.setZip4(zip4Field.getText().toString());

            request.setJsessionId(SessionPrefs.getJSession(getActivity()));

            request.setWorkState(workStates.get(workStateSpinner.getSelectedItemPosition()).getStateCode());
            request.setState(states.get(stateSpinner.getSelectedItemPosition()).getStateCode());

            // The switch maps to "Y" when checked and "N" otherwise.
            if (medicalInsuranceSwitch.isChecked())
                request.setMedicalInsurance("Y");
            else
                request.setMedicalInsurance("N");

            // These optional request fields are not collected by this form and are sent as null.
            request.setIndContractor(null);
            request.setMedicalInsCarrier(null);
            request.setGender(null);
            request.setLeftCompany(null);
            request.setQualifiesForEITC(null);
            request.setSalaryMoney(null);
            request.setSalaryFreq(null);
            request.setLang(null);
            request.setOccupation(null);
            request.setMaritalStatus(null);
            request.setDriversLicense(driversLicenseField.getText().toString().trim());
            request.setIcpayDate(null);
            request.setIclengthofService(null);
            request.setInsuranceDate(null);
            request.setAuthenticationId(SessionPrefs.getAuthId(getActivity()));
        } catch (Exception e) {
            e.printStackTrace();
            request = null;
        }
        return request;
    }

    /**
     * Empties every input and both stored dates, then rebuilds the spinners so each one is back on
     * its placeholder. It runs from the success dialog's "Report Hires" button.
     */
    private void resetForm() {

        ssnField.setText("");
        firstNameField.setText("");
        middleNameField.setText("");
        lastNameField.setText("");
        suffixField.setText("");
        hireDateField.setText("");
        birthDateField.setText("");
        hireDate = null;
        birthDate = null;
        address1Field.setText("");
        address2Field.setText("");
        address3Field.setText("");
        cityField.setText("");
        zipField.setText("");
        zip4Field.setText("");
        driversLicenseField.setText("");
        medicalInsuranceSwitch.setChecked(false);

        // Each populate call drops the old placeholder before adding a new one, so calling them
        // again here keeps a single "00" entry per list.
        populateWorkStates();
        populateCountries();
        populateStates();
    }

    /**
     * True when the entered ZIP starts with any configured ZIP value for the selected state: with
     * "123" configured, "12345" passes and "51234" does not. Returns false when the state has no
     * configured entries.
     */
    private boolean isZipValidForState() {

        // The ZIP is used as typed, not trimmed, so a leading space makes startsWith fail.
        String zip = zipField.getText().toString();

        for (ZipCode zipCode : AppConfig.getZipCodes()) {

            // Entries are matched by the selected state's code; AppConfig's list may hold entries
            // for many states, and the first matching prefix returns true.
            if (zipCode.getStateCode().equals(states.get(stateSpinner.getSelectedItemPosition()).getStateCode())) {
                if (zip.startsWith(zipCode.getZipCode())) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Reads the theme saved for the session and does nothing when none is stored. The
     * NAV_BAR_COLOR entry tints the switch thumb, and each font entry whose family contains
     * "Arial" or "Avenir" applies that font, so a later matching entry overrides an earlier one.
     */
    private void applyTheme(View rootView) {

        GetThemeResponse response = SessionPrefs.getTheme(getActivity());

        if (response == null)
            return;
        List<Color> colors = response.getColor();

        List<Font> customFont = response.getFont();
        // This local array shadows the states field; it holds the state sets for the
        // ColorStateList.
        int[][] states;

        // A failure while tinting, such as parseColor rejecting a color string with
        // IllegalArgumentException, is printed, and fonts are still applied after it.
        try {

            // The first set (minus state_checked) matches an unchecked switch and the second
            // matches a checked one. The color array below follows the same order: light grey when
            // off, the nav bar color when on.
            states = new int[][]{
                    new int[]{-android.R.attr.state_checked}, new int[]{android.R.attr.state_checked}};

            for (Color color : colors) {
                switch (color.getColorType()) {

                    case "NAV_BAR_COLOR":
                        // Tint the switch thumb: grey when off, nav bar color when on
                        int[] buttonTintList = new int[]{
                                android.graphics.Color.parseColor("#eaeaea"), android.graphics.Color.parseColor(color.getColorName())
                        };
                        Drawable drawable = medicalInsuranceSwitch.getThumbDrawable();
                        // Wrapping lets DrawableCompat apply the tint list on older platform
                        // versions as well.
                        drawable = DrawableCompat.wrap(drawable);
                        DrawableCompat.setTintList(drawable,new ColorStateList(states,buttonTintList));
                        break;

                }


            }

        } catch (Exception e) {
            e.printStackTrace();
        }


        for (Font font : customFont) {

            if (font.getFontFamily().contains("Arial")) {
                fontHelper.applyFont(rootView, "arial/arial.ttf");
                fontHelper.applyFont(getActivity(), "arial/arial.ttf", true);
            } else if (font.getFontFamily().contains("Avenir")) {
                fontHelper.applyFont(rootView, "avenir/avenir-light.ttf");
                fontHelper.applyFont(getActivity(), "avenir/avenir-light.ttf", true);
            }
        }
    }


    /**
     * The fragment itself handles clicks on the two date fields, through onClick. changeWatcher
     * goes on the core fields only, so editing the middle name, suffix, license or ZIP+4 never
     * sets formChanged.
     */
    @Override
    public void initListeners() {
        super.initListeners();

        hireDateField.setOnClickListener(this);
        birthDateField.setOnClickListener(this);

        ssnField.addTextChangedListener(changeWatcher);
        firstNameField.addTextChangedListener(changeWatcher);
        lastNameField.addTextChangedListener(changeWatcher);
        hireDateField.addTextChangedListener(changeWatcher);
        birthDateField.addTextChangedListener(changeWatcher);
        cityField.addTextChangedListener(changeWatcher);
        zipField.addTextChangedListener(changeWatcher);
        address1Field.addTextChangedListener(changeWatcher);
        address2Field.addTextChangedListener(changeWatcher);
        address3Field.addTextChangedListener(changeWatcher);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // initViews reads employerConfig, so this relies on onCreate having run first. The
        // populate calls need the spinners that initViews looks up.
        View rootView = inflater.inflate(R.layout.fragment_manual_reporting, null);

        initViews(rootView);
        initListeners();

        // Replaces the empty list made in onCreate with AppConfig's countries before
        // populateCountries adds the placeholder.
        countries = AppConfig.getCountries();

        populateCountries();
        populateWorkStates();
        populateStates();

        // Position 0 is the first real country, because the placeholder is appended at the end, so
        // the country label starts out visible.
        countrySpinner.setSelection(0);

        // Preselects the session's stored state in both spinners by matching names against
        // workStates. If more than one entry matches, the last match wins.
        for (int i = 0; i < workStates.size(); i++) {
            if (SessionPrefs.getStateInfo(getActivity()).getStateName().equals(workStates.get(i).getStateName())) {
                stateSpinner.setSelection(i);
                workStateSpinner.setSelection(i);
            }
        }

        return rootView;
    }


    /**
     * Runs before onCreateView, and loads the lists and config that it and initViews depend on.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Needed for onCreateOptionsMenu to run and show the submit action.
        setHasOptionsMenu(true);
        // The helper needs the activity, so it is created here and applyTheme can use it from
        // initViews.
        fontHelper = new FontHelper(getActivity());

        countries = new ArrayList<Country>();

        states = AppConfig.getStates();
        workStates = AppConfig.getStates();

        // Must be set here, before onCreateView calls initViews, which reads its hide-field list.
        employerConfig = SessionPrefs.getStateInfo(getActivity());

        // Saves the current time in SessionPrefs as the user time.
        SessionPrefs.saveUserTime(getActivity(), System.currentTimeMillis());
    }

    /**
     * Adds the submit action, which onOptionsItemSelected handles.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.menu_manual_reporting, menu);
    }

    /**
     * Finds every view, hides the configured ones, sets up the SSN keyboard action, and applies
     * the theme. It needs employerConfig to be set already.
     */
    @Override
    public void initViews(View rootView) {
        super.initViews(rootView);

        ssnField = (EditText) rootView.findViewById(R.id.mr_employee_ssn);
        firstNameField = (EditText) rootView.findViewById(R.id.mr_first_name);
        middleNameField = (EditText) rootView.findViewById(R.id.mr_middle_name);
        suffixField = (EditText) rootView.findViewById(R.id.mr_suffix);
        lastNameField = (EditText) rootView.findViewById(R.id.mr_last_name);
        hireDateField = (EditText) rootView.findViewById(R.id.mr_hire_date);
        birthDateField = (EditText) rootView.findViewById(R.id.mr_date_of_birth);

        cityField = (EditText) rootView.findViewById(R.id.mr_city);
        zipField = (EditText) rootView.findViewById(R.id.mr_zip_code);
        address1Field = (EditText) rootView.findViewById(R.id.mr_employee_address1);
        driversLicenseField = (EditText) rootView.findViewById(R.id.drivers_license);
        address2Field = (EditText) rootView.findViewById(R.id.mr_employee_address2);
        address3Field = (EditText) rootView.findViewById(R.id.mr_employee_address3);
        zip4Field = (EditText) rootView.findViewById(R.id.mr_zip4);

        workStateSpinner = (CustomSpinner) rootView.findViewById(R.id.work_state_spinner);
        stateSpinner = (CustomSpinner) rootView.findViewById(R.id.mr_state_spinner);
        countrySpinner = (CustomSpinner) rootView.findViewById(R.id.mr_country_spinner);

        medicalInsuranceSwitch = (SwitchCompat) rootView.findViewById(R.id.medical_insurance);
        workStateLabel = (TextView) rootView.findViewById(R.id.mr_work_state_spinner_label);
        stateLabel = (TextView) rootView.findViewById(R.id.state_spinner_label);
        countryLabel = (TextView) rootView.findViewById(R.id.country_spinner_label);

        // Hide the views whose tags the state config lists, comma separated
        String hiddenFields=employerConfig.getHideFields();
        if(hiddenFields!=null && !hiddenFields.isEmpty()){

            // StringTokenizer splits on commas but does not trim, so "a, b" yields the tag " b",
            // which matches only a tag that begins with a space.
            StringTokenizer tokenizer = new StringTokenizer(hiddenFields, ",");
            while (tokenizer.hasMoreTokens()) {
                String tag =tokenizer.nextToken();
                try{
                    // findViewWithTag returns null for a tag with no view, and the
                    // NullPointerException from that is caught, so one unknown tag skips only
                    // itself.
                    rootView.findViewWithTag(tag).setVisibility(View.GONE);
                } catch (Exception e){
                    e.printStackTrace();
                }
            }
        }

        // The Next key on the SSN field moves focus to the first name. Returning true consumes
        // every editor action on this field, not only Next.
        ssnField.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                if (actionId == EditorInfo.IME_ACTION_NEXT) {
                    firstNameField.requestFocus();
                }
                return true;
            }
        });

        applyTheme(rootView);
    }

    /**
     * Called by DatePickerFragment once a date is picked. The field gets the display format, and
     * hireDate or birthDate gets the request format sent by buildRequest.
     */
    @Override
    public void onDateChosen(DatePickerFragment fragment) {

        pickerYear = fragment.year;
        pickerMonth = fragment.month;
        pickerDay = fragment.day;

        // Show the chosen date and keep it in request format
        pendingDateField.setText(AppConfig.formatDisplayDate(pickerDay, pickerMonth, pickerYear));

        // Reference comparison against the two date fields decides which request date to update; a
        // field matching neither one would still show the date but store nothing.
        if (pendingDateField == hireDateField)
            hireDate = AppConfig.formatRequestDate(pickerDay, pickerMonth, pickerYear);

        else if (pendingDateField == birthDateField)
            birthDate = AppConfig.formatRequestDate(pickerDay, pickerMonth, pickerYear);


        // Clears any error shown on the field, now that it has a value.
        pendingDateField.setError(null);

    }

    /**
     * Submit is handled here and always reports the item as consumed. It sends only after
     * validation passes and a network is available; a failed check has already shown its own
     * message. Other items go to the base class.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        boolean result = true;

        switch (item.getItemId()) {

            case R.id.submit_manual_reporting:

                if (!validateForm())
                    break;
                else if (!isNetworkAvailable())
                    showMessage("You're not connected to the Internet. Please check your connection");
                else {
                    submitReport();
                }
                break;


            default:
                result = super.onOptionsItemSelected(item);
                break;
        }

        return result;
    }

    /**
     * Call this before showing the fragment; it decides the toolbar setup in onResume and whether
     * the success dialog offers "Done".
     */
    public void setFromDashboard(boolean fromDashboard) {
        this.fromDashboard = fromDashboard;
    }

    /**
     * Opens the picker for whichever date field was tapped, with waiting days shown only for the
     * hire date; other ids are ignored.
     */
    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.mr_hire_date:
                showDatePicker(hireDateField, true);
                break;

            case R.id.mr_date_of_birth:
                showDatePicker(birthDateField, false);
                break;
        }
    }

    /**
     * The toolbar is set up on each resume, so it is restored after returning from another screen.
     */
    @Override
    public void onResume() {
        super.onResume();
        setupToolbar(false, fromDashboard, R.string.manual_reporting);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Clears the activity-wide static flag NewHireActivity.hasUnsavedEdits each time this
        // screen pauses.
        NewHireActivity.hasUnsavedEdits = false;
    }
}
