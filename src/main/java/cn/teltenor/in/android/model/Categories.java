/*
 * Category lists split into hot and all, with a lastUpdate stamp kept as text.
 */
package cn.teltenor.in.android.model;

public class Categories implements IcdType {

	public IcdList<Category> hots;
	public IcdList<Category> all;
	public String lastUpdate;
	
}
