/*
 * Feeds an ExpandableListView with an enterprise contact directory. Each group is one department
 * from the constructor's list, and each child is one contact in that department's
 * getDept_contact_list. Group and child positions from the view index straight into mList and then
 * into that contact list. Rows are recycled through holders kept in view tags, so every bind
 * resets the text, avatar, button visibility and click handlers. The message handler saves the
 * contact through setUserInfo before opening ChatActivity, and the call handler passes the phone
 * number to ViewHelper.
 */
package com.cydaren.makerstar.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.hyphenate.chatuidemo.db.DemoDBManager;
import com.hyphenate.chatuidemo.db.UserApiModel;
import com.cydaren.makerstar.R;
import com.cydaren.makerstar.data.Config;
import com.cydaren.makerstar.entity.EnterpriseContact;
import com.cydaren.makerstar.ui.message.ChatActivity;
import com.cydaren.makerstar.util.AppPreference;
import com.cydaren.makerstar.util.StringUtil;
import com.cydaren.makerstar.util.ToastUtil;
import com.cydaren.makerstar.util.ViewHelper;

import java.util.List;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

public class EnterpriseContactAdapter extends BaseExpandableListAdapter
{

    /**
     * Departments shown as groups. The list is held by reference, so the caller's changes appear
     * once the view refreshes.
     */
    private List<EnterpriseContact.EnterpriseContactDirectory.Dept> mList;

    private Context mContext;

    private LayoutInflater mInflater;

    public EnterpriseContactAdapter (Context context, List<EnterpriseContact.EnterpriseContactDirectory.Dept> beanList)
    {
        this.mList = beanList;
        this.mContext = context;

        mInflater = LayoutInflater.from(mContext);
    }


    @Override
    public int getGroupCount()
    {
        // mList must be non-null. There is one group per department.
        return mList.size();
    }

    @Override
    public int getChildrenCount( int groupPosition )
    {
        // A department holding 3 contacts yields 3 children, at positions 0 to 2.
        return mList.get(groupPosition).getDept_contact_list().size();
    }

    @Override
    public Object getGroup( int groupPosition )
    {
        // Returns the department's contact list, not the department object, so callers of getGroup
        // receive a List.
        return mList.get(groupPosition).getDept_contact_list();
    }

    @Override
    public Object getChild( int groupPosition, int childPosition )
    {
        return mList.get(groupPosition).getDept_contact_list().get(childPosition);
    }

    @Override
    public long getGroupId( int groupPosition )
    {
        return groupPosition;
    }

    @Override
    public long getChildId( int groupPosition, int childPosition )
    {
        // The id is the position within the group only, so children at the same index in different
        // groups share an id.
        return childPosition;
    }

    @Override
    public boolean hasStableIds()
    {
        // Ids are plain positions that shift when the list changes, so they are reported as not
        // stable.
        return false;
    }


    @Override
    public View getGroupView( final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent )
    {
        GroupHolder groupHolder;

        // Only a fresh row is inflated and searched for its views. A recycled row brings its
        // holder back through the tag.
        if(convertView == null)
        {
            convertView = mInflater.inflate(R.layout.item_enterprise_contact_group, parent, false);

            groupHolder = new GroupHolder(convertView);

            convertView.setTag(groupHolder);
        }
        else
        {
            groupHolder  = ((GroupHolder) convertView.getTag());
        }

        // The department name is followed by getDept_contact_num in parentheses. For example,
        // Sales with 12 gives Sales(12). The count comes from that field, not from the list size.
        groupHolder.title_text.setText( mList.get(groupPosition).getDept_name() + "(" +  mList.get(groupPosition).getDept_contact_num()+ ")");

        // The open indicator shows only while the group is collapsed. Both branches set visibility
        // because a recycled row may come from a group in the other state.
        if(isExpanded)
        {
            groupHolder.btn_open.setVisibility(View.GONE);
        }
        else
        {
            groupHolder.btn_open.setVisibility(View.VISIBLE);
        }

        return convertView;
    }


    @Override
    public View getChildView( final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent )
    {
        ChildHolder childHolder;

        if(convertView == null)
        {
            convertView = mInflater.inflate(R.layout.item_enterprise_contact_child, parent, false);

            childHolder = new ChildHolder(convertView);

            convertView.setTag(childHolder);
        }
        else
        {
            childHolder = (ChildHolder) convertView.getTag();
        }

        // All three texts are set on every bind so a recycled row never keeps another contact's
        // values.
        childHolder.item_name.setText(mList.get(groupPosition).getDept_contact_list().get(childPosition).getName());
        childHolder.item_post_name.setText(mList.get(groupPosition).getDept_contact_list().get(childPosition).getPost_name());
        childHolder.item_phone.setText(mList.get(groupPosition).getDept_contact_list().get(childPosition).getTel());

        // The avatar loads only when a context exists. It uses Config.IMG_URL_PRE joined with the
        // photo value and shows the placeholder while loading and on error. It caches the original
        // download on disk, crops the image to a circle and fades it in over 300 ms.
        if(mContext != null)
        {
            Glide.with( mContext )
                    .load(Config.IMG_URL_PRE + mList.get(groupPosition).getDept_contact_list().get(childPosition).getPhoto())
                    .placeholder( R.drawable.group_member_index_img_avator )
                    .error( R.drawable.group_member_index_img_avator )
                    .diskCacheStrategy( DiskCacheStrategy.SOURCE )
                    .bitmapTransform( new CropCircleTransformation( mContext ) )
                    .crossFade( 300 )
                    .into( childHolder.item_photo );
        }


        // The message button is set to GONE on every bind, and the handler below is attached to it
        // as well.
        childHolder.btn_message.setVisibility(View.GONE);
        childHolder.btn_message.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick( View v )
            {
                // The handler reads mList by the captured positions when clicked, not when bound.
                // An empty hx_username gives a toast saying the other side's version is too old
                // for chat. A match with the hx_username of the user held in AppPreference gives a
                // toast saying you cannot message yourself.
                if(StringUtil.isNotEmpty( mList.get(groupPosition).getDept_contact_list().get(childPosition).getHx_username() ))
                {
                    if(TextUtils.equals( mList.get(groupPosition).getDept_contact_list().get(childPosition).getHx_username(), AppPreference.I().getUser().getHxUsername() ))
                    {
                        ToastUtil.show(mContext, "您不能给自己发私信");
                    }
                    else
                    {
                        // The contact is saved before ChatActivity starts. targetId carries the
                        // hx_username and conv_title carries the nickname, not the display name.
                        setUserInfo(mList.get(groupPosition).getDept_contact_list().get(childPosition));
                        Intent in = new Intent( mContext, ChatActivity.class );
                        in.putExtra( "targetId" ,mList.get(groupPosition).getDept_contact_list().get(childPosition).getHx_username());
                        in.putExtra( "conv_title" , mList.get(groupPosition).getDept_contact_list().get(childPosition).getNickname());
                        mContext.startActivity( in );
                    }
                }
                else
                {
                    ToastUtil.show(mContext, "对方版本过低，不支持聊天功能");
                }
            }
        });

        childHolder.btn_call.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick( View v )
            {
                ViewHelper.toDialView( mContext ,mList.get(groupPosition).getDept_contact_list().get(childPosition).getTel());
            }
        });

        return convertView;
    }

    class GroupHolder
    {
        TextView title_text;
        ImageView btn_open;

        public GroupHolder( View view )
        {
            title_text = (TextView) view.findViewById(R.id.title_text);
            btn_open = (ImageView) view.findViewById(R.id.btn_open);
        }
    }

    class ChildHolder
    {
        ImageView item_photo, btn_message, btn_call ;
        TextView item_name, item_post_name, item_phone;

        public ChildHolder( View view )
        {
            item_photo = (ImageView)view.findViewById( R.id.item_photo );
            btn_message = (ImageView)view.findViewById( R.id.btn_message );
            btn_call = (ImageView)view.findViewById( R.id.btn_call );
            item_name = (TextView)view.findViewById( R.id.item_name );
            item_post_name = (TextView)view.findViewById( R.id.item_post_name );
            item_phone = (TextView)view.findViewById( R.id.item_phone );
        }
    }

    /**
     * Copies the contact's photo, member id, nickname and hx_username into a UserApiModel with an
     * empty EaseMob password. It then stores the model with DemoDBManager.createOrUpdate. A null
     * contact does nothing.
     */
    void setUserInfo(EnterpriseContact.EnterpriseContactDirectory.Dept.DeptContact deptContact)
    {
        if(deptContact != null)
        {
            UserApiModel userApiModel = new UserApiModel();
            userApiModel.setAvatar(deptContact.getPhoto());
            userApiModel.setMemberid(deptContact.getMember_id());
            userApiModel.setNick(deptContact.getNickname());
            userApiModel.setEaseMobPassword( "" );
            userApiModel.setEaseMobUserName(deptContact.getHx_username());
            DemoDBManager.getInstance().createOrUpdate(userApiModel);
        }
    }

    @Override
    public boolean isChildSelectable( int groupPosition, int childPosition )
    {
        return true;
    }
}
