/*
 * Builds a toast from the gains reported in a response and shows it on the main thread.
 * showNotification reads the JSON sections in a fixed order (points, experience, level, prop) and
 * turns each into one line of text. show posts the joined text through a Handler on the main
 * looper, so callers on worker threads need no extra step. One instance per process holds the
 * application context.
 */
package cn.teltenor.in.android.http;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import cn.teltenor.in.android.model.PlaceLevyResult;
import cn.teltenor.in.android.model.result.ExpGot;
import cn.teltenor.in.android.model.result.ItemGot;
import cn.teltenor.in.android.model.result.PointGot;
import cn.teltenor.in.android.parser.result.ExpGotParser;
import cn.teltenor.in.android.parser.result.ItemGotParser;
import cn.teltenor.in.android.parser.result.PointGotParser;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Tells the user what a request earned: points (points_got), experience and level ups
 * (exps_got) and props (props_got), as a toast. Can be called from any thread.
 */
public class NotificationHelper {

    private static NotificationHelper mInstance;

    private Context mContext;
    private Handler mHandler;

    public static synchronized NotificationHelper getInstance(Context context) {
        if (mInstance == null) {
            // The application context lets the singleton outlive any activity that first asked for
            // it.
            mInstance = new NotificationHelper(context.getApplicationContext());
        }
        return mInstance;
    }

    private NotificationHelper(Context context) {
        mContext = context;
        mHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * @param json a raw API response; responses without gains show nothing
     */
    public void showNotification(String json) {
        StringBuilder sb = new StringBuilder();
        try {
            JSONObject obj = new JSONObject(json);
            if (obj.has("points_got")) {
                PointGot pointGot = new PointGotParser().parse(obj.getJSONObject("points_got"));
                if (pointGot.total > 0) {
                    append(sb, "获得" + pointGot.total + "积点");
                }
            }
            if (obj.has("exps_got")) {
                ExpGot expGot = new ExpGotParser().parse(obj.getJSONObject("exps_got"));
                if (expGot.total > 0) {
                    append(sb, "经验+" + expGot.total);
                }
                if (expGot.upLevel > 0) {
                    // The new level is the old one plus the levels gained: oldLevel 3 with upLevel
                    // 2 shows "升级到Lv.5".
                    append(sb, "升级到Lv." + (expGot.oldLevel + expGot.upLevel));
                }
            }
            if (obj.has("props_got")) {
                ItemGot itemGot = new ItemGotParser().parse(obj.getJSONObject("props_got"));
                if (itemGot.prop != null && itemGot.prop.name != null) {
                    append(sb, "获得道具：" + itemGot.prop.name);
                }
            }
        } catch (JSONException e) {
            // Any malformed section drops the whole toast, including lines already collected for
            // earlier sections.
            return;
        }
        show(sb.toString());
    }

    /**
     * The points a mayor collected from a place.
     */
    public void showNotification(PlaceLevyResult result) {
        if (result != null && result.gotPoint > 0) {
            show("征收到" + result.gotPoint + "积点");
        }
    }

    private static void append(StringBuilder sb, String text) {
        // A newline goes only between items, so a single gain gives one line with no leading
        // break.
        if (sb.length() > 0) {
            sb.append("\n");
        }
        sb.append(text);
    }

    private void show(final String text) {
        // An empty text means nothing was earned, so no toast is posted.
        if (text.length() == 0) {
            return;
        }
        mHandler.post(new Runnable() {

            @Override
            public void run() {
                Toast.makeText(mContext, text, Toast.LENGTH_LONG).show();
            }
        });
    }
}
