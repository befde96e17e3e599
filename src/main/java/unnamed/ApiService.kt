/*
 * Declares the app's backend calls as Retrofit suspend functions, one HTTP request each, decoded
 * into DataResponse, ResDataResponse or the empty response wrappers. Callers build every request
 * body as a ready RequestBody, and for the multipart upload they build the list of parts. Twelve
 * of the calls take the Authorization header value as a string argument. The rest, such as
 * reportOrder, googleAppCallback, drawOriginal and the feedback calls, send no such header. Paths
 * with a leading slash resolve from the host root, while those without one resolve against the
 * base URL's path.
 */
package unnamed

import com.obvinix.ai.art.models.locationdata.MainData
import com.obvinix.ai.art.models.login.UserData
import com.obvinix.ai.art.models.netwokparm.AiCheckData
import com.obvinix.ai.art.models.netwokparm.AiImageResponse
import com.obvinix.ai.art.models.netwokparm.AiImg2ArtResponse
import com.obvinix.ai.art.models.netwokparm.AiStyleReponse
import com.obvinix.ai.art.models.netwokparm.AiSubResultInfo
import com.obvinix.ai.art.models.netwokparm.AiTokenResponse
import com.obvinix.ai.art.models.netwokparm.AiartResponse
import com.obvinix.ai.art.models.netwokparm.ResultWebMessage
import com.obvinix.ai.art.models.netwokparm.UrlData
import com.obvinix.ai.art.models.netwokparm.WaitInfo
import com.obvinix.architecture.response.DataResponse
import com.obvinix.architecture.response.EmptyCMSResponse
import com.obvinix.architecture.response.EmptyResponse
import com.obvinix.architecture.response.ResDataResponse
import okhttp3.MultipartBody
import okhttp3.RequestBody
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Headers
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part

interface ApiService {
    /*****************************V2******************************/
    @GET("api/v2/img2art-limit-info")
    suspend fun getImg2ArtLimitInfo(@Header("Authorization") authorization: String): DataResponse<AiImg2ArtResponse>

    /**
     * The leading slash makes Retrofit drop any path segment of the base URL, unlike the relative
     * path of getImg2ArtLimitInfo above, so both forms reach the same place only when the base URL
     * has no path.
     */
    @POST("/api/v2/cancel-img2art")
    suspend fun cancelImg2Art(
        @Header("Authorization") authorization: String,
        @Body requestBody: RequestBody
    ): DataResponse<AiStyleReponse>

    /**
     * Every call of this method carries the fixed header x-amz-acl: public-read along with the
     * Authorization value passed in.
     */
    @Headers("x-amz-acl: public-read")
    @POST("/app/preSignUrl")
    suspend fun getPreSignUrl(@Header("Authorization") authorization: String,@Body preSignBody: RequestBody): ResDataResponse<UrlData>

    @POST("api/v2/cancelDraw")
    suspend fun cancelDraw(
        @Header("Authorization") authorization: String,
        @Body requestBody: RequestBody):DataResponse<AiartResponse>

    @POST("/api/v2/cancelStylize")
    suspend fun cancelStylize(
        @Header("Authorization") authorization: String,
        @Body requestBody: RequestBody):DataResponse<AiStyleReponse>

    @POST("/api/v2/google/app-callback")
    suspend fun googleAppCallback(@Body requestBody: RequestBody): ResDataResponse<UserData>

    @POST("/api/v2/sensitive-check")
    suspend fun checkSensitive(@Body params: RequestBody): DataResponse<AiCheckData>

    /**
     * Takes no arguments, so it needs no Authorization value or body from the caller and can run
     * before the caller holds a token.
     */
    @Headers("Content-Type: application/x-www-form-urlencoded")
    @POST("api/v2/tmp-sessions")
    suspend fun createTmpSession(): DataResponse<AiTokenResponse>


    /*****************************V3******************************/
    @GET("api/v3/draw-limit-info")
    suspend fun getDrawLimitInfo(@Header("Authorization") authorization: String?): DataResponse<AiartResponse>

    /**
     * The GET calls carry nothing but the header, so the server can tell which user's limits to
     * return only from the Authorization value.
     */
    @GET("/api/v3/stylize-limit-info")
    suspend fun getStylizeLimitInfo(@Header("Authorization") authorization: String): DataResponse<AiStyleReponse>

    @POST("/api/v3/stylize")
    suspend fun stylize(@Header("Authorization") authorization: String,@Body requestBody: RequestBody): ResDataResponse<AiStyleReponse>

    @POST("/api/v3/video-stylize")
    suspend fun stylizeVideo(@Header("Authorization") authorization: String,@Body requestBody: RequestBody): ResDataResponse<AiStyleReponse>

    /**
     * The body comes before the header here, the reverse of stylize; Retrofit binds each parameter
     * by its annotation, so this order matters only to callers.
     */
    @POST("api/v3/draw")
    suspend fun draw(@Body requestBody: RequestBody,@Header("Authorization") authorization: String): DataResponse<AiartResponse>

    @POST("api/v3/img2art")
    suspend fun img2Art(@Body params: RequestBody,@Header("Authorization") authorization: String): DataResponse<AiImageResponse>

    /**
     * Sends no Authorization header, and the EmptyResponse result holds no typed payload.
     */
    @POST("api/v3/report-order")
    suspend fun reportOrder(@Body params: RequestBody): EmptyResponse

    @POST("/api/v3/subscription-check")
    suspend fun checkSubscription(@Header("Authorization") authorization: String,@Body params: RequestBody): DataResponse<AiSubResultInfo>

    /**
     * Like enhanceDraw below, this sends no Authorization header, unlike draw and img2Art.
     */
    @POST("/api/v3/draw-original")
    suspend fun drawOriginal(@Body requestBody: RequestBody): DataResponse<WaitInfo>

    @POST("/api/v3/draw-enhancer")
    suspend fun enhanceDraw(@Body requestBody: RequestBody): DataResponse<ResultWebMessage>

    @POST("api/client/getmaterial")
    suspend fun getMaterial(@Body getmaterial: RequestBody): ResDataResponse<MainData>

    /***************反馈相关协议*********************************/
    @POST("api/v1/ticket/feedback")
    suspend fun submitFeedback(@Body bodyParam: RequestBody): EmptyCMSResponse // 反馈内容处理

    /**
     * Each element of files is added as its own part of the multipart body.
     */
    @Multipart
    @POST("api/v1/ticket/upload")
    suspend fun uploadTicketFiles(@Part files: List<MultipartBody.Part>): EmptyCMSResponse
}
