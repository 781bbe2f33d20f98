/*
 * Holds a user's profile, counters, social state and item data as public fields, with id alone
 * deciding hashCode and equals. The display helpers combine nickname with a remark looked up by id
 * in UserRemarkCache. updateFollowship flips one side of the follow relation in place.
 */
package cn.teltenor.in.android.model;

import android.content.Context;

import cn.teltenor.in.android.R;
import cn.teltenor.in.android.UserRemarkCache;

public class User implements IcdType {
  
  private static final long serialVersionUID = 1L;
  public static final int GENDER_MALE = 1;
  public static final int GENDER_FEMALE = 0;
  public static final int GENDER_NONE = -1;
  
  public static final int STATE_COMMON = 0; //正常状态
  public static final int STATE_BANNED = 1; //被禁的用户
  public static final int STATE_VISITOR = 2; //游客/未绑定分享帐号的用户
  
  public static final String SYSTEM_ID = "-1";
  public static final String SYSTEM_USERNAME = "系统消息";
  
  public static final int FOLLOWSHIP_NONE = 0;
  public static final int FOLLOWSHIP_FOLLOWED = 1;
  public static final int FOLLOWSHIP_BOTH_FOLLOWED = 2;
  public static final int FOLLOWSHIP_BE_FOLLOWED = 3;
  
  public int id;
  public String nickname;
  public String title = "无名的旅人"; //此用户下的其中一个头衔
  public int rank = -1; //排名
  public int weekRank = -1; //周排名
  public int status;
  public String description;
  public String tel;
  public String email;
  public long birthdate;
  public boolean isCreate;
  /**
   * Holds one of the FOLLOWSHIP_ codes; isFollowed reads it and updateFollowship changes it.
   */
  public int followship; //关注关系  
  public long lastCheckinDate;
  public long praiseDate; //赞的时间
  public int newFansCount;
  public int newPraiseCount;
  public int visitCount;
  public int exp;
  public int weekExp;
  public int point;
  public int level;
  /**
   * Defaults to GENDER_NONE, for which getGenderIconRes returns 0.
   */
  public int gender = GENDER_NONE; //0--女，1--男
  public int tipCount;
  public int photoCount;
  public int placeCollectionCount;
  public String avatarUri;
  public String avatarDecorationUri; //用户头像装饰品 (样例:/v5/avatarsup/decorate/origin/67287975e60a012f4c12004021327705.png)
  public int checkinCount;
  public int fanCount;
  public int feedCount;
  public int followingCount;
  public int praiseCount; //赞总数
  public String brandId; //品牌id
  public String brand;
  public String username;
  public String userToken;
  public String userTx; //腾讯分享时需要用到的username
  public String backgroundUri;
  public String avatarMiddleUri;
  public String avatarOriginalUri;
  public int levelPercent;
  public IcdList<UserTag> tags;
  public boolean isVerify;
  public int mayorCount;
  public int badgeCount;
  public int memberCardCount;
  public int brandMemberCardCount; //品牌的会员卡
  public boolean isLoading;
  public boolean isChecked = false;
  public IcdList<Prop> equipments; //装备的道具
  public int bagUsedCount; //背包使用个数
  public int bagCapacity; //最大道具容量
  public int unpayOrderCount; //未支付的订单数
  public int maxEquipmentCount = 10; //最多可添加的装备数目(默认为10个)
  public int uploadContactCount = 0; //上传的通讯录的数目
  public boolean isCellphoneValid = false; //手机号码是绑定了活跃的手机号码
  public int appraise;
  
  /**
   * 累计签到奖励点数
   */
  public int connectBonusPoint = 0;
  
  /**
   * 连续签到天数
   */
  public int continuousConnectDays = 1;
  
  //此标识代表该对象是在本地生成待后面进行比较验证的(例如：朋友列表)
  public boolean isLocalValid = true;
  
  public boolean isSyncSina;
  public boolean isSyncTencent;
  
  public int getDefaultAvatar() {
    return R.drawable.default_avatar;
  }

  /**
   * The hash is 31 + id, which stays consistent with the id-only equals even when other fields
   * differ.
   */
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
    User other = (User) obj;
    if (id != other.id) {
      return false;
    }
    return true;
  }
  
  /**
   * Returns null when the cache instance is null; otherwise returns whatever the cache gives for
   * this id.
   */
  public String getUserRemark(Context context) {
    String remark = null;
    UserRemarkCache userRemarkCache = UserRemarkCache.getInstance(context);
    if (userRemarkCache != null) {
      remark = userRemarkCache.get(id);
    }    
    return remark;
  }
  
  public String getNicknameOrRemark(Context context) {
    String remark = getUserRemark(context);
    // A blank remark such as "  " falls back to nickname, and nickname is not defaulted, so it can
    // be null.
    return remark != null && remark.trim().length() != 0 ? remark : nickname;
  }

  public String getUsernameAndRemark(Context context) {
    String remark = getUserRemark(context);
    // Nickname A with remark B gives A(B); a null or blank remark yields the nickname alone.
    return remark == null || remark.trim().length() == 0 ? nickname : nickname + "(" + remark + ")";
  }

  /**
   * Maps gender codes to small icons; GENDER_NONE or any other value returns 0, which is not a
   * valid resource id.
   */
  public static int getGenderIconRes(int gender) {
    switch (gender) {
      case User.GENDER_FEMALE:
        return R.drawable.user_icon_female_s;
      case User.GENDER_MALE:
        return R.drawable.user_icon_male_s;
      default:
    }
    return 0;
  }
  
  public boolean isFollowed() {
    // True for FOLLOWSHIP_FOLLOWED and FOLLOWSHIP_BOTH_FOLLOWED, false for NONE and BE_FOLLOWED.
    return followship == FOLLOWSHIP_BOTH_FOLLOWED || followship == FOLLOWSHIP_FOLLOWED;
  }
  
  public void updateFollowship() {
    // Toggles the followed side while keeping the other side. NONE swaps with FOLLOWED, and
    // BOTH_FOLLOWED swaps with BE_FOLLOWED, so calling twice restores the original. Unknown values
    // stay unchanged.
    switch (followship) {
      case FOLLOWSHIP_NONE: {
        followship = FOLLOWSHIP_FOLLOWED;
        break;
      }
      case FOLLOWSHIP_FOLLOWED: {
        followship = FOLLOWSHIP_NONE;
        break;
      }
      case FOLLOWSHIP_BOTH_FOLLOWED: {
        followship = FOLLOWSHIP_BE_FOLLOWED;
        break;
      }
      case FOLLOWSHIP_BE_FOLLOWED: {
        followship = FOLLOWSHIP_BOTH_FOLLOWED;
        break;
      }
      default: break;
    }
  }
  
  /**
   * 是否上传通讯录
   */
  public boolean isUploadedContacts() {
    // Any positive contact count counts as uploaded; zero, the default, does not.
    return uploadContactCount > 0;
  }
  
  /**
   * 是否账号注册
   */
  public boolean isAccountRegister() {
    // Compares status with the literal 0, which is the same value as STATE_COMMON.
    return status == 0;
  }
}
