/*
 * Runs one HTTP request on a background thread and reports the outcome to an ApiRequestListener on
 * the main thread. doInBackground hands off to fetch, which opens a connection through
 * ConnectionFactory, applies the method, timeouts and headers, writes the body for POST, and
 * reduces the response to one of three results: the response text on 200, an empty string on 400,
 * and null for any other status, a null connection or an IOException. onPostExecute passes that
 * result to handleResult, which turns it into onError or onSuccess. The cookies field is written
 * by fetch in the background and read later by handleResult.
 */
package jp.co.valvilio.reward.rewardsdk.task;

import android.os.AsyncTask;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import jp.co.valvilio.reward.rewardsdk.network.callback.ApiRequestListener;
import jp.co.valvilio.reward.rewardsdk.network.connection.ConnectionFactory;
import jp.co.valvilio.reward.rewardsdk.network.constants.HttpMethod;
import jp.co.valvilio.reward.rewardsdk.network.model.ApiResponse;

/**
 * APIをコールするタスククラス
 */
public class ApiRequestTask extends AsyncTask<String, String, String> {

    /**
     * 接続失敗時にリスナーへ渡すコード値です
     */
    private static final String API_RESPONSE_SUCCESS = "200";

    /**
     * APIからレスポンスが不正であることを確認する定数値です
     */
    private static final String API_RESPONSE_BAD_REQUEST = "400";

    /**
     * Target of the request; handleResult also copies it into the ApiResponse.
     */
    private URL url;

    /**
     * Request payload, set only by the five-argument constructor and written only for POST; the
     * response text is a separate local in fetch.
     */
    private String body;

    private ApiRequestListener listener;

    private HttpMethod method;

    private Map<String, String> headers = Collections.emptyMap();

    /**
     * Set-Cookie values, captured only on a 200 response and null otherwise.
     */
    private List<String> cookies;

    // ==============================
    // Constructor
    // ==============================

    /**
     * ApiRequestTaskのコンストラクタです。
     *
     * @param url        リクエストのURL
     * @param method     リクエストのメソッドがGETしかPOSTか
     * @param headers    リクエストに追加したいHTTPヘッダー
     * @param body       リクエストのボディ
     * @param listener   リクエストの完了やエラーのリスナー
     */
    public ApiRequestTask(URL url, HttpMethod method, Map<String, String> headers, String body, ApiRequestListener listener) {
        // The constructors chain five to four to three arguments, so url, method and listener are
        // always set by the three-argument one before this line assigns the body.
        this(url, method, headers, listener);
        this.body = body;
    }

    /**
     * ApiRequestTaskのコンストラクタです。
     *
     * @param url        リクエストのURL
     * @param method     リクエストのメソッドがGETしかPOSTか
     * @param headers    リクエストに追加したいHTTPヘッダー
     * @param listener   リクエストの完了やエラーのリスナー
     */
    public ApiRequestTask(URL url, HttpMethod method, Map<String, String> headers, ApiRequestListener listener) {
        // Headers are set only by this constructor and the five-argument one; the three-argument
        // one keeps the empty map, so fetch sends no extra header.
        this(url, method, listener);
        this.headers = headers;
    }

    /**
     * ApiRequestTaskのコンストラクタです。
     *
     * @param url        リクエストのURL
     * @param method     リクエストのメソッドがGETしかPOSTか
     * @param listener   リクエストの完了やエラーのリスナー
     */
    public ApiRequestTask(URL url, HttpMethod method, ApiRequestListener listener) {
        this.listener = listener;
        this.method = method;
        this.url = url;
    }

    // ==============================
    // AsyncTask Life Cycle
    // ==============================

    /**
     * {@link AsyncTask#onPreExecute()}
     */
    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    /**
     * {@link AsyncTask#doInBackground(Object[])}
     */
    @Override
    protected String doInBackground(String... params) {
        // The execute arguments are passed on, but fetch does not read them; the request is
        // defined entirely by the constructor fields.
        return fetch(params);
    }

    /**
     * APIのレスポンスを取得する
     *
     * @return レスポンスのbody
     */
    protected String fetch(final String... params) {
        // Each resource starts as null so the finally block closes only what was actually opened.
        HttpURLConnection httpURLConnection = null;
        ByteArrayOutputStream outputStream = null;
        OutputStream ops = null;
        InputStream ips = null;
        String body = null;
        try {
            // サーバーと接続しレスポンスを取得する
            httpURLConnection = ConnectionFactory.openConnection(this.url);

            // 接続できたら、レスポンスを取得するに進む、そうでなければ、ブレークする。
            if (httpURLConnection != null) {
                // タイムアウト
                httpURLConnection.setRequestMethod(this.method.getValue());
                // Both timeouts are 8000 ms, so a stalled server ends in an IOException and a null
                // result.
                httpURLConnection.setReadTimeout(8000);
                httpURLConnection.setConnectTimeout(8000);
                // HTTPヘッダーの設定
                Iterator<Map.Entry<String, String>> i = this.headers.entrySet().iterator();
                // With the default empty map this loop runs zero times.
                while (i.hasNext()) {
                    Map.Entry<String, String> entry = i.next();
                    httpURLConnection.setRequestProperty(entry.getKey(), entry.getValue());
                }
                // POSTの場合、body値を出力します
                if (this.method == HttpMethod.POST) {
                    // setDoOutput must come before getOutputStream. When the body is null, nothing
                    // is written, and getResponseCode below sends the request.
                    httpURLConnection.setDoOutput(true);
                    if (this.body != null) {
                        ops = httpURLConnection.getOutputStream();
                        // getBytes uses the platform default charset, and no Content-Type is added
                        // unless the caller's headers supply one.
                        ops.write(this.body.getBytes());
                        ops.flush();
                    }
                } else {
                    // GETの場合
                    httpURLConnection.connect();
                }
                // レスポンスを取得
                int response = httpURLConnection.getResponseCode();
                // The code is logged for every status, including the ones that lead to an error
                // result.
                Log.d("RakutenRewardSDK", "API response code: " + response);
                // 成功の場合、bodyを返す、そうではない場合、nullとemptyString（空文字）を返す
                if (response == HttpURLConnection.HTTP_OK) {
                    ips = httpURLConnection.getInputStream();
                    // The loop appends 8096-byte chunks until read stops returning a positive
                    // count, which happens at end of stream.
                    byte[] buffer = new byte[8096];
                    outputStream = new ByteArrayOutputStream();
                    int readSize;
                    while ((readSize = ips.read(buffer)) > 0) {
                        outputStream.write(buffer, 0, readSize);
                    }
                    this.cookies = httpURLConnection.getHeaderFields().get("set-cookie");
                    // A 200 response with an empty body also yields "", which handleResult reports
                    // the same way as a 400.
                    body = new String(outputStream.toByteArray());
                } else if (response == HttpURLConnection.HTTP_BAD_REQUEST) {
                    // The error stream is never read here; it is only closed in the finally block.
                    ips = httpURLConnection.getErrorStream();
                    // 返り値空文字に設定する。
                    body = "";
                } else {
                    ips = httpURLConnection.getErrorStream();
                    // 返り値nullに設定する。
                    body = null;
                }
            }
        } catch (IOException ioex) {
            // Every assignment to body comes after the last call that can throw, so an IOException
            // always ends with a null result.
            Log.d("RakutenRewardSDK", "Connection failed");
        } finally {
            // Each close has its own try, so one failing close still lets the next streams close
            // and the connection disconnect.
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException closeException) {
                    Log.d("RakutenRewardSDK", "Body close failed");
                }
            }

            if (ops != null) {
                try {
                    ops.close();
                } catch (IOException closeException) {
                    Log.d("RakutenRewardSDK", "OutputStream close failed");
                }
            }
            if (ips != null) {
                try {
                    ips.close();
                } catch (IOException closeException) {
                    Log.d("RakutenRewardSDK", "InputStream close failed");
                }
            }
            if (httpURLConnection != null) {
                httpURLConnection.disconnect();
            }
        }
        // Possible results are the text, "" (400 or an empty 200), or null (any other case).
        return body;
    }

    /**
     * {@link AsyncTask#onPostExecute(Object)}
     * <p/>
     * メインスレッドに返ってくレスポンスのbodyをハンドルする
     */
    @Override
    protected void onPostExecute(final String body) {
        handleResult(body);
    }

    /**
     * レスポンスbodyによって、ハンドリングを行う
     */
    protected void handleResult(final String body) {
        // Because onPostExecute only delegates here, calling handleResult directly gives the same
        // handling.
        super.onPostExecute(body);
        // ネットワークエラー発生しました
        if (body == null) {
            if (this.listener != null) {
                // Integer.valueOf("200") gives 200, so a failed connection reaches onError(200,
                // "Connection failed").
                this.listener.onError(Integer.valueOf(API_RESPONSE_SUCCESS), "Connection failed");
            }
        } else if (body.isEmpty()) {
            // APIリクエストのエラーが発生しました
            if (this.listener != null) {
                // Example: a 400 response gives "" from fetch, which arrives here as onError(400,
                // "Bad Request").
                this.listener.onError(Integer.valueOf(API_RESPONSE_BAD_REQUEST), "Bad Request");
            }
        } else {
            // APIリクエストのサクセスでした
            if (this.listener != null) {
                // The response object is built only when a listener exists to receive it.
                final ApiResponse response = new ApiResponse();
                // Cookies
                response.setCookies(this.cookies);
                // URL
                response.setUrl(this.url);
                // body
                response.setBody(body);
                this.listener.onSuccess(response);
            }
        }
        // Clearing the listener after the first result means any later call to handleResult
        // notifies nobody.
        this.listener = null;
    }
}
