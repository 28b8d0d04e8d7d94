/*
 * Lets the user tick one or more house air conditioners from a list passed in under "list", then
 * returns the choice to the caller. Each row tap flips that item's select flag, redraws the list
 * and recomputes the hourly total shown at the bottom. Confirm refuses to finish while nothing is
 * ticked. The result intent carries the formatted total under "total_price" and the whole list,
 * ticked and unticked items alike, under "total_list", so the caller reads the select flags
 * itself.
 */
package com.cydaren.makerstar.ui.air;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.cydaren.makerstar.R;
import com.cydaren.makerstar.base.BaseA;
import com.cydaren.makerstar.entity.LocationAirInfo;
import com.cydaren.makerstar.util.CommonAdapter;
import com.cydaren.makerstar.util.StringUtil;
import com.cydaren.makerstar.util.ToastUtil;
import com.cydaren.makerstar.util.ViewHelper;
import com.cydaren.makerstar.util.ViewHolder;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.annotation.view.ViewInject;

/**
 * 加时空调预订：选择要开的房间/空调（可多选），返回每小时合计单价和带选中标记的列表
 */
public class AirChoiceV2Act extends BaseA {

    @ViewInject(id = R.id.lv_air)
    private ListView lv_air;
    @ViewInject(id = R.id.tv_total_price)
    private TextView tv_total_price;
    @ViewInject(id = R.id.btn_confirm)
    private TextView btn_confirm;

    /**
     * Backing list for the adapter; select flags are toggled on these objects directly, and the
     * same objects are returned in the result.
     */
    private List<LocationAirInfo.HouseAir> mList = new ArrayList<>();
    private AirAdapter mAdapter;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_air_choice_v2);
    }

    @Override
    protected void initData() {
        initLeftIv();
        initTextTitle(getResources().getString(R.string.scr2_air_choice_title));
        List<LocationAirInfo.HouseAir> list = (List<LocationAirInfo.HouseAir>) getIntent().getSerializableExtra("list");
        // A missing extra leaves the list empty, so the screen shows a zero total and confirm only
        // toasts.
        if (list != null) {
            mList.addAll(list);
        }
        mAdapter = new AirAdapter(this, R.layout.item_air_choice, mList);
        lv_air.setAdapter(mAdapter);
        // Shows the first total, which already counts any items that arrive ticked.
        showTotal();
    }

    @Override
    protected void initEvent() {
        lv_air.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                LocationAirInfo.HouseAir air = mList.get(position);
                air.select = !air.select;
                mAdapter.notifyDataSetChanged();
                showTotal();
            }
        });
        btn_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BigDecimal total = getTotal();
                // null means no item is ticked; a ticked item with an empty price still gives a
                // non-null zero total and passes.
                if (total == null) {
                    ToastUtil.show(AirChoiceV2Act.this, R.string.scr2_air_choice_empty);
                    return;
                }
                Intent intent = new Intent();
                intent.putExtra("total_price", ViewHelper.getShowPrice(total.doubleValue()));
                // Sends every item, not only the ticked ones; the cast relies on mList being an
                // ArrayList, which is Serializable.
                intent.putExtra("total_list", (Serializable) mList);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }

    /**
     * 选中项每小时单价之和，一项都没选时为 null
     */
    private BigDecimal getTotal() {
        // Starts as null rather than zero so that nothing ticked can be told apart from ticked
        // items that sum to zero.
        BigDecimal total = null;
        for (LocationAirInfo.HouseAir air : mList) {
            if (air.select) {
                // An empty price counts as zero and others are trimmed and parsed exactly: ticked
                // prices "12.5" and " 3 " give 15.5, while "12.5" and "" give 12.5.
                BigDecimal price = StringUtil.isEmpty(air.price) ? BigDecimal.ZERO : new BigDecimal(air.price.trim());
                total = total == null ? price : total.add(price);
            }
        }
        return total;
    }

    private void showTotal() {
        BigDecimal total = getTotal();
        // With nothing ticked the label shows the price for 0.
        tv_total_price.setText(String.format(getResources().getString(R.string.scr2_air_price_hour),
                ViewHelper.getShowPrice(total == null ? 0 : total.doubleValue())));
    }

    class AirAdapter extends CommonAdapter<LocationAirInfo.HouseAir> {

        public AirAdapter(Context context, int layoutId, List<LocationAirInfo.HouseAir> datas) {
            super(context, layoutId, datas);
        }

        @Override
        public void convert(ViewHolder holder, LocationAirInfo.HouseAir t) {
            holder.setText(R.id.tv_air_name, t.name);
            holder.setText(R.id.tv_air_price, String.format(getResources().getString(R.string.scr2_air_price_hour),
                    ViewHelper.getShowPrice(t.price)));
            CheckBox cb = holder.getView(R.id.cb_air);
            // Set on every bind because rows are reused, so the checkbox always mirrors the item's
            // flag rather than a previous row's state.
            cb.setChecked(t.select);
        }
    }
}
