/*
 * Runs the signed-in user's settings screen: profile edit, QR code, phone binding, notification
 * switches, ringtone, two sync bindings and sign-out. Each tap goes through onClick, which opens
 * another screen, flips a flag in the shared UserPreference and redraws through refreshItem, or
 * shows a confirmation dialog built in onCreateDialog. Cancelling a sync binding records the
 * chosen row in mStage and sends a request whose outcome comes back to onDataFetch or onDataError.
 * isLoading blocks both sync rows until that request ends. refreshItem runs on every onResume, and
 * onDestroy sends the three sub-notification switch states to the server.
 */
package cn.teltenor.in.android.ui.setting;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.teltenor.in.android.App;
import cn.teltenor.in.android.R;
import cn.teltenor.in.android.UserRemarkCache;
import cn.teltenor.in.android.http.HttpDataFetcher;
import cn.teltenor.in.android.http.OnDataFetcherListener;
import cn.teltenor.in.android.model.User;
import cn.teltenor.in.android.model.result.Result;
import cn.teltenor.in.android.preference.ApiPreference;
import cn.teltenor.in.android.preference.SystemInfoPreference;
import cn.teltenor.in.android.preference.UserPreference;
import cn.teltenor.in.android.tools.AndroidUtil;
import cn.teltenor.in.android.ui.account.PhoneBindAct;
import cn.teltenor.in.android.ui.account.PhoneUnbindAct;
import cn.teltenor.in.android.ui.basic.BasicAct;
import cn.teltenor.in.android.ui.common.ItemView;
import cn.teltenor.in.android.ui.main.HomeAct;
import cn.teltenor.in.android.ui.main.PointFetcherGameExtra;
import cn.teltenor.in.android.ui.msg.MessageFetcherService;
import cn.teltenor.in.android.ui.other.QRViewAct;
import cn.teltenor.in.android.ui.post.PostService;
import cn.teltenor.in.android.ui.sync.SyncBindAct;
import cn.teltenor.in.android.ui.tools.ToastTools;
import cn.teltenor.in.android.ui.user.UserEditAct;

public class SettingUserAct extends BasicAct implements View.OnClickListener, OnDataFetcherListener<Result> {

    /**
     * Stored in mStage and passed both to SyncBindAct and to the cancel-binding request to say
     * which of the two sync bindings is meant.
     */
    public static final int STAGE_SINA = 0;
    public static final int STAGE_TENCENT = 1;

    /**
     * Passed as request codes when launching the bind screen and the ringtone picker, and matched
     * in onActivityResult to tell their replies apart.
     */
    public static final int REQ_SYNC = 1;
    public static final int REQ_RING = 2;

    /**
     * Ids handed to showDialog and resolved in onCreateDialog; any other id falls through to the
     * superclass.
     */
    public static final int DIALOG_CANCEL_SYNC = 1;
    public static final int DIALOG_EXIT = 3;

    private ItemView mEdit;
    private ItemView mQr;
    private ItemView mNotification;
    private ItemView mPm;
    private ItemView mRm;
    private ItemView mSm;
    private ItemView mSina;
    private ItemView mTencent;
    private ItemView mRingtone;
    private ItemView mMute;
    private ItemView mPhoneBind;
    private TextView mNotificaitonDesc;
    private Button mExit;
    private View mSync;

    /**
     * Stays -1 until a sync row is tapped, and onCancelSyncBind, onDataFetch and onDataError do
     * nothing while it holds neither stage; afterwards it keeps the last tapped stage.
     */
    private int mStage = -1;
    /**
     * True from sending a cancel-binding request until its success or error callback; while true,
     * taps on both sync rows are ignored, so at most one such request is started from this screen.
     */
    private boolean isLoading = false;

    private UserPreference mPreference;

    /**
     * Starts this screen from the given activity, then calls onEnterActivity on that activity.
     */
    public static void onAction(Activity context) {
        Intent i = new Intent(context, SettingUserAct.class);
        context.startActivity(i);
        onEnterActivity(context);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.sina: {
                // mStage is set before the dialog opens because the dialog's confirm button reads
                // it later to know which binding to cancel; an unbound row instead opens the bind
                // screen, whose reply returns with REQ_SYNC.
                if (!isLoading) {
                    mStage = STAGE_SINA;
                    if (mPreference.isBindSina()) {
                        showDialog(DIALOG_CANCEL_SYNC);
                    } else {
                        SyncBindAct.onAction(this, STAGE_SINA, REQ_SYNC);
                    }
                }
                break;
            }
            case R.id.tencent: {
                if (!isLoading) {
                    mStage = STAGE_TENCENT;
                    if (mPreference.isBindTencent()) {
                        showDialog(DIALOG_CANCEL_SYNC);
                    } else {
                        SyncBindAct.onAction(this, STAGE_TENCENT, REQ_SYNC);
                    }
                }
                break;
            }
            case R.id.edit: {
                UserEditAct.onAction(this);
                break;
            }
            case R.id.qr: {
                // Opens the QR screen for the current user's id.
                QRViewAct.onAction(this, 4, mPreference.getCurrentUser().id);
                break;
            }
            case R.id.phone_bind: {
                // A bound phone opens the unbind screen, otherwise the bind screen; the right-hand
                // label is updated by refreshItem when this screen resumes.
                if (getCurrentUser().isCellphoneValid) {
                    PhoneUnbindAct.onAction(this);
                } else {
                    PhoneBindAct.onAction(this);
                }
                break;
            }
            case R.id.msg: {
                // Each toggle flips one stored flag, and refreshItem redraws every switch, so the
                // rows and the visibility of the sub-switches always match the stored values.
                mPreference.toggleNotification();
                refreshItem();
                break;
            }
            case R.id.msg_pm: {
                mPreference.togglePrivateMessageNotification();
                refreshItem();
                break;
            }
            case R.id.msg_rm: {
                mPreference.toggleReplyNotification();
                refreshItem();
                break;
            }
            case R.id.msg_sm: {
                mPreference.toggleSystemMessageNotification();
                refreshItem();
                break;
            }
            case R.id.mute: {
                mPreference.toggleNotificationMute();
                refreshItem();
                break;
            }
            case R.id.ringtone: {
                // The picked ringtone comes back through onActivityResult under REQ_RING.
                AndroidUtil.showRingtonePicker(this, REQ_RING);
                break;
            }
            case R.id.exit: {
                // Sign-out only runs from the dialog's confirm button.
                showDialog(DIALOG_EXIT);
                break;
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before the findViewById calls below; switch values are not drawn
        // here but in onResume.
        setContentView(R.layout.setting_user_act);
        getTitleBar().setTitle(R.string.setting_title_setting);
        mPreference = UserPreference.getInstance(this);
        mEdit = (ItemView) findViewById(R.id.edit);
        mQr = (ItemView) findViewById(R.id.qr);
        mPhoneBind = (ItemView) findViewById(R.id.phone_bind);
        mNotification = (ItemView) findViewById(R.id.msg);
        mPm = (ItemView) findViewById(R.id.msg_pm);
        mSm = (ItemView) findViewById(R.id.msg_sm);
        mRm = (ItemView) findViewById(R.id.msg_rm);
        // The three sub-switches get a gray title to set them apart from the main notification
        // switch they depend on.
        mPm.setTitleColor(getResources().getColor(R.color.text_gray));
        mSm.setTitleColor(getResources().getColor(R.color.text_gray));
        mRm.setTitleColor(getResources().getColor(R.color.text_gray));
        mSina = (ItemView) findViewById(R.id.sina);
        mTencent = (ItemView) findViewById(R.id.tencent);
        mMute = (ItemView) findViewById(R.id.mute);
        mRingtone = (ItemView) findViewById(R.id.ringtone);
        mNotificaitonDesc = (TextView) findViewById(R.id.msg_desc);
        mExit = (Button) findViewById(R.id.exit);
        mSync = findViewById(R.id.sync);
        // Every row shares this activity as listener, and onClick tells them apart by view id.
        mNotification.setOnClickListener(this);
        mSina.setOnClickListener(this);
        mTencent.setOnClickListener(this);
        mRingtone.setOnClickListener(this);
        mEdit.setOnClickListener(this);
        mQr.setOnClickListener(this);
        mPhoneBind.setOnClickListener(this);
        mPm.setOnClickListener(this);
        mRm.setOnClickListener(this);
        mSm.setOnClickListener(this);
        mMute.setOnClickListener(this);
        mExit.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        // Redrawing on each resume picks up changes made in screens opened from here, such as
        // profile, phone or sync binding.
        refreshItem();
        super.onResume();
    }

    /**
     * Reads every value from the preference and the current user on each call, so it can follow
     * any change; setCheck gets 1 for on and 0 for off.
     */
    private void refreshItem() {
        User user = mPreference.getCurrentUser();
        mNotification.setCheck(mPreference.isOpenNotification() ? 1 : 0);
        mNotificaitonDesc.setText(mPreference.isOpenNotification() ? R.string.setting_label_msg_on
                : R.string.setting_label_msg_off);
        mPm.setCheck(mPreference.isOpenPrivateMessageNotification() ? 1 : 0);
        mSm.setCheck(mPreference.isOpenSystemMessageNotification() ? 1 : 0);
        mRm.setCheck(mPreference.isOpenRelpyNotification() ? 1 : 0);
        mMute.setCheck(mPreference.isOpenNotificationMute() ? 1 : 0);
        // The sub-switches are only shown while the main notification switch is on; their stored
        // values are kept while hidden.
        if (mPreference.isOpenNotification()) {
            show(mPm, mSm, mRm);
        } else {
            hide(mPm, mSm, mRm);
        }
        // When the user's status is 2 the whole sync group is hidden and its switches are not
        // updated.
        if (user.status == 2) {
            hide(mSync);
        } else {
            show(mSync);
            mSina.setCheck(user.isSyncSina ? 1 : 0);
            mTencent.setCheck(user.isSyncTencent ? 1 : 0);
        }
        mPhoneBind.setRightText(getCurrentUser().isCellphoneValid ? R.string.common_label_had_bound
                : R.string.common_label_no_bind);
    }

    /**
     * Called from the cancel-sync dialog; puts the tapped row into a check value of -1 with a
     * loading state, then sends cancelBind with the user id and mStage, this activity receiving
     * the result; with no known stage it returns before any request.
     */
    private void onCancelSyncBind() {
        if (mStage == STAGE_SINA) {
            mSina.setCheck(-1);
            mSina.setLoading(true);
        } else if (mStage == STAGE_TENCENT) {
            mTencent.setCheck(-1);
            mTencent.setLoading(true);
        } else {
            return;
        }
        HttpDataFetcher<Result> fetcher = getApiManager().cancelBind(mPreference.getCurrentUser().id, mStage);
        fetcher.setOnDataFetcherListener(this);
        fetcher.fetch();
        isLoading = true;
    }

    /**
     * Signs out in this order: stop uploads, clear user and API preferences, cancel the three
     * message notifications, clear the remark cache, broadcast a reset of the new-fan count, send
     * the app exit broadcast, and only then open the home screen.
     */
    private void onExit() {
        // 停止上传任务
        PostService.onStop(this);
        // 清理用户数据
        UserPreference.getInstance(this).onLogout();
        ApiPreference.getInstance(this).clear();
        // 清理通知
        MessageFetcherService.cancelPmNotificaiton(this);
        MessageFetcherService.cancelSmNotificaiton(this);
        MessageFetcherService.cancelRmNotification(this);
        // 清理缓存
        UserRemarkCache.clear();
        // 广播事件
        sendBroadcast(new Intent("cn.teltenor.in.intent.action.CLEAR_NEW_FAN_COUNT"));
        App.sendExitBroadcast(this);
        HomeAct.start(this);
    }

    /**
     * Success of cancelBind: the local binding flag for mStage is cleared before refreshItem, so
     * the switch redraws as unbound; the Result content is not read.
     */
    @Override
    public void onDataFetch(Result result) {
        isLoading = false;
        if (mStage == STAGE_SINA) {
            mPreference.unbindSina();
            mSina.setLoading(false);
        } else if (mStage == STAGE_TENCENT) {
            mPreference.unbindTencent();
            mTencent.setLoading(false);
        } else {
            return;
        }
        refreshItem();
        ToastTools.success(this, R.string.setting_msg_sync_cancel_success);
    }

    /**
     * Failure only ends the loading state; the binding flag is left set, so refreshItem puts the
     * switch back to bound, and the toast shows the exception.
     */
    @Override
    public void onDataError(Exception e) {
        isLoading = false;
        if (mStage == STAGE_SINA) {
            mSina.setLoading(false);
        } else if (mStage == STAGE_TENCENT) {
            mTencent.setLoading(false);
        } else {
            return;
        }
        refreshItem();
        ToastTools.fail(this, e);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Both request codes act only on RESULT_OK; a cancelled bind or picker does nothing.
        if (requestCode == REQ_SYNC && resultCode == RESULT_OK) {
            ToastTools.success(this, R.string.setting_msg_sync_bind_success);
            refreshItem();
        }
        if (requestCode == REQ_RING && resultCode == RESULT_OK) {
            // The picker returns its choice under the standard RingtoneManager picked-uri extra; a
            // null uri shows an error toast and leaves the stored ringtone unchanged.
            Uri uri = (Uri) data.getParcelableExtra("android.intent.extra.ringtone.PICKED_URI");
            if (uri == null) {
                ToastTools.error(this, R.string.setting_msg_ringtone_fail);
            } else {
                SystemInfoPreference.getInstance(this).setRingtone(uri);
            }
            // Runs for any OK reply from the picker, whether or not a uri came back.
            PointFetcherGameExtra.getInstance(SettingUserAct.this).doAction(3);
        }
    }

    /**
     * showDialog builds each id here only once and reuses the dialog afterwards; one cancel-sync
     * dialog serves both rows because its confirm button reads mStage at click time.
     */
    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog;
        switch (id) {
            case DIALOG_CANCEL_SYNC: {
                dialog = new AlertDialog.Builder(this)
                .setTitle(R.string.setting_label_sync_cancel)
                .setMessage(R.string.setting_label_sync_cancel_desc)
                .setPositiveButton(R.string.btn_confirm,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                onCancelSyncBind();
                            }
                        }).setNegativeButton(R.string.btn_cancel, null).create();
                break;
            }
            case DIALOG_EXIT: {
                dialog = new AlertDialog.Builder(this)
                .setTitle(R.string.setting_label_exit)
                .setPositiveButton(R.string.btn_confirm,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                onExit();
                            }
                        }).setNegativeButton(R.string.btn_cancel, null)
                        .create();
                break;
            }
            default: {
                dialog = super.onCreateDialog(id);
                break;
            }
        }
        return dialog;
    }

    @Override
    protected void onDestroy() {
        // Runs on every close with no listener attached; only the three sub-switch states, read
        // from the views, are sent.
        getApiManager().updateUserMsgConfig(mPm.isCheck(), mRm.isCheck(), mSm.isCheck()).fetch();
        super.onDestroy();
    }

}
