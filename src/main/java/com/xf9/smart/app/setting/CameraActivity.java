/*
 * Full-screen camera that the band can act as a remote shutter for. On create it sends
 * sendPhoto(1) over the BLE command channel and registers a receiver for "action.take.photo"; on
 * destroy it sends sendPhoto(0) and unregisters. A photo starts from the on-screen button or from
 * that broadcast, and the shared callback rotates it 90 degrees, saves it as a JPEG under
 * DCIM/Camera and tells the media store. safeToTakePicture is set when a broadcast starts a
 * capture and cleared when the callback ends, so further broadcasts are dropped while one capture
 * is in flight; the button does not check it.
 */
package com.xf9.smart.app.setting;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.xf9.smart.R;
import com.xf9.smart.app.setting.view.CameraPreview;
import com.xf9.smart.bluetooth.ble.cmd.SendBleCmd;
import com.xf9.smart.bluetooth.blesupport.CameraFix;
import com.xf9.smart.bluetooth.blesupport.PhotoNotifyFix;
import com.xf9.smart.util.ThemeUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

public class CameraActivity extends AppCompatActivity implements View.OnClickListener {

    private CameraPreview mPreview;
    private FrameLayout preview;
    private View takePhoto;
    private boolean safeToTakePicture;
    private CameraReceive receive;
    private final static int REQEST_RESULT = 0x01;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Theme is applied before super.onCreate so views inflated by setContentView use it.
        ThemeUtil.initTheme(this);
        ThemeUtil.initInThemeActivity(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_camera);
        SendBleCmd.get().sendPhoto(1);
        registerReceive();
        preview = (FrameLayout) findViewById(R.id.camera_preview);
        takePhoto = findViewById(R.id.take_photo);
        takePhoto.setOnClickListener(this);

        mPreview = new CameraPreview(CameraActivity.this);
        preview.addView(mPreview);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        SendBleCmd.get().sendPhoto(0);
        unregisterReceiver(receive);
    }

    /**
     * Runs once per capture; it must clear safeToTakePicture on every exit path or later broadcast
     * triggers would be ignored.
     */
    private Camera.PictureCallback mPicture = new Camera.PictureCallback() {

        @Override
        public void onPictureTaken(byte[] data, Camera camera) {
            Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);

            Matrix matrix = new Matrix();
            matrix.preRotate(90);
            // Rotation is done on the decoded pixels with filtering, so the saved file is already
            // upright and carries no orientation tag.
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);

            File pictureFile = getOutputMediaFile();
            if (pictureFile == null) {
                safeToTakePicture = false;
                return;
            }
            FileOutputStream fos = null;
            try {
                fos = new FileOutputStream(pictureFile);
                // Quality 100 keeps maximum JPEG quality; the second close in finally is harmless
                // after this one succeeds.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                fos.flush();
                fos.close();
                bitmap.recycle();
                Toast.makeText(CameraActivity.this, "照片已保存 " + pictureFile.getAbsolutePath(), Toast.LENGTH_SHORT).show();
                safeToTakePicture = false;
                PhotoNotifyFix.notifyImage(CameraActivity.this, pictureFile);
            } catch (Exception e) {
                e.printStackTrace();
                safeToTakePicture = false;
            } finally {
                if (fos != null) {
                    try {
                        fos.close();
                    } catch (Exception ignored) {
                    }
                }
            }
            // The Camera API stops the preview after a picture, so it is restarted here for the
            // next shot.
            camera.startPreview();
        }
    };

    @Override
    public void onClick(View v) {
        CameraFix.takePicture(mPreview.getCamera(), null, null, mPicture);
    }

    /**
     * Create a File for saving an image
     */
    private File getOutputMediaFile() {
        // To be safe, you should check that the SDCard is mounted
        // using Environment.getExternalStorageState() before doing this.

        File mediaStorageDir = new File(Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_DCIM), "Camera");
        // This location works best if you want the created images to be shared
        // between applications and persist after your app has been uninstalled.

        // Create the storage directory if it does not exist
        if (!mediaStorageDir.exists()) {
            // Returning null when the folder cannot be created makes the callback clear the flag
            // and skip saving.
            if (!mediaStorageDir.mkdirs()) {
                return null;
            }
        }

        // Create a media file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        File mediaFile;
        // Timestamp resolves to seconds, giving names like IMG_yyyyMMdd_HHmmss.jpg.
        mediaFile = new File(mediaStorageDir.getPath() + File.separator + "IMG_" + timeStamp + ".jpg");
        return mediaFile;
    }

    public void registerReceive() {
        receive = new CameraReceive();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("action.take.photo");
        registerReceiver(receive, intentFilter);
    }

    public class CameraReceive extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Action match ignores case, though only the exact lowercase action is registered in
            // the filter.
            if (intent.getAction().equalsIgnoreCase("action.take.photo")) {
                if (!safeToTakePicture) {
                    // Flag is set before takePicture so a second broadcast arriving during the
                    // capture is dropped.
                    safeToTakePicture = true;
                    CameraFix.takePicture(mPreview.getCamera(), null, null, mPicture);
                }
            }
        }
    }
}
