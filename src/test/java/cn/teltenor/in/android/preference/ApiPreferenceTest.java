/*
 * Tests ApiPreference against the real "api" shared preferences file: cached responses stored
 * under derived keys, a dpi value set only once until clear, clear also resetting image settings,
 * and a 15-second window between feed-count fetches.
 */
package cn.teltenor.in.android.preference;

import static org.junit.Assert.*;

import android.app.Application;
import android.content.Context;

import cn.teltenor.in.android.Singletons;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/** Response cache, first-only dpi, the shared "api" file and the feed-count window. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ApiPreferenceTest {

    private Application mApp;
    private ApiPreference mPref;

    @Before
    public void setUp() throws Exception {
        // Drops the cached singletons so each test gets fresh instances. ImagePreference is
        // included because clear also resets it.
        Singletons.reset(ApiPreference.class, ImagePreference.class);
        mApp = RuntimeEnvironment.getApplication();
        mPref = ApiPreference.getInstance(mApp);
    }

    @Test
    public void cacheEntriesByRawKey() {
        String key = "http://api.cityguide.example/3.0/bag/list?";
        mPref.putCache(key, "{\"list\":[]}");
        mPref.putCache("other", "x");
        assertEquals("{\"list\":[]}", mPref.getCache(key));
        assertEquals("{\"list\":[]}", mApp.getSharedPreferences("api", Context.MODE_PRIVATE)
                .getString(ApiPreference.getCacheKey(key), null));
        // Clearing one key leaves the other entries in place.
        mPref.clearCache(key);
        assertNull(mPref.getCache(key));
        assertEquals("x", mPref.getCache("other"));
    }

    @Test
    public void dpiIsSetOnceUntilClearWhichAlsoWipesImageSettings() {
        // "hdp" is the value before any set. The second setDpi is ignored, and only clear lets a
        // new value take.
        assertEquals("hdp", mPref.getDpi());
        mPref.setDpi("xhdp");
        mPref.setDpi("mdp");
        assertEquals("xhdp", mPref.getDpi());

        ImagePreference image = ImagePreference.getInstance(mApp);
        image.setPhotoUploadQuality(3);
        mPref.clear();
        // clear resets the upload quality from 3 back to 1.
        assertEquals(1, image.getPhotoUploadQuality());
        assertEquals("hdp", mPref.getDpi());
        mPref.setDpi("mdp");
        assertEquals("mdp", mPref.getDpi());
    }

    @Test
    public void feedCountOnlyAfterFifteenSeconds() {
        assertTrue(mPref.canFetchFeedCount());
        mPref.updateLastFeedCountTime();
        assertFalse(mPref.canFetchFeedCount());
        // Writing the timestamp 16000 ms in the past is one second beyond the 15-second window, so
        // a fetch is allowed again.
        mApp.getSharedPreferences("api", Context.MODE_PRIVATE).edit()
                .putLong("last_feed_count_time", System.currentTimeMillis() - 16000).commit();
        assertTrue(mPref.canFetchFeedCount());
    }
}
