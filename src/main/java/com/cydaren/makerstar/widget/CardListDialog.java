/*
 * Shows a bottom dialog listing meeting-room cards, checking the card whose number matches the one
 * passed in and flagging each card that cannot cover the booking. Each row compares the room size
 * standard with meeting_number and the card's available time with useHour, parsing both strings
 * while rows are bound. Row taps go to the listener registered through setOnCardItemClickListener,
 * which must be set before the user taps. The dialog itself neither moves the check mark nor
 * closes on a tap.
 */
package com.cydaren.makerstar.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.cydaren.makerstar.R;
import com.cydaren.makerstar.base.App;
import com.cydaren.makerstar.entity.MeetRoomCardInfo;
import com.cydaren.makerstar.util.AppUtil;
import com.cydaren.makerstar.util.LogUtil;

import java.util.List;

public class CardListDialog extends Dialog {

    /**
     * Shared with the caller; initView rewrites each card's checked flag.
     */
    private List<MeetRoomCardInfo.DataBean.CardListBean> cardListBeen;
    private Context mContext;
    private String meeting_number;
    private int meet_room_size_standard;
    private ImageView mCloseIv;
    private ListView mRoomCardLv;

    private OnCardItemClickListener onCardItemClickListener;
    private String mCardNo;
    private String useHour;

    /**
     * meeting_number and useHour must be numeric strings, since getView parses them with
     * Integer.parseInt and Double.parseDouble.
     */
    public CardListDialog(Context context,
                          List<MeetRoomCardInfo.DataBean.CardListBean> cardListBeen,
                          String meeting_number,
                          int meet_room_size_standard,
                          String cardNo, String useHour) {
        super(context);
        this.mContext = context;
        this.cardListBeen = cardListBeen;
        this.meeting_number = meeting_number;
        this.mCardNo = cardNo;
        this.meet_room_size_standard = meet_room_size_standard;
        this.useHour = useHour;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_card_list);

        Window win = getWindow();
        win.getAttributes().gravity = Gravity.BOTTOM;
        // A zero cached width triggers AppUtil.getScreenSize, which requires the context to be an
        // Activity.
        int width = App.getInstance().appData.getWidth();
        if (width == 0) {
            LogUtil.i("app", "app force close...");
            AppUtil.getScreenSize((Activity) mContext);
            width = App.getInstance().appData.getWidth();
        }
        win.setLayout(width, LinearLayout.LayoutParams.WRAP_CONTENT);
        win.setBackgroundDrawableResource(R.color.transparent);
        win.setWindowAnimations(0);

        initView();
        initEvent();
    }

    private void initView() {
        mCloseIv = (ImageView) findViewById(R.id.close_iv);
        mRoomCardLv = (ListView) findViewById(R.id.room_card_lv);

        MyListDialogAdapter adapter = new MyListDialogAdapter();
        mRoomCardLv.setAdapter(adapter);
        // Clears every checked flag and sets it on each card whose number equals cardNo;
        // getCard_no must be non-null for every card, and a null cardNo leaves all cards
        // unchecked.
        for (int i = 0; i < adapter.getCount(); i++) {
            MeetRoomCardInfo.DataBean.CardListBean cardListBean = cardListBeen.get(i);
            cardListBean.setChecked(false);
            if (cardListBean.getCard_no().equals(mCardNo)) {
                cardListBean.setChecked(true);
            }
        }
        adapter.notifyDataSetChanged();
    }

    private void initEvent() {
        mCloseIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
    }

    class MyListDialogAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            // A null list shows an empty dialog rather than failing.
            return cardListBeen == null ? 0 : cardListBeen.size();
        }

        @Override
        public Object getItem(int position) {
            return cardListBeen.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            MyListDialogViewHolder holder = null;
            // Inflates a row only when no recycled view is offered and caches its child views in
            // the holder through setTag.
            if (convertView == null) {
                holder = new MyListDialogViewHolder();
                convertView = LayoutInflater.from(mContext).inflate(R.layout.card_list_item, parent, false);
                holder.card_item_ll = (LinearLayout) convertView.findViewById(R.id.card_item_ll);
                holder.card_type_tv = convertView.findViewById(R.id.card_type_tv);
                holder.card_cb = (ImageView) convertView.findViewById(R.id.card_cb);
                holder.nonsupport_tv = convertView.findViewById(R.id.nonsupport_tv);
                holder.balance_deficiency_tv = convertView.findViewById(R.id.balance_deficiency_tv);
                convertView.setTag(holder);
            } else {
                holder = (MyListDialogViewHolder) convertView.getTag();
            }

            String typeStr = "";
            int card_type = cardListBeen.get(position).getCard_type();
            String card_no = cardListBeen.get(position).getCard_no();
            double available_time = cardListBeen.get(position).getAvailable_time();
            // Type 0 (small room card) is unsupported when the room standard is below the attendee
            // count, e.g. standard 10 with meeting_number 12; a supported card shows the balance
            // warning when available_time is below useHour, e.g. 1.5 against 2. Type 1 is always
            // supported and gets only the balance check.
            switch (card_type) {
                case 0:
                    typeStr = "小会议室卡";
                    if (meet_room_size_standard < Integer.parseInt(meeting_number)) {
                        holder.nonsupport_tv.setVisibility(View.VISIBLE);
                        holder.balance_deficiency_tv.setVisibility(View.GONE);
                    } else {
                        holder.nonsupport_tv.setVisibility(View.GONE);
                        if (available_time < Double.parseDouble(useHour)) {
                            holder.balance_deficiency_tv.setVisibility(View.VISIBLE);
                        } else {
                            holder.balance_deficiency_tv.setVisibility(View.GONE);
                        }
                    }
                    break;
                case 1:
                    typeStr = "大会议室卡";
                    holder.nonsupport_tv.setVisibility(View.GONE);
                    if (available_time < Double.parseDouble(useHour)) {
                        holder.balance_deficiency_tv.setVisibility(View.VISIBLE);
                    } else {
                        holder.balance_deficiency_tv.setVisibility(View.GONE);
                    }
                    break;
            }
            // Label is the type name plus the card number in full-width brackets; other card types
            // get an empty type name.
            holder.card_type_tv.setText(typeStr + "（" + card_no + "）");
            holder.card_item_ll.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reports the row position, which indexes the constructor's list;
                    // onCardItemClickListener must be set or this throws NullPointerException.
                    onCardItemClickListener.onCardItemClick(v, position);
                }
            });
            // The check mark follows the isChecked flag set in initView.
            holder.card_cb.setVisibility(cardListBeen.get(position).isChecked() ?
                    View.VISIBLE : View.GONE);
            return convertView;
        }

        class MyListDialogViewHolder {
            LinearLayout card_item_ll;
            TextView card_type_tv;
            ImageView card_cb;
            TextView nonsupport_tv;
            TextView balance_deficiency_tv;
        }
    }

    public interface OnCardItemClickListener {
        public void onCardItemClick(View view, int position);
    }

    public void setOnCardItemClickListener(OnCardItemClickListener onCardItemClickListener) {
        this.onCardItemClickListener = onCardItemClickListener;
    }
}
