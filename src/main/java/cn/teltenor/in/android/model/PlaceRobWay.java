/*
 * One rob method a user may choose, with its ratio and per-use bonus.
 */
package cn.teltenor.in.android.model;

/**
 * 地点抢劫可采取的方式
 *
 */
public class PlaceRobWay implements IcdType {
  public int id;
  public String name;
  public int point; //比例
  public int addition; //额外每次加成
  public String desc;
}
