// Stand-in for the Baidu map SDK's UiSettings: keeps the gesture/compass switches; nothing is drawn.
package com.baidu.mapapi.map;

public final class UiSettings {

    private boolean compassEnabled;

    public void setCompassEnabled(boolean enabled) {
        compassEnabled = enabled;
    }
}
