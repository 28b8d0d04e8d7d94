/*
 * Static string and text helpers. They cover blank checks, removing punctuation from names,
 * formatted dates and coloured text spans. They also measure a ListView's full height, check text
 * against the sensitive-word list stored on the device, and start route navigation in an external
 * map app. There is no shared state beyond the compiled symbol pattern.
 */
package com.cydaren.makerstar.util;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 字符串相关的工具
 */
public class StringUtil {

    private static final String TAG = "StringUtil";

    /** 姓名等输入中不允许的符号 */
    private static final Pattern SPECIAL_CHARS = Pattern.compile(
            "[`~!@#$%^&*()+=|{}':;,\\[\\].<>/?！￥…（）—【】‘；：”“’。，、？\\\\\"]");

    public static boolean isEmpty(CharSequence s) {
        return s == null || s.length() == 0;
    }

    public static boolean isNotEmpty(CharSequence s) {
        return !isEmpty(s);
    }

    /**
     * 去掉特殊符号
     */
    public static String StringFilter(String str) {
        // A null input gives "" so callers can use the result without a null check. Trimming
        // happens after removal, so "(张三)" becomes "张三".
        if (str == null) {
            return "";
        }
        return SPECIAL_CHARS.matcher(str).replaceAll("").trim();
    }

    /**
     * 设备型号
     */
    public static String getMobileInfo(Context context) {
        // The context is not used. The value comes straight from the build properties.
        return Build.MODEL;
    }

    /**
     * 今天的日期，如 "12月17日 星期三"
     */
    public static String getTime() {
        // Locale.CHINA makes EEEE print the Chinese weekday name whatever the device language is.
        return new SimpleDateFormat("MM月dd日 EEEE", Locale.CHINA).format(new Date());
    }

    /**
     * 把 [start, end) 这段文字设为 colorRes 颜色
     */
    public static SpannableStringBuilder setSpan(Context context, String text, int start, int end, int colorRes) {
        SpannableStringBuilder ssb = new SpannableStringBuilder(text);
        // An out-of-range or empty range leaves the text unstyled instead of throwing from
        // setSpan.
        if (start >= 0 && end <= text.length() && start < end) {
            ssb.setSpan(new ForegroundColorSpan(context.getResources().getColor(colorRes)), start, end,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return ssb;
    }

    /**
     * 列表全部展开时的高度（放在 ScrollView 里的 ListView 用）
     */
    public static int getTotalHeightofListView(ListView listView) {
        ListAdapter adapter = listView.getAdapter();
        if (adapter == null) {
            return 0;
        }
        int totalHeight = 0;
        // Once the list has been laid out, items are measured no wider than the list. Before
        // layout the width is 0, so the width is left unconstrained.
        int widthSpec = View.MeasureSpec.makeMeasureSpec(listView.getWidth(),
                listView.getWidth() > 0 ? View.MeasureSpec.AT_MOST : View.MeasureSpec.UNSPECIFIED);
        for (int i = 0; i < adapter.getCount(); i++) {
            View item = adapter.getView(i, null, listView);
            // Some layouts read their LayoutParams while measuring, and a row inflated without a
            // parent may have none. A match-parent and wrap-content default is set first.
            if (item.getLayoutParams() == null) {
                item.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            item.measure(widthSpec, View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            totalHeight += item.getMeasuredHeight();
        }
        // Dividers sit only between rows, so n rows have n-1 of them. For example, 3 rows with a
        // 2px divider add 4px.
        return totalHeight + listView.getDividerHeight() * Math.max(0, adapter.getCount() - 1);
    }

    /**
     * 是否包含敏感词（词库由首页按版本下载，存在 "sensitiveword" 的 sensitiveword_data 里）；
     * 包含时提示出现的词
     */
    public static boolean hasSensitiveword(Context context, String content) {
        if (isEmpty(content)) {
            return false;
        }
        SharedPreferences sp = context.getSharedPreferences("sensitiveword", Context.MODE_PRIVATE);
        String data = sp.getString("sensitiveword_data", null);
        // With no word list stored yet, every text passes.
        if (isEmpty(data)) {
            return false;
        }
        try {
            JSONArray words = new JSONArray(data);
            for (int i = 0; i < words.length(); i++) {
                String word = words.optString(i);
                // Blank entries are skipped because every string contains "". The first listed
                // word found stops the scan, so the toast names only that word.
                if (!TextUtils.isEmpty(word) && content.contains(word)) {
                    ToastUtil.show(context, "内容包含敏感词：" + word);
                    return true;
                }
            }
        } catch (JSONException e) {
            // A malformed word list is logged and the text is treated as clean.
            LogUtil.e(TAG, "sensitive words are not valid: " + e.getMessage());
        }
        return false;
    }

    /**
     * 用高德地图导航到目的地；没有安装时提示
     *
     * @param address   目的地名称
     * @param lat       目的地纬度
     * @param lng       目的地经度
     * @param myAddress 当前所在地（可为空）
     */
    public static void openAimap(Context context, String address, String lat, String lng, String myAddress) {
        // The start and destination names are URL-encoded, while lat and lng go in as given. A
        // blank myAddress falls back to the "我的位置" label.
        String uri = "androidamap://route?sourceApplication=makerstar"
                + "&sname=" + encode(isEmpty(myAddress) ? "我的位置" : myAddress)
                + "&dlat=" + lat + "&dlon=" + lng
                + "&dname=" + encode(address == null ? "" : address)
                + "&dev=0&t=0";
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
        intent.setPackage("com.autonavi.minimap");
        // Restricting the intent to one package and checking resolveActivity first means a missing
        // app produces a toast instead of an ActivityNotFoundException.
        if (intent.resolveActivity(context.getPackageManager()) != null) {
            context.startActivity(intent);
        } else {
            ToastUtil.show(context, "请先安装高德地图");
        }
    }

    private static String encode(String s) {
        try {
            return URLEncoder.encode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is a charset every Java platform must support, so this branch is not expected
            // to run.
            throw new IllegalStateException(e);
        }
    }
}
