/*
 * Validates the point ticket code passed in the launching intent and forwards the outcome to
 * SuccessRechargeAct. onCreate shows an empty view, runs the validation request behind a progress
 * dialog, then passes either the Result or an error text. It finishes in both cases, so this
 * screen does not stay in the back stack.
 */
package cn.teltenor.in.android.ui.success;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import cn.teltenor.in.android.R;
import cn.teltenor.in.android.model.result.Result;
import cn.teltenor.in.android.ui.basic.BasicAct;
import cn.teltenor.in.android.ui.dialog.ProgressDialogHelper;
import cn.teltenor.in.android.ui.tools.ErrorTools;

public class PointTicketValidateAct extends BasicAct {

    public static void onAction(Activity context, String code) {
        Intent i = new Intent(context, PointTicketValidateAct.class);
        // Read back in onCreate under the same "code" key.
        i.putExtra("code", code);
        context.startActivity(i);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A blank view is enough because the screen only hosts the progress dialog.
        setContentView(new View(this));
        ProgressDialogHelper
                .create(this,
                        R.string.msg_validate_ing,
                        getApiManager().createPointTicketValidate(
                                getIntent().getStringExtra("code")))
                .setOnDataFetcherSuccessListener(
                        new ProgressDialogHelper.OnDataFetcherSuccessListener<Result>() {

                            @Override
                            public void onDataFetch(Result result) {
                                // Success and failure both open SuccessRechargeAct, once with the
                                // Result and once with a message built from the exception.
                                SuccessRechargeAct.onAction(
                                        PointTicketValidateAct.this, result);
                                finish();
                            }
                        })
                .setOnDataFetcherErrorListener(
                        new ProgressDialogHelper.OnDataFetcherErrorListener() {

                            @Override
                            public void onDataError(Exception e) {
                                SuccessRechargeAct.onAction(
                                        PointTicketValidateAct.this,
                                        ErrorTools.getErrorTextFromException(
                                                PointTicketValidateAct.this, e));
                                finish();
                            }
                        }).show();
    }

}
