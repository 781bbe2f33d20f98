/*
 * Lets a user write a comment on a CDInfo item and post it to the server. A static onAction
 * launcher starts the screen for result with the item and, in most overloads, a list index; one
 * overload opens ActionReplyAct for a PlaceCollection instead. onCreate reads the extras back. The
 * text watcher keeps a length label and the title bar's confirm action in step with the input. The
 * confirm tap sends the trimmed text through a fetcher run behind a progress dialog, and on
 * success the new Comment and the index go back to the caller as RESULT_OK before the screen
 * closes.
 */
package cn.teltenor.in.android.ui.comment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.TextView;

import cn.teltenor.in.android.R;
import cn.teltenor.in.android.http.HttpDataFetcher;
import cn.teltenor.in.android.model.CDInfo;
import cn.teltenor.in.android.model.Comment;
import cn.teltenor.in.android.model.PlaceCollection;
import cn.teltenor.in.android.preference.UserPreference;
import cn.teltenor.in.android.ui.basic.BasicAct;
import cn.teltenor.in.android.ui.common.TitleBar;
import cn.teltenor.in.android.ui.dialog.ProgressDialogHelper;
import cn.teltenor.in.android.ui.reply.ActionReplyAct;
import cn.teltenor.in.android.ui.tools.StringUtil;
import cn.teltenor.in.android.ui.tools.ToastTools;

public class ActionCDInfoCommentAct extends BasicAct implements TextWatcher,
        TitleBar.OnTitleActionListener {

    private TextView mLimit;
    private EditText mContent;

    private CDInfo mCDInfo;
    private Comment mComment;
    private PlaceCollection mPlaceCollection;

    /**
     * Position of the item in the caller's list, echoed back unchanged in the result; it is -1
     * when the launcher put no "index" extra.
     */
    private int mIndex;

    /**
     * Opens this screen for result with request code 8, but only when checkLogin passes for the
     * calling activity; otherwise nothing is started.
     */
    public static void onAction(Activity activity, CDInfo cdinfo, int index) {
        UserPreference preference = UserPreference.getInstance(activity);
        if (preference.checkLogin(activity)) {
            Intent it = new Intent(activity, ActionCDInfoCommentAct.class);
            it.putExtra("cdinfo", cdinfo);
            it.putExtra("index", index);
            activity.startActivityForResult(it, 8);
            // The push-up enter animation pairs with the push-down animation applied in
            // onExitActivity.
            activity.overridePendingTransition(R.anim.push_up_in, R.anim.push_up_out);
        }
    }
    
    /**
     * A collection is commented on in ActionReplyAct, which reads "placeCollection".
     */
    public static void onAction(Activity activity, PlaceCollection placeCollection) {
        UserPreference preference = UserPreference.getInstance(activity);
        if (preference.checkLogin(activity)) {
            Intent it = new Intent(activity, ActionReplyAct.class);
            it.putExtra("placeCollection", placeCollection);
            activity.startActivityForResult(it, 8);
            activity.overridePendingTransition(R.anim.push_up_in, R.anim.push_up_out);
        }
    }

    /**
     * Unlike the other launchers, this one has no login check and puts no "index", so the result
     * it gets back carries -1.
     */
    public static void onAction(Activity activity, CDInfo cdinfo) {
            Intent it = new Intent(activity, ActionCDInfoCommentAct.class);
            it.putExtra("cdinfo", cdinfo);
            activity.startActivityForResult(it, 8);
            activity.overridePendingTransition(R.anim.push_up_in, R.anim.push_up_out);
    }

    /**
     * Puts the same extras as the (cdinfo, index) overload; only the parameter order differs.
     */
    public static void onAction(Activity activity, int index, CDInfo cdinfo) {
        UserPreference preference = UserPreference.getInstance(activity);
        if (preference.checkLogin(activity)) {
            Intent it = new Intent(activity, ActionCDInfoCommentAct.class);
            it.putExtra("cdinfo", cdinfo);
            it.putExtra("index", index);
            activity.startActivityForResult(it, 8);
            activity.overridePendingTransition(R.anim.push_up_in, R.anim.push_up_out);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Every launcher in this file that opens this screen puts "cdinfo", which onTitleAction
        // needs for the item id.
        mCDInfo = (CDInfo) getIntent().getSerializableExtra("cdinfo");
        mComment = (Comment) getIntent().getSerializableExtra("comment");
        mIndex = getIntent().getIntExtra("index", -1);

        setContentView(R.layout.post_reply_act);
        getTitleBar().setMainAction(R.drawable.common_icon_confirm_selector);

        mContent = (EditText) findViewById(R.id.content);
        mLimit = (TextView) findViewById(R.id.limit);

        mContent.addTextChangedListener(this);

        getTitleBar().setTitle(
                StringUtil.format(this, R.string.post_title_comment, ""));
        // Starts disabled and is turned on by onTextChanged once the field holds any character.
        getTitleBar().setMainActionEnable(false);
    }

    @Override
    public void onTitleAction(int id) {
        // Trimmed, so whitespace-only input such as two spaces enables the action (length 2) yet
        // returns here without sending anything.
        String content = mContent.getText().toString().trim();
        if (content.length() == 0) {
            return;
        }

        // Only a success listener is attached, so onSuccess runs just when the fetcher yields a
        // Comment.
        HttpDataFetcher<Comment> fetcher = getApiManager().cdIndoCommentTo(mCDInfo.id,content);

        ProgressDialogHelper
                .create(this, R.string.post_msg_reply, fetcher)
                .setOnDataFetcherSuccessListener(
                        new ProgressDialogHelper.OnDataFetcherSuccessListener<Comment>() {
                            @Override
                            public void onDataFetch(Comment result) {
                                onSuccess(result);
                            }
                        }).show();
    }

    private void onSuccess(Comment comment) {
        // A returned comment with no user name gets the awaiting-check toast instead of the plain
        // success toast; the result is sent either way.
        if (comment.userName == null) {
            ToastTools.success(this, R.string.post_msg_comment_success_wait_check);
        } else {
            ToastTools.success(this, R.string.post_msg_comment_success);
        }

        // The caller's onActivityResult for request code 8 receives the index it passed plus the
        // posted comment.
        Intent it = new Intent();
        it.putExtra("index", mIndex);
        it.putExtra("comment", comment);
        setResult(Activity.RESULT_OK, it);

        finish();
    }

    @Override
    protected boolean isClickTitleBackHome() {
        return false;
    }

    @Override
    protected void onExitActivity() {
        overridePendingTransition(R.anim.push_down_in, R.anim.push_down_out);
    }

    /**
     * A non-blank draft makes this return true; empty or whitespace-only text leaves the answer to
     * the base class.
     */
    @Override
    public boolean isShowDialogOnFinish() {
        String content = mContent.getText().toString().trim();
        if (content.length() > 0) {
            return true;
        }
        return super.isShowDialogOnFinish();
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // The label shows the raw length, spaces included: typing "hi" formats 2 into the limit
        // string and enables the confirm action.
        mLimit.setText(StringUtil.format(this,
                R.string.post_action_label_reply_limit, s.length()));
        getTitleBar().setMainActionEnable(s.length() != 0);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
            int after) {
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
