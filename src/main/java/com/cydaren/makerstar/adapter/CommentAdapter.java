/*
 * Fills a ListView with comments, one event_comment_item row per CommentEvent showing avatar,
 * nickname, time and content. getView reuses convertView and caches its child views in a
 * ViewHolder kept as the view's tag. addData appends more comments to the same list and refreshes
 * the ListView.
 */
package com.cydaren.makerstar.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.cydaren.makerstar.R;
import com.cydaren.makerstar.data.Config;
import com.cydaren.makerstar.entity.CommentEvent;
import com.cydaren.makerstar.util.ImageListener;

import java.util.List;

public class CommentAdapter extends BaseAdapter {
    Context mContext;
    List<CommentEvent> commentList;
    private DisplayImageOptions options;
    /**
     * Process-wide Universal Image Loader singleton, used for every avatar load.
     */
    private ImageLoader imageLoader = ImageLoader.getInstance();

    /**
     * The list is kept as given and must be non-null, since getCount and getItem read it directly.
     */
    public CommentAdapter(Context context, List<CommentEvent> commentList) {
        this.mContext = context;
        this.commentList = commentList;
    }

    /**
     * Appends to the list passed to the constructor, so that list must be mutable;
     * notifyDataSetChanged then makes the ListView rebind its rows.
     */
    public void addData(List<CommentEvent> list){
        commentList.addAll(list);
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return commentList.size();
    }

    @Override
    public Object getItem(int position) {
        return commentList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder viewHolder;
        // A new row is inflated and its holder attached as tag only when no recycled view is
        // offered; otherwise the holder comes back from the tag.
        if(convertView == null){
            convertView = LayoutInflater.from(mContext).inflate(R.layout.event_comment_item, parent, false);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        }else{
            viewHolder = (ViewHolder) convertView.getTag();
        }
        final CommentEvent event = commentList.get(position);
        // A null or empty url sets the default avatar. This also replaces the avatar a recycled
        // row showed before; otherwise the image loads from Config.IMG_URL_PRE followed by the
        // url.
        if (TextUtils.isEmpty(event.getUrl())) {
            viewHolder.iv_comment_icon.setImageResource(R.drawable.group_member_index_img_avator);
        } else {
            imageLoader.displayImage(Config.IMG_URL_PRE+event.getUrl() ,viewHolder. iv_comment_icon, options, new ImageListener());
        }
        viewHolder.name.setText(event.getNickname());
        viewHolder.dateTime.setText(event.getTime());
        viewHolder.content.setText(event.getContent());
        return convertView;
    }

    class ViewHolder {
        ImageView iv_comment_icon;
        TextView dateTime;
        TextView name;
        TextView content;

        public ViewHolder(View view) {
            iv_comment_icon =  (ImageView) view.findViewById(R.id.iv_comment_icon);
            dateTime = (TextView) view.findViewById(R.id.dateTime);
            // The nickname view's id is nikeName in the layout.
            name = (TextView) view.findViewById(R.id.nikeName);
            content = (TextView) view.findViewById(R.id.content);
        }
    }

}
