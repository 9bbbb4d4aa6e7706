/*
 * Mutable holder that pairs the caller's image key with the decoded Bitmap; both stay null until
 * their setters run.
 */
package jp.co.valvilio.reward.rewardsdk.network.model;

import android.graphics.Bitmap;

/**
 * 画像ダウンロードレスポンスのモデル
 */
public class ImageResponse {

    private String imageKey;

    private Bitmap bitmap;

    public String getImageKey() {
        return imageKey;
    }

    public void setImageKey(String imageKey) {
        this.imageKey = imageKey;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }
}
