/*
 * Declares a loaded-data activity typed to Categories; it adds no members of its own.
 */
package cn.teltenor.in.android.ui.poi;

import cn.teltenor.in.android.model.Categories;
import cn.teltenor.in.android.ui.basic.AbstractLoadedAct;

public class NearbyAct extends AbstractLoadedAct<Categories> {

}
