/*
 * Declares the location server's HTTP endpoints as Retrofit methods; ApiRetrofit turns this
 * interface into a proxy whose methods each return a cold RxJava Observable, so no request is sent
 * until someone subscribes. Most methods are form-encoded POSTs whose @Field names are the
 * server's parameter names, and most carry a userToken field. Paths begin with a slash, so they
 * resolve against the host root of the base URL and any path segment in that URL is dropped.
 * Several paths are shared by overloads that differ only in the fields sent or in the response
 * type.
 */
package com.tx.location.api;

import com.tx.location.bean.Alipayentity;
import com.tx.location.bean.CodeBean;
import com.tx.location.bean.Codeentity;
import com.tx.location.bean.ContactBean;
import com.tx.location.bean.Contactentity;
import com.tx.location.bean.FriendBean;
import com.tx.location.bean.Friendlocationentity;
import com.tx.location.bean.LocationBean;
import com.tx.location.bean.Loginentity;
import com.tx.location.bean.MemberPriceBean;
import com.tx.location.bean.MemberPricesBean;
import com.tx.location.bean.MessageBean;
import com.tx.location.bean.MessageNumBean;
import com.tx.location.bean.RequestFriend;
import com.tx.location.bean.UserInfoentity;
import com.tx.location.bean.Versionentity;
import com.tx.location.bean.Wxplyentity;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;

import rx.Observable;

/**
 * 描述：接口类
 */

public interface ApiService {

    /**
     * A field passed as null is left out of the encoded form entirely, so null omits the parameter
     * rather than sending an empty value.
     */
    @POST("/Dailytool/Positioning/addContact")
    @FormUrlEncoded
    Observable<RequestFriend> addContact(
            @Field("userToken") String userToken,
            @Field("beinvitedPhone") String phone);

    @POST("/Dailytool/Positioning/addPositionInfo")
    @FormUrlEncoded
    Observable<RequestFriend> addLocation(
            @Field("userToken") String userToken,
            @Field("longitude") String longitude,
            @Field("latitude") String latitude,
            @Field("placeName") String placeName);

    /**
     * locationlist goes as one string field, and the String return type makes the Scalars
     * converter return the raw body without JSON parsing.
     */
    @POST("/Dailytool/Positioning/morePositionInfo")
    @FormUrlEncoded
    Observable<String> addLocationlist(
            @Field("userToken") String userToken,
            @Field("locationlist") String locationlist);

    @POST("/Weituyun/User/addSuggestions")
    @FormUrlEncoded
    Observable<Codeentity> addSuggestions(
            @Field("userToken") String userToken,
            @Field("content") String content,
            @Field("resourceUrl1") String resourceUrl1);


    @POST("/Dailytool/Positioning/agreeApply")
    @FormUrlEncoded
    Observable<RequestFriend> agreeApply(
            @Field("userToken") String userToken,
            @Field("messageid") String messageid,
            @Field("state") String state);
//微信支付下单
    @POST("/Dailytool/Wxpaycreorder/createOrder")
    @FormUrlEncoded
    Observable<Wxplyentity> addPreTradingRecord(
            @Field("joinType") String joinType,
            @Field("userToken") String userToken,
            @Field("total_amount") String total_amount);

    /**
     * Same path as the form version above, but the caller's body is sent as is with no form
     * encoding, so the caller sets the content type; Java picks this overload by its single
     * RequestBody argument.
     */
    @POST("/Dailytool/Wxpaycreorder/createOrder")
    Observable<Wxplyentity> addPreTradingRecord(
            @Body RequestBody jsonstring);
//支付宝下单
    @POST("/Dailytool/Alipaysettleorder/createOrder")
    @FormUrlEncoded
    Observable<Alipayentity> alipay(
            @Field("joinType") String joinType,
            @Field("userToken") String userToken,
            @Field("total_amount") String total_amount);

    /**
     * Raw-body twin of the form-encoded alipay above, chosen by the same overload rule.
     */
    @POST("/Dailytool/Alipaysettleorder/createOrder")
    Observable<Alipayentity> alipay(
            @Body RequestBody jsonstring);

    /**
     * Two overloads share this path, and the three-argument one adds beinvitedPhone to the same
     * form; exchangeRedeemCode sends the same two fields to a different path.
     */
    @POST("/Dailytool/Positioning/useRedeemCode")
    @FormUrlEncoded
    Observable<RequestFriend> codeMember(
            @Field("userToken") String userToken,
            @Field("redeemcode") String redeemcode);

    @POST("/Dailytool/Positioning/useRedeemCode")
    @FormUrlEncoded
    Observable<RequestFriend> codeMember(
            @Field("userToken") String userToken,
            @Field("redeemcode") String redeemcode,
            @Field("beinvitedPhone") String beinvitedPhone);

    @POST("/Weituyun/Redeemcode/useRedeemCode")
    @FormUrlEncoded
    Observable<Codeentity> exchangeRedeemCode(
            @Field("userToken") String userToken,
            @Field("redeemcode") String redeemcode);

    @POST("/Dailytool/Positioning/contactList")
    @FormUrlEncoded
    Observable<ContactBean> getContactList(
            @Field("userToken") String userToken);

    @POST("/Dailytool/Positioning/friendList")
    @FormUrlEncoded
    Observable<FriendBean> getFriendList(
            @Field("userToken") String userToken);

    @POST("/Dailytool/Positioning/friendListPlace")
    @FormUrlEncoded
    Observable<Friendlocationentity> friendListPlace(
            @Field("userToken") String userToken);

    /**
     * getFriendLocation and both getMeLocation overloads post to this same path; only this one
     * sends beinvitedUid, so that field is the whole difference.
     */
    @POST("/Dailytool/Positioning/queryPositionRecord")
    @FormUrlEncoded
    Observable<LocationBean> getFriendLocation(
            @Field("userToken") String userToken,
            @Field("beinvitedUid") String beinvitedUid);

    @POST("/Dailytool/Positioning/queryPositionRecord")
    @FormUrlEncoded
    Observable<LocationBean> getMeLocation(
            @Field("userToken") String userToken);

    /**
     * Raw-body form of getMeLocation; whatever the caller encodes reaches the server unchanged.
     */
    @POST("/Dailytool/Positioning/queryPositionRecord")
    Observable<LocationBean> getMeLocation(
            @Body RequestBody jsonstring);

    @POST("/Dailytool/Positioning/myMessage")
    @FormUrlEncoded
    Observable<MessageBean> getMessageList(
            @Field("userToken") String userToken);

    @POST("/Dailytool/Positioning/getMessageNum")
    @FormUrlEncoded
    Observable<MessageNumBean> getMessageNum(
            @Field("userToken") String userToken);

    @POST("/Weituyun/User/editUserName")
    @FormUrlEncoded
    Observable<Codeentity> editUserName(
            @Field("userToken") String userToken,
            @Field("nickname") String nickname,
            @Field("headTmg") String headTmg);

    /**
     * getPrice and getPrices post the same path and fields and differ only in which bean Gson
     * fills from the reply, MemberPriceBean here.
     */
    @POST("/Dailytool/Wtypro/dwappCenterPage")
    @FormUrlEncoded
    Observable<MemberPriceBean> getPrice(
            @Field("joinType") String joinType,
            @Field("versionNum") String versionNum,
            @Field("userToken") String userToken);

    @POST("/Dailytool/Wtypro/dwappCenterPage")
    @FormUrlEncoded
    Observable<MemberPricesBean> getPrices(
            @Field("joinType") String joinType,
            @Field("versionNum") String versionNum,
            @Field("userToken") String userToken);

    @POST("/Dailytool/Positioning/myredeemCodeList")
    @FormUrlEncoded
    Observable<CodeBean> myredeemCodeList(
            @Field("userToken") String userToken);

    @POST("/Weituyun/Login/quickLogin")
    @FormUrlEncoded
    Observable<Loginentity> quickLogin(
            @Field("access_token") String access_token,
            @Field("appStore") String appStore,
            @Field("facilityNum") String facilityNum,
            @Field("joinType") String joinType);

    /**
     * Posts phone plus verifyCode, while getcode posts the same phone field to a send-verify path;
     * both quickLogin and this method return Loginentity.
     */
    @POST("/Dailytool/Login/register")
    @FormUrlEncoded
    Observable<Loginentity> login(
            @Field("phone") String phone,
            @Field("verifyCode") String verifyCode,
            @Field("appStore") String appStore,
            @Field("facilityNum") String facilityNum,
            @Field("joinType") String joinType);

    @POST("/Dailytool/Positioning/maketryOut")
    @FormUrlEncoded
    Observable<Codeentity> maketryOut(
            @Field("userToken") String userToken);

    /**
     * Posts to the delectAlerts path with a messageid, the same field name agreeApply sends.
     */
    @POST("/Dailytool/Positioning/delectAlerts")
    @FormUrlEncoded
    Observable<Codeentity> deletenews(
            @Field("userToken") String userToken,
            @Field("messageid") String messageid);

    /**
     * deleteFriend keys on beinvitedUid while deleteContact keys on contactid, so friends and
     * contacts are removed by different ids.
     */
    @POST("/Dailytool/Positioning/deleteFriend")
    @FormUrlEncoded
    Observable<RequestFriend> deleteFriend(
            @Field("userToken") String userToken,
            @Field("beinvitedUid") String beinvitedUid);

    @POST("/Dailytool/Positioning/deleteContact")
    @FormUrlEncoded
    Observable<RequestFriend> deleteContact(
            @Field("userToken") String userToken,
            @Field("contactid") String contactid);

    @POST("/Dailytool/Positioning/requestFriend")
    @FormUrlEncoded
    Observable<RequestFriend> requestFriend(
            @Field("userToken") String userToken,
            @Field("beinvitedPhone") String beinvitedPhone);

    /**
     * Adds friendGroup to the fields of the two-argument requestFriend on the same path, so the
     * server sees that parameter only from this overload.
     */
    @POST("/Dailytool/Positioning/requestFriend")
    @FormUrlEncoded
    Observable<RequestFriend> requestFriend(
            @Field("userToken") String userToken,
            @Field("beinvitedPhone") String beinvitedPhone,
            @Field("friendGroup") String friendGroup);

    @POST("/Dailytool/Positioning/editFriendInfo")
    @FormUrlEncoded
    Observable<RequestFriend> updateFriend(
            @Field("userToken") String userToken,
            @Field("beinvitedUid") String beinvitedUid,
            @Field("nickname") String nickname);//备注

    /**
     * Posts only the token; no position or message text is sent by this method.
     */
    @POST("/Dailytool/Positioning/doSendMssage")
    @FormUrlEncoded
    Observable<RequestFriend> sendSOS(
            @Field("userToken") String userToken);

    /**
     * The only GET here and it takes no parameters; it differs from getcode below only in letter
     * case, which Java treats as a separate method.
     */
    @GET("/Weituyun/Salewxcode/getkefuQQ")
    Observable<Contactentity> getCode();

    @POST("/Weituyun/Wtypro/obtainUserInfo")
    @FormUrlEncoded
    Observable<UserInfoentity> getUserInfo(
            @Field("userToken") String userToken,
            @Field("joinType") String joinType);//获取用户信息

    @POST("/Dailytool/Login/sendVerifyDingwei")
    @FormUrlEncoded
    Observable<Codeentity> getcode(
            @Field("phone") String phone);

    @POST("/Dailytool/Login/dingweiCancellation")
    @FormUrlEncoded
    Observable<Codeentity> dingweiCancellation(
            @Field("userToken") String userToken);



    @POST("/Weituyun/Salewxcode/getSaleCode")
    @FormUrlEncoded
    Observable<Contactentity> getSaleCode(
            @Field("joinType") String joinType,
            @Field("userToken") String userToken);

    /**
     * Posts version details and returns the raw body as a String through the Scalars converter;
     * getversion reads by joinType into Versionentity.
     */
    @POST("/Weituyun/Softwarenew/updateVersion")
    @FormUrlEncoded
    Observable<String> setversion(
            @Field("versionNumber") String versionNumber,
            @Field("updateContent") String updateContent,
            @Field("joinType") String joinType);

    @POST("/Weituyun/Softwarenew/getSoftware")
    @FormUrlEncoded
    Observable<Versionentity> getversion(
            @Field("joinType") String joinType);
}
