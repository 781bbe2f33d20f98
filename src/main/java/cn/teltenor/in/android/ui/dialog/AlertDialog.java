/*
 * Builds a confirm/cancel dialog fragment whose title, message, button labels and caller id are
 * passed in the fragment's arguments Bundle, so the fragment can rebuild them when the system
 * recreates it. The string factories store the title and message under "title_str" and "msg_str".
 * The int factories store resource ids under int keys. onCreateDialog reads both sets back and
 * prefers the strings. A button click reports the id to the hosting activity if it implements
 * AlertDialogInterface, and also to any listener set through setAlertDialogListener.
 */
package cn.teltenor.in.android.ui.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import cn.teltenor.in.android.R;

/**
 * Dialog fragment to show notification message
 */
public class AlertDialog extends DialogFragment {

    /**
     * Extra receiver of button clicks. It lives only in this field and not in the arguments, so an
     * instance the system recreates starts with it null.
     */
    private AlertDialogInterface mAlertDialogListener;

    /**
     * Android recreates fragments through the empty public constructor, which is why every setting
     * goes through the arguments.
     */
    public AlertDialog() {
    }

    public static AlertDialog getInstance(String title) {
        return getInstance(title, null);
    }

    /**
     * The message may be null, and then no message is shown. The "id" and button keys are never
     * written here, so they read back as 0: id 0 and the default button labels.
     */
    public static AlertDialog getInstance(String title, String message) {
        AlertDialog dialog = new AlertDialog();
        Bundle param = new Bundle();
        param.putString("title_str", title);
        param.putString("msg_str", message);
        dialog.setArguments(param);
        return dialog;
    }

    /**
     * A message of 0 means no message, and the id is 0.
     */
    public static AlertDialog getInstance(int title) {
        return getInstanceById(0, title, 0);
    }

    public static AlertDialog getInstance(int title, int message) {
        return getInstanceById(0, title, message);
    }

    public static AlertDialog getInstance(int title, int positiveButtonText, int negativeButtonText) {
        return getInstanceById(0, title, 0, positiveButtonText, negativeButtonText);
    }

    public static AlertDialog getInstance(int title, int message, int positiveButtonText, int negativeButtonText) {
        return getInstanceById(0, title, message, positiveButtonText, negativeButtonText);
    }

    /**
     * A title or message of 0 means that part is left out. No button keys are stored, so both
     * buttons get their default labels.
     */
    public static AlertDialog getInstanceById(int id, int title, int message) {
        AlertDialog dialog = new AlertDialog();
        Bundle param = new Bundle();
        param.putInt("title", title);
        param.putInt("message", message);
        param.putInt("id", id);
        dialog.setArguments(param);
        return dialog;
    }

    // 指定按钮显示文本
    public static AlertDialog getInstanceById(int id, int title, int message, int positiveButton, int negativeButton) {
        // A button id of 0 falls back to the default confirm or cancel label in onCreateDialog.
        AlertDialog dialog = new AlertDialog();
        Bundle param = new Bundle();
        param.putInt("title", title);
        param.putInt("message", message);
        param.putInt("id", id);
        param.putInt("positive_button", positiveButton);
        param.putInt("negative_button", negativeButton);
        dialog.setArguments(param);
        return dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Keys missing from the Bundle read as 0 or null. That is how each factory's unused fields
        // turn into "default" or "omit" below.
        int title = getArguments().getInt("title");
        int message = getArguments().getInt("message");
        int positiveButton = getArguments().getInt("positive_button");
        int negativeButton = getArguments().getInt("negative_button");
        final int id = getArguments().getInt("id");
        String titleStr = getArguments().getString("title_str");
        String msgStr = getArguments().getString("msg_str");
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(this.getActivity());
        // For example, getInstance(R.string.x) stores no "positive_button", so the value reads as
        // 0 and the button shows R.string.btn_confirm.
        builder.setPositiveButton(positiveButton == 0 ? R.string.btn_confirm : positiveButton, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The activity and the field listener are checked separately, so both can be
                // notified; the activity is notified first.
                if (getActivity() instanceof AlertDialogInterface) {
                    ((AlertDialogInterface) getActivity()).onDialogConfirm(id);
                }
                if (mAlertDialogListener != null) {
                    mAlertDialogListener.onDialogConfirm(id);
                }
            }
        }).setNegativeButton(negativeButton == 0 ? R.string.btn_cancel : negativeButton, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (getActivity() instanceof AlertDialogInterface) {
                    ((AlertDialogInterface) getActivity()).onDialogCancel(id);
                }
                if (mAlertDialogListener != null) {
                    mAlertDialogListener.onDialogCancel(id);
                }
            }
        });
        // A string title wins over a resource id. getInstance("Hi") writes no int "title", so that
        // value reads as 0 and is never used.
        if (titleStr != null) {
            builder.setTitle(titleStr);
        } else if (title != 0) {
            builder.setTitle(title);
        }
        if (msgStr != null) {
            builder.setMessage(msgStr);
        } else if (message != 0) {
            builder.setMessage(message);
        }
        return builder.create();
    }

    /**
     * Returns this so the call can be chained before showing the dialog.
     */
    public AlertDialog setAlertDialogListener(AlertDialogInterface listener) {
        mAlertDialogListener = listener;
        return this;
    }
}
