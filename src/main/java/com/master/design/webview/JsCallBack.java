package com.master.design.webview;

/** h5的回调函数 */
public class JsCallBack {
}
