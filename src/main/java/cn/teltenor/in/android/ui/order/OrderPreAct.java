/*
 * Builds a new order for a product passed as the "product" extra. The quantity is kept between the
 * product's limits and what the user's points can pay for. Touch listeners on the plus and minus
 * buttons change mCurrentCount once per short tap, or repeatedly on a Timer thread while held.
 * Each change posts UpdateCount to the UI thread, where the count is clamped and the count, total
 * and buttons are refreshed. Confirm checks that a phone number and, when required, a remark are
 * present, then sends createOrder. Success opens OrderCommitAct and finishes. Failure or cancel
 * re-enables confirm.
 */
package cn.teltenor.in.android.ui.order;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.teltenor.in.android.R;
import cn.teltenor.in.android.http.HttpDataFetcher;
import cn.teltenor.in.android.http.OnDataFetcherListener;
import cn.teltenor.in.android.model.Order;
import cn.teltenor.in.android.model.Product;
import cn.teltenor.in.android.model.User;
import cn.teltenor.in.android.preference.UserPreference;
import cn.teltenor.in.android.tools.AndroidUtil;
import cn.teltenor.in.android.ui.account.TelAct;
import cn.teltenor.in.android.ui.basic.BasicAct;
import cn.teltenor.in.android.ui.tools.ProgressTools;
import cn.teltenor.in.android.ui.tools.StringUtil;
import cn.teltenor.in.android.ui.tools.ToastTools;

import java.util.Timer;
import java.util.TimerTask;

public class OrderPreAct extends BasicAct implements View.OnClickListener, OnDataFetcherListener<Order>, DialogInterface.OnCancelListener {

    public static void onAction(Activity context, Product product) {
        Intent intent = new Intent(context, OrderPreAct.class);
        intent.putExtra("product", product);
        context.startActivity(intent);
        onEnterActivity(context);
    }

    private View mRemarkView;
    private View mTelView;
    private TextView mContent;
    private TextView mPrice;
    private TextView mTotal;
    private TextView mCount;
    private TextView mTel;
    private TextView mTelDesc;
    private TextView mRemark;
    private ImageView mAdd;
    private ImageView mMinus;
    private Button mConfirm;
    private Product mProduct;
    /**
     * mMinCount and mMaxCount hold the effective quantity bounds worked out in onCreate from the
     * product limits.
     */
    private int mMinCount;
    private int mMaxCount;
    private int mCurrentCount = 1;
    /**
     * One timer is shared by both buttons. While it is non-null, a new press on either button is
     * ignored. It is cleared on release, on cancel and when UpdateCount reaches a bound.
     */
    private Timer mCountTimer = null;
    private User mUser;
    private UserPreference mUserPreference;
    private HttpDataFetcher<Order> mDataFetcher;
    private ProgressDialog mProgress;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.order_pre_act);

        getTitleBar().setTitle(R.string.order_title_pre);

        mRemarkView = findViewById(R.id.remark_view);
        mTelView = findViewById(R.id.tel_view);
        mContent = (TextView) findViewById(R.id.content);
        mPrice = (TextView) findViewById(R.id.price);
        mTotal = (TextView) findViewById(R.id.total);
        mCount = (TextView) findViewById(R.id.count);
        mTel = (TextView) findViewById(R.id.tel);
        mTelDesc = (TextView) findViewById(R.id.tel_desc);
        mRemark = (TextView) findViewById(R.id.remark);
        mAdd = (ImageView) findViewById(R.id.add);
        mMinus = (ImageView) findViewById(R.id.minus);
        mConfirm = (Button) findViewById(R.id.confirm);

        mAdd.setOnTouchListener(new ButtonAddOnTouchListener());
        mMinus.setOnTouchListener(new ButtonMinusOnTouchListener());
        mConfirm.setOnClickListener(this);
        mRemarkView.setOnClickListener(this);
        mTelView.setOnClickListener(this);

        mUserPreference = UserPreference.getInstance(this);
        // Read again in onResume and onClick, so a phone number changed in TelAct is picked up on
        // return.
        mUser = mUserPreference.getCurrentUser();

        mProduct = (Product) getIntent().getSerializableExtra("product");
        // A limit of 0 means no limit. The minimum becomes 1, and the maximum becomes
        // Integer.MAX_VALUE, for example limitMax 0 with limitMin 3 gives the range 3 to
        // Integer.MAX_VALUE.
        mMinCount = mProduct.limitMin == 0 ? 1 : mProduct.limitMin;
        mMaxCount = mProduct.limitMax == 0 ? Integer.MAX_VALUE : mProduct.limitMax;
        // Starting at the minimum makes refreshActionButton disable minus at once.
        mCurrentCount = mMinCount;
        mCount.setText(Integer.toString(mCurrentCount));

        mContent.setText(mProduct.name);
        mPrice.setText(StringUtil.format(this, R.string.common_label_point, mProduct.price));

        // The first point check only happens in UpdateCount, so the starting count is not tested
        // against the user's points.
        refreshActionButton();
        updateMoney();
        toggle(mProduct.needOrderRemark(), mRemarkView);
        mRemark.setHint(mProduct.remarkHint);
    }

    @Override
    protected void onResume() {
        super.onResume();

        mUser = mUserPreference.getCurrentUser();

        updateTelView();
    }

    @Override
    public void onClick(View v) {
        // Fetched fresh so the phone check uses the stored value, not the copy in mUser.
        final User user = mUserPreference.getCurrentUser();
        switch (v.getId()) {
            case R.id.confirm:
                // Validation order is phone, then remark. Only when both pass is the order
                // submitted.
                if (StringUtil.isEmpty(user.tel)) {
                    ToastTools.error(this, R.string.order_msg_tel);
                } else if (mProduct.needOrderRemark() && StringUtil.isEmpty(mRemark.getText().toString())) {
                    ToastTools.error(this, R.string.order_msg_remark);
                } else {
                    submit();
                }
                break;

            case R.id.remark_view:
                OrderRemarkAct.onAction(this, mRemark.getText().toString());
                break;

            case R.id.tel_view:
                TelAct.onAction(this, user.tel);
                break;
        }
    }

    /**
     * Minus is enabled only above the minimum and plus only below the maximum. UpdateCount reads
     * these enabled states to decide whether to toast and clamp.
     */
    private void refreshActionButton() {
        mMinus.setEnabled(mCurrentCount > mMinCount);
        mAdd.setEnabled(mCurrentCount < mMaxCount);
    }

    private void updateMoney() {
        // Total is count times unit price, for example 3 × 50 gives 150.
        mTotal.setText(StringUtil.format(this, R.string.common_label_point, mCurrentCount * mProduct.price));
    }

    private void updateTelView() {
        mTel.setText(mUser.tel);
        
        // Both null and "" count as no number, which picks the "add" wording over "change".
        if (mUser.tel != null && !mUser.tel.equals("")) {
            mTelDesc.setText(R.string.order_label_tel_change);
        } else {
            mTelDesc.setText(R.string.order_label_tel_add);
        }
    }

    /**
     * Any earlier request is stopped before a new one replaces it, so only the latest request's
     * callbacks fire.
     */
    private void submit() {
        if (mDataFetcher != null) {
            mDataFetcher.stop();
        }

        // Sends mUser.tel, the copy refreshed in onResume, and the remark field's current text.
        mDataFetcher = getApiManager().createOrder(mProduct.id, mCurrentCount, mUser.tel, mRemark.getText().toString());
        mDataFetcher.setOnDataFetcherListener(this);
        mDataFetcher.fetch();

        // Confirm stays disabled until onCancel runs, on error, on dialog cancel or after success.
        mConfirm.setEnabled(false);
        mProgress = ProgressTools.showProgressDialog(this, R.string.order_msg_submit);
        mProgress.setOnCancelListener(this);
    }

    @Override
    public void onDataFetch(Order result) {
        // OrderCommitAct is started before onCancel and finish. onCancel only stops the
        // now-finished fetcher and dismisses the dialog.
        OrderCommitAct.onAction(this, result);
        onCancel(null);
        finish();
    }

    @Override
    public void onDataError(Exception e) {
        ToastTools.fail(this, e);
        onCancel(null);
    }

    /**
     * Called by the progress dialog on cancel and directly with null from both fetch callbacks. It
     * stops the request, closes the dialog and re-enables confirm.
     */
    @Override
    public void onCancel(DialogInterface dialog) {
        if (mDataFetcher != null) {
            mDataFetcher.stop();
            mDataFetcher = null;
        }

        if (mProgress != null) {
            mProgress.dismiss();
            mProgress = null;
        }

        mConfirm.setEnabled(true);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A result with request code 40 and RESULT_OK copies the "remark" extra into the field. A
        // null intent leaves the field unchanged. Any other result goes to the superclass.
        if (requestCode == 40 && resultCode == RESULT_OK) {
            if (data != null) {
                mRemark.setText(data.getStringExtra("remark"));
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    // A short tap adds one; holding the button keeps adding until release.
    private class ButtonAddOnTouchListener implements View.OnTouchListener {

        /**
         * Returning true only on a DOWN that created a timer keeps the button receiving the later
         * UP or CANCEL events. Every other path returns false.
         */
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    if (mCountTimer == null) {
                        mCountTimer = new Timer();
                        // The first repeat fires after 720 ms, then every 100 ms. A release before
                        // 720 ms counts as a tap.
                        mCountTimer.schedule(new NumberTask(), 720, 100);
                        // Snapshot of the count at press time. On release, an unchanged count
                        // means the timer never fired, so one step is applied there instead.
                        number = mCurrentCount;
                        return true;
                    }
                    break;

                // Cancel stops repeating without the tap step, so a dragged-off press changes
                // nothing unless the timer already ran.
                case MotionEvent.ACTION_CANCEL:
                    if (mCountTimer != null) {
                        mCountTimer.cancel();
                        mCountTimer = null;
                    }
                    break;

                case MotionEvent.ACTION_UP:
                    // A null timer here means UpdateCount already stopped it at a bound, so no tap
                    // step is added.
                    if (mCountTimer != null) {
                        mCountTimer.cancel();
                        mCountTimer = null;

                        // Example: the count is 2 at press and released after 300 ms. It is still
                        // 2, so it becomes 3. Held for 1 s, the timer has raised it, and nothing
                        // is added.
                        if (number == mCurrentCount) {
                            AndroidUtil.vibrator(OrderPreAct.this);
                            mCurrentCount ++;
                            mCount.post(new UpdateCount());
                        }
                    }
                    break;
            }
            return false;
        }

        /**
         * Runs on the Timer's background thread. It changes mCurrentCount there and leaves
         * clamping and view updates to UpdateCount on the UI thread.
         */
        private class NumberTask extends TimerTask {

            private int counter = 0;

            @Override
            public void run() {
                // Vibrates only on the first repeat, not on every step.
                if (counter == 0) {
                    AndroidUtil.vibrator(OrderPreAct.this);
                }
                counter++;

                mCurrentCount ++;
                // View changes must happen on the UI thread, so the refresh is posted rather than
                // run here.
                mCount.post(new UpdateCount());
            }
        }

        /**
         * Count captured at ACTION_DOWN, compared on ACTION_UP to tell a tap from a hold.
         */
        private int number;
    }

    // A short tap removes one; holding the button keeps removing until release.
    private class ButtonMinusOnTouchListener implements View.OnTouchListener {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    if (mCountTimer == null) {
                        mCountTimer = new Timer();
                        mCountTimer.schedule(new NumberTask(), 720, 100);
                        number = mCurrentCount;
                        return true;
                    }
                    break;

                case MotionEvent.ACTION_CANCEL:
                    if (mCountTimer != null) {
                        mCountTimer.cancel();
                        mCountTimer = null;
                    }
                    break;

                case MotionEvent.ACTION_UP:
                    if (mCountTimer != null) {
                        mCountTimer.cancel();
                        mCountTimer = null;

                        // Same tap test as the add button. The count falls by one only if the
                        // timer never fired before release.
                        if (number == mCurrentCount) {
                            AndroidUtil.vibrator(OrderPreAct.this);
                            mCurrentCount --;
                            mCount.post(new UpdateCount());
                        }
                    }
                    break;
            }
            return false;
        }

        /**
         * Mirror of the add task. It lowers mCurrentCount on the Timer thread and posts
         * UpdateCount for clamping.
         */
        private class NumberTask extends TimerTask {

            private int counter = 0;

            @Override
            public void run() {
                if (counter == 0) {
                    AndroidUtil.vibrator(OrderPreAct.this);
                }
                counter++;

                mCurrentCount --;
                mCount.post(new UpdateCount());
            }
        }

        private int number;
    }

    // Clamps the count to the product limits and the user's points, then refreshes the views.
    private class UpdateCount implements Runnable {

        @Override
        public void run() {
            // Reaching a bound exactly counts too, so the timer stops as soon as the count hits
            // the minimum or maximum.
            final boolean isMin = mCurrentCount <= mMinCount;
            final boolean isMax = mCurrentCount >= mMaxCount;
            if (isMin || isMax) {
                if (mCountTimer != null) {
                    mCountTimer.cancel();
                    mCountTimer = null;
                }

                // The button's enabled state still reflects the previous count. The toast and
                // reset happen only on the step that crosses into the bound, not on every later
                // refresh at that bound.
                if (isMin && mMinus.isEnabled()) {
                    ToastTools.info(OrderPreAct.this, R.string.order_alert_min_count);
                    mCurrentCount = mMinCount;
                }
                if (isMax && mAdd.isEnabled()) {
                    ToastTools.info(OrderPreAct.this, R.string.order_alert_max_count);
                    mCurrentCount = mMaxCount;
                }
            }

            // At most one step back per run. Example: 120 points and price 50. A count of 3 costs
            // 150, more than 120, so it drops to 2.
            if (mUser.point < mProduct.price * mCurrentCount) {
                ToastTools.info(OrderPreAct.this, R.string.order_alert_point);
                mCurrentCount --;
            }

            // Button states, the count label and the total are refreshed in that order from the
            // final clamped count.
            refreshActionButton();
            mCount.setText(Integer.toString(mCurrentCount));
            updateMoney();
        }
    }
}
