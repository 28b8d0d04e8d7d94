/*
 * Shows paged search results for either products or enterprises in one list, switching its adapter
 * between two separate result lists. The intent chooses the starting tab, the keyword (also used
 * as the title) and, when form_type is "type", a category to search instead of the keyword.
 * switchTab sets search_type, resets index to page 0 and requests; requestData captures which tab
 * a request was sent for, so responses or failures returning after a tab switch are ignored. index
 * and totalCount are shared by both tabs, which is why every switch starts over at page 0.
 * Failures on page 0 show a full-page retry, while later pages roll index back and offer a retry
 * in the footer.
 */
package com.cydaren.makerstar.ui.v4;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.cydaren.makerstar.R;
import com.cydaren.makerstar.base.App;
import com.cydaren.makerstar.base.BaseA;
import com.cydaren.makerstar.data.Config;
import com.cydaren.makerstar.data.Constant;
import com.cydaren.makerstar.entity.Brandentity;
import com.cydaren.makerstar.ui.v2.ResourceListAct;
import com.cydaren.makerstar.util.AppUtil;
import com.cydaren.makerstar.util.CommonAdapter;
import com.cydaren.makerstar.util.CommonHttp;
import com.cydaren.makerstar.util.RequestParamsUtil;
import com.cydaren.makerstar.util.StringUtil;
import com.cydaren.makerstar.util.ViewHelper;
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
 * 搜索结果：search_type "0" 搜商品，"1" 搜商家，可在两者间切换；
 * 从分类进来（form_type "type"）时按 category_id 搜该分类的商品
 */
public class ProductSearchResultAct extends BaseA implements View.OnClickListener {

    @ViewInject(id = R.id.tv_tab_product)
    private TextView tv_tab_product;
    @ViewInject(id = R.id.tv_tab_enterprise)
    private TextView tv_tab_enterprise;
    @ViewInject(id = R.id.lv_list)
    private WListViewMore lv_list;
    @ViewInject(id = R.id.list_empty)
    private TextView list_empty;

    /**
     * search_type "1" means enterprises; any other value, including null, means products.
     */
    private String search_type, keyWord, category_id;
    /**
     * True when opened from a category, in which case keyWord holds the category name.
     */
    private boolean fromType;
    private List<SearchProduct> productList = new ArrayList<SearchProduct>();
    private List<Brandentity> enterpriseList = new ArrayList<Brandentity>();
    private ProductAdapter productAdapter;
    /**
     * Enterprise rows reuse the adapter from ResourceListAct with the resource list item layout.
     */
    private ResourceListAct.BrandAdapter enterpriseAdapter;
    /** index 为从0开始的页码 */
    private int index = 0, totalCount;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_product_search_result);
    }

    @Override
    protected void initData() {
        initLeftIv();
        search_type = getIntent().getStringExtra("search_type");
        keyWord = getIntent().getStringExtra("keyWord");
        category_id = getIntent().getStringExtra("category_id");
        fromType = TextUtils.equals("type", getIntent().getStringExtra("form_type"));
        initTextTitle(keyWord);
        productAdapter = new ProductAdapter(this, productList);
        enterpriseAdapter = new ResourceListAct.BrandAdapter(this, R.layout.resource_type_lv_item, enterpriseList);
        lv_list.addFooterView();
        // Anything other than "1", including a missing extra, starts on the product tab.
        switchTab(TextUtils.equals("1", search_type) ? "1" : "0");
    }

    private boolean isProduct() {
        return !TextUtils.equals("1", search_type);
    }

    private void switchTab(String type) {
        search_type = type;
        tv_tab_product.setTextColor(getResources().getColor(isProduct() ? R.color.theme_1 : R.color.text_333));
        tv_tab_enterprise.setTextColor(getResources().getColor(isProduct() ? R.color.text_333 : R.color.theme_1));
        // The other tab's list is not cleared here, so its earlier items remain until its page 0
        // response replaces them.
        lv_list.setAdapter(isProduct() ? productAdapter : enterpriseAdapter);
        index = 0;
        // Shows the loading state for the new tab before requesting.
        setRequestInit();
        requestData();
    }

    private void requestData() {
        AjaxParams params = new AjaxParams();
        Map<String, String> map = new HashMap<String, String>();
        // 分类进来时 keyWord 是分类名，按分类 id 搜
        map.put("keyword", fromType && isProduct() ? "" : keyWord);
        // category_id is sent only for products and stays empty unless the page was opened from a
        // category with an id.
        if (isProduct()) {
            // Example: opened from a category with id "12", the request sends keyword "" and
            // category_id "12"; from a typed search, it sends the typed keyword and category_id
            // "".
            map.put("category_id", fromType && StringUtil.isNotEmpty(category_id) ? category_id : "");
        }
        map.put("pageNo", "" + index);
        map.put("pageSize", "20");
        // The coordinates held in App are sent as text with every request.
        map.put("lat", App.lat + "");
        map.put("lng", App.lng + "");
        params.put("params", RequestParamsUtil.getHttpParams(map));
        // The tab this request belongs to, compared when the answer or a failure arrives.
        final boolean product = isProduct();
        new CommonHttp(this, new CommonHttp.HttpResultHandlerImpl() {
            @Override
            public void onBusinessSuccess(JSONObject resp, Bundle extras) {
                // This runs before the stale check, so the loading state is cleared even when the
                // response is then ignored.
                setRequestSuccess();
                // 切换标签后才回来的旧请求不再用
                if (product != isProduct()) {
                    return;
                }
                JSONObject data = resp.optJSONObject("data");
                if (data == null) {
                    return;
                }
                // totalCount is compared below with the list of the tab that answered.
                totalCount = data.optInt("totalCount");
                int size;
                if (product) {
                    Type listType = new TypeToken<List<SearchProduct>>() {
                    }.getType();
                    List<SearchProduct> list = new Gson().fromJson(data.optString("data"), listType);
                    // Page 0 replaces the list, and later pages append to it.
                    if (index == 0) {
                        productList.clear();
                    }
                    if (list != null) {
                        productList.addAll(list);
                    }
                    productAdapter.notifyDataSetChanged();
                    size = productList.size();
                } else {
                    Type listType = new TypeToken<List<Brandentity>>() {
                    }.getType();
                    List<Brandentity> list = new Gson().fromJson(data.optString("data"), listType);
                    if (index == 0) {
                        enterpriseList.clear();
                    }
                    if (list != null) {
                        enterpriseList.addAll(list);
                    }
                    enterpriseAdapter.notifyDataSetChanged();
                    size = enterpriseList.size();
                }
                // Example: totalCount 30 with 20 items loaded leaves the footer ready for page 1;
                // once 30 are loaded, the footer is hidden.
                if (size < totalCount) {
                    lv_list.onLoadingMore();
                } else {
                    lv_list.hideFooterView2();
                }
                list_empty.setVisibility(size == 0 ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onBusinessFail(JSONObject resp, Bundle extras) {
                super.onBusinessFail(resp, extras);
                // A failure for a tab that is no longer shown changes nothing.
                if (product == isProduct()) {
                    onFail();
                }
            }

            @Override
            public void onConnectError(Bundle extras) {
                super.onConnectError(extras);
                if (product == isProduct()) {
                    onFail();
                }
            }
        }).configMethod(CommonHttp.Method.POST).showToast(false).showDialog(false)
                .sendRequest(product ? Constant.ECOMMERCE_SEARCH : Constant.ECOMMERCE_ENTERPRISE, params);
    }

    private void onFail() {
        // A page 0 failure means nothing is shown yet, so the whole page offers a retry from page
        // 0.
        if (index == 0) {
            setRequestFailure(new RefreshListener() {
                @Override
                public void onRefresh() {
                    setRequestInit();
                    requestData();
                }
            });
        } else {
            // Later pages roll index back to the last page that loaded; for example, when loading
            // page 2 fails, index returns to 1 and the footer offers a retry.
            index--;
            lv_list.onLoadingFail();
        }
    }

    private int currentSize() {
        return isProduct() ? productList.size() : enterpriseList.size();
    }

    @Override
    protected void initEvent() {
        tv_tab_product.setOnClickListener(this);
        tv_tab_enterprise.setOnClickListener(this);
        lv_list.setLoadListener(new WListViewMore.onLoadListener() {
            @Override
            public void loadNextPage() {
                // Another page is requested only while the visible tab holds fewer items than
                // totalCount.
                if (currentSize() < totalCount) {
                    index++;
                    requestData();
                }
            }

            @Override
            public void loadCurrentPage() {
                // 失败时页码已回退，重试需重新请求失败的那一页
                index++;
                // Example: page 2 failed and index was set back to 1, so the increment asks for
                // page 2 again.
                requestData();
            }

            @Override
            public void scrolledHeight(int height) {
            }
        });
        lv_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Taps past the end of the current list, such as on the footer, and fast repeated
                // taps are ignored.
                if (position >= currentSize() || AppUtil.isFastClick()) {
                    return;
                }
                // 商品在它的服务商页里打开
                Intent in = new Intent(ProductSearchResultAct.this, ResourceDetailV4Act.class);
                // A product opens its enterprise's page with product_id passed as well; an
                // enterprise opens with its own id only.
                if (isProduct()) {
                    in.putExtra("id", productList.get(position).enterprise_id);
                    in.putExtra("product_id", productList.get(position).id);
                } else {
                    in.putExtra("id", enterpriseList.get(position).getId());
                }
                startActivity(in);
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Tapping the tab already shown does nothing, so its list and page are not reloaded.
        if (v.getId() == R.id.tv_tab_product && !isProduct()) {
            switchTab("0");
        } else if (v.getId() == R.id.tv_tab_enterprise && isProduct()) {
            switchTab("1");
        }
    }

    class ProductAdapter extends CommonAdapter<SearchProduct> {

        public ProductAdapter(Context context, List<SearchProduct> datas) {
            super(context, R.layout.item_scr4_product, datas);
        }

        @Override
        public void convert(ViewHolder holder, SearchProduct t) {
            holder.setText(R.id.item_name, t.name);
            // The second line shows the seller's name; the badge appears only when is_fight is
            // "1".
            holder.setText(R.id.item_desc, t.enterprise_name);
            holder.setText(R.id.item_price, ViewHelper.getShowPrice(t.specification_price_min) + getResources().getString(R.string.unit));
            holder.getView(R.id.item_badge).setVisibility(TextUtils.equals("1", t.is_fight) ? View.VISIBLE : View.GONE);
            ImageView item_pic = holder.getView(R.id.item_pic);
            Glide.with(mContext)
                    .load(Config.IMG_URL_PRE + t.pic)
                    .placeholder(R.drawable.img_default01)
                    .error(R.drawable.img_default01)
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .into(item_pic);
        }
    }

    /**
     * 一条商品搜索结果，字段名即服务端的 key
     */
    static class SearchProduct {
        /**
         * Gson fills these by field name; the price stays a string and is formatted by
         * getShowPrice when shown.
         */
        String id, name, pic, enterprise_id, enterprise_name, specification_price_min, is_fight;
    }
}
