package cn.teltenor.in.android.model.result;

import cn.teltenor.in.android.model.IcdType;

/**
 * Experience gain: a total plus the old and the new level.
 */
public class ExpGot implements IcdType {

    public int total;
    public int oldLevel;
    public int upLevel;

}
