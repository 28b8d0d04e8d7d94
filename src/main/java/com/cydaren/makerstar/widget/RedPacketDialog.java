/*
 * Shows one draw result. setData decides win or no win from the entity's amount string and fills
 * the result, amount and name texts to match. The only button closes the dialog.
 */
package com.cydaren.makerstar.widget;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.cydaren.makerstar.R;
import com.cydaren.makerstar.entity.RedPacketEntity;

/**
 * Result of a shake draw: the amount won and the packet's name, or that nothing was won.
 */
public class RedPacketDialog extends Dialog {

    private Context mContext;
    private TextView red_packet_result_tv, red_packet_amount_tv, red_packet_name_tv;

    public RedPacketDialog(Context context) {
        super(context, R.style.MakerDialog);
        this.mContext = context;
        setContentView(R.layout.dialog_red_packet);
        red_packet_result_tv = (TextView) findViewById(R.id.red_packet_result_tv);
        red_packet_amount_tv = (TextView) findViewById(R.id.red_packet_amount_tv);
        red_packet_name_tv = (TextView) findViewById(R.id.red_packet_name_tv);
        findViewById(R.id.dialog_ok_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * An empty amount or one of zero means the draw gave nothing.
     */
    public void setData(RedPacketEntity entity) {
        // A null entity counts like a missing amount and gets the no-win texts.
        String amount = entity == null ? null : entity.getAmount();
        boolean won = !TextUtils.isEmpty(amount);
        if (won) {
            // The amount must parse as a double above zero. For example, "0.50" wins, while "0",
            // "0.00" and "-1" don't; text that isn't a number is caught and counted as no win.
            try {
                won = Double.parseDouble(amount) > 0;
            } catch (NumberFormatException e) {
                won = false;
            }
        }
        if (won) {
            red_packet_result_tv.setText(mContext.getResources().getString(R.string.dlg_red_packet_won));
            // The raw amount string, not the parsed number, goes into the resource format, so it
            // shows exactly as received.
            red_packet_amount_tv.setText(String.format(mContext.getResources().getString(R.string.dlg_red_packet_amount), amount));
            red_packet_amount_tv.setVisibility(View.VISIBLE);
            red_packet_name_tv.setText(entity.getName());
        } else {
            red_packet_result_tv.setText(mContext.getResources().getString(R.string.dlg_red_packet_none));
            // The amount row is hidden and the name cleared, so reusing the dialog after a win
            // leaves nothing from the earlier draw.
            red_packet_amount_tv.setVisibility(View.GONE);
            red_packet_name_tv.setText("");
        }
    }
}
