/*
 * Builds app-scoped broadcast action and permission names by appending fixed suffixes to the
 * package name, then registers receivers and sends broadcasts guarded by that permission on both
 * sides. Senders pass it to sendBroadcast so only receivers holding it get the intent; receivers
 * pass it to registerReceiver so only holders may send to them. Each registerReceiver call needs a
 * matching unregisterReceiver on the same activity.
 */
package com.evdavo.android.core.app;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

public class BroadcastUtil {

    /**
     * Suffixes start with a dot, so for package a.b the exit action is a.b.ACTION_EXIT.
     */
    private static final String EXIT_INTENT_ACTION = ".ACTION_EXIT";
    private static final String PURCHASE_MADE_INTENT_ACTION = ".ACTION_PURCHASE";
    private static final String BROADCAST_PERMISSION = ".permission.BROADCAST";

    public static String getExitIntentAction(Context context) {
        return context.getPackageName() + EXIT_INTENT_ACTION;
    }

    public static String getPurchaseMadeIntentAction(Context context) {
        return context.getPackageName() + PURCHASE_MADE_INTENT_ACTION;
    }

    /**
     * The manifest's signature permission that senders must hold, so other apps cannot send these
     * actions.
     */
    public static String getBroadcastPermission(Context context) {
        return context.getPackageName() + BROADCAST_PERMISSION;
    }

    public static void registerReceiver(Activity context, String action, BroadcastReceiver receiver) {
        IntentFilter filter = new IntentFilter();
        filter.addAction(action);
        // A null scheduler means onReceive runs on the main thread.
        context.registerReceiver(receiver, filter, getBroadcastPermission(context), null);
    }

    public static void unregisterReceiver(Activity context, BroadcastReceiver receiver) {
        // Android throws IllegalArgumentException if this receiver is not currently registered.
        context.unregisterReceiver(receiver);
    }

    public static void sendBroadcast(String action, Context context) {
        context.sendBroadcast(createBroadcastIntent(action), getBroadcastPermission(context));
    }

    /**
     * The intent names no component or package, so delivery depends on matching the action and on
     * holding the broadcast permission.
     */
    public static Intent createBroadcastIntent(String action) {
        Intent intent = new Intent();
        intent.setAction(action);
        return intent;
    }

}
