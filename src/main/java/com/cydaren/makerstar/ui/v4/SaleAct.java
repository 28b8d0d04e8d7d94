/*
 * Shows the day's hot-selling products as a paged list of 20 per page, and opens a tapped product
 * inside its provider's page. initData builds the adapter over mList, adds the footer and sends
 * the first request. requestData posts the zero-based page held in index, and its callback appends
 * the rows, stores totalCount and switches the footer between "loading more" and hidden. onFail
 * and the load listener share index: a failed later page rolls it back and a retry moves it
 * forward again, so the same page is fetched. HotAdapter binds each HotData row.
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
import com.cydaren.makerstar.base.BaseA;
import com.cydaren.makerstar.data.Config;
import com.cydaren.makerstar.data.Constant;
import com.cydaren.makerstar.entity.ProductEntity;
import com.cydaren.makerstar.util.AppUtil;
import com.cydaren.makerstar.util.CommonAdapter;
import com.cydaren.makerstar.util.CommonHttp;
import com.cydaren.makerstar.util.RequestParamsUtil;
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
 * 今日热销：当天的热销商品（分页），点击在它的服务商页里打开该商品
 */
public class SaleAct extends BaseA {

    @ViewInject(id = R.id.lv_list)
    private WListViewMore lv_list;
    @ViewInject(id = R.id.list_empty)
    private TextView list_empty;

    /**
     * Single backing list shared with mAdapter; pages are appended in place and shown after
     * notifyDataSetChanged, and the list is cleared only when page 0 arrives.
     */
    private List<ProductEntity.HotData> mList = new ArrayList<ProductEntity.HotData>();
    private HotAdapter mAdapter;
    /** index 为从0开始的页码 */
    private int index = 0, totalCount;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_scr4_list);
    }

    @Override
    protected void initData() {
        initLeftIv();
        initTextTitle(getResources().getString(R.string.scr4_sale_title));
        mAdapter = new HotAdapter(this, mList);
        lv_list.addFooterView();
        lv_list.setAdapter(mAdapter);
        // Puts the page into its loading state; the callback later calls setRequestSuccess, or
        // setRequestFailure when page 0 fails.
        setRequestInit();
        requestData();
    }

    /**
     * Requests the page in index with a fixed size of 20, so index 2 asks for the third page;
     * paging, success and failure all run through the callbacks below.
     */
    private void requestData() {
        AjaxParams params = new AjaxParams();
        Map<String, String> map = new HashMap<String, String>();
        map.put("pageNo", "" + index);
        map.put("pageSize", "20");
        params.put("params", RequestParamsUtil.getHttpParams(map));
        new CommonHttp(this, new CommonHttp.HttpResultHandlerImpl() {
            @Override
            public void onBusinessSuccess(JSONObject resp, Bundle extras) {
                // Called before the null check, so even a reply with no data object ends the
                // loading state.
                setRequestSuccess();
                JSONObject data = resp.optJSONObject("data");
                if (data == null) {
                    return;
                }
                // A TypeToken is needed because the element type of a generic List is erased at
                // runtime.
                Type listType = new TypeToken<List<ProductEntity.HotData>>() {
                }.getType();
                // The rows arrive as a JSON string under an inner "data" key; when it is missing,
                // optString gives "" and Gson returns null for empty input, which the null check
                // below absorbs.
                List<ProductEntity.HotData> list = new Gson().fromJson(data.optString("data"), listType);
                // optInt gives 0 when the key is missing, which hides the footer below.
                totalCount = data.optInt("totalCount");
                // Page 0 replaces the rows instead of appending, which covers both the first load
                // and the retry after a failed first load.
                if (index == 0) {
                    mList.clear();
                }
                if (list != null) {
                    mList.addAll(list);
                }
                mAdapter.notifyDataSetChanged();
                // With totalCount 45, two pages give 40 rows and the footer keeps loading; the
                // third page brings it to 45 and the footer is hidden.
                if (mList.size() < totalCount) {
                    lv_list.onLoadingMore();
                } else {
                    lv_list.hideFooterView2();
                }
                list_empty.setVisibility(mList.isEmpty() ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onBusinessFail(JSONObject resp, Bundle extras) {
                // The base handler runs first, then onFail chooses between the full-page failure
                // and the footer failure.
                super.onBusinessFail(resp, extras);
                onFail();
            }

            @Override
            public void onConnectError(Bundle extras) {
                super.onConnectError(extras);
                onFail();
            }
        }).configMethod(CommonHttp.Method.POST).showToast(false).showDialog(false)
                .sendRequest(Constant.QUERY_TODAY_HOTSELL_PRODUCTLIST, params);
    }

    /**
     * A failed first page shows the full-page error, whose retry resets the loading state and asks
     * for page 0 again. A failed later page rolls index back, so loading index 3 leaves it at 2
     * and loadCurrentPage moves it back to 3.
     */
    private void onFail() {
        if (index == 0) {
            setRequestFailure(new RefreshListener() {
                @Override
                public void onRefresh() {
                    setRequestInit();
                    requestData();
                }
            });
        } else {
            index--;
            lv_list.onLoadingFail();
        }
    }

    @Override
    protected void initEvent() {
        lv_list.setLoadListener(new WListViewMore.onLoadListener() {
            @Override
            public void loadNextPage() {
                // Stops requests once every row the server reported is loaded.
                if (mList.size() < totalCount) {
                    index++;
                    requestData();
                }
            }

            @Override
            public void loadCurrentPage() {
                // 失败时页码已回退，重试需重新请求失败的那一页
                index++;
                requestData();
            }

            @Override
            public void scrolledHeight(int height) {
            }
        });
        lv_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Ignores positions past the data, such as the footer row, and repeated fast taps.
                if (position >= mList.size() || AppUtil.isFastClick()) {
                    return;
                }
                // 与服务页的热销行相同：进服务商页并打开该商品
                Intent in = new Intent(SaleAct.this, ResourceDetailV4Act.class);
                // The product id picks the product to open, and "id" carries its enterprise id for
                // the provider page.
                in.putExtra("product_id", mList.get(position).getProduct_id());
                in.putExtra("id", mList.get(position).getEnterprise_id());
                startActivity(in);
            }
        });
    }

    class HotAdapter extends CommonAdapter<ProductEntity.HotData> {

        public HotAdapter(Context context, List<ProductEntity.HotData> datas) {
            super(context, R.layout.item_scr4_product, datas);
        }

        @Override
        public void convert(ViewHolder holder, ProductEntity.HotData t) {
            holder.setText(R.id.item_name, t.getProduct_name());
            holder.setText(R.id.item_desc, t.getEnterprise_name() + "  已售" + t.getTotal_buy_num());
            holder.setText(R.id.item_price, ViewHelper.getShowPrice(t.getPrice()) + getResources().getString(R.string.unit));
            // The badge shows only when is_fight is exactly "1"; TextUtils.equals accepts null, so
            // a missing value hides it.
            holder.getView(R.id.item_badge).setVisibility(TextUtils.equals("1", t.getIs_fight()) ? View.VISIBLE : View.GONE);
            ImageView item_pic = holder.getView(R.id.item_pic);
            // The image path is prefixed with Config.IMG_URL_PRE, the same default drawable serves
            // as placeholder and error image, and DiskCacheStrategy.SOURCE keeps the original
            // download on disk.
            Glide.with(mContext)
                    .load(Config.IMG_URL_PRE + t.getPic())
                    .placeholder(R.drawable.img_default01)
                    .error(R.drawable.img_default01)
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .into(item_pic);
        }
    }
}
