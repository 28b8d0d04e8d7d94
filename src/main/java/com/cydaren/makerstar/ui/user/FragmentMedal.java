/*
 * Shows the user's medals in a grid loaded from Constant.MEDAL. A single POST with an empty
 * parameter map fills mList, the list that both the adapter and the click handler read. Each medal
 * shows its normal icon when getIs_finsih() is above zero and its grey icon otherwise. Tapping a
 * cell opens a MedalDialog with the icon chosen by the same rule and the medal's description. A
 * business failure or connection error hides the whole grid.
 */
package com.cydaren.makerstar.ui.user;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;

import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.cydaren.makerstar.R;
import com.cydaren.makerstar.base.BaseFragment;
import com.cydaren.makerstar.data.Config;
import com.cydaren.makerstar.data.Constant;
import com.cydaren.makerstar.entity.MedalEntity;
import com.cydaren.makerstar.util.CommonAdapter;
import com.cydaren.makerstar.util.CommonHttp;
import com.cydaren.makerstar.util.ImageListener;
import com.cydaren.makerstar.util.RequestParamsUtil;
import com.cydaren.makerstar.util.StringUtil;
import com.cydaren.makerstar.util.ViewHolder;
import com.cydaren.makerstar.widget.MedalDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.annotation.view.ViewInject;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONObject;

/**
 * 勋章列表
 */
public class FragmentMedal extends BaseFragment {


    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_medal, container, false);
        return view;
    }

    @ViewInject(id = R.id.gridView)
    GridView gridView;

    ImageAdapter adapter;

    @Override
    protected void initData() {

        dio = new DisplayImageOptions.Builder().
                cacheInMemory(true)
                .showImageOnFail(R.drawable.img_default01)
                .showImageForEmptyUri(R.drawable.img_default01)
                .cacheOnDisk(true).build();

        gridView.setFocusable(false);
        // The adapter is given mList itself, so the later addAll followed by notifyDataSetChanged
        // shows new medals without a new adapter.
        adapter = new ImageAdapter(getActivity(), R.layout.item_medal, mList);
        gridView.setAdapter(adapter);
        requestData();
    }

    @Override
    protected void initEvent() {

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                MedalDialog dialog = new MedalDialog(getActivity());
                dialog.show();
                String url;
                // arg2 is the tapped position, used as an index into mList; the colored-or-grey
                // choice matches convert so the dialog shows the same image as the cell.
                if (mList.get(arg2).getIs_finsih() > 0) {
                    url = Config.IMG_URL_PRE + mList.get(arg2).getIcon();
                } else {
                    url = Config.IMG_URL_PRE + mList.get(arg2).getGrey_icon();
                }
                dialog.setData(url, mList.get(arg2).getDesc());
            }
        });
    }

    void requestData() {

        // No fields are added; the empty map still goes through RequestParamsUtil.getHttpParamsV2
        // and is sent as the single "params" form value.
        Map<String, Object> map = new HashMap<>();

        AjaxParams params = new AjaxParams();
        params.put("params", RequestParamsUtil.getHttpParamsV2(map));

        new CommonHttp(getActivity(), new CommonHttp.HttpResultHandlerImpl() {

            @Override
            public void onBusinessFail(JSONObject resp, Bundle extras) {
                // Hides the grid before the base handler runs, on both business failure and
                // connection error.
                gridView.setVisibility(View.GONE);
                super.onBusinessFail(resp, extras);
            }

            @Override
            public void onConnectError(Bundle extras) {
                gridView.setVisibility(View.GONE);
                super.onConnectError(extras);
            }

            @Override
            public void onBusinessSuccess(JSONObject resp, Bundle extras) {

                // Items are appended only when "data" is non-empty, parses to a non-null entity
                // and holds a non-empty list; otherwise the grid stays empty. requestData is
                // called only from initData, so the append does not duplicate items here.
                if (!StringUtil.isEmpty(resp.optString("data"))) {
                    MedalEntity mMakers = new Gson().fromJson(resp.optString("data"), MedalEntity.class);
                    if (mMakers != null) {
                        if (mMakers.getList() != null && mMakers.getList().size() > 0) {
                            mList.addAll(mMakers.getList());
                            adapter.notifyDataSetChanged();
                        }
                    }
                }
            }
        }).configMethod(CommonHttp.Method.POST).sendRequest(Constant.MEDAL, params);
    }

    List<MedalEntity.IconEntity> mList = new ArrayList<>();

    /**
     * Binds each medal to the R.id.icon ImageView of an item_medal cell through CommonAdapter and
     * ViewHolder.
     */
    class ImageAdapter extends CommonAdapter<MedalEntity.IconEntity> {

        public ImageAdapter(Context context, int layoutId, List<MedalEntity.IconEntity> datas) {
            super(context, layoutId, datas);
        }

        @Override
        public void convert(ViewHolder holder, MedalEntity.IconEntity t) {
            ImageView iv = (ImageView) holder.getView(R.id.icon);

            // For example, a medal with getIs_finsih() equal to 1 loads Config.IMG_URL_PRE plus
            // getIcon(), while 0 or a negative value loads Config.IMG_URL_PRE plus getGrey_icon().
            if (t.getIs_finsih() > 0) {
                ImageLoader.getInstance().displayImage(Config.IMG_URL_PRE + t.getIcon(), iv, new ImageListener());
            } else {
                ImageLoader.getInstance().displayImage(Config.IMG_URL_PRE + t.getGrey_icon(), iv, new ImageListener());
            }
        }

    }

    private DisplayImageOptions dio;

}
