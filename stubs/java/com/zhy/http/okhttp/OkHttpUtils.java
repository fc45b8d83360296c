// Replacement for the okhttputils library (com.zhy): get()/post() builders handing on to okhttp3,
// answering through a Callback on the main thread.
package com.zhy.http.okhttp;

import android.os.Handler;
import android.os.Looper;

import com.zhy.http.okhttp.callback.Callback;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class OkHttpUtils {
    private static final OkHttpClient CLIENT = new OkHttpClient();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public static Builder get() {
        return new Builder(false);
    }

    public static Builder post() {
        return new Builder(true);
    }

    /** Runs r on the main thread: at once when already there, else posted. */
    public static void onMain(Runnable r) {
        if (Looper.myLooper() == Looper.getMainLooper()) r.run();
        else MAIN.post(r);
    }

    /**
     * Only url and params are kept, and every request passes id 0 to the callback; the library's
     * builders also take headers, tags and ids.
     */
    public static class Builder {
        private final boolean post;
        private String url;
        private final Map<String, String> params = new LinkedHashMap<>();

        Builder(boolean post) {
            this.post = post;
        }

        public Builder url(String url) {
            this.url = url;
            return this;
        }

        public Builder addParams(String key, String value) {
            params.put(key, value);
            return this;
        }

        public RequestCall build() {
            Request.Builder b = new Request.Builder();
            if (post) {
                FormBody.Builder form = new FormBody.Builder();
                for (Map.Entry<String, String> e : params.entrySet()) form.add(e.getKey(), e.getValue());
                b.url(url).post(form.build());
            } else {
                HttpUrl.Builder u = HttpUrl.get(url).newBuilder();
                for (Map.Entry<String, String> e : params.entrySet()) u.addQueryParameter(e.getKey(), e.getValue());
                b.url(u.build());
            }
            return new RequestCall(b.build());
        }
    }

    public static class RequestCall {
        private final Request request;

        RequestCall(Request request) {
            this.request = request;
        }

        /**
         * A null callback throws here, where the library substitutes a default callback.
         */
        public <T> void execute(final Callback<T> cb) {
            onMain(() -> cb.onBefore(request, 0));
            CLIENT.newCall(request).enqueue(new okhttp3.Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    onMain(() -> {
                        cb.onError(call, e, 0);
                        cb.onAfter(0);
                    });
                }

                @Override
                public void onResponse(Call call, Response response) {
                    try {
                        if (!response.isSuccessful())
                            throw new IOException("request failed, response code " + response.code());
                        T result = cb.parseNetworkResponse(response, 0);
                        onMain(() -> {
                            cb.onResponse(result, 0);
                            cb.onAfter(0);
                        });
                    } catch (Exception e) {
                        onMain(() -> {
                            cb.onError(call, e, 0);
                            cb.onAfter(0);
                        });
                    } finally {
                        response.close();
                    }
                }
            });
        }
    }
}
