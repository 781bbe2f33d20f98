/*
 * News item model; the constructor picks one of two preset background and shadow colour pairs
 * through randomBgAndShadowColor.
 */
package cn.teltenor.in.android.model;

import cn.teltenor.in.android.tools.NumberUtil;

/**
 * 新闻
 * 
 */
public class News implements IcdType {

	public static final int STYLE_SMALL = 0;
	public static final int STYLE_BIG = 1;

	private static final int[][] COLORS = { { 0xFF51B8D6, 0xFF28A9CF },
			{ 0xFF7AB948, 0xB25CAA1D } };

	public News() {
		randomBgAndShadowColor();
	}

	/**
	 * NumberUtil.random(0, 1) chooses the COLORS row, which must be 0 or 1. The first column is
	 * the background colour and the second is the shadow.
	 */
	public void randomBgAndShadowColor() {
		int index = NumberUtil.random(0, 1);
		bgColor = COLORS[index][0];
		shadowColor = COLORS[index][1];
	}

	public int id;
	public String title;
	public String picurl;
	public String content;
	public long createTime;
	public long updateTime;
	public String comeFrom;
	public IcdList<NewsDetailPic> detailPics;// 图片明细
	public Evaluate evaluate;// 评测
	
	public String hyperLink;//超链接
	public int commentCount;//评论个数
	public int bgColor = 0;
	public int shadowColor = 0;

	/**
	 * Lists the fields from id to shadowColor but leaves out evaluate, hyperLink and commentCount.
	 */
	@Override
	public String toString() {
		return "News [id=" + id + ", title=" + title + ", picurl=" + picurl
				+ ", content=" + content + ", createTime=" + createTime
				+ ", updateTime=" + updateTime + ", comeFrom=" + comeFrom
				+ ", detailPics=" + detailPics + ", bgColor=" + bgColor
				+ ", shadowColor=" + shadowColor + "]";
	}

}
