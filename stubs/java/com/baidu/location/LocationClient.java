// Stand-in for the Baidu location SDK's LocationClient (a location device): hands on to the host's
// android.location.LocationManager. start() listens to the network provider and, with the option's
// GPS switch, the GPS provider, and hands the newest last-known fix on at once; every fix
// becomes a BDLocation (61 GPS / 161 network) for the registered listeners, on the main thread.
// A scan span under 1000 ms or setOnceLocation(true) gives a single fix. Without location
// permission the listeners get one fix of type 62 (TypeCriteriaException).
package com.baidu.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;

public class LocationClient {

    private final Context context;
    private final List<BDLocationListener> listeners = new CopyOnWriteArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private LocationClientOption option = new LocationClientOption();
    private boolean started;
    private boolean listening;

    private final LocationListener hostListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            deliver(toBDLocation(location));
        }
    };

    public LocationClient(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    /**
     * The consent is ignored in this stub. The Baidu SDK records it and requires it before a
     * LocationClient can be created.
     */
    public static void setAgreePrivacy(boolean agree) {
    }

    public void registerLocationListener(BDLocationListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void unRegisterLocationListener(BDLocationListener listener) {
        listeners.remove(listener);
    }

    public void setLocOption(LocationClientOption option) {
        if (option != null) {
            this.option = option;
        }
    }

    public boolean isStarted() {
        return started;
    }

    public void start() {
        if (!started) {
            started = true;
            listen();
        }
    }

    public void stop() {
        started = false;
        stopListening();
        handler.removeCallbacksAndMessages(null);
    }

    /** Asks for a fresh fix; 0 when asked, 1 when the client is not started. */
    public int requestLocation() {
        if (!started) {
            return 1;
        }
        listen();
        return 0;
    }

    private LocationManager manager() {
        return (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    private List<String> providers() {
        List<String> wanted = new ArrayList<>();
        if (option.openGps) {
            wanted.add(LocationManager.GPS_PROVIDER);
        }
        wanted.add(LocationManager.NETWORK_PROVIDER);
        return wanted;
    }

    private void listen() {
        LocationManager manager = manager();
        if (manager == null) {
            return;
        }
        Location newest = null;
        try {
            List<String> available = manager.getAllProviders();
            for (String provider : providers()) {
                if (!available.contains(provider)) {
                    continue;
                }
                if (!listening) {
                    manager.requestLocationUpdates(provider, Math.max(1000, option.scanSpan), 0f,
                            hostListener, Looper.getMainLooper());
                }
                Location last = manager.getLastKnownLocation(provider);
                if (last != null && (newest == null || last.getTime() > newest.getTime())) {
                    newest = last;
                }
            }
            listening = true;
        } catch (SecurityException e) {
            stopListening();
            final BDLocation failed = new BDLocation();
            failed.locType = BDLocation.TypeCriteriaException;
            failed.timeStamp = System.currentTimeMillis();
            handler.post(new Runnable() {
                @Override
                public void run() {
                    for (BDLocationListener listener : listeners) {
                        listener.onReceiveLocation(failed);
                    }
                }
            });
            return;
        }
        if (newest != null) {
            final BDLocation cached = toBDLocation(newest);
            handler.post(new Runnable() {
                @Override
                public void run() {
                    deliver(cached);
                }
            });
        }
    }

    private void stopListening() {
        listening = false;
        LocationManager manager = manager();
        if (manager != null) {
            manager.removeUpdates(hostListener);
        }
    }

    private void deliver(BDLocation location) {
        if (!started || !listening) {
            return;
        }
        if (option.isOnceLocation || option.scanSpan < 1000) {
            stopListening();
        }
        for (BDLocationListener listener : listeners) {
            listener.onReceiveLocation(location);
        }
    }

    private BDLocation toBDLocation(Location location) {
        BDLocation fix = new BDLocation();
        fix.locType = LocationManager.GPS_PROVIDER.equals(location.getProvider())
                ? BDLocation.TypeGpsLocation : BDLocation.TypeNetWorkLocation;
        // The host's coordinates pass through unconverted, whereas the Baidu SDK returns them in
        // the coordinate type chosen with setCoorType.
        fix.latitude = location.getLatitude();
        fix.longitude = location.getLongitude();
        if (location.hasAltitude()) {
            fix.altitude = location.getAltitude();
        }
        if (location.hasAccuracy()) {
            fix.radius = location.getAccuracy();
        }
        if (location.hasSpeed()) {
            fix.speed = location.getSpeed() * 3.6f;
        }
        if (location.hasBearing()) {
            fix.direction = location.getBearing();
        }
        fix.timeStamp = location.getTime() > 0 ? location.getTime() : System.currentTimeMillis();
        if (option.isNeedAddress) {
            try {
                List<Address> addresses = new Geocoder(context, Locale.getDefault())
                        .getFromLocation(fix.latitude, fix.longitude, 1);
                if (addresses != null && !addresses.isEmpty()) {
                    Address address = addresses.get(0);
                    fix.province = address.getAdminArea();
                    fix.city = address.getLocality();
                    fix.addrStr = address.getMaxAddressLineIndex() >= 0 ? address.getAddressLine(0) : null;
                }
            } catch (Exception e) {
                // no address: the fix goes on without one
            }
        }
        return fix;
    }
}
