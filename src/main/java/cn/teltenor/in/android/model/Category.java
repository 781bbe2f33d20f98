package cn.teltenor.in.android.model;

/**
 * Category tree node: subCategories link downward and parentCategory upward, and id -1 is reserved
 * as ALL_CATEGORY_ID.
 */
public class Category implements IcdType {

	public static final int ALL_CATEGORY_ID = -1;
	
	private static final long serialVersionUID = 1L;
	
	public int id;
	public String name;
	public String iconUri;
	public IcdList<Category> subCategories;
	public boolean isHot;
	public Category parentCategory;
	
}
