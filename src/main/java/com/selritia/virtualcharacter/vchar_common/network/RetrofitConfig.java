package com.selritia.virtualcharacter.vchar_common.network;

import android.os.Handler;
import android.os.Looper;

import com.selritia.virtualcharacter.vchar_common.utils.EnvUtil;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The one Retrofit and OkHttp client of the app's backend. The base URL is read from EnvUtil when
 * the first service is created. The common headers and DNS come from ServiceLocator.
 */
public class RetrofitConfig {
    private static final int TIMEOUT_SECONDS = 15;

    private static volatile Retrofit retrofit;
    private static volatile OkHttpClient okHttpClient;

    public static Retrofit getInstance() {
        if (retrofit == null) {
            synchronized (RetrofitConfig.class) {
                if (retrofit == null) {
                    retrofit = new Retrofit.Builder()
                            .baseUrl(EnvUtil.getHost())
                            .client(getOkHttpClient())
                            .addConverterFactory(GsonConverterFactory.create())
                            // Replies on the main thread, as Retrofit does by itself only when it
                            // detects an Android runtime (not so on a JVM, e.g. under Robolectric).
                            .callbackExecutor(new Handler(Looper.getMainLooper())::post)
                            .build();
                }
            }
        }
        return retrofit;
    }

    public static OkHttpClient getOkHttpClient() {
        if (okHttpClient == null) {
            synchronized (RetrofitConfig.class) {
                if (okHttpClient == null) {
                    OkHttpClient.Builder builder = new OkHttpClient.Builder()
                            .connectTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
                            .readTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
                            .writeTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS);
                    HeaderInterceptorProvider provider = ServiceLocator.getHeaderInterceptorProvider();
                    if (provider != null) {
                        provider.provideDns(builder);
                    }
                    // Looked up per request: ServiceLocator is set up after privacy consent, which
                    // may come after the first request.
                    builder.addInterceptor(chain -> {
                        HeaderInterceptorProvider current = ServiceLocator.getHeaderInterceptorProvider();
                        return current != null ? current.provideHeaderInterceptor().intercept(chain)
                                : chain.proceed(chain.request());
                    });
                    // The auth check sees the reply first; the log sees the request as sent.
                    builder.addInterceptor(new EnhancedAuthInterceptor());
                    builder.addInterceptor(new LoggingInterceptor());
                    okHttpClient = builder.build();
                }
            }
        }
        return okHttpClient;
    }
}
