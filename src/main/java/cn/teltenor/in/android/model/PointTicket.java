/*
 * Point voucher holding only its id and point amount, both zero by default.
 */
package cn.teltenor.in.android.model;

/**
 * 点数券
 *
 */
public class PointTicket implements IcdType {
  public int id = 0;
  public int points = 0;
}
