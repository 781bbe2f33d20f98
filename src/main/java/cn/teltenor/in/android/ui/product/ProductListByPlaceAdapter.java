/*
 * Lays out a flat product list as rows of two image tiles, so row n shows products 2n and 2n+1.
 * getCount reports rows rather than products, and getView turns a row position into two product
 * indices. It reuses a Holder kept in the row view's tag, clearing it before filling the tiles.
 * Each tile's tag holds its product id, which the shared click listener reads to open that
 * product's details.
 */
package cn.teltenor.in.android.ui.product;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import cn.teltenor.in.android.R;
import cn.teltenor.in.android.model.Product;
import cn.teltenor.in.android.tools.AndroidUtil;
import cn.teltenor.in.android.ui.basic.adapter.BasicListAdapter;
import cn.teltenor.in.android.ui.common.ProductImageView;
import cn.teltenor.in.android.ui.tools.ImageDisplayOptionsCreator;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

public class ProductListByPlaceAdapter extends BasicListAdapter<Product> {

    /**
     * One listener serves both tiles of every row; it casts the tile's tag to Integer, so it
     * relies on setupProduct having stored the product id there.
     */
    private View.OnClickListener mOnProductViewClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            ProductInfoAct.onAction(mContext, (Integer) v.getTag());
        }
    };
    private DisplayImageOptions mProductdDisplayImageOptions;

    public ProductListByPlaceAdapter(Activity context) {
        super(context);
        mProductdDisplayImageOptions = ImageDisplayOptionsCreator.createSimpleDisplayOptions(R.drawable.default_img_m);
    }

    // Each row shows two products
    @Override
    public int getCount() {
        int count = super.getCount();
        // Rounds up so an odd product ends up alone on the last row: 5 products give ceil(2.5) = 3
        // rows, and 0 products give 0 rows.
        return (int) Math.ceil((double) count / 2);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup arg2) {
        Holder holder;
        if(convertView == null) {
            convertView = mInflater.inflate(R.layout.product_list_item, null);

            holder = createHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
            // A recycled row may still show two products from earlier use, so both tiles are
            // hidden and cleared first; otherwise the last row of an odd list would keep a stale
            // right tile.
            resetHolder(holder);
        }

        // Row 2 maps to products 4 and 5.
        int leftPos = position * 2;
        int rightPos = leftPos + 1;

        holder.leftProduct = getItem(leftPos);
        // Compares against super.getCount(), the product count, not this class's row count; the
        // right slot stays null when the list is odd.
        if(rightPos < super.getCount()) {
            holder.rightProduct = getItem(rightPos);
        }

        handleProduct(holder);

        // Only the first row gets 10dp of top padding; every row gets 10dp at the bottom.
        if(position == 0) {
            convertView.setPadding(convertView.getPaddingLeft(), AndroidUtil.dp2px(mContext, 10),
                    convertView.getPaddingRight(), AndroidUtil.dp2px(mContext, 10));
        } else {
            convertView.setPadding(convertView.getPaddingLeft(), convertView.getPaddingTop(),
                    convertView.getPaddingRight(), AndroidUtil.dp2px(mContext, 10));
        }
        return convertView;
    }

    private Holder createHolder(View convertView) {
        Holder holder = new Holder();
        holder.viewLeft = (ProductImageView) convertView.findViewById(R.id.left);
        holder.viewRight = (ProductImageView) convertView.findViewById(R.id.right);

        holder.viewLeft.setOnClickListener(mOnProductViewClickListener);
        holder.viewRight.setOnClickListener(mOnProductViewClickListener);

        convertView.findViewById(R.id.small_image_container).setVisibility(View.VISIBLE);

        return holder;
    }

    /**
     * Leaves both tiles invisible with no products, so handleProduct shows only the tiles that
     * receive data.
     */
    private void resetHolder(Holder holder) {
        holder.leftProduct = null;
        holder.rightProduct = null;

        holder.viewLeft.setVisibility(View.INVISIBLE);
        holder.viewRight.setVisibility(View.INVISIBLE);
    }

    private void handleProduct(Holder holder) {
        if(holder.leftProduct != null) {
            setupProduct(holder.viewLeft, holder.leftProduct);
        }

        if(holder.rightProduct != null) {
            setupProduct(holder.viewRight, holder.rightProduct);
        }
    }

    /**
     * Makes the tile visible and stores product.id as its tag for the click listener.
     */
    private void setupProduct(ProductImageView view, Product product) {
        view.setVisibility(View.VISIBLE);
        view.setContent(product.name);
        view.setPoint(product.price);
        view.loadImage(product.getThumbUri(), mProductdDisplayImageOptions);
        view.setTag(product.id);
    }

    /**
     * Stored in each row view's tag; pairs the two tile views with the products they currently
     * show.
     */
    private class Holder {
        public ProductImageView viewLeft;
        public ProductImageView viewRight;

        public Product leftProduct;
        public Product rightProduct;
    }
}
