/*
 * Binds Place items to rows of the poi_feed layout, with a Type that picks which parts of a row
 * stay visible. getView inflates a row or reuses a recycled one through its ViewHolder, then fills
 * it in two passes: setCommonData for the name, address, distance, verify badge, rating and icon,
 * and setExData for the tag labels. Icons load asynchronously through the shared ImageLoader,
 * using display options built once in the constructor with a default POI icon.
 */
package cn.teltenor.in.android.ui.poi;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import cn.teltenor.in.android.R;
import cn.teltenor.in.android.model.Place;
import cn.teltenor.in.android.ui.basic.adapter.BasicListAdapter;
import cn.teltenor.in.android.ui.tools.ImageDisplayOptionsCreator;
import cn.teltenor.in.android.ui.tools.StringUtil;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public class PlaceListAdapter extends BasicListAdapter<Place> {

    /**
     * FULL shows everything, NO_ADDRESS hides the address line, and MINI hides the point, event
     * and product tags.
     */
    public enum Type {
        FULL, NO_ADDRESS, MINI
    }

    private Type mType;
    /**
     * Built once per adapter so every row shares the same default-icon options.
     */
    private DisplayImageOptions mPlaceIconDisplayImageOptions;

    public PlaceListAdapter(Activity context, Type type) {
        super(context);
        mType = type;
        mPlaceIconDisplayImageOptions = ImageDisplayOptionsCreator.createSimpleDisplayOptions(R.drawable.default_poi_icon);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // The Type-based hiding runs only when a row is first inflated. Recycled rows keep it
        // because every row in this adapter has the same mType.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.poi_feed, null);
            holder = new ViewHolder();
            holder.icon = (ImageView) convertView.findViewById(R.id.icon);
            holder.verify = (ImageView) convertView.findViewById(R.id.v);
            holder.point = (TextView) convertView.findViewById(R.id.tag_point);
            holder.event = (TextView) convertView.findViewById(R.id.tag_event);
            holder.product = (TextView) convertView.findViewById(R.id.tag_product);
            holder.placename = (TextView) convertView.findViewById(R.id.placename);
            holder.address = (TextView) convertView.findViewById(R.id.address);
            holder.distance = (TextView) convertView.findViewById(R.id.distance);
            holder.rate = (RatingBar) convertView.findViewById(R.id.rate);
            switch (mType) {
                case NO_ADDRESS:
                    hide(holder.address);
                    break;
                case MINI:
                    hide(holder.point, holder.event, holder.product);
                    break;
                default:
                    break;
            }
            // The holder is stored on the view so a recycled convertView skips the findViewById
            // lookups.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        Place place = getItem(position);
        setCommonData(holder, place);
        setExData(holder, place);

        return convertView;
    }

    /**
     * MINI rows never fill their tags, since those views were hidden at inflation. The other types
     * pass each tag view to toggle with its condition: the repay-point flag, an event count above
     * zero, or a product count above zero.
     */
    private void setExData(ViewHolder holder, Place place) {
        if (mType != Type.MINI) {
            toggle(place.isRepayPoint, holder.point);
            toggle(place.eventCount > 0, holder.event);
            toggle(place.productCount > 0, holder.product);
        }
    }

    private void setCommonData(ViewHolder holder, Place place) {
        holder.placename.setText(place.placename);
        holder.address.setText(place.address);
        // A negative distance shows as blank. Above 10000 the value divided by 1000 goes to the
        // long-distance format, so 25000 passes 25. Exactly 10000 and below use the plain format
        // with the raw value.
        if (place.distance < 0) {
            holder.distance.setText("");
        } else if (place.distance > 10000) {
            holder.distance.setText(StringUtil.format(mContext, R.string.poi_label_distance_long, place.distance / 1000));
        } else {
            holder.distance.setText(StringUtil.format(mContext, R.string.poi_label_distance, place.distance));
        }

        if (place.isVerify) {
            show(holder.verify);
        } else {
            // INVISIBLE rather than GONE keeps the badge's space, so the row's layout does not
            // shift between verified and unverified places.
            holder.verify.setVisibility(View.INVISIBLE);
        }
        // The level is halved for the rating bar, so a level of 7 shows 3.5.
        holder.rate.setRating(place.level / 2F);

        ImageLoader.getInstance().displayImage(place.iconUri, holder.icon, mPlaceIconDisplayImageOptions);
    }

    private static class ViewHolder {
        ImageView icon;
        ImageView verify;
        TextView point;
        TextView event;
        TextView product;
        TextView placename;
        TextView address;
        TextView distance;
        RatingBar rate;
    }
}
