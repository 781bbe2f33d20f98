/*
 * A target an item can be used on, with an id, name, description, icon and link.
 */
package cn.teltenor.in.android.model;

/**
 * 道具使用对象
 */
public class PropUseTarget implements IcdType, IcdBagable {
  public int id;
  public String name;
  public String desc;
  public String iconUri;
  public String link;
}
