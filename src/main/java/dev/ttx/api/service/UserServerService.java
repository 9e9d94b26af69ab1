/*
 * A single Retrofit call that form-posts a username to "user/getUserServerV2" and returns the
 * reply wrapped in an ObjectResponse.
 */
package dev.ttx.api.service;

import dev.ttx.api.model.response.ObjectResponse;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface UserServerService {

    // Check Server Available for User
    @FormUrlEncoded
    @POST("user/getUserServerV2")
    Call<ObjectResponse> checkServer(@Field("username") String username);

}
