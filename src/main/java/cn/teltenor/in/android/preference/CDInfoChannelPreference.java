/*
 * Persists a list of CDInfoChannel entries as one JSON array string under a single key in the
 * private cdinfo_channel preferences file, behind a singleton. saveCDInfoChannels serializes each
 * channel's id, title and description, and getCDInfoChannels reads the string back and rebuilds
 * the channels. getLocalCDInfoChannels builds a fixed list in memory and touches no storage.
 */
package cn.teltenor.in.android.preference;

import android.content.Context;
import android.content.SharedPreferences;

import cn.teltenor.in.android.model.CDInfoChannel;
import cn.teltenor.in.android.model.IcdList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CDInfoChannelPreference {
	private static final String KEY = "cdinfo_channels";
	private static final String NAME = "cdinfo_channel";
	// ~ Static fields/initializers
	// ---------------------------------------------
	private static CDInfoChannelPreference mInstance;

	/**
	 * Synchronized lazy creation: the context from the first call is the one whose preferences are
	 * opened.
	 */
	public static final synchronized CDInfoChannelPreference getInstance(
			Context context) {
		if (mInstance == null) {
			mInstance = new CDInfoChannelPreference(context);
		}
		return mInstance;
	}

	// ~ Instance fields
	// --------------------------------------------------------
	private SharedPreferences mPreferences;

	// ~ Constructors
	// -------------------------------------------------------------
	private CDInfoChannelPreference(Context context) {
		mPreferences = context.getSharedPreferences(NAME,
				Context.MODE_PRIVATE);
	}

	// ~ Methods
	// ----------------------------------------------------------------
	public final IcdList<CDInfoChannel> getCDInfoChannels() {
		IcdList<CDInfoChannel> channels = fetchCDInfoChannelFromPreference();
		return channels;
	}
	
	/**
	 * Always builds five channels with ids 0 to 4, each titled and described as 栏目 followed by its
	 * id; for example, id 3 gives 栏目3.
	 */
	public final IcdList<CDInfoChannel> getLocalCDInfoChannels() {
		IcdList<CDInfoChannel> channels = new IcdList<CDInfoChannel>();
		for (int i = 0; i < 5; i++) {
			CDInfoChannel channel = new CDInfoChannel();
			channel.id = i;
			channel.title = "栏目" + i;
			channel.description = "栏目" + i;
			channels.add(channel);
		}
		return channels;
	}

	public synchronized boolean saveCDInfoChannels(
			IcdList<CDInfoChannel> channels) {
		// A null list saves nothing and returns false; otherwise the result is commit's success
		// flag.
		if (channels != null) {
			JSONArray jsonArray;
			// Any exception while converting aborts the save and returns false, leaving the
			// previously stored array untouched.
			try {
				jsonArray = convertCDInfoChannelsToJsonArray(channels);
				if (null == jsonArray)
					return false;
			} catch (Exception e) {
				e.printStackTrace();
				return false;
			}
			return mPreferences.edit().putString(KEY, jsonArray.toString())
					.commit();
		}
		return false;
	}

	private IcdList<CDInfoChannel> fetchCDInfoChannelFromPreference() {

		IcdList<CDInfoChannel> list = new IcdList<CDInfoChannel>();
		try {
			// When no string is stored, the method returns an empty list rather than null.
			String json = mPreferences.getString(KEY, null);
			if (json != null) {
				JSONArray jsonArray = new JSONArray(json);
				for (int i = 0; i < jsonArray.length(); i++) {
					list.add(fetchCDInfoChannelFromJson(jsonArray
							.getJSONObject(i)));
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
			// On a JSON error the partly built list is cleared, so callers get all channels or
			// none.
			list.clear();
		}
		return list;
	}

	private JSONArray convertCDInfoChannelsToJsonArray(
			IcdList<CDInfoChannel> channels) throws JSONException {
		JSONArray jsonArray = new JSONArray();

		for (int i = 0; i < channels.size(); i++) {
			CDInfoChannel channel = channels.get(i);
			jsonArray.put(convertCDInfoChannelToJson(channel));
		}
		return jsonArray;
	}

	private JSONObject convertCDInfoChannelToJson(CDInfoChannel channel)
			throws JSONException {
		JSONObject jsonObject = new JSONObject();
		jsonObject.put("id", channel.id);
		jsonObject.put("title", channel.title);
		jsonObject.put("description", channel.description);
		return jsonObject;
	}

	private CDInfoChannel fetchCDInfoChannelFromJson(JSONObject jsonObject)
			throws JSONException {
		CDInfoChannel channel = new CDInfoChannel();
		// id and title are required, and their absence throws JSONException, which empties the
		// whole list in the caller; description is optional.
		channel.id = jsonObject.getInt("id");
		channel.title = jsonObject.getString("title");
		if (jsonObject.has("description")) {
			channel.description = jsonObject.getString("description");
		}
		return channel;
	}
	public void clean() {
		// Removes every stored key in this file, including the saved channel array.
		mPreferences.edit().clear().commit();
	}

}
