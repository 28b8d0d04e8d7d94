/*
 * Fills a list of team entries with a circular logo, up to three supporter avatars, support and
 * attention counts, a description and support and attention icons. The adapter is also the click
 * listener for each row's support and fans areas. Both clicks first pass a fast-click guard and a
 * login check. A support click opens a TagDialog for an entry whose is_support is "0", and on
 * completion opens a share dialog. Any other entry opens the detail screen instead. A fans click
 * sends an attention or cancel-attention POST, and on success changes that bean in mList in place
 * and redraws.
 */
package com.cydaren.makerstar.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.cydaren.makerstar.R;
import com.cydaren.makerstar.base.App;
import com.cydaren.makerstar.data.Config;
import com.cydaren.makerstar.data.Constant;
import com.cydaren.makerstar.entity.EnterpriseShowEntity;
import com.cydaren.makerstar.entity.EventNotify;
import com.cydaren.makerstar.entity.MemberEntity;
import com.cydaren.makerstar.entity.User;
import com.cydaren.makerstar.ui.app.WebViewAct;
import com.cydaren.makerstar.ui.find.MarkersDetailV4Act;
import com.cydaren.makerstar.ui.user.LoginAct;
import com.cydaren.makerstar.util.AppPreference;
import com.cydaren.makerstar.util.AppUtil;
import com.cydaren.makerstar.util.CommonHttp;
import com.cydaren.makerstar.util.LogUtil;
import com.cydaren.makerstar.util.LoginAction;
import com.cydaren.makerstar.util.RequestParamsUtil;
import com.cydaren.makerstar.util.ShareUtils;
import com.cydaren.makerstar.util.StringUtil;
import com.cydaren.makerstar.util.ToastUtil;
import com.cydaren.makerstar.widget.ConfirmDialog;
import com.cydaren.makerstar.widget.TagDialog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

import net.tsz.afinal.http.AjaxParams;

import org.json.JSONObject;

/**
 * One instance serves as the adapter and as the shared click handler for every row. Rows carry
 * their data to onClick through view tags instead of per-row listeners.
 */
public class MarkerAdapter extends BaseAdapter implements View.OnClickListener {

    private Context mContext;
    /**
     * Read by position in getView and onClick; the attention callbacks edit its beans in place and
     * then call notifyDataSetChanged.
     */
    List<EnterpriseShowEntity> mList;
    /**
     * Base share link; the support flow appends "?enterprise_id=" and the entry id to it.
     */
    String shareUrl;
    ShareUtils shareUtils;

    int member_support_count;

    /**
     * Formatted into the share text after a completed support.
     */
    int share_randow_count;

    /**
     * Stores values the support-share flow reads later; until this is called the counts stay 0 and
     * shareUrl stays null.
     */
    public void setMember_support_count(int member_support_count,int share_randow_count,String shareUrl) {
        this.member_support_count = member_support_count;
        this.share_randow_count=share_randow_count;
        this.shareUrl=shareUrl;
    }

    public MarkerAdapter(Context ctx, List<EnterpriseShowEntity> list) {
        mContext = ctx;
        mList = list;
        // The context is cast to Activity for ShareUtils, so the adapter must be built with an
        // Activity or the constructor throws ClassCastException.
        shareUtils=new ShareUtils((Activity) mContext,null);
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    /**
     * Standard view recycling: a row view is inflated and its holder built only when convertView
     * is null. Later binds reuse the holder from the view's tag.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_makers, parent, false);
            holder = new ViewHolder(convertView);
            // Listeners are attached once per inflated view. Binding only refreshes the tags
            // (support, fans), so a recycled row acts on its current entry.
            holder.support.setOnClickListener(this);
            holder.fans.setOnClickListener(this);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final EnterpriseShowEntity bean = mList.get(position);
        // Needs a non-null supporter list; fillImage reads its size at once.
        fillImage(holder, bean.getSupport_members());
        LogUtil.e("MakerAdapter", bean.getName() + "=========111===" + bean.getImg());

        ImageView iv=holder.iv_makers_logo;
        if(mContext!=null){
            // The image path from the bean is joined to Config.IMG_URL_PRE and cropped to a
            // circle. The default drawable shows while loading and on error.
            Glide.with(mContext)
                    .load(Config.IMG_URL_PRE + bean.getImg())
                    .crossFade(1000)
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .error(R.drawable.img_default01)
                    .placeholder(R.drawable.img_default01)
                    .bitmapTransform(new CropCircleTransformation(mContext))
                    .into(iv);
        }

        holder.count.setText(bean.getSupport_count() + "");

        // The marker badge shows only when is_facilitator is exactly "1"; null, empty or any other
        // value hides it.
        if (!TextUtils.isEmpty(bean.getIs_facilitator()) && TextUtils.equals(bean.getIs_facilitator(), "1")) {
            holder.marker.setVisibility(View.VISIBLE);
        } else {
            holder.marker.setVisibility(View.GONE);
        }

        holder.company_name.setText(bean.getName());
        holder.area.setText(bean.getCity_and_industry());
        holder.count1.setText(bean.getAttention_count() + "");
        holder.count.setText(bean.getSupport_count() + "");


        // An empty description falls back to the team string resource, so a recycled row never
        // keeps the old text.
        if (StringUtil.isEmpty(bean.getDesc())) {
            holder.description.setText(mContext.getResources().getString(R.string.makerstar_team_no_description));
        } else {
            holder.description.setText(bean.getDesc());
        }

        // The pressed attention icon is used only for is_attention "1"; every other value gets the
        // normal icon.
        if (!TextUtils.isEmpty(bean.getIs_attention()) && TextUtils.equals(bean.getIs_attention(), "1")) {
            holder.iv_fans.setImageResource(R.drawable.index_team_focus_press);
        } else {
            holder.iv_fans.setImageResource(R.drawable.index_team_focus);
        }

        // The same rule applies to is_support and the support icon.
        if (!TextUtils.isEmpty(bean.getIs_support()) && TextUtils.equals(bean.getIs_support(), "1")) {
            holder.iv_support.setImageResource(R.drawable.index_team_support_press);
        } else {
            holder.iv_support.setImageResource(R.drawable.index_team_support);
        }
        // The support tag holds the bean itself and the fans tag holds the position. onClick casts
        // them back as EnterpriseShowEntity and Integer, so these types must stay matched.
        holder.support.setTag(bean);
        holder.fans.setTag(position);

        return convertView;
    }

    /**
     * Shows up to three supporter avatars in reverse list order and ignores members past the
     * third. With members A, B, C: img1 gets C, img2 gets B, img3 gets A. With A, B: img1 gets B,
     * img2 gets A, img3 is hidden. With only A: img1 gets A. An empty list hides all three.
     * Visibility is set on every branch because recycled rows keep whatever visibility an earlier
     * bind left.
     */
    void fillImage(final ViewHolder holder, final List<MemberEntity> datas) {
        if (datas.size() >= 3) {
            holder.img3.setVisibility(View.VISIBLE);
            holder.img2.setVisibility(View.VISIBLE);
            holder.img1.setVisibility(View.VISIBLE);

            if(mContext!=null) {

                Glide.with(mContext)
                        .load(Config.IMG_URL_PRE + datas.get(2).getImg())
                        .crossFade(1000)
                        .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                        .error(R.drawable.group_member_index_img_avator)
                        .placeholder(R.drawable.group_member_index_img_avator)
                        .bitmapTransform(new CropCircleTransformation(mContext))
                        .into(holder.img1);
                Glide.with(mContext)
                        .load(Config.IMG_URL_PRE + datas.get(1).getImg())
                        .crossFade(1000)
                        .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                        .error(R.drawable.group_member_index_img_avator)
                        .placeholder(R.drawable.group_member_index_img_avator)
                        .bitmapTransform(new CropCircleTransformation(mContext))
                        .into(holder.img2);
                Glide.with(mContext)
                        .load(Config.IMG_URL_PRE + datas.get(0).getImg())
                        .crossFade(1000)
                        .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                        .error(R.drawable.group_member_index_img_avator)
                        .placeholder(R.drawable.group_member_index_img_avator)
                        .bitmapTransform(new CropCircleTransformation(mContext))
                        .into(holder.img3);
            }

        } else if (datas.size() >= 2) {
            holder.img3.setVisibility(View.GONE);
            holder.img2.setVisibility(View.VISIBLE);
            holder.img1.setVisibility(View.VISIBLE);
            if(mContext!=null) {
                Glide.with(mContext)
                        .load(Config.IMG_URL_PRE + datas.get(1).getImg())
                        .crossFade(1000)
                        .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                        .error(R.drawable.group_member_index_img_avator)
                        .placeholder(R.drawable.group_member_index_img_avator)
                        .bitmapTransform(new CropCircleTransformation(mContext))
                        .into(holder.img1);
                Glide.with(mContext)
                        .load(Config.IMG_URL_PRE + datas.get(0).getImg())
                        .crossFade(1000)
                        .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                        .error(R.drawable.group_member_index_img_avator)
                        .placeholder(R.drawable.group_member_index_img_avator)
                        .bitmapTransform(new CropCircleTransformation(mContext))
                        .into(holder.img2);
            }
        } else if (datas.size() >= 1) {
            holder.img3.setVisibility(View.GONE);
            holder.img2.setVisibility(View.GONE);
            holder.img1.setVisibility(View.VISIBLE);
            if(mContext!=null) {
                Glide.with(mContext)
                        .load(Config.IMG_URL_PRE + datas.get(0).getImg())
                        .crossFade(1000)
                        .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                        .error(R.drawable.group_member_index_img_avator)
                        .placeholder(R.drawable.group_member_index_img_avator)
                        .bitmapTransform(new CropCircleTransformation(mContext))
                        .into(holder.img1);
            }

        } else {
            holder.img3.setVisibility(View.GONE);
            holder.img2.setVisibility(View.GONE);
            holder.img1.setVisibility(View.GONE);

        }
    }

    /**
     * Shared handler for the row views; the view id picks the branch.
     */
    @Override
    public void onClick(final View v) {
        switch (v.getId()) {
            case R.id.support:
            case R.id.vote:
                // A click the fast-click guard rejects is dropped before any other check.
                if (AppUtil.isFastClick()) {
                    return;
                }
                // A user who is not logged in is sent to the login screen, and the click goes no
                // further.
                if (!LoginAction.isLogin(mContext)) {
                    Intent intent = new Intent(mContext, LoginAct.class);
                    mContext.startActivity(intent);
                    return;
                }
                // The bean comes from the tag set in getView. It is final because the dialog
                // callbacks below read it.
                final EnterpriseShowEntity bean = (EnterpriseShowEntity) v.getTag();
                // Only an exact "0" opens the support dialog; "1", null or any other value opens
                // the detail screen with the entry id.
                if ("0".equals(bean.getIs_support())) {
                    final TagDialog dialog = new TagDialog(mContext, bean.getId());
                    dialog.show();

                    // Runs after the tag dialog completes. It posts TeamRefresh, sets
                    // WebViewAct.need_refresh, and builds the share content. The title formats the
                    // user's name into a string resource, with an empty string when no name is
                    // stored. The text formats share_randow_count. The link is shareUrl plus the
                    // entry id, so id "42" gives shareUrl + "?enterprise_id=42".
                    dialog.setCompleteListener(new TagDialog.OnCompleteListener() {
                        @Override
                        public void onComplete() {
                            App.EVENTBUS.post(new EventNotify.TeamRefresh());
                            WebViewAct.need_refresh=true;
                            User user = AppPreference.I().getUser();
                            String name = user.getName();
                            if (TextUtils.isEmpty(name)) {
                                name = "";
                            }
                            String s = mContext.getResources().getString(R.string.makerstar_team_friend);
                            String s1 = String.format(s, name);
                            shareUtils.setShareTitle(s1);

                            String ss=mContext.getResources().getString(R.string.makerstar_team_count);
                            String ss1=String.format(ss,String.valueOf(share_randow_count));
                            shareUtils.setShareText(ss1);
                            shareUtils.setShareUrl(shareUrl+"?enterprise_id="+bean.getId());
                            shareUtils.setShareImage(Config.IMG_URL_PRE+bean.getImg());
                            shareUtils.showMakerDialog(false);

                            shareUtils.setOnResultSuccess(new ShareUtils.OnResultSuccess() {
                                @Override
                                public void success() {

                                }
                            });
                        }
                    });

                } else {
                    Intent in = new Intent(mContext, MarkersDetailV4Act.class);
                    in.putExtra("id", bean.getId());
                    mContext.startActivity(in);

                }
                break;
            case R.id.fans:
                if (AppUtil.isFastClick()) {
                    return;
                }
                if (!LoginAction.isLogin(mContext)) {
                    Intent intent = new Intent(mContext, LoginAct.class);
                    mContext.startActivity(intent);
                    return;
                }
                // The fans tag holds the row position, which picks the bean from mList.
                Integer p = (Integer) v.getTag();
                int position = Integer.valueOf(p);

                EnterpriseShowEntity bean1 = mList.get(position);

                // is_attention "0" sends an attention request. Any other value, null included,
                // sends the cancel request.
                if (TextUtils.equals(bean1.getIs_attention(), "0")) {
                    attention(bean1.getId(), position);
                } else {
                    canleattention(bean1.getId(), position);
                }
                break;
        }
    }

    /**
     * Opens a confirm dialog and sends the cancel-support POST from its onCancel callback;
     * onConfirm does nothing. The cancel-side button gets the dialog_ok label and the ok-side
     * button gets the team_next label.
     */
    @SuppressLint("ResourceAsColor")
    void cancelSupport(final String id) {
        ConfirmDialog dialog = new ConfirmDialog(mContext, new ConfirmDialog.OnConfirmEvent() {

            @Override
            public void onConfirm() {

            }

            @Override
            public void onCancel() {
                // The enterprise id is wrapped by RequestParamsUtil into the single "params"
                // field, the same way as the attention requests.
                Map<String, Object> map = new HashMap();
                map.put("enterprise_id", id);
                AjaxParams params = new AjaxParams();
                params.put("params", RequestParamsUtil.getHttpParamsV2(map));
                new CommonHttp(mContext, new CommonHttp.HttpResultHandlerImpl() {
                    @Override
                    public void onBusinessSuccess(JSONObject resp, Bundle extras) {
                        // On success, posts TeamRefresh and sets WebViewAct.need_refresh so other
                        // screens reload.
                        ToastUtil.show(mContext, mContext.getResources().getString(R.string.makerstar_team_cancle_support));
                        App.EVENTBUS.post(new EventNotify.TeamRefresh());
                        WebViewAct.need_refresh=true;
                    }
                })
                        .configMethod(CommonHttp.Method.POST)
                        .showDialog(true)
                        .sendRequest(Constant.CANCEL_SUPPORT, params);
            }
        });
        dialog.show();
        dialog.setContentText(mContext.getResources().getString(R.string.makerstar_team_cancle_support_sure));
        dialog.setCancelText(mContext.getResources().getString(R.string.makerstar_dialog_ok));
        dialog.setOkText(mContext.getResources().getString(R.string.makerstar_team_next));
        dialog.setCancelColor(R.color.text_555);
    }

    /**
     * POSTs the enterprise id to Constant.ATTENTION. On success, the bean at the captured position
     * is marked followed and its count is raised by one.
     */
    public void attention(String id, final int position) {
        Map<String, Object> map = new HashMap();
        map.put("enterprise_id", id);
        AjaxParams params = new AjaxParams();
        params.put("params", RequestParamsUtil.getHttpParamsV2(map));
        new CommonHttp(mContext, new CommonHttp.HttpResultHandlerImpl() {
            @Override
            public void onBusinessSuccess(JSONObject resp, Bundle extras) {
                ToastUtil.show(mContext, mContext.getResources().getString(R.string.makerstar_team_attetioned));
                mList.get(position).setIs_attention("1");
                // attention_count is stored as a decimal string and must parse: "7" becomes "8". A
                // null or non-numeric value throws NumberFormatException inside the callback.
                String c = mList.get(position).getAttention_count();
                int cc = Integer.valueOf(c);
                cc++;
                mList.get(position).setAttention_count(cc + "");
                // Redraws so the pressed icon and the new count show.
                notifyDataSetChanged();
            }
        })
                .configMethod(CommonHttp.Method.POST)
                .showDialog(true)
                .sendRequest(Constant.ATTENTION, params);
    }


    /**
     * The reverse of attention: POSTs to Constant.CANCEL_ATTENTION. On success it sets
     * is_attention to "0" and lowers the count by one, so "8" becomes "7". The count has the same
     * parsing rule as in attention.
     */
    void canleattention(String id, final int position) {
        Map<String, Object> map = new HashMap();
        map.put("enterprise_id", id);
        AjaxParams params = new AjaxParams();
        params.put("params", RequestParamsUtil.getHttpParamsV2(map));
        new CommonHttp(mContext, new CommonHttp.HttpResultHandlerImpl() {
            @Override
            public void onBusinessSuccess(JSONObject resp, Bundle extras) {
                ToastUtil.show(mContext, mContext.getResources().getString(R.string.makerstar_team_cancle_attetion));
                mList.get(position).setIs_attention("0");
                String c = mList.get(position).getAttention_count();
                int cc = Integer.valueOf(c);
                cc--;
                mList.get(position).setAttention_count(cc + "");
                notifyDataSetChanged();
            }
        })
                .configMethod(CommonHttp.Method.POST)
                .showDialog(true)
                .sendRequest(Constant.CANCEL_ATTENTION, params);
    }

    /**
     * Holds the child views found once when a row view is inflated, so later binds skip
     * findViewById. It is kept in the row view's tag.
     */
    class ViewHolder {
        ImageView marker, iv_fans, iv_support;
        TextView count1, company_name, area, count, description, supprot_text;
        ImageView iv_makers_logo;
        View support, fans, content1, content2, content3;
        ImageView img1, img2, img3;

        public ViewHolder(View v) {
            marker = (ImageView) v.findViewById(R.id.marker);
            fans = v.findViewById(R.id.fans);
            count1 = (TextView) v.findViewById(R.id.count1);
            company_name = (TextView) v.findViewById(R.id.company_name);
            area = (TextView) v.findViewById(R.id.area);
            count = (TextView) v.findViewById(R.id.count);
            description = (TextView) v.findViewById(R.id.description);
            supprot_text = (TextView) v.findViewById(R.id.supprot_text);
            iv_makers_logo = (ImageView) v.findViewById(R.id.iv_makers_logo);
            support = v.findViewById(R.id.support);
            img1 = (ImageView) v.findViewById(R.id.img1);
            img2 = (ImageView) v.findViewById(R.id.img2);
            img3 = (ImageView) v.findViewById(R.id.img3);
            iv_support = (ImageView) v.findViewById(R.id.iv_support);
            iv_fans = (ImageView) v.findViewById(R.id.iv_fans);

        }
    }


}
