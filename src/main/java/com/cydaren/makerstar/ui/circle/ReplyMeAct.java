/*
 * Shows a paged list of replies and comments addressed to the current user, fetched by POST 20 at
 * a time, with swipe-to-refresh and load-more. initData builds the adapter over the shared mList
 * and starts the first load. replyMy sends the current index as pageNo, and parseResult either
 * replaces or appends to mList, then uses totalCount to decide whether the footer keeps loading.
 * The fields index and total_count are shared by the refresh handler, the load-more listener and
 * the response handler. Tapping a row or its reply button opens the feed detail when logged in,
 * otherwise the login screen.
 */
package com.cydaren.makerstar.ui.circle;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Spannable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.hyphenate.easeui.utils.EaseSmileUtils;
import com.cydaren.makerstar.R;
import com.cydaren.makerstar.base.BaseA;
import com.cydaren.makerstar.data.Config;
import com.cydaren.makerstar.data.Constant;
import com.cydaren.makerstar.entity.ReplyMessage;
import com.cydaren.makerstar.ui.user.LoginAct;
import com.cydaren.makerstar.util.AppUtil;
import com.cydaren.makerstar.util.CommonAdapter;
import com.cydaren.makerstar.util.CommonHttp;
import com.cydaren.makerstar.util.LogUtil;
import com.cydaren.makerstar.util.LoginAction;
import com.cydaren.makerstar.util.RequestParamsUtil;
import com.cydaren.makerstar.util.StringUtil;
import com.cydaren.makerstar.util.TimeUtils;
import com.cydaren.makerstar.util.ViewHelper;
import com.cydaren.makerstar.util.ViewHolder;
import com.cydaren.makerstar.widget.WListViewMore;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

import net.tsz.afinal.annotation.view.ViewInject;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONObject;

/**
 * 类描述：回复我的消息列表
 */
public class ReplyMeAct extends BaseA implements SwipeRefreshLayout.OnRefreshListener {


    @ViewInject(id = R.id.refresh_layout)
    private SwipeRefreshLayout refresh_layout;
    @ViewInject(id = R.id.reply_list)
    private WListViewMore reply_list;
    @ViewInject(id = R.id.list_empty)
    private ViewGroup list_empty;

    /**
     * Single list instance shared with the adapter and mutated in place, so notifyDataSetChanged
     * is enough to show new rows.
     */
    private ReplyMeAdapter mAdapter;
    private List<ReplyMessage> mList;

    /**
     * Zero-based page number sent as pageNo; onRefresh resets it to 0, loadNextPage increments it,
     * and parseResult treats 0 as "replace the list".
     */
    private int index = 0;
    /**
     * Total item count from the latest response, compared with the loaded size to decide whether
     * more pages exist.
     */
    private int total_count = 0;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_reply_me);
    }

    @Override
    protected void initData() {

        initLeftIv();
        initTextTitle(getResources().getString(R.string.makerstar_circle_me));

        ViewHelper.setRefreshData(refresh_layout, this);

        mList = new ArrayList<>();
        mAdapter = new ReplyMeAdapter(this, R.layout.item_reply_me, mList);
        reply_list.addFooterView();
        reply_list.setAdapter(mAdapter);

        setRequestInit();
        // 默认加载
        replyMy(false);
    }

    /**
     * 评论请求
     */
    private void replyMy(final boolean reinit) {
        // Only the business-failure retry passes true, so the request state is re-initialised
        // before the same page is requested again.
        if (reinit) {
            setRequestInit();
        }
        AjaxParams params = new AjaxParams();
        Map<String, String> map = new HashMap<>();
        // For example, after two successful loadNextPage calls index is 2 and "2" is sent.
        map.put("pageNo", index + "");
        map.put("pageSize", "20");
        params.put("params", RequestParamsUtil.getHttpParams(map));
        new CommonHttp(this, new CommonHttp.HttpResultHandlerImpl() {
            @Override
            public void onBusinessSuccess(JSONObject resp,
                                          Bundle extras) {
                setRequestSuccess();
                ViewHelper.setRefreshing(refresh_layout, false);
                parseResult(resp);


            }

            @Override
            public void onBusinessFail(JSONObject resp,
                                       Bundle extras) {
                super.onBusinessFail(resp, extras);
                ViewHelper.setRefreshing(refresh_layout, false);
                // Retry re-requests the same index through replyMy(true), which calls
                // setRequestInit first.
                setRequestFailure(new RefreshListener() {
                    @Override
                    public void onRefresh() {
                        replyMy(true);
                    }
                });
            }

            @Override
            public void onConnectError(Bundle extras) {
                super.onConnectError(extras);
                ViewHelper.setRefreshing(refresh_layout, false);
                // Connection-error retry does the same reset and reload as the business-failure
                // retry, spelled out in two calls.
                setRequestFailure(new RefreshListener() {
                    @Override
                    public void onRefresh() {
                        setRequestInit();
                        replyMy(false);
                    }
                });
            }
        }).configMethod(CommonHttp.Method.POST).showToast(false).showDialog(false).sendRequest(Constant.REPLY_MY, params);
    }


    private void parseResult(JSONObject resp) {
        JSONObject obj = resp.optJSONObject("data");
        Type listType = new TypeToken<List<ReplyMessage>>() {
        }.getType();
        // The response nests the records as a JSON array under data.data, decoded by Gson into
        // ReplyMessage objects, with data.totalCount beside it.
        List<ReplyMessage> list = new Gson().fromJson(obj.optString("data"), listType);
        total_count = obj.optInt("totalCount");
        // Page 0 comes from the first load or a refresh, so old rows are dropped to avoid
        // duplicates; later pages are appended.
        if (index == 0) {
            mList.clear();
        }
        mList.addAll(list);
        mAdapter.notifyDataSetChanged();
        // With totalCount 45: after page 0 the size is 20 < 45 and the footer keeps loading; after
        // page 2 the size is 45 and the footer is hidden.
        if (mList.size() < total_count) {
            reply_list.onLoadingMore();
        } else {
            reply_list.hideFooterView2();
        }

        // When nothing is loaded, the empty view replaces the whole refresh layout, not just the
        // list.
        if (mList.size() <= 0) {
            list_empty.setVisibility(View.VISIBLE);
            refresh_layout.setVisibility(View.GONE);
        } else {

            list_empty.setVisibility(View.GONE);
            refresh_layout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void initEvent() {
        reply_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Debounces taps; a rapid second tap does nothing.
                if (!AppUtil.isFastClick()) {
                    if (LoginAction.isLogin(ReplyMeAct.this)) {
                        // Position maps straight into mList because this list has a footer but no
                        // header view.
                        ReplyMessage replyMessage = mList.get(position);
                        Intent intent = new Intent(ReplyMeAct.this, FeedDetailAct.class);
                        intent.putExtra("feed_id", replyMessage.getId());
                        startActivity(intent);
                    } else {
                        startActivity(LoginAct.class);
                    }
                }
            }
        });

        reply_list.setLoadListener(new WListViewMore.onLoadListener() {
            @Override
            public void loadNextPage() {
                // Adapter count equals mList size; once it reaches total_count, no request is made
                // and only a log line is written.
                int data_count = mAdapter.getCount();
                if (data_count >= total_count) {
                    LogUtil.i(TAG, "no more data...");
                } else {
                    // Incremented before the request so the next page is fetched, and parseResult
                    // appends because index is no longer 0.
                    index++;
                    replyMy(false);
                }
            }

            @Override
            public void loadCurrentPage() {

            }
        });
    }

    @Override
    public void onRefresh() {
        // Resetting to page 0 makes parseResult clear the list before adding the fresh first page.
        index = 0;
        replyMy(false);
    }


    //评论适配器
    public class ReplyMeAdapter extends CommonAdapter<ReplyMessage> {
        /**
         * Context kept for Glide, time formatting, emoji spans and launching intents from row
         * clicks.
         */
        private Context mContext;

        public ReplyMeAdapter(Context context, int layoutId, List<ReplyMessage> datas) {
            super(context, layoutId, datas);
            this.mContext = context;
        }

        /**
         * Binds one ReplyMessage to a recycled row; each view whose state depends on the item is
         * set in every branch so stale values from a previous row don't remain.
         */
        @Override
        public void convert(ViewHolder holder, final ReplyMessage t) {
            ImageView feed_icon = (ImageView) holder.getView(R.id.feed_icon);
            ImageView feed_img = (ImageView) holder.getView(R.id.feed_img);
            TextView feed_name = (TextView) holder.getView(R.id.feed_name);
            TextView feed_type = (TextView) holder.getView(R.id.feed_type);
            TextView feed_time = (TextView) holder.getView(R.id.feed_time);
            TextView feed_btn_reply = (TextView) holder.getView(R.id.feed_btn_reply);
            TextView reply_content = (TextView) holder.getView(R.id.reply_content);
            TextView feed_content = (TextView) holder.getView(R.id.feed_content);

            reply_content.setVisibility(View.VISIBLE);

            //feed
            if (StringUtil.isEmpty(t.getImg())) {
                // Hidden when the item has no image; the else branch restores visibility for
                // recycled rows.
                feed_img.setVisibility(View.GONE);
            } else {
                feed_img.setVisibility(View.VISIBLE);
                if (mContext != null) {
                    // Image path is relative and prefixed with Config.IMG_URL_PRE; the same
                    // default drawable covers loading and failure.
                    Glide.with(mContext).load(Config.IMG_URL_PRE + t.getImg()).placeholder(R.drawable.img_default01).error(R.drawable.img_default01)
                            .diskCacheStrategy(DiskCacheStrategy.SOURCE).bitmapTransform(new CenterCrop(mContext))
                            .crossFade(1000).into(feed_img);
                }
            }

            //reply
            feed_time.setText(TimeUtils.formatTime2(mContext, new Date().getTime(), t.getReply_date()));
            // Reply text has its tags stripped first, then emoji codes are turned into image
            // spans.
            Spannable span1 = EaseSmileUtils.getSmiledText(mContext, ViewHelper.getNoTagString(t.getReply_content()));
            reply_content.setText(span1, TextView.BufferType.SPANNABLE);
            feed_name.setText(t.getReply_name());
            // A non-empty reply_pid marks a reply to another reply ("回复了你"); otherwise it is a
            // comment on the feed ("评论了你").
            if (StringUtil.isNotEmpty(t.getReply_pid())) {
                feed_type.setText("回复了你");
            } else {
                feed_type.setText("评论了你");
            }
            if (mContext != null) {
                // Replier avatar is cropped to a circle, with the default avatar drawable shown
                // while loading or on error.
                Glide.with(mContext).load(Config.IMG_URL_PRE + t.getReply_pic()).placeholder(R.drawable.group_member_index_img_avator).error(R.drawable.group_member_index_img_avator)
                        .diskCacheStrategy(DiskCacheStrategy.SOURCE).bitmapTransform(new CropCircleTransformation(mContext))
                        .crossFade(1000).into(feed_icon);
            }
            //content
            if (StringUtil.isEmpty(t.getContent())) {
                // Posts without text fall back to a label: is_share_link equal to "1" means a
                // shared link, any other value a shared image.
                if (TextUtils.equals(t.getIs_share_link(), "1")) {
                    feed_content.setText("分享了链接");
                } else {
                    feed_content.setText("分享了图片");
                }
            } else {
                Spannable span = EaseSmileUtils.getSmiledText(mContext, ViewHelper.getNoTagString(t.getContent()));
                feed_content.setText(span, TextView.BufferType.SPANNABLE);
            }

            feed_icon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!AppUtil.isFastClick()) {
                        // Avatar tap opens the replier's member page without a login check, unlike
                        // the row and reply-button taps.
                        Intent intent = new Intent(mContext, MemberCenterActivity.class);
                        intent.putExtra("id", t.getReply_member_id());
                        startActivity(intent);
                    }
                }
            });
            feed_btn_reply.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!AppUtil.isFastClick()) {
                        if (LoginAction.isLogin(mContext)) {
                            // Passes the reply id, the replier's id and name, and the feed id, so
                            // the detail screen gets the reply being answered together with its
                            // feed.
                            Intent intent = new Intent(mContext, FeedDetailAct.class);
                            intent.putExtra("re_id", t.getReply_id());
                            intent.putExtra("re_member_id", t.getReply_member_id());
                            intent.putExtra("re_member_name", t.getReply_name());
                            intent.putExtra("feed_id", t.getId());
                            startActivity(intent);
                        } else {
                            startActivity(LoginAct.class);
                        }
                    }
                }
            });
        }
    }

}
