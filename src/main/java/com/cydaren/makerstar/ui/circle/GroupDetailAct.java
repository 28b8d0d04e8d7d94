/*
 * Shows a group's home screen: a header with the group's icon, name, member count, intro and join
 * state sits above a paged list of feed posts, and both come from one POST to the group-detail
 * endpoint. initData builds the two sort options, sets up the header and list, then calls
 * getGroupDetail(true); initEvent attaches the tab, sort, join, post and load-more listeners. The
 * fields index, circle_type and order_type are shared by every request. Refresh, tab changes, sort
 * choices, child-screen results and bus events reset index to 0, so the success handler replaces
 * mList instead of appending to it. Joining, or a child returning RESULT_OK, calls
 * setResult(RESULT_OK) for the caller.
 */
package com.cydaren.makerstar.ui.circle;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.cydaren.makerstar.R;
import com.cydaren.makerstar.adapter.FeedAdapter;
import com.cydaren.makerstar.base.BaseA;
import com.cydaren.makerstar.data.Config;
import com.cydaren.makerstar.data.Constant;
import com.cydaren.makerstar.entity.EventNotify;
import com.cydaren.makerstar.entity.Feed;
import com.cydaren.makerstar.entity.NameType;
import com.cydaren.makerstar.util.AppUtil;
import com.cydaren.makerstar.util.CommonHttp;
import com.cydaren.makerstar.util.LogUtil;
import com.cydaren.makerstar.util.RequestParamsUtil;
import com.cydaren.makerstar.util.StringUtil;
import com.cydaren.makerstar.util.ToastUtil;
import com.cydaren.makerstar.util.ViewHelper;
import com.cydaren.makerstar.widget.ChooseItemDialog;
import com.cydaren.makerstar.widget.WListViewMore;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

import net.tsz.afinal.annotation.view.ViewInject;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONObject;

/**
 * 圈子的主页
 * 有三个元素 1. 圈子成员数 2. 发话题 3. 新加圈子
 */
public class GroupDetailAct extends BaseA implements View.OnClickListener,SwipeRefreshLayout.OnRefreshListener{
    @ViewInject(id = R.id.dynamic_state_lv)
    private WListViewMore dynamic_state_lv;
    @ViewInject(id = R.id.list_empty)
    private TextView list_empty;
    @ViewInject(id = R.id.refresh_layout)
    private SwipeRefreshLayout refresh_layout;
    private FeedAdapter mDynamicStateLvAdapter;
    /**
     * Backing list handed to FeedAdapter, so every change to it must be followed by
     * notifyDataSetChanged.
     */
    private List<Feed> mList = new ArrayList<>();
    private View order;
    /**
     * Page number sent as pageNo; 0 means the first page, and a successful load at 0 clears mList
     * before adding the new posts.
     */
    private int index = 0;
    private RadioGroup member_radio;
    private ViewGroup gropu_issue_layout;//post Feed
    private ChooseItemDialog<NameType> dialog;
    private List<NameType> typeList = new ArrayList<NameType>();
    private TextView order_name;
    /**
     * 0 when the tab_new tab is checked and 2 for tab_mine, as set in the radio listener.
     */
    private int circle_type = 0;
    /**
     * Holds the type of the chosen typeList entry, 1 or 2; the default 1 matches the first sort
     * option.
     */
    private int order_type = 1;//order type
    /**
     * totalCount from the last response, compared with mList.size() to decide whether another page
     * exists.
     */
    private int total_count;
    private  ImageView group_icon;
    private  TextView group_name,group_member_count,group_intro;
    private LinearLayout group_member_layout;
    /**
     * isjoin is "1" when joined and "0" when not; any other value hides both join indicators.
     */
    private String group_id,isjoin;
    /**
     * Stays null until the first successful load, which is why the right-icon click checks it.
     */
    private GroupDetail entity;
    private String name;
    private ImageView gropu_join_layout,gourp_joined;
    @Override
    protected void initView() {
        setContentView(R.layout.activity_group_detail2);
    }

    @Override
    protected void initData() {
        // Sort choices for the dialog; their types are sent unchanged as order_type.
        NameType entity = new NameType();
        entity.setType(1);
        entity.setName(getResources().getString(R.string.makerstar_circle_time_order));
        NameType entity1 = new NameType();
        entity1.setType(2);
        entity1.setName(getResources().getString(R.string.makerstar_circle_time_publish));
        typeList.add(entity);
        typeList.add(entity1);
        ViewHelper.setRefreshData(refresh_layout,this);
        initLeftIv(0, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // isFastClick filters rapid repeated taps so a burst only goes back once.
                if(!AppUtil.isFastClick())
                onBackPressed();
            }
        });
        initRightOne(R.drawable.navigation_icon_more, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the details screen only after the group has loaded; request code 1
                // triggers a reload in onActivityResult.
                if(GroupDetailAct.this.entity != null){
                    Intent intent = new Intent(GroupDetailAct.this,CircleDetailAct.class);
                    intent.putExtra("id",GroupDetailAct.this.entity.getId());
                    intent.putExtra("name",GroupDetailAct.this.entity.getName());
                    startActivityForResult(intent,1);
                }
            }
        });
        // The small right icon stays hidden until a load succeeds and shows it.
        findViewById(R.id.iv_right_s).setVisibility(View.GONE);
        group_id=getIntent().getStringExtra("id");
        mDynamicStateLvAdapter = new FeedAdapter(this,R.layout.feed_item2, mList);
        View view = LayoutInflater.from(this).inflate(R.layout.group_detail_headerview,null);
        // Must run here, because the success handler and initEvent dereference the header views it
        // assigns.
        initHeaderView(view);
        dynamic_state_lv.addHeaderView(view);
        dynamic_state_lv.addFooterView();
        dynamic_state_lv.setAdapter(mDynamicStateLvAdapter);
        getGroupDetail(true);
    }
    void initHeaderView(View view){
        group_icon = (ImageView) view.findViewById(R.id.group_icon);
        group_name = (TextView) view.findViewById(R.id.group_name);
        group_member_layout = (LinearLayout) view.findViewById(R.id.group_member_layout);
        // Hidden until group data arrives; the success handler makes it visible and clickable for
        // the member list.
        group_member_layout.setVisibility(View.GONE);
        group_member_count = (TextView) view.findViewById(R.id.group_member_count);
        gropu_join_layout = (ImageView) view.findViewById(R.id.gropu_join_layout);
        gourp_joined = (ImageView) view.findViewById(R.id.gourp_joined);
        group_intro = (TextView) view.findViewById(R.id.group_intro);
        gropu_issue_layout = (ViewGroup) view.findViewById(R.id.gropu_issue_layout);
        member_radio = (RadioGroup) view.findViewById(R.id.member_radio);
        order = view.findViewById(R.id.order);
        order_name = (TextView) view.findViewById(R.id.order_name);
    }
    /**
     * Reloads the first page without the full-screen loading state.
     */
    public void update(){
        index = 0;
        getGroupDetail(false);
    }
    /**
     * Pass true to show the initial loading state through setRequestInit; refreshes and paging
     * pass false and update silently.
     */
    public void getGroupDetail(boolean is_need_cicle) {
        if (is_need_cicle)
            setRequestInit();
        AjaxParams params = new AjaxParams();
        Map<String,String> param_map = new HashMap<String,String>();
        // Fixed page size of 20. With totalCount 45, pages 0, 1 and 2 bring mList to 45, and
        // loading then stops.
        param_map.put("pageNo",""+index);
        param_map.put("pageSize","20");
        param_map.put("group_id",group_id);
        param_map.put("circle_type",""+circle_type);
        param_map.put("order_type",""+order_type);
        // All fields are packed into a single "params" entry by RequestParamsUtil.
        params.put("params", RequestParamsUtil.getHttpParams(param_map));
        new CommonHttp(this, new CommonHttp.HttpResultHandlerImpl() {
            @Override
            public void onBusinessSuccess(JSONObject resp, Bundle extras) {
                setRequestSuccess();
                findViewById(R.id.iv_right_s).setVisibility(View.VISIBLE);
                ViewHelper.setRefreshing(refresh_layout,false);
                JSONObject jso = resp.optJSONObject("data");
                JSONObject obj = jso.optJSONObject("groupdetail");
                // A missing groupdetail means the group is gone: a toast is shown, RESULT_OK is
                // set, and the list is left untouched.
                if(obj == null){
                    ToastUtil.show(GroupDetailAct.this,getResources().getString(R.string.makerstar_circle_noentity));
                    setResult(RESULT_OK);
                }else{
                    entity = new Gson().fromJson(obj.toString(),GroupDetail.class);
                    isjoin = entity.getIsjoin();//1.joined 0 unjoined
                    name = entity.getName();
                    // At most one badge shows: joined for "1", the join button for "0".
                    gourp_joined.setVisibility(TextUtils.equals("1",isjoin)?View.VISIBLE:View.GONE);
                    gropu_join_layout.setVisibility(TextUtils.equals("0",isjoin)?View.VISIBLE:View.GONE);
                    initTextTitle(name);
                    group_member_layout.setVisibility(View.VISIBLE);
                    group_name.setText(name);
                    // Parsed only when the field is non-empty; otherwise the previous memberCount,
                    // initially 0, is shown.
                    if(StringUtil.isNotEmpty(entity.getMember_count())){
                        memberCount = Integer.valueOf(entity.getMember_count());
                    }
                    group_member_count.setText(getResources().getString(R.string.makerstar_circle_member)+memberCount);
                    group_intro.setText(entity.getIntro());
                    // Glide refuses loads for a destroyed activity, so a response that arrives
                    // after the screen closed skips the icon.
                    if (!isDestroyed()){
                        // The icon path is appended to Config.IMG_URL_PRE, cropped to a circle,
                        // with the same avatar drawable as placeholder and error image.
                        Glide.with(GroupDetailAct.this)
                                .load(Config.IMG_URL_PRE+entity.getIcon())
                                .bitmapTransform(new CropCircleTransformation(GroupDetailAct.this))
                                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                                .error(R.drawable.group_member_index_img_avator)
                                .placeholder(R.drawable.group_member_index_img_avator)
                                .crossFade(1000)
                                .into(group_icon);
                    }else {
                        System.out.println("GroupDetailAct activity is destroy");
                    }
                    Type listType = new TypeToken<List<Feed>>(){}.getType();
                    // feedpage.data is read as text and parsed by Gson into a List<Feed> through
                    // the TypeToken.
                    List<Feed> entityList = new Gson().fromJson(jso.optJSONObject("feedpage").optString("data"),listType);
                    total_count = jso.optJSONObject("feedpage").optInt("totalCount");
                    // The first page replaces the list; later pages append to it.
                    if(index == 0)
                        mList.clear();
                    mList.addAll(entityList);
                    mDynamicStateLvAdapter.notifyDataSetChanged();
                    // After a reload, jumps back to the top so the new first page is in view.
                    if(index == 0&&!mList.isEmpty())
                        dynamic_state_lv.setSelection(0);
                    // Example: totalCount 45 and 40 items keep the load-more footer active; 45
                    // items hide it.
                    if(mList.size()<total_count){
                        dynamic_state_lv.onLoadingMore();
                    }else{
                        dynamic_state_lv.hideFooterView2();
                    }
                    // Shows the empty label when no posts exist, including after a tab or sort
                    // change.
                    if(mList.size()<=0){
                        list_empty.setVisibility(View.VISIBLE);
                    }else{
                        list_empty.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onBusinessFail(JSONObject resp, Bundle extras) {
                super.onBusinessFail(resp, extras);
                ViewHelper.setRefreshing(refresh_layout,false);
                // Shows a retry view whose action re-enters the loading state and requests the
                // current index again; after a failed next page, index is already incremented, so
                // retry asks for that same page.
                setRequestFailure(new RefreshListener() {
                    @Override
                    public void onRefresh() {
                        setRequestInit();
                        getGroupDetail(false);
                    }
                });
            }

            @Override
            public void onConnectError(Bundle extras) {
                super.onConnectError(extras);
                ViewHelper.setRefreshing(refresh_layout,false);
                setRequestFailure(new RefreshListener() {
                    @Override
                    public void onRefresh() {
                        setRequestInit();
                        getGroupDetail(false);
                    }
                });
            }
        }).configMethod(CommonHttp.Method.POST)
                .showToast(false)
                .showDialog(false)
                .sendRequest(Constant.GROUP_GROUP_DETAIL, params);
    }
    /**
     * Handler for a FinishAct event; closes this screen.
     */
    public void onEvent(EventNotify.FinishAct s){//close current activity
        finish();
    }
    @Override
    protected void initEvent() {
        gropu_issue_layout.setOnClickListener(this);
        gropu_join_layout.setOnClickListener(this);
        order.setOnClickListener(this);
        group_member_layout.setOnClickListener(this);
        // Switching tabs empties the list at once, so the previous tab's posts are not shown while
        // the new first page loads.
        member_radio.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
                // checkedId is the RadioButton selected
                switch (checkedId){
                    case R.id.tab_new: {
                        circle_type = 0;
                        index = 0;
                        mList.clear();
                        mDynamicStateLvAdapter.notifyDataSetChanged();
                        getGroupDetail(false);
                        break;
                    }
                    case R.id.tab_mine:{
                        circle_type = 2;
                        index = 0;
                        mList.clear();
                        mDynamicStateLvAdapter.notifyDataSetChanged();
                        getGroupDetail(false);
                        break;
                    }

                }
            }
        });
        dynamic_state_lv.setLoadListener(new WListViewMore.onLoadListener() {
            @Override
            public void loadNextPage() {
                // Stops once every reported post is loaded, so index never goes past the last
                // page.
                final int count = mList.size();
                if (count >= total_count) {
                    LogUtil.i(TAG, "no more data");
                    return;
                }
                // index is advanced before the request, so the success handler sees a non-zero
                // index and appends.
                index ++;
                getGroupDetail(false);
            }

            @Override
            public void loadCurrentPage() {
            }
        });
    };

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
    /**
     * The dialog is built lazily on first use and reused. A choice updates the label and
     * order_type, resets to page 0 and reloads with the loading state.
     */
    void showDialog(){
        if(dialog==null)
            dialog = new ChooseItemDialog<NameType>(this, new ChooseItemDialog.ChooseItemListener<NameType>() {
                @Override
                public void itemSelect(NameType content) {
                    order_name.setText(content.getName());
                    order_type = content.getType();
                    index = 0;
                    getGroupDetail(true);
                }
            },typeList);
        dialog.show();
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.order:
                showDialog();
                break;
            case R.id.group_member_layout:
                // Opens the member list for this group id.
                Intent intent3 = new Intent(this,MemberListAct.class);
                intent3.putExtra("id",group_id);
                startActivity(intent3);
                break;
            case R.id.gropu_join_layout:
                // Ignores fast repeated taps so one tap sends one join request.
                if(AppUtil.isFastClick())
                    return;
                joinGroup();
                break;
            case R.id.gropu_issue_layout:
                if(AppUtil.isFastClick())
                    return;
                // Opens the post editor with the group id and name; request code 2 reloads the
                // feed when it returns RESULT_OK.
                Intent intent = new Intent(this,FeedIssueAct.class);
                intent.putExtra("group_id",group_id);
                intent.putExtra("name",name);
                startActivityForResult(intent,2);
                break;
        }
    }

    /**
     * On success, hides the post entry and the join button, shows the joined badge, and adds one
     * to memberCount locally instead of reloading. It sets RESULT_OK so the calling screen can
     * refresh.
     */
    private void joinGroup() {
        AjaxParams params = new AjaxParams();
        Map<String,String> param_map = new HashMap<String,String>();
        param_map.put("group_id",group_id);
        params.put("params", RequestParamsUtil.getHttpParams(param_map));
        new CommonHttp(this, new CommonHttp.HttpResultHandlerImpl() {
            @Override
            public void onBusinessSuccess(JSONObject resp, Bundle extras) {
                ToastUtil.show(GroupDetailAct.this,getResources().getString(R.string.makerstar_circle_add));
                gropu_issue_layout.setVisibility(View.GONE);
                gropu_join_layout.setVisibility(View.GONE);
                gourp_joined.setVisibility(View.VISIBLE);
                setResult(RESULT_OK);
                index=0;
                ++memberCount;
                group_member_count.setText(getResources().getString(R.string.makerstar_circle_member)+memberCount);
            }
        }).configMethod(CommonHttp.Method.POST)
                .showDialog(false)
                .sendRequest(Constant.GROUP_GROUP_JOIN, params);
    }
    /**
     * Member count shown in the header: set from each load and incremented by a successful join.
     */
    private int memberCount;
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode,resultCode,data);
        // Only RESULT_OK is handled; both request codes 1 and 2 reload the first page and pass
        // RESULT_OK on to this screen's caller.
        switch (resultCode){
            case RESULT_OK:
                switch (requestCode){
                    case 1:
                        index=0;
                        getGroupDetail(false);
                        setResult(RESULT_OK);
                        break;
                    case 2:
                        index=0;
                        getGroupDetail(false);
                        setResult(RESULT_OK);
                        break;
                }
                break;
        }
    }
    /**
     * A Compaign event reloads the first page silently.
     */
    public void onEvent(EventNotify.Compaign e){
        index = 0;
        getGroupDetail(false);
    }
    @Override
    public void onRefresh() {
        index = 0;
        getGroupDetail(false);
    }
    /**
     * Gson target for the groupdetail object; field names must match its JSON keys. Every field is
     * a string, and member_count is parsed to an int by the caller.
     */
    public class GroupDetail{
        private String name,isjoin,intro,icon,id,member_count;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getIsjoin() {
            return isjoin;
        }

        public void setIsjoin(String isjoin) {
            this.isjoin = isjoin;
        }

        public String getIntro() {
            return intro;
        }

        public void setIntro(String intro) {
            this.intro = intro;
        }

        public String getIcon() {
            return icon;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getMember_count() {
            return member_count;
        }

        public void setMember_count(String member_count) {
            this.member_count = member_count;
        }
    }
    /**
     * An AnswerIssueEvent reloads the first page so new activity appears in the list.
     */
    public void onEvent(EventNotify.AnswerIssueEvent e){
        index = 0;
        getGroupDetail(false);
    }
}
