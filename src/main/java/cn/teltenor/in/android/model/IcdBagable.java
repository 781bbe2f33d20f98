package cn.teltenor.in.android.model;

import java.io.Serializable;

/**
 * 可用于序列化的 J 封装对象
 * 
 */
public interface IcdBagable extends Serializable {

}
