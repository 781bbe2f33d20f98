/*
 * Pages through a list of top banners, each page an image with a title over a shadow, and opens a
 * banner when it is tapped. setData swaps the whole list. Because getItemPosition always returns
 * POSITION_NONE, the pager then rebuilds every page instead of keeping stale ones. Each page is
 * inflated fresh in instantiateItem and removed in destroyItem, and the banner is stored as the
 * page's tag so one shared click listener can find it.
 */
package cn.teltenor.in.android.ui.news;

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

public class NewsHeaderPagerAdapter extends PagerAdapter {

    /**
     * Must be an Activity, since the click listener casts it to one.
     */
    private final Context mContext;
    private IcdList<TopBanner> mData;

    private DisplayImageOptions mDisplayImageOptions;

    public NewsHeaderPagerAdapter(Context context) {
        mContext = context;
        mDisplayImageOptions = ImageDisplayOptionsCreator.createSimpleDisplayOptions(R.drawable.default_img_l);
    }

    public void setData(IcdList<TopBanner> data) {
        mData = data;
        notifyDataSetChanged();
    }

    public IcdList<TopBanner> getData() {
        return mData;
    }

    /**
     * Returns null when no data is set; otherwise position must be within the list.
     */
    public TopBanner getItem(int position) {
        return mData != null ? mData.get(position) : null;
    }

    @Override
    public int getCount() {
        return mData == null ? 0 : mData.size();
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Each page is keyed by its own root view, the object returned from instantiateItem.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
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
        TopBanner data = mData.get(position);
        ImageView image = (ImageView) view.findViewById(R.id.image);
        TextView textView = (TextView) view.findViewById(R.id.title);
        View shadow = view.findViewById(R.id.shadow);
        ImageLoader.getInstance().displayImage(data.picUrl, image, mDisplayImageOptions,
                                        new CustomImageLoadingListener());
        textView.setText(data.title);
        // An empty title hides the shadow with INVISIBLE, so the layout keeps the shadow's space.
        shadow.setVisibility(StringUtil.isEmpty(data.title) ? View.INVISIBLE : View.VISIBLE);
        view.setTag(data);
        view.setOnClickListener(mOnClickListener);
    }

    private View.OnClickListener mOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            TopBanner top = (TopBanner) v.getTag();
            if (top.hyperLink != null && !top.hyperLink.equals("")) {
                ICityItemUriTools.onUriAction((Activity) mContext, top.hyperLink);
            } else {
                // no link given: open the news detail by id
                String hyperLink = "innews://" + top.id + "?refer=home";
                ICityItemUriTools.onUriAction((Activity) mContext, hyperLink);
            }
        }
    };

}
