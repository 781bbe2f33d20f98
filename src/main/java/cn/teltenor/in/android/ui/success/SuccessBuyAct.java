/*
 * Shows the result of a purchase: the exp gained and a button leading to the bag. onCreate reads
 * the serialized Result from the intent and builds the coloured exp text from it. The title action
 * closes the screen, and the view button opens the bag grid before closing.
 */
package cn.teltenor.in.android.ui.success;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.teltenor.in.android.R;
import cn.teltenor.in.android.model.result.Result;
import cn.teltenor.in.android.ui.bag.BagGridAct;
import cn.teltenor.in.android.ui.basic.BasicAct;
import cn.teltenor.in.android.ui.common.TitleBar;
import cn.teltenor.in.android.ui.tools.TextTools;

public class SuccessBuyAct extends BasicAct implements View.OnClickListener,
        TitleBar.OnTitleActionListener {

    private Result mResult;

    private Button mView;
    private TextView mExp;

    public static void onAction(Activity context, Result result) {
        Intent i = new Intent(context, SuccessBuyAct.class);
        i.putExtra("result", result);
        context.startActivity(i);
        onEnterActivity(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // May be null if the extra is missing; the exp text below then falls back to "0".
        mResult = (Result) getIntent().getSerializableExtra("result");
        setContentView(R.layout.success_buy_act);
        getTitleBar().setTitle(R.string.success_title_buy);
        getTitleBar().setMainAction(R.drawable.common_icon_confirm_selector);
        mExp = (TextView) findViewById(R.id.exp);
        mView = (Button) findViewById(R.id.view);
        mView.setOnClickListener(this);
        // With expGot.total of 15 the text "15" is coloured with link_common inside
        // success_label_exp_got; with no result or no expGot, "0" is used.
        mExp.setText(TextTools
                .addColorSpans(
                        this,
                        mResult != null && mResult.expGot != null ? String
                                .valueOf(mResult.expGot.total) : "0",
                        R.color.link_common, R.string.success_label_exp_got));
    }

    /**
     * The title's confirm action only closes the screen; the id is not read.
     */
    @Override
    public void onTitleAction(int id) {
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.view: {
                onViewBag();
                break;
            }
            default:
                break;
        }
    }

    /**
     * Finishing after opening the bag means Back from the bag does not return here.
     */
    private void onViewBag() {
        BagGridAct.onAction(this);
        finish();
    }
}
