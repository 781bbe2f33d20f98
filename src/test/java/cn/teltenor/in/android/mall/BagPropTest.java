/*
 * Drives the bag, prop store, prop card and received-prop screens on a simulated device that
 * starts from app deep links after MallRun.signIn. The tests assert on visible texts, on the class
 * of the top screen, and on the requests MallRun logs for each endpoint path. Each test signs in,
 * starts a device, acts on it, and stops the device in a finally block, so a failed assertion
 * still tears it down. The request lists are indexed as if they were in send order, so get(0) is
 * the first call to that path. The two helpers read the showing confirmation's text and open a
 * prop card for a bag entry known only by its id.
 */
package cn.teltenor.in.android.mall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import cn.teltenor.in.android.db.UserRecentDao;
import cn.teltenor.in.android.model.Bag;
import cn.teltenor.in.android.model.Place;
import cn.teltenor.in.android.model.Prop;
import cn.teltenor.in.android.model.User;
import cn.teltenor.in.android.preference.UserPreference;
import cn.teltenor.in.android.ui.bag.BagGridAct;
import cn.teltenor.in.android.ui.bag.BagGridAdapter;
import cn.teltenor.in.android.ui.poi.PlaceSelectAct;
import cn.teltenor.in.android.ui.prop.PropAcceptAct;
import cn.teltenor.in.android.ui.prop.PropInfoDialog;
import cn.teltenor.in.android.ui.prop.PropListAct;
import cn.teltenor.in.android.ui.prop.PropPresentAct;
import cn.teltenor.in.android.ui.prop.PropUseTargetSelectAct;
import cn.teltenor.in.android.ui.success.SuccessBuyAct;
import cn.teltenor.in.android.ui.success.SuccessPropUseAct;
import cn.teltenor.in.android.ui.user.UserSelectAct;
import stubs.device.Device;

/** The bag, the prop store, the prop card and its actions, use targets, presents, received props. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BagPropTest {

    /**
     * Casts whatever d.dialog() holds to AlertDialog, so it only works while a confirmation is up;
     * String.valueOf turns the title CharSequence into a String that assertEquals can compare.
     */
    private static String dialogMessage(Device d) {
        // ui.dialog.AlertDialog puts its text in the title
        return String.valueOf(org.robolectric.Shadows.shadowOf((AlertDialog) d.dialog()).getTitle());
    }

    private static void openFromBag(Device d, int bagId) {
        // Only the id is filled in; the tests learn the rest from what the card then does, for
        // example 9003 leads to a place picker and 9005 to an update prompt.
        Bag bag = new Bag();
        bag.id = bagId;
        PropInfoDialog.onActionFromBag(d.top(), bag);
        // Settling lets the card's screen come up before the caller clicks action_main on it.
        d.settle();
    }

    @Test
    public void bagGridSellsOnlyWhatIsPicked() throws Exception {
        // Signing in comes first so the bag opens for a user with a stored current user, whose
        // capacity of 12 is checked below.
        MallRun.signIn();
        Device d = MallRun.start("inchengdu://inmybag/0");
        try {
            BagGridAct bag = (BagGridAct) d.top();
            assertTrue(d.texts().containsAll(Arrays.asList("背包（容量12）", "双倍积分卡", "地点彩灯", "成都限定明信片")));
            // The capacity comes from the stored current user and matches the number shown in the
            // title.
            assertEquals(12, UserPreference.getInstance(bag).getCurrentUser().bagCapacity);
            // 12 slots, three a row, whatever the number of items
            assertEquals(4, ((ListView) d.view("list")).getAdapter().getCount());

            // sell mode with nothing picked: confirming just leaves it
            d.click("title_more");
            // tap picks a menu entry by its visible text; entering sell mode swaps the title to
            // the sell label.
            d.tap("出售道具");
            assertEquals("出售道具", MallRun.text(d, "title_text"));
            d.click("title_action_main");
            assertEquals("背包（容量12）", MallRun.text(d, "title_text"));
            // The empty list shows that confirming with nothing picked sends no recycle request at
            // all.
            assertTrue(MallRun.requests(d, "/bag/recycle_item").isEmpty());

            d.click("title_more");
            d.tap("出售道具");
            d.click("view_0");
            d.click("view_1");
            // With slots 0 and 1 picked, the title turns into the number of points the sale would
            // earn, here 175.
            assertEquals("出售可得175积分", MallRun.text(d, "title_text"));
            // picked twice is picked no more, picked three times is picked again
            d.click("view_1");
            d.click("view_1");
            BagGridAdapter adapter = (BagGridAdapter) ((ListView) d.view("list")).getAdapter();
            // getSelectItemIds returns an array, which is wrapped as a list so it can be compared
            // with the expected ids in slot order.
            assertEquals(Arrays.asList(9001, 9004), Arrays.asList(adapter.getSelectItemIds()));
            d.click("title_action_main");
            // -1 is DialogInterface.BUTTON_POSITIVE, so this confirms the sale.
            d.dialog(-1);
            List<String> sold = MallRun.requests(d, "/bag/recycle_item");
            assertEquals(1, sold.size());
            // both picked ids go as repeated "ids" fields
            MallRun.assertParams(sold.get(0), "ids=9001,9004");
            // Two list requests: the one that opened the bag and a reload after the sale.
            assertEquals(2, MallRun.requests(d, "/bag/list").size());
            assertEquals("背包（容量12）", MallRun.text(d, "title_text"));

            // The bag's action button leads to the prop list screen.
            d.click("action");
            assertTrue(d.top() instanceof PropListAct);
        } finally {
            d.stop();
        }
    }

    @Test
    public void storeCardBuysWhenThePointsAreEnough() throws Exception {
        MallRun.signIn();
        Device d = MallRun.start("inchengdu://inpropsstore/0");
        try {
            assertTrue(d.texts().containsAll(Arrays.asList("道具商店", "双倍积分卡", "200 ", "臭鸡蛋", "50 ")));
            // The left tile is the first store item, the double-points card priced at 200.
            d.click("left");
            assertTrue(d.top() instanceof PropInfoDialog);
            assertTrue(d.texts().containsAll(Arrays.asList("道具", "双倍积分卡", "200 ", "购买", "赠送", "有效期：7天")));
            assertEquals("使用后 24 小时内签到获得的积分翻倍。", MallRun.text(d, "desc"));
            assertEquals("对自己使用", MallRun.text(d, "useage"));
            d.click("action_main");
            // The buy confirmation states the price before any request is sent.
            assertEquals("确定花200积分购买吗？", dialogMessage(d));
            d.dialog(-1);
            // The buy request carries the store prop id 701, not a bag item id.
            MallRun.assertParams(MallRun.requests(d, "/props/buy").get(0), "id=701");
            assertTrue(d.top() instanceof SuccessBuyAct);
            assertTrue(d.texts().contains("获得经验5"));
            // The success screen's view button takes the user to the bag.
            d.click("view");
            assertTrue(d.top() instanceof BagGridAct);

            // 2000 points wanted, 1280 held: no dialog, nothing bought
            d.launch(PropInfoDialog.getActionIntent(d.top(), 705));
            d.click("action_main");
            assertEquals("积分不足，需要2000积分，你只有1280积分", MallRun.toast());
            // The count is still 1: only the first purchase reached the server.
            assertEquals(1, MallRun.requests(d, "/props/buy").size());
        } finally {
            d.stop();
        }
    }

    @Test
    public void useOnSelfOrOnAPlaceAndKeepWhatComesBack() throws Exception {
        MallRun.signIn();
        Device d = MallRun.start("inchengdu://inmybag/0");
        try {
            // Tapping the first slot opens the card for the user's own prop; its secondary action
            // is hidden.
            d.click("view_0");
            assertEquals("我的道具", MallRun.text(d, "dialog_title"));
            assertEquals(View.GONE, d.view("action_other").getVisibility());
            d.click("action_main");
            assertEquals("确定使用双倍积分卡吗？", dialogMessage(d));
            d.dialog(-1);
            // Using a prop on oneself sends target_type 0 with target_id 0.
            MallRun.assertParams(MallRun.requests(d, "/bag/use_item").get(0), "id=9001", "target_type=0", "target_id=0");
            assertTrue(d.top() instanceof SuccessPropUseAct);
            assertTrue(d.texts().containsAll(Arrays.asList("双倍积分卡已生效，24 小时内签到积分翻倍", "20 ", "5 ")));
            // prop_view stays hidden when the use gives nothing back.
            assertEquals(View.GONE, d.view("prop_view").getVisibility());
            d.click("share");
            d.click("title_action_main");
            // The share post carries the store prop id 701, not the bag item id 9001.
            MallRun.assertParams(MallRun.requests(d, "/post/save_props_post").get(0), "type=1", "target_id=0", "props_id=701");

            // a place prop: the place picker's answer, then the item it gave goes into the bag
            openFromBag(d, 9003);
            d.click("action_main");
            // A place prop opens the place picker instead of a confirmation.
            assertTrue(d.top() instanceof PlaceSelectAct);
            Place place = new Place();
            place.id = 3005;
            place.placename = "成都大熊猫繁育研究基地";
            // Acts as the picker: it returns a Place under the "place" extra with RESULT_OK, then
            // finishes, and settle delivers the result to the card.
            d.top().setResult(Activity.RESULT_OK, new Intent().putExtra("place", place));
            d.top().finish();
            d.settle();
            // The confirmation names the picked place.
            assertEquals("确定对成都大熊猫繁育研究基地使用市长保护盾吗？", dialogMessage(d));
            d.dialog(-1);
            // The second use request sends target_type 2 and the picked place's id.
            MallRun.assertParams(MallRun.requests(d, "/bag/use_item").get(1), "id=9003", "target_type=2", "target_id=3005");
            assertTrue(d.top() instanceof SuccessPropUseAct);
            // prop_view shows because this use returned an item.
            assertEquals(View.VISIBLE, d.view("prop_view").getVisibility());
            d.click("action");
            // is_share=0 because share was not toggled on this screen.
            MallRun.assertParams(MallRun.requests(d, "/bag/add_item_to_bag").get(0), "item_type=22", "item_id=5101", "is_share=0");
            // After the item is added, the same button turns into a link to the bag, and a second
            // click opens it.
            assertEquals("去背包看看", MallRun.text(d, "action"));
            d.click("action");
            assertTrue(d.top() instanceof BagGridAct);

            // this client is too old for the postcard: an update prompt, no use
            openFromBag(d, 9005);
            d.click("action_main");
            assertEquals("当前版本不支持这个道具，请更新", dialogMessage(d));
            // The count stays at 2: the update prompt stopped the use request.
            assertEquals(2, MallRun.requests(d, "/bag/use_item").size());
        } finally {
            d.stop();
        }
    }

    @Test
    public void chooseAUserOrASearchedTarget() throws Exception {
        MallRun.signIn();
        Device d = MallRun.start("inchengdu://inmybag/0");
        try {
            openFromBag(d, 9002);
            d.click("action_main");
            // Prop 9002 needs a user as target, so the user picker opens.
            assertTrue(d.top() instanceof UserSelectAct);
            // Two backs: one closes the picker and one closes the card.
            d.back();
            d.back();

            openFromBag(d, 9004);
            // Prop 9004 has uses left, shown as remaining over total.
            assertTrue(d.texts().contains("剩余次数：2/3"));
            d.click("action_main");
            assertTrue(d.top() instanceof PropUseTargetSelectAct);
            assertEquals("对哪个地点使用", MallRun.text(d, "title_text"));
            assertTrue(d.texts().containsAll(Arrays.asList("小龙坎火锅（春熙路店）", "玉林路小酒馆", "红星路咖啡馆")));
            // The search script sends a second list_target request with the prop id 704 and the
            // keyword; the first request loaded the full list.
            d.run(Arrays.asList("search 火锅"));
            MallRun.assertParams(MallRun.requests(d, "/props/list_target").get(1), "id=704", "keyword=火锅");
            assertFalse(d.texts().contains("玉林路小酒馆"));
            // Taps the first row of the filtered list, which opens the confirmation directly.
            d.row(null, 0);
            assertEquals("确定对小龙坎火锅（春熙路店）使用地点彩灯吗？", dialogMessage(d));
            d.dialog(-1);
            // A searched place target goes as target_type 3 with the row's id 3007.
            MallRun.assertParams(MallRun.requests(d, "/bag/use_item").get(0), "id=9004", "target_type=3", "target_id=3007");
        } finally {
            d.stop();
        }
    }

    @Test
    public void takeOffAnEquippedPropAndPresentOne() throws Exception {
        MallRun.signIn();
        Device d = MallRun.start("inchengdu://inpropsstore/0");
        try {
            // A worn prop is marked by userEquipId; the card opened from equipment takes its title
            // from that.
            Prop worn = new Prop();
            worn.id = 705;
            worn.name = "金色火锅";
            worn.userEquipId = "3301";
            PropInfoDialog.onActionFromEquipment(d.top(), worn, true);
            d.settle();
            assertEquals("已装备的道具", MallRun.text(d, "dialog_title"));
            d.click("action_main");
            // Taking the prop off sends the equip record id 3301, not the prop id 705.
            MallRun.assertParams(MallRun.requests(d, "/user/take_off_equipment").get(0), "id=3301");
            assertTrue(d.top() instanceof PropListAct);

            Prop egg = new Prop();
            egg.id = 702;
            egg.name = "臭鸡蛋";
            egg.price = 50;
            User friend = new User();
            friend.id = 10002;
            friend.nickname = "锦里阿May";
            // Opens the present screen directly with a prop and a friend, without going through
            // the store.
            PropPresentAct.onAction(d.top(), egg, friend);
            d.settle();
            assertTrue(d.texts().containsAll(Arrays.asList("赠送道具", "臭鸡蛋", "锦里阿May")));
            StringBuilder tooLong = new StringBuilder();
            // 256 characters is one more than the 255 shown in the counter, so sending is
            // disabled.
            for (int i = 0; i < 256; i++) {
                tooLong.append('好');
            }
            d.type("content", tooLong.toString());
            assertFalse(d.view("title_action_main").isEnabled());
            d.type("content", "请你吃火锅，别生气啦");
            // The counter shows the typed length against the limit: the 10 characters of the
            // message over 255.
            assertEquals("10/255", MallRun.text(d, "limit"));
            d.click("title_action_main");
            // The present request carries the prop id, the friend's uid and the message.
            MallRun.assertParams(MallRun.requests(d, "/props/present").get(0), "id=702", "uid=10002", "message=请你吃火锅，别生气啦");
            assertEquals("赠送成功", MallRun.toast());
            assertTrue(d.top() instanceof PropListAct);
            // The friend is saved in the recent users store, looked up by the signed-in user's id
            // 10001 and the friend's id.
            assertEquals("锦里阿May", UserRecentDao.getInstance(d.top()).selectUserById(10001, 10002).nickname);
        } finally {
            d.stop();
        }
    }

    @Test
    public void acceptAReceivedProp() throws Exception {
        MallRun.signIn();
        // The deep link carries the message id 5001, which later goes out as item_id.
        Device d = MallRun.start("inchengdu://inpropsmessage/5001");
        try {
            assertTrue(d.top() instanceof PropAcceptAct);
            assertTrue(d.texts().containsAll(Arrays.asList("收到道具", "臭鸡蛋", "锦里阿May", "上次火锅你又没买单，送你一个臭鸡蛋！", "放入背包")));
            // Toggling share on makes the add request carry is_share=1.
            d.click("share");
            d.click("action");
            MallRun.assertParams(MallRun.requests(d, "/bag/add_item_to_bag").get(0), "item_type=22", "item_id=5001", "is_share=1");
            assertEquals("去背包看看", MallRun.text(d, "action"));
            // Once the prop is in the bag, the share toggle is hidden.
            assertEquals(View.GONE, d.view("share").getVisibility());
            d.click("action");
            assertTrue(d.top() instanceof BagGridAct);
        } finally {
            d.stop();
        }
        // A second device opens message 5002, which has no note and starts with the go-to-bag
        // button and no share toggle.
        d = MallRun.start("inchengdu://inpropsmessage/5002");
        try {
            assertTrue(d.texts().containsAll(Arrays.asList("双倍积分卡", "TA没有留言", "去背包看看")));
            assertEquals(View.GONE, d.view("share").getVisibility());
        } finally {
            d.stop();
        }
    }
}
