/*
 * Checks Api.getFullUrl. A path starting with a slash gets the second entry of
 * Config.Uri.BASE_URIS in front of it, or Api.mDebugBaseUri once that is set. A full http URL
 * comes back unchanged.
 */
package cn.teltenor.in.android.api;

import static org.junit.Assert.*;

import cn.teltenor.in.android.config.Config;

import org.junit.After;
import org.junit.Test;

/** Api.getFullUrl: relative paths get the configured or the debug base; absolute URLs pass. */
public class ApiFullUrlTest {

    @After
    public void tearDown() {
        // mDebugBaseUri is static, so it is reset after each test to keep the other tests on the
        // configured base.
        Api.mDebugBaseUri = null;
    }

    @Test
    public void relativePathsGetBaseAbsoluteOnesPass() {
        assertEquals(Config.Uri.BASE_URIS[1] + "/sys/connect", Api.getFullUrl("/sys/connect"));
        assertEquals("http://api.cityguide.example/3.1/news/list",
                Api.getFullUrl("http://api.cityguide.example/3.1/news/list"));
        Api.mDebugBaseUri = "http://debug.cityguide.example/3.0";
        assertEquals("http://debug.cityguide.example/3.0/sys/connect", Api.getFullUrl("/sys/connect"));
    }
}
