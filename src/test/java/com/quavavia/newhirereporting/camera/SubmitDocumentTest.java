/*
 * Robolectric tests of Submit Documents and the full-screen photo view. The helpers sign in, open
 * the screen, wait for its encryption key, and drive the CameraDemo activity by hand. They feed it
 * JPEG bytes and pass its result back to the app's activity, leaving the file paths in the static
 * SubmitDocumentFragment.photoUris list. The tests then check the grid, paging to a tapped photo,
 * deleting from the pager or the grid, upload to the stub SFTP host, a refused SFTP login, and a
 * key that cannot be fetched.
 */
package com.quavavia.newhirereporting.camera;

import static android.Manifest.permission.CAMERA;
import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.net.Uri;
import android.os.AsyncTask;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.google.gson.Gson;
import com.quavavia.newhirereporting.AppTest;
import com.quavavia.newhirereporting.R;
import com.quavavia.newhirereporting.fragments.DashboardFragment;
import com.quavavia.newhirereporting.fragments.FullImageFragment;
import com.quavavia.newhirereporting.fragments.SubmitDocumentFragment;
import com.quavavia.newhirereporting.models.pojo.Address;
import com.quavavia.newhirereporting.models.pojo.Employer;
import com.quavavia.newhirereporting.models.pojo.StateInfo;
import com.quavavia.newhirereporting.util.prefs.SessionPrefs;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import stubs.Stubs;

/** JOBS.md jobs 9 (submit documents) and 10 (view or delete a photo). */
public class SubmitDocumentTest extends AppTest {

    /**
     * Set by takePhotos; tests read its view and private fields after the photos are in.
     */
    private SubmitDocumentFragment submit;

    /** Opens Submit Documents from the Dashboard and takes photos through the camera screen. */
    private List<File> takePhotos(int count) {
        signIn("123456789", "Passw0rd!", "Texas");
        click(R.id.submit_document_layout);
        submit = waitForScreen(SubmitDocumentFragment.class);
        // The fragment fetches its key after it opens, so nothing proceeds until the private field
        // is filled.
        waitFor("the key", () -> ReflectionHelpers.getField(submit, "encryptionKey") != null);
        // The permissions are granted up front so that tapping the camera image goes straight on
        // without a permission prompt.
        shadowOf(activity.getApplication()).grantPermissions(CAMERA, WRITE_EXTERNAL_STORAGE, READ_EXTERNAL_STORAGE);
        click(R.id.camera_image);
        // An information dialog comes before the camera screen starts, and pressing OK on it
        // starts the camera.
        pressOk(activity.getString(R.string.submit_doc_text));
        shoot(count, true);
        List<File> files = new ArrayList<>();
        // The static list of photo URIs is the fragment's record of the pictures, so the files
        // come from it.
        for (Uri uri : SubmitDocumentFragment.photoUris) {
            files.add(new File(uri.getPath()));
        }
        return files;
    }

    /** Takes photos on the camera screen that the app just started, then presses Done or closes it. */
    private void shoot(int count, boolean done) {
        // The app must have just started CameraDemo for a result; this intent is reused to build
        // it and to return its result.
        ShadowActivity.IntentForResult camera = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(CameraDemo.class.getName(), camera.intent.getComponent().getClassName());
        // The device's back camera, which Robolectric's camera stands in for.
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        // Registers camera id 0 as back-facing so that CameraDemo finds a camera to open.
        ShadowCamera.addCameraInfo(0, back);
        // setup() takes the activity through create, start and resume, like a real launch.
        CameraDemo demo = Robolectric.buildActivity(CameraDemo.class, camera.intent).setup().get();
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        // A blank 400 by 300 bitmap at JPEG quality 90 supplies the bytes for every shot.
        Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        for (int i = 0; i < count; i++) {
            // Calling the picture callback directly stands in for the shutter, one call per photo.
            demo.jpegPictureCallback.onPictureTaken(jpeg.toByteArray(), demo.preview.camera);
            // Saving happens off the calling thread, and the Done button shows once a photo is
            // stored.
            waitFor("the photo to be saved", () -> demo.doneButton.getVisibility() == View.VISIBLE);
        }
        (done ? demo.doneButton : demo.closeButton).performClick();
        // The camera's result is delivered by hand to the app's activity, with the same intent,
        // code and data that CameraDemo set.
        shadowOf(activity).receiveResult(camera.intent, shadowOf(demo).getResultCode(), shadowOf(demo).getResultIntent());
        // Pausing and resuming mirrors the app returning to the foreground after the camera
        // screen.
        controller.pause().resume();
    }

    @Test
    public void photosTakenWithTheCameraLandInTheGrid() {
        List<File> files = takePhotos(2);
        assertEquals(2, files.size());
        for (File file : files) {
            assertTrue(file.length() > 0);
            assertEquals(new File(activity.getFilesDir(), "images"), file.getParentFile());
        }
        RecyclerView grid = submit.getView().findViewById(R.id.document_list);
        assertEquals(View.VISIBLE, grid.getVisibility());
        // Two photos give three grid items, since one cell beyond the photos starts the camera
        // again, as the next test uses.
        assertEquals(3, grid.getAdapter().getItemCount());
    }

    @Test
    public void closingTheCameraOnASecondRoundEmptiesTheListsAndTheGrid() {
        takePhotos(2);
        RecyclerView grid = submit.getView().findViewById(R.id.document_list);
        // The grid draws its children later, so the test waits until all three cells exist before
        // clicking.
        waitFor("the grid", () -> grid.getChildCount() == 3);
        // Cell 2, after the two photos, is the one that starts another camera round.
        grid.getChildAt(2).performClick();
        // Closing this round empties both static lists and hides the grid, earlier photos
        // included.
        shoot(1, false);
        assertTrue(SubmitDocumentFragment.photoUris.isEmpty());
        assertTrue(SubmitDocumentFragment.fileNames.isEmpty());
        assertEquals(View.GONE, grid.getVisibility());
    }

    @Test
    public void aTappedPhotoOtherThanTheFirstIsTheShownPage() {
        takePhotos(3);
        RecyclerView grid = submit.getView().findViewById(R.id.document_list);
        waitFor("the grid", () -> grid.getChildCount() == 4);
        // Tapping the second photo must open the pager at index 1, not at the first page.
        grid.getChildAt(1).findViewById(R.id.grid_image).performClick();
        ViewPager pager = waitForScreen(FullImageFragment.class).getView().findViewById(R.id.image_view_pager);
        // The current item is set after the pager has its pages, so the test waits for it.
        waitFor("the tapped page", () -> pager.getCurrentItem() == 1);
        assertEquals(3, pager.getChildCount());
        boolean shown = false;
        for (int i = 0; i < pager.getChildCount(); i++) {
            // A page counts as shown when its left edge equals the pager's scroll offset and it
            // has a width, meaning it is actually on screen.
            shown |= pager.getChildAt(i).getLeft() == pager.getScrollX() && pager.getChildAt(i).getWidth() > 0;
        }
        assertTrue(shown);
    }

    @Test
    public void deleteInTheFullScreenViewRemovesThePhotoFromListAndDisk() {
        List<File> files = takePhotos(2);
        RecyclerView grid = submit.getView().findViewById(R.id.document_list);
        waitFor("the grid", () -> grid.getChildCount() == 3);
        grid.getChildAt(0).findViewById(R.id.grid_image).performClick();
        waitForScreen(FullImageFragment.class);
        // Deleting from the pager removes the current photo's URI and its file, leaving the other
        // photo untouched.
        shadowOf(activity).clickMenuItem(R.id.image_delete);
        press(waitForAlert("Delete picture?"), DialogInterface.BUTTON_POSITIVE);
        assertEquals(1, SubmitDocumentFragment.photoUris.size());
        assertFalse(files.get(0).exists());
        assertTrue(files.get(1).exists());

        // Deleting the last photo leaves the pager empty, and the app returns to Submit Documents.
        shadowOf(activity).clickMenuItem(R.id.image_delete);
        press(waitForAlert("Delete picture?"), DialogInterface.BUTTON_POSITIVE);
        waitForScreen(SubmitDocumentFragment.class);
        assertFalse(files.get(1).exists());
    }

    @Test
    public void submitPutsThePhotosOnTheStatesSftpHostAndClearsThem() {
        List<File> files = takePhotos(3);
        // The grid's own delete button takes one out first.
        RecyclerView grid = submit.getView().findViewById(R.id.document_list);
        waitFor("the grid", () -> grid.getChildCount() == 4);
        grid.getChildAt(2).findViewById(R.id.grid_image_delete).performClick();
        press(waitForAlert("Delete picture?"), DialogInterface.BUTTON_POSITIVE);
        // remove(2) drops the deleted file from the list and checks that it is gone from disk,
        // which leaves the two that are submitted.
        assertFalse(files.remove(2).exists());

        shadowOf(activity).clickMenuItem(R.id.submit_document_menu);
        // The receipt counts only the two photos left after the delete.
        press(waitForAlert("2 form(s) received. Thank you."), DialogInterface.BUTTON_POSITIVE);
        for (File file : files) {
            // Each upload lands under incoming/ and the state code on the SFTP root, with the
            // local file removed.
            assertTrue(new File(Stubs.sftpRoot.toFile(), "incoming/TX/" + file.getName()).length() > 0);
            assertFalse(file.exists());
        }
        waitForScreen(DashboardFragment.class);
    }

    @Test
    public void refusedSftpLoginLeavesThePhotos() {
        List<File> files = takePhotos(1);
        Gson gson = new Gson();
        // The state info is round-tripped through JSON with a changed userName, so the stored SFTP
        // login is one the host refuses.
        StateInfo state = gson.fromJson(gson.toJson(SessionPrefs.getStateInfo(activity))
                .replace("\"userName\":\"newhire\"", "\"userName\":\"intruder\""), StateInfo.class);
        SessionPrefs.saveStateInfo(activity, state);
        shadowOf(activity).clickMenuItem(R.id.submit_document_menu);
        // A failed upload shows only a toast, so the test waits on the private upload task's
        // status instead of a dialog.
        waitFor("the upload to end", () -> ((AsyncTask<?, ?, ?>) ReflectionHelpers.getField(submit, "uploadTask"))
                .getStatus() == AsyncTask.Status.FINISHED);
        assertTrue(files.get(0).exists());
        assertFalse(new File(Stubs.sftpRoot.toFile(), "incoming/TX/" + files.get(0).getName()).exists());
        assertEquals(1, SubmitDocumentFragment.photoUris.size());
        // Nothing is deleted or uploaded, and the photo stays in the list for a retry.
        assertEquals("There was a problem submitting your new hire report. Please try again later.", toast());
    }

    @Test
    public void aKeyThatCannotBeFetchedIsReported() throws Exception {
        // The session is seeded directly in SessionPrefs, with a fresh time stamp, so that the
        // splash opens the Dashboard without a sign-in request.
        Employer employer = new Employer();
        employer.setEmployerId("1");
        SessionPrefs.saveEmployer(RuntimeEnvironment.getApplication(), employer);
        SessionPrefs.saveAddress(RuntimeEnvironment.getApplication(), new Address());
        SessionPrefs.saveAuthId(RuntimeEnvironment.getApplication(), "signed-in");
        SessionPrefs.saveUserTime(RuntimeEnvironment.getApplication(), System.currentTimeMillis());
        // The network is gone after sign-in: nothing answers at the backend's address.
        withNoServer(() -> {
            // The Dashboard opens from the stored session alone, and the key fetch on Submit
            // Documents then fails with the server-unreachable alert.
            launchPastSplash(DashboardFragment.class);
            click(R.id.submit_document_layout);
            waitForScreen(SubmitDocumentFragment.class);
            waitForAlert("Couldn't reach our server.");
        });
    }
}
