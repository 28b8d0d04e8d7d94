/*
 * Shows a read-only preview of the demand passed from PublishResurceAct as string extras, and
 * publishes it when next is tapped. submitOrder sends all fields as one params value plus the
 * cropped picture as an icon stream, with the account mobile as def_phone and the entered phone as
 * other_phone. On an errorCode of "0000" it opens PublishSuccessAct with the new project_id, sets
 * submitted, finishes, and broadcasts "finish" so the first form closes too. onDestroy uses
 * submitted so the shared temp picture files are deleted only after a successful publish.
 */
package com.cydaren.makerstar.ui.crowdsourcing;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.cydaren.makerstar.R;
import com.cydaren.makerstar.base.App;
import com.cydaren.makerstar.base.BaseA;
import com.cydaren.makerstar.data.Constant;
import com.cydaren.makerstar.entity.EventNotify;
import com.cydaren.makerstar.util.AppPreference;
import com.cydaren.makerstar.util.AppUtil;
import com.cydaren.makerstar.util.CommonHttp;
import com.cydaren.makerstar.util.ImageListener;
import com.cydaren.makerstar.util.RequestParamsUtil;
import com.cydaren.makerstar.util.StringUtil;
import com.cydaren.makerstar.util.ViewHelper;
import com.cydaren.makerstar.util.WidgetHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.annotation.view.ViewInject;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * @description 发布需求
 *
 */

public class PublishResurceSecondAct extends BaseA implements View.OnClickListener {
@ViewInject(id = R.id.tv_end_time)
    private TextView tv_end_time;
    @ViewInject(id = R.id.next)
    private Button next;
    /**
     * String extras from the first screen, kept for display and reused unchanged as request fields
     * in submitOrder.
     */
    String phone, price, id1, id2, id3, date, name1, name2, name3, des, ref_project, need_time, tel_name, detail_describe, is_team, is_share, outUri;
    /**
     * Holds at most the one cropped picture path; it stays empty when none was chosen, and is
     * merged into the icon stream on submit.
     */
    List<String> uploadFileList;
    @ViewInject(id = R.id.tv_price)
    private TextView tv_price;
    @ViewInject(id = R.id.demand_title)
    private TextView demand_title;
    @ViewInject(id = R.id.demand_name)
    private TextView demand_name;
    @ViewInject(id = R.id.demand_detail_describe)
    private TextView demand_detail_describe;
    @ViewInject(id = R.id.tv_need_time)
    private TextView tv_need_time;
  @ViewInject(id = R.id.tv_type)
  private TextView tv_type;

  /** 图片path */
  private String path_prefix;
  /**
   * Set only after a successful publish and before finish, so onDestroy knows the temp files may
   * be removed.
   */
  private boolean submitted;
@ViewInject(id = R.id.is_team_layout)
  private ViewGroup is_team_layout;
  private ImageLoader imageLoader = ImageLoader.getInstance();
  private DisplayImageOptions dio;
  @ViewInject(id = R.id.iv_demand_pic)
  private ImageView iv_demand_pic;
  @ViewInject(id = R.id.time)
  TextView time;
	@Override
	protected void initView() {
		setContentView(R.layout.activity_publish_resource_second);
		initLeftIv();
		initTextTitle(getResources().getString(R.string.makerstar_crowd_demand_preview));
	}

	@Override
	protected void initData() {
    time.setText(getResources().getString(R.string.time_limit) + "：");

    uploadFileList = new ArrayList<String>();
    phone = getIntent().getStringExtra("phone");
    price = getIntent().getStringExtra("price");
    date = getIntent().getStringExtra("date");
    id1 = getIntent().getStringExtra("id1");
    id2 = getIntent().getStringExtra("id2");
    id3 = getIntent().getStringExtra("id3");
    name1 = getIntent().getStringExtra("name1");
    name2 = getIntent().getStringExtra("name2");
    name3 = getIntent().getStringExtra("name3");

    des = getIntent().getStringExtra("des");
    ref_project = getIntent().getStringExtra("ref_project");//参考项目链接
    need_time = getIntent().getStringExtra("need_time");
    tel_name = getIntent().getStringExtra("tel_name");
    detail_describe = getIntent().getStringExtra("detail_describe");
    is_team = getIntent().getStringExtra("is_team");
    is_share = getIntent().getStringExtra("is_share");
    outUri = getIntent().getStringExtra("outUri");
    if (StringUtil.isNotEmpty(outUri)) {
      uploadFileList.add(outUri);
    }

    tv_type.setText(name1 + "-" + name2 + "-" + name3);
    // Price and working days are shown with unit strings appended to the raw values.
    tv_price.setText(price +getResources().getString(R.string.unit));
    tv_end_time.setText(date);
    tv_need_time.setText(need_time+ getResources().getString(R.string.time));
    demand_detail_describe.setText(detail_describe);

    demand_title.setText(des);
    // The title text des fills both the title and the name views.
    demand_name.setText(des);
    // The team section shows only when is_team is exactly "1".
    is_team_layout.setVisibility(TextUtils.equals("1", is_team) ? View.VISIBLE : View.GONE);
    String iconUrl = "file://" +outUri;
    imageLoader.displayImage(iconUrl, iv_demand_pic, dio,  new ImageListener());
    path_prefix = ViewHelper.getFileSavePath(this);
  }

  /**
   * After a successful submit, deletes the temp files under the same save path that
   * ViewHelper.getFileSavePath gives the first screen, including the camera and crop files.
   */
  @Override
  protected void onDestroy() {
    super.onDestroy();
    if (submitted) {
      ViewHelper.deleteTempFiles(path_prefix);
    }
  }

  @Override
	protected void initEvent() {
		next.setOnClickListener(this);
  }

  @Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.next:
        // Debounce keeps a double tap from publishing twice.
        if (AppUtil.isFastClick()) {
          return;
        }
        submitOrder();
				break;
		}
  }

void submitOrder() {
    AjaxParams params = new AjaxParams();
    Map<String, String> map = new HashMap();
    map.put("item_id3", id3);
    map.put("item_id2", id2);
    map.put("item_id1", id1);
    map.put("describe", des);
    map.put("price", price);
    map.put("def_phone", AppPreference.I().getUser().getMobile());
    map.put("other_phone", phone);
    map.put("end_time", date);
    // Coordinates come from App's static lat and lng, turned into strings by concatenation.
    map.put("lat", App.lat + "");
    map.put("lng", App.lng + "");
    map.put("ref_project", ref_project);
    map.put("need_time", need_time);
    map.put("tel_name", tel_name);
    map.put("detail_describe", detail_describe);
    map.put("is_team", is_team);
    map.put("is_share", is_share);
    params.put("params", RequestParamsUtil.getHttpParams(map));
    params.put("icon", WidgetHelper.mergeStream(this, uploadFileList));

    new CommonHttp(this, new CommonHttp.HttpResultHandlerImpl() {

      @Override
      public void onBusinessSuccess(JSONObject resp, Bundle extras) {
        String s = resp.optString("errorCode");
        JSONObject data = null;
        try {
          // data is parsed before errorCode is checked, so a data value that is not a JSON object
          // ends in the catch and nothing navigates.
          data = new JSONObject(resp.optString("data"));


          if (s.equals("0000")) {
            Intent in = new Intent(PublishResurceSecondAct.this, PublishSuccessAct.class);
            in.putExtra("id", data.optString("project_id"));
            startActivity(in);
            // submitted must be set before finish so that onDestroy sees it.
            submitted = true;
            finish();
            //发送广播，关闭上一页
            Intent broadCast = new Intent("finish");
            getApplicationContext().sendBroadcast(broadCast);
            App.EVENTBUS_ACTIVITY.post(new EventNotify.SubmitDemand());
          }
        } catch (JSONException e) {
          e.printStackTrace();
        }
      }
    }).configMethod(CommonHttp.Method.POST).configTimeout(60000).sendRequest(Constant.PUBLISHDEMAND, params);

  }

}
