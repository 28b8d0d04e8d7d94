/*
 * Collects a sign-up's contact and company details, an identity card photo and a business licence
 * photo, posts them, and then opens SignUpSecondAct. setData reads ids and links from the
 * launching Intent, sets up the two single-image grids and calls getDetail. getDetail's response
 * fills signUpDetailEntity and the form through initParams; when the response has no applyInfo, it
 * uses the entity held by SignUpUtil, or a new one. Picking a photo runs through showChooseDialog,
 * onActivityResult and addImg, which update the grid list, the entity's image path and the upload
 * list together. The next button validates the form, copies the fields into the entity with
 * saveData, and doSubmit sends them with the image streams.
 */
package com.cydaren.makerstar.ui.entrepreneurship;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;

import com.google.gson.Gson;
import com.cydaren.makerstar.R;
import com.cydaren.makerstar.adapter.ImageGridAdapter;
import com.cydaren.makerstar.base.BaseA;
import com.cydaren.makerstar.data.Config;
import com.cydaren.makerstar.data.Constant;
import com.cydaren.makerstar.entity.EventNotify;
import com.cydaren.makerstar.entity.SignUpDetailEntity;
import com.cydaren.makerstar.util.AppUtil;
import com.cydaren.makerstar.util.CommonHttp;
import com.cydaren.makerstar.util.LogUtil;
import com.cydaren.makerstar.util.RequestParamsUtil;
import com.cydaren.makerstar.util.SignUpUtil;
import com.cydaren.makerstar.util.StringUtil;
import com.cydaren.makerstar.util.ToastUtil;
import com.cydaren.makerstar.util.ViewHelper;
import com.cydaren.makerstar.util.WidgetHelper;
import com.cydaren.makerstar.widget.ChooseImageDialog;
import com.cydaren.makerstar.widget.ImageDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.annotation.view.ViewInject;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONObject;

public class EntryTeamInfoAct extends BaseA implements View.OnClickListener {
    @ViewInject(id = R.id.et_team_name)
    private EditText et_team_name;

    @ViewInject(id = R.id.et_team_phone)
    private EditText et_team_phone;

    @ViewInject(id = R.id.et_team_email)
    private EditText et_team_email;

    @ViewInject(id = R.id.et_company_name)
    private EditText et_company_name;

    @ViewInject(id = R.id.et_organization_code)
    private EditText et_organization_code;

    @ViewInject(id = R.id.et_company_email)
    private EditText et_company_email;

    @ViewInject(id = R.id.member_arrow)
    private ImageView member_arrow;

    //拍照时生成的临时文件Uri
    private Uri tempUri;
    /**
     * Records which grid opened the chooser, so addImg knows which list receives the picked image.
     * It is written to the instance state so it outlives recreation of the activity while the
     * picker is open.
     */
    private int clickId;
    /**
     * 定义图片上传的列表
     */
    private List<String> uploadFileList1, uploadFileList2;
    private List<String> mList1, mList2;
    /**
     * The trailing 1 and 2 given to the adapters in setData are the same values that deleteImage
     * documents for the identity card and the licence.
     */
    private ImageGridAdapter mAdapter1;
    private ImageGridAdapter mAdapter2;
    /**
     * Stays null until getDetail's success handler assigns it. Until then, onClick and saveData
     * skip their work.
     */
    private SignUpDetailEntity signUpDetailEntity;
    /**
     * Keyed by activity_id. It holds a draft entity that getDetail falls back to and that
     * saveData, onDestroy and onEvent overwrite.
     */
    private SignUpUtil signUpUtil;
    private String apply_id, activity_id, path_prefix, entered_money, to_email, url_honesty, url_invesright, match_addshow_url,
            url_honesty_and_invesright;
    /**
     * Public and static, so it is shared by every instance; onClick sets it to true after starting
     * a submit.
     */
    public static boolean flag = true;
    @ViewInject(id = R.id.pccard_image_root)
    private GridView pccard_image_root;

    @ViewInject(id = R.id.cefcate_image_root)
    private GridView cefcate_image_root;

    @ViewInject(id = R.id.btn_next)
    private Button btn_next;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_entry_team_info);
    }

    @Override
    protected void initData() {
        initLeftIv();
        initTextTitle("基本信息");
        setRequestInit();
        setData();

    }

    /**
     * Reads every extra from the Intent, because doSubmit forwards the same ones to
     * SignUpSecondAct. It builds the grids and starts the detail request last, so the lists and
     * adapters exist before the response reaches initParams.
     */
    private void setData() {
        apply_id = getIntent().getStringExtra("apply_id");
        activity_id = getIntent().getStringExtra("activity_id");
        signUpUtil = new SignUpUtil(EntryTeamInfoAct.this, activity_id);
        // Folder under which fromCamera creates the temporary photo Uri.
        path_prefix = ViewHelper.getFileSavePath(EntryTeamInfoAct.this);
        entered_money = getIntent().getStringExtra("entered_money");
        to_email = getIntent().getStringExtra("to_email");
        url_honesty = getIntent().getStringExtra("url_honesty");
        url_invesright = getIntent().getStringExtra("url_invesright");
        match_addshow_url = getIntent().getStringExtra("match_addshow_url");
        url_honesty_and_invesright = getIntent().getStringExtra("url_honesty_and_invesright");
        mList1 = new ArrayList<>();
        // Each grid starts with only the add tile, so tapping it opens the chooser.
        mList1.add("drawable://2130837771");
        mAdapter1 = new ImageGridAdapter(EntryTeamInfoAct.this, R.layout.image_grid_item, mList1, 1);
        pccard_image_root.setAdapter(mAdapter1);
        uploadFileList1 = new ArrayList<>();
        mList2 = new ArrayList<>();
        mList2.add("drawable://2130837771");
        mAdapter2 = new ImageGridAdapter(EntryTeamInfoAct.this, R.layout.image_grid_item, mList2, 2);
        cefcate_image_root.setAdapter(mAdapter2);
        uploadFileList2 = new ArrayList<>();
        getDetail();
    }

    /**
     * 请求后获取参数
     *
     * @param signUpDetailEntity 解析参数
     */
    private void initParams(SignUpDetailEntity signUpDetailEntity) {
        if (null != signUpDetailEntity) {
            // A non-empty server image replaces the tile with the server path. The upload list is
            // emptied, so a submit sends no local file for this slot unless the user picks a new
            // one.
            if (StringUtil.isNotEmpty(signUpDetailEntity.getIdentity_card_img())) {
                mList1.remove("drawable://2130837771");
                mList1.clear();
                mList1.add(signUpDetailEntity.getIdentity_card_img());
                uploadFileList1.clear();
                mAdapter1.notifyDataSetChanged();
            } else {
                // With no server image, the grid goes back to the lone add tile.
                mList1.clear();
                mList1.add("drawable://2130837771");
                uploadFileList1.clear();
                mAdapter1.notifyDataSetChanged();
            }
            if (StringUtil.isNotEmpty(signUpDetailEntity.getBusiness_license_img())) {
                mList2.remove("drawable://2130837771");
                mList2.clear();
                mList2.add(signUpDetailEntity.getBusiness_license_img());
                uploadFileList2.clear();
                mAdapter2.notifyDataSetChanged();
            } else {
                mList2.clear();
                mList2.add("drawable://2130837771");
                uploadFileList2.clear();
                mAdapter2.notifyDataSetChanged();
            }
            LogUtil.e(TAG, "联系人============" + signUpDetailEntity.getEntered_linkman());
            // Fields are filled even when the entity came from SignUpUtil or was freshly created,
            // in which case they may be empty.
            et_team_name.setText(signUpDetailEntity.getEntered_linkman());
            et_team_phone.setText(signUpDetailEntity.getEntered_tel());
            et_team_email.setText(signUpDetailEntity.getEntered_email());
            et_company_name.setText(signUpDetailEntity.getCompany_name());
            et_organization_code.setText(signUpDetailEntity.getOrganization_code());
            et_company_email.setText(signUpDetailEntity.getCompany_email());
        }
    }

    @Override
    protected void initEvent() {
        btn_next.setOnClickListener(this);

        pccard_image_root.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(android.widget.AdapterView<?> parent, View view, int position, long id) {
                // AppUtil.isFastClick filters out rapid repeated taps, so one tap opens at most
                // one dialog.
                if (!AppUtil.isFastClick()) {
                    String imageUrl = mList1.get(position);
                    LogUtil.e(TAG, "imageUrl======" + imageUrl);
                    // Only the add tile opens the chooser. Any other entry is an image that gets
                    // previewed in an ImageDialog.
                    if (TextUtils.equals(imageUrl, "drawable://2130837771")) {
                        clickId = R.id.pccard_image_root;
                        showChooseDialog();
                    } else {
                        if (imageUrl.contains("/Android/data/")) {
                            new ImageDialog(EntryTeamInfoAct.this, imageUrl, R.drawable.shape_image_def).show();
                        } else {
                            new ImageDialog(EntryTeamInfoAct.this, Config.IMG_URL_PRE + imageUrl, R.drawable.shape_image_def).show();
                        }
                    }
                }
            }
        });
        // Same flow as the identity card grid, reading mList2 and tagging clickId with the licence
        // grid.
        cefcate_image_root.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(android.widget.AdapterView<?> parent, View view, int position, long id) {
                if (!AppUtil.isFastClick()) {
                    String imageUrl = mList2.get(position);

                    if (TextUtils.equals(imageUrl, "drawable://2130837771")) {
                        clickId = R.id.cefcate_image_root;
                        showChooseDialog();
                    } else {
                        if (imageUrl.contains("/Android/data/")) {
                            new ImageDialog(EntryTeamInfoAct.this, imageUrl, R.drawable.shape_image_def).show();
                        } else {
                            new ImageDialog(EntryTeamInfoAct.this, Config.IMG_URL_PRE + imageUrl, R.drawable.shape_image_def).show();
                        }
                    }
                }
            }
        });
    }

    /**
     * Copies activity_id and the trimmed text of all six inputs into the entity, then stores the
     * entity in signUpUtil, the store getDetail falls back to. Image paths are not read here,
     * because addImg and deleteImage already keep them on the entity.
     */
    private void saveData() {
        if (signUpDetailEntity != null) {
            signUpDetailEntity.setActivity_id(activity_id);

            String team_name = et_team_name.getText().toString().trim();
            signUpDetailEntity.setEntered_linkman(team_name);

            String team_phone = et_team_phone.getText().toString().trim();
            signUpDetailEntity.setEntered_tel(team_phone);

            String team_email = et_team_email.getText().toString().trim();
            signUpDetailEntity.setEntered_email(team_email);

            String company_name = et_company_name.getText().toString().trim();
            signUpDetailEntity.setCompany_name(company_name);

            String organization_code = et_organization_code.getText().toString().trim();
            signUpDetailEntity.setOrganization_code(organization_code);

            String company_email = et_company_email.getText().toString().trim();
            signUpDetailEntity.setCompany_email(company_email);

            signUpUtil.setData(signUpDetailEntity);
        }


    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Saves the form text into SignUpUtil whenever the screen is destroyed, including when it
        // is left without submitting.
        saveData();
        signUpUtil.setData(signUpDetailEntity);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtil.e(TAG, requestCode + "===========" + resultCode);
        // Results other than RESULT_OK, such as a cancelled pick, leave both grids and upload
        // lists unchanged.
        if (resultCode == RESULT_OK) {
            String pic;// 临时定义下图片文件路径
            switch (requestCode) {
                // Request code 11 takes the image Uri from the returned Intent; a null Intent
                // returns without changing anything.
                case 11:
                    if (data == null) {
                        LogUtil.i(TAG, "data is null");
                        return;
                    }
                    pic = WidgetHelper.getChooseImage(this, data.getData(), true);
                    LogUtil.e(TAG, "pic===========" + pic);
                    addImg(pic);
                    break;

                // Code 13 reads no Intent data. It resolves tempUri, which fromCamera set before
                // starting the camera and which onRestoreInstanceState restores if the activity
                // was recreated.
                case 13:
                    // 如果是直接从相机获取
                    pic = WidgetHelper.getChooseImage(this, tempUri, true);
                    addImg(pic);
                    break;

                default:
                    break;
            }
        }
    }

    private void addImg(String str) {
        if (clickId == R.id.pccard_image_root) {
            mList1.remove("drawable://2130837771");
            mList1.clear();
            mList1.add("file://" + str);
            if (mList1.size() < 1){//如果mList1.size() < 1添加相机图
                mList1.add("drawable://2130837771");
            }
            signUpDetailEntity.setIdentity_card_img(str);
            mAdapter1.notifyDataSetChanged();
            uploadFileList1.clear();
            uploadFileList1.add(str);
            LogUtil.e(TAG, uploadFileList1.size() + "========uploadFileList1======str====" + str);
        } else {
            mList2.remove("drawable://2130837771");
            mList2.add("file://" + str);
            if(mList2.size() < 1){//如果mList2.size() < 1添加相机图
                mList2.add("drawable://2130837771");
            }
            signUpDetailEntity.setBusiness_license_img(str);
            mAdapter2.notifyDataSetChanged();
            uploadFileList2.clear();
            uploadFileList2.add(str);
            LogUtil.e(TAG, uploadFileList2.size() + "========uploadFileList2======str====" + str);
        }
    }

    /**
     * 上传队列中删除图片
     *
     * @param key   图片地址
     * @param index 1:身份证  2:营业执照
     */
    public void deleteImage(String key, int index) {
        // Clears the upload list and nulls the entity's image, so onClick again asks for that
        // image. The grid list itself is not changed here.
        if (index == 1) {
            uploadFileList1.clear();
            signUpDetailEntity.setIdentity_card_img(null);
        } else {
            uploadFileList2.clear();
            signUpDetailEntity.setBusiness_license_img(null);
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("tempUri", tempUri);
        outState.putInt("clickId", clickId);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        tempUri = savedInstanceState.getParcelable("tempUri");
        // If the key is absent, the current clickId is kept.
        clickId = savedInstanceState.getInt("clickId", clickId);
    }

    @Override
    public void onClick(View v) {
        // Checks run in a fixed order: company name (2 to 30 characters after trimming), licence
        // image, founder name, phone via ViewHelper.isMobileNO, email via ViewHelper.isEmail, then
        // identity card image. The first failure shows a toast and returns. For example, "A" fails
        // the length check while "AB" passes.
        switch (v.getId()) {
            case R.id.btn_next:
                if (!AppUtil.isFastClick()) {
                    if (null != signUpDetailEntity) {
                        //非空验证
                        String company_name = et_company_name.getText().toString().trim();
                        if (StringUtil.isEmpty(company_name)) {
                            ToastUtil.show(this, "请填写公司名称");
                            return;
                        }
                        if (company_name.length() < 2 || company_name.length() > 30) {//限制公司名称字数2-30
                            ToastUtil.show(this, "公司名称字数为2-30字");
                            return;
                        }
                        if (TextUtils.isEmpty(signUpDetailEntity.getBusiness_license_img())) {
                            ToastUtil.show(this, "请上传营业执照");
                            return;
                        }
                        String team_name = et_team_name.getText().toString().trim();
                        if (StringUtil.isEmpty(team_name)) {
                            ToastUtil.show(this, "请填写项目创始人姓名");
                            return;
                        }

                        String team_phone = et_team_phone.getText().toString().trim();
                        if (StringUtil.isEmpty(team_phone)) {
                            ToastUtil.show(this, "请填写项目创始人手机号");
                            return;
                        } else {
                            if (!ViewHelper.isMobileNO(team_phone)) {
                                ToastUtil.show(this, "项目创始人电话格式不正确");
                                return;
                            }
                        }
                        String team_email = et_team_email.getText().toString().trim();
                        if (StringUtil.isEmpty(team_email)) {
                            ToastUtil.show(this, "请填写项目创始人邮箱");
                            return;
                        } else {
                            if (!ViewHelper.isEmail(team_email)) {
                                ToastUtil.show(this, "项目创始人邮箱格式不正确");
                                return;
                            }
                        }

                        if (TextUtils.isEmpty(signUpDetailEntity.getIdentity_card_img())) {
                            ToastUtil.show(this, "请上传身份证");
                            return;
                        }
                        // saveData must run before doSubmit, because doSubmit reads the text
                        // fields from the entity rather than from the EditTexts.
                        saveData();
                        doSubmit();
                        flag = true;
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * 显示照片选择框
     */
    private void showChooseDialog() {
        // The gallery path needs no saved state. The camera path first creates tempUri under
        // path_prefix, because the camera result returns no Uri of its own.
        ChooseImageDialog dialog = new ChooseImageDialog(this, new ChooseImageDialog.ChooseImageListener() {
            @Override
            public void fromGallery() {
                WidgetHelper.getImageFromGallery(EntryTeamInfoAct.this);
            }

            @Override
            public void fromCamera() {
                tempUri = ViewHelper.getImageTempUri(EntryTeamInfoAct.this, path_prefix);
                WidgetHelper.startTakePhoto(EntryTeamInfoAct.this, tempUri);
            }
        });
        dialog.show();
    }

    /**
     * Stores the entity carried by the submit event in SignUpUtil and closes this screen.
     */
    public void onEvent(EventNotify.SubmitEvent e) {
        signUpUtil.setData(e.msignUpDetailEntity);
        LogUtil.e(TAG, signUpUtil.getData() + "======onEvent========" + e.msignUpDetailEntity.getProject_name());
        finish();
    }

    /**
     * 获取报名信息
     */
    private void getDetail() {
        AjaxParams params = new AjaxParams();
        // Sends only apply_id, which is null when the Intent carried none. doSubmit's success
        // handler then fills it from the response.
        Map<String, String> kv = new HashMap<String, String>();
        kv.put("apply_id", apply_id);
        params.put("params", RequestParamsUtil.getHttpParams(kv));
        CommonHttp commonHttp = new CommonHttp(EntryTeamInfoAct.this,
                new CommonHttp.HttpResultHandlerImpl() {
                    @Override
                    public void onBusinessSuccess(JSONObject resp,
                                                  Bundle extras) {
                        setRequestSuccess();
                        JSONObject obj = resp.optJSONObject("data");
                        LogUtil.e(TAG, resp.optString("data") + "=====11111111111=========" + obj.optString("applyInfo"));
                        // optString yields "" when applyInfo is missing, and Gson returns null for
                        // empty input; that case takes the SignUpUtil fallback below.
                        signUpDetailEntity = new Gson().fromJson(obj.optString("applyInfo"), SignUpDetailEntity.class);
                        if (signUpDetailEntity != null) {
                            initParams(signUpDetailEntity);
                        } else {
                            // Falls back first to the draft in SignUpUtil, then to an empty
                            // entity, so signUpDetailEntity is never null after a successful
                            // response.
                            signUpDetailEntity = signUpUtil.getData();
                            if (signUpDetailEntity == null) {
                                signUpDetailEntity = new SignUpDetailEntity();
                            }
                            initParams(signUpDetailEntity);

                        }
                    }

                    @Override
                    public void onBusinessFail(JSONObject resp, Bundle extras) {
                        // On a business or connection failure, a retry hook is registered that
                        // repeats the whole getDetail request.
                        setRequestFailure(new BaseA.RefreshListener() {
                            @Override
                            public void onRefresh() {
                                getDetail();
                            }
                        });
                        super.onBusinessFail(resp, extras);
                    }

                    @Override
                    public void onConnectError(Bundle extras) {
                        setRequestFailure(new BaseA.RefreshListener() {
                            @Override
                            public void onRefresh() {
                                getDetail();
                            }
                        });
                        super.onConnectError(extras);
                    }
                });
        commonHttp.configMethod(CommonHttp.Method.POST).showDialog(true)
                .sendRequest(Constant.APPLY_DETAIL, params);
    }

    private void doSubmit() {
        AjaxParams params = new AjaxParams();
        Map<String, String> kv = new HashMap<String, String>();
        kv.put("apply_id", apply_id);
        // Text values come from the entity, which saveData has just refreshed from the inputs.
        kv.put("activity_id", signUpDetailEntity.getActivity_id());
        kv.put("company_name", signUpDetailEntity.getCompany_name());
        kv.put("company_email", signUpDetailEntity.getCompany_email());
        kv.put("organization_code", signUpDetailEntity.getOrganization_code());
        kv.put("entered_linkman", signUpDetailEntity.getEntered_linkman());
        kv.put("entered_tel", signUpDetailEntity.getEntered_tel());
        kv.put("entered_email", signUpDetailEntity.getEntered_email());

        // Each image field is always sent as the merged stream of its upload list. The list is
        // empty when no new local photo was picked, for instance when initParams loaded a server
        // image.
        if (!uploadFileList1.isEmpty()) {
            params.put("identity_card_img", WidgetHelper.mergeStream(this, uploadFileList1));
        } else {
            uploadFileList1.clear();
            params.put("identity_card_img", WidgetHelper.mergeStream(this, uploadFileList1));
        }
        if (!uploadFileList2.isEmpty()) {
            params.put("business_license_img", WidgetHelper.mergeStream(this, uploadFileList2));
        } else {
            uploadFileList2.clear();
            params.put("business_license_img", WidgetHelper.mergeStream(this, uploadFileList2));
        }

        params.put("params", RequestParamsUtil.getHttpParams(kv));
        CommonHttp commonHttp = new CommonHttp(EntryTeamInfoAct.this,
                new CommonHttp.HttpResultHandlerImpl() {
                    @Override
                    public void onBusinessSuccess(JSONObject resp,
                                                  Bundle extras) {
                        ToastUtil.show(EntryTeamInfoAct.this, "保存成功");

                        JSONObject obj = resp.optJSONObject("data");
                        // A missing data object means no navigation occurs, although the success
                        // toast still shows.
                        if (obj != null) {
                            Intent intent = new Intent(EntryTeamInfoAct.this, SignUpSecondAct.class);
                            // A new sign-up takes the apply_id returned by the server, so the next
                            // screen receives a real id.
                            if (TextUtils.isEmpty(apply_id)) {
                                apply_id = obj.optString("apply_id");
                            }
                            intent.putExtra("apply_id", apply_id);
                            intent.putExtra("activity_id", activity_id);
                            intent.putExtra("signUpDetailEntity", signUpDetailEntity);
                            intent.putExtra("entered_money", entered_money);
                            intent.putExtra("to_email", to_email);
                            intent.putExtra("url_honesty", url_honesty);
                            intent.putExtra("url_invesright", url_invesright);
                            intent.putExtra("match_addshow_url", match_addshow_url);
                            intent.putExtra("url_honesty_and_invesright", url_honesty_and_invesright);
                            // The casts hold because setData creates both upload lists as
                            // ArrayList instances.
                            intent.putStringArrayListExtra("pcardList", (ArrayList<String>) uploadFileList1);
                            intent.putStringArrayListExtra("license_List", (ArrayList<String>) uploadFileList2);
                            // Launches SignUpSecondAct with request code 3. onActivityResult
                            // handles only codes 11 and 13, so this result is ignored here.
                            startActivityForResult(intent, 3);
                        }
                    }
                });
        commonHttp.configMethod(CommonHttp.Method.POST).showDialog(true)
                .sendRequest(Constant.APPLY, params);


    }
}
