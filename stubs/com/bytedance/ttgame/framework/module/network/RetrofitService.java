/*
 * Builds a Square Retrofit at the given base URL with the Gson converter and hands back its create
 * method as the IRetrofit; endpoints returning the framework's Call are adapted so enqueue
 * forwards each response's code and body, and each failure, to a RetrofitCallback.
 */
package com.bytedance.ttgame.framework.module.network;

import com.bytedance.retrofit2.Call;

import g.main.HttpResponse;
import g.main.RetrofitCallback;

import java.lang.annotation.Annotation;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import retrofit2.CallAdapter;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Stand-in for the game SDK framework's network service. Hands the real work on to Square's
 * Retrofit with its Gson converter, and adapts its calls to {@link Call}.
 */
public class RetrofitService implements IRetrofitService {

    @Override
    public IRetrofit createNewRetrofit(String baseUrl) {
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .addCallAdapterFactory(new CallAdapterFactory())
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        return retrofit::create;
    }

    private static final class CallAdapterFactory extends CallAdapter.Factory {
        @Override
        public CallAdapter<?, ?> get(Type returnType, Annotation[] annotations, Retrofit retrofit) {
            if (getRawType(returnType) != Call.class) {
                return null;
            }
            final Type responseType = getParameterUpperBound(0, (ParameterizedType) returnType);
            return new CallAdapter<Object, Call<Object>>() {
                @Override
                public Type responseType() {
                    return responseType;
                }

                @Override
                public Call<Object> adapt(retrofit2.Call<Object> call) {
                    return new AdaptedCall<>(call);
                }
            };
        }
    }

    private static final class AdaptedCall<T> implements Call<T> {
        private final retrofit2.Call<T> delegate;

        AdaptedCall(retrofit2.Call<T> delegate) {
            this.delegate = delegate;
        }

        @Override
        public void enqueue(final RetrofitCallback<T> callback) {
            delegate.enqueue(new Callback<T>() {
                @Override
                public void onResponse(retrofit2.Call<T> call, Response<T> response) {
                    callback.onResponse(AdaptedCall.this, new HttpResponse<>(response.code(), response.body()));
                }

                @Override
                public void onFailure(retrofit2.Call<T> call, Throwable throwable) {
                    callback.onFailure(AdaptedCall.this, throwable);
                }
            });
        }
    }
}
