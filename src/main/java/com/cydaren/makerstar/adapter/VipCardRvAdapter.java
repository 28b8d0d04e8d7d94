/*
 * Binds membership card types into RecyclerView cards showing hours, a struck-through original
 * price and a discounted price. The selection flag of each entry drives the selected state of its
 * card. onCreateViewHolder inflates a card, and its holder looks the four views up once.
 * onBindViewHolder fills them and hooks the card tap to the registered OnItemClickListener, which
 * must be set before cards are tapped. This adapter only reads the selection flag and never
 * changes it.
 */
package com.cydaren.makerstar.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cydaren.makerstar.R;
import com.cydaren.makerstar.entity.VipCardInfo;
import com.cydaren.makerstar.util.ViewHelper;

import java.util.List;

public class VipCardRvAdapter extends RecyclerView.Adapter<VipCardRvAdapter.MyViewHolder> {

    private Context mContext;

    private OnItemClickListener onItemClickListener;

    private List<VipCardInfo.DataBean.CardTypeListBean> dataBeanList;

    public VipCardRvAdapter(Context mContext, List<VipCardInfo.DataBean.CardTypeListBean> dataBeanList) {
        this.mContext = mContext;
        this.dataBeanList = dataBeanList;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.vip_card_rv_item, parent, false);
        MyViewHolder holder = new MyViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        VipCardInfo.DataBean.CardTypeListBean dataBean = dataBeanList.get(position);

        holder.original_price_tv.setText(ViewHelper.doubleTrans(dataBean.getOriginal_price()));
        // setFlags replaces the paint's whole flag set, so anti-aliasing is passed along with
        // strike-through to keep the text smooth.
        holder.original_price_tv.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG|Paint.ANTI_ALIAS_FLAG);

        String discount_price = ViewHelper.doubleTrans(dataBean.getDiscount_price());
        holder.discount_price_tv.setText(discount_price + "元");

        int card_type = dataBean.getCard_type();
        // The prefix comes from card_type: 0 gives "小·", 1 gives "大·", and any other value gives
        // just "·". So type 1 reads "大·", then the formatted hours, then "小时".
        holder.available_time_tv.setText((card_type == 0 ? "小·" : (card_type == 1 ? "大·" : "·")) + ViewHelper.doubleTrans2(dataBean.getAvailable_time()) + "小时");

        holder.item_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onItemClickListener.onItemClick(view,position);
            }
        });

        // The same flag is applied to the card and both text views, so any selected-state
        // drawables or colours on them switch together.
        boolean isSelected = dataBean.isSelected();
        holder.item_layout.setSelected(isSelected);
        holder.available_time_tv.setSelected(isSelected);
        holder.discount_price_tv.setSelected(isSelected);
    }

    @Override
    public int getItemCount() {
        // A null list counts as no cards.
        return dataBeanList == null ? 0 : dataBeanList.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder {

        TextView available_time_tv;

        TextView original_price_tv;

        TextView discount_price_tv;

        RelativeLayout item_layout;

        public MyViewHolder(View itemView) {
            super(itemView);
            available_time_tv = (TextView) itemView.findViewById(R.id.available_time_tv);
            original_price_tv = (TextView) itemView.findViewById(R.id.original_price_tv);
            discount_price_tv = (TextView) itemView.findViewById(R.id.discount_price_tv);
            item_layout = (RelativeLayout) itemView.findViewById(R.id.item_layout);
        }
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(View v, int position);
    }

}
