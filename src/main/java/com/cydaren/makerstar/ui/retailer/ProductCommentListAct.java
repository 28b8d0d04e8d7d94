/*
 * Lists a product's comments page by page, 20 per page, for the product_id passed in the intent.
 * requestData posts the current zero-based index. A first-page reply replaces mList, while later
 * pages are appended to it. Once mList reaches the server's totalCount, the footer is hidden;
 * until then it waits for more. index is the shared state: loadNextPage raises it before a
 * request, and onFail lowers it when a later page fails, so the retry in loadCurrentPage fetches
 * that same page again. parseComments and CommentListAdapter are public and static, so other
 * screens can parse and show comments the same way.
 */
package com.cydaren.makerstar.ui.retailer;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.cydaren.makerstar.R;
import com.cydaren.makerstar.base.BaseA;
import com.cydaren.makerstar.data.Config;
import com.cydaren.makerstar.data.Constant;
import com.cydaren.makerstar.entity.ProductDetailEntity;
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

import jp.wasabeef.glide.transformations.CropCircleTransformation;

import net.tsz.afinal.annotation.view.ViewInject;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONObject;

/**
 * 一件商品的全部评价，按 product_id 分页加载
 */
public class ProductCommentListAct extends BaseA {

    @ViewInject(id = R.id.lv_list)
    private WListViewMore lv_list;
    @ViewInject(id = R.id.list_empty)
    private TextView list_empty;

    private String product_id;
    private List<ProductDetailEntity.ProductComment.CommentObj> mList = new ArrayList<ProductDetailEntity.ProductComment.CommentObj>();
    private CommentListAdapter mAdapter;
    /** index 为从0开始的页码 */
    private int index = 0, totalCount;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_scr4_list);
    }

    @Override
    protected void initData() {
        initLeftIv();
        initTextTitle(getResources().getString(R.string.scr4_comment_list_title));
        product_id = getIntent().getStringExtra("product_id");
        mAdapter = new CommentListAdapter(this, mList);
        lv_list.addFooterView();
        lv_list.setAdapter(mAdapter);
        setRequestInit();
        requestData();
    }

    private void requestData() {
        AjaxParams params = new AjaxParams();
        Map<String, String> map = new HashMap<String, String>();
        map.put("product_id", product_id);
        // The page number is sent as a string; the first request sends "0".
        map.put("pageNo", "" + index);
        map.put("pageSize", "20");
        params.put("params", RequestParamsUtil.getHttpParams(map));
        new CommonHttp(this, new CommonHttp.HttpResultHandlerImpl() {
            @Override
            public void onBusinessSuccess(JSONObject resp, Bundle extras) {
                setRequestSuccess();
                JSONObject data = resp.optJSONObject("data");
                if (data == null) {
                    return;
                }
                totalCount = data.optInt("totalCount");
                // Only the first page replaces the list, so a retry from the failure screen
                // doesn't append duplicates onto old rows.
                if (index == 0) {
                    mList.clear();
                }
                // The comments are a nested "data" value inside the outer data object. Parsing can
                // yield null, for example when that value is missing, so the result is checked
                // before adding.
                List<ProductDetailEntity.ProductComment.CommentObj> list = parseComments(data.optString("data"));
                if (list != null) {
                    mList.addAll(list);
                }
                mAdapter.notifyDataSetChanged();
                // E.g. with totalCount 45, pages 0 and 1 give 40 rows, so loading continues; page
                // 2 brings the count to 45 and the footer is hidden.
                if (mList.size() < totalCount) {
                    lv_list.onLoadingMore();
                } else {
                    lv_list.hideFooterView2();
                }
                // The empty-state label shows only when nothing has loaded at all.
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
                .sendRequest(Constant.PAGE_COMMENT_BY_PRODUCTID, params);
    }

    private void onFail() {
        // A failed first page leaves nothing to show, so the whole screen switches to the failure
        // state. Its retry starts over with index still at 0.
        if (index == 0) {
            setRequestFailure(new RefreshListener() {
                @Override
                public void onRefresh() {
                    setRequestInit();
                    requestData();
                }
            });
        } else {
            // A failed later page undoes the increment made before its request and keeps the
            // loaded rows, e.g. a failed page 3 puts index back to 2.
            index--;
            lv_list.onLoadingFail();
        }
    }

    @Override
    protected void initEvent() {
        lv_list.setLoadListener(new WListViewMore.onLoadListener() {
            @Override
            public void loadNextPage() {
                // This guard means reaching the bottom after everything has loaded sends no
                // request.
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
    }

    /** 评价列表与商品详情里的那条评价同一结构 */
    public static List<ProductDetailEntity.ProductComment.CommentObj> parseComments(String json) {
        Type listType = new TypeToken<List<ProductDetailEntity.ProductComment.CommentObj>>() {
        }.getType();
        // The TypeToken keeps the list's element type, which erasure would otherwise lose, so Gson
        // builds CommentObj items.
        return new Gson().fromJson(json, listType);
    }

    /**
     * 评价行：商家评价页（CommentFragment）也用它
     */
    public static class CommentListAdapter extends CommonAdapter<ProductDetailEntity.ProductComment.CommentObj> {

        public CommentListAdapter(Context context, List<ProductDetailEntity.ProductComment.CommentObj> datas) {
            super(context, R.layout.item_scr4_comment, datas);
        }

        @Override
        public void convert(ViewHolder holder, ProductDetailEntity.ProductComment.CommentObj t) {
            holder.setText(R.id.comment_name, ViewHelper.getShowName(t.getNick_name()));
            holder.setText(R.id.comment_time, t.getCreate_time());
            holder.setText(R.id.comment_content, t.getContent());
            ((RatingBar) holder.getView(R.id.comment_score)).setRating(t.getComment_level());
            // Specification names are joined with a full-width comma, e.g. "red，XL". A missing
            // list leaves the line empty.
            StringBuilder spec = new StringBuilder();
            if (t.getProduct_specification_list() != null) {
                for (ProductDetailEntity.ProductComment.CommentObj.ProductSpecification s : t.getProduct_specification_list()) {
                    if (spec.length() > 0) {
                        spec.append("，");
                    }
                    spec.append(s.getPro_specification_name());
                }
            }
            holder.setText(R.id.comment_spec, spec.toString());
            TextView comment_reply = holder.getView(R.id.comment_reply);
            // Visibility is set in both branches because rows are reused, so a row without a reply
            // doesn't keep an earlier one.
            if (StringUtil.isNotEmpty(t.getEnterprise_reply())) {
                comment_reply.setVisibility(View.VISIBLE);
                comment_reply.setText("商家回复：" + t.getEnterprise_reply());
            } else {
                comment_reply.setVisibility(View.GONE);
            }
            ImageView comment_photo = holder.getView(R.id.comment_photo);
            // The avatar is cropped to a circle; an empty or failing path shows the default
            // avatar.
            Glide.with(mContext)
                    .load(Config.IMG_URL_PRE + t.getPhoto())
                    .placeholder(R.drawable.default_avatar)
                    .error(R.drawable.default_avatar)
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .bitmapTransform(new CropCircleTransformation(mContext))
                    .into(comment_photo);
        }
    }
}
