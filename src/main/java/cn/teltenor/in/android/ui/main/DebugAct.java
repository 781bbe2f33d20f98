/*
 * Debug screen with three buttons that switch the API server, the current location or the
 * signed-in user. The server choice is a list dialog built from the fixed DEBUG_URIS rows, the
 * URIs saved in DebugPreference, and a last custom entry that opens DebugUriAct. Results from
 * DebugUserAct, DebugUriAct and the place picker come back through onActivityResult. Picking a
 * server goes through onUriChange, which sets the debug base URI on ApiManager, clears cached
 * preference data and closes the screen; a switched user or a chosen place also closes it.
 */
package cn.teltenor.in.android.ui.main;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;

import cn.teltenor.in.android.R;
import cn.teltenor.in.android.api.ApiManager;
import cn.teltenor.in.android.location.Location;
import cn.teltenor.in.android.model.Place;
import cn.teltenor.in.android.preference.ApiPreference;
import cn.teltenor.in.android.preference.DebugPreference;
import cn.teltenor.in.android.preference.MessagePreference;
import cn.teltenor.in.android.preference.ShortcutPreference;
import cn.teltenor.in.android.preference.SystemInfoPreference;
import cn.teltenor.in.android.ui.basic.BasicAct;
import cn.teltenor.in.android.ui.poi.PlaceSelectAct;

import java.util.ArrayList;

public class DebugAct extends BasicAct implements OnClickListener {

    /**
     * Id passed to showDialog and matched in onCreateDialog to build the server list.
     */
    public static final int DIALOG_CHANGE_SERVER = 1;

    private Button mChangeLocation;
    private Button mChangeVersion;
    private Button mChangeUser;

    private float mLat;
    private float mLng;

    /**
     * Each row pairs a menu label with a base URI; the first row's null URI is passed unchanged to
     * onUriChange.
     */
    public static final String[][] DEBUG_URIS = { { "还原", null },
            { "正式环境", "http://api.city-app.example/3.0" },
            { "阿尔法", "http://203.0.113.10:8917/true" }, };

    /**
     * Opens with a slide-up animation that onExitActivity reverses with a slide-down.
     */
    public static void onAction(Activity context) {
        Intent intent = new Intent(context, DebugAct.class);
        context.startActivity(intent);
        context.overridePendingTransition(R.anim.push_up_in, R.anim.push_up_out);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.debug_act);
        getTitleBar().setTitle("小白的调试百宝箱");

        mChangeLocation = (Button)findViewById(R.id.change_location);
        mChangeVersion = (Button)findViewById(R.id.change_version);
        mChangeUser = (Button)findViewById(R.id.change_user);
        mChangeUser.setOnClickListener(this);
        mChangeVersion.setOnClickListener(this);
        mChangeLocation.setOnClickListener(this);
        mChangeLocation.setEnabled(true);
        mChangeUser.setEnabled(true);

    }

    /**
     * Each button starts a different flow whose result, except for the dialog, comes back through
     * onActivityResult.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.change_version:
                showDialog(DIALOG_CHANGE_SERVER);
                break;
            case R.id.change_location:
                PlaceSelectAct.onAction(this);
                break;
            case R.id.change_user:
                DebugUserAct.onAction(this);
                break;

        }
    }

    public void onFinish() {
        finish();
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        // Menu and URI arrays are filled side by side: with 3 fixed rows and 2 saved URIs there
        // are 6 entries, indices 0 to 2 from DEBUG_URIS, 3 to 4 saved URIs whose label is the URI
        // itself, and 5 the custom entry with no URI.
        ArrayList<String> savedUris = DebugPreference.getInstance(this)
                .loadUris();
        final String[] menus = new String[DEBUG_URIS.length
                + savedUris.size() + 1];
        final String[] uris = new String[menus.length];
        for (int i = 0; i < menus.length; i++) {
            if (i < DEBUG_URIS.length) {
                menus[i] = DEBUG_URIS[i][0];
                uris[i] = DEBUG_URIS[i][1];
            } else if (i < DEBUG_URIS.length + savedUris.size()) {
                menus[i] = savedUris.get(i - DEBUG_URIS.length);
                uris[i] = menus[i];
            } else {
                menus[i] = "自定义";
                uris[i] = null;
            }
        }

        Dialog dialog;
        switch (id) {
            case DIALOG_CHANGE_SERVER:
                dialog = new AlertDialog.Builder(this).setItems(menus,
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog,
                                    int which) {
                                // The last index is always the custom entry; DebugUriAct returns
                                // its text here under request code 38.
                                if (which == menus.length - 1) {
                                    DebugUriAct.onAction(DebugAct.this);
                                } else {
                                    DebugAct.this.onUriChange(uris[which]);
                                }
                            }
                        })
                .create();
                break;

            default:
                dialog = super.onCreateDialog(id);
                break;
        }
        return dialog;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled results change nothing and go straight to the superclass.
        if (resultCode == Activity.RESULT_OK) {
            // Code 5 is what DebugUserAct.onAction uses; once a user is switched, sign-in success
            // is broadcast and ConnectService is started before closing.
            if (requestCode == 5) {
                sendBroadcast(new Intent("cn.teltenor.in.intent.ACTION_SIGNIN_SUCCESS"));
                ConnectService.onAction(this);
                finish();
            } else if (requestCode == 38) {
                String uri = data.getStringExtra("uri");
                if (uri != null) {
                    DebugPreference.getInstance(this).saveUri(uri);
                    onUriChange(uri);
                }
            } else if (requestCode == 6) {
                // The chosen place's coordinates become the application's last known location.
                Place place = (Place)data.getSerializableExtra("place");
                Location location = new Location(place.lat, place.lng);
                getApplicationContext().setLastLocation(location);
                finish();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Clears API, message and shortcut preferences and resets the stored version after setting the
     * new base URI, so data cached from the previous server is not reused.
     */
    private void onUriChange(String uri) {
        ApiManager.mDebugBaseUri = uri;
        ApiPreference.getInstance(this).clear();
        SystemInfoPreference.getInstance(this).updateVersion(null);
        MessagePreference.getInstance(this).clear();
        ShortcutPreference.getInstance(this).clean();
        onFinish();
    }

    @Override
    protected void onExitActivity() {
        overridePendingTransition(R.anim.push_down_in, R.anim.push_down_out);
    }
}
