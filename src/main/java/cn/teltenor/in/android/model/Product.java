/*
 * Describes a product with its price, sale window, purchase limits and linked places. The helper
 * methods answer display and purchase questions from these fields.
 */
package cn.teltenor.in.android.model;

public class Product implements IcdType {
  
  public static final int TYPE_POINT = 0; //积点换商品
  public static final int TYPE_RMB = 1; //直接成人民币/元换商品
  
  public static final int STATUS_NOT_BEGIN = -1; //未开卖
  public static final int STATUS_FINISH = -2; //交易完成
  public static final int STATUS_COMMON = 0; //正常
  public static final int STATUS_SLOD_OUT = 5; //卖完
  
  public int id;
  public int buyerCount; //购买人数
  public String name;
  public String desc;
  public int price; //单位为userpoints
  public int originalPrice; //原始价格
  public int priceType; //0-userpoints单位 1-元
  public int originalPriceType; //0-userpoints单位 1-元
  public long startDate; //时间戳
  public long expireDate;//时间戳
  public String imageUri;
  public String imageThumbUri;
  public int minBuyLevel; //最低购买等级
  public int status; //0-正常，-1-未开卖，-2-交易完成
  public String useage;
  public IcdList<Place> places;
  
  public boolean hasIntro; //商品信息
  public int limitMin; //最小购买量
  public int limitMax; //单笔最大限制数量
  public String remarkHint; //提交订单时提供用户填写的备注信息提示语 (null：代表不需提供备注)
  
  public int placeCount;
  
  /** 附加信息 */
  public int stock = -1; //库存数量，默认为-1，表示无需显示
  public boolean isStockEnble = false; //库存是否可用  
  public boolean isNew = false;
  
  /**
   * This check has a side effect. When places is non-empty, it replaces places.pageInfo with a new
   * PageInfo whose totalCount is placeCount, so paging reflects placeCount rather than the loaded
   * list size.
   */
  public boolean hasPlace() {
    if (places != null && places.size() > 0) {
      places.pageInfo = new PageInfo();
      places.pageInfo.totalCount = placeCount;
      return true;
    }
    return false;
  }
  
  /**
   * A null user can never buy; a level equal to minBuyLevel is enough.
   */
  public boolean canBuy(User user) {
    return user !=null && user.level >= minBuyLevel;
  }
  
  public String getThumbUri() {
    // Swaps the odp path segment for pdp in the thumbnail URI; a URI without that segment comes
    // back unchanged.
    return imageThumbUri != null ? imageThumbUri.replace("/product/odp/", "/product/pdp/") : null;
  }
  
  public boolean needOrderRemark() {
    return remarkHint != null;
  }
}
