/*
 * Shows employee search results in a plain ListView, using the same row layout as the contact
 * lists. Each bind reads one employee, loads a circular avatar and fills in the name, post name
 * and phone. It also attaches call and message handlers that capture that employee. The message
 * handler saves the employee through setUserInfo and then opens ChatActivity, unless the
 * hx_username is empty or belongs to the user held in AppPreference. A null list counts as no
 * rows.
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
import com.hyphenate.chatuidemo.db.DemoDBManager;
import com.hyphenate.chatuidemo.db.UserApiModel;
import com.cydaren.makerstar.R;
import com.cydaren.makerstar.data.Config;
import com.cydaren.makerstar.entity.EnterpriseContactInfo;
import com.cydaren.makerstar.ui.message.ChatActivity;
import com.cydaren.makerstar.util.AppPreference;
import com.cydaren.makerstar.util.ToastUtil;
import com.cydaren.makerstar.util.ViewHelper;

import java.util.List;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

public class EnterpriseSearchContactAdapter extends BaseAdapter {
    private Context mContext;
    private List<EnterpriseContactInfo.DataBean.EnterpriseContactDirectoryBean.EmployeesBean> employeesBeanList;

    public EnterpriseSearchContactAdapter(Context mContext, List<EnterpriseContactInfo.DataBean.EnterpriseContactDirectoryBean.EmployeesBean> employeesBeanList) {
        this.mContext = mContext;
        this.employeesBeanList = employeesBeanList;
    }

    @Override
    public int getCount() {
        // A null list gives zero rows, so getItem and getView are never reached with it.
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
        EnterpriseSearchContactViewHolder viewHolder = null;
        // Only a fresh row is inflated and has its six views looked up. A recycled row returns its
        // holder from the tag.
        if (view == null) {
            viewHolder = new EnterpriseSearchContactViewHolder();
            view = LayoutInflater.from(mContext).inflate(R.layout.item_enterprise_contact_child, viewGroup, false);
            viewHolder.item_photo = (ImageView) view.findViewById(R.id.item_photo);
            viewHolder.item_name = (TextView) view.findViewById(R.id.item_name);
            viewHolder.item_post_name = (TextView) view.findViewById(R.id.item_post_name);
            viewHolder.item_phone = (TextView) view.findViewById(R.id.item_phone);
            viewHolder.btn_message = (ImageView) view.findViewById(R.id.btn_message);
            viewHolder.btn_call = (ImageView) view.findViewById(R.id.btn_call);
            view.setTag(viewHolder);
        } else {
            viewHolder = (EnterpriseSearchContactViewHolder) view.getTag();
        }
        // Final so both handlers use this employee. A later bind of the same row replaces the
        // handlers.
        final EnterpriseContactInfo.DataBean.EnterpriseContactDirectoryBean.EmployeesBean employeesBean = employeesBeanList.get(position);
        // The avatar is loaded only when a context exists. It uses Config.IMG_URL_PRE joined with
        // the photo value and shows the placeholder on load and error. It caches the original
        // download on disk, crops the image to a circle and fades it in over 300 ms.
        if (mContext != null) {
            Glide.with(mContext)
                    .load(Config.IMG_URL_PRE + employeesBean.getPhoto())
                    .placeholder(R.drawable.group_member_index_img_avator)
                    .error(R.drawable.group_member_index_img_avator)
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .bitmapTransform(new CropCircleTransformation(mContext))
                    .crossFade(300)
                    .into(viewHolder.item_photo);
        }

        viewHolder.item_name.setText(employeesBean.getName());
        viewHolder.item_post_name.setText(employeesBean.getPost_name());
        viewHolder.item_phone.setText(employeesBean.getTel());

        // The message button is set to GONE on every bind, and the handler below is attached to it
        // as well.
        viewHolder.btn_message.setVisibility(View.GONE);
        viewHolder.btn_message.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // TextUtils.isEmpty treats both null and "" as empty, and either leads to the
                // old-version toast. A match with the hx_username of the user held in
                // AppPreference gives the cannot-message-yourself toast.
                if (!TextUtils.isEmpty(employeesBean.getHx_username())) {
                    if (TextUtils.equals(employeesBean.getHx_username(), AppPreference.I().getUser().getHxUsername())) {
                        ToastUtil.show(mContext, "您不能给自己发私信");
                    } else {
                        // Saved before ChatActivity starts. targetId carries the hx_username and
                        // conv_title the nickname.
                        setUserInfo(employeesBean);
                        Intent in = new Intent(mContext, ChatActivity.class);
                        in.putExtra("targetId", employeesBean.getHx_username());
                        in.putExtra("conv_title", employeesBean.getNickname());
                        mContext.startActivity(in);
                    }
                } else {
                    ToastUtil.show(mContext, "对方版本过低，不支持聊天功能");
                }
            }
        });

        viewHolder.btn_call.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passes the employee's tel value to ViewHelper.toDialView on each tap.
                ViewHelper.toDialView(mContext, employeesBean.getTel());
            }
        });

        return view;
    }

    class EnterpriseSearchContactViewHolder {
        ImageView item_photo, btn_message, btn_call;
        TextView item_name, item_post_name, item_phone;
    }

    /**
     * Maps the photo, member id, nickname and hx_username into a UserApiModel with an empty
     * EaseMob password. It stores the model with DemoDBManager.createOrUpdate. Null input is
     * ignored.
     */
    void setUserInfo(EnterpriseContactInfo.DataBean.EnterpriseContactDirectoryBean.EmployeesBean employeesBean) {
        if (employeesBean != null) {
            UserApiModel userApiModel = new UserApiModel();
            userApiModel.setAvatar(employeesBean.getPhoto());
            userApiModel.setMemberid(employeesBean.getMember_id());
            userApiModel.setNick(employeesBean.getNickname());
            userApiModel.setEaseMobPassword("");
            userApiModel.setEaseMobUserName(employeesBean.getHx_username());
            DemoDBManager.getInstance().createOrUpdate(userApiModel);
        }
    }
}
