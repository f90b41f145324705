/*
 * Shows the signed-in employer's details and lets the user open manual reporting, document
 * submission or profile editing, or contact the state by phone or email. onCreate starts a theme
 * fetch for the saved state code. Both that fetch's callback and onCreateView go through
 * applyTheme, which colors and sizes the views from the theme saved in session prefs. Dialing uses
 * a runtime CALL_PHONE permission flow: callEmployer requests it with request code 103,
 * onRequestPermissionsResult retries the call when it is granted, and after a denial either
 * explains again through requestCallPermission or offers the app settings screen. setShowWelcome
 * and setShowIntro must be called before the fragment is created.
 */
package com.quavavia.newhirereporting.fragments;

import static android.Manifest.permission.CALL_PHONE;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quavavia.newhirereporting.R;
import com.quavavia.newhirereporting.activity.NewHireActivity;
import com.quavavia.newhirereporting.base.BaseFragment;
import com.quavavia.newhirereporting.callbacks.OnErrorListener;
import com.quavavia.newhirereporting.models.pojo.Color;
import com.quavavia.newhirereporting.models.pojo.Employer;
import com.quavavia.newhirereporting.models.pojo.Font;
import com.quavavia.newhirereporting.models.request.GetThemeRequest;
import com.quavavia.newhirereporting.models.response.BaseResponse;
import com.quavavia.newhirereporting.models.response.FailureResponse;
import com.quavavia.newhirereporting.models.response.GetEmployeeDetailsResponse;
import com.quavavia.newhirereporting.models.response.GetThemeResponse;
import com.quavavia.newhirereporting.network.api.ApiController;
import com.quavavia.newhirereporting.network.api.BaseApiHandler;
import com.quavavia.newhirereporting.util.prefs.SessionPrefs;
import com.quavavia.newhirereporting.view.IntroDialog;

import java.lang.reflect.Field;
import java.util.List;

import fonts.util.helper.FontHelper;

public class DashboardFragment extends BaseFragment {

  FontHelper fontHelper;
  private RelativeLayout manualReportingLayout, submitDocumentLayout;
  private TextView feinText, companyNameText, feinPlaceholderText, companyPlaceholderText, nameText, emailText,
      manualReportingText, submitDocumentText;
  private ImageView editProfileButton, callButton, mailButton;
  /**
   * When true, the welcome dialog shows on every onCreateView until its button is tapped. That
   * reset lives only in this field, unlike the stored flag used otherwise.
   */
  private boolean showWelcome = false;
  /**
   * Read once in onCreate, so setShowIntro must run before the fragment is created.
   */
  private boolean showIntro;
  /**
   * Overwritten in onCreateView from SessionPrefs.getState, so a value from setStateCode lasts
   * only until the view is built. It is the argument passed to themeStore.onError.
   */
  private String stateCode;
  /**
   * Obtained from NewHireActivity.getInstance() in onCreate and called with stateCode whenever a
   * theme is applied.
   */
  private OnErrorListener themeStore;
  /**
   * Kept so the theme callback, which can run after onCreateView returns, can still reach the root
   * view.
   */
  private View dashboardView;
  /**
   * callRationaleShown holds ActivityCompat's rationale answer after a denial;
   * onRequestPermissionsResult uses the pair to decide whether the settings dialog appears.
   */
  private boolean callPermissionBlocked, callRationaleShown;
  /**
   * Handed to EditProfileFragment when the edit button is tapped.
   */
  private GetEmployeeDetailsResponse employeeDetails;

  private GetThemeRequest buildThemeRequest() {
    GetThemeRequest request = new GetThemeRequest();
    // The path uses SessionPrefs.getStateCode, not the stateCode field; a code "XX" gives
    // "theme/input/XX".
    request.setStateCodeUrl("theme/input/" + SessionPrefs.getStateCode(getActivity()));
    return request;
  }

  /**
   * Loads theme details as per the state code saved in the user prefs
   */
  private void loadTheme() {
    // With no host activity nothing is fetched and no progress dialog is shown.
    if (hostActivity != null) {
      try {
        showProgressDialog("Loading...");
        hostActivity.prepareRequest();
        ApiController.dispatch(buildThemeRequest(), new BaseApiHandler.ResponseCallback() {
          @Override public void onSuccess(BaseResponse data) {
            hideProgressDialog();
            // A null response, or any status other than SUCCESS in any letter case, only hides the
            // progress dialog and leaves the saved theme as it was.
            if (data != null) {
              GetThemeResponse response = (GetThemeResponse) data;
              if (response.getStatus().equalsIgnoreCase("SUCCESS")) {
                // Saving first means applyTheme, which reads the theme back from session prefs,
                // sees the new response.
                SessionPrefs.saveTheme(getActivity(), response);
                themeStore.onError(stateCode);
                try {
                  // This try keeps an exception from leaving the callback, although applyTheme
                  // also catches internally.
                  applyTheme(dashboardView);
                } catch (Exception e) {
                  e.printStackTrace();
                }
              }
            }
          }

          @Override public void onFailure(FailureResponse error) {
            // On failure the previously saved theme stays in place and no message is shown.
            hideProgressDialog();
          }
        });
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
  }

  @Override public void initListeners() {
    super.initListeners();
    // All five listeners route to onClick below, so initViews must run first or these calls would
    // hit null fields.
    manualReportingLayout.setOnClickListener(this);
    submitDocumentLayout.setOnClickListener(this);
    editProfileButton.setOnClickListener(this);
    callButton.setOnClickListener(this);
    mailButton.setOnClickListener(this);
  }

  @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View rootView = inflater.inflate(R.layout.fragment_dashboard, null);
    dashboardView = rootView;
    initViews(rootView);
    initListeners();
    showEmployerInfo();
    // Replaces any value passed to setStateCode.
    stateCode = SessionPrefs.getState(getActivity());
    // Applies whatever theme is already saved; if the fetch started in onCreate succeeds, it
    // applies the new theme again.
    if (themeStore != null) {
      themeStore.onError(stateCode);
      applyTheme(rootView);
    }
    // showWelcome forces the welcome dialog. Otherwise the dialog appears until the user first
    // taps its button, which stores the shown flag. Both messages greet the contact from the saved
    // address.
    if (showWelcome) {
      showAlertDialog("", "Welcome " + SessionPrefs.getAddress(getActivity()).getContact()
              + ", to the New Hire Reporting app.\n\nUse this app to upload pictures of new hire reporting forms. Or, report your new hires by manually entering their information.",
          null, new DialogInterface.OnClickListener() {
            @Override public void onClick(DialogInterface dialog, int which) {
              showWelcome = false;
            }
          }, null, null);
    }
    else if (!SessionPrefs.isWelcomeShown(getActivity())) {
      showAlertDialog("", "Welcome " + SessionPrefs.getAddress(getActivity()).getContact()
          + ", to the New Hire Reporting app.\n\nUse this app to upload pictures of new hire reporting forms. Or, report your new hires by manually entering their information.",
          null, new DialogInterface.OnClickListener() {
            @Override public void onClick(DialogInterface dialog, int which) {
              SessionPrefs.saveWelcomeShown(getActivity(), true);
            }
          }, null, null);
    }
    return rootView;
  }

  @Override public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    // 103 is the request code used by callEmployer and requestCallPermission; results for any
    // other code are ignored.
    switch (requestCode) {
      case 103:
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) { // permission is granted
          // Dials through the same checks, so a missing number shows its message here too.
          callEmployer();
        }
        else {
          // Below Marshmallow a denial leads to nothing further.
          if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // If the system would show a rationale, the user is asked again through
            // requestCallPermission. Otherwise showSettingsDialog gets true only when neither flag
            // is set, and true suppresses its dialog. If a rationale was recorded earlier,
            // callRationaleShown is true, the argument is false and the settings dialog appears.
            if (shouldShowRequestPermissionRationale(CALL_PHONE)) {
              // user has not selected never ask again
              callRationaleShown = ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), CALL_PHONE);
              requestCallPermission();
            }
            else {
              // user has selected never ask again
              showSettingsDialog(!callRationaleShown && !callPermissionBlocked);
            }
          }
        }
        break;
    }
  }

  @Override public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // The success callback uses themeStore and, through applyTheme, fontHelper; both are assigned
    // on the lines after this call.
    loadTheme();
    fontHelper = new FontHelper(getActivity());
    themeStore = NewHireActivity.getInstance();
    // Records the current time in milliseconds as the user's activity time.
    SessionPrefs.saveUserTime(getActivity(), System.currentTimeMillis());
    if (showIntro) {
      IntroDialog.show(getActivity());
    }
  }

  @Override public void initViews(View view) {
    super.initViews(view);
    manualReportingLayout = (RelativeLayout) view.findViewById(R.id.manual_reporting_layout);
    submitDocumentLayout = (RelativeLayout) view.findViewById(R.id.submit_document_layout);
    feinText = (TextView) view.findViewById(R.id.dashboard_fein);
    companyNameText = (TextView) view.findViewById(R.id.dashboard_company_name);
    feinPlaceholderText = (TextView) view.findViewById(R.id.fein_placeholder);
    companyPlaceholderText = (TextView) view.findViewById(R.id.company_placeholder);
    nameText = (TextView) view.findViewById(R.id.dashboard_name);
    emailText = (TextView) view.findViewById(R.id.dashboard_email);
    manualReportingText = (TextView) view.findViewById(R.id.manual_reporting_text);
    submitDocumentText = (TextView) view.findViewById(R.id.submit_doc_text);
    editProfileButton = (ImageView) view.findViewById(R.id.edit_profile);
    callButton = (ImageView) view.findViewById(R.id.dashboard_call);
    mailButton = (ImageView) view.findViewById(R.id.dashboard_mail);
    setupUI(getActivity(), view);
  }

  @Override public void onClick(View v) {
    // Each destination is added with addFragment after it is told where it was opened from. The
    // edit profile fragment is also registered with the host activity as its edit-profile
    // listener.
    switch (v.getId()) {
      case R.id.manual_reporting_layout:
        ManualReportingFragment manualReportingFragment = new ManualReportingFragment();
        manualReportingFragment.setFromDashboard(true);
        addFragment(manualReportingFragment);
        break;
      case R.id.submit_document_layout:
        SubmitDocumentFragment submitDocumentFragment = new SubmitDocumentFragment();
        submitDocumentFragment.setReturnToDashboard(true);
        addFragment(submitDocumentFragment);
        break;
      case R.id.edit_profile:
        EditProfileFragment editProfileFragment = new EditProfileFragment();
        editProfileFragment.setEmployeeDetails(employeeDetails);
        editProfileFragment.setFromHome(true);
        addFragment(editProfileFragment);
        hostActivity.setEditProfileListener(editProfileFragment);
        break;
      case R.id.dashboard_call:
        callEmployer();
        break;
      case R.id.dashboard_mail:
        emailEmployer();
        break;
    }
  }

  @Override public void onResume() {
    super.onResume();
    setupToolbar(false, false, R.string.dashboard);
  }

  /**
   * Shows the employer details
   */
  private void showEmployerInfo() {
    try {
      Employer employer = SessionPrefs.getEmployer(getActivity());
      // A null employer leaves the texts as laid out; any exception while reading prefs is printed
      // and ignored.
      if (employer != null) {
        companyNameText.setText(employer.getName());
        feinText.setText(employer.getFedId());
        emailText.setText(employer.getEmail());
        nameText.setText(employer.getLogonName());
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Redirects user to call customer care
   */
  private void callEmployer() {
    try {
      // A missing number, or no saved state info, shows the no_phone message. Without CALL_PHONE
      // the permission is asked first; onRequestPermissionsResult comes back here to dial.
      if (ContextCompat.checkSelfPermission(getActivity(), CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
        // Request code 103 routes the answer back to onRequestPermissionsResult.
        requestPermissions(new String[] { CALL_PHONE }, 103);
      }
      else if (SessionPrefs.getStateInfo(getActivity()).getContactNumber() != null) {
        // ACTION_DIAL opens the dialer with the number filled in but does not place the call; a
        // saved number "5550100" becomes "tel:5550100".
        String number = "tel:" + SessionPrefs.getStateInfo(getActivity()).getContactNumber();
        startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse(number)));
      }
      else {
        showMessage(getString(R.string.no_phone));
      }
    } catch (Exception e) {
      e.printStackTrace();
      showMessage(getString(R.string.no_phone));
    }
  }

  /**
   * Redirects user to send an email to customer care
   */
  public void emailEmployer() {
    try {
      // The email must be non-null and non-empty. Without saved state info the same message
      // shows.
      if (SessionPrefs.getStateInfo(getActivity()).getEmail() != null && !SessionPrefs.getStateInfo(getActivity()).getEmail().isEmpty()) {
        // ACTION_SEND with EXTRA_EMAIL addresses a new message to the one saved email.
        // createChooser lets the user pick the mail app under the title "Send mail...".
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("plain/text");
        intent.putExtra(Intent.EXTRA_EMAIL, new String[] { SessionPrefs.getStateInfo(getActivity()).getEmail() });
        startActivity(Intent.createChooser(intent, "Send mail..."));
      }
      else {
        showMessage(getString(R.string.no_email));
      }
    } catch (Exception e) {
      e.printStackTrace();
      showMessage(getString(R.string.no_email));
    }
  }

  /**
   * Explains why the call permission is needed and asks for it again
   */
  private void requestCallPermission() {
    // Does nothing when the system would not show a rationale. Otherwise OK requests the
    // permission again with code 103, and Cancel only closes the dialog, so calling stays
    // unavailable.
    if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), CALL_PHONE)) {
      AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
      builder.setMessage(getActivity().getString(R.string.call_permission));
      builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
        @Override public void onClick(DialogInterface dialog, int which) {
          if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requestPermissions(new String[] { CALL_PHONE }, 103);
          }
        }
      });
      builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
        @Override public void onClick(DialogInterface dialog, int which) {
          dialog.dismiss();
        }
      });
      builder.create().show();
    }
  }

  /**
   * Applies the theme response details to the views
   */
  private void applyTheme(View view) {
    try {
      // A missing saved theme throws here and the outer catch skips all theming; a null color or
      // font list skips only its own loop.
      List<Color> colors = SessionPrefs.getTheme(getActivity()).getColor();
      List<Font> fonts = SessionPrefs.getTheme(getActivity()).getFont();
      if (colors != null) {
        for (Color color : colors) {
          // Each color string goes through Color.parseColor, so "#1A2B3C" gives that RGB value. A
          // malformed string throws IllegalArgumentException and ends the rest of the theming
          // through the outer catch. Color types not listed are ignored.
          switch (color.getColorType()) {
            case "TEXT_COLOR":
              nameText.setTextColor(android.graphics.Color.parseColor(color.getColorName()));
              emailText.setTextColor(android.graphics.Color.parseColor(color.getColorName()));
              feinText.setTextColor(android.graphics.Color.parseColor(color.getColorName()));
              companyNameText.setTextColor(android.graphics.Color.parseColor(color.getColorName()));
              submitDocumentText.setTextColor(android.graphics.Color.parseColor(color.getColorName()));
              manualReportingText.setTextColor(android.graphics.Color.parseColor(color.getColorName()));
              break;
            case "TEXT_HEADING_COLOR":
              feinPlaceholderText.setTextColor(android.graphics.Color.parseColor(color.getColorName()));
              companyPlaceholderText.setTextColor(android.graphics.Color.parseColor(color.getColorName()));

              break;
            case "IMAGE_TINT_COLOR":
              callButton.setColorFilter(android.graphics.Color.parseColor(color.getColorName()));
              mailButton.setColorFilter(android.graphics.Color.parseColor(color.getColorName()));
              break;
          }
        }
      }
      if (fonts != null) {
        for (Font font : fonts) {
          // A matching family is applied to both the view tree and the activity. With several font
          // entries each match applies again, so the last matching entry decides.
          if (font.getFontFamily().contains("Arial")) {
            fontHelper.applyFont(view, "arial/arial.ttf");
            fontHelper.applyFont(getActivity(), "arial/arial.ttf", true);
          }
          else if (font.getFontFamily().contains("Avenir")) {
            fontHelper.applyFont(view, "avenir/avenir-light.ttf");
            fontHelper.applyFont(getActivity(), "avenir/avenir-light.ttf", true);
          }
          // Sizes are chosen by font type; for example "14" sets 14f sp on every text that case
          // lists. Font types not listed are ignored.
          switch (font.getFontType()) {
            case "TET_HEADING_FONT":
              companyPlaceholderText.setTextSize(Float.parseFloat(font.getFontSize()));
              feinPlaceholderText.setTextSize(Float.parseFloat(font.getFontSize()));
              break;
            case "TEXT_FONT":
              nameText.setTextSize(Float.parseFloat(font.getFontSize()));
              emailText.setTextSize(Float.parseFloat(font.getFontSize()));
              companyNameText.setTextSize(Float.parseFloat(font.getFontSize()));
              feinText.setTextSize(Float.parseFloat(font.getFontSize()));
              manualReportingText.setTextSize(Float.parseFloat(font.getFontSize()));
              submitDocumentText.setTextSize(Float.parseFloat(font.getFontSize()));
              break;
            case "TITLE_TEXT_FONT":
              try {
                // The title TextView is read by reflection from the field mTitleTextView.
                // getDeclaredField finds only fields declared by the toolbar's exact class. The
                // inner try lets a missing field or a null view skip just this size and go on with
                // the other font entries.
                Field f = hostActivity.getToolbar().getClass().getDeclaredField("mTitleTextView");
                f.setAccessible(true);
                TextView titleView = (TextView) f.get(hostActivity.getToolbar());
                titleView.setTextSize(Float.parseFloat(font.getFontSize()));
              } catch (Exception e) {
                e.printStackTrace();
              }
              break;
            case "SUB_TITLE_TEXT_FONT":
              try {
                // The same reflective lookup and fallback, applied to the subtitle view.
                Field f = hostActivity.getToolbar().getClass().getDeclaredField("mSubtitleTextView");
                f.setAccessible(true);
                TextView subtitleView = (TextView) f.get(hostActivity.getToolbar());
                subtitleView.setTextSize(Float.parseFloat(font.getFontSize()));
              } catch (Exception e) {
                e.printStackTrace();
              }
              break;
          }
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Sets fragment parameter for dialog
   */
  public void setShowWelcome(boolean showWelcome) {
    // Read in onCreateView, so it must be set before the view is built.
    this.showWelcome = showWelcome;
  }

  /**
   * Sets the state code
   */
  public void setStateCode(String stateCode) {
    // Lasts only until onCreateView, which reloads stateCode from SessionPrefs.getState.
    this.stateCode = stateCode;
  }

  private void showSettingsDialog(boolean rationaleNeverShown) {
    // A true argument means no dialog at all. False offers a button that opens this app's details
    // page in system settings, where the permission can be granted by hand.
    if (!rationaleNeverShown) {
      AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
      builder.setMessage(getActivity().getString(R.string.call_permission_settings));
      builder.setPositiveButton("Go to settings", new DialogInterface.OnClickListener() {
        @Override public void onClick(DialogInterface dialog, int which) {
          Intent intent = new Intent();
          intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
          intent.setData(Uri.parse("package:com.quavavia.newhirereporting"));
          startActivity(intent);
        }
      });
      builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
        @Override public void onClick(DialogInterface dialog, int which) {
          dialog.dismiss();
        }
      });
      builder.create().show();
    }
  }

  /**
   * Sets fragment parameter for showing intro
   */
  public void setShowIntro(boolean showIntro) {
    // Read once in onCreate; if it is set after the fragment is created, the intro dialog never
    // shows.
    this.showIntro = showIntro;
  }
}
