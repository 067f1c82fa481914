/*
 * Reports whether the device has an active network that is currently connected.
 */
package zenlatra.com.logictasks.utils;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkState {
    public static boolean isConnected(Activity activity) {
        ConnectivityManager mConnectivity = (ConnectivityManager) activity.getSystemService(
                Context.CONNECTIVITY_SERVICE);
        // Null here means no active network at all.
        NetworkInfo mNetworkInfo = mConnectivity.getActiveNetworkInfo();
        if (mNetworkInfo == null) {
            // Нет активных подключений
            return false;
        } else {
            // Есть хоть какое-то соединение
            if (!mNetworkInfo.isConnected()) {
                return false;
            } else if (mNetworkInfo.isRoaming()){
                return true;
            }else {
                return true;
            }
        }
    }
}
