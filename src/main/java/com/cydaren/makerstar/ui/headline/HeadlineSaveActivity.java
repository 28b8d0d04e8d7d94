/*
 * Lets the user paste text that mixes titles and http(s) links, pairs the i-th title with the i-th
 * link, and posts the pairs as a JSON array. Links come from Patterns.WEB_URL, and titles are the
 * text segments left after each link is replaced by ";". A mismatch between the two counts stops
 * the save with a format error. On success the screen posts HeadlineSaveSuccessEvent, so the
 * headline list reloads, and then finishes.
 */
package com.cydaren.makerstar.ui.headline;

import android.graphics.Rect;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.util.Patterns;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.cydaren.makerstar.R;
import com.cydaren.makerstar.base.BaseA;
import com.cydaren.makerstar.data.Constant;
import com.cydaren.makerstar.entity.EventNotify;
import com.cydaren.makerstar.util.ToastUtil;
import com.cydaren.makerstar.util.http.HttpC;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.tsz.afinal.annotation.view.ViewInject;

import org.json.JSONObject;

public class HeadlineSaveActivity extends BaseA {

    @ViewInject(id = R.id.content_et)
    EditText content_et;

    @ViewInject(id = R.id.save_btn)
    Button save_btn;

    /**
     * Rebuilt on every save; its toString becomes the "news_list" value.
     */
    private List<NewsInfo> infoList = new ArrayList<>();

    @Override
    protected void initImmersionBar() {
        super.initImmersionBar();
        mImmersionBar.titleBar(R.id.title_bar).statusBarDarkFont(true, 0.2f).init();
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_headline_save);
    }

    @Override
    protected void initData() {
        initLeftIv();
    }

    @Override
    protected void initEvent() {
        content_et.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                save_btn.setEnabled((s.length() > 0) ? true : false);
            }
        });

        content_et.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // On touch-down the parent is told not to intercept, so the EditText can scroll
                // its own text; returning false keeps the normal EditText handling.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    v.getParent().requestDisallowInterceptTouchEvent(true);
                }
                return false;
            }
        });

        save_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                hideSoftKeyboard();
                saveHeadline();
            }
        });
    }

    private void saveHeadline() {
        String message = content_et.getText().toString().trim();

        List<String> linkList = getLinkList(message);
        List<String> contentList = getContentList(message);

        Log.i(TAG, "linkList: " + linkList.toString() + "\t contentList: " + contentList.toString());

        if (linkList.size() != contentList.size()) {
            ToastUtil.show(this, "格式不正确！");
        } else {
            setRequestInit();
            infoList.clear();
            for (int i = 0; i < contentList.size(); i++) {
                String title = contentList.get(i);
                String url = linkList.get(i);
                NewsInfo info = new NewsInfo(title, url);
                infoList.add(info);
            }
            Map<String, String> paramsMap = new HashMap<>();
            // List.toString wraps elements in brackets separated by ", ", and each NewsInfo prints
            // as a JSON object, so the result is a JSON array string.
            paramsMap.put("news_list", infoList.toString());
            HttpC mHttpC = new HttpC(this, new HttpC.HandlerResultImpl() {
                @Override
                public void onBusinessSuccess(JSONObject resp) {
                    super.onBusinessSuccess(resp);
                    setRequestSuccess();
                    content_et.setText("");
                    ToastUtil.show(HeadlineSaveActivity.this, "发布成功！");
                    EventBus.getDefault().post(new EventNotify.HeadlineSaveSuccessEvent());
                    finish();
                }

                @Override
                public void onBusinessFail(String errorMessage) {
                    super.onBusinessFail(errorMessage);
                    // Failure only ends the loading state, so the user stays here with the text
                    // intact.
                    setRequestSuccess();
                }

                @Override
                public void onConnectError() {
                    super.onConnectError();
                    setRequestSuccess();
                }
            });
            mHttpC.showToast(true).doPost(Constant.SAVE_HEADLINES, paramsMap);
        }
    }

    /**
     * Treats any gap between the decor view height and the bottom of the visible frame as the soft
     * keyboard showing.
     */
    private boolean isSoftShowing() {
        int screenHeight = getWindow().getDecorView().getHeight();
        //获取View可见区域的bottom
        Rect rect = new Rect();
        getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
        return screenHeight - rect.bottom != 0;
    }

    private List<String> getLinkList(String message) {
        List<String> linkList = new ArrayList<>();

        Matcher matcher = Patterns.WEB_URL.matcher(message);
        while (matcher.find()) {
            String link = matcher.group();
            Log.i(TAG, "getLinkList: " + link);
            // WEB_URL also matches bare domains; keeping only explicit http/https links leaves
            // text like "example.com" inside the titles.
            if (link.startsWith("http://") || link.startsWith("https://")) {
                linkList.add(link);
            }
        }
        return linkList;
    }

    /**
     * Turns each http(s) link into a ";" separator; the matcher runs over the original text while
     * the copy is rewritten.
     */
    private String getContent(String message) {
        Matcher matcher = Patterns.WEB_URL.matcher(message);
        while (matcher.find()) {
            String link = matcher.group();
            if (link.startsWith("http://") || link.startsWith("https://")) {
                // literal replacement: links may contain regex metacharacters such as '?' or '+'
                message = message.replaceFirst(Pattern.quote(link), ";");
            }
        }

        return message;
    }

    private List<String> getContentList(String message){
        String contentStr = getContent(message);
        List<String> contentList = new ArrayList<>();
        // A semicolon typed in a title also splits it, which changes the title count and can
        // trigger the format error.
        String [] strings = contentStr.split("\\;");
        for (String string : strings) {
            String trim = string.trim();
            // Empty segments are dropped, such as the space after the last link or between two
            // adjacent links.
            if(!trim.isEmpty()){
                // Inner newlines and every "/" are removed from each title.
                contentList.add(trim.replaceAll("\\n","")
                        .replaceAll("\\/",""));
            }
        }

        return contentList;
    }

    /**
     * Title and url pair whose toString builds a JSON object by hand; JSONObject.quote escapes
     * quotes and control characters in both values.
     */
    private class NewsInfo {
        public String title;
        public String url;

        public NewsInfo(String title, String url) {
            this.title = title;
            this.url = url;
        }

        @Override
        public String toString() {
            return "{" +
                    "\"title\":" + JSONObject.quote(title) +
                    ",\"url\":" + JSONObject.quote(url) +
                    '}';
        }
    }
}
