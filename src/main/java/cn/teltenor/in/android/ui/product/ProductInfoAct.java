/*
 * Shows the details of one product, loaded by id together with the last known location, and offers
 * ordering, sharing, a QR view and links to the intro, legal and place-list pages. onCreate sets
 * the layout, registers the page fetcher and binds the views. When the inherited loader delivers a
 * Product, onPageDataLoaded keeps it in mProduct, adds the title actions and fills the views
 * through refreshView. The share action and the order path check mProduct for null; the other
 * handlers read it directly.
 */
package cn.teltenor.in.android.ui.product;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.teltenor.in.android.R;
import cn.teltenor.in.android.location.Location;
import cn.teltenor.in.android.model.Product;
import cn.teltenor.in.android.model.User;
import cn.teltenor.in.android.preference.UserPreference;
import cn.teltenor.in.android.tools.AndroidUtil;
import cn.teltenor.in.android.tools.DateUtil;
import cn.teltenor.in.android.ui.basic.AbstractLoadedAct;
import cn.teltenor.in.android.ui.common.PlaceListView;
import cn.teltenor.in.android.ui.common.TitleBar;
import cn.teltenor.in.android.ui.order.OrderPreAct;
import cn.teltenor.in.android.ui.other.QRViewAct;
import cn.teltenor.in.android.ui.poi.PlaceListByProductAct;
import cn.teltenor.in.android.ui.tools.StringUtil;
import cn.teltenor.in.android.ui.tools.TextTools;
import cn.teltenor.in.android.ui.tools.ToastTools;
import cn.teltenor.in.android.ui.user.UserShareAct;

import com.nostra13.universalimageloader.core.ImageLoader;

public class ProductInfoAct extends AbstractLoadedAct<Product> implements
        View.OnClickListener, TitleBar.OnTitleActionListener
{
    /**
     * Starts the screen with the product id as an extra. onCreate reads it with a default of 0.
     */
    public static void onAction(Activity source, int productId)
    {
        Intent intent = new Intent(source, ProductInfoAct.class);
        intent.putExtra("productId", productId);
        source.startActivity(intent);
        onEnterActivity(source);
    }
    
    private ImageView mIcon;
    private TextView mName;
    private TextView mCount;
    private TextView mStock;
    private TextView mDesc;
    private LinearLayout mPlaceListContainer;
    private View mPlaceListTitle;
    private TextView mMore;
    private TextView mUseage;
    private TextView mPoint;
    private Button mAction;
    private TextView mPrice;
    private TextView mErrorText;
    private PlaceListView mPlaceListView;
    private TextView mLegal;
    private Product mProduct;
    
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.product_act);
        // With no last location, both coordinates are sent as null rather than as numbers.
        Location location = getLastLocation();
        setPageDataFetcher(getApiManager().getProductInfo(
                        getIntent().getIntExtra("productId", 0),
                        location == null ? null : location.getLat(),
                        location == null ? null : location.getLng()));
        // Must run after setContentView, because every lookup in initView searches the product_act
        // layout.
        initView();
        getTitleBar().setTitle(R.string.product_title);
    }
    
    private void initView()
    {
        mIcon = (ImageView) findViewById(R.id.icon);
        mName = (TextView) findViewById(R.id.name);
        mPrice = (TextView) findViewById(R.id.price);
        mCount = (TextView) findViewById(R.id.count);
        mStock = (TextView) findViewById(R.id.stock);
        mDesc = (TextView) findViewById(R.id.desc);
        mPlaceListContainer = (LinearLayout) findViewById(R.id.place_list);
        mPlaceListTitle = findViewById(R.id.place_list_title);
        mMore = (TextView) findViewById(R.id.more_info);
        mUseage = (TextView) findViewById(R.id.useage);
        mPoint = (TextView) findViewById(R.id.point);
        mAction = (Button) findViewById(R.id.action);
        mLegal = (TextView) findViewById(R.id.legal);
        mErrorText = (TextView) findViewById(R.id.error_text);
        
        // The detail link, the order button and the legal link route to onClick here. The place
        // list's "more" click is wired later, in refreshView.
        mMore.setOnClickListener(this);
        mAction.setOnClickListener(this);
        mLegal.setOnClickListener(this);
        
        // The price view is drawn struck through because it holds the original price. The point
        // view gets the number typeface.
        TextTools.setStrickout(mPrice);
        TextTools.setPointNumberTypeface(mPoint);
    }
    
    @Override
    public void onPageDataLoaded(Product data)
    {
        super.onPageDataLoaded(data);
        mProduct = data;
        // The title actions are added only once the data arrives, so the QR and share actions
        // appear after mProduct has been set.
        getTitleBar().addMoreAction(this, R.string.title_action_view_qr, R.id.title_action_view_qr);
        getTitleBar().setMainAction(R.drawable.common_icon_share);
        refreshView();
    }
    
    private void refreshView()
    {
        // Assumes mProduct is set, which onPageDataLoaded does just before calling this.
        ImageLoader.getInstance().displayImage(mProduct.imageUri, mIcon);
        mName.setText(mProduct.name);
        
        // 根据是否有原价来判断是否显示原价
        if (mProduct.originalPrice != 0) {
            show(mPrice);
            // The stored original price is divided by 100 before it is formatted into
            // product_label_price.
            mPrice.setText(StringUtil.format(this,
                    R.string.product_label_price, mProduct.originalPrice / 100));
        } else {
            hide(mPrice);
        }
        // The buyer count is turned into text and colored link_common inside the
        // product_label_count sentence.
        mCount.setText(TextTools.addColorSpans(this, mProduct.buyerCount + "",
                R.color.link_common, R.string.product_label_count));
        
        // 如果库存没有设置，那么不显示
        if (!mProduct.isStockEnble) {
            hide(mStock);
        } else {
            mStock.setText(TextTools.addColorSpans(this, mProduct.stock + "",
                    R.color.link_common, R.string.product_label_stock));
        }
        mDesc.setText(mProduct.desc);
        
        // The PlaceListView is created and added only on the first load that has places. Later
        // loads only replace its places, so repeated refreshes never stack extra views. Its "more"
        // clicks come back to this activity's onClick.
        if (mProduct.hasPlace()) {
            if (mPlaceListView == null) {
                mPlaceListView = new PlaceListView(this);
                mPlaceListView.setOnMoreClickListener(this);
                mPlaceListContainer.addView(mPlaceListView);
            }
            mPlaceListView.setPlaces(mProduct.places);
            show(mPlaceListContainer, mPlaceListTitle);
        } else {
            hide(mPlaceListContainer, mPlaceListTitle);
        }
        
        // The detail link is shown only when the product has an intro.
        toggle(mProduct.hasIntro, mMore);
        mUseage.setText(mProduct.useage);
        mPoint.setText(mProduct.price + " ");
        // Status 0 shows the order button and hides the error text. Otherwise the button is hidden
        // and the text is set by status: -2 finished, -1 not started with the start date in
        // "MM月dd日HH:mm" form, 5 sold out. Any other nonzero status shows the error text without
        // setting it, so the view keeps its earlier text.
        if (mProduct.status == 0) {
            show(mAction);
            hide(mErrorText);
        } else {
            hide(mAction);
            show(mErrorText);
            switch (mProduct.status)
            {
            case -2:
                mErrorText.setText(R.string.product_label_finish);
                break;
            case -1:
                mErrorText
                        .setText(StringUtil.format(this,
                                R.string.product_label_not_begin,
                                DateUtil.format(mProduct.startDate, "MM月dd日HH:mm")));
                break;
            case 5:
                mErrorText.setText(R.string.product_label_sold_out);
                break;
            default:
                break;
            }
        }
    }
    
    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
        case R.id.action:
            // checkLogin gates ordering, and the order is attempted only when it returns true.
            if (UserPreference.getInstance(this).checkLogin(this)) {
                onCraeteOrder();
            }
            break;
        // The "more" view is not bound in initView; this click arrives through the PlaceListView
        // listener. It vibrates first and then opens the places for this product id.
        case R.id.more:
            AndroidUtil.vibrator(this);
            PlaceListByProductAct.onAction(this, mProduct.id);
            break;
        case R.id.more_info:
            ProductIntroAct.onAction(this, mProduct.id);
            break;
        case R.id.legal:
            ProductLegalAct.onAction(this);
            break;
        default:
            break;
        }
    }
    
    @Override
    public void onTitleAction(int id)
    {
        switch (id)
        {
        case R.id.title_action_view_qr:
            // The QR and share actions both pass the constant 23 together with the product id.
            QRViewAct.onAction(this, 23, mProduct.id);
            break;
        case R.id.title_action_main:
            if (mProduct != null) {
                UserShareAct.onAction(this, null, 0, 23, mProduct.id);
            }
            break;
        default:
            break;
        }
    }
    
    /**
     * Does nothing without a current user or a loaded product. canBuy decides between the order
     * screen and a toast. The toast fills product_msg_level with minBuyLevel twice and then the
     * user's level; for minBuyLevel 3 and level 1 the arguments are "3", "3", "1".
     */
    private void onCraeteOrder()
    {
        User user = UserPreference.getInstance(this).getCurrentUser();
        if (user == null || mProduct == null) {
            return;
        }
        if (mProduct.canBuy(user)) {
            OrderPreAct.onAction(this, mProduct);
        } else {
            ToastTools
                    .info(this,
                            StringUtil
                                    .format(this,
                                            R.string.product_msg_level,
                                            mProduct.minBuyLevel + "",
                                            mProduct.minBuyLevel + "",
                                            user.level + ""));
        }
    }

}
