/*
 * Holds one place's data as public fields: counts, nested lists of related items, and flags for
 * brand, membership, levy and favourite state. Identity rests on id alone. Both hashCode and
 * equals read only id, so two Place objects with the same id match in sets and maps whatever their
 * other fields hold.
 */
package cn.teltenor.in.android.model;

public class Place implements IcdType {
	/**
	 * Levy type codes stored in levyType; nothing in this class checks that levyType holds one of
	 * them.
	 */
	public static final int LEVY_TYPE_UN = 0;
	public static final int LEVY_TYPE_ED = 1;
	public static final int LEVY_TYPE_NEW = 2;
	public static final int LEVY_TYPE_OLD = 3;
	public static final int LEVY_TYPE_POINTLESS = 4;
	
	public int id;
	public String placename;
	public int pcc;
	public String tel;
	public String address;
	
	public float lat;
	public float lng;
	public int distance; //单位是米
	public int preferCount;
	public int eventCount;
	public int photoCount;
	public int captureCount;
	public int visitorCount;
	public int tipCount;
	public int grouponCount;
	public int movieCount; //子电影条目数目
	public int brandMemberCardCount; //品牌的会员卡
	public IcdList<Feed> tips;
	public IcdList<Post> photos;
	public IcdList<Product> products;
	public IcdList<Event> events;
	public IcdList<PlaceDetail> extensions; //地点扩展信息
	public IcdList<PlaceCollection> collections;
	public Post tip;
	public float level;
	public User mayor; //市长
	public long crownDate; //登顶时间
	public String recommendContent; //推荐吐槽
	
	public String iconUri;
	public String backgroundUri;
	
	public boolean isBrandable;  //是否是品牌
	public boolean isBrandMember; //是否是品牌的会员地点
	public String memberCardId; //会员卡
	public String brandId;
	public boolean isLoading;
	public boolean hasEvent;
	public boolean hasPrefer;
	public boolean hasMovie;
	public boolean hasGroupon;
	public boolean hasOtherBranch; //是否有其他品牌大地点
	public IcdList<Prop> props; //地点下的道具
	public boolean isChecked = false;
	public boolean isVerify;
	public boolean isBusiness;
	public int levyType; //征收类型
	public int productCount = 0; //可兑换的商品数量
	public int placeCollectionCount = 0; //此地点参与的专辑
	public boolean isSupportPointReturn; //是否支持积点点数返还功能
	public boolean isFavorite;
	public int point = 0; //声望 
	public int robCount = 0; //被抢劫次数
	public boolean isRepayPoint = false; //新手点数赔偿活动标识 
	public int expectedPoint = 0; //预期点数
	
	/**
	 * The hash depends only on id and equals 31 + id, so id 46921 gives 46952. This matches
	 * equals, which keeps hashed collections consistent.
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
		// Compares exact classes rather than using instanceof, so a subclass instance never equals
		// a Place with the same id.
		if (getClass() != obj.getClass()) {
      return false;
		}
		Place other = (Place) obj;
		if (id != other.id) {
      return false;
		}
		return true;
	}
	
	
}
