/*
 * Carries one system message and decides whether it can be opened.
 */
package cn.teltenor.in.android.model;

/**
 * 系统消息
 */
public class SystemMessage implements IcdType {
  public static final String GLOBAL_ID = "-1";
  
  public static final int TYPE_NONE = 0;
  public static final int TYPE_PLACE = 1;
  public static final int TYPE_TIP = 2;
  public static final int TYPE_PHOTO = 3;  
  public static final int TYPE_USER = 4;
  public static final int TYPE_EVENT = 5;
  public static final int TYPE_PREFER = 6;
  public static final int TYPE_GROUPON = 12;
  public static final int TYPE_MOVIE = 13;
  public static final int TYPE_OTHER = 17;

  public String id;
  public String itemId; //消息关联条目的id
  public int sid;
  public long createDate;
  public String content;
  public String link;
  public int type = TYPE_NONE;

  public boolean isClickable() {
    // A message is clickable if link has non-blank text. It is also clickable if its type is
    // neither NONE nor OTHER and its itemId is set and differs from GLOBAL_ID. For example, a
    // TYPE_PLACE message with itemId "-1" and no link is not clickable.
    return (this.link != null && this.link.trim().length() > 0)
        || (this.type != SystemMessage.TYPE_NONE && this.type != SystemMessage.TYPE_OTHER
        && this.itemId != null && !SystemMessage.GLOBAL_ID.equals(this.itemId));
  }
}
