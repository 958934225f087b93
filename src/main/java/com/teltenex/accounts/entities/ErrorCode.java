/*
 * Defines the numeric error values used by the accounts code as public static int constants, so
 * callers compare them by value and can switch on them. Three ERR_TYPE_ values, 10000 to 10002,
 * name broad categories, and the ERR_CODE_ values name specific failures; nothing in the class
 * ties a code to a category. The codes fall into blocks: 20001 to 20022, 20100 to 20109, six-digit
 * values 201010 to 201014, and 155000.
 */
package com.teltenex.accounts.entities;

/**
 * Uniqueness is not enforced, so a new constant must be checked by hand against every value here;
 * all values listed now are distinct. Declaration order does not follow numeric order:
 * ERR_CODE_IMAGE_CAPTCHE is 201011 and comes before ERR_CODE_READ_LISENCE at 201010. A range test
 * such as code >= 20100 && code <= 20109 covers ERR_CODE_NETWORK_UNAVAILABLE through
 * ERR_CODE_EAMIL_NEED_ACTIVE but misses the six-digit codes, since 201010 is far above 20109. Each
 * constant is a compile-time int, so the compiler rejects two switch case labels with equal
 * values.
 */
public class ErrorCode {
	
    /**
     * 用户系统错误
     */
    public final static int ERR_TYPE_USER_CENTER               = 10000;
    
    /**
     * 网络错误
     */
    public final static int ERR_TYPE_NETWORK                   = 10001;
    /**
     * APP错误  
     */
    public final static int ERR_TYPE_APP_ERROR                 = 10002;
    

    /**
     * 无效的json数据
     */
    public final static int ERR_CODE_BAD_JSON_DATA             = 20001;
    
    /**
     * 服务端返回的不是期望的json数据
     */
    public final static int ERR_CODE_BAD_SERVER_DATA           = 20002;
    
    /**
     * 使用短信上行功能时，没有在限制的时间内获得下行短信验证码
     */
    public final static int ERR_CODE_CANNOT_GET_CHPTCHA_FROM_DOWN_SMS = 20003;
    
    /**
     * 使用短信下行功能时，监听下行短信超时 
     */
    public final static int ERR_CODE_LISTENING_DOWN_SMS_TIMEOUT           = 20004;
    
    /**
     * 此手机不能发送短信
     */
    public final static int ERR_CODE_CANNOT_SEND_SMS           = 20005;
    
    /**
     * 短信上行注册功能检测本机与服务器数据同步时，时间超时
     */
    public final static int ERR_CODE_CHECK_UP_SMS_REG_TIMEOUT             = 20006;
    
    /**
     * 需要用户中心认证权限
     */
    public final static int ERR_CODE_NEED_AUTH_PERMISSION      = 20007;
    
    /**
     * 该应用没有权限请求用户中心认证
     */
    public final static int ERR_CODE_AUTH_PERMISSION_DENY      = 20008;
    
    /**
     * 该应用没有权限在本应用请求用户中心认证
     */
    public final static int ERR_CODE_NEED_CLIENT_PERMISSION    = 20009;
    
    /**
     * 需要读权限
     */
    public final static int ERR_CODE_NEED_READ_PERMISSION      = 20010;
    
    /**
     * 需要写权限
     */
    public final static int ERR_CODE_NEED_WRITE_PERMISSION     = 20011;
    
    /**
     * 用户登录证书已到期，请重新登录
     */
    public final static int ERR_CODE_OUT_OF_CERT_VALID_TIME    = 20012;  
    
    /**
     * 用户系统服务绑定失败
     */
    public final static int ERR_CODE_BIND_SERVICE_FAIL         = 20013; 
    
    /**
     * 连接远程服务失败
     */
    public final static int ERR_CODE_ATTACH_BINDER_FAIL        = 20014; 
    
    /**
     * 缺少参数
     */
    public final static int ERR_CODE_INVALID_PARAMETER        = 20015; 
    
    /**
     * 验证码为空
     */
    public final static int ERR_CODE_EMPTY_CAPTCHA        = 20016; 
    
    /**
     * 安全远程通信连接异常
     */
    public final static int ERR_CODE_SSL_EXCEPTION        = 20017; 
    
    /**
     * 用户数据过长
     */
    public final static int ERR_CODE_USER_DATA_TOO_LENGTH = 20018; 
    
    
    /**
     * 网络不稳定，权限检测失败
     */
    public final static int ERR_CODE_AUTH_PERMISSION_DENY_VERIFY = 20019; 
    
    /**
     * 没有权限时，该应用配置是静态配置
     */
    public final static int ERR_CODE_AUTH_PERMISSION_DENY_STATIC = 20020;
    
    /**
     * 没有权限时，该应用配置是动态配置
     */
    public final static int ERR_CODE_AUTH_PERMISSION_DENY_DYNAMIC = 20021;
    
    /**
     * 调用权限认证接口异常
     */
    public final static int ERR_CODE_CALL_AUTH_CLIENT_EXCEPTION = 20022;
    
    /**
     * 网络不可用。
     */
    public final static int ERR_CODE_NETWORK_UNAVAILABLE       = 20100;
    
    /**
     * 客户端内部通讯协议错误。
     */
    public final static int ERR_CODE_CLIENT_PROTOCOL           = 20101;
    
    /**
     * 传输数据错误。
     */
    public final static int ERR_CODE_TRANS_DATA                = 20102;
    
    /**
     * 连接超时。
     */
    public final static int ERR_CODE_CONNECT_TIMEOUT           = 20103;
    
    /**
     * 传输数据超时。
     */
    public final static int ERR_CODE_TRANS_TIMEOUT             = 20104;
    
    /**
     * 服务端返回http错误。
     */
    public final static int ERR_CODE_HTTP_ERRCODE              = 20105;
    
    /**
     * 服务端返回未能识别的网络错误。
     */
    public final static int ERR_CODE_NETWORK_UNKNOWN           = 20106;
    
    /**
     * 未知错误
     */
    public final static int ERR_CODE_UNKNOWN                   = 20107;
    
    
    /**
     * 已发送激活邮箱
     */
    public final static int ERR_CODE_EAMIL_ACTIVE                 = 20108; 
    
    /**
     * 请激活邮箱
     */
    public final static int ERR_CODE_EAMIL_NEED_ACTIVE                 = 20109;
    /**
     * 需要输入验证码
     */
    public final static int ERR_CODE_IMAGE_CAPTCHE                 = 201011;
    
    /**
     * 读取配置项错误
     */
    public final static int ERR_CODE_READ_LISENCE                 = 201010;

    /**
     * 本机短信注册：上行短信被拦截
     */
    public final static int ERR_CODE_REGISTER_UP_EXIST			  = 201012;
    
    /**
     * 本机短信注册：使用的下行短信已经被使用注册
     */
    public final static int ERR_CODE_REGISTER_DOWN_EXIST		  = 201013;

    /**
     * 已有用户使用注册的邮箱
     */
    public final static int ERR_CODE_REGISTER_EMAIL_EXIST				= 201014;
    
    /**
     * 登录需要短信验证码
     */
    public final static int ERR_CODE_LOGIN_NEED_DYNAMIC_PWD			= 155000;
}
