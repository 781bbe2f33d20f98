/*
 * Lets the user set a gender with a radio group and send the choice to the server. Values are 0
 * for female, 1 for male and -1 when the launch Intent carries no gender. onCheckedChanged keeps
 * mNewGender in step with the checked button, and confirm sends an update only when it differs
 * from the launch value. onUpdateGender starts the fetcher and progress dialog together, and
 * onCancel releases them together, also after a result or error. On success UserPreference
 * receives the new value.
 */
package cn.teltenor.in.android.ui.account;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RadioGroup;

import cn.teltenor.in.android.R;
import cn.teltenor.in.android.http.HttpDataFetcher;
import cn.teltenor.in.android.http.OnDataFetcherListener;
import cn.teltenor.in.android.model.User;
import cn.teltenor.in.android.preference.UserPreference;
import cn.teltenor.in.android.tools.AndroidUtil;
import cn.teltenor.in.android.ui.basic.BasicAct;
import cn.teltenor.in.android.ui.tools.ProgressTools;
import cn.teltenor.in.android.ui.tools.ToastTools;

public class GenderAct extends BasicAct implements RadioGroup.OnCheckedChangeListener,
        View.OnClickListener, DialogInterface.OnCancelListener,
        OnDataFetcherListener<User> {

    private RadioGroup mGender;
    private Button mConfirm;
    private HttpDataFetcher<User> mDataFetcher;
    private ProgressDialog mProgress;
    /**
     * Launch value: 0 female, 1 male, -1 when no extra was given.
     */
    private int mOldGender;
    /**
     * Starts equal to mOldGender until a radio button is checked, so confirming with no
     * selection sends nothing.
     */
    private int mNewGender;

    /**
     * Starts the screen with the current gender code and applies the zoom transition.
     */
    public static void onAction(Activity context, int gender) {
        Intent intent = new Intent(context, GenderAct.class);
        intent.putExtra("gender", gender);
        context.startActivity(intent);

        context.overridePendingTransition(R.anim.zoom_enter, R.anim.zoom_exit);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.acc_gender_act);

        mGender = (RadioGroup) findViewById(R.id.gender);
        // Registered before the check() calls below, so the initial check runs onCheckedChanged;
        // for a launch value of 0 or 1, this sets mNewGender to that same value.
        mGender.setOnCheckedChangeListener(this);

        mOldGender = getIntent().getIntExtra("gender", -1);
        mNewGender = mOldGender;
        mConfirm = (Button) findViewById(R.id.confirm);

        findViewById(R.id.dialog_title).setOnClickListener(this);
        mConfirm.setOnClickListener(this);

        if (-1 != mOldGender) {
            // Only 0 maps to female; any other value except -1 checks male.
            if (0 == mOldGender) {
                mGender.check(R.id.female);
            } else {
                mGender.check(R.id.male);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.dialog_title:
            AndroidUtil.vibrator(GenderAct.this);
            finish();
            break;
        case R.id.confirm:
            // An unset old gender (-1) equals mNewGender until an option is chosen, so
            // confirming with no choice just finishes.
            if (mNewGender == mOldGender) {
                finish();
            } else {
                onUpdateGender();
            }

            break;
        default:
            break;
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Any id other than male counts as female, including -1, which RadioGroup reports when the
        // check is cleared.
        if (checkedId == R.id.male) {
            mNewGender = 1;
        } else {
            mNewGender = 0;
        }
    }

    private void onUpdateGender() {
        // Stops an earlier request so that only one fetcher reports back.
        if (null != mDataFetcher) {
            mDataFetcher.stop();
            mDataFetcher = null;
        }

        mDataFetcher = getApiManager().updateGender(mNewGender);
        mDataFetcher.setOnDataFetcherListener(this);
        mDataFetcher.fetch();

        mProgress = ProgressTools.showProgressDialog(GenderAct.this,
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
        // Clears the fetcher and dialog first; null is passed because the dialog argument is
        // unused.
        onCancel(null);

        // Stores mNewGender, the value that was sent, only after the server reports success.
        UserPreference.getInstance(GenderAct.this).updateGender(mNewGender);

        ToastTools.success(GenderAct.this, R.string.acc_msg_modify_success);
        finish();
    }

    @Override
    public void onDataError(Exception e) {
        // The screen stays open with the selection kept, so confirm can be pressed again.
        onCancel(null);
        ToastTools.fail(GenderAct.this, e);
    }

    @Override
    protected void onExitActivity() {
        // Uses the same zoom pair on exit as onAction does on entry.
        overridePendingTransition(R.anim.zoom_enter, R.anim.zoom_exit);
    }
}
