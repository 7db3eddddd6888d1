/*
 * Holds the server base address and the relative endpoint paths for orders, app version, config
 * sync, redeeming, user login and sync, heartbeat, purchases, leaderboards, feedback, activities
 * and announcements. Every field is public static and not final, so any caller can reassign a
 * value at runtime.
 */
package com.solnevik.cn.core.config;

public class UrlConfig {

    /**
     * The base address has no trailing slash, and every path below begins with "/" and carries no
     * host.
     */
    public static String URL_ROOT = "https://api.gamebackend.example";

    //上报已经购买的商品
    public static String ChannelpayOrder = "/api/Channelpay/Order";

    //获取APP版本信息
    public static String ChannelpayGetAppVersion = "/api/Channelpay/GetAppVersion";

    //初始化配置
    public static String ConfigSync = "/api/Config/Sync";

    /**
     * A separate value from RedeemConsume further down: the two strings differ in their second
     * path segment, so changing one leaves the other as it is.
     */
    public static String DedeemConsume = "/api/Dedeem/Consume";

    //用户登录
    public static String UserLogin = "/api/User/Login";

    //用户同步
    public static String UserSync = "/api/User/Sync";

    //流同步
    public static String UserSyncStream = "/api/User/SyncStream";

    //心跳
    public static String UserHeartbeat = "/api/User/Heartbeat";

    //用户上报已经购买的商品
    public static String UserOrder = "/api/User/Order";

    //用户同步购买
    public static String UserResumepurchase = "/api/User/Resumepurchase";

    //用户消耗
    public static String UserConsume = "/api/User/Consume";

    //查询用户订单
    public static String UserQueryOrder = "/api/User/QueryOrder";

    //用户排行榜
    public static String UserLeaderboard = "/api/User/Leaderboard";

    //用户上传分数
    public static String UserUploadScore = "/api/User/UploadScore";

    //用户获取排名
    public static String UserGetUserRank = "/api/User/GetUserRank";

    //反馈提交
    public static String feedback = "/api/Feedback/Submit";

    //获取活动公告
    public static String getActivitiesWithChannel = "/api/Activity/GetActivitiesWithChannel";

    //获取公告
    public static String gameAnoncementsWithChannel = "/api/Anoncement/GameAnoncementsWithChannel";

    /**
     * Each path keeps the exact case the server route expects, such as "Redeem" and "Consume".
     */
    public static String RedeemConsume = "/api/Redeem/Consume";

    //payrecord
    public static String PayrecordSubmit = "/api/Payrecord/Submit";

}
