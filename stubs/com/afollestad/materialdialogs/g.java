// Stand-in for the dialog library's dialog (obfuscated names kept as the code uses them), built on
// android.app.AlertDialog: a message, a positive and a negative button, or an indeterminate progress.
package com.afollestad.materialdialogs;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.ProgressBar;

public class g extends AlertDialog {

    /** Called when the positive button is pressed. */
    public interface j {
        void a(g dialog, c_2 action);
    }

    protected g(final a_2 builder) {
        super(builder.context);
        if (builder.content != 0) {
            setMessage(builder.context.getText(builder.content));
        }
        if (builder.positive != 0) {
            setButton(BUTTON_POSITIVE, builder.context.getText(builder.positive), new OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (builder.callback != null) {
                        builder.callback.a(g.this, c_2.POSITIVE);
                    }
                }
            });
        }
        if (builder.negative != 0) {
            setButton(BUTTON_NEGATIVE, builder.context.getText(builder.negative), (OnClickListener) null);
        }
        if (builder.progress) {
            setView(new ProgressBar(builder.context));
            setCancelable(false);
        }
    }

    /** The builder. */
    public static class a_2 {
        private final Context context;
        private int content;
        private int positive;
        private int negative;
        private boolean progress;
        private j callback;

        public a_2(Context context) {
            this.context = context;
        }

        /** The message. */
        public a_2 a(int content) {
            this.content = content;
            return this;
        }

        /** The message, as a progress dialog's text. */
        public a_2 j(int content) {
            return a(content);
        }

        public a_2 s(int positive) {
            this.positive = positive;
            return this;
        }

        public a_2 A(int negative) {
            this.negative = negative;
            return this;
        }

        public a_2 a(j callback) {
            this.callback = callback;
            return this;
        }

        /** An indeterminate progress when the first argument is true. */
        public a_2 a(boolean indeterminate, int max) {
            this.progress = indeterminate;
            return this;
        }

        public g h() {
            return new g(this);
        }

        public g i() {
            g dialog = h();
            dialog.show();
            return dialog;
        }
    }
}
