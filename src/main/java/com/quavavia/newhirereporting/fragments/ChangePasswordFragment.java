/*
 * Lets a signed-in user change their password from a save item in the options menu. onCreateView
 * binds the three password fields and sizes them from the saved theme. Tapping save runs
 * validateInputs, and only if every check passes does it hide the keyboard and call
 * submitPasswordChange, which builds a request from the fields and session prefs and dispatches
 * it. The response callback then shows a dialog. On success, dismissing it clears the saved auth
 * id and theme and swaps in LoginFragment; on error code E606 it logs out through the host
 * activity; otherwise it shows the server's error text.
 */
package com.quavavia.newhirereporting.fragments;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.quavavia.newhirereporting.R;
import com.quavavia.newhirereporting.base.BaseFragment;
import com.quavavia.newhirereporting.models.pojo.Color;
import com.quavavia.newhirereporting.models.pojo.Employer;
import com.quavavia.newhirereporting.models.pojo.Font;
import com.quavavia.newhirereporting.models.request.ChangePasswordRequest;
import com.quavavia.newhirereporting.models.response.BaseResponse;
import com.quavavia.newhirereporting.models.response.ChangePasswordResponse;
import com.quavavia.newhirereporting.models.response.FailureResponse;
import com.quavavia.newhirereporting.models.response.GetThemeResponse;
import com.quavavia.newhirereporting.network.api.ApiController;
import com.quavavia.newhirereporting.network.api.BaseApiHandler;
import com.quavavia.newhirereporting.util.EmailValidator;
import com.quavavia.newhirereporting.util.prefs.SessionPrefs;

import java.util.List;

import fonts.util.helper.FontHelper;

public class ChangePasswordFragment extends BaseFragment {

    /**
     * Read by onResume to choose the toolbar's back setting; it stays false unless setBackEnabled
     * is called before the fragment resumes.
     */
    private boolean backEnabled;
    private FontHelper fontHelper;
    /**
     * These three fields are bound in initViews from fragment_change_password and are null until
     * onCreateView runs, so validateInputs, buildRequest and applyTheme must not run earlier.
     */
    EditText oldPasswordField;
    EditText newPasswordField;
    EditText confirmPasswordField;

    @Override
    public void onCreate( Bundle savedInstanceState )
    {
        super.onCreate( savedInstanceState );
        // Without this the framework never calls onCreateOptionsMenu, and the save item that
        // starts the whole flow would not appear.
        setHasOptionsMenu( true );
        fontHelper = new FontHelper( getActivity() );
        // Stores the current time in milliseconds as the user's activity time each time this
        // fragment is created.
        SessionPrefs.saveUserTime( getActivity(), System.currentTimeMillis() );
    }

    @Override
    public void onCreateOptionsMenu( Menu menu, MenuInflater inflater )
    {
        super.onCreateOptionsMenu( menu, inflater );
        // menu_edit_profile supplies the save_edit item that onOptionsItemSelected handles.
        inflater.inflate( R.menu.menu_edit_profile, menu );
    }

    @Override
    public View onCreateView( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState )
    {
        View view = inflater.inflate( R.layout.fragment_change_password, null );
        // Views must be bound before initListeners and applyTheme, because applyTheme changes the
        // text size of the password fields.
        initViews( view );
        initListeners();
        applyTheme( view );
        return view;
    }

    @Override
    public void initViews( View view )
    {
        super.initViews( view );
        oldPasswordField = (EditText) view.findViewById( R.id.old_password );
        newPasswordField = (EditText) view.findViewById( R.id.new_password );
        confirmPasswordField = (EditText) view.findViewById( R.id.confirm_password );
    }

    @Override
    public void onClick( View view )
    {
    }

    @Override
    public boolean onOptionsItemSelected( MenuItem item )
    {
        // save_edit reports the item as handled even when validation fails, so the tap is consumed
        // and not passed on; any other item goes to the superclass.
        boolean handled = true;
        switch( item.getItemId() )
        {
            case R.id.save_edit:
                // Nothing is sent unless validateInputs returns true, and buildRequest depends on
                // that check having passed.
                if( validateInputs() )
                {
                    hideKeyboard();
                    submitPasswordChange();
                }
                break;
            default:
                handled = super.onOptionsItemSelected( item );
                break;
        }
        return handled;
    }

    /**
     * Submits the password change request
     */
    private void submitPasswordChange()
    {
        // Every path through the callback below calls hideProgressDialog first, so the indicator never
        // stays up.
        showProgressDialog( "Loading..." );
        hostActivity.prepareRequest();
        ApiController.dispatch( buildRequest(), new BaseApiHandler.ResponseCallback()
        {
            @Override
            public void onSuccess( BaseResponse data )
            {
                hideProgressDialog();
                // The cast assumes the dispatcher hands back a ChangePasswordResponse for a
                // ChangePasswordRequest.
                final ChangePasswordResponse changePasswordResponse = (ChangePasswordResponse) data;
                // A null status skips both status branches and shows only the display message,
                // under an empty title.
                if( changePasswordResponse.getStatus() != null )
                {
                    // The comparison is case-sensitive, so a lowercase "success" falls through to
                    // the error branches.
                    if( changePasswordResponse.getStatus().equals( "SUCCESS" ) )
                    {
                        showAlertDialog( "Alert", changePasswordResponse.getDisplayMessage(), "Done", new DialogInterface.OnClickListener()
                        {
                            @Override
                            public void onClick( DialogInterface dialog, int which )
                            {
                                // Clearing the saved auth id and theme ends the current session
                                // before LoginFragment replaces this screen.
                                SessionPrefs.saveAuthId( getActivity(), null );
                                SessionPrefs.saveTheme( getActivity(), null );
                                replaceFragment( new LoginFragment() );
                            }
                        }, null, null );
                    }
                    else if( changePasswordResponse.getTransactiondata().get( 0 ).getErrorCode().equals( "E606" ) )
                    {
                        // Reached when the status is not SUCCESS and the first transaction-data
                        // entry has error code E606. The click listener logs out through the host
                        // activity and swallows any exception from logout, so the dialog still
                        // closes.
                        showAlertDialog( "Alert", getString( R.string.session_expired ), null, new DialogInterface.OnClickListener()
                        {
                            @Override
                            public void onClick( DialogInterface dialog, int which )
                            {
                                if( hostActivity != null )
                                {
                                    try
                                    {
                                        hostActivity.logout();
                                    }
                                    catch( Exception ignored )
                                    {

                                    }
                                }
                            }
                        }, null, null );
                    }
                    else
                    {
                        // Any other non-success status becomes the dialog title, and the first
                        // transaction-data entry's error description becomes the message.
                        showAlertDialog( changePasswordResponse.getStatus(), changePasswordResponse.getTransactiondata().get( 0 ).getErrorDescription(), null, null, null, null );
                    }
                }
                else
                {
                    showAlertDialog( "", changePasswordResponse.getDisplayMessage(), null, null, null, null );
                }
            }

            @Override
            public void onFailure( FailureResponse error )
            {
                // A null error only hides the progress dialog and shows nothing else.
                hideProgressDialog();
                if( error != null )
                {
                    showMessage( error.getMessage() );
                }
            }
        } );
    }

    /**
     * Validates input fields
     */
    private boolean validateInputs()
    {
        // Checks run in a fixed order and stop at the first failure, which shows one message and
        // returns false. For example, an empty new password with a valid current one focuses the
        // new field and reports only that. The current-password checks show their message without
        // moving focus. Each field must pass EmailValidator.isValidPassword on its own before the
        // new and confirm values are compared.
        if( oldPasswordField.getText().toString().isEmpty() )
        {
            showMessage( "Please enter Current Password" );
        }
        else if( !EmailValidator.isValidPassword( oldPasswordField.getText().toString() ) )
        {
            showMessage( "Current Password: Please ensure your password meets the requirements shown below. Passwords should be at least 8 characters long. Password must contain 3 of the following 4 character types: Uppercase letters, Lowercase letters, Numbers, Special characters(~!@#$%^&*()_-+=)." );
        }
        else if( newPasswordField.getText().toString().isEmpty() )
        {
            newPasswordField.requestFocus();
            showMessage( "Please enter New Password" );
        }
        else if( !EmailValidator.isValidPassword( newPasswordField.getText().toString() ) )
        {
            newPasswordField.requestFocus();
            showMessage( "New Password: Please ensure your password meets the requirements shown below. Passwords should be at least 8 characters long. Password must contain 3 of the following 4 character types: Uppercase letters, Lowercase letters, Numbers, Special characters(~!@#$%^&*()_-+=)." );
        }
        else if( confirmPasswordField.getText().toString().isEmpty() )
        {
            confirmPasswordField.requestFocus();
            showMessage( "Please enter Confirm Password" );
        }
        else if( !EmailValidator.isValidPassword( confirmPasswordField.getText().toString() ) )
        {
            confirmPasswordField.requestFocus();
            showMessage( "Confirm Password: Please ensure your password meets the requirements shown below. Passwords should be at least 8 characters long. Password must contain 3 of the following 4 character types: Uppercase letters, Lowercase letters, Numbers, Special characters(~!@#$%^&*()_-+=)." );
        }
        else if( !newPasswordField.getText().toString().equals( confirmPasswordField.getText().toString() ) )
        {
            confirmPasswordField.requestFocus();
            showMessage( "Please ensure your password matches." );
        }
        else
        {
            // Reached only when all seven checks pass.
            return true;
        }
        return false;
    }

    /**
     * Builds a change passwordRequest
     */
    private ChangePasswordRequest buildRequest()
    {
        try
        {
            Employer employer = SessionPrefs.getEmployer( getActivity() );
            ChangePasswordRequest changePasswordRequest = new ChangePasswordRequest();
            // The confirm field is sent as the new password; after validateInputs succeeds it
            // holds the same text as the new field.
            changePasswordRequest.setPassword( confirmPasswordField.getText().toString() );
            // The employer id is stored as a string and parsed here. A missing employer or a
            // non-numeric id throws, the catch below handles it, and the method returns null
            // instead of a request.
            changePasswordRequest.setEmployerId( Integer.parseInt( employer.getEmployerId() ) );
            // The auth id and JSESSION id come from session prefs, so the request carries the
            // current login.
            changePasswordRequest.setAuthenticationId( SessionPrefs.getAuthId( getActivity() ) );
            changePasswordRequest.setJsessionId( SessionPrefs.getJSession( getActivity() ) );
            changePasswordRequest.setOldPassword( oldPasswordField.getText().toString() );
            return changePasswordRequest;
        }
        catch( Exception e )
        {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // The title comes from the change_password string, and backEnabled is passed to
        // setupToolbar along with false.
        setupToolbar( false, backEnabled, R.string.change_password );
    }

    /**
     * Sets fragment parameter for appbar back button
     */
    public void setBackEnabled( boolean backEnabled )
    {
        // Takes effect on the next onResume, which is where the toolbar is set up.
        this.backEnabled = backEnabled;
    }

    /**
     * Applies the theme response details to the views
     */
    private void applyTheme( View view )
    {
        try
        {
            // A missing saved theme, a null list or a null font field throws here or in the loops
            // below. The single catch then stops all remaining theming and leaves the views as
            // laid out.
            GetThemeResponse theme = SessionPrefs.getTheme( getActivity() );
            List<Color> colors = theme.getColor();
            List<Font> fonts = theme.getFont();

            for( Color color : colors )
            {
                switch( color.getColorType() )
                {
                    case "NAV_BAR_COLOR":
                        break;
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
                    case "IMAGE_TINT_COLOR":

                        break;
                }
            }
            for( Font font : fonts )
            {
                // A family containing "Arial" is checked before "Avenir"; a family with neither
                // leaves the typeface unchanged. The font is applied to this view tree and,
                // through FontHelper's three-argument overload, to the activity. With several font
                // entries each match applies again, so the last matching entry decides.
                if( font.getFontFamily().contains( "Arial" ) )
                {
                    fontHelper.applyFont( view, "arial/arial.ttf" );
                    fontHelper.applyFont( getActivity(), "arial/arial.ttf", true );
                }
                else if( font.getFontFamily().contains( "Avenir" ) )
                {
                    fontHelper.applyFont( view, "avenir/avenir-light.ttf" );
                    fontHelper.applyFont( getActivity(), "avenir/avenir-light.ttf", true );
                }
                // Sizes are chosen by font style, and only TEXT_FONT changes anything: it resizes
                // all three password fields.
                switch( font.getFontStyle() )
                {
                    case "TET_HEADING_FONT":
                        break;
                    // For example, a size of "16" parses to 16f for each field. A non-numeric size
                    // throws NumberFormatException and ends theming through the outer catch.
                    case "TEXT_FONT":
                        // setTextSize(float) takes scaled pixels: the theme's size in sp.
                        oldPasswordField.setTextSize( Float.parseFloat( font.getFontSize() ) );
                        newPasswordField.setTextSize( Float.parseFloat( font.getFontSize() ) );
                        confirmPasswordField.setTextSize( Float.parseFloat( font.getFontSize() ) );

                        break;
                    case "TITLE_TEXT_FONT":

                        break;
                    case "SUB_TITLE_TEXT_FONT":

                        break;
                }
            }
        }
        catch( Exception e )
        {
            e.printStackTrace();
        }
    }
}
