/*
 * Loads the user's space orders with one POST request and shows them in a list, or shows an
 * empty-state text when nothing comes back. initData attaches the adapter to mlist and only then
 * starts the request. The success callback refills mlist in place and notifies the adapter. The
 * click listener set in initEvent reads the same mlist to open BillAct with the tapped row's order
 * id.
 */
package com.cydaren.makerstar.ui.user;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.cydaren.makerstar.R;
import com.cydaren.makerstar.base.BaseFragment;
import com.cydaren.makerstar.data.Constant;
import com.cydaren.makerstar.util.CommonAdapter;
import com.cydaren.makerstar.util.CommonHttp;
import com.cydaren.makerstar.util.RequestParamsUtil;
import com.cydaren.makerstar.util.StringUtil;
import com.cydaren.makerstar.util.ViewHolder;
import com.cydaren.makerstar.widget.WListViewMore;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.annotation.view.ViewInject;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONObject;

/**
 * 我的空间订单
 */
public class MySpaceOrderFragment extends BaseFragment {
    /**
     * Bound by the ViewInject id to a view in the layout that initView inflates.
     */
    @ViewInject(id=R.id.listView)
    WListViewMore listView;
    @ViewInject(id=R.id.list_empty)
    TextView list_empty;

    /**
     * The same list instance is handed to the adapter and used by item clicks, so it is only
     * cleared and refilled, never replaced.
     */
    List<Space> mlist = new ArrayList<Space>();
    SpaceAdapter adapter;

    @Override protected View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_space_order, container, false);
        return v;
    }

    @Override protected void initData() {
        // WListViewMore footer, added before the adapter is attached.
        listView.addFooterView();
        // The adapter keeps a reference to mlist, so later changes to mlist show up after
        // notifyDataSetChanged.
        adapter = new SpaceAdapter(getActivity(), R.layout.item_space_order, mlist);
        listView.setAdapter(adapter);
        // Only one fetch per initData; this screen has no paging or pull-to-refresh.
        requestData();
    }


    /**
     * 请求数据
     */
    void requestData() {
        AjaxParams params = new AjaxParams();
        Map<String, String> requestMap = new HashMap<String, String>();

        // The map is empty, so the request carries only what getHttpParams builds from no fields.
        params.put("params", RequestParamsUtil.getHttpParams(requestMap));

        new CommonHttp(getActivity(), new CommonHttp.HttpResultHandlerImpl() {
            @Override public void onBusinessSuccess(JSONObject resp, Bundle bundle) {
                // Clearing first means each successful response replaces the rows rather than
                // adding to them.
                mlist.clear();
                // The TypeToken keeps the generic element type so Gson builds Space objects, not
                // untyped maps.
                Type type = new TypeToken<List<Space>>() {
                }.getType();
                // A missing data field gives an empty string, which Gson parses to null, so that
                // case takes the else branch.
                List<Space> list = new Gson().fromJson(resp.optString("data"), type);
                if (list != null && !list.isEmpty()) {

                    listView.setVisibility(View.VISIBLE);
                    list_empty.setVisibility(View.GONE);

                    mlist.addAll(list);
                    adapter.notifyDataSetChanged();
                } else {
                    listView.setVisibility(View.GONE);
                    list_empty.setVisibility(View.VISIBLE);
                }
            }
        }).configMethod(CommonHttp.Method.POST).sendRequest(Constant.QUERY_ORDER_LIST, params);
    }

    @Override protected void initEvent() {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position is used directly as an index into mlist.
                Space s = mlist.get(position);
                Intent in = new Intent(getActivity(), BillAct.class);
                // The order id goes to BillAct under the key "id".
                in.putExtra("id", s.getOrder_id());
                startActivity(in);
            }
        });
    }


    /**
     * An inner class, so convert can call the fragment's getResources.
     */
    public class SpaceAdapter extends CommonAdapter<Space> {
        public SpaceAdapter(Context context, int layoutId, List<Space> datas) {
            super(context, layoutId, datas);
        }

        @Override public void convert(ViewHolder helper, Space item) {
            Space s = item;
            helper.setText(R.id.name, s.getLocation_name());
            // For begin "A" and end "B" the line reads label + "：A至B".
            helper.setText(R.id.time, getResources().getString(R.string.makerstar_tab4_member_resource_rent_date) + "：" + s.getBegin_time() + "至" + s.getEnd_time());
            // The status text is written only for "1" or "0"; an empty value or any other value
            // leaves the status view untouched.
            if (StringUtil.isNotEmpty(s.getCheck_has_unpay())) {
                TextView status = helper.getView(R.id.order_status);
                if (TextUtils.equals("1", s.getCheck_has_unpay())) {
                    status.setText(getResources().getString(R.string.makerstar_tab4_member_resource_search_order));
                }
                if (TextUtils.equals("0", s.getCheck_has_unpay())) {
                    status.setText("查询账单");
                }
            }
        }
    }


    /**
     * Gson fills these fields by matching JSON keys to the field names, so renaming a field breaks
     * parsing.
     */
    class Space {
        private String location_name;
        private String begin_time;
        private String end_time;
        private String monthly_rent;
        private String deposit_total_price;
        private String room_names;
        private String check_has_unpay;
        private String order_id;

        public String getLocation_name() {
            return location_name;
        }

        public void setLocation_name(String location_name) {
            this.location_name = location_name;
        }

        public String getBegin_time() {
            return begin_time;
        }

        public void setBegin_time(String begin_time) {
            this.begin_time = begin_time;
        }

        public String getEnd_time() {
            return end_time;
        }

        public void setEnd_time(String end_time) {
            this.end_time = end_time;
        }

        public String getMonthly_rent() {
            return monthly_rent;
        }

        public void setMonthly_rent(String monthly_rent) {
            this.monthly_rent = monthly_rent;
        }

        public String getDeposit_total_price() {
            return deposit_total_price;
        }

        public void setDeposit_total_price(String deposit_total_price) {
            this.deposit_total_price = deposit_total_price;
        }

        public String getRoom_names() {
            return room_names;
        }

        public void setRoom_names(String room_names) {
            this.room_names = room_names;
        }

        public String getCheck_has_unpay() {
            return check_has_unpay;
        }

        public void setCheck_has_unpay(String check_has_unpay) {
            this.check_has_unpay = check_has_unpay;
        }

        public String getOrder_id() {
            return order_id;
        }

        public void setOrder_id(String order_id) {
            this.order_id = order_id;
        }
    }

}
