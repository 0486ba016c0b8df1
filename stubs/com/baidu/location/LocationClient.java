/* Stand-in for the Baidu location SDK, which no package registry serves: only the members this app calls. */
package com.baidu.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Hands on to Android's LocationManager: start() gives one fix to the listeners on the main
 * thread (the last known one, else the next update of an enabled provider), with the city and
 * address from Android's Geocoder when it has them (an answer that names a city gives its postal
 * code as the city code). With no provider, or no permission, the listeners hear
 * TypeCriteriaException.
 */
public class LocationClient {
    private final Context context;
    private final LocationManager manager;
    private final List<BDLocationListener> listeners = new ArrayList<>();
    private final Handler main = new Handler(Looper.getMainLooper());
    private final LocationListener updates = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            stop();
            deliver(toBDLocation(location));
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    };

    public LocationClient(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.manager = (LocationManager) this.context.getSystemService(Context.LOCATION_SERVICE);
    }

    public void registerLocationListener(BDLocationListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void unRegisterLocationListener(BDLocationListener listener) {
        listeners.remove(listener);
    }

    public void start() {
        try {
            List<String> providers = manager == null ? new ArrayList<String>() : manager.getProviders(true);
            providers.remove(LocationManager.PASSIVE_PROVIDER);
            for (String provider : providers) {
                Location last = manager.getLastKnownLocation(provider);
                if (last != null) {
                    deliver(toBDLocation(last));
                    return;
                }
            }
            if (providers.isEmpty()) {
                deliver(new BDLocation(BDLocation.TypeCriteriaException, 0, 0, null, null, null));
                return;
            }
            for (String provider : providers) {
                manager.requestLocationUpdates(provider, 0, 0, updates, Looper.getMainLooper());
            }
        } catch (SecurityException e) {
            deliver(new BDLocation(BDLocation.TypeCriteriaException, 0, 0, null, null, null));
        }
    }

    public void stop() {
        if (manager != null) {
            manager.removeUpdates(updates);
        }
    }

    private BDLocation toBDLocation(Location location) {
        int type = LocationManager.GPS_PROVIDER.equals(location.getProvider())
                ? BDLocation.TypeGpsLocation : BDLocation.TypeNetWorkLocation;
        String city = null;
        String addr = null;
        String cityCode = null;
        if (Geocoder.isPresent()) {
            try {
                List<Address> found = new Geocoder(context, Locale.CHINA)
                        .getFromLocation(location.getLatitude(), location.getLongitude(), 1);
                if (found != null && !found.isEmpty()) {
                    Address address = found.get(0);
                    city = address.getLocality();
                    cityCode = city == null ? null : address.getPostalCode();
                    addr = address.getMaxAddressLineIndex() >= 0 ? address.getAddressLine(0) : null;
                }
            } catch (Exception e) {
                // no address for this fix
            }
        }
        // Coordinates stay as Android reports them (WGS-84); the Baidu SDK by default gives GCJ-02
        // instead.
        return new BDLocation(type, location.getLatitude(), location.getLongitude(), city, cityCode, addr);
    }

    private void deliver(final BDLocation location) {
        main.post(new Runnable() {
            @Override
            public void run() {
                for (BDLocationListener listener : new ArrayList<>(listeners)) {
                    listener.onReceiveLocation(location);
                }
            }
        });
    }
}
