/*
 * Holds the two server base addresses and the integer codes that name each server interface. The
 * codes are grouped by hundreds as the comments group features: account and login in the 100s,
 * shared settings and lists in the 200s, single goods in the 300s, styles and actions on them in
 * the 400s, other users in the 500s, home feeds in the 600s, search in the 700s, personal content
 * in the 800s and messages in the 900s.
 */
package com.zenmelia.lezi.finals;

//接口列表
public class InterfaceFinals {
	/**
	 * The file base ends with a slash while the interface base does not; callers such as the
	 * system message list append a relative path straight onto the file base.
	 */
	public static final String URL_FILE_HEAD = "http://www.app-server.example:8080/";// 文件
	public static final String URL_HEAD = "http://www.app-server.example:8080/m";// 接口
	/**
	 * No two codes here share a value, and reusing a number would make two interfaces
	 * indistinguishable wherever codes are compared.
	 */
	public static final int INF_GET_USER_LIST = 501;// 获取会员列表
	public static final int INF_GET_OTHERUSER_DETAIL = 502;// 获取他人主页信息
	public static final int INF_GET_OTHERPUBLISH_LIST = 503;// 他人发布流
	/**
	 * Codes are declared out of numeric order, so search the whole class before choosing a new
	 * number.
	 */
	public static final int INF_GET_COMMENT_LIST = 403;// 获取评论列表
	public static final int INF_PUBLISH_STYLE = 405;// 发布风格
	public static final int INF_ATTENTION_FRIENDS = 406;// 关注好友
	public static final int INF_ZAN = 407;// 点赞功能
	public static final int INF_COLLECT = 408;// 收藏功能
	public static final int INF_COMMENT = 404;// 评论功能
	public static final int INF_GET_BRAND_LIST = 202;// 获取品牌信息
	public static final int INF_GET_COLOR_LIST = 203;// 获取颜色信息
	public static final int INF_GET_LABEL_LIST = 204;// 获取标签信息
	public static final int INF_GET_ABOUTUS = 205;// 获取关于我们信息
	public static final int INF_CREATE_PUBLISH_GOODS = 302;// 发布单品
	// 获取注册时城市列表
	public static final int INF_CITY_LIST = 101;
	// 注册
	public static final int INF_REGISTER = 102;
	// 第三方登录注册
	public static final int INF_OTHERLOGIN = 103;
	// 第三方登录后完善信息
	public static final int INF_COMPLETEOTHERINFO = 104;
	// 账号登录
	public static final int INF_LOGIN = 105;
	// 获取找回密码验证码
	public static final int INF_RESET_GETCODE = 106;
	// 重设密码
	public static final int INF_RESET_PSW = 107;
	// 修改密码
	public static final int INF_CHANGE_PSW = 108;
	// 获取用户信息
	public static final int INF_GET_USERINFO = 109;
	// 编辑用户信息之用户信息
	public static final int INF_EDIT_USERINFO = 110;
	//上传头像
	public static final int INF_UPLOAD_PHOTO = 111;
	// 首页
	public static final int INF_GET_HOMEDATA = 601;
	// 获取关注列表
	public static final int INF_GET_ATTENTION_LIST = 602;
	// 获取最新搭配列表
	public static final int INF_GET_NEWSTYLE_LIST = 603;
	// 搜索风格
	public static final int INF_SEARCH_STYLE = 701;
	// 搜索单品
	public static final int INF_SEARCH_GOODS = 702;
	// 搜索用户
	public static final int INF_SEARCH_USER = 703;
	// 获取风格搭配列表
	public static final int INF_GET_GOODS_STYLE_LIST = 401;
	// 获取搭配风格详情
	public static final int INF_GET_GOODS_STYLE_DETAIL = 402;
	// 获取单品详情
	public static final int INF_GET_GOODS_DETAIL = 301;
	// 更新信息
	public static final int INF_UPDATEVERSIONINFO = 207;
	// 设置隐私等级
	public static final int INF_SET_PRIVACYLEVEL = 206;
	// 获取单品类型列表
	public static final int INF_GET_GOODS_TYPELIST = 201;
	// 上传风格搭配照片
	public static final int INF_UPLOAD_GOODS_STYLE_PHOTO = 303;
	// 我的风格
	public static final int INF_GET_MYSTYLE = 801;
	// 我的单品
	public static final int INF_GET_MYGOODS = 802;
	// 我的收藏
	public static final int INF_GET_MYCOLLECT = 804;
	// 删除风格、单品
	public static final int INF_DELETE_MYPUBLISH = 803;
	// 获取我的粉丝、关注
	public static final int INF_GET_MY_FANSATTENTION = 805;
	// 获取未读消息
	public static final int INF_GET_NOTREAD_MSG = 901;
	// 获取系统消息列表
	public static final int INF_GET_SYSTEM_MSG = 902;
	// 删除系统消息
	public static final int INF_DELETE_SYSTEM_MSG = 903;
	// 获取会话用户列表
	public static final int INF_GET_MSG_USERLIST = 904;
	// 获取会话消息列表
	public static final int INF_GET_MSG_LIST = 905;
	// 发送消息
	public static final int INF_SEND_MSG = 906;
	// 删除会话列表用户
	public static final int INF_DELETE_MSG_USER = 907;
	// 分享接口
	public static final int INF_SHARE = 409;
	// 举报接口
	public static final int INF_REPORT = 410;
}
