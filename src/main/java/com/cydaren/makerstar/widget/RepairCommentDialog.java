/*
 * A bottom-anchored repair review dialog where the user gives four star ratings and optional text.
 * The submit button becomes active only once all four ratings are above zero. On submit, the
 * trimmed text is checked for sensitive words before the dialog closes and hands the text and
 * integer ratings to the listener. Closing dismisses the dialog and reports a cancel instead.
 */
package com.cydaren.makerstar.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import com.cydaren.makerstar.R;
import com.cydaren.makerstar.base.App;
import com.cydaren.makerstar.util.AppUtil;
import com.cydaren.makerstar.util.LogUtil;
import com.cydaren.makerstar.util.StringUtil;

public class RepairCommentDialog extends Dialog implements
		View.OnClickListener {
	/**
	 * Receives the outcome; when it is null, onClick ignores every click.
	 */
	private OnConfirmEvent mListener;
	private Context mContext;
	private TextView btn_close;
	private Button btn_submit;
	private EditText edit_content;
	private TextView sur_count;
	/**
	 * The counter shows this minus the typed length, for example 30 characters shows 70.
	 */
	private final int canEditCount=100;//记录最多输入多少

	private RatingBar overall_rating;
	private RatingBar result_rating;
	private RatingBar speed_rating;
	private RatingBar attitude_rating;

	public RepairCommentDialog(Context context, OnConfirmEvent listener) {
		super(context);
		this.mListener = listener;
		this.mContext = context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_repair_comment);

		Window window = getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();
		lp.gravity = Gravity.BOTTOM;
		// The shared app data holds the cached screen width in pixels.
		int screen_width = App.getInstance().appData.getWidth();
        if(screen_width==0){//如果为0说明app可能已经被debug强制关闭
        	LogUtil.i("app","app force close...");
			// Refilling the width needs the context to be an Activity, so passing any other
			// Context here throws a ClassCastException.
			AppUtil.getScreenSize((Activity) mContext);
			screen_width = App.getInstance().appData.getWidth();
		}
		// The full screen width combined with bottom gravity makes the dialog a bottom sheet.
		window.setLayout(screen_width, LayoutParams.WRAP_CONTENT);
		window.setBackgroundDrawableResource(R.color.transparent);
		window.setWindowAnimations(R.style.mystyle);
		// The keyboard stays hidden when the dialog opens, and the window resizes when the
		// keyboard appears so the text box stays visible.
		window.setSoftInputMode(LayoutParams.SOFT_INPUT_STATE_HIDDEN
				| LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		// Back and outside taps do nothing, so only the two buttons can end the dialog.
		setCancelable(false);
		setCanceledOnTouchOutside(false);
		
		btn_close = ((TextView) findViewById(R.id.btn_close));
		btn_submit = ((Button) findViewById(R.id.btn_submit));

		edit_content = (EditText) findViewById(R.id.edit_content);
		sur_count = ((TextView) findViewById(R.id.sur_count));
		overall_rating=(RatingBar)findViewById(R.id.overall_rating);
		result_rating=(RatingBar)findViewById(R.id.result_rating);
		speed_rating=(RatingBar)findViewById(R.id.speed_rating);
		attitude_rating=(RatingBar)findViewById(R.id.attitude_rating);

		btn_close.setOnClickListener(this);
		// Run once after every view is found, so submit starts disabled while the ratings are
		// still zero.
		refreshView();

		edit_content.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				sur_count.setText("" + (canEditCount - s.length()));
			
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {}
		});
		// Every rating bar change re-checks whether submit may be enabled.
		overall_rating.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
			@Override
			public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
				refreshView();
			}
		});
		result_rating.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
			@Override
			public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
				refreshView();
			}
		});
		speed_rating.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
			@Override
			public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
				refreshView();
			}
		});
		attitude_rating.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
			@Override
			public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
				refreshView();
			}
		});
	}
	/**
	 * Enabling works by attaching this dialog as the click handler, and disabling removes it, so a
	 * tap on a greyed button does nothing.
	 */
	private void refreshView(){
		if(overall_rating.getRating()>0&&result_rating.getRating()>0&&speed_rating.getRating()>0&&attitude_rating.getRating()>0){
			btn_submit.setBackground(mContext.getResources().getDrawable(R.drawable.shape_comment_btn_enable));
			btn_submit.setTextColor(mContext.getResources().getColor(R.color.white));
			btn_submit.setOnClickListener(this);
		}
		else{
			btn_submit.setBackground(mContext.getResources().getDrawable(R.drawable.shape_comment_btn_disable));
			btn_submit.setTextColor(mContext.getResources().getColor(R.color.text_999));
			btn_submit.setOnClickListener(null);
		}
	}

	public void onClick(View v) {
		if (mListener != null)
			switch (v.getId()) {
				case R.id.btn_submit:
					String content=edit_content.getText().toString().trim();
					// If a sensitive word is found, the dialog stays open and nothing is sent.
					if(!StringUtil.hasSensitiveword(mContext,content)){
						dismiss();
						// Casting truncates, so a rating of 3.5 is passed as 3.
						mListener.onComment(content,(int)overall_rating.getRating(),
								(int)result_rating.getRating(), (int)speed_rating.getRating(),
								(int)attitude_rating.getRating());
					}
					break;
				case R.id.btn_close:
					dismiss();
					mListener.onCancel();
					break;
				default:
					break;
			}
	}

	/**
	 * The four ratings arrive in the order overall, result, speed, attitude.
	 */
	public interface OnConfirmEvent {
		public  void onComment(String content,int rating_all,int rating_qua,int rating_rapidity,int rating_ser);
		public  void onCancel();
	}
	
}
