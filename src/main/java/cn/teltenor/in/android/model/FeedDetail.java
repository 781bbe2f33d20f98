package cn.teltenor.in.android.model;

/**
 * 饭否详细信息
 * 
 */
public class FeedDetail implements IcdType {

	public String content;// beforeCampaign 专用
	public String placeId;// 地点id，可以通过点击跳转到地点详细界面
	public String placename;// 地点名称
	/**
	 * -1 means no level has been set.
	 */
	public float postLevel = -1;// 达人等级
	public int postPcc;// 发饭否时所在地点
	public String photoUri;
	public String photoThumbUri;
	public boolean isCrowned;// 是否为地点皇帝
	/**
	 * Holds the item id for exchange and present feeds.
	 */
	public int itemId;// IC Exchange, Present
	public String shareContent;
	public String badgeUri;// 勋章图标
	public String badgeName;// beforeCampaign 专用
	public String badgeDesc;// beforeCampaign 专用
}
