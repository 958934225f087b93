// Stand-in for the Baidu search SDK's GeoCoder (a search server): reverseGeoCode hands on to the
// host's android.location.Geocoder and answers through the listener on the main thread
// (RESULT_NOT_FOUND when the host knows no address, NETWORK_ERROR when it fails).
package com.baidu.mapapi.search.geocode;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.List;
import java.util.Locale;

public class GeoCoder {

    private OnGetGeoCoderResultListener listener;

    private GeoCoder() {
    }

    public static GeoCoder newInstance() {
        return new GeoCoder();
    }

    public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
        this.listener = listener;
    }

    public boolean reverseGeoCode(ReverseGeoCodeOption option) {
        if (option == null || option.location == null) {
            return false;
        }
        final ReverseGeoCodeResult result = new ReverseGeoCodeResult();
        Context context = SDKInitializer.getContext();
        try {
            // The host lookup runs on the calling thread and blocks it until it answers, while the
            // Baidu SDK searches in the background; only the listener call is posted to the main
            // thread.
            List<Address> addresses = context == null ? null : new Geocoder(context, Locale.getDefault())
                    .getFromLocation(option.location.latitude, option.location.longitude, 1);
            if (addresses == null || addresses.isEmpty()) {
                result.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
            } else {
                // Only the address text is filled in; the Baidu result also carries the location,
                // the address parts and nearby places.
                fill(result, addresses.get(0));
                result.error = SearchResult.ERRORNO.NO_ERROR;
            }
        } catch (Exception e) {
            result.error = SearchResult.ERRORNO.NETWORK_ERROR;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onGetReverseGeoCodeResult(result);
                }
            }
        });
        return true;
    }

    private static void fill(ReverseGeoCodeResult result, Address address) {
        if (address.getMaxAddressLineIndex() >= 0) {
            result.address = address.getAddressLine(0);
        } else {
            StringBuilder text = new StringBuilder();
            for (String part : new String[]{address.getAdminArea(), address.getLocality(),
                    address.getSubLocality(), address.getThoroughfare(), address.getSubThoroughfare()}) {
                if (part != null && text.indexOf(part) < 0) {
                    text.append(part);
                }
            }
            result.address = text.toString();
        }
    }
}
