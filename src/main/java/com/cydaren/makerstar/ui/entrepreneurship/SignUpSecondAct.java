/*
 * Second step of an event sign-up: it collects project details, a phase and a domain chosen in a
 * picker screen, the founding team and the agreement box. It then posts them together with the
 * step-one fields already held in signUpDetailEntity and the step-one image lists. initData reads
 * the extras and refills the form from the entity. Picker results come back through
 * onActivityResult and are written into the entity. submit validates the form, copies the values
 * into the same entity, sends one POST, then broadcasts the entity on the event bus and finishes.
 * The teams list shared by the grid, the add dialog and deleteMember keeps a placeholder "add"
 * tile as its last element.
 */
package com.cydaren.makerstar.ui.entrepreneurship;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.google.gson.Gson;
import com.cydaren.makerstar.R;
import com.cydaren.makerstar.adapter.TeamMemberAdapter;
import com.cydaren.makerstar.base.App;
import com.cydaren.makerstar.base.BaseA;
import com.cydaren.makerstar.data.Constant;
import com.cydaren.makerstar.entity.EventNotify;
import com.cydaren.makerstar.entity.SignUpDetailEntity;
import com.cydaren.makerstar.entity.TeamMember;
import com.cydaren.makerstar.ui.app.CommonH5Act;
import com.cydaren.makerstar.util.AppUtil;
import com.cydaren.makerstar.util.CommonHttp;
import com.cydaren.makerstar.util.RequestParamsUtil;
import com.cydaren.makerstar.util.StringUtil;
import com.cydaren.makerstar.util.ToastUtil;
import com.cydaren.makerstar.util.WidgetHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.annotation.view.ViewInject;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONObject;

/**
 * 报名第二步（EntryTeamInfoAct 提交基本信息后打开）：项目名称、简介、阶段、领域、估值、融资、
 * 职务、创始团队，同意协议后连同第一步的信息一起提交
 */
public class SignUpSecondAct extends BaseA implements View.OnClickListener {
    /**
     * Sentinel put into real_name of the placeholder TeamMember. The click handler, deleteMember
     * and realMembers all find the add tile by comparing real_name with this exact string.
     */
    private static final String ADD_ICON = "drawable://2130837771";
    /**
     * Request codes for the picker screen; onActivityResult uses them to tell a phase result from
     * a domain result.
     */
    private static final int PHASES_CODE = 1;
    private static final int DOMAINS_CODE = 2;

    @ViewInject(id = R.id.et_project_name)
    private EditText et_project_name;
    @ViewInject(id = R.id.et_project_descript)
    private EditText et_project_descript;
    @ViewInject(id = R.id.tv_phases)
    private TextView tv_phases;
    @ViewInject(id = R.id.tv_domain)
    private TextView tv_domain;
    @ViewInject(id = R.id.et_valuation)
    private EditText et_valuation;
    @ViewInject(id = R.id.rb_fund_yes)
    private RadioButton rb_fund_yes;
    @ViewInject(id = R.id.rb_fund_no)
    private RadioButton rb_fund_no;
    @ViewInject(id = R.id.et_assignment)
    private EditText et_assignment;
    @ViewInject(id = R.id.team_root)
    private GridView team_root;
    @ViewInject(id = R.id.tv_email_tip)
    private TextView tv_email_tip;
    @ViewInject(id = R.id.cb_addshow)
    private CheckBox cb_addshow;
    @ViewInject(id = R.id.tv_addshow_rule)
    private TextView tv_addshow_rule;
    @ViewInject(id = R.id.cb_agree)
    private CheckBox cb_agree;
    @ViewInject(id = R.id.tv_agreement)
    private TextView tv_agreement;
    @ViewInject(id = R.id.btn_submit)
    private Button btn_submit;

    /**
     * Holds the step-one fields (company, contact, organization code) that submit sends again.
     * submit also writes the step-two fields into it, and it becomes the payload of the
     * SubmitEvent.
     */
    private SignUpDetailEntity signUpDetailEntity;
    private String apply_id, activity_id, to_email, url_honesty, url_invesright, match_addshow_url,
            url_honesty_and_invesright;
    /**
     * Image paths picked in step one; either list may be null when the extra is absent, and submit
     * swaps null for an empty list.
     */
    private ArrayList<String> pcardList, license_List;
    /**
     * Backing list of the team grid, passed straight to the adapter; real members come first and
     * the add tile is last.
     */
    private List<TeamMember> teams = new ArrayList<>();
    private TeamMemberAdapter mAdapter;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_sign_up_second);
    }

    @Override
    protected void initData() {
        initLeftIv();
        initTextTitle("项目信息");
        Intent in = getIntent();
        apply_id = in.getStringExtra("apply_id");
        activity_id = in.getStringExtra("activity_id");
        signUpDetailEntity = (SignUpDetailEntity) in.getSerializableExtra("signUpDetailEntity");
        // A fresh entity is used when no saved sign-up is passed, so the getters below and in
        // submit never run on null.
        if (signUpDetailEntity == null) {
            signUpDetailEntity = new SignUpDetailEntity();
        }
        to_email = in.getStringExtra("to_email");
        url_honesty = in.getStringExtra("url_honesty");
        url_invesright = in.getStringExtra("url_invesright");
        match_addshow_url = in.getStringExtra("match_addshow_url");
        url_honesty_and_invesright = in.getStringExtra("url_honesty_and_invesright");
        pcardList = in.getStringArrayListExtra("pcardList");
        license_List = in.getStringArrayListExtra("license_List");

        // The business-plan tip shows only when an address was passed; the rule link likewise
        // hides without a URL.
        if (StringUtil.isNotEmpty(to_email)) {
            tv_email_tip.setVisibility(View.VISIBLE);
            tv_email_tip.setText("请将商业计划书发送至：" + to_email);
        } else {
            tv_email_tip.setVisibility(View.GONE);
        }
        tv_addshow_rule.setVisibility(StringUtil.isNotEmpty(match_addshow_url) ? View.VISIBLE : View.GONE);

        // 上次填过的内容
        et_project_name.setText(signUpDetailEntity.getProject_name());
        et_project_descript.setText(signUpDetailEntity.getProject_descript());
        tv_phases.setText(signUpDetailEntity.getProject_phases_name());
        tv_domain.setText(signUpDetailEntity.getProject_domain_name());
        et_valuation.setText(signUpDetailEntity.getProject_valuation());
        et_assignment.setText(signUpDetailEntity.getAssignment());
        // Any fundraising value other than "1", including null, checks "no", so exactly one radio
        // button starts checked.
        rb_fund_yes.setChecked(TextUtils.equals("1", signUpDetailEntity.getFundraising()));
        rb_fund_no.setChecked(!TextUtils.equals("1", signUpDetailEntity.getFundraising()));
        cb_addshow.setChecked(TextUtils.equals("1", signUpDetailEntity.getIs_addshow()));
        cb_agree.setChecked(TextUtils.equals("1", signUpDetailEntity.getIs_agree()));
        // Saved members are restored first, then the add tile is appended so it ends up last.
        if (signUpDetailEntity.getTeams() != null) {
            teams.addAll(signUpDetailEntity.getTeams());
        }
        teams.add(addTile());
        mAdapter = new TeamMemberAdapter(this, R.layout.item_team_member, teams);
        team_root.setAdapter(mAdapter);
    }

    /**
     * Builds the placeholder tile; only real_name is set, to the sentinel.
     */
    private TeamMember addTile() {
        TeamMember add = new TeamMember();
        add.setReal_name(ADD_ICON);
        return add;
    }

    @Override
    protected void initEvent() {
        tv_phases.setOnClickListener(this);
        tv_domain.setOnClickListener(this);
        tv_addshow_rule.setOnClickListener(this);
        tv_agreement.setOnClickListener(this);
        btn_submit.setOnClickListener(this);
        team_root.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only the add tile opens the dialog; taps on member tiles do nothing here.
                if (TextUtils.equals(teams.get(position).getReal_name(), ADD_ICON) && !AppUtil.isFastClick()) {
                    showAddMember();
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Rapid repeat taps are dropped before any action starts.
        if (AppUtil.isFastClick()) {
            return;
        }
        switch (v.getId()) {
            case R.id.tv_phases:
                // Passes the current selection as the "id" extra; the request code decides which
                // fields the result fills.
                choose(EducationTypeAct.TYPE_PHASES, signUpDetailEntity.getProject_phases(), PHASES_CODE);
                break;
            case R.id.tv_domain:
                choose(EducationTypeAct.TYPE_DOMAINS, signUpDetailEntity.getProject_domain_id(), DOMAINS_CODE);
                break;
            case R.id.tv_addshow_rule:
                openPage("项目展示说明", match_addshow_url);
                break;
            case R.id.tv_agreement:
                // 有合并的协议就打开合并的，否则先打开诚信承诺
                openPage("报名协议", StringUtil.isNotEmpty(url_honesty_and_invesright) ? url_honesty_and_invesright
                        : (StringUtil.isNotEmpty(url_honesty) ? url_honesty : url_invesright));
                break;
            case R.id.btn_submit:
                submit();
                break;
            default:
                break;
        }
    }

    /**
     * Opens the picker for a result; the picker's "id" and "name" extras come back through
     * onActivityResult.
     */
    private void choose(String type, String id, int code) {
        Intent in = new Intent(this, EducationTypeAct.class);
        in.putExtra("type", type);
        in.putExtra("id", id);
        startActivityForResult(in, code);
    }

    private void openPage(String title, String url) {
        // A null or empty URL opens nothing, so the rule and agreement links do nothing when step
        // one passed no address.
        if (StringUtil.isEmpty(url)) {
            return;
        }
        Intent in = new Intent(this, CommonH5Act.class);
        in.putExtra("title", title);
        in.putExtra("url", url);
        startActivity(in);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker, or one with no data, leaves the previous selection and its text
        // unchanged.
        if (resultCode != RESULT_OK || data == null) {
            return;
        }
        if (requestCode == PHASES_CODE) {
            // The id is what submit checks and sends; the name is what the form shows and restores
            // next time.
            signUpDetailEntity.setProject_phases(data.getStringExtra("id"));
            signUpDetailEntity.setProject_phases_name(data.getStringExtra("name"));
            tv_phases.setText(data.getStringExtra("name"));
        } else if (requestCode == DOMAINS_CODE) {
            signUpDetailEntity.setProject_domain_id(data.getStringExtra("id"));
            signUpDetailEntity.setProject_domain_name(data.getStringExtra("name"));
            tv_domain.setText(data.getStringExtra("name"));
        }
    }

    /**
     * Dialog asking for one member name; the positive button closes the dialog even when a blank
     * name is rejected with a toast.
     */
    private void showAddMember() {
        final EditText et = new EditText(this);
        et.setHint("成员姓名");
        new AlertDialog.Builder(this).setTitle("添加创始团队成员").setView(et)
                .setNegativeButton("取消", null)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String name = et.getText().toString().trim();
                        if (StringUtil.isEmpty(name)) {
                            ToastUtil.show(SignUpSecondAct.this, "请填写成员姓名");
                            return;
                        }
                        // The new member is inserted at size-1, so [A, tile] becomes [A, B, tile]
                        // and the tile stays last.
                        TeamMember member = new TeamMember();
                        member.setReal_name(name);
                        // 加在添加按钮前面
                        teams.add(teams.size() - 1, member);
                        mAdapter.notifyDataSetChanged();
                    }
                }).show();
    }

    /**
     * 成员格里点删除确认后由适配器调用
     */
    public void deleteMember(int index) {
        // Out-of-range indexes and the add tile itself are ignored, so the list can never lose its
        // tile this way.
        if (index >= 0 && index < teams.size() && !TextUtils.equals(teams.get(index).getReal_name(), ADD_ICON)) {
            teams.remove(index);
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Copy of teams without the add tile; it is empty when only the tile is present.
     */
    private List<TeamMember> realMembers() {
        List<TeamMember> list = new ArrayList<>();
        for (TeamMember m : teams) {
            if (!TextUtils.equals(m.getReal_name(), ADD_ICON)) {
                list.add(m);
            }
        }
        return list;
    }

    /**
     * Checks run in this order and the first failure shows a toast and stops. The entity is
     * changed only after every check passes.
     */
    private void submit() {
        String project_name = et_project_name.getText().toString().trim();
        String project_descript = et_project_descript.getText().toString().trim();
        if (StringUtil.isEmpty(project_name)) {
            ToastUtil.show(this, "请填写项目名称");
            return;
        }
        if (StringUtil.isEmpty(project_descript)) {
            ToastUtil.show(this, "请填写项目简介");
            return;
        }
        // Phase and domain are read from the entity, not the text views, because only a picker
        // result sets their ids.
        if (StringUtil.isEmpty(signUpDetailEntity.getProject_phases())) {
            ToastUtil.show(this, "请选择项目阶段");
            return;
        }
        if (StringUtil.isEmpty(signUpDetailEntity.getProject_domain_id())) {
            ToastUtil.show(this, "请选择项目领域");
            return;
        }
        List<TeamMember> members = realMembers();
        if (members.isEmpty()) {
            ToastUtil.show(this, "请添加创始团队成员");
            return;
        }
        if (!cb_agree.isChecked()) {
            ToastUtil.show(this, "请阅读并同意报名协议");
            return;
        }
        signUpDetailEntity.setActivity_id(activity_id);
        signUpDetailEntity.setProject_name(project_name);
        signUpDetailEntity.setProject_descript(project_descript);
        // Valuation and assignment are optional and are sent as empty strings when left blank.
        signUpDetailEntity.setProject_valuation(et_valuation.getText().toString().trim());
        // Fundraising and addshow are stored as "1" or "0", the same encoding initData reads back.
        signUpDetailEntity.setFundraising(rb_fund_yes.isChecked() ? "1" : "0");
        signUpDetailEntity.setAssignment(et_assignment.getText().toString().trim());
        signUpDetailEntity.setIs_addshow(cb_addshow.isChecked() ? "1" : "0");
        signUpDetailEntity.setIs_agree("1");
        // The tile-free list is stored and serialized, so the sentinel tile is never submitted.
        signUpDetailEntity.setTeams(members);

        // Step-one fields come from the entity and step-two fields from the form; the whole map
        // goes out as one "params" value built by RequestParamsUtil.
        Map<String, String> kv = new HashMap<>();
        kv.put("apply_id", apply_id);
        kv.put("activity_id", activity_id);
        kv.put("company_name", signUpDetailEntity.getCompany_name());
        kv.put("company_email", signUpDetailEntity.getCompany_email());
        kv.put("organization_code", signUpDetailEntity.getOrganization_code());
        kv.put("entered_linkman", signUpDetailEntity.getEntered_linkman());
        kv.put("entered_tel", signUpDetailEntity.getEntered_tel());
        kv.put("entered_email", signUpDetailEntity.getEntered_email());
        kv.put("project_name", project_name);
        kv.put("project_descript", project_descript);
        kv.put("project_phases", signUpDetailEntity.getProject_phases());
        kv.put("project_domain_id", signUpDetailEntity.getProject_domain_id());
        kv.put("project_valuation", signUpDetailEntity.getProject_valuation());
        kv.put("fundraising", signUpDetailEntity.getFundraising());
        kv.put("assignment", signUpDetailEntity.getAssignment());
        kv.put("is_addshow", signUpDetailEntity.getIs_addshow());
        kv.put("is_agree", "1");
        // Team members go over the wire as one JSON array string made by Gson.
        kv.put("teams", new Gson().toJson(members));
        AjaxParams params = new AjaxParams();
        params.put("params", RequestParamsUtil.getHttpParams(kv));
        // 第一步新选的证件照随本次一起提交，已在服务端的不再上传
        params.put("identity_card_img", WidgetHelper.mergeStream(this, pcardList == null ? new ArrayList<String>() : pcardList));
        // A null image list becomes an empty list before mergeStream, so each image field is
        // always put.
        params.put("business_license_img", WidgetHelper.mergeStream(this, license_List == null ? new ArrayList<String>() : license_List));
        new CommonHttp(this, new CommonHttp.HttpResultHandlerImpl() {
            @Override
            public void onBusinessSuccess(JSONObject resp, Bundle extras) {
                ToastUtil.show(SignUpSecondAct.this, "报名已提交");
                // 第一步页面存下这份报名并关闭，活动首页刷新报名状态
                EventNotify.SubmitEvent event = new EventNotify.SubmitEvent();
                // The event carries the updated entity, including the project fields written
                // above.
                event.msignUpDetailEntity = signUpDetailEntity;
                App.EVENTBUS_ACTIVITY.post(event);
                // RESULT_OK tells the opening screen the sign-up went through.
                setResult(RESULT_OK);
                finish();
            }
        }).configMethod(CommonHttp.Method.POST).configTimeout(60 * 1000).showDialog(true)
                .sendRequest(Constant.APPLY, params);
    }
}
