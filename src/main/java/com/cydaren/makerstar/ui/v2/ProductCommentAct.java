package com.cydaren.makerstar.ui.v2;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.cydaren.makerstar.R;
import com.cydaren.makerstar.adapter.FeedImageGridAdapter;
import com.cydaren.makerstar.base.BaseA;
import com.cydaren.makerstar.data.Constant;
import com.cydaren.makerstar.ui.main.ImageChooseAct;
import com.cydaren.makerstar.util.AppUtil;
import com.cydaren.makerstar.util.CommonHttp;
import com.cydaren.makerstar.util.QiNiuUtil;
import com.cydaren.makerstar.util.RequestParamsUtil;
import com.cydaren.makerstar.util.StringUtil;
import com.cydaren.makerstar.util.ToastUtil;
import com.cydaren.makerstar.util.ViewHelper;
import com.cydaren.makerstar.widget.ImageDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.annotation.view.ViewInject;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONObject;

/**
 * 评价商品订单：打分、写评价、最多3张图片；图片先传七牛，再把图片 key 随评价提交
 */
public class ProductCommentAct extends BaseA implements View.OnClickListener {

    /**
     * Request code that ties the ImageChooseAct result to onActivityResult.
     */
    private static final int ADD_IMG_CODE = 10086;
    /**
     * This cap is shared by the adapter, the picker's count extra and the size checks in
     * onActivityResult.
     */
    private static final int MAX_IMG = 3;
    /** 网格最后的“添加图片”格 */
    private static final String ADD_ICON = "drawable://2130837771";

    @ViewInject(id = R.id.rating_bar)
    private RatingBar rating_bar;
    @ViewInject(id = R.id.et_content)
    private EditText et_content;
    @ViewInject(id = R.id.gv_images)
    private GridView gv_images;
    @ViewInject(id = R.id.btn_submit)
    private TextView btn_submit;

    private String order_id;
    private List<String> mList = new ArrayList<String>();
    private FeedImageGridAdapter mAdapter;
    /** 待上传的本地图片路径 */
    private List<String> uploadFileList = new ArrayList<String>();
    /**
     * Tied to the main looper so that upload callbacks can post their view updates to the UI
     * thread.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    @Override
    protected void initView() {
        setContentView(R.layout.activity_product_comment);
    }

    @Override
    protected void initData() {
        initLeftIv();
        initTextTitle(getResources().getString(R.string.scr4_comment_title));
        order_id = getIntent().getStringExtra("order_id");
        // The grid starts with only the add tile.
        mList.add(ADD_ICON);
        mAdapter = new FeedImageGridAdapter(this, R.layout.image_grid_item, mList, false, MAX_IMG);
        gv_images.setAdapter(mAdapter);
    }

    @Override
    protected void initEvent() {
        btn_submit.setOnClickListener(this);
        gv_images.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Tapping the add tile opens the picker. Tapping a photo shows it in an
                // ImageDialog.
                String url = mList.get(position);
                if (TextUtils.equals(url, ADD_ICON)) {
                    Intent intent = new Intent(ProductCommentAct.this, ImageChooseAct.class);
                    // The picker is asked only for the free slots: with 1 photo already chosen,
                    // count is 2.
                    intent.putExtra("count", MAX_IMG - uploadFileList.size());
                    startActivityForResult(intent, ADD_IMG_CODE);
                } else {
                    new ImageDialog(ProductCommentAct.this, url, R.drawable.shape_image_def).show();
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == ADD_IMG_CODE && resultCode == RESULT_OK && data != null) {
            String[] imgs = data.getStringArrayExtra("imgs");
            if (imgs == null) {
                return;
            }
            // The add tile is removed first so that new photos are appended ahead of it and the
            // tile can be re-added at the end.
            mList.remove(ADD_ICON);
            for (String path : imgs) {
                // Paths beyond the cap are dropped even if the picker returned more than it was
                // asked for.
                if (uploadFileList.size() < MAX_IMG) {
                    uploadFileList.add(path);
                    mList.add("file://" + path);
                }
            }
            // Example: with 2 photos, mList has size 2 and the add tile returns. With 3 photos the
            // grid is full and the tile stays off.
            if (mList.size() < MAX_IMG) {
                mList.add(ADD_ICON);
            }
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * FeedImageGridAdapter 删除一张图后回调，key 为网格里的地址
     */
    public void deleteImage(String key) {
        if (StringUtil.isNotEmpty(key) && key.startsWith("file://")) {
            uploadFileList.remove(key.substring("file://".length()));
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_submit && !AppUtil.isFastClick()) {
            // A rating below one star counts as no rating.
            if (rating_bar.getRating() < 1) {
                ToastUtil.show(this, "请给商品打分");
                return;
            }
            if (StringUtil.isEmpty(ViewHelper.getTextViewContent(et_content))) {
                ToastUtil.show(this, getResources().getString(R.string.scr4_comment_hint));
                return;
            }
            // The button is disabled before any asynchronous work, so repeated taps cannot start a
            // second upload or post.
            btn_submit.setEnabled(false);
            if (uploadFileList.isEmpty()) {
                submit("");
            } else {
                // A new list is handed to the uploader, so later changes to uploadFileList do not
                // alter the batch in flight.
                new QiNiuUtil().uploadMutliFiles(new ArrayList<String>(uploadFileList), new QiNiuUtil.UploadMutliListener() {
                    @Override
                    public void onUploadMutliSuccess(final String urls) {
                        // 上传回调不在主线程
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                submit(urls);
                            }
                        });
                    }

                    @Override
                    public void onUploadMutliFail(Error err) {
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                btn_submit.setEnabled(true);
                                ToastUtil.show(ProductCommentAct.this, "图片上传失败，请重试");
                            }
                        });
                    }
                });
            }
        }
    }

    private void submit(String imgs) {
        AjaxParams params = new AjaxParams();
        Map<String, String> map = new HashMap<String, String>();
        map.put("order_id", order_id);
        // The cast truncates, so a 3.5-star rating is sent as "3".
        map.put("comment_level", "" + (int) rating_bar.getRating());
        map.put("content", ViewHelper.getTextViewContent(et_content));
        // This is an empty string when no photos were attached. Otherwise it is the string
        // QiNiuUtil passed to onUploadMutliSuccess.
        map.put("imgs", imgs);
        params.put("params", RequestParamsUtil.getHttpParams(map));
        new CommonHttp(this, new CommonHttp.HttpResultHandlerImpl() {
            @Override
            public void onBusinessSuccess(JSONObject resp, Bundle extras) {
                ToastUtil.show(ProductCommentAct.this, "评价成功");
                finish();
            }

            @Override
            public void onBusinessFail(JSONObject resp, Bundle extras) {
                super.onBusinessFail(resp, extras);
                // The button is re-enabled on failure so the user can try again. On success the
                // screen finishes instead.
                btn_submit.setEnabled(true);
            }

            @Override
            public void onConnectError(Bundle extras) {
                super.onConnectError(extras);
                btn_submit.setEnabled(true);
            }
        }).configMethod(CommonHttp.Method.POST).showDialog(true).sendRequest(Constant.ORDER_SUBMIT_COMMENT, params);
    }
}
