/*
 * Static helpers shared by many screens. Server time strings are parsed through one strict,
 * multi-format parse step that all the display and comparison methods use. Prices are formatted
 * with BigDecimal. Post bodies use a small markup in which <ovu100> blocks mark mentioned members
 * and <ovu110> blocks mark links. getAtRealContent and getURLRealContent write that markup,
 * getNoTagString strips it, and setContent turns it into clickable spans. The remaining methods
 * build intents for dialling, SMS and in-app jumps, check installed apps, and handle temporary
 * files, assets and the contacts list.
 */
package com.cydaren.makerstar.util;

import android.animation.Keyframe;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.provider.ContactsContract;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.cydaren.makerstar.entity.AtEntity;
import com.cydaren.makerstar.ui.app.CommonUrlAct;
import com.cydaren.makerstar.ui.app.WebViewAct;
import com.cydaren.makerstar.ui.circle.MemberCenterActivity;
import com.cydaren.makerstar.ui.cms.CMSDetailAct;
import com.cydaren.makerstar.ui.entrepreneurship.EntrepreneurshipMainAct;
import com.cydaren.makerstar.ui.event.EventDetailAct;
import com.cydaren.makerstar.ui.find.MarkersDetailV4Act;
import com.cydaren.makerstar.ui.mainv3.ApartmentAct;
import com.cydaren.makerstar.ui.space.SpaceDetailV3Act;
import com.cydaren.makerstar.ui.v4.ResourceDetailV4Act;
import com.hyphenate.easeui.utils.EaseSmileUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.math.BigDecimal;
import java.text.ParseException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 界面相关的小工具：日期时间的显示和比较、价格格式、输入框、软键盘、下拉刷新、拨号短信、
 * 动态正文里 @成员 和链接标记的处理等
 */
public class ViewHelper {

    private static final String TAG = "ViewHelper";

    private static final String PATTERN_DATE_TIME = "yyyy-MM-dd HH:mm:ss";
    private static final String PATTERN_DATE = "yyyy-MM-dd";
    /** 解析服务端时间时依次尝试的格式 */
    private static final String[] PARSE_PATTERNS = {PATTERN_DATE_TIME, "yyyy-MM-dd HH:mm", PATTERN_DATE,
            "yyyy/MM/dd HH:mm:ss", "yyyy/MM/dd HH:mm", "yyyy/MM/dd", "HH:mm:ss", "HH:mm"};

    /** 动态正文里的 @成员 标记：<ovu100><text>@名字</text><mid>成员id</mid></ovu100> */
    private static final Pattern PATTERN_AT = Pattern.compile("<ovu100>(.*?)</ovu100>");
    /** 动态正文里的链接标记：<ovu110><text>地址</text></ovu110> */
    private static final Pattern PATTERN_LINK = Pattern.compile("<ovu110>(.*?)</ovu110>");
    /**
     * Lazy groups keep a match inside one tag pair, so the first </text> ends the text.
     */
    private static final Pattern PATTERN_TEXT = Pattern.compile("<text>(.*?)</text>");
    private static final Pattern PATTERN_MEMBER_ID = Pattern.compile("<mid>(.*?)</mid>");
    /**
     * The character set covers the characters allowed in a URL, including %, so a URL ends at the
     * first space, Chinese character or '<'.
     */
    private static final Pattern PATTERN_URL = Pattern.compile("https?://[\\w\\-.~:/?#\\[\\]@!$&'()*+,;=%]+");
    /**
     * Matches a whole block of either kind. The lazy .*? stops at the first closing tag, so two
     * adjacent blocks are found separately.
     */
    private static final Pattern PATTERN_TAG_BLOCK = Pattern.compile("<ovu1[01]0>.*?</ovu1[01]0>");

    // ---------------------------------------------------------------- 日期和时间

    private static Date parse(String time) {
        if (TextUtils.isEmpty(time)) {
            return null;
        }
        String t = time.trim();
        // The patterns are tried in array order and the first one that consumes the whole trimmed
        // string wins. For "2020-01-02 10:00", the full date-time pattern fails for lack of
        // seconds and "yyyy-MM-dd HH:mm" succeeds. Time-only inputs such as "09:30" fall through
        // to the last patterns and get the epoch date.
        for (String pattern : PARSE_PATTERNS) {
            // A new formatter per call avoids sharing a SimpleDateFormat, which is not
            // thread-safe, between callers.
            SimpleDateFormat sdf = new SimpleDateFormat(pattern, Locale.getDefault());
            // Strict mode rejects values such as month 13 instead of rolling them into the next
            // year.
            sdf.setLenient(false);
            ParsePosition pos = new ParsePosition(0);
            Date date = sdf.parse(t, pos);
            // 整个字符串都要符合格式（"2020-01-02 10:00" 不能只按日期解析）
            if (date != null && pos.getIndex() == t.length()) {
                return date;
            }
        }
        return null;
    }

    private static String format(Date date, String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(date);
    }

    /**
     * 把时间按 pattern 显示；为空时返回 ""，无法解析时原样返回
     */
    private static String display(String time, String pattern) {
        if (TextUtils.isEmpty(time)) {
            return "";
        }
        Date date = parse(time);
        // Returning the unparsed input lets a screen still show something when the server sends an
        // unexpected format.
        return date == null ? time : format(date, pattern);
    }

    /**
     * 当前日期 yyyy-MM-dd
     */
    public static String getCurrentDate() {
        return format(new Date(), PATTERN_DATE);
    }

    /**
     * 当前时间 yyyy-MM-dd HH:mm:ss
     */
    public static String getCurrentTime() {
        return format(new Date(), PATTERN_DATE_TIME);
    }

    /**
     * 当前时间 yyyy-MM-dd HH:mm
     */
    public static String getCurrentTime1() {
        return format(new Date(), "yyyy-MM-dd HH:mm");
    }

    /**
     * time 加上 hours 小时（可为负），返回 yyyy-MM-dd HH:mm:ss；无法解析时原样返回
     */
    public static String addDateMinut(String time, int hours) {
        Date date = parse(time);
        if (date == null) {
            return time;
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        // Adding to HOUR_OF_DAY carries over into the date, e.g. "2020-01-01 23:30" plus 2 gives
        // "2020-01-02 01:30:00". The result always includes seconds, whatever format the input
        // had.
        calendar.add(Calendar.HOUR_OF_DAY, hours);
        return format(calendar.getTime(), PATTERN_DATE_TIME);
    }

    /**
     * 日期 date2 是否在 date1 之后（按天比较，同一天为 false）
     */
    public static boolean compareDate(String date1, String date2) {
        Date d1 = parse(date1);
        Date d2 = parse(date2);
        if (d1 == null || d2 == null) {
            return false;
        }
        // Zero-padded yyyy-MM-dd strings sort the same way as the dates, so comparing them as
        // strings compares whole days. "2020-01-02 23:00" against "2020-01-02 08:00" therefore
        // gives false.
        return format(d2, PATTERN_DATE).compareTo(format(d1, PATTERN_DATE)) > 0;
    }

    /**
     * 时间 time1 是否已到 time2（time1 >= time2）
     */
    public static boolean compareDate2(String time1, String time2) {
        Date d1 = parse(time1);
        Date d2 = parse(time2);
        // Compares to the millisecond. If either value fails to parse, the result is false.
        return d1 != null && d2 != null && d1.getTime() >= d2.getTime();
    }

    /**
     * 时间 time1 是否晚于 time2（time1 > time2）
     */
    public static boolean compareDate3(String time1, String time2) {
        Date d1 = parse(time1);
        Date d2 = parse(time2);
        return d1 != null && d2 != null && d1.getTime() > d2.getTime();
    }

    /** yyyy-MM-dd */
    public static String getDisplayDate(String time) {
        return display(time, PATTERN_DATE);
    }

    /** yyyy.MM.dd */
    public static String getDisplayDate2(String time) {
        return display(time, "yyyy.MM.dd");
    }

    /** HH:mm（如 08:00） */
    public static String getDisplayTime1(String time) {
        return display(time, "HH:mm");
    }

    /** HH:mm:ss（空调预订拼在日期后按 yyyy-MM-dd HH:mm:ss 解析） */
    public static String getDisplayTime2(String time) {
        return display(time, "HH:mm:ss");
    }

    /** MM月dd日 HH:mm */
    public static String getDisplayTime3(String time) {
        return display(time, "MM月dd日 HH:mm");
    }

    /** yyyy-MM-dd HH:mm */
    public static String getDisplayTime4(String time) {
        return display(time, "yyyy-MM-dd HH:mm");
    }

    /** HH:mm */
    public static String getDisplayTime5(String time) {
        return display(time, "HH:mm");
    }

    /** yyyy-MM-dd HH:mm */
    public static String getDisplayTime6(String time) {
        return display(time, "yyyy-MM-dd HH:mm");
    }

    /** 日期和时间以一个空格分开：MM月dd日 HH:mm */
    public static String getDisplayTime8(String time) {
        return display(time, "MM月dd日 HH:mm");
    }

    /** yyyy-MM-dd HH:mm */
    public static String getDisplayTime9(String time) {
        return display(time, "yyyy-MM-dd HH:mm");
    }

    /** yyyy年MM月dd日 */
    public static String getDisplayTime10(String time) {
        return display(time, "yyyy年MM月dd日");
    }

    /**
     * 日期显示为 MM月dd日；不是日期的（如 "9:30"）原样返回
     */
    public static String getDisplayTime11(String time) {
        if (TextUtils.isEmpty(time)) {
            return "";
        }
        // Unlike parse, SimpleDateFormat.parse(String) does not have to consume the whole string.
        // So "2020-01-02 10:00" still gives "01月02日", while "9:30" throws and is returned
        // unchanged.
        SimpleDateFormat sdf = new SimpleDateFormat(PATTERN_DATE, Locale.getDefault());
        sdf.setLenient(false);
        try {
            return format(sdf.parse(time.trim()), "MM月dd日");
        } catch (ParseException e) {
            return time;
        }
    }

    /**
     * 日期是星期几，如 "周一"；无法解析时返回 ""
     */
    public static String getWeekOfDate(Context context, String date) {
        Date d = parse(date);
        if (d == null) {
            return "";
        }
        String[] weekDays = {"周日", "周一", "周二", "周三", "周四", "周五", "周六"};
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(d);
        // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, hence the -1 index into an array
        // that starts with 周日.
        return weekDays[calendar.get(Calendar.DAY_OF_WEEK) - 1];
    }

    /**
     * 由生日的月、日得到星座
     */
    public static String getConstellation(int month, int day) {
        String[] names = {"摩羯座", "水瓶座", "双鱼座", "白羊座", "金牛座", "双子座", "巨蟹座", "狮子座",
                "处女座", "天秤座", "天蝎座", "射手座", "摩羯座"};
        // 每月中星座交替的日期
        int[] edgeDays = {20, 19, 21, 20, 21, 22, 23, 23, 23, 24, 23, 22};
        if (month < 1 || month > 12) {
            return "";
        }
        // Before the month's edge day the sign is the one that started the previous month,
        // otherwise the next one. For 3/21, edgeDays[2] is 21, so the result is names[3], 白羊座.
        // names has 13 entries so that December 22 and later wrap to 摩羯座 at index 12.
        return day < edgeDays[month - 1] ? names[month - 1] : names[month];
    }

    // ---------------------------------------------------------------- 价格和数字

    /**
     * 两位小数，如 12.5 -> "12.50"
     */
    public static String getShowPrice(double price) {
        // Going through String.valueOf keeps the decimal digits the user sees. new
        // BigDecimal(2.675) would be slightly below 2.675 and round to 2.67, while "2.675" rounds
        // half up to "2.68".
        return new BigDecimal(String.valueOf(price)).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString();
    }

    /**
     * 两位小数；不是数字时原样返回
     */
    public static String getShowPrice(String price) {
        if (TextUtils.isEmpty(price)) {
            return "";
        }
        try {
            // NaN and Infinity parse as doubles but BigDecimal rejects them with
            // NumberFormatException, so they are also returned unchanged.
            return getShowPrice(Double.parseDouble(price.trim()));
        } catch (NumberFormatException e) {
            return price;
        }
    }

    /**
     * 去掉末尾的0，如 12.50 -> "12.5"，12.00 -> "12"
     */
    public static String getShowPrice2(double price) {
        BigDecimal value = new BigDecimal(getShowPrice(price)).stripTrailingZeros();
        // stripTrailingZeros can give a negative scale, e.g. 100.00 becomes 1E+2. Resetting the
        // scale to 0 prints "100" instead of scientific notation.
        return value.scale() < 0 ? value.setScale(0).toPlainString() : value.toPlainString();
    }

    /**
     * 支付金额显示，两位小数
     */
    public static String getDisplayPrice(double price) {
        return getShowPrice(price);
    }

    /**
     * 整数去掉小数部分，如 3.0 -> "3"，3.5 -> "3.5"
     */
    public static String doubleTrans(double d) {
        // Math.rint returns the input itself only when it is already a whole number, so 3.0 prints
        // as "3" through the long cast. Other values keep Double's own text form.
        if (d == Math.rint(d)) {
            return String.valueOf((long) d);
        }
        return String.valueOf(d);
    }

    /**
     * 最多保留一位小数，整数不带小数，如 2.0 -> "2"，1.25 -> "1.3"
     */
    public static String doubleTrans2(double d) {
        BigDecimal value = new BigDecimal(String.valueOf(d)).setScale(1, BigDecimal.ROUND_HALF_UP).stripTrailingZeros();
        // Rounding to one place comes first, so 2.04 becomes 2.0 and prints as "2". 10.0 strips to
        // 1E+1 and is reset to scale 0, giving "10".
        return value.scale() < 0 ? value.setScale(0).toPlainString() : value.toPlainString();
    }

    /**
     * 金额输入框：最多两位小数，开头的 "." 补成 "0."
     */
    public static void setPricePoint(final EditText editText) {
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String text = s.toString();
                // The count of digits after the point is length - 1 - indexOf("."). For "12.345",
                // 6 - 1 - 2 = 3, so the text is cut to "12.34" and the cursor moves to the end.
                if (text.contains(".") && text.length() - 1 - text.indexOf(".") > 2) {
                    text = text.substring(0, text.indexOf(".") + 3);
                    // setText calls this watcher again. That inner pass finds text that already
                    // meets both rules and changes nothing, which ends the recursion.
                    editText.setText(text);
                    editText.setSelection(text.length());
                }
                if (text.startsWith(".")) {
                    text = "0" + text;
                    editText.setText(text);
                    // The cursor goes right after "0.", e.g. typing "." yields "0." with the
                    // cursor at the end.
                    editText.setSelection(2);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    /**
     * 评价分数对应的文字（1~5分）
     */
    public static String getComment(int score) {
        switch (score) {
            case 5:
                return "非常满意";
            case 4:
                return "满意";
            case 3:
                return "一般";
            case 2:
                return "不满意";
            case 1:
                return "非常不满意";
            default:
                return "";
        }
    }

    /**
     * 评价人昵称隐去中间部分，如 "张小明" -> "张***明"
     */
    public static String getShowName(String name) {
        if (TextUtils.isEmpty(name)) {
            return "";
        }
        // Names of one or two characters keep only the first character, e.g. "李明" gives "李*".
        if (name.length() <= 2) {
            return name.charAt(0) + "*";
        }
        return name.charAt(0) + "***" + name.charAt(name.length() - 1);
    }

    /**
     * 空调订单状态：文字和颜色
     */
    public static void setStatusButton(Context context, String status, TextView textView) {
        String text = "";
        // Status "2", "3" and any unknown value keep this grey. Unknown values also show no text.
        int color = Color.parseColor("#999999");
        if (TextUtils.equals("0", status)) {
            text = "未开始";
            color = Color.parseColor("#ff9900");
        } else if (TextUtils.equals("1", status)) {
            text = "进行中";
            color = Color.parseColor("#33b36b");
        } else if (TextUtils.equals("2", status)) {
            text = "已结束";
        } else if (TextUtils.equals("3", status)) {
            text = "已取消";
        }
        textView.setText(text);
        textView.setTextColor(color);
    }

    // ---------------------------------------------------------------- 输入校验

    public static boolean isMobileNO(String mobile) {
        // 11 digits: a leading 1, then a digit from 3 to 9, then nine more digits.
        return !TextUtils.isEmpty(mobile) && mobile.matches("^1[3-9]\\d{9}$");
    }

    public static boolean isEmail(String email) {
        return !TextUtils.isEmpty(email) && email.matches("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");
    }

    /**
     * 6~15位，字母、数字或英文符号，不含空格
     */
    public static boolean isPassword(String pwd) {
        // \x21-\x7e is printable ASCII without the space, so Chinese characters and spaces fail.
        return !TextUtils.isEmpty(pwd) && pwd.matches("^[\\x21-\\x7e]{6,15}$");
    }

    public static boolean isNumeric(String str) {
        // Only unsigned whole numbers pass. "-1" and "1.5" fail.
        return !TextUtils.isEmpty(str) && str.matches("\\d+");
    }

    public static boolean isLink(String str) {
        return !TextUtils.isEmpty(str) && (str.startsWith("http://") || str.startsWith("https://"));
    }

    public static String getTextViewContent(TextView tv) {
        return tv.getText().toString().trim();
    }

    /**
     * 不去掉首尾空格（密码用）
     */
    public static String getTextViewContent2(EditText et) {
        return et.getText().toString();
    }

    /**
     * Ends a view's running animation and puts it back at its own size and place, for a recycled
     * row whose button an earlier animation scaled and moved.
     */
    public static void resetTransform(View v) {
        v.animate().cancel();
        v.setScaleX(1f);
        v.setScaleY(1f);
        v.setTranslationX(0f);
        v.setTranslationY(0f);
    }

    // ---------------------------------------------------------------- 软键盘和下拉刷新

    public static void hideSoftInputFromWindow(Activity activity) {
        View focus = activity.getCurrentFocus();
        if (focus == null) {
            // With nothing focused, the decor view still supplies a window token for the hide
            // request.
            focus = activity.getWindow().getDecorView();
        }
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }

    /**
     * 输入框获得焦点并弹出软键盘
     */
    public static void showSoftView(final EditText editText) {
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();
        // The request runs 200 ms later on the view's thread, after requestFocus has taken effect.
        editText.postDelayed(new Runnable() {
            @Override
            public void run() {
                InputMethodManager imm = (InputMethodManager) editText.getContext()
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
                }
            }
        }, 200);
    }

    public static void setRefreshData(SwipeRefreshLayout layout, SwipeRefreshLayout.OnRefreshListener listener) {
        layout.setColorSchemeColors(Color.parseColor("#4197ff"));
        layout.setOnRefreshListener(listener);
    }

    public static void setRefreshing(final SwipeRefreshLayout layout, final boolean refreshing) {
        // Posting defers the change until the layout's message queue runs. A call from onCreate
        // therefore applies after the view is attached.
        layout.post(new Runnable() {
            @Override
            public void run() {
                layout.setRefreshing(refreshing);
            }
        });
    }

    public static int getScreenWidth(Activity activity) {
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        return dm.widthPixels;
    }

    /**
     * 抖动：缩放加左右摇摆，循环播放，返回动画以便取消
     */
    public static ObjectAnimator startShakeByPropertyAnim(View view, float scaleSmall, float scaleLarge,
                                                          float shakeDegrees, long duration) {
        // Keyframe fractions are shares of one cycle. Scale starts at 1, reaches scaleSmall at a
        // quarter, holds scaleLarge from half to three quarters, and returns to 1.
        PropertyValuesHolder scaleX = PropertyValuesHolder.ofKeyframe(View.SCALE_X,
                Keyframe.ofFloat(0f, 1.0f), Keyframe.ofFloat(0.25f, scaleSmall),
                Keyframe.ofFloat(0.5f, scaleLarge), Keyframe.ofFloat(0.75f, scaleLarge),
                Keyframe.ofFloat(1.0f, 1.0f));
        PropertyValuesHolder scaleY = PropertyValuesHolder.ofKeyframe(View.SCALE_Y,
                Keyframe.ofFloat(0f, 1.0f), Keyframe.ofFloat(0.25f, scaleSmall),
                Keyframe.ofFloat(0.5f, scaleLarge), Keyframe.ofFloat(0.75f, scaleLarge),
                Keyframe.ofFloat(1.0f, 1.0f));
        // Rotation flips sides every tenth of the cycle, five times each way, and starts and ends
        // at 0 so repeats join without a jump.
        PropertyValuesHolder rotate = PropertyValuesHolder.ofKeyframe(View.ROTATION,
                Keyframe.ofFloat(0f, 0f), Keyframe.ofFloat(0.1f, -shakeDegrees),
                Keyframe.ofFloat(0.2f, shakeDegrees), Keyframe.ofFloat(0.3f, -shakeDegrees),
                Keyframe.ofFloat(0.4f, shakeDegrees), Keyframe.ofFloat(0.5f, -shakeDegrees),
                Keyframe.ofFloat(0.6f, shakeDegrees), Keyframe.ofFloat(0.7f, -shakeDegrees),
                Keyframe.ofFloat(0.8f, shakeDegrees), Keyframe.ofFloat(0.9f, -shakeDegrees),
                Keyframe.ofFloat(1.0f, 0f));
        ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(view, scaleX, scaleY, rotate);
        animator.setDuration(duration);
        // The animation repeats without end, so the caller must keep the returned animator and
        // cancel it to stop the shake.
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.start();
        return animator;
    }

    // ---------------------------------------------------------------- 动态正文的标记

    /**
     * 选中的 @成员 转成正文里的标记
     */
    public static String getAtRealContent(String name, String id) {
        // The output has the shape that PATTERN_AT and collect read back, e.g. name "Li" and id
        // "7" give "<ovu100><text>@Li</text><mid>7</mid></ovu100>".
        return "<ovu100><text>@" + name + "</text><mid>" + id + "</mid></ovu100>";
    }

    /**
     * 正文里（标记以外的）网址转成链接标记
     */
    public static String getURLRealContent(String content) {
        if (TextUtils.isEmpty(content)) {
            return content;
        }
        StringBuilder sb = new StringBuilder();
        Matcher blocks = PATTERN_TAG_BLOCK.matcher(content);
        int end = 0;
        // Existing blocks are copied unchanged and only the text between them is scanned. A URL
        // already inside a link block is therefore not wrapped a second time.
        while (blocks.find()) {
            sb.append(wrapUrls(content.substring(end, blocks.start())));
            sb.append(blocks.group());
            end = blocks.end();
        }
        sb.append(wrapUrls(content.substring(end)));
        return sb.toString();
    }

    private static String wrapUrls(String text) {
        Matcher matcher = PATTERN_URL.matcher(text);
        StringBuffer sb = new StringBuffer();
        while (matcher.find()) {
            // quoteReplacement is needed because a URL can contain '$' or '\', which
            // appendReplacement would otherwise treat as group references.
            matcher.appendReplacement(sb, Matcher.quoteReplacement(
                    "<ovu110><text>" + matcher.group() + "</text></ovu110>"));
        }
        matcher.appendTail(sb);
        return sb.toString();
    }

    /**
     * 去掉标记，只留显示的文字（复制、分享用）
     */
    public static String getNoTagString(String content) {
        if (TextUtils.isEmpty(content)) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        Matcher blocks = PATTERN_TAG_BLOCK.matcher(content);
        int end = 0;
        while (blocks.find()) {
            sb.append(content, end, blocks.start());
            // Each block is replaced by its <text> content, e.g. "hi
            // <ovu100><text>@Li</text><mid>7</mid></ovu100>!" gives "hi @Li!". A block without
            // <text> disappears entirely.
            Matcher text = PATTERN_TEXT.matcher(blocks.group());
            if (text.find()) {
                sb.append(text.group(1));
            }
            end = blocks.end();
        }
        sb.append(content.substring(end));
        return sb.toString();
    }

    /**
     * 显示动态正文：@成员 点击进入成员主页，链接点击打开网页，表情显示为图片
     */
    public static void setContent(final Context context, TextView tv, String content) {
        if (content == null) {
            content = "";
        }
        List<AtEntity> list = new ArrayList<AtEntity>();
        collect(list, PATTERN_AT.matcher(content), 1);
        collect(list, PATTERN_LINK.matcher(content), 2);
        // The loop copies the plain text between blocks. With the blocks in ascending start order,
        // each pass appends the text before a block and then its clickable text.
        Collections.sort(list);

        SpannableStringBuilder ssb = new SpannableStringBuilder();
        int end = 0;
        for (final AtEntity entity : list) {
            // A block that starts inside text already consumed is skipped so nothing is copied
            // twice.
            if (entity.getStart() < end) {
                continue;
            }
            ssb.append(content, end, entity.getStart());
            String text = entity.getText();
            // A block with empty text adds nothing, but end still moves past it, so its raw markup
            // is dropped from the display.
            if (!TextUtils.isEmpty(text)) {
                SpannableString span = new SpannableString(text);
                span.setSpan(new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        Intent intent;
                        // Type 1 comes from PATTERN_AT and opens the member page with the parsed
                        // mid. Every other type is a link and opens its text as the URL.
                        if (entity.getType() == 1) {
                            intent = new Intent(context, MemberCenterActivity.class);
                            intent.putExtra("id", entity.getId());
                        } else {
                            intent = new Intent(context, CommonUrlAct.class);
                            intent.putExtra("url", entity.getText());
                        }
                        context.startActivity(intent);
                    }

                    @Override
                    public void updateDrawState(TextPaint ds) {
                        super.updateDrawState(ds);
                        // The default link underline and colour are replaced with a fixed blue and
                        // no underline.
                        ds.setUnderlineText(false);
                        ds.setColor(Color.parseColor("#1577c7"));
                    }
                }, 0, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                ssb.append(span);
            }
            end = entity.getEnd();
        }
        ssb.append(content.substring(end));

        // Emoticons are converted after the spans are built, so codes in the plain text also
        // become images. The SPANNABLE buffer keeps the spans.
        tv.setText(EaseSmileUtils.getSmiledText(context, ssb), TextView.BufferType.SPANNABLE);
        // ClickableSpan only gets clicks when the TextView uses LinkMovementMethod. The
        // transparent highlight hides the press background.
        tv.setMovementMethod(LinkMovementMethod.getInstance());
        tv.setHighlightColor(Color.TRANSPARENT);
    }

    private static void collect(List<AtEntity> list, Matcher matcher, int type) {
        while (matcher.find()) {
            AtEntity entity = new AtEntity();
            entity.setStart(matcher.start());
            entity.setEnd(matcher.end());
            entity.setType(type);
            entity.setStr(matcher.group(1));
            // Only a member block has a <mid>, so for a link block the id stays unset.
            Matcher text = PATTERN_TEXT.matcher(matcher.group(1));
            if (text.find()) {
                entity.setText(text.group(1));
            }
            Matcher id = PATTERN_MEMBER_ID.matcher(matcher.group(1));
            if (id.find()) {
                entity.setId(id.group(1));
            }
            list.add(entity);
        }
    }

    // ---------------------------------------------------------------- 拨号、短信、跳转

    public static void toDialView(Context context, String phone) {
        if (TextUtils.isEmpty(phone)) {
            return;
        }
        // ACTION_DIAL opens the dialler with the number filled in but does not place the call.
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
        if (!(context instanceof Activity)) {
            // Starting an activity from a context that is not an Activity requires
            // FLAG_ACTIVITY_NEW_TASK. The same check appears in sendSMS and toJump.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static void sendSMS(Context context, String phone, String message) {
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + phone));
        intent.putExtra("sms_body", message);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * 扫码得到的应用内跳转（ovu_makerstar_jump_type / ovu_makerstar_jump_id），
     * 类型与网页里的跳转相同；未知类型按网页打开
     */
    public static void toJump(Context context, String type, String id, String url) {
        Intent in = new Intent();
        // Every target receives the id extra. Type "2" also gets a relative url extra, and the
        // fallback web page gets the url argument.
        in.putExtra("id", id);
        if (TextUtils.equals("0", type)) {
            in.setClass(context, EntrepreneurshipMainAct.class);
        } else if (TextUtils.equals("1", type)) {
            in.setClass(context, EventDetailAct.class);
        } else if (TextUtils.equals("2", type)) {
            in.putExtra("url", "view_V101?contentId=" + id);
            in.setClass(context, CMSDetailAct.class);
        } else if (TextUtils.equals("3", type)) {
            in.setClass(context, SpaceDetailV3Act.class);
        } else if (TextUtils.equals("4", type)) {
            in.setClass(context, ApartmentAct.class);
        } else if (TextUtils.equals("5", type)) {
            in.setClass(context, MarkersDetailV4Act.class);
        } else if (TextUtils.equals("6", type)) {
            in.setClass(context, ResourceDetailV4Act.class);
        } else {
            in.putExtra("url", url);
            in.setClass(context, WebViewAct.class);
        }
        if (!(context instanceof Activity)) {
            in.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(in);
    }

    // ---------------------------------------------------------------- 已安装的应用

    private static boolean isInstalled(Context context, String packageName) {
        try {
            // getPackageInfo throws NameNotFoundException when the package is absent, which is
            // what turns the lookup into a boolean.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static boolean checkAliPayInstalled(Context context) {
        // Checks whether any installed activity handles this URI scheme, rather than looking up a
        // package name.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("alipays://platformapi/startApp"));
        return intent.resolveActivity(context.getPackageManager()) != null;
    }

    public static boolean isWeixinAvilible(Context context) {
        return isInstalled(context, "com.tencent.mm");
    }

    public static boolean isQQClientAvailable(Context context) {
        // Either of two package names counts as available.
        return isInstalled(context, "com.tencent.mobileqq") || isInstalled(context, "com.tencent.tim");
    }

    // ---------------------------------------------------------------- 文件

    /**
     * 图片等临时文件的目录，以 "/" 结尾
     */
    public static String getFileSavePath(Context context) {
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        // getExternalFilesDir returns null when external storage is not available. The app's
        // internal files directory is used instead.
        if (dir == null) {
            dir = new File(context.getFilesDir(), "images");
        }
        if (!dir.exists()) {
            dir.mkdirs();
        }
        // The trailing "/" lets callers append a file name directly.
        return dir.getAbsolutePath() + "/";
    }

    /**
     * 在 path 目录下新建一个临时图片文件的地址（拍照、裁剪的输出）
     */
    public static Uri getImageTempUri(Context context, String path) {
        File dir = new File(path);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return Uri.fromFile(new File(dir, "temp_" + System.currentTimeMillis() + ".jpg"));
    }

    /**
     * 删除目录下的临时文件
     */
    public static void deleteTempFiles(String path) {
        if (TextUtils.isEmpty(path)) {
            return;
        }
        File[] files = new File(path).listFiles();
        // listFiles returns null for a missing path or one that is not a directory, and then
        // nothing is deleted.
        if (files == null) {
            return;
        }
        for (File file : files) {
            // Only plain files directly inside the directory are deleted. Subdirectories and their
            // contents are kept.
            if (file.isFile()) {
                file.delete();
            }
        }
    }

    /**
     * 下载的安装包设为其它应用可读
     */
    public static void chmodPermission(String path) {
        File file = new File(path);
        // ownerOnly false makes the file readable by every user, while writing stays limited to
        // the owner.
        file.setReadable(true, false);
        file.setWritable(true, true);
    }

    /**
     * 读 assets 下的文本文件；不存在时返回 ""
     */
    public static String getFromAssets(Context context, String fileName) {
        StringBuilder sb = new StringBuilder();
        InputStream in = null;
        try {
            in = context.getAssets().open(fileName);
            BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
            String line;
            while ((line = reader.readLine()) != null) {
                // Lines are joined without separators, so "a\nb" reads as "ab".
                sb.append(line);
            }
        } catch (IOException e) {
            // On a missing asset or a read failure, whatever was read so far is returned, which is
            // "" when the file could not be opened.
            LogUtil.w(TAG, "asset " + fileName + " not readable: " + e.getMessage());
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    // ignore
                }
            }
        }
        return sb.toString();
    }

    /**
     * 通讯录转成 JSON 数组：[{"name":"张三","mobile":"13800000000"}, ...]
     */
    public static String getContacts(Context context) {
        JSONArray array = new JSONArray();
        ContentResolver resolver = context.getContentResolver();
        Cursor cursor = null;
        try {
            cursor = resolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                    new String[]{ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                            ContactsContract.CommonDataKinds.Phone.NUMBER}, null, null, null);
            while (cursor != null && cursor.moveToNext()) {
                // Indexes 0 and 1 follow the projection order: display name, then number.
                String number = cursor.getString(1);
                if (TextUtils.isEmpty(number)) {
                    continue;
                }
                JSONObject jo = new JSONObject();
                jo.put("name", cursor.getString(0) == null ? "" : cursor.getString(0));
                // Spaces and dashes are removed, e.g. "138-0000 0000" becomes "13800000000". A
                // contact with several numbers produces one entry per number.
                jo.put("mobile", number.replace(" ", "").replace("-", ""));
                array.put(jo);
            }
        } catch (JSONException e) {
            LogUtil.e(TAG, "getContacts: " + e.getMessage());
        } catch (SecurityException e) {
            // Without contacts permission the query throws SecurityException, and the method then
            // returns the empty array "[]".
            LogUtil.w(TAG, "no permission to read contacts");
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return array.toString();
    }
}
