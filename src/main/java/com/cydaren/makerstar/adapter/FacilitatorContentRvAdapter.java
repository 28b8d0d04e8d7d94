/*
 * Lists the sub-entries of one category as tappable names. Each tap packs the names and ids of
 * three levels into an Intent aimed at DemandFillResourceActivity. Level one comes from the outer
 * list's constructor arguments, level two from the category this grid belongs to, and level three
 * from the tapped entry. With intent type "normal" the activity is started; with any other value,
 * including null, the hosting activity returns the Intent as an OK result and closes.
 */
package com.cydaren.makerstar.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cydaren.makerstar.R;
import com.cydaren.makerstar.entity.CrowdSourcingFacilitatorInfo;
import com.cydaren.makerstar.ui.mainv4.DemandFillResourceActivity;

import java.util.List;

public class FacilitatorContentRvAdapter extends RecyclerView.Adapter<FacilitatorContentRvAdapter.MyViewHolder> {

    private Context mContext;
    private List<CrowdSourcingFacilitatorInfo.DataBean> dataBeanList;

    private String mIntentType;//"normal"
    private String mItemId1;
    private String mItemId2;
    private String mCatgoryName1;
    private String mCatgoryName2;

    /**
     * mContext must be an Activity whenever intentType is not "normal", because the click path
     * casts it to one.
     */
    public FacilitatorContentRvAdapter(Context context, List<CrowdSourcingFacilitatorInfo.DataBean> data, String intentType, String itemId1, String itemId2, String catgoryName1, String catgoryName2) {
        mContext = context;
        this.dataBeanList = data;
        mIntentType = intentType;
        mItemId1 = itemId1;
        mItemId2 = itemId2;
        mCatgoryName1 = catgoryName1;
        mCatgoryName2 = catgoryName2;

    }

    class MyViewHolder extends RecyclerView.ViewHolder {

        TextView name_tv;

        public MyViewHolder(View itemView) {
            super(itemView);
            name_tv = (TextView) itemView.findViewById(R.id.name_tv);
        }
    }


    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.facilitator_content_rv_item, parent, false);
        MyViewHolder holder = new MyViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        holder.name_tv.setText(dataBeanList.get(position).getName());
        holder.name_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, DemandFillResourceActivity.class);
                // The keys are spelled differently: "categoryName" for the tapped entry,
                // "catgoryName1" and "catgoryName2" for its parents. Any reader of this Intent
                // must use these exact strings.
                intent.putExtra("categoryName", dataBeanList.get(position).getName());
                intent.putExtra("catgoryName1", mCatgoryName1);
                intent.putExtra("catgoryName2", mCatgoryName2);

                intent.putExtra("itemId1", mItemId1);
                intent.putExtra("itemId2", mItemId2);
                intent.putExtra("itemId3", dataBeanList.get(position).getId());

                // TextUtils.equals tolerates null, so a missing type takes the
                // set-result-and-finish branch.
                if (TextUtils.equals(mIntentType, "normal")) {
                    mContext.startActivity(intent);
                } else {
                    ((Activity) mContext).setResult(Activity.RESULT_OK, intent);
                    ((Activity) mContext).finish();
                }

            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list yields zero items.
        return dataBeanList == null ? 0 : dataBeanList.size();
    }

    /**
     * Callback that receives an item position; it is stored through setOnItemClickListener.
     */
    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    private FacilitatorContentRvAdapter.OnItemClickListener onItemClickListener;

    public void setOnItemClickListener(FacilitatorContentRvAdapter.OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }


}
