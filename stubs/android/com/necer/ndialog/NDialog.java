// Small working replacement for the dialog library (not served): the confirm (100) and input (200)
// dialogs, built over the platform's AlertDialog, calling back with the button pressed
// (1 = positive, 0 = negative) and, for the input dialog, the text typed.
package com.necer.ndialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Each setting is stored through a chained setter, and nothing is built until create. That method
 * puts the message, and for INPUT an EditText, in a padded vertical layout, adds the title if one
 * was set, and gives both buttons one listener that calls the input or the confirm listener. Any
 * kind other than INPUT builds a confirm dialog. Button colour and size are applied in onShow,
 * because AlertDialog has no buttons until the dialog is shown.
 */
public class NDialog {

    public static final int CONFIRM = 100;
    public static final int INPUT = 200;

    public interface OnConfirmListener {
        void onClick(int which);
    }

    public interface OnInputListener {
        void onClick(String inputString, int which);
    }

    private final Context context;
    private String title;
    private int titleColor = 0xff000000;
    private int titleSize = 18;
    private boolean titleCenter;
    private String message;
    private int messageColor = 0xff000000;
    private int messageSize = 16;
    private boolean messageCenter;
    private int negativeTextColor = 0xff000000;
    private int positiveTextColor = 0xff000000;
    private int buttonSize = 14;
    private boolean cancleable = true;
    private String negativeButtonText = "取消";
    private String positiveButtonText = "确定";
    private OnConfirmListener onConfirmListener;
    private OnInputListener onInputListener;

    public NDialog(Context context) {
        this.context = context;
    }

    public NDialog setTitle(String title) {
        this.title = title;
        return this;
    }

    public NDialog setTitleColor(int color) {
        titleColor = color;
        return this;
    }

    public NDialog setTitleSize(int size) {
        titleSize = size;
        return this;
    }

    public NDialog setTitleCenter(boolean center) {
        titleCenter = center;
        return this;
    }

    public NDialog setMessage(String message) {
        this.message = message;
        return this;
    }

    public NDialog setMessageColor(int color) {
        messageColor = color;
        return this;
    }

    public NDialog setMessageSize(int size) {
        messageSize = size;
        return this;
    }

    public NDialog setMessageCenter(boolean center) {
        messageCenter = center;
        return this;
    }

    public NDialog setNegativeTextColor(int color) {
        negativeTextColor = color;
        return this;
    }

    public NDialog setPositiveTextColor(int color) {
        positiveTextColor = color;
        return this;
    }

    /** The platform dialog places its own buttons: kept for the callers, not applied. */
    public NDialog setButtonCenter(boolean center) {
        return this;
    }

    public NDialog setButtonSize(int size) {
        buttonSize = size;
        return this;
    }

    public NDialog setCancleable(boolean cancleable) {
        this.cancleable = cancleable;
        return this;
    }

    public NDialog setNegativeButtonText(String text) {
        negativeButtonText = text;
        return this;
    }

    public NDialog setPositiveButtonText(String text) {
        positiveButtonText = text;
        return this;
    }

    public NDialog setOnConfirmListener(OnConfirmListener listener) {
        onConfirmListener = listener;
        return this;
    }

    public NDialog setOnInputListener(OnInputListener listener) {
        onInputListener = listener;
        return this;
    }

    /** Builds the dialog of the given kind: CONFIRM (100) or INPUT (200). */
    public AlertDialog create(int kind) {
        int pad = dp(16);
        LinearLayout body = new LinearLayout(context);
        body.setOrientation(LinearLayout.VERTICAL);
        body.setPadding(pad, pad, pad, 0);
        if (message != null && message.length() > 0) {
            body.addView(text(message, messageColor, messageSize, messageCenter));
        }
        final EditText input = kind == INPUT ? new EditText(context) : null;
        if (input != null) {
            body.addView(input);
        }
        DialogInterface.OnClickListener buttons = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int button) {
                int which = button == DialogInterface.BUTTON_POSITIVE ? 1 : 0;
                if (input != null) {
                    if (onInputListener != null) {
                        onInputListener.onClick(input.getText().toString(), which);
                    }
                } else if (onConfirmListener != null) {
                    onConfirmListener.onClick(which);
                }
            }
        };
        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setView(body)
                .setCancelable(cancleable)
                .setNegativeButton(negativeButtonText, buttons)
                .setPositiveButton(positiveButtonText, buttons);
        if (title != null) {
            TextView titleView = text(title, titleColor, titleSize, titleCenter);
            titleView.setPadding(pad, pad, pad, 0);
            builder.setCustomTitle(titleView);
        }
        final AlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(cancleable);
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface d) {
                style(dialog.getButton(DialogInterface.BUTTON_NEGATIVE), negativeTextColor);
                style(dialog.getButton(DialogInterface.BUTTON_POSITIVE), positiveTextColor);
            }
        });
        return dialog;
    }

    private TextView text(String s, int color, int size, boolean center) {
        TextView view = new TextView(context);
        view.setText(s);
        view.setTextColor(color);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
        view.setGravity(center ? Gravity.CENTER_HORIZONTAL : Gravity.START);
        return view;
    }

    private void style(Button button, int color) {
        if (button != null) {
            button.setTextColor(color);
            button.setTextSize(TypedValue.COMPLEX_UNIT_SP, buttonSize);
        }
    }

    private int dp(int value) {
        return (int) (value * context.getResources().getDisplayMetrics().density);
    }
}
