package cn.teltenor.in.android.model.result;

import cn.teltenor.in.android.model.IcdList;
import cn.teltenor.in.android.model.User;

/**
 * Check-in response: all Result fields plus nearby friends and a crowned flag.
 */
public class CheckinResult extends Result
{
	public int nearbyFriendsCount;
	public IcdList<User> nearbyFriends;
	public boolean isCrowned;
}
