/*
 * Sends app-side ad conversion events to a remote tracking endpoint as an HTTP GET whose data is
 * carried in query parameters. Callers fill a ConversionRequest through its Builder and pass it to
 * sendConversion, usually on the shared instance from getInstance. validateRequest checks the
 * request against the fixed ID sets and per-field rules, the fields are added as query parameters,
 * and the extra map is serialized by mapToJson. The call runs asynchronously on OkHttp threads,
 * and results, including validation failures, reach the optional callback on the main thread
 * through mainHandler. The environment field supplies the base URL and is read anew on each send.
 */
package com.taltedex.compass.utils;

import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.io.IOException;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 荣耀广告转化上报工具类
 * 用于追踪app端转化打点数据
 */
public class HonorAdsConversionTracker {

    /**
     * 环境枚举
     */
    public enum Environment {
        /**
         * Each constant holds the base URL that sendConversion puts in front of the conversion
         * path; PRODUCTION is the tracker's starting value.
         */
        PRODUCTION("https://ads-drcn.platform.hihonorcloud.com"),
        SANDBOX("https://ads-uat-drcn.cloud.hihonor.com");

        /**
         * Public and final, so it can be read directly or through getBaseUrl with the same result.
         */
        public final String baseUrl;

        Environment(String baseUrl) {
            this.baseUrl = baseUrl;
        }

        public String getBaseUrl() {
            return baseUrl;
        }
    }

    /**
     * 转化回调接口
     */
    public interface ConversionCallback {
        /**
         * Both methods run on the main thread through mainHandler; the onFailure text is either a
         * validation message or a message prefixed "Network error: ", "Server error: ", "Parse
         * error: " or "HTTP error: ".
         */
        void onSuccess();
        void onFailure(String errorMessage);
    }

    /**
     * 转化请求请求类（Builder模式）
     */
    public static class ConversionRequest {
        /**
         * A null field means its query parameter is left out of the URL; only advertiserId and
         * conversionId are needed in every case, and validation enforces this.
         */
        public final String trackId;
        public final Integer conversionId;
        public final Long conversionTime;
        public final String advertiserId;
        public final String idType;
        public final String oaid;
        public final String payAmount;
        public final String orderId;
        public final Integer channelId;
        public final Map<String, String> extra;
        public final String pkgName;

        /**
         * Only Builder.build calls this; extra is assigned the builder's own map reference, so
         * later addExtra calls on the same builder also show up in this request.
         */
        private ConversionRequest(Builder builder) {
            this.trackId = builder.trackId;
            this.conversionId = builder.conversionId;
            this.conversionTime = builder.conversionTime;
            this.advertiserId = builder.advertiserId;
            this.idType = builder.idType;
            this.oaid = builder.oaid;
            this.payAmount = builder.payAmount;
            this.orderId = builder.orderId;
            this.channelId = builder.channelId;
            this.extra = builder.extra;
            this.pkgName = builder.pkgName;
        }

        /**
         * Fields are public and can be set without the setters; setters return the builder for
         * chaining, and nothing is checked until sendConversion.
         */
        public static class Builder {
            public String trackId;
            public Integer conversionId;
            public Long conversionTime;
            public String advertiserId;
            public String idType;
            public String oaid;
            public String payAmount;
            public String orderId;
            public Integer channelId;
            public Map<String, String> extra;
            public String pkgName;

            public Builder() {
                // Starting with an empty map lets addExtra run at once; an empty map adds no extra
                // parameter.
                this.extra = new HashMap<>();
            }

            public Builder setTrackId(String trackId) {
                this.trackId = trackId;
                return this;
            }

            public Builder setConversionId(Integer conversionId) {
                this.conversionId = conversionId;
                return this;
            }

            public Builder setConversionTime(Long conversionTime) {
                this.conversionTime = conversionTime;
                return this;
            }

            public Builder setAdvertiserId(String advertiserId) {
                this.advertiserId = advertiserId;
                return this;
            }

            public Builder setIdType(String idType) {
                this.idType = idType;
                return this;
            }

            public Builder setOaid(String oaid) {
                this.oaid = oaid;
                return this;
            }

            public Builder setPayAmount(String payAmount) {
                this.payAmount = payAmount;
                return this;
            }

            public Builder setOrderId(String orderId) {
                this.orderId = orderId;
                return this;
            }

            public Builder setChannelId(Integer channelId) {
                this.channelId = channelId;
                return this;
            }

            public Builder addExtra(String key, String value) {
                // Recreates the map if setExtra(null) cleared it; a repeated key overwrites the
                // earlier value.
                if (this.extra == null) {
                    this.extra = new HashMap<>();
                }
                this.extra.put(key, value);
                return this;
            }

            public Builder setExtra(Map<String, String> extra) {
                // Replaces the whole map and discards entries already added with addExtra; null or
                // empty leaves extra out of the URL.
                this.extra = extra;
                return this;
            }

            public Builder setPkgName(String pkgName) {
                this.pkgName = pkgName;
                return this;
            }

            public ConversionRequest build() {
                // Does no validation, so an incomplete request is rejected only when it is sent.
                return new ConversionRequest(this);
            }
        }
    }

    /**
     * Volatile so the double-checked locking in getInstance publishes a fully built object to
     * other threads.
     */
    public static volatile HonorAdsConversionTracker instance;
    /**
     * Not volatile; a change made on one thread becomes visible to sends on other threads only
     * under the usual memory-model rules.
     */
    public Environment environment = Environment.PRODUCTION;
    public final OkHttpClient httpClient;
    public final Handler mainHandler;

    // 不可改的集合（Set.of 要 Java 9，应用按 Java 8 编译）
    private static Set<Integer> setOf(Integer... ids) {
        // Duplicate arguments collapse into one entry, and the returned view rejects changes, so
        // the ID sets stay fixed at runtime.
        return Collections.unmodifiableSet(new HashSet<Integer>(Arrays.asList(ids)));
    }

    // 有效的 conversionId 列表
    public static final Set<Integer> VALID_CONVERSION_IDS = setOf(
        10001, 10002, 10003,
        10004, 10009, 10010,
        10013, 10014,
        10022, 10019,
        10005, 10006, 10007,
        10008,
        10011, 10012,
        10015, 10016,
        10017,
        10035, 10036,
        10018, 10020,
        10040, 10041,
        10021,
        10023, 10024,
        20001, 20002, 20003, 20004, 20005, 20007, 20006,
        30001,
        40001, 40002, 40003, 40004, 40005, 40006,
        50001, 50002, 50003, 50004, 50005, 50006, 50007, 50008, 50009, 50010, 50011,
        60001, 60002, 60003, 60004, 60005, 60006,
        70001, 70002, 70003, 70004, 70005, 70017, 70006, 70007, 70008,
        80001, 80002, 80003, 80004,
        90001, 90002, 90003, 90004, 90005,
        100004, 100005,
        11001, 11002,
        900101, 900201, 900301, 900401, 900501
    );

    // 需要支付信息的 conversionId 集合
    public static final Set<Integer> PAYMENT_REQUIRED_EVENTS = setOf(
        10004, 10008, 10017, 10035, 10036, 10018, 100004, 100005
    );

    // 合法的 channelId 列表（协作投放标识）
    public static final Set<Integer> VALID_CHANNEL_IDS = setOf(
        1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13
    );

    /**
     * The constructor is public, so instances besides the singleton are possible; each builds its
     * own client with 10-second connect, read and write timeouts. The handler is tied to the main
     * looper, so construction works from any thread.
     */
    public HonorAdsConversionTracker() {
        this.httpClient = new OkHttpClient.Builder()
                .connectTimeout(10, TimeUnit.SECONDS)
                .readTimeout(10, TimeUnit.SECONDS)
                .writeTimeout(10, TimeUnit.SECONDS)
                .build();
        this.mainHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * 获取单例实例
     */
    public static HonorAdsConversionTracker getInstance() {
        // The first check skips the lock once the instance exists. The second check, inside the
        // lock, stops two threads that both saw null from creating two instances.
        if (instance == null) {
            synchronized (HonorAdsConversionTracker.class) {
                if (instance == null) {
                    instance = new HonorAdsConversionTracker();
                }
            }
        }
        return instance;
    }

    /**
     * 设置环境（生产环境或沙盒环境）
     */
    public void setEnvironment(Environment environment) {
        // Applies to later sendConversion calls only, because the URL is built when a send starts.
        this.environment = environment;
    }

    /**
     * 发送转化数据
     *
     * @param request  转化请求数据
     * @param callback 回调（可选）
     */
    public void sendConversion(@NonNull ConversionRequest request, @Nullable ConversionCallback callback) {
        // 参数校验
        String validationError = validateRequest(request);
        // The failure is posted rather than called directly, so the callback always arrives on the
        // main thread and after this method returns; with no callback the request is silently
        // dropped and nothing is sent.
        if (validationError != null) {
            if (callback != null) {
                mainHandler.post(() -> callback.onFailure(validationError));
            }
            return;
        }

        // 构建请求URL
        HttpUrl.Builder urlBuilder = HttpUrl.parse(environment.getBaseUrl() + "/api/ad-tracking/v1/conversion").newBuilder();
        // Both values are non-null here because validation passed; addQueryParameter
        // percent-encodes each value.
        urlBuilder.addQueryParameter("advertiserId", request.advertiserId);
        urlBuilder.addQueryParameter("conversionId", String.valueOf(request.conversionId));

        // trackId 为可选参数
        if (request.trackId != null) {
            // Reached with trackId absent only on the channelId path, because validation requires
            // trackId only when channelId is null.
            urlBuilder.addQueryParameter("trackId", request.trackId);
        }
        if (request.conversionTime != null) {
            // Sent as the raw long, with no unit conversion here.
            urlBuilder.addQueryParameter("conversionTime", String.valueOf(request.conversionTime));
        }
        if (request.idType != null) {
            // Already limited by validation to exactly "0", "1" or "2".
            urlBuilder.addQueryParameter("idType", request.idType);
        }
        if (request.oaid != null) {
            urlBuilder.addQueryParameter("oaid", request.oaid);
        }
        if (request.payAmount != null) {
            urlBuilder.addQueryParameter("payAmount", request.payAmount);
        }
        if (request.orderId != null) {
            urlBuilder.addQueryParameter("orderId", request.orderId);
        }
        if (request.channelId != null) {
            urlBuilder.addQueryParameter("channelId", String.valueOf(request.channelId));
        }
        if (request.pkgName != null) {
            urlBuilder.addQueryParameter("pkgName", request.pkgName);
        }
        // If serialization throws, for example on a null map value, only the extra parameter is
        // dropped; the rest of the request is still sent. A map holding plan=gold becomes
        // extra={"plan":"gold"} before encoding.
        if (request.extra != null && !request.extra.isEmpty()) {
            // 将extra转换为JSON字符串
            try {
                String extraJson = mapToJson(request.extra);
                urlBuilder.addQueryParameter("extra", extraJson);
            } catch (Exception e) {
                // 忽略序列化异常
            }
        }

        // Building the URL string up front; the request itself is a bodiless GET.
        String requestUrl = urlBuilder.build().toString();

        // 构建请求
        Request httpRequest = new Request.Builder()
                .url(requestUrl)
                .get()
                .build();

        // 发送异步请求
        httpClient.newCall(httpRequest).enqueue(new Callback() {
            // Called on an OkHttp background thread for connection failures, timeouts and
            // cancellation; the exception message is passed on.
            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {
                if (callback != null) {
                    mainHandler.post(() -> callback.onFailure("Network error: " + e.getMessage()));
                }
            }

            // Called for any HTTP status, also on a background thread. The body is read fully into
            // a string before the lambdas are posted, so they do not touch the response body after
            // it is closed.
            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
                // A missing body is treated as empty text, which on a 2xx status ends up in the
                // server-error branch.
                String responseBody = response.body() != null ? response.body().string() : "";

                // isSuccessful means a status from 200 to 299; any other status goes to the
                // HTTP-error branch without the body.
                if (response.isSuccessful()) {
                    // 解析返回结果，判断业务code
                    try {
                        // Success is a plain text match with no JSON parsing:
                        // {"code":0,"msg":"ok"} succeeds, while {"code": 0} with a space or
                        // {"code":5} is reported as a server error with the raw body.
                        if (responseBody.contains("\"code\":0")) {
                            mainHandler.post(() -> {
                                if (callback != null) {
                                    callback.onSuccess();
                                }
                            });
                        } else {
                            mainHandler.post(() -> {
                                if (callback != null) {
                                    callback.onFailure("Server error: " + responseBody);
                                }
                            });
                        }
                    } catch (Exception e) {
                        mainHandler.post(() -> {
                            if (callback != null) {
                                callback.onFailure("Parse error: " + e.getMessage());
                            }
                        });
                    }
                } else {
                    mainHandler.post(() -> {
                        if (callback != null) {
                            callback.onFailure("HTTP error: " + response.code());
                        }
                    });
                }

                // Runs after all callbacks are posted; the posted lambdas use only the saved
                // string and the status code.
                response.close();
            }
        });
    }

    /**
     * 校验请求参数
     * @return 错误信息，null表示校验通过
     */
    private String validateRequest(ConversionRequest request) {
        // Checks run in a fixed order and only the first failure is returned, so a request missing
        // both advertiserId and conversionId reports only advertiserId. Empty strings count as
        // missing wherever isEmpty is tested.
        if (request.advertiserId == null || request.advertiserId.isEmpty()) {
            return "advertiserId is required";
        }

        if (request.conversionId == null) {
            return "conversionId is required";
        }

        // Any value not in the set is rejected before anything is sent; 10025, for example,
        // returns "Invalid conversionId: 10025".
        if (!VALID_CONVERSION_IDS.contains(request.conversionId)) {
            return "Invalid conversionId: " + request.conversionId;
        }

        // 支付类事件需要检查 payAmount 和 orderId
        if (PAYMENT_REQUIRED_EVENTS.contains(request.conversionId)) {
            // Every ID in PAYMENT_REQUIRED_EVENTS is also in VALID_CONVERSION_IDS, so this check
            // is reachable for each of them. payAmount is checked only for presence, not for
            // numeric format.
            if (request.payAmount == null || request.payAmount.isEmpty()) {
                return "payAmount is required for conversionId " + request.conversionId;
            }
            if (request.orderId == null || request.orderId.isEmpty()) {
                return "orderId is required for conversionId " + request.conversionId;
            }
        }

        // 校验 trackId 和 channelId 的互斥逻辑
        boolean hasChannelId = request.channelId != null;

        // channelId chooses the path. With it, trackId is not checked at all, and oaid and pkgName
        // become mandatory. Without it, trackId is needed and oaid and pkgName are optional. For
        // example, channelId 3 with oaid and pkgName set and no trackId passes, while channelId 14
        // fails because the set holds 1 to 13.
        if (hasChannelId) {
            // 协作投放场景：校验 channelId
            if (!VALID_CHANNEL_IDS.contains(request.channelId)) {
                return "Invalid channelId: " + request.channelId;
            }
            // 协作投放场景：oaid 和 pkgName 必填
            if (request.oaid == null || request.oaid.isEmpty()) {
                return "oaid is required for assist tracking (channelId provided)";
            }
            if (request.pkgName == null || request.pkgName.isEmpty()) {
                return "pkgName is required for assist tracking (channelId provided)";
            }
        } else {
            // 普通broker场景：校验 trackId（协作投放场景下允许为空字符串）
            if (request.trackId == null || request.trackId.isEmpty()) {
                return "trackId is required for conversion tracking";
            }
        }

        // matches needs the whole string to fit, so "01" and "" fail, while null skips the check.
        if (request.idType != null && !request.idType.matches("[012]")) {
            return "idType must be 0, 1, or 2";
        }

        // null is the only success signal to sendConversion.
        return null;
    }

    /**
     * Map 转 JSON 字符串（简单实现）
     */
    private String mapToJson(Map<String, String> map) {
        // Produces a flat object whose values are all JSON strings, in the map's iteration order;
        // only values go through escapeJson. For example, plan mapped to 5"x gives
        // {"plan":"5\"x"}.
        StringBuilder json = new StringBuilder("{");
        // The flag puts commas only between entries, so an empty map would give {}, although
        // sendConversion never passes one.
        boolean first = true;
        for (Map.Entry<String, String> entry : map.entrySet()) {
            if (!first) {
                json.append(",");
            }
            json.append("\"").append(entry.getKey()).append("\":\"")
                .append(escapeJson(entry.getValue())).append("\"");
            first = false;
        }
        json.append("}");
        return json.toString();
    }

    /**
     * 转义 JSON 字符串
     */
    private String escapeJson(String value) {
        // Backslashes are escaped first; doing quotes first would double the backslash just added,
        // turning a"b into a\\"b. A null value throws here, and sendConversion catches this and
        // drops extra.
        return value.replace("\\", "\\\\")
                   .replace("\"", "\\\"")
                   .replace("\n", "\\n")
                   .replace("\r", "\\r");
    }
}
