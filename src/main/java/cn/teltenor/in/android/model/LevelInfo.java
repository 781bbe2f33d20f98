package cn.teltenor.in.android.model;

/**
 * 等级信息
 * 
 */
public class LevelInfo implements IcdType {
	/**
	 * The experience range from minExp to maxExp belongs to this level.
	 */
	public int level; // 等级
	public String title; // 职务
	public int minExp;// 最低经验值
	public int maxExp;// 最高经验值

}
