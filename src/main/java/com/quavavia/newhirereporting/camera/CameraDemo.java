/*
 * Full-screen camera Activity that takes photos with the back camera, stores each one as a
 * downscaled JPEG, and hands the results back to SubmitDocumentFragment. A capture click calls
 * takePicture. jpegPictureCallback then starts a PhotoSaveTask, counts the shot and restarts the
 * preview. When the task finishes, Done is shown. The activity shares state with the fragment
 * through its static lists photoBytes, photoUris and fileNames. Done copies this session's Uris
 * and bytes into those lists and finishes with RESULT_OK. Captures are capped at 20, and the cap
 * includes the starting count passed in the launching intent.
 */
package com.quavavia.newhirereporting.camera;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.hardware.Camera.PictureCallback;
import android.hardware.Camera.ShutterCallback;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.quavavia.newhirereporting.R;
import com.quavavia.newhirereporting.fragments.SubmitDocumentFragment;
import com.quavavia.newhirereporting.util.ImageUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

public class CameraDemo extends Activity{
  
  /**
   * Shots counted toward the cap of 20. onCreate seeds it from the intent's "count" extra, and
   * each JPEG callback adds one.
   */
  int shotCount = 0;
  Camera camera;
  CameraPreview preview;
  ImageView captureButton,closeButton;
  Button doneButton;
  TextView counterView;
  Camera.CameraInfo cameraInfo;
  ImageUtils imageUtils;
  private List<byte[]> pendingImages;
  private Bundle extras;
  /**
   * Uris of the recompressed files. PhotoSaveTask fills this list on its background thread, and
   * Done copies it into SubmitDocumentFragment.photoUris.
   */
  ArrayList<Uri> capturedUris;
  private ProgressBar progressView;
  /**
   * Shown when a capture starts and hidden after the JPEG callback restarts the preview.
   */
  private FrameLayout overlay;
  
  
  /**
   * Allocates the CameraInfo that onCreate fills with the back-facing camera's details.
   */
  public CameraDemo() {
    cameraInfo = new Camera.CameraInfo();    
  }
  
    ShutterCallback shutterCallback = new ShutterCallback() {
    public void onShutter() {
      Log.d("FrontCamera", "onShutter'd");
    }
  };  

  PictureCallback rawPictureCallback = new PictureCallback() {
    public void onPictureTaken(byte[] data, Camera camera) {
      Log.d("FrontCamera", "onPictureTaken - raw with data = " +
         (data != null ? data.length : " NULL"));
      
    }
  };  
  /**
   * Runs once per takePicture with the JPEG bytes. Its camera parameter shadows the field, so the
   * preview restarted below belongs to the camera that took the shot. Android stops the preview
   * after a picture, so startPreview is needed before the next capture.
   */
  PictureCallback jpegPictureCallback = new PictureCallback() {
    public void onPictureTaken(byte[] data, Camera camera) {
      if(data != null) {
        try {
          new PhotoSaveTask().execute(data);
        } catch(Exception e) {
          e.printStackTrace();
        }
      }
      Log.d("FrontCamera", "onPictureTaken - jpeg");
      try {
        // The count rises even when data was null or the save task failed to start, so every
        // completed shutter counts toward the cap.
        shotCount++;
        counterView.setText(shotCount + "");
        camera.startPreview();
        overlay.setVisibility(View.INVISIBLE);
      }
      catch(Exception e) {
        Log.d("FrontCamera", "Error starting preview: " + e.toString());
      }
    }
  };
  
  

  
  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.camera);
    capturedUris = new ArrayList<Uri>();
    pendingImages = new ArrayList<byte[]>();
    extras = getIntent().getExtras();
    progressView = (ProgressBar) findViewById(R.id.progress_view);
    overlay = (FrameLayout) findViewById(R.id.overlay);
    preview = new CameraPreview(this);
    imageUtils = ImageUtils.getInstance(getApplicationContext());
    ((FrameLayout) findViewById(R.id.preview)).addView(preview);
    Camera.getCameraInfo(Camera.CameraInfo.CAMERA_FACING_BACK, cameraInfo);
    captureButton = (ImageView) findViewById(R.id.buttonClick);
    captureButton.setOnClickListener(new View.OnClickListener() {
      public void onClick(View v) {
        // Only a count of exactly 20 blocks capture. For example, a starting count of 18 allows
        // two more shots, and the third click shows the dialog instead.
        if(shotCount != 20) {
          overlay.setVisibility(View.VISIBLE);
          try {
            if(preview.isCameraAvailable()) {
              preview.camera.takePicture(shutterCallback, rawPictureCallback, jpegPictureCallback);
            }
          } catch(Exception e) {
            e.printStackTrace();
          }
        } else if(shotCount == 20){
          showMaxUploadDialog();
        }
      }
    });
    
    closeButton = (ImageView) findViewById(R.id.close_camera);
    closeButton.setOnClickListener(new View.OnClickListener() {
      public void onClick(View v) {
        finish();
      }
      
    });
    
    doneButton = (Button) findViewById(R.id.done);
    // Done stays hidden until a PhotoSaveTask finishes, so at least one save has run before it can
    // be tapped.
    doneButton.setVisibility(View.GONE);
    counterView = (TextView) findViewById(R.id.counter);
    shotCount = extras.getInt("count");
    counterView.setText(shotCount + "");
    doneButton.setOnClickListener(new View.OnClickListener() {
      
      @Override
      public void onClick(View v) {
        Bundle resultExtras = new Bundle();
        // finish() only schedules the close, so the clear and the Uri copy after it still run in
        // this same click.
        SubmitDocumentFragment.photoBytes.addAll(pendingImages);
        Intent intent = new Intent();
        intent.putExtras(resultExtras);
        setResult(Activity.RESULT_OK, intent);
        finish();
        pendingImages.clear();
        SubmitDocumentFragment.photoUris.addAll(capturedUris);
      }
    });
    Log.d("FrontCamera", "onCreate'd");
    
  }
  
  @Override
  protected void onDestroy() {
    super.onDestroy();
    // Drops the byte buffers held for Done.
    pendingImages.clear();
    pendingImages = null;
  }
  
  @Override
  protected void onPause() {
    super.onPause();
    Log.d("FrontCamera", "onPause");
    if(camera != null ){
      camera.release();
    }
  }
  
  // Writes the captured JPEG to a file, stores a rescaled, recompressed copy and deletes the original.
  public class PhotoSaveTask extends AsyncTask<byte[], Void, List<Uri>> {
    
    /**
     * One stream field is reused for both the original and the recompressed file, so the catch
     * below closes whichever one was opened last.
     */
    FileOutputStream outputStream;
    
    @Override
    protected List<Uri> doInBackground(byte[]... data) {
      return savePhotos(data);
    }
    
    /**
     * Only data[0] is written. The results go out through capturedUris and
     * SubmitDocumentFragment.fileNames. The returned list is always null, so onPostExecute
     * receives null.
     */
    protected List<Uri> savePhotos(byte[]... data) {
        try {
        File jpegFile = imageUtils.createImageFile(null, null, null);
        outputStream = new FileOutputStream(jpegFile);
        outputStream.write(data[0]);
        outputStream.close();
        // Rescales the saved file through ImageUtils, recompresses it as JPEG at quality 90 into a
        // second file, and then deletes the full-size file.
        Bitmap scaledBitmap = imageUtils.scaleImage(CameraDemo.this,jpegFile,40);
        File compressedFile = imageUtils.createImageFile(null, null, null);
        outputStream = new FileOutputStream(compressedFile);
        scaledBitmap.compress(Bitmap.CompressFormat.JPEG, 90, outputStream);
        outputStream.flush();
        outputStream.close();
        jpegFile.delete();
        capturedUris.add(Uri.fromFile(compressedFile));
        SubmitDocumentFragment.fileNames.add(compressedFile.getName());
      } catch (Exception e) {
        e.printStackTrace();
        // A failed write or scale leaves the current stream open; closing twice does no harm.
        try {
          if (outputStream != null) {
            outputStream.close();
          }
        } catch (Exception closeError) {
          closeError.printStackTrace();
        }
      }
      return null;
    }
    
    @Override
    protected void onPreExecute() {
      super.onPreExecute();
      // Runs on the UI thread before the background save. Hiding the capture button blocks another
      // shot while this save is in flight.
      progressView.setVisibility(View.VISIBLE);
      captureButton.setVisibility(View.GONE);
      doneButton.setVisibility(View.GONE);
    }
    
    @Override
    protected void onPostExecute(List<Uri> uris) {
      updateViews(uris);
    }

    protected void updateViews(List<Uri> uris) {
      // Calls AsyncTask's own onPostExecute, then restores the capture button and reveals Done.
      super.onPostExecute(uris);
      progressView.setVisibility(View.GONE);
      captureButton.setVisibility(View.VISIBLE);
      doneButton.setVisibility(View.VISIBLE);
    }
    
  }
  
  private void showMaxUploadDialog() {
    // The dialog only offers dismissal and leaves shotCount unchanged, so further clicks keep
    // showing it.
    AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.CameraAlert);
    builder.setTitle("Image upload");
    builder.setMessage(getString(R.string.camera_max_upload));
    builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
      @Override
      public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
      }
    });
    AlertDialog alertDialog = builder.create();
    alertDialog.show();
  }

  
}
