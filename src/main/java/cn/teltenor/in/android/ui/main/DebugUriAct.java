/*
 * Text-entry screen for a custom API base URI, started for result with request code 38. Tapping
 * the title bar's confirm action returns the typed text to the caller as the "uri" extra and
 * closes the screen.
 */
package cn.teltenor.in.android.ui.main;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;

import cn.teltenor.in.android.R;
import cn.teltenor.in.android.ui.basic.BasicAct;
import cn.teltenor.in.android.ui.common.TitleBar;

public class DebugUriAct extends BasicAct implements TitleBar.OnTitleActionListener {

    private EditText mText;

    public static void onAction(Activity context) {
        Intent intent = new Intent(context, DebugUriAct.class);
        context.startActivityForResult(intent, 38);
        onEnterActivity(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.debug_uri_act);
        getTitleBar().setTitle("输入URI");
        getTitleBar().setMainAction(R.drawable.common_icon_confirm_selector);
        mText = (EditText)findViewById(R.id.uri);
    }
    
    @Override
    public void onTitleAction(int id) {
        // Blank or whitespace-only input is ignored and the screen stays open; the text returned
        // is the untrimmed original.
        if (mText.getText().toString().trim().length() > 0) {
            setResult(Activity.RESULT_OK, new Intent().putExtra("uri", mText.getText().toString()));
            finish();
        }
    }

}
