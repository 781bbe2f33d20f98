/*
 * Shows the outcome of using a prop: a message, points and exp gained, an optional received item,
 * and a share checkbox. The launching intent carries the serialized Result plus prop and target
 * ids; onCreate reads them, then setCommon fills the reward texts and setItemGot shows or hides
 * the item row. The item button first stores the item in the bag and, once that succeeds, opens
 * the bag on the next tap. The title action either posts a share and finishes after it succeeds,
 * or finishes straight away.
 */
package cn.teltenor.in.android.ui.success;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.teltenor.in.android.R;
import cn.teltenor.in.android.model.Prop;
import cn.teltenor.in.android.model.result.Result;
import cn.teltenor.in.android.ui.bag.BagGridAct;
import cn.teltenor.in.android.ui.basic.BasicAct;
import cn.teltenor.in.android.ui.common.CheckBox;
import cn.teltenor.in.android.ui.common.TitleBar;
import cn.teltenor.in.android.ui.dialog.ProgressDialogHelper;
import cn.teltenor.in.android.ui.prop.PropIconView;
import cn.teltenor.in.android.ui.tools.ImageDisplayOptionsCreator;
import cn.teltenor.in.android.ui.tools.TextTools;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public class SuccessPropUseAct extends BasicAct implements View.OnClickListener,
        TitleBar.OnTitleActionListener {

    private View mItemView;
    private Button mPutItemInBag;
    private TextView mPointGot;
    private TextView mExpGot;
    private TextView mDesc;
    private CheckBox mShareBox;
    private Result mResult;
    private ImageView mItemIcon;
    private TextView mItemName;
    private TextView mItemUseLevel;
    private TextView mItemValidTime;
    /**
     * Used only by onShare; both ids default to 0 when the extra is missing.
     */
    private int mPropId;
    private int mTargetId;

    /**
     * Built once in onCreate from R.drawable.default_prop and used for the item icon.
     */
    private DisplayImageOptions mPorpDisplayImageOptions;

    /**
     * Stays false until the put-in-bag request succeeds, and decides what the item button does.
     */
    private boolean isPutInBag = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.success_use_act);
        getTitleBar().setTitle(R.string.success_title_use);
        getTitleBar().setMainAction(R.drawable.common_icon_confirm_selector);
        mPorpDisplayImageOptions = ImageDisplayOptionsCreator
                .createSimpleDisplayOptions(R.drawable.default_prop);
        // Must be read before setCommon and setItemGot, which both use mResult.
        mResult = (Result) getIntent().getSerializableExtra("result");
        mPropId = getIntent().getIntExtra("propId", 0);
        mTargetId = getIntent().getIntExtra("targetId", 0);
        setCommon();
        setItemGot();

    }

    /**
     * Expects the intent to have carried a Result. Each reward row is visible only when its part
     * is present, and the text falls back to "0 " when absent; a total of 20 becomes "20 " with a
     * trailing space.
     */
    private void setCommon() {
        mDesc = (TextView) findViewById(R.id.desc);
        mPointGot = (TextView) findViewById(R.id.point_got);
        mExpGot = (TextView) findViewById(R.id.exp_got);
        mShareBox = (CheckBox) findViewById(R.id.share);
        TextTools.setPointNumberTypeface(mPointGot);
        TextTools.setPointNumberTypeface(mExpGot);
        // An absent message gives an empty text.
        mDesc.setText(mResult.resultMessage == null ? "" : mResult.resultMessage);
        toggle(mResult.pointGot != null, findViewById(R.id.point_view));
        toggle(mResult.expGot != null, findViewById(R.id.exp_view));
        mPointGot.setText(mResult.pointGot == null ? "0 " : String
                .valueOf(mResult.pointGot.total) + " ");
        mExpGot.setText(mResult.expGot == null ? "0 " : String
                .valueOf(mResult.expGot.total) + " ");

    }

    private void setItemGot() {
        mItemView = findViewById(R.id.prop_view);
        // The item row shows only for an itemGot with a prop whose id is non-zero; otherwise it is
        // hidden and no click listener is set on the button, so onPutInBag cannot run.
        if (mResult != null && mResult.itemGot != null
                && mResult.itemGot.prop != null && mResult.itemGot.prop.id != 0) {
            mItemIcon = ((PropIconView) findViewById(R.id.icon)).getIconView();
            mItemName = (TextView) findViewById(R.id.name);
            mItemUseLevel = (TextView) findViewById(R.id.level);
            mItemValidTime = (TextView) findViewById(R.id.time);
            mPutItemInBag = (Button) findViewById(R.id.action);
            Prop item = mResult.itemGot.prop;
            // The large icon is loaded through Universal Image Loader with the prop display
            // options.
            ImageLoader.getInstance().displayImage(item.iconBigUri, mItemIcon,
                    mPorpDisplayImageOptions);
            mItemName.setText(item.name);
            // Level and validity text come from the Prop itself.
            item.setUseLevelToView(mItemUseLevel);
            item.setUseTimeToView(mItemValidTime);
            mPutItemInBag.setOnClickListener(this);
        } else {
            hide(mItemView);
        }

    }

    /**
     * The extra keys here must match those read in onCreate: "result", "propId" and "targetId".
     */
    public static void onAction(Activity context, Result result, int propId,
            int targetId) {
        Intent i = new Intent(context, SuccessPropUseAct.class);
        i.putExtra("result", result);
        i.putExtra("propId", propId);
        i.putExtra("targetId", targetId);
        context.startActivity(i);
        onEnterActivity(context);
    }

    @Override
    public void onTitleAction(int id) {
        // With sharing checked, finish is called only from the share's success callback.
        if (mShareBox.isChecked()) {
            onShare();
        } else {
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.action: {
                // First tap stores the item in the bag; after that succeeds, the next tap opens
                // the bag.
                if (isPutInBag) {
                    onGotoBag();
                } else {
                    onPutInBag();
                }
                break;
            }
            default:
                break;
        }
    }

    private void onGotoBag() {
        BagGridAct.onAction(this);
        finish();
    }

    private void onPutInBag() {
        // Sends the received item's id with the fixed values 22 and false; only a success listener
        // is set, and it flips isPutInBag and relabels the button as go-to-bag.
        ProgressDialogHelper
                .create(this, R.string.prop_msg_commit,
                        getApiManager().createItemToBag(
                                22, mResult.itemGot.id,
                                false))
                .setOnDataFetcherSuccessListener(
                        new ProgressDialogHelper.OnDataFetcherSuccessListener<Result>() {

                            @Override
                            public void onDataFetch(Result result) {
                                isPutInBag = true;
                                mPutItemInBag.setText(R.string.prop_btn_goto_bag);
                            }
                        }).show();
    }

    /**
     * Posts the prop use with the fixed value 1 and the target and prop ids from the intent.
     */
    private void onShare() {
        ProgressDialogHelper
                .create(this, R.string.success_msg_share,
                        getApiManager().createPropPost(1, mTargetId, mPropId))

                .setOnDataFetcherSuccessListener(
                        new ProgressDialogHelper.OnDataFetcherSuccessListener<Result>() {

                            @Override
                            public void onDataFetch(Result result) {
                                finish();
                            }
                        }).show();
    }
}
