/*
 * Has no fields, so all it can tell a Result is whether badgeGot is set.
 */
package cn.teltenor.in.android.model.result;

import cn.teltenor.in.android.model.IcdType;

public class BadgeGot implements IcdType
{
}
