/*
 * Empty abstract base that CommonJavascriptInterface, the web page bridge, extends.
 */
package cn.teltenor.in.android.ui.other;

public abstract class JsInterface {

}
