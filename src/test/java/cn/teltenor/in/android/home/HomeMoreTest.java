/*
 * Checks the More tab's two states and its shortcut grid. Signed out, it shows the sign-in button
 * and the built-in shortcuts. Signing in runs a connect whose shortcut list is saved and replaces
 * the grid. The second test saves that list directly from the connect JSON, then cuts it to seven
 * entries so the grid keeps the built-in entries too.
 */
package cn.teltenor.in.android.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import cn.teltenor.in.android.App;
import cn.teltenor.in.android.Session;
import cn.teltenor.in.android.model.IcdList;
import cn.teltenor.in.android.model.Shortcut;
import cn.teltenor.in.android.parser.result.ConnectResultParser;
import cn.teltenor.in.android.preference.ShortcutPreference;
import cn.teltenor.in.android.ui.account.SigninAct;
import cn.teltenor.in.android.ui.event.EventListAct;
import cn.teltenor.in.android.ui.main.HomeAct;
import stubs.device.Device;

/** The More tab: sign-in or profile, and the shortcut grid (built in, or the server's list). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HomeMoreTest {

    @Test
    public void firstRunShowsTheBuiltInShortcutsAndSigningInShowsTheServersList() throws Exception {
        Device d = HomeRun.start(null);
        try {
            d.click("tab_more");
            assertTrue(d.texts().containsAll(Arrays.asList("扫一扫", "消息中心", "抢地主", "同城活动", "成都地点册", "侨城会", "动态")));
            assertTrue(d.view("btn_passport").isShown());
            assertFalse(d.view("btn_profile").isShown());

            d.click("btn_passport");
            assertTrue(d.top() instanceof SigninAct);

            // the connect after sign-in stores the server's list and the grid shows it at once
            d.type("account", "chengdu_xiaoli");
            d.type("password", "secret88");
            d.click("btn_signin");
            // Sign-in and connect finish asynchronously, so the test polls up to 50 times at 100
            // ms, about five seconds, until a shortcut that only the server sends appears.
            for (int i = 0; i < 50 && !d.texts().contains("银联钱包"); i++) {
                d.waitMs(100);
            }
            assertTrue(d.top() instanceof HomeAct);
            assertTrue(d.texts().contains("银联钱包"));
            // 扫一扫 being gone shows that the grid was replaced, not added to.
            assertFalse(d.texts().contains("扫一扫"));
        } finally {
            d.stop();
        }
    }

    @Test
    public void signedInWithTheServerListTheGridIsTrimmedAndRoutes() throws Exception {
        // Sign-in and the saved shortcuts are set up before the app starts, so HomeAct reads them
        // when it first builds the tab.
        Session.signIn(RuntimeEnvironment.getApplication());
        // The path is relative, so it resolves against the working directory and the test must run
        // from the project root.
        String body = new String(Files.readAllBytes(Paths.get("stubs/server/data/3.0/sys/connect.json")), StandardCharsets.UTF_8);
        ShortcutPreference.getInstance(RuntimeEnvironment.getApplication())
                .saveSystemOfShortcuts(new ConnectResultParser().parse(body).systemInfo.shortcuts);

        Device d = HomeRun.start(null);
        try {
            d.click("tab_more");
            assertTrue(d.view("btn_profile").isShown());
            assertFalse(d.view("btn_passport").isShown());
            List<String> texts = d.texts();
            assertTrue(texts.containsAll(Arrays.asList("消息中心", "抢地主", "同城活动", "成都地点册", "侨城会", "银联钱包", "动态")));
            assertFalse(texts.contains("扫一扫"));
            assertFalse(texts.contains("道具商城"));

            // The grid is an adapter view, so the entry is picked by position; position 2 must
            // route to EventListAct.
            d.row("shortcuts", 2);
            assertTrue(d.top() instanceof EventListAct);

            // seven from the server and the feed make eight, too few to trim: all are shown
            d.back();
            IcdList<Shortcut> seven = new ConnectResultParser().parse(body).systemInfo.shortcuts;
            // Clearing the sublist from index 7 to the end cuts the parsed list down to its first
            // seven entries in place.
            seven.subList(7, seven.size()).clear();
            ShortcutPreference.getInstance(RuntimeEnvironment.getApplication()).saveSystemOfShortcuts(seven);
            // The broadcast makes the running home screen rebuild its grid from the new preference
            // without a restart.
            RuntimeEnvironment.getApplication().sendBroadcast(new Intent(App.INTENT_ACTION_REFRESH_MAINMENU_SHORTCUTS));
            d.settle();
            assertTrue(d.texts().containsAll(Arrays.asList("扫一扫", "道具商城")));
        } finally {
            d.stop();
        }
    }
}
