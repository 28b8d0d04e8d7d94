/*
 * Fills a list with vote entries. Each row shows a rank badge, the project logo and details, the
 * vote count and a vote button whose state comes from the entry's is_vote flag. The adapter is
 * itself the click listener for those buttons. A click must pass the fast-click and login checks;
 * it then reads the entry stored in the button's tag and posts that entry's team_id through
 * CommonHttp. On a business success the hosting VoteAct is asked to refresh, so new counts and
 * button states arrive through a fresh data load and not by editing the list here.
 */
package com.cydaren.makerstar.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.cydaren.makerstar.R;
import com.cydaren.makerstar.data.Config;
import com.cydaren.makerstar.data.Constant;
import com.cydaren.makerstar.entity.VoteEntity;
import com.cydaren.makerstar.ui.entrepreneurship.VoteAct;
import com.cydaren.makerstar.ui.user.LoginAct;
import com.cydaren.makerstar.util.AppUtil;
import com.cydaren.makerstar.util.CommonHttp;
import com.cydaren.makerstar.util.ImageListener;
import com.cydaren.makerstar.util.LoginAction;
import com.cydaren.makerstar.util.RequestParamsUtil;
import com.cydaren.makerstar.util.ToastUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.http.AjaxParams;

import org.json.JSONObject;

/**
 * 初创投票数据Adapter
 */
public class VoteAdapter extends BaseAdapter implements View.OnClickListener {
    /**
     * Used to inflate rows and load resources, and in onClick and vote to start activities and
     * reach the hosting VoteAct.
     */
    Context mContext;
    /**
     * The caller's list is held by reference; getCount and getView read it directly on every call.
     */
    List<VoteEntity> mDatas;
    /**
     * Built once and shared by every row: rounded corners, memory and disk caching, and one
     * default drawable for loading, failure and empty URIs.
     */
    private DisplayImageOptions dio;

    public VoteAdapter(Context context, List<VoteEntity> datas) {
        this.mContext = context;
        this.mDatas = datas;
        // The corner radius comes from a dimension resource in pixels, so it follows screen
        // density.
        int radius = mContext.getResources().getDimensionPixelSize(R.dimen.dot_width_2);
        dio = new DisplayImageOptions.Builder()
                .displayer(new RoundedBitmapDisplayer(radius))
                .cacheInMemory(true)
                .cacheOnDisk(true).showImageOnFail(R.drawable.img_default01)
                .showImageOnLoading(R.drawable.img_default01)
                .showImageForEmptyUri(R.drawable.img_default01).build();
    }

    @Override
    public int getCount() {
        return mDatas.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // A new row is inflated without attaching it to the parent, and its holder is stored as
        // the tag; a recycled row reuses that tag, so every field below is set again on each call.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.item_vote, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // background depends on the position, so it is set for recycled views too
        if (position == 0) {
            convertView
                    .setBackgroundResource(R.drawable.shape_white_btn1);
        } else if (position == mDatas.size() - 1) {
            convertView
                    .setBackgroundResource(R.drawable.shape_white_btn2);
        } else {
            convertView
                    .setBackgroundResource(R.drawable.shape_white_color);
        }

        VoteEntity bean = mDatas.get(position);

        if (bean != null) {
            // Ranks 1 to 5 show an icon and hide the number. Ranks above 5 show the number as
            // text. For 0 or less both rank views are hidden.
            switch (bean.getRanking()) {
                case 1:
                    holder.rankimg.setVisibility(View.VISIBLE);
                    holder.rankimg.setImageResource(R.drawable.venture_ranking_ico_first);
                    holder.rankText.setVisibility(View.GONE);
                    break;
                case 2:
                    holder.rankimg.setVisibility(View.VISIBLE);
                    holder.rankimg.setImageResource(R.drawable.venture_ranking_ico_second);
                    holder.rankText.setVisibility(View.GONE);
                    break;
                case 3:
                    holder.rankimg.setVisibility(View.VISIBLE);
                    holder.rankimg.setImageResource(R.drawable.venture_ranking_ico_third);
                    holder.rankText.setVisibility(View.GONE);
                    break;
                case 4:
                    holder.rankimg.setVisibility(View.VISIBLE);
                    holder.rankimg.setImageResource(R.drawable.venture_ranking_ico_fourth);
                    holder.rankText.setVisibility(View.GONE);
                    break;
                case 5:
                    holder.rankimg.setVisibility(View.VISIBLE);
                    holder.rankimg.setImageResource(R.drawable.venture_ranking_ico_fifth);
                    holder.rankText.setVisibility(View.GONE);
                    break;
                default:
                    holder.rankimg.setVisibility(View.GONE);
                    holder.rankText.setVisibility(View.GONE);
                    break;
            }
            // This runs after the switch. For a rank such as 7 the default branch has hidden both
            // views, and this block shows the text view again with "7".
            if (bean.getRanking() > 5) {
                holder.rankimg.setVisibility(View.GONE);
                holder.rankText.setVisibility(View.VISIBLE);
                holder.rankText.setText(bean.getRanking() + "");
            }
            holder.vote_count.setText(bean.getVote_count() + "");
            // An is_vote of "0" leaves the button selected and clickable; any other value clears
            // selection and disables it, so onClick is not reached from that row.
            if (bean.getIs_vote().equals("0")) {
                holder.vote.setSelected(true);
                holder.vote.setEnabled(true);
            } else {
                holder.vote.setSelected(false);
                holder.vote.setEnabled(false);
            }

            // The logo path is appended to the image URL prefix; the options in dio supply the
            // fallback drawable.
            ImageLoader.getInstance().displayImage(Config.IMG_URL_PRE + bean.getProject_logo(), holder.logo, dio, new ImageListener());
            holder.company.setText(bean.getProject_name());
            // With principal "A" and intro "B" the line reads "A · B".
            holder.desc.setText(bean.getPrincipal() + " · " + bean.getProject_intro());
            holder.step.setText(bean.getProject_phases_name());
            // A unit character is appended to the fundraising value, so 50 becomes "50万".
            holder.money.setText(bean.getFundraising() + "万");
            // The entry goes on the button so onClick knows which row was tapped; the adapter is
            // set as listener again on each bind.
            holder.vote.setTag(bean);
            holder.vote.setOnClickListener(this);
        }

        return convertView;
    }

    /**
     * Caches a row's child views so findViewById runs only when the row is first inflated.
     */
    class ViewHolder {
        ImageView rankimg, logo, vote;
        TextView rankText, vote_count, desc, money, step, company;

        public ViewHolder(View v) {
            rankimg = (ImageView) v.findViewById(R.id.rank_img);
            logo = (ImageView) v.findViewById(R.id.logo);
            vote = (ImageView) v.findViewById(R.id.vote);
            rankText = (TextView) v.findViewById(R.id.rank_text);
            vote_count = (TextView) v.findViewById(R.id.vote_count);
            desc = (TextView) v.findViewById(R.id.desc);
            money = (TextView) v.findViewById(R.id.money);
            step = (TextView) v.findViewById(R.id.step);
            company = (TextView) v.findViewById(R.id.company);
        }
    }

    //投票
    @Override
    public void onClick(View v) {
        if (AppUtil.isFastClick()) {
            return;
        }
        // Without a login, VoteAct opens LoginAct with request code 100 so it can react when login
        // returns; no vote is sent.
        if (!LoginAction.isLogin(mContext)) {
            Intent in = new Intent(mContext, LoginAct.class);
            ((VoteAct) mContext).startActivityForResult(in, 100);
            return;
        }
        // getView set the tag to the row's entry, so its team_id names the team that receives the
        // vote.
        VoteEntity bean = (VoteEntity) v.getTag();
        vote(bean.getTeam_id());

    }

    /**
     * The team_id goes into a map, which RequestParamsUtil turns into the single "params" field of
     * the POST body.
     */
    void vote(String id) {
        AjaxParams params = new AjaxParams();
        Map<String, String> map = new HashMap<String, String>();
        map.put("team_id", id);
        params.put("params", RequestParamsUtil
                .getHttpParams(map));

        // The request is posted to Constant.VOTE_VOTE with a progress dialog; only the
        // business-success callback is overridden.
        new CommonHttp(mContext, new CommonHttp.HttpResultHandlerImpl() {

            @Override
            public void onBusinessSuccess(JSONObject jsonObject, Bundle bundle2) {
                // The activity reloads the list instead of a local update, so counts and is_vote
                // values come from the server.
                if (mContext instanceof VoteAct) {
                    ((VoteAct) mContext).refershData(true);
                }
                // The server message is read from the "data" object and shown as a toast.
                JSONObject obj = jsonObject.optJSONObject("data");
                ToastUtil.show(mContext, obj.optString("msg"));
            }

        }).configMethod(CommonHttp.Method.POST).showDialog(true)
                .sendRequest(Constant.VOTE_VOTE, params);

    }
}
