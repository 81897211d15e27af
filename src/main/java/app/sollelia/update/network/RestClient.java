/*
 * Builds one Retrofit client on first use and hands out its typed API interface. Each method
 * returns a Call, and Gson turns its JSON body into an ApiResponse.
 */
package app.sollelia.update.network;

import app.sollelia.update.models.ApiResponse;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * The account API client; its base URL is the system property api.url.
 */
public class RestClient {

    /**
     * Login posts username and password as a form body. The other two calls send username as a
     * query parameter.
     */
    public interface ApiServices {
        @FormUrlEncoded
        @POST("login")
        Call<ApiResponse> requestForLoginAPI(@Field("username") String userName, @Field("password") String password);

        @GET("remainingDays")
        Call<ApiResponse> requestForRemainingDays(@Query("username") String userName);

        @GET("deviceId")
        Call<ApiResponse> requestDeviceId(@Query("username") String userName);
    }

    private static RestClient mInstance;
    private final ApiServices mApiServices;

    private RestClient() {
        // The property is read once, when the single instance is built. Retrofit rejects a base
        // URL whose path does not end in a slash.
        mApiServices = new Retrofit.Builder()
                .baseUrl(System.getProperty("api.url", "http://127.0.0.1:8080/"))
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(ApiServices.class);
    }

    /**
     * synchronized so that concurrent first calls build only one instance.
     */
    public static synchronized RestClient getInstance() {
        if (mInstance == null) {
            mInstance = new RestClient();
        }
        return mInstance;
    }

    public ApiServices getApiServices() {
        return mApiServices;
    }
}
