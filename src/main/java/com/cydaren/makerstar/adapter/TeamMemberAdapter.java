/*
 * Renders team members in cells that show either a member name with a delete icon or, for one
 * marker entry, only an add icon. Each bound delete icon carries its row position in its tag. One
 * shared click listener reads that tag, ignores rapid repeat taps and asks for confirmation. On
 * confirm, it asks the hosting SignUpSecondAct to delete that member.
 */
package com.cydaren.makerstar.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cydaren.makerstar.R;
import com.cydaren.makerstar.entity.TeamMember;
import com.cydaren.makerstar.ui.entrepreneurship.SignUpSecondAct;
import com.cydaren.makerstar.util.AppUtil;
import com.cydaren.makerstar.util.CommonAdapter;
import com.cydaren.makerstar.util.LogUtil;
import com.cydaren.makerstar.util.ViewHolder;
import com.cydaren.makerstar.widget.ConfirmDialog;

import java.util.List;

public class TeamMemberAdapter extends CommonAdapter<TeamMember> {

    private Context mContext;

    public TeamMemberAdapter(Context context, int layoutId, List<TeamMember> datas) {
        super(context, layoutId, datas);
        mContext = context;
    }

    @Override
    public void convert(ViewHolder holder, TeamMember t) {
        TextView name_text = holder.getView(R.id.name_text);
        ImageView del_img = holder.getView(R.id.del_img);
        ImageView add_img = holder.getView(R.id.add_img);

        // An entry whose real name equals this fixed marker string is drawn as the add button
        // instead of as a member.
        if (TextUtils.equals(t.getReal_name(), "drawable://2130837771")) {
            name_text.setVisibility(View.GONE);
            del_img.setVisibility(View.GONE);
            add_img.setVisibility(View.VISIBLE);
        } else {
            name_text.setVisibility(View.VISIBLE);
            del_img.setVisibility(View.VISIBLE);
            add_img.setVisibility(View.GONE);
            name_text.setText(t.getReal_name());
        }
        // The tag is refreshed on every bind because cells are reused; delClick reads it to learn
        // which member to remove.
        del_img.setTag(holder.getPosition());
        del_img.setOnClickListener(delClick);
    }

    private View.OnClickListener delClick = new View.OnClickListener() {
        @Override
        public void onClick(final View v) {
            if (AppUtil.isFastClick()) {
                return;
            }
            final int index = (int) v.getTag();
            final ConfirmDialog dialog = new ConfirmDialog(mContext, new ConfirmDialog.OnConfirmEvent() {
                @Override
                public void onConfirm() {
                    LogUtil.e("adpater", "===================" + (mContext instanceof SignUpSecondAct));
                    // Deletion happens only when the adapter was built with that activity as its
                    // context; in any other host, confirming does nothing beyond logging.
                    if (mContext instanceof SignUpSecondAct) {
                        LogUtil.e("adpater", "==============shanchu=====");
                        ((SignUpSecondAct) mContext).deleteMember(index);
                    }
                }

                @Override
                public void onCancel() {

                }
            });
            dialog.show();
            dialog.setContentText("确定要删除吗");
        }
    };

}
