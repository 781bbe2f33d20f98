/*
 * ArrayList of model objects that also carries paging, totals, banners and other metadata from a
 * list response. ArrayList equality and hashing look only at the elements, so these extra fields
 * take no part in equals or hashCode.
 */
package cn.teltenor.in.android.model;

import cn.teltenor.in.android.model.result.ItemGot;

import java.util.ArrayList;
import java.util.Collection;

/**
 * 带有附加信息的 ArrayList
 * 
 * @param <T>
 *            元素类型
 */
public class IcdList<T extends IcdType> extends ArrayList<T> implements
		IcdType {
	
	public long lastUpdate;
	public String title;
	public ItemGot itemGot;
	public int total;
	public PageInfo pageInfo;
	public IcdList<Banner> banners;
	public IcdList<TopBanner> topBanner;
	public int maxUserShipId;
	public int maxProductId;

	public IcdList() {
		super();
	}

	public IcdList(Collection<? extends T> collection) {
		super(collection);
	}

	public IcdList(int size) {
		super(size);
	}


}
