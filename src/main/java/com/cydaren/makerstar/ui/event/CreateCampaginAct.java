package com.cydaren.makerstar.ui.event;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.cydaren.makerstar.R;
import com.cydaren.makerstar.adapter.ImageGridAdapter;
import com.cydaren.makerstar.base.App;
import com.cydaren.makerstar.base.BaseA;
import com.cydaren.makerstar.calendar.CalendarDialog;
import com.cydaren.makerstar.data.Constant;
import com.cydaren.makerstar.entity.EventNotify;
import com.cydaren.makerstar.ui.main.ImageChooseAct;
import com.cydaren.makerstar.util.AppUtil;
import com.cydaren.makerstar.util.CommonHttp;
import com.cydaren.makerstar.util.RequestParamsUtil;
import com.cydaren.makerstar.util.StringUtil;
import com.cydaren.makerstar.util.ToastUtil;
import com.cydaren.makerstar.util.ViewHelper;
import com.cydaren.makerstar.util.WidgetHelper;
import com.cydaren.makerstar.widget.ChooseImageDialog;
import com.cydaren.makerstar.widget.ImageDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.annotation.view.ViewInject;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONObject;

/**
 * 发起活动：标题、时间、地点、人数、费用、介绍和最多4张图片，提交后各活动列表刷新
 */
public class CreateCampaginAct extends BaseA implements View.OnClickListener {
    /**
     * Marker entry in mList for the add tile; the click handler and addImg find it by string
     * equality.
     */
    private static final String ADD_ICON = "drawable://2130837771";
    /**
     * Image limit, enforced both by the count passed to the picker and by addImg.
     */
    private static final int MAX_IMG = 4;
    /**
     * Request code for the gallery picker; the camera result comes back under Constant.TAKE_PHOTO
     * instead.
     */
    private static final int ADD_IMG_CODE = 10087;

    @ViewInject(id = R.id.et_title)
    private EditText et_title;
    @ViewInject(id = R.id.tv_start_time)
    private TextView tv_start_time;
    @ViewInject(id = R.id.tv_end_time)
    private TextView tv_end_time;
    @ViewInject(id = R.id.et_address)
    private EditText et_address;
    @ViewInject(id = R.id.et_limit)
    private EditText et_limit;
    @ViewInject(id = R.id.et_fee)
    private EditText et_fee;
    @ViewInject(id = R.id.et_content)
    private EditText et_content;
    @ViewInject(id = R.id.image_root)
    private GridView image_root;
    @ViewInject(id = R.id.btn_submit)
    private Button btn_submit;

    private List<String> mList;
    /**
     * Plain local paths, in the order added; this is the list that is uploaded.
     */
    private List<String> uploadFileList;
    private ImageGridAdapter mAdapter;
    /**
     * Destination of the current camera shot. It is saved in onSaveInstanceState so a result that
     * arrives after the activity is recreated can still find the file.
     */
    private Uri tempUri;
    /**
     * Directory from ViewHelper.getFileSavePath, used to build camera temp Uris.
     */
    private String path_prefix;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_create_campagin);
    }

    @Override
    protected void initData() {
        initLeftIv();
        initTextTitle("发起活动");
        path_prefix = ViewHelper.getFileSavePath(this);
        mList = new ArrayList<>();
        // The grid starts with only the add tile.
        mList.add(ADD_ICON);
        uploadFileList = new ArrayList<>();
        mAdapter = new ImageGridAdapter(this, R.layout.image_grid_item, mList);
        image_root.setAdapter(mAdapter);
    }

    @Override
    protected void initEvent() {
        tv_start_time.setOnClickListener(this);
        tv_end_time.setOnClickListener(this);
        btn_submit.setOnClickListener(this);
        image_root.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (AppUtil.isFastClick()) {
                    return;
                }
                String url = mList.get(position);
                if (TextUtils.equals(url, ADD_ICON)) {
                    showChooseDialog();
                } else {
                    new ImageDialog(CreateCampaginAct.this, url, R.drawable.shape_image_def).show();
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_start_time:
            case R.id.tv_end_time:
                // Both time fields share this handler. v is captured as final so the dialog
                // callback writes the chosen date back into whichever field opened it.
                final TextView tv = (TextView) v;
                new CalendarDialog(this, new CalendarDialog.OnDateSelectedListener() {
                    @Override
                    public void onDateSelected(String date) {
                        tv.setText(date);
                    }
                }).show();
                break;
            case R.id.btn_submit:
                if (!AppUtil.isFastClick()) {
                    submit();
                }
                break;
            default:
                break;
        }
    }

    private void showChooseDialog() {
        new ChooseImageDialog(this, new ChooseImageDialog.ChooseImageListener() {
            @Override
            public void fromGallery() {
                Intent intent = new Intent(CreateCampaginAct.this, ImageChooseAct.class);
                // The picker is told how many more images it may return: with 1 already chosen,
                // count is 4 − 1 = 3.
                intent.putExtra("count", MAX_IMG - uploadFileList.size());
                startActivityForResult(intent, ADD_IMG_CODE);
            }

            @Override
            public void fromCamera() {
                // A fresh temp Uri is stored before the camera starts so onActivityResult can read
                // the shot back from it.
                tempUri = ViewHelper.getImageTempUri(CreateCampaginAct.this, path_prefix);
                WidgetHelper.startTakePhoto(CreateCampaginAct.this, tempUri);
            }
        }).show();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("tempUri", tempUri);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Restores the camera target so a TAKE_PHOTO result after recreation still resolves to its
        // file.
        tempUri = savedInstanceState.getParcelable("tempUri");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results leave both lists unchanged.
        if (resultCode != RESULT_OK) {
            return;
        }
        if (requestCode == ADD_IMG_CODE && data != null) {
            String[] imgs = data.getStringArrayExtra("imgs");
            if (imgs != null) {
                // 相册原图压缩另存到应用目录，图片格按本地图显示，上传也小
                for (String img : imgs) {
                    // Each picked path is wrapped as a file Uri for getChooseImage; addImg then
                    // drops empty results and anything beyond the limit.
                    addImg(WidgetHelper.getChooseImage(this, Uri.fromFile(new File(img)), true));
                }
            }
        } else if (requestCode == Constant.TAKE_PHOTO) {
            // The camera result is read from tempUri, set when the shot began, and data is not
            // consulted.
            addImg(WidgetHelper.getChooseImage(this, tempUri, true));
        }
    }

    /**
     * 加到图片格里；添加按钮始终在最后，满4张时去掉
     */
    private void addImg(String path) {
        // Empty paths, for example from a failed copy, and images past the limit are ignored.
        if (StringUtil.isEmpty(path) || uploadFileList.size() >= MAX_IMG) {
            return;
        }
        uploadFileList.add(path);
        // Removing and re-adding the tile keeps it last. With [a, b, ADD], adding c gives [a, b,
        // c, ADD]; a fourth image gives [a, b, c, d] with no tile.
        mList.remove(ADD_ICON);
        mList.add("file://" + path);
        if (uploadFileList.size() < MAX_IMG) {
            mList.add(ADD_ICON);
        }
        mAdapter.notifyDataSetChanged();
    }

    /**
     * 图片格删掉一张时由适配器调用，同步去掉待上传的图片
     */
    public void deleteImage(String key) {
        if (StringUtil.isEmpty(key)) {
            return;
        }
        uploadFileList.remove(key.startsWith("file://") ? key.substring("file://".length()) : key);
    }

    private void submit() {
        String title = et_title.getText().toString().trim();
        String start_time = tv_start_time.getText().toString();
        String end_time = tv_end_time.getText().toString();
        String address = et_address.getText().toString().trim();
        String limit_number = et_limit.getText().toString().trim();
        String fee = et_fee.getText().toString().trim();
        String content = et_content.getText().toString().trim();
        // Checks run in this order and stop at the first failure with a toast; limit and fee may
        // be left empty.
        if (StringUtil.isEmpty(title)) {
            ToastUtil.show(this, "请填写活动标题");
            return;
        }
        if (StringUtil.isEmpty(start_time) || StringUtil.isEmpty(end_time)) {
            ToastUtil.show(this, "请选择活动时间");
            return;
        }
        // Compares the two date strings lexicographically; an end that sorts before the start is
        // rejected, and equal values pass.
        if (start_time.compareTo(end_time) > 0) {
            ToastUtil.show(this, "结束时间不能早于开始时间");
            return;
        }
        if (StringUtil.isEmpty(address)) {
            ToastUtil.show(this, "请填写活动地点");
            return;
        }
        if (StringUtil.isEmpty(content)) {
            ToastUtil.show(this, "请填写活动介绍");
            return;
        }
        // Title and content are checked together, and a hit stops the submission without a toast
        // from this method.
        if (StringUtil.hasSensitiveword(this, title + content)) {
            return;
        }
        Map<String, String> map = new HashMap<>();
        map.put("title", title);
        map.put("start_time", start_time);
        map.put("end_time", end_time);
        map.put("address", address);
        // 不限人数传0，免费传0.00
        map.put("limit_number", StringUtil.isEmpty(limit_number) ? "0" : limit_number);
        // A non-empty fee is formatted through ViewHelper.getShowPrice before sending.
        map.put("registration_fee", StringUtil.isEmpty(fee) ? "0.00" : ViewHelper.getShowPrice(fee));
        map.put("content", content);
        AjaxParams params = new AjaxParams();
        params.put("params", RequestParamsUtil.getHttpParams(map));
        params.put("pic", WidgetHelper.mergeStream(this, uploadFileList));
        // The chain below sets a 60 * 1000 ms timeout for this request and shows the progress
        // dialog while it runs.
        new CommonHttp(this, new CommonHttp.HttpResultHandlerImpl() {
            @Override
            public void onBusinessSuccess(JSONObject resp, Bundle extras) {
                ToastUtil.show(CreateCampaginAct.this, "活动已发起");
                // 活动、动态、我发起的列表都收这个事件刷新
                App.EVENTBUS.post(new EventNotify.Compaign());
                // RESULT_OK lets the opener tell a created activity apart from a back press.
                setResult(RESULT_OK);
                finish();
            }
        }).configMethod(CommonHttp.Method.POST).configTimeout(60 * 1000).showDialog(true)
                .sendRequest(Constant.CREATECAMPAIGN, params);
    }
}
