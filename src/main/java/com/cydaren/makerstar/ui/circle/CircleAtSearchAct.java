/*
 * Lets the user pick a circle member to @-mention and returns the tapped member's name and id to
 * the caller with RESULT_OK. Matches come from the AT_MEMBER_LIST endpoint, searched by
 * member_name, twenty per page. initData loads the first page with an empty name. After that,
 * every text change and the keyboard search action call atMemberList with index reset to 0, while
 * the list's load-more callback advances it. Each request remembers its page and query, and
 * parseResult runs only if both still match index and the search box, so only the latest search
 * fills mList. A keyboard listener shows a mask view while the keyboard is up, and tapping the
 * mask hides the keyboard.
 */
package com.cydaren.makerstar.ui.circle;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.cydaren.makerstar.R;
import com.cydaren.makerstar.base.BaseA;
import com.cydaren.makerstar.base.KeyboardChangeListener;
import com.cydaren.makerstar.data.Config;
import com.cydaren.makerstar.data.Constant;
import com.cydaren.makerstar.util.CommonAdapter;
import com.cydaren.makerstar.util.CommonHttp;
import com.cydaren.makerstar.util.LogUtil;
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
 * 圈子@搜索成员界面
 */
public class CircleAtSearchAct extends BaseA implements View.OnClickListener, KeyboardChangeListener.KeyBoardListener {

    @ViewInject(id = R.id.iv_back)
    private ImageView iv_back;
    @ViewInject(id = R.id.mask_view)
    private View mask_view;
    @ViewInject(id = R.id.search_edit)
    private EditText search_edit;
    @ViewInject(id = R.id.user_list)
    private WListViewMore user_list;
    @ViewInject(id = R.id.nodata)
    private ViewGroup nodata;
    @ViewInject(id = R.id.has_item_view)
    private TextView has_item_view;

    /**
     * Adapter over mList; both are created in initData, which must run before initEvent because
     * the listeners there read them.
     */
    private MemberAdapter mAdapter;
    private List<Member> mList;

    /**
     * Zero-based page sent as pageNo; 0 means the next accepted response replaces mList.
     */
    private int index = 0;
    /**
     * totalCount from the last accepted response, used to stop load-more once every match is
     * shown.
     */
    private int total_count;

    /**
     * Reports keyboard show and hide to onKeyboardChange, which drives the mask view.
     */
    private KeyboardChangeListener mKeyboardChangeListener;


    @Override
    protected void initView() {
        setContentView(R.layout.activity_circle_at_search);

    }

    @Override
    protected void initData() {
        mList = new ArrayList<>();
        mAdapter = new MemberAdapter(this, R.layout.item_at_member, mList);
        user_list.addFooterView();
        user_list.setAdapter(mAdapter);
        EditText editText = new EditText(this);
        editText.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        editText.setInputType(InputType.TYPE_CLASS_TEXT);

        mKeyboardChangeListener = new KeyboardChangeListener(this);
        mKeyboardChangeListener.setKeyBoardListener(this);
        index = 0;
        // Loads the first page with an empty name before the user types anything.
        atMemberList("");
    }

    @Override
    protected void initEvent() {
        iv_back.setOnClickListener(this);
        mask_view.setOnClickListener(this);
        user_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // No header view is added to this list, so the click position indexes mList
                // directly.
                Member member = mList.get(position);
                Intent intent = new Intent();
                intent.putExtra("name",member.getName());
                intent.putExtra("id",member.getId());
                // The caller reads the picked member from the "name" and "id" extras.
                setResult(Activity.RESULT_OK,intent);
                finish();
            }
        });
        search_edit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Fires on every edit, so several requests can be in flight at once; the check in
                // onBusinessSuccess keeps only the one matching the current text.
                index = 0;
                atMemberList(s.toString());
            }
        });
        search_edit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Handles both the keyboard's search action and an Enter key; event can be null
                // for editor actions, hence the null check.
                if (actionId == EditorInfo.IME_ACTION_SEARCH || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    System.out.println("---------------");
                    ViewHelper.hideSoftInputFromWindow(CircleAtSearchAct.this);
                        String str = search_edit.getText().toString();
                        index = 0;
                        atMemberList(str);
                    return true;
                }

                return false;
            }
        });
        user_list.setLoadListener(new WListViewMore.onLoadListener() {

            @Override
            public void loadNextPage() {
                // Stops once the adapter holds totalCount rows; otherwise the next page is
                // requested with whatever text is in the search box now.
                int size = mAdapter.getCount();
                if (size >= total_count) {
                    LogUtil.i(TAG, "no more data...");
                    return;
                }
                index++;
                String str = search_edit.getText().toString();
                atMemberList(str);
            }

            @Override
            public void loadCurrentPage() {

            }
        });

    }

    private void atMemberList(final String member_name) {
        AjaxParams params = new AjaxParams();
        // Page is captured at send time so the response can be matched to the request that
        // produced it.
        final int page = index;
        Map<String, String> map = new HashMap<>();
        map.put("pageNo", "" + page);
        map.put("pageSize", "20");
        map.put("member_name",member_name);
        params.put("params", RequestParamsUtil.getHttpParams(map));
        new CommonHttp(this, new CommonHttp.HttpResultHandlerImpl() {
            @Override
            public void onBusinessSuccess(JSONObject resp, Bundle extras) {
                // Example: typing "li" sends requests for "l" and then "li"; if the "l" response
                // arrives last, the box holds "li" and it is ignored. Likewise a page 0 response
                // arriving after load-more moved index to 1 is dropped.
                if (page != index || !member_name.equals(search_edit.getText().toString())) {
                    return;
                }
                parseResult(resp,member_name);
            }

            // Failures go to the base handler only, with no retry or state change here, so the
            // list keeps its previous contents.
            @Override
            public void onBusinessFail(JSONObject resp, Bundle extras) {
                super.onBusinessFail(resp, extras);
            }

            @Override
            public void onConnectError(Bundle extras) {
                super.onConnectError(extras);
            }
        }).configMethod(CommonHttp.Method.POST)
                .showToast(false)
                .showDialog(false)
                .sendRequest(Constant.AT_MEMBER_LIST, params);
    }

    /**
     * Reads the member array from data.data and the total from data.totalCount; str is the query
     * that produced this response.
     */
    private void parseResult(JSONObject resp,String str) {
        JSONObject obj = resp.optJSONObject("data");
        Type listType = new TypeToken<List<Member>>() {
        }.getType();
        List<Member> list = new Gson().fromJson(obj.optString("data"), listType);
        total_count = obj.optInt("totalCount");
        if (index == 0) {
            mList.clear();
        }
        mList.addAll(list);
        mAdapter.notifyDataSetChanged();
        // With totalCount 30, page 0 fills 20 rows and keeps load-more active; page 1 brings it to
        // 30 and hides the footer.
        if (mList.size() < total_count) {
            user_list.onLoadingMore();
        } else {
            user_list.hideFooterView2();
        }
        if (mList.size() <= 0) {
            nodata.setVisibility(View.VISIBLE);
            has_item_view.setVisibility(View.GONE);
        } else {
            nodata.setVisibility(View.GONE);
            // has_item_view appears only when a non-empty query returned rows; it stays hidden for
            // the unfiltered list and for no results.
            if (StringUtil.isEmpty(str)) {
                has_item_view.setVisibility(View.GONE);
            }else {
                has_item_view.setVisibility(View.VISIBLE);

            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                CircleAtSearchAct.this.finish();
                break;
            case R.id.mask_view:
                ViewHelper.hideSoftInputFromWindow(CircleAtSearchAct.this);
                break;
        }
    }

    @Override
    public void onKeyboardChange(boolean isShow, int keyboardHeight) {
        Log.d(TAG, "onKeyboardChange() called with: isShow = [" + isShow + "], keyboardHeight = [" + keyboardHeight + "]");
        // The mask is visible only while the keyboard is up, so a tap outside the search box lands
        // on it and closes the keyboard through onClick.
        mask_view.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    /**
     * Renders each member row with a name, a circular avatar and an alternating background.
     */
    public class MemberAdapter extends CommonAdapter<Member> {
        private Context mContext;

        public MemberAdapter(Context context, int layoutId, List<Member> datas) {
            super(context, layoutId, datas);
            mContext = context;
        }

        @Override
        public void convert(final ViewHolder holder, Member member) {
            ViewGroup member_root = holder.getView(R.id.member_root);
            // Even positions get a white background and odd ones f6f6f6, striping the list.
            if (holder.getPosition() % 2 == 0) {
                member_root.setBackgroundColor(getResources().getColor(R.color.white));
            } else {
                member_root.setBackgroundColor(getResources().getColor(R.color.text_color_f6f6f6));
            }
            ImageView item_photo = holder.getView(R.id.item_photo);
            holder.setText(R.id.item_name, member.getName());
            if (mContext != null) {
                // Avatar URL is Config.IMG_URL_PRE followed by the photo path; the default avatar
                // is shown while loading and on error, and the image is cropped to a circle with a
                // one-second fade.
                Glide.with(mContext)
                        .load(Config.IMG_URL_PRE + member.getPhoto())
                        .placeholder(R.drawable.group_member_index_img_avator)
                        .error(R.drawable.group_member_index_img_avator)
                        .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                        .bitmapTransform(new CropCircleTransformation(mContext))
                        .crossFade(1000).into(item_photo);
            }
        }
    }

    /**
     * Row model filled by Gson from the id, name and photo fields of each search result.
     */
    public class Member {
        private String id;
        private String name;
        private String photo;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getPhoto() {
            return photo;
        }

        public void setPhoto(String photo) {
            this.photo = photo;
        }
    }
}
