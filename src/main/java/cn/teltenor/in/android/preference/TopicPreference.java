/*
 * Keeps each user's most recently used topics as a JSON array string in the private "topic"
 * preferences file, under a separate key per user. addUsedTopic loads the list, moves the given
 * topic to the front, and hands it to saveUsedTopics. saveUsedTopics trims the list to three and
 * serializes only id and subject. Reading parses the string back and yields an empty list when the
 * key is missing or the JSON is malformed.
 */
package cn.teltenor.in.android.preference;

import android.content.Context;
import android.content.SharedPreferences;

import cn.teltenor.in.android.model.IcdList;
import cn.teltenor.in.android.model.Topic;
import cn.teltenor.in.android.tools.Logs;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TopicPreference {
	private static final String NAME = "topic";

	private static final String USED_TOPICS = "used_topics";

	private static TopicPreference mInstance;
	private SharedPreferences mPreferences;

	public static final synchronized TopicPreference getInstance(
			Context context) {
		if (mInstance == null) {
			mInstance = new TopicPreference(context);
		}

		return mInstance;
	}

	private TopicPreference(Context context) {
		mPreferences = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
	}

	/**
	 * Duplicates are found through Topic equality. For example, [A,B,C] plus B gives [B,A,C], and
	 * [A,B,C] plus D gives [D,A,B,C], which is saved as [D,A,B]. Synchronized so this
	 * read-modify-write is not interleaved with another call on the same instance.
	 */
	public synchronized void addUsedTopic(int userId, Topic topic) {
		List<Topic> usedTopics = getUsedTopics(userId);
		if (usedTopics.contains(topic)) {
			usedTopics.remove(topic);
		}
		usedTopics.add(0, topic);

		saveUsedTopics(userId, usedTopics);
	}

	/**
	 * Trims the list it is given in place, so the caller's list changes too. Returns the commit
	 * result, or false for a null list or a JSON error.
	 */
	public synchronized boolean saveUsedTopics(int userId, List<Topic> topics) {
		if (topics != null) {
			// keep only the first three topics
			for (int i = topics.size() - 1; i >= 3; i--) {
				topics.remove(i);
			}

			try {
				return saveTopics(makeUserKey(userId, USED_TOPICS),
						convertTopicsToJsonArray(topics));
			} catch (JSONException e) {
				Logs.e("save used topics error.", e.toString());
			}
		}

		return false;
	}

	public List<Topic> getUsedTopics(int userId) {
		return fetchTopicsFromPrefrence(makeUserKey(userId, USED_TOPICS));
	}

	private boolean saveTopics(String key, JSONArray topics) {
		if (topics == null) {
			return false;
		}

		boolean result = mPreferences.edit().putString(key, topics.toString())
				.commit();

		return result;
	}

	/**
	 * For example, user 42 gives the key "used_topics:u42".
	 */
	private String makeUserKey(int userId, String keyPrefix) {
		return new StringBuilder(keyPrefix).append(":").append("u")
				.append(userId).toString();
	}

	private JSONObject convertTopicToJsonObject(Topic topic)
			throws JSONException {
		JSONObject json = new JSONObject();
		json.put("id", topic.id);
		json.put("subject", topic.subject);

		return json;
	}

	private JSONArray convertTopicsToJsonArray(List<Topic> topics)
			throws JSONException {
		JSONArray json = new JSONArray();
		for (int i = 0; i < topics.size(); i++) {
			json.put(convertTopicToJsonObject(topics.get(i)));
		}

		return json;
	}

	private Topic fetchTopicFromJsonObject(JSONObject json)
			throws JSONException {
		Topic topic = new Topic();
		topic.id = json.getInt("id");
		topic.subject = json.getString("subject");

		return topic;
	}

	/**
	 * On any parse error the partly filled list is cleared, so callers get an empty list rather
	 * than a partial one.
	 */
	private List<Topic> fetchTopicsFromPrefrence(String key) {
		List<Topic> result = new IcdList<Topic>();

		try {
			String topics = mPreferences.getString(key, null);
			if (topics != null) {
				JSONArray json = new JSONArray(topics);
				for (int i = 0; i < json.length(); i++) {
					result.add(fetchTopicFromJsonObject(json.getJSONObject(i)));
				}
			}
		} catch (JSONException e) {
			Logs.e("", e.toString());
			result.clear();
		}

		return result;
	}

}
