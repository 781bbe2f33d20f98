/*
 * Lays out products as a grid in which the first row holds one large image and every later row
 * holds two small images side by side. init derives both image sizes from the screen width once.
 * getCount turns the product count into a row count, and getView maps each row to product indexes.
 * Every image view carries its product in its tag, and onClick uses that tag to open the product
 * screen.
 */
package cn.teltenor.in.android.ui.product;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import cn.teltenor.in.android.R;
import cn.teltenor.in.android.model.Product;
import cn.teltenor.in.android.tools.AndroidUtil;
import cn.teltenor.in.android.ui.basic.adapter.BasicListAdapter;
import cn.teltenor.in.android.ui.common.ProductImageView;
import cn.teltenor.in.android.ui.tools.ImageDisplayOptionsCreator;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

public class ProductListAdapter extends BasicListAdapter<Product> implements
        View.OnClickListener
{
    /**
     * These are width-to-height ratios: each height is its width divided by the ratio.
     */
    private static final float SMALL_IMAGE_RATIO = 1.31f;
    private static final float BIG_IMAGE_RATIO = 1.59f;

    private DisplayImageOptions mBigDisplayImageOptions;
    private DisplayImageOptions mSmallDisplayImageOptions;
    private Size mBigImageSize;
    private Size mSmallImageSize;

    public ProductListAdapter(Activity context)
    {
        super(context);
        init();
    }

    private void init()
    {
        // The big width is the screen width minus 10dp; the small width is half of what remains
        // after a 6dp gap. With a 1080px screen and 10dp = 30px, 6dp = 18px: big is 1050 by 660,
        // and small is (1050−18)/2 = 516 by 393, since 516/1.31 is cut to 393.
        int screenWidth = AndroidUtil.getScreenWidth(mContext);
        mBigImageSize  = new Size();
        mBigImageSize.width = screenWidth - AndroidUtil.dp2px(mContext, 10);
        mBigImageSize.height = (int)(mBigImageSize.width / BIG_IMAGE_RATIO);
        mSmallImageSize = new Size();
        mSmallImageSize.width = (mBigImageSize.width - AndroidUtil.dp2px(mContext, 6)) / 2;
        mSmallImageSize.height = (int)(mSmallImageSize.width / SMALL_IMAGE_RATIO);
        
        // The large image and the small images each get their own placeholder drawable.
        mBigDisplayImageOptions = ImageDisplayOptionsCreator.createSimpleDisplayOptions(R.drawable.default_img_l);
        mSmallDisplayImageOptions = ImageDisplayOptionsCreator.createSimpleDisplayOptions(R.drawable.default_img_m);

    }

    @Override
    public int getCount()
    {
        // One is added so the lone first product counts as a full pair: n products give
        // ceil((n+1)/2) rows. For example, 4 products give 3 rows holding [0], [1,2] and [3]. A
        // null or empty list gives 0 rows.
        int productCount = getList() == null || getList().size() <= 0 ? 0 : getList().size() + 1;
        // 第一行一个商品，其余每行两个

        return (int) Math.ceil(productCount / 2.0d);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        Holder holder = null;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.product_list_item, null);
            holder = createHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
            // A recycled row may have shown the other layout, so its products and views are
            // cleared before the row is rebound.
            resetHolder(holder);
        }
        // Row 0 holds product 0 alone; row p ≥ 1 holds products 2p−1 and 2p. For example, row 2
        // holds 3 and 4. When 2p is past the end, rightProduct is null and the right view stays
        // invisible.
        if (position == 0) {
            holder.singleProduct = getItem(0);
            handleSingleImage(holder);
        } else {
            int leftPos = position * 2 - 1;
            int rightPos = leftPos + 1;
            holder.leftProduct = getItem(leftPos);
            holder.rightProduct = rightPos < getList().size() ? getItem(rightPos)
                    : null;
            handleLeftOrRightImage(holder);
        }
        return convertView;
    }

    /**
     * Applies the precomputed sizes to the three image views and sets this adapter as their click
     * listener. This is done once for each inflated row.
     */
    private Holder createHolder(View view)
    {
        Holder holder = new Holder();
        holder.viewSmallContainer = view.findViewById(R.id.small_image_container);
        holder.viewSingle = (ProductImageView) view.findViewById(R.id.single);
        holder.viewLeft = (ProductImageView) view.findViewById(R.id.left);
        holder.viewRight = (ProductImageView) view.findViewById(R.id.right);
        
        LinearLayout.LayoutParams singleParams = (LinearLayout.LayoutParams) holder.viewSingle.getLayoutParams();
        LinearLayout.LayoutParams leftParams = (LinearLayout.LayoutParams) holder.viewLeft.getLayoutParams();
        LinearLayout.LayoutParams rightParams = (LinearLayout.LayoutParams) holder.viewRight.getLayoutParams();
        singleParams.width = mBigImageSize.width;
        singleParams.height = mBigImageSize.height;
        
        leftParams.width = mSmallImageSize.width;
        leftParams.height = mSmallImageSize.height;
        
        rightParams.width = mSmallImageSize.width;
        rightParams.height = mSmallImageSize.height;
        
        holder.viewSingle.setLayoutParams(singleParams);
        holder.viewLeft.setLayoutParams(leftParams);
        holder.viewRight.setLayoutParams(rightParams);

        holder.viewSingle.setOnClickListener(this);
        holder.viewLeft.setOnClickListener(this);
        holder.viewRight.setOnClickListener(this);

        return holder;
    }

    /**
     * The left and right views are set INVISIBLE rather than hidden, so a row with only a left
     * product keeps the right slot's space and alignment.
     */
    private void resetHolder(Holder holder)
    {
        holder.singleProduct = null;
        holder.leftProduct = null;
        holder.rightProduct = null;
        hide(holder.viewSingle, holder.viewSmallContainer);
        holder.viewLeft.setVisibility(View.INVISIBLE);
        holder.viewRight.setVisibility(View.INVISIBLE);
    }

    private void handleSingleImage(Holder holder)
    {
        if (holder.singleProduct != null) {
            setupProduct(holder.viewSingle, holder.singleProduct);
        }
    }

    private void handleLeftOrRightImage(Holder holder)
    {
        // The two-image container is shown for every row after the first, including rows that have
        // only a left product.
        show(holder.viewSmallContainer);
        if (holder.leftProduct != null) {
            setupProduct(holder.viewLeft, holder.leftProduct);
        }
        
        if (holder.rightProduct != null) {
            setupProduct(holder.viewRight, holder.rightProduct);
        }
    }

    /**
     * Tags the view with its product for onClick. A full-size view gets the full image URI and the
     * large-placeholder options; a small view gets the thumbnail and the medium placeholder.
     */
    private void setupProduct(ProductImageView productImageView, Product product)
    {
        show(productImageView);
        productImageView.setTag(product);
        productImageView.setContent(product.name);
        productImageView.setPoint(product.price);
        String uri = null;
        if (productImageView.isFullImage()) {
            uri = product.imageUri;
        } else {
            uri = product.getThumbUri();
        }
        DisplayImageOptions imageOptions = null;
        if (productImageView.isFullImage()) {
            imageOptions = mBigDisplayImageOptions;
        } else {
            imageOptions = mSmallDisplayImageOptions;
        }
        productImageView.loadImage(uri, imageOptions);
        
        // The new-product hint is set either way, because a recycled view may still show the hint
        // from its previous product.
        if (product.isNew) {
            productImageView.showNewHint();
        } else {
            productImageView.hideNewHint();
        }
    }

    @Override
    public void onClick(View v)
    {
        // Only views passed through setupProduct are made visible and tagged, so the tag read here
        // holds the product that was shown.
        Product product = (Product) v.getTag();
        ProductInfoAct.onAction(mContext, product.id);
    }

    /**
     * Holds one computed width and height in pixels.
     */
    private class Size {
        public int width = 0;
        public int height = 0;
    }


    /**
     * Holds the row's three image views, its container and the products currently bound to them.
     * resetHolder clears the products on reuse.
     */
    private static class Holder
    {
        View viewSmallContainer;
        ProductImageView viewLeft;
        ProductImageView viewRight;
        ProductImageView viewSingle;
        Product leftProduct;
        Product rightProduct;
        Product singleProduct;
    }
}
