/*
 * Result of one levy on a place: the place id, the points actually collected and a point value.
 */
package cn.teltenor.in.android.model;

/**
 * 积点征收结果<br/>
 * 范例：{"gotPoint":10,"placeId":46921,"point":1}
 *
 */
public class PlaceLevyResult implements IcdType {
  
  private static final long serialVersionUID = 9145801303656567912L;
  
  public int placeId;
  public int gotPoint; //实际征收到的
  public int point;
}
