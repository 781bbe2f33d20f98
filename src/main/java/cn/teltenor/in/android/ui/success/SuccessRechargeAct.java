/*
 * Shows the outcome of a recharge. onCreate reads a serialized Result from the launching intent
 * and builds one of two screens: a success screen, or a failure screen with the error text and a
 * tappable support number when no Result is present. On success it shows points and experience
 * gained and held, stores any level gain in UserPreference, stamps the current time, and opens a
 * prop dialog if an item was won. The title bar's confirm action then submits a share, a place
 * rating, or both, through a progress dialog, and closes the page once the request succeeds.
 */
package cn.teltenor.in.android.ui.success;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RatingBar;
import android.widget.TextView;

import cn.teltenor.in.android.R;
import cn.teltenor.in.android.http.HttpDataFetcher;
import cn.teltenor.in.android.location.Location;
import cn.teltenor.in.android.model.User;
import cn.teltenor.in.android.model.result.Result;
import cn.teltenor.in.android.preference.UserPreference;
import cn.teltenor.in.android.tools.AndroidUtil;
import cn.teltenor.in.android.tools.DateUtil;
import cn.teltenor.in.android.ui.basic.BasicAct;
import cn.teltenor.in.android.ui.common.CheckBox;
import cn.teltenor.in.android.ui.common.TitleBar;
import cn.teltenor.in.android.ui.dialog.ProgressDialogHelper;
import cn.teltenor.in.android.ui.prop.PropInfoDialog;
import cn.teltenor.in.android.ui.tools.TextTools;
import cn.teltenor.in.android.ui.tools.ToastTools;

/**
 * 充值成功页面
 * 
 */
public class SuccessRechargeAct extends BasicAct implements View.OnClickListener,
        TitleBar.OnTitleActionListener {
    /**
     * All view fields are bound only in onSuccess, so they stay null on the failure screen;
     * onTitleAction relies on mRate being null there.
     */
    private CheckBox mShareBox;
    private RatingBar mRate;
    /**
     * Null when the page was opened with an error message instead of a result; this decides which
     * layout onCreate inflates.
     */
    private Result mResult;
    private TextView mPointGot;
    private TextView mPointRemain;
    private TextView mExpGot;
    private TextView mExpTotal;
    private TextView mLevelUp;
    private TextView mPointAction;
    private TextView mTime;

    /**
     * Success entry point; the Result must be Serializable because onCreate reads it back with
     * getSerializableExtra under the same "result" key.
     */
    public static void onAction(Activity activity, Result result) {
        Intent intent = new Intent(activity, SuccessRechargeAct.class);
        intent.putExtra("result", result);
        activity.startActivity(intent);
        onEnterActivity(activity);
    }

    /**
     * Failure entry point; no "result" extra is set, so onCreate routes to onFail with this
     * message.
     */
    public static void onAction(Activity activity, String errorMessage) {
        Intent intent = new Intent(activity, SuccessRechargeAct.class);
        intent.putExtra("errorMessage", errorMessage);
        activity.startActivity(intent);
        onEnterActivity(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mResult = (Result) getIntent().getSerializableExtra("result");
        if (mResult == null) {
            onFail(getIntent().getStringExtra("errorMessage"));
        } else {
            onSuccess();
        }
    }

    private void onSuccess() {
        setContentView(R.layout.success_recharge_act);

        getTitleBar().setTitle(R.string.success_title); // 标题
        getTitleBar().setMainAction(R.drawable.common_icon_confirm_selector);
        User user = UserPreference.getInstance(this).getCurrentUser();

        mPointGot = (TextView) findViewById(R.id.point_got);
        mPointRemain = (TextView) findViewById(R.id.point_remain);
        mExpGot = (TextView) findViewById(R.id.exp_got);
        mExpTotal = (TextView) findViewById(R.id.exp_total);
        mLevelUp = (TextView) findViewById(R.id.level_up);
        mPointAction = (TextView) findViewById(R.id.point_action);
        mTime = (TextView) findViewById(R.id.time);
        mRate = (RatingBar) findViewById(R.id.rate);
        mShareBox = (CheckBox) findViewById(R.id.share);

        // 设置我得了多少分的字体
        TextTools.setPointNumberTypeface(mPointGot, mPointRemain, mExpGot,
                mExpTotal);

        // Missing point or experience sections count as zero; for example, a null expGot gives 0
        // gained and a levelUp of 0, which hides the level-up line below.
        int pointGot = mResult.pointGot == null ? 0 : mResult.pointGot.total;
        int expGot = mResult.expGot == null ? 0 : mResult.expGot.total;
        int levelUp = mResult.expGot == null ? 0 : mResult.expGot.upLevel;

        mPointGot.setText(pointGot + " ");
        mPointRemain.setText(mResult.user.point + " ");
        mExpGot.setText(expGot + " ");
        mExpTotal.setText(mResult.user.exp + " ");

        if (levelUp == 0) {
            hide(mLevelUp);
        } else {
            // The user was read from preferences before this update, so user.level is still the
            // old level; for example, stored level 3 with upLevel 2 saves and shows Lv.5.
            UserPreference.getInstance(this).updateLevel(
                    user.level + levelUp);
            mLevelUp
                    .setText(TextTools
                            .addColorSpans(
                                    this,
                                    "Lv." + (user.level + levelUp),
                                    R.color.link_placename,
                                    R.string.success_label_level_up));
        }

        // 设置页面
        mPointAction.setText(TextTools.addColorSpans(this, mResult.place.placename,
                R.color.text_dark, R.string.success_label_point_action));
        mTime.setText(DateUtil.format(System.currentTimeMillis(),
                "yyyy-MM-dd HH:mm"));
        
        // The prop dialog appears only when the result carries an item.
        if(mResult.itemGot != null) {
            PropInfoDialog.onActionByItemGot(this, mResult.itemGot);
        }
    }
    
    /**
     * Triggered by the title bar's main action. On the failure screen mResult or mRate is null, so
     * the page just closes; otherwise the share box and whether any stars are set choose the
     * request.
     */
    public void onTitleAction(int id) {
        if(mResult == null || mRate == null) {
            finish();
            return ;
        }
        
        boolean isShare = mShareBox.isChecked();
        actionShareOrRate(isShare, mRate.getRating() != 0f);
    }
    
    /**
     * Share without a rating posts the point ticket alone. Any rating sends a place rate, with the
     * point ticket attached only when sharing and 0 otherwise. With neither, the page closes at
     * once without a request.
     */
    private void actionShareOrRate(boolean isShare, boolean isRate) {
        HttpDataFetcher<Result> dataFetcher = null;
        Location location = getLastLocation();
        if(isShare && !isRate) {
            dataFetcher = getApiManager().createPointTicketPost(mResult.pointTicketId, location);
        } else if(isRate) {
            // The star rating is doubled before sending; for example, 3.5 stars goes out as 7.
            dataFetcher = 
                getApiManager().createPlaceRate(mResult.place.id, 
                        mRate.getRating() * 2f, isShare ? mResult.pointTicketId : 0, location);
        }
        
        if(dataFetcher == null) {
            finish();
            return ;
        }
        
        // The page finishes here only after the request succeeds, following a success toast.
        ProgressDialogHelper.create(this, R.string.msg_submit_ing, dataFetcher).setOnDataFetcherSuccessListener(new ProgressDialogHelper.OnDataFetcherSuccessListener<Result>() {
            public void onDataFetch(Result result) {
                ToastTools.success(SuccessRechargeAct.this, R.string.msg_common_success);
                finish();
            }
        }).show();
    }

    /**
     * Failure layout: shows the given message and wires the support number view to onClick. The
     * rating and share views are never bound on this path.
     */
    private void onFail(String errorMessage) {
        setContentView(R.layout.success_recharge_fail_act);

        getTitleBar().setTitle(R.string.success_title_fail); // 标题

        findViewById(R.id.tel).setOnClickListener(this);
        ((TextView) findViewById(R.id.msg)).setText(errorMessage);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.tel: // 客服电话
            // Opens the dialer with the fixed support number rather than calling directly.
            AndroidUtil.showDial(this, "4001234567");
            break;
        }
    }

}
