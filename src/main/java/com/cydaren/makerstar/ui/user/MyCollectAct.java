/*
 * Lists the user's saved favourites, lets any row be removed from a swipe menu, and opens the
 * matching detail screen on tap. requestCollect fetches the whole list with the token and refills
 * mList, the same list CollectAdapter renders, so each change is followed by notifyDataSetChanged.
 * cancelCollect posts the removal and drops the row only after the server replies with errorCode
 * 0000. Returning from any detail screen reloads the list through onActivityResult.
 */
package com.cydaren.makerstar.ui.user;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.cydaren.makerstar.R;
import com.cydaren.makerstar.base.BaseA;
import com.cydaren.makerstar.data.Config;
import com.cydaren.makerstar.data.Constant;
import com.cydaren.makerstar.entity.CollectEntity;
import com.cydaren.makerstar.entity.RequestData;
import com.cydaren.makerstar.ui.answer.AnswerDetailAct;
import com.cydaren.makerstar.ui.event.EventDetailAct;
import com.cydaren.makerstar.ui.find.MarkersDetailV4Act;
import com.cydaren.makerstar.ui.v4.ResourceDetailV4Act;
import com.cydaren.makerstar.util.AppUtil;
import com.cydaren.makerstar.util.CommonAdapter;
import com.cydaren.makerstar.util.CommonHttp;
import com.cydaren.makerstar.util.DensityUtil;
import com.cydaren.makerstar.util.HttpParamsBuilder;
import com.cydaren.makerstar.util.LogUtil;
import com.cydaren.makerstar.util.StringUtil;
import com.cydaren.makerstar.util.TimeUtils;
import com.cydaren.makerstar.util.ViewHolder;
import com.cydaren.makerstar.widget.PagingView;
import com.cydaren.makerstar.widget.SwipeMenu;
import com.cydaren.makerstar.widget.SwipeMenuCreator;
import com.cydaren.makerstar.widget.SwipeMenuItem;
import com.cydaren.makerstar.widget.SwipeMenuListView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

import net.tsz.afinal.annotation.view.ViewInject;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONObject;

public class MyCollectAct extends BaseA {
    @ViewInject(id = R.id.title_bar_ll)
    private LinearLayout title_bar_ll;
    /**
     * Not injected: it is taken from pagingview in initData, so it is null before that runs.
     */
    private SwipeMenuListView listView;

    @ViewInject(id=R.id.nodata)
    private TextView nodata;

    @ViewInject(id = R.id.pagingview)
    private PagingView pagingview;

    /**
     * Shared with CollectAdapter, which reads this same instance; it is refilled in place and
     * never reassigned, so the adapter keeps seeing the current rows.
     */
    private List<CollectEntity> mList = new ArrayList<>();
    private CollectAdapter adapter;

    @Override
    protected void initImmersionBar() {
        super.initImmersionBar();
        mImmersionBar.titleBar(title_bar_ll)
                .statusBarDarkFont(true, 0.2f).init();
    }
    @Override
    protected void initView() {
        setContentView(R.layout.activity_collect);
    }

    /**
     * id and type are the favourite's ref_id and fav_type, sent as fId and fType; position is the
     * row to drop once the server confirms.
     */
    private void cancelCollect(String id, final int position, String type) {
        AjaxParams params = HttpParamsBuilder
                .begin()
                .add("fId", id)
                .add("fType", type)
                .addToken().end();

        new CommonHttp(this, new CommonHttp.HttpResultHandlerImpl() {

            @Override
            public void onBusinessSuccess(JSONObject resp, Bundle extras) {
                if (resp.optString("errorCode").equals("0000")) {
                    // Example: deleting row 2 of 3 removes index 2 here, leaving two rows; if it
                    // was the only row, the empty view replaces the list below.
                    mList.remove(position);
                    if (mList.size() <= 0) {
                        nodata.setVisibility(View.VISIBLE);
                        listView.setVisibility(View.GONE);
                    }
                    adapter.notifyDataSetChanged();
                }
            }

        }).configMethod(CommonHttp.Method.POST)
                .sendRequest(Constant.FAVORITEPOST, params);

    }

    /**
     * Only logs; it changes no state.
     */
    public void onEvent(RequestData event) {
        LogUtil.e(TAG, "--------RequestData------");
    }

    private void requestCollect() {

        // Only the token is sent, so the server returns the complete list in one reply with no
        // paging.
        AjaxParams params = HttpParamsBuilder.begin().addToken().end();

        new CommonHttp(this, new CommonHttp.HttpResultHandlerImpl() {

            @Override
            public void onBusinessSuccess(JSONObject resp, Bundle extras) {
                // Marked as a completed request before the errorCode check, so a reply with any
                // business code ends the loading state.
                setRequestSuccess();
                if (resp.optString("errorCode").equals("0000")) {
                    // Cleared before parsing, so a reply without a list leaves the screen empty
                    // rather than showing stale rows.
                    mList.clear();
                    // The anonymous TypeToken subclass keeps the generic element type, which Gson
                    // needs because List<CollectEntity> is erased at runtime.
                    Type listType = new TypeToken<List<CollectEntity>>() {
                    }.getType();
                    List<CollectEntity> list = (List<CollectEntity>) new Gson().fromJson(
                            resp.optString("list"), listType);
                    // Gson can return null here; mList then stays empty and the empty view is
                    // shown next.
                    if (list != null) {
                        mList.addAll(list);
                    }
                    if (mList.size() == 0) {
                        nodata.setVisibility(View.VISIBLE);
                        listView.setVisibility(View.GONE);
                    }
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onConnectError(Bundle extras) {
                // The retry listener re-runs this same request, so a failed load can be repeated
                // from the failure view.
                setRequestFailure(new RefreshListener() {
                    @Override
                    public void onRefresh() {
                        requestCollect();
                    }
                });
                // Called after the failure state is set so the base handler still runs its default
                // error handling.
                super.onConnectError(extras);
            }

        }).configMethod(CommonHttp.Method.GET)
                .showDialog(false)
                .showToast(false)
                .sendRequest(Constant.FAVORITE, params);


    }

    @Override
    protected void initData() {
        initLeftIv();
        // Must come before requestCollect, whose success handler calls setRequestSuccess to leave
        // this state.
        setRequestInit();
        // pagingview builds and returns the inner list, which is cast to SwipeMenuListView for the
        // menu calls below.
        listView = (SwipeMenuListView) pagingview.initTargetView();
        listView.setSelector(R.color.transparent);
        // The adapter is bound to mList before the first request so the response can fill the list
        // in place.
        adapter = new CollectAdapter(this, R.layout.item_collect, mList);
        listView.setAdapter(adapter);

        requestCollect();

        // step 1. create a MenuCreator
        SwipeMenuCreator creator = new SwipeMenuCreator() {

            @Override
            public void create(SwipeMenu menu) {
                // create "delete" item
                SwipeMenuItem deleteItem = new SwipeMenuItem(
                        getApplicationContext());
                // set item background
                deleteItem.setBackground(new ColorDrawable(Color.rgb(255,
                        59, 48)));
                // set item width
                deleteItem.setWidth(DensityUtil.dip2px(MyCollectAct.this, 75));
                // set item title
                deleteItem.setTitle("删除");
                // set item title fontsize
                deleteItem.setTitleSize(14);
                // set item title font color
                deleteItem.setTitleColor(Color.WHITE);
                // add to menu
                menu.addMenuItem(deleteItem);
            }
        };
        // Every row gets the same single delete item, so index in the click callback is always 0
        // and is ignored.
        listView.setMenuCreator(creator);

        listView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {

            @Override
            public boolean onMenuItemClick(int position, SwipeMenu menu,
                                           int index) {
                // The favourite is removed by its ref_id and fav_type; the row itself is dropped
                // only in the success handler.
                cancelCollect(mList.get(position).getRef_id(), position,
                        mList.get(position).getFav_type());
                return false;
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @SuppressLint("NewApi")
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Taps that come too quickly are ignored so one tap cannot open two detail
                // screens.
                if (!AppUtil.isFastClick()) {
                    // fav_type picks the detail screen: activities_data, show_member,
                    // crowdsource_reward and enterprise each pass ref_id as id, while types not
                    // listed here do nothing.
                    if (mList.get(position).getFav_type()
                            .equals("activities_data")) {
                        Intent in = new Intent(MyCollectAct.this, EventDetailAct.class);
                        CollectEntity compaign = mList.get(position);
                        in.putExtra("id", compaign.getRef_id());
                        in.putExtra("title", compaign.getTitle());
                        // The request code is the same for every type; onActivityResult does not
                        // check it and reloads in every case.
                        startActivityForResult(in, 10);
                    } else if (mList.get(position).getFav_type().equals("show_member")) {
                        Intent in = new Intent(MyCollectAct.this, MarkersDetailV4Act.class);
                        CollectEntity compaign = mList.get(position);
                        in.putExtra("id", compaign.getRef_id());
                        in.putExtra("title", compaign.getTitle());
                        startActivityForResult(in, 10);
                    } else if (mList.get(position).getFav_type()
                            .equals("crowdsource_reward")) {
                        Intent in = new Intent(MyCollectAct.this, AnswerDetailAct.class);
                        CollectEntity compaign = mList.get(position);
                        in.putExtra("id", compaign.getRef_id());
                        in.putExtra("title", compaign.getTitle());
                        startActivityForResult(in, 10);
                    } else if (mList.get(position).getFav_type()
                            .equals("enterprise")) {
                        Intent in = new Intent(MyCollectAct.this, ResourceDetailV4Act.class);
                        CollectEntity compaign = mList.get(position);
                        in.putExtra("id", compaign.getRef_id());
                        in.putExtra("title", compaign.getTitle());
                        startActivityForResult(in, 10);
                    } else if (mList.get(position).getFav_type()
                            .equals("enterprise_detail_show")) {
                        // A saved product opens the enterprise screen with the enterprise id as id
                        // and the product's ref_id as product_id.
                        Intent in = new Intent(MyCollectAct.this, ResourceDetailV4Act.class);
                        CollectEntity compaign = mList.get(position);
                        in.putExtra("id", compaign.getEnterprise_id());
                        in.putExtra("product_id", compaign.getRef_id());
                        in.putExtra("title", compaign.getTitle());
                        startActivityForResult(in, 10);
                    }
                }
            }
        });

    }

    @Override
    protected void initEvent() {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Reloads on any result code, including a cancelled return, so removals made on the detail
        // screen show up here.
        requestCollect();
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Inner class so convert can use the activity for isDestroyed and for the Glide context.
     */
    class CollectAdapter extends CommonAdapter<CollectEntity> {

        public CollectAdapter(Context context, int layoutId,
                              List<CollectEntity> datas) {
            super(context, layoutId, datas);
        }

        @Override
        public void convert(ViewHolder holder, CollectEntity t) {
            TextView title = holder.getView(R.id.title);
            title.setText(t.getTitle());
            // Activity titles are cut to one line with an ellipsis at the end; every other type
            // wraps over several lines.
            if (t.getFav_type().equals("activities_data")) {
                title.setSingleLine(true);
                title.setEllipsize(TextUtils.TruncateAt.valueOf("END"));
            } else {
                title.setSingleLine(false);
            }
            holder.setText(R.id.tag, t.getSource());
            ImageView iv = holder.getView(R.id.pic);

            // Rows without a picture hide the image view; the load below still runs for them.
            if (StringUtil.isEmpty(t.getPic())) {
                iv.setVisibility(View.GONE);

            } else {
                iv.setVisibility(View.VISIBLE);
            }
            //判断是否destroy
            if (!isDestroyed()) {
                // The stored pic is a path joined to Config.IMG_URL_PRE; corners are rounded with
                // a 5 px radius and no margin, with a transparent placeholder and error image and
                // a 1000 ms cross-fade.
                Glide.with(MyCollectAct.this)
                        .load(Config.IMG_URL_PRE + t.getPic())
                        .bitmapTransform(
                                new RoundedCornersTransformation(
                                        MyCollectAct.this,
                                        5, 0))
                        .error(R.drawable.transparent)
                        .placeholder(R.drawable.transparent)
                        .crossFade(1000)
                        .diskCacheStrategy(
                                DiskCacheStrategy.SOURCE)
                        .into(iv);
            }

            // create_date is turned into display text by TimeUtils.getDate.
            holder.setText(R.id.collecttime,
                    TimeUtils.getDate(t.getCreate_date()));

        }
    }
}
