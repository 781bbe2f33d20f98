/*
 * One statement entry: an icon code, a point amount and a description text.
 */
package cn.teltenor.in.android.model;

/**
 * 出/进账记录明细
 */
public class PointBillDetail implements IcdType {
  private static final long serialVersionUID = 1L;
  
  public int icon; //属性的图标
  public int point; //点数
  public String description; //描述
}
