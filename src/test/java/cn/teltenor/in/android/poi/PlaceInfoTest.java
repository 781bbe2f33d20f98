package cn.teltenor.in.android.poi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import cn.teltenor.in.android.Session;
import cn.teltenor.in.android.ui.feed.FeedDetailAct;
import cn.teltenor.in.android.ui.mayor.MayorLevyAct;
import cn.teltenor.in.android.ui.pc.PlaceCollectionListByUserAct;
import cn.teltenor.in.android.ui.poi.PlaceInfoAct;
import stubs.device.Device;

/** The place detail hub and where its blocks lead. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PlaceInfoTest {

    @Test
    public void aPlaceShowsItsBlocksAndEachLeadsOn() throws Exception {
        Session.signIn(RuntimeEnvironment.getApplication());
        Device d = PoiRun.start("inchengdu://inplace/3002");
        try {
            assertTrue(d.top() instanceof PlaceInfoAct);
            assertTrue(d.texts().containsAll(Arrays.asList("商家详情", "宽窄巷子", "主人：成都小李", "被抢3次", "宽窄巷子三大炮",
                    "宽窄巷子川剧变脸专场", "查看全部3个活动", "查看全部2条点评", "带外地朋友必去", "电话：028-86259233")));
            // The extra button is hidden for this place.
            assertEquals(View.GONE, d.view("btn_other").getVisibility());

            // the signed-in user is this place's mayor, so the mayor block offers the levy
            assertEquals(MayorLevyAct.class.getName(), PoiRun.tapForIntent(d, "mayor_container").getComponent().getClassName());
            // The map is an ACTION_VIEW intent whose geo: URI starts with the place's coordinates
            // and then a query.
            Intent map = PoiRun.tapForIntent(d, "btn_map");
            assertEquals(Intent.ACTION_VIEW, map.getAction());
            assertTrue(map.getDataString().startsWith("geo:30.6695,104.0561?q="));
            assertEquals("tel:028-86259233", PoiRun.tapForIntent(d, "btn_tel").getDataString());
            assertEquals(FeedDetailAct.class.getName(), PoiRun.tapForIntent(d, "tip_1").getComponent().getClassName());
            assertEquals(PlaceCollectionListByUserAct.class.getName(),
                    PoiRun.tapForIntent(d, "title_action_main").getComponent().getClassName());
        } finally {
            d.stop();
        }
    }

    @Test
    public void anUnknownPlaceShowsTheServersMessageAndNoActions() throws Exception {
        Device d = PoiRun.start("inchengdu://inplace/9999");
        try {
            assertTrue(d.texts().contains("地点不存在或已被删除"));
            // isShown is also false when a parent is hidden, so the check holds however the title
            // hides the menu.
            assertFalse(d.view("title_more").isShown());
        } finally {
            d.stop();
        }
    }
}
