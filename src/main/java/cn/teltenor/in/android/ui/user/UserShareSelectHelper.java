/*
 * Builds share text and share dialogs for place collections, feed posts and places, and routes
 * each choice to UserShareAct.onAction. It uses item type 20 for collections, 19 for posts and 1
 * for places. Each dialog lists three targets, and the tapped index picks the share type, so list
 * order and switch cases must stay aligned.
 */
package cn.teltenor.in.android.ui.user;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.res.Resources;

import cn.teltenor.in.android.R;
import cn.teltenor.in.android.model.Feed;
import cn.teltenor.in.android.model.Place;
import cn.teltenor.in.android.model.PlaceCollection;
import cn.teltenor.in.android.preference.SystemInfoPreference;
import cn.teltenor.in.android.ui.tools.StringUtil;

import java.util.ArrayList;

public class UserShareSelectHelper {

	/**
	 * 分享收藏
	 * @param context
	 */
	public static void sharePlaceCollection(final Activity context , final PlaceCollection theme){
		// Changes the caller's collection in place: a null summary becomes "", and one longer than
		// 80 characters is cut to 80 plus "...", so a 100-character summary becomes 83 characters.
		theme.summary = theme.summary == null ? "" : theme.summary;
		theme.summary = theme.summary.length() > 80 ? theme.summary
				.substring(0, 80) + "..." : theme.summary;
		UserShareAct.onAction(context, null, UserShareAct.SHARE_INCITY,
				20, theme.id);
	}
	
	/**
	 * 分享点评到自定义的对话框
	 * @param context
	 */
	public static void showSharePostDialog(final Activity context , final Feed feed){
		Resources res = context.getResources();
		SystemInfoPreference mci = SystemInfoPreference.getInstance(context);
		
		String url = mci.getPostUri();
		// A missing post URI becomes "", so the replace below does not fail on null.
		url = url == null ? "" : url;
		String urlStr = url.toString();
		
		// When the URI contains "review", the link is replaced by a single space, so the shared
		// text carries no link.
		boolean shareRes = urlStr.contains("review") ? true : false;
		if(shareRes){
			url = " ";
		}
		// Like the collection summary, feed.content is normalized on the caller's object and cut
		// to 80 characters plus "..." for the share text.
		feed.content = feed.content == null ? "" : feed.content;
		String shortContent = feed.content.length() > 80 ? feed.content
				.substring(0, 80) + "..." : feed.content;
		
		// The URL's "{id}" placeholder becomes the feed id, for example a template ending in
		// "/{id}" with id 42 ends in "/42".
		final String shareContent = StringUtil.format(context, R.string.share_post, shortContent,
				url.replace("{id}", Integer.toString(feed.id)));
		
		ArrayList<String> shareTypeList = new ArrayList<String>();
		shareTypeList.add(res.getString(R.string.dialog_share_incity));
		shareTypeList.add(res.getString(R.string.dialog_share_sina));
		shareTypeList.add(res.getString(R.string.dialog_share_tencent));

        new AlertDialog.Builder(context)
		.setTitle(R.string.dialog_share)
		.setItems(shareTypeList.toArray(new String[] {}),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The in-app choice passes null content, so UserShareAct opens with an
						// empty box; the microblog choices pass the prepared text.
						switch (which) {
						//分享到CD.in
						case 0: 
							UserShareAct.onAction(context, null, UserShareAct.SHARE_INCITY,
									19, feed.id);
							break;
						case 1:
							//分享到新浪微博
							UserShareAct.onAction(context, shareContent, UserShareAct.SHARE_SINA,
									19, feed.id);
							break;
						case 2:
							//分享到腾讯微博
							UserShareAct.onAction(context, shareContent, UserShareAct.SHARE_TENCENT,
									19, feed.id);
							break;
						}
					}
				}).create().show();
	}
	
	/**
	 * 分享位置点评到自定义的对话框
	 * @param context
	 */
	public static void showSharePlaceDialog(final Activity context , final Place place){
		Resources res = context.getResources();
		SystemInfoPreference mci = SystemInfoPreference.getInstance(context);
		String poiUrl = mci.getPoiUri();
		
		// The "{id}" placeholder in the POI URI is filled with the place id once, and all three
		// choices reuse the result.
		final String poiUrlWithPlaceId = poiUrl.replace("{id}", String.valueOf(place.id));
        new AlertDialog.Builder(context)
		.setTitle(R.string.dialog_share)
		.setItems(new String[] { res.getString(R.string.dialog_share_sms),
				res.getString(R.string.dialog_share_sina),
				res.getString(R.string.dialog_share_tencent) },
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Here index 0 is SMS, not in-app, and uses the share_place_sms format;
						// the two microblog choices share the share_place format.
						switch (which) {
						case 0:
							// 分享到短信
							String SMSContent = StringUtil.format(context,
									R.string.share_place_sms, place.placename,
									place.address, poiUrlWithPlaceId);
							UserShareAct.onAction(context, SMSContent,
									UserShareAct.SHARE_SMS, 1,
									place.id);
							break;
						case 1:
							// 分享到新浪微博
							String placeShareContent = StringUtil.format(
									context, R.string.share_place,
									place.placename, place.address,
									poiUrlWithPlaceId);
							UserShareAct.onAction(context, placeShareContent,
									UserShareAct.SHARE_SINA, 1,
									place.id);
							break;
						case 2:
							// 分享到腾讯微博
							String placeShareContent2 = StringUtil.format(
									context, R.string.share_place,
									place.placename, place.address,
									poiUrlWithPlaceId);
							UserShareAct.onAction(context, placeShareContent2,
									UserShareAct.SHARE_TENCENT, 1,
									place.id);
							break;

						}
					}
				}).create().show();
	}
}
