/*
 * Builds the consent text from a string resource and turns each of two phrases into a span. Each
 * span opens WebViewAct with a page address and a title. LinkMovementMethod makes the text view
 * pass taps on to those spans. The two buttons close the dialog and then report to the listener.
 */
package com.cydaren.makerstar.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import com.cydaren.makerstar.R;
import com.cydaren.makerstar.ui.app.WebViewAct;

/**
 * First-start consent: shows the privacy text with links to the full user agreement and privacy
 * policy. Disagree calls onCancel, agree calls onConfirm; the dialog closes first in both cases.
 */
public class PrivacyDialog extends Dialog implements View.OnClickListener {

    // The same pages AboutAct opens.
    private static final String AGREEMENT_URL = "https://www.sample-portal.example/portal/userAgreement/index.html";
    private static final String PRIVACY_URL = "https://www.sample-portal.example/portal/privacyPolicy/index.html";

    private OnConfirmEvent mListener;
    private Context mContext;

    public PrivacyDialog(Context context, OnConfirmEvent onConfirmEvent) {
        super(context, R.style.MakerDialog);
        this.mContext = context;
        this.mListener = onConfirmEvent;
        setContentView(R.layout.dialog_privacy);
        findViewById(R.id.dialog_cancel_tv).setOnClickListener(this);
        findViewById(R.id.dialog_ok_tv).setOnClickListener(this);

        TextView dialog_links_tv = (TextView) findViewById(R.id.dialog_links_tv);
        // The phrases are searched in this resource text; if the text lacks one, setLink leaves
        // that part without a link.
        String links = context.getResources().getString(R.string.dlg_privacy_links);
        SpannableString sp = new SpannableString(links);
        setLink(sp, links, "《用户协议》", AGREEMENT_URL, R.string.dlg_agreement_title);
        setLink(sp, links, "《隐私政策》", PRIVACY_URL, R.string.dlg_policy_title);
        dialog_links_tv.setText(sp);
        // Without a movement method the text view does not deliver taps to its ClickableSpans.
        dialog_links_tv.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Makes the given part of the text open its page in WebViewAct. The dialog stays open behind it.
     */
    private void setLink(SpannableString sp, String text, String part, final String url, final int titleRes) {
        // Only the first occurrence of the phrase becomes a link; when indexOf gives -1 the text
        // stays plain.
        int start = text.indexOf(part);
        if (start < 0) {
            return;
        }
        sp.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                // The address goes in the "url" extra. The title is resolved from titleRes at tap
                // time, in the dialog's context.
                Intent intent = new Intent(mContext, WebViewAct.class);
                intent.putExtra("url", url);
                intent.putExtra("title", mContext.getResources().getString(titleRes));
                mContext.startActivity(intent);
            }
        }, start, start + part.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    @Override
    public void onClick(View v) {
        // Dismissed before the callback, so the listener runs with the dialog closed; without a
        // listener both buttons only close it.
        dismiss();
        if (mListener == null) {
            return;
        }
        if (v.getId() == R.id.dialog_ok_tv) {
            mListener.onConfirm();
        } else {
            mListener.onCancel();
        }
    }

    public interface OnConfirmEvent {
        void onConfirm();

        void onCancel();
    }
}
