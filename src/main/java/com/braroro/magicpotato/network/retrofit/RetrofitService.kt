/*
 * Declares the app's HTTP API as a Retrofit interface. Each method maps to one endpoint path,
 * resolved against the base URL of the Retrofit instance that implements it. Callers get either a
 * `Call`, which they execute or enqueue themselves, or an RxJava `Observable`, which sends the
 * request when subscribed. There is no shared state: signed-in endpoints take the token as an
 * explicit `Authentication` header argument, so every caller must supply it on every call. Form
 * POSTs send `@Field` values, `@Body` objects go through the configured converter, and uploads use
 * multipart parts.
 */
package com.braroro.magicpotato.network.retrofit

import com.braroro.magicpotato.mvp.model.account_pay.AccountPayBeanList
import com.braroro.magicpotato.mvp.model.account_pay.BankBeanList
import com.braroro.magicpotato.mvp.model.books.BookBeanList
import com.braroro.magicpotato.mvp.model.books.BookBeanListSimp
import com.braroro.magicpotato.mvp.model.books.BookDetails
import com.braroro.magicpotato.mvp.model.books.BookLevelList
import com.braroro.magicpotato.mvp.model.books.BookPageList
import com.braroro.magicpotato.mvp.model.books.BookWorkDetails
import com.braroro.magicpotato.mvp.model.books.BookWorkList
import com.braroro.magicpotato.mvp.model.books.BookWorkPageList
import com.braroro.magicpotato.mvp.model.books.BookWorkResponseBean
import com.braroro.magicpotato.mvp.model.books.Mission.MissionCard
import com.braroro.magicpotato.mvp.model.books.WordDetailBean
import com.braroro.magicpotato.mvp.model.books.post.BookWorkPostBean
import com.braroro.magicpotato.mvp.model.classes.ClassBeanWrap
import com.braroro.magicpotato.mvp.model.classes.ClassBillBMemberList
import com.braroro.magicpotato.mvp.model.classes.ClassCreateResponseBean
import com.braroro.magicpotato.mvp.model.classes.ClassListBean
import com.braroro.magicpotato.mvp.model.classes.GroupLogList
import com.braroro.magicpotato.mvp.model.classes.GroupMemberList
import com.braroro.magicpotato.mvp.model.comment.CommentList
import com.braroro.magicpotato.mvp.model.comment.CommentReplyList
import com.braroro.magicpotato.mvp.model.comment.CommentResponse
import com.braroro.magicpotato.mvp.model.coupon.CouponBeanList
import com.braroro.magicpotato.mvp.model.coupon.CouponDetail
import com.braroro.magicpotato.mvp.model.exercise.BillBExerciseListBean
import com.braroro.magicpotato.mvp.model.exercise.ExeRecordCount
import com.braroro.magicpotato.mvp.model.exercise.ExeRecordMonthListBean
import com.braroro.magicpotato.mvp.model.exercise.ExeSignInfo
import com.braroro.magicpotato.mvp.model.exercise.ExeTrainBeanList
import com.braroro.magicpotato.mvp.model.exercise.ExerciseBookListBean
import com.braroro.magicpotato.mvp.model.exercise.ExerciseBookListBeanSimp
import com.braroro.magicpotato.mvp.model.exercise.ExerciseDetails
import com.braroro.magicpotato.mvp.model.exercise.ExerciseDetailsSimp
import com.braroro.magicpotato.mvp.model.exercise.ExerciseErrorBeanWrap
import com.braroro.magicpotato.mvp.model.exercise.ExerciseErrorListBean
import com.braroro.magicpotato.mvp.model.exercise.ExerciseTrainBean
import com.braroro.magicpotato.mvp.model.expand_statistics.ExpandStatisticsList
import com.braroro.magicpotato.mvp.model.expand_statistics.ExpandStatisticsPersonList
import com.braroro.magicpotato.mvp.model.images.PostImageResponse
import com.braroro.magicpotato.mvp.model.message.ReplyBeanList
import com.braroro.magicpotato.mvp.model.message.ReplyContextList
import com.braroro.magicpotato.mvp.model.message.SystemMsgList
import com.braroro.magicpotato.mvp.model.message.UnreadReplyCount
import com.braroro.magicpotato.mvp.model.message.UnreadSystemMsgCount
import com.braroro.magicpotato.mvp.model.order.AddressBean
import com.braroro.magicpotato.mvp.model.order.AddressListBean
import com.braroro.magicpotato.mvp.model.order.OrderBeanList
import com.braroro.magicpotato.mvp.model.pay.AliPayParams
import com.braroro.magicpotato.mvp.model.pay.AliPayParamsSimple
import com.braroro.magicpotato.mvp.model.pay.WeChatPayParams
import com.braroro.magicpotato.mvp.model.pay.WeChatPayParamsSimple
import com.braroro.magicpotato.mvp.model.poster.PosterBeanList
import com.braroro.magicpotato.mvp.model.system.Options
import com.braroro.magicpotato.mvp.model.system.ProvincesListBean
import com.braroro.magicpotato.mvp.model.system.SimpleResponse
import com.braroro.magicpotato.mvp.model.system.SimpleResponseVery
import com.braroro.magicpotato.mvp.model.term.TermBeanList
import com.braroro.magicpotato.mvp.model.term.TermDetails
import com.braroro.magicpotato.mvp.model.term.TermStudentBeanList
import com.braroro.magicpotato.mvp.model.term.banners.BannerBeanList
import com.braroro.magicpotato.mvp.model.user.UserFansList
import com.braroro.magicpotato.mvp.model.user.UserFollowedList
import com.braroro.magicpotato.mvp.model.user.UserInfoBean
import com.braroro.magicpotato.mvp.model.user.badge.BadgeBeanList
import com.braroro.magicpotato.mvp.model.user.badge.BadgeOwnerList
import com.braroro.magicpotato.mvp.model.user.balance.BalanceBeanList
import com.braroro.magicpotato.mvp.model.user.billboard.BillBoardList
import com.braroro.magicpotato.mvp.model.user.bookwork.BookWorkMineList
import com.braroro.magicpotato.mvp.model.user.bookwork.BookWorkUserList
import com.braroro.magicpotato.mvp.model.user.watch_history.WatchHistoryList
import com.braroro.magicpotato.mvp.model.withdraw_record.WithdrawRecordList
import com.braroro.magicpotato.mvp.model.work.WorkBeanWrap
import com.braroro.magicpotato.mvp.model.work.WorkCommentBean
import com.braroro.magicpotato.mvp.model.work.WorkDoneUserList
import com.braroro.magicpotato.mvp.model.work.WorkListBean
import com.braroro.magicpotato.mvp.model.work.WorkUserDone
import com.braroro.magicpotato.mvp.model.work.post.WorkPostBean
import com.braroro.magicpotato.mvp.presenter.exercise.ExerciseResultBean
import com.braroro.magicpotato.mvp.presenter.exercise.post.ExercisePostBean

import io.reactivex.Observable

import okhttp3.MultipartBody
import okhttp3.RequestBody

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Path
import retrofit2.http.Query

interface RetrofitService {

    /**
     * 登录
     * @param phone 手机号
     * @param pwd   密码
     */
    @POST("sessions")
    @FormUrlEncoded
    fun login(
        @Field("phone") phone: String,
        @Field("pwd") pwd: String,
        @Query("companyId") companyId: String = "1"
    ): Call<UserInfoBean>


    /**
     * 微信登录
     * @param wxUnionId 微信unionId
     */
    @POST("sessions")
    @FormUrlEncoded
    fun login(
        @Field("wxUnionId") wxUnionId: String,
        @Field("img") img: String? = "",
        @Field("name") name: String? = "",
        @Field("sex") sex: String? = "",
        @Query("companyId") companyId: String = "1"
    ): Call<UserInfoBean>

    /**
     * 登录
     * @param phone 手机号
     * @param pwd   密码
     */
    @POST("sessions")
    @FormUrlEncoded
    fun loginObservable(
        @Field("phone") phone: String,
        @Field("pwd") pwd: String,
        @Query("companyId") companyId: String
    ): Observable<UserInfoBean>


    /**
     * 微信登录
     * @param wxUnionId 微信unionId
     */
    @POST("sessions")
    @FormUrlEncoded
    fun loginObservable(
        @Field("wxUnionId") wxUnionId: String,
        @Query("companyId") companyId: String
    ): Observable<UserInfoBean>


    /**
     *注册
     * @param phone 手机号
     * @param code  验证码
     * @param pwd   密码
     */
    @POST("members")
    @FormUrlEncoded
    fun register(
        @Field("phone") phone: String, @Field("code") code: String,
        @Field("pwd") pwd: String,
        @Query("companyId") companyId: String = "1"
    ): Call<UserInfoBean>


    /**
     * 忘记密码
     */
    @POST("change-pwd")
    @FormUrlEncoded
    fun changePwd(
        @Field("phone") phone: String, @Field("code") code: String,
        @Field("pwd") pwd: String,
        @Field("companyId") companyId: String = "1"
    ): Call<SimpleResponse>


    /**
     * 退出登录
     */
    @GET("logout")
    fun logOut(@Header("Authentication") authentication: String): Call<Any>


    /**
     * 获取验证码
     * @param type 1:注册 2:登錄 3:重置密碼
     */
    @GET("code")
    fun getSecurityCode(
        @Query("phone") phone: String,
        @Query("type") type: Int
    ): Call<SimpleResponseVery>

    /**
     * 验证验证码
     */
    @POST("check-code")
    @FormUrlEncoded
    fun checkSecurityCode(
        @Field("phone") phone: String,
        @Field("code") code: String
    ): Call<SimpleResponse>

    /**
     * 判断手机号是否已注册
     * return 空字符串  则未注册
     * return 非空字符串  则有注册
     */
    @GET("check-phone")
    fun checkPhone(
        @Query("phone") phone: String,
        @Query("companyId") companyId: String = "1"
    ): Call<SimpleResponse>


    /**
     * 意见反馈
     */
    @POST("feedback")
    @FormUrlEncoded
    fun postFeedback(
        @Header("Authentication") authentication: String,
        @Field("content") content: String,
        @Field("contact") contact: String
    ): Call<SimpleResponseVery>

    /**
     * 上传图片
     */
    @POST("images")
    @Multipart
    fun postImage(
        @Part("size") id: RequestBody,
        @Part part: MultipartBody.Part
    ): Call<PostImageResponse>

    /**
     * 上传文件
     */
    @POST("files")
    @Multipart
    fun postFile(@Part part: MultipartBody.Part): Call<SimpleResponse>

    /**
     * 获取课时播放地址
     */
    @GET("lesson/{id}/playUrl")
    fun getVideoUrl(
        @Header("Authentication") authentication: String,
        @Path("id") id: String?
    ): Observable<SimpleResponse>


    /*
  获取全国省市选择器bean
   */
    @GET("geonames")
    fun getProvinces(): Observable<ProvincesListBean>


    /**
     * 获取用户信息
     */
    @GET("profile")
    fun getUserInfo(@Header("Authentication") authentication: String): Observable<UserInfoBean>


    /**
     * 获取用户信息
     * * @param id 用户id
     */
    @GET("members/{id}")
    fun getUserInfoById(
        @Header("Authentication") authentication: String,
        @Path("id") id: String?
    ): Observable<UserInfoBean>


    /**
     * 用户行为操作
     *
     * action:
     *  1:关注 2：取关 ；5 拉黑  6 举报
     */
    @POST("members/{id}")
    @FormUrlEncoded
    fun postUserAction(
        @Header("Authentication") authentication: String,
        @Path("id") id: String,
        @Field("action") action: Int,
        @Field("remark") remark: String = ""
    ): Call<SimpleResponse>

    /**
     * 关注列表 fans
     * @param id 用户id
     */
    @GET("members/{id}/fans")
    fun getUserFans(
        @Header("Authentication") authentication: String,
        @Path("id") id: String
    ): Observable<UserFansList>


    /**
     * 关注列表 followed
     * @param id 用户id
     */
    @GET("members/{id}/followed")
    fun getUserFollowed(
        @Header("Authentication") authentication: String,
        @Path("id") id: String
    ): Observable<UserFollowedList>

    /**
     * 用户课本
     * @param id  start  limit
     */
    @GET("members/{id}/works")
    fun getUserBookWorkList(
        @Header("Authentication") authentication: String,
        @Path("id") id: String?,
        @Query("start") start: Int,
        @Query("limit") limit: Int
    ): Observable<BookWorkUserList>


    /**
     * 黑名单
     * @param id 用户id
     */
    @POST("blacklist")
    @FormUrlEncoded
    fun postBlackList(@Header("Authentication") authentication: String, @Field("targetMid") id: String): Call<Any>

    /**
     * 举报用户
     * @param informMid 被举报用户id
     * @param reason 举报原因
     */
    @POST("inform")
    @FormUrlEncoded
    fun postInform(
        @Header("Authentication") authentication: String,
        @Field("informMid") informMid: String,
        @Field("reason") reason: String
    ): Call<SimpleResponse>

    /**
     * 更改用户信息
     * @param  imgUrl 头像文件关键字
     * @param  name 用户昵称
     * @param   sex 性别
     */
    @POST("profile")
    @FormUrlEncoded
    fun changeUserInfo(
        @Header("Authentication") authentication: String,
        @Field("img") imgUrl: String?,
        @Field("name") name: String?,
        @Field("sex") sex: Int?,
        @Field("age") age: Int?,
        @Field("cityId") cityId: Int? = null
    ): Call<Any>


    /**
     * 获取课程列表
     * @param type      状态（0:全部, 2-已完結, 1-報名中, 3-未開賽） 默认为0
     * */
    @GET("semesters")
    fun getTermList(
        @Header("Authentication") authentication: String,
        @Query("type") type: Int?
    ): Observable<TermBeanList>

    /**
     * 获取课程列表
     * @param type      状态（0:全部, 2-已完結, 1-報名中, 3-未開賽） 默认为0
     * */
    @GET("members/{id}/semesters")
    fun getJoinTermList(
        @Header("Authentication") authentication: String,
        @Path("id") id: String?,
        @Query("type") type: Int?
    ): Observable<TermBeanList>

    /**
     * 获取课程详情
     * * */
    @GET("semesters/{id}")
    fun getTermDetails(
        @Header("Authentication") authentication: String,
        @Path("id") id: String?,
        @Query("referrer") referrer: String? = null
    ): Observable<TermDetails>

    /**
     * 格外奖励
     * * */
    @POST("icons/{id}")
    fun postIconExchange(
        @Header("Authentication") authentication: String,
        @Path("id") id: String
    ): Call<SimpleResponse>

    /**
     * 创建订单
     * @param age 50以下
     */
    @POST("orders")
    @FormUrlEncoded
    fun postOrderAliPay(
        @Header("Authentication") authentication: String,
        @Field("semesterId") semesterId: String?,
        @Field("name") name: String? = "",
        @Field("phone") phone: String? = "",
        @Field("age") age: String? = "",
        @Field("paymentType") paymentType: Int? = 2,
        @Field("gift") gift: Boolean? = false
    ): Call<AliPayParams>

    /**
     * 创建订单
     * @param age 50以下
     */
    @POST("orders")
    @FormUrlEncoded
    fun postOrderWeChatPay(
        @Header("Authentication") authentication: String,
        @Field("semesterId") semesterId: String?,
        @Field("name") name: String? = "",
        @Field("phone") phone: String? = "",
        @Field("age") age: String? = "",
        @Field("paymentType") paymentType: Int? = 1,
        @Field("gift") gift: Boolean? = false
    ): Call<WeChatPayParams>


    /**
     * 检查课本状态
     * @param id 课本 charpterId
     * @param action 1:加入学习  4:重新学习 5：第一遍复习  6：第二遍复习  7：第三遍复习
     */
    @POST("books/{id}")
    @FormUrlEncoded
    fun postBookStatus(
        @Header("Authentication") authentication: String,
        @Path("id") id: String,
        @Field("action") action: Int
    ): Call<SimpleResponse>

    /**
     * 阅读一层（一级）
     * @param id  课本 id
     */
    @GET("books/{id}")
    fun getBookDetails(@Header("Authentication") authentication: String, @Path("id") id: String): Observable<BookDetails>


    /**
     * 阅读二层（二级）
     * @param bookId  课本 id
     */
    @GET("books/{bookId}/pages")
    fun getBookPages(@Header("Authentication") authentication: String, @Path("bookId") bookId: String): Observable<BookPageList>


    /**
     * 册列表  长时间缓存
     * @param levelId 册id
     * @param keyword 搜索关键词 名字
     */
    @GET("books")
    fun getBookList(
        @Header("Authentication") authentication: String,
        @Query("levelId") levelId: String?,
        @Query("title") keyword: String?,
        @Query("start") start: Int,
        @Query("limit") limit: Int
    ): Observable<BookBeanList>

    /**
     * 册列表  长时间缓存
     * @param levelId 册id
     * @param keyword 搜索关键词 名字
     */
    @GET("books")
    fun getBookListSimp(
        @Header("Authentication") authentication: String,
        @Query("levelId") levelId: String?,
        @Query("title") keyword: String?,
        @Query("start") start: Int,
        @Query("limit") limit: Int
    ): Observable<BookBeanListSimp>

    /**
     * 获取SEViP章节
     * * * */
    @GET("levels")
    fun getBookLevels(@Header("Authentication") authentication: String): Observable<BookLevelList>


    /**
     * 获取SEViP单词详情
     * @param spell 单词
     * * */
    @GET("words/{spell}")
    fun getWordSpell(
        @Header("Authentication") authentication: String,
        @Path("spell") spell: String
    ): Observable<WordDetailBean>

    /**
     * 增加课本播放量
     * @param workId 课本课程id
     */
    @POST("works/{workId}/play-num")
    fun addBookPlayNum(
        @Header("Authentication") authentication: String,
        @Path("workId") workId: String
    ): Call<SimpleResponse>


    /**
     * 课本的用户作品列表
     * @param id 课本id
     */
    @GET("books/{id}/works")
    fun getBookWorks(
        @Header("Authentication") authentication: String,
        @Path("id") id: String?,
        @Query("orderType") orderType: Int?,
        @Query("start") start: Int,
        @Query("limit") limit: Int
    ): Observable<BookWorkList>


    /**
     * Path values bind by the annotation name, not by the Kotlin parameter name. Here the
     * parameter `id` fills `{bookId}` and `bookWorkId` fills `{id}`. For example,
     * `getBookWorkDetails(token, "12", "34")` requests GET `books/12/works/34`.
     * `postBookWorkAction` uses the same path template with POST and binds its arguments in the
     * same way, so callers should pass the book id first and the work id second for both.
     */
    @GET("books/{bookId}/works/{id}")
    fun getBookWorkDetails(
        @Header("Authentication") authentication: String,
        @Path("bookId") id: String,
        @Path("id") bookWorkId: String
    ): Observable<BookWorkDetails>


    /**
     * This is the pages endpoint for the same work addressed by `getBookWorkDetails`. The first
     * path argument, named `id`, fills `{bookId}`, and `wordId` fills `{id}`. For example, `("12",
     * "34")` requests GET `books/12/works/34/pages`. Swapping the two string arguments still
     * compiles, because both are `String`, but it builds a different URL, so the argument order
     * must be kept.
     */
    @GET("books/{bookId}/works/{id}/pages")
    fun getBookWorkPages(
        @Header("Authentication") authentication: String,
        @Path("bookId") id: String,
        @Path("id") wordId: String
    ): Observable<BookWorkPageList>

    /**
     * 创建用户课本
     * @param data
     */
    @POST("books/{id}/works")
    fun postBookWork(
        @Header("Authentication") authentication: String,
        @Path("id") bookId: String,
        @Body data: BookWorkPostBean
    ): Call<BookWorkResponseBean>


    /**
     * 用户课本操作
     * @param id  课本id actionType: 1点赞取赞 2收藏取收藏  flag：0取消 1生效
     */
    @POST("books/{bookId}/works/{id}")
    @FormUrlEncoded
    fun postBookWorkAction(
        @Header("Authentication") authentication: String,
        @Path("bookId") id: String,
        @Path("id") bookWorkId: String,
        @Field("action") actionType: Int,
        @Field("flag") flag: Int
    ): Call<SimpleResponse>

    /**
     * 我的课本作品列表
     */
    @GET("works")
    fun getMyBookWorkList(
        @Header("Authentication") authentication: String,
        @Query("start") start: Int,
        @Query("limit") limit: Int
    ): Observable<BookWorkMineList>

    /**
     * 我收藏的课本作品列表
     */
    @GET("star-works")
    fun getMyStarBookWorkList(
        @Header("Authentication") authentication: String,
        @Query("start") start: Int,
        @Query("limit") limit: Int
    ): Observable<BookWorkMineList>


    /**
     * 课程使用优惠券
     * @param  id  优惠券id
     */
    @POST("coupons/{id}")
    fun postCoupon(
        @Header("Authentication") authentication: String,
        @Path("id") id: String
    ): Call<Any>

    /**
     * 优惠券列表 未使用
     * * */
    @GET("coupons")
    fun getCoupons(@Header("Authentication") authentication: String): Observable<CouponBeanList>


    /**
     * 生成分享课程优惠券
     * @param  id  课程id
     */
    @POST("semesters/{id}/coupons")
    fun postCreateShareCoupon(@Header("Authentication") authentication: String, @Path("id") id: String?): Call<CouponDetail>

    /**
     * 获取优惠券详情
     * @param  id  优惠券id
     */
    @GET("coupons/{id}")
    fun getCouponDetails(@Header("Authentication") authentication: String, @Path("id") id: String): Observable<CouponDetail>


    /**
     * 创建群聊
     * @param img 群聊头像
     * name  群聊命名
     */
    @POST("classes")
    @FormUrlEncoded
    fun postClass(
        @Header("Authentication") authentication: String,
        @Field("img") img: String?,
        @Field("name") name: String?,
        @Field("introduction") introduction: String?
    ): Observable<ClassCreateResponseBean>

    /**
     * 修改班级信息
     * @param img 群聊头像
     * name  群聊命名
     */
    @POST("classes/{id}")
    @FormUrlEncoded
    fun postClassInfo(
        @Header("Authentication") authentication: String,
        @Path("id") id: String,
        @Field("img") img: String?,
        @Field("name") name: String?,
        @Field("introduction") introduction: String?
    ): Observable<ClassBeanWrap>


    /*
      获取班级详情
  */
    @GET("classes/{id}")
    fun getClassInfo(
        @Header("Authentication") authentication: String,
        @Path("id") id: String
    ): Observable<ClassBeanWrap>


    /*
      获取全部群成员
     */
    @GET("classes/{id}/members")
    fun getClassMemberInit(
        @Header("Authentication") authentication: String,
        @Path("id") id: String
    ): Observable<GroupMemberList>

    /*
   获取群成员变更记录
  */
    @GET("classes/{id}/members/changes")
    fun getClassMembers(
        @Header("Authentication") authentication: String,
        @Path("id") id: String,
        @Query("since") since: String
    ): Observable<GroupLogList>


    /**
     * 解散群聊
     */
    @DELETE("classes/{id}")
    fun deleteClass(@Header("Authentication") authentication: String, @Path("id") id: String)
            : Observable<SimpleResponse>


    /**
     * 踢成员
     */
    @POST("classes/{id}/quit")
    @FormUrlEncoded
    fun quitClass(
        @Header("Authentication") authentication: String,
        @Path("id") id: String, @Field("mids") mid: String
    ): Observable<SimpleResponse>

    /**
     * at某人
     */
    @POST("at")
    @FormUrlEncoded
    fun atSomeOne(
        @Header("Authentication") authentication: String,
        @Field("groupId") id: String, @Field("mid") mid: String
    ): Observable<SimpleResponse>

    /**
     * 获取推荐班级
     * @param  start limit
     */
    @GET("recommended/classes")
    fun getClassRecList(
        @Header("Authentication") authentication: String,
        @Query("start") start: Int,
        @Query("limit") limit: Int
    ): Observable<ClassListBean>

    /**
     * 获取我加入的班级列表
     */
    @GET("joined/classes")
    fun getClassJoinList(
        @Header("Authentication") authentication: String

    ): Observable<ClassListBean>

    /**
     *
     * 搜索班级
     * @param keywords
     * start
     * limit
     */
    @GET("classes")
    fun getClassSearchList(
        @Header("Authentication") authentication: String,
        @Query("keywords") keyword: String? = null,
        @Query("start") start: Int,
        @Query("limit") limit: Int
    ): Observable<ClassListBean>

    /**
     * 申请加入班级
     * @param  id    班级id
     * @param reason content
     */
    @POST("join-reqs")
    @FormUrlEncoded
    fun joinClassApply(
        @Header("Authentication") authentication: String,
        @Field("groupId") id: String,
        @Field("reason") reason: String?
    ): Observable<SimpleResponse>


    /**
     * 同意加入班级
     * @param  id    班级id
     */
    @POST("join-reqs/{id}")
    @FormUrlEncoded
    fun dealClassApply(
        @Header("Authentication") authentication: String,
        @Path("id") id: String,
        @Field("msgId") msgId: String,
        @Field("status") status: Int
    ): Observable<SimpleResponse>


    /**
     * 开关班级禁言
     * @param  flag  id
     */
    @POST("classes/{id}/silence")
    @FormUrlEncoded
    fun changeClassMuteFlag(
        @Header("Authentication") authentication: String,
        @Path("id") id: String,
        @Field("flag") flag: Boolean
    ): Observable<SimpleResponse>


    /**
     * 开关班级自由加入
     * @param  flag  id
     */
    @POST("classes/{id}/join-free")
    @FormUrlEncoded
    fun changeClassJoinFlag(
        @Header("Authentication") authentication: String,
        @Path("id") id: String,
        @Field("flag") flag: Boolean
    ): Observable<SimpleResponse>


    /**
     * 班级值日生 排行榜
     * @param   id start  limit
     */
    @GET("classes/{id}/leaderboard")
    fun getClassBillBMember(
        @Header("Authentication") authentication: String,
        @Path("id") id: String, @Query("type") type: Int, @Query("start") start: Int, @Query("limit") limit: Int
    ): Observable<ClassBillBMemberList>

    /**
     * 班级 排行榜
     * @param    type  start  limit
     */
    @GET("classes/leaderboard")
    fun getClassBillB(
        @Header("Authentication") authentication: String,
        @Query("type") type: Int,
        @Query("start") start: Int,
        @Query("limit") limit: Int
    ): Observable<ClassListBean>


    /**
     * 获取用户的班级列表
     * @param   id 用户id
     */
    @GET("members/{id}/classes")
    fun getClassByUser(
        @Header("Authentication") authentication: String,
        @Path("id") id: String
    ): Observable<ClassListBean>


    /**
     * 积分排行榜
     * @type  1 积分  2 作品  3 分享
     * start limit
     */
    @GET("leaderboard")
    fun getBillboard(
        @Header("Authentication") authentication: String,
        @Query("type") type: Int?,
        @Query("start") start: Int,
        @Query("limit") limit: Int
    ): Observable<BillBoardList>

    /**
     * 绑定手机号
     */
    @POST("bind-phone")
    @FormUrlEncoded
    fun bindingPhone(
        @Header("Authentication") authentication: String,
        @Field("phone") phone: String,
        @Field("code") code: String
    ): Call<SimpleResponse>

    /**
     * 周边业务流水
     * @type 流水类型 1充值 2提现  3订阅  4课程购买 5积分奖励 6 阅读奖励 7评论 8点赞
     */
    @GET("balance-details")
    fun getBalanceList(
        @Header("Authentication") authentication: String,
        @Query("type") type: Int?,
        @Query("start") start: Int,
        @Query("limit") limit: Int
    ): Observable<BalanceBeanList>


    /**
     * 用户历史观看记录
     * @type 1 正在推荐 2曾学课程
     */
    @GET("histories")
    fun getHistoryWatch(
        @Header("Authentication") authentication: String,
        @Query("type") type: Int?,
        @Query("start") start: Int,
        @Query("limit") limit: Int
    ): Observable<WatchHistoryList>


    /**
     * 获取任务
     */
    @GET("misson")
    fun getMission(@Header("Authentication") authentication: String): Observable<MissionCard>


    /**
     * 签到
     */
    @POST("sign")
    fun postMissionSign(@Header("Authentication") authentication: String): Call<SimpleResponse>


    /**
     * 勋章拥有者列表
     * @start
     * @limit
     */
    @GET("icons/{id}/owners")
    fun getIconOwnerList(
        @Header("Authentication") authentication: String,
        @Path("id") id: String?, @Query("start") start: Int,
        @Query("limit") limit: Int
    ): Observable<BadgeOwnerList>

    /**
     * 用户配戴勋章
     * @id 用户id
     */
    @GET("members/{id}/icons")
    fun getBadgeList(@Header("Authentication") authentication: String, @Path("id") id: String?)
            : Observable<BadgeBeanList>


    /**
     * 用户版推广用课程列表
     */
    @GET("promoters/{id}/semesters")
    fun getTermListCanExpand(
        @Header("Authentication") authentication: String, @Path("id") id: String,
        @Query("type") type: Int
    ): Observable<TermBeanList>


    /**
     * 用户版进入推广
     */
    @POST("promoters")
    @FormUrlEncoded
    fun postBecomePromoter(
        @Header("Authentication") authentication: String,
        @Field("realName") realName: String?,
        @Field("phone") phone: String?,
        @Field("code") code: String?,
        @Field("cityId") action: Int?,
        @Field("QRCode") img: String?
    ): Call<SimpleResponse>


    /**
     * 课程观看人数列表
     * @id 课程id
     */
    @GET("semesters/{id}/viewers")
    fun getTermStudents(
        @Header("Authentication") authentication: String, @Path("id") id: String,
        @Query("start") start: Int, @Query("limit") limit: Int = 10
    ): Observable<TermStudentBeanList>


    /**
     * 获取推广今日收益
     * @id 用户id
     */
    @GET("promoters/{id}/brokerage")
    fun getTodayBrokerage(@Header("Authentication") authentication: String, @Path("id") id: String?)
            : Observable<SimpleResponse>


    /**
     * 获取评论列表
     * @id 评论对象id
     */
    @GET("comments")
    fun getCommentList(
        @Header("Authentication") authentication: String,
        @Query("type") type: Int?,
        @Query("id") id: String?,
        @Query("start") start: Int,
        @Query("limit") limit: Int
    ): Observable<CommentList>


    /**
     * 发表评论
     * @objId 评论对象id
     */
    @POST("comments")
    @FormUrlEncoded
    fun postComment(
        @Header("Authentication") authentication: String?,
        @Field("type") type: Int?,
        @Field("objId") objId: String?,
        @Field("comment") comment: String?,
        @Field("replyMid") replyMid: String? = null,
        @Field("pid") pid: Int? = null,
        @Field("replyId") replyId: String? = null,
        @Field("audio") audio: String? = null,
        @Field("audioDuration") audioDuration: String? = null

    ): Call<CommentResponse>


    /**
     * 上传观看记录
     */
    @POST("histories")
    @FormUrlEncoded
    fun postHistoryWatch(
        @Header("Authentication") authentication: String?,
        @Field("semesterId") semesterId: String?,
        @Field("courseId") courseId: String?,
        @Field("lessonId") lessonId: String?,
        @Field("pos") pos: String?
    ): Call<Any>


    /**
     * 上传订单(使用地址)
     *  @param  	  address | win | delivered  到达地址 | 领奖 | 快递员已到
     */
    @POST("orders/{id}")
    @FormUrlEncoded
    fun updateOrder(
        @Header("Authentication") authentication: String, @Path("id") id: String, @Field("action")
        action: Int, @Field("addressId") address: String?
    ): Call<Any>


    /**
     * 获取课程推广统计
     */
    @GET("statistics/semesters")
    fun getExpandStatistics(
        @Header("Authentication") authentication: String,
        @Query("type") type: Int?,
        @Query("start") start: Int,
        @Query("limit") limit: Int
    ): Observable<ExpandStatisticsList>

    /**
     * 获取 某课程作品收集
     * id 课程id
     */
    @GET("statistics/semesters/{id}/entries")
    fun getExpandStatisticsPerson(
        @Header("Authentication") authentication: String, @Path("id") id: String?,
        @Query("type") type: Int?,
        @Query("start") start: Int,
        @Query("limit") limit: Int
    ): Observable<ExpandStatisticsPersonList>


    /**
     * 获取海报列表
     */
    @GET("posters")
    fun getPosterList(@Header("Authentication") authentication: String)
            : Observable<PosterBeanList>

    /**
     * 通知开启关闭
     * @param flag  是否开启 1是0否
     */
    @POST("notification/switch")
    @FormUrlEncoded
    fun switchPushStatus(
        @Header("Authentication") authentication: String,
        @Field("flag") flag: Int?
    ): Call<Any>


    /**
     * 获取腾讯Sig
     *
     */
    @POST("gen-sig")
    fun genTencentSig(
        @Header("Authentication") authentication: String
    ): Call<SimpleResponse>


    /**
     * 练习簿列表
     * @param  title: 模糊搜索字符串
     */
    @GET("exercise-books")
    fun getExerciseBookList(
        @Header("Authentication") authentication: String,
        @Query("title") title: String?,
        @Query("start") start: Int,
        @Query("limit") limit: Int
    ): Observable<ExerciseBookListBean>

    /**
     * 练习簿列表
     * @param  title: 模糊搜索字符串
     */
    @GET("exercise-books")
    fun getExerciseBookListSimp(
        @Header("Authentication") authentication: String,
        @Query("title") title: String?,
        @Query("start") start: Int,
        @Query("limit") limit: Int
    ): Observable<ExerciseBookListBeanSimp>


    /**
     * 练习簿详情
     * @param id: 练习簿id
     */
    @GET("exercise-books/{id}")
    fun getExerciseDetails(
        @Header("Authentication") authentication: String,
        @Path("id") id: String
    ): Observable<ExerciseDetails>

    /**
     * 练习簿详情
     * @param trainingId: 练习id
     */
    @GET("exercise-book-details")
    fun getExerciseDetailsByTrainId(
        @Header("Authentication") authentication: String,
        @Query("trainingId") trainingId: String
    ): Observable<ExerciseDetails>

    /**
     * 练习簿详情(简要)
     * @param id: 练习簿id
     */
    @GET("exercise-books/{id}")
    fun getExerciseDetailsSimpSimp(
        @Header("Authentication") authentication: String,
        @Path("id") id: String
    ): Observable<ExerciseDetailsSimp>

    /**
     * 我的练习簿列表
     * @param  title: 模糊搜索字符串
     */
    @GET("my/exercise-books")
    fun getExerciseBookMeList(
        @Header("Authentication") authentication: String,
        @Query("title") title: String?,
        @Query("start") start: Int,
        @Query("limit") limit: Int
    ): Observable<ExerciseBookListBean>


    /**
     * 练习列表
     * @param  title: 模糊搜索字符串
     */
    @GET("trainings")
    fun getExerciseTrains(
        @Header("Authentication") authentication: String,
        @Query("title") title: String?,
        @Query("start") start: Int,
        @Query("limit") limit: Int
    ): Observable<ExeTrainBeanList>


    /**
     * BillBoard 练习排行榜
     */
    @GET("exercise/leaderboard")
    fun getBillBExercise(
        @Header("Authentication") authentication: String

    ): Observable<BillBExerciseListBean>


    /**
     * 练习签到信息
     */
    @GET("exercise/sign")
    fun getExeSignInfo(@Header("Authentication") authentication: String): Observable<ExeSignInfo>


    /**
     * 练习签到
     */
    @POST("exercise/sign")
    fun postExeSign(@Header("Authentication") authentication: String): Call<SimpleResponse>


    /**
     * 练习记录
     * @param beginTime 开始时间
     * @param endTime 结束时间
     */
    @GET("training-history")
    fun getExeRecord(
        @Header("Authentication") authentication: String,
        @Query("beginTime") beginTime: String,
        @Query("endTime") endTime: String
    ): Observable<ExeRecordMonthListBean>


    /**
     * 练习记录总数
     */
    @GET("training-history/totalCount")
    fun getExeRecordCount(@Header("Authentication") authentication: String): Observable<ExeRecordCount>


    /**
     * 错题列表
     * @param  title: 模糊搜索字符串
     */
    @GET("wrong-questions")
    fun getErrorList(
        @Header("Authentication") authentication: String,
        @Query("title") title: String? = null,
        @Query("start") start: Int,
        @Query("limit") limit: Int
    ): Observable<ExerciseErrorListBean>


    /**
     * 错题详情
     * @param id 错题id
     */
    @GET("wrong-questions/{id}")
    fun getErrorDetails(
        @Header("Authentication") authentication: String,
        @Path("id") id: String
    ): Observable<ExerciseErrorBeanWrap>


    /**
     * 练习题目
     * @param trainId: id
     */
    @GET("exercise-books/{bookId}/training/{id}/questions")
    fun getExerciseTrain(
        @Header("Authentication") authentication: String,
        @Path("bookId") bookId: String,
        @Path("id") trainId: String
    ): Observable<ExerciseTrainBean>


    /**
     * 模拟答题
     *
     * @param trainId: trainId
     *
     */
    @POST("exercise-books/{bookId}/training/{id}/results")
    fun postExerciseResult(
        @Header("Authentication") authentication: String,
        @Path("bookId") bookId: String,
        @Path("id") trainId: String,
        @Body data: ExercisePostBean
    ): Observable<ExerciseResultBean>


    /**
     * 获取用户排名等信息
     *
     * @param bookId: bookId
     * @param trainId: trainId
     * @param resultId: 初次答题 不传，之后传
     *
     */
    @GET("exercise-books/{bookId}/training/{id}/results")
    fun getExerciseResult(
        @Header("Authentication") authentication: String,
        @Path("bookId") bookId: String,
        @Path("id") trainId: String, @Query("resultId") resultId: String? = null
    ): Observable<ExerciseResultBean>


    /**
     * 获取推广交易账号列表
     * * */
    @GET("accounts")
    fun getAccountList(@Header("Authentication") authentication: String): Observable<AccountPayBeanList>


    /**
     * 设为默认账户
     * @param id 账户id
     */
    @POST("accounts/{id}")
    fun postAccountDefault(
        @Header("Authentication") authentication: String,
        @Path("id") id: String
    ): Call<Any>


    /**
     * 获取银行列表
     * * */
    @GET("banks")
    fun getBankList(@Header("Authentication") authentication: String): Observable<BankBeanList>


    /**
     * 保存新账户
     */
    @POST("accounts")
    @FormUrlEncoded
    fun postAccount(
        @Header("Authentication") authentication: String,
        @Field("bankId") bankId: String,
        @Field("account") account: String,
        @Field("accountName") accountName: String,
        @Field("code") code: String
    ): Call<SimpleResponse>

    /**
     * 删除账户
     * @param id 账户id
     */
    @DELETE("accounts/{id}")
    fun deleteAccount(
        @Header("Authentication") authentication: String,
        @Path("id") id: String
    ): Call<Any>

    /**
     * @param alipayAccount 提现账户
     * @param amount 提现金额
     */
    @POST("withdraw")
    @FormUrlEncoded
    fun postWithDraw(
        @Header("Authentication") authentication: String,

        @Field("accountId") alipayAccount: String,
        @Field("amount") amount: String
    ): Call<SimpleResponse>

    /**
     * @param status 提现状态 0：全部 1:审批中 2：同意 3：拒绝
     */
    @GET("withdraw-histories")
    fun getWithDrawHistory(
        @Header("Authentication") authentication: String,
        @Query("status") status: String?,
        @Query("start") start: Int,
        @Query("limit") limit: Int
    ): Observable<WithdrawRecordList>


    /**
     * 获取现金周边轮播图
     */
    @GET("banners")
    fun getBanners(@Header("Authentication") authentication: String): Observable<BannerBeanList>

    /**
     * 获取作业列表
     * @param id 班级id
     * @param available 是否只查询可提交的
     * @param start下标开始
     * @param limit长度
     */
    @GET("classes/{id}/homework")
    fun getWorkList(
        @Header("Authentication") authentication: String,
        @Path("id") id: String,
        @Query("available") available: Boolean,
        @Query("start") start: Int,
        @Query("limit") limit: Int
    ): Observable<WorkListBean>


    /**
     * 获取作业详情
     * @param id 作业id
     */
    @GET("homework/{id}")
    fun getWorkDetails(
        @Header("Authentication") authentication: String,
        @Path("id") id: String
    ): Observable<WorkBeanWrap>


    /**
     * 获取提交作业学生列表
     * @param id 作业id
     */
    @GET("homework/{id}/state")
    fun getWorkDoneUser(
        @Header("Authentication") authentication: String,
        @Path("id") id: String,
        @Query("itemId") mid: String? = null
    ): Observable<WorkDoneUserList>

    /**
     * 获取学生作业内容
     * @param id 作业id
     * @param mid
     */
    @GET("members/{mid}/homework/{id}")
    fun getWorkUserDone(
        @Header("Authentication") authentication: String,
        @Path("id") id: String,
        @Path("mid") mid: String
    ): Observable<WorkUserDone>

    /**
     * 获取学生作业评论
     * @param userPostId  作品ID
     * @param homeworkId  作业id
     * @param mid
     */
    @GET("homework/{homeworkId}/items/{id}")
    fun getWorkUserDoneComment(
        @Header("Authentication") authentication: String,
        @Path("homeworkId") id: String,
        @Path("id") userPostId: String,
        @Query("mid") mid: String
    ): Observable<WorkCommentBean>

    /**
     * 布置作业
     * @param id 班级id
     * @param data 作业内容
     */
    @POST("classes/{id}/homework")
    fun postWork(
        @Header("Authentication") authentication: String,
        @Path("id") id: String,
        @Body data: WorkPostBean
    ): Call<SimpleResponseVery>


    /**
     * 老师点评作业
     * @param id 作业用户答案
     * @param flowerNum 评星
     * @param comment 评语
     * @param audio 语音地址 不传字段即可
     */
    @POST("homework-results/{id}/comments")
    @FormUrlEncoded
    fun postTeacherComment(
        @Header("Authentication") authentication: String,
        @Path("id") id: String,
        @Field("flowerNum") flowerNum: String,
        @Field("comment") comment: String?,
        @Field("audio") audio: String?,
        @Field("audioDuration") audioDuration: String?
    ): Observable<SimpleResponseVery>

    /**
     * 老师删除作业
     * @param id 作业id
     */
    @DELETE("homework/{id}")
    fun deleteWork(
        @Header("Authentication") authentication: String,
        @Path("id") id: String
    ): Call<SimpleResponseVery>

    /**
     * 生成二维码
     * @param qrCode 二维码内容
     */
    @POST("qr-code")
    @FormUrlEncoded
    fun postQrCode(
        @Header("Authentication") authentication: String,
        @Field("qrCode") qrCode: String?
    ): Call<SimpleResponse>

    /**
     * 删除订单
     */
    @DELETE("orders/{id}")
    fun deleteOrder(
        @Header("Authentication") authentication: String,
        @Path("id") id: String
    ): Call<Any>

    /**
     * 添加新地址
     * @param link 联系人 phone 手机 code 省code zip 邮编 town 区code city 详细地址
     * isDefault 0 or 1
     */
    @POST("addresses")
    @FormUrlEncoded
    fun addAddress(
        @Header("Authentication") authentication: String,
        @Field("linkman") link: String,
        @Field("phone") phone: String,
        @Field("zipCode") zip: String,
        @Field("townId") town: String,
        @Field("details") city: String,
        @Field("isDefault") isDefault: Int
    ): Call<AddressBean>


    /**
     * 删除地址
     * @param id 地址id
     */
    @DELETE("addresses/{id}")
    fun delAddress(
        @Header("Authentication") authentication: String,
        @Path("id") id: String
    ): Call<Any>


    /**
     * 修改地址
     * @param link 联系人 phone 手机 code 省code zip 邮编 town 区code city 详细地址
     */
    @POST("addresses/{id}")
    @FormUrlEncoded
    fun updateAddress(
        @Header("Authentication") authentication: String,
        @Path("id") id: String,
        @Field("linkman") link: String?,
        @Field("phone") phone: String?,
        @Field("zipCode") zip: String?,
        @Field("townId") town: String?,
        @Field("details") city: String?,
        @Field("isDefault") isDefault: Int?
    ): Call<SimpleResponse>


    /**
     * 获取订单
     * @param  status       -1  所有订单 2: 未到达  3: 已到达  4: 快递已到  最终显示列表
     */
    @GET("orders")
    fun getOrderList(
        @Header("Authentication") authentication: String,
        @Query("status") status: String?,
        @Query("start") start: Int,
        @Query("limit") limit: Int
    ): Observable<OrderBeanList>

    /**
     * 获取地址列表
     */
    @GET("addresses")
    fun getAddressList(
        @Header("Authentication") authentication: String
    ): Observable<AddressListBean>

    /**
     * 获取订单微信支付参数
     */
    @GET("orders/{id}/wxpayRequirements")
    fun getOrderWeChatPayParams(
        @Header("Authentication") authentication: String,
        @Path("id") orderId: String?
    ): Observable<WeChatPayParamsSimple>

    /**
     * 获取订单支付宝支付参数
     */
    @GET("orders/{id}/alipayRequirements")
    fun getOrderAliPayParams(
        @Header("Authentication") authentication: String,
        @Path("id") orderId: String?
    ): Observable<AliPayParamsSimple>

    /**
     * 获取版本地址
     */
    @GET("options")
    fun getOptions(@Query("companyId") companyId: Int = 1, @Query("type") type: Int = 0): Observable<Options>


    /**
     * 获取回复列表
     */
    @GET("replies")
    fun getReplyList(
        @Header("Authentication") authentication: String,
        @Query("start") start: Int,
        @Query("limit") limit: Int
    ): Observable<ReplyBeanList>


    /**
     * 获取回复列表
     */
    @GET("replies/{id}")
    fun getReplyContextList(@Header("Authentication") authentication: String, @Path("id") id: String)
            : Observable<ReplyContextList>

    /**
     * 查询消息的回复未读数
     */
    @GET("replies/unreadCount")
    fun getReplyUnreadCount(@Header("Authentication") authentication: String)
            : Observable<UnreadReplyCount>


    /**
     * 查询系统消息列表
     */
    @GET("msg/{type}")
    fun getSystemMsgList(
        @Header("Authentication") authentication: String,
        @Path("type") type: Int = 0,
        @Query("start") start: Int,
        @Query("limit") limit: Int
    ): Observable<SystemMsgList>


    /**
     * 查询系统消息的未读数
     */
    @GET("msg/unreadCount")
    fun getSystemMsgUnreadCount(
        @Header("Authentication") authentication: String
    ): Observable<UnreadSystemMsgCount>


    /**
     * 查询系统消息的回话列表
     */
    @GET("sessons")
    fun getSessionList(@Header("Authentication") authentication: String): Observable<SystemMsgList>


    /**
     * 获取评论回复列表 by id
     * 获取评论列表 by id
     */
    @GET("comments/{commentId}/replies")
    fun getCommentReplyList(
        @Header("Authentication") authentication: String,
        @Path("commentId") commentId: String, @Query("start") start: Int,
        @Query("limit") limit: Int
    ): Observable<CommentReplyList>


}
