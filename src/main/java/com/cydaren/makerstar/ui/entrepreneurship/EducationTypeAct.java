/*
 * Single-choice list of options loaded from one of three endpoints, chosen by the type extra.
 * getUrl and the title both map phases and domains to their own values, and map anything else,
 * including a missing type, to education. Loaded options are checked against the incoming id so
 * that the current choice shows as selected. A tap returns type, id and name, then closes the
 * page.
 */
package com.cydaren.makerstar.ui.entrepreneurship;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.cydaren.makerstar.R;
import com.cydaren.makerstar.adapter.EducationAdapter;
import com.cydaren.makerstar.base.BaseA;
import com.cydaren.makerstar.data.Constant;
import com.cydaren.makerstar.util.CommonHttp;
import com.cydaren.makerstar.util.RequestParamsUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.tsz.afinal.annotation.view.ViewInject;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONObject;

/**
 * 报名选项单选页：type "education" 学历（默认）、"phases" 项目阶段、"domains" 项目领域；
 * extra id 为当前已选的一项。选中后把 id、name 交回
 */
public class EducationTypeAct extends BaseA {
    /**
     * Values the caller passes as the type extra; they choose the endpoint in getUrl and come back
     * unchanged in the result.
     */
    public static final String TYPE_PHASES = "phases";
    public static final String TYPE_DOMAINS = "domains";

    @ViewInject(id = R.id.education_list)
    private ListView education_list;

    private List<Education> mList = new ArrayList<>();
    private EducationAdapter mAdapter;
    private String type;
    /**
     * id of the option chosen before this page opened; it may be absent.
     */
    private String selectedId;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_education_type);
    }

    @Override
    protected void initData() {
        type = getIntent().getStringExtra("type");
        selectedId = getIntent().getStringExtra("id");
        initLeftIv();
        if (TextUtils.equals(TYPE_PHASES, type)) {
            initTextTitle("项目阶段");
        } else if (TextUtils.equals(TYPE_DOMAINS, type)) {
            initTextTitle("项目领域");
        } else {
            initTextTitle("学历");
        }
        mAdapter = new EducationAdapter(this, R.layout.item_education_type, mList);
        education_list.setAdapter(mAdapter);
        setRequestInit();
        requestData();
    }

    private String getUrl() {
        if (TextUtils.equals(TYPE_PHASES, type)) {
            return Constant.GET_PROJECT_PHASES;
        } else if (TextUtils.equals(TYPE_DOMAINS, type)) {
            return Constant.GET_PROJECT_DOMAINS;
        }
        return Constant.GET_EDUCATION;
    }

    private void requestData() {
        AjaxParams params = new AjaxParams();
        // An empty map is still wrapped by RequestParamsUtil, so the request carries the same
        // params field as the other calls.
        params.put("params", RequestParamsUtil.getHttpParams(new HashMap<String, String>()));
        new CommonHttp(this, new CommonHttp.HttpResultHandlerImpl() {
            @Override
            public void onBusinessSuccess(JSONObject resp, Bundle extras) {
                setRequestSuccess();
                Type listType = new TypeToken<List<Education>>() {
                }.getType();
                // The options are a JSON array under data; if the array is missing, the list stays
                // empty.
                List<Education> list = new Gson().fromJson(resp.optString("data"), listType);
                mList.clear();
                if (list != null) {
                    for (Education e : list) {
                        // Marks the option whose id equals selectedId, so reopening the page shows
                        // the earlier choice.
                        e.setSelected(TextUtils.equals(e.getId(), selectedId));
                    }
                    mList.addAll(list);
                }
                mAdapter.notifyDataSetChanged();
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
        }).configMethod(CommonHttp.Method.POST).showToast(false).showDialog(false).sendRequest(getUrl(), params);
    }

    private void onFail() {
        // Both failure paths show the retry state; the retry repeats the same request for the same
        // type.
        setRequestFailure(new RefreshListener() {
            @Override
            public void onRefresh() {
                setRequestInit();
                requestData();
            }
        });
    }

    @Override
    protected void initEvent() {
        education_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The selection is redrawn here, although the page closes right after setting the
                // result.
                for (int i = 0; i < mList.size(); i++) {
                    mList.get(i).setSelected(i == position);
                }
                mAdapter.notifyDataSetChanged();
                Education e = mList.get(position);
                Intent data = new Intent();
                data.putExtra("type", type);
                data.putExtra("id", e.getId());
                // The option's text field is returned under the name key.
                data.putExtra("name", e.getText());
                setResult(RESULT_OK, data);
                finish();
            }
        });
    }

    /**
     * 一个选项
     */
    public static class Education {
        /**
         * Filled by Gson from the id and text keys of each option; selected is set only by this
         * page, for display.
         */
        private String id;
        private String text;
        private boolean selected;

        public String getId() {
            return id;
        }

        public String getText() {
            return text;
        }

        public boolean isSelected() {
            return selected;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }
    }
}
