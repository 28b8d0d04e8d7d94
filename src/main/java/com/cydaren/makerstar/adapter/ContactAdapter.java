/*
 * Shows phone contacts in two expandable sections. One section holds contacts already registered
 * in the app, which a user can follow or unfollow. The other holds contacts not yet registered,
 * which can be invited by SMS. The constructor wraps each non-empty input list in a ContactGroup
 * tagged "1" or "2", so a section's position does not fix its type. Every view method therefore
 * branches on the group's type string rather than its index. Follow toggles send a POST and, only
 * on business success, mutate the Contact in place, redraw the list, adjust the login-wide follow
 * count and mark the hosting Activity's result OK.
 */
package com.cydaren.makerstar.adapter;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.cydaren.makerstar.R;
import com.cydaren.makerstar.data.Config;
import com.cydaren.makerstar.data.Constant;
import com.cydaren.makerstar.entity.Contact;
import com.cydaren.makerstar.entity.ContactGroup;
import com.cydaren.makerstar.util.AppPreference;
import com.cydaren.makerstar.util.CommonHttp;
import com.cydaren.makerstar.util.LoginAction;
import com.cydaren.makerstar.util.RequestParamsUtil;
import com.cydaren.makerstar.util.StringUtil;
import com.cydaren.makerstar.util.ToastUtil;
import com.cydaren.makerstar.util.ViewHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

import net.tsz.afinal.http.AjaxParams;

import org.json.JSONObject;

public class ContactAdapter extends BaseExpandableListAdapter {
    private LayoutInflater mInflater;
    private Context mContext;
    private List<ContactGroup> mList;
    private List<Contact> itemList1, itemList2;

    public ContactAdapter(Context context
            , List<Contact> list1, List<Contact> list2) {
        mContext = context;
        itemList1 = list1;
        itemList2 = list2;

        mInflater = LayoutInflater.from(mContext);
        mList = new ArrayList<>();
        // A null or empty first list is skipped. The "2" group then becomes group 0, which is why
        // groups are identified by type and not by position.
        if (!isEmpty(itemList1)) {
            ContactGroup cg = new ContactGroup();
            cg.setType("1");
            cg.setList(itemList1);
            mList.add(cg);
        }

        if (!isEmpty(itemList2)) {
            ContactGroup cg = new ContactGroup();
            cg.setType("2");
            cg.setList(itemList2);
            mList.add(cg);
        }
    }

    @Override
    public int getGroupCount() {
        return mList.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return mList.get(groupPosition).getList().size();
    }

    /**
     * Returns the group's raw contact list rather than the ContactGroup wrapper.
     */
    @Override
    public Object getGroup(int groupPosition) {
        return mList.get(groupPosition).getList();
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return mList.get(groupPosition).getList().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    /**
     * Only the child position is returned, so child ids repeat across groups. That is consistent
     * with hasStableIds returning false.
     */
    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        if (null == convertView) {
            convertView = mInflater.inflate(R.layout.item_contact_title, parent, false);
        }
        TextView title_text = (TextView) convertView.findViewById(R.id.title_text);
        // The constructor only ever creates types "1" and "2", so exactly one branch runs for
        // every group.
        if (TextUtils.equals(mList.get(groupPosition).getType(), "1")) {
            title_text.setText("他们也在OVU创客星，赶紧关注吧");
        } else if (TextUtils.equals(mList.get(groupPosition).getType(), "2")) {
            title_text.setText("他们还没加入创客星，发出邀请");
        }

        return convertView;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition
            , boolean isLastChild, View convertView, ViewGroup parent) {
        if (null == convertView) {
            convertView = mInflater.inflate(R.layout.item_contact, parent, false);
        }
        ImageView item_icon = (ImageView) convertView.findViewById(R.id.item_icon);
        TextView item_name = (TextView) convertView.findViewById(R.id.item_name);
        TextView item_position = (TextView) convertView.findViewById(R.id.item_position);
        ImageView btn_contact = (ImageView) convertView.findViewById(R.id.btn_contact);

        // The follow button shows one of two images depending on whether is_like is "1". Both the
        // image and the tag are reset on every bind, so a recycled row never keeps a previous
        // contact's state.
        if (TextUtils.equals(mList.get(groupPosition).getType(), "1")) {//1为加入创客星的联系人
            item_name.setText(mList.get(groupPosition).getList().get(childPosition).getMember_name());
            item_position.setText(mList.get(groupPosition).getList().get(childPosition).getRemark());
            if (null != mContext) {
                Glide.with(mContext)
                        .load(Config.IMG_URL_PRE + mList.get(groupPosition).getList().get(childPosition).getPhoto())
                        .placeholder(R.drawable.default_avatar).error(R.drawable.default_avatar)
                        .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                        .bitmapTransform(new CropCircleTransformation(mContext)).crossFade(1000).into(item_icon);
            }

            if (TextUtils.equals("1", mList.get(groupPosition).getList().get(childPosition).getIs_like())) {
                btn_contact.setImageDrawable(mContext.getResources().getDrawable(R.drawable.recommend_btn04));
            } else {
                btn_contact.setImageDrawable(mContext.getResources().getDrawable(R.drawable.recommend_btn03));
            }

            // The shared attentionClick listener finds its contact through this tag. The tag has
            // to be refreshed on every bind, or a recycled button would act on a stale contact.
            btn_contact.setTag(mList.get(groupPosition).getList().get(childPosition));
            btn_contact.setOnClickListener(attentionClick);
        } else if (TextUtils.equals(mList.get(groupPosition).getType(), "2")) {//2为未加入的联系人
            item_name.setText(mList.get(groupPosition).getList().get(childPosition).getMember_name());
            item_position.setText(mList.get(groupPosition).getList().get(childPosition).getRemark());
            if (null != mContext) {
                // For unregistered contacts the default avatar is loaded through Glide as well.
                // This replaces any remote photo a recycled row may still be showing.
                Glide.with(mContext).load(R.drawable.default_avatar)
                        .bitmapTransform(new CropCircleTransformation(mContext)).into(item_icon);
            }
            btn_contact.setImageDrawable(mContext.getResources().getDrawable(R.drawable.recommend_btn05));
            // A new listener is created per bind. It captures the group and child positions and
            // reads the contact again when clicked.
            btn_contact.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The invite text embeds the current user's name, read from AppPreference at
                    // click time.
                    String str = "HI，我在玩OVU创客星呢，来与一起办公的小伙伴们互动吧，加入OVU创客星，一起探索办公新乐趣。" +
                            "加入后记得关注我：" + AppPreference.I().getUser().getName() + "。APP下载方式：http://download.example/app";
                    // For this group the remark field is passed as the SMS recipient. An empty
                    // remark sends nothing, with no feedback to the user.
                    if (StringUtil.isNotEmpty(mList.get(groupPosition).getList().get(childPosition).getRemark())) {
                        ViewHelper.sendSMS(mContext, mList.get(groupPosition).getList().get(childPosition).getRemark(), str);
                    }
                }
            });
        }

        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * A single instance serves every follow button. The target contact comes from the view's tag,
     * and its is_like value decides between unfollowing ("1") and following (anything else,
     * including null).
     */
    private View.OnClickListener attentionClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Contact m = (Contact) v.getTag();
            if (TextUtils.equals(m.getIs_like(), "1")) {//已关注->取消关注
                removeAttention(m);
            } else {
                attention(m);//关注
            }
        }
    };

    /**
     * 取消关注
     */
    private void removeAttention(final Contact m) {
        // The member id is put into a map, which RequestParamsUtil turns into the single "params"
        // form field. attention builds its request the same way.
        AjaxParams params = new AjaxParams();
        Map<String, String> map = new HashMap<>();
        map.put("attention_member_id", m.getMember_id());
        params.put("params", RequestParamsUtil.getHttpParams(map));

        CommonHttp http = new CommonHttp(mContext, new CommonHttp.HttpResultHandlerImpl() {
            @Override
            public void onBusinessSuccess(JSONObject resp, Bundle extras) {
                // The model changes only after the server reports business success. On failure
                // is_like stays as it was, so the button image does not change.
                m.setIs_like("0");
                ToastUtil.show(mContext, R.string.activity_cancle_success);
                // Redraws the rows so getChildView picks the button image from the updated
                // is_like.
                notifyDataSetChanged();
                // Passes -1 here and +1 in attention, so the two toggles move the stored follow
                // count in opposite directions.
                LoginAction.setFocusCount(-1);
                // setResult is only reachable when the adapter was built with an Activity context.
                // Any other context just skips it.
                if (mContext instanceof Activity) {
                    ((Activity) mContext).setResult(Activity.RESULT_OK);
                }
            }
        });

        http.configMethod(CommonHttp.Method.POST).showDialog(true).sendRequest(Constant.REMOVE_ATTENTION, params);
    }

    /**
     * 关注
     */
    private void attention(final Contact m) {
        AjaxParams params = new AjaxParams();
        Map<String, String> map = new HashMap<>();
        map.put("attention_member_id", m.getMember_id());
        params.put("params", RequestParamsUtil.getHttpParams(map));

        CommonHttp http = new CommonHttp(mContext, new CommonHttp.HttpResultHandlerImpl() {
            @Override
            public void onBusinessSuccess(JSONObject resp, Bundle extras) {
                m.setIs_like("1");
                ToastUtil.show(mContext, R.string.makerstar_tab4_member_person_attion_success);
                notifyDataSetChanged();
                LoginAction.setFocusCount(1);

                if (mContext instanceof Activity) {
                    ((Activity) mContext).setResult(Activity.RESULT_OK);
                }
            }
        });

        http.configMethod(CommonHttp.Method.POST).showDialog(true).sendRequest(Constant.ATTENTION_MEMBER, params);
    }

    /**
     * Treats null the same as a list with no elements, so the constructor never creates a group
     * without children.
     */
    private boolean isEmpty(List list) {
        return list == null || list.isEmpty();
    }
}
