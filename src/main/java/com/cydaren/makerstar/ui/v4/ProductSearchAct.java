/*
 * Search entry page where a keyword comes from the text field, the keyboard's search action or a
 * tapped hot keyword, and each path ends in search, which opens ProductSearchResultAct on the
 * product tab. An optional search_word extra pre-fills the field. Hot keywords are requested once
 * when the page opens and are rebuilt as clickable chips inside a flow layout.
 */
package com.cydaren.makerstar.ui.v4;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.cydaren.makerstar.R;
import com.cydaren.makerstar.base.BaseA;
import com.cydaren.makerstar.data.Constant;
import com.cydaren.makerstar.util.AppUtil;
import com.cydaren.makerstar.util.CommonHttp;
import com.cydaren.makerstar.util.RequestParamsUtil;
import com.cydaren.makerstar.util.StringUtil;
import com.cydaren.makerstar.util.ToastUtil;
import com.cydaren.makerstar.util.ViewHelper;
import com.cydaren.makerstar.widget.FlowLayout;

import java.util.HashMap;

import net.tsz.afinal.annotation.view.ViewInject;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 商品搜索：输入关键词或点热门搜索词，到搜索结果页
 */
public class ProductSearchAct extends BaseA {

    @ViewInject(id = R.id.et_search)
    private EditText et_search;
    @ViewInject(id = R.id.btn_search)
    private TextView btn_search;
    @ViewInject(id = R.id.fl_hot)
    private FlowLayout fl_hot;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_product_search);
    }

    @Override
    protected void initData() {
        initLeftIv();
        initTextTitle(getResources().getString(R.string.scr4_search));
        String word = getIntent().getStringExtra("search_word");
        if (StringUtil.isNotEmpty(word)) {
            et_search.setText(word);
            // The cursor is placed after the pre-filled word so typing continues it.
            et_search.setSelection(word.length());
        }
        requestHot();
    }

    /** 热门搜索词 */
    private void requestHot() {
        AjaxParams params = new AjaxParams();
        // The request carries an empty parameter map, so the keyword list does not depend on user
        // input.
        params.put("params", RequestParamsUtil.getHttpParams(new HashMap<String, String>()));
        new CommonHttp(this, new CommonHttp.HttpResultHandlerImpl() {
            @Override
            public void onBusinessSuccess(JSONObject resp, Bundle extras) {
                JSONArray ja = resp.optJSONArray("data");
                // Old chips are removed before the null check, so a response without a data array
                // leaves the area empty.
                fl_hot.removeAllViews();
                if (ja == null) {
                    return;
                }
                LayoutInflater inflater = LayoutInflater.from(ProductSearchAct.this);
                for (int i = 0; i < ja.length(); i++) {
                    JSONObject jo = ja.optJSONObject(i);
                    // Null entries and empty keywords are skipped, so no blank chips appear.
                    final String keyword = jo == null ? "" : jo.optString("keyword");
                    if (StringUtil.isEmpty(keyword)) {
                        continue;
                    }
                    // Inflating with the parent and false gives the chip the flow layout's layout
                    // params without attaching it; addView attaches it below.
                    TextView tv = (TextView) inflater.inflate(R.layout.item_scr4_keyword, fl_hot, false);
                    tv.setText(keyword);
                    tv.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // keyword is final and captured per iteration, so each chip searches
                            // for its own word.
                            search(keyword);
                        }
                    });
                    fl_hot.addView(tv);
                }
            }
        }).configMethod(CommonHttp.Method.POST).showToast(false).showDialog(false)
                .sendRequest(Constant.KEYWORD_LIST, params);
    }

    @Override
    protected void initEvent() {
        btn_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                search(ViewHelper.getTextViewContent(et_search));
            }
        });
        et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the IME search action is consumed; returning false leaves other actions to
                // their default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    search(ViewHelper.getTextViewContent(et_search));
                    return true;
                }
                return false;
            }
        });
    }

    private void search(String keyword) {
        // Fast repeated triggers are dropped so the result page does not open twice.
        if (AppUtil.isFastClick()) {
            return;
        }
        // An empty keyword shows the search hint as a toast and opens nothing.
        if (StringUtil.isEmpty(keyword)) {
            ToastUtil.show(this, getResources().getString(R.string.scr4_search_hint));
            return;
        }
        ViewHelper.hideSoftInputFromWindow(this);
        Intent intent = new Intent(this, ProductSearchResultAct.class);
        // search_type "0" opens the result page on the product tab with this keyword.
        intent.putExtra("search_type", "0");
        intent.putExtra("keyWord", keyword);
        startActivity(intent);
    }
}
