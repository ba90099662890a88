/*
 * Broadcast receiver whose onReceive does nothing with the context or intent given.
 */
package com.master.design.wxapi;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class PayRegister extends BroadcastReceiver {

  @Override
  public void onReceive(Context context, Intent intent) {
  }
}
