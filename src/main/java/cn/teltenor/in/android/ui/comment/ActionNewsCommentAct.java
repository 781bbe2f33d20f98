/*
 * Lets a user write a comment on a News item and post it, using the same flow as the CDInfo
 * comment screen. Two onAction launchers start this screen for result with the item and an
 * optional index. The other overloads open ActionReplyAct for a PlaceCollection, a Feed, or a
 * reply to either, and each checks login first. The text watcher drives a length label and the
 * confirm action. Tapping confirm posts the trimmed text behind a progress dialog; on success the
 * new Comment and the index are returned as RESULT_OK and the screen finishes.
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
import cn.teltenor.in.android.model.Comment;
import cn.teltenor.in.android.model.Feed;
import cn.teltenor.in.android.model.News;
import cn.teltenor.in.android.model.PlaceCollection;
import cn.teltenor.in.android.model.Reply;
import cn.teltenor.in.android.preference.UserPreference;
import cn.teltenor.in.android.ui.basic.BasicAct;
import cn.teltenor.in.android.ui.common.TitleBar;
import cn.teltenor.in.android.ui.dialog.ProgressDialogHelper;
import cn.teltenor.in.android.ui.reply.ActionReplyAct;
import cn.teltenor.in.android.ui.tools.StringUtil;
import cn.teltenor.in.android.ui.tools.ToastTools;

public class ActionNewsCommentAct extends BasicAct implements TextWatcher,
        TitleBar.OnTitleActionListener {

    private TextView mLimit;
    private EditText mContent;

    private News mNews;
    private Comment mComment;
    private PlaceCollection mPlaceCollection;

    /**
     * Caller's list position, passed back in the result; -1 when no "index" extra was put.
     */
    private int mIndex;

    /**
     * Starts this screen for result with request code 8 only if checkLogin passes; the index
     * returns untouched so the caller can find the commented row.
     */
    public static void onAction(Activity activity, News news, int index) {
        UserPreference preference = UserPreference.getInstance(activity);
        if (preference.checkLogin(activity)) {
            Intent it = new Intent(activity, ActionNewsCommentAct.class);
            it.putExtra("news", news);
            it.putExtra("index", index);
            activity.startActivityForResult(it, 8);
            // Paired with the push-down animation in onExitActivity so the screen slides up on
            // entry and down on exit.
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
     * Skips the login check and puts no "index", so the result comes back with index -1.
     */
    public static void onAction(Activity activity, News news) {
            Intent it = new Intent(activity, ActionNewsCommentAct.class);
            it.putExtra("news", news);
            activity.startActivityForResult(it, 8);
            activity.overridePendingTransition(R.anim.push_up_in, R.anim.push_up_out);
    }

    /**
     * A feed is commented on in ActionReplyAct, which reads "feed" and hands "index" back.
     */
    public static void onAction(Activity activity, int index, Feed feed) {
        // Nothing opens when checkLogin fails; the result for request code 8 goes to this
        // activity's caller, not to this screen.
        UserPreference preference = UserPreference.getInstance(activity);
        if (preference.checkLogin(activity)) {
            Intent it = new Intent(activity, ActionReplyAct.class);
            it.putExtra("feed", feed);
            it.putExtra("index", index);
            activity.startActivityForResult(it, 8);
            activity.overridePendingTransition(R.anim.push_up_in, R.anim.push_up_out);
        }
    }

    /**
     * A reply to a feed's reply is written in ActionReplyAct, which reads "feed" and "reply".
     */
    public static void onAction(Activity activity, Feed feed, Reply reply) {
        // Sets both "feed" and "reply" so the target screen has the feed and the reply being
        // answered.
        UserPreference preference = UserPreference.getInstance(activity);
        if (preference.checkLogin(activity)) {
            Intent it = new Intent(activity, ActionReplyAct.class);
            it.putExtra("feed", feed);
            it.putExtra("reply", reply);
            activity.startActivityForResult(it, 8);
            activity.overridePendingTransition(R.anim.push_up_in, R.anim.push_up_out);
        }
    }
    
    /**
     * A reply to a collection's reply is written in ActionReplyAct, which reads "placeCollection"
     * and "reply".
     */
    public static void onAction(Activity activity, PlaceCollection placeCollection,
            Reply reply) {
        // Same login gate and request code 8 as the other launchers; "placeCollection" and "reply"
        // are both set.
        UserPreference preference = UserPreference.getInstance(activity);
        if (preference.checkLogin(activity)) {
            Intent it = new Intent(activity, ActionReplyAct.class);
            it.putExtra("placeCollection", placeCollection);
            it.putExtra("reply", reply);
            activity.startActivityForResult(it, 8);
            activity.overridePendingTransition(R.anim.push_up_in, R.anim.push_up_out);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Every launcher that opens this screen puts "news".
        mNews = (News) getIntent().getSerializableExtra("news");
        // Read when present, otherwise null; no launcher in this file puts it.
        mComment = (Comment) getIntent().getSerializableExtra("comment");
        mIndex = getIntent().getIntExtra("index", -1);

        setContentView(R.layout.post_reply_act);
        getTitleBar().setMainAction(R.drawable.common_icon_confirm_selector);

        mContent = (EditText) findViewById(R.id.content);
        mLimit = (TextView) findViewById(R.id.limit);

        mContent.addTextChangedListener(this);

        getTitleBar().setTitle(
                StringUtil.format(this, R.string.post_title_comment, ""));
        // The confirm action stays off until onTextChanged sees a non-empty field.
        getTitleBar().setMainActionEnable(false);
    }

    @Override
    public void onTitleAction(int id) {
        // Trimming means input of only spaces keeps the action enabled (its raw length is
        // non-zero) yet stops here with no request.
        String content = mContent.getText().toString().trim();
        if (content.length() == 0) {
            return;
        }

        // mNews comes from the "news" extra.
        HttpDataFetcher<Comment> fetcher = getApiManager().newsCommentTo(mNews.id,content);

        // Only a success listener is set, so onSuccess is reached only with a fetched Comment.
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
        // With no user name on the returned comment, the awaiting-check toast is shown; the result
        // below is set in both branches.
        if (comment.userName == null) {
            ToastTools.success(this, R.string.post_msg_comment_success_wait_check);
        } else {
            ToastTools.success(this, R.string.post_msg_comment_success);
        }

        // Hands back the caller's index and the new comment so the caller can insert it without
        // reloading.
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

    @Override
    public boolean isShowDialogOnFinish() {
        // Any non-blank draft returns true; otherwise the base class decides.
        String content = mContent.getText().toString().trim();
        if (content.length() > 0) {
            return true;
        }
        return super.isShowDialogOnFinish();
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Counts raw characters, spaces included; e.g. "ok " yields 3 in the limit label and
        // enables confirm.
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
