/*
 * Lists an enterprise's products page by page, either filtered by one of the enterprise's own
 * categories or unfiltered. The host activity hands over the enterprise details through
 * refreshView, which may run before or after this page's views exist; refreshView and initData
 * each check for the other half, and whichever runs second starts the first request. Every
 * category change resets index to page 0 and requests again, and responses are appended to mList
 * unless they belong to a category no longer selected. The category button and item taps are
 * handed to ResourceDetailV4Act, which returns the chosen category through onTypeClick.
 */
package com.cydaren.makerstar.ui.v4;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.cydaren.makerstar.R;
import com.cydaren.makerstar.base.BaseF;
import com.cydaren.makerstar.data.Config;
import com.cydaren.makerstar.data.Constant;
import com.cydaren.makerstar.entity.AboutWe;
import com.cydaren.makerstar.entity.ProductCategory;
import com.cydaren.makerstar.entity.ProductsAndService;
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
 * 服务商详情的“商品与服务”页：按商家自定义分类分页列出商品；
 * “分类”按钮经 ResourceDetailV4Act.showTypeDialog 选分类，选中后回到 onTypeClick；
 * 点商品交给 ResourceDetailV4Act.productClick（拼团、详情页或快速加购）
 */
public class ProductFragment extends BaseF {

    @ViewInject(id = R.id.tv_category)
    private TextView tv_category;
    @ViewInject(id = R.id.tv_type)
    private TextView tv_type;
    @ViewInject(id = R.id.lv_list)
    private WListViewMore lv_list;
    @ViewInject(id = R.id.list_empty)
    private TextView list_empty;

    /**
     * Enterprise details from the host; while null, enterpriseId falls back to the host activity's
     * id.
     */
    private AboutWe aboutWe;
    /**
     * The categories offered by the dialog; this instance is handed to showTypeDialog, so it is
     * refilled in place and never reassigned.
     */
    private List<ProductCategory> categoryList = new ArrayList<ProductCategory>();
    /** 当前分类 id，空为全部商品 */
    private String category_id = "";
    private List<ProductsAndService> mList = new ArrayList<ProductsAndService>();
    private ProductAdapter mAdapter;
    /** index 为从0开始的页码 */
    private int index = 0, totalCount;

    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_scr4_product, container, false);
    }

    @Override
    protected boolean isImmersionBarEnabled() {
        return false;
    }

    @Override
    protected void initData() {
        mAdapter = new ProductAdapter(getActivity(), mList);
        lv_list.addFooterView();
        lv_list.setAdapter(mAdapter);
        lv_list.setNestedScrollingEnabled(true);
        // 详情可能在本页建好之前就已到达
        if (aboutWe != null) {
            selectCategory(0);
        }
    }

    /** 服务商详情到达：取其商品分类，从第一个分类开始 */
    public void refreshView(AboutWe aboutWe) {
        this.aboutWe = aboutWe;
        // A null detail is stored but starts no load.
        if (aboutWe == null) {
            return;
        }
        categoryList.clear();
        if (aboutWe.getEnterprise_product_category_list() != null) {
            categoryList.addAll(aboutWe.getEnterprise_product_category_list());
        }
        // lv_list is still null before the view is built; in that case initData starts the load
        // instead.
        if (lv_list != null) {
            selectCategory(0);
        }
    }

    /** 分类对话框选中了 list 的第 index 个 */
    public void onTypeClick(List<ProductCategory> list, int index) {
        // The identity check matters because when the dialog hands back this same list, clear()
        // would empty it before addAll could copy anything.
        if (list != null && list != categoryList) {
            categoryList.clear();
            categoryList.addAll(list);
        }
        selectCategory(index);
    }

    /**
     * An index outside the list selects all products with an empty category_id; for example, with
     * no categories, selectCategory(0) fails 0 < 0 and shows the all-products label.
     */
    private void selectCategory(int i) {
        if (i >= 0 && i < categoryList.size()) {
            category_id = categoryList.get(i).getId();
            tv_category.setText(categoryList.get(i).getName());
        } else {
            category_id = "";
            tv_category.setText(getResources().getString(R.string.scr4_product_all));
        }
        // Each new selection starts again at page 0, so its response replaces mList instead of
        // appending to it.
        index = 0;
        requestData();
    }

    private String enterpriseId() {
        // Prefers the id in the enterprise details and otherwise reads the host activity's id
        // field; outside that activity, and without details, it yields null.
        return aboutWe != null && aboutWe.getId() != null ? aboutWe.getId()
                : getActivity() instanceof ResourceDetailV4Act ? ((ResourceDetailV4Act) getActivity()).id : null;
    }

    private void requestData() {
        AjaxParams params = new AjaxParams();
        Map<String, String> map = new HashMap<String, String>();
        map.put("enterprise_id", enterpriseId());
        map.put("category_id", category_id);
        // pageNo is zero-based: with 20 items per page, index 2 asks for items 40 to 59.
        map.put("pageNo", "" + index);
        map.put("pageSize", "20");
        params.put("params", RequestParamsUtil.getHttpParams(map, false));
        // The category in effect when the request was sent, compared on return so that answers for
        // an earlier selection can be dropped.
        final String requested = category_id;
        new CommonHttp(getActivity(), new CommonHttp.HttpResultHandlerImpl() {
            @Override
            public void onBusinessSuccess(JSONObject resp, Bundle extras) {
                // 换了分类后才回来的旧请求不再用
                if (getView() == null || !TextUtils.equals(requested, category_id)) {
                    return;
                }
                JSONObject data = resp.optJSONObject("data");
                if (data == null) {
                    return;
                }
                Type listType = new TypeToken<List<ProductsAndService>>() {
                }.getType();
                // The page's items sit in a nested data field inside the data object; a missing
                // field parses to null and adds nothing.
                List<ProductsAndService> list = new Gson().fromJson(data.optString("data"), listType);
                totalCount = data.optInt("totalCount");
                // Page 0 replaces the list, and later pages append to it.
                if (index == 0) {
                    mList.clear();
                }
                if (list != null) {
                    mList.addAll(list);
                }
                mAdapter.notifyDataSetChanged();
                // Example: totalCount 45 with 40 items loaded keeps the footer ready to load more;
                // at 45 items it is hidden.
                if (mList.size() < totalCount) {
                    lv_list.onLoadingMore();
                } else {
                    lv_list.hideFooterView2();
                }
                // The empty view shows only when nothing at all has loaded for the current
                // category.
                list_empty.setVisibility(mList.isEmpty() ? View.VISIBLE : View.GONE);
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
                .sendRequest(Constant.CUSTOM_CATEGORY_PAGE_PRODUCT_LIST, params);
    }

    private void onFail() {
        // A failure that arrives after the view is destroyed is ignored.
        if (getView() == null) {
            return;
        }
        // 底部可点“加载更多”重试当前页
        lv_list.onLoadingFail();
    }

    @Override
    protected void initEvent() {
        tv_type.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is offered only when categories exist and the host is
                // ResourceDetailV4Act; otherwise the tap does nothing.
                if (!AppUtil.isFastClick() && !categoryList.isEmpty() && getActivity() instanceof ResourceDetailV4Act) {
                    ((ResourceDetailV4Act) getActivity()).showTypeDialog(categoryList);
                }
            }
        });
        lv_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The bound skips taps on the footer row, which lies past the end of mList.
                if (position < mList.size() && !AppUtil.isFastClick() && getActivity() instanceof ResourceDetailV4Act) {
                    ((ResourceDetailV4Act) getActivity()).productClick(mList.get(position));
                }
            }
        });
        lv_list.setLoadListener(new WListViewMore.onLoadListener() {
            @Override
            public void loadNextPage() {
                // Example: totalCount 45 with 40 items loaded moves index from 1 to 2; once 45 are
                // loaded nothing is requested.
                if (mList.size() < totalCount) {
                    index++;
                    requestData();
                }
            }

            @Override
            public void loadCurrentPage() {
                // index still holds the page that failed, because onFail does not roll it back;
                // for example, a failed request for page 2 is retried as page 2.
                requestData();
            }

            @Override
            public void scrolledHeight(int height) {
            }
        });
    }

    class ProductAdapter extends CommonAdapter<ProductsAndService> {

        public ProductAdapter(Context context, List<ProductsAndService> datas) {
            super(context, R.layout.item_scr4_product, datas);
        }

        @Override
        public void convert(ViewHolder holder, ProductsAndService t) {
            // Each row shows the name, "已售" plus the total sold, and the lowest specification
            // price with the unit; the badge appears only when is_fight is "1".
            holder.setText(R.id.item_name, t.getName());
            holder.setText(R.id.item_desc, "已售" + t.getTotal_buy_num());
            holder.setText(R.id.item_price, ViewHelper.getShowPrice(t.getSpecification_price_min()) + getResources().getString(R.string.unit));
            holder.getView(R.id.item_badge).setVisibility(TextUtils.equals("1", t.getIs_fight()) ? View.VISIBLE : View.GONE);
            ImageView item_pic = holder.getView(R.id.item_pic);
            Glide.with(mContext)
                    .load(Config.IMG_URL_PRE + t.getPic())
                    .placeholder(R.drawable.img_default01)
                    .error(R.drawable.img_default01)
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .into(item_pic);
        }
    }
}
