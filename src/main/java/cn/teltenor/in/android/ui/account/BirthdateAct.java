/*
 * Lets the user pick a birthdate, send it to the server and then copy it into UserPreference.
 * onCreate seeds the DatePicker from the millisecond value in the launch Intent. Confirm compares
 * the picked date with that value and either closes the screen or starts an update.
 * onUpdateBirthdate keeps the running fetcher and its progress dialog in two fields. onCancel
 * clears both, whether the user cancels the dialog or a result or error arrives. Entry and exit
 * use the same zoom animation pair.
 */
package cn.teltenor.in.android.ui.account;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import cn.teltenor.in.android.R;
import cn.teltenor.in.android.http.HttpDataFetcher;
import cn.teltenor.in.android.http.OnDataFetcherListener;
import cn.teltenor.in.android.model.User;
import cn.teltenor.in.android.preference.UserPreference;
import cn.teltenor.in.android.tools.AndroidUtil;
import cn.teltenor.in.android.ui.basic.BasicAct;
import cn.teltenor.in.android.ui.tools.ProgressTools;
import cn.teltenor.in.android.ui.tools.ToastTools;

import java.util.Calendar;
import java.util.GregorianCalendar;

public class BirthdateAct extends BasicAct implements View.OnClickListener,
        DialogInterface.OnCancelListener, OnDataFetcherListener<User> {

    private DatePicker mDatePicker;
    private Button mConfirm;
    private HttpDataFetcher<User> mDataFetcher;
    private ProgressDialog mProgress;
    /**
     * Birthdate from launch in epoch milliseconds; stays 0 when the extra is absent or 0.
     */
    private long mOldBirthdate;
    private int mDay;
    private int mMonth;
    private int mYear;

    /**
     * Starts the screen with the current birthdate in milliseconds, 0 meaning none, and applies
     * the zoom transition right after startActivity.
     */
    public static void onAction(Activity context, long birthdate) {
        Intent intent = new Intent(context, BirthdateAct.class);
        intent.putExtra("birthdate", birthdate);
        context.startActivity(intent);

        context.overridePendingTransition(R.anim.zoom_enter, R.anim.zoom_exit);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.acc_birthdate_act);

        long birthdate = getIntent().getLongExtra("birthdate", 0);
        // With no birthdate, the picker opens on 1 January 1980; month 0 is January because
        // Calendar months are zero-based.
        if (0 == birthdate) {
            mYear = 1980;
            mMonth = 0;
            mDay = 1;
        } else {
            // The default-zone Calendar turns the millis into the local year, zero-based month and
            // day of month that DatePicker.init expects.
            Calendar c = Calendar.getInstance();
            c.setTimeInMillis(birthdate);
            mYear = c.get(Calendar.YEAR);
            mMonth = c.get(Calendar.MONTH);
            mDay = c.get(Calendar.DATE);

            mOldBirthdate = birthdate;
        }

        mDatePicker = (DatePicker) findViewById(R.id.date);
        // No date-changed listener is passed; the picked values are read back from the picker in
        // getPickedDate.
        mDatePicker.init(mYear, mMonth, mDay, null);
        setDisabledTextViews(mDatePicker);

        mConfirm = (Button) findViewById(R.id.confirm);

        findViewById(R.id.dialog_title).setOnClickListener(this);
        mConfirm.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.dialog_title:
            AndroidUtil.vibrator(BirthdateAct.this);
            finish();
            break;
        case R.id.confirm:
            // An unchanged date closes the screen without sending a request.
            if (mOldBirthdate == getPickedDate()) {
                finish();
            } else {
                onUpdateBirthdate();
            }

            break;
        default:
            break;
        }
    }

    private void onUpdateBirthdate() {
        // Stops any earlier request so that only one fetcher reports back to this listener.
        if (null != mDataFetcher) {
            mDataFetcher.stop();
            mDataFetcher = null;
        }

        // The date goes to the server as the decimal string of its millisecond value.
        mDataFetcher = getApiManager().updateBirthdate(
                "" + getPickedDate());
        mDataFetcher.setOnDataFetcherListener(this);
        mDataFetcher.fetch();

        mProgress = ProgressTools.showProgressDialog(BirthdateAct.this,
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
        // Shares cleanup with dialog cancel; the dialog argument is unused, so null is passed.
        onCancel(null);

        // The local copy is written only after the server accepted the change.
        UserPreference.getInstance(BirthdateAct.this).updateBirthdate(
                getPickedDate());

        ToastTools.success(BirthdateAct.this, R.string.acc_msg_modify_success);
        finish();
    }

    @Override
    public void onDataError(Exception e) {
        onCancel(null);
        ToastTools.fail(BirthdateAct.this, e);
    }

    /**
     * Returns local midnight of the picked day in millis, capped at the current time. For example,
     * picking a day after today returns System.currentTimeMillis() instead, so a future date is
     * never sent or compared.
     */
    private long getPickedDate() {
        int year = mDatePicker.getYear();
        int month = mDatePicker.getMonth();
        int day = mDatePicker.getDayOfMonth();

        Calendar c = new GregorianCalendar(year, month, day);

        long timestamp = System.currentTimeMillis();
        if (c.getTimeInMillis() > timestamp) {
            return timestamp;
        }

        return c.getTimeInMillis();
    }

    @Override
    protected void onExitActivity() {
        // Applies the same zoom pair used on entry when the screen exits.
        overridePendingTransition(R.anim.zoom_enter, R.anim.zoom_exit);
    }

    /**
     * Walks the picker's view tree depth-first, disables each TextView it reaches and recurses
     * into nested ViewGroups; other views are left enabled.
     */
    private void setDisabledTextViews(ViewGroup dp) {
        int n = dp.getChildCount();
        for (int x = 0; x < n; x++) {
            View v = dp.getChildAt(x);
            if (v instanceof TextView) {
                v.setEnabled(false);
            } else if (v instanceof ViewGroup) {
                setDisabledTextViews((ViewGroup) v);
            } else if (v instanceof EditText) {
                v.setEnabled(false);
            }
        }
    }

}
