/*
 * Shows the names of ConfigEntity items in single-choice rows with white text. The selection is
 * kept as a flag on each entity: setSelect sets it on one item, clears it on the others and
 * redraws. Each row's selected state mirrors its item's flag.
 */
package com.cydaren.makerstar.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cydaren.makerstar.R;
import com.cydaren.makerstar.entity.ConfigEntity;

import java.util.List;

public class CategoryAdapter extends BaseAdapter {
    Context ctx;
    List<ConfigEntity> mlist;

    public List<ConfigEntity> getMlist() {
        return mlist;
    }

    public void setMlist(List<ConfigEntity> mlist) {
        this.mlist = mlist;
    }

    public CategoryAdapter(Context ctx, List<ConfigEntity> mlist) {
        this.ctx = ctx;
        this.mlist = mlist;
    }

    /**
     * Only the item at index is flagged: for index 1 of 3, the flags become false, true, false. An
     * index outside the list clears all flags.
     */
    public void setSelect(int index){
        for(int i=0;i<mlist.size();i++){
            if(i==index){
                mlist.get(i).setSelect(true);
            }else{
                mlist.get(i).setSelect(false);
            }
        }
        // Redraws so every row's selected state matches the new flags.
        notifyDataSetChanged();
    }
    @Override
    public int getCount() {
        return mlist.size();
    }

    @Override
    public Object getItem(int arg0) {
        return mlist.get(arg0);
    }

    @Override
    public long getItemId(int arg0) {
        // All rows share id 0, so ids cannot tell items apart.
        return 0;

    }

    @Override
    public View getView(int postion, View view, ViewGroup arg2) {
        ViewHolder holder=null;
        if(view==null){
            view= LayoutInflater.from(ctx).inflate(R.layout.item_floor,null);
            holder=new ViewHolder(view);
            view.setTag(holder);
        }else{
            holder= (ViewHolder) view.getTag();
        }
        // The colour is set again on every bind, so a reused row always has white text.
        holder.banTxt.setTextColor(ctx.getResources().getColor(R.color.white));
        holder.banTxt.setText(mlist.get(postion).getName());
        // Marking the view selected lets any state-dependent styling in the row layout show the
        // current choice.
        holder.banTxt.setSelected(mlist.get(postion).isSelect());
        return view;
    }

    /**
     * Keeps the row's single text view, found once when the row is inflated.
     */
    class ViewHolder{
        public TextView banTxt;

        public ViewHolder(View v) {
            banTxt=(TextView) v.findViewById(R.id.ban_txt);
        }
    }
}
