/*
 * createDialog is the way in: it puts both URLs into the fragment's arguments. onCreateDialog
 * reads them back, starts one asynchronous OkHttp image download for each dialog it creates, and
 * returns a Dialog whose only content is the ImageView.
 */
package com.lanrivia.sdk;

import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.squareup.okhttp.Callback;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;

/**
 * The interstitial dialog: shows the ad image, and a tap on it opens the app link.
 */
public class LanriViaDialog extends DialogFragment {

    private static final String IMAGE_URL = "image_url";
    private static final String APP_URL = "app_url";

    /**
     * Arguments are used rather than fields because the framework keeps a fragment's arguments
     * when it recreates the fragment, so onCreateDialog still finds both URLs.
     */
    public static DialogFragment createDialog(String imageUrl, String appUrl) {
        LanriViaDialog dialog = new LanriViaDialog();
        Bundle args = new Bundle();
        args.putString(IMAGE_URL, imageUrl);
        args.putString(APP_URL, appUrl);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final String appUrl = getArguments().getString(APP_URL);
        final ImageView image = new ImageView(getActivity());
        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Fragment.startActivity goes through the host activity; dismiss then removes this
                // fragment and its dialog.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(appUrl)));
                dismiss();
            }
        });
        // The image is fetched on an OkHttp worker thread and set on the main thread.
        Request request = new Request.Builder().url(getArguments().getString(IMAGE_URL)).get().build();
        new OkHttpClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                // On failure the stack trace is printed, the image stays empty and the dialog
                // stays open.
                e.printStackTrace();
            }

            @Override
            public void onResponse(Response response) throws IOException {
                // The whole body is read and decoded on the worker thread before anything is
                // posted.
                final Bitmap bitmap = BitmapFactory.decodeStream(response.body().byteStream());
                image.post(new Runnable() {
                    @Override
                    public void run() {
                        image.setImageBitmap(bitmap);
                    }
                });
            }
        });
        Dialog dialog = new Dialog(getActivity());
        // The ImageView is the dialog's only content, which is why LanriViaTest finds it as child
        // 0 of android.R.id.content.
        dialog.setContentView(image);
        return dialog;
    }
}
