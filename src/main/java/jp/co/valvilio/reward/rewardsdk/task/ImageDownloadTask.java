package jp.co.valvilio.reward.rewardsdk.task;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import jp.co.valvilio.reward.rewardsdk.network.callback.ImageDownloadListener;
import jp.co.valvilio.reward.rewardsdk.network.connection.ConnectionFactory;
import jp.co.valvilio.reward.rewardsdk.network.model.ImageResponse;

/**
 * ImageDownloadTaskは、画像をダウンロードするためタククラスです
 */
public class ImageDownloadTask extends AsyncTask<String, String, byte[]> {

    private ImageDownloadListener listener;

    private URL url;

    private String imageKey;

    // ==============================
    // Constructor
    // ==============================

    /**
     * ImageDownloadTaskのコンストラクタです
     *
     * @param url      画像のurl
     * @param listener 画像ダウンロード最後のイベントを受取るリスナー
     */
    public ImageDownloadTask(String url, String imageKey, ImageDownloadListener listener) {
        // 画像ダウンロードリスナーを保存します
        this.listener = listener;
        // パース
        try {
            // If the URL is malformed, url stays null and the task is cancelled before it can be
            // executed.
            this.url = new URL(url);
            this.imageKey = imageKey;
        } catch (MalformedURLException malformedURLException) {
            // URLの形式が不正です時のエラーハンドリング
            Log.d("RakutenRewardSDK", "Image URL is invalid");
            // This error is delivered synchronously on the thread that constructs the task, not
            // through onPostExecute.
            if (this.listener != null) {
                this.listener.onError("Image URL is invalid");
            }
            // ImageDownloadTaskをキャンセルします。
            cancel(true);
        }
    }

    // ==============================
    // Private Method
    // ==============================

    private String detectMimeType() {
        String mimeType = null;
        String urlString = this.url.toString();
        // The extension is taken from the last "." and keeps the dot, so ".jpg" is what gets
        // compared. The match is case-sensitive, and a trailing query string, or a URL with no dot,
        // prevents any match.
        String type = urlString.substring(Math.max(0, urlString.lastIndexOf(".")));//get the last type jpg or jpeg etc.
        if (".jpeg".equals(type) || ".jpg".equals(type)) {
            mimeType = "image/jpeg";
        } else if (".png".equals(type)) {
            mimeType = "image/png";
        } else if (".gif".equals(type)) {
            mimeType = "image/gif";
        } else if ((".bmp").equals(type)) {
            mimeType = "image/bmp";
        }
        // null for unrecognised extensions; download then sends no Content-Type.
        return mimeType;
    }

    // ==============================
    // AsyncTask Life cycle
    // ==============================

    /**
     * {@link AsyncTask#doInBackground(Object[])}
     */
    @Override
    protected byte[] doInBackground(String... strings) {
        return download(strings);
    }

    /**
     * {@link AsyncTask#onPostExecute(Object)}
     */
    @Override
    protected void onPostExecute(byte[] data) {
        handleResult(data);
    }

    /**
     * {@link AsyncTask#onProgressUpdate(Object[])}
     * <p/>
     * download のエラーをメインスレッドでリスナーへ通知する
     */
    @Override
    protected void onProgressUpdate(String... messages) {
        if (this.listener != null) {
            this.listener.onError(messages[0]);
        }
    }

    /**
     * ダウンロードの最後と各イベントのハンドリングを行う
     *
     * @param data 画像のbyteデータ
     */
    protected void handleResult(final byte[] data) {
        super.onPostExecute(data);
        Bitmap bitmap = null;
        // Null or empty data skips decoding, leaving bitmap null. Null data means download has
        // already reported its error.
        if (data != null && data.length > 0) {
            bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
        }
        // 成功は画像のデコードに成功した場合のみ通知する
        if (this.listener != null && bitmap != null) {
            ImageResponse response = new ImageResponse();
            response.setImageKey(this.imageKey);
            response.setBitmap(bitmap);
            this.listener.onSuccess(response);
        } else if (this.listener != null && data != null) {
            // 200 でも画像としてデコードできない場合、エラーを通知
            this.listener.onError("Image decode failed");
        }
    }

    /**
     * {@link HttpURLConnection} を用いて、画像のURLでGETリクエストを出し、画像データを取得します。
     *
     * @return 画像のbyteデータ
     */
    protected byte[] download(String... strings) {
        HttpURLConnection httpURLConnection = null;
        ByteArrayOutputStream outputStream = null;
        OutputStream ops = null;
        InputStream ips = null;
        byte[] body = null;
        // 画像ストリームが存在する場合、lengthを持つbyteたちを取得する。
        try {
            httpURLConnection = ConnectionFactory.openConnection(this.url);
            if (httpURLConnection != null) {
                httpURLConnection.setRequestMethod("GET");
                // タイムアウト
                httpURLConnection.setReadTimeout(8000);
                httpURLConnection.setConnectTimeout(8000);
                String mimeType = detectMimeType();
                // Content-Type is set only when the extension maps to a known image type.
                if(null != mimeType)
                httpURLConnection.setRequestProperty("Content-Type", mimeType);

                // The explicit connect opens the GET connection before the response code is read.
                httpURLConnection.connect();
                // レスポンスのbodyを取得する
                int response = httpURLConnection.getResponseCode();
                Log.d("RakutenRewardSDK", "API response code: " + response);
                if (response == HttpURLConnection.HTTP_OK) {
                    ips = httpURLConnection.getInputStream();
                    // The 8096-byte buffer only sets the read chunk size; total image size is
                    // bounded only by memory.
                    byte[] buffer = new byte[8096];
                    // InputStreamのデータを読み込み
                    int readSize;
                    outputStream = new ByteArrayOutputStream();
                    while ((readSize = ips.read(buffer)) > 0) {
                        outputStream.write(buffer, 0, readSize);
                    }
                    // A 200 response with an empty body gives a zero-length array, which
                    // handleResult reports as an error without decoding.
                    body = outputStream.toByteArray();
                } else {
                    // 200以外の場合、エラーを通知
                    ips = httpURLConnection.getErrorStream();
                    // Reported on the main thread through onProgressUpdate, like onSuccess.
                    publishProgress("Image download Connection failed");
                }
            }
        } catch (IOException ioEx) {
            Log.d("RakutenRewardSDK", "Connection failed");
            // body stays null, so handleResult sends no success afterward.
            publishProgress("Image download Connection failed");
        } finally {
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException closeException) {
                    Log.d("RakutenRewardSDK", "Body close failed");
                }
            }
            // ops is never assigned in download, so this branch is never taken.
            if (ops != null) {
                try {
                    ops.close();
                } catch (IOException closeException) {
                    Log.d("RakutenRewardSDK", "Image download OutputStream close failed");
                }
            }
            if (ips != null) {
                try {
                    ips.close();
                } catch (IOException closeException) {
                    Log.d("RakutenRewardSDK", "Image download InputStream close failed");
                }
            }
            // ネットワークの切断
            if (httpURLConnection != null) {
                httpURLConnection.disconnect();
            }
        }
        // null after a non-200 response or an IOException; in both cases the error has already been
        // published.
        return body;
    }

}
