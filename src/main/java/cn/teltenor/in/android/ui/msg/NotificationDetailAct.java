/*
 * Shows one SystemMessage passed in the "message" extra. If the content is missing or at most
 * DIRECT_VIEW_MAX_LENGTH characters, no layout is set: the message's link is opened and the
 * activity finishes at once. Longer content appears in a dialog-style layout whose title closes it
 * and whose button opens the link.
 */
package cn.teltenor.in.android.ui.msg;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.teltenor.in.android.R;
import cn.teltenor.in.android.model.SystemMessage;
import cn.teltenor.in.android.tools.ICityItemUriTools;
import cn.teltenor.in.android.ui.basic.BasicAct;

public class NotificationDetailAct extends BasicAct implements View.OnClickListener {

    public static final int DIRECT_VIEW_MAX_LENGTH = 20;

    private SystemMessage mSystemMessage;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mSystemMessage = (SystemMessage) getIntent().getSerializableExtra("message");
        if (mSystemMessage == null) {
            actionFinish();
        } else {
            // Example: content of 20 characters opens the link directly, while 21 characters shows
            // the dialog.
            if (mSystemMessage.content == null
                    || mSystemMessage.content.length() <= DIRECT_VIEW_MAX_LENGTH) {
                actionView();
            } else {
                viewContent();
            }
        }
    }

    @Override
    protected void onExitActivity() {
        overridePendingTransition(0, 0);
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.dialog_title:
                actionFinish();
                break;
            case R.id.action:
                actionView();
                break;
            default:
                break;
        }
    }

    private void viewContent() {
        setContentView(R.layout.widget_dialog_act);

        findViewById(R.id.dialog_title).setOnClickListener(this);

        ((TextView) findViewById(R.id.dialog_content)).setText(mSystemMessage.content);

        Button action = (Button) findViewById(R.id.action);
        // The button reads "view detail" when a link exists and "got it" otherwise, but either way
        // a tap goes through actionView.
        action.setText(mSystemMessage.link != null ? R.string.btn_view_detail
                : R.string.btn_got_it);
        action.setOnClickListener(this);
    }

    private void actionFinish() {
        // Zero resources turn off the exit animation, matching onExitActivity.
        overridePendingTransition(0, 0);
        this.finish();
    }

    private void actionView() {
        ICityItemUriTools.onUriAction(this, mSystemMessage.link);
        actionFinish();
    }

}
