package g.main;

import com.bytedance.retrofit2.Call;

/**
 * Stand-in for the HTTP client's callback: onResponse for every HTTP answer, onFailure when no
 * answer comes.
 */
public interface RetrofitCallback<T> {
    void onResponse(Call<T> call, HttpResponse<T> response);

    void onFailure(Call<T> call, Throwable throwable);
}
