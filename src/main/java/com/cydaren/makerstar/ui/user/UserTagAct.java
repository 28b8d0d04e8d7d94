/*
 * Lets the user pick up to eight interest tags from a server-supplied catalogue and submit them.
 * initData reads the "type" extra and requests all tags; on success showTags flattens the grouped
 * response into mList and seeds the selection from the stored user's bound tags, and showData then
 * inflates one selectable TextView per tag into the flow layout. Tag clicks update the shared
 * selectCount and toggle the view's selected state, keeping the next button enabled only while at
 * least one tag is selected. Pressing next posts the selected ids, refreshes user info and routes
 * onward according to "type".
 */
package com.cydaren.makerstar.ui.user;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.cydaren.makerstar.R;
import com.cydaren.makerstar.base.App;
import com.cydaren.makerstar.base.BaseA;
import com.cydaren.makerstar.data.Constant;
import com.cydaren.makerstar.entity.EventNotify;
import com.cydaren.makerstar.entity.User;
import com.cydaren.makerstar.entity.UserTag;
import com.cydaren.makerstar.ui.circle.WorkTogetherActivity;
import com.cydaren.makerstar.ui.wallet.RecommendAttentionAct;
import com.cydaren.makerstar.util.AppPreference;
import com.cydaren.makerstar.util.AppUtil;
import com.cydaren.makerstar.util.LoginAction;
import com.cydaren.makerstar.util.StringUtil;
import com.cydaren.makerstar.util.ToastUtil;
import com.cydaren.makerstar.util.http.HttpC;
import com.cydaren.makerstar.widget.FlowLayout;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.annotation.view.ViewInject;

import org.json.JSONArray;
import org.json.JSONObject;

public class UserTagAct extends BaseA implements View.OnClickListener {

    @ViewInject(id = R.id.fl_tag_root)
    FlowLayout fl_tag_root;
    /**
     * Tags from every group of the response, flattened in response order.
     */
    List<UserTag.Tags> mList = new ArrayList<>();
    LayoutInflater mInflater;
    /**
     * Ids of the stored user's bound tags, used only to set each view's initial selected state;
     * later clicks are tracked through the views themselves.
     */
    List<String> selectTagList = new ArrayList<>();
    /**
     * Upper limit for selectCount, also formatted into the toast shown when the limit is hit.
     */
    private static final int MAX_COUNT = 8;
    @ViewInject(id = R.id.next)
    Button next;
    /**
     * Intent extra that picks the route after a successful save: null or empty opens
     * RecommendAttentionAct, "type" just finishes, and any other value posts a Register event,
     * opens WorkTogetherActivity and finishes.
     */
    String type;
    @ViewInject(id = R.id.title_bar_ll)
    private LinearLayout title_bar_ll;

    @Override
    protected void initImmersionBar() {
        super.initImmersionBar();
        mImmersionBar.titleBar(title_bar_ll).statusBarDarkFont(true,0.2f).init();
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_user_tag);
    }

    @Override
    protected void initData() {
        type = getIntent().getStringExtra("type");
        initLeftIv();
        mInflater = LayoutInflater.from(this);
        getData();
    }

    /**
     * Posts an empty parameter map with toasts off; a business failure or a connection error both
     * show the failure state with a retry that calls getData again.
     */
    private void getData() {
        setRequestInit();

        Map<String, String> map = new HashMap<>();
        new HttpC(this, new HttpC.HandlerResultImpl() {
            @Override
            public void onBusinessSuccess(JSONObject resp) {
                super.onBusinessSuccess(resp);
                setRequestSuccess();
                // The data array may be absent; showTags accepts null.
                showTags(resp.optJSONArray("data"));

            }

            @Override
            public void onBusinessFail(String errorMessage) {
                super.onBusinessFail(errorMessage);
                setRequestFailure(new RefreshListener() {
                                      @Override
                                      public void onRefresh() {
                                          getData();
                                      }
                                  }
                );
            }

            public void onConnectError() {
                super.onConnectError();

                setRequestFailure(new RefreshListener() {
                                      @Override
                                      public void onRefresh() {
                                          getData();
                                      }
                                  }
                );
            }
        }).showToast(false).doPost(Constant.GET_ALL_TAGS, map);
    }

    private void showTags(JSONArray ja) {
        mList.clear();
        User user = AppPreference.I().getUser();
        // selectCount starts at the number of bound tags so preselected tags count toward
        // MAX_COUNT; with 3 bound tags the user can add 5 more.
        if (user.getBindTags() != null) {
            selectCount = user.getBindTags().size();
            for (int i = 0; i < selectCount; i++) {
                selectTagList.add(user.getBindTags().get(i).id);
            }
        }
        // With a null or empty array showData never runs, so no tags are shown.
        if (ja != null && ja.length() > 0) {
            Type listType = new TypeToken<List<UserTag>>() {
            }.getType();

            // Gson maps each element to a UserTag group; groups whose tag list is null contribute
            // nothing.
            List<UserTag> list = new Gson().fromJson(ja.toString(), listType);
            for (int i = 0; i < list.size(); i++) {
                UserTag userTag = list.get(i);
                List<UserTag.Tags> tagList = userTag.getTagList();
                if (tagList != null) {
                    for (int j = 0; j < tagList.size(); j++) {
                        UserTag.Tags tags = tagList.get(j);

                        mList.add(tags);
                    }
                }
            }

            showData();
        }
    }


    void showData() {
        for (int i = 0; i < mList.size(); i++) {
            UserTag.Tags tag = mList.get(i);

            // Inflated with attachToRoot false so the flow layout supplies the layout params, then
            // added explicitly below.
            TextView tv = (TextView) mInflater.inflate(R.layout.tag_item_text, fl_tag_root, false);

            tv.setText(tag.tagContent);
            // Both background and text colour are state lists: selected gives a black fill with
            // white text, otherwise a white fill with a text_ddd border and text_999 text.
            tv.setBackground(getTagViewBackground(this, getResources().getColor(R.color.text_ddd)));
            tv.setTextColor(getTagViewColor(this, getResources().getColor(R.color.text_999)));
            tv.setOnClickListener(tagClickListener);
            // The view tag carries the tag id, read back by saveSelectTags to build the request.
            tv.setTag(tag.id);
            tv.setSelected(selectTagList.contains(tag.id));

            fl_tag_root.addView(tv);
        }

        // Disables next only when no tags were preselected; otherwise the button keeps its current
        // state.
        if (selectCount <= 0) {
            next.setEnabled(false);
        }
    }


    /**
     * Number of currently selected tags, shared by showTags, showData and the click listener.
     */
    private int selectCount;


    private View.OnClickListener tagClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Deselecting is always allowed. Selecting is refused once MAX_COUNT is reached: with
            // 8 selected, tapping a ninth shows the toast, returns before toggling, and the count
            // stays 8.
            if (v.isSelected()) {
                selectCount--;
            } else {

                if (selectCount >= MAX_COUNT) {
                    String s = getResources().getString(R.string.makerstar_tab4_member_tag_select);
                    String ss = String.format(s, MAX_COUNT);
                    ToastUtil.show(UserTagAct.this, ss);
                    return;
                }

                selectCount++;
            }
            // The toggle runs only after the count has been adjusted, so count and selected views
            // stay in step.
            v.setSelected(!v.isSelected());

            if(selectCount>0){
                next.setEnabled(true);
            }else{
                next.setEnabled(false);
            }
        }
    };


    /**
     * Closes this screen when a Register event is delivered; saveSelectTags posts such an event in
     * its third routing branch.
     */
    public void onEvent(EventNotify.Register event){
        finish();
    }

    @Override
    protected void initEvent() {

        // Only the next button uses this activity as its click listener; tag views use
        // tagClickListener.
        findViewById(R.id.next).setOnClickListener(this);
    }




    /**
     * Builds a rounded 4dp background with a 1dp stroke. The selected state is added first because
     * a StateListDrawable uses the first matching entry and the empty state set matches any state,
     * so reversing the order would hide the selected look.
     */
    public static Drawable getTagViewBackground(Context context, int color) {
        int radius = AppUtil.dip2px(context, 4);
        int corner = AppUtil.dip2px(context, 1);

        GradientDrawable gd1 = new GradientDrawable();
        gd1.setColor(0xFF000000);
        gd1.setCornerRadius(radius);

        StateListDrawable sld = new StateListDrawable();
        sld.addState(new int[]{android.R.attr.state_selected}, gd1);


        GradientDrawable gd2 = new GradientDrawable();
        gd2.setColor(0xFFFFFFFF);
        gd2.setStroke(corner, color);
        gd2.setCornerRadius(radius);

        sld.addState(new int[]{}, gd2);


        return sld;
    }

    /**
     * The same ordering rule applies: the selected state maps to white, and the empty catch-all
     * state that follows maps to the given colour.
     */
    public static ColorStateList getTagViewColor(Context context, int color) {
        int[][] states = new int[2][];
        states[0] = new int[]{android.R.attr.state_selected};
        states[1] = new int[]{};

        int[] colors = new int[]{context.getResources().getColor(R.color.white), color};

        ColorStateList csl = new ColorStateList(states, colors);

        return csl;
    }


    @Override
    public void onClick(View v) {

        // Ignores rapid repeated taps so the save request is not sent twice.
        if(AppUtil.isFastClick()){
            return;
        }

        saveSelectTags();

    }


    private void saveSelectTags(){

        setRequestInit();

        // Reads selection from the views, not selectTagList, and joins ids with a trailing comma:
        // tags 5 and 9 selected give "5,9,", none gives an empty string.
        StringBuffer sb = new StringBuffer();
        int num = fl_tag_root.getChildCount();
        for (int j = 0; j < num; j++) {
            View view = fl_tag_root.getChildAt(j);
            if (view.isSelected()) {

                sb.append(view.getTag()).append(",");
            }
        }

        Map<String, String> map = new HashMap<>();
        map.put("type","3");
        map.put("tagIds", sb.toString());

        new HttpC(this, new HttpC.HandlerResultImpl() {
            @Override
            public void onBusinessSuccess(JSONObject resp) {
                super.onBusinessSuccess(resp);

                setRequestSuccess();
                ToastUtil.show(UserTagAct.this, R.string.makerstar_tab4_member_save_success);

                // Refreshes the stored user so later reads see the newly bound tags.
                LoginAction.getUserInfo(UserTagAct.this);

                if(StringUtil.isEmpty(type)){
                    startActivity(RecommendAttentionAct.class);
                }else{
                    if(TextUtils.equals(type,"type")){
                        finish();
                    }else{
                        App.EVENTBUS_ACTIVITY.post(new EventNotify.Register());
                        startActivity(WorkTogetherActivity.class);
                        finish();

                    }
                }
            }

            @Override
            public void onBusinessFail(String errorMessage) {
                super.onBusinessFail(errorMessage);

                // Retrying reruns saveSelectTags, which rebuilds the id list from the current
                // selection.
                setRequestFailure(new RefreshListener() {
                    @Override
                    public void onRefresh() {
                        saveSelectTags();
                    }
                });
            }

            @Override
            public void onConnectError() {
                super.onConnectError();

                setRequestFailure(new RefreshListener() {
                    @Override
                    public void onRefresh() {
                        saveSelectTags();
                    }
                });
            }
        }).doPost(Constant.REGISTER_CONSUMMATE_MEMBER_INFO, map);
    }


}
