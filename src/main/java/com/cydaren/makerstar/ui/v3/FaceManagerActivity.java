/*
 * Lets the user register a face photo. It first shows either the stored face image or a
 * placeholder, depending on the cached user's face status. The user then picks an album image or
 * takes a camera shot, which is cropped to a square, uploaded as a file, and its returned URL is
 * posted to the server. Control runs from onClick through onActivityResult to beginCrop, then
 * handleCrop, upLoadImage and requestData, each step started by the previous step's result or
 * callback. The cropped file path is kept in the path field between handleCrop and upLoadImage. On
 * success the cached user is updated and an event is broadcast.
 */
package com.cydaren.makerstar.ui.v3;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.cydaren.makerstar.R;
import com.cydaren.makerstar.base.App;
import com.cydaren.makerstar.base.BaseA;
import com.cydaren.makerstar.data.Config;
import com.cydaren.makerstar.data.Constant;
import com.cydaren.makerstar.entity.EventNotify;
import com.cydaren.makerstar.entity.User;
import com.cydaren.makerstar.util.AppPreference;
import com.cydaren.makerstar.util.CommonHttp;
import com.cydaren.makerstar.util.PictureSelector;
import com.cydaren.makerstar.util.QiNiuUtil;
import com.cydaren.makerstar.util.RequestParamsUtil;
import com.cydaren.makerstar.util.ToastUtil;
import com.cydaren.makerstar.util.ViewHelper;
import com.cydaren.makerstar.widget.CommonProgressDialog;
import com.soundcloud.android.crop.Crop;
import com.ufo.dwrefresh.view.utils.DensityUtils;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import net.tsz.afinal.annotation.view.ViewInject;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONObject;

/**
 * Description: 人脸识别管理
 */

public class FaceManagerActivity extends BaseA implements View.OnClickListener {

    @ViewInject(id = R.id.iv_back)
    private ImageView iv_back;

    @ViewInject(id = R.id.title_bar_ll)
    private LinearLayout title_bar_ll;

    @ViewInject(id = R.id.select_photo)
    private TextView select_photo;

    @ViewInject(id = R.id.select_camera)
    private TextView select_camera;

    @ViewInject(id = R.id.has_face_fl)
    private FrameLayout has_face_fl;

    @ViewInject(id = R.id.face_iv)
    private ImageView face_iv;

    @ViewInject(id = R.id.default_face_iv)
    private ImageView default_face_iv;

    /**
     * Built in playScanAnimation and dropped in onDestroy; stays null until playScanAnimation
     * runs.
     */
    private TranslateAnimation scanTranslateAnimation;
    //扫描线动画
    @ViewInject(id = R.id.scan_line_iv)
    private ImageView scan_line_iv;

    /**
     * Set when the camera is launched; the 909 result branch crops from this field, not from the
     * result Intent.
     */
    private Uri cameraUri;

    /**
     * path holds the local path of the latest cropped image, written by handleCrop and read by
     * upLoadImage; path_prefix is the temp-file directory that onDestroy clears.
     */
    private String path, path_prefix;

    private CommonProgressDialog progressDialog;

    //动态申请权限code
    private static final int PERMISSION_EXTERNAL_STORAGE_CODE = 99;

    private static final int PERMISSION_CAMERA_REQUEST_CODE = 100;


    //拍照返回码
    private static final int CAMERA_REQUEST_CODE = 0x65;

    @Override
    protected void initImmersionBar() {
        super.initImmersionBar();
        mImmersionBar.titleBar(title_bar_ll)
                .statusBarDarkFont(true, 0.2f)
                .init();
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_face_manager);
    }

    @Override
    protected void initData() {
        // Resolved up front so onDestroy knows which directory to delete temp files from.
        path_prefix = ViewHelper.getFileSavePath(FaceManagerActivity.this);
        User user = AppPreference.I().getUser();
        // Only 0 counts as no face; any other status value shows the stored image.
        if (user.getFace_status() == 0) {//未录入人脸
            has_face_fl.setVisibility(View.GONE);
            default_face_iv.setVisibility(View.VISIBLE);
        } else {//已录入人脸
            has_face_fl.setVisibility(View.VISIBLE);
            // The stored face_image is loaded with Config.IMG_URL_PRE in front; requestData writes
            // the upload URL into this same field.
            Glide.with(FaceManagerActivity.this)
                    .load(Config.IMG_URL_PRE + user.getFace_image())
                    .into(face_iv);
            default_face_iv.setVisibility(View.GONE);
        }
    }

    @Override
    protected void initEvent() {
        iv_back.setOnClickListener(this);
        select_photo.setOnClickListener(this);
        select_camera.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back://返回
                finish();
                break;
            case R.id.select_photo://从相册选择
                // The album only needs read access; request code 188 must match the album case in
                // onActivityResult.
                if (hasPermission(Manifest.permission.READ_EXTERNAL_STORAGE)) {
                    PictureSelector.takePhotoFromAlbum(this, 188);
                } else {
                    requestPermission(PERMISSION_EXTERNAL_STORAGE_CODE,
                            Manifest.permission.READ_EXTERNAL_STORAGE);
                }

                break;
            case R.id.select_camera://拍照
                // The camera needs both CAMERA and write-storage access; the returned Uri is kept
                // because the camera result is cropped from it.
                if (hasPermission(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    cameraUri = PictureSelector.takePhotoFromCamera(FaceManagerActivity.this, 909);
                } else {
                    requestPermission(PERMISSION_CAMERA_REQUEST_CODE,
                            Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                }

                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Picker results go on only when OK, but crop results always pass so that handleCrop can
        // report Crop.RESULT_ERROR; a cancelled crop matches neither branch there and does
        // nothing.
        if (resultCode == RESULT_OK || requestCode == Crop.REQUEST_CROP) {
            switch (requestCode) {
                case 188://相册
                    Uri selectImgUri = data.getData();
                    beginCrop(selectImgUri);
                    break;
                case 909://拍照
                    beginCrop(cameraUri);
                    break;
                case Crop.REQUEST_CROP:
                    handleCrop(resultCode, data);
                    break;
            }
        }
    }

    private void beginCrop(Uri source) {
        // The destination is one fixed file in the cache dir, so each crop overwrites the previous
        // one.
        Uri destination = Uri.fromFile(new File(getCacheDir(), "cropped"));
        //裁剪为正方形
        Crop.of(source, destination)
                .asSquare()
                .start(this);
    }

    private void handleCrop(int resultCode, Intent result) {
        if (resultCode == RESULT_OK) {
            Uri output = Crop.getOutput(result);
            path = output.getPath();
            has_face_fl.setVisibility(View.VISIBLE);
            default_face_iv.setVisibility(View.GONE);
            // ImageView ignores setImageURI with the same Uri it already shows, and the crop
            // output is always the same file, so it is cleared first to force the new image to
            // load.
            face_iv.setImageURI(null);
            face_iv.setImageURI(output);

            // The preview is shown before the upload starts, so it appears even if the upload or
            // the server call later fails.
            upLoadImage();

        } else if (resultCode == Crop.RESULT_ERROR) {
            // Crop.getError pulls the failure out of the result Intent for the toast.
            Toast.makeText(FaceManagerActivity.this, Crop.getError(result).getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 扫描线动画，单程3s，往返循环
     */
    private void playScanAnimation() {
        // x stays at 0; y runs from -10 px to 246 dp converted to pixels for this screen's
        // density.
        scanTranslateAnimation = new TranslateAnimation(0.0F, 0.0F, -10.0F, DensityUtils.dipToPx(getApplicationContext(), 246));
        scanTranslateAnimation.setDuration(3000L);
        scanTranslateAnimation.setRepeatMode(Animation.REVERSE);
        scanTranslateAnimation.setRepeatCount(Animation.INFINITE);
        scan_line_iv.setAnimation(scanTranslateAnimation);
        scanTranslateAnimation.startNow();
    }

    private void upLoadImage() {
        // A new dialog is made per upload; back can cancel it but an outside touch cannot, and
        // each of the three outcomes below dismisses it.
        progressDialog = new CommonProgressDialog(this);
        progressDialog.show();
        progressDialog.setCancelable(true);
        progressDialog.setCanceledOnTouchOutside(false);
        //上传图片到七牛
        if (!TextUtils.isEmpty(path)) {
            QiNiuUtil qiNiuUtil = new QiNiuUtil();
            // The callbacks deliver the remote URL on success, which is what gets stored
            // server-side, not the local path.
            qiNiuUtil.uploadFile(path, new QiNiuUtil.UploadListener() {

                @Override
                public void onUploadSuccess(String url) {
                    progressDialog.dismiss();
                    Log.i(TAG, "onUploadMutliSuccess: " + url);
                    requestData(url);
                }

                @Override
                public void onUploadFail(Error error) {
                    ToastUtil.show(FaceManagerActivity.this, "上传失败，请尝试重新选择头像");
                    progressDialog.dismiss();
                }
            });
        } else {
            ToastUtil.show(FaceManagerActivity.this, "头像地址为空，请尝试重新选择头像");
            progressDialog.dismiss();
        }
    }

    /**
     * 录入人脸接口
     */

    private void requestData(final String imgUrl) {
        AjaxParams ajaxParams = new AjaxParams();
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("face_image", imgUrl);
        // The map is encoded by RequestParamsUtil into a single "params" form field, the same way
        // as the other requests here.
        ajaxParams.put("params", RequestParamsUtil.getHttpParams(paramsMap));
        CommonHttp commonHttp = new CommonHttp(FaceManagerActivity.this, new CommonHttp.HttpResultHandlerImpl() {
            @Override
            public void onBusinessSuccess(JSONObject response, Bundle headers) {
                ToastUtil.show(FaceManagerActivity.this, "人脸登记成功");
                //更新缓存
                User user = AppPreference.I().getUser();
                // Updating the cached user lets initData show the registered face on the next
                // visit without fetching it again.
                user.setFace_status(1);
                user.setFace_image(imgUrl);
                AppPreference.I().putUser(user);

                // Other screens listening on the activity event bus learn that the face was
                // registered.
                App.EVENTBUS_ACTIVITY.post(new EventNotify.UploadFaceSuccess());
            }
        });
        commonHttp.configMethod(CommonHttp.Method.POST);
        commonHttp.sendRequest(Constant.UPLOAD_IMG_URL, ajaxParams);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();

        //销毁临时图片文件
        ViewHelper.deleteTempFiles(path_prefix);

        // Clears the reference set by playScanAnimation.
        scanTranslateAnimation = null;
    }


}
