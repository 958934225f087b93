/*
 * Class with one instance method, getVipInfo, taking no arguments and returning void.
 */
package com.taltedex.compass.commonVip.util;

public class InfoUtil {


    public void getVipInfo(){

    }

}
