/*
 * Shows a user's campaign entries as rows with title, time span, image, count, and either a cancel
 * button or an audit status. The mode field decides which. In mode 1 the cancel button stays
 * visible until the application end date has passed, and the status text is hidden. Tapping cancel
 * opens a confirmation dialog, and confirming sends a POST request. On success the entry is
 * removed from the list passed to the constructor, the rows are redrawn, and an event is posted on
 * the app's event bus.
 */
package com.cydaren.makerstar.adapter;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.cydaren.makerstar.R;
import com.cydaren.makerstar.base.App;
import com.cydaren.makerstar.data.Config;
import com.cydaren.makerstar.data.Constant;
import com.cydaren.makerstar.entity.CampaignEntity;
import com.cydaren.makerstar.entity.EventNotify;
import com.cydaren.makerstar.util.AppUtil;
import com.cydaren.makerstar.util.CommonHttp;
import com.cydaren.makerstar.util.HttpParamsBuilder;
import com.cydaren.makerstar.util.ImageListener;
import com.cydaren.makerstar.util.LogUtil;
import com.cydaren.makerstar.util.ToastUtil;
import com.cydaren.makerstar.widget.ConfirmDialog;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import net.tsz.afinal.http.AjaxParams;

import org.json.JSONObject;

public class MyAdapter extends BaseAdapter {


    /**
     * Used to inflate rows, read resources, build the confirm dialog and run the HTTP request.
     */
    Context ctx;
    /**
     * Held by reference, not copied, so the removal in requestData also changes the caller's list.
     * It must not be null, because getCount reads its size.
     */
    List<CampaignEntity> datas;
    int index=2;

    // 1: the cancel button is shown while registration is still open
    int mtype;

    private ImageLoader imageLoader = ImageLoader.getInstance();

    private DisplayImageOptions options;


    public MyAdapter(Context ctx, List<CampaignEntity> data){

        this.ctx=ctx;
        this.datas=data;

            // Images are cached in memory and on disk. A failed load shows the transparent
            // drawable instead.
            options = new DisplayImageOptions.Builder()
                    .cacheInMemory(true)
                    .showImageOnFail(R.drawable.transparent).cacheOnDisk(true)
                    .build();
        }

    /**
     * Calling notifyDataSetChanged rebinds the visible rows, so they switch to the new mode at
     * once.
     */
    public void setMtype(int mtype) {
        this.mtype = mtype;
        notifyDataSetChanged();
    }

    public void setData(int type){
        this.index=type;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A new row is inflated only when the list has no view to reuse. Otherwise the holder
        // saved in the tag is reused and every field is rebound below.
        if(convertView==null){
            convertView= LayoutInflater.from(ctx).inflate(R.layout.my_compaign_item,null);
            holder=new ViewHolder(convertView);
            convertView.setTag(holder);
        }else
            holder= (ViewHolder) convertView.getTag();

        // Final so the click listener and requestData act on this row's entry even after the view
        // is recycled.
        final CampaignEntity item=datas.get(position);


        holder.compaign_item_name.setText(item.getTitle());

        // The span is written only when both the start and end values are present.
        if(!TextUtils.isEmpty(item.getDate())&&!TextUtils.isEmpty(item.getEndDate())){
            // Cuts everything from the last colon, dropping the seconds: "10:30:00" becomes
            // "10:30". The value must contain a colon, since lastIndexOf returns -1 otherwise and
            // substring throws.
            String t=item.getDate().substring(0,item.getDate().lastIndexOf(":"));

            String e=item.getEndDate().substring(0,item.getEndDate().lastIndexOf(":"));
            holder.compaign_item_time.setText(t+"~"+e);
        }

        // The full URL is Config.IMG_URL_PRE followed by the entry's image path.
        imageLoader.displayImage(Config.IMG_URL_PRE + item.getImage(), holder.image, options, new ImageListener());

        holder.counttxt.setText(item.getCount());


        if (mtype==1) {
            // HH is the 24-hour field, matching values such as "18:00:00".
            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            try {
                if(!TextUtils.isEmpty(item.getApplyEndDate())){
                    Date date = df.parse(item.getApplyEndDate());

                    LogUtil.e("TAG","=======time=="+(date.getTime()-System.currentTimeMillis()));

                    // A negative difference means the deadline is past. A deadline 5000 ms ago
                    // gives -5000, so the button is hidden.
                    if (date.getTime()-System.currentTimeMillis()<0) {
                        holder.cancel.setVisibility(View.GONE);
                    }else {
                        holder.cancel.setVisibility(View.VISIBLE);
                    }
                }else{
                    // No application end date is treated as still open.
                    holder.cancel.setVisibility(View.VISIBLE);
                }

            } catch (ParseException e) {
                e.printStackTrace();
            }
            holder.compaign_item_status.setVisibility(View.GONE);
        }else{
            holder.cancel.setVisibility(View.GONE);
            holder.compaign_item_status.setVisibility(View.VISIBLE);
            holder.compaign_item_status.setText(item.getAuditFlag());
        }
        // The listener is replaced on every bind so it captures this position's entry, not one
        // from an earlier use of the view.
        holder.cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {



                // isFastClick filters quick repeated taps so only one dialog opens.
                if (!AppUtil.isFastClick()) {
                    ConfirmDialog dialog = new ConfirmDialog(ctx, new ConfirmDialog.OnConfirmEvent() {
                        @Override
                        public void onConfirm() {
                            requestData(item);
                        }

                        @Override
                        public void onCancel() {

                        }
                    });
                    dialog.show();
                    dialog.setContentText(ctx.getResources().getString(R.string.sure_cancle_registration));

                }

            }
        });
        return convertView;
    }

    /**
     * Inner, not static, so it can read ctx for the button label.
     */
    class ViewHolder{
        TextView compaign_item_name;
        TextView compaign_item_time;
        TextView compaign_item_status;

        ImageView image;
        Button cancel;
        TextView counttxt;

        public ViewHolder(View convertView){
            compaign_item_name= (TextView) convertView.findViewById(R.id.compaign_item_name);
            compaign_item_time= (TextView) convertView.findViewById(R.id.compaign_item_time);
            image= (ImageView) convertView.findViewById(R.id.image);
            cancel= (Button) convertView.findViewById(R.id.cancel);
            counttxt= (TextView) convertView.findViewById(R.id.counttxt);

            // Sets the default cancel label once, when the row is first inflated.
            cancel.setText(ctx.getResources().getString(R.string.cancle_registration));
            compaign_item_status= (TextView) convertView.findViewById(R.id.compaign_item_status);

        }
    }


    /**
     * Sends the token and the entry id as a POST. The success handler updates the toast, the list
     * and the event bus in that order.
     */
    private void requestData(final CampaignEntity item) {
        LogUtil.e("requestData","id==="+item.getId());
        AjaxParams params = HttpParamsBuilder.begin().addToken()
                .add("id", item.getId())
                .end();

        new CommonHttp(ctx, new CommonHttp.HttpResultHandlerImpl() {
            @Override
            public void onBusinessSuccess(JSONObject jsonObject, Bundle data) {

                    ToastUtil.show(ctx,ctx.getResources().getString(R.string.activity_cancle_success));
                    // List.remove(Object) drops the first element equal to item, so the row
                    // disappears before the list is redrawn.
                    datas.remove(item);
                    notifyDataSetChanged();
                    // Lets event-bus subscribers of EventNotify.Compaign react to the
                    // cancellation.
                    App.EVENTBUS.post(new EventNotify.Compaign());

            }
        }).configMethod(CommonHttp.Method.POST).sendRequest(Constant.CANCELCAMPAGIN, params);
    }
}
