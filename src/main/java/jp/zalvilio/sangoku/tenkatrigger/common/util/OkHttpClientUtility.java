/*
 * Wraps one shared OkHttpClient for blocking GET and form-encoded POST requests. doGet and doPost
 * build a Request and pass it to doCommon, which adds the given headers and runs the call
 * synchronously. If the status is not a success they close the response and throw; otherwise the
 * caller owns the open Response and must close it. createDefaultParam supplies the usual header
 * list, and getInputStream turns a response body into a readable stream, unwrapping gzip itself.
 */
package jp.zalvilio.sangoku.tenkatrigger.common.util;

import android.content.Context;
import android.os.Build;
import android.util.Pair;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.zip.GZIPInputStream;

import jp.zalvilio.sangoku.tenkatrigger.framework.app.FlushedInputStream;
import jp.zalvilio.sangoku.tenkatrigger.game.common.GameUtility;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.apache.http.NameValuePair;

/**
 * OkHttpClient包Utilityクラス
 */
public class OkHttpClientUtility {
    public static final String ENCORDING = "UTF-8";
    public static final String METHOD_TYPE_GET = "GET";
    public static final String METHOD_TYPE_POST = "POST";

    private static final String TAG = "OkHttpClientUtility";
    private static final boolean IS_LOG = false;

    private static OkHttpClient getClient() {
        return InstanceHolder.instance;
    }

    public static final ArrayList<Pair<String, String>> createDefaultParam(Context context) {
        ArrayList<Pair<String, String>> params = new ArrayList<>();
        params.add(Pair.create("User-Agent", GameUtility.getUserAgent(context)));
        // Setting Accept-Encoding explicitly stops OkHttp from decompressing transparently, so the
        // Content-Encoding header survives and getInputStream must unwrap gzip bodies on its own.
        params.add(Pair.create("Accept-Encoding", "gzip"));
        params.add(Pair.create("Content-Type", "application/x-www-form-urlencoded"));
        params.add(Pair.create("Accept-Charset", "UTF-8"));
        return params;
    }

    private static final Response doCommon(String strUri, List<Pair<String, String>> headers, Request.Builder builder) throws Exception {
        // ヘッダをセット
        if (headers != null) {
            for (Pair<String, String> param : headers) {
                builder.addHeader(param.first, param.second);
            }
        }
        Request request = builder.build();
        // execute() blocks the calling thread until the response headers arrive or a timeout set
        // in InstanceHolder expires. It throws IOException on connection failure, which propagates
        // to the caller.
        Response response = getClient().newCall(request).execute();
        return response;
    }

    public static final Response doGet(String strUri, List<Pair<String, String>> headers) throws Exception {
        Request.Builder builder = new Request.Builder();
        builder.url(strUri).get();

        Response response = doCommon(strUri, headers, builder);
        if (!response.isSuccessful()) {
            response.close();
            // The response is closed before throwing so its connection is released. The message
            // embeds the response's string form, which carries the status code.
            throw new RuntimeException("送信に失敗 Code[" + response + "]");
        }

        return response;
    }


    public static final Response doPost(String strUri, List<Pair<String, String>> headers, List<NameValuePair> alPostValue) throws Exception {
        Request.Builder builder = new Request.Builder();
        FormBody.Builder body = new FormBody.Builder();
        // POSTパラメータをセット
        if (alPostValue != null) {
            for (NameValuePair param : alPostValue) {
                // FormBody.Builder URL-encodes each name and value, matching the form Content-Type
                // from createDefaultParam.
                body.add(param.getName(), param.getValue());
            }
        }
        // リクエスト作成
        builder.url(strUri).post(body.build());

        Response response = doCommon(strUri, headers, builder);
        if (!response.isSuccessful()) {
            response.close();
            throw new RuntimeException("送信に失敗 Code[" + response + "]");
        }

        return response;
    }

    /**
     * GZIP展開対応
     */
    public static final InputStream getInputStream(Response response) throws IOException {
        InputStream in = response.body().byteStream();
        // A body with Content-Encoding gzip is wrapped in GZIPInputStream. Any other value, or a
        // missing header, gets FlushedInputStream over the raw bytes.
        if (isUsingGZIP(response)) {
            in = new GZIPInputStream(in);
        } else {
            in = new FlushedInputStream(in);
        }
        return in;
    }

    public static final boolean isUsingGZIP(Response response) {
        String contentEncodingHeader = response.headers().get("Content-Encoding");
        // The comparison is exact and case-sensitive, so a header of GZIP counts as not gzip.
        return ((contentEncodingHeader != null) && (contentEncodingHeader.equals("gzip")));
    }

    public static final void disableConnectionReuseIfNecessary() {
        // On API levels below 8 this sets the JVM-wide http.keepAlive property to false; on 8 and
        // later it does nothing.
        if (Build.VERSION.SDK_INT < 8) {
            //リクエストの再使用を禁止する
            System.setProperty("http.keepAlive", "false");
        }
    }

    /**
     * The holder class is loaded on the first getClient() call, so the client is built lazily. JVM
     * class initialization guarantees it is built only once, even with concurrent first calls.
     * Timeouts are 5 s to connect and 30 s per read or write.
     */
    private static class InstanceHolder {
        static final OkHttpClient instance =
                new OkHttpClient.Builder()
                        .readTimeout(30000L, TimeUnit.MILLISECONDS)
                        .writeTimeout(30000L, TimeUnit.MILLISECONDS)
                        .connectTimeout(5000L, TimeUnit.MILLISECONDS)
                        .build();
    }
}
