package cn.teltenor.in.android.model.result;

import cn.teltenor.in.android.model.IcdType;

/**
 * One line of a point award: a description and its point value.
 */
public class PointItem implements IcdType {

    public String desc;
    public int point;

}
