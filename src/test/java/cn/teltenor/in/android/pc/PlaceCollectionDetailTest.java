/*
 * Drives a place collection's detail screen from deep links after Session.signIn, checking shown
 * texts, the comment rows in the list adapter, and the requests PcRun logs for each path. The
 * visitor tests open collection 701 or 702. The owner test reaches 708 through the user's own
 * collection list, so the owner actions depend on the loaded data and not on the link. Three
 * helpers feed the screen: replies reads comment text from the adapter, contextMenu captures the
 * entry ids the screen adds to a row's context menu, and deleteItem builds a delete menu item that
 * reports a chosen row. Every device is stopped in finally.
 */
package cn.teltenor.in.android.pc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.widget.AdapterView;
import android.widget.ListView;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenuItem;

import cn.teltenor.in.android.R;
import cn.teltenor.in.android.Session;
import cn.teltenor.in.android.model.Reply;
import cn.teltenor.in.android.ui.comment.ActionCDInfoCommentAct;
import cn.teltenor.in.android.ui.comment.ActionNewsCommentAct;
import cn.teltenor.in.android.ui.other.QRViewAct;
import cn.teltenor.in.android.ui.pc.PlaceCollectionDetailAct;
import cn.teltenor.in.android.ui.pc.PlaceCollectionEditAct;
import cn.teltenor.in.android.ui.pc.PlaceCollectionListByUserAct;
import cn.teltenor.in.android.ui.reply.ActionReplyAct;
import cn.teltenor.in.android.ui.user.AppraisersAct;
import cn.teltenor.in.android.ui.user.UserShareAct;
import stubs.device.Device;

/** A collection's detail: places, favourite, praise, comments, QR, share; owner-only edit and delete. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PlaceCollectionDetailTest {

    @Test
    public void visitorSeesTheCollectionAndFavoursPraisesCommentsSharesAndOpensTheQr() throws Exception {
        Session.signIn(RuntimeEnvironment.getApplication());
        Device d = PcRun.start("inpc://701");
        try {
            PlaceCollectionDetailAct act = (PlaceCollectionDetailAct) d.top();
            List<String> texts = d.texts();
            assertTrue(texts.toString(), texts.containsAll(List.of("春熙路逛吃地图", "锦江老王", "12个地点", "成都IFS国际金融中心", "楼顶爬墙熊猫必须合影",
                    "3条评论")));
            // The three stored comments are loaded in list order, and the request asks for those
            // of item 701.
            assertEquals(List.of("春熙路这条线我走过，冰雪甜品真的好吃！", "收藏了，周末就去", "小龙坎要提前取号"), replies(d));
            assertTrue(PcRun.requests(d, "/reply/get_reply").get(0).contains("item_id=701"));

            // 701 is already a favourite: the main action takes it out, a second tap puts it back
            d.click("title_action_main");
            assertTrue(PcRun.requests(d, "/place_collection/del_collection_favorite").get(0).contains("id=701"));
            assertEquals("已取消收藏", PcRun.toast());
            d.click("title_action_main");
            // The second tap sends exactly one add request after the removal.
            assertEquals(1, PcRun.requests(d, "/place_collection/add_collection_to_favorite").size());

            d.click("btn_praise");
            // The regex accepts id=701 and type=1 in either order within the request.
            assertTrue(PcRun.requests(d, "/place_collection/appraise").get(0).matches(".*(id=701.*type=1|type=1.*id=701).*"));

            d.click("text");
            assertTrue(d.top() instanceof ActionReplyAct);
            d.type("content", "收藏了，周末去看看");
            d.click("title_action_main");
            // Sending closes the reply screen and returns to the same detail instance, not a new
            // one.
            assertTrue(d.top() == act);
            // Replies to a collection go out with item_type=20.
            assertTrue(PcRun.requests(d, "/reply/reply").get(0).contains("item_type=20"));
            // The count goes from 3 to 4 and the new reply is listed without reloading the screen.
            assertTrue(d.texts().contains("4条评论"));
            assertTrue(replies(d).contains("收藏了，周末去看看"));

            d.click("btn_action_more");
            // The appraisers screen lists four people for this collection.
            assertEquals(4, ((AppraisersAct) d.top()).getListAdapter().getCount());
            assertTrue(d.texts().contains("夜跑的阿May"));
            d.back();

            d.click("btn_share");
            assertTrue(d.top() instanceof UserShareAct);
            d.back();

            d.click("title_more");
            d.tap("查看二维码");
            assertTrue(d.top() instanceof QRViewAct);
        } finally {
            d.stop();
        }
    }

    @Test
    public void theNewsAndCDInfoCommentScreensHandACollectionToTheReplyScreen() throws Exception {
        Session.signIn(RuntimeEnvironment.getApplication());
        Device d = PcRun.start("inpc://701");
        try {
            PlaceCollectionDetailAct act = (PlaceCollectionDetailAct) d.top();
            // Both comment screens take the detail screen's header data, so their replies are sent
            // against collection 701.
            ActionNewsCommentAct.onAction(act, act.getHeaderData());
            d.settle();
            d.type("content", "收藏了，周末去看看");
            d.click("title_action_main");
            ActionCDInfoCommentAct.onAction(act, act.getHeaderData());
            d.settle();
            d.type("content", "彩灯好看");
            d.click("title_action_main");
            assertTrue(d.top() == act);
            List<String> sent = PcRun.requests(d, "/reply/reply");
            // One reply request per screen, the second carrying the collection's type and id.
            assertEquals(2, sent.size());
            assertTrue(sent.get(1).contains("item_type=20") && sent.get(1).contains("item_id=701"));
            // The count goes from 3 to 5 after two replies.
            assertTrue(d.texts().contains("5条评论"));
        } finally {
            d.stop();
        }
    }

    @Test
    public void onlyOwnCommentsGetADeleteEntryAndDeletingOneLowersTheCount() throws Exception {
        Session.signIn(RuntimeEnvironment.getApplication());
        Device d = PcRun.start("inpc://701");
        try {
            PlaceCollectionDetailAct act = (PlaceCollectionDetailAct) d.top();
            ListView list = (ListView) d.view("list");
            // Row positions include the list headers, so the first comment sits at
            // getHeaderViewsCount().
            int first = list.getHeaderViewsCount();
            // rows: 0 by 吃货阿花, 1 by the signed-in user
            assertTrue(contextMenu(act, list, first).isEmpty());
            // The signed-in user's own row gets the delete entry and nothing else.
            assertEquals(List.of(R.id.id_delete), contextMenu(act, list, first + 1));

            act.onContextItemSelected(deleteItem(list, first + 1));
            d.settle();
            // Deleting sends that row's reply id, 7011.
            assertTrue(PcRun.requests(d, "/reply/delete_reply").get(0).contains("reply_id=7011"));
            // The count goes from 3 to 2 and the deleted comment leaves the list.
            assertTrue(d.texts().contains("2条评论"));
            assertEquals(List.of("春熙路这条线我走过，冰雪甜品真的好吃！", "小龙坎要提前取号"), replies(d));

            // a reply of someone else is never sent for deletion
            act.onContextItemSelected(deleteItem(list, first));
            d.settle();
            // The count is still 1 after asking to delete someone else's row.
            assertEquals(1, PcRun.requests(d, "/reply/delete_reply").size());
        } finally {
            d.stop();
        }
    }

    @Test
    public void onlyTheOwnerEditsAndDeletesAndTheListDropsTheDeletedCollection() throws Exception {
        Session.signIn(RuntimeEnvironment.getApplication());
        Device d = PcRun.start("inpc://702");
        try {
            // not the owner: the main action is the favourite, delete is refused
            PlaceCollectionDetailAct visitor = (PlaceCollectionDetailAct) d.top();
            // Calls the delete title action directly as a visitor; no confirmation appears.
            visitor.onTitleAction(R.id.title_action_delete_pc);
            d.settle();
            assertNull(d.dialog());
            // For a visitor the main action is the favourite: the screen stays, and one add
            // request is sent.
            d.click("title_action_main");
            assertTrue(d.top() == visitor);
            assertEquals(1, PcRun.requests(d, "/place_collection/add_collection_to_favorite").size());
        } finally {
            d.stop();
        }

        // The user's own collection list, where row 1 belongs to the signed-in user.
        d = PcRun.start("inmypcs://0");
        try {
            d.row("list", 1); // 想去的咖啡馆 (708), the user's own
            PlaceCollectionDetailAct owner = (PlaceCollectionDetailAct) d.top();
            // For the owner the main action opens the edit screen.
            d.click("title_action_main");
            assertTrue(d.top() instanceof PlaceCollectionEditAct);
            d.type("name", "玉林咖啡小店");
            d.type("content", "安静看书的咖啡馆");
            d.click("title_action_main");
            // Saving returns to the same detail screen, which shows the new name and text.
            assertTrue(d.top() == owner);
            assertTrue(d.texts().containsAll(List.of("玉林咖啡小店", "安静看书的咖啡馆")));

            d.click("title_more");
            d.tap("删除");
            d.dialog(-1);
            assertTrue(PcRun.requests(d, "/place_collection/delete_collection").get(0).contains("id=708"));
            // The deleted screen finishes with RESULT_OK, and the list screen below drops the
            // collection while it keeps the others.
            assertEquals(Activity.RESULT_OK, shadowOf(owner).getResultCode());
            assertTrue(d.top() instanceof PlaceCollectionListByUserAct);
            assertFalse(d.texts().contains("想去的咖啡馆"));
            assertTrue(d.texts().contains("我的周末去处"));
        } finally {
            d.stop();
        }
    }

    /** The comments the list holds, in order. */
    private static List<String> replies(Device d) {
        // Walks every adapter position, headers included, and keeps only Reply items; anything
        // else, or null, fails instanceof and is skipped.
        ListView list = (ListView) d.view("list");
        List<String> out = new ArrayList<String>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (list.getAdapter().getItem(i) instanceof Reply) {
                out.add(((Reply) list.getAdapter().getItem(i)).content);
            }
        }
        return out;
    }

    /** The ids of the entries the screen puts in a row's context menu. */
    private static List<Integer> contextMenu(PlaceCollectionDetailAct act, ListView list, int position) {
        final List<Integer> ids = new ArrayList<Integer>();
        // A dynamic proxy stands in for the menu. ContextMenu.add(groupId, itemId, order, title)
        // has four arguments, so index 1 holds the entry id.
        ContextMenu menu = (ContextMenu) Proxy.newProxyInstance(ContextMenu.class.getClassLoader(),
                new Class<?>[] { ContextMenu.class }, new InvocationHandler() {
                    @Override
                    public Object invoke(Object proxy, Method method, Object[] args) {
                        if (method.getName().equals("add") && args.length == 4) {
                            ids.add((Integer) args[1]);
                        }
                        // A call whose return type the proxy fits gets the proxy back, so chained
                        // menu calls reach the proxy again; every other call returns null.
                        return method.getReturnType().isInstance(proxy) ? proxy : null;
                    }
                });
        // Only the position matters to the screen here; the target view is null and the row id is
        // 0.
        act.onCreateContextMenu(menu, list, new AdapterView.AdapterContextMenuInfo(null, position, 0));
        return ids;
    }

    private static MenuItem deleteItem(ListView list, final int position) {
        // Overriding getMenuInfo lets onContextItemSelected find the chosen row just as it would
        // from a real long press.
        return new RoboMenuItem(R.id.id_delete) {
            @Override
            public ContextMenu.ContextMenuInfo getMenuInfo() {
                return new AdapterView.AdapterContextMenuInfo(null, position, 0);
            }
        };
    }
}
