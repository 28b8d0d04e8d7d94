/*
 * Shows the full channel list and opens a channel's link in a web view. initData attaches
 * ChannelAdapter to mList and calls requestData, which POSTs an empty parameter map through the V3
 * wrapper to Constant.GET_LIST. On success the "channel_list" array inside "data" replaces mList's
 * contents, and the nodata text is shown when that array is missing or empty. Either kind of
 * failure shows the failure view with a retry that requests again. A row tap passes that entry's
 * link to WebViewAct as the "url" extra.
 */
package com.cydaren.makerstar.ui.mainv4;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.cydaren.makerstar.R;
import com.cydaren.makerstar.base.BaseA;
import com.cydaren.makerstar.data.Config;
import com.cydaren.makerstar.data.Constant;
import com.cydaren.makerstar.ui.app.WebViewAct;
import com.cydaren.makerstar.util.CommonAdapter;
import com.cydaren.makerstar.util.CommonHttp;
import com.cydaren.makerstar.util.RequestParamsUtil;
import com.cydaren.makerstar.util.ViewHolder;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

import net.tsz.afinal.annotation.view.ViewInject;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONObject;

/*全部频道*/
public class AllChannelAct extends BaseA {
    /**
     * Created at declaration because the adapter, the success handler and the item-click listener
     * all share this one list.
     */
    private List<ChannelEntity> mList = new ArrayList<>();
    private ChannelAdapter adapter;
    @ViewInject(id = R.id.channel_list)
    private ListView channel_list;
    @ViewInject(id = R.id.title_bar_ll)
    private LinearLayout title_bar_ll;
    @ViewInject(id = R.id.nodata)
    private TextView nodata;

    @Override
    protected void initImmersionBar() {
        super.initImmersionBar();
        // Applies the immersion bar to the title bar layout and requests dark status-bar text with
        // 0.2 as the second argument.
        mImmersionBar.titleBar(title_bar_ll).statusBarDarkFont(true, 0.2f).init();
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_all_channel);
    }

    @Override
    protected void initData() {
        setRequestInit();
        initLeftIv();
        adapter = new ChannelAdapter(this, R.layout.item_all_channel, mList);
        channel_list.setAdapter(adapter);
        requestData();
    }

    @Override
    protected void initEvent() {
        channel_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(AllChannelAct.this, WebViewAct.class);
                // The tapped position indexes mList directly to pick the link.
                intent.putExtra("url", mList.get(position).getLink());
                startActivity(intent);
            }
        });
    }

    void requestData() {
        AjaxParams params = new AjaxParams();
        Map<String, String> map = new HashMap<>();
        // The request carries no fields of its own; the empty map only goes through
        // getHttpParamsV3 to form the "params" value.
        params.put("params", RequestParamsUtil.getHttpParamsV3(map));
        new CommonHttp(this, new CommonHttp.HttpResultHandlerImpl() {
            @Override
            public void onBusinessFail(JSONObject resp, Bundle extras) {
                // Both failure paths install the same retry: reset the request state and call
                // requestData again.
                setRequestFailure(new RefreshListener() {
                    @Override
                    public void onRefresh() {
                        setRequestInit();
                        requestData();
                    }
                });
                super.onBusinessFail(resp, extras);
            }

            @Override
            public void onConnectError(Bundle extras) {
                setRequestFailure(new RefreshListener() {
                    @Override
                    public void onRefresh() {
                        setRequestInit();
                        requestData();
                    }
                });
                super.onConnectError(extras);
            }

            @Override
            public void onBusinessSuccess(JSONObject resp, Bundle extras) {
                setRequestSuccess();
                JSONObject js = resp.optJSONObject("data");
                // When "data" is not an object, nothing is touched, so the list and the nodata
                // text keep their earlier state.
                if (js != null) {
                    // nodata is shown first and hidden only on the branch where the parsed list
                    // has entries.
                    nodata.setVisibility(View.VISIBLE);
                    Type listType = new TypeToken<List<ChannelEntity>>() {
                    }.getType();
                    // The TypeToken keeps the List<ChannelEntity> element type for Gson.
                    List<ChannelEntity> list = new Gson().fromJson(js.optString("channel_list"), listType);
                    mList.clear();
                    if (list != null && !list.isEmpty()) {
                        nodata.setVisibility(View.GONE);
                        mList.addAll(list);
                        adapter.notifyDataSetChanged();
                    } else {
                        nodata.setVisibility(View.VISIBLE);
                    }
                }
            }
        }).configMethod(CommonHttp.Method.POST)
                .showDialog(false)
                .showToast(false)
                .sendRequest(Constant.GET_LIST, params);
    }

    /**
     * Gson target for one channel; the field names must match the JSON keys of a "channel_list"
     * entry.
     */
    class ChannelEntity {
        private String channel_id;
        private String link;
        private String name;
        private String icon;
        private String remark;

        public String getRemark() {
            return remark;
        }

        public void setRemark(String remark) {
            this.remark = remark;
        }

        public String getChannel_id() {
            return channel_id;
        }

        public void setChannel_id(String channel_id) {
            this.channel_id = channel_id;
        }

        public String getLink() {
            return link;
        }

        public void setLink(String link) {
            this.link = link;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getIcon() {
            return icon;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }
    }

    class ChannelAdapter extends CommonAdapter<ChannelEntity> {
        public ChannelAdapter(Context context, int layoutId, List<ChannelEntity> datas) {
            super(context, layoutId, datas);
        }

        @Override
        public void convert(ViewHolder holder, ChannelEntity t) {
            // Glide will not start a load for a destroyed activity, so the image is skipped then
            // while the two text fields still bind.
            if (!isDestroyed()) {
                // The default image serves as both placeholder and error image, with a 1000 ms
                // cross-fade and corners of radius 4 at margin 0. DiskCacheStrategy.SOURCE caches
                // the original download.
                Glide.with(AllChannelAct.this)
                        .load(Config.IMG_URL_PRE + t.getIcon())
                        .error(R.drawable.default_img01)
                        .placeholder(R.drawable.default_img01)
                        .crossFade(1000)
                        .bitmapTransform(new RoundedCornersTransformation(AllChannelAct.this, 4, 0))
                        .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                        .into((ImageView) holder.getView(R.id.img));
            }
            holder.setText(R.id.name, t.getName());
            // The view with id link shows the remark text; the real link is used only on click.
            holder.setText(R.id.link, t.getRemark());
        }
    }
}
