/*
 * Plain data holder for one bag entry; isSelect is view state, not server data.
 */
package cn.teltenor.in.android.model;

/**
 * 背包中的一件物品
 */
public class Bag implements IcdType {

	public int id;// 背包条目的id
	public int itemType;
	public String itemName;
	public String itemId;
	public String itemIconUri;
	public int itemRecyclePrice;// 回收价格(积分)

	/**
	 * 出售模式下是否被选中，只在界面上使用
	 */
	public boolean isSelect;
}
