/*
 * Shows a department's employees in a plain ListView, using the same row layout as the expandable
 * contact list. Each row shows a circular avatar, name, post name and phone, plus a call button
 * and a message button. The call button's visibility follows the employee's is_call_tel value, and
 * the message button opens ChatActivity. Each bind reads the row's employee once, and both click
 * handlers capture it, so they act on the employee shown when the row was bound. A null list
 * counts as no rows.
 */
package com.cydaren.makerstar.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.hyphenate.chatuidemo.db.DemoDBManager;
import com.hyphenate.chatuidemo.db.UserApiModel;
import com.cydaren.makerstar.R;
import com.cydaren.makerstar.data.Config;
import com.cydaren.makerstar.entity.EnterpriseContactInfo;
import com.cydaren.makerstar.ui.message.ChatActivity;
import com.cydaren.makerstar.util.AppPreference;
import com.cydaren.makerstar.util.StringUtil;
import com.cydaren.makerstar.util.ToastUtil;
import com.cydaren.makerstar.util.ViewHelper;
import com.cydaren.makerstar.widget.GlideCircleWithBorder;

import java.util.List;

public class EnterpriseEmployeesLvAdapter extends BaseAdapter {
    private Context mContext;
    /**
     * Held by reference. getItem and getView expect positions below getCount.
     */
    private List<EnterpriseContactInfo.DataBean.EnterpriseContactDirectoryBean.EmployeesBean> employeesBeanList;

    public EnterpriseEmployeesLvAdapter(Context mContext, List<EnterpriseContactInfo.DataBean.EnterpriseContactDirectoryBean.EmployeesBean> employeesBeanList) {
        this.mContext = mContext;
        this.employeesBeanList = employeesBeanList;
    }

    @Override
    public int getCount() {
        return employeesBeanList == null ? 0 : employeesBeanList.size();
    }

    @Override
    public Object getItem(int position) {
        return employeesBeanList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        EnterpriseContactLvViewHolder enterpriseContactLvViewHolder = null;
        // Views are looked up only when a row is first inflated. Recycled rows reuse the holder
        // stored in the tag.
        if (view == null) {
            enterpriseContactLvViewHolder = new EnterpriseContactLvViewHolder();
            view = LayoutInflater.from(mContext).inflate(R.layout.item_enterprise_contact_child, viewGroup, false);
            enterpriseContactLvViewHolder.item_photo = (ImageView) view.findViewById(R.id.item_photo);
            enterpriseContactLvViewHolder.item_name = (TextView) view.findViewById(R.id.item_name);
            enterpriseContactLvViewHolder.item_post_name = (TextView) view.findViewById(R.id.item_post_name);
            enterpriseContactLvViewHolder.item_phone = (TextView) view.findViewById(R.id.item_phone);
            enterpriseContactLvViewHolder.btn_message = (ImageView) view.findViewById(R.id.btn_message);
            enterpriseContactLvViewHolder.btn_call = (ImageView) view.findViewById(R.id.btn_call);
            view.setTag(enterpriseContactLvViewHolder);
        } else {
            enterpriseContactLvViewHolder = (EnterpriseContactLvViewHolder) view.getTag();
        }

        // Final so both handlers below use the employee bound here. Rebinding the row replaces
        // both handlers.
        final EnterpriseContactInfo.DataBean.EnterpriseContactDirectoryBean.EmployeesBean bean = employeesBeanList.get(position);
        // mContext must be non-null here. The image is centre cropped and then drawn through
        // GlideCircleWithBorder with 0.5f and the black_dd color. It shows default_avatar while
        // loading and on failure, caches the original download on disk and fades in over 1000 ms.
        Glide.with(mContext).load(Config.IMG_URL_PRE + bean.getPhoto())
                .centerCrop()
                .placeholder(R.drawable.default_avatar)
                .error(R.drawable.default_avatar)
                .transform(new BitmapTransformation[]{new GlideCircleWithBorder(mContext, .5f, mContext.getResources().getColor(R.color.black_dd))})
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .crossFade(1000)
                .into(enterpriseContactLvViewHolder.item_photo);
        enterpriseContactLvViewHolder.item_name.setText(bean.getName());
        enterpriseContactLvViewHolder.item_post_name.setText(bean.getPost_name());
        enterpriseContactLvViewHolder.item_phone.setText(bean.getTel());
        // A value of 0 shows the call button and any other value hides it. Both branches set
        // visibility because recycled rows keep their last state.
        int is_call_tel = bean.getIs_call_tel();
        if (is_call_tel == 0) {
            enterpriseContactLvViewHolder.btn_call.setVisibility(View.VISIBLE);
        } else {
            enterpriseContactLvViewHolder.btn_call.setVisibility(View.GONE);
        }
        // The message button is set to GONE on every bind, and the handler below is attached to it
        // as well.
        enterpriseContactLvViewHolder.btn_message.setVisibility(View.GONE);
        enterpriseContactLvViewHolder.btn_message.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An empty hx_username gives the old-version toast, and a match with the user held
                // in AppPreference gives the cannot-message-yourself toast. Otherwise the
                // employee's photo, member id, nickname and hx_username are saved with an empty
                // EaseMob password. ChatActivity then opens with targetId set to the hx_username
                // and conv_title set to the nickname.
                if (StringUtil.isNotEmpty(bean.getHx_username())) {
                    if (TextUtils.equals(bean.getHx_username(), AppPreference.I().getUser().getHxUsername())) {
                        ToastUtil.show(mContext, "您不能给自己发私信");
                    } else {
                        UserApiModel userApiModel = new UserApiModel();
                        userApiModel.setAvatar(bean.getPhoto());
                        userApiModel.setMemberid(bean.getMember_id());
                        userApiModel.setNick(bean.getNickname());
                        userApiModel.setEaseMobPassword("");
                        userApiModel.setEaseMobUserName(bean.getHx_username());
                        DemoDBManager.getInstance().createOrUpdate(userApiModel);
                        Intent in = new Intent(mContext, ChatActivity.class);
                        in.putExtra("targetId", bean.getHx_username());
                        in.putExtra("conv_title", bean.getNickname());
                        mContext.startActivity(in);
                    }
                } else {
                    ToastUtil.show(mContext, "对方版本过低，不支持聊天功能");
                }
            }
        });
        enterpriseContactLvViewHolder.btn_call.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Hands the employee's tel value to ViewHelper.toDialView on each tap.
                ViewHelper.toDialView(mContext, bean.getTel());
            }
        });

        return view;
    }

    /**
     * Holds the row's six views so getView looks them up once per inflated row.
     */
    class EnterpriseContactLvViewHolder {
        ImageView item_photo, btn_message, btn_call;
        TextView item_name, item_post_name, item_phone;
    }
}
