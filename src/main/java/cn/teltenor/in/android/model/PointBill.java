/*
 * Point statement split into three lists of entries: outgoing, incoming and point records.
 */
package cn.teltenor.in.android.model;

/**
 * 系统账单
 */
public class PointBill implements IcdType {
  public IcdList<PointBillDetail> out; //出账记录
  public IcdList<PointBillDetail> in; //进账记录
  public IcdList<PointBillDetail> userpoint; //积点记录
}
