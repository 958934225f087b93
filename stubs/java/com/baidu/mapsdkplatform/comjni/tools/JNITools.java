// Stand-in for the Baidu map SDK's native coordinate tools: no conversion, wgsToBaidu returns the
// point unchanged as {latitude, longitude}.
package com.baidu.mapsdkplatform.comjni.tools;

public class JNITools {

    public static double[] wgsToBaidu(double latitude, double longitude) {
        return new double[]{latitude, longitude};
    }
}
