/*
 * Holds the server base URLs and the relative endpoint paths of the app's HTTP API as string
 * constants, grouped under the existing feature headings. As const vals in an object they are
 * inlined into Kotlin callers at compile time, so editing one means rebuilding its users. No path
 * starts with a slash, and brace segments such as {id}, {bookId} or {mid} mark values supplied per
 * request, so whatever fills them must use the exact name.
 */
package com.braroro.magicpotato.network.api

/**
 * url地址
 */
object Api {

    /**
     * 定义webService服务器主机地址
     */

    const val DOMAIN = "https://api.app-host.example"

    /**
     * The trailing slash matters under standard URL resolution: a relative path such as "profile"
     * is appended after the last segment instead of replacing it.
     */
    const val APP_BASE_URL = "https://api.app-host.example/API/v1/"
    /**
     * Has no trailing slash, unlike APP_BASE_URL, so a path joined to it by plain concatenation
     * must start with one.
     */
    const val SHARE_BASE_URL = "http://mp.app-host.example"

    /**
     * 后台错误
     */
    const val INFORM = "inform"

    /**
     * register
     */
    const val REGISTER = "members"
    const val CHECK_PHONE = "check-phone"
    const val SECURITY_CODE = "code"
    const val CHECK_SECURITY_CODE = "check-code"
    const val BINDING_PHONE = "bind-phone"
    const val LOG_IN = "sessions"
    const val LOG_OUT = "logout"
    const val CHANGE_PWD = "change-pwd"

    /**
     * 会员
     */
    const val PROFILE_ID = "members/{id}"
    /**
     * Unlike PROFILE_ID this has no placeholder, so no member is named in the path.
     */
    const val PROFILE = "profile"
    const val MEMBER_FANS = "members/{id}/fans"
    const val MEMBER_FOLLOWED = "members/{id}/followed"
    const val BILLB_CLASS = "classes/leaderboard"
    const val BILLB_CLASS_MEMBER = "classes/{id}/leaderboard"
    const val CLASSES_REC = "recommended/classes"
    const val CLASSES_JOIN = "joined/classes"
    const val CLASSES_JOIN_APPLY = "join-reqs"
    /**
     * Addresses one entry of the CLASSES_JOIN_APPLY collection by its id.
     */
    const val CLASSES_DEAL_APPLY = "join-reqs/{id}"
    const val CLASSES_SEARCH_CREATE = "classes"
    const val CLASSES_EDIT = "classes/{id}"
    const val CLASSES_USER = "members/{id}/classes"
    /**
     * Same string as CLASSES_EDIT, so both constants reach the same resource.
     */
    const val GET_CLASS_INFO = "classes/{id}"
    /**
     * Extends GET_CLASS_MEMBERS_INIT's path with a changes segment; both take the same class id.
     */
    const val GET_CLASS_MEMBERS = "classes/{id}/members/changes"
    const val GET_CLASS_MEMBERS_INIT = "classes/{id}/members"
    const val ICONS = "members/{id}/icons"
    const val ICON_BILLBOARD = "leaderboard"
    const val ICON_EXCHANGE = "icons/{id}"
    const val ICON_OWNERS = "icons/{id}/owners"
    const val CHANGE_CLASS_MUTE_FLAG = "classes/{id}/silence"//班级禁言
    const val QUIT_CLASS = "classes/{id}/quit"//退出班级
    const val CHANGE_CLASS_JOIN_FLAG = "classes/{id}/join-free"//班级申请状态变更

    /**
     * 思维花园
     */
    const val BOOKS = "books"
    const val BOOKS_DETAILS = "books/{id}"
    const val BOOKS_WORKS = "books/{id}/works"
    const val BOOKS_LEVELS = "levels"
    /**
     * Uses {bookId} rather than {id}, so the code filling the placeholder must use that exact
     * name.
     */
    const val BOOKS_PAGES = "books/{bookId}/pages"
    const val BOOKS_WORKS_DETAILS = "books/{bookId}/works/{id}"
    const val BOOKS_WORKS_PAGES = "books/{bookId}/works/{id}/pages"
    /**
     * Same string as BOOKS_WORKS_DETAILS; the book and the work each need their own value.
     */
    const val BOOKS_WORKS_ACTION = "books/{bookId}/works/{id}"
    const val BOOKS_PALYNUM = "works/{workId}/play-num"
    const val MEMBER_BOOK_WORK = "members/{id}/works"
    const val HISTORIES_WATCH = "histories"
    const val BLACK_LIST = "blacklist"
    const val MY_BOOK_WORKS = "works"
    const val MY_STAR_BOOK_WORKS = "star-works"
    const val VIDEO_URL = "lesson/{id}/playUrl"

    /**
     * 首页
     */
    const val BANNERS = "banners"
    const val OPTIONS = "options"
    const val GET_SESSION = "sessons"
    const val POST_COURSE = "get-course"

    /**
     * 收货地址
     */
    const val GETADDRESS = "addresses"
    const val UPTADDRESS = "addresses/{id}"

    /**
     * 省份地址
     */
    const val PROVINCES = "geonames"

    /**
     * 作业
     */
    const val WORK = "classes/{id}/homework"
    const val WORK_DETAILS = "homework/{id}"
    /**
     * Extends WORK_DETAILS's homework/{id} with a state segment.
     */
    const val WORK_DONE_USER = "homework/{id}/state"
    /**
     * Takes two placeholders, {mid} for the members segment and {id} for the homework segment.
     */
    const val WORK_USER_DONE = "members/{mid}/homework/{id}"
    /**
     * The {id} here addresses an entry in homework-results, a different collection from the
     * homework paths above.
     */
    const val WORK_COMMENT = "homework-results/{id}/comments"
    const val WORK_USER_DONE_COMMENT = "homework/{homeworkId}/items/{id}"

    /**
     * 金币
     */
    const val MISSION = "misson"
    const val MISSION_SIGN = "sign"

    /**
     * 消息列表
     */
    const val GET_SYSTEM_MSG_LIST = "msg/{type}"
    /**
     * Note that GET_SYSTEM_MSG_LIST with type set to unreadCount yields exactly this path, so both
     * endpoints share one shape.
     */
    const val GET_SYSTEM_MSG_UNREAD_COUNT = "msg/unreadCount"
    const val GET_REPLIES_LIST = "replies"
    const val GET_REPLIES_LIST_DETAILS = "replies/{id}"
    /**
     * Same shape as GET_REPLIES_LIST_DETAILS with id set to unreadCount.
     */
    const val GET_REPLIES_UNREAD_COUNT = "replies/unreadCount"
    const val IS_PUSH = "notification/switch"

    /**
     * 学期
     */
    const val TERMS = "semesters"
    const val TERM_DETAILS = "semesters/{id}"
    const val TERM_STUDENT = "semesters/{id}/viewers"
    const val TERM_LIST = "members/{id}/semesters"

    /**
     * 推广报表
     */
    const val EXPAND_STATISTICS = "statistics/semesters"
    const val EXPAND_STATISTICS_PERSON_LIST = "statistics/semesters/{id}/entries"

    /**
     * 优惠券
     */
    const val COUPONS = "coupons"
    const val COUPONS_DETAILS = "coupons/{id}"

    /**
     * 订单
     */
    const val ORDERS = "orders"
    const val ORDERS_CANCEL = "orders/{id}"

    /**
     * 评论
     */
    const val COMMENTS = "comments"
    const val COMMENTS_REPLIES = "comments/{commentId}/replies"
    const val AT_SOMEONE = "at"

    /**
     * 文件上传
     */
    const val POST_IMAGES = "images"

    /**
     * 文件上传
     */
    const val POST_FILES = "files"

    /**
     * 提现
     */
    const val WITHDRAW_HISTORY_LIST = "withdraw-histories"
    const val WITHDRAW = "withdraw"

    /**
     * 推荐海报
     */
    const val GET_POSTERS = "posters"

    /**
     * 销售人员
     */
    const val PROMOTERS = "promoters"
    /**
     * Mirrors TERM_LIST under promoters instead of members, with the same single {id}.
     */
    const val TERM_LIST_PROMOTERS = "promoters/{id}/semesters"
    const val POST_QR_CODE = "qr-code"

    /**
     * 留言板
     */
    const val TERM_COMMENTS = "semesters/{id}/comments"
    /**
     * Two placeholders: {id} for the semester and {commentId} for the comment whose replies are
     * addressed.
     */
    const val TERM_COMMENTS_COMMENTS = "semesters/{id}/comments/{commentId}/replies"

    /**
     * 微信
     */
    const val WE_CHAT_PAY_PARAMS = "orders/{id}/wxpayRequirements"

    /**
     * 阿里巴巴支付
     */
    const val ALI_PAY_PARAMS = "orders/{id}/alipayRequirements"

    /**
     * 意见反馈
     */
    const val FEEDBACK = "feedback"

    /**
     * 单词本
     */
    const val EXERCISE_BOOK_ALL = "exercise-books"
    const val EXERCISE_BOOK_ID = "exercise-books/{id}"
    /**
     * Here {id} fills the training segment, while {bookId} fills the exercise book segment.
     */
    const val EXERCISE_BOOK_ID_TRAIN = "exercise-books/{bookId}/training/{id}/questions"
    /**
     * Three placeholders, where {trainingId} takes the value that {id} takes in
     * EXERCISE_BOOK_ID_TRAIN, and {id} is the question.
     */
    const val EXERCISE_BOOK_ID_TRAIN_ID = "exercise-books/{bookId}/training/{trainingId}/questions/{id}"
    /**
     * Same {bookId} and {id} pair as EXERCISE_BOOK_ID_TRAIN, ending in results instead of
     * questions.
     */
    const val EXERCISE_BOOK_ID_SAVE = "exercise-books/{bookId}/training/{id}/results"
    const val EXERCISE_TRAININGS = "trainings"
    const val EXERCISE_BOOK_ME = "my/exercise-books"
    const val EXERCISE_BOOK_DETAILS = "exercise-book-details"

    /**
     * 单词测试
     */
    const val TEST_BILLBOARD = "exercise/leaderboard"
    const val TEST_ERROR = "wrong-questions"
    const val TEST_ERROR_DETAILS = "wrong-questions/{id}"
    const val TEST_RECORD = "training-history"
    /**
     * Appends totalCount to TEST_RECORD's path and carries no placeholder.
     */
    const val TEST_RECORD_COUNT = "training-history/totalCount"
    const val EXERCISE_SIGN = "exercise/sign"//签到

    /**
     * 拼词游戏model
     */
    const val GETWODRSPELL = "words/{spell}"//取得当前错误单词的中译英
    const val BROKERAGE_TODAY = "promoters/{id}/brokerage"//取得昨天共的销售提成和当前已付的提现总额

    /**
     * 取得腾讯云相关配置
     */
    const val GEN_TENCENT_SIG = "gen-sig"//取得腾讯云相关配置

    /**
     * 提现列表
     */
    const val BALANCE_LIST = "balance-details"

    /*
    提现数据
     */
    const val BANKS = "banks"//第一步取得银行卡名字
    const val ACCOUNTS = "accounts"
    const val ACCOUNTS_ACTION = "accounts/{id}"

    /**
     * 推广卷
     */
    const val POST_COUPONS_CREATE = "semesters/{id}/coupons"//创建优惠卷
    /**
     * Same string as COUPONS_DETAILS, so both reach coupons/{id}.
     */
    const val POST_COUPONS = "coupons/{id}"//得到限时促销和优惠卷使用、得到使用的列表
}
