/*
 * Renders each Event as a ContentImageView card showing its subject and image, and reuses row
 * views through a Holder kept in the view tag. The event's link is stored as the card's tag. One
 * shared click listener passes that tag to ICityItemUriTools.onUriAction. In image URIs, "hdp" and
 * "udp" are replaced with "mdp" before loading.
 */
package cn.teltenor.in.android.ui.event;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import cn.teltenor.in.android.R;
import cn.teltenor.in.android.model.Event;
import cn.teltenor.in.android.tools.AndroidUtil;
import cn.teltenor.in.android.tools.ICityItemUriTools;
import cn.teltenor.in.android.ui.basic.adapter.BasicListAdapter;
import cn.teltenor.in.android.ui.common.ContentImageView;
import cn.teltenor.in.android.ui.tools.ImageDisplayOptionsCreator;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

public class EventListByPlaceAdapter extends BasicListAdapter<Event> {

    /**
     * Built once in the constructor from default_img_m and shared by every row.
     */
    private DisplayImageOptions mDisplayImageOptions;
    private View.OnClickListener mOnEventViewClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            ICityItemUriTools.onUriAction(mContext, (String) v.getTag());
        }
    };

    public EventListByPlaceAdapter(Activity context) {
        super(context);
        mDisplayImageOptions = ImageDisplayOptionsCreator.createSimpleDisplayOptions(R.drawable.default_img_m);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        // A row is inflated only when there is no recycled view; a recycled view carries its
        // Holder in its tag.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.event_list_by_place_item, null);
            holder = createHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        holder.event = getItem(position);
        handleEvent(holder);
        // The first row gets 10dp above and below, and each later row only 10dp below, so every
        // card ends up with a 10dp gap above it.
        if (position == 0) {
            convertView.setPadding(0, AndroidUtil.dp2px(mContext, 10), 0, AndroidUtil.dp2px(mContext, 10));
        } else {
            convertView.setPadding(0, 0, 0, AndroidUtil.dp2px(mContext, 10));
        }
        return convertView;
    }

    private Holder createHolder(View convertView) {
        Holder holder = new Holder();
        holder.viewEvent = (ContentImageView) convertView.findViewById(R.id.event);
        holder.viewEvent.setOnClickListener(mOnEventViewClickListener);
        return holder;
    }

    private void handleEvent(Holder holder) {
        Event event = holder.event;
        holder.viewEvent.setContent(event.subject);
        // Every occurrence is replaced, so ".../a_hdp.jpg" becomes ".../a_mdp.jpg". imageUri must
        // not be null.
        holder.viewEvent.loadImage(event.imageUri.replace("hdp", "mdp").replace("udp", "mdp"), mDisplayImageOptions);
        // The tag is rewritten on every bind, so a recycled card opens the link of the event it
        // now shows.
        holder.viewEvent.setTag(event.link);
    }

    private class Holder {
        public Event event;
        public ContentImageView viewEvent;
    }
}
