/*
 * Shows one group's detail screen: the group id and title come from the launching Intent, and a
 * POST to the group-info endpoint fills in the name, intro, member count, icon and join/leave
 * buttons. A QR bitmap is built locally from a fixed prefix plus the id. onClick routes taps to
 * the member list, the code dialog, or the join and leave requests. Those two requests change the
 * shared count field by one, swap which button is visible without reloading, and set RESULT_OK for
 * the caller. The id must be read in initData before getGroupInfo, joinGroup or leaveGroup build
 * their parameters.
 */
package com.cydaren.makerstar.ui.circle;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.hyphenate.util.DensityUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.cydaren.makerstar.R;
import com.cydaren.makerstar.base.BaseA;
import com.cydaren.makerstar.data.Config;
import com.cydaren.makerstar.data.Constant;
import com.cydaren.makerstar.util.AppUtil;
import com.cydaren.makerstar.util.CommonHttp;
import com.cydaren.makerstar.util.CommonHttp.HttpResultHandlerImpl;
import com.cydaren.makerstar.util.ImageListener;
import com.cydaren.makerstar.util.QRCodeEncoder;
import com.cydaren.makerstar.util.RequestParamsUtil;
import com.cydaren.makerstar.util.ToastUtil;
import com.cydaren.makerstar.widget.CodeDialog;
import com.cydaren.makerstar.widget.ConfirmDialog;

import java.util.HashMap;
import java.util.Map;

import net.tsz.afinal.annotation.view.ViewInject;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONObject;

public class CircleDetailAct extends BaseA implements OnClickListener {

    @ViewInject(id = R.id.circle_img)
    private ImageView circle_img;
    @ViewInject(id = R.id.circle_name)
    private TextView circle_name;
    @ViewInject(id = R.id.circle_desc)
    private TextView circle_desc;
    @ViewInject(id = R.id.btn_join)
    private Button btn_join;
    @ViewInject(id = R.id.btn_out)
    private Button btn_out;
    @ViewInject(id = R.id.btn_circle)
    private ImageView btn_circle;
    @ViewInject(id = R.id.circle_count)
    private TextView circle_count;
    /**
     * After group info loads, the tag of this view holds scancode_url, and the code dialog reads
     * it from there.
     */
    @ViewInject(id = R.id.circle_code)
    ImageView circle_code;

    /**
     * Taps here are handled like btn_circle and open the member list.
     */
    @ViewInject(id = R.id.clickView)
    View clickView;

    /**
     * Built once in initData and reused for the icon load in getGroupInfo.
     */
    private DisplayImageOptions dio;
    /**
     * Group id from the Intent extra "id". It is sent as group_id in all three requests and is
     * also part of the QR content.
     */
    private String id;
    /**
     * Set from the server's count on load, then adjusted by one locally on each join or leave
     * success instead of being read again.
     */
    private int count;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_circle_detail);
    }

    @Override
    protected void initData() {
        initLeftIv(0, new OnClickListener() {
            @Override
            public void onClick(View view) {
                // onBackPressed only runs when AppUtil.isFastClick returns false, so rapid repeat
                // taps are ignored.
                if(!AppUtil.isFastClick()) {
                    onBackPressed();
                }
            }
        });
        initTextTitle(getIntent().getStringExtra("name"));
        // The corner radius passed to RoundedBitmapDisplayer is the circle_icon_w dimension
        // converted to pixels.
        int r = getResources().getDimensionPixelSize(R.dimen.circle_icon_w);
        dio = new DisplayImageOptions.Builder()
                .displayer(new RoundedBitmapDisplayer(r))
                .cacheInMemory(true).cacheOnDisk(true)
                .showImageOnFail(R.drawable.default_img03)
                .showImageOnLoading(R.drawable.default_img03).build();
        // Read before getGroupInfo and the QR encoding, because both use it.
        id = getIntent().getStringExtra("id");
        getGroupInfo();
        // The QR content is the literal prefix followed by the id, drawn as a 32dp square
        // converted to pixels for the screen density.
        Bitmap bitmap = QRCodeEncoder.encodeAsBitmap("ovu06" + id,DensityUtil.dip2px(this,32f),DensityUtil.dip2px(this,32f));
        circle_code.setImageBitmap(bitmap);

    }

    /**
     * Wraps group_id under the single "params" key, fills the views on success, and on business
     * failure or connection error installs a retry that calls this method again.
     */
    private void getGroupInfo() {
        setRequestInit();
        AjaxParams params = new AjaxParams();
        Map<String, String> map = new HashMap<String, String>();
        map.put("group_id", id);// 圈子类型ID
        params.put("params", RequestParamsUtil.getHttpParams(map));
        new CommonHttp(this,
                new HttpResultHandlerImpl() {
                    @Override
                    public void onBusinessSuccess(JSONObject resp, Bundle arg1) {
                        setRequestSuccess();
                        JSONObject jso = resp.optJSONObject("data"); // 获得对象
                        // If "data" is missing, setRequestSuccess has already run but every view
                        // keeps its previous content.
                        if (jso != null) {
                            circle_name.setText(jso.optString("name"));
                            circle_desc.setText(jso.optString("intro"));
                            count = jso.optInt("count");
                            String ss = getResources().getString(R.string.makerstar_circle_added);
                            // The count is passed as a String into the added-members format, e.g.
                            // count 12 substitutes "12".
                            String s = String.format(ss, "" + count);
                            circle_count.setText(s);
                            ImageLoader.getInstance().displayImage(
                                    Config.IMG_URL_PRE + jso.optString("icon"),
                                    circle_img, dio, new ImageListener());
                            // Only the raw icon path is stored, without the IMG_URL_PRE prefix;
                            // the code dialog receives it later from this tag.
                            circle_img.setTag(jso.optString("icon"));
                            //0 未加入 1加入
                            int ismember = jso.optInt("ismember");
                            circle_code.setTag(jso.optString("scancode_url"));
                            // ismember 0 shows only join and 1 shows only leave; a missing field
                            // reads as 0 through optInt, and any other value such as 2 hides both
                            // buttons.
                            btn_join.setVisibility((ismember==0)?View.VISIBLE:View.GONE);
                            btn_out.setVisibility((ismember==1)?View.VISIBLE:View.GONE);
                        }
                    }

                    @Override
                    public void onBusinessFail(JSONObject resp, Bundle extras) {
                        super.onBusinessFail(resp, extras);
                        setRequestFailure(new RefreshListener() {
                            @Override
                            public void onRefresh() {
                                setRequestInit();
                                getGroupInfo();
                            }
                        });
                    }

                    @Override
                    public void onConnectError(Bundle extras) {
                        super.onConnectError(extras);
                        setRequestFailure(new RefreshListener() {
                            @Override
                            public void onRefresh() {
                                setRequestInit();
                                getGroupInfo();
                            }
                        });
                    }
                }).configMethod(CommonHttp.Method.POST).showToast(false).showDialog(false)
                .sendRequest(Constant.GROUP_INFO, params);
    }

    @Override
    protected void initEvent() {
        btn_circle.setOnClickListener(this);
        btn_join.setOnClickListener(this);
        btn_out.setOnClickListener(this);
        clickView.setOnClickListener(this);
        circle_code.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only the member-list branch assigns and uses this intent.
        Intent intent=null;
        switch (v.getId()) {
            case R.id.circle_code:
                //展示二维码
                CodeDialog codeDialog = new CodeDialog(this);
                // show is called before setData. If info has not loaded yet, both tags are null
                // and null is passed for icon and url.
                codeDialog.show();
                codeDialog.setData(circle_name.getText().toString(),(String)circle_img.getTag(),(String)circle_code.getTag());

                break;
            case R.id.clickView:
            // clickView and btn_circle both open MemberListAct with the same group id.
            case R.id.btn_circle:
                //圈子成员列表
                if(!AppUtil.isFastClick()){
                    intent=new Intent(this,MemberListAct.class);
                    intent.putExtra("id",id);
                    startActivity(intent);
                }

                break;
            case R.id.btn_join:
                    //添加圈子
                    if(!AppUtil.isFastClick()){
                        joinGroup();
                    }
                break;
            case R.id.btn_out:
                    //退出圈子
                    if(!AppUtil.isFastClick()){
                        // Leaving happens only after confirmation; onCancel does nothing.
                        final ConfirmDialog dialog = new ConfirmDialog(this, new ConfirmDialog.OnConfirmEvent() {
                            @Override
                            public void onConfirm() {
                                leaveGroup();
                            }
                            @Override
                            public void onCancel() {

                            }
                        });
                        dialog.show();
                        dialog.setContentText(getResources().getString(R.string.makerstar_circle_exit));
                    }
                break;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * No failure callbacks are overridden, so errors fall to HttpResultHandlerImpl's defaults;
     * showDialog(true) displays a dialog while the request runs.
     */
    private void leaveGroup() {
        AjaxParams params = new AjaxParams();
        Map<String, String> map = new HashMap<String, String>();
        map.put("group_id", id);// 圈子ID
        params.put("params", RequestParamsUtil.getHttpParams(map));
        new CommonHttp(this,
                new HttpResultHandlerImpl() {
                    @Override
                    public void onBusinessSuccess(JSONObject resp, Bundle arg1) {
                        ToastUtil.show(CircleDetailAct.this, getResources().getString(R.string.makerstar_circle_exit_success));
                        // For example, a count of 5 becomes 4 and is shown at once without a new
                        // group-info request.
                        count--;
                        String ss = getResources().getString(R.string.makerstar_circle_added);
                        String s = String.format(ss, "" + count);
                        circle_count.setText(s);
                        btn_join.setVisibility(View.VISIBLE);
                        btn_out.setVisibility(View.GONE);
                        // RESULT_OK is set on every successful leave or join, however many times
                        // it happens before finishing.
                        setResult(RESULT_OK);
                    }
                }).configMethod(CommonHttp.Method.POST).showDialog(true)
                .sendRequest(Constant.GROUP_LEAVE, params);
    }

    /**
     * Mirrors leaveGroup against the join endpoint: on success it adds one to count and shows the
     * leave button instead of join.
     */
    private void joinGroup() {
        AjaxParams params = new AjaxParams();
        Map<String, String> map = new HashMap<String, String>();
        map.put("group_id", id);// 圈子ID
        params.put("params", RequestParamsUtil.getHttpParams(map));
        new CommonHttp(this,
                new HttpResultHandlerImpl() {
                    @Override
                    public void onBusinessSuccess(JSONObject resp, Bundle arg1) {
                        ToastUtil.show(CircleDetailAct.this, getResources().getString(R.string.makerstar_circle_add_success));
                        count++;
                        String ss = getResources().getString(R.string.makerstar_circle_added);
                        String s = String.format(ss, "" + count);
                        circle_count.setText(s);
                        btn_join.setVisibility(View.GONE);
                        btn_out.setVisibility(View.VISIBLE);
                        setResult(RESULT_OK);
                    }
                }).configMethod(CommonHttp.Method.POST).showDialog(true)
                .sendRequest(Constant.GROUP_GROUP_JOIN, params);
    }
}
