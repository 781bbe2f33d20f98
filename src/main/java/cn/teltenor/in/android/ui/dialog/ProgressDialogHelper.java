/*
 * Runs one HttpDataFetcher request behind a progress dialog and routes the outcome. show opens the
 * dialog, starts the fetch and registers this object as the fetcher's listener. Success, error and
 * the user cancelling the dialog all pass through onCancel, which stops the fetcher, closes the
 * dialog and drops both references. Results go to the optional success or error listener; without
 * one, a toast is shown, which requires the context to be an Activity.
 */
package cn.teltenor.in.android.ui.dialog;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;

import cn.teltenor.in.android.R;
import cn.teltenor.in.android.http.HttpDataFetcher;
import cn.teltenor.in.android.http.OnDataFetcherListener;
import cn.teltenor.in.android.model.IcdType;
import cn.teltenor.in.android.ui.tools.ProgressTools;
import cn.teltenor.in.android.ui.tools.ToastTools;

public class ProgressDialogHelper implements android.content.DialogInterface.OnCancelListener, OnDataFetcherListener {

    public static interface OnDataFetcherSuccessListener<T extends IcdType> {
        public void onDataFetch(T item);
    }

    public static interface OnDataFetcherErrorListener {
        public void onDataError(Exception ex);
    }

    private OnDataFetcherSuccessListener mSuccessListener;
    private OnDataFetcherErrorListener mErrorListener;

    private ProgressDialog mProgressDialog;
    private HttpDataFetcher mFetcher;
    private Context mContext;
    private String mTitle;

    /**
     * The title string is resolved once here from the context's resources.
     */
    public static ProgressDialogHelper create(Context context, int titleResId, HttpDataFetcher fetcher) {
        return new ProgressDialogHelper(context, context.getResources().getString(titleResId), fetcher);
    }

    private ProgressDialogHelper(Context context, String title, HttpDataFetcher fetcher) {
        if (title == null || fetcher == null)
            throw new RuntimeException("the title and the fetcher must not null");
        this.mTitle = title;
        this.mFetcher = fetcher;
        this.mContext = context;
    }

    public void show() {
        mProgressDialog = ProgressTools.showProgressDialog(mContext, mTitle);
        mProgressDialog.setOnCancelListener(this);
        mFetcher.fetch();
        mFetcher.setOnDataFetcherListener(this);
    }

    public ProgressDialogHelper setOnDataFetcherSuccessListener(OnDataFetcherSuccessListener listener) {
        mSuccessListener = listener;
        return this;
    }

    public ProgressDialogHelper setOnDataFetcherErrorListener(OnDataFetcherErrorListener listener) {
        mErrorListener = listener;
        return this;
    }

    @Override
    public void onDataFetch(IcdType result) {
        // The fetcher and dialog are cleared before the listener runs, so the callback sees the
        // progress dialog already gone.
        onCancel(null);
        if (mSuccessListener != null) {
            mSuccessListener.onDataFetch(result);
        } else {
            // The default toast casts mContext, so this path needs an Activity context.
            ToastTools.success((Activity) mContext, R.string.msg_common_success);
        }
    }

    @Override
    public void onDataError(Exception e) {
        onCancel(null);
        if (mErrorListener != null) {
            mErrorListener.onDataError(e);
        } else {
            ToastTools.fail((Activity) mContext, e);
        }
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // The null checks make repeated calls do nothing. For example, a result arriving after the
        // user cancelled, or a second call after a result, finds both fields already null.
        if (mFetcher != null) {
            mFetcher.stop();
            mFetcher = null;
        }
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
            mProgressDialog = null;
        }
    }
}
