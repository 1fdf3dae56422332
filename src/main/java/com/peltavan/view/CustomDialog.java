/*
 * Dialog for entering the name of a new tag: onCreate inflates the two-button input layout, sets
 * the title and the button labels, and wires both buttons. The two callbacks come from setListener
 * and are read only when a button is clicked, so they may be set before or after the dialog is
 * shown. Each button calls its callback if one is set and then dismisses the dialog.
 */
package com.peltavan.view;

import android.content.Context;
import android.os.Bundle;
import android.app.Dialog;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.peltavan.peltavan_caiji.R;

/**
 * Dialog asking for the name of a new custom tag, with cancel and confirm buttons.
 */
public class CustomDialog extends Dialog {
    /**
     * Both stay null until setListener runs; the click handlers check for null.
     */
    private setCancleListener mCancleListener;
    private setQueRenListener mQueRenListener;

    public CustomDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    public void setListener(setCancleListener cancleListener, setQueRenListener queRenListener) {
        mCancleListener = cancleListener;
        mQueRenListener = queRenListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_input_twobtn);
        TextView title = (TextView) findViewById(R.id.tv_dialog_title);
        title.setText("添加标签");
        title.setVisibility(View.VISIBLE);
        // Final so the confirm handler can clear it.
        final EditText input = (EditText) findViewById(R.id.et_input);
        Button cancel = (Button) findViewById(R.id.btn_dialog_left);
        Button ok = (Button) findViewById(R.id.btn_dialog_right);
        cancel.setText("取消");
        ok.setText("确定");
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCancleListener != null) {
                    mCancleListener.setOnCancleListener();
                }
                // Dismisses even when no cancel callback is set.
                dismiss();
            }
        });
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mQueRenListener != null) {
                    mQueRenListener.setOnQueRenListener();
                }
                // The callback runs before the field is cleared, so a lookup of et_input inside it
                // still sees the typed name; clearing it leaves the field empty the next time this
                // dialog is shown.
                input.setText("");
                dismiss();
            }
        });
    }

    public interface setCancleListener {
        void setOnCancleListener();
    }

    public interface setQueRenListener {
        void setOnQueRenListener();
    }
}
