/*
 * Dialog-style screen for editing the remark kept for the given user id, started for a result with
 * the uid and the current remark. Confirming unchanged text just closes it. Otherwise the trimmed
 * text goes out through an update fetcher while a cancellable progress dialog is shown. On success
 * the local remark cache is updated and RESULT_OK is returned; on error or cancel the request is
 * stopped and the screen stays open. Meanwhile the title follows the text, showing whether the
 * remark is being added, modified or cleared.
 */
package cn.teltenor.in.android.ui.user;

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
import android.widget.TextView;

import cn.teltenor.in.android.R;
import cn.teltenor.in.android.UserRemarkCache;
import cn.teltenor.in.android.http.HttpDataFetcher;
import cn.teltenor.in.android.http.OnDataFetcherListener;
import cn.teltenor.in.android.model.result.Result;
import cn.teltenor.in.android.tools.AndroidUtil;
import cn.teltenor.in.android.ui.basic.BasicAct;
import cn.teltenor.in.android.ui.tools.ProgressTools;
import cn.teltenor.in.android.ui.tools.ToastTools;

public class UserRemarkAct extends BasicAct implements TextWatcher, View.OnClickListener, DialogInterface.OnCancelListener, OnDataFetcherListener<Result> {
  public static void onAction(Activity context, int uid, String remark) {
    Intent intent = new Intent(context, UserRemarkAct.class);
    intent.putExtra("uid", uid);
    intent.putExtra("remark", remark);
    context.startActivityForResult(intent, 24);
    context.overridePendingTransition(R.anim.zoom_enter, R.anim.zoom_exit);
  }

  private TextView mTitle;
  private EditText mRemark;
  private Button mConfirm;
  private String mOldRemark;
  private ProgressDialog mProgress;
  private HttpDataFetcher<Result> mDataFetcher;
  private int mUserId;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.user_remark_act);
    mTitle = (TextView) findViewById(R.id.dialog_title);
    mRemark = (EditText) findViewById(R.id.remark);
    mRemark.addTextChangedListener(this);
    // The remark is null when there is none, which selects the "append" title and means any
    // confirm sends a request.
    mOldRemark = getIntent().getStringExtra("remark");
    mUserId = getIntent().getIntExtra("uid", 0);
    mConfirm = (Button) findViewById(R.id.confirm);
    // setText runs after the watcher is attached, so onTextChanged also sets the initial title.
    mRemark.setText(mOldRemark);
    findViewById(R.id.dialog_title).setOnClickListener(this);
    mConfirm.setOnClickListener(this);
    mRemark.requestFocus();
  }

  @Override
  public void onClick(View view) {
    switch (view.getId()) {
      case R.id.dialog_title:
        AndroidUtil.vibrator(this);
        finish();
        break;
      case R.id.confirm:
        // The comparison uses the untrimmed text, and a null old remark never matches, so with no
        // previous remark even an empty field sends an update.
        if (mRemark.getText().toString().equals(mOldRemark)) {
          finish();
        } else {
          onUpdateDesc();
        }
        break;
    }
  }

  @Override
  public void afterTextChanged(Editable editable) {

  }

  @Override
  public void beforeTextChanged(CharSequence s, int start, int count, int after) {

  }

  /**
   * With no old remark the title is always the append one. Otherwise blank text selects the cancel
   * title and anything else selects the modify title.
   */
  @Override
  public void onTextChanged(CharSequence s, int start, int before, int count) {
    if (mOldRemark != null) {
      if (s.toString().trim().length() > 0) {
        mTitle.setText(R.string.user_title_modify_remark);
      } else {
        mTitle.setText(R.string.user_title_cancel_remark);
      }
    } else {
      mTitle.setText(R.string.user_title_append_remark);
    }
  }

  /**
   * Any earlier request is stopped first, so only the newest one reports back.
   */
  private void onUpdateDesc() {
    if (mDataFetcher != null) {
      mDataFetcher.stop();
      mDataFetcher = null;
    }
    mDataFetcher = getApiManager().updateRemark(mUserId, mRemark.getText().toString().trim());
    mDataFetcher.setOnDataFetcherListener(this);
    mDataFetcher.fetch();
    mProgress = ProgressTools.showProgressDialog(this, R.string.acc_msg_modify);
    mProgress.setOnCancelListener(this);
  }

  @Override
  public void onCancel(DialogInterface dialogInterface) {
    if (mDataFetcher != null) {
      mDataFetcher.stop();
      mDataFetcher = null;
    }
    if (mProgress != null) {
      mProgress.dismiss();
      mProgress = null;
    }
  }

  @Override
  public void onDataFetch(Result result) {
    onCancel(null);
    // The cache gets the same trimmed text that was sent to the server.
    UserRemarkCache.getInstance(this).update(mUserId, mRemark.getText().toString().trim());
    ToastTools.success(this, R.string.acc_msg_modify_success);
    setResult(RESULT_OK);
    finish();
  }

  @Override
  public void onDataError(Exception exception) {
    onCancel(null);
    ToastTools.fail(this, exception);
  }

  @Override
  protected void onExitActivity() {
    overridePendingTransition(R.anim.zoom_enter, R.anim.zoom_exit);
  }
}
