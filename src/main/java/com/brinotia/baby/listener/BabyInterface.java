/*
 * Declares the Retrofit call that posts one score record to data/sync and gets a score record
 * back.
 */
package com.brinotia.baby.listener;

import com.brinotia.baby.model.ScoreDto;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

public interface BabyInterface {
    @POST("data/sync")
    Call<ScoreDto> postScoreData(@Body ScoreDto vo);
}
