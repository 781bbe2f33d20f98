/*
 * Binds mayor-related places into rows whose visible parts depend on a type fixed at construction:
 * the signed-in user's own places, another user's places, or nearby places. getView inflates each
 * row once and hides views by type. It then fills the row from its Place and, for the own-places
 * type, from levyType and the stored mayor settings. Clicks go through onClick using the positions
 * stored as view tags. The levy button starts an API call that flags the place as loading and
 * updates it on reply. refreshActionItem later writes a returned place back at the position
 * recorded when activation was opened.
 */
package cn.teltenor.in.android.ui.mayor;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.teltenor.in.android.App;
import cn.teltenor.in.android.R;
import cn.teltenor.in.android.api.ApiManager;
import cn.teltenor.in.android.http.NotificationHelper;
import cn.teltenor.in.android.http.OnDataFetcherListener;
import cn.teltenor.in.android.model.Place;
import cn.teltenor.in.android.model.PlaceLevyResult;
import cn.teltenor.in.android.model.SystemInfo;
import cn.teltenor.in.android.model.User;
import cn.teltenor.in.android.preference.SystemInfoPreference;
import cn.teltenor.in.android.preference.UserPreference;
import cn.teltenor.in.android.tools.AndroidUtil;
import cn.teltenor.in.android.ui.basic.adapter.BasicListAdapter;
import cn.teltenor.in.android.ui.common.AvatarView;
import cn.teltenor.in.android.ui.poi.PlaceInfoAct;
import cn.teltenor.in.android.ui.tools.StringUtil;
import cn.teltenor.in.android.ui.tools.TextTools;
import cn.teltenor.in.android.ui.user.UserInfoAct;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.GregorianCalendar;

/**
 * 市长地点列表
 *
 */
public class PlaceListWithMayorAdapter extends BasicListAdapter<Place>
        implements View.OnClickListener {

    /**
     * 我的市长
     */
    public static final int TYPE_CURRENT_USER = 0x0;

    /**
     * 其他用户的市长
     */
    public static final int TYPE_OTHER_USER = 0x1;

    /**
     * 附近的市长
     */
    public static final int TYPE_NEARBY = 0x2;

    /**
     * Set only by the two-argument constructor; when non-null it is shown as the avatar in place
     * of each place's own mayor.
     */
    private User mUser;

    /**
     * One of the three TYPE_ constants; never changes after construction.
     */
    private int mType;

    /**
     * Row position of the last activate click, or -1 if there was none; refreshActionItem writes
     * there only while it is below getCount().
     */
    private int mCurrentActionPosition = -1;

    public PlaceListWithMayorAdapter(Activity context) {
        super(context);
        mType = TYPE_NEARBY;
    }

    public PlaceListWithMayorAdapter(Activity context, User user) {
        super(context);
        mUser = user;
        // A null user falls into the other-user type rather than the nearby type.
        if (user != null && user.equals(UserPreference.getInstance(context).getCurrentUser())) {
            mType = TYPE_CURRENT_USER;
        } else {
            mType = TYPE_OTHER_USER;
        }
    }

    /*
     * (non-Javadoc)
     * @see android.widget.Adapter#getView(int, android.view.View, android.view.ViewGroup)
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.poi_feed_with_mayor, null);
            holder = new ViewHolder();
            holder.avatar = (AvatarView) convertView.findViewById(R.id.avatar_view);
            holder.placename = (TextView) convertView.findViewById(R.id.placename);
            holder.mayor = (TextView) convertView.findViewById(R.id.mayor);
            holder.pointTotal = (TextView) convertView.findViewById(R.id.point_total);
            holder.desc = (TextView) convertView.findViewById(R.id.desc);
            holder.propIcon = (ImageView) convertView.findViewById(R.id.prop_icon);
            holder.arrow = convertView.findViewById(R.id.arrow);

            holder.active = convertView.findViewById(R.id.active);
            holder.levy = convertView.findViewById(R.id.levy);

            holder.active.setOnClickListener(this);
            holder.levy.setOnClickListener(this);

            holder.avatar.setOnClickListener(this);
            holder.placename.setOnClickListener(this);

            // Hiding happens only when a row is first inflated, so recycled rows keep this
            // per-type visibility; only the own-places type switches active and levy again for
            // each row below.
            switch (mType) {
                case TYPE_CURRENT_USER:
                    hide(holder.mayor, holder.arrow);
                    break;
                case TYPE_OTHER_USER:
                    hide(holder.mayor, holder.active, holder.levy, holder.desc);
                    break;
                case TYPE_NEARBY:
                    hide(holder.active, holder.levy, holder.desc);
                    break;
                default:
                    break;
            }

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        Place place = getItem(position);

        if (mUser != null) {
            holder.avatar.setUser(mUser);
        } else {
            holder.avatar.setUser(place.mayor);
        }
        holder.placename.setText(place.placename);
        holder.pointTotal.setText(TextTools.addColorSpans(mContext,
                new StringBuilder().append(place.point).toString(),
                R.color.link_common,
                R.string.poi_label_point_total));
        // Only the nearby type fills in the mayor's name and level; a level 5 mayor, for example,
        // gets "(Lv5)" in the second colour.
        if (mType == TYPE_NEARBY) {
            holder.mayor.setText(TextTools.addColorSpans(mContext,
                    new String[] {
                            place.mayor.getNicknameOrRemark(mContext),
                            "(Lv" + place.mayor.level + ")" },
                    new int[] {
                            R.color.text_dark,
                            R.color.link_placename
                    },
                    R.string.poi_label_mayor));
        }

        // Only the own-places type shows an icon, taken from the first prop; in every other case
        // it is hidden so a recycled row does not keep an old icon.
        if (mType == TYPE_CURRENT_USER && place.props != null && place.props.size() > 0) {
            show(holder.propIcon);
            ImageLoader.getInstance().displayImage(place.props.get(0).getIconUriForPlaceList(),
                    holder.propIcon);
        } else {
            hide(holder.propIcon);
        }

        // Keeps the levy button disabled while the request from actionLevy is running for this
        // place.
        holder.levy.setEnabled(!place.isLoading);

        SystemInfo info = SystemInfoPreference.getInstance(mContext).getMayorInfo();
        boolean todayLevyEnable;
        // The "today" strings are chosen while the current hour is below mayorLevyTime. With
        // mayorLevyTime 20, for example, 15:00 gives the today strings, and 20:00 or later gives
        // the tomorrow strings.
        if (info.mayorLevyTime > GregorianCalendar.getInstance().get(GregorianCalendar.HOUR_OF_DAY)) {
            todayLevyEnable = true;
        } else {
            todayLevyEnable = false;
        }

        if (mType == TYPE_CURRENT_USER) {
            // Only levyType 0 shows the levy button, and only 3 shows the activate button. Types
            // 1, 2 and 4 hide both and just set the description. Any other value leaves the row as
            // it was last bound.
            switch (place.levyType) {
                case 0:
                    holder.desc.setText(R.string.poi_label_mayor_levy_un);
                    hide(holder.active);
                    show(holder.levy);
                    break;
                case 1:
                    holder.desc.setText(StringUtil.format(mContext,
                            todayLevyEnable ? R.string.poi_label_mayor_levy_ed
                                    : R.string.poi_label_mayor_levy_ed_tomorrow,
                            info.mayorLevyTime));
                    hide(holder.active, holder.levy);
                    break;
                case 2:
                    holder.desc.setText(StringUtil.format(mContext,
                            todayLevyEnable ? R.string.poi_label_mayor_new
                                    : R.string.poi_label_mayor_new_tomorrow,
                            info.mayorLevyTime));
                    hide(holder.active, holder.levy);
                    break;
                case 3:
                    holder.desc.setText(StringUtil.format(mContext,
                            R.string.poi_label_mayor_point_need,
                            info.mayorActivePoint));
                    show(holder.active);
                    hide(holder.levy);
                    break;
                case 4:
                    holder.desc.setText(StringUtil.format(mContext,
                            R.string.poi_label_mayor_point_less,
                            info.mayorLevyMinPoint));
                    hide(holder.active, holder.levy);
                    break;
                default:
                    break;
            }
        }

        // Tags carry the row position to onClick; the levy view also carries its holder under a
        // separate key, so onClick can pass the holder's levy button to actionLevy.
        holder.placename.setTag(position);
        holder.avatar.setTag(position);
        holder.active.setTag(position);
        holder.levy.setTag(position);
        holder.levy.setTag(R.id.id_holder, holder);

        return convertView;
    }

    private static class ViewHolder {

        AvatarView avatar;

        TextView placename;

        TextView mayor;

        TextView pointTotal;

        TextView desc;

        ImageView propIcon;

        View arrow;

        View active;

        View levy;
    }

    /*
     * (non-Javadoc)
     * @see android.view.View.OnClickListener#onClick(android.view.View)
     */
    @Override
    public void onClick(View v) {
        // Every clickable view had its position tag set in getView, so this reads the row the view
        // was last bound to.
        int position = (Integer) v.getTag();
        final Place place = getItem(position);
        switch (v.getId()) {
            case R.id.avatar_view:
                // 头像
                if (place.mayor != null) {
                    AndroidUtil.vibrator(mContext);
                    UserInfoAct.onAction(mContext, place.mayor.id);
                } else if (mUser != null) {
                    AndroidUtil.vibrator(mContext);
                    UserInfoAct.onAction(mContext, mUser.id);
                }
                break;
            case R.id.placename:
                // 店名
                PlaceInfoAct.onAction(mContext, place.id);
                break;
            case R.id.active:
                // 激活市长
                mCurrentActionPosition = position;
                place.mayor = mUser;
                MayorActiveAct.onAction(mContext, place, ((App) mContext.getApplicationContext())
                        .getLastLocation());
                break;
            case R.id.levy:
                // 收取税收
                ViewHolder holder = (ViewHolder) v.getTag(R.id.id_holder);
                actionLevy(holder.levy, place);
                break;
            default:
                break;
        }
    }

    /**
     * Marks the place as loading and refreshes the rows right after starting the request, which
     * disables this row's levy button until a callback clears the flag. On success levyType
     * becomes 1, which hides both buttons; the point total is taken from the result and a
     * notification is shown. On error only the flag is cleared.
     */
    private void actionLevy(final View button, final Place place) {
        place.isLoading = true;
        ApiManager.getDefaultApiManager(mContext)
                .createPlaceLevy(place.id)
                .setOnDataFetcherListener(new OnDataFetcherListener<PlaceLevyResult>() {

                    @Override
                    public void onDataFetch(PlaceLevyResult result) {
                        place.isLoading = false;
                        place.levyType = 1;
                        place.point = result.point;
                        notifyDataSetChanged();

                        NotificationHelper.getInstance(mContext).showNotification(result);
                    }

                    @Override
                    public void onDataError(Exception e) {
                        place.isLoading = false;
                        notifyDataSetChanged();
                    }
                })
                .fetch();

        notifyDataSetChanged();
    }

    public void refreshActionItem(Place place) {
        // Does nothing when no activation was recorded or when that position is no longer inside
        // the list.
        if (mCurrentActionPosition != -1 && mCurrentActionPosition < getCount()) {
            getList().set(mCurrentActionPosition, place);
            notifyDataSetChanged();
        }
    }

}
