/*
 * Pager adapter for top banners. setData replaces the list and tells the pager to rebuild.
 * instantiateItem inflates a fresh page for each position, fills in the picture, title and shadow,
 * and tags the page with its banner. One shared click listener reads that tag and opens either the
 * banner's link or a URI built from its id.
 */
package cn.teltenor.in.android.ui.bigcd;

import android.app.Activity;
import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.teltenor.in.android.R;
import cn.teltenor.in.android.model.IcdList;
import cn.teltenor.in.android.model.TopBanner;
import cn.teltenor.in.android.tools.ICityItemUriTools;
import cn.teltenor.in.android.ui.image.CustomImageLoadingListener;
import cn.teltenor.in.android.ui.tools.ImageDisplayOptionsCreator;
import cn.teltenor.in.android.ui.tools.StringUtil;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public class CDInfoHeaderPagerAdapter extends PagerAdapter {
    private DisplayImageOptions mDisplayImageOptions;
    private final Context mContext;
    private IcdList<TopBanner> mData;

    public CDInfoHeaderPagerAdapter(Context context) {
        mContext = context;

        mDisplayImageOptions = ImageDisplayOptionsCreator
                .createSimpleDisplayOptions(R.drawable.default_img_l);
    }

    public void setData(IcdList<TopBanner> data) {
        mData = data;
        notifyDataSetChanged();
    }

    public IcdList<TopBanner> getData() {
        return mData;
    }

    /**
     * Returns null when no list is set; otherwise the list's own get decides what happens for an
     * out-of-range position.
     */
    public TopBanner getItem(int position) {
        return mData != null ? mData.get(position) : null;
    }

    @Override
    public int getCount() {
        return mData == null ? 0 : mData.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself as the key, so identity comparison is
        // enough.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Inflated without a parent and then added to the container by hand after setupItem has
        // filled it.
        View view = LayoutInflater.from(mContext).inflate(R.layout.home_news_header_pager_item, null);
        setupItem(position, view);

        container.addView(view);

        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    private void setupItem(int position, View view) {
        TopBanner top = mData.get(position);
        ImageView viewImage = (ImageView) view.findViewById(R.id.image);
        TextView viewTitle = (TextView) view.findViewById(R.id.title);
        View shadow = view.findViewById(R.id.shadow);

        ImageLoader.getInstance().displayImage(top.picUrl, viewImage, mDisplayImageOptions,
                new CustomImageLoadingListener());
        viewTitle.setText(top.title);
        // INVISIBLE rather than GONE keeps the shadow's space in the layout when the title is
        // empty.
        shadow.setVisibility(StringUtil.isEmpty(top.title) ? View.INVISIBLE : View.VISIBLE);

        // The tag carries the banner to the shared click listener, so no per-page listener is
        // needed.
        view.setTag(top);
        view.setOnClickListener(mOnClickListener);
    }

    private View.OnClickListener mOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            TopBanner top = (TopBanner) view.getTag();

            if (top.hyperLink != null && !top.hyperLink.equals("")) {
                ICityItemUriTools.onUriAction((Activity) mContext, top.hyperLink);
            } else {
                String hyperLink = "incdinfo://" + top.id + "?refer=home";
                ICityItemUriTools.onUriAction((Activity) mContext, hyperLink);
            }
        }

    };
}
