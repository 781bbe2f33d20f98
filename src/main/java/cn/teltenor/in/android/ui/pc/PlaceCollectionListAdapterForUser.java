/*
 * Shows one user's place collections as two sections, own collections followed by favourites,
 * taken from a PlaceCollectionForUser that setData supplies. getCount and getItem map a flat
 * position onto the two lists: positions below ownCollections.size() are own items, and the rest
 * index into favCollections. getView fills each row by section and puts a header on the first row
 * of each section. It calls updateBackground once per section so each section forms its own block.
 * Until setData is called with data, the adapter reports no rows.
 */
package cn.teltenor.in.android.ui.pc;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.teltenor.in.android.R;
import cn.teltenor.in.android.model.IcdList;
import cn.teltenor.in.android.model.PlaceCollection;
import cn.teltenor.in.android.model.PlaceCollectionForUser;
import cn.teltenor.in.android.model.User;
import cn.teltenor.in.android.preference.UserPreference;
import cn.teltenor.in.android.tools.AndroidUtil;
import cn.teltenor.in.android.ui.basic.adapter.BasicListAdapter;
import cn.teltenor.in.android.ui.tools.ImageDisplayOptionsCreator;
import cn.teltenor.in.android.ui.tools.StringUtil;
import cn.teltenor.in.android.ui.tools.TextTools;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public class PlaceCollectionListAdapterForUser extends BasicListAdapter<PlaceCollection> {

    /**
     * section is the header text; right and arrow are shown alternately on own rows.
     */
    private static class ViewHolder {
        View root;
        View container;
        TextView section;
        View line;
        ImageView icon;
        TextView name;
        TextView summary;
        ImageView essence;
        View arrow;
        View right;
    }

    /**
     * True when no user was given or the given user equals the logged-in user; it picks
     * first-person or third-person section titles.
     */
    private boolean isCurrentUser;
    private DisplayImageOptions mPlaceCollectionDisplayImageOptions;
    private PlaceCollectionForUser mPlaceCollectionForMe;

    public PlaceCollectionListAdapterForUser(Activity activity, User user, boolean isShowMore) {
        super(activity);
        isCurrentUser = user == null || user.equals(UserPreference.getInstance(
                activity).getCurrentUser());
        mPlaceCollectionDisplayImageOptions = ImageDisplayOptionsCreator
                .createSimpleDisplayOptions(R.drawable.default_place_collection);
    }

    @Override
    public int getCount() {
        // With 3 own and 2 favourite collections there are 5 rows; without data there are none.
        return mPlaceCollectionForMe == null ? 0 : mPlaceCollectionForMe.ownCollections.size()
                + mPlaceCollectionForMe.favCollections.size();
    }

    @Override
    public PlaceCollection getItem(int position) {
        // With 3 own collections, position 4 maps to favCollections index 1; positions must stay
        // below getCount().
        return mPlaceCollectionForMe == null ? null : position < mPlaceCollectionForMe.ownCollections
                .size() ? mPlaceCollectionForMe.ownCollections.get(position) : mPlaceCollectionForMe
                        .favCollections.get(position
                                - mPlaceCollectionForMe.ownCollections.size());
    }

    @Override
    public boolean isEmpty() {
        return getCount() == 0;
    }

    /**
     * Needs data from setData first, since it adds to mPlaceCollectionForMe's list. The item
     * becomes the last own row, just before the favourites.
     */
    public void addItemToOwn(PlaceCollection obj) {
        mPlaceCollectionForMe.ownCollections.add(obj);
        notifyDataSetChanged();
    }

    public void addItemToFav(PlaceCollection obj) {
        mPlaceCollectionForMe.favCollections.add(obj);
        notifyDataSetChanged();
    }

    @Override
    public void removeItem(PlaceCollection obj) {
        // An item found among own collections is removed there; otherwise removal is tried on
        // favourites. Nothing happens before setData.
        if (mPlaceCollectionForMe != null) {
            if (mPlaceCollectionForMe.ownCollections.contains(obj)) {
                mPlaceCollectionForMe.ownCollections.remove(obj);
            } else {
                mPlaceCollectionForMe.favCollections.remove(obj);
            }
            notifyDataSetChanged();
        }
    }

    /**
     * Replaces both sections at once and refreshes the list; null leaves it with no rows.
     */
    public void setData(PlaceCollectionForUser placeCollectionForMe) {
        mPlaceCollectionForMe = placeCollectionForMe;
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.place_collection_feed, null);
            holder = new ViewHolder();
            holder.root = convertView.findViewById(R.id.root);
            holder.container = convertView.findViewById(R.id.container);
            holder.section = (TextView) convertView.findViewById(R.id.section);
            holder.line = convertView.findViewById(R.id.line);
            holder.icon = (ImageView) convertView.findViewById(R.id.icon);
            holder.name = (TextView) convertView.findViewById(R.id.name);
            holder.summary = (TextView) convertView.findViewById(R.id.summary);
            holder.essence = (ImageView) convertView.findViewById(R.id.essence);
            holder.arrow = convertView.findViewById(R.id.arrow);
            holder.right = convertView.findViewById(R.id.right);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        PlaceCollection pc = getItem(position);

        // On own rows the header appears only at position 0. The summary shows just the praise
        // count with the praise icon, or is hidden when there are no praises.
        if (position < mPlaceCollectionForMe.ownCollections.size()) {
            if (position == 0) {
                show(holder.section);
                if (isCurrentUser) {
                    holder.section.setText(R.string.place_collection_title_own);
                } else {
                    holder.section.setText(R.string.place_collection_title_ta_own);
                }
            } else {
                hide(holder.section);
            }
            // Exactly one of right and arrow is visible, chosen by whether the collection already
            // holds the place.
            toggle(pc.hasPlace, holder.right);
            toggle(!pc.hasPlace, holder.arrow);
            if (pc.praiseCount > 0) {
                show(holder.summary);
                holder.summary.setCompoundDrawablesWithIntrinsicBounds(mContext.getResources()
                        .getDrawable(R.drawable.common_icon_praise), null, null, null);
                holder.summary.setText(TextTools.addColorSpans(mContext,
                        String.valueOf(pc.praiseCount), R.color.link_common,
                        R.string.place_collection_list_praise));
            } else {
                hide(holder.summary);
            }
        } else {
            // The first favourite row sits at position ownCollections.size(), so with no own
            // collections the favourites header appears at position 0.
            if (position == mPlaceCollectionForMe.ownCollections.size()) {
                show(holder.section);
                if (isCurrentUser) {
                    holder.section.setText(R.string.place_collection_title_fav);
                } else {
                    holder.section.setText(R.string.place_collection_title_ta_fav);
                }
            } else {
                hide(holder.section);
            }
            // Favourite rows always show the summary with the people icon and the owner's name,
            // and add the praise count when it is positive.
            show(holder.summary);
            holder.summary.setCompoundDrawablesWithIntrinsicBounds(mContext.getResources()
                    .getDrawable(R.drawable.common_icon_people), null, null, null);
            if (pc.praiseCount > 0) {
                holder.summary.setText(TextTools.addColorSpans(mContext,
                        new String[] { pc.owner.getNicknameOrRemark(mContext),
                                String.valueOf(pc.praiseCount) },
                        new int[] { R.color.text_gray, R.color.link_common },
                        R.string.place_collection_list_desc_praise));
            } else {
                holder.summary.setText(StringUtil.format(mContext,
                        R.string.place_collection_list_desc,
                        new String[] { pc.owner.getNicknameOrRemark(mContext) }));
            }
        }

        holder.name.setText(pc.name);
        toggle(pc.isEssence, holder.essence);
        // The separator is hidden on the first row of each section.
        toggle(position != 0 && position != mPlaceCollectionForMe.ownCollections.size(), holder.line);
        ImageLoader.getInstance().displayImage(pc.imageUri, holder.icon,
                mPlaceCollectionDisplayImageOptions);
        // Both calls run for every row, and a call whose shifted position is negative does
        // nothing. With 3 own and 2 favourites, row 4 is first styled as a middle row against the
        // own list. The second call, at position 1 of 2, then restyles it as the last favourite,
        // so the row's own section wins. For own rows, the second position is negative and is
        // skipped.
        updateBackground(position, holder, mPlaceCollectionForMe.ownCollections);
        updateBackground(position - mPlaceCollectionForMe.ownCollections.size(), holder, mPlaceCollectionForMe.favCollections);

        return convertView;
    }

    /**
     * Chooses background and padding as the single-list adapter does, but relative to the given
     * list, and ignores negative positions.
     */
    private void updateBackground(int position, ViewHolder holder, IcdList<PlaceCollection> list) {
        if (position >= 0) {
            int p = AndroidUtil.dp2px(mContext, 10);
            if (position == 0) {
                if (list.size() == 1) {
                    holder.container.setBackgroundResource(R.drawable.common_bg_item_selector);
                    holder.root.setPadding(p, p, p, p);
                } else {
                    holder.container.setBackgroundResource(R.drawable.common_bg_item_t_selector);
                    holder.root.setPadding(p, p, p, 0);
                }
            } else if (position == list.size() - 1) {
                holder.container.setBackgroundResource(R.drawable.common_bg_item_b_selector);
                holder.root.setPadding(p, 0, p, p);
            } else {
                holder.container.setBackgroundResource(R.drawable.common_bg_item_m_selector);
                holder.root.setPadding(p, 0, p, 0);
            }
            holder.container.setPadding(0, 0, 0, p);
        }
    }
}
