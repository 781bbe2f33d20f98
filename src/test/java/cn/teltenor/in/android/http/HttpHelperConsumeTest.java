/*
 * Checks how HttpHelper.consume turns a reply body into either a parsed value or a typed
 * ICityException. setUp resets the HttpHelper singleton and then fetches it, so every test works
 * on the helper obtained after that reset. consumeError runs consume with a point-list parser and
 * hands back whatever ICityException it throws. reply builds a minimal error body whose message
 * contains the code, so each table row can check both the exception class and that result_msg
 * became the exception's message.
 */
package cn.teltenor.in.android.http;

import static org.junit.Assert.*;

import cn.teltenor.in.android.Singletons;
import cn.teltenor.in.android.error.ICityBagFullException;
import cn.teltenor.in.android.error.ICityException;
import cn.teltenor.in.android.error.ICityNothingTodoException;
import cn.teltenor.in.android.error.ICityParseException;
import cn.teltenor.in.android.error.ICityPlaceDeleteException;
import cn.teltenor.in.android.error.ICitySameEquipmentException;
import cn.teltenor.in.android.error.ICitySyncSinaException;
import cn.teltenor.in.android.error.ICitySyncTencentException;
import cn.teltenor.in.android.error.ICityTopicNotExsitException;
import cn.teltenor.in.android.model.IcdList;
import cn.teltenor.in.android.model.result.PointItem;
import cn.teltenor.in.android.parser.ListParser;
import cn.teltenor.in.android.parser.result.PointItemParser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/** HttpHelper.consume: result_code to return value or exception. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HttpHelperConsumeTest {

    private HttpHelper mHelper;
    private final ListParser<PointItem> mParser = new ListParser<>(new PointItemParser());

    @Before
    public void setUp() throws Exception {
        // Reset comes before getInstance, so the helper this test gets is never one an earlier
        // test left configured.
        Singletons.reset(HttpHelper.class);
        mHelper = HttpHelper.getInstance(RuntimeEnvironment.getApplication());
    }

    private ICityException consumeError(String content) {
        try {
            mHelper.consume(mParser, content, false);
        } catch (ICityException e) {
            return e;
        }
        // fail always throws, so the return after it only exists to satisfy the compiler.
        fail("no exception for " + content);
        return null;
    }

    private static String reply(int code) {
        // For example, reply(308) yields {"result_code":308,"result_msg":"出错了308"}.
        return "{\"result_code\":" + code + ",\"result_msg\":\"出错了" + code + "\"}";
    }

    @Test
    public void codeZeroParsesOrReturnsNullWithoutParser() throws Exception {
        String ok = "{\"result_code\":0,\"result_msg\":\"ok\",\"list\":[{\"point\":3}]}";
        // With code 0 and a parser, the list is parsed and the first item's point of 3 is read
        // back. The next call shows that a null parser makes consume return null even for a
        // successful body.
        IcdList<?> list = (IcdList<?>) mHelper.consume(mParser, ok, false);
        assertEquals(3, ((PointItem) list.get(0)).point);
        assertNull(mHelper.consume(null, ok, false));
    }

    @Test
    public void errorCodesMapToTheirExceptionsWithServerMessage() {
        // Each row pairs a result_code with the exact exception class it must raise. 4506 and 4510
        // share the Sina sync class, and code 1, which has no class of its own, falls back to the
        // plain ICityException.
        Object[][] table = {
                {308, ICityNothingTodoException.class},
                {4506, ICitySyncSinaException.class},
                {4510, ICitySyncSinaException.class},
                {4507, ICitySyncTencentException.class},
                {6009, ICityPlaceDeleteException.class},
                {6016, ICityBagFullException.class},
                {13012, ICitySameEquipmentException.class},
                {1, ICityException.class},
        };
        for (Object[] row : table) {
            int code = (Integer) row[0];
            ICityException e = consumeError(reply(code));
            // The check compares getClass exactly rather than using instanceof, so a subclass
            // thrown where the base class is expected also fails.
            assertEquals("code " + code, row[1], e.getClass());
            assertEquals("出错了" + code, e.getMessage());
        }
        // topic-not-found carries its own fixed text instead of result_msg
        ICityException topic = consumeError(reply(6008));
        assertEquals(ICityTopicNotExsitException.class, topic.getClass());
        assertEquals("没有更多内容了.", topic.getMessage());
    }

    @Test
    public void unusableBodiesBecomeParseErrors() {
        // The bodies are, in order: not JSON, no result_code, no result_msg, a list item that is
        // not an object, and a known error code without result_msg. The last one shows that a
        // missing result_msg becomes a parse error before code 308 is ever mapped to its
        // exception.
        String[] bodies = {
                "<html>502</html>",
                "{\"result_msg\":\"ok\",\"list\":[]}",
                "{\"result_code\":0,\"list\":[]}",
                "{\"result_code\":0,\"result_msg\":\"ok\",\"list\":[7]}",
                "{\"result_code\":308}",
        };
        for (String body : bodies) {
            assertEquals(body, ICityParseException.class, consumeError(body).getClass());
        }
    }
}
