/*
 * Binds PlaceCollection items to rows of the place_collection_feed layout and reuses rows through
 * a tagged ViewHolder. getView writes the name, a summary built from the owner and the praise
 * count, the essence badge, the separator and an asynchronous icon load. updateBackground then
 * picks the background and padding from the row's position, so consecutive rows form one grouped
 * block. Items and getCount come from BasicListAdapter.
 */
package cn.teltenor.in.android.ui.pc;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.teltenor.in.android.R;
import cn.teltenor.in.android.model.PlaceCollection;
import cn.teltenor.in.android.tools.AndroidUtil;
import cn.teltenor.in.android.ui.basic.adapter.BasicListAdapter;
import cn.teltenor.in.android.ui.tools.ImageDisplayOptionsCreator;
import cn.teltenor.in.android.ui.tools.StringUtil;
import cn.teltenor.in.android.ui.tools.TextTools;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public class PlaceCollectionListAdapter extends BasicListAdapter<PlaceCollection> {

    /**
     * Caches a row's child views so a recycled row skips findViewById; each inflated row keeps one
     * holder as its tag.
     */
    private static class ViewHolder {
        View root;
        View container;
        View line;
        ImageView icon;
        TextView name;
        TextView summary;
        ImageView essence;
    }

    private DisplayImageOptions mPlaceCollectionDisplayImageOptions;

    public PlaceCollectionListAdapter(Activity activity) {
        super(activity);
        // The default drawable also stands in when an item's imageUri is empty.
        mPlaceCollectionDisplayImageOptions = ImageDisplayOptionsCreator
                .createSimpleDisplayOptionsBuilder(R.drawable.default_place_collection)
                .showImageForEmptyUri(R.drawable.default_place_collection)
                .build();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        // With no recycled row, a new one is inflated and tagged. A reused row may still show an
        // earlier item, so every field below is rewritten.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.place_collection_feed, null);
            holder = new ViewHolder();
            holder.root = convertView.findViewById(R.id.root);
            holder.container = convertView.findViewById(R.id.container);
            holder.line = convertView.findViewById(R.id.line);
            holder.icon = (ImageView) convertView.findViewById(R.id.icon);
            holder.name = (TextView) convertView.findViewById(R.id.name);
            holder.summary = (TextView) convertView.findViewById(R.id.summary);
            holder.essence = (ImageView) convertView.findViewById(R.id.essence);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        PlaceCollection pc = getItem(position);

        holder.name.setText(pc.name);
        // With praises, the owner name and count are put into the praise string in gray and link
        // colors; otherwise only the owner name is formatted in.
        if (pc.praiseCount > 0) {
            holder.summary.setText(TextTools.addColorSpans(mContext,
                    new String[] { pc.owner.getNicknameOrRemark(mContext),
                            String.valueOf(pc.praiseCount) },
                            new int[] { R.color.text_gray, R.color.link_common },
                            R.string.place_collection_list_desc_praise));
        } else {
            holder.summary.setText(StringUtil.format(mContext, R.string.place_collection_list_desc,
                    new String[] { pc.owner.getNicknameOrRemark(mContext) }));
        }
        toggle(pc.isEssence, holder.essence);
        // No separator is shown above the first row.
        toggle(position != 0, holder.line);
        ImageLoader.getInstance().displayImage(pc.imageUri, holder.icon,
                mPlaceCollectionDisplayImageOptions);
        updateBackground(position, holder);

        return convertView;
    }

    /**
     * A lone row gets the full background and 10dp padding all round. With several rows, the first
     * gets top padding, the last bottom padding and the rest side padding only. With getCount() 3,
     * position 0 is first, 1 is middle and 2 is last; position 0 is tested first, so a single row
     * never counts as last.
     */
    private void updateBackground(int position, ViewHolder holder) {
        int p = AndroidUtil.dp2px(mContext, 10);
        if (position == 0) {
            if (getCount() == 1) {
                holder.container.setBackgroundResource(R.drawable.common_bg_item_selector);
                holder.root.setPadding(p, p, p, p);
            } else {
                holder.container.setBackgroundResource(R.drawable.common_bg_item_t_selector);
                holder.root.setPadding(p, p, p, 0);
            }
        } else if (position == getCount() - 1) {
            holder.container.setBackgroundResource(R.drawable.common_bg_item_b_selector);
            holder.root.setPadding(p, 0, p, p);
        } else {
            holder.container.setBackgroundResource(R.drawable.common_bg_item_m_selector);
            holder.root.setPadding(p, 0, p, 0);
        }
        holder.container.setPadding(0, 0, 0, p);
    }
}
