package com.belnotix.parsing;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Registered by MyApplication for connectivity changes; keeps AdConfig.enabled in step with the
 * network.
 */
public class CheckConnectivity extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        AdConfig.enabled = new NetworkChecker(context).isConnected();
    }
}
