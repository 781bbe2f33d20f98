/*
 * Outcome and options of robbing a place: success and dog-encounter flags, message lines,
 * available rob ways, any item gained, and point counters.
 */
package cn.teltenor.in.android.model;

import cn.teltenor.in.android.model.result.ItemGot;

/**
 * 地点抢劫信息
 *
 */
public class PlaceRobInfo implements IcdType {
  public int point = 0;
  public int robCount = 0; //被抢劫次数
  public int expectedPoint = 0; //预期点数
  
  public boolean isSuccess;
  public boolean isMeetDog;
  public String dogMessage;
  public String[] robInfo;
  public IcdList<PlaceRobWay> robWays; //可供的攻占方式
  public ItemGot itemGot;
}
