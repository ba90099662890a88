/*
 * Single JavaScript entry point: exec passes a method name and parameter to the manager, which
 * dispatches them.
 */
package com.master.design.webview;

import android.webkit.JavascriptInterface;

/** 接口类 提供js 调用 */
public class JsApi {
  private JsMethodManager manager;

  public JsApi(JsMethodManager manager) {
    this.manager = manager;
  }

  @JavascriptInterface
  public void exec(String method, String param) {
    manager.execMethod(method, param);
  }
}
