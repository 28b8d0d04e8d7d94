/*
 * Fills list rows with each ArticlesInfo's title, label, creation date and image. Views are
 * recycled through an ArticlesLvViewHolder stored in each row's tag. Images load through Glide
 * from Config.IMG_URL_PRE plus the article's image path, with a default article picture shown
 * while loading and on error.
 */
package com.cydaren.makerstar.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.cydaren.makerstar.R;
import com.cydaren.makerstar.data.Config;
import com.cydaren.makerstar.entity.ArticlesInfo;

import java.util.List;

public class ArticlesLvAdapter extends BaseAdapter{

    private Context mContext;
    private List<ArticlesInfo> articlesInfoList;

    public ArticlesLvAdapter(Context context,List<ArticlesInfo> articlesInfoList){
        this.mContext = context;
        this.articlesInfoList = articlesInfoList;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the list shows no rows instead of failing.
        return (articlesInfoList == null ? 0 : articlesInfoList.size());
    }

    @Override
    public Object getItem(int position) {
        return articlesInfoList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position is used as the id, so ids change when items are inserted or removed.
        return position;
    }

    @Override
    public View getView(int position, View converView, ViewGroup parent) {
        ArticlesLvViewHolder viewHolder;
        if(converView == null){
            viewHolder = new ArticlesLvViewHolder();
            // Inflating with the parent but not attaching lets the row keep its layout parameters
            // from the XML.
            converView = LayoutInflater.from(mContext).inflate(R.layout.articles_lv_item,parent,false);
            viewHolder.title_tv = (TextView) converView.findViewById(R.id.title_tv);
            viewHolder.label_tv = (TextView) converView.findViewById(R.id.label_tv);
            viewHolder.create_date_tv = (TextView) converView.findViewById(R.id.create_date_tv);
            viewHolder.image_iv = (ImageView) converView.findViewById(R.id.image_iv);

            converView.setTag(viewHolder);
        }else {
            viewHolder = (ArticlesLvViewHolder) converView.getTag();
        }
        ArticlesInfo articlesInfo = articlesInfoList.get(position);
        viewHolder.title_tv.setText(articlesInfo.getTitle());
        viewHolder.label_tv.setText(articlesInfo.getLabel());
        viewHolder.create_date_tv.setText(articlesInfo.getCreate_date());
        // The default article image is both placeholder and error image, so a reused row never
        // shows the previous article's picture.
        if (mContext != null){
            Glide.with(mContext).load(Config.IMG_URL_PRE+articlesInfo.getImage()).crossFade(1000).diskCacheStrategy(DiskCacheStrategy.SOURCE).placeholder(R.drawable.article_default_image).error(R.drawable.article_default_image).into(viewHolder.image_iv);
        }

        return converView;
    }

    /**
     * Holds the four subviews found once when the row view is created.
     */
    class ArticlesLvViewHolder{
        public TextView title_tv;
        public TextView label_tv;
        public ImageView image_iv;
        public TextView create_date_tv;
    }
}
