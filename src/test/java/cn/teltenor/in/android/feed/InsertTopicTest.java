package cn.teltenor.in.android.feed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.SearchManager;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.widget.EditText;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import cn.teltenor.in.android.db.SearchHistoryDao;
import cn.teltenor.in.android.preference.TopicPreference;
import cn.teltenor.in.android.ui.feed.InsertTopicAct;
import cn.teltenor.in.android.ui.post.ActionPostAct;
import stubs.device.Device;

/** Picking a topic for a post from the hot ones, a search, the recently used ones or a search suggestion. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class InsertTopicTest {

    /**
     * One application object serves the preferences, the DAO and the content resolver.
     */
    private final Application mApp = RuntimeEnvironment.getApplication();

    @Test
    public void aSearchedTopicIsInsertedAndOfferedAgainAsRecentlyUsed() throws Exception {
        Device d = FeedRun.start("inchengdu://intimeline/0", true);
        try {
            d.click("title_action_main");
            d.click("topic_btn");
            InsertTopicAct picker = (InsertTopicAct) d.top();
            // A known topic text is awaited first, because the hot list arrives by request and an
            // earlier count could see an empty adapter.
            assertTrue(FeedRun.awaitText(d, "#茶馆#"));
            assertEquals(6, picker.getListAdapter().getCount());
            assertTrue(d.texts().contains("热门话题"));

            // the search dialog hands its query back to the picker
            d.run(List.of("search 美食"));
            assertEquals(1, FeedRun.sent(d, "/topic/list_hot", "subject=美食"));
            assertEquals("美食", ((EditText) d.view("search")).getText().toString());
            // The search leaves exactly one result, so row 0 below is the searched topic.
            assertEquals(1, picker.getListAdapter().getCount());
            d.row(null, 0);
            assertTrue(d.top() instanceof ActionPostAct);
            // The picked topic is inserted with # on both sides.
            assertEquals("#成都美食#", ((EditText) d.view("content")).getText().toString());
            // Used topics are read back by the user id 10001.
            assertEquals("成都美食", TopicPreference.getInstance(mApp).getUsedTopics(10001).get(0).subject);

            d.click("topic_btn");
            d.tap("#成都美食#");
            // Picking the recent topic appends it to the existing text rather than replacing it.
            assertEquals("#成都美食##成都美食#", ((EditText) d.view("content")).getText().toString());
        } finally {
            d.stop();
        }
    }

    @Test
    public void theSuggestionsListHistoryOrServerTopicsAndAPickedOneIsReturned() throws Exception {
        Device d = FeedRun.start("inchengdu://intimeline/0", true);
        try {
            d.click("title_action_main");
            d.click("topic_btn");
            // History is written through the DAO after the picker opens, and the provider sees it
            // on its next query.
            SearchHistoryDao.getInstance(mApp).insertTopicHistory("熊猫");
            // An empty query lists the history followed by the clear entry.
            assertEquals(List.of("熊猫", "清除搜索历史"), suggestions(""));
            // typed text comes first, then the server's topics
            assertEquals(List.of("美食", "成都美食"), suggestions("美食"));

            d.launch(new Intent(Intent.ACTION_VIEW).setClass(mApp, InsertTopicAct.class)
                    .putExtra(SearchManager.EXTRA_DATA_KEY, "clear://"));
            assertTrue(SearchHistoryDao.getInstance(mApp).queryTopicHistory().isEmpty());
            d.launch(new Intent(Intent.ACTION_VIEW).setClass(mApp, InsertTopicAct.class)
                    .putExtra(SearchManager.EXTRA_DATA_KEY, "topic://3,熊猫"));
            assertTrue(d.top() instanceof ActionPostAct);
            assertEquals("#熊猫#", ((EditText) d.view("content")).getText().toString());
        } finally {
            d.stop();
        }
    }

    private List<String> suggestions(String query) {
        // The query is the last path segment; an empty query leaves the uri ending in a slash.
        Uri uri = Uri.parse("content://cn.teltenor.in.feed/" + SearchManager.SUGGEST_URI_PATH_QUERY + "/" + query);
        List<String> out = new ArrayList<String>();
        // try-with-resources closes the cursor, and a null cursor would throw on moveToNext.
        try (Cursor c = mApp.getContentResolver().query(uri, null, null, null, null)) {
            while (c.moveToNext()) {
                // getColumnIndex returns -1 when the column is missing, and getString then fails.
                out.add(c.getString(c.getColumnIndex(SearchManager.SUGGEST_COLUMN_TEXT_1)));
            }
        }
        return out;
    }
}
