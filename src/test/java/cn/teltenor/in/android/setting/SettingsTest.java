/*
 * Works through the general settings screen, which is reached from the More tab without signing
 * in. The two display switches are saved to SystemInfoPreference and shown again on return. The
 * about page shows the version, and the FAQ and rule rows only work after a sign-in has brought
 * their addresses. Feedback refuses blank text, confirms before leaving, and sends trimmed text.
 * The cache dialog clears nothing when dismissed and clears both search history and the API cache
 * once confirmed.
 */
package cn.teltenor.in.android.setting;

import static cn.teltenor.in.android.setting.SettingRun.app;
import static cn.teltenor.in.android.setting.SettingRun.requests;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.CheckBox;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import cn.teltenor.in.android.R;
import cn.teltenor.in.android.db.SearchHistoryDao;
import cn.teltenor.in.android.preference.ApiPreference;
import cn.teltenor.in.android.preference.SystemInfoPreference;
import cn.teltenor.in.android.ui.common.ItemView;
import cn.teltenor.in.android.ui.setting.AboutAct;
import cn.teltenor.in.android.ui.setting.FAQAct;
import cn.teltenor.in.android.ui.setting.FeedbackAct;
import cn.teltenor.in.android.ui.setting.RuleAct;
import cn.teltenor.in.android.ui.setting.SettingAct;
import stubs.device.Device;

/** The app settings from the More tab: switches, about, FAQ and rules, feedback, clearing the cache. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SettingsTest {

    /**
     * Starts as the launcher would and goes More → settings. The assertion makes a broken path
     * fail here.
     */
    private static Device settings() throws Exception {
        Device d = SettingRun.start(null);
        d.click("tab_more");
        d.click("btn_setting");
        assertTrue(d.top() instanceof SettingAct);
        return d;
    }

    @Test
    public void switchesAreKeptAndTheInfoPagesOpen() throws Exception {
        Device d = settings();
        try {
            SystemInfoPreference system = SystemInfoPreference.getInstance(app());
            // Both switches are saved as soon as they are clicked. Leaving and reopening the
            // screen shows the saved states.
            d.click("no_image");
            d.click("background");
            assertTrue(system.isNoImageEnable());
            assertFalse(system.isBackgroundVisible());
            d.back();
            d.click("btn_setting");
            assertTrue(((ItemView) d.view("no_image")).isCheck());
            assertFalse(((ItemView) d.view("background")).isCheck());

            d.click("about");
            assertTrue(d.top() instanceof AboutAct);
            // The about page shows version "1.0" and hides the new-version row.
            assertTrue(d.texts().contains("1.0"));
            assertFalse(d.view("new_version").isShown());
            d.back();

            // The FAQ and rule addresses come with the connect after sign-in; before it the rows do nothing.
            d.click("faq");
            assertTrue(d.top() instanceof SettingAct);
            d.back();
            // btn_passport opens the sign-in screen that signIn fills in. After that, the FAQ and
            // rule rows open their pages.
            d.click("btn_passport");
            SettingRun.signIn(d);
            d.click("btn_setting");
            d.click("faq");
            assertTrue(d.top() instanceof FAQAct);
            assertEquals("http://www.cityapp.example/faq", shadowOf(SettingRun.web(d)).getLastLoadedUrl());
            d.back();
            d.click("rule");
            assertTrue(d.top() instanceof RuleAct);
            assertEquals("http://www.cityapp.example/norm", shadowOf(SettingRun.web(d)).getLastLoadedUrl());
        } finally {
            d.stop();
        }
    }

    @Test
    public void blankFeedbackIsNotSentButTextIs() throws Exception {
        Device d = settings();
        try {
            d.click("feedback");
            // The send action starts disabled. With text of spaces only, clicking it stays on
            // FeedbackAct and sends nothing.
            assertFalse(d.view("title_action_main").isEnabled());
            d.type("content", "   ");
            d.click("title_action_main");
            assertTrue(d.top() instanceof FeedbackAct);
            assertTrue(requests(d, "/user/feedback").isEmpty());

            d.type("content", " 活动页的地图打不开 ");
            d.back();
            assertTrue(d.dialog() != null);
            // Typed text makes back ask for confirmation. The negative button keeps the screen
            // open, so the text can still be sent.
            d.dialog(-2);
            d.click("title_action_main");
            // The surrounding spaces are trimmed before sending: " 活动页的地图打不开 " is posted as
            // "活动页的地图打不开".
            assertEquals("POST api.cityguide.example/3.0/user/feedback {content=活动页的地图打不开}",
                    requests(d, "/user/feedback").get(0));
            assertTrue(d.top() instanceof SettingAct);
            // Any string of the feedback_success array counts as a valid success toast.
            assertTrue(Arrays.asList(app().getResources().getStringArray(R.array.feedback_success))
                    .contains(SettingRun.toast()));
        } finally {
            d.stop();
        }
    }

    @Test
    public void clearingTheCacheEmptiesSearchHistoryAndApiCache() throws Exception {
        SearchHistoryDao history = SearchHistoryDao.getInstance(app());
        history.insertPlaceHistory("宽窄巷子");
        ApiPreference api = ApiPreference.getInstance(app());
        // The history row and the API cache entry are stored before the screen opens, so the
        // clearing can be observed.
        api.putCache("place/get_detail", "{}");
        Device d = settings();
        try {
            d.click("clear_cache");
            // Dismissing the dialog by its title clears nothing, and the history row is still
            // there.
            d.click("dialog_title");
            assertTrue(d.top() instanceof SettingAct);
            assertEquals(1, history.queryPlaceHistory().size());

            d.click("clear_cache");
            ((CheckBox) d.view("image")).setChecked(true);
            d.click("confirm");
            assertTrue(d.top() instanceof SettingAct);
            assertTrue(history.queryPlaceHistory().isEmpty());
            assertNull(api.getCache("place/get_detail"));
            assertEquals("缓存已清除", SettingRun.toast());
        } finally {
            d.stop();
        }
    }
}
