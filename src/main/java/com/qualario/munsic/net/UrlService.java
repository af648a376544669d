/*
 * Retrofit declaration of the version check: a form-encoded POST of uid and loginCode, answered
 * with an AppVersion wrapped in BaseResultBean.
 */
package com.qualario.munsic.net;

import com.qualario.munsic.entity.BaseResultBean;
import com.qualario.munsic.entity.ver.AppVersion;

import io.reactivex.Observable;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * The version service, relative to ConstantsApi.VERSION_URL.
 */
public interface UrlService {
    @FormUrlEncoded
    @POST("version")
    Observable<BaseResultBean<AppVersion>> loadVersionData(@Field("uid") String uid, @Field("loginCode") String loginCode);
}
