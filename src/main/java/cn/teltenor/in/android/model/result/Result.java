package cn.teltenor.in.android.model.result;

import cn.teltenor.in.android.model.IcdList;
import cn.teltenor.in.android.model.IcdType;
import cn.teltenor.in.android.model.Notification;
import cn.teltenor.in.android.model.Order;
import cn.teltenor.in.android.model.Place;
import cn.teltenor.in.android.model.User;

/**
 * Shared response body that subclasses extend. Every field is optional and stays null or 0 when
 * the response lacks it, so callers check each award, the message, the place, the order and the
 * user separately.
 */
public class Result implements IcdType {
    public ItemGot itemGot;
    public BadgeGot badgeGot;
    public PointGot pointGot;
    public ExpGot expGot;
    public String resultMessage;
    public IcdList<Notification> notifications;
    public Place place;
    public String orderSignature;
    public String avatarUri;
    public Order order;
    public User user;
    public int pointTicketId;
}
