package com.bytedance.retrofit2;

import g.main.RetrofitCallback;

/**
 * Stand-in for the HTTP client's call: one request, answered asynchronously.
 */
public interface Call<T> {
    void enqueue(RetrofitCallback<T> callback);
}
