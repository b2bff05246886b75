/*
 * Retrofit 1 description of a single form POST to /{path}, sending the fields sarake, nomoxop,
 * type and showkara. The path is inserted unescaped, and the Callback receives the body as a plain
 * Object.
 */
package com.privavio.catfaceimage.core.network;

import retrofit.Callback;
import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.POST;
import retrofit.http.Path;

public interface RemoteServices {

    @FormUrlEncoded
    @POST("/{path}")
    void getData(@Path(value = "path", encode = false) String path,
                 @Field(value = "sarake") String sarake,
                 @Field(value = "nomoxop") String nomoxop,
                 @Field(value = "type") String type,
                 @Field(value = "showkara") String showkara,
                 Callback<Object> cb);

}
