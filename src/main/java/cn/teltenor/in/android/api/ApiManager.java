/*
 * Builds ready-to-run HttpDataFetcher request objects, one factory method per server endpoint;
 * none of these methods sends anything. Each method turns its arguments into strings in a Bundle,
 * picks an endpoint from the nested Uri constants, and sets the request type, a reply parser and
 * the paging, caching, background or message-id flags before returning the fetcher to the caller,
 * which runs it. All fetchers share one instance, obtained through getDefaultApiManager, and use
 * the mContext it inherits from Api. Many methods also report a numbered action to
 * PointFetcherGameExtra while the fetcher is being built. The nested Type and ResultCode constants
 * hold the numeric codes that requests send and replies carry.
 */
package cn.teltenor.in.android.api;

import android.content.Context;
import android.os.Bundle;

import cn.teltenor.in.android.config.Config;
import cn.teltenor.in.android.http.HttpDataFetcher;
import cn.teltenor.in.android.location.CellInfo;
import cn.teltenor.in.android.location.Location;
import cn.teltenor.in.android.model.Action;
import cn.teltenor.in.android.model.Ad;
import cn.teltenor.in.android.model.Bag;
import cn.teltenor.in.android.model.CDInfo;
import cn.teltenor.in.android.model.CDInfoChannel;
import cn.teltenor.in.android.model.Categories;
import cn.teltenor.in.android.model.Comment;
import cn.teltenor.in.android.model.Conversation;
import cn.teltenor.in.android.model.Count;
import cn.teltenor.in.android.model.Evaluate;
import cn.teltenor.in.android.model.Event;
import cn.teltenor.in.android.model.Feed;
import cn.teltenor.in.android.model.Hotspot;
import cn.teltenor.in.android.model.IcdList;
import cn.teltenor.in.android.model.LevelInfo;
import cn.teltenor.in.android.model.Message;
import cn.teltenor.in.android.model.News;
import cn.teltenor.in.android.model.Order;
import cn.teltenor.in.android.model.Place;
import cn.teltenor.in.android.model.PlaceCollection;
import cn.teltenor.in.android.model.PlaceCollectionForUser;
import cn.teltenor.in.android.model.PlaceLevyResult;
import cn.teltenor.in.android.model.PlaceRobInfo;
import cn.teltenor.in.android.model.PointBill;
import cn.teltenor.in.android.model.Praise;
import cn.teltenor.in.android.model.Product;
import cn.teltenor.in.android.model.Prop;
import cn.teltenor.in.android.model.PropUseTarget;
import cn.teltenor.in.android.model.Reply;
import cn.teltenor.in.android.model.SystemMessage;
import cn.teltenor.in.android.model.Topic;
import cn.teltenor.in.android.model.User;
import cn.teltenor.in.android.model.UserRemark;
import cn.teltenor.in.android.model.UserTag;
import cn.teltenor.in.android.model.result.ActionResult;
import cn.teltenor.in.android.model.result.ConnectResult;
import cn.teltenor.in.android.model.result.ItemGot;
import cn.teltenor.in.android.model.result.Result;
import cn.teltenor.in.android.parser.ActionParser;
import cn.teltenor.in.android.parser.AdParser;
import cn.teltenor.in.android.parser.BagParser;
import cn.teltenor.in.android.parser.CDInfoChannelParser;
import cn.teltenor.in.android.parser.CDInfoParser;
import cn.teltenor.in.android.parser.CategoriesParser;
import cn.teltenor.in.android.parser.CommentParser;
import cn.teltenor.in.android.parser.ConversationParser;
import cn.teltenor.in.android.parser.CountParser;
import cn.teltenor.in.android.parser.EvaluateParser;
import cn.teltenor.in.android.parser.EventParser;
import cn.teltenor.in.android.parser.FeedParser;
import cn.teltenor.in.android.parser.HotspotParser;
import cn.teltenor.in.android.parser.LevelInfoParser;
import cn.teltenor.in.android.parser.ListParser;
import cn.teltenor.in.android.parser.MessageParser;
import cn.teltenor.in.android.parser.NewsParser;
import cn.teltenor.in.android.parser.OrderParser;
import cn.teltenor.in.android.parser.PlaceCollectionForUserParser;
import cn.teltenor.in.android.parser.PlaceCollectionParser;
import cn.teltenor.in.android.parser.PlaceLevyResultParser;
import cn.teltenor.in.android.parser.PlaceParser;
import cn.teltenor.in.android.parser.PlaceRobInfoParser;
import cn.teltenor.in.android.parser.PointBillParser;
import cn.teltenor.in.android.parser.PraiseParser;
import cn.teltenor.in.android.parser.ProductParser;
import cn.teltenor.in.android.parser.PropParser;
import cn.teltenor.in.android.parser.PropUseTargetParser;
import cn.teltenor.in.android.parser.ReplyParser;
import cn.teltenor.in.android.parser.SystemMessageParser;
import cn.teltenor.in.android.parser.TopicParser;
import cn.teltenor.in.android.parser.UserParser;
import cn.teltenor.in.android.parser.UserRemarkParser;
import cn.teltenor.in.android.parser.UserTagParser;
import cn.teltenor.in.android.parser.result.ActionResultParser;
import cn.teltenor.in.android.parser.result.ConnectResultParser;
import cn.teltenor.in.android.parser.result.ItemGotParser;
import cn.teltenor.in.android.parser.result.ResultParser;
import cn.teltenor.in.android.tools.AndroidUtil;
import cn.teltenor.in.android.ui.main.PointFetcherGameExtra;

import java.io.File;
import java.io.Serializable;

/**
 * Gets mContext and mDebugBaseUri from Api. Every factory method reads mContext and passes it to
 * each fetcher it builds, so all requests share the Context that the single instance was created
 * with.
 */
public class ApiManager extends Api implements Serializable {

	/**
	 * A fixed value keeps the serialized form of this class compatible when the class is rebuilt,
	 * as long as the serializable fields themselves do not change.
	 */
	private static final long serialVersionUID = -5824254046367490384L;
	/**
	 * Stays null until the first getDefaultApiManager call. Because it is static, Java
	 * serialization does not write it with an instance.
	 */
	private static ApiManager mInstance;

	/**
	 * Private, so getDefaultApiManager is the only way to get an instance, and the single shared
	 * instance cannot be bypassed.
	 */
	private ApiManager(Context c) {
		super(c);
	}

	/**
	 * Synchronized on the class so that two threads making the first call together cannot each
	 * create an instance. Only the Context from the very first call is kept. If an Activity A
	 * calls first and an Activity B calls later, B receives the same object, which still holds A's
	 * Context.
	 */
	public static synchronized ApiManager getDefaultApiManager(Context c) {
		if (mInstance == null) {
			mInstance = new ApiManager(c);
		}
		return mInstance;
	}

	/**
	 * Posts the phone number to the SMS-code endpoint. No parser is set here, unlike the connect
	 * and signin family, so the Result type comes only from the generic parameter.
	 */
	public HttpDataFetcher<Result> sendSmsCode(String cellphone) {
		Bundle param = new Bundle();
		param.putString("cellphone_no", cellphone);
		HttpDataFetcher<Result> fetcher = new HttpDataFetcher<Result>(mContext, Uri.SYS_SEND_SMS_CODE, param);
		fetcher.setType(HttpDataFetcher.Type.POST);
		return fetcher;
	}

	/**
	 * Sends the same cellphone_no key as sendSmsCode, plus the code the user typed, so both
	 * requests describe the same number.
	 */
	public HttpDataFetcher<Result> validateSmsCode(String cellphone, String code) {
		Bundle param = new Bundle();
		param.putString("cellphone_no", cellphone);
		param.putString("code", code);
		HttpDataFetcher<Result> fetcher = new HttpDataFetcher<Result>(mContext, Uri.SYS_VALIDATE_SMS_CODE, param);
		fetcher.setType(HttpDataFetcher.Type.POST);
		return fetcher;
	}

	/**
	 * Posts one cellphone_no to the unbind endpoint. Like the other Result-only writes, it sets
	 * POST and no parser.
	 */
	public HttpDataFetcher<Result> unbindCellphone(String cellphone) {
		Bundle param = new Bundle();
		param.putString("cellphone_no", cellphone);
		HttpDataFetcher<Result> fetcher = new HttpDataFetcher<Result>(mContext, Uri.USR_UNBIND_CELLPHONE, param);
		fetcher.setType(HttpDataFetcher.Type.POST);
		return fetcher;
	}

	/**
	 * The device id goes under the key old_device_code, not device_code. The reply is parsed by
	 * ConnectResultParser, the same parser that signup, signin, signinWithCellphone, signupAgain
	 * and createSinaLogin use, so callers can treat every login-type reply the same way.
	 */
	public HttpDataFetcher<ConnectResult> connect(String channelid, String deviceId) {
		Bundle param = new Bundle();
		param.putString("channel_id", channelid);
		param.putString("old_device_code", deviceId);

		HttpDataFetcher<ConnectResult> fetcher = new HttpDataFetcher<ConnectResult>(mContext, Uri.SYS_CONNECT, param);
		fetcher.setType(HttpDataFetcher.Type.POST);
		fetcher.setParser(new ConnectResultParser());
		return fetcher;
	}

	/**
	 * 断开用户登录
	 */
	public HttpDataFetcher<Result> disconnect() {
		// No Bundle is built. The two-argument constructor is used because this request carries no
		// parameters of its own.
		HttpDataFetcher<Result> fetcher = new HttpDataFetcher<Result>(mContext, Uri.SYS_DISCONNECT);
		fetcher.setType(HttpDataFetcher.Type.POST);
		return fetcher;
	}

	public HttpDataFetcher<ConnectResult> signup(String email, String password, String nickname, String inviteUid,
			String channelId) {
		// All five values are stored as given. A null inviteUid or channelId puts a null mapping
		// under that key rather than leaving the key out.
		Bundle param = new Bundle();
		param.putString("email", email);
		param.putString("password", password);
		param.putString("nickname", nickname);
		param.putString("invite_uid", inviteUid);
		param.putString("channel_id", channelId);

		HttpDataFetcher<ConnectResult> fetcher = new HttpDataFetcher<ConnectResult>(mContext, Uri.ACC_SIGNUP, param);
		fetcher.setType(HttpDataFetcher.Type.POST);
		fetcher.setParser(new ConnectResultParser());
		return fetcher;
	}

	public HttpDataFetcher<ConnectResult> signinWithCellphone(String cellphone, String code, String channelId) {
		// The cellphone_no and code keys match those that validateSmsCode posts, so the same pair
		// of values can be passed to either method.
		Bundle param = new Bundle();
		param.putString("cellphone_no", cellphone);
		param.putString("code", code);
		param.putString("channel_id", channelId);

		HttpDataFetcher<ConnectResult> fetcher = new HttpDataFetcher<ConnectResult>(mContext, Uri.USR_SIGNIN_WITH_CELLPHONE, param);
		fetcher.setType(HttpDataFetcher.Type.POST);
		fetcher.setParser(new ConnectResultParser());
		return fetcher;
	}

	public HttpDataFetcher<Result> uploadContact(String contacts) {
		Bundle param = new Bundle();
		// The whole contact list goes as one string under the singular key contact. Unlike most
		// Result requests here, a ResultParser is set explicitly.
		param.putString("contact", contacts);

		HttpDataFetcher<Result> fetcher = new HttpDataFetcher<Result>(mContext, Uri.USR_UPLOAD_CONTACT, param);
		fetcher.setType(HttpDataFetcher.Type.POST);
		fetcher.setParser(new ResultParser());
		return fetcher;
	}

	/**
	 * Posts a new email and password to the update_account path and reads the reply as a
	 * ConnectResult, like a first signup.
	 */
	public HttpDataFetcher<ConnectResult> signupAgain(String email, String password) {
		Bundle param = new Bundle();
		param.putString("email", email);
		param.putString("password", password);

		HttpDataFetcher<ConnectResult> fetcher = new HttpDataFetcher<ConnectResult>(mContext, Uri.ACC_SIGNUP_AGAIN, param);
		fetcher.setType(HttpDataFetcher.Type.POST);
		fetcher.setParser(new ConnectResultParser());
		return fetcher;
	}

	/**
	 * The account name goes under username, not email, so a caller may pass whichever identifier
	 * the server accepts on that key.
	 */
	public HttpDataFetcher<ConnectResult> signin(String username, String password) {
		Bundle param = new Bundle();
		param.putString("username", username);
		param.putString("password", password);

		HttpDataFetcher<ConnectResult> fetcher = new HttpDataFetcher<ConnectResult>(mContext, Uri.ACC_SIGNIN, param);
		fetcher.setType(HttpDataFetcher.Type.POST);
		fetcher.setParser(new ConnectResultParser());
		return fetcher;
	}

	public HttpDataFetcher<IcdList<LevelInfo>> listAllLevels(long lastUpdate) {
		Bundle param = new Bundle();
		// Long.toString writes the timestamp in decimal, so 0 becomes "0".
		param.putString("last_update", Long.toString(lastUpdate));

		HttpDataFetcher<IcdList<LevelInfo>> fetcher = new HttpDataFetcher<IcdList<LevelInfo>>(mContext, Uri.USR_GET_ALL_LEVELS, param);
		fetcher.setParser(new ListParser<LevelInfo>(new LevelInfoParser()));
		// Paging is on, but the page size is Integer.MAX_VALUE, so in practice the whole level
		// table arrives in one page. Caching is also on, unlike most user lists here.
		fetcher.setPageable(true);
		fetcher.setPageSize(Integer.MAX_VALUE);
		fetcher.setCacheable(true);
		return fetcher;
	}

	/**
	 * Takes no parameters, so the request carries no Bundle. The reply is read by PointBillParser
	 * as one PointBill, not a list, and caching is on.
	 */
	public HttpDataFetcher<PointBill> listPointBill() {
		HttpDataFetcher<PointBill> fetcher = new HttpDataFetcher<PointBill>(mContext, Uri.USR_GET_POINT_BILL);
		fetcher.setParser(new PointBillParser());
		fetcher.setCacheable(true);
		return fetcher;
	}

	/**
	 * This overload sends no coordinates. Both listHomeData overloads page 20 Hotspot items at a
	 * time and allow caching.
	 */
	public HttpDataFetcher<IcdList<Hotspot>> listHomeData() {
		HttpDataFetcher<IcdList<Hotspot>> fetcher = new HttpDataFetcher<IcdList<Hotspot>>(mContext, Uri.HOME_PAGE_LIST_DATA);
		fetcher.setParser(new ListParser<Hotspot>(new HotspotParser()));
		fetcher.setPageable(true);
		fetcher.setPageSize(20);
		fetcher.setCacheable(true);
		return fetcher;
	}

	public HttpDataFetcher<IcdList<Hotspot>> listHomeData(float lat, float lng) {
		Bundle param = new Bundle();
		// Float.toString formats the coordinates, so 30.5f is sent as "30.5". Other methods in
		// this class take lat and lng as ready-made strings.
		param.putString("lat", Float.toString(lat));
		param.putString("lng", Float.toString(lng));

		HttpDataFetcher<IcdList<Hotspot>> fetcher = new HttpDataFetcher<IcdList<Hotspot>>(mContext, Uri.HOME_PAGE_LIST_DATA, param);
		fetcher.setParser(new ListParser<Hotspot>(new HotspotParser()));
		fetcher.setPageable(true);
		fetcher.setPageSize(20);
		fetcher.setCacheable(true);
		return fetcher;
	}

	/**
	 * Both action reports in this method run as soon as the fetcher is built, before any request
	 * is sent. Building the fetcher and never running it still records them.
	 */
	public HttpDataFetcher<Result> createTip(int id, String level, String content, boolean sync2sina,
			boolean sync2tec, String mentions, File file) {

		// 发布任务
		PointFetcherGameExtra.getInstance(mContext).doAction(8);

		Bundle param = new Bundle();
		// The place id is required here. Unlike createYY, an id of 0 is sent as "0" and not
		// dropped.
		param.putString("place_id", String.valueOf(id));
		param.putString("level", level);
		param.putString("mentions", mentions);
		param.putString("content", content);
		// The two sync flags are encoded as "1" or "0". For example, sync2sina=true and
		// sync2tec=false send is_sync_to_sina=1 and is_sync_to_tencent=0.
		param.putString("is_sync_to_sina", sync2sina ? "1" : "0");
		param.putString("is_sync_to_tencent", sync2tec ? "1" : "0");
		HttpDataFetcher<Result> fetcher = null;
		// With a file, the multipart constructor is used and the image is attached under the part
		// name uploaded_file, next to the same Bundle fields. Only the branch without a file calls
		// setType(POST) explicitly.
		if (file != null) {
			// 子任务
			PointFetcherGameExtra.getInstance(mContext).doAction(18);

			fetcher = new HttpDataFetcher<Result>(mContext, Uri.POST_ADD_TIP, file, "uploaded_file", param);
		} else {
			fetcher = new HttpDataFetcher<Result>(mContext, Uri.POST_ADD_TIP, param);
			fetcher.setType(HttpDataFetcher.Type.POST);
		}
		return fetcher;
	}

	/**
	 * Follows the same pattern as createTip: action 9 is always reported, action 18 is also
	 * reported when a file is attached, and all reports happen at build time.
	 */
	public HttpDataFetcher<Result> createYY(int id, String lat, String lng, String content, boolean sync2sina,
			boolean sync2tec, String mentions, File file) {

		// 发布任务
		PointFetcherGameExtra.getInstance(mContext).doAction(9);

		Bundle param = new Bundle();
		// A place id of 0 means no place and becomes a null value. For example, id 12 sends "12",
		// while id 0 stores null under place_id, so only the coordinates locate the post.
		param.putString("place_id", id == 0 ? null : String.valueOf(id));
		param.putString("lat", lat);
		param.putString("lng", lng);
		param.putString("mentions", mentions);
		param.putString("content", content);
		param.putString("is_sync_to_sina", sync2sina ? "1" : "0");
		param.putString("is_sync_to_tencent", sync2tec ? "1" : "0");
		HttpDataFetcher<Result> fetcher = null;
		if (file != null) {
			// 子任务
			PointFetcherGameExtra.getInstance(mContext).doAction(18);

			fetcher = new HttpDataFetcher<Result>(mContext, Uri.POST_ADD_YY, file, "uploaded_file", param);
		} else {
			fetcher = new HttpDataFetcher<Result>(mContext, Uri.POST_ADD_YY, param);
			fetcher.setType(HttpDataFetcher.Type.POST);
		}
		return fetcher;
	}

	/**
	 * Creates a place from string coordinates, a name and an address. The reply is parsed into a
	 * Place, so the caller gets the new record back.
	 */
	public HttpDataFetcher<Place> createPlace(String lat, String lng, String placename, String address) {
		Bundle param = new Bundle();
		param.putString("lat", lat);
		param.putString("lng", lng);
		param.putString("placename", placename);
		param.putString("address", address);

		HttpDataFetcher<Place> fetcher = new HttpDataFetcher<Place>(mContext, Uri.PLA_ADD, param);
		fetcher.setType(HttpDataFetcher.Type.POST);
		fetcher.setParser(new PlaceParser());
		return fetcher;
	}

	/**
	 * Posts free feedback text to the feedback endpoint. No parser is set.
	 */
	public HttpDataFetcher<Result> createFeedback(String content) {
		Bundle param = new Bundle();
		param.putString("content", content);

		HttpDataFetcher<Result> fetcher = new HttpDataFetcher<Result>(mContext, Uri.USR_ADD_FEEDBACK, param);
		fetcher.setType(HttpDataFetcher.Type.POST);
		return fetcher;
	}

	public HttpDataFetcher<Result> createBonusPoint(int point) {
		Bundle param = new Bundle();
		param.putString("point", String.valueOf(point));
		// The type is always Type.LOGIN_POINT, which is 0, so every call sends type "0" whatever
		// points are converted.
		param.putString("type", String.valueOf(Type.LOGIN_POINT));

		HttpDataFetcher<Result> fetcher = new HttpDataFetcher<Result>(mContext, Uri.SYS_BONUS_POINT, param);
		fetcher.setType(HttpDataFetcher.Type.POST);
		return fetcher;
	}

	public HttpDataFetcher<ActionResult> createAction(int actionId, int targetId, Location location) {
		Bundle param = new Bundle();
		// The action id goes under the plain key id. The target type is always Type.ITEM_PLACE
		// (1), so targetId must be a place id.
		param.putString("id", String.valueOf(actionId));
		param.putString("target_type", String.valueOf(Type.ITEM_PLACE));
		param.putString("target_id", String.valueOf(targetId));

		// When location is null, both lat and lng are stored as null rather than omitted. This
		// differs from useItemInBag, which leaves the keys out.
		param.putString("lat", location == null ? null : location.getLat());
		param.putString("lng", location == null ? null : location.getLng());

		HttpDataFetcher<ActionResult> fetcher = new HttpDataFetcher<ActionResult>(mContext, Uri.ACTION, param);
		fetcher.setType(HttpDataFetcher.Type.POST);
		fetcher.setParser(new ActionResultParser());
		return fetcher;
	}

	/**
	 * Every int is turned into a string. For example, type Type.SHARE_SINA (1), itemType
	 * Type.ITEM_POST (19) and itemId 5 send type=1, item_type=19 and item_id=5.
	 */
	public HttpDataFetcher<Result> createShare(int type, String content, int itemType, int itemId, String mention, Location location) {
		Bundle param = new Bundle();
		param.putString("content", content);
		param.putString("type", String.valueOf(type));
		param.putString("item_type", String.valueOf(itemType));
		param.putString("item_id", String.valueOf(itemId));
		param.putString("mentions", mention);

		param.putString("lat", location == null ? null : location.getLat());
		param.putString("lng", location == null ? null : location.getLng());

		HttpDataFetcher<Result> fetcher = new HttpDataFetcher<Result>(mContext, Uri.USR_ADD_SHARE, param);
		fetcher.setType(HttpDataFetcher.Type.POST);
		return fetcher;
	}

	/**
	 * The prop id goes under props_id, with an s, which differs from the id key used by the prop
	 * endpoints.
	 */
	public HttpDataFetcher<Result> createPropPost(int type, int targetId, int propId) {
		Bundle param = new Bundle();
		param.putString("type", String.valueOf(type));
		param.putString("target_id", String.valueOf(targetId));
		param.putString("props_id", String.valueOf(propId));

		HttpDataFetcher<Result> fetcher = new HttpDataFetcher<Result>(mContext, Uri.POST_ADD_PROP, param);
		fetcher.setType(HttpDataFetcher.Type.POST);
		return fetcher;
	}

	/**
	 * The place id goes under the plain key id. type is a Type.REPORT_* code such as
	 * Type.REPORT_REPEAT (2), and content carries the user's explanation.
	 */
	public HttpDataFetcher<Result> createReport(int placeId, int type, String content) {
		Bundle param = new Bundle();
		param.putString("id", String.valueOf(placeId));
		param.putString("content", content);
		param.putString("type", String.valueOf(type));

		HttpDataFetcher<Result> fetcher = new HttpDataFetcher<Result>(mContext, Uri.PLA_ADD_REPORT, param);
		fetcher.setType(HttpDataFetcher.Type.POST);
		return fetcher;
	}

	/**
	 * Uses the same report endpoint as createReport, with type fixed to Type.REPORT_INFO (3). It
	 * carries a corrected name and address instead of free text.
	 */
	public HttpDataFetcher<Result> createReportInfo(int placeId, String placename, String address) {
		Bundle param = new Bundle();
		param.putString("id", String.valueOf(placeId));
		param.putString("type", String.valueOf(Type.REPORT_INFO));
		param.putString("placename", placename);
		param.putString("address", address);

		HttpDataFetcher<Result> fetcher = new HttpDataFetcher<Result>(mContext, Uri.PLA_ADD_REPORT, param);
		fetcher.setType(HttpDataFetcher.Type.POST);
		return fetcher;
	}

	/**
	 * Also uses the report endpoint, with type fixed to Type.REPORT_LOCATION (4). It carries
	 * corrected coordinates for the place.
	 */
	public HttpDataFetcher<Result> createReportLocation(int placeId, String lat, String lng) {
		Bundle param = new Bundle();
		param.putString("id", String.valueOf(placeId));
		param.putString("type", String.valueOf(Type.REPORT_LOCATION));
		param.putString("lat", lat);
		param.putString("lng", lng);

		HttpDataFetcher<Result> fetcher = new HttpDataFetcher<Result>(mContext, Uri.PLA_ADD_REPORT, param);
		fetcher.setType(HttpDataFetcher.Type.POST);
		return fetcher;
	}

	/**
	 * Reports action 7 at build time and returns the created Reply, parsed by ReplyParser.
	 */
	public HttpDataFetcher<Reply> createReply(int itemId, int itemType, String content, int uid, int rid) {

		// 发布任务
		PointFetcherGameExtra.getInstance(mContext).doAction(7);

		Bundle param = new Bundle();
		param.putString("content", content);
		param.putString("item_id", String.valueOf(itemId));
		param.putString("item_type", String.valueOf(itemType));
		// A uid or rid of 0 means there is no reply target and becomes null. For example, uid 0
		// and rid 33 store null under reply_uid and "33" under reply_rid.
		param.putString("reply_uid", uid == 0 ? null : String.valueOf(uid));
		param.putString("reply_rid", rid == 0 ? null : String.valueOf(rid));

		HttpDataFetcher<Reply> fetcher = new HttpDataFetcher<Reply>(mContext, Uri.REPLY_CREATE, param);
		fetcher.setType(HttpDataFetcher.Type.POST);
		fetcher.setParser(new ReplyParser());
		return fetcher;
	}

	/**
	 * Integer.toString and String.valueOf give the same text for an int. The id goes under
	 * reply_id.
	 */
	public HttpDataFetcher<Result> deleteReply(int replyId) {
		Bundle param = new Bundle();
		param.putString("reply_id", Integer.toString(replyId));

		HttpDataFetcher<Result> fetcher = new HttpDataFetcher<Result>(mContext, Uri.REPLY_DELETE, param);
		fetcher.setType(HttpDataFetcher.Type.POST);
		return fetcher;
	}

	/**
	 * Deletes a post by id through the post delete endpoint.
	 */
	public HttpDataFetcher<Result> deleteFeed(int id) {
		Bundle param = new Bundle();
		param.putString("id", Integer.toString(id));

		HttpDataFetcher<Result> fetcher = new HttpDataFetcher<Result>(mContext, Uri.POST_DELETE, param);
		fetcher.setType(HttpDataFetcher.Type.POST);
		return fetcher;
	}

	/**
	 * Takes the feed id as a String, unlike the int ids elsewhere, and reports action 10 at build
	 * time.
	 */
	public HttpDataFetcher<Result> createPraiseOfFeed(String id) {

		// 发布任务
		PointFetcherGameExtra.getInstance(mContext).doAction(10);

		Bundle param = new Bundle();
		param.putString("id", id);
		// Type.APPRAISE_PRAISE is 1, so type=1 is sent. The stamp variant sends the same endpoint
		// type=-1.
		param.putString("type", String.valueOf(Type.APPRAISE_PRAISE));

		HttpDataFetcher<Result> fetcher = new HttpDataFetcher<Result>(mContext, Uri.POST_APPRASIE, param);
		fetcher.setType(HttpDataFetcher.Type.POST);
		return fetcher;
	}

	/**
	 * Reports action 11 at build time, not the 10 used for praise, then posts type
	 * Type.APPRAISE_STAMP. String.valueOf(-1) gives "-1".
	 */
	public HttpDataFetcher<Result> createStampOfFeed(String id) {

		// 发布任务
		PointFetcherGameExtra.getInstance(mContext).doAction(11);

		Bundle param = new Bundle();
		param.putString("id", id);
		param.putString("type", String.valueOf(Type.APPRAISE_STAMP));

		HttpDataFetcher<Result> fetcher = new HttpDataFetcher<Result>(mContext, Uri.POST_APPRASIE, param);
		fetcher.setType(HttpDataFetcher.Type.POST);
		return fetcher;
	}

	/**
	 * Adds a place collection to favorites by its int id. deleteFavoriteOfPlaceCollection undoes
	 * it through its own endpoint.
	 */
	public HttpDataFetcher<Result> createFavoriteOfPlaceCollection(int id) {
		Bundle param = new Bundle();
		param.putString("id", String.valueOf(id));

		HttpDataFetcher<Result> fetcher = new HttpDataFetcher<Result>(mContext, Uri.PC_ADD_TO_FAVORITE, param);
		fetcher.setType(HttpDataFetcher.Type.POST);
		return fetcher;
	}

	public HttpDataFetcher<Result> deleteFavoriteOfPlaceCollection(int id) {
		Bundle param = new Bundle();
		param.putString("id", String.valueOf(id));
		HttpDataFetcher<Result> fetcher = new HttpDataFetcher<Result>(mContext, Uri.PC_DELETE_FAVORITE, param);
		fetcher.setType(HttpDataFetcher.Type.POST);
		return fetcher;
	}

	/**
	 * Appraises a place collection rather than a feed. It reports action 10, the same number as
	 * createPraiseOfFeed.
	 */
	public HttpDataFetcher<Result> createPraiseOfPlaceCollection(int id) {

		// 发布任务
		PointFetcherGameExtra.getInstance(mContext).doAction(10);

		Bundle param = new Bundle();
		param.putString("id", String.valueOf(id));
		param.putString("type", String.valueOf(Type.APPRAISE_PRAISE));

		HttpDataFetcher<Result> fetcher = new HttpDataFetcher<Result>(mContext, Uri.PC_APPRAISE, param);
		fetcher.setType(HttpDataFetcher.Type.POST);
		return fetcher;
	}

	/**
	 * Posts the stamp code -1 to the collection appraise endpoint. Unlike createStampOfFeed, it
	 * reports no action.
	 */
	public HttpDataFetcher<Result> createStampOfPlaceCollection(int id) {
		Bundle param = new Bundle();
		param.putString("id", String.valueOf(id));
		param.putString("type", String.valueOf(Type.APPRAISE_STAMP));

		HttpDataFetcher<Result> fetcher = new HttpDataFetcher<Result>(mContext, Uri.PC_APPRAISE, param);
		fetcher.setType(HttpDataFetcher.Type.POST);
		return fetcher;
	}

	/**
	 * Reports action 12 at build time. The recipient id goes under send_to, and the reply is
	 * parsed into the sent Message.
	 */
	public HttpDataFetcher<Message> createMessage(int othreId, String content) {

		// 发布任务
		PointFetcherGameExtra.getInstance(mContext).doAction(12);

		Bundle param = new Bundle();
		param.putString("send_to", String.valueOf(othreId));
		param.putString("content", content);

		HttpDataFetcher<Message> fetcher = new HttpDataFetcher<Message>(mContext, Uri.USR_ADD_PM, param);
		fetcher.setType(HttpDataFetcher.Type.POST);
		fetcher.setParser(new MessageParser());
		return fetcher;
	}

	/**
	 * Action 6 is reported even when uids is null or empty.
	 */
	public HttpDataFetcher<Result> createFollow(Integer... uids) {

		// 发布任务
		PointFetcherGameExtra.getInstance(mContext).doAction(6);

		Bundle param = new Bundle();
		// A null array adds no key at all, so the Bundle stays empty.
		if (uids != null) {
			// Each id is joined into one query-style string. For example, uids {3, 7} become
			// "uids=3&uids=7". An empty array gives "" and still stores that string.
			StringBuffer sb = new StringBuffer();
			for (int i = 0; i < uids.length; i++) {
				if (i == 0) {
					sb.append("uids=");
					sb.append(uids[i]);
				} else {
					sb.append("&uids=");
					sb.append(uids[i]);
				}
			}
			// The joined string goes under one marker key because a Bundle cannot hold the same
			// key twice. The key name must match whatever reads it in HttpDataFetcher.
			param.putString("icity_array_param_flag_", sb.toString());
		}

		HttpDataFetcher<Result> fetcher = new HttpDataFetcher<Result>(mContext, Uri.USR_ADD_FOLLOW, param);
		fetcher.setType(HttpDataFetcher.Type.POST);
		return fetcher;
	}

	/**
	 * The phone number goes under cellphone_no and the note under default_comment. The reply is
	 * parsed into the created Order.
	 */
	public HttpDataFetcher<Order> createOrder(int productId, int quantity, String phone, String comment) {
		Bundle param = new Bundle();
		param.putString("quantity", String.valueOf(quantity));
		param.putString("cellphone_no", phone);
		param.putString("product_id", String.valueOf(productId));
		param.putString("default_comment", comment);

		HttpDataFetcher<Order> fetcher = new HttpDataFetcher<Order>(mContext, Uri.ORDER_CREATE, param);
		fetcher.setParser(new OrderParser());
		fetcher.setType(HttpDataFetcher.Type.POST);
		return fetcher;
	}

	/**
	 * The order id is passed as a String and sent unchanged under id, as in cancelOrder.
	 */
	public HttpDataFetcher<Result> createOrderPay(String orderId) {
		Bundle param = new Bundle();
		param.putString("id", orderId);

		HttpDataFetcher<Result> fetcher = new HttpDataFetcher<Result>(mContext, Uri.ORDER_PAY, param);
		fetcher.setType(HttpDataFetcher.Type.POST);
		return fetcher;
	}

	public HttpDataFetcher<Result> createUserInvite(int type, String content) {
		Bundle param = new Bundle();
		// The int is turned into text with a StringBuilder. For example, Type.STAGE_TENCENT (1)
		// gives stage_code "1".
		param.putString("stage_code", new StringBuilder().append(type).toString());
		param.putString("content", content);

		HttpDataFetcher<Result> fetcher = new HttpDataFetcher<Result>(mContext, Uri.OAUTH_PUBLISH, param);
		fetcher.setType(HttpDataFetcher.Type.POST);
		return fetcher;
	}

	/**
	 * Gathers the device model, Android version, a location fix and cell data into one
	 * location-log report. Either source may be null.
	 */
	public HttpDataFetcher<Result> createLocationLog(Context c, Location location, CellInfo cellInfo, String type, String deviceCode) {
		Bundle param = new Bundle();
		param.putString("device_type", AndroidUtil.getModel());
		param.putString("device_code", deviceCode);
		param.putString("operat_sys", AndroidUtil.getAndroidVersion());
		param.putString("loc_type", type);
		// The fix's endTime is sent as epoch milliseconds. A null location sends "0" here, while
		// every other location field below becomes null.
		param.putString("loc_start", location == null ? "0" : new StringBuilder().append(location.endTime.getTime()).toString());
		// loc_time is always "0", whatever the inputs.
		param.putString("loc_time", "0");
		param.putString("lat", location == null ? null : location.getLat());
		param.putString("lng", location == null ? null : location.getLng());
		// radius is appended as text under accuracy. For example, a radius of 35.0 gives "35.0".
		param.putString("accuracy", location == null ? null : new StringBuilder().append(location.radius).toString());
		param.putString("addr", location == null ? null : location.addr);
		// Each cell field is read straight from CellInfo. A null cellInfo makes all five of mnc,
		// mcc, lac, cid and radio_type null.
		param.putString("mnc", cellInfo == null ? null : cellInfo.mobileNetworkCode);
		param.putString("mcc", cellInfo == null ? null : cellInfo.mobileCountryCode);
		param.putString("lac", cellInfo == null ? null : cellInfo.locationAreaCode);
		param.putString("cid", cellInfo == null ? null : cellInfo.cellId);
		param.putString("radio_type", cellInfo == null ? null : cellInfo.radioType);

		HttpDataFetcher<Result> fetcher = new HttpDataFetcher<Result>(mContext, Uri.LOCATION_LOG, param);
		fetcher.setType(HttpDataFetcher.Type.POST);
		// Marked as a background fetch, as are updateUserMsgConfig and getUnreadMessageCount.
		fetcher.setBackground(true);
		return fetcher;
	}

	/**
	 * The channel id is posted under the key installer.
	 */
	public HttpDataFetcher<Result> createClientInstallerId(String channelId) {
		Bundle param = new Bundle();
		param.putString("installer", channelId);

		HttpDataFetcher<Result> fetcher = new HttpDataFetcher<Result>(mContext, Uri.SYS_INSTALLER, param);
		fetcher.setType(HttpDataFetcher.Type.POST);
		return fetcher;
	}

	/**
	 * isShare is encoded as "1" or "0", like the other boolean flags in this class.
	 */
	public HttpDataFetcher<Result> createItemToBag(int itemType, int itemId, boolean isShare) {
		Bundle param = new Bundle();
		param.putString("item_type", String.valueOf(itemType));
		param.putString("item_id", String.valueOf(itemId));
		param.putString("is_share", isShare ? "1" : "0");

		HttpDataFetcher<Result> fetcher = new HttpDataFetcher<Result>(mContext, Uri.BAG_ADD, param);
		fetcher.setType(HttpDataFetcher.Type.POST);
		return fetcher;
	}

	/**
	 * The prop id, the receiving user and an optional message go under id, uid and message.
	 */
	public HttpDataFetcher<Result> createPropPresent(int id, int uid, String message) {
		Bundle param = new Bundle();
		param.putString("id", String.valueOf(id)); // 道具id
		param.putString("uid", String.valueOf(uid));// 接受者
		param.putString("message", message);// 留言内容

		HttpDataFetcher<Result> fetcher = new HttpDataFetcher<Result>(mContext, Uri.PROP_PRESENT, param);
		fetcher.setType(HttpDataFetcher.Type.POST);
		return fetcher;
	}

	/**
	 * Sends the user id and access token. refresh_token is always sent as an empty string,
	 * whatever the caller has.
	 */
	public HttpDataFetcher<Result> createSinaBind(String suid, String accessToken) {
		Bundle param = new Bundle();
		param.putString("suid", suid);
		param.putString("access_token", accessToken);
		param.putString("refresh_token", "");

		HttpDataFetcher<Result> fetcher = new HttpDataFetcher<Result>(mContext, Uri.OAUTH_SSO_BIND, param);
		fetcher.setType(HttpDataFetcher.Type.POST);
		return fetcher;
	}

	/**
	 * Uses the same fields as createSinaBind but posts to the login endpoint, and reads the reply
	 * with ConnectResultParser like the other login methods.
	 */
	public HttpDataFetcher<ConnectResult> createSinaLogin(String suid, String accessToken) {
		Bundle param = new Bundle();
		param.putString("suid", suid);
		param.putString("access_token", accessToken);
		param.putString("refresh_token", "");

		HttpDataFetcher<ConnectResult> fetcher = new HttpDataFetcher<ConnectResult>(mContext, Uri.OAUTH_SSO_LOGIN, param);
		fetcher.setParser(new ConnectResultParser());
		fetcher.setType(HttpDataFetcher.Type.POST);
		return fetcher;
	}

	/**
	 * Reports action 16 at build time, then posts the prop id to buy.
	 */
	public HttpDataFetcher<Result> createPropBuy(int id) {

		// 发布任务
		PointFetcherGameExtra.getInstance(mContext).doAction(16);

		Bundle param = new Bundle();
		param.putString("id", String.valueOf(id));

		HttpDataFetcher<Result> fetcher = new HttpDataFetcher<Result>(mContext, Uri.PROP_BUY, param);
		fetcher.setType(HttpDataFetcher.Type.POST);
		return fetcher;
	}

	/**
	 * Delegates with withDog 0, so it also reports action 13, sends rob_type "0" and gets the same
	 * parser and 1500 setting.
	 */
	public HttpDataFetcher<PlaceRobInfo> createPlaceActive(int id, String lat, String lng) {
		return createPlaceRob(id, lat, lng, 0);
	}

	/**
	 * Reports action 13 every time a fetcher is built, including calls made through
	 * createPlaceActive.
	 */
	public HttpDataFetcher<PlaceRobInfo> createPlaceRob(int id, String lat, String lng, int withDog) {

		// 发布任务
		PointFetcherGameExtra.getInstance(mContext).doAction(13);

		Bundle param = new Bundle();
		param.putString("id", String.valueOf(id));
		param.putString("lat", lat);
		param.putString("lng", lng);
		// withDog is sent unchanged as rob_type. For example, 1 gives "1" and 0 gives "0".
		param.putString("rob_type", String.valueOf(withDog));

		HttpDataFetcher<PlaceRobInfo> fetcher = new HttpDataFetcher<PlaceRobInfo>(mContext, Uri.PLA_ROB, param);
		fetcher.setParser(new PlaceRobInfoParser());
		fetcher.setType(HttpDataFetcher.Type.POST);
		// 1500L is passed to setMinExcuteTime. No other request in this class sets it.
		fetcher.setMinExcuteTime(1500L);
		return fetcher;
	}

	/**
	 * Reports action 14 at build time and returns a PlaceLevyResult parsed from the reply.
	 */
	public HttpDataFetcher<PlaceLevyResult> createPlaceLevy(int id) {

		// 发布任务
		PointFetcherGameExtra.getInstance(mContext).doAction(14);

		Bundle param = new Bundle();
		param.putString("id", String.valueOf(id));

		HttpDataFetcher<PlaceLevyResult> fetcher = new HttpDataFetcher<PlaceLevyResult>(mContext, Uri.PLA_LEVY, param);
		fetcher.setParser(new PlaceLevyResultParser());
		fetcher.setType(HttpDataFetcher.Type.POST);
		return fetcher;
	}

	/**
	 * The name and description go under name and summary. Both branches set PlaceCollectionParser,
	 * so the caller gets the new collection with or without an image.
	 */
	public HttpDataFetcher<PlaceCollection> createPlaceCollection(String name, String desc, File file) {
		Bundle param = new Bundle();
		param.putString("name", name);
		param.putString("summary", desc);
		HttpDataFetcher<PlaceCollection> fetcher = null;
		// With a file, the image is sent under uploaded_file through the multipart constructor.
		// Without one, a plain POST is used.
		if (file != null) {
			fetcher = new HttpDataFetcher<PlaceCollection>(mContext, Uri.PC_ADD, file, "uploaded_file", param);
			fetcher.setParser(new PlaceCollectionParser());
		} else {
			fetcher = new HttpDataFetcher<PlaceCollection>(mContext, Uri.PC_ADD, param);
			fetcher.setType(HttpDataFetcher.Type.POST);
			fetcher.setParser(new PlaceCollectionParser());
		}
		return fetcher;
	}

	/**
	 * Posts the code string under code for the server to validate.
	 */
	public HttpDataFetcher<Result> createPointTicketValidate(String code) {
		Bundle param = new Bundle();
		param.putString("code", code);

		HttpDataFetcher<Result> fetcher = new HttpDataFetcher<Result>(mContext, Uri.POINT_TICKET_VALIDATE, param);
		fetcher.setType(HttpDataFetcher.Type.POST);
		return fetcher;
	}

	/**
	 * The ticket id goes under point_ticket_id. A null location gives null lat and lng.
	 */
	public HttpDataFetcher<Result> createPointTicketPost(int id, Location location) {
		Bundle param = new Bundle();
		param.putString("point_ticket_id", String.valueOf(id));
		param.putString("lat", location == null ? null : location.getLat());
		param.putString("lng", location == null ? null : location.getLng());

		HttpDataFetcher<Result> fetcher = new HttpDataFetcher<Result>(mContext, Uri.POST_ADD_POINT_TICKET, param);
		fetcher.setType(HttpDataFetcher.Type.POST);
		return fetcher;
	}

	/**
	 * One point-ticket id switches on sharing and supplies the ticket.
	 */
	public HttpDataFetcher<Result> createPlaceRate(int id, float rate, int ticketId, Location location) {
		Bundle param = new Bundle();
		// String.valueOf on the float gives text such as "4.5" for 4.5f.
		param.putString("level", String.valueOf(rate));
		param.putString("id", String.valueOf(id));
		// is_share and point_ticket_id depend on the same test. ticketId 5 sends is_share=1 and
		// point_ticket_id=5, while ticketId 0 sends is_share=0 and a null ticket id.
		param.putString("is_share", ticketId != 0 ? "1" : "0");
		param.putString("point_ticket_id", ticketId == 0 ? null : String.valueOf(ticketId));

		param.putString("lat", location == null ? null : location.getLat());
		param.putString("lng", location == null ? null : location.getLng());

		HttpDataFetcher<Result> fetcher = new HttpDataFetcher<Result>(mContext, Uri.PLA_RATE, param);
		fetcher.setType(HttpDataFetcher.Type.POST);
		return fetcher;
	}

	/**
	 * Deletes the whole collection by id. cancelPlaceFromPlaceCollection removes only one place
	 * from it.
	 */
	public HttpDataFetcher<Result> deletePlaceCollection(int id) {
		Bundle param = new Bundle();
		param.putString("id", String.valueOf(id));

		HttpDataFetcher<Result> fetcher = new HttpDataFetcher<Result>(mContext, Uri.PC_DELETE, param);
		fetcher.setType(HttpDataFetcher.Type.POST);
		return fetcher;
	}

	/**
	 * The reason for adding the place goes under content, with the collection id under id and the
	 * place under place_id.
	 */
	public HttpDataFetcher<PlaceCollection> createPlaceToPlaceCollection(int id, int placeId, String reason) {
		Bundle param = new Bundle();
		param.putString("id", String.valueOf(id));
		param.putString("place_id", String.valueOf(placeId));
		param.putString("content", reason);

		HttpDataFetcher<PlaceCollection> fetcher = new HttpDataFetcher<PlaceCollection>(mContext, Uri.PC_ADD_PLACE, param);
		fetcher.setType(HttpDataFetcher.Type.POST);
		return fetcher;
	}

	/**
	 * Reports action 15 at build time, before the Bundle is filled.
	 */
	public HttpDataFetcher<Result> useItemInBag(int id, int targetType, int targetId, Location location) {
		// 发布任务
		PointFetcherGameExtra.getInstance(mContext).doAction(15);

		Bundle param = new Bundle();
		param.putString("id", String.valueOf(id));
		param.putString("target_type", String.valueOf(targetType));
		param.putString("target_id", String.valueOf(targetId));

		// Unlike most methods here, a null location leaves lat and lng out of the Bundle entirely
		// instead of storing null.
		if (location != null) {
			param.putString("lat", location.getLat());
			param.putString("lng", location.getLng());
		}

		HttpDataFetcher<Result> fetcher = new HttpDataFetcher<Result>(mContext, Uri.BAG_USE, param);
		fetcher.setType(HttpDataFetcher.Type.POST);
		return fetcher;
	}

	/**
	 * Joins the ids exactly as createFollow does, using the name ids. For example, {4, 9} gives
	 * "ids=4&ids=9". A null array sends no ids key.
	 */
	public HttpDataFetcher<Result> deleteItemsFromBag(Integer... ids) {
		Bundle param = new Bundle();
		if (ids != null) {
			StringBuffer sb = new StringBuffer();
			for (int i = 0; i < ids.length; i++) {
				if (i == 0) {
					sb.append("ids=");
					sb.append(ids[i]);
				} else {
					sb.append("&ids=");
					sb.append(ids[i]);
				}
			}
			param.putString("icity_array_param_flag_", sb.toString());
		}

		HttpDataFetcher<Result> fetcher = new HttpDataFetcher<Result>(mContext, Uri.BAG_RECYCLE, param);
		fetcher.setType(HttpDataFetcher.Type.POST);
		return fetcher;
	}

	/**
	 * Posts one bag item id to the remove endpoint. deleteItemsFromBag can send several at once to
	 * the recycle endpoint.
	 */
	public HttpDataFetcher<Result> cancelItemInBag(int id) {
		Bundle param = new Bundle();
		param.putString("id", String.valueOf(id));

		HttpDataFetcher<Result> fetcher = new HttpDataFetcher<Result>(mContext, Uri.BAG_REMOVE, param);
		fetcher.setType(HttpDataFetcher.Type.POST);
		return fetcher;
	}

	/**
	 * The item id is a String and goes to the take-off-equipment endpoint under id.
	 */
	public HttpDataFetcher<Result> cancelItemFromUser(String itemId) {
		Bundle param = new Bundle();
		param.putString("id", itemId);

		HttpDataFetcher<Result> fetcher = new HttpDataFetcher<Result>(mContext, Uri.PROP_TAKE_OFF, param);
		fetcher.setType(HttpDataFetcher.Type.POST);
		return fetcher;
	}

	/**
	 * Unfollows one uid. createFollow can follow several.
	 */
	public HttpDataFetcher<Result> cancelFollow(int uid) {
		Bundle param = new Bundle();
		param.putString("uid", String.valueOf(uid));

		HttpDataFetcher<Result> fetcher = new HttpDataFetcher<Result>(mContext, Uri.USR_CANCEL_FOLLOW, param);
		fetcher.setType(HttpDataFetcher.Type.POST);
		return fetcher;
	}

	public HttpDataFetcher<Result> cancelFavorite(String id, int type) {
		Bundle param = new Bundle();
		// The favorite type code becomes text. For example, Type.FAVORITE_TIP (2) with id "88"
		// sends item_type=2 and item_id=88.
		param.putString("item_type", new StringBuilder().append(type).toString());
		param.putString("item_id", id);

		HttpDataFetcher<Result> fetcher = new HttpDataFetcher<Result>(mContext, Uri.USR_CANCEL_FAVORITE, param);
		fetcher.setType(HttpDataFetcher.Type.POST);
		return fetcher;
	}

	/**
	 * Sends uid and stage_code. Unlike its neighbours, it never calls setType, so the request
	 * keeps the type the fetcher starts with.
	 */
	public HttpDataFetcher<Result> cancelBind(int uid, int stageCode) {
		Bundle param = new Bundle();
		param.putString("uid", String.valueOf(uid));
		param.putString("stage_code", String.valueOf(stageCode));

		HttpDataFetcher<Result> fetcher = new HttpDataFetcher<Result>(mContext, Uri.OAUTH_UNBIND, param);
		return fetcher;
	}

	/**
	 * Deletes an order by its String id through the order delete endpoint.
	 */
	public HttpDataFetcher<Result> cancelOrder(String orderId) {
		Bundle param = new Bundle();
		param.putString("id", orderId);

		HttpDataFetcher<Result> fetcher = new HttpDataFetcher<Result>(mContext, Uri.ORDER_DELETE, param);
		fetcher.setType(HttpDataFetcher.Type.POST);
		return fetcher;
	}

	/**
	 * Returns a fetcher typed for PlaceCollection. It removes placeId from collection id.
	 */
	public HttpDataFetcher<PlaceCollection> cancelPlaceFromPlaceCollection(int id, int placeId) {
		Bundle param = new Bundle();
		param.putString("id", String.valueOf(id));
		param.putString("place_id", String.valueOf(placeId));

		HttpDataFetcher<PlaceCollection> fetcher = new HttpDataFetcher<PlaceCollection>(mContext, Uri.PC_REMOVE_PLACE, param);
		fetcher.setType(HttpDataFetcher.Type.POST);
		return fetcher;
	}

	/**
	 * The single other-user id is sent under the plural key ids, as the other message delete
	 * methods do.
	 */
	public HttpDataFetcher<Result> deleteConversaction(int otherId) {

		Bundle param = new Bundle();
		param.putString("ids", String.valueOf(otherId));

		HttpDataFetcher<Result> fetcher = new HttpDataFetcher<Result>(mContext, Uri.MSG_DELETE_PM, param);
		fetcher.setType(HttpDataFetcher.Type.POST);
		return fetcher;
	}

	/**
	 * Deletes one reply message by id, sent under ids like the other message deletes.
	 */
	public HttpDataFetcher<Result> deleteReplyMessage(int id) {

		Bundle param = new Bundle();
		param.putString("ids", String.valueOf(id));

		HttpDataFetcher<Result> fetcher = new HttpDataFetcher<Result>(mContext, Uri.MSG_DELETE_RM, param);
		fetcher.setType(HttpDataFetcher.Type.POST);
		return fetcher;
	}

	/**
	 * Deletes one system message by id, sent under ids like the other message deletes.
	 */
	public HttpDataFetcher<Result> deleteSystemMessage(int id) {
		Bundle param = new Bundle();
		param.putString("ids", String.valueOf(id));

		HttpDataFetcher<Result> fetcher = new HttpDataFetcher<Result>(mContext, Uri.MSG_DELETE_SM, param);
		fetcher.setType(HttpDataFetcher.Type.POST);
		return fetcher;
	}

	/**
	 * All the profile setters below call this method with nulls for the fields they leave
	 * unchanged. The null entries go into the Bundle as null values.
	 */
	public HttpDataFetcher<User> updateBasic(File avatarFile, File bgFile, String nickname, String desc, String birthdate,
			Integer gender, String cellphone, String email, String inviterId) {
		Bundle param = new Bundle();
		param.putString("nickname", nickname);
		param.putString("description", desc);
		param.putString("birthdate", birthdate);
		// A null gender stays null instead of becoming the text "null". For example, gender 1
		// gives "1".
		param.putString("gender", gender == null ? null : gender.toString());
		param.putString("cellphone_no", cellphone);
		param.putString("email", email);
		param.putString("invite_uid", inviterId);

		HttpDataFetcher<User> fetcher = null;
		// The avatar takes precedence. If both files are given, only avatarFile is uploaded under
		// uploaded_file, and bgFile is ignored. The background goes under background_file only
		// when no avatar is given.
		if (avatarFile != null) {
			fetcher = new HttpDataFetcher<User>(mContext, Uri.USR_UPDATE_BASIC, avatarFile, "uploaded_file", param);
			fetcher.setType(HttpDataFetcher.Type.POST);
			fetcher.setParser(new UserParser());
		} else if (bgFile != null) {
			fetcher = new HttpDataFetcher<User>(mContext, Uri.USR_UPDATE_BASIC, bgFile, "background_file", param);
			fetcher.setType(HttpDataFetcher.Type.POST);
			fetcher.setParser(new UserParser());
		} else {
			fetcher = new HttpDataFetcher<User>(mContext, Uri.USR_UPDATE_BASIC, param);
			fetcher.setType(HttpDataFetcher.Type.POST);
			fetcher.setParser(new UserParser());
		}
		return fetcher;
	}

	/**
	 * Passes only the background file, so the fields and avatar are null and the background_file
	 * branch is taken.
	 */
	public HttpDataFetcher<User> updateUserBackground(File file) {
		return updateBasic(null, file, null, null, null, null, null, null, null);
	}

	/**
	 * Passes only the avatar file, so the upload goes under uploaded_file with every field null.
	 */
	public HttpDataFetcher<User> updateAvatar(File file) {
		return updateBasic(file, null, null, null, null, null, null, null, null);
	}

	/**
	 * Combines an avatar upload with a nickname, email and inviter id in one request, for example
	 * when setting up a new account.
	 */
	public HttpDataFetcher<User> updateAvatar(File file, String nickname, String email, String inviterId) {
		return updateBasic(file, null, nickname, null, null, null, null, email, inviterId);
	}

	/**
	 * Sends only a nickname through updateBasic's plain POST branch.
	 */
	public HttpDataFetcher<User> updateNickname(String nickname) {
		return updateBasic(null, null, nickname, null, null, null, null, null, null);
	}

	/**
	 * Same as the single-argument form, plus the inviter id under invite_uid.
	 */
	public HttpDataFetcher<User> updateNickname(String nickname, String inviterId) {
		return updateBasic(null, null, nickname, null, null, null, null, null, inviterId);
	}

	/**
	 * Sends only gender. A null gender sends a request with every field null.
	 */
	public HttpDataFetcher<User> updateGender(Integer gender) {
		return updateBasic(null, null, null, null, null, gender, null, null, null);
	}

	/**
	 * Sends only the phone number, under cellphone_no.
	 */
	public HttpDataFetcher<User> updateTel(String cellphone) {
		return updateBasic(null, null, null, null, null, null, cellphone, null, null);
	}

	/**
	 * Sends the birthdate string as given. Its format is up to the caller.
	 */
	public HttpDataFetcher<User> updateBirthdate(String birthdate) {
		return updateBasic(null, null, null, null, birthdate, null, null, null, null);
	}

	/**
	 * Sends only the description, under description.
	 */
	public HttpDataFetcher<User> updateDesc(String desc) {
		return updateBasic(null, null, null, desc, null, null, null, null, null);
	}

	/**
	 * Unlike updateBasic, this goes to its own endpoint with a password and is parsed only as a
	 * Result.
	 */
	public HttpDataFetcher<Result> updateEmail(String email, String password) {
		Bundle param = new Bundle();
		param.putString("email", email);
		param.putString("password", password);

		HttpDataFetcher<Result> fetcher = new HttpDataFetcher<Result>(mContext, Uri.USR_UPDATE_EMAIL, param);
		fetcher.setType(HttpDataFetcher.Type.POST);
		return fetcher;
	}

	/**
	 * Sends both passwords, under old_password and new_password.
	 */
	public HttpDataFetcher<Result> updatePassword(String oldPassword, String newPassword) {
		Bundle param = new Bundle();
		param.putString("old_password", oldPassword);
		param.putString("new_password", newPassword);

		HttpDataFetcher<Result> fetcher = new HttpDataFetcher<Result>(mContext, Uri.USR_UPDATE_PASSWORD, param);
		fetcher.setType(HttpDataFetcher.Type.POST);
		return fetcher;
	}

	/**
	 * The target user goes under m_uid and the remark text under mnemonic.
	 */
	public HttpDataFetcher<Result> updateRemark(int uid, String remark) {
		Bundle param = new Bundle();
		param.putString("m_uid", String.valueOf(uid));
		param.putString("mnemonic", remark);

		HttpDataFetcher<Result> fetcher = new HttpDataFetcher<Result>(mContext, Uri.USR_UPDATE_REMARK, param);
		fetcher.setType(HttpDataFetcher.Type.POST);
		return fetcher;
	}

	/**
	 * Joins tag ids the same way as deleteItemsFromBag. For example, {"a", "b"} gives
	 * "ids=a&ids=b". A null array sends no tags key.
	 */
	public HttpDataFetcher<Result> updateUserTag(String... ids) {
		Bundle param = new Bundle();
		if (ids != null) {
			StringBuffer sb = new StringBuffer();
			for (int i = 0; i < ids.length; i++) {
				if (i == 0) {
					sb.append("ids=");
					sb.append(ids[i]);
				} else {
					sb.append("&ids=");
					sb.append(ids[i]);
				}
			}
			param.putString("icity_array_param_flag_", sb.toString());
		}

		HttpDataFetcher<Result> fetcher = new HttpDataFetcher<Result>(mContext, Uri.USR_UPDATE_TAG, param);
		fetcher.setType(HttpDataFetcher.Type.POST);
		return fetcher;
	}

	public HttpDataFetcher<Result> updateUserMsgConfig(boolean isPmOpen, boolean isRmOpen, boolean isSmOpen) {
		Bundle param = new Bundle();
		// Each flag sets its own bit: 1 for private, 2 for reply and 4 for system messages. For
		// example, true, false, true gives 1|0|4 = 5, and all false gives 0.
		int s = (isPmOpen ? 1 : 0) | (isRmOpen ? 2 : 0) | (isSmOpen ? 4 : 0);
		param.putString("notification_setting", new StringBuilder().append(s).toString());

		HttpDataFetcher<Result> fetcher = new HttpDataFetcher<Result>(mContext, Uri.MSG_CONFIG, param);
		fetcher.setType(HttpDataFetcher.Type.POST);
		fetcher.setBackground(true);
		return fetcher;
	}

	/**
	 * Like createPlaceCollection, but it also sends the collection's String id and uses the update
	 * endpoint. An image, if given, goes under uploaded_file.
	 */
	public HttpDataFetcher<PlaceCollection> updatePlaceCollection(String id, String name, String desc, File file) {
		Bundle param = new Bundle();
		param.putString("id", id);
		param.putString("name", name);
		param.putString("summary", desc);
		HttpDataFetcher<PlaceCollection> fetcher = null;
		if (file != null) {
			fetcher = new HttpDataFetcher<PlaceCollection>(mContext, Uri.PC_UPDATE, file, "uploaded_file", param);
			fetcher.setParser(new PlaceCollectionParser());
		} else {
			fetcher = new HttpDataFetcher<PlaceCollection>(mContext, Uri.PC_UPDATE, param);
			fetcher.setType(HttpDataFetcher.Type.POST);
			fetcher.setParser(new PlaceCollectionParser());
		}
		return fetcher;
	}

	/**
	 * Fetches one user's detail by uid, parsed into a User.
	 */
	public HttpDataFetcher<User> getUserInfo(int uid) {
		Bundle param = new Bundle();
		param.putString("uid", String.valueOf(uid));

		HttpDataFetcher<User> fetcher = new HttpDataFetcher<User>(mContext, Uri.USR_GET_INFO, param);
		fetcher.setParser(new UserParser());
		return fetcher;
	}

	public HttpDataFetcher<Place> getPlaceInfo(int id) {
		Bundle param = new Bundle();
		param.putString("id", String.valueOf(id));

		HttpDataFetcher<Place> fetcher = new HttpDataFetcher<Place>(mContext, Uri.PLA_GET_INFO, param);
		fetcher.setParser(new PlaceParser());
		// Caching is turned off, so a place's detail is not served from a stored copy.
		fetcher.setCacheable(false);
		return fetcher;
	}

	/**
	 * Fetches one post's detail, parsed into a Feed.
	 */
	public HttpDataFetcher<Feed> getFeedInfo(int id) {
		Bundle param = new Bundle();
		param.putString("id", String.valueOf(id));

		HttpDataFetcher<Feed> fetcher = new HttpDataFetcher<Feed>(mContext, Uri.POST_GET_DETAIL, param);
		fetcher.setParser(new FeedParser());
		return fetcher;
	}

	public HttpDataFetcher<Topic> getTopicDetail(String subject, int topicId) {
		Bundle param = new Bundle();
		// Unlike listPostByTopic, both the subject and the id can be sent together. A null subject
		// is left out, and so is a topicId of 0 or less.
		if (subject != null) {
			param.putString("subject", subject);
		}
		if (topicId > 0) {
			param.putString("id", String.valueOf(topicId));
		}

		HttpDataFetcher<Topic> fetcher = new HttpDataFetcher<Topic>(mContext, Uri.TOPIC_GET_DETAIL, param);
		fetcher.setParser(new TopicParser());
		return fetcher;
	}

	/**
	 * Fetches one order's detail, parsed into an Order.
	 */
	public HttpDataFetcher<Order> getOrderInfo(int id) {
		Bundle param = new Bundle();
		param.putString("id", String.valueOf(id));

		HttpDataFetcher<Order> fetcher = new HttpDataFetcher<Order>(mContext, Uri.ORDER_GET_INFO, param);
		fetcher.setParser(new OrderParser());
		return fetcher;
	}

	/**
	 * Asks the server for the landmark at the given coordinates. The reply is parsed into a Place
	 * and never cached.
	 */
	public HttpDataFetcher<Place> getLandMark(String lat, String lng) {
		Bundle param = new Bundle();
		param.putString("lat", lat);
		param.putString("lng", lng);

		HttpDataFetcher<Place> fetcher = new HttpDataFetcher<Place>(mContext, Uri.PLA_GET_LANDMARK, param);
		fetcher.setParser(new PlaceParser());
		fetcher.setCacheable(false);
		return fetcher;
	}

	public HttpDataFetcher<Count> getUnreadMessageCount(int pmId, int rmId, int smId, int gmId) {
		Bundle param = new Bundle();
		// Each argument is the highest id already read in one message box. For example, pmId 120
		// and the rest 0 send read_max_pm_id=120 and "0" for reply, notif and global.
		param.putString("read_max_pm_id", new StringBuilder().append(pmId).toString());
		param.putString("read_max_reply_id", new StringBuilder().append(rmId).toString());
		param.putString("read_max_notif_id", new StringBuilder().append(smId).toString());
		param.putString("read_max_global_id", new StringBuilder().append(gmId).toString());

		HttpDataFetcher<Count> fetcher = new HttpDataFetcher<Count>(mContext, Uri.MSG_COUNT, param);
		fetcher.setParser(new CountParser());
		fetcher.setCacheable(false);
		// Runs as a background fetch with no cache, so each call asks the server for fresh counts.
		fetcher.setBackground(true);
		return fetcher;
	}

	/**
	 * The highest feed id already seen goes under max_feed_id. The reply is read as a Count with
	 * no caching.
	 */
	public HttpDataFetcher<Count> getUnreadFeedCount(int maxFeedId) {
		Bundle param = new Bundle();
		param.putString("max_feed_id", new StringBuilder().append(maxFeedId).toString());

		HttpDataFetcher<Count> fetcher = new HttpDataFetcher<Count>(mContext, Uri.FEED_COUNT, param);
		fetcher.setParser(new CountParser());
		fetcher.setCacheable(false);
		return fetcher;
	}

	/**
	 * The coordinates are sent with the collection id, so the detail can take the caller's
	 * position into account.
	 */
	public HttpDataFetcher<PlaceCollection> getPlaceCollection(int id, String lat, String lng) {
		Bundle param = new Bundle();
		param.putString("id", String.valueOf(id));
		param.putString("lat", lat);
		param.putString("lng", lng);

		HttpDataFetcher<PlaceCollection> fetcher = new HttpDataFetcher<PlaceCollection>(mContext, Uri.PC_GET_DETAIL, param);
		fetcher.setParser(new PlaceCollectionParser());
		return fetcher;
	}

	/**
	 * Fetches one product, sending the caller's position with it.
	 */
	public HttpDataFetcher<Product> getProductInfo(int id, String lat, String lng) {
		Bundle param = new Bundle();
		param.putString("id", String.valueOf(id));
		param.putString("lat", lat);
		param.putString("lng", lng);

		HttpDataFetcher<Product> fetcher = new HttpDataFetcher<Product>(mContext, Uri.PRODUCT_GET_INFO, param);
		fetcher.setParser(new ProductParser());
		return fetcher;
	}

	/**
	 * Uses the same PropParser as getPropInstance but a different endpoint: the prop catalogue
	 * entry here, and a bag item's detail there.
	 */
	public HttpDataFetcher<Prop> getPropInfo(int id) {
		Bundle param = new Bundle();
		param.putString("id", String.valueOf(id));

		HttpDataFetcher<Prop> fetcher = new HttpDataFetcher<Prop>(mContext, Uri.PROP_GET_INFO, param);
		fetcher.setParser(new PropParser());
		return fetcher;
	}

	/**
	 * Fetches the prop instance held in the user's bag by its id, parsed by PropParser.
	 */
	public HttpDataFetcher<Prop> getPropInstance(int id) {
		Bundle param = new Bundle();
		param.putString("id", String.valueOf(id));

		HttpDataFetcher<Prop> fetcher = new HttpDataFetcher<Prop>(mContext, Uri.PROP_GET_INSTANCE, param);
		fetcher.setParser(new PropParser());
		return fetcher;
	}

	public HttpDataFetcher<ItemGot> getItemGot(int id) {
		Bundle param = new Bundle();
		// The id goes under props_message_id, and the reply is read as an ItemGot.
		param.putString("props_message_id", String.valueOf(id));

		HttpDataFetcher<ItemGot> fetcher = new HttpDataFetcher<ItemGot>(mContext, Uri.PROP_MSG, param);
		fetcher.setParser(new ItemGotParser());
		return fetcher;
	}

	public HttpDataFetcher<IcdList<IcdList<UserTag>>> listAllUserTag(String lastUpdate) {
		Bundle param = new Bundle();
		// A null lastUpdate becomes "0", so the server gets a definite timestamp.
		param.putString("last_update", lastUpdate == null ? "0" : lastUpdate);

		HttpDataFetcher<IcdList<IcdList<UserTag>>> fetcher = new HttpDataFetcher<IcdList<IcdList<UserTag>>>(mContext,
				Uri.USR_LIST_ALL_TAG, param);
		// A ListParser inside a ListParser gives a list of tag groups, each of which is a list of
		// UserTag.
		fetcher.setParser(new ListParser<IcdList<UserTag>>(new ListParser<UserTag>(new UserTagParser())));
		return fetcher;
	}

	/**
	 * Reports action 20 on every call, even just to refresh the list. Page size Integer.MAX_VALUE
	 * puts the whole bag in one page.
	 */
	public HttpDataFetcher<IcdList<Bag>> listUserBag() {
		// 开始发现任务
		PointFetcherGameExtra.getInstance(mContext).doAction(20);

		HttpDataFetcher<IcdList<Bag>> fetcher = new HttpDataFetcher<IcdList<Bag>>(mContext, Uri.BAG_LIST);
		fetcher.setParser(new ListParser<Bag>(new BagParser()));
		fetcher.setPageable(true);
		fetcher.setPageSize(Integer.MAX_VALUE);
		return fetcher;
	}

	public HttpDataFetcher<IcdList<User>> listUserRankByAll(int uid) {
		Bundle param = new Bundle();
		param.putString("id", String.valueOf(uid));
		// Type.RANKING_ALL is 0. The weekly variant sends Type.RANKING_WEEK (1) to the same
		// endpoint.
		param.putString("type", Integer.toString(Type.RANKING_ALL));

		HttpDataFetcher<IcdList<User>> fetcher = new HttpDataFetcher<IcdList<User>>(mContext, Uri.USR_LIST_RANKING, param);
		fetcher.setParser(new ListParser<User>(new UserParser()));
		fetcher.setPageable(true);
		// Rankings come 100 users per page with no cache.
		fetcher.setPageSize(100);
		fetcher.setCacheable(false);
		return fetcher;
	}

	/**
	 * Same as listUserRankByAll except that type is 1 for the weekly ranking.
	 */
	public HttpDataFetcher<IcdList<User>> listUserRankByWeed(int uid) {
		Bundle param = new Bundle();
		param.putString("id", String.valueOf(uid));
		param.putString("type", Integer.toString(Type.RANKING_WEEK));

		HttpDataFetcher<IcdList<User>> fetcher = new HttpDataFetcher<IcdList<User>>(mContext, Uri.USR_LIST_RANKING, param);
		fetcher.setParser(new ListParser<User>(new UserParser()));
		fetcher.setPageable(true);
		fetcher.setPageSize(100);
		fetcher.setCacheable(false);
		return fetcher;
	}

	public HttpDataFetcher<IcdList<UserRemark>> listUserRemark(long lastUpdate) {
		Bundle param = new Bundle();
		// The remark timestamp goes under mnemonics_last_update, a longer key than the last_update
		// used by other incremental lists.
		param.putString("mnemonics_last_update", new StringBuilder().append(lastUpdate).toString());

		HttpDataFetcher<IcdList<UserRemark>> fetcher = new HttpDataFetcher<IcdList<UserRemark>>(mContext, Uri.USR_LIST_REMARK, param);
		fetcher.setParser(new ListParser<UserRemark>(new UserRemarkParser()));
		return fetcher;
	}

	/**
	 * Lists the users uid follows, paged, using UserParser for each entry.
	 */
	public HttpDataFetcher<IcdList<User>> listUserFollowing(int uid) {
		Bundle param = new Bundle();
		param.putString("id", String.valueOf(uid));

		HttpDataFetcher<IcdList<User>> fetcher = new HttpDataFetcher<IcdList<User>>(mContext, Uri.USR_LIST_FOLLOWING, param);
		fetcher.setParser(new ListParser<User>(new UserParser()));
		fetcher.setPageable(true);
		return fetcher;
	}

	/**
	 * Lists the users who follow uid, paged, using UserParser for each entry.
	 */
	public HttpDataFetcher<IcdList<User>> listUserFollower(int uid) {
		Bundle param = new Bundle();
		param.putString("id", String.valueOf(uid));

		HttpDataFetcher<IcdList<User>> fetcher = new HttpDataFetcher<IcdList<User>>(mContext, Uri.USR_LIST_FOLLOWER, param);
		fetcher.setParser(new ListParser<User>(new UserParser()));
		fetcher.setPageable(true);
		return fetcher;
	}

	public HttpDataFetcher<IcdList<User>> listUserBySearchFriend(int type) {
		Bundle param = new Bundle();
		// type is a Type.FRIEND_* code. For example, Type.FRIEND_CONTACTS (4) sends type=4.
		param.putString("type", new StringBuilder().append(type).toString());

		HttpDataFetcher<IcdList<User>> fetcher = new HttpDataFetcher<IcdList<User>>(mContext, Uri.USR_LIST_FRIEND, param);
		fetcher.setParser(new ListParser<User>(new UserParser()));
		fetcher.setPageable(true);
		fetcher.setCacheable(false);
		return fetcher;
	}

	/**
	 * Reports action 17 at build time. scope is sent as text and the results are never cached.
	 */
	public HttpDataFetcher<IcdList<User>> listUserByKeyword(String keyword, int scope) {
		// 子任务
		PointFetcherGameExtra.getInstance(mContext).doAction(17);

		Bundle param = new Bundle();
		param.putString("keyword", keyword);
		param.putString("scope", new StringBuilder().append(scope).toString());

		HttpDataFetcher<IcdList<User>> fetcher = new HttpDataFetcher<IcdList<User>>(mContext, Uri.USR_LIST_BY_KEYWORD, param);
		fetcher.setParser(new ListParser<User>(new UserParser()));
		fetcher.setPageable(true);
		fetcher.setCacheable(false);
		return fetcher;
	}

	/**
	 * Lists the places in a collection, paged and uncached, with the caller's position.
	 */
	public HttpDataFetcher<IcdList<Place>> listPlaceOfPlaceCollection(int id, String lat, String lng) {
		Bundle param = new Bundle();
		param.putString("id", String.valueOf(id));
		param.putString("lat", lat);
		param.putString("lng", lng);

		HttpDataFetcher<IcdList<Place>> fetcher = new HttpDataFetcher<IcdList<Place>>(mContext, Uri.PC_LIST_PLACE, param);
		fetcher.setParser(new ListParser<Place>(new PlaceParser()));
		fetcher.setPageable(true);
		fetcher.setCacheable(false);
		return fetcher;
	}

	/**
	 * Lists the users who appraised a collection, paged and uncached.
	 */
	public HttpDataFetcher<IcdList<User>> listAppraiserOfPlaceCollection(int id) {
		Bundle param = new Bundle();
		param.putString("id", String.valueOf(id));

		HttpDataFetcher<IcdList<User>> fetcher = new HttpDataFetcher<IcdList<User>>(mContext, Uri.PC_LIST_APPRAISER, param);
		fetcher.setParser(new ListParser<User>(new UserParser()));
		fetcher.setPageable(true);
		fetcher.setCacheable(false);
		return fetcher;
	}

	/**
	 * Lists the users who appraised a post, paged and uncached.
	 */
	public HttpDataFetcher<IcdList<User>> listAppraiserOfFeed(int id) {
		Bundle param = new Bundle();
		param.putString("id", String.valueOf(id));

		HttpDataFetcher<IcdList<User>> fetcher = new HttpDataFetcher<IcdList<User>>(mContext, Uri.POST_LIST_APPRAISER, param);
		fetcher.setParser(new ListParser<User>(new UserParser()));
		fetcher.setPageable(true);
		fetcher.setCacheable(false);
		return fetcher;
	}

	/**
	 * Not marked pageable, so the place's props come back as one list with no cache.
	 */
	public HttpDataFetcher<IcdList<Prop>> listPropByPlace(int id) {
		Bundle param = new Bundle();
		param.putString("id", String.valueOf(id));

		HttpDataFetcher<IcdList<Prop>> fetcher = new HttpDataFetcher<IcdList<Prop>>(mContext, Uri.PROP_LIST_BY_PLACE, param);
		fetcher.setParser(new ListParser<Prop>(new PropParser()));
		fetcher.setCacheable(false);
		return fetcher;
	}

	public HttpDataFetcher<IcdList<Action>> listActionByPlace(int id) {
		Bundle param = new Bundle();
		// The item type is always Type.ITEM_PLACE (1), so id must be a place id.
		param.putString("item_type", String.valueOf(Type.ITEM_PLACE));
		param.putString("item_id", String.valueOf(id));

		HttpDataFetcher<IcdList<Action>> fetcher = new HttpDataFetcher<IcdList<Action>>(mContext, Uri.ACTION_LIST, param);
		fetcher.setParser(new ListParser<Action>(new ActionParser()));
		fetcher.setCacheable(false);
		return fetcher;
	}

	/**
	 * Sends no parameters and lists the current user's praises, paged.
	 */
	public HttpDataFetcher<IcdList<Praise>> listPraiseByCurrentUser() {
		HttpDataFetcher<IcdList<Praise>> fetcher = new HttpDataFetcher<IcdList<Praise>>(mContext, Uri.USR_LIST_PRAISE);
		fetcher.setParser(new ListParser<Praise>(new PraiseParser()));
		fetcher.setPageable(true);
		return fetcher;
	}

	/**
	 * The user id here is a String, not an int.
	 */
	public HttpDataFetcher<IcdList<Place>> listPlaceByUser(String id) {
		Bundle param = new Bundle();
		param.putString("id", id);

		HttpDataFetcher<IcdList<Place>> fetcher = new HttpDataFetcher<IcdList<Place>>(mContext, Uri.USR_LIST_OWN_PLACE, param);
		fetcher.setParser(new ListParser<Place>(new PlaceParser()));
		fetcher.setPageable(true);
		return fetcher;
	}

	/**
	 * Reports action 19 at build time before the search is built.
	 */
	public HttpDataFetcher<IcdList<Place>> listPlaceByKeyword(String keyword, String lat, String lng) {

		// 发布任务
		PointFetcherGameExtra.getInstance(mContext).doAction(19);

		Bundle param = new Bundle();
		param.putString("keyword", keyword);
		param.putString("lat", lat);
		param.putString("lng", lng);

		HttpDataFetcher<IcdList<Place>> fetcher = new HttpDataFetcher<IcdList<Place>>(mContext, Uri.PLA_LIST_BY_KEYWORD, param);
		fetcher.setParser(new ListParser<Place>(new PlaceParser()));
		fetcher.setPageable(true);
		fetcher.setCacheable(false);
		return fetcher;
	}

	public HttpDataFetcher<IcdList<Place>> listPlaceByCategory(int category, int sort, String lat, String lng) {
		Bundle param = new Bundle();
		// A category of -1 means all categories and becomes null. For example, 5 sends cid=5.
		param.putString("cid", category == -1 ? null : String.valueOf(category));
		// sort is a Type.SORT_* code such as Type.SORT_DISTANCE (0).
		param.putString("sort", String.valueOf(sort));
		param.putString("lat", lat);
		param.putString("lng", lng);

		HttpDataFetcher<IcdList<Place>> fetcher = new HttpDataFetcher<IcdList<Place>>(mContext, Uri.PLA_LIST_BY_CATEGORY, param);
		fetcher.setParser(new ListParser<Place>(new PlaceParser()));
		fetcher.setPageable(true);
		fetcher.setCacheable(false);
		return fetcher;
	}

	/**
	 * Lists nearby places that have a mayor, around the given coordinates, paged and uncached.
	 */
	public HttpDataFetcher<IcdList<Place>> listPlaceWithMayor(String lat, String lng) {
		Bundle param = new Bundle();
		param.putString("lat", lat);
		param.putString("lng", lng);

		HttpDataFetcher<IcdList<Place>> fetcher = new HttpDataFetcher<IcdList<Place>>(mContext, Uri.PLA_LIST_WITH_MAYOR, param);
		fetcher.setParser(new ListParser<Place>(new PlaceParser()));
		fetcher.setPageable(true);
		fetcher.setCacheable(false);
		return fetcher;
	}

	/**
	 * The uid goes under id, and the reply lists the places this user is mayor of.
	 */
	public HttpDataFetcher<IcdList<Place>> listPlaceByMayor(int uid) {
		Bundle param = new Bundle();
		param.putString("id", String.valueOf(uid));

		HttpDataFetcher<IcdList<Place>> fetcher = new HttpDataFetcher<IcdList<Place>>(mContext, Uri.PLA_LIST_BY_MAYOR, param);
		fetcher.setParser(new ListParser<Place>(new PlaceParser()));
		fetcher.setPageable(true);
		return fetcher;
	}

	/**
	 * Lists the places that offer a product, near the given coordinates.
	 */
	public HttpDataFetcher<IcdList<Place>> listPlaceByProduct(int id, String lat, String lng) {
		Bundle param = new Bundle();
		param.putString("id", String.valueOf(id));
		param.putString("lat", lat);
		param.putString("lng", lng);

		HttpDataFetcher<IcdList<Place>> fetcher = new HttpDataFetcher<IcdList<Place>>(mContext, Uri.PLA_LIST_BY_PRODUCT, param);
		fetcher.setParser(new ListParser<Place>(new PlaceParser()));
		fetcher.setPageable(true);
		return fetcher;
	}

	public HttpDataFetcher<IcdList<Place>> listNearbyHotByPlace(int placeId) {
		Bundle param = new Bundle();
		param.putString("id", Integer.toString(placeId));
		// The three relation lists share one endpoint and differ only in type: hot 2, similar 1
		// and other 0.
		param.putString("type", Integer.toString(Type.PLACE_RLATION_HOT));

		HttpDataFetcher<IcdList<Place>> fetcher = new HttpDataFetcher<IcdList<Place>>(mContext, Uri.PLA_LIST_RELATION, param);
		fetcher.setParser(new ListParser<Place>(new PlaceParser()));
		fetcher.setPageable(true);
		return fetcher;
	}

	public HttpDataFetcher<IcdList<Place>> listNearbySimilarByPlace(int placeId) {
		Bundle param = new Bundle();
		param.putString("id", Integer.toString(placeId));
		param.putString("type", Integer.toString(Type.PLACE_RLATION_SIMILAR));

		HttpDataFetcher<IcdList<Place>> fetcher = new HttpDataFetcher<IcdList<Place>>(mContext, Uri.PLA_LIST_RELATION, param);
		fetcher.setParser(new ListParser<Place>(new PlaceParser()));
		fetcher.setPageable(true);
		return fetcher;
	}

	/**
	 * Sends Type.PLACE_RLATION_OTHER (0) to the same relation endpoint.
	 */
	public HttpDataFetcher<IcdList<Place>> listOtherByPlace(int placeId) {
		Bundle param = new Bundle();
		param.putString("id", Integer.toString(placeId));
		param.putString("type", Integer.toString(Type.PLACE_RLATION_OTHER));

		HttpDataFetcher<IcdList<Place>> fetcher = new HttpDataFetcher<IcdList<Place>>(mContext, Uri.PLA_LIST_RELATION, param);
		fetcher.setParser(new ListParser<Place>(new PlaceParser()));
		fetcher.setPageable(true);
		return fetcher;
	}

	public HttpDataFetcher<IcdList<PlaceCollection>> listPlaceCollection(int sort) {
		Bundle param = new Bundle();
		// sort is a Type.SORT_PC_* code. For example, Type.SORT_PC_NEW gives "1".
		param.putString("sort", new StringBuilder().append(sort).toString());

		HttpDataFetcher<IcdList<PlaceCollection>> fetcher = new HttpDataFetcher<IcdList<PlaceCollection>>(mContext, Uri.PC_LIST, param);
		fetcher.setParser(new ListParser<PlaceCollection>(new PlaceCollectionParser()));
		fetcher.setPageable(true);
		return fetcher;
	}

	/**
	 * Returns one PlaceCollectionForUser object rather than an IcdList. It is not paged.
	 */
	public HttpDataFetcher<PlaceCollectionForUser> listPlaceCollectionByUser(int uid) {

		Bundle param = new Bundle();
		param.putString("uid", String.valueOf(uid));

		HttpDataFetcher<PlaceCollectionForUser> fetcher = new HttpDataFetcher<PlaceCollectionForUser>(mContext, Uri.PC_LIST_BY_USER, param);
		fetcher.setParser(new PlaceCollectionForUserParser());
		return fetcher;
	}

	/**
	 * Same result shape as listPlaceCollectionByUser, keyed by place_id instead of uid.
	 */
	public HttpDataFetcher<PlaceCollectionForUser> listPlaceCollectionWithPlace(int placeId) {

		Bundle param = new Bundle();
		param.putString("place_id", String.valueOf(placeId));

		HttpDataFetcher<PlaceCollectionForUser> fetcher = new HttpDataFetcher<PlaceCollectionForUser>(mContext, Uri.PC_LIST_WITH_PLACE, param);
		fetcher.setParser(new PlaceCollectionForUserParser());
		return fetcher;
	}

	/**
	 * Sent as POST with PlaceRobInfoParser like createPlaceRob, but it reports no action and sets
	 * no minimum time.
	 */
	public HttpDataFetcher<PlaceRobInfo> listPlaceRobWay(int id, String lat, String lng) {
		Bundle param = new Bundle();
		param.putString("id", String.valueOf(id));
		param.putString("lat", lat);
		param.putString("lng", lng);

		HttpDataFetcher<PlaceRobInfo> fetcher = new HttpDataFetcher<PlaceRobInfo>(mContext, Uri.PLA_LIST_ROB_WAY, param);
		fetcher.setParser(new PlaceRobInfoParser());
		fetcher.setType(HttpDataFetcher.Type.POST);
		return fetcher;
	}

	public HttpDataFetcher<IcdList<Prop>> listProp() {
		// An empty Bundle is passed here, while listProduct uses the constructor without one.
		Bundle param = new Bundle();

		HttpDataFetcher<IcdList<Prop>> fetcher = new HttpDataFetcher<IcdList<Prop>>(mContext, Uri.PROP_LIST, param);
		fetcher.setParser(new ListParser<Prop>(new PropParser()));
		fetcher.setPageable(true);
		return fetcher;
	}

	/**
	 * Searches targets for prop id by keyword. A null location stores null coordinates.
	 */
	public HttpDataFetcher<IcdList<PropUseTarget>> listPropUseTarget(int id, String keyword, Location location) {
		Bundle param = new Bundle();
		param.putString("id", String.valueOf(id));
		param.putString("keyword", keyword);
		param.putString("lat", location == null ? null : location.getLat());
		param.putString("lng", location == null ? null : location.getLng());

		HttpDataFetcher<IcdList<PropUseTarget>> fetcher = new HttpDataFetcher<IcdList<PropUseTarget>>(mContext, Uri.PROP_LIST_USE_TARGET, param);
		fetcher.setParser(new ListParser<PropUseTarget>(new PropUseTargetParser()));
		fetcher.setPageable(true);
		return fetcher;
	}

	public HttpDataFetcher<IcdList<Product>> listProduct() {
		HttpDataFetcher<IcdList<Product>> fetcher = new HttpDataFetcher<IcdList<Product>>(mContext, Uri.PRODUCT_LIST);
		fetcher.setParser(new ListParser<Product>(new ProductParser()));
		fetcher.setPageable(true);
		return fetcher;
	}

	public HttpDataFetcher<Categories> listCategory(String lastUpdate) {
		Bundle param = new Bundle();
		// The key is last_updated, with a d. lastUpdate is stored unchanged, so null stays null,
		// unlike listAllUserTag.
		param.putString("last_updated", lastUpdate);
		HttpDataFetcher<Categories> fetcher = new HttpDataFetcher<Categories>(mContext, Uri.CAT_LIST, param);
		fetcher.setParser(new CategoriesParser());
		return fetcher;
	}

	/**
	 * Lists posts near the location. A null location sends null coordinates.
	 */
	public HttpDataFetcher<IcdList<Feed>> listPostNearby(Location location) {
		Bundle param = new Bundle();
		param.putString("lat", location == null ? null : location.getLat());
		param.putString("lng", location == null ? null : location.getLng());

		HttpDataFetcher<IcdList<Feed>> fetcher = new HttpDataFetcher<IcdList<Feed>>(mContext, Uri.POST_LIST_NEARBY, param);
		fetcher.setParser(new ListParser<Feed>(new FeedParser()));
		fetcher.setPageable(true);
		return fetcher;
	}

	public HttpDataFetcher<IcdList<Feed>> listPostByTopic(String subject, int topicId) {
		Bundle param = new Bundle();

		// The subject wins when both are given. topic_id is sent only when subject is null and
		// topicId is above 0. Otherwise the Bundle stays empty.
		if (subject != null) {
			param.putString("subject", subject);
		} else if (topicId > 0) {
			param.putString("topic_id", Integer.toString(topicId));
		}

		HttpDataFetcher<IcdList<Feed>> fetcher = new HttpDataFetcher<IcdList<Feed>>(mContext, Uri.POST_LIST_BY_TOPIC, param);
		fetcher.setParser(new ListParser<Feed>(new FeedParser()));
		fetcher.setPageable(true);
		return fetcher;
	}

	/**
	 * Explicitly not pageable, so the hot topics arrive as one list.
	 */
	public HttpDataFetcher<IcdList<Topic>> listHotTopics(String subject) {
		Bundle param = new Bundle();
		param.putString("subject", subject);

		HttpDataFetcher<IcdList<Topic>> fetcher = new HttpDataFetcher<IcdList<Topic>>(mContext, Uri.TOPIC_LIST_HOT, param);
		fetcher.setParser(new ListParser<Topic>(new TopicParser()));
		fetcher.setPageable(false);
		return fetcher;
	}

	/**
	 * Lists posts from followed users, paged, with no parameters.
	 */
	public HttpDataFetcher<IcdList<Feed>> listPostFollowing() {

		HttpDataFetcher<IcdList<Feed>> fetcher = new HttpDataFetcher<IcdList<Feed>>(mContext, Uri.POST_LIST_FOLLOWING);
		fetcher.setParser(new ListParser<Feed>(new FeedParser()));
		fetcher.setPageable(true);
		return fetcher;
	}

	/**
	 * Lists one user's posts, paged.
	 */
	public HttpDataFetcher<IcdList<Feed>> listPostByUser(int uid) {
		Bundle param = new Bundle();
		param.putString("uid", String.valueOf(uid));

		HttpDataFetcher<IcdList<Feed>> fetcher = new HttpDataFetcher<IcdList<Feed>>(mContext, Uri.POST_LIST_BY_USER, param);
		fetcher.setParser(new ListParser<Feed>(new FeedParser()));
		fetcher.setPageable(true);
		return fetcher;
	}

	public HttpDataFetcher<IcdList<Feed>> listTipByPlace(int id, int sort) {
		Bundle param = new Bundle();
		param.putString("id", Integer.toString(id));
		// sort is a Type.SORT_TIP_* code. For example, Type.SORT_TIP_NEW sends "2".
		param.putString("sort", Integer.toString(sort));

		HttpDataFetcher<IcdList<Feed>> fetcher = new HttpDataFetcher<IcdList<Feed>>(mContext, Uri.PLA_LIST_TIP, param);
		fetcher.setParser(new ListParser<Feed>(new FeedParser()));
		fetcher.setPageable(true);
		fetcher.setCacheable(false);
		return fetcher;
	}

	/**
	 * Lists a place's products, paged and uncached.
	 */
	public HttpDataFetcher<IcdList<Product>> listProductByPlace(int id) {
		Bundle param = new Bundle();
		param.putString("id", Integer.toString(id));

		HttpDataFetcher<IcdList<Product>> fetcher = new HttpDataFetcher<IcdList<Product>>(mContext, Uri.PLA_LIST_PRODUCT, param);
		fetcher.setParser(new ListParser<Product>(new ProductParser()));
		fetcher.setPageable(true);
		fetcher.setCacheable(false);
		return fetcher;
	}

	public HttpDataFetcher<IcdList<PlaceCollection>> listCollectionByPlace(int id, int size) {
		Bundle param = new Bundle();
		param.putString("id", Integer.toString(id));

		HttpDataFetcher<IcdList<PlaceCollection>> fetcher = new HttpDataFetcher<IcdList<PlaceCollection>>(mContext,
				Uri.PLA_LIST_PLACE_COLLECTION, param);
		fetcher.setParser(new ListParser<PlaceCollection>(new PlaceCollectionParser()));
		fetcher.setPageable(true);
		// Only sizes above 20 change the page size. For example, 50 sets 50, while 10 or 20 leave
		// the fetcher's own page size.
		if (size > 20) {
			fetcher.setPageSize(size);
		}
		fetcher.setCacheable(false);
		return fetcher;
	}

	public HttpDataFetcher<IcdList<Event>> listEvent() {
		// Passes a null Bundle explicitly instead of using the two-argument constructor.
		HttpDataFetcher<IcdList<Event>> fetcher = new HttpDataFetcher<IcdList<Event>>(mContext, Uri.EVENT_LIST, null);
		fetcher.setParser(new ListParser<Event>(new EventParser()));
		fetcher.setPageable(true);
		return fetcher;
	}

	/**
	 * Lists a place's events, paged and uncached.
	 */
	public HttpDataFetcher<IcdList<Event>> listEventByPlace(int id) {
		Bundle param = new Bundle();
		param.putString("id", Integer.toString(id));

		HttpDataFetcher<IcdList<Event>> fetcher = new HttpDataFetcher<IcdList<Event>>(mContext, Uri.EVENT_LIST_BY_PLACE, param);
		fetcher.setParser(new ListParser<Event>(new EventParser()));
		fetcher.setPageable(true);
		fetcher.setCacheable(false);
		return fetcher;
	}

	/**
	 * Lists the replies on one item, identified by type and id, paged.
	 */
	public HttpDataFetcher<IcdList<Reply>> listReply(int itemType, int itemId) {
		Bundle param = new Bundle();
		param.putString("item_type", String.valueOf(itemType));
		param.putString("item_id", String.valueOf(itemId));

		HttpDataFetcher<IcdList<Reply>> fetcher = new HttpDataFetcher<IcdList<Reply>>(mContext, Uri.REPLY_GET, param);
		fetcher.setParser(new ListParser<Reply>(new ReplyParser()));
		fetcher.setPageable(true);
		return fetcher;
	}

	public HttpDataFetcher<IcdList<Message>> listMessage(int otherId) {
		Bundle param = new Bundle();
		param.putString("other_id", String.valueOf(otherId));

		HttpDataFetcher<IcdList<Message>> fetcher = new HttpDataFetcher<IcdList<Message>>(mContext, Uri.MSG_LIST_PM, param);
		fetcher.setParser(new ListParser<Message>(new MessageParser()));
		// Turns off the message-id check, as every message list below does.
		fetcher.setCheckMsgId(false);
		fetcher.setPageable(true);
		return fetcher;
	}

	/**
	 * Lists system notifications, paged, with the message-id check off.
	 */
	public HttpDataFetcher<IcdList<SystemMessage>> listNotification() {
		HttpDataFetcher<IcdList<SystemMessage>> fetcher = new HttpDataFetcher<IcdList<SystemMessage>>(mContext, Uri.MSG_LIST_SM);
		fetcher.setParser(new ListParser<SystemMessage>(new SystemMessageParser()));
		fetcher.setPageable(true);
		fetcher.setCheckMsgId(false);
		return fetcher;
	}

	public HttpDataFetcher<IcdList<SystemMessage>> listGlobal(int previousReadId) {
		Bundle param = new Bundle();
		// The last global id already read is sent so that only later global messages need to come
		// back. This list is not paged and not cached.
		param.putString("read_max_global_id", new StringBuilder().append(previousReadId).toString());

		HttpDataFetcher<IcdList<SystemMessage>> fetcher = new HttpDataFetcher<IcdList<SystemMessage>>(mContext, Uri.MSG_LIST_GM, param);
		fetcher.setParser(new ListParser<SystemMessage>(new SystemMessageParser()));
		fetcher.setCacheable(false);
		fetcher.setCheckMsgId(false);
		return fetcher;
	}

	/**
	 * Lists reply messages, paged, with the message-id check off.
	 */
	public HttpDataFetcher<IcdList<Reply>> listReplyMessage() {
		HttpDataFetcher<IcdList<Reply>> fetcher = new HttpDataFetcher<IcdList<Reply>>(mContext, Uri.MSG_LIST_RM);
		fetcher.setParser(new ListParser<Reply>(new ReplyParser()));
		fetcher.setPageable(true);
		fetcher.setCheckMsgId(false);
		return fetcher;
	}

	/**
	 * Lists private-message conversations, paged, with the message-id check off.
	 */
	public HttpDataFetcher<IcdList<Conversation>> listConversation() {
		HttpDataFetcher<IcdList<Conversation>> fetcher = new HttpDataFetcher<IcdList<Conversation>>(mContext, Uri.MSG_LIST_CONVERSATION);
		fetcher.setParser(new ListParser<Conversation>(new ConversationParser()));
		fetcher.setPageable(true);
		fetcher.setCheckMsgId(false);
		return fetcher;
	}

	public HttpDataFetcher<IcdList<Order>> listOrder(int orderType) {
		// Only the two order filters set is_payed. Type.ORDER_LIST_UNPAY (2) gives "0",
		// Type.ORDER_LIST_PAYED (1) gives "1", and ORDER_LIST_ALL (0) or any other value stores
		// null.
		String type = null;
		if (orderType == Type.ORDER_LIST_PAYED) {
			type = "1";
		}
		if (orderType == Type.ORDER_LIST_UNPAY) {
			type = "0";
		}
		Bundle param = new Bundle();
		param.putString("is_payed", type);

		HttpDataFetcher<IcdList<Order>> fetcher = new HttpDataFetcher<IcdList<Order>>(mContext, Uri.ORDER_LIST, param);
		fetcher.setParser(new ListParser<Order>(new OrderParser()));
		fetcher.setPageable(true);
		return fetcher;
	}

	/**
	 * Builds the fetcher from a full address instead of a relative Uri path, with caching off.
	 * polling2 builds an identical fetcher.
	 */
	public HttpDataFetcher<Result> polling() {
		String baseUri = mDebugBaseUri != null ? mDebugBaseUri : Config.Uri.BASE_URIS[4];
		baseUri = Config.Uri.BASE_URIS[1];
		// the request always goes to the fixed message host
		HttpDataFetcher<Result> fetcher = new HttpDataFetcher<Result>(mContext, "http://message.cityguide.example/3.0" + Uri.MSG_POLLING2);
		fetcher.setCacheable(false);
		return fetcher;
	}

	public HttpDataFetcher<Result> polling2() {
		String baseUri = mDebugBaseUri != null ? mDebugBaseUri : Config.Uri.BASE_URIS[4];
		baseUri = Config.Uri.BASE_URIS[1];
		// the request always goes to the fixed message host
		HttpDataFetcher<Result> fetcher = new HttpDataFetcher<Result>(mContext, "http://message.cityguide.example/3.0" + Uri.MSG_POLLING2);
		fetcher.setCacheable(false);
		return fetcher;
	}

	public HttpDataFetcher<Result> test() {
		HttpDataFetcher<Result> fetcher = new HttpDataFetcher<Result>(mContext, "http://www.weather.com.cn/data/sk/101010100.html");
		return fetcher;
	}

	/**
	 * Every argument is a String and is stored as given, so a caller omits a reply target by
	 * passing null. REPLY_TO and REPLY_CREATE are the same path, but unlike createReply this
	 * method reports no action.
	 */
	public HttpDataFetcher<Reply> replyTo(String itemType, String itemId, String content, String replyUid, String replyRid) {
		Bundle param = new Bundle();

		param.putString("item_type", itemType);
		param.putString("item_id", itemId);
		param.putString("content", content);
		param.putString("reply_uid", replyUid);
		param.putString("reply_rid", replyRid);

		HttpDataFetcher<Reply> fetcher = new HttpDataFetcher<Reply>(mContext, Uri.REPLY_TO, param);
		fetcher.setType(HttpDataFetcher.Type.POST);
		fetcher.setParser(new ReplyParser());
		return fetcher;
	}

	/**
	 * Pages 20 news items at a time from a full-address endpoint, with caching on. The float
	 * overload adds coordinates.
	 */
	public HttpDataFetcher<IcdList<News>> listNewsData() {
		HttpDataFetcher<IcdList<News>> fetcher = new HttpDataFetcher<IcdList<News>>(mContext, Uri.NEWS_LIST_DATA);
		fetcher.setParser(new ListParser<News>(new NewsParser()));
		fetcher.setPageable(true);
		fetcher.setPageSize(20);
		fetcher.setCacheable(true);
		return fetcher;
	}

	/**
	 * Same as the no-argument form, with lat and lng formatted by Float.toString.
	 */
	public HttpDataFetcher<IcdList<News>> listNewsData(float lat, float lng) {
		Bundle param = new Bundle();
		param.putString("lat", Float.toString(lat));
		param.putString("lng", Float.toString(lng));

		HttpDataFetcher<IcdList<News>> fetcher = new HttpDataFetcher<IcdList<News>>(mContext, Uri.NEWS_LIST_DATA, param);
		fetcher.setParser(new ListParser<News>(new NewsParser()));
		fetcher.setPageable(true);
		fetcher.setPageSize(20);
		fetcher.setCacheable(true);
		return fetcher;
	}

	/**
	 * Fetches one news item with caching on. NewsParser reads a single object here instead of a
	 * list.
	 */
	public HttpDataFetcher<News> getNewsDetailData(int newsId) {
		Bundle param = new Bundle();
		param.putString("id", new StringBuilder().append(newsId).toString());

		HttpDataFetcher<News> fetcher = new HttpDataFetcher<News>(mContext, Uri.NEWS_DETAIL, param);
		fetcher.setParser(new NewsParser());
		fetcher.setPageable(false);
		fetcher.setCacheable(true);
		return fetcher;
	}

	/**
	 * Loads the channel list in one page with caching on.
	 */
	public HttpDataFetcher<IcdList<CDInfoChannel>> listCDInfoChannelData() {
		HttpDataFetcher<IcdList<CDInfoChannel>> fetcher = new HttpDataFetcher<IcdList<CDInfoChannel>>(mContext, Uri.CDINFO_CHANNEL_LIST_DATA);
		fetcher.setParser(new ListParser<CDInfoChannel>(new CDInfoChannelParser()));
		fetcher.setPageable(false);
		fetcher.setCacheable(true);
		return fetcher;
	}

	public HttpDataFetcher<IcdList<CDInfo>> listCDInfoDataByChannel(int channelId) {
		Bundle param = new Bundle();
		// The channel id goes under categoryId, in camel case, unlike the snake_case keys of the
		// other endpoints.
		param.putString("categoryId", new StringBuilder().append(channelId).toString());

		HttpDataFetcher<IcdList<CDInfo>> fetcher = new HttpDataFetcher<IcdList<CDInfo>>(mContext, Uri.CDINFO_LIST_DATA_BY_CHANNEL, param);
		fetcher.setParser(new ListParser<CDInfo>(new CDInfoParser()));
		fetcher.setPageable(true);
		fetcher.setPageSize(20);
		fetcher.setCacheable(true);
		return fetcher;
	}

	/**
	 * Fetches one area-news item with caching on.
	 */
	public HttpDataFetcher<CDInfo> getCDInfoDetailData(int cdInfoId) {
		Bundle param = new Bundle();
		param.putString("id", new StringBuilder().append(cdInfoId).toString());

		HttpDataFetcher<CDInfo> fetcher = new HttpDataFetcher<CDInfo>(mContext, Uri.CDINFO_DETAIL, param);
		fetcher.setParser(new CDInfoParser());
		fetcher.setPageable(false);
		fetcher.setCacheable(true);
		return fetcher;
	}

	/**
	 * Loads the news ads as one cached list with no parameters.
	 */
	public HttpDataFetcher<IcdList<Ad>> getNewsAdData() {
		HttpDataFetcher<IcdList<Ad>> fetcher = new HttpDataFetcher<IcdList<Ad>>(mContext, Uri.NEWS_ADVERTS_LIST_DATA);
		fetcher.setParser(new ListParser<Ad>(new AdParser()));
		fetcher.setPageable(false);
		fetcher.setCacheable(true);
		return fetcher;
	}

	/**
	 * Loads the ads for one channel, sending categoryId like listCDInfoDataByChannel.
	 */
	public HttpDataFetcher<IcdList<Ad>> getCDInfoAdData(int channelId) {
		Bundle param = new Bundle();
		param.putString("categoryId", new StringBuilder().append(channelId).toString());

		HttpDataFetcher<IcdList<Ad>> fetcher = new HttpDataFetcher<IcdList<Ad>>(mContext, Uri.CDINFO_ADVERTS_LIST_DATA_BY_CHANNEL, param);
		fetcher.setParser(new ListParser<Ad>(new AdParser()));
		fetcher.setPageable(false);
		fetcher.setCacheable(true);
		return fetcher;
	}

	/**
	 * Posts a comment to the same address that listNewsComment reads with GET. The request type
	 * alone decides between creating and listing.
	 */
	public HttpDataFetcher<Comment> newsCommentTo(int itemId, String content) {
		Bundle param = new Bundle();
		param.putString("id", new StringBuilder().append(itemId).toString());
		param.putString("content", content);

		HttpDataFetcher<Comment> fetcher = new HttpDataFetcher<Comment>(mContext, Uri.COMMENT_NEWS, param);
		fetcher.setType(HttpDataFetcher.Type.POST);
		fetcher.setParser(new CommentParser());
		return fetcher;
	}

	/**
	 * Same as newsCommentTo, for area news, on the areanews comment address.
	 */
	public HttpDataFetcher<Comment> cdIndoCommentTo(int cdInfoId, String content) {
		Bundle param = new Bundle();
		param.putString("id", new StringBuilder().append(cdInfoId).toString());
		param.putString("content", content);

		HttpDataFetcher<Comment> fetcher = new HttpDataFetcher<Comment>(mContext, Uri.COMMENT_AREANEWS, param);
		fetcher.setType(HttpDataFetcher.Type.POST);
		fetcher.setParser(new CommentParser());
		return fetcher;
	}

	public HttpDataFetcher<IcdList<Comment>> listNewsComment(int newsId) {
		Bundle param = new Bundle();
		param.putString("id", new StringBuilder().append(newsId).toString());

		HttpDataFetcher<IcdList<Comment>> fetcher = new HttpDataFetcher<IcdList<Comment>>(mContext, Uri.COMMENT_NEWS, param);
		// Set to GET explicitly because the same address takes POST in newsCommentTo.
		fetcher.setType(HttpDataFetcher.Type.GET);
		fetcher.setPageable(true);
		fetcher.setParser(new ListParser<Comment>(new CommentParser()));
		return fetcher;
	}

	/**
	 * Lists an area-news item's comments with GET on the address cdIndoCommentTo posts to.
	 */
	public HttpDataFetcher<IcdList<Comment>> listCDInfoComment(int cdInfoId) {
		Bundle param = new Bundle();
		param.putString("id", new StringBuilder().append(cdInfoId).toString());

		HttpDataFetcher<IcdList<Comment>> fetcher = new HttpDataFetcher<IcdList<Comment>>(mContext, Uri.COMMENT_AREANEWS, param);
		fetcher.setType(HttpDataFetcher.Type.GET);
		fetcher.setPageable(true);
		fetcher.setParser(new ListParser<Comment>(new CommentParser()));
		return fetcher;
	}

	public HttpDataFetcher<Evaluate> evaluateNews(int itemId, int state) {
		Bundle param = new Bundle();
		param.putString("id", new StringBuilder().append(itemId).toString());
		// state is sent as text, and the reply is parsed into an Evaluate.
		param.putString("state", new StringBuilder().append(state).toString());

		HttpDataFetcher<Evaluate> fetcher = new HttpDataFetcher<Evaluate>(mContext, Uri.EVALUATE_NEWS, param);
		fetcher.setType(HttpDataFetcher.Type.POST);
		fetcher.setParser(new EvaluateParser());
		return fetcher;
	}

	/**
	 * Same as evaluateNews on the area-news evaluate endpoint.
	 */
	public HttpDataFetcher<Evaluate> evaluateCDInfoNews(int cdInfoId, int state) {
		Bundle param = new Bundle();
		param.putString("id", new StringBuilder().append(cdInfoId).toString());
		param.putString("state", new StringBuilder().append(state).toString());

		HttpDataFetcher<Evaluate> fetcher = new HttpDataFetcher<Evaluate>(mContext, Uri.EVALUATE_AREANEWS, param);
		fetcher.setType(HttpDataFetcher.Type.POST);
		fetcher.setParser(new EvaluateParser());
		return fetcher;
	}

	/**
	 * Appends the id to a base that ends in a slash. For example, newsId 42 gives that base
	 * followed by "42".
	 */
	public String getNewsShareUri(int newsId) {
		return Uri.NEWS_SHARE + newsId;
	}

	/**
	 * Builds the area-news share address the same way, by appending the id.
	 */
	public String getCDInfoShareUri(int cdInfoId) {
		return Uri.CDINFO_SHARE + cdInfoId;
	}

	/**
	 * Most entries are relative paths under the API. The news, area-news, advert, comment,
	 * evaluate and share entries are complete addresses instead. Two pairs hold identical strings:
	 * CAT_LIST with PLA_LIST_CATEGORY, and REPLY_TO with REPLY_CREATE.
	 */
	public static interface Uri {
		public static final String HOME_PAGE_LIST_DATA = "/home_page/list_data";

		// currentUser
		public static final String SYS_CONNECT = "/sys/connect";
		public static final String SYS_DISCONNECT = "/sys/disconnect";
		public static final String ACC_SIGNUP = "/user/signup";
		public static final String ACC_SIGNIN = "/user/signin";
		public static final String ACC_SIGNUP_AGAIN = "/user/update_account";
		public static final String USR_SIGNIN_WITH_CELLPHONE = "/user/signin_with_cellphone";
		public static final String USR_GET_INFO = "/user/get_detail";

		// 手机号码相关API
		public static final String SYS_SEND_SMS_CODE = "/sys/send_sms_code";
		public static final String SYS_VALIDATE_SMS_CODE = "/sys/validate_sms_code";
		public static final String USR_UNBIND_CELLPHONE = "/user/unbind_cellphone";
		public static final String USR_UPLOAD_CONTACT = "/user/upload_contact";

		public static final String CAT_LIST = "/place/get_category";

		public static final String BAG_LIST = "/bag/list";
		public static final String BAG_ADD = "/bag/add_item_to_bag";
		public static final String BAG_REMOVE = "/bag/remove_item_from_bag";
		public static final String BAG_RECYCLE = "/bag/recycle_item";
		public static final String BAG_UPDATE = "/user/update_user_bag";
		public static final String BAG_USE = "/bag/use_item";

		public static final String FEED_COUNT = "/feed/count";

		public static final String SYS_INSTALLER = "/sys/installer";
		public static final String SYS_BONUS_POINT = "/sys/convert_bonus_point";

		public static final String LOCATION_LOG = "/place/locate";

		public static final String MSG_CONFIG = "/user/update_ns";
		public static final String MSG_LIST_PM = "/message/get_private";
		public static final String MSG_LIST_SM = "/message/get_notification";
		public static final String MSG_LIST_GM = "/message/get_global";
		public static final String MSG_LIST_RM = "/message/get_reply";
		public static final String MSG_LIST_CONVERSATION = "/message/get_conversation";
		public static final String MSG_DELETE_PM = "/message/del_private";
		public static final String MSG_DELETE_RM = "/message/del_reply";
		public static final String MSG_DELETE_SM = "/message/del_notification";
		public static final String MSG_COUNT = "/message/get_unread_count";
		public static final String MSG_POLLING = "/message/polling";
		public static final String MSG_POLLING2 = "/message/polling2";

		public static final String PLA_LIST_BY_KEYWORD = "/place/search";
		public static final String PLA_LIST_BY_CATEGORY = "/place/category";
		public static final String PLA_GET_EXTENSION = "/place/get_place_extension";
		public static final String PLA_GET_INFO = "/place/get_detail";
		public static final String PLA_GET_LANDMARK = "/place/get_current_land_mark";
		public static final String PLA_LIST_CATEGORY = "/place/get_category";
		public static final String PLA_ADD = "/place/add_place";
		public static final String PLA_LIST_TIP = "/place/list_tip";
		public static final String PLA_ADD_REPORT = "/place/report_error";
		public static final String PLA_LIST_PRODUCT = "/place/list_product";
		public static final String PLA_LEVY = "/place/levy";
		public static final String PLA_ROB = "/place/rob";
		public static final String PLA_LIST_PLACE_COLLECTION = "/place/list_collection";

		public static final String PLA_LIST_ROB_WAY = "/place/get_rob_ways";
		public static final String PLA_LIST_BY_MAYOR = "/user/get_own_mayors";
		public static final String PLA_LIST_BY_PRODUCT = "/product/list_place";

		public static final String PLA_LIST_RELATION = "/place/list_relation";
		public static final String PLA_LIST_WITH_MAYOR = "/place/get_nearby_mayors";
		public static final String PLA_LIST_BY_AUTO_COMPLETE = "/place/autocomplete";
		public static final String PLA_RATE = "/place/grade";

		public static final String POST_ADD_POINT_TICKET = "/post/save_point_ticket_post";

		public static final String ACTION = "/sys/functions";
		public static final String ACTION_LIST = "/sys/get_functions";

		public static final String PROP_LIST_USE_TARGET = "/props/list_target";
		public static final String PROP_LIST_BY_PLACE = "/place/list_props";
		public static final String PROP_LIST = "/props/list_store";
		public static final String PROP_BUY = "/props/buy";
		public static final String PROP_GET_INFO = "/props/get_detail";
		public static final String PROP_MSG = "/props/get_props_message";
		public static final String PROP_PRESENT = "/props/present";
		public static final String PROP_GET_INSTANCE = "/bag/get_item_detail";
		public static final String PROP_TAKE_OFF = "/user/take_off_equipment";

		public static final String POINT_TICKET_VALIDATE = "/point_ticket/validate";

		public static final String POST_ADD_TIP = "/post/save_tip";
		public static final String POST_ADD_YY = "/post/save_yy";
		public static final String POST_ADD_PROP = "/post/save_props_post";
		public static final String POST_DELETE = "/post/delete";
		public static final String POST_APPRASIE = "/post/appraise";
		public static final String POST_LIST_APPRAISER = "/post/list_appraiser";
		public static final String POST_LIST_NEARBY = "/post/list_nearby";
		public static final String POST_LIST_BY_TOPIC = "/post/list_by_topic";
		public static final String POST_LIST_FOLLOWING = "/post/list_following";
		public static final String POST_LIST_TIP_BY_PLACE = "/post/get_tip_by_place";
		public static final String POST_GET_DETAIL = "/post/get_detail";
		public static final String POST_LIST_BY_USER = "/post/get_post_by_user";
		public static final String EVENT_LIST_BY_PLACE = "/place/list_event";
		public static final String EVENT_LIST = "/event/list";

		public static final String PC_ADD = "/place_collection/add_collection";
		public static final String PC_GET_DETAIL = "/place_collection/get_detail";
		public static final String PC_LIST = "/place_collection/list";
		public static final String PC_APPRAISE = "/place_collection/appraise";
		public static final String PC_LIST_PLACE = "/place_collection/get_collection_own_place";
		public static final String PC_ADD_PLACE = "/place_collection/add_place_to_collection";
		public static final String PC_DELETE = "/place_collection/delete_collection";
		public static final String PC_REMOVE_PLACE = "/place_collection/remove_place_from_collection";
		public static final String PC_LIST_APPRAISER = "/place_collection/list_appraiser";
		public static final String PC_UPDATE = "/place_collection/update_collection";
		public static final String PC_LIST_BY_USER = "/place_collection/get_user_all_collection";
		public static final String PC_LIST_WITH_PLACE = "/place_collection/get_user_own_collection";
		public static final String PC_ADD_TO_FAVORITE = "/place_collection/add_collection_to_favorite";
		public static final String PC_DELETE_FAVORITE = "/place_collection/del_collection_favorite";

		public static final String TOPIC_LIST_HOT = "/topic/list_hot";
		public static final String TOPIC_GET_DETAIL = "/topic/get_detail";

		public static final String ORDER_LIST = "/order/list";
		public static final String ORDER_GET_INFO = "/order/get_detail";
		public static final String ORDER_CREATE = "/order/create";
		public static final String ORDER_PAY = "/order/pay";
		public static final String ORDER_DELETE = "/order/delete";

		public static final String FEED_LIST_NEARBY = "/feed/list_nearby";
		public static final String FEED_LIST_FOLLOWING = "/feed/list_following";
		public static final String FEED_LIST_BY_USER = "/user/list_feed";

		public static final String USR_GET_POINT_BILL = "/user/get_point_bill";
		public static final String USR_GET_ALL_LEVELS = "/user/get_all_levels";
		public static final String USR_ADD_SHARE = "/user/share";
		public static final String USR_ADD_FEEDBACK = "/user/feedback";
		public static final String USR_ADD_FOLLOW = "/user/follow";
		public static final String USR_ADD_PM = "/user/send_private_msg";
		public static final String USR_CANCEL_FAVORITE = "/user/cancel_favorite";
		public static final String USR_CANCEL_FOLLOW = "/user/unfollow";
		public static final String USR_LIST_FOLLOWING = "/user/get_followings";
		public static final String USR_LIST_FOLLOWER = "/user/get_followers";
		public static final String USR_LIST_PRAISE = "/user/get_praises";
		public static final String USR_LIST_RANKING = "/user/get_user_rank";
		public static final String USR_LIST_OWN_PLACE = "/user/get_own_places";
		public static final String USR_LIST_BY_KEYWORD = "/user/search";
		public static final String USR_UPDATE_BASIC = "/user/update_basic";
		public static final String USR_UPDATE_EMAIL = "/user/update_email";
		public static final String USR_LIST_FRIEND = "/user/list_friends";
		public static final String USR_UPDATE_PASSWORD = "/user/update_password";
		public static final String USR_UPDATE_REMARK = "/user/update_mnemonic";
		public static final String USR_LIST_REMARK = "/user/get_mnemonics";
		public static final String USR_UPDATE_TAG = "/user/edit_tags";
		public static final String USR_LIST_ALL_TAG = "/user/get_all_tags";

		public static final String OAUTH_PUBLISH = "/oauth/publish";
		public static final String OAUTH_LOGIN = "/oauth/login";
		public static final String OAUTH_BIND = "/oauth/bind";
		public static final String OAUTH_UNBIND = "/oauth/unbind";

		// for sina sso
		public static final String OAUTH_SSO_BIND = "/oauth/sina_sso_bind";
		public static final String OAUTH_SSO_LOGIN = "/oauth/sina_sso_login";

		public static final String REPLY_TO = "/reply/reply";
		public static final String REPLY_GET = "/reply/get_reply";
		public static final String REPLY_CREATE = "/reply/reply";
		public static final String REPLY_DELETE = "/reply/delete_reply";

		public static final String PRODUCT_LIST = "/product/list";
		public static final String PRODUCT_GET_INFO = "/product/get_detail";
		public static final String PRODUCT_GET_INTRODUCE = "/product/get_introduce";

		public static final String NEWS_LIST_DATA = "http://api.cityguide.example/3.1/news";
		public static final String NEWS_DETAIL = "http://api.cityguide.example/3.1/news_detail";
		public static final String NEWS_ADVERTS_LIST_DATA = "http://api.cityguide.example/3.1/adverts";

		public static final String CDINFO_CHANNEL_LIST_DATA = "http://api.cityguide.example/3.1/categories";
		public static final String CDINFO_LIST_DATA_BY_CHANNEL = "http://api.cityguide.example/3.1/areanews";
		public static final String CDINFO_DETAIL = "http://api.cityguide.example/3.1/areanews_detail";
		public static final String CDINFO_ADVERTS_LIST_DATA_BY_CHANNEL = "http://api.cityguide.example/3.1/areaadverts";

		public static final String COMMENT_NEWS = "http://api.cityguide.example/3.1/comment_news";
		public static final String COMMENT_AREANEWS = "http://api.cityguide.example/3.1/comment_areanews";
		public static final String EVALUATE_NEWS = "http://api.cityguide.example/3.1/evaluate_news";
		public static final String EVALUATE_AREANEWS = "http://api.cityguide.example/3.1/evaluate_areanews";

		/**
		 * The trailing slash lets getNewsShareUri append an id directly as the last path segment.
		 */
		public static final String NEWS_SHARE = "http://api.cityguide.example/3.1/news/";
		public static final String CDINFO_SHARE = "http://api.cityguide.example/3.1/areanews/";
	}

	/**
	 * Numeric codes that the factory methods send as text. Values repeat across groups, so a
	 * number means something only together with the parameter it is sent in.
	 */
	public static interface Type {
		public static final int HOME_IMG_SMALL = 0;
		public static final int HOME_IMG_BIG = 1;
		public static final int HOME_IMG_LONG = 2;
		public static final int HOME_IMG_SHORT = 3;

		public static final int USER_SEARCH_ALL = 0;
		public static final int USER_SEARCH_FAN = 1;
		public static final int USER_SEARCH_FOLLOW = 2;

		/**
		 * Item type codes are not contiguous. For example, ITEM_POST is 19 and ITEM_PRODUCT is 23.
		 */
		public static final int ITEM_PLACE = 1;
		public static final int ITEM_TIP = 2;
		public static final int ITEM_PHOTO = 3;
		public static final int ITEM_USER = 4;
		public static final int ITEM_PREFER = 6;
		public static final int ITEM_PRODUCT = 23;
		public static final int ITEM_GROUPON = 12;
		public static final int ITEM_MOVIE = 13;
		public static final int ITEM_POST = 19;
		// 消息盒子
		public static final int ITEM_PROP_MSG = 21;
		// 道具
		public static final int ITEM_PROP = 22;
		// 小区
		public static final int ITEM_PLACE_COLLECTION = 20;

		public static final int APPRAISE_NONE = 0;
		public static final int APPRAISE_PRAISE = 1;
		/**
		 * The stamp code is negative. String.valueOf turns it into "-1" in createStampOfFeed and
		 * createStampOfPlaceCollection.
		 */
		public static final int APPRAISE_STAMP = -1;

		public static final int SHARE_INCD = 0;
		public static final int SHARE_SINA = 1;
		public static final int SHARE_TENCENT = 2;
		public static final int STAGE_SINA = 0;
		public static final int STAGE_TENCENT = 1;

		/**
		 * 0 and 1 here share values with other sort groups, such as SORT_TIP_ESSENCE 0 and
		 * SORT_PC_NEW 1, so the endpoint decides which meaning applies.
		 */
		public static final int SORT_DISTANCE = 0;
		public static final int SORT_DEFAULT = 1;

		public static final int SORT_TIP_ESSENCE = 0;
		public static final int SORT_TIP_PICTURE = 1;
		public static final int SORT_TIP_NEW = 2;

		public static final int SORT_POINT_ONLY = 2;

		public static final int SORT_PC_HOT = 0;
		public static final int SORT_PC_NEW = 1;
		public static final int SORT_PC_ESSENCE = 2;

		public static final int PLACE_RLATION_OTHER = 0;
		public static final int PLACE_RLATION_SIMILAR = 1;
		public static final int PLACE_RLATION_HOT = 2;

		public static final int REPORT_OTHER = 0;
		public static final int REPORT_EXSIST = 1;
		public static final int REPORT_REPEAT = 2;
		public static final int REPORT_INFO = 3;
		public static final int REPORT_LOCATION = 4;

		public static final int FRIEND_RANDOM = 0;
		public static final int FRIEND_RECOMMEND = 1;
		public static final int FRIEND_SINA = 2;
		public static final int FRIEND_TENCENT = 3;
		public static final int FRIEND_CONTACTS = 4;

		public static final int FAVORITE_PLACE = 1;
		public static final int FAVORITE_TIP = 2;
		public static final int FAVORITE_PHOTO = 3;

		public static final int PROP_BUY = 0;
		public static final int PROP_USE = 1;

		public static final int RANKING_ALL = 0;
		public static final int RANKING_WEEK = 1;

		/**
		 * listOrder maps these to is_payed: UNPAY (2) gives "0", PAYED (1) gives "1", and ALL (0)
		 * sends null.
		 */
		public static final int ORDER_LIST_ALL = 0;
		public static final int ORDER_LIST_UNPAY = 2;
		public static final int ORDER_LIST_PAYED = 1;

		/**
		 * The only type that createBonusPoint ever sends.
		 */
		public static final int LOGIN_POINT = 0;
	}

	/**
	 * Result codes carried in server replies. CODE_SUCCESS is 0, and the rest name specific
	 * outcomes that callers can compare a reply against.
	 */
	public static interface ResultCode {
		public static final int CODE_SUCCESS = 0;
		public static final int CODE_ALERT_MESSAGE = 308;
		public static final int CODE_TOPIC_NOT_EXIST = 6008;
		public static final int CODE_PLACE_DELETE = 6009;
		public static final int CODE_ROB_WITH_DOG = 7010;
		public static final int CODE_EQUIPMENT_SAME = 13012;
		public static final int CODE_BAG_FULL = 6016;
		public static final int CODE_SINA_EXPIRED = 4506;
		public static final int CODE_TENCENT_EXPIRED = 4507;
		public static final int CODE_SINA_ERROR = 4510;
	}
}
