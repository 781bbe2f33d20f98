package cn.teltenor.in.android.model.result;

import cn.teltenor.in.android.model.HomeSetting;
import cn.teltenor.in.android.model.SystemInfo;
import cn.teltenor.in.android.model.User;
import cn.teltenor.in.android.model.Version;

/**
 * Connect response that adds the user token and tx strings, home settings, the user, system info
 * and the server Version to the Result fields.
 */
public class ConnectResult extends Result
{
    public String userToken;
    public String userTx;

    public HomeSetting homeSetting;

	public User user;

	public SystemInfo systemInfo;
	public Version version;
}
