/*
 * Loads one membership card from the card-detail endpoint and shows its face image, title, member
 * number, address, rule and rights list. initData reads the optional "id" and "card_id" extras and
 * requestData posts them. On success the parsed Card goes to show, which fills the views and
 * refills mRights for RightAdapter. A failed load offers a retry that runs requestData again with
 * the same ids.
 */
package com.cydaren.makerstar.ui.user;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.cydaren.makerstar.R;
import com.cydaren.makerstar.base.BaseA;
import com.cydaren.makerstar.data.Config;
import com.cydaren.makerstar.data.Constant;
import com.cydaren.makerstar.util.CommonAdapter;
import com.cydaren.makerstar.util.CommonHttp;
import com.cydaren.makerstar.util.RequestParamsUtil;
import com.cydaren.makerstar.util.StringUtil;
import com.cydaren.makerstar.util.ViewHolder;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.annotation.view.ViewInject;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONObject;

/**
 * 会员卡详情：卡面、会员编号、地址、规则和权益。
 * 从会员卡列表进来带 "id"（会员卡服务id）和 "card_id"；从个人中心进来不带，服务端回当前会员的卡
 */
public class CardDetailAct extends BaseA {

    @ViewInject(id = R.id.iv_card_bg)
    private ImageView iv_card_bg;
    @ViewInject(id = R.id.tv_card_title)
    private TextView tv_card_title;
    @ViewInject(id = R.id.tv_card_no)
    private TextView tv_card_no;
    @ViewInject(id = R.id.tv_card_address)
    private TextView tv_card_address;
    @ViewInject(id = R.id.tv_card_rule)
    private TextView tv_card_rule;
    @ViewInject(id = R.id.lv_card_rights)
    private ListView lv_card_rights;

    private String id;
    private String cardId;
    private List<Right> mRights = new ArrayList<Right>();
    private RightAdapter mAdapter;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_card_detail);
    }

    @Override
    protected void initData() {
        initLeftIv();
        initTextTitle(getResources().getString(R.string.scr1_card_title));
        id = getIntent().getStringExtra("id");
        cardId = getIntent().getStringExtra("card_id");
        mAdapter = new RightAdapter(this, R.layout.item_card_right, mRights);
        lv_card_rights.setAdapter(mAdapter);
        setRequestInit();
        requestData();
    }

    @Override
    protected void initEvent() {
    }

    private void requestData() {
        AjaxParams params = new AjaxParams();
        Map<String, String> map = new HashMap<String, String>();
        // Missing extras are sent as empty strings, so both keys are always present; e.g. the
        // personal-centre entry sends id "" and card_id "".
        map.put("id", id == null ? "" : id);
        map.put("card_id", cardId == null ? "" : cardId);
        params.put("params", RequestParamsUtil.getHttpParams(map));
        new CommonHttp(this, new CommonHttp.HttpResultHandlerImpl() {
            @Override
            public void onBusinessSuccess(JSONObject resp, Bundle extras) {
                setRequestSuccess();
                // Gson gives null for an empty or missing "data" string; the page is then marked
                // successful but the views keep their layout defaults.
                Card card = new Gson().fromJson(resp.optString("data"), Card.class);
                if (card != null) {
                    show(card);
                }
            }

            @Override
            public void onBusinessFail(JSONObject resp, Bundle extras) {
                super.onBusinessFail(resp, extras);
                onFail();
            }

            @Override
            public void onConnectError(Bundle extras) {
                super.onConnectError(extras);
                onFail();
            }
        }).configMethod(CommonHttp.Method.POST).showDialog(false).sendRequest(Constant.CARD_DETAIL, params);
    }

    /**
     * Shared by business failure and connection error; the retry resets the loading state and
     * posts the same ids again.
     */
    private void onFail() {
        setRequestFailure(new RefreshListener() {
            @Override
            public void onRefresh() {
                setRequestInit();
                requestData();
            }
        });
    }

    private void show(Card card) {
        tv_card_title.setText(card.title);
        // The server's image path is appended to Config.IMG_URL_PRE and loaded asynchronously into
        // the card background view.
        ImageLoader.getInstance().displayImage(Config.IMG_URL_PRE + card.background_img, iv_card_bg);
        // 没有会员编号即还不是这张卡的会员
        tv_card_no.setText(StringUtil.isEmpty(card.card_id)
                ? getResources().getString(R.string.scr1_card_no_member) : "会员编号" + card.card_id);
        tv_card_address.setText(card.address);
        // The address row is hidden when empty and shown otherwise, so a later load that returns
        // an address makes it visible again.
        tv_card_address.setVisibility(StringUtil.isEmpty(card.address) ? View.GONE : View.VISIBLE);
        tv_card_rule.setText(card.rule);
        // Rights are replaced in place in the list the adapter holds; a null rights field leaves
        // the list empty.
        mRights.clear();
        if (card.rights != null) {
            mRights.addAll(card.rights);
        }
        mAdapter.notifyDataSetChanged();
    }

    class RightAdapter extends CommonAdapter<Right> {

        public RightAdapter(Context context, int layoutId, List<Right> datas) {
            super(context, layoutId, datas);
        }

        @Override
        public void convert(ViewHolder holder, Right t) {
            holder.setText(R.id.tv_right_name, t.name);
            holder.setText(R.id.tv_right_content, t.content);
        }
    }

    /**
     * 会员卡详情，字段名即服务端的 key
     */
    class Card {
        String title, background_img, card_id, address, rule;
        /**
         * Null when the server omits rights, which show guards against.
         */
        List<Right> rights;
    }

    /** 一项会员权益 */
    class Right {
        String name, content;
    }
}
