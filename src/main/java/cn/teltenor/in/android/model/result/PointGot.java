package cn.teltenor.in.android.model.result;

import cn.teltenor.in.android.model.IcdList;
import cn.teltenor.in.android.model.IcdType;

/**
 * Point award: a total plus the list of PointItem entries that make it up.
 */
public class PointGot implements IcdType {

    public int total;
    public IcdList<PointItem> pointItems;

}
