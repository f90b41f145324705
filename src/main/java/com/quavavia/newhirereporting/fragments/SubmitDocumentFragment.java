/*
 * Lets the user photograph documents and submits them in two stages. A background task first
 * pushes every photo file over SFTP. Only when all of those puts succeed does it send a web
 * request naming the files. At creation the fragment asks the server for a key, which later
 * decrypts the SFTP password held in the session's state info, so a submit can only connect once
 * that request has answered. Photo paths and file names live in public static lists that onCreate
 * recreates and that are cleared after success or abandonment. Camera and storage permissions are
 * requested one after the other before the camera screen opens, with rationale and settings
 * dialogs for refusals.
 */
package com.quavavia.newhirereporting.fragments;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.analytics.events.AnalyticsTracker;
import com.jcraft.jsch.Channel;
import com.jcraft.jsch.ChannelSftp;
import com.jcraft.jsch.JSch;
import com.jcraft.jsch.JSchException;
import com.jcraft.jsch.Session;
import com.jcraft.jsch.SftpException;
import com.quavavia.newhirereporting.R;
import com.quavavia.newhirereporting.activity.NewHireActivity;
import com.quavavia.newhirereporting.adapters.ImageListAdapter;
import com.quavavia.newhirereporting.base.BaseFragment;
import com.quavavia.newhirereporting.callbacks.OnProgressListener;
import com.quavavia.newhirereporting.callbacks.OnResetListener;
import com.quavavia.newhirereporting.callbacks.OnRetryListener;
import com.quavavia.newhirereporting.camera.CameraDemo;
import com.quavavia.newhirereporting.models.pojo.StateInfo;
import com.quavavia.newhirereporting.models.request.GetKeyRequest;
import com.quavavia.newhirereporting.models.request.UploadImageRequest;
import com.quavavia.newhirereporting.models.response.BaseResponse;
import com.quavavia.newhirereporting.models.response.FailureResponse;
import com.quavavia.newhirereporting.models.response.GetKeyResponse;
import com.quavavia.newhirereporting.models.response.UploadImageResponse;
import com.quavavia.newhirereporting.network.api.ApiController;
import com.quavavia.newhirereporting.network.api.BaseApiHandler;
import com.quavavia.newhirereporting.util.AppConfig;
import com.quavavia.newhirereporting.util.ImageUtils;
import com.quavavia.newhirereporting.util.TransferProgressMonitor;
import com.quavavia.newhirereporting.util.prefs.SessionPrefs;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

public class SubmitDocumentFragment extends BaseFragment implements OnResetListener, OnRetryListener, OnProgressListener {

    RecyclerView documentList;
    ImageView cameraImage;
    ImageUtils imageUtils;
    private MenuItem submitMenuItem;
    ImageListAdapter adapter;
    /**
     * Static, so every instance shares it; onCreate replaces it with a new empty list, which drops
     * any photos an earlier instance held.
     */
    public static List<Uri> photoUris;
    private TextView tapCameraInfoView;
    /**
     * Chooses between goBack and replacing with DashboardFragment when the user confirms leaving,
     * and is passed to setupToolbar on every resume.
     */
    private boolean returnToDashboard;
    /**
     * Set to this in onCreate; onPause calls its onRetry to drop an open SFTP session when an
     * upload is abandoned.
     */
    private OnRetryListener disconnectCallback;
    /**
     * Both SFTP handles are written by UploadTask on its background thread and disconnected from
     * the main thread by onRetry, onPause and onCancelled.
     */
    private ChannelSftp sftpChannel;
    private Session session;
    public static List<byte[]> photoBytes;
    public static List<String> fileNames;
    /**
     * Holds the most recent task so onPause can cancel it if it has not finished.
     */
    private UploadTask uploadTask;
    /**
     * Set in onReset from the camera or storage rationale check; later combined with
     * showCameraRationale to decide whether a settings dialog appears.
     */
    private boolean showRationale;
    private boolean showCameraRationale;
    /**
     * Stays null until fetchEncryptionKey's response arrives; while null, decryptPassword returns
     * null and the upload stops before any connection is made.
     */
    private String encryptionKey;
    /**
     * Stored from the same response as the key.
     */
    private String secureId;
    /**
     * Socket timeout in milliseconds handed to the JSch session: 60000 ms is 60 seconds.
     */
    private final int sessionTimeout = 60000;
    /**
     * Written on the background thread and read in onPostExecute; it is true only after every
     * photo was put, and it gates the web request.
     */
    private boolean sftpUploadDone = false;

    public SubmitDocumentFragment() {

    }


    /**
     * Can open two dialogs, which then stack. The storage one appears only when camera is already
     * granted and storage needs a rationale; the camera one appears whenever camera needs a
     * rationale. OK re-requests with the same request codes that onRequestPermissionsResult
     * switches on. Cancel only closes the dialog, so no request stays pending.
     */
    private void showPermissionDialogs() {
        if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(),
                Manifest.permission.WRITE_EXTERNAL_STORAGE)
                && ContextCompat.checkSelfPermission(getActivity(),
                Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity());

            dialog.setMessage(getActivity().getString(R.string.file_permission));
            dialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Runtime permission requests exist only from API 23, so on older versions
                    // this tap does nothing.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        // Only write storage is asked here, while onReset and the camera-granted
                        // branch ask for read and write together under the same code.
                        requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 102);
                    }
                }
            });
            dialog.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            dialog.create().show();

        }

        if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(),
                Manifest.permission.CAMERA)) {
            AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity());
            dialog.setMessage(getActivity().getString(R.string.camera_permission));
            dialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        requestPermissions(new String[]{Manifest.permission.CAMERA}, 101);
                    }
                }
            });
            dialog.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            AlertDialog alert = dialog.create();
            alert.show();
        }


    }

    /**
     * Runs the SFTP stage. onPreExecute reads state info and shows progress on the UI thread.
     * doInBackground connects, changes to the configured directory and puts each photo.
     * onPostExecute hides progress and starts uploadImages only if every file went up.
     */
    public class UploadTask extends AsyncTask<Void, Void, Void> {
        StateInfo stateInfo;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Read on the UI thread before the background work; a null result surfaces as the
            // NullPointerException caught in doInBackground.
            stateInfo = SessionPrefs.getStateInfo(getActivity());
            showProgressDialog("Loading...");
        }

        @Override
        protected Void doInBackground(Void... args) {
            // If the task was cancelled before it ran, it only drops any session left behind and
            // uploads nothing.
            if (isCancelled()) {
                if (session != null) {
                    session.disconnect();
                    session = null;
                }
            } else {
                JSch jsch = new JSch();
                try {
                    String userName = stateInfo.getUserName();
                    // The stored password is hex ciphertext; turning it back into plain text needs
                    // the key from fetchEncryptionKey.
                    String password = decryptPassword(stateInfo.getPassword());
                    if (password == null) {
                        throw new JSchException("The SFTP password could not be decrypted: no key or a wrong key");
                    }
                    String host = stateInfo.getHostName();
                    String path = stateInfo.getDirectoryLocation();
                    // The port is fixed at 22; host, user and directory all come from the saved
                    // state info.
                    session = jsch.getSession(userName, host, 22);
                    session.setPassword(password);
                    session.setConfig("StrictHostKeyChecking", "no");
                    session.setTimeout(sessionTimeout);
                    session.connect();
                    Channel channel = session.openChannel("sftp");
                    channel.connect();
                    sftpChannel = (ChannelSftp) channel;
                    // Changing into the remote directory first lets each put use the bare local
                    // file name.
                    sftpChannel.cd(path);

                    // The first failing put leaves the loop through a catch, so files already sent
                    // stay on the server while sftpUploadDone ends false.
                    for (Uri uri : photoUris) {
                        File file = new File(uri.getPath());
                        // try-with-resources closes each input stream even when the put throws.
                        try (FileInputStream input = new FileInputStream(file)) {
                            sftpChannel.put(input, file.getName(), new TransferProgressMonitor());
                        }
                    }
                    // Reached only after every put returned normally.
                    sftpUploadDone = true;
                    sftpChannel.exit();
                    session.disconnect();

                } catch (JSchException e) {
                    hideProgressDialog();
                    // A timeout is recognised only by the text "timeout" in the message. Every
                    // other JSch error, including the decryption failure thrown above, gets the
                    // generic message.
                    if (e.getLocalizedMessage().contains("timeout")) {
                        showMessage("Connection timed out. Please try again.");
                    } else {
                        showMessage("There was a problem submitting your new hire report. Please try again later.");
                    }
                    e.printStackTrace();
                    sftpUploadDone = false;
                } catch (SftpException e) {
                    hideProgressDialog();
                    e.printStackTrace();
                    sftpUploadDone = false;
                    showMessage("There was a problem submitting your new hire report. Please try again later.");
                } catch (IOException e) {
                    hideProgressDialog();
                    e.printStackTrace();
                    sftpUploadDone = false;
                    showMessage("There was a problem submitting your new hire report. Please try again later.");
                } catch (NullPointerException e) {
                    hideProgressDialog();
                    e.printStackTrace();
                    sftpUploadDone = false;
                    showMessage("There was a problem submitting your new hire report. Please try again later.");
                }
            }
            return null;
        }

        /**
         * AsyncTask calls this only for a task that was not cancelled; a cancelled task goes to
         * onCancelled instead.
         */
        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            hideProgressDialog();
            if (sftpUploadDone) {
                uploadImages();
            }
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
            if (session != null) {
                session.disconnect();
                session = null;
            }
        }
    }

    /**
     * Second stage: tells the server which file names were uploaded. On a "Success" status (any
     * case), it logs analytics, deletes the local photos and shows a dialog whose button empties
     * the images directory and opens the dashboard. Any other status checks only the first
     * transaction entry: code "E606" leads to the session-expired dialog, and any other code shows
     * its description and logs an error event. A null status shows the display message alone.
     */
    private void uploadImages() {
        showProgressDialog("Uploading Images...");
        hostActivity.hideKeyboard();
        ApiController.dispatch(buildUploadRequest(), new BaseApiHandler.ResponseCallback() {
            @Override
            public void onSuccess(BaseResponse response) {
                hideProgressDialog();
                if (response != null) {
                    UploadImageResponse uploadImageResponse = (UploadImageResponse) response;
                    hideProgressDialog();
                    if (uploadImageResponse.getStatus() != null) {
                        if (uploadImageResponse.getStatus().equalsIgnoreCase("Success")) {
                            NewHireActivity.hasPendingPhotos = false;
                            // Counts fileNames before deleteLocalImages clears it. For employer id
                            // "123" and 3 names, the event name is "123_android3_Images_Uploaded".
                            AnalyticsTracker.getInstance().logEvent(".SubmitDocuments", SessionPrefs.getEmployer(getActivity()).getEmployerId()
                                            + "_android" + fileNames.size() + "_Images_Uploaded",
                                    SessionPrefs.getEmployer(getActivity()).getEmployerId()
                                            + "_android" + fileNames.size() + "_Images_Uploaded", null, null);
                            // Must follow the analytics call, because it empties fileNames and
                            // photoUris.
                            deleteLocalImages();
                            showAlertDialog("Success",
                                    uploadImageResponse.getDisplayMessage(), getString(R.string.done),
                                    new DialogInterface.OnClickListener() {

                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            try {
                                                File dir = new File(getActivity().getFilesDir(), "images");
                                                if (dir.isDirectory()) {
                                                    for (File fileToDelete : dir.listFiles()) {
                                                        fileToDelete.delete();
                                                    }
                                                }
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                            replaceFragment(new DashboardFragment());
                                        }
                                    }, null, null);
                        } else {
                            // Only the first transaction entry decides between the session-expired
                            // path and a plain error dialog.
                            if (uploadImageResponse.getTransactiondata().get(0).getErrorCode().equals("E606")) {
                                showSessionExpired();
                            } else {
                                showAlertDialog(uploadImageResponse.getStatus(),
                                        uploadImageResponse.getTransactiondata().get(0).getErrorDescription(),
                                        null, null, null, null);
                                AnalyticsTracker.getInstance().logEvent(".SubmitDocumentsError", uploadImageResponse.getTransactiondata().get(0).getErrorCode()
                                                + "_" + SessionPrefs.getEmployer(getActivity()).getEmployerId() + "_android" + fileNames.size() + "_Images_Uploaded_Error",
                                        uploadImageResponse.getTransactiondata().get(0).getErrorCode() + "_" + SessionPrefs.getEmployer(getActivity()).getEmployerId()
                                                + "_android" + fileNames.size() + "_Images_Uploaded_Error", null, null);

                            }
                        }
                    } else {
                        showAlertDialog("",
                                uploadImageResponse.getDisplayMessage(),
                                null, null, null, null);
                    }
                }
            }

            @Override
            public void onFailure(FailureResponse failureResponse) {
                hideProgressDialog();
                // The progress dialog is already hidden, so a null failure response ends silently.
                if (failureResponse != null) {
                    showAlertDialog("Alert",
                            failureResponse.getMessage() + "",
                            null, null, null, null);
                }
            }
        });
    }

    /**
     * Combines employer id, logon name and federal id from the stored employer with the session
     * and authentication ids and the current file-name list.
     */
    private UploadImageRequest buildUploadRequest() {
        UploadImageRequest uploadImageRequest = new UploadImageRequest();
        uploadImageRequest.setEmployerId(SessionPrefs.getEmployer(getActivity()).getEmployerId());
        uploadImageRequest.setEmployerName(SessionPrefs.getEmployer(getActivity()).getLogonName());
        uploadImageRequest.setFein(SessionPrefs.getEmployer(getActivity()).getFedId());
        uploadImageRequest.setFileName(fileNames);
        uploadImageRequest.setJsessionId(SessionPrefs.getJSession(getActivity()));
        uploadImageRequest.setAuthenticationId(SessionPrefs.getAuthId(getActivity()));
        return uploadImageRequest;
    }


    /**
     * Asynchronous. The key and secure id land in fields only when the response arrives with
     * status exactly "SUCCESS"; this check is case-sensitive, unlike the upload check. With no
     * host activity nothing is sent and the key stays null. The surrounding catch sees only
     * exceptions thrown while dispatching, not those raised inside the callbacks.
     */
    private void fetchEncryptionKey() {
        try {
            if (hostActivity != null) {
                hostActivity.hideKeyboard();
                ApiController.dispatch(buildGetKeyRequest(), new BaseApiHandler.ResponseCallback() {
                    @Override
                    public void onSuccess(BaseResponse baseResponse) {
                        if (baseResponse != null) {
                            GetKeyResponse response = (GetKeyResponse) baseResponse;
                            if (response != null) {

                                if (response.getStatus().equals("SUCCESS")) {
                                    encryptionKey = response.getKey();
                                    secureId = response.getSecureId();
                                } else {
                                    // As in uploadImages, error code "E606" on the first
                                    // transaction entry leads to the session-expired dialog.
                                    if (response.getTransactiondata().get(0).getErrorCode().equals("E606")) {
                                        showSessionExpired();
                                    } else {
                                        showAlertDialog("Alert",
                                                response.getTransactiondata().get(0).getErrorDescription(),
                                                null, null, null, null);
                                    }

                                }
                            }

                        }
                    }

                    @Override
                    public void onFailure(FailureResponse errorResponse) {
                        if (errorResponse != null) {
                            showAlertDialog("Alert", errorResponse.getMessage() + "", null, null, null, null);
                        }
                    }
                });
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Needs only the authentication id and employer id; the response supplies the key that
     * decryptPassword uses.
     */
    private GetKeyRequest buildGetKeyRequest() {
        GetKeyRequest getKeyRequest = new GetKeyRequest();
        getKeyRequest.setAuthenticationId(SessionPrefs.getAuthId(getActivity()));
        getKeyRequest.setEmployerId(SessionPrefs.getEmployer(getActivity()).getEmployerId());
        return getKeyRequest;
    }

    /**
     * Clicking the dialog's button logs out through the host activity; an exception from logout is
     * printed and otherwise ignored.
     */
    private void showSessionExpired() {
        showAlertDialog("Alert", getString(R.string.session_expired), null
                , new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (hostActivity != null) {
                            try {
                                hostActivity.logout();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }, null, null);
    }

    /**
     * Deletes each photo path, then every file in the app's internal images directory, then clears
     * both lists. Afterwards the menu, back-press and resume checks all see zero photos. One file
     * failing to delete does not stop the rest, and a null listFiles result is skipped.
     */
    private void deleteLocalImages() {
        for (int i = 0; i < photoUris.size(); i++) {
            try {
                File fileToDelete = new File(photoUris.get(i).getPath());
                fileToDelete.delete();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // A child path with a leading slash still resolves under the files directory, giving the
        // same images directory that the success dialog empties.
        File dir = new File(getActivity().getFilesDir(), "/images");
        if (dir.isDirectory()) {
            File[] children = dir.listFiles();
            if (children != null) {
                for (File fileToDelete : children) {
                    fileToDelete.delete();
                }
            }
        }
        // The lists are emptied in place, not replaced.
        photoUris.clear();
        fileNames.clear();
    }

    /**
     * Converts the hex string to bytes and decrypts them with AES, using the key string's bytes in
     * the platform charset. It returns null on any caught failure. That includes a null key
     * (NullPointerException), a key that is not 16, 24 or 32 bytes long (InvalidKeyException), and
     * a wrong key that breaks the padding.
     */
    private String decryptPassword(String pwd) {
        byte[] bytesPassword = AppConfig.hexToBytes(pwd);
        try {
            SecretKeySpec sks = new SecretKeySpec(
                    encryptionKey.getBytes(), "AES");

            Cipher cipher = Cipher.getInstance("AES");
            cipher.init(Cipher.DECRYPT_MODE, sks);
            byte decryptedBytesPassword[] = cipher
                    .doFinal(bytesPassword);

            // The decrypted bytes become a String in the platform default charset.
            return new String(decryptedBytesPassword);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (NoSuchPaddingException e) {
            e.printStackTrace();
        } catch (BadPaddingException e) {
            e.printStackTrace();
        } catch (IllegalBlockSizeException e) {
            e.printStackTrace();
        } catch (InvalidKeyException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Shows the dialog only when its argument is false. Callers pass !(showRationale ||
     * showCameraRationale). Example: onReset saw a rationale (showRationale true), then the user
     * denied again with no further rationale, so the argument is false and the dialog offers the
     * app's settings page.
     */
    private void showCameraSettingsDialog(boolean rationaleNeverShown) {
        if (!rationaleNeverShown) {
            AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity());
            dialog.setMessage(getActivity().getString(R.string.camera_permission_setting));
            dialog.setPositiveButton("Go to settings", new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Intent intent = new Intent();
                    intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    // The settings intent targets a fixed package name literal, not one read from
                    // the context.
                    Uri uri = Uri.parse("package:" + "com.quavavia.newhirereporting");
                    intent.setData(uri);
                    startActivity(intent);
                }
            });
            dialog.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            dialog.create().show();
        }
    }

    /**
     * Same rule as the camera variant. It is reached when storage is denied and the system no
     * longer offers a rationale.
     */
    private void showFileSettingsDialog(boolean rationaleNeverShown) {
        if (!rationaleNeverShown) {
            AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity());
            dialog.setMessage(getActivity().getString(R.string.file_permission_setting));
            dialog.setPositiveButton("Go to settings", new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Intent intent = new Intent();
                    intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    Uri uri = Uri.parse("package:" + "com.quavavia.newhirereporting");
                    intent.setData(uri);
                    startActivity(intent);
                }
            });
            dialog.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            dialog.create().show();
        }
    }

    /**
     * Clicks on the camera image reach this fragment's onClick, which leads into onReset.
     */
    @Override
    public void initListeners() {
        super.initListeners();
        cameraImage.setOnClickListener(this);
    }

    /**
     * With photos present, shows a confirmation and returns false rather than the base result.
     * Otherwise the base class handles back.
     */
    @Override
    protected boolean handleBackPressed() {
        if (photoUris.size() > 0) {
            showAlertDialog("Alert",
                    "Your photos will be deleted if you leave this screen. Are you sure you want to return to the Dashboard?",
                    "Yes",
                    new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (returnToDashboard) {
                                goBack();
                            } else {
                                replaceFragment(new DashboardFragment());
                            }
                            // Photos are deleted only after the navigation call, and only when the
                            // user confirms with Yes.
                            deleteLocalImages();
                        }
                    }, "Cancel", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
            return false;
        } else {
            return super.handleBackPressed();
        }
    }


    @Override
    public void onReset() {
        if (ContextCompat.checkSelfPermission(getActivity(),
                Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            // Remembered for later settings-dialog decisions in onRequestPermissionsResult.
            showRationale = ActivityCompat
                    .shouldShowRequestPermissionRationale(getActivity(),
                            Manifest.permission.CAMERA);
            // Show an explanation to the user *asynchronously* -- don't block
            // this thread waiting for the user's response! After the user
            // sees the explanation, try again to request the permission.

            if (showRationale) {
                showPermissionDialogs();
            } else {
                // No explanation needed, we can request the permission.
                requestPermissions(new String[]{Manifest.permission.CAMERA},
                        101);
            }
        } else if (ContextCompat.checkSelfPermission(
                getActivity(),
                Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            showRationale = ActivityCompat
                    .shouldShowRequestPermissionRationale(getActivity(),
                            Manifest.permission.WRITE_EXTERNAL_STORAGE);
            if (showRationale) {
                showPermissionDialogs();
            } else {
                requestPermissions(
                        new String[]{
                                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                Manifest.permission.READ_EXTERNAL_STORAGE},
                        102);
            }
        } else {
            Intent intent = new Intent(getActivity(), CameraDemo.class);
            intent.putExtra("count", adapter.getItemCount() - 1);
            // The result comes back to onActivityResult, which does not check this request code.
            startActivityForResult(intent, 200);
        }
    }

    @Override
    public void onRetry() {
        Log.e("OnBGCalled", "CALLED");
        if (session != null) {
            session.disconnect();
            session = null;
        } else {
            Log.e("ChannelSFTP", "NULL");
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflates without a parent, then wires views and listeners before returning.
        View view = inflater.inflate(R.layout.fragment_submit_document, null);
        initViews(view);
        initListeners();
        return view;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode != Activity.RESULT_OK) {
            submitMenuItem.setVisible(false);
            deleteLocalImages();
        } else {
            adapter = new ImageListAdapter(getActivity(), photoUris,
                    this, this);
            documentList.setAdapter(adapter);
        }
    }

    /**
     * Chains the grants: camera granted asks for storage, storage granted opens the camera screen.
     * A denial either shows rationale dialogs again or a settings dialog, depending on the
     * remembered rationale flags.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        switch (requestCode) {
            // Once camera is granted, storage is asked for at once, even if it is already granted.
            case 101: { // camera permission
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    requestPermissions(
                            new String[]{
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                    Manifest.permission.READ_EXTERNAL_STORAGE},
                            102);

                } else {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        // True while the user has denied without blocking further prompts; then
                        // the rationale dialogs are shown again.
                        if (shouldShowRequestPermissionRationale(
                                Manifest.permission.CAMERA)) {
                            showCameraRationale = ActivityCompat
                                    .shouldShowRequestPermissionRationale(getActivity(),
                                            Manifest.permission.CAMERA);
                            showPermissionDialogs();
                        } else {
                            showCameraSettingsDialog(!(showRationale || showCameraRationale));
                        }

                    }
                }
                return;
            }
            // Last case, so falling out of the switch ends the method the same way a return would.
            case 102: { // storage permission
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    Intent intent = new Intent(getActivity(), CameraDemo.class);
                    intent.putExtra("count", adapter.getItemCount() - 1);
                    startActivityForResult(intent, 200);
                } else {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        if (shouldShowRequestPermissionRationale(
                                Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                            // The storage rationale result is stored in showCameraRationale as
                            // well, so a rationale seen for either permission enables either
                            // settings dialog.
                            showCameraRationale = ActivityCompat
                                    .shouldShowRequestPermissionRationale(getActivity(),
                                            Manifest.permission.WRITE_EXTERNAL_STORAGE);
                            showPermissionDialogs();
                        } else {
                            showFileSettingsDialog(!(showRationale || showCameraRationale));
                        }
                    }
                }
            }
        }

    }


    /**
     * Recreates the static lists, starts the key request early so the key is likely present by the
     * time the user submits, and stores the current time through saveUserTime.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        photoUris = new ArrayList<>();
        imageUtils = ImageUtils.getInstance(getActivity());
        photoBytes = new ArrayList<>();
        fileNames = new ArrayList<>();
        setHasOptionsMenu(true);
        fetchEncryptionKey();
        disconnectCallback = this;
        SessionPrefs.saveUserTime(getActivity(), System.currentTimeMillis());
    }


    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.submit_document_menu, menu);
        submitMenuItem = menu.findItem(R.id.submit_document_menu);
        if (photoUris.size() <= 0) {
            submitMenuItem.setVisible(false);
        } else {
            submitMenuItem.setVisible(true);
        }
    }

    /**
     * Sets up a three-column grid. With photos it shows the list, marks NewHireActivity as having
     * pending photos and attaches the adapter. Without photos it shows the camera image and hint
     * text instead.
     */
    @Override
    public void initViews(View parentView) {
        super.initViews(parentView);
        documentList = (RecyclerView) parentView.findViewById(R.id.document_list);
        cameraImage = (ImageView) parentView.findViewById(R.id.camera_image);
        tapCameraInfoView = (TextView) parentView.findViewById(R.id.tap_camera_info);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 3);
        documentList.setLayoutManager(gridLayoutManager);
        adapter = new ImageListAdapter(hostActivity, photoUris,
                this, this);
        if (photoUris.size() > 0) {
            NewHireActivity.hasPendingPhotos = true;
            documentList.setAdapter(adapter);
            cameraImage.setVisibility(View.GONE);
            documentList.setVisibility(View.VISIBLE);
            tapCameraInfoView.setVisibility(View.GONE);
        } else {
            cameraImage.setVisibility(View.VISIBLE);
            documentList.setVisibility(View.GONE);
            tapCameraInfoView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Submit checks connectivity first, then starts a fresh UploadTask; exceptions thrown while
     * starting it are printed.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.submit_document_menu:
                if (isNetworkAvailable()) {
                    try {
                        uploadTask = new UploadTask();
                        uploadTask.execute();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    showMessage("You're not connected to the Internet. Please check your connection");
                }
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }


    /**
     * fileNames and photoUris must stay aligned by index, so removing a photo also removes the
     * name at that position. A position outside fileNames throws IndexOutOfBoundsException. Once
     * no photos remain, the empty-state views return and submit is hidden.
     */
    @Override
    public void onProgress(int position) {
        // The adapter reports the position of the photo it removed; its name leaves the upload too.
        fileNames.remove(position);
        if (photoUris.size() == 0) {
            cameraImage.setVisibility(View.VISIBLE);
            documentList.setVisibility(View.GONE);
            submitMenuItem.setVisible(false);
            tapCameraInfoView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Read by setupToolbar in onResume and by the back-press dialog, so it should be set before
     * the fragment resumes.
     */
    public void setReturnToDashboard(boolean returnToDashboard) {
        this.returnToDashboard = returnToDashboard;
    }


    /**
     * The first camera tap ever shows an explanation; its button saves a shown flag in prefs, so
     * later taps go straight to onReset.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.camera_image:

                if (!SessionPrefs.isShown(getActivity())) {
                    showAlertDialog("Alert",
                            hostActivity.getString(R.string.submit_doc_text),
                            null,
                            new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                    SessionPrefs.saveShown(getActivity(), true);
                                    onReset();
                                }
                            }, null, null);

                } else {
                    onReset();
                }
                break;
        }
    }

    /**
     * Refreshes the list, empty state and submit item when returning from the camera. It does
     * nothing until the options menu exists; before that, initViews has already set the views.
     */
    @Override
    public void onResume() {
        super.onResume();
        setupToolbar(false, returnToDashboard,
                R.string.submit_document);
        if (photoUris != null) {
            if (submitMenuItem != null) {
                if (photoUris.size() > 0) {
                    NewHireActivity.hasPendingPhotos = true;
                    documentList.setAdapter(adapter);
                    cameraImage.setVisibility(View.GONE);
                    documentList.setVisibility(View.VISIBLE);
                    submitMenuItem.setVisible(true);
                    tapCameraInfoView.setVisibility(View.GONE);
                } else {
                    cameraImage.setVisibility(View.VISIBLE);
                    documentList.setVisibility(View.GONE);
                    submitMenuItem.setVisible(false);
                    tapCameraInfoView.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * Leaving the screen during an upload cancels the task with interruption, hides progress and
     * disconnects the session, so the user must submit again.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (uploadTask != null && uploadTask.getStatus() != AsyncTask.Status.FINISHED) {
            uploadTask.cancel(true);
            uploadTask = null;
            hideProgressDialog();
            disconnectCallback.onRetry();
            if (session != null)
                session.disconnect();
        }
    }

    /**
     * The pending-photos flag is cleared whenever the fragment stops; initViews and onResume set
     * it again while photos remain.
     */
    @Override
    public void onStop() {
        super.onStop();
        NewHireActivity.hasPendingPhotos = false;
    }
}
