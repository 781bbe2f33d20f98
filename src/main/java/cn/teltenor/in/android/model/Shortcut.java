/*
 * Describes a quick entry with a target uri, an icon, an install address and flags. Equality and
 * hashing use only uri, so two shortcuts with equal uri are the same entry whatever their ids.
 */
package cn.teltenor.in.android.model;

import cn.teltenor.in.android.tools.ICityItemUriTools;

/**
 * 快速入口
 *
 */
public class Shortcut implements IcdType {
  private static final long serialVersionUID = 1L;
  public int id = 0; //系统配置的id
  public String name = null; //名称
  public String uri = null; //快捷入口地址
  public String installUri = null; //第三方应用的下载地址
  public String icon = null; //图标地址
  public boolean auth = false; //是否需要授权才能用
  public boolean isDefault = false; //是否默认排行在前面的
  public boolean isUsing = false;  //是否用的快捷入口
  /**
   * Starts as the NONE shortcut type until set.
   */
  public int type = ICityItemUriTools.ShortcutType.NONE.getType();  //快捷入口类型
  public String notifyIdentifier; //扩展图标的话，这里是图标最新版本的更新提醒时间标识
  
  public Shortcut() {
    super();
  }
  
  public Shortcut(String name, String uri) {
    this.name = name;
    this.uri = uri;
  }

  @Override
  public int hashCode() {
    final int prime = 31;
    int result = 1;
    // A null uri hashes to 31, which matches equals, where two null uris count as equal.
    result = prime * result + ((uri == null) ? 0 : uri.hashCode());
    return result;
  }

  @Override
  public boolean equals(Object obj) {
    if (this == obj) {
      return true;
    }
    if (obj == null) {
      return false;
    }
    if (getClass() != obj.getClass()) {
      return false;
    }
    Shortcut other = (Shortcut) obj;
    if (uri == null) {
      if (other.uri != null) {
        return false;
      }
    } else if (!uri.equals(other.uri)) {
      return false;
    }
    return true;
  }
  
  /**
   * 系统快捷入口判断
   */
  public boolean isSystemOf() {
    // A positive id marks a system-configured entry; the default 0, also left by the two-argument
    // constructor, means non-system.
    return this.id > 0;
  }
}
