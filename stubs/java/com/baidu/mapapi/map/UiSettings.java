// Stand-in for the Baidu map SDK's UiSettings: takes the compass switch and keeps nothing; nothing is drawn.
package com.baidu.mapapi.map;

public final class UiSettings {

    public void setCompassEnabled(boolean enabled) {
    }
}
