package com.talridex.base;

/**
 * 引擎各模块共用的常量接口。实现类的常量都各自定义，这里没有成员。
 */
public interface BaseConstant {
}
