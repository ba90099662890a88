/*
 * Maps names to handlers and holds the activity and WebView those handlers act on; the constructor
 * registers CloseBrowser, and execMethod looks up a name and runs its handler.
 */
package com.master.design.webview;

import android.support.v4.app.FragmentActivity;
import android.webkit.WebView;

import java.util.HashMap;

/** 方法管理类 */
public class JsMethodManager {
  private HashMap<String, JsMethod> methodMap = new HashMap<String, JsMethod>();
  private HashMap<String, JsCallBack> callBackMap = new HashMap<String, JsCallBack>();
  private FragmentActivity baseActivity;
  private WebView webView;

  public JsMethodManager(FragmentActivity baseActivity, WebView webView) {
    this.baseActivity = baseActivity;
    this.webView = webView;

    // 向js中注入Java方法
    CloseBrowser closeBrowser = new CloseBrowser(this);
    addMethod(closeBrowser.getMethodName(), closeBrowser);
  }

  public void execMethod(String method, String param) {
    JsMethod jsMethod = methodMap.get(method);
    // Unknown names are silently ignored, and a handler's exception is only printed, never passed
    // back to the JavaScript caller.
    if (jsMethod != null) {
      try {
        jsMethod.exec(param);
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
  }

  public void addMethod(String method, JsMethod jsMethod) {
    // Registering an existing name replaces its earlier handler.
    methodMap.put(method, jsMethod);
  }

  public FragmentActivity getBaseActivity() {
    return baseActivity;
  }

  public WebView getWebView() {
    return webView;
  }
}
