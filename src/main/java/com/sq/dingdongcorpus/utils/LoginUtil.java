package com.sq.dingdongcorpus.utils;

import android.content.Context;
import android.content.SharedPreferences;

/** The signed-in user's state in the "USER" prefs. */
public class LoginUtil {
    private static final String PREFS = "USER";
    private static final String INFO_INCOMPLETE = "info_incomplete";

    /** True while the user's profile (real name, ID number, phone) is not complete. */
    public static boolean isInfoIncomplete(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getBoolean(INFO_INCOMPLETE, false);
    }

    public static void setInfoIncomplete(Context context, boolean incomplete) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putBoolean(INFO_INCOMPLETE, incomplete).apply();
    }

    /** Clears the user's prefs but txstatus, which picks the login form the next time. */
    public static void logout(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String txStatus = prefs.getString("txstatus", "0");
        prefs.edit().clear().putString("txstatus", txStatus).apply();
    }
}
