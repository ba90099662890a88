/*
 * Opens HairDesignActivity from the given context and passes the string as the "value" extra.
 */
package com.master.design.util;

import android.content.Context;
import android.content.Intent;

import com.master.design.activity.HairDesignActivity;

public class UIManager {
    public static void ToHairDesignActivity(final Context context,String value){
        Intent intent = new Intent(context, HairDesignActivity.class);
        intent.putExtra("value",value);
        context.startActivity(intent);
    }
}
