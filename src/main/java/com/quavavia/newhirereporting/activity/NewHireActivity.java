/*
 * Hosts the app's single-activity shell: a toolbar, a navigation drawer and a fragment container
 * into which screens are swapped. onCreate wires the layout, drawer and splash screen and
 * registers the activity as the static OnErrorListener, and onError later receives a state code,
 * updates the title and drawer header, and applies the stored colour and font theme. Drawer taps
 * pass through onNavigationItemSelected, which checks the static unsaved-edit and pending-photo
 * flags before navigateTo swaps fragments. Logout and the five-minute idle check in onResume both
 * clear session prefs and send the user back to the login or splash screen.
 */
package com.quavavia.newhirereporting.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.Toolbar;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.quavavia.newhirereporting.R;
import com.quavavia.newhirereporting.application.NewHireApplication;
import com.quavavia.newhirereporting.base.BaseActivity;
import com.quavavia.newhirereporting.callbacks.OnDismissListener;
import com.quavavia.newhirereporting.callbacks.OnErrorListener;
import com.quavavia.newhirereporting.fragments.ChangePasswordFragment;
import com.quavavia.newhirereporting.fragments.DashboardFragment;
import com.quavavia.newhirereporting.fragments.EditProfileFragment;
import com.quavavia.newhirereporting.fragments.FaqFragment;
import com.quavavia.newhirereporting.fragments.LoginFragment;
import com.quavavia.newhirereporting.fragments.ManualReportingFragment;
import com.quavavia.newhirereporting.fragments.PrivacyPolicyFragment;
import com.quavavia.newhirereporting.fragments.SplashFragment;
import com.quavavia.newhirereporting.fragments.SubmitDocumentFragment;
import com.quavavia.newhirereporting.models.pojo.Address;
import com.quavavia.newhirereporting.models.pojo.Color;
import com.quavavia.newhirereporting.models.pojo.Employer;
import com.quavavia.newhirereporting.models.pojo.Font;
import com.quavavia.newhirereporting.models.request.LogoutRequest;
import com.quavavia.newhirereporting.models.response.BaseResponse;
import com.quavavia.newhirereporting.models.response.FailureResponse;
import com.quavavia.newhirereporting.models.response.GetThemeResponse;
import com.quavavia.newhirereporting.models.response.LogoutResponse;
import com.quavavia.newhirereporting.network.api.ApiController;
import com.quavavia.newhirereporting.network.api.BaseApiHandler;
import com.quavavia.newhirereporting.service.CheckAppRemovedService;
import com.quavavia.newhirereporting.util.AppConfig;
import com.quavavia.newhirereporting.util.prefs.SessionPrefs;
import com.quavavia.newhirereporting.view.CustomTypefaceSpan;

import java.io.File;
import java.util.Calendar;
import java.util.List;

import fonts.util.helper.FontHelper;

public class NewHireActivity extends BaseActivity
        implements NavigationView.OnNavigationItemSelectedListener, OnErrorListener {

    /**
     * Holds the most recently created activity so other code can reach onError; it stays null
     * until onCreate has run once.
     */
    private static OnErrorListener instance;
    private FontHelper fontManager;

    Toolbar toolbar;
    TextView privacyPolicyView;
    NavigationView navigationView;
    TextView copyrightView;
    ActionBarDrawerToggle drawerToggle;
    /**
     * State code received in onError; navigateTo passes it to each new DashboardFragment, so it is
     * null until onError has been called.
     */
    String state;
    /**
     * Filled in by NewHireActivityMembersInjector during the inject call in onCreate, so it must
     * not be used before that call.
     */
    ApiController apiManager;
    /**
     * Read by onNavigationItemSelected to ask before leaving the screen; cleared here only when
     * the user picks Leave.
     */
    public static boolean hasUnsavedEdits = false;
    Calendar calendar;
    /**
     * Takes priority over hasUnsavedEdits in onNavigationItemSelected; cleared here only when the
     * user confirms leaving.
     */
    public static boolean hasPendingPhotos = false;
    /**
     * Called when the user picks Save in the unsaved-edits dialog; replaced by the
     * EditProfileFragment whenever that screen is opened from the drawer.
     */
    OnDismissListener editProfileListener;
    private TextView hbUrlView;


    /**
     * Loads the asset font and re-sets the item title as a span covering every character, so the
     * drawer entry renders in that font; a missing asset throws, which onError's catch absorbs.
     */
    private void applyMenuFont(MenuItem menuItem, String fontPath) {
        Typeface typeface = Typeface.createFromAsset(getAssets(), fontPath);
        SpannableString title = new SpannableString(menuItem.getTitle());
        title.setSpan(new CustomTypefaceSpan("", typeface), 0, title.length(),
                Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        menuItem.setTitle(title);
    }

    /**
     * Builds the hamburger toggle bound to the toolbar and makes this activity the drawer's item
     * listener; onCreate must call setSupportActionBar first, and navigationView is assigned only
     * here.
     */
    private void setupDrawer(Toolbar toolbar) {
        DrawerLayout drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);

        drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar,
                R.string.navigation_drawer_open, R.string.navigation_drawer_close) {

            @Override
            public void onDrawerClosed(View view) {
                super.onDrawerClosed(view);
                // Rebuilds the options menu so it matches the drawer's new open or closed state.
                invalidateOptionsMenu();
            }

            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
                invalidateOptionsMenu();
            }
        };

        drawerLayout.addDrawerListener(drawerToggle);
        // Makes the toolbar indicator match the drawer's current open or closed state.
        drawerToggle.syncState();

        // find the navigation view in the drawer
        navigationView = (NavigationView) findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
    }

    /**
     * Method to receive all callbacks from the navigation menu
     */
    private void navigateTo(MenuItem menuItem) {

        // Every screen case builds a fresh fragment and replaces the current one; the setter on
        // each tells that fragment it was opened from the drawer rather than another screen.
        // Logout is not immediate: it only runs after the user confirms the dialog.
        switch (menuItem.getItemId()) {
            // Load dashboard fragment
            case R.id.nav_dashboard:
                DashboardFragment dashboardFragment = new DashboardFragment();
                dashboardFragment.setStateCode(state);
                replaceFragment(dashboardFragment);
                break;
            // Load submit document fragment for new request
            case R.id.nav_submit_documents:
                SubmitDocumentFragment submitDocumentFragment = new SubmitDocumentFragment();
                submitDocumentFragment.setReturnToDashboard(false);
                replaceFragment(submitDocumentFragment);
                break;
            // Load manual reporting
            case R.id.nav_manual_reporting:
                ManualReportingFragment manualReportingFragment = new ManualReportingFragment();
                manualReportingFragment.setFromDashboard(false);
                replaceFragment(manualReportingFragment);
                break;
            // Load faq fragment
            case R.id.nav_faq:
                FaqFragment faqFragment = new FaqFragment();
                faqFragment.setFromMenu(false);
                replaceFragment(faqFragment);
                break;
            // Load change password fragment
            case R.id.nav_change_password:
                ChangePasswordFragment changePasswordFragment = new ChangePasswordFragment();
                changePasswordFragment.setBackEnabled(false);
                replaceFragment(changePasswordFragment);
                break;
            // Load edit profile fragment
            case R.id.nav_edit_profile:
                EditProfileFragment editProfileFragment = new EditProfileFragment();
                editProfileFragment.setFromHome(false);
                replaceFragment(editProfileFragment);
                // Registers the new fragment as the Save target, so the unsaved-edits dialog in
                // onNavigationItemSelected saves into the screen just opened.
                setEditProfileListener(editProfileFragment);
                break;
            // Logout from the current session
            case R.id.nav_logout:
                showAlertDialog("Alert", "Do you really want to logout?", "Ok", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        logout();
                    }
                }, "Dismiss", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                });
                break;
            default:
                break;
        }
    }


    /**
     * Getter for ErrorListener instance
     */
    public static OnErrorListener getInstance() {
        return instance;
    }

    /**
     * construct basic logout request
     */
    private LogoutRequest buildLogoutRequest() {
        LogoutRequest request = new LogoutRequest();
        // The request carries only the stored session id, so logout depends on that id having been
        // saved at login.
        request.setjSessionId(SessionPrefs.getJSession(NewHireActivity.this));
        return request;
    }

    /**
     * Bind the nav drawer header
     * with user data
     */
    private void updateNavHeader() {
        // Fills the drawer header from session prefs; any failure, such as a missing header view
        // at index 0, is printed and ignored so the header simply stays blank.
        try {
            TextView nameView = (TextView) navigationView.getHeaderView(0).findViewById(R.id.header_user_name);
            TextView emailView = (TextView) navigationView.getHeaderView(0).findViewById(R.id.header_email_address);
            TextView stateView = (TextView) navigationView.getHeaderView(0).findViewById(R.id.header_state);

            Employer employer = SessionPrefs.getEmployer(this);
            Address address = SessionPrefs.getAddress(this);

            if (employer != null) {
                emailView.setText(employer.getEmail());
                nameView.setText(employer.getLogonName());
            }

            if (address != null) {
                // The state text comes from the stored state, not from the address; the address
                // only gates whether it is shown.
                stateView.setText(SessionPrefs.getState(NewHireActivity.this));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Method to clear all the cached images
     */
    private void clearImageCache() {
        // Empties the images folder under the app's internal files directory; only direct children
        // are removed, and File.delete leaves any non-empty subfolder in place.
        File directory = new File(getFilesDir(), "/images");
        if (directory.isDirectory()) {
            File[] children = directory.listFiles();
            // listFiles returns null on an I/O error, which is skipped rather than thrown.
            if (children != null) {
                for (File child : children)
                    child.delete();
            }
        }
    }

    /**
     * Edit profile specific callback
     * listening to the user action
     */
    public void setEditProfileListener(OnDismissListener editProfileListener) {
        this.editProfileListener = editProfileListener;
    }

    @Override
    public void onError(String state) {
        // Stores the state code for later dashboard screens and shows it as both the toolbar title
        // and the header text before the header is refreshed from prefs.
        this.state = state;
        getActionBarCompat().setTitle(state);

        TextView stateView = (TextView) navigationView.getHeaderView(0).findViewById(R.id.header_state);
        stateView.setText(state);
        updateNavHeader();

        // Set applied theme to the app
        try {
            // Everything from here on runs inside one try, so the first exception, such as a
            // colour string that Color.parseColor cannot read, stops the remaining theme entries
            // while the ones already applied stay in effect.
            GetThemeResponse getThemeResponse = SessionPrefs.getTheme(this);

            List<Color> color = getThemeResponse.getColor();
            List<Font> font = getThemeResponse.getFont();


            for (Color colorItem : color) {

                switch (colorItem.getColorType()) {
                    case "TITLE_TEXT_COLOR":
                        toolbar.setTitleTextColor(android.graphics.Color.parseColor(colorItem.getColorName()));
                        break;

                    case "SUB_TITLE_TEXT_COLOR":
                        toolbar.setSubtitleTextColor(android.graphics.Color.parseColor(colorItem.getColorName()));
                        break;

                    case "TEXT_COLOR":
                        break;

                    case "TEXT_HEADING_COLOR":
                        break;


                    case "MENU_TEXT_COLOR":
                        navigationView.setItemTextColor(ColorStateList.valueOf(android.graphics.Color.parseColor(colorItem.getColorName())));
                        break;

                    case "IMAGE_TINT_COLOR":
                        break;

                    // One colour paints the drawer header, the toolbar and, on API 21 and later
                    // where setStatusBarColor exists, the status bar.
                    case "NAV_BAR_COLOR":
                        navigationView.getHeaderView(0).setBackgroundColor(android.graphics.Color.parseColor(colorItem.getColorName()));
                        toolbar.setBackgroundColor(android.graphics.Color.parseColor(colorItem.getColorName()));

                        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                            Window window = getWindow();
                            window.setStatusBarColor(android.graphics.Color.parseColor(colorItem.getColorName()));
                        }

                        break;
                }
            }

            // Each font entry whose family contains Arial or Avenir is applied to the activity and
            // to every drawer item; with several entries the last matching one wins.
            for (Font fontItem : font) {

                if (fontItem.getFontFamily().contains("Arial")) {
                    fontManager.applyFont(this, "arial/arial.ttf", true);
                    Menu menu = navigationView.getMenu();
                    for (int i = 0; i < menu.size(); i++) {
                        applyMenuFont(menu.getItem(i), "arial/arial.ttf");
                    }
                } else if (fontItem.getFontFamily().contains("Avenir")) {
                    fontManager.applyFont(this, "avenir/avenir-light.ttf", true);
                    Menu menu = navigationView.getMenu();
                    for (int i = 0; i < menu.size(); i++) {
                        applyMenuFont(menu.getItem(i), "avenir/avenir-light.ttf");
                    }
                }

                switch (fontItem.getFontStyle()) {
                    case "TEXT_FONT":
                        break;

                    case "TET_HEADING_FONT":
                        break;

                    case "TITLE_TEXT_FONT":
                        break;

                    case "SUB_TITLE_TEXT_FONT":
                        break;

                    case "MENU_TEXT_FONT":

                        break;
                }

            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void showTitle(boolean homeScreen, boolean showBackButton, int titleRes) {
        // Home screens show no title and get the up arrow instead of the drawer. Other screens get
        // the given title, and the drawer is locked only when a back button is asked for. For
        // example, homeScreen false with showBackButton true gives the title plus a back arrow and
        // a locked drawer.
        setHomeScreen(homeScreen);

        if (!homeScreen) {
            getActionBarCompat().setTitle(titleRes);
            if (showBackButton) {
                setDrawerEnabled(false);
            } else {
                setDrawerEnabled(true);
            }
        } else {
            setDrawerEnabled(false);
        }
    }

    @Override
    public void showTitle(boolean homeScreen, boolean showBackButton, CharSequence titleText) {
        // Same rules as the resource-id overload, with the title passed as text.
        setHomeScreen(homeScreen);

        if (!homeScreen) {
            getActionBarCompat().setTitle(titleText);
            if (showBackButton) {
                setDrawerEnabled(false);
            } else {
                setDrawerEnabled(true);
            }
        } else {
            setDrawerEnabled(false);
        }
    }

    @Override
    public boolean onNavigationItemSelected(final MenuItem menuItem) {
        // Handle navigation view item clicks here.
        DrawerLayout drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);

        // if user not performed any task, 1st block is executed
        // if user picked a pic, asks before navigating
        // if user modifies content, asks before navigating

        if (!hasPendingPhotos && !hasUnsavedEdits) {
            navigateTo(menuItem);
        } else if (hasPendingPhotos) {
            showAlertDialog("Alert",
                    "Your photos will be deleted if you leave this screen. Are you sure you want to leave?", "Yes",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            hasPendingPhotos = false;
                            navigateTo(menuItem);
                        }
                    }, "Cancel", null);
        } else if (hasUnsavedEdits) {
            showAlertDialog("Alert", getString(R.string.edit_profile_warning_dashboard), "Save",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Save does not navigate; the user stays on the current screen while
                            // the registered listener handles the save.
                            editProfileListener.onDismiss();
                        }
                    }, "Leave", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            navigateTo(menuItem);
                            hasUnsavedEdits = false;
                        }
                    });
        }

        // The drawer closes at once, even while a confirmation dialog is still open.
        drawerLayout.closeDrawer(GravityCompat.START);
        // Returning false means NavigationView does not mark the tapped item as selected.
        return false;
    }

    @Override
    public void setDrawerEnabled(boolean enabled) {
        if (enabled) {
            setHomeAsUpVisible(false);
            // With the indicator enabled, the toolbar button toggles the drawer again instead of
            // acting as back.
            drawerToggle.setDrawerIndicatorEnabled(true);
            ((DrawerLayout) findViewById(R.id.drawer_layout)).setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
        } else {
            // Turning the indicator off hands toolbar button clicks to the listener set below,
            // which makes the arrow act as the back key; the lock stops the drawer being swiped
            // open.
            drawerToggle.setDrawerIndicatorEnabled(false);
            ((DrawerLayout) findViewById(R.id.drawer_layout)).setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
            setHomeAsUpVisible(true);
            drawerToggle.setToolbarNavigationClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
        }
    }

    public Toolbar getToolbar() {
        return toolbar;
    }

    public ActionBar getActionBarCompat() {
        return getSupportActionBar();
    }

    public ApiController getApiManager() {
        return apiManager;
    }

    /**
     * Method to logout from the current user session
     */
    public void logout() {

        // The progress dialog is hidden in both callbacks before any result dialog is shown.
        showProgressDialog("Logging out...");

        getApiManager().dispatch(buildLogoutRequest(), new BaseApiHandler.ResponseCallback() {
            @Override
            public void onSuccess(BaseResponse response) {
                if (response != null) {
                    hideProgressDialog();
                    LogoutResponse logoutResponse = (LogoutResponse) response;
                    // The status is compared case-insensitively; on SUCCESS the auth id, theme and
                    // shown flag are cleared and the cached images deleted before the login screen
                    // replaces the current one.
                    if (logoutResponse.getStatus().equalsIgnoreCase("SUCCESS")) {

                        SessionPrefs.saveAuthId(NewHireActivity.this, null);
                        SessionPrefs.saveTheme(NewHireActivity.this, null);
                        SessionPrefs.saveShown(NewHireActivity.this, false);
                        clearImageCache();
                        replaceFragment(new LoginFragment());

                    } else {
                        // TRY AGAIN calls logout again, which shows the progress dialog and sends
                        // a fresh request built from the stored session id.
                        showAlertDialog("Alert", "" + logoutResponse.getDisplayMessage(), "TRY AGAIN",
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        logout();
                                    }
                                }, null, null);
                    }
                }
            }

            @Override
            public void onFailure(FailureResponse errorResponse) {
                hideProgressDialog();
                // The empty-string prefix turns the failure message into a String for the dialog
                // body.
                showAlertDialog("", "" + errorResponse.getMessage(), null, null, null,
                        null);
            }
        });
    }

    /**
     * Closes the side drawer first if it is open
     */
    @Override
    public void onBackPressed() {
        DrawerLayout drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        // Back closes an open drawer first; only when it is already closed does the default back
        // handling run.
        if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        calendar = Calendar.getInstance();
        // Injection runs before anything else uses apiManager, and setContentView must come before
        // the findViewById calls below.
        NewHireApplication.getInstance().getAppComponent().inject(this);
        setContentView(R.layout.hamburger_activity_layout);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        fontManager = new FontHelper(this);

        privacyPolicyView = (TextView) findViewById(R.id.privacy_policy);
        copyrightView = (TextView) findViewById(R.id.copyright);
        hbUrlView = (TextView) findViewById(R.id.hb_url_identifier);
        hbUrlView.setText(AppConfig.getUrlIdentifier());

        privacyPolicyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Adds the privacy policy on top of the current fragment rather than replacing it,
                // so back returns to the screen underneath.
                addFragment(new PrivacyPolicyFragment());
            }
        });

        setSupportActionBar(toolbar);
        setupDrawer(toolbar);
        // The splash fragment is added after the drawer is set up, so the callbacks it triggers,
        // such as showTitle and onError, find drawerToggle and navigationView ready.
        addFragment(new SplashFragment());
        updateNavHeader();
        // Registered last, after the views and drawer exist, so callers of getInstance reach a
        // fully built activity.
        instance = this;

        // Initialize this listener
        editProfileListener = new OnDismissListener() {
            @Override
            public void onDismiss() {
                // no-op by default
            }
        };

        // Start the service that checks whether the app was removed
        startService(new Intent(this, CheckAppRemovedService.class));
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled;
        switch (item.getItemId()) {
            // The home button is consumed here without doing anything, so super never acts on it.
            case android.R.id.home:
                handled = true;
                break;
            default:
                handled = super.onOptionsItemSelected(item);
        }
        return handled;
    }

    @Override
    protected void onResume() {
        super.onResume();
        long currentTime = System.currentTimeMillis();
        long storedTime = SessionPrefs.getUserTime(NewHireActivity.this);
        // The limit is 5 × 60 × 1000 = 300000 ms. For example, a stored time 360000 ms before now
        // exceeds it and resets the session, while 120000 ms does not.
        if (currentTime - storedTime > (5 * 60 * 1000)) {
            // more than 5 minutes passed: clear the auth id and go back to the splash screen
            SessionPrefs.saveAuthId(NewHireActivity.this, null);
            SessionPrefs.saveShown(NewHireActivity.this, false);
            replaceFragment(new SplashFragment());
        }
    }
}
