package cn.teltenor.in.android.tools;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import cn.teltenor.in.android.R;
import cn.teltenor.in.android.model.Shortcut;
import cn.teltenor.in.android.model.User;
import cn.teltenor.in.android.preference.ShortcutPreference;
import cn.teltenor.in.android.preference.UserPreference;
import cn.teltenor.in.android.ui.bag.BagGridAct;
import cn.teltenor.in.android.ui.bigcd.CDInfoDetailAct;
import cn.teltenor.in.android.ui.event.EventListAct;
import cn.teltenor.in.android.ui.feed.FeedDetailAct;
import cn.teltenor.in.android.ui.feed.FeedListAct;
import cn.teltenor.in.android.ui.feed.TopicAct;
import cn.teltenor.in.android.ui.main.CommunityLifeAct;
import cn.teltenor.in.android.ui.main.DebugAct;
import cn.teltenor.in.android.ui.main.HomeAct;
import cn.teltenor.in.android.ui.main.HomeNearbyAct;
import cn.teltenor.in.android.ui.main.StartAct;
import cn.teltenor.in.android.ui.mayor.PlaceListWithMayorAct;
import cn.teltenor.in.android.ui.mayor.PlaceListWithMayorByUserAct;
import cn.teltenor.in.android.ui.msg.MessageCenterAct;
import cn.teltenor.in.android.ui.news.NewsDetailAct;
import cn.teltenor.in.android.ui.order.OrderInfoAct;
import cn.teltenor.in.android.ui.order.OrderTabAct;
import cn.teltenor.in.android.ui.other.WebAct;
import cn.teltenor.in.android.ui.pc.PlaceCollectionDetailAct;
import cn.teltenor.in.android.ui.pc.PlaceCollectionListByUserAct;
import cn.teltenor.in.android.ui.pc.PlaceCollectionTabAct;
import cn.teltenor.in.android.ui.poi.PlaceInfoAct;
import cn.teltenor.in.android.ui.poi.PlaceListByCategoryAct;
import cn.teltenor.in.android.ui.poi.PlaceListByPointTicketAct;
import cn.teltenor.in.android.ui.product.ProductInfoAct;
import cn.teltenor.in.android.ui.product.ProductListAct;
import cn.teltenor.in.android.ui.prop.PropAcceptAct;
import cn.teltenor.in.android.ui.prop.PropInfoDialog;
import cn.teltenor.in.android.ui.prop.PropListAct;
import cn.teltenor.in.android.ui.setting.ActionInviteAct;
import cn.teltenor.in.android.ui.success.PointTicketValidateAct;
import cn.teltenor.in.android.ui.tools.StringUtil;
import cn.teltenor.in.android.ui.tools.ToastTools;
import cn.teltenor.in.android.ui.user.UserCurrentAct;
import cn.teltenor.in.android.ui.user.UserFriendAct;
import cn.teltenor.in.android.ui.user.UserInfoAct;
import cn.teltenor.in.android.ui.user.UserRankTabAct;
import cn.teltenor.in.android.ui.zxing.ScanActivity;

/**
 * All members are static, and the scheme constants below are shared by the parser in onUriAction
 * and the builder in createShortcutUri, so changing one string changes both the URIs that are
 * produced and the ones that are recognised.
 */
public class ICityItemUriTools {

	public static final String ITEM_TYPE_WEB = "http://";

	public static final String INCITY_SHORTCUT_PRE = "shortcut://";

	public static final String INCITY_SHORTCUT_USER = INCITY_SHORTCUT_PRE + "user";

	/**
	 * Unwrapped the same way as INCITY_SCHEMA, but checked after it in initUri.
	 */
	public static final String INCITY_DETAIL_SCHEMA = "inchengdudetail://";

	public static final String INCITY_SCHEMA = "inchengdu://";

	public static final String INCITY_WEB_PRE = "inweb://";//http://

	public static final String INCITY_QR_PRE = "http://app.example/qr/";

	public static final String ITEM_TYPE_ORDER = "inorder://";

	public static final String ITEM_TYPE_PLACE = "inplace://";

	/**
	 * Expected to carry a code= parameter; onUriAction handles this scheme before the numeric id
	 * parsing, so its key need not be a number.
	 */
	public static final String ITEM_TYPE_POINT_TICKET = "inpt://";
	
	public static final String ITEM_TYPE_TIMELINE = "intimeline://";

	public static final String ITEM_TYPE_PC = "inpc://";

	public static final String ITEM_TYPE_PC_ALL = "inallpcs://";

	/**
	 * Dialled with the raw key, and checked before the id is parsed, so a number with dashes or a
	 * leading plus never reaches Integer.parseInt.
	 */
	public static final String ITEM_TYPE_TEL = "tel://";

	public static final String ITEM_TYPE_USER = "inuser://";

	public static final String ITEM_TYPE_CDINFO = "incdinfo://";

	public static final String ITEM_TYPE_PRODUCT = "inproduct://";

	public static final String ITEM_TYPE_PRODUCT_ALL = "inproductsstore://";

	public static final String ITEM_TYPE_PORP = "inprops://";

	public static final String ITEM_TYPE_PORP_ALL = "inpropsstore://";

	public static final String ITEM_TYPE_PORP_MSG = "inpropsmessage://";

	public static final String ITEM_TYPE_SCAN = "inscanner://";

	public static final String ITEM_TYPE_HOME = "inhome://";

	/**
	 * This scheme, the next one and ITEM_TYPE_POST all open FeedDetailAct with the parsed id.
	 */
	public static final String ITEM_TYPE_TIP = "inphoto://";

	public static final String ITEM_TYPE_PHOTO = "intip://";

	public static final String ITEM_TYPE_POST = "inpost://";

	public static final String ITEM_TYPE_NEWS = "innews://";

	public static final String ITEM_TYPE_NEARBY = "innearby://";

	public static final String ITEM_TYPE_ROB_MAYOR = "inrobmayor://";

	public static final String ITEM_TYPE_MY_MAYOR = "inmymayors://";

	public static final String ITEM_TYPE_MY_FRIEND = "inmyfriends://";

	public static final String ITEM_TYPE_MY_BAG = "inmybag://";

	public static final String ITEM_TYPE_MY_ORDER = "inmyorders://";

	public static final String ITEM_TYPE_MY_PC = "inmypcs://";

	public static final String ITEM_TYPE_CURRENT_USER = "incurrentuser://";

	public static final String ITEM_TYPE_MY_RANK = "inmylevel://";

	public static final String ITEM_TYPE_MY_PROFILE = "inmyprofile://";

	public static final String ITEM_TYPE_MSG_CENTER = "inmsgcenter://";

	public static final String ITEM_TYPE_EVENT_LIST = "inevents://";

	public static final String ITEM_TYPE_DEBUG = "indebug://";

	public static final String ITEM_TYPE_COMMUNITYLIFE = "incommunitylife://";

	public static final String ITEM_TYPE_HOMENEARBY = "inhomenearby://";

	public static final String ITEM_TYPE_POINT_TICKET_PLACE = "inptplaces://";

	/**
	 * The first two invite schemes map to ActionInviteAct with 0 and 1 respectively; the SMS one
	 * builds an invite text instead.
	 */
	public static final String ITEM_TYPE_INVITE_BY_SINA = "ininvitebysina://";
	public static final String ITEM_TYPE_INVITE_BY_TENCENT = "ininvitebytencent://";
	public static final String ITEM_TYPE_INVITE_BY_SMS = "ininvitebysms://";

	public static final String ITEM_TYPE_TOPIC = "intopic://";

	/**
	 * Routes the string form of an Android Uri; the boolean result of onUriAction is dropped.
	 */
	public static void onExUriAction(Activity context, Uri uri) {
		onUriAction(context, uri.toString());
	}

	/**
	 * Unlike onUriAction, this overload needs a non-null uri, because startsWith is called on it
	 * before delegating; the result is dropped here too.
	 */
	public static void onExUriAction(Activity context, String uri) {
		boolean isWeb = uri.startsWith(INCITY_QR_PRE);
		onUriAction(context, uri);
	}

	/**
	 * 把相应的uri进行处理
	 * @param uri
	 * @return
	 */
	private static String initUri(String uri) {
		if (uri.startsWith(INCITY_QR_PRE)) {
			uri = uri.replace(INCITY_QR_PRE, "");
			uri = uri.replaceFirst("/", "://");
		}
		if (uri.startsWith(INCITY_SCHEMA)) {
			uri = uri.replace(INCITY_SCHEMA, "");
			uri = uri.replaceFirst("/", "://");
		}
		if (uri.startsWith(INCITY_DETAIL_SCHEMA)) {
			uri = uri.replace(INCITY_DETAIL_SCHEMA, "");
			uri = uri.replaceFirst("/", "://");
		}
		if (uri.startsWith(INCITY_WEB_PRE)) {
			uri = uri.replace(INCITY_WEB_PRE, "http://");
		}
		return uri;
	}

	/**
	 * 1.对部分Uri进行处理
	 * 2.对全部Uri实现跳转
	 * @param context
	 * @param uri
	 * @return
	 */
	public static boolean onUriAction(Activity context, String uri) {
		// result stays true on every path except a failed login check for the personal schemes
		// below; a null uri returns true without doing anything.
		boolean result = true;
		if (uri == null) {
			return result;
		}
		Log.i("tt", "uri====="+uri);
		uri = initUri(uri);
		Log.i("tt", "uri====="+uri);
		/**
		 * 打开网页URI
		 */
		if (uri.startsWith(ITEM_TYPE_WEB) || uri.startsWith("https://") || !uri.contains("://")) {
			WebAct.onAction(context, uri);
			return result;
		}
		/**
		 * 再进行CD.IN.Android的URI打开
		 * uri 的 key和values  
		 * 如 inplace://36?xx=xxx&xx=xxx
		 */
		if (uri.startsWith(ITEM_TYPE_POINT_TICKET)) {
			String[] parts = uri.split("code=",2);
			String code = parts.length > 1 ? parts[1] : null;
			if (code != null && code.length() != 0) {
				UserPreference preference = UserPreference.getInstance(context);
				if (preference.checkLogin(context, uri)) {
					PointTicketValidateAct.onAction(context, uri.split("code=",2)[1]);
				}
			}
			return result;
		}
		//解析URI
		String key = uri.split("://",2)[1];
		if(uri.startsWith(ITEM_TYPE_TEL)){
			//打电话
			AndroidUtil.showDial(context,key);
			return result;
		}
		int id = 0;
		if (key != null && key.length() > 0) {
			id = Integer.parseInt(key.split("\\?")[0].trim());
		}
		if (uri.startsWith(ITEM_TYPE_TIMELINE)) {
			//时间线
			FeedListAct.onAction(context);
			return result;
		} else if (uri.startsWith(ITEM_TYPE_NEARBY)) {
			//附近场所
			PlaceListByCategoryAct.onAction(context);
			return result;
		} else if (uri.startsWith(ITEM_TYPE_ROB_MAYOR)) {
			//抢市长的场所
			PlaceListWithMayorAct.onAction(context);
			return result;
		} else if (uri.startsWith(ITEM_TYPE_CURRENT_USER)) {
			//当前用户
			UserCurrentAct.onAction(context);
			return result;
		} else if (uri.startsWith(ITEM_TYPE_PRODUCT_ALL)) {
			//优惠产品 列表
			ProductListAct.onAction(context);
			return result;
		} else if (uri.startsWith(ITEM_TYPE_PORP_ALL)) {
			//道具 列表
			PropListAct.onAction(context);
			return result;
		} else if (uri.startsWith(ITEM_TYPE_SCAN)) {
			//扫码
			ScanActivity.onAction(context);
			return result;
		} else if (uri.startsWith(ITEM_TYPE_HOME)) {
			//首页
			HomeAct.start(context);
			return result;
		} else if (uri.startsWith(ITEM_TYPE_PLACE)) {
			//场所
			PlaceInfoAct.onAction(context, id);
			return result;
		} else if (uri.startsWith(ITEM_TYPE_USER)) {
			//跳到用户信息页
			UserInfoAct.onAction(context, id);
			return result;
		} else if (uri.startsWith(ITEM_TYPE_ORDER)) {
			//优惠页
			OrderInfoAct.onAction(context, id);
			return result;
		} else if (uri.startsWith(ITEM_TYPE_PORP)) {
			//使用道具提示框
			PropInfoDialog.onActionById(context, id);
			return result;
		} else if (uri.startsWith(ITEM_TYPE_PORP_MSG)) {
			//接受道具信息页
			PropAcceptAct.onAction(context, id);
			return result;
		} else if (uri.startsWith(ITEM_TYPE_POST) || uri.startsWith(ITEM_TYPE_TIP) || uri.startsWith(ITEM_TYPE_PHOTO)) {
			//动态详情页
			FeedDetailAct.onAction(context, id);
			return result;
		} else if (uri.startsWith(ITEM_TYPE_NEWS)) {
			NewsDetailAct.onAction(context, id);
			return result;
		} else if (uri.startsWith(ITEM_TYPE_CDINFO)) {
			CDInfoDetailAct.onAction(context, id);
			return result;
		} else if (uri.startsWith(ITEM_TYPE_PC)) {
			PlaceCollectionDetailAct.onAction(context, id);
			return result;
		} else if (uri.startsWith(ITEM_TYPE_PC_ALL)) {
			PlaceCollectionTabAct.onAction(context);
			return result;
		} else if (uri.startsWith(ITEM_TYPE_PRODUCT)) {
			ProductInfoAct.onAction(context, id);
			return result;
		} else if (uri.startsWith(ITEM_TYPE_EVENT_LIST)) {
			EventListAct.onAction(context);
			return result;
		} else if (uri.startsWith(ITEM_TYPE_TOPIC)) {
			TopicAct.start(context, null, id);
			return result;
		} else if (uri.startsWith(ITEM_TYPE_DEBUG)) {
			DebugAct.onAction(context);
			return result;
		} else if (uri.startsWith(ITEM_TYPE_HOMENEARBY)) {
			HomeNearbyAct.onAction(context);
			return result;
		} else if (uri.startsWith(ITEM_TYPE_COMMUNITYLIFE)) {
			CommunityLifeAct.onAction(context);
			return result;
		} else if (uri.startsWith(ITEM_TYPE_POINT_TICKET_PLACE)) {
			PlaceListByPointTicketAct.onAction(context);
			return result;
		} else if (uri.startsWith(ITEM_TYPE_INVITE_BY_SINA)) {
			ActionInviteAct.onAction(context, 0);
			return result;
		} else if (uri.startsWith(ITEM_TYPE_INVITE_BY_TENCENT)) {
			ActionInviteAct.onAction(context, 1);
			return result;
		} else if (uri.startsWith(ITEM_TYPE_INVITE_BY_SMS)) {
			// The invite text is a string resource formatted with the current user's id; nothing
			// is sent when the login check fails, and the branch still returns true.
			if(UserPreference.getInstance(context).checkLogin(context)) {
				String word = StringUtil.format(context, R.string.setting_label_invite_word, UserPreference
						.getInstance(context).getCurrentUser().id);
				AndroidUtil.showSms(context,word);
			}

			return result;
		}

		//其余需要登录权限的
		UserPreference preference = UserPreference.getInstance(context);
		User user = preference.getCurrentUser();
		if (uri.startsWith(ITEM_TYPE_MY_MAYOR)) {
			if(preference.checkLogin(context, uri)) {
				//跳到抢市长 场所列表
				PlaceListWithMayorByUserAct.onAction(context, user);
			} else {
				return false;
			}
		} else if (uri.startsWith(ITEM_TYPE_MY_FRIEND)) {
			//打开朋友
			if(preference.checkLogin(context, uri)) {
				UserFriendAct.onAction(context, user);
			} else {
				return false;
			}
		} else if (uri.startsWith(ITEM_TYPE_MY_BAG)) {
			//打开背包
			if(preference.checkLogin(context, uri)) {
				BagGridAct.onAction(context);
			} else {
				return false;
			}
		} else if (uri.startsWith(ITEM_TYPE_MY_ORDER)) {
			//打开优惠
			if(preference.checkLogin(context, uri)) {
				OrderTabAct.onAction(context);
			} else {
				return false;
			}
		} else if (uri.startsWith(ITEM_TYPE_MY_PC)) {
			//打开收藏
			if(preference.checkLogin(context, uri)) {
				PlaceCollectionListByUserAct.onAction(context, user);
			} else {
				return false;
			}
		} else if (uri.startsWith(ITEM_TYPE_MY_RANK)) {
			//打开级别
			if(preference.checkLogin(context, uri)) {
				UserRankTabAct.onAction(context, user);
			} else {
				return false;
			}
		} else if (uri.startsWith(ITEM_TYPE_MY_PROFILE)) {
			//打开我的个人资料 
			if(preference.checkLogin(context, uri)) {
				UserCurrentAct.onAction(context);
			} else {
				return false;
			}
		} else if (uri.startsWith(ITEM_TYPE_MSG_CENTER)) {
			//打开消息中心
			if(preference.checkLogin(context, uri)) {
				MessageCenterAct.onAction(context);
			} else {
				return false;
			}
		} else {
			//默认为打开网址uri
			WebAct.onAction(context, uri);
		}
		return result;
	}
	
	// 魅族
	public static final String[] UNSUPPORT_MODELS = { "meizu" };

	
	private static boolean isSupportShort() {
		// Both sides are lowercased, so matching is case-insensitive and by substring: any model
		// containing an entry anywhere counts as unsupported.
		String model = AndroidUtil.getModel().toLowerCase();
		for (String item : UNSUPPORT_MODELS) {
			if (model.contains(item.toLowerCase())) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Convenience form for the id-free shortcut types: id is 0 and the label comes from
	 * createShortcutName.
	 */
	public static boolean actionCreateDesktopShortcut(Activity context, ShortcutType type) {
		int res = createShortcutName(type);
		// USER, PLACE, PC and NONE have no name resource (createShortcutName returns 0), so they
		// get this fixed label.
		String name = "神秘的图标";
		if (res != 0) {
			name = context.getResources().getString(res);
		}
		return actionCreateDesktopShortcut(context, type, 0, name);
	}

	/**
	 * 这里创建桌面快捷图标
	 * 不支持部分机型
	 * 
	 * @param context
	 * @param type
	 * @param id
	 * @param name
	 * @return
	 */
	public static boolean actionCreateDesktopShortcut(Activity context, ShortcutType type, int id, String name) {
		// Unsupported devices get an info toast and false, and nothing is broadcast.
		if (isSupportShort()) {
			Uri uri = createShortcutUri(context, type, id);
			int icon = createShortcutIcon(type);
			// icon is 0 only for NONE, so that type is refused with false and no toast.
			if (uri == null || icon == 0) {
				return false;
			}
			Intent shortcut = new Intent(context.getApplicationContext(), StartAct.class);
			shortcut.setAction(Intent.ACTION_MAIN);
			shortcut.setData(uri);

			Intent addShortcutIntent = new Intent();
			addShortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcut);
			addShortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, name);
			addShortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE,
					Intent.ShortcutIconResource.fromContext(context.getApplicationContext(), icon));
			// The launcher broadcast takes the target intent, label and icon resource as extras
			// and is sent from the application context; the success toast and the true return do
			// not depend on whether a launcher acts on it.
			addShortcutIntent.setAction("com.android.launcher.action.INSTALL_SHORTCUT");
			context.getApplicationContext().sendBroadcast(addShortcutIntent);
			ToastTools.success(context, R.string.msg_common_success);
			return true;
		} else {
			ToastTools.info(context, R.string.msg_unsupport_short);
			return false;
		}
	}

	/**
	 * 这里创建主菜单快捷链接
	 * 
	 * @param context
	 * @param type
	 * @param id
	 * @param name
	 * @param cover
	 * @return
	 */
	public static boolean actionCreateMainMenuShortcut(Activity context, ShortcutType type, int id, String name,
			String cover) {
		// Shortcuts are stored under the logged-in user's id, or under 0 when no one is logged in.
		int uid = 0;
		UserPreference preference = UserPreference.getInstance(context);
		if (preference.isLogin()) {
			uid = preference.getCurrentUser().id;
		}
		Shortcut shortcut = createShortcut(context, type, id, name, cover);
		ShortcutPreference.getInstance(context).addUsingShortcut(uid, shortcut);
		ToastTools.success(context, R.string.msg_common_success);
		// Always returns true; this path has no device-model check.
		return true;
	}

	public static Shortcut createShortcut(Activity context, ShortcutType type, int id, String name, String cover) {
		Shortcut shortcut = new Shortcut();
		shortcut.icon = cover;
		shortcut.name = name;
		shortcut.type = type.getType();
		shortcut.uri = createShortcutUri(context, type, id).toString();
		return shortcut;
	}

	/**
	 * Returns 0 for USER, PLACE, PC and any unlisted type such as NONE; callers treat 0 as no name
	 * resource.
	 */
	private static int createShortcutName(ShortcutType type) {
		int res = 0;
		switch (type) {
		case USER:
			break;
		case PLACE:
			break;
		case ALL_PC:
			res = R.string.shortcut_all_pc;
			break;
		case PC:
			break;
		case ALL_EVENT:
			res = R.string.shortcut_all_event;
			break;
		case MY_MAYOR:
			res = R.string.shortcut_my_mayor;
			break;
		case MY_FRIEND:
			res = R.string.shortcut_my_friend;
			break;
		case MY_BAG:
			res = R.string.shortcut_my_bag;
			break;
		case MY_ORDER:
			res = R.string.shortcut_my_order;
			break;
		case MY_PC:
			res = R.string.shortcut_my_pc;
			break;
		case MY_RANK:
			res = R.string.shortcut_my_rank;
			break;
		case SLD_NEARBY:
			res = R.string.shortcut_nearby;
			break;
		case SLD_TIMELINE:
			res = R.string.shortcut_timeline;
			break;
		case SLD_MARY_ROB:
			res = R.string.shortcut_rob_mayor;
			break;
		case SLD_QR:
			res = R.string.shortcut_qr;
			break;
		default:
			break;
		}
		return res;
	}

	/**
	 * Starts from the collection icon, which ALL_PC, PC and MY_PC keep; only the default branch
	 * (NONE) yields 0, which actionCreateDesktopShortcut treats as failure.
	 */
	private static int createShortcutIcon(ShortcutType type) {
		int res = R.drawable.shortcut_icon_pc;
		switch (type) {
		case USER:
			res = R.drawable.shortcut_icon_user;
			break;
		case PLACE:
			res = R.drawable.shortcut_icon_poi;
			break;
		case ALL_PC:
			break;
		case PC:
			break;
		case ALL_EVENT:
			res = R.drawable.shortcut_icon_event;
			break;
		case MY_MAYOR:
			res = R.drawable.shortcut_icon_mayor;
			break;
		case MY_FRIEND:
			res = R.drawable.shortcut_icon_users;
			break;
		case MY_BAG:
			res = R.drawable.shortcut_icon_bag;
			break;
		case MY_ORDER:
			res = R.drawable.shortcut_icon_order;
			break;
		case MY_PC:
			break;
		case MY_RANK:
			res = R.drawable.shortcut_icon_rank;
			break;
		case SLD_NEARBY:
			res = R.drawable.shortcut_icon_nearby;
			break;
		case SLD_TIMELINE:
			res = R.drawable.shortcut_icon_timeline;
			break;
		case SLD_MARY_ROB:
			res = R.drawable.shortcut_icon_rob;
			break;
		case SLD_QR:
			res = R.drawable.shortcut_icon_qr;
			break;
		default:
			res = 0;
			break;
		}
		return res;
	}

	private static Uri createShortcutUri(Context context, ShortcutType type, int id) {
		String path = "";
		switch (type) {
		case USER:
			path = ITEM_TYPE_USER;
			// Each case except SLD_QR and NONE also records an event through UmengUtil, with the
			// id attached for the types that name one item.
			UmengUtil.onEvent(context, "EVT_ADD_SHORTCUT_USER", String.valueOf(id));
			break;
		case PLACE:
			path = ITEM_TYPE_PLACE;
			UmengUtil.onEvent(context, "EVT_ADD_SHORTCUT_POI", String.valueOf(id));
			break;
		case ALL_PC:
			path = ITEM_TYPE_PC_ALL;
			UmengUtil.onEvent(context, "EVT_ADD_SHORTCUT_ALLPCS");
			break;
		case PC:
			path = ITEM_TYPE_PC;
			UmengUtil.onEvent(context, "EVT_ADD_SHORTCUT_PC", String.valueOf(id));
			break;
		case ALL_EVENT:
			path = ITEM_TYPE_EVENT_LIST;
			UmengUtil.onEvent(context, "EVT_ADD_SHORTCUT_ALLEVENTS");
			break;
		case MY_MAYOR:
			path = ITEM_TYPE_MY_MAYOR;
			UmengUtil.onEvent(context, "EVT_ADD_SHORTCUT_MYMAYORS");
			break;
		case MY_FRIEND:
			path = ITEM_TYPE_MY_FRIEND;
			UmengUtil.onEvent(context, "EVT_ADD_SHORTCUT_MYFRIENDS");
			break;
		case MY_BAG:
			path = ITEM_TYPE_MY_BAG;
			UmengUtil.onEvent(context, "EVT_ADD_SHORTCUT_MYBAG");
			break;
		case MY_ORDER:
			path = ITEM_TYPE_MY_ORDER;
			UmengUtil.onEvent(context, "EVT_ADD_SHORTCUT_MYORDERS");
			break;
		case MY_PC:
			path = ITEM_TYPE_MY_PC;
			UmengUtil.onEvent(context, "EVT_ADD_SHORTCUT_MYPCS");
			break;
		case MY_RANK:
			path = ITEM_TYPE_MY_RANK;
			UmengUtil.onEvent(context, "EVT_ADD_SHORTCUT_MYRANK");
			break;
		case SLD_NEARBY:
			path = ITEM_TYPE_NEARBY;
			UmengUtil.onEvent(context, "EVT_ADD_SHORTCUT_NEARBY");
			break;
		case SLD_TIMELINE:
			path = ITEM_TYPE_TIMELINE;
			UmengUtil.onEvent(context, "EVT_ADD_SHORTCUT_TIMELINE");
			break;
		case SLD_MARY_ROB:
			path = ITEM_TYPE_ROB_MAYOR;
			UmengUtil.onEvent(context, "EVT_ADD_SHORTCUT_ROB_MAYOR");
			break;
		case SLD_QR:
			path = ITEM_TYPE_SCAN;
			break;
		default:
			break;
		}
		return Uri.parse(path + id);
	}

	/**
	 * The numeric codes are what Shortcut.type stores; 14 is not used, and NONE is -1.
	 */
	public static enum ShortcutType {
		NONE(-1), USER(1), PLACE(2), ALL_PC(3), PC(4), ALL_EVENT(5), MY_MAYOR(6),
		MY_FRIEND(7), MY_BAG(8), MY_ORDER(9), MY_PC(10), MY_RANK(11), SLD_TIMELINE(12), SLD_NEARBY(13), SLD_MARY_ROB(15), SLD_QR(16);

		/**
		 * Set once by the constructor and read by getType.
		 */
		private int mType = 0;

		ShortcutType(int type) {
			mType = type;
		}

		/**
		 * Overloads the enum's built-in valueOf(String) to map a stored code back:
		 * valueOf(t.getType()) returns t for every listed type, and any unknown code, including -1
		 * and 14, gives NONE.
		 */
		public static ShortcutType valueOf(int type) {
			ShortcutType sType = NONE;
			switch (type) {
			case 1:
				sType = USER;
				break;
			case 2:
				sType = PLACE;
				break;
			case 3:
				sType = ALL_PC;
				break;
			case 4:
				sType = PC;
				break;
			case 5:
				sType = ALL_EVENT;
				break;
			case 6:
				sType = MY_MAYOR;
				break;
			case 7:
				sType = MY_FRIEND;
				break;
			case 8:
				sType = MY_BAG;
				break;
			case 9:
				sType = MY_ORDER;
				break;
			case 10:
				sType = MY_PC;
				break;
			case 11:
				sType = MY_RANK;
				break;
			case 12:
				sType = SLD_TIMELINE;
				break;
			case 13:
				sType = SLD_NEARBY;
				break;
			case 15:
				sType = SLD_MARY_ROB;
				break;
			case 16:
				sType = SLD_QR;
				break;
			default:
				break;
			}
			return sType;
		}

		public int getType() {
			return mType;
		}
	}
}
