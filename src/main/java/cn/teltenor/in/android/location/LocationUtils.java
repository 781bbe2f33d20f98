/*
 * Helpers for switching GPS on and for converting between Location, plain degrees and map GeoPoint
 * values, which store coordinates as integer microdegrees.
 */
package cn.teltenor.in.android.location;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import com.google.android.maps.GeoPoint;

public class LocationUtils {

	public static void openGps(Context context) {
		// Reads the comma-separated list of allowed location providers and calls toggleGps only
		// when that list lacks gps.
		String provider = Settings.Secure.getString(
				context.getContentResolver(),
				Settings.Secure.LOCATION_PROVIDERS_ALLOWED);
		if (!provider.contains("gps")) {
			toggleGps(context);
		}
	}

	public static void toggleGps(Context context) {
		Intent gpsIntent = new Intent();
		gpsIntent.setClassName("com.android.settings",
				"com.android.settings.widget.SettingsAppWidgetProvider");
		gpsIntent.addCategory("android.intent.category.ALTERNATIVE");
		gpsIntent.setData(Uri.parse("custom:3"));
		try {
			// A cancelled PendingIntent is printed and otherwise ignored, so callers get no signal
			// of failure.
			PendingIntent.getBroadcast(context, 0, gpsIntent, 0).send();
		} catch (PendingIntent.CanceledException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Scales degrees to microdegrees and truncates toward zero: 1.5 gives 1500000, and -0.0000015
	 * gives -1, not -2.
	 */
	public static int getGeoInteger(double value) {
		final double EPSION = 1000000;
		value *= EPSION;
		return (int) value;
	}

	public static GeoPoint getGeoPoint(Location location) {
		return new GeoPoint(getGeoInteger(location.lat),
				getGeoInteger(location.lng));
	}

	public static GeoPoint getGeoPoint(double lat, double lng) {
		return new GeoPoint(getGeoInteger(lat), getGeoInteger(lng));
	}

	public static GeoPoint getGeoPoint(String sLat, String sLng) {
		double lat = Double.parseDouble(sLat);
		double lng = Double.parseDouble(sLng);
		return getGeoPoint(lat, lng);
	}

	/**
	 * Divides the microdegree values back into degrees and formats them as strings, which the
	 * Location constructor then parses again into lat and lng.
	 */
	public static Location createLocation(GeoPoint geoPoint) {
		String sLat = geoPoint.getLatitudeE6() * 1.f / 1E6 + "";
		String sLng = geoPoint.getLongitudeE6() * 1.f / 1E6 + "";
		return new Location(sLat, sLng);
	}

	/**
	 * Earth radius in kilometres, with factors that turn degrees into radians and into half that.
	 */
	private static final double EARTH_RADIUS = 6378.137;
	private static final double PI_OVER_180 = Math.PI / 180;
	private static final double PI_OVER_360 = Math.PI / 360;

}
