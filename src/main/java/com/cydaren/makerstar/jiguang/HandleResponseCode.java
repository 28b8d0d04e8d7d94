/*
 * Turns a numeric response code into a short custom toast. onHandle inflates the toast layout and
 * picks the message text with one switch on the code. It then optionally centres the toast, dims
 * its background and shows it for every code, including codes with no matching text. One code also
 * opens LoginAct in addition to showing its message.
 */
package com.cydaren.makerstar.jiguang;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.cydaren.makerstar.R;
import com.cydaren.makerstar.ui.user.LoginAct;

/**
 * Holds no state; its single method is static and builds a new Toast on each call.
 */
public class HandleResponseCode {
	
    /**
     * context supplies the inflater and, for one code, starts an activity; responseCode selects
     * the text. isCenter true puts the toast in the middle of the screen, while false keeps the
     * platform's default toast position.
     */
    public static void onHandle(Context context, int responseCode, boolean isCenter) {
        // A fresh Toast per call means earlier toasts from this method are not replaced or
        // cancelled; each new one queues behind them.
        Toast toast = new Toast(context);
        // Inflating with a null parent means layout parameters on the layout's root are not
        // applied; the view is attached later as the toast's custom view.
        View view = LayoutInflater.from(context).inflate(R.layout.jmui_default_toast, null);
        // Each branch of the switch writes into this text view and nothing else, except one branch
        // that also starts an activity.
        TextView tv = (TextView)view.findViewById(R.id.jmui_toast_content_tv);
        // Labels are matched by value, not by position, so codes may appear out of numeric order.
        // The default label in the middle still runs only when no case matches.
        switch (responseCode) {
            // Code 0 sets no text: the view keeps the text it was inflated with, and the toast is
            // still shown below.
            case 0: {
                break;
            }
            case 1000: {
                tv.setText("\u8bf7\u5728\u5e94\u7528\u7684\u6743\u9650\u7ba1\u7406\u4e2d\u5c06\u4f7f\u7528\u5f55\u97f3\u9009\u9879\u8bbe\u7f6e\u4e3a\u5141\u8bb8\uff0c\u5426\u5219\u5c06\u65e0\u6cd5\u4f7f\u7528\u5f55\u97f3\u529f\u80fd");
                break;
            }
            case 1001: {
                tv.setText("\u6682\u65e0\u5916\u90e8\u5b58\u50a8\uff0c\u67d0\u4e9b\u672c\u5730\u56fe\u7247\u4e0d\u53ef\u9884\u89c8");
                break;
            }
            case 1002: {
                tv.setText("\u8be5\u7528\u6237\u5df2\u5b58\u5728");
                break;
            }
            case 1003: {
                tv.setText("\u5f55\u97f3\u72b6\u6001\u5f02\u5e38,\u8bf7\u7a0d\u540e\u91cd\u8bd5");
                break;
            }
            case 800002: {
                tv.setText("AppKey\u4fe1\u606f\u4e3a\u7a7a");
                break;
            }
            case 800003: {
                tv.setText("AppKey\u672a\u6ce8\u518c");
                break;
            }
            case 800004: {
                tv.setText("\u7528\u6237ID\u4e3a\u7a7a");
                break;
            }
            case 800005: {
                tv.setText("\u7528\u6237ID\u672a\u6ce8\u518c(AppKey\u65e0\u8be5UID)");
                break;
            }
            case 800006: {
                tv.setText("\u7528\u6237ID\u4e0d\u5b58\u5728(\u6570\u636e\u5e93\u4e2d\u65e0\u8be5UID)");
                break;
            }
            // Stacked labels share one branch, so 800009 and 871104 show the same message; the
            // other stacked pairs below work the same way.
            case 800009: 
            case 871104: {
                tv.setText("\u670d\u52a1\u5668\u8fd4\u56de\u9519\u8bef");
                break;
            }
            case 800012: {
                tv.setText("\u8bf7\u91cd\u65b0\u767b\u5f55");
                break;
            }
            // Only this code navigates; 800012 shows text but opens nothing.
            case 800013: {
                tv.setText("\u60a8\u7684\u8d26\u53f7\u5df2\u767b\u51fa\uff0c\u8bf7\u91cd\u65b0\u767b\u5f55");
                // Starting an activity from the passed context with no FLAG_ACTIVITY_NEW_TASK
                // works from an Activity. The toast is still shown after the login screen is
                // launched.
                Intent intent = new Intent(context,LoginAct.class);
                context.startActivity(intent);
                break;
            }
            case 800014: {
                tv.setText("\u53d1\u8d77\u7684\u7528\u6237\u4e0e\u76ee\u6807\u7528\u6237appkey\u4e0d\u5339\u914d");
                break;
            }
            case 800019: {
                tv.setText("\u4e0d\u5728\u7fa4\u7ec4\u4e2d");
                break;
            }
            // Any code without its own label lands here and shows the raw number; for example, 123
            // gives "Response code: 123". The break keeps it from falling into the 801001 branch
            // that follows.
            default: {
                tv.setText("Response code: " + responseCode);
                break;
            }
            case 801001: 
            case 802001: {
                tv.setText("\u7528\u6237\u540d\u4e3a\u7a7a");
                break;
            }
            case 801003: {
                tv.setText("\u767b\u5f55\u7684\u7528\u6237\u540d\u672a\u6ce8\u518c\uff0c\u767b\u5f55\u5931\u8d25");
                break;
            }
            case 899002: {
                tv.setText("\u7528\u6237\u4e0d\u5b58\u5728");
                break;
            }
            // 801004 and 899004 share this branch and show identical text.
            case 801004: 
            case 899004: {
                tv.setText("\u7528\u6237\u540d\u6216\u5bc6\u7801\u9519\u8bef");
                break;
            }
            case 802002: {
                tv.setText("\u767b\u51fa\u7528\u6237\u540d\u548c\u767b\u5f55\u7528\u6237\u540d\u4e0d\u5339\u914d\uff0c\u767b\u51fa\u5931\u8d25");
                break;
            }
            case 803001: {
                tv.setText("\u53d1\u9001\u6d88\u606f\u5931\u8d25\uff0c\u72b6\u6001\u5b58\u50a8\u5f02\u5e38");
                break;
            }
            case 803002: {
                tv.setText("\u53d1\u9001\u6d88\u606f\u5931\u8d25\uff0c\u7cfb\u7edf\u7f51\u7edc\u5f02\u5e38");
                break;
            }
            case 803003: {
                tv.setText("\u53d1\u9001\u5931\u8d25\uff0c\u76ee\u6807\u7528\u6237\u672a\u6ce8\u518c\u6216\u4e0d\u5b58\u5728");
                break;
            }
            case 803004: {
                tv.setText("\u53d1\u9001\u5931\u8d25\uff0c\u6b64\u7fa4\u5df2\u88ab\u5220\u9664");
                break;
            }
            case 803005: {
                tv.setText("\u60a8\u5df2\u88ab\u8bf7\u51fa\u6b64\u7fa4\uff0c\u4e0d\u80fd\u53d1\u9001\u6d88\u606f");
                break;
            }
            case 803008: {
                tv.setText("\u6d88\u606f\u5df2\u53d1\u51fa\uff0c\u4f46\u88ab\u5bf9\u65b9\u62d2\u6536\u4e86\u3002");
                break;
            }
            case 803009: {
                tv.setText("\u53d1\u9001\u5931\u8d25,\u6d88\u606f\u4e2d\u5305\u542b\u654f\u611f\u8bcd\u3002");
                break;
            }
            case 803010: {
                tv.setText("\u53d1\u9001\u6d88\u606f\u7684\u9891\u7387\u8d85\u8fc7\u9650\u5236\uff0c\u53d1\u9001\u5931\u8d25");
                break;
            }
            case 805002: {
                tv.setText("");
            }
            case 808003: {
                tv.setText("\u8ba8\u8bba\u7ec4\u6570\u91cf\u5df2\u8fbe\u4e0a\u9650\uff0c\u521b\u5efa\u5931\u8d25");
                break;
            }
            case 808004: {
                tv.setText("\u7fa4\u7ec4\u540d\u957f\u5ea6\u8d85\u51fa\u4e0a\u9650");
                break;
            }
            case 810003: {
                tv.setText("\u7528\u6237\u4e0d\u5c5e\u4e8e\u8be5\u7fa4\u7ec4");
                break;
            }
            case 810005: {
                tv.setText("\u8981\u6dfb\u52a0\u7684\u7528\u6237\u5c1a\u672a\u6ce8\u518c");
                break;
            }
            case 810007: {
                // Sets the same literal as the 898001/899001 branch, so both places must be edited
                // to change that wording.
                tv.setText("\u7528\u6237\u5df2\u5b58\u5728");
                break;
            }
            case 810008: {
                tv.setText("\u8ba8\u8bba\u7ec4\u7684\u6210\u5458\u6570\u91cf\u5df2\u8fbe\u4e0a\u9650\uff0c\u6dfb\u52a0\u5931\u8d25");
                break;
            }
            case 810009: {
                tv.setText("\u8be5\u7528\u6237\u62e5\u6709\u7684\u8ba8\u8bba\u7ec4\u6570\u91cf\u5df2\u8fbe\u4e0a\u9650\uff0c\u6dfb\u52a0\u5931\u8d25");
                break;
            }
            case 811003: {
                tv.setText("\u7528\u6237\u4e0d\u5728\u8be5\u8ba8\u8bba\u7ec4\u4e2d\uff0c\u5220\u9664\u6210\u5458\u5931\u8d25");
                break;
            }
            case 812002: {
                tv.setText("\u60a8\u5df2\u88ab\u8bf7\u51fa\u6b64\u7fa4\uff0c\u4e0d\u80fd\u4fee\u6539\u76f8\u5173\u4fe1\u606f");
                break;
            }
            case 818001: {
                tv.setText("\u8981\u6dfb\u52a0\u7684\u9ed1\u540d\u5355\u5217\u8868\u4e3a\u7a7a\uff0c\u6dfb\u52a0\u5931\u8d25");
                break;
            }
            case 818002: {
                tv.setText("\u8981\u6dfb\u52a0\u7684\u9ed1\u540d\u5355\u5217\u8868\u4e2d\u6709\u6210\u5458\u4e0d\u5b58\u5728\uff0c\u6dfb\u52a0\u5931\u8d25");
                break;
            }
            case 818003: {
                tv.setText("\u8981\u6dfb\u52a0\u7684\u9ed1\u540d\u5355\u5217\u8868\u4e2d\u6709\u6210\u5458\u4e0d\u80fd\u88ab\u6dfb\u52a0\uff0c\u6dfb\u52a0\u5931\u8d25");
                break;
            }
            case 818004: {
                tv.setText("\u8981\u6dfb\u52a0\u7684\u9ed1\u540d\u5355\u5217\u8868\u4e2d\u6709\u6210\u5458\u91cd\u590d\u6dfb\u52a0\uff0c\u6dfb\u52a0\u5931\u8d25");
                break;
            }
            case 871102: 
            case 871201: {
                tv.setText("\u8bf7\u6c42\u8d85\u65f6\uff0c\u8bf7\u68c0\u67e5\u60a8\u7684\u7f51\u7edc");
                break;
            }
            case 871300: {
                tv.setText("API\u8c03\u7528\u53d1\u8d77\u8005\u5c1a\u672a\u767b\u5f55");
                break;
            }
            case 871303: {
                tv.setText("\u7528\u6237\u540d\u4ee5\u6570\u5b57\u6216\u5b57\u6bcd\u5f00\u5934\uff0c\u53ef\u542b\u6709\"\u6570\u5b57 \u5b57\u6bcd \u4e0b\u5212\u7ebf . - @\"");
                break;
            }
            case 871304: {
                tv.setText("\u5bc6\u7801\u957f\u5ea6\u8981\u57284\u2013128\u4e2a\u5b57\u8282\u4e4b\u95f4");
                break;
            }
            case 871305: {
                tv.setText("\u540d\u79f0\u957f\u5ea6\u987b\u5c0f\u4e8e64\u4e2a\u5b57\u8282");
                break;
            }
            case 871309: {
                tv.setText("\u6d88\u606f\u6240\u542b\u6587\u4ef6\u4e0d\u5b58\u5728");
                break;
            }
            case 871310: {
                tv.setText("\u7f51\u7edc\u5df2\u65ad\u5f00\uff0c\u8bf7\u68c0\u67e5\u7f51\u7edc\u8fde\u63a5");
                break;
            }
            case 871311: {
                tv.setText("\u7528\u6237\u672a\u8bbe\u5b9a\u5934\u50cf\uff0c\u4e0b\u8f7d\u5934\u50cf\u5931\u8d25");
                break;
            }
            case 871312: {
                tv.setText("ImageContent\u521b\u5efa\u5931\u8d25");
                break;
            }
            case 871319: {
                tv.setText("\u6d88\u606f\u53d1\u9001\u5931\u8d25");
                break;
            }
            case 871403: {
                tv.setText("\u7b2c\u4e09\u65b9\u4e0a\u4f20\u5931\u8d25\uff0c\u8bf7\u7a0d\u540e\u91cd\u8bd5");
                break;
            }
            case 871404: {
                tv.setText("\u4e0b\u8f7d\u5931\u8d25\uff0c\u8bf7\u7a0d\u540e\u91cd\u8bd5");
                break;
            }
            case 871501: {
                tv.setText("appkey\u4e0eappid\u4e0d\u5339\u914d\u6216\u8005token\u65e0\u6548");
                break;
            }
            case 871502: {
                tv.setText("appkey\u65e0\u6548");
                break;
            }
            case 871503: {
                tv.setText("appkey\u4e0eplatform\u4e0d\u5339\u914d");
                break;
            }
            case 871504: {
                tv.setText("push\u6ce8\u518c\u8fd8\u672a\u5b8c\u6210\uff0c\u8bf7\u7a0d\u540e\u91cd\u8bd5");
                break;
            }
            case 871505: {
                tv.setText("\u5305\u540d\u4e0d\u5b58\u5728");
                break;
            }
            case 871506: {
                tv.setText("imei\u65e0\u6548");
                break;
            }
            case 898001: 
            case 899001: {
                tv.setText("\u7528\u6237\u5df2\u5b58\u5728");
                break;
            }
            case 898002: {
                tv.setText("\u7528\u6237\u540d\u4e0d\u5b58\u5728");
                break;
            }
            case 898005: {
                tv.setText("uid\u4e0d\u5b58\u5728");
                break;
            }
            case 898006: {
                tv.setText("\u6b64\u7fa4\u5df2\u88ab\u5220\u9664");
                break;
            }
            case 898008: {
                tv.setText("\u6821\u9a8c\u5931\u8d25");
                break;
            }
            case 898009: {
                tv.setText("APPKey\u4e0d\u5b58\u5728");
                break;
            }
            case 898010: {
                tv.setText("\u8bf7\u6c42\u5931\u8d25\uff0c\u8bf7\u7a0d\u5019\u91cd\u8bd5");
                break;
            }
            // This is the last branch, so leaving the switch needs no break here.
            case 898030: {
                tv.setText("\u7cfb\u7edf\u7e41\u5fd9\uff0c\u7a0d\u540e\u91cd\u8bd5");
            }
        }
        if (isCenter) {
            // 17 is Gravity.CENTER (CENTER_VERTICAL 16 plus CENTER_HORIZONTAL 1), with zero x and
            // y offsets.
            toast.setGravity(17, 0, 0);
        }
        // Alpha runs from 0 to 255, so 150 leaves the background about 59% opaque (150/255). This
        // needs the layout root to have a background, since getBackground returns null otherwise.
        view.getBackground().setAlpha(150);
        // setView replaces the standard toast look with the inflated layout, so the text set above
        // is what appears.
        toast.setView(view);
        // 0 is the value of Toast.LENGTH_SHORT.
        toast.setDuration(0);
        // show is reached for every code, so no particular responseCode suppresses the toast.
        toast.show();
    }
}
