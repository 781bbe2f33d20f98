/*
 * Shows one order fetched by id, lets the user open its product or the payment step, and cancels
 * the order after a confirmation dialog. Launch goes through the static onAction overloads, which
 * pass the id as the "orderId" extra and start the screen for a result. When the page data
 * arrives, mOrder is stored and the header, code list and detail views are filled from it. The
 * title action opens the delete dialog. Its confirm button runs a cancel request while a progress
 * dialog shows. On success it returns RESULT_OK and finishes, so the caller can reload.
 */
package cn.teltenor.in.android.ui.order;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.teltenor.in.android.R;
import cn.teltenor.in.android.http.HttpDataFetcher;
import cn.teltenor.in.android.http.OnDataFetcherListener;
import cn.teltenor.in.android.model.Order;
import cn.teltenor.in.android.model.result.Result;
import cn.teltenor.in.android.tools.AndroidUtil;
import cn.teltenor.in.android.tools.DateUtil;
import cn.teltenor.in.android.ui.basic.AbstractLoadedAct;
import cn.teltenor.in.android.ui.common.TitleBar;
import cn.teltenor.in.android.ui.product.ProductInfoAct;
import cn.teltenor.in.android.ui.tools.ProgressTools;
import cn.teltenor.in.android.ui.tools.StringUtil;
import cn.teltenor.in.android.ui.tools.ToastTools;

public class OrderInfoAct extends AbstractLoadedAct<Order> implements View.OnClickListener, DialogInterface.OnCancelListener, TitleBar.OnTitleActionListener {

    /**
     * Id passed to showDialog and matched in onCreateDialog for the delete confirmation.
     */
    public static final int DIALOG_DELETE = 1;
    /**
     * Request code for every launch of this screen. OrderListFragment checks it together with
     * RESULT_OK to know an order was cancelled and reload its list.
     */
    public static final int REQ_DELETE_ORDER = 16385;

    public static void onAction(Activity context, Order order) {
        onAction(context, order.id);
    }

    /**
     * Starting from the fragment, not its activity, sends the result to the fragment's own
     * onActivityResult, which is where OrderListFragment reloads.
     */
    public static void onAction(Fragment context, int orderId) {
        Intent intent = new Intent(context.getActivity(), OrderInfoAct.class);
        intent.putExtra("orderId", orderId);
        context.startActivityForResult(intent, REQ_DELETE_ORDER);
        onEnterActivity(context.getActivity());
    }

    public static void onAction(Activity context, int orderId) {
        Intent intent = new Intent(context, OrderInfoAct.class).putExtra("orderId", orderId);
        context.startActivityForResult(intent, REQ_DELETE_ORDER);
        onEnterActivity(context);
    }

    private View mHeaderUnpay;
    private View mPayDateView;
    private View mRemarkView;
    private View mItemView;
    private View mGo;
    private View mRefund;
    private LinearLayout mCodeView;
    private TextView mOrderNo;
    private TextView mName;
    private TextView mPrice;
    private TextView mCount;
    private TextView mTotal;
    private TextView mTel;
    private TextView mRemark;
    private TextView mPayDate;
    private TextView mUseage;

    private ProgressDialog mProgress;

    /**
     * Null until the first load finishes. The title action and onDelete check it so they do
     * nothing before then.
     */
    private Order mOrder;

    /**
     * The cancel request in flight, if any. It is shared by onDelete, onCancel and cancelTask, and
     * is null when no request runs.
     */
    private HttpDataFetcher<Result> mDeleteFetcher;

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.order_act);

        getTitleBar().setTitle(R.string.order_title_info);
        getTitleBar().setMainAction(R.drawable.msg_icon_clear_all);

        // A missing "orderId" extra falls back to 0 and still builds the fetcher.
        setPageDataFetcher(getApiManager().getOrderInfo(getIntent().getIntExtra("orderId", 0)));

        mItemView = findViewById(R.id.item_view);
        mHeaderUnpay = findViewById(R.id.header);
        mPayDateView = findViewById(R.id.pay_date_view);
        mRemarkView = findViewById(R.id.remark_view);
        mCodeView = (LinearLayout) findViewById(R.id.code_view);
        mOrderNo = (TextView) findViewById(R.id.order_id);
        mName = (TextView) findViewById(R.id.name);
        mPrice = (TextView) findViewById(R.id.price);
        mCount = (TextView) findViewById(R.id.count);
        mTotal = (TextView) findViewById(R.id.total);
        mTel = (TextView) findViewById(R.id.tel);
        mRemark = (TextView) findViewById(R.id.remark);
        mPayDate = (TextView) findViewById(R.id.pay_date);
        mUseage = (TextView) findViewById(R.id.useage);
        mGo = findViewById(R.id.go);
        mRefund = findViewById(R.id.refund);

        mItemView.setOnClickListener(this);
        mHeaderUnpay.setOnClickListener(this);
        findViewById(R.id.tel_view).setOnClickListener(this);
    }

    @Override
    public void onPageDataLoaded(Order data) {
        super.onPageDataLoaded(data);

        // Kept in a field so the title action and onDelete can reach the order. The click handler
        // reads getPageData() instead.
        mOrder = data;

        updateHeader();
        updateCodes();
        updateInfo();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.header:
                AndroidUtil.vibrator(OrderInfoAct.this);
                // The header is shown only for status 0, so this path is reached only from that
                // state.
                OrderCommitAct.onAction(this, getPageData());
                break;

            case R.id.item_view:
                ProductInfoAct.onAction(this, getPageData().productId);
                break;

            case R.id.tel_view:
                // Opens the dialer with a fixed number. No order data is used.
                AndroidUtil.showDial(this, "4000000000");
                break;
        }
    }

    @Override
    public void onTitleAction(int id) {
        if (mOrder != null) {
            // Status 4 blocks the dialog and shows a toast instead. Every other status, including
            // unknown ones, can be cancelled.
            if (mOrder.status != 4) {
                showDialog(DIALOG_DELETE);
            } else {
                ToastTools.info(this, R.string.order_label_delete_disable);
            }
        }
    }

    private void updateHeader() {
        // Only status 0 shows the header, which is also the view that opens OrderCommitAct.
        if (mOrder.status == 0) {
            show(mHeaderUnpay);
        } else {
            hide(mHeaderUnpay);
        }

        // The animation restarts on each load, since this runs from onPageDataLoaded.
        final Animation anim = AnimationUtils.loadAnimation(this, R.anim.action_commit_order);
        mGo.startAnimation(anim);
    }

    private void updateCodes() {
        // Clearing first keeps a reload from stacking a second codes view under the old one.
        mCodeView.removeAllViews();

        // A null list and an empty list are treated the same, and both hide the container.
        if (mOrder.codes == null || mOrder.codes.size() <= 0) {
            hide(mCodeView);
        } else {
            show(mCodeView);

            OrderCodesViewInOrderAct codesView = new OrderCodesViewInOrderAct(this);
            codesView.setOrder(mOrder);
            codesView.setItems(mOrder.codes);
            mCodeView.addView(codesView);
        }
    }

    private void updateInfo() {
        // The refund view is shown or hidden from isRefund.
        toggle(mOrder.isRefund, mRefund);

        mOrderNo.setText(mOrder.id + "");

        mName.setText(mOrder.productName);
        mPrice.setText(StringUtil.format(this, R.string.common_label_point, mOrder.productPrice));

        mCount.setText(mOrder.quantity + "");
        // The total is computed here from unit price times quantity, for example 30 × 2 gives 60,
        // not read from a stored total.
        mTotal.setText(StringUtil.format(this, R.string.common_label_point, mOrder.productPrice * mOrder.quantity));

        mTel.setText(mOrder.tel);
        mUseage.setText(mOrder.useage);

        // 付款信息
        if (mOrder.payDate != 0) {
            // A payDate of 0 means no payment time, and the whole row is hidden. Otherwise the
            // timestamp is formatted down to seconds.
            show(mPayDateView);
            mPayDate.setText(DateUtil.format(mOrder.payDate, "yyyy.MM.dd HH:mm:ss"));
        } else {
            hide(mPayDateView);
        }

        // An empty remark hides its row. A non-empty one only sets the text.
        if (StringUtil.isEmpty(mOrder.remark)) {
            hide(mRemarkView);
        } else {
            mRemark.setText(mOrder.remark);
        }
    }

    /**
     * Runs from the dialog's confirm button. The order id is sent as a string.
     */
    protected void onDelete() {
        if (mOrder != null) {
            // Stops any earlier cancel request so only one is ever in flight.
            cancelTask();

            mDeleteFetcher = getApiManager().cancelOrder(mOrder.id + "");
            mDeleteFetcher.setOnDataFetcherListener(new OnDataFetcherListener<Result>() {

                @Override
                public void onDataFetch(Result result) {
                    // Dismisses the progress dialog and drops the fetcher before reporting, on
                    // success and on error alike.
                    onCancel(null);
                    ToastTools.info(OrderInfoAct.this, R.string.order_label_delete_success);
                    // RESULT_OK tells the launcher, through REQ_DELETE_ORDER, that the order is
                    // gone.
                    setResult(RESULT_OK);
                    finish();
                }

                @Override
                public void onDataError(Exception e) {
                    onCancel(null);
                    ToastTools.info(OrderInfoAct.this, R.string.order_label_delete_fail);
                }
            });

            mDeleteFetcher.fetch();

            // Cancelling this dialog, for example with back, calls onCancel and stops the request.
            mProgress = ProgressTools.showProgressDialog(this, R.string.order_label_delete);
            mProgress.setOnCancelListener(this);
        }
    }

    /**
     * Used both as the progress dialog's cancel listener and directly, with null, from the fetch
     * callbacks. It must tolerate being called when nothing is running.
     */
    @Override
    public void onCancel(DialogInterface dialog) {
        cancelTask();

        if (mProgress != null) {
            mProgress.dismiss();
            mProgress = null;
        }
    }

    /**
     * Only DIALOG_DELETE is built here. Other ids go to the superclass. The negative button has no
     * listener, so it only closes the dialog.
     */
    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog;
        switch (id) {
            case DIALOG_DELETE:
                dialog = new AlertDialog.Builder(this)
                        .setTitle(R.string.order_label_confirm_delete)
                        .setMessage(R.string.order_label_confirm_delete_desc)
                        .setPositiveButton(R.string.btn_confirm, new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                onDelete();
                            }
                        })
                        .setNegativeButton(R.string.btn_cancel, null)
                        .create();
                break;

            default:
                dialog = super.onCreateDialog(id);
                break;
        }
        return dialog;
    }

    /**
     * Stops and clears the cancel request. It is a no-op when none exists, so it is safe to call
     * repeatedly.
     */
    private void cancelTask() {
        if (mDeleteFetcher != null) {
            mDeleteFetcher.stop();
            mDeleteFetcher = null;
        }
    }
}
