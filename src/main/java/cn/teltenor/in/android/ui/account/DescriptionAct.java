/*
 * Edits the user's description. The current text arrives in the launch Intent, and confirm either
 * closes when the text is unchanged or sends the trimmed text to the server. The running fetcher
 * and its progress dialog live in two fields that onCancel clears, both on user cancel and after a
 * result or error. On success the text is saved in UserPreference and returned to the caller with
 * RESULT_OK.
 */
package cn.teltenor.in.android.ui.account;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import cn.teltenor.in.android.R;
import cn.teltenor.in.android.http.HttpDataFetcher;
import cn.teltenor.in.android.http.OnDataFetcherListener;
import cn.teltenor.in.android.model.User;
import cn.teltenor.in.android.preference.UserPreference;
import cn.teltenor.in.android.tools.AndroidUtil;
import cn.teltenor.in.android.ui.basic.BasicAct;
import cn.teltenor.in.android.ui.tools.ProgressTools;
import cn.teltenor.in.android.ui.tools.ToastTools;

public class DescriptionAct extends BasicAct implements TextWatcher,
        View.OnClickListener, DialogInterface.OnCancelListener,
        OnDataFetcherListener<User> {

    private EditText mDesc;
    private Button mConfirm;
    private HttpDataFetcher<User> mDataFetcher;
    private ProgressDialog mProgress;
    /**
     * Description at launch; null when no desc extra was passed.
     */
    private String mOldDesc;

    /**
     * Starts for result with request code 33; on success the caller receives the new text under
     * the desc extra.
     */
    public static void onAction(Activity context, String desc) {
        Intent intent = new Intent(context, DescriptionAct.class);
        intent.putExtra("desc", desc);
        context.startActivityForResult(intent, 33);

        context.overridePendingTransition(R.anim.zoom_enter, R.anim.zoom_exit);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.acc_desc_act);

        mDesc = (EditText) findViewById(R.id.desc);
        // All watcher methods are empty, so registering before setText triggers no work.
        mDesc.addTextChangedListener(this);

        mOldDesc = getIntent().getStringExtra("desc");
        mConfirm = (Button) findViewById(R.id.confirm);

        mDesc.setText(mOldDesc);

        findViewById(R.id.dialog_title).setOnClickListener(this);
        mConfirm.setOnClickListener(this);

        mDesc.requestFocus();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.dialog_title:
            AndroidUtil.vibrator(DescriptionAct.this);
            finish();
            break;
        case R.id.confirm:
            // String.equals returns false for a null mOldDesc, so with no starting description,
            // confirm always sends an update.
            if (mDesc.getText().toString().equals(mOldDesc)) {
                finish();
            } else {
                onUpdateDesc();
            }
            break;
        default:
            break;
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Nothing to do
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
            int after) {
        // Nothing to do
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Nothing to do
    }

    private void onUpdateDesc() {
        // Stops any request still running so that only one fetcher calls back.
        if (null != mDataFetcher) {
            mDataFetcher.stop();
            mDataFetcher = null;
        }

        // Leading and trailing whitespace is removed before sending.
        mDataFetcher = getApiManager().updateDesc(
                mDesc.getText().toString().trim());
        mDataFetcher.setOnDataFetcherListener(this);
        mDataFetcher.fetch();

        mProgress = ProgressTools.showProgressDialog(DescriptionAct.this,
                R.string.acc_msg_modify);
        mProgress.setOnCancelListener(this);
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        if (null != mDataFetcher) {
            mDataFetcher.stop();
            mDataFetcher = null;
        }

        if (null != mProgress) {
            mProgress.dismiss();
            mProgress = null;
        }
    }

    @Override
    public void onDataFetch(User result) {
        // Reuses the cancel cleanup; the dialog argument is unused, hence null.
        onCancel(null);

        UserPreference.getInstance(DescriptionAct.this).updateDescription(
                mDesc.getText().toString());

        ToastTools.success(DescriptionAct.this, R.string.acc_msg_modify_success);
        // Returns the text in the desc extra to the caller's onActivityResult.
        setResult(RESULT_OK,
                new Intent().putExtra("desc", mDesc.getText().toString()));
        finish();
    }

    @Override
    public void onDataError(Exception e) {
        // On error the screen stays open with the text intact, so confirm can be pressed again.
        onCancel(null);
        ToastTools.fail(DescriptionAct.this, e);
    }

    @Override
    protected void onExitActivity() {
        // Uses the same zoom pair on exit as onAction does on entry.
        overridePendingTransition(R.anim.zoom_enter, R.anim.zoom_exit);
    }

}
