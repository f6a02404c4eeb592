package com.belnotix.parsing;

import com.belnotix.model.QuoteImages;
import com.belnotix.model.QuoteResponse;
import com.belnotix.model.QuoteResponse2;
import com.belnotix.model.QuotesResponse;
import com.google.gson.JsonObject;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * The server's endpoints. Every answer carries status "1" with its data, or status "0" with a
 * message. Pages start at 1 and hold 20 items each.
 */
public interface ApiService {

    @GET("api/image_categories")
    Call<QuoteResponse2> getImageCategories(@Query("key") String key, @Query("search") String search, @Query("page") String page);

    @GET("api/images")
    Call<QuoteResponse> getImages(@Query("key") String key, @Query("search") String search, @Query("page") String page, @Query("cat_id") String catId);

    /**
     * type is a quote category keyword, or "" for quotes of every category.
     */
    @GET("api/quotes")
    Call<QuotesResponse> getQuotes(@Query("key") String key, @Query("type") String type, @Query("page") String page, @Query("lang") String lang);

    @GET("api/backgrounds")
    Call<QuoteImages> getBackgrounds(@Query("key") String key, @Query("page") String page);

    /**
     * {"status":"1","ads":false,"about":"...","email":"...","force_update":false}
     */
    @GET("api/settings")
    Call<JsonObject> getSettings(@Query("key") String key);
}
