/*
 * Builds and submits a repair order: the screen shows the item, location and description passed in
 * the launching intent, lets the user attach up to three photos, and posts the order. Photos from
 * the gallery or camera go through CompressTask, which compresses them (through a bound service
 * when available) into local files kept in uploadFileList and shown in the grid backed by mList.
 * On submit, a background thread uploads those files with QiNiuUtil, getAjaxParams packs the
 * returned URLs with the order fields, and mHandler sends the POST on the main thread. A
 * successful post broadcasts RepairSubmitEvent, and onEvent finishes this screen when that event
 * is delivered to it.
 */
package com.cydaren.makerstar.ui.property;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cydaren.makerstar.R;
import com.cydaren.makerstar.adapter.FeedImageGridAdapter;
import com.cydaren.makerstar.base.App;
import com.cydaren.makerstar.base.BaseA;
import com.cydaren.makerstar.data.Constant;
import com.cydaren.makerstar.entity.EventNotify;
import com.cydaren.makerstar.service.ServiceHelper;
import com.cydaren.makerstar.ui.main.ImageChooseAct;
import com.cydaren.makerstar.ui.user.LoginAct;
import com.cydaren.makerstar.util.AppUtil;
import com.cydaren.makerstar.util.CommonHttp;
import com.cydaren.makerstar.util.FileUtil;
import com.cydaren.makerstar.util.LogUtil;
import com.cydaren.makerstar.util.LoginAction;
import com.cydaren.makerstar.util.QiNiuUtil;
import com.cydaren.makerstar.util.RequestParamsUtil;
import com.cydaren.makerstar.util.StringUtil;
import com.cydaren.makerstar.util.ToastUtil;
import com.cydaren.makerstar.util.WidgetHelper;
import com.cydaren.makerstar.widget.ChooseImageDialog;
import com.cydaren.makerstar.widget.CommonProgressDialog;
import com.cydaren.makerstar.widget.ConfirmDialog;
import com.cydaren.makerstar.widget.ImageDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.annotation.view.ViewInject;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONObject;

/**
 * 类说明  提交维修的页面
 */

public class RepairSubmitAct extends BaseA implements View.OnClickListener {


    @ViewInject(id = R.id.title_bar_ll)
    private LinearLayout title_bar_ll;
    @ViewInject(id = R.id.iv_back)
    private ImageView iv_back;
    @ViewInject(id = R.id.tv_item_name)
    private TextView tv_item_name;
    @ViewInject(id = R.id.tv_desc)
    private TextView tv_desc;
    @ViewInject(id = R.id.tv_location_name)
    private TextView tv_location_name;

    @ViewInject(id = R.id.image_root)
    private GridView image_root;
    /**
     * Grid adapter over mList, configured for three columns.
     */
    private FeedImageGridAdapter mAdapter;
    private List<String> mList;
    /**
     * Kept across recreation through onSaveInstanceState, because the camera app may run while
     * this activity is destroyed and onActivityResult still needs the output location.
     */
    private Uri mCameraUri;//拍照图片的uri

    public static final int ADD_IMG_CODE = 10086;

    private static final int PERMISSION_CAMERA_REQUEST_CODE = 100;//请求摄像头权限的requestCode
    private static final int CAMERA_REQUEST_CODE = 101;
    private CommonProgressDialog progressDialog;
    private QiNiuUtil qiNiuUtil;
    private List<String> uploadFileList;//上传地址
    @ViewInject(id = R.id.btn_cancel)
    private TextView btn_cancel;
    @ViewInject(id = R.id.btn_submit)
    private TextView btn_submit;
    private String describe;
    private String location_id;
    private String item_id;
    private String mDescribeId;
    /**
     * Created on the main thread, so handleMessage runs there even when getAjaxParams sends the
     * message from the upload thread or the upload callback.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                // Message 2 comes only from getAjaxParams and carries the finished request
                // parameters in obj.
                case 2:
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                    final AjaxParams ajaxParams = (AjaxParams) msg.obj;
                    CommonHttp commonHttp = new CommonHttp(RepairSubmitAct.this, new CommonHttp.HttpResultHandlerImpl() {
                        @Override
                        public void onBusinessSuccess(JSONObject jsonObject, Bundle bundle) {
                            // On success the user is told the order was submitted, other screens
                            // are notified through the event bus, and the history screen is
                            // opened.
                            ToastUtil.show(RepairSubmitAct.this, "提交成功，社区经理会立即处理！");
                            App.EVENTBUS_ACTIVITY.post(new EventNotify.RepairSubmitEvent());
                            startActivity(RepairHistoryAct.class);
                        }
                    });
                    // The CommonHttp dialog replaces the progress dialog dismissed above for the
                    // request itself, with a 30-second timeout.
                    commonHttp.configMethod(CommonHttp.Method.POST).configTimeout(30 * 1000).showDialog(true).sendRequest(Constant.REPAIR_SUBMIT_ORDER, ajaxParams);
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void initImmersionBar() {
        super.initImmersionBar();
        // Places the title bar below the status bar and asks for dark status-bar text.
        mImmersionBar.titleBar(title_bar_ll).statusBarDarkFont(true, 0.2f).init();
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_repair_submit);
    }

    @Override
    protected void initData() {
        // Every order field comes from the launching intent; missing extras become null and are
        // sent as such in getAjaxParams.
        mDescribeId = getIntent().getStringExtra("describe_id");
        item_id = getIntent().getStringExtra("item_id");
        String item_name = getIntent().getStringExtra("item_name");
        describe = getIntent().getStringExtra("describe");
        location_id = getIntent().getStringExtra("location_id");
        String location_name = getIntent().getStringExtra("location_name");
        tv_location_name.setText(location_name);
        tv_item_name.setText(item_name);
        tv_desc.setText(describe);
        qiNiuUtil = new QiNiuUtil();
        // Binding here lets CompressTask use the service's compression; until it is bound,
        // CompressTask falls back to local compression for camera shots.
        ServiceHelper.bind(getApplicationContext());
        mList = new ArrayList<>();
        // 添加图片按钮的占位项
        mList.add("drawable://2130837771");
        mAdapter = new FeedImageGridAdapter(
                RepairSubmitAct.this, R.layout.image_grid_item, mList, false, 3);
        image_root.setAdapter(mAdapter);
        uploadFileList = new ArrayList<>();
        // A tap on the placeholder opens the source chooser; a tap on any real image opens it in a
        // preview dialog.
        image_root.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String imageUrl = mList.get(position);
                if (TextUtils.equals(imageUrl, "drawable://2130837771")) {
                    showChooseDialog();
                } else {
                    new ImageDialog(RepairSubmitAct.this, imageUrl, R.drawable.shape_image_def).show();
                }
            }
        });
    }


    private void showChooseDialog() {
        ChooseImageDialog imageDialog = new ChooseImageDialog(RepairSubmitAct.this, new ChooseImageDialog.ChooseImageListener() {
            @Override
            public void fromGallery() {
                Intent intent = new Intent(RepairSubmitAct.this, ImageChooseAct.class);
                // Caps the gallery pick at what is left of three, for example 3 - 1 = 2 when one
                // image is already attached.
                intent.putExtra("count", 3 - uploadFileList.size());
                startActivityForResult(intent, ADD_IMG_CODE);
            }

            @Override
            public void fromCamera() {
                checkPermissionAndCamera();
            }
        });
        imageDialog.show();
    }

    /**
     * 检查相机权限
     */
    private void checkPermissionAndCamera() {
        if (hasPermission(Manifest.permission.CAMERA)) {
            openCamera();
        } else {
            requestPermission(PERMISSION_CAMERA_REQUEST_CODE, Manifest.permission.CAMERA);
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == PERMISSION_CAMERA_REQUEST_CODE) {
            // An empty result array, which Android can deliver when the request is interrupted, is
            // treated as a denial.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                openCamera();
            } else {
                Toast.makeText(RepairSubmitAct.this, "拍照权限被拒绝,请前往设置开启！", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * 启动相机拍照
     */
    private void openCamera() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // If no app can take the picture or no output URI can be made, the method returns without
        // any message to the user.
        if (intent.resolveActivity(getPackageManager()) != null) {
            mCameraUri = FileUtil.createImageUri(this);
            if (mCameraUri != null) {
                intent.putExtra(MediaStore.EXTRA_OUTPUT, mCameraUri);
                // The camera app needs write access to the URI to store the full-size photo there.
                intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                startActivityForResult(intent, CAMERA_REQUEST_CODE);
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("camera_uri", mCameraUri);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        mCameraUri = savedInstanceState.getParcelable("camera_uri");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == RESULT_OK) {

            switch (requestCode) {
                case CAMERA_REQUEST_CODE:
                    // The URI string doubles as the starting path, which lets CompressTask tell
                    // whether the service already replaced it.
                    new CompressTask(mCameraUri.toString(), mCameraUri).execute();
                    break;
                case ADD_IMG_CODE:
                    if (data != null) {
                        // 返回相册中选中的图片uri集合
                        progressDialog = new CommonProgressDialog(this);
                        progressDialog.show();
                        progressDialog.setCanceledOnTouchOutside(false);
                        progressDialog.setCancelable(false);
                        String[] imgs = data.getStringArrayExtra("imgs");
                        List<String> paths = new ArrayList<>();
                        for (int i = 0; i < imgs.length; i++) {
                            paths.add(imgs[i]);
                        }
                        new CompressTask(paths).execute();
                    }
                    break;
                default:
                    break;
            }
        }
    }


    /**
     * 添加图片
     */
    private void addImg(String str) {
        // Removes the placeholder first so the new image lands before it, then re-adds it only
        // while the grid holds fewer than three entries: [A, add] becomes [A, B, add], while [A,
        // B, add] becomes [A, B, C] and the add tile disappears.
        mList.remove("drawable://2130837771");
        mList.add("file://" + str);
        if (mList.size() < 3) {
            mList.add("drawable://2130837771");
        }
    }

    /**
     * 添加多张图片
     */
    private void addImgs(List<String> paths) {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        // Same placeholder handling as addImg, applied once for the whole batch.
        mList.remove("drawable://2130837771");
        for (int i = 0; i < paths.size(); i++) {
            mList.add("file://" + paths.get(i));
        }
        if (mList.size() < 3) {
            mList.add("drawable://2130837771");
        }
    }


    /**
     * 删除upload图片
     *
     * @param key 图片的url
     */

    public void deleteImage(String key) {
        if (StringUtil.isEmpty(key)) {
            LogUtil.i(TAG, "key is null");
            return;
        }
        if (key.startsWith("file://")) {
            String substring = key.substring("file://".length());
            uploadFileList.remove(substring);
        }
    }

    @Override
    protected void initEvent() {
        btn_cancel.setOnClickListener(this);
        btn_submit.setOnClickListener(this);
        iv_back.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.iv_back:
            case R.id.btn_cancel:
                onBackPressed();
                break;
            case R.id.btn_submit:
                // isFastClick filters repeated taps so one press cannot start two submissions.
                if (!AppUtil.isFastClick()) {
                    if (uploadFileList.isEmpty()) {
                        // With no photos, the dialog's cancel button is labelled "direct submit"
                        // and submits, while its OK button opens the image chooser.
                        ConfirmDialog confirmDialog = new ConfirmDialog(this, new ConfirmDialog.OnConfirmEvent() {
                            @Override
                            public void onCancel() {
                                submitRepair();
                            }

                            @Override
                            public void onConfirm() {
                                showChooseDialog();
                            }
                        });
                        confirmDialog.show();
                        confirmDialog.setContentText("添加图片，能帮助工作人员快速定位并解决问题！");
                        confirmDialog.setCancelText("直接提交");
                        confirmDialog.setOkText("添加图片");
                        confirmDialog.setCancelable(false);
                        confirmDialog.setCanceledOnTouchOutside(false);
                    } else {
                        submitRepair();
                    }
                }
                break;
            default:
                break;
        }
    }


    /**
     * 提交维修的请求
     */
    private void submitRepair() {
        // Unauthenticated users are sent to login and nothing is submitted; the user must press
        // submit again afterwards.
        if (!LoginAction.isLogin(this)) {
            startActivity(LoginAct.class);
        } else {
            progressDialog = new CommonProgressDialog(this);
            progressDialog.show();
            progressDialog.setCanceledOnTouchOutside(false);
            // Unlike the gallery dialog this one can be cancelled, but cancelling does not stop
            // the upload thread or the following request.
            progressDialog.setCancelable(true);
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // Without photos the upload step is skipped and an empty string is sent as the
                    // image path.
                    if (uploadFileList == null || uploadFileList.isEmpty()) {
                        getAjaxParams("");
                    } else {
                        qiNiuUtil.uploadMutliFiles(uploadFileList, new QiNiuUtil.UploadMutliListener() {
                            @Override
                            public void onUploadMutliSuccess(String urls) {
                                // This callback may run off the main thread, which is why
                                // getAjaxParams hands the request to mHandler instead of sending
                                // it directly.
                                getAjaxParams(urls);
                            }

                            @Override
                            public void onUploadMutliFail(Error error) {
                                // Failure returns to the main thread to dismiss the dialog and
                                // show the toast; the order is not submitted in this case.
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (progressDialog != null) {
                                            progressDialog.dismiss();
                                        }
                                        ToastUtil.show(RepairSubmitAct.this, "图片上传失败，请重试");
                                    }
                                });
                            }
                        });
                    }
                }
            }).start();
        }
    }

    /**
     * 拼接参数
     *
     * @param url 提交的图片参数
     */
    private void getAjaxParams(String url) {
        AjaxParams params = new AjaxParams();
        // All fields go into one map that RequestParamsUtil turns into a single string, sent as
        // the only "params" entry.
        Map<String, String> fieldMap = new HashMap<>();
        fieldMap.put("describe", describe);
        fieldMap.put("item_id", item_id);
        fieldMap.put("location_id", location_id);
        // Receives the URL string returned by the multi-file upload, or "" when there are no
        // photos.
        fieldMap.put("img_path", url);
        fieldMap.put("describe_id", mDescribeId);
        String httpParams = RequestParamsUtil.getHttpParams(fieldMap);
        params.put("params", httpParams);
        // Passing the parameters as message 2 moves the HTTP call to the main thread, where
        // mHandler also dismisses the progress dialog.
        Message message = mHandler.obtainMessage(2);
        message.obj = params;
        message.sendToTarget();
    }

    /**
     * Compresses either one camera image (path and uri set) or a batch of gallery paths (multi
     * set) off the main thread, rewriting path or paths in place so onPostExecute can add the
     * results.
     */
    private class CompressTask extends AsyncTask<Void, Void, Void> {
        String path;
        Uri uri;
        List<String> paths;
        boolean multi;

        CompressTask(String path, Uri uri) {
            this.path = path;
            this.uri = uri;
        }

        CompressTask(List<String> paths) {
            this.paths = paths;
            this.multi = true;
        }

        @Override
        protected Void doInBackground(Void... params) {
            // When the service is not bound, no compression happens there and paths reach
            // onPostExecute unchanged; the camera image is then compressed locally below.
            if (ServiceHelper.isBinded()) {
                if (!multi) {
                    try {
                        LogUtil.e(TAG, "=====doInBackground======" + ServiceHelper.hanlderService);
                        // On success path becomes the saved compressed file; on RemoteException it
                        // keeps the URI string, which triggers the local fallback below.
                        Bitmap bitmap = ServiceHelper.hanlderService.compressBitmap(path);
                        path = WidgetHelper.getChooseImageFeed(RepairSubmitAct.this, bitmap, false);

                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                } else {
                    try {
                        for (int i = 0; i < paths.size(); i++) {

                            Bitmap bitmap = null;
                            try {
                                // If the service call throws, the image is decoded locally
                                // instead, so one service failure does not drop that image.
                                bitmap = ServiceHelper.hanlderService.compressBitmapFeed("file://" + paths.get(i));
                            } catch (Exception e) {
                                bitmap = WidgetHelper.getImgeUrlFeed(RepairSubmitAct.this, "file://" + paths.get(i));
                            }
                            if (bitmap == null) {
                                // An image that cannot be decoded is dropped from the batch; with
                                // [a, b, c] and b failing, the list becomes [a, c] and the loop
                                // rechecks index 1, which now holds c.
                                paths.remove(i);
                                // 移除后下一项移到当前下标，需重新处理该下标
                                i--;
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        ToastUtil.show(RepairSubmitAct.this, "图片不合法");
                                    }
                                });
                            } else {
                                paths.remove(i);
                                // Replaces the original path at the same index with the saved
                                // compressed file, keeping the batch order.
                                paths.add(i, WidgetHelper.getChooseImageFeed(RepairSubmitAct.this, bitmap, true));
                            }

                        }

                    } catch (Exception e) {
                        // An exception here ends the loop; entries not yet reached keep their
                        // original paths.
                        e.printStackTrace();
                    }
                }
            }
            // path still equal to the URI string means no compression has happened yet, either
            // because the service was not bound or because its call failed, so the photo is
            // compressed locally here.
            if (!multi && uri != null && TextUtils.equals(path, uri.toString())) {
                path = WidgetHelper.getChooseImageFeed(RepairSubmitAct.this, WidgetHelper.getImgeUrlFeed(RepairSubmitAct.this, path), true);
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            if (!multi) {
                // A null path means the image could not be saved, and nothing is added.
                if (path == null) {
                    ToastUtil.show(RepairSubmitAct.this, "图片不合法");
                } else {
                    addImg(path);
                    mAdapter.notifyDataSetChanged();
                    LogUtil.e(TAG, "path====" + path);
                    uploadFileList.add(path);
                }

            } else {
                // addImgs also dismisses the progress dialog opened for the gallery result.
                addImgs(paths);
                mAdapter.notifyDataSetChanged();
                for (int i = 0; i < paths.size(); i++) {
                    uploadFileList.add(paths.get(i));
                }
            }
            super.onPostExecute(aVoid);
        }
    }

    @Override
    public void onBackPressed() {

        // With no compressed photos held, leaving is immediate; otherwise the user must confirm
        // losing them.
        if (uploadFileList.isEmpty()) {
            finish();
        } else {
            ConfirmDialog confirmDialog = new ConfirmDialog(this, new ConfirmDialog.OnConfirmEvent() {
                @Override
                public void onCancel() {

                }

                @Override
                public void onConfirm() {
                    finish();
                }
            });
            confirmDialog.show();
            confirmDialog.setContentText("您上传的图片将取消");
            confirmDialog.setOkText("确认返回");
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Routes the hardware back key through the same confirmation and consumes the event.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onBackPressed();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Finishes this screen when the RepairSubmitEvent posted after a successful submission is
     * delivered here.
     */
    public void onEvent(EventNotify.RepairSubmitEvent event) {
        finish();
    }

}
