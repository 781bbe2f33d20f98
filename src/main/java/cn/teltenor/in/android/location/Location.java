/*
 * Serializable position holding latitude and longitude both as doubles and as text, plus address,
 * accuracy radius and timing. Two static parsers turn JSON location responses into instances and
 * return null on any failure, and isTooOld ages a result by its endTime.
 */
package cn.teltenor.in.android.location;

import java.io.Serializable;
import java.util.Date;

import org.json.JSONObject;

/**
 * 封装位置类
 * 
 */
public class Location implements Serializable {

	private static final long serialVersionUID = -8225324789180925084L;

	public String addr;
	public String sLat;
	public String sLng;
	public double lat;
	public double lng;
	public double radius;

	public long locationTime;

	/**
	 * Called in the shown code only by the two parsers, which fill the fields themselves.
	 */
	private Location() {
	}

	/**
	 * Double.parseDouble throws on null or non-numeric text, so both strings must hold numbers.
	 */
	public Location(String sLat, String sLng) {
		this.sLat = sLat;
		this.sLng = sLng;
		lat = Double.parseDouble(sLat);
		lng = Double.parseDouble(sLng);
	}

	public Location(float lat, float lng) {
		this.sLat = String.valueOf(lat);
		this.sLng = String.valueOf(lng);
		this.lat = lat;
		this.lng = lng;
	}

	public Date startTime;// 开始定位时间
	public Date endTime;// 定位完成时间

	/**
	 * 解析 JSON 格式的百度位置，解析失败时返回 null
	 */
	public static Location parseBaidu(String json) {
		Location loc = null;
		try {
			JSONObject obj = new JSONObject(json);
			JSONObject obj_result = obj.getJSONObject("result");
			int errCode = obj_result.getInt("error");
			// Only error code 161 builds a Location; any other code returns null, as does a
			// missing key or bad JSON through the catch.
			if (errCode == 161) {
				loc = new Location();
				JSONObject obj_content = obj.getJSONObject("content");
				JSONObject obj_point = obj_content.getJSONObject("point");
				// The point stores longitude in x and latitude in y.
				loc.lat = obj_point.getDouble("y");
				loc.lng = obj_point.getDouble("x");
				loc.sLat = loc.lat + "";
				loc.sLng = loc.lng + "";
				JSONObject obj_addrDetail = obj_content.getJSONObject("addr");
				// Street and street number are joined with no separator.
				loc.addr = obj_addrDetail.getString("street")
						+ obj_addrDetail.getString("street_number");
				loc.radius = obj_content.getDouble("radius");
				loc.endTime = new Date();
			}
		} catch (Exception e) {
			loc = null;
		}
		return loc;
	}

	/**
	 * 解析 JSON 格式的 Gears 位置，解析失败时返回 null
	 */
	public static Location parseGears(String json) {
		Location loc = null;
		try {
			loc = new Location();
			JSONObject obj = new JSONObject(json);
			JSONObject obj_location = obj.getJSONObject("location");

			// Coordinates are shifted by fixed offsets: latitude 30.0 becomes 29.997398 and
			// longitude 120.0 becomes 120.002424.
			loc.lat = obj_location.getDouble("latitude") - 0.002602;
			loc.lng = obj_location.getDouble("longitude") + 0.002424;
			loc.sLat = loc.lat + "";
			loc.sLng = loc.lng + "";

			loc.radius = obj_location.getDouble("accuracy");

			JSONObject obj_addrDetail = obj_location.getJSONObject("address");
			loc.addr = obj_addrDetail.getString("street")
					+ obj_addrDetail.getString("street_number");
			loc.endTime = new Date();
		} catch (Exception e) {
			loc = null;
		}
		return loc;
	}

	public String getLng() {
		return sLng;
	}

	public String getLat() {
		return sLat;
	}

	/**
	 * Stale when endTime was never set, which is the case after either public constructor, or when
	 * it lies more than 15 minutes (900000 ms) in the past.
	 */
	public boolean isTooOld() {
		if (endTime == null) {
			return true;
		}
		long distance = System.currentTimeMillis() - endTime.getTime();
		if (distance > 1000 * 60 * 15) {
			return true;
		}
		return false;
	}

	@Override
	public String toString() {
		return lat + "," + lng + "," + addr;
	}

}
