/*
 * Collects the first page of a demand: category, title, detailed description, budget, working
 * days, deadline, contact name, phone and a captcha, plus an optional cropped picture. The
 * category comes from the launching intent or from PublishCategoryAct through request code 10. A
 * picture is picked from the gallery or camera and then cropped; the crop's output uri is
 * remembered in outUri and read back when the crop result arrives. The captcha is sent from
 * tv_code and checked by the server in RequstData, and only then is PublishResurceSecondAct opened
 * with every field as an extra. A "finish" broadcast, registered in initView and unregistered in
 * onDestroy, closes this screen once the second screen has published.
 */
package com.cydaren.makerstar.ui.crowdsourcing;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.cydaren.makerstar.R;
import com.cydaren.makerstar.base.BaseA;
import com.cydaren.makerstar.calendar.CalendarDialog;
import com.cydaren.makerstar.data.Constant;
import com.cydaren.makerstar.entity.CaptchaEvent;
import com.cydaren.makerstar.util.AppPreference;
import com.cydaren.makerstar.util.AppUtil;
import com.cydaren.makerstar.util.CaptchaUtils;
import com.cydaren.makerstar.util.CommonHttp;
import com.cydaren.makerstar.util.ImageListener;
import com.cydaren.makerstar.util.LogUtil;
import com.cydaren.makerstar.util.RequestParamsUtil;
import com.cydaren.makerstar.util.StringUtil;
import com.cydaren.makerstar.util.ToastUtil;
import com.cydaren.makerstar.util.ViewHelper;
import com.cydaren.makerstar.util.WidgetHelper;
import com.cydaren.makerstar.widget.ChooseImageDialog;

import java.util.HashMap;
import java.util.Map;

import net.tsz.afinal.annotation.view.ViewInject;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONObject;

/**
 * 
 * @description 发布需求
 *
 */

public class PublishResurceAct extends BaseA implements View.OnClickListener {
	@ViewInject(id = R.id.tv_edit)
	private TextView tv_edit;
	@ViewInject(id = R.id.tv_select_type)
	private TextView tv_select_type;
	@ViewInject(id = R.id.checkbox)
	private CheckBox checkbox;
	@ViewInject(id = R.id.checkbox2)
	private CheckBox checkbox2;
	@ViewInject(id = R.id.tv_end_time)
	private TextView tv_end_time;
	@ViewInject(id = R.id.iv_date)
	private ImageView iv_date;
    @ViewInject(id = R.id.ed_ref_project)
    private EditText ed_ref_project;
    @ViewInject(id = R.id.et_number)
    private EditText et_number;
    @ViewInject(id = R.id.iv_icon)//选择图片
    private ImageView iv_icon;
    @ViewInject(id = R.id.et_des)
    private EditText et_des;
  @ViewInject(id = R.id.et_phone)
    private EditText et_phone;
    @ViewInject(id = R.id.et_tel_name)
    private EditText et_tel_name;
    @ViewInject(id = R.id.et_detail_des)
    private EditText et_detail_des;
    @ViewInject(id = R.id.et_price)
    private EditText et_price;
    @ViewInject(id = R.id.et_need_time)
    private EditText et_need_time;
	/**
	 * Three category levels, ids and names, first taken from the launching intent and replaced by
	 * the result of PublishCategoryAct; they are forwarded unchanged to the second screen.
	 */
	String id1, id2, id3, name1, name2, name3;
	/** 图片path */
	private String path_prefix;
	/** 拍照的uri */
	private Uri tempUri;
	/** 裁切图片uri */
	private Uri outUri;
	/**
	 * Local path of the cropped picture, set on result code 12; it is shown in iv_icon and passed
	 * on as the outUri extra, and stays null if no picture was chosen.
	 */
	private String mUri;
	@ViewInject(id = R.id.tv_select_icon)
	private TextView tv_select_icon;
    @ViewInject(id = R.id.code)
    TextView code;
    @ViewInject(id = R.id.tv_phone)
    TextView tv_phone;
  @ViewInject(id = R.id.tv_code)
  private TextView tv_code;
  @ViewInject(id = R.id.btn_next)
  private Button btn_next;
  private CaptchaUtils captchaUtils;
  private ImageLoader imageLoader = ImageLoader.getInstance();
  private DisplayImageOptions dio;
  /**
   * Closes this screen when the "finish" action arrives, which PublishResurceSecondAct sends after
   * a successful publish, so this form page does not stay behind the success page.
   */
  private BroadcastReceiver mFinishReceiver = new BroadcastReceiver() {
    @Override
    public void onReceive(Context context, Intent intent) {
      String action = intent.getAction();
      if ("finish".equals(action)) {
        finish();
      }
    }
  };

	@Override
	protected void initView() {
    // The receiver registered here must be unregistered in onDestroy, or the activity's
    // registration outlives it.
    IntentFilter homeFilter = new IntentFilter();
    homeFilter.addAction("finish");
    registerReceiver(mFinishReceiver, homeFilter);
		setContentView(R.layout.activity_publish_resource);
		initLeftIv();
		initTextTitle(getResources().getString(R.string.makerstar_crowd_demand_description));
	}

  @Override
  protected void onDestroy() {
    this.unregisterReceiver(mFinishReceiver);
    super.onDestroy();
  }

  @Override
  protected void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    // Keeps the camera target uri across recreation, since the activity can be destroyed while the
    // camera app is in front, and result code 13 crops tempUri.
    outState.putParcelable("tempUri", tempUri);
  }

  @Override
  protected void onRestoreInstanceState(Bundle savedInstanceState) {
    super.onRestoreInstanceState(savedInstanceState);
    tempUri = savedInstanceState.getParcelable("tempUri");
  }

  @Override
	protected void initData() {
    id1 = getIntent().getStringExtra("id1");
    id2 = getIntent().getStringExtra("id2");
    id3 = getIntent().getStringExtra("id3");
    name1 = getIntent().getStringExtra("name1");
    name2 = getIntent().getStringExtra("name2");
    name3 = getIntent().getStringExtra("name3");
        LogUtil.e(TAG, code + "======1111=====" + tv_phone);

        code.setText(getResources().getString(R.string.captcha) + "：");
        tv_phone.setText(getResources().getString(R.string.makerstar_crowd_mobile) + "：");
    // Shows the category path joined with hyphens, e.g. names "A", "B" and "C" give "A-B-C".
    tv_select_type.setText(name1 + "-" + name2 + "-" + name3);
    // Base folder for the camera and crop temp files; the second screen deletes files under the
    // same path after a successful submit.
    path_prefix = ViewHelper.getFileSavePath(this);
    // Sharing starts checked; its state is forwarded as is_share "1" or "0".
    checkbox2.setChecked(true);

    // Prefills the phone with the logged-in account's mobile; the user may change it to receive
    // the captcha on another number.
    et_phone.setText(AppPreference.I().getUser().getMobile());
    //验证码倒计时
    captchaUtils = new CaptchaUtils(this, tv_code);
  }

	@Override
	protected void initEvent() {
		tv_edit.setOnClickListener(this);
    tv_code.setOnClickListener(this);
    btn_next.setOnClickListener(this);
		iv_date.setOnClickListener(this);
		tv_end_time.setOnClickListener(this);
		tv_select_icon.setOnClickListener(this);
    et_price.addTextChangedListener(new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence s, int start, int before,
                                int count) {
      }

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count,
                                    int after) {
      }

      @Override
      public void afterTextChanged(Editable s) {
        // Trims the budget to two decimal places by deleting the third digit after the dot:
        // "12.345" has posDot 2 and 6 - 2 - 1 = 3 digits after it, so index 5 is removed, giving
        // "12.34". Editing s here fires afterTextChanged again, so a longer pasted tail shrinks
        // one character per pass; a leading dot (posDot 0) is left alone.
        String temp = s.toString();
        int posDot = temp.indexOf(".");
        if (posDot > 0) {
          if (temp.length() - posDot - 1 > 2) {
            s.delete(posDot + 3, posDot + 4);
          }
        }
      }
    });
  }

	@Override
	public void onClick(View v) {
    // One debounce guard for every button on this screen, so a double tap cannot send two captcha
    // or validation requests.
    if (AppUtil.isFastClick()) {
      return;
    }
		switch (v.getId()) {
			case R.id.btn_next:
        // Checks run in screen order and stop at the first failure with a toast; sensitive-word
        // hits return without a toast from this method. Only when all pass is the captcha
        // validated on the server.
        if (TextUtils.isEmpty(tv_select_type.getText().toString())) {
          ToastUtil.show(this, R.string.makerstar_crowd_category_not_null);
          return;
        }
        if (TextUtils.isEmpty(et_des.getText().toString())) {
          ToastUtil.show(this, R.string.makerstar_crowd_name_not_null);
          return;
        }
        if (StringUtil.hasSensitiveword(this, et_des.getText().toString())) {
          return;
        }
        if (TextUtils.isEmpty(et_detail_des.getText().toString())) {
          ToastUtil.show(this, R.string.makerstar_crowd_description_not_null);
          return;
        }
        if (StringUtil.hasSensitiveword(this, et_detail_des.getText().toString())) {
          return;
        }
        if (et_detail_des.getText().toString().length() < 50) {
        }
        String time = tv_end_time.getText().toString();
        if (TextUtils.isEmpty(time)) {
        }
        if (TextUtils.isEmpty(et_price.getText().toString())) {
          ToastUtil.show(this, R.string.makerstar_crowd_buget_not_null);
          return;
        }
        if (TextUtils.isEmpty(et_need_time.getText().toString())) {
          ToastUtil.show(this, R.string.makerstar_crowd_work_not_null);
          return;
        }
        // Working days must be 1 to 999. Text that does not parse as an int is rejected the same
        // way.
        try {
          int  days= Integer.parseInt(ViewHelper.getTextViewContent(et_need_time));
          if (days<1||days>999) {
            ToastUtil.show(this,R.string.makerstar_crowd_work_limit);
            return;
          }
        } catch (NumberFormatException e) {
          e.printStackTrace();
          ToastUtil.show(this,R.string.makerstar_crowd_work_limit);
          return;
        }
        if (TextUtils.isEmpty(et_tel_name.getText().toString())) {
          ToastUtil.show(this, R.string.makerstar_crowd_link_not_null);
          return;
        }
        if (StringUtil.hasSensitiveword(this, et_tel_name.getText().toString())) {
          return;
        }
        if (TextUtils.isEmpty(et_number.getText().toString())) {
          ToastUtil.show(this, R.string.captcha_not_null);
          return;
        }
        // If the phone box was cleared, the account's mobile is validated with the captcha instead
        // and forwarded as the contact phone.
        String mobile1 = et_phone.getText().toString();
        if (TextUtils.isEmpty(mobile1)) {
          mobile1 = AppPreference.I().getUser().getMobile();
        }
        RequstData(mobile1,et_number.getText().toString());
       
    break;
			case R.id.tv_edit:
				// The result comes back in onActivityResult with request code 10 and replaces the
				// three ids and names.
				Intent in = new Intent(this, PublishCategoryAct.class);
				startActivityForResult(in, 10);
				break;
			case R.id.tv_select_icon:
				ChooseImageDialog iconDialog = new ChooseImageDialog(this, new ChooseImageDialog.ChooseImageListener() {

					@Override
					public void fromGallery() {
						// 打开相册
						WidgetHelper.getImageFromGallery(PublishResurceAct.this);
					}

					@Override
					public void fromCamera() {
						// tempUri must be set before the camera starts, because result code 13
						// crops this uri rather than reading anything from data.
						tempUri = ViewHelper.getImageTempUri(PublishResurceAct.this, path_prefix);
						// 调用系统相机
						WidgetHelper.startTakePhoto(PublishResurceAct.this, tempUri);
					}
				});
				iconDialog.show();
				break;
			case R.id.tv_end_time:
			case R.id.iv_date:
				// The text and the calendar icon open the same picker; the chosen date string is
				// shown as is and forwarded as the date extra.
				CalendarDialog dialog = new CalendarDialog(PublishResurceAct.this, new CalendarDialog.OnDateSelectedListener() {

					@Override
					public void onDateSelected(String date) {
						tv_end_time.setText(date);
					}
				});
				dialog.show();
				break;
      case R.id.tv_code:
        // Requests a captcha for the entered phone; an empty box shows a toast and sends nothing.
        String mobile = et_phone.getText().toString();
        if (StringUtil.isEmpty(mobile)) {
          ToastUtil.show(this,R.string.tel_not_null);
          mobile = AppPreference.I().getUser().getMobile();
          return;
        }
        AjaxParams params = new AjaxParams();
        Map<String, String> map = new HashMap<String, String>();
        map.put("mobile", mobile);
        map.put("type", "3");
        // RequestParamsUtil wraps the map into one "params" field, the same shape used for
        // validation and for publishing.
        params.put("params", RequestParamsUtil.getHttpParams(map));

        captchaUtils.sendCaptcha(params);
        break;
      default:
        break;
    }
  }

  /**
   * Posts the phone and captcha to the validation endpoint; only an errorCode of "0000" opens the
   * preview. The form fields are read when the response arrives, not at click time, and mobile
   * becomes the phone extra, which the second screen sends as other_phone.
   */
  private void RequstData(final String mobile, String code) {
    AjaxParams params = new AjaxParams();
    Map<String, String> map = new HashMap<String, String>();
    map.put("mobile", mobile);
    map.put("captcha", code);
    params.put("params", RequestParamsUtil.getHttpParams(map));
    CommonHttp commonHttp  = new CommonHttp(this, new CommonHttp.HttpResultHandlerImpl() {
      @Override
      public void onBusinessSuccess(JSONObject resp, Bundle extras) {
        Log.e(TAG,resp+"=======");
          if (resp.optString("errorCode").equals("0000")) {
            Intent in1 = new Intent(PublishResurceAct.this, PublishResurceSecondAct.class);
            in1.putExtra("phone", mobile);
            in1.putExtra("id1", id1);
            in1.putExtra("id2", id2);
            in1.putExtra("id3", id3);
            in1.putExtra("name1", name1);
            in1.putExtra("name2", name2);
            in1.putExtra("name3", name3);
           
            in1.putExtra("price",et_price.getText().toString());
            in1.putExtra("des",et_des.getText().toString());
            in1.putExtra("date", tv_end_time.getText().toString());
            in1.putExtra("ref_project", ed_ref_project.getText().toString());
            in1.putExtra("need_time", et_need_time.getText().toString());
            in1.putExtra("tel_name", et_tel_name.getText().toString());
            in1.putExtra("detail_describe", et_detail_des.getText().toString());
            // Checkbox states travel as the strings "1" and "0"; the second screen compares
            // is_team with "1" to show its team section.
            in1.putExtra("is_team", checkbox.isChecked()?"1":"0");
            in1.putExtra("is_share", checkbox2.isChecked()?"1":"0");
            // Null when no picture was cropped, in which case the second screen uploads no file.
            in1.putExtra("outUri",mUri);
            startActivity(in1);
          }
      }
    });
    commonHttp.configMethod(CommonHttp.Method.POST).sendRequest(Constant.VALIDATE_CAPTCHA, params);
  }

  /**
   * Marks the captcha send as successful on captchaUtils and stores the captchaKey carried by the
   * event.
   */
  public void onEvent(CaptchaEvent event) {
    captchaUtils.sentSuccess();
    captchaUtils.setCaptchaKey(event.captchaKey);
  }

  // 裁剪图片
  private void cropImage(Uri inUri) {
    // Each crop writes to a new temp uri under path_prefix and keeps it in outUri, which result
    // code 12 reads back.
    outUri = ViewHelper.getImageTempUri(this, path_prefix);
    WidgetHelper.cropImageUri(this, inUri, 2, 1, outUri);
  }

	@SuppressWarnings("static-access")
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only successful results are handled; a cancelled pick or crop leaves the current picture
		// and category as they are.
		if (resultCode == this.RESULT_OK) {
			switch (requestCode) {
				case 10:
					id1 = data.getStringExtra("id1");
					id2 = data.getStringExtra("id2");
					id3 = data.getStringExtra("id3");
					name1 = data.getStringExtra("name1");
					name2 = data.getStringExtra("name2");
					name3 = data.getStringExtra("name3");
					tv_select_type.setText(name1 + "-" + name2 + "-" + name3);
					break;
				case 11:
					// Code 11 delivers the picked image's uri in data and sends it to the crop
					// step.
					if (data == null) {
						LogUtil.i(TAG, "data is null");
						break;
					}
					// 裁剪头像
					cropImage(data.getData());
					break;
				case 12:
          mUri = WidgetHelper.getChooseImage(this, outUri);
          imageLoader.displayImage("file://" + mUri, iv_icon, dio,  new ImageListener());
					break;
				case 13:
					// Code 13 crops the photo the camera wrote to tempUri.
					cropImage(tempUri);
					break;
			}
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

}
