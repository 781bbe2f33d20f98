/*
 * Holds configuration: image and web page URIs, a shortcut list, and levy settings. The levy
 * settings default to hour 21, a 100-point minimum and 10 active points until overwritten.
 */
package cn.teltenor.in.android.model;

/**
 * 系统配置信息
 *
 */
public class SystemInfo implements IcdType {
	
	public String startImageUri;
	public String headImageUri;
	public String cardImageUri;
	
	public String webPoiUri;
	public String webEventHostUri; //活动
	public String webFAQUri; //帮助中心
	public String webFindPwdUri; //找回密码
	public String webUserRuleUri; //用户协议
	public String webProductLegalUri; //商品免责协议
	public String webPostUri;
	public String pointGuideUri; //积点指引列表
	public long remarkLastUpdate;
	
	public boolean isPhoneBindRequested = false;
	public IcdList<Shortcut> shortcuts = null;

	public int mayorLevyTime = 21; //收税时间，默认为21点
	public int mayorLevyMinPoint = 100; //收税金额最低点数，默认为100点
	public int mayorActivePoint = 10; //活跃主人点数
	
	
}
