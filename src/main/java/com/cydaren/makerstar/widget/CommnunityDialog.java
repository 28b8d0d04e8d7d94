/*
 * The constructor binds the ListView to mList through ManagerAdapter and starts with only the
 * reload line visible. login() refills mList and switches which of the two views shows. Each row's
 * chat button goes through chat(), which checks sign-in and chat accounts before it saves the
 * manager's profile and opens ChatActivity.
 */
package com.cydaren.makerstar.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.cydaren.makerstar.R;
import com.cydaren.makerstar.data.Config;
import com.cydaren.makerstar.entity.ManagerEntity;
import com.cydaren.makerstar.ui.message.ChatActivity;
import com.cydaren.makerstar.ui.user.LoginAct;
import com.cydaren.makerstar.util.AppPreference;
import com.cydaren.makerstar.util.LoginAction;
import com.cydaren.makerstar.util.ToastUtil;
import com.hyphenate.chatuidemo.db.DemoDBManager;
import com.hyphenate.chatuidemo.db.UserApiModel;

import java.util.ArrayList;
import java.util.List;

/**
 * The community managers of the member's location, each with a button that opens the dialer on the
 * manager's login number and one that opens a private chat with the manager. Until login() gives a
 * list, a line offers to reload, which goes to the onClick callback.
 */
public class CommnunityDialog extends Dialog {

    private Context mContext;
    private ListView manager_lv;
    private TextView manager_empty_tv;
    /**
     * The adapter reads this list directly, and login() refills it in place, so the adapter never
     * needs a new reference.
     */
    private List<ManagerEntity> mList = new ArrayList<>();
    private ManagerAdapter adapter;
    private onClick mOnClick;

    public CommnunityDialog(Context context) {
        super(context, R.style.MakerDialog);
        this.mContext = context;
        setContentView(R.layout.dialog_community);
        manager_lv = (ListView) findViewById(R.id.manager_lv);
        manager_empty_tv = (TextView) findViewById(R.id.manager_empty_tv);
        adapter = new ManagerAdapter();
        manager_lv.setAdapter(adapter);
        // The list stays hidden until login() supplies managers.
        manager_lv.setVisibility(View.GONE);
        manager_empty_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Until setOnclick is called, tapping the reload line does nothing.
                if (mOnClick != null) {
                    mOnClick.click();
                }
            }
        });
        findViewById(R.id.dialog_ok_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * Shows the given managers in place of the reload line.
     */
    public void login(List<ManagerEntity> list) {
        // A null or empty list clears the rows and shows the reload line again.
        mList.clear();
        if (list != null) {
            mList.addAll(list);
        }
        adapter.notifyDataSetChanged();
        manager_lv.setVisibility(mList.isEmpty() ? View.GONE : View.VISIBLE);
        manager_empty_tv.setVisibility(mList.isEmpty() ? View.VISIBLE : View.GONE);
    }

    public void setOnclick(onClick click) {
        this.mOnClick = click;
    }

    public interface onClick {
        void click();
    }

    /**
     * Messages the manager: as the other manager cards do, signed in only, not to oneself, and only
     * with a manager who has a chat account; the manager's name and photo are kept for the chat
     * screen.
     */
    private void chat(ManagerEntity m) {
        // A visitor who is not signed in is sent to the login screen and no chat starts.
        if (!LoginAction.isLogin(mContext)) {
            mContext.startActivity(new Intent(mContext, LoginAct.class));
        } else if (TextUtils.isEmpty(m.getHx_username())) {
            ToastUtil.show(mContext, "对方版本过低，不支持聊天功能");
        } else if (TextUtils.equals(m.getHx_username(), AppPreference.I().getUser().getHxUsername())) {
            ToastUtil.show(mContext, "您不能给自己发私信");
        } else {
            UserApiModel u = new UserApiModel();
            u.setAvatar(m.getPhoto());
            u.setMemberid(m.getMember_id());
            u.setNick(m.getMember_name());
            // The local record describes the other user, so no password is stored for it.
            u.setEaseMobPassword("");
            u.setEaseMobUserName(m.getHx_username());
            DemoDBManager.getInstance().createOrUpdate(u);
            Intent in = new Intent(mContext, ChatActivity.class);
            // targetId carries the manager's chat account and conv_title the manager's name.
            in.putExtra("targetId", m.getHx_username());
            in.putExtra("conv_title", m.getMember_name());
            mContext.startActivity(in);
        }
    }

    private class ManagerAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mList.size();
        }

        @Override
        public Object getItem(int position) {
            return mList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are recycled, so every field and listener is set again on each bind to match
            // the manager at this position.
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_community_manager, parent, false);
            }
            final ManagerEntity m = mList.get(position);
            ImageView photo = (ImageView) convertView.findViewById(R.id.manager_photo_iv);
            Glide.with(mContext).load(Config.IMG_URL_PRE + m.getPhoto()).placeholder(R.drawable.default_avatar)
                    .error(R.drawable.default_avatar).into(photo);
            ((TextView) convertView.findViewById(R.id.manager_name_tv)).setText(m.getMember_name());
            ((TextView) convertView.findViewById(R.id.manager_post_tv)).setText(m.getPost_name());
            ((TextView) convertView.findViewById(R.id.manager_signs_tv)).setText(m.getSigns());
            TextView call = (TextView) convertView.findViewById(R.id.manager_call_tv);
            // A manager without a login number can't be called.
            call.setVisibility(TextUtils.isEmpty(m.getLogin_name()) ? View.GONE : View.VISIBLE);
            // The listener is set even when the button is hidden, since a hidden button can't be
            // tapped.
            call.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // ACTION_DIAL only fills in the dialer; the user still places the call.
                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + m.getLogin_name()));
                    mContext.startActivity(intent);
                }
            });
            convertView.findViewById(R.id.manager_chat_tv).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    chat(m);
                }
            });
            return convertView;
        }
    }
}
