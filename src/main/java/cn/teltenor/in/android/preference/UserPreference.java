/*
 * Stores the signed-in user's profile, the session token pair, notification switches and the
 * bind/sync state of two external accounts in the private "login" preferences file, through one
 * lazily created instance. updateUser writes the whole profile, and saveUser also stores the
 * tokens. getLocalSavedUser rebuilds a User only when an id and both tokens are present;
 * getCurrentUser and isLogin additionally require the localValid flag. onLogout clears the file,
 * ending the session and resetting every setting here to its default.
 */
package cn.teltenor.in.android.preference;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import cn.teltenor.in.android.model.User;
import cn.teltenor.in.android.model.result.ConnectResult;
import cn.teltenor.in.android.ui.account.SigninAct;

public class UserPreference {
	public static final String NAME = "login";

	/**
	 * The "sina" and "tencent" keys each hold one of these states. The bind methods go straight to
	 * STATE_SYNC, and setSyncSina/setSyncTencent switch a bound account between STATE_BIND and
	 * STATE_SYNC.
	 */
	public static final int STATE_UNBIND = 0;
	public static final int STATE_BIND = 1;
	public static final int STATE_SYNC = 2;

	private static UserPreference mInstance;

	private SharedPreferences mPreferences;

	public static synchronized UserPreference getInstance(Context context) {
		if (mInstance == null) {
			mInstance = new UserPreference(context);
		}
		return mInstance;
	}

	private UserPreference(Context context) {
		mPreferences = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
	}

	public void updateAvatar(String uri, String uriMiddle, String uriOriginal) {
		mPreferences.edit().putString("avatar", uri)
				.putString("avatar_middle", uriMiddle)
				.putString("avatar_original", uriOriginal).commit();
	}

	public void updateTel(String tel) {
		mPreferences.edit().putString("tel", tel).commit();
	}

	public void updateGender(int gender) {
		mPreferences.edit().putInt("gender", gender).commit();
	}

	public void updateStatus(int status) {
		mPreferences.edit().putInt("status", status).commit();
	}

	public void updateEmail(String email) {
		mPreferences.edit().putString("email", email).commit();
	}

	public void updateNickname(String nickname) {
		mPreferences.edit().putString("nickname", nickname).commit();
	}

	public void updateUsername(String username) {
		mPreferences.edit().putString("username", username).commit();
	}

	public void updateDescription(String description) {
		mPreferences.edit().putString("description", description).commit();
	}

	public void updateBirthdate(long birthdate) {
		mPreferences.edit().putLong("birthdate", birthdate).commit();
	}

	public void updateBagCapacity(int bagCapacity) {
		mPreferences.edit().putInt("bag_capacity", bagCapacity).commit();
	}

	public void updatePoint(int point) {
		mPreferences.edit().putInt("point", point).commit();
	}

	public void updateLevel(int level) {
		mPreferences.edit().putInt("level", level).commit();
	}

	/**
	 * Adds to the stored value, starting from 0 when none is stored. A negative argument lowers
	 * it, and int overflow wraps around.
	 */
	public void appendExp(int exp) {
		int oldExp = mPreferences.getInt("exp", 0);
		mPreferences.edit().putInt("exp", oldExp + exp).commit();
	}

	public void updateBackgroundUri(String uri) {
		mPreferences.edit().putString("background_uri", uri).commit();
	}

	public void updateUploadedContactsCount(int count) {
		mPreferences.edit().putInt("uploadContactCount", count).commit();
	}

	public void updateCellphoneValid(boolean status) {
		mPreferences.edit().putBoolean("isCellphoneValid", status).commit();
	}

	/**
	 * Does not write the "uk"/"utx" tokens, so on its own it does not make the user loadable by
	 * getLocalSavedUser.
	 */
	public void updateUser(User user) {
		mPreferences.edit().putInt("id30", user.id)
				.putBoolean("localValid", user.isLocalValid)
				.putString("nickname", user.nickname)
				.putString("username", user.username)
				.putString("avatar", user.avatarUri)
				.putString("avatar_middle", user.avatarMiddleUri)
				.putString("avatar_original", user.avatarOriginalUri)
				.putString("background_uri", user.backgroundUri)
				.putString("description", user.description)
				.putString("email", user.email).putString("tel", user.tel)
				.putBoolean("isCellphoneValid", user.isCellphoneValid)
				.putInt("level", user.level)
				.putString("level_title", user.title)
				.putInt("point", user.point)
				.putInt("uploadContactCount", user.uploadContactCount)
				.putInt("exp", user.exp).putInt("week_exp", user.weekExp)
				.putInt("rank", user.rank).putInt("week_rank", user.weekRank)
				.putLong("birthdate", user.birthdate)
				.putInt("gender", user.gender)
				.putInt("status", user.status)
				.putInt("bag_capacity", user.bagCapacity)
				.putInt("sina", user.isSyncSina ? mPreferences.getInt("sina", 0) == UserPreference.STATE_SYNC ? UserPreference.STATE_SYNC : UserPreference.STATE_BIND : UserPreference.STATE_UNBIND)
				.putInt("tencent", user.isSyncTencent ? mPreferences.getInt("tencent", 0) == UserPreference.STATE_SYNC ? UserPreference.STATE_SYNC : UserPreference.STATE_BIND : UserPreference.STATE_UNBIND)
				.commit();
	}

	/**
	 * Does nothing when connect or its user is null. The tokens are committed first, in their own
	 * commit, and then the profile is written.
	 */
	public void saveUser(ConnectResult connect) {
		if (connect != null && connect.user != null) {
			mPreferences.edit().putString("uk", connect.userToken)
					.putString("utx", connect.userTx).commit();

			updateUser(connect.user);
		}
	}

	/**
	 * Returns null both when no user is saved and when the saved user's localValid flag is false.
	 */
	public User getCurrentUser() {
		User user = getLocalSavedUser();

		return user != null ? (user.isLocalValid ? user : null) : null;
	}

	public User getLocalSavedUser() {
		// Migrates a legacy string id into the int "id30" key, and the user built below uses the
		// migrated value; a non-numeric id throws NumberFormatException.
		String oldId = mPreferences.getString("id", null);
		int id = mPreferences.getInt("id30", 0);
		String userToken = mPreferences.getString("uk", null);
		String userTx = mPreferences.getString("utx", null);
		if (oldId != null) {
			id = Integer.parseInt(oldId);
			mPreferences.edit().putInt("id30", id)
					.putString("id", null).commit();
		}

		User user = null;
		// An id of 0, or a missing token, means no saved user, and null is returned.
		if (id != 0 && userToken != null && userTx != null) {
			user = new User();
			user.id = id;
			user.userToken = userToken;
			user.userTx = userTx;
			// Defaults to true, so a user saved without this key counts as valid.
			user.isLocalValid = mPreferences.getBoolean("localValid", true);
			user.status = mPreferences.getInt("status", 0);
			user.nickname = mPreferences.getString("nickname", null);
			user.username = mPreferences.getString("username", null);
			user.email = mPreferences.getString("email", null);
			user.avatarUri = mPreferences.getString("avatar", null);
			user.avatarMiddleUri = mPreferences.getString("avatar_middle", null);
			user.avatarOriginalUri = mPreferences.getString("avatar_original",
					null);
			user.description = mPreferences.getString("description", null);
			user.backgroundUri = mPreferences.getString("background_uri", null);
			user.tel = mPreferences.getString("tel", null);
			user.isCellphoneValid = mPreferences.getBoolean("isCellphoneValid",
					false);
			user.uploadContactCount = mPreferences
					.getInt("uploadContactCount", 0);
			user.level = mPreferences.getInt("level", 0);
			user.title = mPreferences.getString("level_title", null);
			user.point = mPreferences.getInt("point", 0);
			user.exp = mPreferences.getInt("exp", 0);
			user.weekExp = mPreferences.getInt("week_exp", 0);
			// Rank and week rank default to -1, and gender also defaults to -1 further down, so
			// "unset" can be told apart from a real 0.
			user.rank = mPreferences.getInt("rank", -1);
			user.weekRank = mPreferences.getInt("week_rank", -1);
			user.bagCapacity = mPreferences.getInt("bag_capacity", 0);
			user.gender = mPreferences.getInt("gender", -1);
			user.birthdate = mPreferences.getLong("birthdate", 0);

			// True for both STATE_BIND and STATE_SYNC. isSyncSina() below is true only for
			// STATE_SYNC.
			user.isSyncSina = mPreferences.getInt("sina", STATE_UNBIND) != STATE_UNBIND;
			user.isSyncTencent = mPreferences.getInt("tencent", STATE_UNBIND) != STATE_UNBIND;

		}

		return user;
	}

	public boolean isBindSina() {
		return mPreferences.getInt("sina", STATE_UNBIND) != STATE_UNBIND;
	}

	public boolean isBindTencent() {
		return mPreferences.getInt("tencent", STATE_UNBIND) != STATE_UNBIND;
	}

	public boolean isSyncSina() {
		return mPreferences.getInt("sina", STATE_UNBIND) == STATE_SYNC;
	}

	public boolean isSyncTencent() {
		return mPreferences.getInt("tencent", STATE_UNBIND) == STATE_SYNC;
	}

	/**
	 * All notification switches default to on when no value is stored.
	 */
	public boolean isOpenNotificationMute() {
		return mPreferences.getBoolean("notification_mute", true);
	}

	public void setOpenNotificationMute(boolean isOpen) {
		mPreferences.edit().putBoolean("notification_mute", isOpen).commit();
	}

	public void toggleNotificationMute() {
		mPreferences
				.edit()
				.putBoolean("notification_mute",
						!mPreferences.getBoolean("notification_mute", true))
				.commit();
	}

	public boolean isOpenNotification() {
		return mPreferences.getBoolean("notification", true);
	}

	public void setOpenNotification(boolean isOpen) {
		mPreferences.edit().putBoolean("notification", isOpen).commit();
	}

	public void toggleNotification() {
		mPreferences
				.edit()
				.putBoolean("notification",
						!mPreferences.getBoolean("notification", true))
				.commit();
	}

	public boolean isOpenRelpyNotification() {
		return mPreferences.getBoolean("rm_notification", true);
	}

	public void setOpenReplyNotification(boolean isOpen) {
		mPreferences.edit().putBoolean("rm_notification", isOpen).commit();
	}

	public void toggleReplyNotification() {
		setOpenReplyNotification(!isOpenRelpyNotification());
	}

	public boolean isOpenSystemMessageNotification() {
		return mPreferences.getBoolean("sm_notification", true);
	}

	public void setOpenSystemMessageNotification(boolean isOpen) {
		mPreferences.edit().putBoolean("sm_notification", isOpen).commit();
	}

	public void toggleSystemMessageNotification() {
		setOpenSystemMessageNotification(!isOpenSystemMessageNotification());
	}

	public boolean isOpenPrivateMessageNotification() {
		return mPreferences.getBoolean("pm_notification", true);
	}

	public void setOpenPrivateMessageNotification(boolean isOpen) {
		mPreferences.edit().putBoolean("pm_notification", isOpen).commit();
	}

	public void togglePrivateMessageNotification() {
		setOpenPrivateMessageNotification(!isOpenPrivateMessageNotification());
	}

	/**
	 * Switches a bound account between STATE_BIND and STATE_SYNC. Returns false and writes nothing
	 * when the account is unbound. Any other stored value returns true without a write.
	 */
	public boolean setSyncSina() {
		int sync = mPreferences.getInt("sina", STATE_UNBIND);
		switch (sync) {
		case STATE_UNBIND:
			return false;

		case STATE_BIND:
			mPreferences.edit().putInt("sina", STATE_SYNC).commit();
			break;

		case STATE_SYNC:
			mPreferences.edit().putInt("sina", STATE_BIND).commit();
			break;
		}

		return true;
	}

	public boolean setSyncTencent() {
		int sync = mPreferences.getInt("tencent", STATE_UNBIND);
		switch (sync) {
		case STATE_UNBIND:
			return false;

		case STATE_BIND:
			mPreferences.edit().putInt("tencent", STATE_SYNC).commit();
			break;

		case STATE_SYNC:
			mPreferences.edit().putInt("tencent", STATE_BIND).commit();
			break;
		}

		return true;
	}

	public void bindSina() {
		mPreferences.edit().putInt("sina", STATE_SYNC).commit();
	}

	public void bindTencent() {
		mPreferences.edit().putInt("tencent", STATE_SYNC).commit();
	}

	public void unbindSina() {
		mPreferences.edit().putInt("sina", STATE_UNBIND).commit();
	}

	public void unbindTencent() {
		mPreferences.edit().putInt("tencent", STATE_UNBIND).commit();
	}

	/**
	 * Clears every key in "login", including the notification switches and the bind states.
	 */
	public void onLogout() {
		mPreferences.edit().clear().commit();
	}

	public boolean checkLogin(Activity context) {
		return checkLogin(context, null);
	}

	/**
	 * When no current user exists, passes the activity and postbackAction to SigninAct.onAction
	 * and returns false. The one-argument overload passes null as postbackAction.
	 */
	public boolean checkLogin(Activity context, String postbackAction) {
		boolean result = true;

		if (!isLogin()) {
			SigninAct.onAction(context, postbackAction);
			result = false;
		}

		return result;
	}

	public boolean isLogin() {
		return getCurrentUser() != null;
	}

	/**
	 * Writes the legacy string "id" key. The next getLocalSavedUser call parses it into "id30" and
	 * removes it; a non-numeric string makes that call throw.
	 */
	public void changeUserId(String userId) {
		mPreferences.edit().putString("id", userId).commit();
	}

}
