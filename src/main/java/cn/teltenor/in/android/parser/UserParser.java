/*
 * Builds a User from a profile JSON object. A "user" wrapper is unwrapped by recursion; otherwise
 * each key that is present is copied into its field. Nested arrays go to ListParser with
 * UserTagParser for tags and PropParser for equipped items. The "bag" object is flattened into two
 * counters. Missing keys leave field defaults, and a value that cannot be converted throws
 * JSONException, which discards the whole User.
 */
package cn.teltenor.in.android.parser;

import cn.teltenor.in.android.model.User;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户解析器
 * 
 *
 */
public class UserParser extends AbstractParser<User> {
	@Override
	public User parse(JSONObject json) throws JSONException {
		// This object is discarded when the input is wrapped, because the recursive result
		// replaces it.
		User user = new User();
		if (json.has("user")) {
			user = parse(json.getJSONObject("user"));
		} else {
			// ID
			if (json.has("id")) {
				user.id = json.getInt("id");
			}
			// 用户名
			if (json.has("username")) {
				user.username = json.getString("username");
			}
			// 昵称
			if (json.has("nickname")) {
				user.nickname = json.getString("nickname");
			}
			if (json.has("avatar_uri")) {
				user.avatarUri = json.getString("avatar_uri");
			}
			// 中等大小头像地址
			if (json.has("avatar_middle_uri")) {
				user.avatarMiddleUri = json.getString("avatar_middle_uri");
			}
			// 原始大小头像地址
			if (json.has("avatar_original_uri")) {
				user.avatarOriginalUri = json.getString("avatar_original_uri");
			}
			// 签名
			if (json.has("description")) {
				user.description = json.getString("description");
			}
			// 邮箱地址
			if (json.has("email")) {
				user.email = json.getString("email");
			}
			// 性别
			if (json.has("gender")) {
				user.gender = json.getInt("gender");
			}
			// 生日
			if (json.has("birthdate")) {
				user.birthdate = json.getLong("birthdate");
			}
			// 用户手机号码
			if (json.has("cellphone_no")) {
				user.tel = json.getString("cellphone_no");
			}
			// 用户手机号码是否已认证 1已验证
			if (json.has("cellphone_valid")) {
				// Only exactly 1 counts as validated, so 0, 2 or -1 all give false. This differs
				// from the nonzero rule in ShortcutParser.
				user.isCellphoneValid = json.getInt("cellphone_valid") == 1;
			}
			// 用户的状态
			if (json.has("status")) {
				user.status = json.getInt("status");
			}
			// 用户的积分
			if (json.has("point")) {
				user.point = json.getInt("point");
			}
			// 级别
			if (json.has("level")) {
				user.level = json.getInt("level");
			}
			// 称号
			if (json.has("level_title")) {
				user.title = json.getString("level_title");
			}
			if (json.has("level_percent")) {
				user.levelPercent = json.getInt("level_percent");
			}
			if (json.has("exp")) {
				user.exp = json.getInt("exp");
			}
			if (json.has("week_exp")) {
				user.weekExp = json.getInt("week_exp");
			}
			// 签到数
			if (json.has("checkin_count")) {
				user.checkinCount = json.getInt("checkin_count");
			}
			// 贴士数
			if (json.has("tip_count")) {
				user.tipCount = json.getInt("tip_count");
			}
			// 相片数
			if (json.has("photo_count")) {
				user.photoCount = json.getInt("photo_count");
			}
			// 勋章数
			if (json.has("badge_count")) {
				user.badgeCount = json.getInt("badge_count");
			}
			// 粉丝数
			if (json.has("be_follow_count")) {
				user.fanCount = json.getInt("be_follow_count");
			}
			// 关注数
			if (json.has("follow_count")) {
				user.followingCount = json.getInt("follow_count");
			}
			// 最新粉丝数
			if (json.has("new_fans_count")) {
				user.newFansCount = json.getInt("new_fans_count");
			}
			// 动态数
			if (json.has("feed_count")) {
				user.feedCount = json.getInt("feed_count");
			}
			// 被赞次数;
			if (json.has("praise_count")) {
				user.praiseCount = json.getInt("praise_count");
			}
			// 最新被赞次数;
			if (json.has("new_praise_count")) {
				user.newPraiseCount = json.getInt("new_praise_count");
			}
			// 拥有的市长数;
			if (json.has("mayorship_count")) {
				user.mayorCount = json.getInt("mayorship_count");
			}
			// 收藏的地点数
			if (json.has("place_collection_count")) {
				user.placeCollectionCount = json.getInt("place_collection_count");
			}
			// 是否认证
			if (json.has("is_verify")) {
				// The same "== 1" rule applies to this flag and to the three flags that follow.
				user.isVerify = json.getInt("is_verify") == 1;
			}
			// 与我的关系
			if (json.has("followship")) {
				user.followship = json.getInt("followship");
			}
			// 是否是创始人
			if (json.has("is_create")) {
				user.isCreate = json.getInt("is_create") == 1;
			}
			// 新浪微薄是否绑定
			if (json.has("is_sync_sina")) {
				user.isSyncSina = json.getInt("is_sync_sina") == 1;
			}
			// 腾讯微薄是否绑定
			if (json.has("is_sync_tencent")) {
				user.isSyncTencent = json.getInt("is_sync_tencent") == 1;
			}
			// 最后签到时间
			if (json.has("last_checkin_date")) {
				user.lastCheckinDate = json.getLong("last_checkin_date");
			}
			// 访问次数
			if (json.has("visit_count")) {
				user.visitCount = json.getInt("visit_count");
			}
			// 连续登陆用户积分奖励量
			if (json.has("connect_bonus_point")) {
				user.connectBonusPoint = json.getInt("connect_bonus_point");
			}
			// 连续登陆用户天数
			if (json.has("continuous_connect_days")) {
				user.continuousConnectDays = json.getInt("continuous_connect_days");
			}
			// 创建时间
			if (json.has("create_date")) {
				// The account creation time from "create_date" is stored in praiseDate.
				user.praiseDate = json.getLong("create_date");
			}
			// 未付款订单数量
			if (json.has("not_pay_order_count")) {
				user.unpayOrderCount = json.getInt("not_pay_order_count");
			}
			// 背景图
			if (json.has("background_uri")) {
				user.backgroundUri = json.getString("background_uri");
			}
			// 成为商家的品牌
			if (json.has("brand_lord")) {
				user.brand = json.getString("brand_lord");
			}
			// 品牌ID
			if (json.has("brand_id")) {
				user.brandId = json.getString("brand_id");
			}
			// 积分排行
			if (json.has("rank")) {
				user.rank = json.getInt("rank");
			}
			// 本周积分排行
			if (json.has("week_rank")) {
				user.weekRank = json.getInt("week_rank");
			}
			// 个性标签
			if (json.has("user_tags")) {
				// Tags are parsed element by element with UserTagParser. getJSONArray throws if
				// "user_tags" is not an array.
				user.tags = new ListParser<>(new UserTagParser()).parse(json
						.getJSONArray("user_tags"));
			}
			// 会员卡数量
			if (json.has("member_card_count")) {
				user.memberCardCount = json.getInt("member_card_count");
			}
			if (json.has("bag")) {
				// "bag" must be an object. Its "total" becomes bagCapacity and its "used" becomes
				// bagUsedCount; for example, total 20 and used 5 leave 15 free slots for callers
				// that subtract.
				JSONObject bagJSONObject = json.getJSONObject("bag");
				if (bagJSONObject.has("total")) {
					user.bagCapacity = bagJSONObject.getInt("total");
				}
				if (bagJSONObject.has("used")) {
					user.bagUsedCount = bagJSONObject.getInt("used");
				}
			}
			// 品牌会员卡总数
			if (json.has("brand_member_card_count")) {
				user.brandMemberCardCount = json.getInt("brand_member_card_count");
			}
			if (json.has("appraise_type")) {
				user.appraise = json.getInt("appraise_type");
			}
			// 戴在身上的物品
			if (json.has("equip_items")) {
				// Equipped items are parsed with PropParser. maxEquipmentCount below is stored
				// separately, and nothing here checks the list size against it.
				user.equipments = new ListParser<>(new PropParser()).parse(json
						.getJSONArray("equip_items"));
			}
			// 可装备物品数量上限
			if (json.has("equipment_toplimit")) {
				user.maxEquipmentCount = json.getInt("equipment_toplimit");
			}
			// 头像装饰
			if (json.has("avatar_decoration_uri")) {
				user.avatarDecorationUri = json.getString("avatar_decoration_uri");
			}
			// 上传联系人次数
			if (json.has("uploadContactCount")) {
				// This key is camelCase, unlike the others. has() matches it case-sensitively, so
				// it must stay spelled exactly like this.
				user.uploadContactCount = json.getInt("uploadContactCount");
			}
		}
		return user;
	}
}
