/*
 * Builds the network addresses the app uses as string constants, each made from a shared host, a
 * scheme and a path under clud/. Endpoints whose value ends in "=" expect the caller to append one
 * argument, those ending in "?" expect a whole query string, and the rest are complete as they
 * stand. Favorite, token and account endpoints use the HTTPS prefix, while most catalogue
 * endpoints use plain HTTP. Every field is a constant expression, so Java copies its value into
 * each class that reads it, and those classes must be rebuilt after a change here.
 */
package com.torbevan.utilsproject;

/**
 *
 * 网络地址配置文件
 *
 */
public class NetConfig
{
	/**
	 * Most constants below are built from this value, but HOST_URL and HOSTS_URL repeat it as
	 * separate literals, so those two must be edited together with it.
	 */
	public static final String HOST = "api.vendor.example";
	public static final String HOST2 = "api.vendor.example";
	public static final String PORT_80 = ":8080/";
	/**
	 * This single slash goes between host and path, so joins like HTTP + HOST + PORT + a clud/
	 * path get exactly one separator; url_music_search, for example, becomes scheme, host, one
	 * slash, then the search path with its keyword value left for the caller.
	 */
	public static final String PORT = "/";
	public static final String HTTP = "http://";
	public static final String HTTPS = "https://";
	/**
	 * These two already carry the scheme and a trailing slash, so the login and registration
	 * constants append a path directly without HOST or PORT.
	 */
	public static final String HOST_URL = "http://api.vendor.example/";
	public static final String HOSTS_URL = "https://api.vendor.example/";
	/**
	 * Holds only the host, with no scheme or path, unlike the other url_ fields.
	 */
	public static final String url_login = HOST; // 登录
	public static final String url_login_phone_code = HTTPS + HOST + PORT
			+ "clud/getMobilePhoneToken?phoneNumber="; // 手机号登录验证码
	public static final String url_login_by_qq = HTTPS + HOST + PORT
			+ "clud/getAccessToken?loginInfo=1"; // QQ登录AccessToken
	public static final String url_login_by_phone = HTTPS + HOST + PORT
			+ "clud/getAccessToken?phoneNumber="; // 手机号登录AccessToken

	// 版本更新
	public static final String url_version_info = HTTP + HOST + PORT
			+ "apkrelease/version_info.json"; // 版本更新地址

	public static final String PORT_OTHER = ":8080/";
	
	// 电台
	public static final String url_radio = HOST; // radio
    /**
     * url_radio equals HOST, so these radio endpoints reach the same server as the music ones; the
     * caller appends the accessToken value.
     */
    public static final String url_radio_get_favorite = HTTPS + url_radio
            + PORT + "clud/getUserFavoriteRadio?accessToken="; // 电台详情喜欢列表
    public static final String url_radio_add_favorite = HTTPS + url_radio
            + PORT + "clud/addToFavoriteRadio?accessToken=";  // 电台详情添加喜欢

    public static final String url_radio_del_favorite = HTTPS + url_radio
            + PORT + "clud/removeFavoriteRadio?accessToken="; // 取消喜欢该电台
    /**
     * Unlike the favorite calls above, this list is fetched over HTTP and takes no parameters.
     */
    public static final String url_radio_all_net_radio = HTTP + url_radio
            + PORT + "clud/netradio";

	// 版本更新
	public static final String url_version_apk_addr = HTTP + HOST + PORT
			+ "apkrelease/"; // 版本apk地址

	// 音乐部分
	public static final String url_music_type = HTTP + HOST + PORT
			+ "clud/getMusicTagList";// 音乐分类

	public static final String url_music_get_favorite = HTTPS + HOST
			+ PORT + "clud/getUserFavorites?accessToken="; // 歌曲详情喜欢列表
	/**
	 * Remove and add take musicId as the first parameter, so the caller appends the id and joins
	 * any further parameters with its own & separator.
	 */
	public static final String url_music_del_favorite = HTTPS + HOST
			+ PORT + "clud/removeFavorite?musicId="; // 歌曲详情取消喜欢
	public static final String url_music_add_favorite = HTTPS + HOST
			+ PORT + "clud/addToFavorites?musicId="; // 歌曲详情添加喜欢

	public static final String url_music_get_hot_key = HTTP + HOST + PORT
			+ "clud/getMusicHotSearchKeyword"; // 搜索页面热门关键词
	public static final String url_music_get_music_res = HTTP + HOST
			+ PORT + "clud/getMusicUrl?musicId="; // 通过ID获得歌曲资源
	public static final String url_music_search = HTTP + HOST + PORT
			+ "clud/search?keyword="; // 通过关键词搜索音乐

	/**
	 * These end at a bare "?", so the caller supplies the whole query string, which may be empty.
	 */
	public static final String url_music_new_music = HTTP + HOST + PORT
			+ "clud/newMusic?"; // 最新推荐分类
	public static final String url_music_random = HTTP + HOST + PORT
			+ "clud/random?"; // 随机推荐分类
	
	public static final String url_music_top = HTTP + HOST + PORT
			+ "clud/top"; // 排行榜分类
	public static final String url_music_sub_top = HTTP + HOST + PORT
			+ "clud/getTopMusic?topId="; // 排行榜歌曲详情
	
	public static final String url_music_featured_topics = HTTP + HOST
			+ PORT + "clud/featuredTopics"; // 精选专题分类
	public static final String url_music_sub_featured_topics = HTTP + HOST
			+ PORT + "clud/getTopicMusic?topicId="; // 精选专题分类对应列表
	public static final String url_music_singer = HTTP + HOST + PORT
			+ "clud/singer"; // 歌手分类
	public static final String url_music_sub_singer = HTTP + HOST + PORT
			+ "clud/getSingerMusic?singerId="; // 歌手分类对应列表
	public static final String url_music_new_album = HTTP + HOST + PORT
			+ "clud/newAlbum"; // 新碟上架分类
	
	/**
	 * url_music_sub_album and url_music_sub_new_album hold the same address but are separate
	 * fields, so changing one leaves the other as it was.
	 */
	public static final String url_music_sub_album = HTTP + HOST + PORT
			+ "clud/getAlbumMusic?albumId="; // 新碟上架分类对应列表
	public static final String url_music_sub_new_album = HTTP + HOST
			+ PORT + "clud/getAlbumMusic?albumId="; // 新碟上架分类歌曲列表

	// 有声
	public static final String url_news_get_category = HTTP + HOST + PORT
			+ "clud/getAudioNewsCategory"; // 有声新闻分类
	public static final String url_news_get_list_from_category = HTTP + HOST
			+ PORT + "clud/getAudioNewsList?catId="; // 有声新闻列表
	public static final String url_news_search = HTTP + HOST + PORT
			+ "clud/searchAudioNews?keyword="; // 有声新闻搜索

	// 有声书
	public static final String url_book_get_favorite = HTTPS + HOST + PORT
			+ "clud/getUserFavoriteMedia?accessToken="; // 有声书详情喜欢列表
	/**
	 * The paged endpoints end at pageNum=, so the page number is the first value the caller
	 * appends.
	 */
	public static final String url_book_get_pop = HTTP + HOST + PORT
			+ "clud/getPopMedia?pageNum="; // 最火有声书推荐
	public static final String url_book_get_hot = HTTP + HOST + PORT
			+ "clud/getMostCommentedMedia?pageNum="; // 最热有声书
	public static final String url_book_get_newest = HTTP + HOST + PORT
			+ "clud/getNewMedia?pageNum="; // 最新有声书
	public static final String url_book_get_recommend = HTTP + HOST + PORT
			+ "clud/getRecommendedMedia?pageNum="; // 有声书更多推荐
	public static final String url_book_get_all_category = HTTP + HOST
			+ PORT + "clud/getAllMediaCategory"; // 有声书全部分类
	public static final String url_book_get_sub_category = HTTP + HOST
			+ PORT + "clud/getMediaCategory?parentId="; // 有声书子分类
	public static final String url_book_get_book_from_category = HTTP + HOST
			+ PORT + "clud/getCategoryMedia?catId="; // 有声书子分类列表
	public static final String url_book_search = HTTP + HOST + PORT
			+ "clud/searchMedia?keyword="; // 有声书搜索

	public static final String url_get_hot_key = HTTP + HOST + PORT
			+ "clud/getHotSearchKeyword"; // 搜索页面热门关键词
	public static final String url_book_get_chapter = HTTP + HOST + PORT
			+ "clud/getMediaPlayList?mediaId="; // 有声书节资源
	/**
	 * The first chapter list is requested by mediaId and each following one by sectionId, so a
	 * player needs the section id from the previous response.
	 */
	public static final String url_book_get_next_chapter = HTTP + HOST
			+ PORT + "clud/getNextMediaPlayList?sectionId="; // 有声书下一节资源
	public static final String url_book_add_favorite = HTTPS + HOST + PORT
			+ "clud/addToFavoriteMedia?mediaId="; // 有声书详情添加喜欢
	public static final String url_book_del_favorite = HTTPS + HOST + PORT
			+ "clud/removeFavoriteMedia?mediaId="; // 有声书详情取消喜欢

	// 登录 sns登录
	public static final String LOGIN = HOSTS_URL + "clud/login/terminal?"; // 图形点击登录
	public static final String LOGIN_REGISTER = HOSTS_URL + "clud/reg/identify?"; // 注册第一步
	public static final String LOGIN_SUBMIT = HOSTS_URL + "clud/reg/submit?"; // 注册第二步提交
	public static final String LOGIN_BINDCAR = HOSTS_URL + "clud/reg/carBinding?"; // 绑定车机信息第二步
	public static final String LOGIN_UPDATE = HOSTS_URL + "clud/reg/update?"; // 基础信息编辑
	//获取车型
	public static final String LOGIN_CAR_MODELS = HOST_URL + "clud/sysdata/carModels";
	
	/**
	 * Built on HOST_URL, so this check goes over plain HTTP, unlike the HTTPS registration steps
	 * above.
	 */
	public static final String url_check_nickname = HOST_URL + "clud/query/userInfo?"; // 检查昵称合法性

	// 小里云知服务http接口
	public static final String SERVER_API_PROVIDER_URL_HOST = "http://" + HOST + "/clud/talk/";
	/**
	 * ServiceIP, LOGIN_UDP_SERVERIP and EVENT_CLIENT_HOST all equal HOST, so the HTTP API and the
	 * socket services point to one machine and are told apart only by the port numbers below.
	 */
	public static final String ServiceIP = HOST;

	// UDP获取聊天服务器的信息端口
    public static final String LOGIN_UDP_SERVERIP = HOST;
    /**
     * TALK_CLIENT_PORT below has no host constant of its own in this class, unlike the UDP and
     * event ports.
     */
    public static final int LOGIN_UDP_SERVERIP_PORT = 27018;

    // 小里聊天长连接服务器地址端口27020
    public static final int TALK_CLIENT_PORT = 27020;

    // 智云事件记录长连接地址端口27021
    public static final String EVENT_CLIENT_HOST = HOST;
    public static final int EVENT_CLIENT_PORT = 27021;
}
