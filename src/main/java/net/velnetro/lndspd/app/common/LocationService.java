/*
 * Wraps one Baidu LocationClient created from the given context; each method forwards to that
 * client. Listeners registered here receive location results between start and stop.
 * BaseApplication creates one instance with the application context.
 */
package net.velnetro.lndspd.app.common;

import android.content.Context;

import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;

/**
 * 定位服务：包装百度定位客户端
 */
public class LocationService {

    private final LocationClient client;

    public LocationService(Context context) {
        client = new LocationClient(context);
    }

    public void registerListener(BDLocationListener listener) {
        client.registerLocationListener(listener);
    }

    public void unregisterListener(BDLocationListener listener) {
        client.unRegisterLocationListener(listener);
    }

    public void start() {
        client.start();
    }

    public void stop() {
        client.stop();
    }
}
