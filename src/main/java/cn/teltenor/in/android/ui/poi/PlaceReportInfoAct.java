/*
 * Lets the user correct a place's name and address, starting from the Place passed in the intent.
 * A shared text watcher enables confirm only while the name is non-empty and the trimmed name or
 * address differs from the original. The same watcher shows each clear button only while its field
 * has text. Confirming sends the place id plus only the fields that changed, with null for the
 * rest, then shows a toast and closes on success.
 */
package cn.teltenor.in.android.ui.poi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import cn.teltenor.in.android.R;
import cn.teltenor.in.android.model.Place;
import cn.teltenor.in.android.model.result.Result;
import cn.teltenor.in.android.ui.basic.BasicAct;
import cn.teltenor.in.android.ui.common.TitleBar;
import cn.teltenor.in.android.ui.dialog.ProgressDialogHelper;
import cn.teltenor.in.android.ui.tools.ToastTools;

public class PlaceReportInfoAct extends BasicAct
        implements View.OnClickListener, TextWatcher, TitleBar.OnTitleActionListener {

    /**
     * The Place travels as a serializable extra and is read back with getSerializableExtra in
     * onCreate.
     */
    public static void onAction(Activity context, Place place) {
        Intent intent = new Intent(context, PlaceReportInfoAct.class);
        intent.putExtra("place", place);
        context.startActivity(intent);
        context.overridePendingTransition(R.anim.push_up_in, R.anim.push_up_out);
    }

    private EditText mPlacename;

    private EditText mAddress;

    private View mClearPlacename;

    private View mClearAddress;

    private Place mPlace;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.poi_report_info_act);

        // Setup TitleBar
        getTitleBar().setTitle(R.string.poi_title_report_info);
        getTitleBar().setMainAction(R.drawable.common_icon_confirm_selector);

        mPlacename = (EditText) findViewById(R.id.placename);
        mAddress = (EditText) findViewById(R.id.address);
        mClearAddress = findViewById(R.id.clear_address);
        mClearPlacename = findViewById(R.id.clear_placename);
        mPlacename.addTextChangedListener(this);
        mAddress.addTextChangedListener(this);
        mClearAddress.setOnClickListener(this);
        mClearPlacename.setOnClickListener(this);

        // Must be assigned before the setText calls below, because they fire onTextChanged, which
        // reads mPlace. If a field's original is null, its setText is skipped and the watcher may
        // not run for it.
        mPlace = (Place) getIntent().getSerializableExtra("place");
        if (mPlace.placename != null) {
            mPlacename.setText(mPlace.placename);
        }
        if (mPlace.address != null) {
            mAddress.setText(mPlace.address);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Both fields are read instead of s, since one watcher serves both. Example: with original
        // name "A" and address null, leaving "A" and an empty address still enables confirm,
        // because "" never equals null.
        String placename = mPlacename.getText().toString().trim();
        String address = mAddress.getText().toString().trim();
        getTitleBar().setMainActionEnable(
                placename.length() != 0
                        && (!placename.equals(mPlace.placename) || !address.equals(mPlace.address)));

        toggle(placename.length() != 0, mClearPlacename);
        toggle(address.length() != 0, mClearAddress);
    }

    @Override
    public void onTitleAction(int id) {
        // Compared untrimmed here, so a field that differs from the original only by added spaces
        // is sent as changed.
        String placename = mPlacename.getText().toString();
        String address = mAddress.getText().toString();
        ProgressDialogHelper
                .create(this,
                        R.string.setting_msg_send,
                        getApiManager().createReportInfo(
                                mPlace.id,
                                placename.equals(mPlace.placename) ? null : placename,
                                address.equals(mPlace.address) ? null : address))
                .setOnDataFetcherSuccessListener(
                        new ProgressDialogHelper.OnDataFetcherSuccessListener<Result>() {
                            @Override
                            public void onDataFetch(Result result) {
                                ToastTools.success(PlaceReportInfoAct.this,
                                        R.string.poi_toast_report_success);
                                finish();
                            }
                        })
                .show();
    }

    @Override
    public void onClick(View v) {
        // Clearing a field fires the watcher, which updates the confirm state and hides that clear
        // button.
        switch (v.getId()) {
            case R.id.clear_placename:
                mPlacename.setText("");
                break;
            case R.id.clear_address:
                mAddress.setText("");
                break;
        }
    }

    @Override
    public boolean isShowDialogOnFinish() {
        String placename = mPlacename.getText().toString().trim();
        String address = mAddress.getText().toString().trim();
        // Asks before leaving unless both trimmed fields match their originals; a null original
        // never matches.
        return placename.equals(mPlace.placename) && address.equals(mPlace.address) ? super.isShowDialogOnFinish() : true;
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
