/*
 * Shows a list of reservations, each row with its name, date, time and picture, plus a cancel
 * button. Tapping cancel opens a ConfirmDialog. Confirming it, unless the tap counts as a fast
 * repeat click, posts a cancellation carrying the token, the reservation id and the current index.
 * On business success the order is removed from the list and the rows redraw. The list given to
 * the constructor is stored by reference, so that removal also changes the caller's list.
 */
package com.cydaren.makerstar.adapter;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.cydaren.makerstar.R;
import com.cydaren.makerstar.data.Config;
import com.cydaren.makerstar.data.Constant;
import com.cydaren.makerstar.entity.Order;
import com.cydaren.makerstar.util.AppUtil;
import com.cydaren.makerstar.util.CommonHttp;
import com.cydaren.makerstar.util.HttpParamsBuilder;
import com.cydaren.makerstar.util.LogUtil;
import com.cydaren.makerstar.util.ToastUtil;
import com.cydaren.makerstar.widget.ConfirmDialog;

import java.util.List;

import net.tsz.afinal.http.AjaxParams;

import org.json.JSONObject;

public class AppointmentAdapter extends BaseAdapter {
    Context ctx;
    List<Order> datas;
    /**
     * Sent as reservation_Type with every cancel request; it starts at 2 until setData replaces
     * it.
     */
    int index=2;
    public AppointmentAdapter(Context ctx, List<Order> datas) {
        this.ctx=ctx;
        this.datas=datas;

    }

    /**
     * Changes only the value sent with later cancel requests; no row shows it, so nothing is
     * redrawn.
     */
    public void setData(int index){
        this.index=index;
    }

    @Override
    public int getCount() {

        // Follows the shared list, so the count drops by one after each successful cancellation.
        return datas.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        ViewHolder holder = null;
        // Rows are recycled: a new view is inflated only when none is offered, and its ViewHolder
        // is kept in the tag for reuse.
        if(convertView==null){
            convertView= LayoutInflater.from(ctx).inflate(R.layout.order_item,null);
            holder=new ViewHolder(convertView);
            convertView.setTag(holder);
        }else{
            holder=(ViewHolder)convertView.getTag();
        }
        // Final so that the click listener, and the request it starts later, capture this row's
        // order rather than whatever the view shows after recycling.
        final Order item = datas.get(i);
            holder.order_item_name.setText(item.getReservation_name());
            holder.order_item_date.setText(item.getReservation_date());
            holder.order_item_time.setText(item.getReservation_time());
            if(ctx!=null){
                // The image address is Config.IMG_URL_PRE followed by the order's picture path; a
                // transparent placeholder covers the picture of the row this view showed before.
                Glide.with(ctx).load(Config.IMG_URL_PRE+item.getPic()).error(R.drawable.transparent).placeholder(R.drawable.transparent).crossFade(1000).diskCacheStrategy(DiskCacheStrategy.SOURCE).into(holder.image);
            }
            // The listener is replaced on every bind, so a recycled button always cancels the
            // order currently shown.
            holder.cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final ConfirmDialog confirmDialog = new ConfirmDialog(ctx, new ConfirmDialog.OnConfirmEvent() {
                        @Override
                        public void onConfirm() {
                            // A fast repeat confirm is ignored, so one confirmation sends at most
                            // one cancel request.
                            if (!AppUtil.isFastClick()){
                                requestData(item);
                            }
                        }

                        @Override
                        public void onCancel() {

                        }
                    });
                    confirmDialog.show();
                    confirmDialog.setContentText("确定要取消吗");
                }
            });
        return convertView;
    }
    /**
     * Posts to Constant.CANCEL_RESERVATION; the index is read when the request is built, not when
     * the row was drawn. Nothing is done here when the call fails.
     */
    private void requestData(final Order item) {
        LogUtil.e("requestData", "id==="+item.getReservation_Id());
        AjaxParams params= HttpParamsBuilder.begin()
                .addToken()
                .add("reservation_id",item.getReservation_Id())
                .add("reservation_Type",index)
                .end();
        new CommonHttp(ctx, new CommonHttp.HttpResultHandlerImpl() {
            @Override
            public void onBusinessSuccess(JSONObject resp, Bundle extraData) {

                ToastUtil.show(ctx,"取消成功");
                // Removal is by object, so the right order goes even if positions shifted since
                // the row was bound.
                datas.remove(item);
                notifyDataSetChanged();
            }
        }).configMethod(CommonHttp.Method.POST).sendRequest(Constant.CANCEL_RESERVATION, params);
    }


    /**
     * Caches the row's subviews so getView does not look them up again on reused views.
     */
    class ViewHolder{
        TextView order_item_name,order_item_time,order_item_date;
        ImageView image;
        Button cancel;
        public ViewHolder(View view) {
            order_item_name= (TextView) view.findViewById(R.id.order_item_name);
            order_item_time= (TextView) view.findViewById(R.id.order_item_time);
            image= (ImageView) view.findViewById(R.id.image);
            order_item_date= (TextView) view.findViewById(R.id.order_item_date);
            cancel= (Button) view.findViewById(R.id.cancel);
        }
    }


}
