/*
 * Models an item with its level, status, use target, limits and expiry, plus formatting and check
 * helpers. The format methods turn -1 sentinels into fixed text. The setXToView methods use those
 * formats to show or hide a TextView. The check methods compare the item's thresholds against a
 * User or the client version. Identity rests on id alone.
 */
package cn.teltenor.in.android.model;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import cn.teltenor.in.android.R;
import cn.teltenor.in.android.tools.AndroidUtil;
import cn.teltenor.in.android.ui.tools.TextTools;

/**
 * 积分道具
 */
public class Prop implements IcdType, IcdBagable {
  /**
   * The level codes are not in numeric order: LEVEL_UNUSUAL is 3 and LEVEL_EVENT is 2.
   */
  public static final int LEVEL_COMMON = 0; //普通型用户道具
  public static final int LEVEL_SPECIAL = 1; //稀有用户道具
  public static final int LEVEL_UNUSUAL = 3; //稀有用户道具
  public static final int LEVEL_EVENT = 2; //活动专用道具

  public static final int STATUS_ENABLE = 0; //正常
  public static final int STATUS_DISABLE = 1; //未启用
  public static final int STATUS_EXPIRED = 2; //过期
  
  public static final int USE_TARGET_SELF = 0; //只能自己用的道具
  public static final int USE_TARGET_USER = 1; //能对自己或他人用的道具
  public static final int USE_TARGET_PLACE = 2; //只能对周围的地点用的道具
  public static final int USE_TARGET_MAYOR = 3; //只能对我担任市长的地点用的道具
  
  public int id;
  public String name;
  public String desc;
  public String useage;
  public String iconSmallUri;
  public String iconBigUri;
  public int level;
  public int status; //状态码
  public boolean isUseable; //是否可用
  public boolean isPresentable; //是否可赠送、交换
  public boolean isBuyable; //是否可购买
  public boolean isLimit; //是否库存告警
  public long diffDate; //时间差
  public long expireDate; //过期时间
  public int targetType;
  public int useRemainCount; //剩余使用次数
  public int useTotalCount; //总共可用次数
  public String permissionVersion; //版本权限(客户端版本低于该版本时，该道具不可被使用)
  public String userEquipId; //用户装备id
  public String useCountDescText;
  
  /**
   * A value of -1 marks each of these four fields as unset, and the getFormat methods and view
   * setters test for it.
   */
  public int price = -1;
  public int validTime = -1; //道具制作后的有效时间,单位: 分钟
  public int stock = -1; //道具库存剩余数量
  public int minUseLevel = -1; //最低等级限制
  
  public String getFormatValidTime() {
    // validTime is in minutes and is divided by 60 and then 24 with integer division, so 2880
    // gives 2天 and anything under 1440 gives 0天.
    return validTime == -1 ? "无限期" : validTime / 60 / 24 + "天";
  }
  
  public String getFormatUseLevel() {
    return minUseLevel == -1 ? "无限制" : "LV" + minUseLevel;
  }
  
  public String getFormatStock() {
    return stock == -1 ? "无数" : stock + "";
  }
  
  public boolean hasUseCount() {
    return useTotalCount > 0;
  }
  
  public boolean hasExpriedDate() {
    return expireDate > 0;
  }
  
  public boolean canBuy() {
    return isBuyable;
  }
  
  public boolean canPresent() {
    return isPresentable;
  }
  
  public boolean isEnable() {
    return this.status == STATUS_ENABLE;
  }
  
  /**
   * Compares dotted versions part by part, and the first differing number decides. For example,
   * client 2.3.1 against a need of 2.4 returns false at the second part. If all shared parts match
   * it returns true, so 2.3 passes a need of 2.3.1. A non-numeric part or a null version string
   * lands in the catch and returns false.
   */
  public boolean isClentVersionEnough(Context context) {
    String clientVersion = AndroidUtil.getClientVersion(context);
    try {
      String[] currentVersionCodes = clientVersion.split("\\.");
      String[] neededVersionCodes = permissionVersion.split("\\.");
      
      int minSize = Math.min(currentVersionCodes.length, neededVersionCodes.length);
      
      for (int i = 0; i < minSize; i++) {
        int currentNumCode = Integer.parseInt(currentVersionCodes[i]);
        int neededNumCode = Integer.parseInt(neededVersionCodes[i]);
        
        if (currentNumCode < neededNumCode) {
          return false; //不匹配
        } else if (currentNumCode > neededNumCode) {
          return true;
        }
      }
      
      return true; //相同情况
    } catch (Exception e) {
      //版本号格式不正确
      
      return false;
    }
  }
  
  public boolean isLevelEnough(User user) {
    return user != null && user.level >= minUseLevel;
  }
  
  /**
   * A null user fails. With price left at -1, any point balance of -1 or more passes.
   */
  public boolean isPointEnough(User user) {
    return user != null && user.point >= price;
  }
  
  /**
   * Only a positive validTime shows the row, so both the -1 unset value and 0 hide it.
   */
  public void setUseTimeToView(TextView textView) {
    if (validTime > 0) {
      textView.setVisibility(View.VISIBLE);
      textView.setText(TextTools.addColorSpans(
          textView.getContext(), getFormatValidTime(), R.color.link_common, R.string.prop_label_use_time));
    } else {
      textView.setVisibility(View.GONE);
    }
  }
  
  public void setUseLevelToView(TextView textView) {
    if (minUseLevel > 0) {
      textView.setVisibility(View.VISIBLE);
      textView.setText(TextTools.addColorSpans(
          textView.getContext(), getFormatUseLevel(), R.color.link_common, R.string.prop_label_use_level));
    } else {
      textView.setVisibility(View.GONE);
    }
  }
  
  public void setStockToView(TextView textView) {
    // Stock shows only when it is set (not -1) and isLimit is true; a stock of zero still shows.
    if (stock > -1 && isLimit) {
      textView.setVisibility(View.VISIBLE);
      textView.setText(TextTools.addColorSpans(
          textView.getContext(), getFormatStock(), R.color.link_common, R.string.prop_label_stock));
    } else {
      textView.setVisibility(View.GONE);
    }
  }

  @Override
  public int hashCode() {
    final int prime = 31;
    int result = 1;
    result = prime * result + id;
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
    Prop other = (Prop) obj;
    if (id != other.id) {
      return false;
    }
    return true;
  }

  public String getIconUriForPlaceList() {
    // Builds the place-list icon by inserting _buff before each .png in the small icon URI; null
    // stays null.
    return iconSmallUri == null ? null : iconSmallUri.replace(".png", "_buff.png");
  }
}
