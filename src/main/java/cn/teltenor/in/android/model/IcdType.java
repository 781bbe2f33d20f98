package cn.teltenor.in.android.model;

import java.io.Serializable;

/**
 * J 封装对象
 * 
 */
public interface IcdType extends Serializable {

}
