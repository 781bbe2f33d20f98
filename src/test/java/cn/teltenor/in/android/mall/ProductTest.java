/*
 * Walks the points mall through deep links and explicit intents on a simulated device, checking
 * what each screen shows, which extras the next activity gets and which API calls it makes. The
 * mall list leads to the product page, which branches to intro, terms, the place list, the QR
 * view, share and order. Sold-out, not-yet-open and too-high-level products are checked on their
 * own. Most tests sign in first, and the last does not, so it sees the signed-out mall.
 */
package cn.teltenor.in.android.mall;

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

import cn.teltenor.in.android.model.Place;
import cn.teltenor.in.android.ui.help.PointGuideAct;
import cn.teltenor.in.android.ui.order.OrderPreAct;
import cn.teltenor.in.android.ui.other.QRViewAct;
import cn.teltenor.in.android.ui.poi.PlaceListByProductAct;
import cn.teltenor.in.android.ui.product.ProductInfoAct;
import cn.teltenor.in.android.ui.product.ProductIntroAct;
import cn.teltenor.in.android.ui.product.ProductLegalAct;
import cn.teltenor.in.android.ui.product.ProductListByPlaceAct;
import cn.teltenor.in.android.ui.user.UserShareAct;
import stubs.device.Device;

/** The mall, a product with its pages, products at a place, the points guide. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ProductTest {

    @Test
    public void mallListsProductsAndTheFooterOpensThePointGuide() throws Exception {
        MallRun.signIn();
        Device d = MallRun.start("inchengdu://inproductsstore/0");
        try {
            // Passing texts() as the message prints every shown string when a label is missing;
            // the balance of 1280 belongs to the signed-in user.
            assertTrue(d.texts().toString(), d.texts().containsAll(Arrays.asList("积分商城", "小龙坎 50 元代金券", "500 ", "熊猫基地门票（成人）", "我的积分", "1280 ")));
            // This footer button opens the guide page through a uri extra.
            d.click("btn_login_action");
            assertTrue(d.top() instanceof PointGuideAct);
            assertEquals("http://www.cityapp.example/point_guide", d.top().getIntent().getStringExtra("uri"));
            d.back();
            // Opening a product from the list fetches its detail exactly once, by id 603.
            d.click("single");
            assertTrue(d.top() instanceof ProductInfoAct);
            assertEquals(1, MallRun.requests(d, "/product/get_detail").size());
            assertTrue(MallRun.requests(d, "/product/get_detail").get(0).contains("id=603"));
        } finally {
            d.stop();
        }
    }

    @Test
    public void productPageOpensIntroTermsShopsQrShareAndBuy() throws Exception {
        MallRun.signIn();
        Device d = MallRun.start("inchengdu://inproduct/603");
        try {
            // The nearest of three shops is shown at 1200 m with a link to all three, and the
            // terms stay one string with their line breaks.
            assertTrue(d.texts().toString(), d.texts().containsAll(Arrays.asList("小龙坎 50 元代金券", "326人已兑换", "原价50元", "500 ",
                    "小龙坎火锅（春熙路店）", "1200米", "查看全部3个", "1. 兑换后凭兑换码到店消费时出示\n2. 每桌每次限用一张\n3. 有效期 30 天")));
            d.click("more_info");
            assertTrue(d.top() instanceof ProductIntroAct);
            // The intro page gets a uri to the introduce endpoint, so only the suffix carrying the
            // product id is checked.
            assertTrue(d.top().getIntent().getStringExtra("uri").endsWith("/3.0/product/get_introduce?id=603"));
            d.back();
            d.click("legal");
            assertTrue(d.top() instanceof ProductLegalAct);
            d.back();
            d.click("more");
            assertTrue(d.top() instanceof PlaceListByProductAct);
            assertTrue(MallRun.requests(d, "/product/list_place").get(0).contains("id=603"));
            assertTrue(d.texts().contains("小龙坎火锅（建设路店）"));
            d.back();
            d.click("title_more");
            // The QR entry sits in the title bar's overflow menu and passes the product's link as
            // the uri extra.
            d.tap("查看二维码");
            assertTrue(d.top() instanceof QRViewAct);
            assertEquals("http://app.example/qr/inproduct/603 ", d.top().getIntent().getStringExtra("uri"));
            d.back();
            // Sharing passes the product id under itemId, while ProductInfoAct itself is given
            // productId.
            d.click("title_action_main");
            assertTrue(d.top() instanceof UserShareAct);
            assertEquals(603, d.top().getIntent().getIntExtra("itemId", 0));
            d.back();
            // For a product that can be bought, the action button goes straight to the order form.
            d.click("action");
            assertTrue(d.top() instanceof OrderPreAct);
        } finally {
            d.stop();
        }
    }

    @Test
    public void productsThatCannotBeBoughtSayWhy() throws Exception {
        MallRun.signIn();
        Device d = MallRun.start("inchengdu://inproduct/606");
        try {
            // sold out: no exchange button
            assertEquals(View.GONE, d.view("action").getVisibility());
            assertEquals("已兑完", MallRun.text(d, "error_text"));
            // Launching ProductInfoAct directly with a productId extra switches to another product
            // without a deep link.
            d.launch(new Intent(RuntimeEnvironment.getApplication(), ProductInfoAct.class).putExtra("productId", 607));
            assertEquals(View.GONE, d.view("action").getVisibility());
            assertTrue(MallRun.text(d, "error_text").endsWith("开始兑换"));
            // Lv5 user, Lv8 product: a message instead of the order form
            d.launch(new Intent(RuntimeEnvironment.getApplication(), ProductInfoAct.class).putExtra("productId", 605));
            // Unlike the two cases above, the button is visible here. Pressing it keeps the user
            // on the page and shows a toast naming both levels.
            d.click("action");
            assertTrue(d.top() instanceof ProductInfoAct);
            assertEquals("该商品需要Lv8以上才能兑换，升到Lv8再来吧。你现在是Lv5", MallRun.toast());
        } finally {
            d.stop();
        }
    }

    @Test
    public void productsSoldAtAPlace() throws Exception {
        // No signIn here, so the mall opens signed out.
        Device d = MallRun.start("inchengdu://inproductsstore/0");
        try {
            Place place = new Place();
            place.id = 3001;
            // Only the place's id is set, which is all the list request is checked for, and settle
            // lets the new activity and its request finish.
            ProductListByPlaceAct.onAction(d.top(), place);
            d.settle();
            assertTrue(d.top() instanceof ProductListByPlaceAct);
            assertTrue(MallRun.requests(d, "/place/list_product").get(0).contains("id=3001"));
            assertTrue(d.texts().toString(), d.texts().containsAll(Arrays.asList("IFS 熊猫咖啡券", "IFS 停车两小时券")));
            // The right cell opens ProductInfoAct for product 602.
            d.click("right");
            assertTrue(d.top() instanceof ProductInfoAct);
            assertEquals(602, d.top().getIntent().getIntExtra("productId", 0));
            // signed out, the mall footer offers the guide instead of the points
            d.back();
            d.back();
            assertFalse(d.texts().contains("我的积分"));
        } finally {
            d.stop();
        }
    }
}
