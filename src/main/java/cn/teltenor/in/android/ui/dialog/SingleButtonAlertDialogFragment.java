/*
 * Wraps an AlertDialog built up front in newInstance and returns that same instance from
 * onCreateDialog. Title, message and button are therefore set on the dialog directly, not through
 * arguments. Only the neutral button is used. Its clicks go to one shared listener, which calls
 * the caller's OnButtonClickListener with this fragment, or dismisses the fragment when no
 * listener was given.
 */
package cn.teltenor.in.android.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

public class SingleButtonAlertDialogFragment extends DialogFragment {
    public interface OnButtonClickListener {
        public void onButtonClickListener(DialogFragment dialogFragment);
    }

    public static SingleButtonAlertDialogFragment newInstance(Context context) {
        SingleButtonAlertDialogFragment dialogFragment = new SingleButtonAlertDialogFragment();
        // The dialog is built from the passed context, and setMessage and setButton resolve
        // resource strings through that context. The dialog is held only in a field, so it must be
        // set before onCreateDialog runs.
        dialogFragment.setAlertDialog(new android.app.AlertDialog.Builder(context).create());
        return dialogFragment;
    }

    private android.app.AlertDialog mAlertDialog;
    private OnButtonClickListener mOnButtonClickListener;

    private DialogInterface.OnClickListener mOnClickListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            // Only the neutral button is ever set by this class, so other buttons are ignored.
            if (which == DialogInterface.BUTTON_NEUTRAL) {
                if (mOnButtonClickListener != null) {
                    mOnButtonClickListener.onButtonClickListener(SingleButtonAlertDialogFragment.this);
                } else {
                    dismiss();
                }
            }
        }
    };

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return mAlertDialog;
    }

    void setAlertDialog(android.app.AlertDialog dialog) {
        mAlertDialog = dialog;
    }

    public void setTitle(int titleId) {
        mAlertDialog.setTitle(titleId);
    }

    public void setTitle(String title) {
        mAlertDialog.setTitle(title);
    }

    public void setMessage(int messageId) {
        setMessage(mAlertDialog.getContext().getString(messageId));
    }

    public void setMessage(String message) {
        mAlertDialog.setMessage(message);
    }

    /**
     * Each setButton call replaces the listener; passing null makes a click dismiss the fragment.
     */
    public void setButton(int textId, OnButtonClickListener listener) {
        mOnButtonClickListener = listener;
        mAlertDialog.setButton(DialogInterface.BUTTON_NEUTRAL, mAlertDialog.getContext().getString(textId), mOnClickListener);
    }

    public void setButton(String text, OnButtonClickListener listener) {
        mOnButtonClickListener = listener;
        mAlertDialog.setButton(DialogInterface.BUTTON_NEUTRAL, text, mOnClickListener);
    }
}
