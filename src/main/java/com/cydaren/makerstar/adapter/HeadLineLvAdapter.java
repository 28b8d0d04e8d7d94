/*
 * Fills headline rows with a Glide-loaded image, a title and a type label. Taps on the row and on
 * its delete button go to an OnChildClickListener supplied by the caller. The delete button
 * appears only when LoginAction reports the current user as an administrator.
 */
package com.cydaren.makerstar.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.cydaren.makerstar.R;
import com.cydaren.makerstar.data.Config;
import com.cydaren.makerstar.entity.HeadLinesInfo;
import com.cydaren.makerstar.util.CommonAdapter;
import com.cydaren.makerstar.util.LoginAction;
import com.cydaren.makerstar.util.ViewHolder;

import java.util.List;

public class HeadLineLvAdapter extends CommonAdapter<HeadLinesInfo> {
    private Context mContext;
    private OnChildClickListener listener;

    public HeadLineLvAdapter(Context context, int layoutId, List<HeadLinesInfo> datas
            ,OnChildClickListener listener) {
        super(context, layoutId, datas);
        this.mContext = context;
        this.listener=listener;
    }

    @Override
    public void convert(final ViewHolder holder, HeadLinesInfo t ) {

        ImageView image_iv = (ImageView) holder.getView( R.id.image_iv );
        Glide.with(mContext)
                .load( Config.IMG_URL_PRE+t.getImg() )
                .error( R.drawable.headline_default_image )
                .placeholder( R.drawable.headline_default_image )
                .crossFade( 1000 )
                .into( image_iv );

        holder.setText( R.id.title_name_tv,t.getTitle() );
        holder.setText( R.id.label_tv,t.getType_name() );


        View deleteBtn = holder.getView( R.id.delete_btn );
        // INVISIBLE, unlike GONE, keeps the button's space, so the row layout is the same whether
        // or not the user may delete.
        deleteBtn.setVisibility( LoginAction.isAdministrator(mContext)?View.VISIBLE:View.INVISIBLE );
        deleteBtn.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener!=null){
                    // The position is read from the holder at click time rather than captured at
                    // bind time, so a reused row reports the item it currently shows. The null
                    // check lets the adapter work without a listener.
                    listener.onDeleteClick(holder.getPosition());
                }
            }
        } );

        holder.getView( R.id.item_layout ).setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener!=null){
                    listener.onItemLayoutClick(holder.getPosition());
                }
            }
        } );
    }

    /**
     * Both callbacks receive the adapter position of the tapped row, and the receiver decides what
     * deleting or opening that item means.
     */
    public interface OnChildClickListener{
        void onDeleteClick(int position);
        void onItemLayoutClick(int position);
    }
}
