/*
 * Persists server-supplied web addresses, mayor point settings, version data, the ringtone choice,
 * display toggles and one-off flags in the private "system" preferences file. Access goes through
 * one lazily created instance. Every writer ends with commit(), so the change is written
 * synchronously before the method returns. Readers fall back to fixed defaults when a key is
 * absent. Some keys are built at run time from a version string, an action id, a user id or
 * today's date, so one file holds many key families; getActionsFlag scans all of them.
 */
package cn.teltenor.in.android.preference;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.provider.Settings;

import cn.teltenor.in.android.R;
import cn.teltenor.in.android.model.SystemInfo;
import cn.teltenor.in.android.model.Version;
import cn.teltenor.in.android.tools.AndroidUtil;
import cn.teltenor.in.android.tools.DateUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class SystemInfoPreference {
	public static final String NAME = "system";

	/**
	 * Values stored per calendar day by setConnectFlag; getConnectFlag returns 0 (CONNECT_FLAG_UN)
	 * for a day with nothing stored.
	 */
	public static final int CONNECT_FLAG_UN = 0;
	public static final int CONNECT_FLAG_ING = 1;
	public static final int CONNECT_FLAG_ED = 2;

	public static final String KEY_HOME_SLIDING_MENU = "sliding_menu2";

	private static SystemInfoPreference mInstance;
	private SharedPreferences mPreferences;
	private Context mContext;
	private Uri mDefaultRingtone;

	/**
	 * Synchronized so that concurrent first calls still create only one instance. The context from
	 * the first call is kept for the life of the process, and contexts passed later are ignored.
	 */
	public static synchronized SystemInfoPreference getInstance(Context context) {
		if (mInstance == null) {
			mInstance = new SystemInfoPreference(context);
		}
		return mInstance;
	}

	private SystemInfoPreference(Context context) {
		mContext = context;
		mPreferences = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
		// Builds the default ringtone URI from the package name and the id of a bundled raw
		// resource. setRingtone and the two ringtone getters compare against it or return it.
		mDefaultRingtone = Uri.parse("android.resource://"
				+ context.getPackageName() + "/" + R.raw.in);
	}

	/**
	 * All fields are written in a single commit. Putting a null string removes that key, so the
	 * matching getter then returns its default.
	 */
	public void update(SystemInfo systemInfo) {
		mPreferences.edit()
				.putString("poi_uri", systemInfo.webPoiUri)
				.putString("post_uri", systemInfo.webPostUri)
				.putString("find_pwd_uri", systemInfo.webFindPwdUri)
				.putString("product_legal_uri", systemInfo.webProductLegalUri)
				.putString("faq_uri", systemInfo.webFAQUri)
				.putString("event_host_uri", systemInfo.webEventHostUri)
				.putString("point_guide_uri", systemInfo.pointGuideUri)
				.putString("user_rule_uri", systemInfo.webUserRuleUri)
				.putInt("mayor_levy_time", systemInfo.mayorLevyTime)
				.putInt("mayor_levy_min_point", systemInfo.mayorLevyMinPoint)
				.putInt("mayor_active_point", systemInfo.mayorActivePoint)
				.putString("index_image_uri", systemInfo.startImageUri).commit();
	}

	/**
	 * Fills only the three mayor fields and leaves the rest of SystemInfo unset. Before update has
	 * ever run, the defaults 21, 100 and 10 are returned.
	 */
	public SystemInfo getMayorInfo() {
		SystemInfo info = new SystemInfo();
		info.mayorLevyTime = mPreferences.getInt("mayor_levy_time", 21);
		info.mayorLevyMinPoint = mPreferences
				.getInt("mayor_levy_min_point", 100);
		info.mayorActivePoint = mPreferences.getInt("mayor_active_point", 10);

		return info;
	}

	/**
	 * The poi and post getters default to an empty string, while the other URI getters default to
	 * null. Callers must test each one differently.
	 */
	public String getPoiUri() {
		return mPreferences.getString("poi_uri", "");
	}

	public String getPostUri() {
		return mPreferences.getString("post_uri", "");
	}

	public String getProductLegalUri() {
		return mPreferences.getString("product_legal_uri", null);
	}

	public String getPointGuideUri() {
		return mPreferences.getString("point_guide_uri", null);
	}

	public String getUserRuleUri() {
		return mPreferences.getString("user_rule_uri", null);
	}

	public String getFAQUri() {
		return mPreferences.getString("faq_uri", null);
	}

	public String getFindPasswordUri() {
		return mPreferences.getString("find_pwd_uri", null);
	}

	public String getEventHostUri() {
		return mPreferences.getString("event_host_uri", null);
	}

	public String getStartImageUri() {
		return mPreferences.getString("index_image_uri", null);
	}

	/**
	 * Uses a key per version, for example version "2.1" gives "notify_new_version_2.1".
	 * isNewVersionNotify defaults to true, so notification stays on until it is switched off for
	 * that version.
	 */
	public void setNewVersionNotify(String version, boolean notify) {
		mPreferences.edit()
				.putBoolean("notify_new_version_" + version, notify).commit();
	}

	public boolean isNewVersionNotify(String version) {
		return mPreferences.getBoolean("notify_new_version_" + version, true);
	}

	public Version getVersion() {
		Version version = new Version();
		version.changeLog = mPreferences.getString("change_log", null);
		version.currentVersion = mPreferences.getString("version", null);
		version.downloadUri = mPreferences.getString("download_uri", null);
		version.isUpdateRequired = mPreferences.getBoolean("update_required",
				false);
		version.currentMovieVersion = mPreferences
				.getString("movie_version", null);

		return version;
	}

	/**
	 * A null version removes all five keys, and getVersion then returns nulls and false.
	 */
	public void updateVersion(Version version) {
		if (version == null) {
			mPreferences.edit().remove("change_log").remove("version")
					.remove("download_uri").remove("update_required")
					.remove("movie_version").commit();
		} else {
			mPreferences.edit().putString("change_log", version.changeLog)
					.putString("version", version.currentVersion)
					.putString("download_uri", version.downloadUri)
					.putBoolean("update_required", version.isUpdateRequired)
					.putString("movie_version", version.currentMovieVersion)
					.commit();
		}
	}

	/**
	 * Choosing the bundled default stores null rather than its URI. getRingtone then maps null
	 * back to mDefaultRingtone, while getRingtoneForSetting maps it to the system default
	 * notification URI.
	 */
	public void setRingtone(Uri ringtone) {
		if (ringtone != null && ringtone.equals(mDefaultRingtone)) {
			ringtone = null;
		}

		mPreferences
				.edit()
				.putString("ringtone",
						ringtone == null ? null : ringtone.toString()).commit();
	}

	public Uri getRingtone() {
		String uri = mPreferences.getString("ringtone", null);

		return uri == null ? mDefaultRingtone : Uri.parse(uri);
	}

	public Uri getRingtoneForSetting() {
		String uri = mPreferences.getString("ringtone", null);

		return uri == null ? Settings.System.DEFAULT_NOTIFICATION_URI : Uri
				.parse(uri);
	}

	public Uri getDefaultRingtone() {
		return mDefaultRingtone;
	}

	/**
	 * Reads the current value and writes its negation. Because the default is false, the first
	 * call on a fresh file stores true.
	 */
	public void toggleNoImageSetting() {
		mPreferences.edit().putBoolean("no_image", !isNoImageEnable()).commit();
	}

	public boolean isNoImageEnable() {
		return mPreferences.getBoolean("no_image", false);
	}

	/**
	 * Only ever stores true. No method in this class clears an action flag.
	 */
	public void setActionNewFlag(int actionId) {
		mPreferences.edit().putBoolean("action_" + actionId, true).commit();
	}

	/**
	 * Scans every key in the file. For each "action_" key holding true, the text left after
	 * removing the prefix is parsed as the map key.
	 */
	public Map<Integer, Boolean> getActionsFlag() {
		Map<Integer, Boolean> result = new HashMap<Integer, Boolean>();
		Set<String> keys = mPreferences.getAll().keySet();
		for (String key : keys) {
			if (key.startsWith("action_")) {
				// action flags are stored as booleans by setActionNewFlag
				if (mPreferences.getBoolean(key, false)) {
					// For example, "action_12" becomes 12 in the map.
					result.put(Integer.parseInt(key.replace("action_", "")),
							true);
				}
			}
		}

		return result;
	}

	/**
	 * The key is today's date as eight digits, year then month then day. A new day therefore
	 * starts with no key, and the flag reads 0 again; keys from earlier days stay in the file.
	 */
	public synchronized void setConnectFlag(int action) {
		String key = DateUtil.format(System.currentTimeMillis(), "yyyyMMdd");
		mPreferences.edit().putInt(key, action).commit();
	}

	public synchronized int getConnectFlag() {
		String key = DateUtil.format(System.currentTimeMillis(), "yyyyMMdd");
		return mPreferences.getInt(key, 0);
	}

	/**
	 * Records the installed client version code. isStartTipEnable compares against this value, so
	 * the tip stays hidden until a higher version is installed.
	 */
	public void disableStartTip() {
		int version = AndroidUtil.getClientVersionCode(mContext);
		mPreferences.edit().putInt("start_tip_version_code", version).commit();
	}

	public boolean isStartTipEnable() {
		int current = AndroidUtil.getClientVersionCode(mContext);
		int last = mPreferences.getInt("start_tip_version_code", 0);

		// For example, if 15 was recorded and 16 is now installed, this is true. With nothing
		// recorded, last is 0, so any positive version code enables the tip.
		return current > last;
	}

	public void toggleBackgroundSetting() {
		mPreferences.edit()
				.putBoolean("background", !isBackgroundVisible()).commit();
	}

	public boolean isBackgroundVisible() {
		return mPreferences.getBoolean("background", true);
	}

	public void setRecentUserRead(int userId) {
		mPreferences.edit().putBoolean("recent_user_read_" + userId, true)
				.commit();
	}

	public boolean isRecentUserRead(int userId) {
		return mPreferences.getBoolean("recent_user_read_" + userId, false);
	}

	public void setMessageCenterIndex(int index) {
		mPreferences.edit().putInt("message_center_index", index).commit();
	}

	public int getMessageCenterIndex() {
		return mPreferences.getInt("message_center_index", 0);
	}

	/**
	 * The first call for a key returns false and marks the key. Every later call returns true. The
	 * key shares one namespace with all other keys in this file.
	 */
	public boolean isExcuteOnce(String key) {
		if (mPreferences.getBoolean(key, false)) {
			return true;
		} else {
			mPreferences.edit().putBoolean(key, true).commit();

			return false;
		}
	}

	public boolean isPhoneBindRequested() {
		return mPreferences.getBoolean("is_phone_bind_requested", false);
	}

	public void setIsPhoneBindRequested(boolean requested) {
		mPreferences.edit().putBoolean("is_phone_bind_requested", requested)
				.commit();
	}

	public void setHomeIndex(int menu) {
		mPreferences.edit().putInt("home_index", menu).commit();
	}

	public int getHomeIndex() {
		return mPreferences.getInt("home_index", 1);
	}

	/**
	 * Neither "home_indexnearby" nor "home_indexCL" is written by any method in this class.
	 * getNearbyIndex and getCLIndex therefore return 4 and 3 unless the key has been stored by
	 * other means.
	 */
	public int getNearbyIndex() {

		return mPreferences.getInt("home_indexnearby", 4);
	}

	public int getCLIndex() {

		return mPreferences.getInt("home_indexCL", 3);
	}
}
