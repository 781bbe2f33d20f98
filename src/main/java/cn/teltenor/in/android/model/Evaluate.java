package cn.teltenor.in.android.model;

/**
 * 评测
 * 
 */
public class Evaluate implements IcdType {

	/**
	 * Like and dislike counts and a state value for news.
	 */
	public int praiseCount;// 赞数
	public int stampCount;// 踩数
	public int state;// 状态

}
