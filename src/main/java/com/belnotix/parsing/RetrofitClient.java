package com.belnotix.parsing;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The one Retrofit client of the app, reading the server's JSON with Gson. The server is reached
 * at BASE_URL, which may be pointed elsewhere before the next call to getClient.
 */
public class RetrofitClient {

    public static String BASE_URL = "http://localhost:8080/";
    private static Retrofit retrofit;

    /**
     * Built on first use, and built again when BASE_URL no longer matches the client's base URL.
     */
    public static Retrofit getClient() {
        if (retrofit == null || !retrofit.baseUrl().toString().equals(BASE_URL)) {
            retrofit = new Retrofit.Builder()
                    .baseUrl(BASE_URL)
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
        }
        return retrofit;
    }
}
