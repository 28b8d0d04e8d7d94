/*
 * A comment-entry dialog docked at the bottom of the screen. It opens the soft keyboard on its
 * text field and sends non-empty text to a CommentListener.
 */
package com.cydaren.makerstar.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.EditText;

import com.cydaren.makerstar.R;
import com.cydaren.makerstar.util.ToastUtil;
import com.cydaren.makerstar.util.ViewHelper;

public class AddCommentDialog extends Dialog implements android.view.View.OnClickListener {
    /**
     * This listener may be null. In that case the OK button only dismisses the dialog.
     */
    private CommentListener mListener;
    private EditText et_add_comment;

    public AddCommentDialog(Context context, CommentListener listener) {
        super(context);
        mListener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_add_comment);
        Window window = getWindow();
        window.getAttributes().gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL; // 设置dialog显示位置
        // The sizes are -1 and -2, meaning MATCH_PARENT width and WRAP_CONTENT height, so the
        // panel spans the full width along the bottom.
        window.setLayout(-1, -2);// 设置dialog宽度充满屏幕
        window.setBackgroundDrawableResource(R.color.transparent);// 设置dialog背景透明

        et_add_comment = (EditText) findViewById(R.id.et_add_comment);
        ViewHelper.showSoftView(et_add_comment);
        findViewById(R.id.tv_comment_cancel).setOnClickListener(this);
        findViewById(R.id.tv_comment_ok).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_comment_cancel:
                dismiss();
                break;
            case R.id.tv_comment_ok:
                // The dialog closes before the text is checked. So when the text is empty, the
                // toast appears after the dialog is gone and the listener is not called.
                dismiss();
                if (mListener != null) {
                    String content = et_add_comment.getText().toString();
                    // This check only rejects a zero-length string. Whitespace-only text still
                    // reaches addSuccess.
                    if (TextUtils.isEmpty(content)) {
                        ToastUtil.show(getContext(), "评论不能为空");
                        return;
                    }
                    mListener.addSuccess(content);
                }
                break;
            default:
                break;
        }
    }

    public interface CommentListener {
        public void addSuccess(String comment);
    }
}
