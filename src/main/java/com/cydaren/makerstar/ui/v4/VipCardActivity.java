/*
 * Lets the user pick a membership card type and go on to pay for it. initData reads a preselected
 * card id and type from the intent, sets up a two-column grid whose adapter shares dataBeanList,
 * and POSTs for the card type list. The response fills the list, sets the explanation text and
 * selects the card whose id matches the incoming one, or else the first card. refreshCardMsg then
 * fills the card panel with the type, hours and price. Tapping a card moves the selection, and the
 * pay button passes the id, type and shown price to VipCardPayActivity. onEvent finishes this
 * screen when a PayResultEvent is delivered to it.
 */
package com.cydaren.makerstar.ui.v4;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.cydaren.makerstar.R;
import com.cydaren.makerstar.adapter.VipCardRvAdapter;
import com.cydaren.makerstar.base.BaseA;
import com.cydaren.makerstar.data.Constant;
import com.cydaren.makerstar.entity.PayResultEvent;
import com.cydaren.makerstar.entity.VipCardInfo;
import com.cydaren.makerstar.util.CommonHttp;
import com.cydaren.makerstar.util.RequestParamsUtil;
import com.cydaren.makerstar.util.ToastUtil;
import com.cydaren.makerstar.util.ViewHelper;
import com.cydaren.makerstar.widget.MyScrollView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.tsz.afinal.annotation.view.ViewInject;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONObject;

public class VipCardActivity extends BaseA {
    @ViewInject(id = R.id.card_sv)
    private MyScrollView card_sv;
    @ViewInject(id = R.id.title_bar_ll)
    private LinearLayout title_bar_ll;
    @ViewInject(id = R.id.card_type_rv)
    private RecyclerView card_type_rv;
    @ViewInject(id = R.id.card_rl)
    private RelativeLayout card_rl;
    @ViewInject(id = R.id.card_type_tv)
    private TextView card_type_tv;
    @ViewInject(id = R.id.room_type_tv)
    private TextView room_type_tv;
    @ViewInject(id = R.id.reminder_small_tv)
    private TextView reminder_small_tv;
    @ViewInject(id = R.id.available_time_tv)
    private TextView available_time_tv;
    @ViewInject(id = R.id.total_tv)
    private TextView total_tv;
    @ViewInject(id = R.id.button_view)
    private ViewGroup button_view;
    @ViewInject(id = R.id.pay_tv)
    private TextView pay_tv;
    @ViewInject(id = R.id.explain_tv)
    private TextView explain_tv;
    /**
     * This is the same list instance the adapter shows, so changes to it become visible only after
     * notifyDataSetChanged.
     */
    private List<VipCardInfo.DataBean.CardTypeListBean> dataBeanList = new ArrayList<>();

    private VipCardRvAdapter mRvAdapter;
    /**
     * Card id sent to the pay screen: first the "id" intent extra, then the id of each card the
     * user taps.
     */
    private String mCardId;
    /**
     * Card type sent to the pay screen: first the "card_type" extra, or -1 when it is absent, then
     * the type of each tapped card.
     */
    private int mCardType;
    private Context mContext;

    @Override
    protected void initImmersionBar() {
        super.initImmersionBar();
        mImmersionBar.titleBar(title_bar_ll).statusBarDarkFont(true, 0.2f).init();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Assigned before super.onCreate, so it is already set for any of this class's init
        // methods that run during that call.
        mContext =this;
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_vip_card);
        initLeftIv();
        initRightTwo2("我的会员卡", R.color.text_333,
                0, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        startActivity(MyVipCardActivity.class);
                    }
                });

    }

    @Override
    protected void initData() {
        mCardId = getIntent().getStringExtra("id");
        mCardType = getIntent().getIntExtra("card_type", -1);
        GridLayoutManager gManager = new GridLayoutManager(mContext, 2);
        card_type_rv.setLayoutManager(gManager);

        mRvAdapter = new VipCardRvAdapter(VipCardActivity.this, dataBeanList);
        card_type_rv.setAdapter(mRvAdapter);
        card_sv.setBottomView(button_view);

        loadCardTypeData();

    }

    /**
     * Sends a POST with an empty parameter map wrapped by RequestParamsUtil, with the toast and
     * the progress dialog both turned off.
     */
    private void loadCardTypeData() {
        AjaxParams params = new AjaxParams();
        HashMap<String, Object> map = new HashMap<String, Object>();
        params.put("params", RequestParamsUtil.getHttpParams(map));
        new CommonHttp(mContext, new CommonHttp.HttpResultHandlerImpl() {
            @Override
            public void onBusinessSuccess(JSONObject result, Bundle header) {
                Gson gson = new Gson();
                // Parses the whole response JSON into VipCardInfo. The card list and the
                // small-room seat limit are read from its data part.
                VipCardInfo cardInfo = gson.fromJson(result.toString(), VipCardInfo.class);
                List<VipCardInfo.DataBean.CardTypeListBean> data = cardInfo.getData().getCard_type_list();
                // Appends to the list. It starts empty because this request is made only from
                // initData.
                dataBeanList.addAll(data);
                String meet_room_size_standard = cardInfo.getData().getMeet_room_size_standard();
                // The seat limit from the server goes into the small-card rule; for example a
                // limit of 10 reads "up to 10 people (inclusive)".
                explain_tv.setText("小会议室卡：只能预订容纳人数为" + meet_room_size_standard + "人(含)以下的会议室" +
                        "\n大会议室卡：可以预订任意会议室" +
                        "\n适用范围：适用示例平台所有已开放站点" +
                        "\n可分多次使用，累积使用完后，会员卡即失效" +
                        "\n购卡完成后，本会员卡不支持退订");
                if (dataBeanList != null) {
                    // A card is preselected only when its id equals mCardId. A null mCardId
                    // matches nothing, so the first card is selected instead. Example: ids "1","2"
                    // with mCardId "2" select item 1 and call refreshCardMsg(1).
                    boolean haveSelect = isHaveSelect();//做个判断，如果之前有选中了的就选中之前的
                    if (haveSelect){
                        for (int j = 0; j < dataBeanList.size(); j++) {
                            String id = dataBeanList.get(j).getId();
                            if (id.equals(mCardId)){
                                dataBeanList.get(j).setSelected(true);
                                refreshCardMsg(j);
                            }
                        }
                    }else if (!dataBeanList.isEmpty()){
                        dataBeanList.get(0).setSelected(true);
                        refreshCardMsg(0);
                    }
                }
                mRvAdapter.notifyDataSetChanged();
            }

            @Override
            public void onBusinessFail(JSONObject result, Bundle header) {
                super.onBusinessFail(result, header);
            }
        }).configMethod(CommonHttp.Method.POST)
                .showToast(false)
                .showDialog(false)
                .sendRequest(Constant.MEMBER_SHIP_CARD_TYPE_LIST, params);
    }

    /**
     * Returns true at the first card whose id equals mCardId, and false for an empty list.
     */
    private boolean isHaveSelect() {
        boolean is = false;
        for (int j = 0; j < dataBeanList.size(); j++) {
            String id = dataBeanList.get(j).getId();
            if (id.equals(mCardId)){
                is = true;
                break;
            }
        }
        return is;
    }
    @Override
    protected void initEvent() {
        mRvAdapter.setOnItemClickListener(new VipCardRvAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {

                // Keeps a single selection by clearing every flag before setting the tapped card.
                for (int i = 0; i < dataBeanList.size(); i++) {
                    dataBeanList.get(i).setSelected(false);
                }
                dataBeanList.get(position).setSelected(true);
                mCardId = dataBeanList.get(position).getId();
                mCardType = dataBeanList.get(position).getCard_type();
                mRvAdapter.notifyDataSetChanged();
                refreshCardMsg(position);
            }

        });
        pay_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty grid shows a toast saying there is no card to buy, instead of opening
                // payment.
                if (mRvAdapter.getItemCount()==0){
                    ToastUtil.show(mContext, "没有可以购买的会员卡");
                }else{
                    Intent intent = new Intent(mContext, VipCardPayActivity.class);
                    intent.putExtra("id",mCardId);
                    intent.putExtra("card_type",mCardType);
                    // The amount passed on is the text shown in total_tv, already formatted by
                    // ViewHelper.getShowPrice.
                    intent.putExtra("money",total_tv.getText().toString().trim());
                    startActivity(intent);
                }
            }
        });
    }

    /**
     * Card type 0 shows the small-room card with its reminder visible, and type 1 shows the big
     * card for any room with the reminder hidden. Any other type keeps the previous background and
     * labels, but the hours and price are always updated.
     */
    private void refreshCardMsg(int position) {
        int card_type = dataBeanList.get(position).getCard_type();
        double available_time = dataBeanList.get(position).getAvailable_time();

        switch (card_type) {
            case 0:
                card_rl.setBackgroundResource(R.drawable.vip_card_small);
                card_type_tv.setText("小会议室·时卡");
                room_type_tv.setText("小会议室");
                reminder_small_tv.setVisibility(View.VISIBLE);
                break;
            case 1:
                card_rl.setBackgroundResource(R.drawable.vip_card_big);
                card_type_tv.setText("大会议室·时卡");
                room_type_tv.setText("任意会议室");
                reminder_small_tv.setVisibility(View.GONE);
                break;
        }
        available_time_tv.setText(ViewHelper.doubleTrans2(available_time));
        total_tv.setText(ViewHelper.getShowPrice(dataBeanList.get(position).getDiscount_price()));
    }

    public void onEvent(PayResultEvent event) {
        finish();
    }

}
