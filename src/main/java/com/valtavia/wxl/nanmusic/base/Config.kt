/*
 * Centralises the server endpoints the app calls. A host root is read once, from the
 * nanmusic.server system property or a built-in default, and every request URL is built from it by
 * plain string concatenation onto an /api base. Most URLs sit beside an Int code; the codes count
 * up from 1 in declaration order, and a few codes cover two or three URLs for paired actions such
 * as add and cancel. All values are companion-object vals computed once, when the companion is
 * first initialised, so the override must be set before anything reads Config.
 */
package com.valtavia.wxl.nanmusic.base

/**
 * Holds no instance state; every member lives in the companion, so callers use Config.X directly
 * rather than constructing a Config.
 */
class Config{
    /**
     * None of these vals are const, so Kotlin callers read Config.IP, while Java callers go
     * through Config.Companion and its generated getters such as getIP().
     */
    companion object {
        private var isDebug: Boolean = true
        /**
         * Base for every *_URL below; changing it moves all endpoints together. The JVM system property
         * nanmusic.server, when set, replaces the host root here and in IP_IMG. For example,
         * REGISTER_URL becomes this value followed by /account/register.
         */
        val IP = (System.getProperty("nanmusic.server") ?: "https://music-school.example") + "/api"
        /**
         * Uses the same property lookup as IP but without the /api suffix, for addresses that hang
         * off the host root. Both read the property during the same initialisation, so they agree.
         * A value ending in a slash is kept as is, so IP would then hold a double slash before
         * api.
         */
        val IP_IMG = System.getProperty("nanmusic.server") ?: "https://music-school.example"




        /**
         * Paths are joined with no separator handling, so every suffix in this object starts with
         * its own slash. Each URL is fixed at initialisation, and later changes to the system
         * property leave it unchanged.
         */
        val REGISTER_URL = IP + "/account/register"
        /**
         * Codes begin at 1 here and rise by one with each group below. They are plain Ints, and no
         * enum or check ties a code to its URL.
         */
        val REGISTER_CODE = 1
        val VERSION_URL = IP + "/appindex/check_version"
        val VERSION_CODE = 2
        //图片上传地址
        val UPLOAD_IMAGE_URL = IP + "/upload/upload"
        val UPLOAD_CODE = 3
        //获取验证码地址
        val GET_CODE_URL = IP + "/login/yzm"
        val GET_CODE_CODE = 4
        //手机验证码登录
        val CODE_LOGIN_URL = IP + "/login/yzm_login"
        val CODE_LOGIN_CODE = 5
        //个人中心数据
        val USER_INFO_URL = IP + "/Usermember/center"
        val USER_INFO_CODE = 6
        //个人信息修改
        val USER_EDIT_URL = IP + "/Usermember/edit_info"
        val USER_EDIT_CODE = 7
        //地址信息
        val ALL_ADDRESS_URL = IP + "/Usermember/getalladdress"
        val ALL_ADDRESS_CODE = 8
        //密码登录
        val LOGIN_URL = IP + "/login/login"
        val LOGIN_CODE = 9
        //协议信息
        val GET_DATE_URL = IP + "/settings/xieyi"
        /**
         * This second agreement-data endpoint, under /news/danye, reuses GET_DATE_CODE 10 with
         * GET_DATE_URL, so the code alone does not say which of the two was called.
         */
        val GET_DATE_URL1 = IP + "/news/danye"
        val GET_DATE_CODE = 10
        //注销
        val LOGIN_OUT_URL = IP + "/login/logout"
        val LOGIN_OUT_CODE = 11
        //短信验证码验证
        val ACCOUNT_YZ_URL = IP + "/login/change_pwd_yzb"
        val ACCOUNT_YZ_CODE = 12
        //密码修改
        val CHANGE_PWD_URL = IP + "/usermember/change_pwd"
        /**
         * Two password-change endpoints share code 13: CHANGE_PWD_URL under /usermember, and this
         * one under /login, next to the SMS check in ACCOUNT_YZ_URL.
         */
        val CHANGE_PWD_URL1 = IP + "/login/change_pwd"
        val CHANGE_PWD_CODE = 13
        //手机号修改
        val CHANGE_MOBILE_URL = IP + "/usermember/change_mobile"
        val CHANGE_MOBILE_CODE = 14
        //反馈类型
        val FEEDBACK_TYPE_URL = IP + "/usermember/fk_category"
        val FEEDBACK_TYPE_CODE = 15
        //反馈提交
        val FEEDBACK_SUBMIT_URL = IP + "/usermember/add_feedback"
        val FEEDBACK_SUBMIT_CODE = 16
        //反馈列表
        val FEEDBACK_MY_URL = IP + "/usermember/my_feedback"
        val FEEDBACK_MY_CODE = 17
        //班级提交
        val SUBMIT_CLASS_URL = IP + "/usermember/addClass"
        val SUBMIT_CLASS_CODE = 18
        //获取用户班级
        val GET_CLASS_URL = IP + "/usermember/myClass"
        val GET_CLASS_CODE = 19
        //取消用户班级
        val CANCEL_CLASS_URL = IP + "/usermember/cancelClass"
        val CANCEL_CLASS_CODE = 20
        //首页信息
        val INDEX_URL = IP + "/index/index"
        val INDEX_CODE = 21
        //资讯列表
        val NEWS_LIST_URL = IP + "/news/index"
        val NEWS_LIST_CODE = 22
        //资讯详情
        val NEWS_DETAIL_URL = IP + "/news/news_details"
        val NEWS_DETAIL_CODE = 23
        //资讯点赞
        val NEWS_CLICK_URL = IP + "/news/news_tag"
        /**
         * Like and unlike both report NEWS_CLICK_CODE 24, so the toggle direction has to be
         * tracked apart from the code.
         */
        val NEWS_CANCEL_URL = IP + "/news/cancel_tag"
        val NEWS_CLICK_CODE = 24
        //资讯评论
        val NEWS_COMMENT_ADD_URL = IP + "/news/add_comment"
        val NEWS_COMMENT_ADD_CODE = 25
        //资讯评论列表
        val NEWS_COMMENT_LIST_URL = IP + "/news/news_comment"
        val NEWS_COMMENT_LIST_CODE = 26
        //资讯评论删除
        val NEWS_COMMENT_DELETE_URL = IP + "/news/del_comment"
        val NEWS_COMMENT_DELETE_CODE = 27
        //搜索
        val SEARCH_INDEX_URL = IP + "/search/index"
        val SEARCH_INDEX_CODE = 28
        //删除搜索记录
        val SEARCH_CLEAR_URL = IP + "/search/del"
        val SEARCH_CLEAR_CODE = 29
        //课程列表
        val COURSE_LIST_URL = IP + "/Course/course_list_new"
        val COURSE_LIST_CODE = 30
        //获取签到内容
        val SIGN_INFO_URL = IP + "/usermember/sign_info"
        val SIGN_INFO_CODE = 31
        //签到
        val SIGN_POST_URL = IP + "/usermember/sign"
        val SIGN_POST_CODE = 32
        //课程详情
        val COURSE_DETAIL_URL = IP + "/Course/course_details_new"
        val COURSE_DETAIL_CODE = 33
        //课程目录
        val CATALOG_LIST_URL = IP + "/Course/course_third"
        val CATALOG_LIST_CODE = 34
        //vip
        val VIP_INFO_URL = IP + "/vip/vip"
        val VIP_INFO_CODE = 35
        //领取vip优惠券
        val COUPON_LING_URL = IP + "/coupon/coupon"
        val COUPON_LING_CODE = 36
        //领取优惠券
        val COUPON_GET_URL = IP + "/coupon/add_coupon"
        val COUPON_GET_CODE = 37
        //会员/金币购买
        val VIP_INFO_URL1 = IP + "/vip/vipinfo"
        val VIP_INFO_CODE1 = 38
        //创建订单
        val ORDER_CREAT_URL1 = IP + "/order/create_order"
        val ORDER_CREAT_CODE1 = 39
        //支付
        val ORDER_PAY_URL1 = IP + "/pay/pay"
        val ORDER_PAY_CODE1 = 40
        //课程学习
        val ADD_STUDY_URL = IP + "/course/add_course"
        val ADD_STUDY_CODE = 41
        //课程购买
        val COURSE_BUY_INFO_URL = IP + "/course/course_buy"
        val COURSE_BUY_INFO_CODE = 42
        //评论课程
        val ADD_COMMENT_URL = IP + "/course/add_comment"
        val ADD_COMMENT_CODE = 43
        //课程评论
        val COMMENT_DETAIL_URL = IP + "/course/comment_details"
        val COMMENT_DETAIL_CODE = 44
        //课程评论删除
        val COMMENT_DELETE_URL = IP + "/course/del_comment"
        val COMMENT_DELETE_CODE = 45
        //课程目录购买
        val CATALOG_BUY_URL = IP + "/course/catalog_buy"
        val CATALOG_BUY_CODE = 46
        //试题信息
        val TOPIC_INFO_URL = IP + "/Topic/getTopicInfo"
        val TOPIC_INFO_CODE = 47
        //绑定手机号
        val BANG_MOBILE_URL = IP + "/login/bang_mobile"
        /**
         * Shares BANG_MOBILE_CODE 48 with BANG_MOBILE_URL; this variant posts to
         * /login/token_bang_openid instead of /login/bang_mobile.
         */
        val BANG_MOBILE_URL1 = IP + "/login/token_bang_openid"
        val BANG_MOBILE_CODE = 48
        //订单列表
        val ORDER_LIST_URL = IP + "/order/order_list"
        val ORDER_LIST_CODE = 49
        //订单删除
        val ORDER_DELETE_URL = IP + "/order/del_order"
        val ORDER_DELETE_CODE = 50
        //订单详情
        val ORDER_DETAIL_URL = IP + "/order/order_details"
        val ORDER_DETAIL_CODE = 51
        //课程收藏
        val COURSE_COLLECTION_URL = IP + "/Course/add_collection"
        val COURSE_COLLECTION_CODE = 52
        //课程取消收藏
        val COURSE_CANCEL_URL = IP + "/Course/del_collection"
        val COURSE_CANCEL_CODE = 53
        //免费试题
        val FREE_TOPIC_URL = IP + "/topic/new_get_topic"
        val FREE_TOPIC_CODE = 54
        //提交答案
        val SUBMIT_ANSWER_URL = IP + "/topic/topic_sub"
        val SUBMIT_ANSWER_CODE = 55
        //收藏
        val TOPIC_COLLECTION_URL = IP + "/topic/add_collection"
        //取消收藏
        val TOPIC_CANCEL_URL = IP + "/topic/del_collection"
        /**
         * Covers both TOPIC_COLLECTION_URL and TOPIC_CANCEL_URL above, so one code serves both
         * adding and removing a topic favourite.
         */
        val TOPIC_COLLECTION_CODE = 56
        //练习首页
        val PRACTICE_INDEX_URL = IP + "/topic/getInfo"
        val PRACTICE_INDEX_CODE = 57
        //试题结束
        val TOPIC_END_URL = IP + "/topic/topic_end"
        val TOPIC_END_CODE = 58
        //今日一练
        val TOPIC_TODAY_URL = IP + "/topic/today_topic"
        val TOPIC_TODAY_CODE = 59
        //今日一练回顾
        val TOPIC_REVIEW_URL = IP + "/topic/topic_back"
        val TOPIC_REVIEW_CODE = 60
        //试卷类别
        val EXAM_LIST_URL = IP + "/exam/type_list"
        val EXAM_LIST_CODE = 61
        //试卷列表
        val PAPER_LIST_URL = IP + "/exam/exam_list"
        val PAPER_LIST_CODE = 62
        //试卷购买
        val PAPER_BUY_URL = IP + "/exam/exam_order"
        val PAPER_BUY_CODE = 63
        //继续作答
        val IS_FINISH_URL = IP + "/topic/is_finish"
        val IS_FINISH_CODE = 64
        //提交试卷答案
        val POST_ANSWER_URL = IP + "/topic/answer_exam"
        val POST_ANSWER_CODE = 65
        //提交试卷
        val POST_PAPER_URL = IP + "/topic/sub_exam_end"
        val POST_PAPER_CODE = 66
        //获取答题卡
        val GET_DATIKA_URL = IP + "/topic/answer_card"
        val GET_DATIKA_CODE = 67
        //排行榜
        val RANK_LIST_URL = IP + "/topic/user_topic"
        val RANK_LIST_CODE = 68
        //试卷收藏
        val PAPER_COLLECTION_URL = IP + "/exam/collection"
        val PAPER_COLLECTION_CODE = 69
        //文库类别
        val GET_TYPE_URL = IP + "/index/getType"
        val GET_TYPE_CODE = 70
        //文库列表
        val DATA_LIST_URL = IP + "/paper/paper_list"
        val DATA_LIST_CODE = 71
        //文库详情
        val DATA_DETAIL_URL = IP + "/paper/paper_details"
        val DATA_DETAIL_CODE = 72
        //获取金币
        val GET_GOLD_URL = IP + "/order/get_gold"
        val GET_GOLD_CODE = 73
        //文库数据
        val DATA_INFO_URL = IP + "/paper/paper_buy"
        val DATA_INFO_CODE = 74
        //申请老师
        val ADD_TEACHER_URL = IP + "/teacher/add_teacher"
        val ADD_TEACHER_CODE = 75
        //老师申请详情
        val APPLY_INFO_URL = IP + "/teacher/my_teacher"
        val APPLY_INFO_CODE = 76
        //老师后台数据
        val TEACHER_INFO_URL = IP + "/teacher/teacher_info"
        val TEACHER_INFO_CODE = 77
        //待审核学员
        val APPLY_LIST_URL = IP + "/teacher/apply"
        val APPLY_LIST_CODE = 78
        //学员审核
        val EXAMINE_URL = IP + "/teacher/examine"
        val EXAMINE_CODE = 79
        //申请记录清空
        val APPLY_CLEAR_URL = IP + "/teacher/clean"
        val APPLY_CLEAR_CODE = 80
        //删除学员
        val STUDENT_DELETE_URL = IP + "/teacher/del_stu"
        val STUDENT_DELETE_CODE = 81
        //购买课程
        val BUY_COURSE_URL = IP + "/teacher/buy_list"
        val BUY_COURSE_CODE = 82
        //我的钱包
        val my_wallet_URL = IP + "/teacher/my_wallet"
        val my_wallet_CODE = 83
        //提现
        val CASH_INFO_URL = IP + "/teacher/get_cash"
        val CASH_INFO_CODE = 84
        //个人详情
        val MY_INFO_URL = IP + "/usermember/my_info"
        val MY_INFO_CODE = 85
        //文库下载
        val HUAN_DATA_URL = IP + "/paper/download"
        val HUAN_DATA_CODE = 86
        //我的收藏
        val MY_COLLECTION_URL = IP + "/usermember/my_collection"
        val MY_COLLECTION_CODE = 87
        //解绑
        val JIE_BANG_URL = IP + "/login/relieve"
        val JIE_BANG_CODE = 88
        //添加提现
        val ADD_CASH_URL = IP + "/teacher/sub_cash"
        val ADD_CASH_CODE = 89
        //提现记录
        val CASH_RECORD_URL = IP + "/teacher/cash_list"
        val CASH_RECORD_CODE = 90
        //金钱明细
        val CAPITAL_DETAIL_URL = IP + "/teacher/money_list"
        /**
         * Code 91 is shared by three ledgers: CAPITAL_DETAIL_URL under /teacher, this money list
         * under /usermember, and GOLD_DETAIL_URL for the gold flow.
         */
        val CAPITAL_DETAIL_URL1 = IP + "/usermember/my_money_list"
        val GOLD_DETAIL_URL = IP + "/usermember/gold_water"
        val CAPITAL_DETAIL_CODE = 91
        //充值详情
        val RECHARGE_INFO_URL = IP + "/usermember/chongzhi"
        val RECHARGE_INFO_CODE = 92
        //我的优惠券
        val COUPON_LIST_URL = IP + "/coupon/my_coupon"
        val COUPON_LIST_CODE = 93
        /**
         * Has no label comment; it is the /index/ad path under the same /api base as INDEX_URL.
         */
        val INDEX_AD_URL = IP + "/index/ad"
        val INDEX_AD_CODE = 94
        /**
         * Separate from TOPIC_TODAY_URL: this path is get_today_topic and that one is today_topic,
         * both under /topic.
         */
        val TODAY_INFO_URL = IP + "/topic/get_today_topic"
        val TODAY_INFO_CODE = 94

    }
}
