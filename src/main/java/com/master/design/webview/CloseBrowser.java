/*
 * Registers under the name "closeBrowser" and, when JavaScript calls it, finishes the manager's
 * activity, ignoring its parameter.
 */
package com.master.design.webview;

import android.webkit.JavascriptInterface;

public class CloseBrowser extends JsMethod {
  public CloseBrowser(JsMethodManager manager) {
    super(manager);
    setMethodName("closeBrowser");
  }

  @JavascriptInterface
  @Override
  public void exec(String param) throws Exception {
    // 关闭浏览器
    getManager().getBaseActivity().finish();
  }
}
