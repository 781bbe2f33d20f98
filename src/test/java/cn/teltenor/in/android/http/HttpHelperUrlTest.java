/*
 * Tests the static query helpers of HttpHelper: building a query string from a Bundle, splitting
 * one back into a Bundle, and deriving cache keys. The tests share no state. parts lets encoded
 * output be compared without depending on the order of the Bundle's keys.
 */
package cn.teltenor.in.android.http;

import static org.junit.Assert.*;

import android.os.Bundle;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** Query encoding, decoding and cache keys of HttpHelper. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HttpHelperUrlTest {

    private static Set<String> parts(String query) {
        // The result is a set, so order is ignored and repeated pieces collapse into one. The
        // expectations here have no duplicates.
        return new HashSet<>(Arrays.asList(query.split("&")));
    }

    @Test
    public void encodeKeepsOnlyStringsAndPassesArrayFragmentsVerbatim() {
        Bundle b = new Bundle();
        b.putInt("count", 5);
        b.putString("q", "a b&c=d");
        b.putString("skip", null);
        // A key carrying ARRAY_PARAM_PRE_FLAG contributes its value as it stands, without encoding
        // it or adding a key. That is why "ids=1&ids=2" shows up as two separate pieces.
        b.putString(HttpHelper.ARRAY_PARAM_PRE_FLAG + "ids", "ids=1&ids=2");
        b.putLong("ts", 9L);
        String s = HttpHelper.encodeUrl(b);
        // The int, the null string and the long are all dropped, and dropping them must not leave
        // a stray or doubled "&".
        assertFalse(s, s.startsWith("&") || s.endsWith("&") || s.contains("&&"));
        // The string value is form-encoded: the space becomes "+", "&" becomes %26 and "=" becomes
        // %3D.
        assertEquals(new HashSet<>(Arrays.asList("q=a+b%26c%3Dd", "ids=1", "ids=2")), parts(s));

        Bundle onlyInts = new Bundle();
        onlyInts.putInt("n", 1);
        // A Bundle with no string values and a null Bundle both encode to the empty string.
        assertEquals("", HttpHelper.encodeUrl(onlyInts));
        assertEquals("", HttpHelper.encodeUrl(null));
    }

    @Test
    public void decodeSkipsEmptyPairsAndKeepsRawQueryUnderUrl() {
        // "c" has no "=" and "d" has an empty value, so both are skipped. "e=1=2" keeps only "1",
        // and b's %20 and %26 decode to a space and "&".
        Bundle b = HttpHelper.decodeUrl("a=1&b=x%20y%26z&c&d=&e=1=2");
        // The whole raw query is also stored under the key "url".
        assertEquals("a=1&b=x%20y%26z&c&d=&e=1=2", b.getString("url"));
        assertEquals("1", b.getString("a"));
        assertEquals("x y&z", b.getString("b"));
        assertFalse(b.containsKey("c"));
        assertFalse(b.containsKey("d"));
        assertEquals("1", b.getString("e"));
        // A "url" pair in the query replaces the raw copy: the raw query here would be "url=mine",
        // but the stored value is "mine".
        assertEquals("mine", HttpHelper.decodeUrl("url=mine").getString("url"));
        assertTrue(HttpHelper.decodeUrl(null).isEmpty());
    }

    @Test
    public void cacheKeyIgnoresTimeAndPositionAndNonStrings() {
        String u = "http://api.cityguide.example/3.0/place/list";
        Bundle a = new Bundle();
        a.putString("id", "3");
        a.putString("lat", "30.66");
        a.putString("last_update", "1380000000");
        Bundle b = new Bundle();
        b.putString("id", "3");
        b.putString("lng", "104.06");
        b.putString("last_updated", "1380009999");
        b.putInt("page", 2);
        // lat, lng, last_update and last_updated are left out, and so is the int page. What
        // remains is id=3 followed by "&", so both bundles give the same key. A null bundle leaves
        // only the URL and "?".
        assertEquals(u + "?id=3&", HttpHelper.createCacheKey(u, a));
        assertEquals(u + "?id=3&", HttpHelper.createCacheKey(u, b));
        assertEquals(u + "?", HttpHelper.createCacheKey(u, null));
        b.putString("id", "4");
        // Changing a kept parameter must change the key.
        assertNotEquals(HttpHelper.createCacheKey(u, a), HttpHelper.createCacheKey(u, b));
    }
}
