/*
 * Declares every book-server request as a Retrofit method that ApiConfig turns into the client.
 * The return type decides how each one runs: Observable methods run asynchronously and deliver on
 * the main thread, while String and ResponseBody methods block the caller. Relative paths resolve
 * against the base URL the client was built with. @Url methods take a full URL that the
 * interceptor may re-point at the base host. Request bodies go through Gson, except File parts,
 * which go as raw bytes. The static getters return the built client; releaseInstance holds the
 * proxy.
 */
package com.zalratec.hailiangxs.api;

import com.google.gson.JsonObject;
import com.zalratec.hailiangxs.bean.*;

import java.io.File;
import java.util.Map;

import okhttp3.ResponseBody;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;
import retrofit2.http.Streaming;
import retrofit2.http.Url;
import rx.Observable;

/**
 * The book server's API: every endpoint the app calls, relative to {@link ApiConfig#getBaseUrl()}.
 * GET takes query parameters, POST form fields ({@code @Body}: JSON, {@code @Part}: multipart), all
 * answer JSON of the named bean. Every request carries the headers of {@link BookApi#getHeaderMap()}.
 * <pre>
 * GET  shelf/list                                          Books
 * POST shelf/add          book_id, user_id                 BaseBean
 * POST shelf/delete       book_ids ("1,2" or "[1]")        BaseBean
 * POST shelf/sync         books (JSON array text)          BaseBean
 * POST shelf/submit       JSON UserShelfInfo               Books
 * POST shelf/submit_device JSON ShelfBookInfo              Books
 * GET  book/detail        book_id                          BookResp
 * GET  book/catalog       book_id                          BookCatalogs
 * GET  book/similar       book_id, category_id             MultiBooksResp
 * GET  book/change        book_id?, type_id, count, pn?    MultiBooksResp
 * GET  book/recommend     type, book_id                    BookRecommendResp
 * GET  comment/hot        book_id                          GetCommentsResp
 * GET  comment/new        book_id, cid                     GetCommentsResp
 * POST comment/add        book_id, content                 BaseBean (code 200)
 * GET  chapter/content    book_from_id, book_id, chapter_id                   ChapterWrapper
 * POST chapter/buy        book_id, chapter_id, chapter_number, asset_type, buy_chapter_status  ChapterBuyResp
 * POST chapter/auto_buy   auto_buy (1 on, 2 off)           BaseBean
 * GET  chapter/cache_info chapter_number, book_id, chapter_id                 ChapterCacheInfoResp
 * POST chapter/cache      book_from_id, book_id, chapter_start_id, count, type ReadCacheResp
 * GET  text               key                              plain text (404: nothing stored)
 * POST feedback/chapter   JSON FeedBack                    any
 * GET  history/list       count, page                      Books
 * POST history/delete     book_id                          any
 * GET  store/channel      channel_id                       ShuChengResp
 * GET  store/vip_free     rel_id, page, count              VipFreeResp
 * GET  channel/mine                                        MyChannelResp
 * POST channel/edit       my_channel_ids, user_id          BaseBean
 * GET  category/list      type, sex                        CateRankResp
 * GET  category/books     type_id, page                    BookTypeResp
 * GET  category/all                                        CateMode2Resp
 * GET  marquee            type                             MarqueeResp
 * GET  search/books       keyword, page, source            Books (10 a page, title or author contains keyword)
 * GET  search/auto        keyword                          WordsResp (books whose title or author contains keyword)
 * GET  sign/state                                          SignResp
 * POST gift/draw          id                               ShakeResp
 * POST gift/code          code                             GiftConvertResp
 * POST task/reward        task_id                          ShareResp
 * POST task/read_time     time (seconds)                   WeekReadtimelenResp
 * GET  sys/init                                            SysInitResp
 * GET  ad/config                                           AdInfoResp
 * POST report/cheating    userid, user_type, is_root       BaseBean
 * POST report/sheep       info                             BaseBean
 * POST user/code          tel, type                        BaseBean
 * POST user/login         account?, verify_code?, is_replace?  (empty: guest)  LoginResp
 * POST user/third_login   avatar, gender, nickname, openid, platform_type      LoginResp
 * POST user/auth          u_app_key, openid, access_token  BaseBean
 * POST user/logout                                         BaseBean
 * GET  user/info                                           UserInfoResp
 * POST user/update        nickname?, birthday?, sex?, avatar?                 UserInfoResp
 * POST upload/image       multipart part "file"            UserInfoResp (result.url)
 * GET  user/free_time                                      FreeTimeResp
 * GET  user/mine                                           MineResp
 * GET  wallet                                              WalletResp
 * GET  profit/rule                                         ReadRuleResp
 * GET  profit/list        page                             ProfitListResp
 * GET  wallet/records     user_type (1 earned, 2 spent), page  ProfitListResp
 * GET  invite/mine                                         MyInciteResp
 * POST invite/add         code                             AddInviteResp
 * GET  feedback/list      page                             FeedBackResp
 * POST feedback/submit    content, contact?, novels_id, chapters_id, filepath?, s_type  BaseBean
 * GET  coupons/list       status, page, count              CouponsListResp
 * GET  coupons/detail     coupons_rel_id                   CouponsDetailResp
 * GET  pay/types                                           PayTypeResp
 * GET  pay/products       recharge_type, product_type      ProductResp
 * POST pay/buy            fields as ThirdInfoUtils.productBuy sends them      BuyResp
 * GET  pay/order_status   order_id                         OrderStatusResp
 * GET  pay/orders         page (paid orders)               PayOrderResp
 * GET  chapter/orders     page (coins spent on chapters)   ConsumeOrderResp
 * GET  cash/bindings                                       BindingListResp
 * POST cash/bind          fields as ThirdInfoUtils sends them                  BindingResp
 * POST cash/unbind        w_type                           BaseBean
 * GET  cash/alipay_url                                     AliPayResp
 * Full URLs named by the code (hosts of ApiConfig's host map go to the base URL's host:port):
 * POST {url} JSON ad request -> ShiYuAdResp; GET {url} -> BaseBean (ad tracking), ShiYuDownLoadResp,
 * or the file itself (downloadFile).
 * </pre>
 * getReleaseInstance / getInstance / getRzInstance / getRlsInstance / releaseInstance are one client.
 */
public interface BookApiClient {

    /**
     * An interface field, so it is public, static and final; it holds BookApi's proxy, which looks
     * up the client per call and so follows setBaseUrl.
     */
    BookApiClient releaseInstance = BookApi.getInstance();

    /**
     * Returns the client built for the current base URL; a client kept past setBaseUrl still
     * resolves relative paths against the old base.
     */
    static BookApiClient getReleaseInstance() {
        return ApiConfig.client();
    }

    /**
     * Unlike BookApi.getInstance, this returns the built client, not the proxy.
     */
    static BookApiClient getInstance() {
        return ApiConfig.client();
    }

    static BookApiClient getRzInstance() {
        return ApiConfig.client();
    }

    static BookApiClient getRlsInstance() {
        return ApiConfig.client();
    }

    // ---- shelf
    @GET("shelf/list")
    Observable<Books> getShelfList();

    @FormUrlEncoded
    @POST("shelf/add")
    Observable<BaseBean> joinShuJia(@Field("book_id") String bookId, @Field("user_id") String userId);

    /**
     * Sent as one field exactly as given; the caller chooses the comma or bracket list form.
     */
    @FormUrlEncoded
    @POST("shelf/delete")
    Observable<BaseBean> deleteShelf(@Field("book_ids") String bookIds);

    /**
     * The JSON array travels as text inside a form field, not as a JSON body.
     */
    @FormUrlEncoded
    @POST("shelf/sync")
    Observable<BaseBean> syncShuJia(@Field("books") String books);

    @POST("shelf/submit")
    Observable<Books> submitUserShelf(@Body UserShelfInfo info);

    /**
     * Same JSON body handling as submitUserShelf.
     */
    @POST("shelf/submit_device")
    Observable<Books> submitShelf(@Body ShelfBookInfo info);

    // ---- books, chapters
    @GET("book/detail")
    Observable<BookResp> getNovelDetail(@Query("book_id") Integer bookId);

    /**
     * Same request and bean as getNovelDetail; both names reach the one endpoint.
     */
    @GET("book/detail")
    Observable<BookResp> getBookInfo(@Query("book_id") Integer bookId);

    @GET("book/catalog")
    Observable<BookCatalogs> getCatalog(@Query("book_id") Integer bookId);

    /**
     * Same request and bean as getCatalog.
     */
    @GET("book/catalog")
    Observable<BookCatalogs> getCatalogs(@Query("book_id") Integer bookId);

    /**
     * A null Integer drops its parameter: getMultiBooks(7, null) requests book/similar?book_id=7.
     */
    @GET("book/similar")
    Observable<MultiBooksResp> getMultiBooks(@Query("book_id") Integer bookId, @Query("category_id") Integer categoryId);

    /**
     * Map keys become parameter names as given; a null key or value fails the call with
     * IllegalArgumentException instead of being skipped.
     */
    @GET("book/change")
    Observable<MultiBooksResp> changeBookList(@QueryMap Map<String, String> params);

    @GET("book/recommend")
    Observable<BookRecommendResp> getBookRecommendList(@QueryMap Map<String, String> params);

    /**
     * Same request and bean as getBookRecommendList.
     */
    @GET("book/recommend")
    Observable<BookRecommendResp> getRecommendList(@QueryMap Map<String, String> params);

    @GET("comment/hot")
    Observable<GetCommentsResp> getHotComments(@Query("book_id") Integer bookId);

    /**
     * cid is left out of the query when it is null.
     */
    @GET("comment/new")
    Observable<GetCommentsResp> getNewComments(@Query("book_id") Integer bookId, @Query("cid") Integer cid);

    @FormUrlEncoded
    @POST("comment/add")
    Observable<BaseBean> addComment(@Field("book_id") Integer bookId, @Field("content") String content);

    /**
     * The map should carry book_from_id, book_id and chapter_id; keys it lacks are simply not
     * sent.
     */
    @GET("chapter/content")
    Observable<ChapterWrapper> getChapterContent(@QueryMap Map<String, String> params);

    @FormUrlEncoded
    @POST("chapter/buy")
    Observable<ChapterBuyResp> buyChapter(@FieldMap Map<String, String> params);

    /**
     * Same request and bean as buyChapter.
     */
    @FormUrlEncoded
    @POST("chapter/buy")
    Observable<ChapterBuyResp> getChapterBuy(@FieldMap Map<String, String> params);

    /**
     * The value is sent as given, so pass "1" or "2" as text.
     */
    @FormUrlEncoded
    @POST("chapter/auto_buy")
    Observable<BaseBean> setAutoBuy(@Field("auto_buy") String auto);

    @GET("chapter/cache_info")
    Observable<ChapterCacheInfoResp> getChapterCacheInfo(@QueryMap Map<String, String> params);

    /**
     * A POST despite the get name: the map goes out as form fields.
     */
    @FormUrlEncoded
    @POST("chapter/cache")
    Observable<ReadCacheResp> getReadCache(@FieldMap Map<String, String> params);

    /** The text the server holds under key, read synchronously; null when it holds none. */
    @GET("text")
    String readRemoteText(@Query("key") String key);

    /** Fetches a full URL synchronously (call it off the main thread). */
    @Streaming
    @GET
    ResponseBody downloadFile(@Url String url);

    /**
     * The raw type Observable sends this through the Rx adapter, not the synchronous branch;
     * subscribers get an open ResponseBody and should close it.
     */
    @POST("feedback/chapter")
    Observable<ResponseBody> submitFeedback(@Body FeedBack feedBack);

    /**
     * Either paging value is left out of the query when it is null.
     */
    @GET("history/list")
    Observable<Books> getReadHistory(@Query("count") Integer count, @Query("page") Integer page);

    /**
     * Same Rx handling of the ResponseBody as submitFeedback.
     */
    @FormUrlEncoded
    @POST("history/delete")
    Observable<ResponseBody> getDelReadHistory(@Field("book_id") String bookId);

    // ---- bookstore, categories
    @GET("store/channel")
    Observable<ShuChengResp> getShuChengList(@Query("channel_id") String channelId);

    @GET("store/vip_free")
    Observable<VipFreeResp> getVipFreeList(@Query("rel_id") Integer relId, @Query("page") Integer page, @Query("count") Integer count);

    @GET("channel/mine")
    Observable<MyChannelResp> getMyChannel();

    /**
     * The my_channel_ids and user_id form fields come from the map's keys.
     */
    @FormUrlEncoded
    @POST("channel/edit")
    Observable<BaseBean> editChannel(@FieldMap Map<String, String> params);

    @GET("category/list")
    Observable<CateRankResp> getTypeList(@Query("type") Integer type, @Query("sex") Integer sex);

    @GET("category/books")
    Observable<BookTypeResp> getBookTypeList(@Query("type_id") Integer typeId, @Query("page") Integer page);

    @GET("category/all")
    Observable<CateMode2Resp> getFenLei();

    /**
     * Retrofit URL-encodes the keyword, so spaces and non-ASCII text can be passed as they are.
     */
    @GET("search/books")
    Observable<Books> searchBooks(@Query("keyword") String keyword, @Query("page") Integer page, @Query("source") Integer source);

    @GET("search/auto")
    Observable<WordsResp> searchAutoComplete(@Query("keyword") String keyword);

    @GET("marquee")
    Observable<MarqueeResp> getMarquee(@Query("type") Integer type);

    @GET("sign/state")
    Observable<SignResp> getSignState();

    /**
     * The Integer id goes into the form as its decimal text.
     */
    @FormUrlEncoded
    @POST("gift/draw")
    Observable<ShakeResp> getGiftById(@Field("id") Integer id);

    @FormUrlEncoded
    @POST("gift/code")
    Observable<GiftConvertResp> postGiftCode(@Field("code") String code);

    /**
     * The map carries task_id; any other keys in it are sent too.
     */
    @FormUrlEncoded
    @POST("task/reward")
    Observable<ShareResp> getShareFuli(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("task/read_time")
    Observable<WeekReadtimelenResp> saveReadDuration(@Field("time") Integer time);

    // ---- system, ads, reports
    @GET("sys/init")
    Observable<SysInitResp> sysInit();

    /**
     * Same request and bean as sysInit.
     */
    @GET("sys/init")
    Observable<SysInitResp> sysInitBackground();

    /**
     * The answer fills AdInfoResp, whose result maps position keys to ad beans.
     */
    @GET("ad/config")
    Observable<AdInfoResp> getAdInfoSecond();

    @POST
    Observable<ShiYuAdResp> getShiYuAd(@Url String url, @Body JsonObject adRequest);

    /**
     * Takes a full URL, as getShiYuAd does; only the status and a BaseBean come back.
     */
    @GET
    Observable<BaseBean> uploadShiYuAd(@Url String url);

    @GET
    Observable<ShiYuDownLoadResp> getShiYuDownUrl(@Url String url);

    /**
     * The map's keys userid, user_type and is_root become form fields.
     */
    @FormUrlEncoded
    @POST("report/cheating")
    Observable<BaseBean> getCheating(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("report/sheep")
    Observable<BaseBean> postSheepInfo(@Field("info") String info);

    // ---- account
    @FormUrlEncoded
    @POST("user/code")
    Observable<BaseBean> getValidateCode(@Field("tel") String tel, @Field("type") String type);

    /**
     * An empty map posts an empty form, which is the guest case.
     */
    @FormUrlEncoded
    @POST("user/login")
    Observable<LoginResp> login(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("user/third_login")
    Observable<LoginResp> thirdLogin(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("user/auth")
    Observable<BaseBean> userAuth(@FieldMap Map<String, String> params);

    /**
     * Not form-encoded and has no parameters, so Retrofit posts an empty body.
     */
    @POST("user/logout")
    Observable<BaseBean> logout();

    @GET("user/info")
    Observable<UserInfoResp> getUserInfo();

    /**
     * Only keys put in the map are sent; absent keys are not posted at all.
     */
    @FormUrlEncoded
    @POST("user/update")
    Observable<UserInfoResp> updateUserInfo(@FieldMap Map<String, String> params);

    /**
     * The quotes inside the part name make Retrofit write Content-Disposition: form-data;
     * name="file"; filename="image.jpg". Every file is therefore sent under that name, as the
     * octet-stream bytes FileConverter produces.
     */
    @Multipart
    @POST("upload/image")
    Observable<UserInfoResp> uploadUserAvatar(@Part("file\"; filename=\"image.jpg") File file);

    /**
     * Same upload as uploadUserAvatar.
     */
    @Multipart
    @POST("upload/image")
    Observable<UserInfoResp> uploadUserAvatarCopy(@Part("file\"; filename=\"image.jpg") File file);

    @GET("user/free_time")
    Observable<FreeTimeResp> getFreeTime();

    @GET("user/mine")
    Observable<MineResp> getMineInfo();

    /**
     * Same request and bean as getMineInfo.
     */
    @GET("user/mine")
    Observable<MineResp> getMine();

    @GET("wallet")
    Observable<WalletResp> getWallet();

    @GET("profit/rule")
    Observable<ReadRuleResp> getReadProfit();

    @GET("profit/list")
    Observable<ProfitListResp> getProfitList(@Query("page") Integer page);

    /**
     * A null user_type is left out of the query.
     */
    @GET("wallet/records")
    Observable<ProfitListResp> getWalletRecords(@Query("user_type") Integer userType, @Query("page") Integer page);

    @GET("invite/mine")
    Observable<MyInciteResp> getMyInvite();

    @FormUrlEncoded
    @POST("invite/add")
    Observable<AddInviteResp> addInvite(@Field("code") String code);

    @GET("feedback/list")
    Observable<FeedBackResp> getFeedBackList(@Query("page") Integer page);

    /**
     * Optional fields such as contact and filepath are omitted by not putting their keys in the
     * map.
     */
    @FormUrlEncoded
    @POST("feedback/submit")
    Observable<BaseBean> feedback(@FieldMap Map<String, String> params);

    // ---- money
    @GET("coupons/list")
    Observable<CouponsListResp> getCouponsList(@Query("status") String status, @Query("page") String page, @Query("count") String count);

    @GET("coupons/detail")
    Observable<CouponsDetailResp> getNewsCouponsDetails(@Query("coupons_rel_id") String couponsRelId);

    @GET("pay/types")
    Observable<PayTypeResp> getPayList();

    /**
     * The map keys recharge_type and product_type become query parameters.
     */
    @GET("pay/products")
    Observable<ProductResp> getProductList(@QueryMap Map<String, String> params);

    /**
     * The map holds whatever ThirdInfoUtils.productBuy puts in it and is sent as form fields.
     */
    @FormUrlEncoded
    @POST("pay/buy")
    Observable<BuyResp> productBuy(@FieldMap Map<String, String> params);

    /**
     * Each subscription sends one request; the Observable does not repeat it on its own.
     */
    @GET("pay/order_status")
    Observable<OrderStatusResp> getOrderStatus(@Query("order_id") String orderId);

    @GET("pay/orders")
    Observable<PayOrderResp> getPayOrders(@Query("page") Integer page);

    /**
     * page is left out of the query when it is null.
     */
    @GET("chapter/orders")
    Observable<ConsumeOrderResp> getConsumeOrders(@Query("page") Integer page);

    @GET("cash/bindings")
    Observable<BindingListResp> getBindingList();

    @FormUrlEncoded
    @POST("cash/bind")
    Observable<BindingResp> bindingCash(@FieldMap Map<String, String> params);

    /**
     * w_type goes in the map, e.g. "wx" or "alipay" as BindingBean lists them.
     */
    @FormUrlEncoded
    @POST("cash/unbind")
    Observable<BaseBean> removeBinding(@FieldMap Map<String, String> params);

    @GET("cash/alipay_url")
    Observable<AliPayResp> getAlipayUrl();
}
