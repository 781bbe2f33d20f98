/*
 * Links a user id, uid, with one remark string for that user.
 */
package cn.teltenor.in.android.model;

public class UserRemark implements IcdType {
  private static final long serialVersionUID = 1L;
  public int uid;
  public String remark;
}
