/*
 * Lists the products of one place, passed in as a Serializable extra. onCreate reads the place and
 * fetches products by its id. The list has no divider or selector highlight, and item clicks do
 * nothing here.
 */
package cn.teltenor.in.android.ui.product;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import cn.teltenor.in.android.R;
import cn.teltenor.in.android.model.Place;
import cn.teltenor.in.android.model.Product;
import cn.teltenor.in.android.ui.basic.AbstractLoadedListAct;

public class ProductListByPlaceAct extends AbstractLoadedListAct<Product>
{
    public static void onAction(Activity source, Place place)
    {
        Intent intent = new Intent(source, ProductListByPlaceAct.class);
        intent.putExtra("place", place);
        source.startActivity(intent);
        onEnterActivity(source);
    }

    private Place mPlace;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Requires the place extra that onAction puts in, because mPlace.id is read immediately.
        mPlace = (Place) getIntent().getSerializableExtra("place");
        setListDataFetcher(getApiManager().listProductByPlace(mPlace.id));
        setListAdapter(new ProductListByPlaceAdapter(this));
        getTitleBar().setTitle(R.string.poi_title_product_list);
        getListView().setDividerHeight(0);
        getListView().setSelector(R.drawable.empty);
    }

    /**
     * Left empty, so tapping a list item has no effect on this screen.
     */
    @Override
    public void onItemClick(Product item, int position)
    {
    }

}
