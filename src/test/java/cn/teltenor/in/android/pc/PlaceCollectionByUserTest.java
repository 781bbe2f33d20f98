/*
 * Drives PlaceCollectionListByUserAct in two modes. With a "place" extra it lists the signed-in
 * user's own collections and marks those that already hold the place. With a "user" extra it shows
 * that user's created and favoured collections. The first test adds the place through
 * ActionFavorAct and takes it out through a confirm dialog, checking each request and the row
 * marks after each step. The second checks the split headings, the hidden main action, and the
 * empty state's link to all collections. Both tests sign in through Session first.
 */
package cn.teltenor.in.android.pc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import cn.teltenor.in.android.Session;
import cn.teltenor.in.android.model.User;
import cn.teltenor.in.android.ui.pc.ActionFavorAct;
import cn.teltenor.in.android.ui.pc.PlaceCollectionListByUserAct;
import cn.teltenor.in.android.ui.pc.PlaceCollectionTabAct;
import stubs.device.Device;

/** The signed-in user's collections for a place (add it, take it out), and another user's collections. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PlaceCollectionByUserTest {

    @Test
    public void thePlaceIsAddedToOneCollectionAndTakenOutOfAnother() throws Exception {
        Session.signIn(RuntimeEnvironment.getApplication());
        Device d = new Device();
        try {
            // as PlaceInfoAct's favour action opens it, for 人民公园鹤鸣茶社 (already in 我的周末去处)
            d.launch(new Intent(RuntimeEnvironment.getApplication(), PlaceCollectionListByUserAct.class)
                    .putExtra("place", PcRun.place(3004)));
            // The own-collections request carries the place id, so the reply can say which
            // collections already hold it.
            assertTrue(PcRun.requests(d, "/place_collection/get_user_own_collection").get(0).contains("place_id=3004"));
            assertTrue(d.texts().toString(), d.texts().containsAll(List.of("收藏到地点集", "我创建的地点集", "我的周末去处", "想去的咖啡馆")));
            // These are the starting states that the later steps flip: row 0 (707) holds the place
            // and row 1 (708) does not.
            assertTrue(holdsPlace(d, 0));
            assertFalse(holdsPlace(d, 1));

            // A row without the mark does not add at once. It opens ActionFavorAct for an optional
            // note, and the note is sent as content.
            d.row("list", 1);
            assertTrue(d.top() instanceof ActionFavorAct);
            assertTrue(d.texts().contains("想去的咖啡馆"));
            d.type("content", "喝完咖啡去喝茶");
            d.click("title_action_main");
            String add = PcRun.requests(d, "/place_collection/add_place_to_collection").get(0);
            assertTrue(add.contains("id=708") && add.contains("place_id=3004") && add.contains("content=喝完咖啡去喝茶"));
            // After the add, the screen is back on the list and row 1 now shows the mark.
            assertTrue(d.top() instanceof PlaceCollectionListByUserAct);
            assertTrue(holdsPlace(d, 1));

            // A marked row asks before removing. Answering the dialog with -1 sends the removal
            // for 707, and the mark on row 0 goes away.
            d.row("list", 0);
            d.dialog(-1);
            String remove = PcRun.requests(d, "/place_collection/remove_place_from_collection").get(0);
            assertTrue(remove.contains("id=707") && remove.contains("place_id=3004"));
            assertFalse(holdsPlace(d, 0));
        } finally {
            d.stop();
        }
    }

    @Test
    public void anotherUsersCollectionsAreSplitAndAnEmptyListOffersAllCollections() throws Exception {
        Session.signIn(RuntimeEnvironment.getApplication());
        Device d = new Device();
        try {
            User wang = new User();
            wang.id = 10002;
            d.launch(new Intent(RuntimeEnvironment.getApplication(), PlaceCollectionListByUserAct.class).putExtra("user", wang));
            assertTrue(PcRun.requests(d, "/place_collection/get_user_all_collection").get(0).contains("uid=10002"));
            List<String> texts = d.texts();
            assertTrue(texts.toString(), texts.containsAll(List.of("TA创建的地点集", "春熙路逛吃地图", "老成都的慢生活", "TA收藏的地点集", "带外地朋友必去")));
            // When someone else's collections are viewed, the main title action is not shown.
            assertFalse(d.view("title_action_main").isShown());

            User nobody = new User();
            nobody.id = 10009;
            // Relaunching on the same Device with user 10009 leads to the empty state text.
            d.launch(new Intent(RuntimeEnvironment.getApplication(), PlaceCollectionListByUserAct.class).putExtra("user", nobody));
            assertTrue(d.texts().toString(), d.texts().containsAll(List.of("还没有地点集", "查看更多地点集")));
            // The more link of the empty state opens the tab screen of all collections.
            d.click("more");
            assertTrue(d.top() instanceof PlaceCollectionTabAct);
        } finally {
            d.stop();
        }
    }

    /** Whether row n shows the "holds the place" mark instead of the arrow. */
    private static boolean holdsPlace(Device d, int n) {
        // The row is built afresh from the adapter with no convert view, so it reflects the
        // adapter's current data. Both checks must hold: a row with the mark and the arrow both
        // visible counts as not holding the place.
        ListView list = (ListView) d.view("list");
        View row = list.getAdapter().getView(n, null, list);
        return row.findViewById(cn.teltenor.in.android.R.id.right).getVisibility() == View.VISIBLE
                && row.findViewById(cn.teltenor.in.android.R.id.arrow).getVisibility() == View.GONE;
    }
}
