/*
 * Lists phone contacts who are recommended to follow and lets the user follow the selected ones in
 * one batch. On start it checks the contacts permission. With it, or once the permission answer
 * arrives either way, it serializes the contacts into mMailList, posts them to the recommend
 * endpoint and fills mList with every result preselected. The adapter draws mList, flips a row's
 * selection on tap and calls refreshButton, so the batch button is active only while some row is
 * selected. The button posts the selected member ids; on success, as with the skip action, it
 * posts a Register event and closes.
 */
package com.cydaren.makerstar.ui.wallet;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.cydaren.makerstar.R;
import com.cydaren.makerstar.base.App;
import com.cydaren.makerstar.base.BaseA;
import com.cydaren.makerstar.data.Config;
import com.cydaren.makerstar.data.Constant;
import com.cydaren.makerstar.entity.EventNotify;
import com.cydaren.makerstar.entity.RecommendContact;
import com.cydaren.makerstar.util.AppUtil;
import com.cydaren.makerstar.util.CommonAdapter;
import com.cydaren.makerstar.util.LoginAction;
import com.cydaren.makerstar.util.StringUtil;
import com.cydaren.makerstar.util.ToastUtil;
import com.cydaren.makerstar.util.ViewHelper;
import com.cydaren.makerstar.util.ViewHolder;
import com.cydaren.makerstar.util.http.HttpC;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

import net.tsz.afinal.annotation.view.ViewInject;

import org.json.JSONObject;

public class RecommendAttentionAct extends BaseA implements View.OnClickListener {

    /**
     * Request code passed to requestPermission and matched in onRequestPermissionsResult to
     * recognise the contacts answer.
     */
    public static final int REQUEST_READ_CONTACTS_CODE = 100;

    @ViewInject(id = R.id.person_list)
    private ListView person_list;
    @ViewInject(id = R.id.btn_recommend)
    private TextView btn_recommend;
    @ViewInject(id = R.id.title_bar_ll)
    private LinearLayout title_bar_ll;//透明沉浸式

    private RecommendContactAdapter mAdapter;
    /**
     * Contacts payload sent as mailList; it starts as an empty JSON array, so the request can
     * still go out when no contacts were read.
     */
    private String mMailList="[]";
    /**
     * Shared with mAdapter, which is built on this same list instance, so results are cleared and
     * added in place rather than assigned, and notifyDataSetChanged shows the change.
     */
    private List<RecommendContact> mList=new ArrayList<>();

    //透明沉浸式调用
    @Override
    protected void initImmersionBar() {
        super.initImmersionBar();
        mImmersionBar
                .titleBar(title_bar_ll)
                .statusBarDarkFont(true, 0.2f)
                .init();
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_recommend_attention);
    }

    @Override
    protected void initData() {
        setRequestInit();
        initLeftIv();
        // Skip posts the same Register event that a successful batch follow posts, then closes
        // without following anyone.
        initRightTwo(0, "跳过", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                App.EVENTBUS_ACTIVITY.post(new EventNotify.Register());
                finish();
            }
        });
        // The adapter must exist before friendRecommend runs, since the success callback calls
        // mAdapter.notifyDataSetChanged.
        mAdapter=new RecommendContactAdapter(this,R.layout.item_recommend,mList);
        person_list.setAdapter(mAdapter);
        friendRecommend();//动态获取动态权限后执行查询
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The length check ignores an empty answer; otherwise grantResults[0] is read, which
        // matches the single permission requested.
        if (requestCode == REQUEST_READ_CONTACTS_CODE && permissions.length > 0) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                mMailList = ViewHelper.getContacts(this);
                getRecommendListData();
            } else {//不同意那么传空值
                mMailList = "[]";
                getRecommendListData();
            }

        }
    }

    @Override
    protected void initEvent() {

    }
    /**
     * Activates the batch button only when at least one row is selected. With a selection it gets
     * this activity as click listener and the active style. Otherwise the listener is removed so
     * taps do nothing, and the greyed style is applied. Called from convert, so it re-runs
     * whenever rows are drawn.
     */
    private void refreshButton() {
        boolean has_select = false;//只要有选择，激活批量关注按钮
        for (int i = 0; i < mList.size(); i++) {
            if (mList.get(i).isSelect()) {
                has_select = true;
                break;
            }
        }
        if (has_select) {
            btn_recommend.setOnClickListener(this);
            btn_recommend.setTextColor(getResources().getColor(R.color.white));
            btn_recommend.setBackground(getResources().getDrawable(R.drawable.shape_main_btn));
        } else {
            btn_recommend.setOnClickListener(null);
            btn_recommend.setTextColor(getResources().getColor(R.color.text_999));
            btn_recommend.setBackground(getResources().getDrawable(R.drawable.shape_unable_f2));
        }
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_close://关闭当前页面
                finish();
                break;
            case R.id.btn_recommend:
                // Taps that AppUtil.isFastClick reports as too quick are dropped, so a fast repeat
                // does not start a second batch request.
                if (!AppUtil.isFastClick()) {
                    batchAttention();//批量关注
                }
                break;
        }
    }


    // =================联系人推荐极星号接口=================
    private void friendRecommend() {
        // 检查是否获得了权限
        if (hasPermission(Manifest.permission.READ_CONTACTS)) {
            //有权限，调用方法
            // 获取联系人转换成json格式
            mMailList = ViewHelper.getContacts(this);
            getRecommendListData();
        } else {
            //没有权限，申请权限。
            requestPermission(REQUEST_READ_CONTACTS_CODE, Manifest.permission.READ_CONTACTS);
        }
    }
    /**
     * Posts mMailList under mailList to FRIEND_RECOMMEND with the toast turned off. On a business
     * failure or connection error, the retry listener reruns friendRecommend, which checks the
     * permission again and rebuilds the contacts payload rather than resending the old one.
     */
    private void getRecommendListData() {
        Map<String, String> map = new HashMap<>();
        map.put("mailList", mMailList);
        new HttpC(this, new HttpC.HandlerResultImpl() {
            @Override
            public void onBusinessSuccess(JSONObject resp) {
                super.onBusinessSuccess(resp);
                setRequestSuccess();
                mList.clear();
                // The TypeToken keeps the generic element type, so Gson builds RecommendContact
                // objects instead of maps.
                Type listType = new TypeToken<List<RecommendContact>>() {}.getType();
                List<RecommendContact> list = new Gson().fromJson(resp.optString("data"), listType);
                // Gson returns null when data is missing or empty, so the list then stays cleared
                // rather than failing in addAll.
                if (list != null) {
                    mList.addAll(list);
                }
                if (mList != null && !mList.isEmpty()) {//推荐极客默认全选
                    for (int i = 0; i < mList.size(); i++) {
                        mList.get(i).setSelect(true);
                    }
                }
                // Redrawn rows call refreshButton from convert, so the batch button follows the
                // new preselection.
                mAdapter.notifyDataSetChanged();
            }

            @Override
            public void onBusinessFail(String errorMessage) {
                super.onBusinessFail(errorMessage);
                setRequestFailure(new RefreshListener() {
                    @Override
                    public void onRefresh() {
                        friendRecommend();
                    }
                });
            }

            @Override
            public void onConnectError() {
                super.onConnectError();
                setRequestFailure(new RefreshListener() {
                    @Override
                    public void onRefresh() {
                        friendRecommend();
                    }
                });
            }
        }).showToast(false).doPost(Constant.FRIEND_RECOMMEND, map);
    }

    // =================联系人批量关注极星号接口=================
    private void batchAttention() {
        // Joins the member ids of selected rows with commas and counts them. For example, selected
        // ids 12 and 7 build "12,7,", which is trimmed to "12,7" with count 2, and the success
        // toast then reports 2.
        setRequestInit();
        StringBuilder sb = new StringBuilder();
        int count = 0;
        for (int i = 0; i < mList.size(); i++) {
            if (mList.get(i).isSelect()) {
                sb.append(mList.get(i).getMember_id());
                sb.append(",");
                count++;
            }
        }
        // With nothing selected no request is sent; refreshButton normally leaves the button
        // without a listener in that case.
        if (sb.length() != 0) {
            //去掉最后一个逗号
            final String ids = sb.substring(0, sb.lastIndexOf(",")).toString();
            // Copied to a final local so the anonymous callback can read the count when the
            // response arrives.
            final int total_count = count;
            Map<String, String> map = new HashMap<>();
            map.put("member_ids", ids);
            new HttpC(this, new HttpC.HandlerResultImpl() {
                @Override
                public void onBusinessSuccess(JSONObject resp) {
                    super.onBusinessSuccess(resp);
                    setRequestSuccess();
                    ToastUtil.show(RecommendAttentionAct.this, "成功关注" + total_count + "人");
                    // Posts the Register event and asks for user info again before closing the
                    // screen.
                    App.EVENTBUS_ACTIVITY.post(new EventNotify.Register());
                    //更新画像
                    LoginAction.getUserInfo(RecommendAttentionAct.this);
                    finish();
                }

                @Override
                public void onBusinessFail(String errorMessage) {
                    super.onBusinessFail(errorMessage);
                    // Retry reruns batchAttention, which reads the current selection again rather
                    // than reusing the earlier ids.
                    setRequestFailure(new RefreshListener() {
                        @Override
                        public void onRefresh() {
                            batchAttention();
                        }
                    });
                }

                @Override
                public void onConnectError() {
                    super.onConnectError();
                    setRequestFailure(new RefreshListener() {
                        @Override
                        public void onRefresh() {
                            batchAttention();
                        }
                    });
                }
            }).showToast(false).doPost(Constant.BATCH_ATTENTION, map);
        }
    }





    /**
     * Row adapter over mList. Each row shows the avatar, name and post, plus a toggle image that
     * reflects isSelect.
     */
    public class RecommendContactAdapter extends CommonAdapter<RecommendContact> {
        private Context mContext;
        public RecommendContactAdapter(Context context, int layoutId, List<RecommendContact> datas) {
            super(context, layoutId, datas);
            this.mContext =context;
        }

        @Override
        public void convert(ViewHolder holder, final RecommendContact recommendContact) {
            ImageView item_icon=(ImageView) holder.getView(R.id.item_icon);
            TextView item_name=(TextView)holder.getView(R.id.item_name);
            TextView item_position=(TextView)holder.getView(R.id.item_position);
            // This local is the row's toggle image, not the activity's batch button field of the
            // same name.
            ImageView btn_recommend=(ImageView) holder.getView(R.id.btn_recommend);

            if (mContext != null) {
                // The photo path is appended to Config.IMG_URL_PRE. The default avatar covers both
                // loading and failed loads, and the image is cropped to a circle.
                Glide.with(mContext)
                        .load(Config.IMG_URL_PRE + recommendContact.getPhoto())
                        .placeholder(R.drawable.default_avatar)
                        .error(R.drawable.default_avatar)
                        .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                        .bitmapTransform(new CropCircleTransformation(mContext))
                        .crossFade(1000)
                        .into(item_icon);
            }
            item_name.setText(recommendContact.getMember_name());
            // An empty post name shows as blank text.
            item_position.setText(StringUtil.isEmpty(recommendContact.getPost_name()) ? "" : recommendContact.getPost_name());

            // recommend_btn_01 marks a selected row and recommend_btn02 an unselected one.
            if(recommendContact.isSelect()){
                btn_recommend.setImageDrawable(getResources().getDrawable(R.drawable.recommend_btn_01));
            } else {
                btn_recommend.setImageDrawable(getResources().getDrawable(R.drawable.recommend_btn02));
            }
            refreshButton();
            //点击
            btn_recommend.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Flips the RecommendContact held in mList, so this is the selection
                    // batchAttention later reads. notifyDataSetChanged redraws the rows, which
                    // re-runs refreshButton.
                    recommendContact.setSelect(!recommendContact.isSelect());
                    notifyDataSetChanged();
                }
            });
        }}
}
