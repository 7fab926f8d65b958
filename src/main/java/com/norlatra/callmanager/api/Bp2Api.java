/*
 * Retrofit description of the remote API endpoints, with paths relative to the base URL of the
 * Retrofit instance that creates it. Login and token checking return RxJava Observables, while the
 * list, form, SQL, update and registry endpoints return Calls that are enqueued or executed.
 */
package com.norlatra.callmanager.api;

import com.norlatra.callmanager.list.model.LegacyData;

import io.reactivex.Observable;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface Bp2Api {

    @POST("generateJWT")
    Observable<String> login(@Body String userKey);

    /**
     * The JWT goes into the Authorization header exactly as given, so any scheme prefix must
     * already be part of the string.
     */
    @GET("checkToken")
    Observable<String> getTokenSession(@Header("Authorization") String jwtToken);

    @GET("lists/parameters/{parameters}")
    Call<LegacyData> getList(
            @Path("parameters") String parameters,
            @Header("Authorization") String token
    );

    @GET("forms-structure")
    Call<String> getForm(
            @Query("formId") String formId,
            @Header("Authorization") String token
    );

    @POST("forms-save")
    Call<String> saveForm(
            @Header("Authorization") String token,
            @Body String data
    );

    @POST("forms/method/sql")
    Call<String> executeSql(
            @Header("Authorization") String token,
            @Body Object data
    );

    /**
     * Object bodies are serialized by whatever converter the Retrofit instance carries.
     */
    @PUT("request/model/ProjectTask/params/{id}")
    Call<String> updateData(
            @Header("Authorization") String token,
            @Path("id") String id,
            @Body Object data
    );

    @GET("registry/parameters/{parameters}")
    Call<String> getRegistryValue(
            @Header("Authorization") String token,
            @Path("parameters") String parameters
    );

}
