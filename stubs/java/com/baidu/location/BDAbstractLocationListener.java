// Stand-in for the Baidu location SDK's abstract listener; here it is a BDLocationListener, so
// LocationClient keeps both kinds in one list.
package com.baidu.location;

public abstract class BDAbstractLocationListener implements BDLocationListener {
}
