/*
 * Shows an order summary taken from the "order" intent extra, with a confirm button that sends a
 * pay request and a cancel button that closes the screen. submit starts an HttpDataFetcher and
 * shows a progress dialog; the reply comes back to onDataFetch or onDataError. Both replies, and
 * cancelling the progress dialog, go through onCancel, which stops the fetcher, dismisses the
 * dialog and enables confirm again. mDataFetcher and mProgress are non-null only while a request
 * is pending.
 */
package cn.teltenor.in.android.ui.order;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.teltenor.in.android.R;
import cn.teltenor.in.android.http.HttpDataFetcher;
import cn.teltenor.in.android.http.OnDataFetcherListener;
import cn.teltenor.in.android.model.Order;
import cn.teltenor.in.android.model.result.Result;
import cn.teltenor.in.android.ui.basic.BasicAct;
import cn.teltenor.in.android.ui.success.SuccessExchangeAct;
import cn.teltenor.in.android.ui.tools.ProgressTools;
import cn.teltenor.in.android.ui.tools.StringUtil;
import cn.teltenor.in.android.ui.tools.ToastTools;

/**
 * 订单提交界面
 * 
 */
public class OrderCommitAct extends BasicAct implements View.OnClickListener, DialogInterface.OnCancelListener,
        OnDataFetcherListener<Result> {
    public static final String TAG = "OrderCommitAct";

    private TextView mOrderNo;
    private TextView mName;
    private TextView mPrice;
    private TextView mCount;
    private TextView mTotal;
    private TextView mTel;
    private TextView mRemark;
    private Button mConfirm;
    private Button mCancel;

    private Order mOrder;
    private HttpDataFetcher<Result> mDataFetcher;
    private ProgressDialog mProgress;

    public static void onAction(Activity activity, Order order) {
        Intent intent = new Intent(activity, OrderCommitAct.class);
        // The "order" key must match the one read in onCreate.
        intent.putExtra("order", order);
        activity.startActivity(intent);
        onEnterActivity(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.order_commit_act);
        getTitleBar().setTitle(R.string.order_title_commit);

        // The extra must be present, because every field set below reads mOrder.
        mOrder = (Order)getIntent().getSerializableExtra("order");

        mOrderNo = (TextView)findViewById(R.id.order_id);
        mName = (TextView)findViewById(R.id.name);
        mPrice = (TextView)findViewById(R.id.price);
        mCount = (TextView)findViewById(R.id.count);
        mTotal = (TextView)findViewById(R.id.total);
        mTel = (TextView)findViewById(R.id.tel);
        mRemark = (TextView)findViewById(R.id.remark);
        mConfirm = (Button)findViewById(R.id.confirm);
        mCancel = (Button)findViewById(R.id.cancel);

        mConfirm.setOnClickListener(this);
        mCancel.setOnClickListener(this);

        mOrderNo.setText(String.valueOf(mOrder.id));
        mName.setText(mOrder.productName);
        mPrice.setText(StringUtil.format(this, R.string.common_label_point, mOrder.productPrice));
        mCount.setText(String.valueOf(mOrder.quantity));
        // The total is quantity times price, for example 3 × 200 = 600, put into the same points
        // format as the unit price.
        mTotal.setText(StringUtil.format(this, R.string.common_label_point, mOrder.quantity * mOrder.productPrice));
        mTel.setText(mOrder.tel);
        // An empty remark hides the whole remark row instead of showing a blank value.
        if (StringUtil.isEmpty(mOrder.remark)) {
            hide(findViewById(R.id.remark_view));
        } else {
            mRemark.setText(mOrder.remark);
        }
    }

    /**
     * Destroying the screen drops the request, so a payment reply that arrives later is ignored. The
     * progress dialog and button are left as they are.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (mDataFetcher != null) {
            mDataFetcher.stop();
            mDataFetcher = null;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.confirm:
            submit();
            break;

        case R.id.cancel:
            finish();
            break;
        }
    }

    private void submit() {
        // A request still running is stopped first, so only the newest fetcher is wired to this
        // listener.
        if (mDataFetcher != null) {
            mDataFetcher.stop();
        }

        String orderId = String.valueOf(mOrder.id);
        mDataFetcher = getApiManager().createOrderPay(orderId);
        mDataFetcher.setOnDataFetcherListener(this);
        mDataFetcher.fetch();

        // Confirm stays disabled until onCancel enables it, which blocks a second submit while one
        // is pending.
        mConfirm.setEnabled(false);
        mProgress = ProgressTools.showProgressDialog(this, R.string.order_msg_pay);
        // Cancelling the progress dialog routes through onCancel, which also stops the request.
        mProgress.setOnCancelListener(this);
    }

    @Override
    public void onDataFetch(Result data) {
        // On success, the result goes to the success screen, the fetcher and dialog are cleared
        // through onCancel, and this screen closes.
        SuccessExchangeAct.onAction(this, data);
        onCancel(null);
        finish();
    }

    @Override
    public void onDataError(Exception exception) {
        // On failure, the error is shown and the screen stays open, with confirm enabled again by
        // onCancel so the user can retry.
        ToastTools.fail(this, exception);
        onCancel(null);
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // Each step checks and then nulls its field, so calling this again, or with a null dialog,
        // does no harm.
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
}
