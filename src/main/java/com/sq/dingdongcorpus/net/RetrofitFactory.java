package com.sq.dingdongcorpus.net;

import android.content.Context;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds the Retrofit services. The system property {@code server.url}, when set, takes the place
 * of the base URL the caller names (it points the app at another server, such as a local one).
 */
public class RetrofitFactory {
    /** The request header that carries the login token. */
    public static final String TOKEN_HEADER = "token";

    private final Retrofit retrofit;

    private RetrofitFactory(RetrofitFactoryBuilder builder) {
        OkHttpClient.Builder client = new OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS);
        if (builder.context != null) {
            Context context = builder.context;
            // read on each request, so a login or logout takes effect at once
            client.addInterceptor(chain -> {
                String token = context.getSharedPreferences("USER", Context.MODE_PRIVATE).getString("token", "");
                return chain.proceed(chain.request().newBuilder().header(TOKEN_HEADER, token).build());
            });
        }
        String baseUrl = System.getProperty("server.url", builder.baseUrl);
        retrofit = new Retrofit.Builder()
                .baseUrl(baseUrl.endsWith("/") ? baseUrl : baseUrl + "/")
                .client(client.build())
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();
    }

    public <T> T createService(Class<T> service) {
        return retrofit.create(service);
    }

    public static class RetrofitFactoryBuilder {
        private final String baseUrl;
        private Context context;

        public RetrofitFactoryBuilder(String baseUrl) {
            this.baseUrl = baseUrl;
        }

        /** Sends the token saved in the "USER" prefs with every request. */
        public RetrofitFactoryBuilder addToken(Context context) {
            this.context = context;
            return this;
        }

        public RetrofitFactory build() {
            return new RetrofitFactory(this);
        }
    }
}
