/*
 * Base class for a named Java action callable from JavaScript: subclasses set their name in the
 * constructor and implement exec, which the manager invokes by that name.
 */
package com.master.design.webview;

/** javascript 和 java 交互类 */
public abstract class JsMethod {
  private JsMethodManager manager;
  private String methodName;

  public JsMethodManager getManager() {
    return manager;
  }

  public void setManager(JsMethodManager manager) {
    this.manager = manager;
  }

  public String getMethodName() {
    return methodName;
  }

  public void setMethodName(String methodName) {
    this.methodName = methodName;
  }

  public JsMethod(JsMethodManager manager) {
    this.manager = manager;
  }

  public abstract void exec(String param) throws Exception;
}
