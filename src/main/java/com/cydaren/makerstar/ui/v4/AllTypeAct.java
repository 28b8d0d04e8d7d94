/*
 * Browses the category tree. One request fetches all categories, which feed two lists. The left
 * list shows top-level categories through LeftAdapter. The right list is pinned, is handed the
 * same list through PinnedAdapter.updateData, and groups each top-level category with its
 * subcategories. Tapping a left row moves the highlight and scrolls the right list to the same
 * position. The search box opens product search carrying its current text. A load failure shows a
 * retry state that restarts the request.
 */
package com.cydaren.makerstar.ui.v4;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.cydaren.makerstar.R;
import com.cydaren.makerstar.adapter.PinnedAdapter;
import com.cydaren.makerstar.base.BaseA;
import com.cydaren.makerstar.data.Constant;
import com.cydaren.makerstar.entity.SortEntity;
import com.cydaren.makerstar.util.AppUtil;
import com.cydaren.makerstar.util.CommonAdapter;
import com.cydaren.makerstar.util.CommonHttp;
import com.cydaren.makerstar.util.RequestParamsUtil;
import com.cydaren.makerstar.util.ViewHolder;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.tsz.afinal.annotation.view.ViewInject;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONObject;

/**
 * 全部商品分类：左边一级分类，右边每个一级分类带它的二级分类（点二级分类搜该分类的商品）
 */
public class AllTypeAct extends BaseA {

    @ViewInject(id = R.id.tv_search)
    private TextView tv_search;
    @ViewInject(id = R.id.lv_left)
    private ListView lv_left;
    @ViewInject(id = R.id.lv_right)
    private ListView lv_right;

    /**
     * Top-level categories in server order. After a load the first one is marked selected, and a
     * left-row tap marks only the tapped row; LeftAdapter colours rows from that flag.
     */
    private ArrayList<SortEntity> mList = new ArrayList<SortEntity>();
    private LeftAdapter leftAdapter;
    private PinnedAdapter rightAdapter;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_all_type);
    }

    @Override
    protected void initData() {
        initLeftIv();
        initTextTitle(getResources().getString(R.string.scr4_all_type_title));
        // 服务页搜索框里已输入的词带过来
        tv_search.setText(getIntent().getStringExtra("search_word"));
        leftAdapter = new LeftAdapter(this, mList);
        lv_left.setAdapter(leftAdapter);
        // The right adapter starts empty and is filled through updateData once the response
        // arrives.
        rightAdapter = new PinnedAdapter(this, new ArrayList<SortEntity>());
        lv_right.setAdapter(rightAdapter);
        // Shows the loading state before the request is sent; onFail replaces it with the retry
        // state.
        setRequestInit();
        requestData();
    }

    private void requestData() {
        AjaxParams params = new AjaxParams();
        params.put("params", RequestParamsUtil.getHttpParams(new HashMap<String, String>()));
        new CommonHttp(this, new CommonHttp.HttpResultHandlerImpl() {
            @Override
            public void onBusinessSuccess(JSONObject resp, Bundle extras) {
                setRequestSuccess();
                Type listType = new TypeToken<List<SortEntity>>() {
                }.getType();
                // A missing data field makes Gson return null, which leaves both lists empty.
                List<SortEntity> list = new Gson().fromJson(resp.optString("data"), listType);
                mList.clear();
                if (list != null) {
                    mList.addAll(list);
                }
                // The first category is highlighted by default so it matches the right list, which
                // starts at its top.
                if (!mList.isEmpty()) {
                    mList.get(0).setSelect(true);
                }
                leftAdapter.notifyDataSetChanged();
                rightAdapter.updateData(mList);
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
        }).configMethod(CommonHttp.Method.POST).showToast(false).showDialog(false)
                .sendRequest(Constant.SERVICE_CATEGORY, params);
    }

    private void onFail() {
        // Retry goes back to the loading state and sends the same request again.
        setRequestFailure(new RefreshListener() {
            @Override
            public void onRefresh() {
                setRequestInit();
                requestData();
            }
        });
    }

    @Override
    protected void initEvent() {
        tv_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!AppUtil.isFastClick()) {
                    Intent intent = new Intent(AllTypeAct.this, ProductSearchAct.class);
                    // The current text is trimmed and passed on as search_word.
                    intent.putExtra("search_word", tv_search.getText().toString().trim());
                    startActivity(intent);
                }
            }
        });
        lv_left.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Every other flag is cleared, so only the tapped row is highlighted.
                for (int i = 0; i < mList.size(); i++) {
                    mList.get(i).setSelect(i == position);
                }
                leftAdapter.notifyDataSetChanged();
                // 右边一行对应一个一级分类
                lv_right.setSelection(position);
            }
        });
    }

    /**
     * Left-column rows. The selected category gets a white background and the theme colour; other
     * rows get the page background and dark text.
     */
    class LeftAdapter extends CommonAdapter<SortEntity> {

        public LeftAdapter(Context context, List<SortEntity> datas) {
            super(context, R.layout.item_scr4_type_left, datas);
        }

        @Override
        public void convert(ViewHolder holder, SortEntity t) {
            TextView item_name = holder.getView(R.id.item_name);
            item_name.setText(t.getCategory_name());
            item_name.setBackgroundResource(t.isSelect() ? R.color.white : R.color.app_bg);
            item_name.setTextColor(getResources().getColor(t.isSelect() ? R.color.theme_1 : R.color.text_333));
        }
    }
}
