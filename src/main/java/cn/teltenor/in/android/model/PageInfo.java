/*
 * Paging metadata that carries only the total item count.
 */
package cn.teltenor.in.android.model;

/**
 * 表示类型带有分页
 * 
 */
public class PageInfo implements IcdType {

	public int totalCount;// 总数量

}
