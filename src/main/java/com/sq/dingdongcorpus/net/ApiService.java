package com.sq.dingdongcorpus.net;

import com.sq.dingdongcorpus.bean.AppVersion;
import com.sq.dingdongcorpus.bean.Code;
import com.sq.dingdongcorpus.bean.CorpusInfo;
import com.sq.dingdongcorpus.bean.CorpusInfoAnswer;
import com.sq.dingdongcorpus.bean.Envelopes;
import com.sq.dingdongcorpus.bean.HomeData;
import com.sq.dingdongcorpus.bean.OauthLogin;
import com.sq.dingdongcorpus.bean.PerfectData;

import java.util.List;
import java.util.Map;

import io.reactivex.Observable;
import okhttp3.MultipartBody;
import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

/** The app's server. Every call but the download posts a form and answers an {@link HttpResult}. */
public interface ApiService {

    /** Home: the notices and a page ("p") of corpus packages. */
    @FormUrlEncoded
    @POST("api/corpusList")
    Observable<HttpResult<HomeData>> corpusList(@FieldMap Map<String, Object> params);

    @POST("api/getversion")
    Observable<HttpResult<AppVersion>> getversion();

    @Streaming
    @GET
    Call<ResponseBody> downloadFileUrlSync(@Url String url);

    /** "phone" and the SMS "code". */
    @FormUrlEncoded
    @POST("api/phoneCodeLogin")
    Observable<HttpResult<OauthLogin>> phoneCodeLogin(@FieldMap Map<String, Object> params);

    /** Sends an SMS code to "phone". */
    @FormUrlEncoded
    @POST("api/getCode")
    Observable<HttpResult<Code>> getCode(@FieldMap Map<String, Object> params);

    /** WeChat sign-in: "openid", "nickname", "head_img", "type". */
    @FormUrlEncoded
    @POST("api/oauthLogin")
    Observable<HttpResult<OauthLogin>> oauthLogin(@FieldMap Map<String, Object> params);

    /** The signed-in user's profile. */
    @FormUrlEncoded
    @POST("api/perfectData")
    Observable<HttpResult<PerfectData>> perfectData(@FieldMap Map<String, Object> params);

    @FormUrlEncoded
    @POST("api/savePerfectData")
    Observable<HttpResult<OauthLogin>> savePerfectData(@FieldMap Map<String, Object> params);

    /** Binds "phone" to the user, checked by its SMS "code". */
    @FormUrlEncoded
    @POST("api/customerflow")
    Observable<HttpResult> customerflow(@FieldMap Map<String, Object> params);

    /** A page ("p") of the user's packages of one "type": participate, complete_no, complete. */
    @FormUrlEncoded
    @POST("api/userInfo")
    Observable<HttpResult<HomeData>> userInfo(@FieldMap Map<String, Object> params);

    /** One package ("cid") with its tasks and the user's progress. */
    @FormUrlEncoded
    @POST("api/corpusInfo")
    Observable<HttpResult<CorpusInfo>> corpusInfo(@FieldMap Map<String, Object> params);

    /** One recording: package "id", task "cid", "number", and the WAV "file". */
    @Multipart
    @POST("api/uploadVoice")
    Observable<HttpResult<CorpusInfoAnswer>> uploadVoice(@Part List<MultipartBody.Part> parts);

    /** Claims the red envelope of package "id". */
    @FormUrlEncoded
    @POST("api/redEnvelopes")
    Observable<HttpResult<Envelopes>> redEnvelopes(@FieldMap Map<String, Object> params);

    @FormUrlEncoded
    @POST("api/feedbackAdd")
    Observable<HttpResult> feedbackAdd(@FieldMap Map<String, Object> params);

    /** Withdraws "money" to the user's WeChat. */
    @FormUrlEncoded
    @POST("api/wxPayTransfers")
    Observable<HttpResult> wxPayTransfers(@FieldMap Map<String, Object> params);
}
