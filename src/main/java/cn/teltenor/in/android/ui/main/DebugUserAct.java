/*
 * Lists the users stored in DebugPreference for quick switching. A tap logs out the current user,
 * stores the chosen one as current, restarts the message service and returns RESULT_OK. A long
 * press deletes an entry, and the title action opens SigninAct, whose successful result is passed
 * on the same way. DebugAct receives these results under request code 5.
 */
package cn.teltenor.in.android.ui.main;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.teltenor.in.android.R;
import cn.teltenor.in.android.model.result.ConnectResult;
import cn.teltenor.in.android.preference.ApiPreference;
import cn.teltenor.in.android.preference.DebugPreference;
import cn.teltenor.in.android.preference.UserPreference;
import cn.teltenor.in.android.ui.account.SigninAct;
import cn.teltenor.in.android.ui.basic.BasicAct;
import cn.teltenor.in.android.ui.common.TitleBar;
import cn.teltenor.in.android.ui.msg.MessageLooperService;
import cn.teltenor.in.android.ui.post.PostService;

public class DebugUserAct extends BasicAct implements AdapterView.OnItemClickListener,
        AdapterView.OnItemLongClickListener, TitleBar.OnTitleActionListener {

    private DebugUserListAdapter mListAdapter;
    private ListView mListView;

    /**
     * Request code 5 is the value DebugAct.onActivityResult checks to finish the user switch.
     */
    public static final void onAction(Activity context) {
        Intent intent = new Intent(context, DebugUserAct.class);
        context.startActivityForResult(intent, 5);
        DebugUserAct.onEnterActivity(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.debug_user_act);
        mListAdapter = new DebugUserListAdapter(this);
        mListView = (ListView)findViewById(R.id.list);
        mListView.setOnItemClickListener(this);
        mListView.setOnItemLongClickListener(this);
        mListView.setAdapter(mListAdapter);
        mListAdapter
                .setList(DebugPreference.getInstance(this).loadUsers());
        getTitleBar().setTitle("切换用户");
        getTitleBar().setMainAction(R.drawable.common_icon_find_friend);
    }
    
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
        // Runs before saveUser, so logout and API clearing act on the old session and not on the
        // newly stored user.
        onUserChanged();
        
        ConnectResult result = mListAdapter.getItem(position);
        UserPreference.getInstance(this).saveUser(result);
        setResult(Activity.RESULT_OK);
        MessageLooperService.onAction(this);
        finish();
    }

    /**
     * Removes the user from storage by id and from the adapter, then refreshes the list; nothing
     * is switched.
     */
    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view,
            int position, long id) {
        ConnectResult result = mListAdapter.getItem(position);
        DebugPreference.getInstance(this)
                .removeUser(result.user.id);
        mListAdapter.removeItem(result);
        mListAdapter.notifyDataSetChanged();
        // Returning true consumes the long press.
        return true;
    }

    @Override
    public void onTitleAction(int id) {
        // The old session is cleared before the sign-in screen opens, so it stays cleared even if
        // sign-in is cancelled.
        onUserChanged();
        SigninAct.onAction(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any OK result from SigninAct is passed on to DebugAct, and the message service is
        // restarted for the new user.
        if (resultCode == Activity.RESULT_OK) {
            setResult(Activity.RESULT_OK);
            MessageLooperService.onAction(this);
            finish();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Shared by the tap and sign-in paths: stops the post service, logs the user out and clears
     * API preference data.
     */
    private void onUserChanged() {
        PostService.onStop(this);
        UserPreference.getInstance(this).onLogout();
        ApiPreference.getInstance(this).clear();
    }
}
