/*
 * Lists the current user's praise records through the inherited list-loading base and opens each
 * record's link when a row is tapped. The launcher passes a praise count, which is used only in
 * the title text.
 */
package cn.teltenor.in.android.ui.praise;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import cn.teltenor.in.android.R;
import cn.teltenor.in.android.model.Praise;
import cn.teltenor.in.android.tools.ICityItemUriTools;
import cn.teltenor.in.android.ui.basic.AbstractLoadedListAct;
import cn.teltenor.in.android.ui.tools.StringUtil;

public class PraiseListAct extends AbstractLoadedListAct<Praise>
{
    /**
     * Starts this screen with the count as an extra. onCreate reads the count back with a default
     * of 0, and onEnterActivity runs after startActivity.
     */
    public static void onAction(Activity source, int count)
    {
        Intent intent = new Intent(source, PraiseListAct.class);
        intent.putExtra("count", count);
        source.startActivity(intent);
        onEnterActivity(source);
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        
        getTitleBar().setTitle(
                StringUtil.format(this, R.string.user_title_praise,
                        getIntent().getIntExtra("count", 0)));
        // The fetcher comes from listPraiseByCurrentUser, so the rows belong to whoever is the
        // current user when the screen is created.
        setListDataFetcher(getApiManager().listPraiseByCurrentUser());
        setListAdapter(new PraiseListAdapter(this));
        setListEmptyText(R.string.empty_praise);
        setListEmptyIcon(R.drawable.common_icon_empty_praise);
    }
    
    public void onItemClick(Praise item, int position)
    {
        // The record's link is handed to ICityItemUriTools.onUriAction, which decides where the
        // tap leads.
        ICityItemUriTools.onUriAction(this, item.link);
    }

}
