/*
 * Draws a scrollable one-day booking timeline of half-hour cells and lets the user pick a time
 * range on it with a green block that can be tapped into place, dragged and resized. setParameter
 * turns a ListMeeting into one Meetings record per slot and one MeetingInfo per booking, and init
 * derives the starting scroll and paints from them. onDraw paints the grid, time labels, booked
 * cells, company names with icons and the block. Every x position is the sum of shared float
 * offsets: committed pan, initial skip, live pan, block offset and live block drag. getAreaRect
 * combines these offsets, and the public queries turn its pixel edges back into slot indices. On
 * touch release, alignTimeLine or alignTimeLine2 snaps the block to whole cells and notifies the
 * OnSelectListener, and setIsEnable can replace or pass through that touch handling.
 */
package com.cydaren.makerstar.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Environment;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.hyphenate.chatuidemo.db.DemoDBManager;
import com.hyphenate.chatuidemo.db.UserApiModel;
import com.cydaren.makerstar.R;
import com.cydaren.makerstar.data.Config;
import com.cydaren.makerstar.entity.MeetingListEntity;
import com.cydaren.makerstar.ui.message.ChatActivity;
import com.cydaren.makerstar.ui.user.LoginAct;
import com.cydaren.makerstar.util.AppPreference;
import com.cydaren.makerstar.util.LogUtil;
import com.cydaren.makerstar.util.LoginAction;
import com.cydaren.makerstar.util.StringUtil;
import com.cydaren.makerstar.util.ToastUtil;
import com.cydaren.makerstar.util.ViewHelper;
import com.cydaren.makerstar.util.WidgetHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 会议预定控件
 */
public class TimePickerView extends View {
    /**
     * Fallback sizes given to getDimensionPixelSize when the meeting_view attributes are absent;
     * they are used as raw pixels, not converted from sp or dp.
     */
    private final static int DEFAULT_SIZE = 22;
    private final static int NAME_SIZE = 18;


    // 每格的刻度宽度
    private final int HALF_HOUR_WIDTH = getResources().getDimensionPixelSize(R.dimen.half_hour_width);
    // 每格的刻度高度
    private final int HALF_HOUR_HIGHT = getResources().getDimensionPixelSize(R.dimen.half_hour_hight);
    // 拖动宽度
    private final int DRAG_WIDTH = getResources().getDimensionPixelSize(R.dimen.drag_width);

    /**
     * One entry per half-hour slot of the shown day, in time order; index 0 sits at the grid
     * origin, so a pixel x maps to slot (x - mOffsetX - mOffsetX3) / HALF_HOUR_WIDTH. getList
     * rebuilds it on every setParameter.
     */
    private List<Meetings> mList = new ArrayList<>();
    /**
     * One entry per booking of the first date, with start and end already doubled into slot units;
     * getList only appends to it, so init clears it first to avoid duplicates.
     */
    private List<MeetingInfo> meetingInfoList = new ArrayList<MeetingInfo>();
    /**
     * Company names whose icon task has already been started; Set.add returning false stops the
     * frequently running onDraw from starting a second task for the same name. Nothing in this
     * class clears it, so it lasts for the view's lifetime.
     */
    private Set<String> mIconTaskNames = new HashSet<>();
    /**
     * paint1 draws grid lines, paint2 fills booked cells, paint3 fills the block and its handle,
     * paint4 draws slot labels in textSize and paint5 draws company names and icons in nameSize;
     * init sets their colours and sizes.
     */
    protected Paint paint1 = new Paint();
    protected Paint paint2 = new Paint();
    protected Paint paint3 = new Paint();
    protected Paint paint4 = new Paint();
    protected Paint paint5 = new Paint();

    /**
     * Block width in cells; after each change mAreaWidth is set to HALF_HOUR_WIDTH * max, and
     * alignTimeLine and refresh cap it at useDur * 2.
     */
    private int max = 1;// 选择块占的格数
    // 屏幕宽度
    protected int screenWidth;
    protected int screenHeight;
    /**
     * Committed pan of the grid, accumulated from mDetalX when a pan ends; it is also saved into
     * listMeeting.mOffsetX so that setParameter restores it when the same data is bound again.
     */
    private float mOffsetX = 0;// 整个控件的偏移量
    /**
     * Starting scroll set by init so that, for today's date, a long run of leading booked slots is
     * scrolled off screen; it is added to every x position next to mOffsetX.
     */
    private float mOffsetX3 = 0;// 每次设置时候初始偏移量
    /**
     * Left edge of the block measured from the grid origin, in pixels; alignTimeLine and
     * alignTimeLine2 snap it to a cell boundary and clamp it inside the grid.
     */
    private float mOffsetX2 = 0;// 块偏移量
    /**
     * Live pan distance of the current gesture; it is drawn on top of mOffsetX while the finger
     * moves, folded into mOffsetX on release and then reset to 0.
     */
    private float mDetalX = 0;// 整个控件滑动偏移量
    /**
     * Live drag distance of the block: while the handle is dragged it widens the block, otherwise
     * it shifts it; on release it goes into mAreaWidth or mOffsetX2 and is reset to 0.
     */
    private float mScrollX = 0;// 块滑动偏移量
    /**
     * Reused by every getAreaRect call, so its fields are overwritten each time; the touch
     * handlers edit the returned rect in place, which is harmless only because the next call
     * recomputes all four sides.
     */
    private Rect mTempRect;
    /**
     * Full pixel width of the grid, mList.size() * HALF_HOUR_WIDTH, used as the right-hand limit
     * when panning.
     */
    private float mMaxX;
    /**
     * Stays 1 because no code in this class assigns it, so it leaves the pan limits unchanged.
     */
    private float mScaleFactor = 1f;
    /**
     * Minimum finger travel, from ViewConfiguration, before a gesture on empty space counts as a
     * pan instead of a tap.
     */
    private float mTouchSlop;
    /**
     * X of the ACTION_DOWN that started the gesture, truncated to whole pixels; move distances and
     * the tapped slot are measured from it.
     */
    private float initTouchX;
    private int mAreaWidth;// 绿块宽度
    /**
     * True when the gesture started on the resize handle, a band DRAG_WIDTH wide on each side of
     * the block's right edge; getAreaRect then moves the right edge instead of the left one.
     */
    private boolean mIsBeingDragged;// 区域中滑动
    /**
     * True when the gesture started inside the block; the gesture then moves the block instead of
     * panning the grid.
     */
    private boolean mTouchEventInArea;// 滑动块区域
    /**
     * Whether the block is shown and can be hit by touches; a tap on a free or unnamed slot sets
     * it, while cleanSelect or a tap on a named booking clears it.
     */
    private boolean has_select;//是否点击
    /**
     * Bound data from setParameter; while null, getList yields no slots. Finished pans and taps
     * write its mOffsetX and read its useDur, so setParameter must run before them.
     */
    private MeetingListEntity.ListMeeting listMeeting;// 传递过来的数据
    private boolean mEnterprisArea;// 是否是企业

    private Context mContext;
    private String path_prefix;

    private enum State {
        CLICK, MOVING2, MOVING, NORMAL, ENTERPRISE
    }

    /**
     * CLICK from ACTION_DOWN until the finger passes mTouchSlop, then MOVING; on ACTION_UP it
     * tells a tap, which places the block, from a pan, which commits the scroll.
     */
    private State mState = State.NORMAL;


    public TimePickerView(Context context) {
        super(context);
        mContext = context;

        // Destination folder handed to WidgetHelper.saveBitmap when ImageTask fetches a company
        // icon.
        path_prefix = ViewHelper.getFileSavePath(mContext);
        init();
    }

    public TimePickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;

        // Index 0 of the meeting_view styleable gives the slot label text size and index 1 the
        // company name size; the array is recycled straight after reading.
        TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.meeting_view);
        textSize = a.getDimensionPixelSize(0, DEFAULT_SIZE);
        nameSize = a.getDimensionPixelSize(1, NAME_SIZE);
        a.recycle();
        path_prefix = ViewHelper.getFileSavePath(mContext);
        init();
    }

    /**
     * Text sizes for paint4 and paint5; only the attribute constructor assigns them, so with the
     * one-argument constructor both stay 0.
     */
    private float textSize;
    private float nameSize;

    /**
     * Rebuilds slots and bookings from listMeeting and resets the initial skip, pan limit, block
     * width and paints. Both constructors call it while listMeeting is still null, and
     * setParameter calls it again after binding.
     */
    private void init() {
        mOffsetX3 = 0;
        if (null != mList) {
            mList.clear();
            meetingInfoList.clear();
        }
        // getList also appends this day's bookings to meetingInfoList, which was emptied just
        // above.
        mList = getList(listMeeting);

        if (null != mList && !mList.isEmpty()) {
            List<MeetingListEntity.DateList> dateList = listMeeting.dateList;
            if (null != dateList && !dateList.isEmpty()) {
                String currentDate = ViewHelper.getCurrentDate();
                String date = dateList.get(0).date;
                // The skip-ahead applies only when the first date is today; any other date starts
                // at its first slot.
                if (TextUtils.equals(date, currentDate)) {
                    mOffsetX3 = 0;
                    // Counts leading booked slots, one cell width each, stopping at the first free
                    // one; with HALF_HOUR_WIDTH 100 and 15 leading booked slots mOffsetX3 becomes
                    // -1500.
                    for (int i = 0; i < mList.size(); i++) {
                        if (TextUtils.equals(mList.get(i).status, "1")) {
                            mOffsetX3 = mOffsetX3 - HALF_HOUR_WIDTH;
                        } else {
                            break;
                        }
                    }
                    // A skip shorter than one screen is dropped. screenWidth here holds the value
                    // from an earlier init call; during the constructors listMeeting is null and
                    // this branch is not reached.
                    if (Math.abs(mOffsetX3) < screenWidth) {
                        mOffsetX3 = 0;
                    }
                    // Keeps the last screen filled: with 20 slots, width 100 and screenWidth 1080,
                    // a -1500 skip would need 2580 > 2000 pixels, so mOffsetX3 becomes -(2000 -
                    // 1080) = -920.
                    if (mList.size() * HALF_HOUR_WIDTH < Math.abs(mOffsetX3) + screenWidth) {
                        mOffsetX3 = -(mList.size() * HALF_HOUR_WIDTH - screenWidth);
                    }
                } else {
                    mOffsetX3 = 0;
                }
            } else {
                mOffsetX3 = 0;
            }
        } else {
            mOffsetX3 = 0;
        }

        mTouchSlop = ViewConfiguration.get(getContext())
                .getScaledTouchSlop();
        // Total grid width; 0 when there are no slots.
        mMaxX = mList.size() * HALF_HOUR_WIDTH;

        screenHeight = getResources().getDisplayMetrics().heightPixels - 40;
        screenWidth = getResources().getDisplayMetrics().widthPixels;
        // Block width follows max, which starts at one cell.
        mAreaWidth = HALF_HOUR_WIDTH * max;
        mTempRect = new Rect();

        paint1.setColor(getResources().getColor(R.color.list_line));
        paint1.setStrokeWidth(1);
        paint1.setStyle(Paint.Style.FILL);

        paint2.setColor(getResources().getColor(R.color.text_eee));
        paint2.setStrokeWidth(1);
        paint2.setStyle(Paint.Style.FILL);

        paint3.setColor(getResources().getColor(R.color.color_ff71b54f));
        paint3.setStrokeWidth(1);
        paint3.setStyle(Paint.Style.FILL);

        paint4.setColor(getResources().getColor(R.color.text_666));
        paint4.setTextSize(textSize);
        paint4.setStrokeWidth(1);
        paint4.setStyle(Paint.Style.FILL);

        paint5.setColor(getResources().getColor(R.color.text_666));
        paint5.setTextSize(nameSize);
        paint5.setStrokeWidth(1);
        paint5.setStyle(Paint.Style.FILL);

    }


    /**
     * Paints, in order, each slot's booked fill, grid lines and time label, then each named
     * booking's company name and icon, and finally the block with its resize handle on top so it
     * covers what lies beneath.
     */
    @Override
    @SuppressLint("DrawAllocation")
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.save();
        // The block rect is taken once up front and is drawn only when has_select is set.
        Rect r = getAreaRect();
        Bitmap bitmap;
        BitmapDrawable bd = (BitmapDrawable) getResources().getDrawable(R.drawable.me_meeting_ico_more);
        bitmap = bd.getBitmap();
        // 画网格

        int i;
        // Every x here uses the same origin, mOffsetX + mOffsetX3 + mDetalX, plus HALF_HOUR_WIDTH
        // per slot, so a pan in progress moves the whole grid together.
        for (i = 0; i < mList.size(); i++) {

            // Booked slots get a grey fill over the lower half of the view, the same band the
            // block uses.
            if (TextUtils.equals(mList.get(i).status, "1")) {
                canvas.drawRect(getColorRect(i), paint2);
            }

            // Four lines per slot: a left border in the label row, a left border in the lower row,
            // the divider between the rows, and a bottom line one pixel below the lower row.
            canvas.drawLine(mOffsetX + mOffsetX3 + mDetalX + HALF_HOUR_WIDTH * i, 0, mOffsetX + mOffsetX3 + mDetalX + HALF_HOUR_WIDTH * i, HALF_HOUR_HIGHT, paint1);
            canvas.drawLine(mOffsetX + mOffsetX3 + mDetalX + HALF_HOUR_WIDTH * i, HALF_HOUR_HIGHT, mOffsetX + mOffsetX3 + mDetalX + HALF_HOUR_WIDTH * i, HALF_HOUR_HIGHT * 2, paint1);
            canvas.drawLine(mOffsetX + mOffsetX3 + mDetalX + HALF_HOUR_WIDTH * i, HALF_HOUR_HIGHT, mOffsetX + mOffsetX3 + mDetalX + HALF_HOUR_WIDTH + HALF_HOUR_WIDTH * i, HALF_HOUR_HIGHT, paint1);
            canvas.drawLine(mOffsetX + mOffsetX3 + mDetalX + HALF_HOUR_WIDTH * i, HALF_HOUR_HIGHT * 2 + 1, mOffsetX + mOffsetX3 + mDetalX + HALF_HOUR_WIDTH * (i + 1), HALF_HOUR_HIGHT * 2 + 1, paint1);
            // The label baseline sits at half the first row's height, 10 px right of the slot's
            // left line; getShowTime turns the slot index in name into h:mm.
            canvas.drawText(getShowTime(mList.get(i).name), mOffsetX + mOffsetX3 + mDetalX + 10 + HALF_HOUR_WIDTH * i, HALF_HOUR_HIGHT / 2, paint4);

            if (StringUtil.isNotEmpty(mList.get(i).enterprise_name)) {
                if (i >= 1) {
                    if (TextUtils.equals(mList.get(i).enterprise_name, mList.get(i - 1).enterprise_name)) {

                    } else {

                    }
                } else {

                }
            }

        }

        // 绘制图标
        if (null != meetingInfoList && !meetingInfoList.isEmpty()) {
            // Names and icons are placed once per booking across its span of slots, not once per
            // slot.
            for (int j = 0; j < meetingInfoList.size(); j++) {
                String enterprise_name = meetingInfoList.get(j).enterprise_name;
                String enterprise_icon = meetingInfoList.get(j).enterprise_icon;
                if (StringUtil.isNotEmpty(enterprise_name)) {
                    // Slot counts relative to the first slot: with mList starting at slot 16
                    // (8:00) and a booking 9:00 to 10:30 stored as 18.0 and 21.0, start_count is
                    // 2, end_count is 5 and max_width is three cell widths.
                    int start_count = (int) Double.parseDouble(meetingInfoList.get(j).start) - (int) Double.parseDouble(mList.get(0).name);
                    int end_count = (int) Double.parseDouble(meetingInfoList.get(j).end) - (int) Double.parseDouble(mList.get(0).name);
                    int max_width = HALF_HOUR_WIDTH * (end_count - start_count);
                    // The extra 40 pixels make room for the 40 px icon drawn left of the text.
                    // Set.add below returns true only for a name not seen before, so one download
                    // task starts per company name.
                    int text_width = (int) paint5.measureText(enterprise_name) + 40;

                    // 下载图片
                    if (mIconTaskNames.add(enterprise_name)) {
                        (new ImageTask(enterprise_name, enterprise_icon, canvas, start_count, max_width, text_width)).execute();
                    }

                    // When name and icon fit inside the booking span, the pair is centred in it:
                    // the icon fills a 40 x 40 box at x and the text starts at x + 42, both
                    // centred on the lower row at 1.5 row heights.
                    if (max_width >= text_width) {
                        float x = mOffsetX + mOffsetX3 + mDetalX + 10 + HALF_HOUR_WIDTH * start_count + (max_width - text_width) / 2;
                        float y = (HALF_HOUR_HIGHT / 2 + HALF_HOUR_HIGHT);
                        canvas.drawText(enterprise_name, x + 42, y + 10, paint5);
                        // 绘制图片,定死图片的位置
                        String sdcard = Environment.getExternalStorageDirectory().toString();
                        File file = new File(sdcard + "/Download/EnterpriseIcon");
                        if (!file.exists()) {
                            file.mkdirs();
                        }
                        // Icons are read from a fixed external-storage folder as
                        // enterprise_<name>.jpg; when getDiskBitmap returns null, the launcher
                        // icon is drawn in the same box instead.
                        Bitmap mBitmap = WidgetHelper.getDiskBitmap(file.getAbsolutePath()+"/enterprise_"+ enterprise_name + ".jpg");
                        Bitmap mBitmaps = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.ic_launcher);//针对默认头像的缺省图
                        RectF rect = new RectF(x, y - 20, x + 40, y + 20);
                        if (null != mBitmap) {
                            canvas.drawBitmap(mBitmap, null, rect, paint5);
                        } else {
                            canvas.drawBitmap(mBitmaps, null, rect, paint5);
                        }
                    } else {
                        // Names too wide for the span are cut to the character count breakText
                        // reports as fitting in max_width, minus two more for the three dots, and
                        // are drawn from the span's left edge rather than centred.
                        String mytext = "";
                        int subIndex = paint5.breakText(enterprise_name, 0, enterprise_name.length(), true, max_width, null);
                        mytext = enterprise_name.substring(0, subIndex - 2) + "...";

                        float x = (mOffsetX + mOffsetX3 + mDetalX + 10 + HALF_HOUR_WIDTH * start_count);
                        float y = (HALF_HOUR_HIGHT / 2 + HALF_HOUR_HIGHT);
                        canvas.drawText(mytext, x + 42, y + 10, paint5);
                        // 绘制图片,定死图片的位置
                        String sdcard = Environment.getExternalStorageDirectory().toString();
                        File file = new File(sdcard + "/Download/EnterpriseIcon");
                        if (!file.exists()) {
                            file.mkdirs();
                        }
                        Bitmap mBitmap = WidgetHelper.getDiskBitmap(file.getAbsolutePath()+"/enterprise_"+ enterprise_name + ".jpg");
                        Bitmap mBitmaps = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.ic_launcher);
                        RectF rect = new RectF(x, y - 20, x + 40, y + 20);
                        if (null != mBitmap) {
                            canvas.drawBitmap(mBitmap, null, rect, paint5);
                        } else {
                            canvas.drawBitmap(mBitmaps, null, rect, paint5);
                        }
                    }

                }
            }
        }

        // The handle bitmap is centred horizontally on the block's right edge and vertically at
        // about 1.5 row heights, the middle of the lower row.
        if (has_select) {
            // 选择块
            canvas.drawRect(r, paint3);

            canvas.drawBitmap(bitmap, r.right - bitmap.getWidth() / 2, HALF_HOUR_HIGHT * 2 - HALF_HOUR_HIGHT * 2 / 4 - bitmap.getHeight() / 2, paint3);
        }

        canvas.restore();


    }

    /**
     * Builds the block's current rectangle from the grid origin plus mOffsetX2. During a resize
     * the live distance mScrollX + mDetalX goes onto the right edge only; otherwise it shifts the
     * left edge, so a move or pan carries the block. Example: origin 0, offset 200, width 100,
     * drag 30 gives 200 to 330 on the handle and 230 to 330 on the body.
     */
    private Rect getAreaRect() {

        mTempRect.left = (int) (mOffsetX + mOffsetX2 + mOffsetX3 + (mIsBeingDragged ? 0
                : (mScrollX + mDetalX)));
        // The block covers the lower half of the view, from half its height down to getBottom().
        mTempRect.top = getHeight() / 2;
        mTempRect.right = (int) (mTempRect.left + mAreaWidth + (mIsBeingDragged ? (mScrollX + mDetalX)
                : 0));
        mTempRect.bottom = getBottom();

        return mTempRect;
    }

    /**
     * Rect for one slot's booked fill: a new object per call, one cell wide, over the same lower
     * band as the block.
     */
    private Rect getColorRect(int i) {
        Rect mRect = new Rect();
        mRect.left = (int) (mOffsetX + mOffsetX3 + mDetalX + HALF_HOUR_WIDTH * i);
        mRect.top = getHeight() / 2;
        mRect.right = (int) (mRect.left + HALF_HOUR_WIDTH);
        mRect.bottom = getBottom();

        return mRect;
    }


    /**
     * Handles touches unless a listener installed by setIsEnable consumes them first. ACTION_DOWN
     * fixes the gesture type: on the handle band it resizes, inside the block it moves, elsewhere
     * it pans or taps. It returns true for every event so the rest of the gesture keeps arriving;
     * a finished tap also needs setOnSelectListener to have been called.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // 按下选中块

        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (has_select) {
                Rect r = getAreaRect();
                // getAreaRect works in content coordinates; subtracting getScrollX moves it into
                // the view-local space of event.getX().
                r.offset(-getScrollX(), 0);

                mTouchEventInArea = r.contains((int) event.getX(), (int) event.getY());
                // Reuses the rect as the handle band, DRAG_WIDTH either side of the right edge;
                // one touch can set both flags, and the handle then wins because mIsBeingDragged
                // is tested first on release.
                r.left = r.right - DRAG_WIDTH;
                r.right += DRAG_WIDTH;
                mIsBeingDragged = r.contains((int) event.getX(), (int) event.getY());
            } else {
                mTouchEventInArea = false;
                mIsBeingDragged = false;
            }
        }
        if (mTouchEventInArea || mIsBeingDragged) {
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    initTouchX = (int) event.getX();
                    break;
                case MotionEvent.ACTION_MOVE:


                    float detalX = event.getX() - initTouchX;
                    mState = State.MOVING;
                    // Only the distance is stored here; getAreaRect applies it as a shift or a
                    // resize depending on mIsBeingDragged.
                    mScrollX = (int) detalX;
                    invalidate();
                    break;
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP:
                    // A handle drag rounds the new width to whole cells; a body drag folds the
                    // distance into the block offset, which alignTimeLine then snaps.
                    if (mIsBeingDragged) {
                        unitHalfHour();
                    } else {
                        if (mTouchEventInArea || mIsBeingDragged) {
                            mOffsetX2 += mScrollX;
                        } else {
                            unitHalfHour();
                        }
                    }
                    // Cleared before alignTimeLine so that the getAreaRect calls inside it see
                    // only the committed position and width.
                    mScrollX = 0;
                    mIsBeingDragged = false;
                    alignTimeLine();
                    mState = State.NORMAL;
                    break;
            }
        } else {
            // 空白区域，横向滑动
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:

                    // Stops scrolling parents from taking over the gesture while the grid may pan.
                    getParent().requestDisallowInterceptTouchEvent(true);


                    initTouchX = (int) event.getX();
                    mState = State.CLICK;
                    break;
                case MotionEvent.ACTION_MOVE:
                    getParent().requestDisallowInterceptTouchEvent(true);

                    float detalX = event.getX() - initTouchX;
                    // Within the touch slop the gesture stays a possible tap.
                    if (Math.abs(detalX) > mTouchSlop) {
                        mState = State.MOVING;

                        boolean needValidate = false;
                        int width = getWidth();
                        // Accepts the pan only while the grid origin stays at or left of the left
                        // edge and its end stays at or right of the right edge. With a 2000 px
                        // grid, a 1080 px view and offset -800, a move of -100 gives -900, within
                        // the 920 allowed; -200 gives -1000 and is ignored, so mDetalX keeps its
                        // last accepted value.
                        if (mOffsetX + mOffsetX3 + detalX <= 0
                                && (Math.abs(mOffsetX + mOffsetX3 + detalX) / mScaleFactor)
                                <= (mMaxX * mScaleFactor - width)) {
                            mDetalX = (int) detalX;
                            needValidate = true;
                        }
                        if (needValidate)
                            invalidate();
                    } else {
                        mState = State.CLICK;
                    }
                    break;
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP:
                    getParent().requestDisallowInterceptTouchEvent(false);
                    // A tap moves the block to the tapped cell at its current width, then either
                    // opens the booking's details or shows the block.
                    if (mState == State.CLICK) {
                        // Tap x relative to the grid origin; alignTimeLine2 then snaps it down to
                        // the start of the tapped cell.
                        mOffsetX2 = initTouchX - mOffsetX - mOffsetX3;
                        mIsBeingDragged = false;
                        mState = State.NORMAL;
                        // The width in cells is read from the rect before the snap; as mAreaWidth
                        // is a whole number of cells, the block keeps its size.
                        max = getTime2();
                        mAreaWidth = HALF_HOUR_WIDTH * max;
                        alignTimeLine2();
                        // is_enterprise also sets has_select; a tap on a booking with a company
                        // name opens its details dialog instead of selecting it.
                        if (!is_enterprise()) {
                            isEnterprise();
                        } else {
                            mListener.onClick();
                            has_select = true;
                            invalidate();
                        }
                    } else {
                        // Commits the pan and stores it in the bound data so a later setParameter
                        // restores the scroll.
                        mOffsetX += mDetalX;
                        listMeeting.mOffsetX = mOffsetX;
                        mScrollX = mDetalX;
                    }
                    mState = State.NORMAL;
                    mDetalX = 0;
                    mScrollX = 0;

                    break;
            }
        }
        return true;
    }


    /**
     * Snaps the block after a move or resize: rounds mOffsetX2 to the nearest cell boundary,
     * pushes the block back inside the grid, re-derives max from the rect, caps it at useDur * 2
     * cells, then redraws and notifies onSelect.
     */
    private void alignTimeLine() {

        // With width 100, an offset of 260 leaves 60, more than half, and rounds up to 300; 240
        // rounds down to 200; a negative offset such as -30 leaves -30 and becomes 0.
        int value = (int) (mOffsetX2 % HALF_HOUR_WIDTH);
        if (value > HALF_HOUR_WIDTH / 2) {
            mOffsetX2 += (HALF_HOUR_WIDTH - value);
        } else {
            mOffsetX2 -= value;
        }


        // If the block's right edge passes the last slot it is shifted left by the overflow; if
        // its left edge is before the first slot it is shifted right by the shortfall.
        if (getAreaRect().right - mOffsetX - mOffsetX3 - HALF_HOUR_WIDTH * mList.size() > 0) {
            mOffsetX2 -= (getAreaRect().right - mOffsetX - mOffsetX3 - HALF_HOUR_WIDTH * mList.size());
        }
        if (getAreaRect().left < mOffsetX + mOffsetX3) {
            mOffsetX2 -= (getAreaRect().left - mOffsetX - mOffsetX3);
        }
        max = getTime2();
        // useDur is in hours, so doubling it gives the largest allowed number of half-hour cells;
        // useDur 2 caps the block at 4 cells.
        if (max > (int) (Double.parseDouble(listMeeting.useDur) * 2)) {
            max = (int) (Double.parseDouble(listMeeting.useDur) * 2);
        }
        mAreaWidth = HALF_HOUR_WIDTH * max;
        invalidate();

        mListener.onSelect();


    }

    /**
     * Snap used after a tap: truncates the offset to the start of the tapped cell instead of
     * rounding, so a tap at 250 with width 100 lands at 200, then applies the same edge clamps as
     * alignTimeLine without changing the width.
     */
    private void alignTimeLine2() {

        int value = (int) (mOffsetX2 % HALF_HOUR_WIDTH);
        mOffsetX2 -= value;

        if (getAreaRect().right - mOffsetX - mOffsetX3 - HALF_HOUR_WIDTH * mList.size() > 0) {
            mOffsetX2 -= (getAreaRect().right - mOffsetX - mOffsetX3 - HALF_HOUR_WIDTH * mList.size());
        }
        if (getAreaRect().left < mOffsetX + mOffsetX3) {
            mOffsetX2 -= (getAreaRect().left - mOffsetX - mOffsetX3);
        }
        invalidate();

        mListener.onSelect();


    }

    /**
     * Sets the block width after a handle drag to the dragged width rounded to the nearest cell,
     * never below one cell. With width 100: 100 + 170 = 270 rounds up to 300; 100 - 80 = 20 rounds
     * down to 0, which becomes 100.
     */
    private void unitHalfHour() {
        int value = (int) (mAreaWidth + mScrollX);
        int mod = value % HALF_HOUR_WIDTH;
        if (mod > HALF_HOUR_WIDTH / 2) {
            value += (HALF_HOUR_WIDTH - mod);
        } else {
            value -= mod;
            if (value <= 0)
                value = HALF_HOUR_WIDTH;
        }
        mAreaWidth = value;
    }

    /**
     * Binds one day's data: restores the saved pan, rebuilds slots and the initial skip through
     * init, and redraws. has_select, max and mOffsetX2 keep their values; cleanSelect resets the
     * selection.
     */
    public void setParameter(MeetingListEntity.ListMeeting t) {
        mOffsetX = t.mOffsetX;
        listMeeting = t;
        if (null != mList)
            mList.clear();
        mList = getList(listMeeting);
        init();
        invalidate();
    }

    /**
     * Hides the block and shrinks it to one cell; mOffsetX2 is kept, so a later selection starts
     * from a tap anyway.
     */
    public void cleanSelect() {
        has_select = false;
        max = 1;
        mAreaWidth = HALF_HOUR_WIDTH * max;
        invalidate();
    }

    private OnSelectListener mListener;

    /**
     * onClick fires when a tap shows the block; onSelect fires after every snap by alignTimeLine
     * or alignTimeLine2.
     */
    public interface OnSelectListener {

        void onClick();

        void onSelect();
    }

    public void setOnSelectListener(OnSelectListener listener) {
        mListener = listener;
    }

    /**
     * One half-hour slot. name holds the slot index as a decimal string, half-hours since
     * midnight, so 19 means 9:30; status is "1" when a booking covers the slot, otherwise "0" or
     * null, and the other fields copy the covering booking.
     */
    public class Meetings {
        public String name;
        public String start;
        public String end;
        public String status;
        public String enterprise_icon;
        public String enterprise_name;
        public String member_icon;
        public String member_name;
        public String member_id;
        public String link_man;
        public String link_tel;
        public String hx_username;
    }

    /**
     * One booking of the first date; start and end hold the hour values doubled and written by
     * String.valueOf, such as 18.0 for 9:00.
     */
    public class MeetingInfo {
        public String start;
        public String end;
        public String enterprise_icon;
        public String enterprise_name;
        public String member_icon;
        public String member_name;
        public String member_id;
        public String hx_username;
    }

    /**
     * Builds one slot per half hour from listMeeting.start up to, but not including,
     * listMeeting.end, both in hours: start 8.5 and end 12 give slots 17 to 23, labelled 8:30 to
     * 11:30. Only dateList.get(0) supplies bookings. As side effects it clears the mList field and
     * appends bookings to meetingInfoList.
     */
    private List<Meetings> getList(MeetingListEntity.ListMeeting listMeeting) {
        List<Meetings> list = new ArrayList<>();
        if (null != listMeeting) {

            if (null != mList) mList.clear();
            Double start = Double.parseDouble(listMeeting.start);
            Double end = Double.parseDouble(listMeeting.end);
            List<MeetingListEntity.TimeList> timeList = null;
            int i;
            for (i = (int) (start * 2); i < (int) (end * 2); i++) {
                Meetings m = new Meetings();
                m.name = "" + i;

                List<MeetingListEntity.DateList> dateList = listMeeting.dateList;
                if (null != dateList && !dateList.isEmpty()) {
                    timeList = dateList.get(0).timeList;

                    if (null != timeList && !timeList.isEmpty()) {
                        // Scans bookings from last to first and stops at the first that covers the
                        // slot, so with overlapping bookings the later one in the list wins;
                        // status is set to "0" after each miss and overwritten on a hit.
                        for (int j = timeList.size() - 1; j >= 0; j--) {
                            // Hours are doubled and truncated to slot indices, so 9.25 becomes
                            // slot 18.
                            int meet_start = (int) (Double.parseDouble(timeList.get(j).start) * 2);
                            int meet_end = (int) (Double.parseDouble(timeList.get(j).end) * 2);
                            if (i >= meet_start && i < meet_end) {
                                m.status = "1";
                                m.enterprise_icon = timeList.get(j).enterprise_icon;
                                m.enterprise_name = timeList.get(j).enterprise_name;
                                m.member_id = timeList.get(j).member_id;
                                m.member_icon = timeList.get(j).member_icon;
                                m.member_name = timeList.get(j).member_name;
                                m.hx_username = timeList.get(j).hx_username;
                                m.link_man = timeList.get(j).link_man;
                                m.link_tel = timeList.get(j).link_tel;
                                break;
                            }
                            m.status = "0";
                        }
                    } else {
                        // With no bookings for the date the slot is marked free with empty
                        // details; link_man, link_tel and hx_username stay null.
                        m.status = "0";
                        m.enterprise_icon = "";
                        m.enterprise_name = "";
                        m.member_id = "";
                        m.member_name = "";
                        m.member_icon = "";
                    }
                }
                list.add(m);
            }


            // 获取总状态
            List<MeetingListEntity.DateList> dateList = listMeeting.dateList;
            if (null != dateList && !dateList.isEmpty()) {
                timeList = dateList.get(0).timeList;
                if (null != timeList && !timeList.isEmpty()) {
                    for (i = 0; i < timeList.size(); i++) {
                        MeetingInfo meetingInfo = new MeetingInfo();
                        meetingInfo.enterprise_icon = timeList.get(i).enterprise_icon;
                        meetingInfo.enterprise_name = timeList.get(i).enterprise_name;
                        meetingInfo.member_id = timeList.get(i).member_id;
                        meetingInfo.member_name = timeList.get(i).member_name;
                        meetingInfo.member_icon = timeList.get(i).member_icon;
                        // Kept as strings of doubled hours; onDraw parses them back with
                        // Double.parseDouble and truncates to slot counts.
                        meetingInfo.start = String.valueOf(Double.parseDouble(timeList.get(i).start) * 2);
                        meetingInfo.end = String.valueOf(Double.parseDouble(timeList.get(i).end) * 2);
                        meetingInfoList.add(meetingInfo);
                    }
                }
            }
        }
        return list;
    }


    // 下载图片
    class ImageTask extends AsyncTask<Void, Void, Void> {

        String name;
        String path;
        Canvas canvas;
        int start_count;
        int max_width;
        int text_width;

        public ImageTask(String name, String path, Canvas canvas, int start_count, int max_width, int text_width) {
            this.name = name;
            this.path = path;
            this.canvas = canvas;
            this.start_count = start_count;
            this.max_width = max_width;
            this.text_width = text_width;
        }

        /**
         * On a worker thread: ensures the icon folder exists and, when enterprise_<name>.jpg is
         * absent there, starts a further thread that saves the image from Config.IMG_URL_PRE +
         * path under path_prefix; nothing happens when the name or icon path is empty.
         */
        @Override
        protected Void doInBackground(Void... params) {
            if (StringUtil.isNotEmpty(name) && StringUtil.isNotEmpty(path)) {
                String sdcard = Environment.getExternalStorageDirectory().toString();
                File file = new File(sdcard + "/Download/EnterpriseIcon");
                if (!file.exists()) {
                    file.mkdirs();
                }
                File f1 = new File(file.getAbsolutePath()+"/enterprise_"+ name + ".jpg");
                if (!f1.exists()) {
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            WidgetHelper.saveBitmap(Config.IMG_URL_PRE + path, "file://" + path_prefix, name);
                        }
                    }).start();
                }
            }
            return null;
        }

        /**
         * Redraws on the UI thread as soon as doInBackground returns; doInBackground does not join
         * the save thread it starts.
         */
        @Override
        protected void onPostExecute(Void result) {
            invalidate();
        }
    }

    // 获取选择的时间
    public String getTime() {
        // Returns the selection as start-end: block cells 2 to 5 on a list starting at slot 16
        // cover slots 18 to 20 and give 9:00-10:30, the end being the slot after the last selected
        // one. An empty list gives an empty string.
        String str = "";
        if (null != mList && !mList.isEmpty()) {
            int size = mList.size();
            // Pixel edges of the block become slot indices; j is exclusive, so j - 1 is the last
            // selected slot.
            int i = (int) ((getAreaRect().left - mOffsetX - mOffsetX3) / HALF_HOUR_WIDTH);
            int j = (int) ((getAreaRect().right - mOffsetX - mOffsetX3) / HALF_HOUR_WIDTH);
            try {
                String start = getShowTime(mList.get(i).name);
                String end = getShowTime("" + (Integer.parseInt(mList.get(j - 1).name) + 1));
                str = start + "-" + end;
            } catch (Exception e) {

            }
            String start = getShowTime(mList.get(i).name);
            String end = getShowTime("" + (Integer.parseInt(mList.get(j - 1).name) + 1));
            str = start + "-" + end;
        }

        return str;
    }

    /**
     * Turns a slot index into h:mm without padding the hour: 18 gives 9:00 and 19 gives 9:30.
     */
    private String getShowTime(String time) {
        if (Integer.parseInt(time) % 2 == 0) {
            return Integer.parseInt(time) / 2 + ":00";
        } else {
            return Integer.parseInt(time) / 2 + ":30";
        }

    }

    /**
     * Number of whole cells the block spans, j - i, or 0 for an empty list; it reads getAreaRect,
     * so any live drag is included.
     */
    public int getTime2() {
        int isSelect = 0;
        if (null != mList && !mList.isEmpty()) {
            int i = (int) ((getAreaRect().left - mOffsetX - mOffsetX3) / HALF_HOUR_WIDTH);
            int j = (int) ((getAreaRect().right - mOffsetX - mOffsetX3) / HALF_HOUR_WIDTH);
            isSelect = j - i;
        }

        return isSelect;
    }


    //是否由企业信息显示
    public void isEnterprise() {
        // When the block's first slot belongs to a booking with a company name, shows
        // ReserveInfoDialog with that booking's company, member and contact details.
        if (null != mList && !mList.isEmpty()) {

            int i = (int) ((getAreaRect().left - mOffsetX - mOffsetX3) / HALF_HOUR_WIDTH);

            if (TextUtils.equals(mList.get(i).status, "1")) {
                if (StringUtil.isNotEmpty(mList.get(i).enterprise_name)) {

                    final String hx_username = mList.get(i).hx_username;
                    final String member_icon = mList.get(i).member_icon;
                    final String member_id = mList.get(i).member_id;
                    final String member_name = mList.get(i).member_name;
                    LogUtil.i("meeting_dev", "hx_username: " + hx_username + "\t member_icon: " + member_icon + "\t member_id: " + member_id+"\t member_name: " + member_name);
                    LogUtil.i("meeting_dev", "link_tel: " + mList.get(i).link_tel+"\t link_man: " + mList.get(i).link_man);
                    // The contact action sends a logged-out user to LoginAct. Otherwise it needs
                    // the booking's chat user name: it refuses the current user's own name with a
                    // toast, stores the member as a chat contact and opens ChatActivity with
                    // targetId and conv_title, and shows another toast when the name is empty.
                    ReserveInfoDialog dialog = new ReserveInfoDialog(mContext, new ReserveInfoDialog.OnContactClickListener() {
                        @Override
                        public void onClick() {
                            if (!LoginAction.isLogin(mContext)) {
                                mContext.startActivity(new Intent(mContext, LoginAct.class));
                            } else {
                                Log.i("meeting_dev", "onClick: " + hx_username);
                                if (StringUtil.isNotEmpty(hx_username)) {
                                    if (TextUtils.equals(hx_username, AppPreference.I().getUser().getHxUsername())) {
                                        ToastUtil.show(mContext, "您不能给自己发私信");
                                    } else {
                                        UserApiModel apiModel = new UserApiModel();
                                        apiModel.setAvatar(member_icon);
                                        apiModel.setMemberid(member_id);
                                        apiModel.setNick(member_name);
                                        apiModel.setEaseMobPassword("");
                                        apiModel.setEaseMobUserName(hx_username);
                                        DemoDBManager.getInstance().createOrUpdate(apiModel);

                                        Intent in = new Intent(mContext, ChatActivity.class);
                                        in.putExtra("targetId", hx_username);
                                        in.putExtra("conv_title", member_name);
                                        mContext.startActivity(in);
                                    }
                                } else {
                                    ToastUtil.show(mContext, "对方版本过低，不支持聊天功能");
                                }
                            }
                        }
                    });
                    dialog.show();
                    dialog.setReserveInfo(mList.get(i).enterprise_icon, mList.get(i).enterprise_name, mList.get(i).member_icon, mList.get(i).member_name, mList.get(i).link_man, mList.get(i).link_tel);
                }
            }
        }
    }

    //是否已预定
    public boolean is_enterprise() {
        // Also sets has_select: returns false and hides the block when the first selected slot is
        // booked with a company name, and returns true and shows the block in every other case,
        // including an empty list or a booked slot with no name.
        boolean isSelect = true;
        if (null != mList && !mList.isEmpty()) {
            int i = (int) ((getAreaRect().left - mOffsetX - mOffsetX3) / HALF_HOUR_WIDTH);

            if (TextUtils.equals(mList.get(i).status, "1")) {
                if (StringUtil.isNotEmpty(mList.get(i).enterprise_name)) {
                    isSelect = false;
                    has_select = false;
                } else {
                    isSelect = true;
                    has_select = true;
                }
            } else {
                isSelect = true;
                has_select = true;
            }
        } else {
            isSelect = true;
            has_select = true;
        }
        return isSelect;
    }


    /**
     * Selected duration in hours as text: 3 cells give 1.5 and 4 cells give 2.
     */
    public String getNewTime() {
        String newTime = "";
        if (null != mList && !mList.isEmpty()) {
            int i = (int) ((getAreaRect().left - mOffsetX - mOffsetX3) / HALF_HOUR_WIDTH);
            int j = (int) ((getAreaRect().right - mOffsetX - mOffsetX3) / HALF_HOUR_WIDTH);
            if ((j - i) % 2 == 0) {
                newTime = (j - i) / 2 + "";
            } else {
                newTime = (j - i) / 2 + ".5";
            }
        }

        return newTime;
    }

    // 调整刷新
    // 0:加一格  1：减一格
    public void refresh(int direction) {
        // Grows (0) or shrinks (1) the block by one cell; other values keep its size. The result
        // is at least 1, then limited to the cells left from the block's start to the grid end and
        // to useDur * 2. Example: 20 slots, block at cell 17, useDur 2, growing from 3 gives 4,
        // which reaches the 3 cells left, so max becomes 3.
        max = getTime2();
        switch (direction) {
            case 0:
                max = max + 1;
                break;
            case 1:
                max = max - 1;
                break;
        }
        if (max <= 0) max = 1;
        if (max >= mList.size() - ((getAreaRect().left - mOffsetX - mOffsetX3) / HALF_HOUR_WIDTH) || max > (int) (Double.parseDouble(listMeeting.useDur) * 2)) {
            if (mList.size() - ((getAreaRect().left - mOffsetX - mOffsetX3) / HALF_HOUR_WIDTH) > (int) (Double.parseDouble(listMeeting.useDur) * 2)) {
                max = (int) (Double.parseDouble(listMeeting.useDur) * 2);
            } else {
                max = (int) (mList.size() - ((getAreaRect().left - mOffsetX - mOffsetX3) / HALF_HOUR_WIDTH));
            }
        }
        mAreaWidth = HALF_HOUR_WIDTH * max;
        invalidate();
    }

    public boolean canSubmit() {
        // Returns false as soon as any slot from i to j - 1 is booked; an empty list with a
        // non-empty range also returns false, and a zero-cell range returns true.
        boolean isTrue = true;
        int i = (int) ((getAreaRect().left - mOffsetX - mOffsetX3) / HALF_HOUR_WIDTH);
        int j = (int) ((getAreaRect().right - mOffsetX - mOffsetX3) / HALF_HOUR_WIDTH);

        for (int k = i; k < j; k++) {
            if (null != mList && !mList.isEmpty()) {
                if (TextUtils.equals(mList.get(k).status, "1")) {
                    return false;
                }
            } else {
                return false;
            }

        }

        return isTrue;
    }

    /**
     * true installs a listener that consumes every event, so onTouchEvent is no longer reached; it
     * matches onTouchEvent except that block moves also block parent interception and a tap always
     * shows the block and calls onClick, with no named-booking check. false installs a listener
     * that only manages parent interception.
     */
    public void setIsEnable(boolean b) {
        if (b) {
            setOnTouchListener(new OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        if (has_select) {
                            Rect r = getAreaRect();
                            r.offset(-getScrollX(), 0);

                            mTouchEventInArea = r.contains((int) event.getX(), (int) event.getY());
                            r.left = r.right - DRAG_WIDTH;
                            r.right += DRAG_WIDTH;
                            mIsBeingDragged = r.contains((int) event.getX(), (int) event.getY());
                        } else {
                            mTouchEventInArea = false;
                            mIsBeingDragged = false;
                        }
                    }
                    if (mTouchEventInArea || mIsBeingDragged) {
                        switch (event.getActionMasked()) {
                            case MotionEvent.ACTION_DOWN:
                                // Unlike onTouchEvent, moving or resizing the block here also
                                // keeps scrolling parents from taking the gesture.
                                getParent().requestDisallowInterceptTouchEvent(true);
                                initTouchX = (int) event.getX();
                                break;
                            case MotionEvent.ACTION_MOVE:
                                getParent().requestDisallowInterceptTouchEvent(true);

                                float detalX = event.getX() - initTouchX;
                                mState = State.MOVING;
                                mScrollX = (int) detalX;
                                invalidate();
                                break;
                            case MotionEvent.ACTION_CANCEL:
                            case MotionEvent.ACTION_UP:
                                getParent().requestDisallowInterceptTouchEvent(false);
                                if (mIsBeingDragged) {
                                    unitHalfHour();
                                } else {
                                    if (mTouchEventInArea || mIsBeingDragged) {
                                        mOffsetX2 += mScrollX;
                                    } else {
                                        unitHalfHour();
                                    }
                                }
                                mScrollX = 0;
                                mIsBeingDragged = false;
                                alignTimeLine();
                                mState = State.NORMAL;
                                break;
                        }
                    } else {
                        // 空白区域，横向滑动
                        switch (event.getActionMasked()) {
                            case MotionEvent.ACTION_DOWN:

                                getParent().requestDisallowInterceptTouchEvent(true);


                                initTouchX = (int) event.getX();
                                mState = State.CLICK;
                                break;
                            case MotionEvent.ACTION_MOVE:
                                getParent().requestDisallowInterceptTouchEvent(true);

                                float detalX = event.getX() - initTouchX;
                                if (Math.abs(detalX) > mTouchSlop) {
                                    mState = State.MOVING;

                                    boolean needValidate = false;
                                    int width = getWidth();
                                    if (mOffsetX + mOffsetX3 + detalX <= 0
                                            && (Math.abs(mOffsetX + mOffsetX3 + detalX) / mScaleFactor)
                                            <= (mMaxX * mScaleFactor - width)) {
                                        mDetalX = (int) detalX;
                                        needValidate = true;
                                    }
                                    if (needValidate)
                                        invalidate();
                                } else {
                                    mState = State.CLICK;
                                }
                                break;
                            case MotionEvent.ACTION_CANCEL:
                            case MotionEvent.ACTION_UP:
                                getParent().requestDisallowInterceptTouchEvent(false);
                                if (mState == State.CLICK) {
                                    has_select = true;
                                    mOffsetX2 = initTouchX - mOffsetX - mOffsetX3;
                                    mIsBeingDragged = false;
                                    alignTimeLine2();

                                    mListener.onClick();
                                    mState = State.NORMAL;
                                    max = getTime2();
                                    mAreaWidth = HALF_HOUR_WIDTH * max;
                                    invalidate();

                                } else {
                                    mOffsetX += mDetalX;
                                    listMeeting.mOffsetX = mOffsetX;
                                    mScrollX = mDetalX;
                                }
                                mState = State.NORMAL;
                                mDetalX = 0;
                                mScrollX = 0;

                                break;
                        }
                    }
                    return true;
                }
            });

        } else {
            setOnTouchListener(new OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    switch (event.getActionMasked()) {
                        case MotionEvent.ACTION_DOWN:

                            getParent().requestDisallowInterceptTouchEvent(true);


                            break;

                        case MotionEvent.ACTION_CANCEL:
                        case MotionEvent.ACTION_UP:
                            getParent().requestDisallowInterceptTouchEvent(false);

                            break;
                        case MotionEvent.ACTION_MOVE:
                            getParent().requestDisallowInterceptTouchEvent(true);
                            break;
                    }
                    // Returning false passes each event on to onTouchEvent once the
                    // parent-interception flag is set.
                    return false;
                }
            });

        }

    }


}
