/*
 * Shows a full-width input dialog for entering one tag of at most six characters. create must run
 * before show or dismiss, because it builds the dialog those methods use. A confirm tap passes the
 * trimmed, non-empty text to the OnInputListener and then closes the dialog. Every close,
 * including one that follows a confirm, reports onDismiss.
 */
package com.lorvinex.diupin.send;

import android.app.Dialog;
import android.content.DialogInterface;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;

import com.lorvinex.diupin.BaseActivity;
import com.lorvinex.diupin.R;

public class AddTagWindow {

    Dialog dialog;
    View mView;
    Button commentSendBtn;
    EditText commentEditText;
    /**
     * Optional. Each callback checks it for null, so when no listener is set the input is
     * discarded.
     */
    OnInputListener mOnInputListener;
    BaseActivity activity;

    public void setOnInputListener(OnInputListener onInputListener) {
        mOnInputListener = onInputListener;
    }

    public AddTagWindow(BaseActivity activity) {
        this.activity = activity;
    }

    public void create() {
        mView = LayoutInflater.from(activity).inflate(R.layout.comment_window_layout, null);
        commentEditText = (EditText) mView.findViewById(R.id.commentEditText);
        commentSendBtn = (Button) mView.findViewById(R.id.commentSendBtn);
        commentEditText.setHint("标签最多不超过6个字哦");
        commentEditText.setMaxLines(1);
        // The length filter caps typed or pasted input at six characters, matching the hint.
        InputFilter[] filters = {new InputFilter.LengthFilter(6)};
        commentEditText.setFilters(filters);
        commentSendBtn.setText("确定");


        dialog = new Dialog(activity, R.style.commentDialog);
        dialog.addContentView(mView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        Window win = dialog.getWindow();
        // Zero decor padding, together with the width and height set below, lets the content span
        // the whole window width.
        win.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = win.getAttributes();
        lp.width = WindowManager.LayoutParams.FILL_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        win.setAttributes(lp);
        // ADJUST_RESIZE shrinks the window when the keyboard opens, so the input row stays
        // visible.
        win.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (mOnInputListener != null) {
                    mOnInputListener.onDismiss();
                }
            }
        });
        // A cancel also reports onDismiss. Android dismisses a cancelled dialog afterwards, so the
        // dismiss listener above reports it as well.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (mOnInputListener != null) {
                    mOnInputListener.onDismiss();
                }
            }
        });
        // A tap on the content's own background closes the dialog.
        mView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        commentSendBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String str = commentEditText.getText().toString().trim();
                // Blank or whitespace-only input keeps the dialog open and sends nothing.
                if (!TextUtils.isEmpty(str)) {
                    if (mOnInputListener != null) {
                        mOnInputListener.onInput(str);
                    }
                    dismiss();
                }
            }
        });
    }

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }

    public interface OnInputListener {
        public void onInput(String text);

        public void onDismiss();
    }
}
