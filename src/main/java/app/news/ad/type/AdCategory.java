package app.news.ad.type;

/**
 * 广告位类别, 随广告请求发送给广告服务器
 */
public enum AdCategory {
    TYPE_NEWSFLOW,
    TYPE_BANNER
}
