package cn.teltenor.in.android.ui.main;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.teltenor.in.android.R;
import cn.teltenor.in.android.ui.basic.BasicAct;

/**
 * Dialog-style screen opened from the "神秘的来访者" notification of PointFetcherGameExtra: all of
 * today's hidden tasks are done, so the next daily point cards give more points.
 */
public class PointFetcherGameWinnerDialog extends BasicAct implements View.OnClickListener {

    /**
     * Started from a notification, so it runs in a new task.
     */
    public static Intent getActionIntent(Context context) {
        Intent intent = new Intent(context, PointFetcherGameWinnerDialog.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.point_game_dialog_act);
        ((TextView) findViewById(R.id.title)).setText("神秘的来访者");
        ((TextView) findViewById(R.id.text)).setText("你完成了今天的隐藏任务，下次签到翻牌可得更多积分！");
        findViewById(R.id.confirm).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        finish();
    }

    @Override
    protected void onExitActivity() {
        onDialogExitActivty();
    }

}
