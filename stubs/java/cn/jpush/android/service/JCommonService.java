/*
 * Plain stand-in of JPush's JCommonService (the service the push SDK runs in the app): there is
 * no push server here, so the service receives nothing and offers no binding.
 */
package cn.jpush.android.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class JCommonService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
