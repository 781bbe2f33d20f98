/*
 * Builds one row per praise record and reuses inflated rows through a holder kept in the view tag.
 * Each row shows the last user's avatar, a sentence formatted from user_label_praise with three
 * colored parts, and a flag whose visibility follows the record's read state.
 */
package cn.teltenor.in.android.ui.praise;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.teltenor.in.android.R;
import cn.teltenor.in.android.model.Praise;
import cn.teltenor.in.android.ui.basic.adapter.BasicListAdapter;
import cn.teltenor.in.android.ui.common.AvatarView;
import cn.teltenor.in.android.ui.tools.TextTools;

public class PraiseListAdapter extends BasicListAdapter<Praise>
{

    public PraiseListAdapter(Activity context)
    {
        super(context);
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        ViewHolder viewHolder;
        // A fresh row is inflated and its child views are looked up once. A recycled row gets its
        // holder back from the tag, so rebinding needs no lookups.
        if (convertView == null)
        {
            convertView = mInflater.inflate(R.layout.praise_feed, null);
            viewHolder = new ViewHolder();
            viewHolder.avatar = (AvatarView) convertView.findViewById(R.id.avatar_view);
            viewHolder.content = (TextView) convertView.findViewById(R.id.content);
            viewHolder.newPraiseFlag = convertView.findViewById(R.id.new_praise_flag);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        
        Praise praise = getItem(position);
        viewHolder.avatar.setUser(praise.lastUser);
        // The display name, the count turned into text (for example 3 becomes "3") and the content
        // go to addColorSpans with the three colors and the user_label_praise format. The strings
        // and colors are passed as parallel arrays in the same order.
        viewHolder.content.setText(TextTools.addColorSpans(
                mContext,
                new String[] { 
                        praise.lastUser.getNicknameOrRemark(mContext),
                        praise.count + "", 
                        praise.content },
                new int[] {
                                R.color.text_dark,
                                R.color.link_common,
                                R.color.text_dark 
                                }, 
                R.string.user_label_praise));
        
        // Runs for every row, recycled or not, passing !isRead, so the flag state from a
        // previously bound record never stays on a reused view.
        toggle(!praise.isRead, viewHolder.newPraiseFlag);
        return convertView;
    }
    

    /**
     * Caches the avatar, text and flag views of one inflated row so that getView can rebind them
     * directly.
     */
    private static class ViewHolder
    {
        AvatarView avatar;
        TextView content;
        View newPraiseFlag;
    }

}
