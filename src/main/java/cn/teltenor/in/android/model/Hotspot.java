/*
 * Hotspot item model that gets a preset background and shadow colour pair on construction, like
 * the news models. distance and price start at -1 and praiseCount at 0.
 */
package cn.teltenor.in.android.model;

import cn.teltenor.in.android.tools.NumberUtil;

public class Hotspot implements IcdType {

	private static final long serialVersionUID = 1L;
	public static final int STYLE_SMALL = 0;
	public static final int STYLE_BIG = 1;
	private static final int[][] COLORS = { { 0xFF51B8D6, 0xFF28A9CF },
			{ 0xFF7AB948, 0xB25CAA1D } };

	/** 是否是礼物，是的话页面点击头部有提示 "领取结束"，提示点击取消收藏等 */
	public boolean isGift = false;
	/** 所在地点与用户的距离 */
	public int distance = -1;
	public int style;// 新闻风格
	/** 价格，quark 为单位 */
	public int price = -1;
	/** 赞数量，热点的赞完全根据Feed数据库中的数据为准，方便管理 */
	public int praiseCount = 0;

	public int bgColor = 0;// 背景色
	public int shadowColor = 0; // 背景阴影色

	public Hotspot() {
		randomBgAndShadowColor();
	}

	/**
	 * The index comes from NumberUtil.random(0, 1) and must be 0 or 1 to stay within the two
	 * COLORS rows.
	 */
	public void randomBgAndShadowColor() {
		int index = NumberUtil.random(0, 1);
		bgColor = COLORS[index][0];
		shadowColor = COLORS[index][1];
	}

	public String content;// 热点内容
	public String imageUri;// 热点图片Uri
	public String imageBigUri;// 热点图片Uri
	public String imageSmallUri;// 热点图片Uri
	public String hyperLink;// 超链接


}
