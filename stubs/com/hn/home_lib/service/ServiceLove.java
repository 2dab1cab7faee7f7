// Stand-in for the home_lib library's ServiceLove, which can't be had: a plain service that starts
// and does nothing.
package com.hn.home_lib.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class ServiceLove extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
