/*
 * Lets the user pick an image from the gallery or take one with the camera, checking the needed
 * runtime permissions first. The chosen image goes to the Crop library for a square crop, and the
 * cropped file is shown in an ImageView. The camera output Uri is kept in instance state because
 * the camera result is read from that field, not from the returned intent.
 */
package com.cydaren.makerstar.ui.v4;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.cydaren.makerstar.R;
import com.cydaren.makerstar.util.PictureSelector;
import com.soundcloud.android.crop.Crop;

import java.io.File;

public class PicTestActivity extends AppCompatActivity {
    private ImageView resultView;
    private Uri cameraUri;
    public static final int PERMISSION_EXTERNAL_STORAGE_CODE = 99;//相册权限
    public static final int PERMISSION_CAMERA_REQUEST_CODE = 98;//相机权限
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pic_test);
        resultView= (ImageView) findViewById(R.id.result_image);
        // Restores the camera Uri if the activity was recreated while the camera was open;
        // otherwise request 909 would crop a null source.
        if (savedInstanceState != null) {
            cameraUri = savedInstanceState.getParcelable("cameraUri");
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("cameraUri", cameraUri);
    }

    public void OnSelectPic(View view) {
        if(hasPermission(Manifest.permission.READ_EXTERNAL_STORAGE)){
            // Request code 188 is matched in onActivityResult, which crops the Uri returned by the
            // picker.
            PictureSelector.takePhotoFromAlbum(this, 188);
        }else {
            requestPermission(PERMISSION_EXTERNAL_STORAGE_CODE,Manifest.permission.READ_EXTERNAL_STORAGE);

        }
    }

    public void onCameraPic(View view) {
        if(hasPermission(Manifest.permission.CAMERA,Manifest.permission.WRITE_EXTERNAL_STORAGE)){
            // The returned Uri is stored because the 909 branch crops cameraUri rather than
            // reading result data.
            cameraUri = PictureSelector.takePhotoFromCamera(this, 909);

        }else {
            requestPermission(PERMISSION_CAMERA_REQUEST_CODE,Manifest.permission.CAMERA,Manifest.permission.WRITE_EXTERNAL_STORAGE);

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent result) {
        // Picker and camera results are dispatched only on RESULT_OK. Crop results are always
        // dispatched so that handleCrop can report errors.
        if (resultCode == RESULT_OK || requestCode == Crop.REQUEST_CROP) {
            switch (requestCode) {
                case 188:
                    // On RESULT_OK the picker returns the chosen image's Uri in the intent data.
                    beginCrop(result.getData());
                    break;
                case 909:
                    beginCrop(cameraUri);
                    break;
                case Crop.REQUEST_CROP:
                    handleCrop(resultCode, result);
                    break;
            }
        }
    }
    private void beginCrop(Uri source) {
        // Every crop writes to the same "cropped" file in the cache directory, replacing the
        // previous one.
        Uri destination = Uri.fromFile(new File(getCacheDir(), "cropped"));
        Crop.of(source, destination).asSquare().start(this);
    }
    private void handleCrop(int resultCode, Intent result) {
        if (resultCode == RESULT_OK) {
            // Clearing first makes the ImageView reload: the output Uri is the same on every crop,
            // and setImageURI with an unchanged Uri can skip loading.
            resultView.setImageDrawable(null);
            resultView.setImageURI(Crop.getOutput(result));
        } else if (resultCode == Crop.RESULT_ERROR) {
            Toast.makeText(this, Crop.getError(result).getMessage(), Toast.LENGTH_SHORT).show();
        }
    }
    /************************
     * Support M Permissions
     **********************/
    public boolean hasPermission(String... perms) {
        // Returns false at the first permission not granted; with no arguments it returns true.
        for (String perm : perms) {
            if (ContextCompat.checkSelfPermission(this, perm) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * Asks for all given permissions in one system request, tagged with requestCode.
     */
    public void requestPermission(int requestCode, String... perms){
        ActivityCompat.requestPermissions(this,perms,requestCode);
    }
}
