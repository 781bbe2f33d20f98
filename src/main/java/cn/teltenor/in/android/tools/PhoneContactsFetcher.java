/*
 * Reads every phone row from the contacts provider, groups the rows by contact id into Contacts
 * objects, and serializes the result as JSON for upload. getPhoneContacts does the grouping and
 * the cleanup of numbers, and formatContactsListToUploadFormatedString turns its list into a JSON
 * array string.
 */
package cn.teltenor.in.android.tools;

import android.app.Activity;
import android.database.Cursor;
import android.provider.ContactsContract;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 读取手机通讯录 (needs READ_CONTACTS), for the contacts upload of UserFindFriendsAct.
 */
public class PhoneContactsFetcher {

	/**
	 * 一个联系人: the name and all of its phone numbers.
	 */
	public static class Contacts {
		public String name;
		public List<String> phones = new ArrayList<String>();
	}

	private Activity mActivity;

	public PhoneContactsFetcher(Activity activity) {
		mActivity = activity;
	}

	/**
	 * Every contact with at least one phone number, in name order. Spaces and dashes are taken out
	 * of the numbers.
	 */
	public List<Contacts> getPhoneContacts() {
		// LinkedHashMap keeps first-seen order, which is the provider's display-name sort, while
		// still merging the rows of one contact.
		Map<Long, Contacts> map = new LinkedHashMap<Long, Contacts>();
		Cursor cursor = mActivity.getContentResolver().query(
				ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
				new String[] { ContactsContract.CommonDataKinds.Phone.CONTACT_ID,
						ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
						ContactsContract.CommonDataKinds.Phone.NUMBER }, null, null,
				ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME);
		if (cursor != null) {
			try {
				while (cursor.moveToNext()) {
					// Columns are read by their position in the projection: 0 is the contact id, 1
					// the name, 2 the number.
					String number = cursor.getString(2);
					if (number == null) {
						continue;
					}
					// Only spaces and dashes are dropped: "138-0000 0000" becomes "13800000000",
					// but a leading "+" or parentheses stay.
					number = number.replace(" ", "").replace("-", "");
					if (number.length() == 0) {
						continue;
					}
					long id = cursor.getLong(0);
					Contacts contacts = map.get(id);
					if (contacts == null) {
						contacts = new Contacts();
						// The name comes from the contact's first kept row; later rows only add
						// numbers.
						contacts.name = cursor.getString(1);
						map.put(id, contacts);
					}
					// A number that matches one already kept after cleanup is stored once per
					// contact.
					if (!contacts.phones.contains(number)) {
						contacts.phones.add(number);
					}
				}
			} finally {
				cursor.close();
			}
		}
		return new ArrayList<Contacts>(map.values());
	}

	/**
	 * The upload text: a JSON array [{"name":"张三","phones":["13800000000"]}, ...].
	 */
	public static String formatContactsListToUploadFormatedString(List<Contacts> list) {
		JSONArray array = new JSONArray();
		try {
			for (Contacts contacts : list) {
				JSONObject obj = new JSONObject();
				// A null name is sent as an empty string, so every object has a name key.
				obj.put("name", contacts.name == null ? "" : contacts.name);
				JSONArray phones = new JSONArray();
				for (String phone : contacts.phones) {
					phones.put(phone);
				}
				obj.put("phones", phones);
				array.put(obj);
			}
		} catch (JSONException e) {
			// put throws only for a null key or a non-finite number
		}
		return array.toString();
	}
}
