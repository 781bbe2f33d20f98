/*
 * Timeline entry model: type holds one of the TYPE_ codes, and the fields carry the entry's text,
 * media, counters, users, nested feed and place. Identity is the numeric id alone, so equals and
 * hashCode treat any two instances with the same id as one entry, for example in hash sets.
 */
package cn.teltenor.in.android.model;

/**
 * 饭否
 * 
 */
public class Feed implements IcdType {

	public static final int TYPE_CHECKIN = 1;
	public static final int TYPE_TIP = 2;
	public static final int TYPE_PHOTO = 3;
	public static final int TYPE_YY = 4;
	public static final int TYPE_APPRAISE_POST = 5;
	public static final int TYPE_BUY_PRODUCT = 6;
	public static final int TYPE_SHARE = 7;
	public static final int TYPE_GOT_MEMBER_CARD = 8;
	public static final int TYPE_FOLLOW = 9;
	public static final int TYPE_RECEIVE_PROP = 10;
	public static final int TYPE_OBTAIN_PROP = 11;
	public static final int TYPE_BUY_PROP = 12;
	public static final int TYPE_USE_PROP = 13;
	public static final int TYPE_POINT_TICKET = 14;
	/**
	 * The codes are not contiguous: 50 to 53 follow 14, with 51 declared before 50.
	 */
	public static final int TYPE_BADGE = 51;
	public static final int TYPE_SHARE_POST = 50;
	public static final int TYPE_SHARE_GROUPON = 52;
	public static final int TYPE_SHARE_MOVIE = 53;

	public int id;// 饭否ID
	public int type;// 饭否类型
	public int level;
	public int pcc;
	public String photoUri;// 饭否图片Uri
	public String photoThumbUri;// 饭否缩略图Uri
	public String content;// 饭否内容
	public long createdDate;// 饭否创建时间
	public int replyCount;// 回复数量
	public int praiseCount;// 赞数
	public int shareCount;// 分享数量
	public int stampCount;// 踩数
	public boolean isEssence;// 是否精华
	public int essenceScore = 0;
	public int points = 0;
	public IcdList<Reply> replies;// 回复
	public User user;
	public User relatedUser;
	public IcdList<User> appraisers;
	public IcdList<User> friends;
	public Feed subFeed;
	public FeedRelated related;
	public Place place;
	public int isAppraise;
	public FeedDetail detail;
	public IcdList<User> mentions;

	/**
	 * Builds a Post from the shared fields; badge, check-in, groupon-share and movie-share entries
	 * throw RuntimeException instead. User and place are passed on as the same object references.
	 */
	public Post createPost() {
		if (type == TYPE_BADGE || type == TYPE_CHECKIN
				|| type == Feed.TYPE_SHARE_GROUPON
				|| type == Feed.TYPE_SHARE_MOVIE) {
			throw new RuntimeException();
		}
		Post post = new Post();
		post.id = this.id;
		post.photoUri = this.photoUri;
		post.photoThumbUri = this.photoThumbUri;
		post.replyCount = this.replyCount;
		post.content = this.content;
		post.user = this.user;
		post.praiseCount = this.praiseCount;
		post.createdDate = this.createdDate;
		post.level = this.level;
		post.pcc = this.pcc;
		post.place = this.place;
		return post;
	}

	@Override
	public int hashCode() {
		// Uses id only, to match equals: id 7 gives 31 * 1 + 7 = 38.
		final int prime = 31;
		int result = 1;
		result = prime * result + id;
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		Feed other = (Feed) obj;
		if (id != other.id)
			return false;
		return true;
	}

	public boolean hasContent() {
		// False for null and for the empty string; content made only of whitespace still counts.
		return content != null && !content.equals("");
	}
	
	public boolean hasMentions() {
		return mentions != null && !mentions.isEmpty();
	}
	
	public boolean hasAppraisers() {
		return appraisers != null && !appraisers.isEmpty();
	}

}
