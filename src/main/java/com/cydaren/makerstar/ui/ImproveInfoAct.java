/*
 * Collects a profile photo, nickname, birthday and sex, posts them to the center-info endpoint and
 * opens WorkplaceAct on success. When the "type" extra is "type1", the form is prefilled from the
 * stored user; when no type is given, the back key is blocked. A gallery or camera image goes
 * through a square crop, and only a freshly cropped image is uploaded through QiNiuUtil before
 * saving; otherwise the existing photo value is sent unchanged. isEmpty() runs after every field
 * change and enables the next button only while all four fields look filled.
 */
package com.cydaren.makerstar.ui;

import android.Manifest;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.cydaren.makerstar.R;
import com.cydaren.makerstar.base.BaseA;
import com.cydaren.makerstar.data.Config;
import com.cydaren.makerstar.data.Constant;
import com.cydaren.makerstar.entity.EventNotify;
import com.cydaren.makerstar.entity.User;
import com.cydaren.makerstar.ui.user.WorkplaceAct;
import com.cydaren.makerstar.util.AppPreference;
import com.cydaren.makerstar.util.AppUtil;
import com.cydaren.makerstar.util.HttpParamsBuilder;
import com.cydaren.makerstar.util.LoginAction;
import com.cydaren.makerstar.util.PictureSelector;
import com.cydaren.makerstar.util.QiNiuUtil;
import com.cydaren.makerstar.util.StringUtil;
import com.cydaren.makerstar.util.TimeUtils;
import com.cydaren.makerstar.util.ToastUtil;
import com.cydaren.makerstar.util.ViewHelper;
import com.cydaren.makerstar.util.http.HttpC;
import com.cydaren.makerstar.widget.BrithdayDialog;
import com.cydaren.makerstar.widget.ChooseImageDialog;
import com.cydaren.makerstar.widget.ChooseItemDialog;
import com.soundcloud.android.crop.Crop;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

import net.tsz.afinal.annotation.view.ViewInject;

import org.json.JSONObject;

/**
 * 完善基本信息
 */
public class ImproveInfoAct extends BaseA implements View.OnClickListener {

    @ViewInject(id = R.id.photo)
    CircleImageView photo;
    @ViewInject(id = R.id.brithday)
    TextView birthday_tv;
    @ViewInject(id = R.id.sex_btn)
    TextView sex_btn;
    @ViewInject(id = R.id.next)
    Button next;
    @ViewInject(id = R.id.name)
    EditText name;
    /**
     * Raw birthday as "year-month-day", possibly with unpadded month or day; getBirthday() and the
     * today check in next() read it.
     */
    String date;

    @ViewInject(id = R.id.title_bar_ll)
    private LinearLayout title_bar_ll;
    @ViewInject(id = R.id.title_tv)
    private TextView title_tv;

    /**
     * The "type" extra: "type1" prefills the form, empty blocks the back key, and any non-empty
     * value is forwarded to WorkplaceAct.
     */
    private String type;
    /**
     * Holds either the stored photo value (prefilled mode) or the local path of the cropped file;
     * isEmpty() and next() treat empty as no photo.
     */
    private String path;///头像路径

    /**
     * Set only by a successful crop; decides whether requestData() uploads path first or sends it
     * directly.
     */
    private boolean gotImage;
    /**
     * Kept because the camera result (request 909) is cropped from this URI, not from the returned
     * Intent.
     */
    private Uri cameraUri;
    private Uri outUri;

    /**
     * Request codes passed to requestPermission when the camera or storage permission is missing.
     */
    public static final int PERMISSION_CAMERA_REQUEST_CODE = 98;
    public static final int PERMISSION_EXTERNAL_STORAGE_CODE = 99;

    @Override
    protected void initImmersionBar() {
        super.initImmersionBar();
        mImmersionBar.titleBar(title_bar_ll).statusBarDarkFont(true, 0.2f).init();
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_improveinfo);
    }

    private String path_prefix;
    /**
     * Birthday picker, built once in initData and shown on each birthday tap.
     */
    private BrithdayDialog dialog;
    private ChooseItemDialog<String> ciDialog;

    @Override
    protected void initData() {

        type = getIntent().getStringExtra("type");

        if (!TextUtils.isEmpty(type) && type.equals("type1")) {
            initLeftIv();
            title_tv.setText("填写基本信息");
            User userInfo = AppPreference.I().getUser();

            // Setting path here makes isEmpty() count the photo as present, and requestData()
            // resends it without uploading.
            path = userInfo.getPhoto();
            // Loads the stored photo relative to Config.IMG_URL_PRE, cropped to a circle, with the
            // default drawable as placeholder and on error.
            Glide.with(this).load(Config.IMG_URL_PRE + path).error(R.drawable.photo).placeholder(R.drawable.photo).bitmapTransform(new CropCircleTransformation(this)).into(photo);
            name.setText(userInfo.getName());

            date = userInfo.getBirthday();
            String constellation = userInfo.getConstellation();
            // Birthday text is filled only when both birthday and constellation are stored;
            // otherwise it keeps the text isEmpty() treats as unset.
            if (StringUtil.isNotEmpty(date) && StringUtil.isNotEmpty(constellation)) {
                birthday_tv.setTextColor(Color.BLACK);
                birthday_tv.setText(date + "(" + constellation + ")");
            }
            String sex = userInfo.getSex();
            if (StringUtil.isNotEmpty(sex)) {
                // Stored "1" shows 男 and any other non-empty value shows 女; saveCenterInfo maps 男
                // back to "1", else "2".
                sex_btn.setText(TextUtils.equals(sex, "1") ? "男" : "女");
                sex_btn.setTextColor(Color.BLACK);
            }
            isEmpty();
        }

        // Option order is male, then female.
        String[] SEX_ARRAY = new String[]{
                getResources().getString(R.string.makerstar_tab4_member_male),
                getResources().getString(R.string.makerstar_tab4_member_female)};
        List<String> sexList = Arrays.asList(SEX_ARRAY);
        path_prefix = ViewHelper.getFileSavePath(this);
        ciDialog = new ChooseItemDialog<>(this, new ChooseItemDialog.ChooseItemListener<String>() {
            @Override
            public void itemSelect(String item) {
                sex_btn.setText(item);
                sex_btn.setTextColor(Color.BLACK);
                isEmpty();
            }
        }, sexList);
        dialog = new BrithdayDialog(this, new BrithdayDialog.ChooseListener() {
            @Override
            public void setData(String item) {
                // Pads month and day for display only, e.g. "1990-3-7" shows
                // "1990-03-07(constellation for month 3, day 7)"; date keeps the raw item.
                String[] test = item.split("-");
                birthday_tv.setTextColor(Color.BLACK);
                // This call still sees the old text; the call after setText is the one that picks
                // up the new birthday.
                isEmpty();
                date = item;
                StringBuilder sb_ = new StringBuilder();
                sb_.append(test[0]);
                if (test[1].length() == 1) {
                    sb_.append("-0").append(test[1]);
                } else {
                    sb_.append("-").append(test[1]);
                }
                if (test[2].length() == 1) {
                    sb_.append("-0").append(test[2]);
                } else {
                    sb_.append("-").append(test[2]);
                }
                birthday_tv.setText(sb_ + "(" + ViewHelper.getConstellation(Integer.valueOf(test[1]), Integer.valueOf(test[2])) + ")");
                isEmpty();
            }
        });
    }

    @Override
    protected void initEvent() {

        name.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every edit of the nickname re-evaluates whether next can be enabled.
                isEmpty();
            }
        });

        findViewById(R.id.sex_btn).setOnClickListener(this);
        findViewById(R.id.photo).setOnClickListener(this);
        findViewById(R.id.brithday).setOnClickListener(this);
        next.setOnClickListener(this);
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.photo:
                ChooseImageDialog dialog = new ChooseImageDialog(this, new ChooseImageDialog.ChooseImageListener() {
                    @Override
                    public void fromGallery() {
                        // Gallery uses request code 188 and camera 909; onActivityResult matches
                        // on these.
                        if (hasPermission(Manifest.permission.READ_EXTERNAL_STORAGE))
                            PictureSelector.takePhotoFromAlbum(ImproveInfoAct.this, 188);
                        else
                            requestPermission(PERMISSION_EXTERNAL_STORAGE_CODE, Manifest.permission.READ_EXTERNAL_STORAGE);
                    }

                    @Override
                    public void fromCamera() {
                        // The camera path needs both CAMERA and WRITE_EXTERNAL_STORAGE granted.
                        boolean hasPermission = hasPermission(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                        if (hasPermission)
                            cameraUri = PictureSelector.takePhotoFromCamera(ImproveInfoAct.this, 909);
                        else
                            requestPermission(PERMISSION_CAMERA_REQUEST_CODE, Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                    }
                });
                dialog.show();
                break;
            case R.id.brithday:
                this.dialog.show();
                break;
            case R.id.sex_btn:
                this.ciDialog.show();
                break;
            case R.id.next:
                // next() runs only when isFastClick() returns false, so rapid repeat taps don't
                // send duplicate requests.
                if (!AppUtil.isFastClick())
                    next();
                break;
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK results are handled; cancelled picks and crops leave the form unchanged.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 188:
                    // Gallery picks deliver the image URI in the result Intent.
                    beginCrop(data.getData());
                    break;
                case 909:
                    beginCrop(cameraUri);
                    break;
                case Crop.REQUEST_CROP:
                    handleCrop(resultCode, data);
                    break;
            }
        }
    }

    private void beginCrop(Uri source) {
        // Crop output always goes to the same "cropped" file in the cache dir, overwriting the
        // previous crop.
        Uri destination = Uri.fromFile(new File(getCacheDir(), "cropped"));
        Crop.of(source, destination).asSquare().start(this);
    }

    private void handleCrop(int resultCode, Intent result) {
        if (resultCode == RESULT_OK) {
            // Marks the photo as new so requestData() uploads it before saving.
            gotImage = true;
            // Clearing first forces a reload, since the crop output URI is the same every time and
            // ImageView skips an unchanged URI.
            photo.setImageDrawable(null);
            Uri resultUri = Crop.getOutput(result);
            // path becomes a local file path, which is what the upload reads.
            path = resultUri.getPath();
            photo.setImageURI(resultUri);
            isEmpty();
        } else if (resultCode == Crop.RESULT_ERROR) {
            Toast.makeText(this, Crop.getError(result).getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    //判断头像、昵称、生日、性别是否都已填写
    void isEmpty() {
        // Disable first, then re-enable only if every field passes.
        next.setEnabled(false);
        // Name must be non-empty, birthday and sex must differ from their placeholder labels, and
        // a photo path must exist.
        if (!StringUtil.isEmpty(name.getText().toString())
                && !TextUtils.equals("生日", birthday_tv.getText().toString())
                && !TextUtils.equals("性别", sex_btn.getText().toString())
                && !StringUtil.isEmpty(path)) {
            next.setEnabled(true);
        }
    }


    /**
     * 判断输入框
     */
    void next() {
        // Checks run in order: photo, nickname length of at least 2, birthday text, then birthday
        // not equal to today.
        if (TextUtils.isEmpty(path)) {
            ToastUtil.show(this, "请选择头像");
        } else if (name.getText().toString().length() < 2) {
            ToastUtil.show(this, "昵称不得低于2个字");
        } else if (TextUtils.isEmpty(birthday_tv.getText())) {
            ToastUtil.show(this, "请选择生日");
        } else if (TextUtils.equals(TimeUtils.getCurrentDate(), date)) {
            ToastUtil.show(this, "最多只能选择当前日期");
        } else {
            //获得基本信息请求数据
            this.requestData();
        }
    }

    void requestData() {

        // Starts the request state; every failure branch and every HttpC callback below calls
        // setRequestSuccess() to end it.
        setRequestInit();

        Log.i(TAG, "头像地址-------path: " + path);

        // Only a freshly cropped image is uploaded; the returned URL replaces the local path in
        // the save.
        if (this.gotImage) {
            new QiNiuUtil().uploadFile(path, new QiNiuUtil.UploadListener() {
                @Override
                public void onUploadSuccess(String url) {
                    // An empty upload URL aborts the save.
                    if (TextUtils.isEmpty(url)) {
                        ToastUtil.show(ImproveInfoAct.this, "图像地址为空");
                        setRequestSuccess();
                    } else
                        saveCenterInfo(url);
                }

                @Override
                public void onUploadFail(Error error) {
                    ToastUtil.show(ImproveInfoAct.this, error.getMessage());
                    setRequestSuccess();
                }
            });
        } else
            saveCenterInfo(path);
    }

    private void saveCenterInfo(String url) {
        String sexStr = sex_btn.getText().toString().trim();
        String nameStr = name.getText().toString();

        // Mobile, post, enterprise and email come from the stored user, so the request carries
        // those existing values alongside the edited ones.
        User user = AppPreference.I().getUser();
        User.MemberPost memberPost = user.getMemberPost();
        // Post and enterprise default to empty strings when the user has no memberPost.
        String post_name = "";
        String enterprise_name = "";
        if (memberPost != null) {
            post_name = memberPost.getPost_name();
            enterprise_name = memberPost.getEnterprise_name();
        }
        String email = user.getEmail();
        HttpParamsBuilder builder = HttpParamsBuilder
                .begin()
                .addToken()
                .add("photo", url)
                .add("name", nameStr)
                .add("birthday", getBirthday())
                .add("sex", TextUtils.equals(sexStr, "男") ? "1" : "2")
                .add("mobile", user.getMobile())
                .add("post_name", post_name)
                .add("enterprise_name", enterprise_name);


        // A null or empty email is sent as an empty string.
        if (TextUtils.isEmpty(email))
            email = "";
        Map<String, String> map = builder.add("email", email).getParamMap();

        // On success, stores the returned memberModel through LoginAction and opens WorkplaceAct,
        // forwarding type when present.
        new HttpC(this, new HttpC.HandlerResultImpl() {
            @Override
            public void onBusinessSuccess(JSONObject json) {
                super.onBusinessSuccess(json);
                setRequestSuccess();
                LoginAction.saveUserInfo(ImproveInfoAct.this, json.optString("memberModel"));
                Intent in = new Intent(ImproveInfoAct.this, WorkplaceAct.class);
                if (!TextUtils.isEmpty(type)) {
                    in.putExtra("type", ImproveInfoAct.this.type);
                }
                startActivity(in);
            }

            @Override
            public void onBusinessFail(String errorMessage) {
                super.onBusinessFail(errorMessage);
                setRequestSuccess();
            }

            @Override
            public void onConnectError() {
                super.onConnectError();
                setRequestSuccess();
            }
        }).showToast(true).doPostV2(Constant.REQ_CENTER_INFO, map);
    }

    @NonNull
    private String getBirthday() {
        // Same padding as the dialog, e.g. "1990-3-7" becomes "1990-03-07,constellation", the
        // birthday format sent to the server.
        String[] test = date.split("-");
        StringBuilder sb_ = new StringBuilder();
        sb_.append(test[0]);
        if (test[1].length() == 1) {
            sb_.append("-0").append(test[1]);
        } else {
            sb_.append("-").append(test[1]);
        }
        if (test[2].length() == 1) {
            sb_.append("-0").append(test[2]);
        } else {
            sb_.append("-").append(test[2]);
        }

        return sb_ + "," + ViewHelper.getConstellation(Integer.valueOf(test[1]), Integer.valueOf(test[2]));
    }

    /**
     * 屏蔽返回键
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed only when no type was passed; otherwise default handling applies.
        if (keyCode == KeyEvent.KEYCODE_BACK && TextUtils.isEmpty(type)) {
            Toast.makeText(this, "请完善基本信息" , Toast.LENGTH_SHORT).show();
            return true;
        }
        return super.onKeyDown(keyCode, event);// 继续执行父类其他点击事件
    }


    /**
     * Closes the screen when an EventNotify.Register event is delivered here.
     */
    public void onEvent(EventNotify.Register s) {
        finish();
    }

    /**
     * Closes the screen when an EventNotify.Consummate event is delivered here.
     */
    public void onEvent(EventNotify.Consummate s) {
        finish();
    }
}
