/*
 * Shows a list of categories, each row holding the category name and a nested three-column grid of
 * its sub-items. getView recycles rows through a holder stored in the view's tag. It then builds a
 * fresh FacilitatorContentRvAdapter for the row, passing along the intent type and the first-level
 * id and name received here, together with the row's own id and name. These values later travel in
 * the Intent sent when a grid entry is tapped.
 */
package com.cydaren.makerstar.adapter;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cydaren.makerstar.R;
import com.cydaren.makerstar.entity.CrowdSourcingFacilitatorInfo;

import java.util.List;

public class FacilitatorContentLvAdapter extends BaseAdapter {

    private Context mContext;
    private List<CrowdSourcingFacilitatorInfo.DataBean> dataBeanList;

    /**
     * This value is passed through unchanged. The nested adapter compares it with "normal" to
     * choose between opening a new screen and returning a result.
     */
    private String mIntentType;//"normal"
    private String mItemId1;
    private String mCatgoryName1;

    public FacilitatorContentLvAdapter(Context mContext, List<CrowdSourcingFacilitatorInfo.DataBean> dataBeanList, String intentType, String itemId1, String catgoryName1) {
        this.mContext = mContext;
        this.dataBeanList = dataBeanList;
        mIntentType = intentType;
        mItemId1 = itemId1;
        mCatgoryName1 = catgoryName1;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the list shows no rows.
        return dataBeanList == null ? 0 : dataBeanList.size();
    }

    @Override
    public Object getItem(int position) {
        return dataBeanList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Positions double as ids, so an id names a slot rather than a particular category.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        FacilitatorContentLvViewHolder viewHolder = null;
        // Only a freshly inflated row needs findViewById; recycled rows reuse the holder saved in
        // their tag.
        if (convertView == null) {
            viewHolder = new FacilitatorContentLvViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.facilitator_content_lv_item, parent, false);
            viewHolder.title_tv = (TextView) convertView.findViewById(R.id.title_tv);
            viewHolder.facilitator_content_rv = (RecyclerView) convertView.findViewById(R.id.facilitator_content_rv);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (FacilitatorContentLvViewHolder) convertView.getTag();
        }

        String name = dataBeanList.get(position).getName();
        viewHolder.title_tv.setText(name);

        // A new layout manager and adapter are set on every bind. This way, a recycled row's grid
        // is fully replaced by the current item's sub-items instead of keeping the previous row's
        // entries.
        GridLayoutManager layoutManager = new GridLayoutManager(mContext, 3);
        layoutManager.setOrientation(GridLayoutManager.VERTICAL);
        viewHolder.facilitator_content_rv.setLayoutManager(layoutManager);
        FacilitatorContentRvAdapter rvAdapter = new FacilitatorContentRvAdapter(mContext, dataBeanList.get(position).getData(), mIntentType, mItemId1, dataBeanList.get(position).getId(),
                mCatgoryName1, dataBeanList.get(position).getName());
        viewHolder.facilitator_content_rv.setAdapter(rvAdapter);
        return convertView;
    }

    class FacilitatorContentLvViewHolder {
        TextView title_tv;
        RecyclerView facilitator_content_rv;
    }

}
