/*
 * Hands a place to any installed map app through a geo: intent.
 */
package cn.teltenor.in.android.tools;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import cn.teltenor.in.android.model.Place;
import cn.teltenor.in.android.ui.tools.ToastTools;

/**
 * 地图
 */
public class MapUtil {

	/**
	 * Opens the place in the map app the user has (geo: uri with the place's coordinates and name).
	 */
	public static void launchMap(Activity activity, Place place) {
		// The coordinates serve as both the center and the query, and the name is Uri-encoded so
		// spaces and other reserved characters don't break the label. For example, lat 1.5 and lng
		// 2.5 give geo:1.5,2.5?q=1.5,2.5(name).
		String uri = "geo:" + place.lat + "," + place.lng + "?q=" + place.lat + "," + place.lng
				+ "(" + Uri.encode(place.placename) + ")";
		try {
			activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(uri)));
		} catch (ActivityNotFoundException e) {
			ToastTools.error(activity, "没有可用的地图应用");
		}
	}
}
