/*
 * Builds one shared ApiService for the whole app. getInstance lazily creates the single
 * ApiRetrofit, whose field initializers chain the cache interceptor into an OkHttpClient, that
 * client into a Retrofit bound to ApiConstant.BASE_SERVER_URL, and that Retrofit into the
 * ApiService proxy. Callers reach the endpoints through getInstance().getApiService(). Every call
 * passes through the interceptor, which rewrites cache headers depending on
 * NetWorkUtils.isNetworkAvailable.
 */
package com.tx.location.api;

import com.google.gson.GsonBuilder;
import com.tx.location.AppContext;
import com.tx.location.utils.NetWorkUtils;

import java.util.concurrent.TimeUnit;

import okhttp3.CacheControl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

public class ApiRetrofit {
    /**
     * volatile lets a thread that skips the lock in getInstance see a fully built instance, which
     * the double null check relies on.
     */
    private static volatile ApiRetrofit mApiRetrofit;
    private String TAG = "ApiRetrofit";

    public static ApiRetrofit getInstance() {
        if (mApiRetrofit == null) {
            synchronized (Object.class) {
                if (mApiRetrofit == null) {
                    mApiRetrofit = new ApiRetrofit();
                }
            }
        }
        return mApiRetrofit;
    }

    private Interceptor mCacheInterceptor = (chain) -> {
        CacheControl.Builder builder = new CacheControl.Builder();
        builder.maxAge(0, TimeUnit.SECONDS);
        builder.maxStale(365, TimeUnit.DAYS);
        CacheControl cacheControl = builder.build();

        Request request = chain.request();
        // Offline, the request is rebuilt with max-age 0 and max-stale 365 days, so OkHttp may
        // answer from a stored response instead of failing.
        request = !NetWorkUtils.isNetworkAvailable(AppContext.getContext()) ? request.newBuilder().cacheControl(cacheControl).build() : request;


        Response response = chain.proceed(request);
        if (NetWorkUtils.isNetworkAvailable(AppContext.getContext())) {
            int maxAge = 0;
            return response.newBuilder()
                    .removeHeader("Pragma").header("Cache-Control", "public ," + "max-age=" + maxAge)
                    .build();
        } else {
            // 60 * 60 * 24 * 28 is 2,419,200 seconds, the value written into max-stale.
            int maxStale = 60 * 60 * 24 * 28; // tolerate 4-weeks stale
            return response.newBuilder()
                    .removeHeader("Pragma")
                    .header("Cache-Control", "public, only-if-cached, max-stale=" + maxStale)
                    .build();
        }
    };

    /**
     * Fields initialize in textual order, so mCacheInterceptor must stay above this line and
     * mClient above mRetrofit; moving them below their users is an illegal forward reference.
     */
    private OkHttpClient mClient = new OkHttpClient.Builder()
            .addInterceptor(mCacheInterceptor)
            .addNetworkInterceptor(mCacheInterceptor)
            .connectTimeout(20, TimeUnit.SECONDS)
            .readTimeout(20, TimeUnit.SECONDS)
            .build();


    /**
     * Scalars is registered before Gson, so endpoints typed Observable<String> get the raw body,
     * while bean return types fall through to Gson.
     */
    private final Retrofit mRetrofit = new Retrofit.Builder()
            .baseUrl(ApiConstant.BASE_SERVER_URL)
            .addConverterFactory(ScalarsConverterFactory.create())
            .addConverterFactory(GsonConverterFactory.create(new GsonBuilder().create()))
            .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
            .client(mClient)
            .build();

    private ApiService mApiService = mRetrofit.create(ApiService.class);

    public ApiService getApiService() {
        return mApiService;
    }
}
