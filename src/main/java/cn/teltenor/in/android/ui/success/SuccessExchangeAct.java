/*
 * Shows the result of an exchange: the exp gained, the order's codes and a button to the order
 * details. onCreate first reports action 5 to PointFetcherGameExtra, then reads the serialized
 * Result, fills the exp text and adds an OrderCodesView to the code container. The title action
 * closes the screen, and the view button opens the order screen before closing.
 */
package cn.teltenor.in.android.ui.success;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.teltenor.in.android.R;
import cn.teltenor.in.android.model.result.Result;
import cn.teltenor.in.android.ui.basic.BasicAct;
import cn.teltenor.in.android.ui.common.TitleBar;
import cn.teltenor.in.android.ui.main.PointFetcherGameExtra;
import cn.teltenor.in.android.ui.order.OrderCodesView;
import cn.teltenor.in.android.ui.order.OrderInfoAct;
import cn.teltenor.in.android.ui.tools.TextTools;

public class SuccessExchangeAct extends BasicAct implements View.OnClickListener,
        TitleBar.OnTitleActionListener {

    private Result mResult;

    private Button mView;
    private TextView mExp;
    private LinearLayout mCodesContainer;

    public static void onAction(Activity context, Result result) {
        Intent i = new Intent(context, SuccessExchangeAct.class);
        i.putExtra("result", result);
        context.startActivity(i);
        onEnterActivity(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs every time onCreate does, including when the activity is created again.
        PointFetcherGameExtra.getInstance(this).doAction(5);
        mResult = (Result) getIntent().getSerializableExtra("result");
        setContentView(R.layout.success_exchange_act);
        getTitleBar().setTitle(R.string.success_title_exchange);
        getTitleBar().setMainAction(R.drawable.common_icon_confirm_selector);
        mExp = (TextView) findViewById(R.id.exp);
        mView = (Button) findViewById(R.id.view);
        mCodesContainer = (LinearLayout) findViewById(R.id.code);
        mView.setOnClickListener(this);
        // With expGot.total of 30 the text "30" is coloured with link_placename; with no result or
        // no expGot, "0" is used.
        mExp.setText(TextTools.addColorSpans(this,
                mResult != null && mResult.expGot != null ? String.valueOf(mResult.expGot.total) : "0",
                R.color.link_placename,
                R.string.success_label_exp_got));
        OrderCodesView codes = new OrderCodesView(this);
        // setItems receives null when the result or its order is missing.
        codes.setItems(mResult != null && mResult.order != null ? mResult.order.codes : null);
        mCodesContainer.addView(codes);
    }

    @Override
    public void onTitleAction(int id) {
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.view: {
                onViewOrder();
                break;
            }
            default:
                break;
        }
    }

    /**
     * Passes the order from the result and finishes, so Back from the order screen does not return
     * here.
     */
    private void onViewOrder() {
        OrderInfoAct.onAction(this, mResult.order);
        finish();
    }
}
