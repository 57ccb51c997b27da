/*
 * Declares the backend HTTP endpoints as Retrofit suspend functions, which RetrofitClient turns
 * into a working proxy bound to BASE_URL. Every method except getWeChatInfo decodes its response
 * into an ApiResult wrapper, with the data type named per endpoint. getWeChatInfo instead calls
 * the WeChat host directly and decodes the bare user object. POST endpoints marked with the JSON
 * Content-Type header take a RequestBody that callers must already have serialized, since the
 * interface only forwards its bytes. Query parameters with default values, such as the page sizes
 * and the about-content code, can be left out by callers.
 */
package com.welvovel.base.api

import com.welvovel.base.LoginBean
import com.welvovel.base.bean.AuthorBean
import com.welvovel.base.bean.BoxBean
import com.welvovel.base.bean.CityListBean
import com.welvovel.base.bean.DateBean
import com.welvovel.base.bean.FunctionBean
import com.welvovel.base.bean.HomeTipsBean
import com.welvovel.base.bean.PayBean
import com.welvovel.base.bean.PayKnownBean
import com.welvovel.base.bean.PayStatusBean
import com.welvovel.base.bean.PriceResponse
import com.welvovel.base.bean.VIPInfoBean
import com.welvovel.base.bean.VideoBean
import com.welvovel.base.bean.WechatTokenBean
import com.welvovel.base.bean.WechatUserBean
import okhttp3.RequestBody
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * Paths with a leading slash resolve against the host of BASE_URL and drop its path.
 * GetMyWallList, the one path without a slash, resolves relative to BASE_URL instead; since the
 * base path is "/", both forms reach the same place. Because the functions suspend, a non-2xx
 * status surfaces as a thrown HttpException rather than a returned value.
 */
interface ApiService {

    //获取视频源地址
    @GET("/api/Video/GetNoWaterMakerUrl")
    suspend fun getURL(@Query("url") url: String): ApiResult<VideoBean?>

    //    获取微信AccessToken
    @GET("/api/Account/GetWeChatAccessToken")
    suspend fun getWeChatToken(
        @Query("code") code: String
    ): ApiResult<WechatTokenBean?>

    /**
     * The absolute URL overrides BASE_URL, so this request goes to the WeChat host while still
     * carrying the Authorization header that RetrofitClient adds to every call. The reply has no
     * ApiResult envelope and is decoded straight into WechatUserBean.
     */
    @GET("https://api.weixin.qq.com/sns/userinfo")
    suspend fun getWeChatInfo(
        @Query("access_token") access_token: String, @Query("openid") openid: String
    ): WechatUserBean

    companion object {
        /**
         * Retrofit requires the base URL to end with "/"; without it, building the Retrofit
         * instance in RetrofitClient throws on first access.
         */
        const val BASE_URL = "https://blindbox-api.example/"
    }

    //微信登录
    @Headers("Content-Type:application/json")
    @POST("/api/Account/WxLogin")
    suspend fun login(@Body body: RequestBody): ApiResult<LoginBean?>

    //获取视频作者信息
    @GET("/api/Video/getAuthorInfo")
    suspend fun getAuthorInfo(@Query("url") url: String): ApiResult<AuthorBean?>

    //获取作者视频列表，cursor 为空取第一页
    @GET("/api/Video/GetVideoList")
    suspend fun getVideoList(
        @Query("uid") uid: String,
        @Query("platform") platform: String,
        @Query("cursor") cursor: String
    ): ApiResult<ApiPageResult<VideoBean>?>

    //获取首页数据
    @Headers("Content-Type:application/json")
    @POST("/api/Home/HomeData")
    suspend fun GetHomeData(@Body body: RequestBody): ApiResult<HomeTipsBean?>

    //获取盲盒列表
    @GET("/api/Box/GetList")
    suspend fun getBoxList(@Query("type") type: Int): ApiResult<List<BoxBean>?>

    //获取指定城市的用户数量
    @GET("/api/Box/GetCityUserCount")
    suspend fun GetCityUserCount(@Query("cityName") cityName: String): ApiResult<WechatUserBean?>

    //下载记录
    @POST("/api/Video/DownloadRecord")
    suspend fun DownloadRecord(): ApiResult<Any?>


    //获取表白墙列表
    @GET("/api/LoveWall/GetList")
    suspend fun GetDateList(
        @Query("city") city: String,
        @Query("sex") sex: String,
        @Query("age") age: String,
        @Query("star") star: String,
        @Query("page") page: Int,
        @Query("pagesize") pagesize: Int = 20,
    ): ApiResult<MutableList<DateBean>>

    //获取表白墙我的记录
    @GET("api/LoveWall/GetMyWallList")
    suspend fun GetMyWallList(
        @Query("type") type: Int,
        @Query("page") page: Int = 1,
        @Query("pagesize") pagesize: Int = 100,
    ): ApiResult<MutableList<DateBean>?>

    //获取表白墙详情
    @GET("/api/LoveWall/GetDetail")
    suspend fun getDateDetail(@Query("id") id: String): ApiResult<DateBean?>

    //盲盒投放
    @Headers("Content-Type:application/json")
    @POST("/api/Box/PutBox")
    suspend fun boxIndex(@Body body: RequestBody): ApiResult<Boolean?>


    //抽取盲盒
    @Headers("Content-Type:application/json")
    @POST("/api/Box/PickBox")
    suspend fun getBox(@Body body: RequestBody): ApiResult<String?>

    //盲盒删除
    @POST("/api/Box/Delete/{id}")
    suspend fun deleteBox(@Path("id") id: String): ApiResult<Boolean?>

    //编辑当前用户信息
    @Headers("Content-Type:application/json")
    @POST("/api/Mine/EditUserinfo")
    suspend fun EditUserinfo(@Body body: RequestBody): ApiResult<Boolean?>


    //获取会员信息
    @GET("/api/Mine/GetUserVipInfo")
    suspend fun GetUserVipInfo(): ApiResult<VIPInfoBean?>

    //获取会员产品列表
    @GET("/api/Pay/GetProductList")
    suspend fun GetProductList(): ApiResult<PriceResponse?>

    //获取支付参数
    @Headers("Content-Type:application/json")
    @POST("/api/Pay/Index")
    suspend fun payIndex(@Body body: RequestBody): ApiResult<PayBean?>

    //查询订单状态
    @Headers("Content-Type:application/json")
    @POST("/api/Pay/QueryOrderStatus")
    suspend fun QueryOrderStatus(@Body body: RequestBody): ApiResult<PayStatusBean?>

    //获取指定文案内容
    @GET("/api/Home/GetAboutConent")
    suspend fun GetAboutConent(@Query("code") code: String = "APP_PAYRULE"): ApiResult<PayKnownBean?>

    //获取城市列表
    @GET("/api/Home/GetCityList")
    suspend fun GetCityList(): ApiResult<CityListBean?>

    //获取所有学校列表
    @GET("/api/Home/GetSchoolList")
    suspend fun GetSchoolList(): ApiResult<CityListBean?>

    //获取广告开启状态
    @GET("/api/Home/GetAdSwitch")
    suspend fun GetAdSwitch(): ApiResult<Boolean?>

    //注销用户
    @POST("/api/Mine/LogOffUser")
    suspend fun LogOffUser(): ApiResult<Boolean?>

    //获取系统通知
    @GET("/api/home/GetSystemNotice")
    suspend fun GetSystemNotice(): ApiResult<FunctionBean?>
}
