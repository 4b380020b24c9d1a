// Stand-in for Twitter Kit's TwitterApiClient (the library is not served here): Retrofit services for the Twitter REST API, signed with the user's session.
package com.twitter.sdk.android.core;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Base64;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executor;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Talks to System.getProperty("twitter.api.root") (default https://api.twitter.com/). Callbacks
 * run on the main looper, as on a device.
 */
public class TwitterApiClient {
    private final Retrofit retrofit;
    private final Map<Class<?>, Object> services = new ConcurrentHashMap<>();

    /**
     * With a null session the requests go out unsigned.
     */
    public TwitterApiClient(final TwitterSession session) {
        String root = System.getProperty("twitter.api.root", "https://api.twitter.com/");
        OkHttpClient client = new OkHttpClient.Builder()
                .addInterceptor(new Interceptor() {
                    @Override
                    public okhttp3.Response intercept(Chain chain) throws IOException {
                        Request request = chain.request();
                        if (session == null) {
                            return chain.proceed(request);
                        }
                        return chain.proceed(request.newBuilder()
                                .header("Authorization", authorization(request, session))
                                .build());
                    }
                })
                .build();
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        retrofit = new Retrofit.Builder()
                .baseUrl(root)
                .client(client)
                .callbackExecutor(new Executor() {
                    @Override
                    public void execute(Runnable command) {
                        mainHandler.post(command);
                    }
                })
                .addConverterFactory(GsonConverterFactory.create())
                .build();
    }

    /**
     * Returns the Retrofit implementation of cls, made once per client.
     */
    @SuppressWarnings("unchecked")
    protected <T> T getService(Class<T> cls) {
        Object service = services.get(cls);
        if (service == null) {
            service = retrofit.create(cls);
            services.put(cls, service);
        }
        return (T) service;
    }

    /**
     * Builds an OAuth 1.0a header with an HMAC-SHA1 signature over the method, the URL and its
     * query parameters (request bodies are not signed).
     */
    private static String authorization(Request request, TwitterSession session) {
        TwitterAuthConfig config = TwitterCore.getInstance().authConfig;
        String consumerKey = config == null ? "" : config.getConsumerKey();
        String consumerSecret = config == null ? "" : config.getConsumerSecret();
        byte[] nonce = new byte[16];
        new SecureRandom().nextBytes(nonce);

        List<String> oauth = new ArrayList<>();
        oauth.add("oauth_consumer_key=" + encode(consumerKey));
        oauth.add("oauth_nonce=" + encode(Base64.encodeToString(nonce, Base64.NO_WRAP | Base64.NO_PADDING | Base64.URL_SAFE)));
        oauth.add("oauth_signature_method=HMAC-SHA1");
        oauth.add("oauth_timestamp=" + System.currentTimeMillis() / 1000);
        oauth.add("oauth_token=" + encode(session.getAuthToken().token));
        oauth.add("oauth_version=1.0");

        HttpUrl url = request.url();
        List<String> params = new ArrayList<>(oauth);
        for (int i = 0; i < url.querySize(); i++) {
            String value = url.queryParameterValue(i);
            params.add(encode(url.queryParameterName(i)) + "=" + encode(value));
        }
        Collections.sort(params);
        String baseString = request.method() + "&" + encode(url.newBuilder().query(null).build().toString())
                + "&" + encode(TextUtils.join("&", params));
        String key = encode(consumerSecret) + "&" + encode(session.getAuthToken().secret);
        String signature;
        try {
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(key.getBytes("UTF-8"), "HmacSHA1"));
            signature = Base64.encodeToString(mac.doFinal(baseString.getBytes("UTF-8")), Base64.NO_WRAP);
        } catch (GeneralSecurityException | UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
        oauth.add("oauth_signature=" + encode(signature));
        Collections.sort(oauth);

        List<String> fields = new ArrayList<>();
        for (String pair : oauth) {
            int eq = pair.indexOf('=');
            fields.add(pair.substring(0, eq) + "=\"" + pair.substring(eq + 1) + "\"");
        }
        return "OAuth " + TextUtils.join(", ", fields);
    }

    private static String encode(String value) {
        if (value == null) {
            return "";
        }
        try {
            return URLEncoder.encode(value, "UTF-8").replace("+", "%20").replace("*", "%2A").replace("%7E", "~");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
