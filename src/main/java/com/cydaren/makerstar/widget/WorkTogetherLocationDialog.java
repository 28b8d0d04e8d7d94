/*
 * Shows a top-anchored, full-width filter dialog with a location group and a sex group. The
 * constructor values pick the buttons selected at start. Each tap on an option updates both the
 * highlight and the stored code, with null standing for the all option. Confirm passes the two
 * codes to OnChildBtnClickListener and dismisses, while clear and exit only calls the listener.
 * onCreate binds the views before setting their states and listeners, and that order must be kept.
 */
package com.cydaren.makerstar.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cydaren.makerstar.R;
import com.cydaren.makerstar.base.App;
import com.cydaren.makerstar.util.AppUtil;
import com.cydaren.makerstar.util.LogUtil;

public class WorkTogetherLocationDialog extends Dialog implements View.OnClickListener {

    private Context mContext;

    /**
     * Null selects all in either group; a value matching none of the codes leaves that group with
     * no button selected.
     */
    public WorkTogetherLocationDialog(Context context,String locationType,String sexType) {
        super(context);
        this.mContext = context;
        this.locationType = locationType;
        this.sexType = sexType;
    }

    private LinearLayout title_bar_ll;
    private ImageView back_iv;
    private TextView location_all,location_city,location_building,location_floor;
    private TextView sex_all,sex_boy,sex_girl;
    private TextView clear_and_exit,confirm;
    private String locationType;
    private String sexType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_work_together_location);
        Window window = getWindow();
        window.getAttributes().gravity = Gravity.TOP;
        // A cached width of 0 is refreshed through AppUtil.getScreenSize, so the context must be
        // an Activity.
        int screen_width = App.getInstance().appData.getWidth();
        if (screen_width == 0) {
            LogUtil.i("app", "app force close...");
            AppUtil.getScreenSize((Activity) mContext);
            screen_width = App.getInstance().appData.getWidth();
        }
        // The dialog spans the full cached screen width and wraps its content in height.
        window.setLayout(screen_width, LinearLayout.LayoutParams.WRAP_CONTENT);
        window.setBackgroundDrawableResource(R.color.transparent);
        window.setWindowAnimations(0);
        initView();
        initStatus();
        initEvent();
    }

    private void initView() {
        title_bar_ll = (LinearLayout) findViewById(R.id.title_bar_ll);
        back_iv = findViewById(R.id.back_iv);
        location_all = findViewById(R.id.location_all);
        location_city = findViewById(R.id.location_city);
        location_building= findViewById(R.id.location_building);
        location_floor = findViewById(R.id.location_floor);
        sex_all = findViewById(R.id.sex_all);
        sex_boy = findViewById(R.id.sex_boy);
        sex_girl = findViewById(R.id.sex_girl);
        clear_and_exit = findViewById(R.id.clear_and_exit);
        confirm = findViewById(R.id.confirm);
    }

    private void initStatus() {
        // Location codes map "2" to city, "1" to building and "0" to floor. For example, opening
        // with "1" and a null sexType selects building and sex all.
        location_all.setSelected(locationType == null);
        location_city.setSelected(TextUtils.equals(locationType,"2"));
        location_building.setSelected(TextUtils.equals(locationType,"1"));
        location_floor.setSelected(TextUtils.equals(locationType,"0"));
        // Sex codes map "1" to boy and "2" to girl.
        sex_all.setSelected(sexType == null);
        sex_boy.setSelected(TextUtils.equals(sexType,"1"));
        sex_girl.setSelected(TextUtils.equals(sexType,"2"));
    }

    private void initEvent() {
        back_iv.setOnClickListener(this);
        location_all.setOnClickListener(this);
        location_city.setOnClickListener(this);
        location_building.setOnClickListener(this);
        location_floor.setOnClickListener(this);
        sex_all.setOnClickListener(this);
        sex_boy.setOnClickListener(this);
        sex_girl.setOnClickListener(this);
        clear_and_exit.setOnClickListener(this);
        confirm.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_iv:
                dismiss();
                break;
            case R.id.location_all:
                // Each option clears the other buttons in its group so only one stays selected,
                // then stores the matching code that confirm reads.
                setLocationBtnStatus(true,false,false,false);
                locationType = null;
                break;
            case R.id.location_city:
                setLocationBtnStatus(false,true,false,false);
                locationType = "2";
                break;
            case R.id.location_building:
                setLocationBtnStatus(false,false,true,false);
                locationType = "1";
                break;
            case R.id.location_floor:
                setLocationBtnStatus(false,false,false,true);
                locationType = "0";
                break;
            case R.id.sex_all:
                setSexBtnStatus(true,false,false);
                sexType = null;
                break;
            case R.id.sex_boy:
                setSexBtnStatus(false,true,false);
                sexType = "1";
                break;
            case R.id.sex_girl:
                setSexBtnStatus(false,false,true);
                sexType = "2";
                break;
            case R.id.clear_and_exit:
                // The dialog stays open here. This case and confirm both need the listener set
                // first, because it is called without a null check.
                onChildBtnClickListener.onClearAndExitClick(v);
                break;
            case R.id.confirm:
                // Passes the current codes, which are still the constructor values if no option
                // was tapped.
                onChildBtnClickListener.onConfirmClick(locationType,sexType);
                dismiss();
                break;
        }
    }

    private void setSexBtnStatus(boolean all,boolean boy,boolean girl) {
        sex_all.setSelected(all);
        sex_boy.setSelected(boy);
        sex_girl.setSelected(girl);
    }

    private void setLocationBtnStatus(boolean all,boolean city,boolean building,boolean floor) {
        location_all.setSelected(all);
        location_city.setSelected(city);
        location_building.setSelected(building);
        location_floor.setSelected(floor);
    }

    private OnChildBtnClickListener onChildBtnClickListener;
    public void setOnChildBtnClickListener(OnChildBtnClickListener onChildBtnClickListener) {
        this.onChildBtnClickListener = onChildBtnClickListener;
    }

    public interface OnChildBtnClickListener {
        void onClearAndExitClick(View view);

        void onConfirmClick(String locationType,String sexType);
    }

    /**
     * Returns null until onCreate has bound the views.
     */
    public LinearLayout getTitle() {
        return title_bar_ll;
    }

}
