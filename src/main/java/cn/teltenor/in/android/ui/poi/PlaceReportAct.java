/*
 * Lets the user send a free-text report about one place. The confirm action is enabled only while
 * the text box is non-empty. Confirming sends the trimmed text with a progress dialog, then shows
 * a success toast and closes. The screen slides up on entry and down on exit.
 */
package cn.teltenor.in.android.ui.poi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import cn.teltenor.in.android.R;
import cn.teltenor.in.android.model.result.Result;
import cn.teltenor.in.android.ui.basic.BasicAct;
import cn.teltenor.in.android.ui.common.TitleBar;
import cn.teltenor.in.android.ui.dialog.ProgressDialogHelper;
import cn.teltenor.in.android.ui.tools.ToastTools;

public class PlaceReportAct extends BasicAct
        implements TextWatcher, TitleBar.OnTitleActionListener {

    /**
     * Passes the place id as an int extra; the matching slide-down exit animation is in
     * onExitActivity.
     */
    public static void onAction(Activity context, int placeId) {
        Intent intent = new Intent(context, PlaceReportAct.class);
        intent.putExtra("id", placeId);
        context.startActivity(intent);
        context.overridePendingTransition(R.anim.push_up_in, R.anim.push_up_out);
    }

    private EditText mContent;

    private int mPlaceId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.poi_report_act);

        // Setup TitleBar
        getTitleBar().setTitle(R.string.poi_title_report);
        getTitleBar().setMainAction(R.drawable.common_icon_confirm_selector);
        // Starts disabled because the text box starts empty.
        getTitleBar().setMainActionEnable(false);

        mContent = (EditText) findViewById(R.id.content);
        mContent.addTextChangedListener(this);

        // Falls back to 0 when no id extra was given.
        mPlaceId = getIntent().getIntExtra("id", 0);
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Any character, even a space, enables confirm; onTitleAction trims again and ignores
        // blank input, so "  " enables the button but sends nothing.
        if (s == null || s.length() <= 0) {
            getTitleBar().setMainActionEnable(false);
        } else {
            getTitleBar().setMainActionEnable(true);
        }
    }

    @Override
    public void onTitleAction(int id) {
        String content = mContent.getText().toString().trim();
        if (content.length() == 0) {
            return;
        }

        // The dialog runs the report request; only its success callback is handled here.
        ProgressDialogHelper
                .create(this,
                        R.string.setting_msg_send,
                        getApiManager().createReport(mPlaceId, 0, content))
                .setOnDataFetcherSuccessListener(
                        new ProgressDialogHelper.OnDataFetcherSuccessListener<Result>() {
                            @Override
                            public void onDataFetch(Result result) {
                                ToastTools.success(PlaceReportAct.this,
                                        R.string.poi_toast_report_success);
                                finish();
                            }
                        })
                .show();
    }

    @Override
    public boolean isShowDialogOnFinish() {
        // Asks before leaving whenever trimmed text is present; otherwise the base class decides.
        return mContent.getText().toString().trim().length() > 0 ? true : super.isShowDialogOnFinish();
    }

    @Override
    protected boolean isClickTitleBackHome() {
        return false;
    }

    @Override
    protected void onExitActivity() {
        overridePendingTransition(R.anim.push_down_in, R.anim.push_down_out);
    }

}
