/*
 * Turns a JSON array of encrypted ad settings into SplashBannerBean lists and picks one bean at
 * random by weight. getBanners and getVideoData decrypt each entry's fields with AESUtils.decrypt
 * using the caller's key, and they keep only entries whose decrypted platform equals one of two
 * accepted names. getBanners also fills the display time and clears showAd. getBannerBean takes
 * such a list and returns one element, with odds in proportion to its percent field.
 */
package com.taltedex.compass.utils;

import com.teltenex.accounts.utils.AESUtils;
import com.teltenex.accounts.utils.StringUtil;
import com.taltedex.compass.entities.SplashBannerBean;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;

public class ADUtils {

    /**
     * 获取开屏对象
     */
    public static List<SplashBannerBean> getBanners(JSONArray jsonArray, String key) {
        // Each entry is decoded inside its own try, so a missing field, a failed decrypt or a
        // non-numeric percent drops only that entry. The bean is added as the last step, so a
        // partly filled bean never reaches the list. Entries with any other platform name are
        // skipped without a log.
        List<SplashBannerBean> beans = new ArrayList<>();
        if (jsonArray == null || jsonArray.length() == 0) {
            return beans;
        }
        for (int i = 0; i < jsonArray.length(); i++) {
            SplashBannerBean bean = new SplashBannerBean();
            try {
                JSONObject object = jsonArray.getJSONObject(i);
                bean.platfrom = AESUtils.decrypt(object.getString("platfrom"),key);
                if ("穿山甲".equals(bean.platfrom)||"广点通".equals(bean.platfrom)) {
                    bean.appid =AESUtils.decrypt(object.getString("appid"),key);
                    bean.asid = AESUtils.decrypt(object.getString("asid"),key);
                    bean.percent = Integer.parseInt(AESUtils.decrypt(object.getString("percent"),key));
                    String strCtime = object.getString("ctime");
                    if (!StringUtil.isNullOrEmpty(strCtime)) {
                        // The decrypted value is multiplied by 1000, so a decrypted 5 becomes
                        // 5000. An empty ctime string leaves ctime at 0.
                        bean.ctime = Integer.parseInt(AESUtils.decrypt(strCtime,key)) * 1000;
                    } else {
                        bean.ctime = 0;
                    }
                    bean.showAd = false;

                    if(object.has("adPlaceId")){
                        AESUtils.decrypt(object.getString("adPlaceId"),key);
                    }

                    beans.add(bean);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }


        return beans;
    }

    /**
     * 获取激励式视频对象
     */
    public static List<SplashBannerBean> getVideoData(JSONArray jsonArray,String key) {
        // Decodes entries the same way as getBanners but without ctime, showAd or adPlaceId. There
        // is no null or empty check before the loop, so jsonArray must not be null.
        List<SplashBannerBean> beans = new ArrayList<>();
        for (int i = 0; i < jsonArray.length(); i++) {
            SplashBannerBean bean = new SplashBannerBean();
            try {
                JSONObject object = jsonArray.getJSONObject(i);
                bean.platfrom = AESUtils.decrypt(object.getString("platfrom"),key);
                if ("穿山甲".equals(bean.platfrom)||"广点通".equals(bean.platfrom)) {
                    bean.appid = AESUtils.decrypt(object.getString("appid"),key);
                    bean.asid = AESUtils.decrypt(object.getString("asid"),key);
                    bean.percent = Integer.parseInt(AESUtils.decrypt(object.getString("percent"),key));
                    beans.add(bean);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return beans;
    }

    /**
     *  百分比得到开屏广告
     */
    public static SplashBannerBean getBannerBean(List<SplashBannerBean> bannerBeans) {
        SplashBannerBean bannerBean = null;
        if (bannerBeans == null || bannerBeans.size() == 0) {
            return bannerBean;
        }
        // Sums the weights first. An empty or null list, or a total of zero, yields null.
        int totalPercent = 0;
        for (int i = 0; i < bannerBeans.size(); i++) {
            totalPercent += bannerBeans.get(i).percent;
        }
        if (totalPercent == 0) {
            return null;
        } else if (totalPercent > 0) {
            // Weighted pick over every entry. With percents 30 and 70 the total is 100, and nextInt
            // gives 0..99: values 0..29 pick the first entry and 30..99 the second.
            int random = new Random().nextInt(totalPercent);
            try {
                int sum = 0;
                for (SplashBannerBean bean : bannerBeans) {
                    sum += bean.percent;
                    if (random < sum) {
                        return bean;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Reached only when the total is negative or the weighted loop ends in an exception. With
        // a positive total, the running sum equals the total at the last entry, which is above any
        // random value, so the loop returns earlier. Here index 0 or 1 is taken with equal odds.
        int radn = new Random().nextInt(2);
        if (radn == 0) {
            bannerBean = bannerBeans.get(0);
        } else {
            bannerBean = bannerBeans.get(1);
        }
        return bannerBean;
    }

}
