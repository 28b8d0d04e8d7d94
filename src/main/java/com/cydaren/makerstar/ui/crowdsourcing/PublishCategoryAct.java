/*
 * Lets the user pick a category from a three-level tree and returns the chosen path to the caller.
 * requestData loads the whole tree once, putting its top level into list1. Each tap copies the
 * tapped node's children into the next level's list and clears any deeper level, so list2 and
 * list3 always hold the children of sel1 and sel2. A choice is returned, and the page finished, as
 * soon as the tapped node has no children or a third-level node is tapped.
 */
package com.cydaren.makerstar.ui.crowdsourcing;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.cydaren.makerstar.R;
import com.cydaren.makerstar.base.BaseA;
import com.cydaren.makerstar.data.Constant;
import com.cydaren.makerstar.entity.CrowdSourcingFacilitatorInfo;
import com.cydaren.makerstar.util.CommonAdapter;
import com.cydaren.makerstar.util.CommonHttp;
import com.cydaren.makerstar.util.ViewHolder;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.annotation.view.ViewInject;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONObject;

/**
 * 需求分类：三级分类依次选择，选到第三级后把 id1..id3、name1..name3 交回发布页
 */
public class PublishCategoryAct extends BaseA {
    @ViewInject(id = R.id.lv_category1)
    private ListView lv_category1;
    @ViewInject(id = R.id.lv_category2)
    private ListView lv_category2;
    @ViewInject(id = R.id.lv_category3)
    private ListView lv_category3;
    @ViewInject(id = R.id.no_data_tv)
    private TextView no_data_tv;

    /**
     * These are the backing lists of adapter1 to adapter3. They are cleared and refilled in place
     * and never replaced, so the adapters keep seeing the current contents.
     */
    private List<CrowdSourcingFacilitatorInfo.DataBean> list1 = new ArrayList<>();
    private List<CrowdSourcingFacilitatorInfo.DataBean> list2 = new ArrayList<>();
    private List<CrowdSourcingFacilitatorInfo.DataBean> list3 = new ArrayList<>();
    private CategoryAdapter adapter1, adapter2, adapter3;
    /**
     * The nodes now chosen on levels 1 and 2; back reads them when a deeper level completes the
     * choice.
     */
    private CrowdSourcingFacilitatorInfo.DataBean sel1, sel2;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_publish_category);
    }

    @Override
    protected void initData() {
        initLeftIv();
        initTextTitle("选择分类");
        adapter1 = new CategoryAdapter(this, R.layout.item_publish_category, list1);
        adapter2 = new CategoryAdapter(this, R.layout.item_publish_category, list2);
        adapter3 = new CategoryAdapter(this, R.layout.item_publish_category, list3);
        lv_category1.setAdapter(adapter1);
        lv_category2.setAdapter(adapter2);
        lv_category3.setAdapter(adapter3);
        setRequestInit();
        requestData();
    }

    private void requestData() {
        AjaxParams params = new AjaxParams();
        new CommonHttp(this, new CommonHttp.HttpResultHandlerImpl() {
            @Override
            public void onBusinessSuccess(JSONObject resp, Bundle extras) {
                setRequestSuccess();
                // The whole response is parsed as CrowdSourcingFacilitatorInfo. Its data list is
                // the first level, and each node keeps its own children in its own data list.
                CrowdSourcingFacilitatorInfo info = new Gson().fromJson(resp.toString(), CrowdSourcingFacilitatorInfo.class);
                list1.clear();
                if (info != null && info.getData() != null) {
                    list1.addAll(info.getData());
                }
                adapter1.notifyDataSetChanged();
                // The empty text appears when the server returns no first-level categories.
                no_data_tv.setVisibility(list1.isEmpty() ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onBusinessFail(JSONObject resp, Bundle extras) {
                super.onBusinessFail(resp, extras);
                // Both failure paths show the page-level failure state; its retry resets that
                // state and loads the tree again.
                setRequestFailure(new RefreshListener() {
                    @Override
                    public void onRefresh() {
                        setRequestInit();
                        requestData();
                    }
                });
            }

            @Override
            public void onConnectError(Bundle extras) {
                super.onConnectError(extras);
                setRequestFailure(new RefreshListener() {
                    @Override
                    public void onRefresh() {
                        setRequestInit();
                        requestData();
                    }
                });
            }
        }).configMethod(CommonHttp.Method.POST).showToast(false).showDialog(false)
                .sendRequest(Constant.FACILITATOR, params);
    }

    @Override
    protected void initEvent() {
        lv_category1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                sel1 = list1.get(position);
                // Choosing another first-level node drops the second-level choice, which belonged
                // to the previous parent.
                sel2 = null;
                select(list1, position, adapter1);
                fill(list2, sel1, adapter2);
                fill(list3, null, adapter3);
                // Example: a first-level node with no children returns id1 and name1, with the
                // other four extras as empty strings.
                if (list2.isEmpty()) {
                    back(sel1, null, null);
                }
            }
        });
        lv_category2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                sel2 = list2.get(position);
                select(list2, position, adapter2);
                fill(list3, sel2, adapter3);
                if (list3.isEmpty()) {
                    back(sel1, sel2, null);
                }
            }
        });
        lv_category3.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                select(list3, position, adapter3);
                back(sel1, sel2, list3.get(position));
            }
        });
    }

    /**
     * Marks only the row at position as selected, so each level shows one chosen row.
     */
    private void select(List<CrowdSourcingFacilitatorInfo.DataBean> list, int position, CategoryAdapter adapter) {
        for (int i = 0; i < list.size(); i++) {
            list.get(i).setSelected(i == position);
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * 下一级换成 parent 的子分类（parent 为空时清空）
     */
    private void fill(List<CrowdSourcingFacilitatorInfo.DataBean> list, CrowdSourcingFacilitatorInfo.DataBean parent,
                      CategoryAdapter adapter) {
        list.clear();
        // The same node objects are reused on every visit to a parent, so their flags are cleared
        // as they are copied; otherwise a highlight set on an earlier visit would reappear.
        if (parent != null && parent.getData() != null) {
            for (CrowdSourcingFacilitatorInfo.DataBean b : parent.getData()) {
                b.setSelected(false);
                list.add(b);
            }
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * 分类没有下一级时就以已选的为准，缺的一级传空串
     */
    private void back(CrowdSourcingFacilitatorInfo.DataBean b1, CrowdSourcingFacilitatorInfo.DataBean b2,
                      CrowdSourcingFacilitatorInfo.DataBean b3) {
        // On the click paths the first-level node is never null; the null checks matter for levels
        // 2 and 3.
        Intent data = new Intent();
        data.putExtra("id1", b1 == null ? "" : b1.getId());
        data.putExtra("name1", b1 == null ? "" : b1.getName());
        data.putExtra("id2", b2 == null ? "" : b2.getId());
        data.putExtra("name2", b2 == null ? "" : b2.getName());
        data.putExtra("id3", b3 == null ? "" : b3.getId());
        data.putExtra("name3", b3 == null ? "" : b3.getName());
        setResult(RESULT_OK, data);
        finish();
    }

    /**
     * Shows a node's name and sets the name view's selected state from the node's flag, as set by
     * select.
     */
    class CategoryAdapter extends CommonAdapter<CrowdSourcingFacilitatorInfo.DataBean> {

        public CategoryAdapter(Context context, int layoutId, List<CrowdSourcingFacilitatorInfo.DataBean> datas) {
            super(context, layoutId, datas);
        }

        @Override
        public void convert(ViewHolder holder, CrowdSourcingFacilitatorInfo.DataBean t) {
            holder.setText(R.id.category_name, t.getName());
            holder.getView(R.id.category_name).setSelected(t.isSelected());
        }
    }
}
