/*
 * Builds one list screen: a header inflated into the list carries the at-me, reply and like badges
 * from intent extras plus the entries to the at-me and reply screens, and the rows below are the
 * likes on my feeds, fetched 20 per page. likeMy serves the first load, pull-to-refresh, load-more
 * and both retry paths, and reads the shared index to choose the page; onRefresh resets it to 0
 * and loadNextPage raises it. total_count from the last response decides whether load-more stays
 * on.
 */
package com.cydaren.makerstar.ui.circle;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.cydaren.makerstar.R;
import com.cydaren.makerstar.base.BaseA;
import com.cydaren.makerstar.data.Config;
import com.cydaren.makerstar.data.Constant;
import com.cydaren.makerstar.util.AppUtil;
import com.cydaren.makerstar.util.CommonAdapter;
import com.cydaren.makerstar.util.CommonHttp;
import com.cydaren.makerstar.util.LogUtil;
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
 * Circle messages: the at-me and comment entries with their new counts (extras atMyCount,
 * replyMyCount, likeMyCount from the feed's banner), then the list of who liked my feeds.
 */
public class CircleMessageAct extends BaseA implements SwipeRefreshLayout.OnRefreshListener {
    @ViewInject(id = R.id.refresh_layout)
    private SwipeRefreshLayout refresh_layout;
    @ViewInject(id = R.id.like_list)
    private WListViewMore like_list;

    /**
     * Views inside the separately inflated header, so they are found by hand in initData rather
     * than injected.
     */
    private TextView at_count, reply_count, like_count, like_empty;
    private LikeAdapter mAdapter;
    private List<LikeMessage> mList;
    /**
     * 0-based page number sent as pageNo; changed only by onRefresh, which resets it to 0, and by
     * loadNextPage, which raises it.
     */
    private int index = 0;
    private int total_count;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_circle_message);
    }

    @Override
    protected void initData() {
        initLeftIv();
        initTextTitle("消息");
        // Hands this activity to the swipe layout, so a pull calls onRefresh.
        ViewHelper.setRefreshData(refresh_layout, this);
        // Inflating against like_list without attaching gives the header the list's layout params;
        // it is added with addHeaderView below.
        View header = LayoutInflater.from(this).inflate(R.layout.circle_message_header, like_list, false);
        at_count = (TextView) header.findViewById(R.id.at_count);
        reply_count = (TextView) header.findViewById(R.id.reply_count);
        like_count = (TextView) header.findViewById(R.id.like_count);
        like_empty = (TextView) header.findViewById(R.id.like_empty);
        // Missing extras read as 0, which hides the badge.
        showCount(at_count, getIntent().getIntExtra("atMyCount", 0));
        showCount(reply_count, getIntent().getIntExtra("replyMyCount", 0));
        showCount(like_count, getIntent().getIntExtra("likeMyCount", 0));
        header.findViewById(R.id.at_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!AppUtil.isFastClick()) {
                    // The badge is hidden locally before opening the screen; nothing here shows it
                    // again.
                    at_count.setVisibility(View.GONE);
                    startActivity(AtMeAct.class);
                }
            }
        });
        header.findViewById(R.id.reply_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!AppUtil.isFastClick()) {
                    reply_count.setVisibility(View.GONE);
                    startActivity(ReplyMeAct.class);
                }
            }
        });
        // The header takes the first list position, which the item click handler subtracts.
        like_list.addHeaderView(header);
        mList = new ArrayList<>();
        mAdapter = new LikeAdapter(this, R.layout.item_reply_me, mList);
        like_list.addFooterView();
        like_list.setAdapter(mAdapter);
        setRequestInit();
        likeMy();
    }

    private void showCount(TextView tv, int count) {
        // Example: 5 shows "5", 150 shows "99+", and 0 or any negative count hides the view.
        if (count > 0) {
            tv.setVisibility(View.VISIBLE);
            tv.setText(count > 99 ? "99+" : count + "");
        } else {
            tv.setVisibility(View.GONE);
        }
    }

    /**
     * 赞我的，每页20条
     */
    private void likeMy() {
        AjaxParams params = new AjaxParams();
        Map<String, String> map = new HashMap<>();
        map.put("pageNo", index + "");
        map.put("pageSize", "20");
        params.put("params", RequestParamsUtil.getHttpParams(map));
        new CommonHttp(this, new CommonHttp.HttpResultHandlerImpl() {
            @Override
            public void onBusinessSuccess(JSONObject resp, Bundle extras) {
                setRequestSuccess();
                // The spinner is stopped on every outcome, both here and in onFail.
                ViewHelper.setRefreshing(refresh_layout, false);
                JSONObject obj = resp.optJSONObject("data");
                Type listType = new TypeToken<List<LikeMessage>>() {
                }.getType();
                List<LikeMessage> list = new Gson().fromJson(obj.optString("data"), listType);
                total_count = obj.optInt("totalCount");
                // Page 0 replaces the rows, so a pull-to-refresh starts the list over instead of
                // appending.
                if (index == 0) {
                    mList.clear();
                }
                if (list != null) {
                    mList.addAll(list);
                }
                mAdapter.notifyDataSetChanged();
                // With totalCount 30, page 0 gives 20 rows and keeps load-more on; page 1 brings
                // 30 and hides the footer.
                if (mList.size() < total_count) {
                    like_list.onLoadingMore();
                } else {
                    like_list.hideFooterView2();
                }
                // like_empty sits in the header, so the empty text shows under the entries while
                // the list has no rows.
                like_empty.setVisibility(mList.isEmpty() ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onBusinessFail(JSONObject resp, Bundle extras) {
                super.onBusinessFail(resp, extras);
                onFail();
            }

            @Override
            public void onConnectError(Bundle extras) {
                super.onConnectError(extras);
                onFail();
            }
        }).configMethod(CommonHttp.Method.POST).showToast(false).showDialog(false).sendRequest(Constant.LIKE_MY, params);
    }

    private void onFail() {
        ViewHelper.setRefreshing(refresh_layout, false);
        // index is not rolled back here, so loadCurrentPage sends the same page again: a failed
        // page 2 leaves index at 2 and the retry asks for page 2.
        if (index > 0) {
            like_list.onLoadingFail();
        } else {
            // A failed first page, including a failed pull-to-refresh, goes to setRequestFailure,
            // whose retry resets the loading state and requests page 0 again.
            setRequestFailure(new RefreshListener() {
                @Override
                public void onRefresh() {
                    setRequestInit();
                    likeMy();
                }
            });
        }
    }

    @Override
    protected void initEvent() {
        like_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // 第0行是头部
                int i = position - like_list.getHeaderViewsCount();
                // Example: with one header, position 3 is item 2; the header gives -1 and the
                // footer row gives mList.size(), and both are ignored.
                if (i < 0 || i >= mList.size() || AppUtil.isFastClick()) {
                    return;
                }
                Intent intent = new Intent(CircleMessageAct.this, FeedDetailAct.class);
                // FeedDetailAct receives the liked feed's id as feed_id.
                intent.putExtra("feed_id", mList.get(i).getId());
                startActivity(intent);
            }
        });
        like_list.setLoadListener(new WListViewMore.onLoadListener() {
            @Override
            public void loadNextPage() {
                // Once every counted row is loaded, further scroll events only log.
                if (mList.size() >= total_count) {
                    LogUtil.i(TAG, "no more data...");
                } else {
                    index++;
                    likeMy();
                }
            }

            @Override
            public void loadCurrentPage() {
                // 底部"加载失败"点击：重取当前页
                likeMy();
            }

            @Override
            public void scrolledHeight(int height) {
            }
        });
    }

    @Override
    public void onRefresh() {
        // Back to page 0, whose result replaces the list; the header badges are not refreshed.
        index = 0;
        likeMy();
    }

    /**
     * 赞我的：被赞的动态（id、内容、首图）和赞的人
     */
    public static class LikeMessage {
        /**
         * Gson fills these private fields by name from the server's keys; the class exposes only
         * getters.
         */
        private String id;
        private String content;
        private String img;
        private String is_share_link;
        private String like_member_id;
        private String like_name;
        private String like_pic;
        private String like_date;

        public String getId() {
            return id;
        }

        public String getContent() {
            return content;
        }

        public String getImg() {
            return img;
        }

        public String getIs_share_link() {
            return is_share_link;
        }

        public String getLike_member_id() {
            return like_member_id;
        }

        public String getLike_name() {
            return like_name;
        }

        public String getLike_pic() {
            return like_pic;
        }

        public String getLike_date() {
            return like_date;
        }
    }

    //赞适配器
    class LikeAdapter extends CommonAdapter<LikeMessage> {
        /**
         * Kept for TimeUtils, Glide and the member intent inside convert.
         */
        private Context mContext;

        public LikeAdapter(Context context, int layoutId, List<LikeMessage> datas) {
            super(context, layoutId, datas);
            mContext = context;
        }

        @Override
        public void convert(ViewHolder holder, final LikeMessage t) {
            ImageView feed_icon = holder.getView(R.id.feed_icon);
            ImageView feed_img = holder.getView(R.id.feed_img);
            // The row reuses item_reply_me, so its reply button and reply text are hidden.
            holder.getView(R.id.feed_btn_reply).setVisibility(View.GONE);
            holder.getView(R.id.reply_content).setVisibility(View.GONE);
            holder.setText(R.id.feed_name, t.getLike_name());
            holder.setText(R.id.feed_type, "赞了你");
            // like_date is formatted by TimeUtils.formatTime2 against the current time in
            // milliseconds.
            holder.setText(R.id.feed_time, TimeUtils.formatTime2(mContext, new Date().getTime(), t.getLike_date()));
            if (StringUtil.isEmpty(t.getContent())) {
                // TextUtils.equals tolerates a null flag; only "1" reads as a shared link,
                // anything else as pictures.
                holder.setText(R.id.feed_content, TextUtils.equals(t.getIs_share_link(), "1") ? "分享了链接" : "分享了图片");
            } else {
                holder.setText(R.id.feed_content, ViewHelper.getNoTagString(t.getContent()));
            }
            // Visibility is set in both branches because recycled rows keep the previous item's
            // state.
            if (StringUtil.isEmpty(t.getImg())) {
                feed_img.setVisibility(View.GONE);
            } else {
                feed_img.setVisibility(View.VISIBLE);
                // The URL is Config.IMG_URL_PRE plus the relative path; DiskCacheStrategy.SOURCE
                // caches the downloaded original, and the default image covers loading and errors.
                Glide.with(mContext).load(Config.IMG_URL_PRE + t.getImg()).placeholder(R.drawable.img_default01).error(R.drawable.img_default01)
                        .diskCacheStrategy(DiskCacheStrategy.SOURCE).bitmapTransform(new CenterCrop(mContext)).into(feed_img);
            }
            // The liker's avatar is cropped to a circle, with the member default image while
            // loading or on error.
            Glide.with(mContext).load(Config.IMG_URL_PRE + t.getLike_pic()).placeholder(R.drawable.group_member_index_img_avator)
                    .error(R.drawable.group_member_index_img_avator).diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .bitmapTransform(new CropCircleTransformation(mContext)).into(feed_icon);
            // Set on every bind, so a recycled row opens the member of the item it now shows; t is
            // final so the listener can capture it.
            feed_icon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!AppUtil.isFastClick()) {
                        Intent intent = new Intent(mContext, MemberCenterActivity.class);
                        intent.putExtra("id", t.getLike_member_id());
                        startActivity(intent);
                    }
                }
            });
        }
    }
}
