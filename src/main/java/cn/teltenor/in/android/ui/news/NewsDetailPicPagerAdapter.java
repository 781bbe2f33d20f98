/*
 * Gives a ViewPager one page per picture in the list passed to setData. Each page inflates a
 * layout and loads the small picture URI through the shared image loader. It also stores the
 * picture object as the page's tag. One click listener, shared by all pages, reads that tag back
 * and opens the viewer with the big and small URIs, so the tag must be set before a page can be
 * tapped. The page key is the view itself, which is why isViewFromObject compares by identity and
 * destroyItem removes the object as a view.
 */
package cn.teltenor.in.android.ui.news;

import android.app.Activity;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.teltenor.in.android.R;
import cn.teltenor.in.android.model.IcdList;
import cn.teltenor.in.android.model.NewsDetailPic;
import cn.teltenor.in.android.ui.image.CustomImageLoadingListener;
import cn.teltenor.in.android.ui.image.ImageViewAct;
import cn.teltenor.in.android.ui.tools.ImageDisplayOptionsCreator;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * Pages of a news article's pictures; each page shows the small picture, and a tap opens the big
 * one in the photo viewer.
 */
public class NewsDetailPicPagerAdapter extends PagerAdapter {

    private final Activity mContext;
    /**
     * Null until setData is called; getCount then reports zero pages.
     */
    private IcdList<NewsDetailPic> mData;

    private DisplayImageOptions mDisplayImageOptions;

    public NewsDetailPicPagerAdapter(Activity context) {
        mContext = context;
        mDisplayImageOptions = ImageDisplayOptionsCreator.createSimpleDisplayOptions(R.drawable.default_img_l);
    }

    public void setData(IcdList<NewsDetailPic> data) {
        mData = data;
        // The pager reads getCount again only after this notification, so a new list is not shown
        // without it.
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mData == null ? 0 : mData.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Inflated without a parent; the view is added to the container below and then returned as
        // the page key.
        View view = LayoutInflater.from(mContext).inflate(R.layout.news_detail_pic_pager_item, null);
        NewsDetailPic pic = mData.get(position);
        ImageView image = (ImageView) view.findViewById(R.id.image);
        ImageLoader.getInstance().displayImage(pic.smallPicUri, image, mDisplayImageOptions,
                new CustomImageLoadingListener());
        view.setTag(pic);
        view.setOnClickListener(mOnClickListener);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    /**
     * One instance serves every page, because the picture to open comes from the clicked view's
     * tag rather than from a captured variable.
     */
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            NewsDetailPic pic = (NewsDetailPic) v.getTag();
            ImageViewAct.onAction(mContext, pic.bigPicUri, pic.smallPicUri);
        }
    };

}
