/*
 * Shows the product store list, with a footer that shows the current user's points or, for a
 * guest, a separate button. Both footer buttons lead to the points guide. onCreate sets the
 * fetcher, the adapter, the empty state, the title, the footer and the list styling. Taps on
 * products are handled by the adapter's own listeners rather than by onItemClick. The page reports
 * "product-store" as its identifier.
 */
package cn.teltenor.in.android.ui.product;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import cn.teltenor.in.android.R;
import cn.teltenor.in.android.model.Product;
import cn.teltenor.in.android.model.User;
import cn.teltenor.in.android.ui.basic.AbstractLoadedListAct;
import cn.teltenor.in.android.ui.basic.PageIdentifier;
import cn.teltenor.in.android.ui.tools.TextTools;
import cn.teltenor.in.android.ui.help.PointGuideAct;

public class ProductListAct extends AbstractLoadedListAct<Product> implements
        View.OnClickListener, PageIdentifier
{
    /**
     * Takes no extras and enters through the slide-menu transition rather than onEnterActivity.
     */
    public static void onAction(Activity source)
    {
        Intent intent = new Intent(source, ProductListAct.class);
        source.startActivity(intent);
        onSlidemenuEnterActivty(source);
    }
    
    private Button mButtonNoLoginAction;
    private Button mButtonLoginAction;
    private TextView mViewPoints;
    private View mViewLoginContainer;
    
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        
        setListDataFetcher(getApiManager().listProduct());
        setListAdapter(new ProductListAdapter(this));
        setListEmptyIcon(R.drawable.common_icon_empty_product);
        setListEmptyText(R.string.empty_product);
        getTitleBar().setTitle(R.string.product_mall);
        setupFooterView();
        // There is no divider or selector highlight, because each row lays out and handles its own
        // product images.
        getListView().setDividerHeight(0);
        getListView().setSelector(R.drawable.empty);
    }
    
    /**
     * The footer is inflated without a parent and attached through addView. Its logged-in or guest
     * state is decided once, from the current user at creation time, and is not updated while the
     * screen stays open.
     */
    private void setupFooterView()
    {
        ViewGroup fotView = (ViewGroup) LayoutInflater.from(this).inflate(
                R.layout.product_list_footer, null);
        mButtonNoLoginAction = (Button) fotView
                .findViewById(R.id.btn_nologin_action);
        mButtonLoginAction = (Button) fotView
                .findViewById(R.id.btn_login_action);
        mViewLoginContainer = fotView.findViewById(R.id.login_container);
        mViewPoints = (TextView) fotView.findViewById(R.id.point);
        TextTools.setPointNumberTypeface(mViewPoints);
        User user = getCurrentUser();
        if (user != null) {
            // The points are shown with a trailing space, the same way the product screen shows a
            // price.
            mViewPoints.setText(Integer.toString(user.point) + " ");
            mViewLoginContainer.setVisibility(View.VISIBLE);
            mButtonNoLoginAction.setVisibility(View.GONE);
        } else {
            mButtonNoLoginAction.setVisibility(View.VISIBLE);
            mViewLoginContainer.setVisibility(View.GONE);
        }
        mButtonNoLoginAction.setOnClickListener(this);
        mButtonLoginAction.setOnClickListener(this);
        addView(fotView);
    }

    /**
     * Left empty because ProductListAdapter opens the product screen from its own click listener.
     */
    @Override
    public void onItemClick(Product item, int position)
    {}

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        // Both footer buttons, for guests and for logged-in users, open the same points guide.
        case R.id.btn_login_action:
        case R.id.btn_nologin_action:
            PointGuideAct.onAction(this);
            break;
        default:
            break;
        }
    }

    @Override
    public String getPageIndentifier()
    {
        return "product-store";
    }

}
