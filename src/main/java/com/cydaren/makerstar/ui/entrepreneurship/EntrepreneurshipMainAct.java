/*
 * Shows one activity, identified by the id extra. A list header holds its picture, text, fee and
 * the user's application state, and a paged list of news follows below it. getIndex loads the
 * activity and the user's application; on success it fills the header and then always restarts the
 * news from page 0 through getNews, so every reload refreshes both. The apply button opens
 * EntryTeamInfoAct for a result, and returning from it or receiving a SubmitEvent runs getIndex
 * again. A news failure affects only the list footer, while a getIndex failure switches the whole
 * page to a retry state.
 */
package com.cydaren.makerstar.ui.entrepreneurship;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.cydaren.makerstar.R;
import com.cydaren.makerstar.base.BaseA;
import com.cydaren.makerstar.data.Config;
import com.cydaren.makerstar.data.Constant;
import com.cydaren.makerstar.entity.EventNotify;
import com.cydaren.makerstar.ui.user.LoginAct;
import com.cydaren.makerstar.util.AppUtil;
import com.cydaren.makerstar.util.CommonAdapter;
import com.cydaren.makerstar.util.CommonHttp;
import com.cydaren.makerstar.util.LogUtil;
import com.cydaren.makerstar.util.LoginAction;
import com.cydaren.makerstar.util.RequestParamsUtil;
import com.cydaren.makerstar.util.StringUtil;
import com.cydaren.makerstar.util.ViewHolder;
import com.cydaren.makerstar.widget.WListViewMore;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.annotation.view.ViewInject;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONObject;

/**
 * 入驻创活节首页（extra id 为活动 id）：活动介绍、报名入口（EntryTeamInfoAct，已报过的带上
 * apply_id 继续）、项目投票入口（VoteAct）和活动快讯
 */
public class EntrepreneurshipMainAct extends BaseA implements View.OnClickListener {
    /**
     * Request code for EntryTeamInfoAct; onActivityResult reloads on this code whatever the result
     * code.
     */
    private static final int APPLY_CODE = 1;

    @ViewInject(id = R.id.news_list)
    private WListViewMore news_list;

    /**
     * These views live in the inflated list header rather than the activity layout, so they are
     * looked up from the header instead of injected.
     */
    private ImageView iv_pic;
    private TextView tv_title, tv_content, tv_money, tv_apply_status, news_empty;
    private Button btn_apply, btn_vote;

    private String id;
    /**
     * Latest activity info; it stays null until the first getIndex succeeds, and the apply button
     * does nothing while it is null.
     */
    private IndexInfo info;
    private List<News> mList = new ArrayList<>();
    private NewsAdapter mAdapter;
    /**
     * Zero-based news page; getIndex resets it to 0 before each news reload.
     */
    private int index = 0;
    /**
     * totalCount from the last news page; more pages are asked for only while mList holds fewer
     * items than this.
     */
    private int total_count;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_entrepreneurship_main);
    }

    @Override
    protected void initData() {
        id = getIntent().getStringExtra("id");
        initLeftIv();
        // Falls back to a fixed title when the caller passes none; showIndex later replaces it
        // with the server's title if that title is not empty.
        initTextTitle(StringUtil.isNotEmpty(getIntent().getStringExtra("title")) ? getIntent().getStringExtra("title") : "创业报名");
        // Inflating with the list as parent, but without attaching to it, gives the header layout
        // parameters that fit the list.
        View header = LayoutInflater.from(this).inflate(R.layout.entrepreneurship_main_header, news_list, false);
        iv_pic = (ImageView) header.findViewById(R.id.iv_pic);
        tv_title = (TextView) header.findViewById(R.id.tv_title);
        tv_content = (TextView) header.findViewById(R.id.tv_content);
        tv_money = (TextView) header.findViewById(R.id.tv_money);
        tv_apply_status = (TextView) header.findViewById(R.id.tv_apply_status);
        news_empty = (TextView) header.findViewById(R.id.news_empty);
        btn_apply = (Button) header.findViewById(R.id.btn_apply);
        btn_vote = (Button) header.findViewById(R.id.btn_vote);
        news_list.addHeaderView(header);
        mAdapter = new NewsAdapter(this, R.layout.item_entrepreneurship_news, mList);
        news_list.addFooterView();
        news_list.setAdapter(mAdapter);
        setRequestInit();
        getIndex();
    }

    /**
     * 活动信息和我的报名
     */
    private void getIndex() {
        AjaxParams params = new AjaxParams();
        Map<String, String> map = new HashMap<>();
        map.put("activity_id", id);
        params.put("params", RequestParamsUtil.getHttpParams(map));
        new CommonHttp(this, new CommonHttp.HttpResultHandlerImpl() {
            @Override
            public void onBusinessSuccess(JSONObject resp, Bundle extras) {
                setRequestSuccess();
                info = new Gson().fromJson(resp.optString("data"), IndexInfo.class);
                // If info is null, the header stays as it was, but the news are still loaded.
                if (info != null) {
                    showIndex();
                }
                // News reload from page 0 after every successful getIndex, including the reloads
                // after applying.
                index = 0;
                getNews();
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
        }).configMethod(CommonHttp.Method.POST).showToast(false).showDialog(false).sendRequest(Constant.INDEX, params);
    }

    private void onFail() {
        setRequestFailure(new RefreshListener() {
            @Override
            public void onRefresh() {
                setRequestInit();
                getIndex();
            }
        });
    }

    private void showIndex() {
        if (StringUtil.isNotEmpty(info.getTitle())) {
            initTextTitle(info.getTitle());
        }
        tv_title.setText(info.getTitle());
        tv_content.setText(info.getContent());
        // The fee line appears only when entered_money is not empty; for example, "50" shows
        // 报名费：50元.
        if (StringUtil.isNotEmpty(info.getEntered_money())) {
            tv_money.setVisibility(View.VISIBLE);
            tv_money.setText("报名费：" + info.getEntered_money() + "元");
        } else {
            tv_money.setVisibility(View.GONE);
        }
        // Placeholder and error image are the same default, so a picture that has not loaded yet
        // and one that failed look the same.
        Glide.with(this).load(Config.IMG_URL_PRE + info.getPic()).placeholder(R.drawable.img_default01)
                .error(R.drawable.img_default01).diskCacheStrategy(DiskCacheStrategy.SOURCE).into(iv_pic);
        // 报过名的继续填写自己的申请
        if (StringUtil.isNotEmpty(info.getApply_id())) {
            tv_apply_status.setVisibility(View.VISIBLE);
            // apply_status "1" shows as submitted; any other value, with an apply_id present,
            // shows as not finished.
            tv_apply_status.setText(TextUtils.equals("1", info.getApply_status()) ? "已提交报名" : "报名未完成");
            btn_apply.setText("查看我的报名");
        } else {
            tv_apply_status.setVisibility(View.GONE);
            btn_apply.setText("立即报名");
        }
    }

    /**
     * 活动快讯，每页20条
     */
    private void getNews() {
        AjaxParams params = new AjaxParams();
        Map<String, String> map = new HashMap<>();
        map.put("activity_id", id);
        map.put("pageNo", index + "");
        map.put("pageSize", "20");
        params.put("params", RequestParamsUtil.getHttpParams(map));
        new CommonHttp(this, new CommonHttp.HttpResultHandlerImpl() {
            @Override
            public void onBusinessSuccess(JSONObject resp, Bundle extras) {
                // Same shape as the other paged calls: items under data.data, total under
                // data.totalCount.
                JSONObject obj = resp.optJSONObject("data");
                Type listType = new TypeToken<List<News>>() {
                }.getType();
                List<News> list = new Gson().fromJson(obj.optString("data"), listType);
                total_count = obj.optInt("totalCount");
                // A first page replaces the list; later pages are appended.
                if (index == 0) {
                    mList.clear();
                }
                if (list != null) {
                    mList.addAll(list);
                }
                mAdapter.notifyDataSetChanged();
                if (mList.size() < total_count) {
                    news_list.onLoadingMore();
                } else {
                    news_list.hideFooterView2();
                }
                // news_empty sits inside the header, so the empty message shows below the activity
                // details instead of replacing them.
                news_empty.setVisibility(mList.isEmpty() ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onBusinessFail(JSONObject resp, Bundle extras) {
                super.onBusinessFail(resp, extras);
                // A failed news page only marks the footer as failed; index is unchanged, so
                // loadCurrentPage retries the same page.
                news_list.onLoadingFail();
            }

            @Override
            public void onConnectError(Bundle extras) {
                super.onConnectError(extras);
                news_list.onLoadingFail();
            }
        }).configMethod(CommonHttp.Method.POST).showToast(false).showDialog(false).sendRequest(Constant.INDEX_NEWS, params);
    }

    @Override
    protected void initEvent() {
        btn_apply.setOnClickListener(this);
        btn_vote.setOnClickListener(this);
        news_list.setLoadListener(new WListViewMore.onLoadListener() {
            @Override
            public void loadNextPage() {
                if (mList.size() >= total_count) {
                    LogUtil.i(TAG, "no more data");
                } else {
                    // index is raised before the request, so a failure leaves it at the page that
                    // still needs loading.
                    index++;
                    getNews();
                }
            }

            @Override
            public void loadCurrentPage() {
                getNews();
            }

            @Override
            public void scrolledHeight(int height) {
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (AppUtil.isFastClick()) {
            return;
        }
        switch (v.getId()) {
            case R.id.btn_apply:
                // Until getIndex succeeds, there is no apply_id, fee or document URL to pass on.
                if (info == null) {
                    return;
                }
                // Without a login, only LoginAct is opened and the apply page is skipped.
                if (!LoginAction.isLogin(this)) {
                    startActivity(LoginAct.class);
                    return;
                }
                Intent in = new Intent(this, EntryTeamInfoAct.class);
                // apply_id is passed as it is, which is empty for a user who has not applied yet;
                // the fee, email and URLs come from the same IndexInfo.
                in.putExtra("apply_id", info.getApply_id());
                in.putExtra("activity_id", id);
                in.putExtra("entered_money", info.getEntered_money());
                in.putExtra("to_email", info.getTo_email());
                in.putExtra("url_honesty", info.getUrl_honesty());
                in.putExtra("url_invesright", info.getUrl_invesright());
                in.putExtra("match_addshow_url", info.getMatch_addshow_url());
                in.putExtra("url_honesty_and_invesright", info.getUrl_honesty_and_invesright());
                startActivityForResult(in, APPLY_CODE);
                break;
            case R.id.btn_vote:
                Intent vote = new Intent(this, VoteAct.class);
                vote.putExtra("id", id);
                startActivity(vote);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 报名页回来后报名状态可能变了
        if (requestCode == APPLY_CODE) {
            getIndex();
        }
    }

    /**
     * 报名第二步提交成功
     */
    public void onEvent(EventNotify.SubmitEvent e) {
        // Called with a SubmitEvent after the second application step is submitted, so the
        // header's application state is reloaded along with the news.
        getIndex();
    }

    /**
     * 入驻创活节信息，apply_id 为空表示还没报名
     */
    public static class IndexInfo {
        private String title;
        private String pic;
        private String content;
        private String entered_money;
        private String to_email;
        private String url_honesty;
        private String url_invesright;
        private String match_addshow_url;
        private String url_honesty_and_invesright;
        /**
         * Both describe the current user's application; showIndex reads them to choose the status
         * text and the button label.
         */
        private String apply_id;
        private String apply_status;

        public String getTitle() {
            return title;
        }

        public String getPic() {
            return pic;
        }

        public String getContent() {
            return content;
        }

        public String getEntered_money() {
            return entered_money;
        }

        public String getTo_email() {
            return to_email;
        }

        public String getUrl_honesty() {
            return url_honesty;
        }

        public String getUrl_invesright() {
            return url_invesright;
        }

        public String getMatch_addshow_url() {
            return match_addshow_url;
        }

        public String getUrl_honesty_and_invesright() {
            return url_honesty_and_invesright;
        }

        public String getApply_id() {
            return apply_id;
        }

        public String getApply_status() {
            return apply_status;
        }
    }

    /**
     * 一条活动快讯
     */
    public static class News {
        private String id;
        private String title;
        private String content;
        private String create_date;

        public String getTitle() {
            return title;
        }

        public String getContent() {
            return content;
        }

        public String getCreate_date() {
            return create_date;
        }
    }

    /**
     * Puts each news item's title, creation date and content into the row layout.
     */
    class NewsAdapter extends CommonAdapter<News> {

        public NewsAdapter(Context context, int layoutId, List<News> datas) {
            super(context, layoutId, datas);
        }

        @Override
        public void convert(ViewHolder holder, News t) {
            holder.setText(R.id.news_title, t.getTitle());
            holder.setText(R.id.news_time, t.getCreate_date());
            holder.setText(R.id.news_content, t.getContent());
        }
    }
}
