package com.talrirex.uis.tmslite.network;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.talrirex.uis.utils.AppConfig;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import retrofit2.Converter;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Retrofit for the tracking server at the app's server setting. String bodies go out as they are,
 * replies are read with Gson, and callbacks run on the main thread. Safe to call off the main thread.
 */
public class APIClient {

    private static final Converter.Factory PLAIN_BODY = new Converter.Factory() {
        @Override
        public Converter<?, RequestBody> requestBodyConverter(Type type, Annotation[] parameterAnnotations, Annotation[] methodAnnotations, Retrofit retrofit) {
            if (type != String.class) return null;
            return (Converter<String, RequestBody>) body -> RequestBody.create(MediaType.parse("application/json; charset=utf-8"), body);
        }
    };

    public Retrofit getClient(Activity activity) {
        Handler main = new Handler(Looper.getMainLooper());
        return new Retrofit.Builder()
                .baseUrl(AppConfig.getInstance().getServerUrl())
                .addConverterFactory(PLAIN_BODY)
                .addConverterFactory(GsonConverterFactory.create())
                .callbackExecutor(main::post)
                .build();
    }
}
