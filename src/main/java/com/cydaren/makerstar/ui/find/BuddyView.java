/*
 * Shows one horizontal page of an enterprise's team and fills itself asynchronously. The
 * constructor sets the orientation and immediately requests page pageNo, with PAGE_SIZE 3, through
 * HttpC. On success the parsed list goes to fill, which clears the row and inflates up to three
 * item views. The view can be added at once but stays empty until the response arrives. Toasts are
 * off and no failure handler is overridden, so a failed load leaves it blank.
 */
package com.cydaren.makerstar.ui.find;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.cydaren.makerstar.R;
import com.cydaren.makerstar.data.Config;
import com.cydaren.makerstar.data.Constant;
import com.cydaren.makerstar.util.http.HttpC;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

import org.json.JSONObject;

/**
 * The team of an enterprise show's detail, one pager page: loads page pageNo (three members a page)
 * of the enterprise's team and shows each member's avatar, name and post side by side.
 */
public class BuddyView extends LinearLayout {

    /**
     * Sent as pageSize and also used as the cap in fill, so a larger response still shows at most
     * three members.
     */
    private static final int PAGE_SIZE = 3;

    /**
     * Host activity, used for the request, for inflation, for Glide and for the finishing check.
     */
    private Activity mActivity;

    public BuddyView(Activity activity, String enterpriseId, String pageNo) {
        super(activity);
        mActivity = activity;
        setOrientation(HORIZONTAL);
        requestMembers(enterpriseId, pageNo);
    }

    private void requestMembers(String enterpriseId, String pageNo) {
        Map<String, String> map = new HashMap<>();
        map.put("enterprise_id", enterpriseId);
        map.put("pageNo", pageNo);
        map.put("pageSize", String.valueOf(PAGE_SIZE));
        new HttpC(mActivity, new HttpC.HandlerResultImpl() {
            @Override
            public void onBusinessSuccess(JSONObject resp) {
                super.onBusinessSuccess(resp);
                Type type = new TypeToken<List<Buddy>>() {
                }.getType();
                List<Buddy> list = new Gson().fromJson(resp.optString("data"), type);
                fill(list);
            }
        }).showToast(false).doPost(Constant.ENTERPRISE_DETAIL_MEMBER, map);
    }

    private void fill(List<Buddy> list) {
        // Clearing first means a null list or a finishing activity leaves an empty row rather than
        // stale items.
        removeAllViews();
        // Avoids inflating views and starting Glide loads for an activity that is already
        // finishing.
        if (list == null || mActivity.isFinishing()) {
            return;
        }
        for (int i = 0; i < list.size() && i < PAGE_SIZE; i++) {
            Buddy buddy = list.get(i);
            // Inflated with this as parent so layout params apply, but not attached; addView
            // attaches it below.
            View item = LayoutInflater.from(mActivity).inflate(R.layout.item_buddy, this, false);
            ImageView icon = (ImageView) item.findViewById(R.id.buddy_icon);
            ((TextView) item.findViewById(R.id.buddy_name)).setText(buddy.getName());
            ((TextView) item.findViewById(R.id.buddy_post)).setText(buddy.getPost_name());
            // The icon path is appended to the image URL prefix and shown round-cropped, with the
            // default avatar while loading and on error.
            Glide.with(mActivity).load(Config.IMG_URL_PRE + buddy.getIcon())
                    .bitmapTransform(new CropCircleTransformation(mActivity))
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .placeholder(R.drawable.default_avatar)
                    .error(R.drawable.default_avatar)
                    .into(icon);
            addView(item);
        }
    }

    /**
     * A team member, as the server sends it.
     */
    public static class Buddy {
        /**
         * Gson fills these fields by name; id is parsed but has no getter and is not used here.
         */
        private String id;
        private String name;
        private String icon;
        private String post_name;

        public String getName() {
            return name;
        }

        public String getIcon() {
            return icon;
        }

        public String getPost_name() {
            return post_name;
        }
    }
}
