package cn.teltenor.in.android.ui.basic;

/**
 * 自己切换内容Fragment的Activity父类（首页等），Fragment的切换由子类完成
 */
public abstract class BasicActWithFragment extends BasicAct {

}
