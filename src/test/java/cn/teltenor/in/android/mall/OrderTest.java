/*
 * Tests ordering a product, the quantity limits, the required phone number, and the my-orders tabs
 * with paying, showing codes and deleting. Each test signs in, starts from a link and then follows
 * the screens, checking texts, toasts and logged requests through MallRun. preOrder skips the
 * product page by opening OrderPreAct directly with a Product that has only an id, a name, a price
 * and a purchase limit. The signed-in user holds 1280 points, which is what the points checks rely
 * on.
 */
package cn.teltenor.in.android.mall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import cn.teltenor.in.android.model.Product;
import cn.teltenor.in.android.preference.UserPreference;
import cn.teltenor.in.android.ui.account.TelAct;
import cn.teltenor.in.android.ui.order.OrderCommitAct;
import cn.teltenor.in.android.ui.order.OrderInfoAct;
import cn.teltenor.in.android.ui.order.OrderPreAct;
import cn.teltenor.in.android.ui.order.OrderRemarkAct;
import cn.teltenor.in.android.ui.order.OrderTabAct;
import cn.teltenor.in.android.ui.other.QRViewAct;
import cn.teltenor.in.android.ui.success.SuccessExchangeAct;
import stubs.device.Device;

/** Ordering a product, my orders, an order's codes, paying and deleting it. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class OrderTest {

    @Test
    public void orderWithRemarkThenPayAndSeeTheCodes() throws Exception {
        MallRun.signIn();
        Device d = MallRun.start("inchengdu://inproduct/603");
        try {
            d.click("action");
            assertTrue(d.top() instanceof OrderPreAct);
            // The phone number is filled in from the signed-in user.
            assertEquals("13800000001", MallRun.text(d, "tel"));
            // this product asks for a remark: none given, nothing is sent
            d.click("confirm");
            assertEquals("请填写备注", MallRun.toast());
            assertTrue(MallRun.requests(d, "/order/create").isEmpty());
            d.click("remark_view");
            assertTrue(d.top() instanceof OrderRemarkAct);
            d.type("remark", "周日中午两位");
            d.click("confirm");
            assertEquals("周日中午两位", MallRun.text(d, "remark"));
            // The quantity goes from 1 to 2, which is sent below as quantity=2.
            MallRun.touch(d, "add");
            d.click("confirm");
            List<String> create = MallRun.requests(d, "/order/create");
            assertEquals(1, create.size());
            MallRun.assertParams(create.get(0), "quantity=2", "cellphone_no=13800000001", "default_comment=周日中午两位", "product_id=603");
            assertTrue(d.top() instanceof OrderCommitAct);
            // The order shows 500 points each, a quantity of 2 and a total of 2 × 500 = 1000.
            assertTrue(d.texts().containsAll(Arrays.asList("8101", "500积分", "2", "1000积分", "周日中午两位")));
            d.click("confirm");
            // Paying sends only the order id 8101 that the create answer returned.
            assertTrue(MallRun.requests(d, "/order/pay").get(0).contains("{id=8101}"));
            assertTrue(d.top() instanceof SuccessExchangeAct);
            assertTrue(d.texts().containsAll(Arrays.asList("获得经验10", "6610 2102 8802")));
            d.click("view");
            assertTrue(d.top() instanceof OrderInfoAct);
            assertTrue(d.texts().contains("6610 2102 8802"));
        } finally {
            d.stop();
        }
    }

    private static Intent preOrder(int price, int max) {
        Product p = new Product();
        p.id = 601;
        p.name = "IFS 熊猫咖啡券";
        p.price = price;
        // A limit of 0 sets no cap of its own in these tests: the 500-point case further down is
        // stopped by points, not by the limit.
        p.limitMax = max;
        return new Intent(RuntimeEnvironment.getApplication(), OrderPreAct.class).putExtra("product", p);
    }

    @Test
    public void quantityStaysWithinTheLimitsAndThePoints() throws Exception {
        MallRun.signIn();
        Device d = MallRun.start("inchengdu://inproductsstore/0");
        try {
            d.launch(preOrder(100, 3));
            // At a count of 1, minus starts out disabled.
            assertFalse(d.view("minus").isEnabled());
            MallRun.touch(d, "add");
            assertEquals("2", MallRun.text(d, "count"));
            MallRun.touch(d, "minus");
            assertEquals("1", MallRun.text(d, "count"));
            // Going back down to 1 shows the at-least-one toast.
            assertEquals("至少购买1件", MallRun.toast());
            MallRun.touch(d, "add");
            MallRun.touch(d, "add");
            assertEquals("3", MallRun.text(d, "count"));
            assertEquals("已达到最大购买数量", MallRun.toast());
            // The total is 3 × 100 = 300, and add is disabled at the limit.
            assertEquals("300积分", MallRun.text(d, "total"));
            assertFalse(d.view("add").isEnabled());

            // 1280 points buy two at 500, not three
            d.launch(preOrder(500, 0));
            MallRun.touch(d, "add");
            MallRun.touch(d, "add");
            assertEquals("2", MallRun.text(d, "count"));
            assertEquals("积分不足", MallRun.toast());
            // The third add is refused, so the total stays at 2 × 500 = 1000.
            assertEquals("1000积分", MallRun.text(d, "total"));
        } finally {
            d.stop();
        }
    }

    @Test
    public void anOrderNeedsAPhoneNumber() throws Exception {
        MallRun.signIn();
        // An empty number makes the screen offer to add one and blocks the order.
        UserPreference.getInstance(RuntimeEnvironment.getApplication()).updateTel("");
        Device d = MallRun.start("inchengdu://inproductsstore/0");
        try {
            d.launch(preOrder(300, 0));
            assertEquals("添加手机号", MallRun.text(d, "tel_desc"));
            d.click("confirm");
            assertEquals("请填写手机号", MallRun.toast());
            assertTrue(MallRun.requests(d, "/order/create").isEmpty());
            d.click("tel_view");
            assertTrue(d.top() instanceof TelAct);
            d.type("tel", "12345");
            d.click("confirm");
            // "12345" is refused, so the phone screen stays open.
            assertTrue(d.top() instanceof TelAct);
            d.type("tel", "13912345678");
            d.click("confirm");
            // A valid number is saved to the user through update_basic before returning to the
            // order.
            assertTrue(MallRun.requests(d, "/user/update_basic").get(0).contains("13912345678"));
            assertTrue(d.top() instanceof OrderPreAct);
            assertEquals("13912345678", MallRun.text(d, "tel"));
            assertEquals("修改手机号", MallRun.text(d, "tel_desc"));
            d.click("confirm");
            assertTrue(MallRun.requests(d, "/order/create").get(0).contains("cellphone_no=13912345678"));
            assertEquals("13912345678", MallRun.text(d, "tel"));
        } finally {
            d.stop();
        }
    }

    @Test
    public void myOrdersInTabsAndACodeAsQr() throws Exception {
        MallRun.signIn();
        Device d = MallRun.start("inchengdu://inmyorders/0");
        try {
            assertTrue(d.top() instanceof OrderTabAct);
            List<String> lists = MallRun.requests(d, "/order/list");
            assertEquals(3, lists.size());
            // One list request goes out per tab: all orders on page 1 with a page size of 20, then
            // paid, then unpaid.
            assertTrue(lists.get(0).endsWith("{page_num=1, page_size=20}"));
            assertTrue(lists.get(1).contains("is_payed=1"));
            assertTrue(lists.get(2).contains("is_payed=0"));
            assertTrue(d.texts().containsAll(Arrays.asList("小龙坎 50 元代金券", "待付款", "600积分", "已退款")));
            d.row(null, 1);
            assertTrue(d.top() instanceof OrderInfoAct);
            assertTrue(d.texts().containsAll(Arrays.asList("5820 1133 0471", "5820 1133 0472", "8001", "2025.12.31 00:01:00")));
            // The second row is a paid order, so the pay header is hidden.
            assertEquals(View.GONE, d.view("header").getVisibility());
            d.click("container");
            d.dialog(1);
            assertTrue(d.top() instanceof QRViewAct);
            assertEquals("inorder://8001?vcode=5820 1133 0471", d.top().getIntent().getStringExtra("uri"));
            assertEquals("向商家出示二维码进行验证", MallRun.text(d, "text_hint"));
        } finally {
            d.stop();
        }
    }

    @Test
    public void payAnUnpaidOrderLaterOrDeleteIt() throws Exception {
        MallRun.signIn();
        Device d = MallRun.start("inchengdu://inmyorders/0");
        try {
            d.row(null, 0);
            assertTrue(d.top() instanceof OrderInfoAct);
            // The first row is the unpaid order 8002, so its pay header is shown.
            assertEquals(View.VISIBLE, d.view("header").getVisibility());
            d.click("header");
            assertTrue(d.top() instanceof OrderCommitAct);
            assertEquals("8002", MallRun.text(d, "order_id"));
            // Cancel returns to the order details without paying.
            d.click("cancel");
            assertTrue(d.top() instanceof OrderInfoAct);
            d.click("title_action_main");
            d.dialog(-1);
            // Exactly one delete request goes out, and it carries only the order id.
            assertEquals(Arrays.asList("POST api.cityguide.example/3.0/order/delete {id=8002}"), MallRun.requests(d, "/order/delete"));
            assertEquals("删除成功", MallRun.toast());
            assertTrue(d.top() instanceof OrderTabAct);
            // the tab that opened it reloads
            assertTrue(MallRun.requests(d, "/order/list").size() > 3);
        } finally {
            d.stop();
        }
    }
}
