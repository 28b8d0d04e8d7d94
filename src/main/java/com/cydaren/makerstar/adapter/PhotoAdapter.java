/*
 * Builds a timeline of member album entries: each row shows the entry date, a timeline marker and
 * a nested GridView of thumbnails backed by FeedImageGridAdapter. Thumbnail and full-size paths
 * arrive as comma-separated strings and are split in parallel. Tapping a thumbnail opens
 * ImageScrollDialog on the full-size list at the tapped position.
 */
package com.cydaren.makerstar.adapter;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;

import com.cydaren.makerstar.R;
import com.cydaren.makerstar.data.Config;
import com.cydaren.makerstar.entity.MemberAlbum;
import com.cydaren.makerstar.util.AppUtil;
import com.cydaren.makerstar.util.CommonAdapter;
import com.cydaren.makerstar.util.StringUtil;
import com.cydaren.makerstar.util.ViewHolder;
import com.cydaren.makerstar.widget.ImageScrollDialog;

import java.util.ArrayList;
import java.util.List;

public class PhotoAdapter extends CommonAdapter<MemberAlbum> {

    private Context mContext;



    public PhotoAdapter(Context context, int layoutId, List<MemberAlbum> datas) {
        super(context, layoutId, datas);
        mContext = context;

    }

    @Override
    public void convert(ViewHolder holder, final MemberAlbum album) {
        holder.setText(R.id.photo_time,album.getCreate_date());
        View line_top = holder.getView(R.id.line_top);
        ImageView line_icon = holder.getView(R.id.line_icon);
        GridView img_root = holder.getView(R.id.item_imgs);
        // The first row hides the line above its marker and uses the start icon; every later row
        // shows the line and the progress icon.
        if (holder.getPosition() == 0) {
            line_top.setVisibility(View.INVISIBLE);
            line_icon.setImageDrawable(mContext.getResources().getDrawable(R.drawable.group_member_photo_ico_circlestart));
        } else {
            line_top.setVisibility(View.VISIBLE);
            line_icon.setImageDrawable(mContext.getResources().getDrawable(R.drawable.group_member_photo_ico_circleprocess));
        }
        // When there are no thumbnails the grid's adapter is cleared so that a recycled row does
        // not keep an earlier entry's images.
        if(StringUtil.isNotEmpty(album.getImgs_thumbnails())){
            // Thumbnail i is paired with full image i; for example "a.jpg,b.jpg" yields two grid
            // cells, each mapping to its own full-size path.
            final String mImgs[] = album.getImgs_thumbnails().split(",");
            final String mImgs2[] = album.getImgs().split(",");
            if(mImgs.length>0){
                img_root.setVisibility(View.VISIBLE);
                List<String> mList = new ArrayList<>();
                final List<String> mList2 = new ArrayList<>();
                mList.clear();
                mList2.clear();
                for (int i = 0; i < mImgs.length; i++) {
                    mList.add(Config.IMG_URL_PRE + mImgs[i]);
                    mList2.add(Config.IMG_URL_PRE + mImgs2[i]);
                }
                // A new inner adapter is built on every bind, from prefixed thumbnail URLs.
                FeedImageGridAdapter mAdapter = new FeedImageGridAdapter(mContext, R.layout.image_grid_item, mList, true, 3);
                img_root.setAdapter(mAdapter);
                img_root.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        if (!AppUtil.isFastClick()) {
                            // The full-size URLs are copied into an array because
                            // ImageScrollDialog takes a String[] plus the tapped position.
                            String[] newlist = new String[mList2.size()];
                            for (int i = 0; i < mList2.size(); i++) {
                                newlist[i] = mList2.get(i);
                            }
                            new ImageScrollDialog(mContext, newlist, position).show();
                        }
                    }
                });
            }else{
                img_root.setAdapter(null);
            }
        }else{
            img_root.setAdapter(null);
        }
    }
}
