package com.lanrivia.sdk;

import android.app.FragmentManager;
import android.content.Context;

import com.squareup.okhttp.Callback;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;

import org.json.JSONObject;

public class LanriVia {

    LanriViaListener fetchListener = null;

    private final String INTERESTIALAPIID = "1";
    private final String APIname = "func_id";
    private final String REGNAME = "interstitial_registration_id";
    private final String APPNAME = "app_url";
    private final String ADIMAGE = "image_url";
    private final String TAG = "LanriViaRequest";

    private OkHttpClient client;

    private Context appcontext = null;
    private String regid = null;
    private String applink = null;
    private String appimagelink = null;
    private volatile Boolean isloaded = false;
    private String URL="";

    /**
     * Constructor for LanriVia Class. Only the essential parameters are needed for constructing LanriVia.
     * Default values will be assigned to the rest of parameters.
     * @param context  require for Intent.
     * @param registrationID  the registration ID from LanriVia server for this particular app.
     */
    public LanriVia(Context context, String registrationID) {
        client = new OkHttpClient();

        setAppcontext(context);
        setRegid(registrationID);

    }

    /**
     * Constructor for LanriVia Class. All parameters are required for constructing LanriVia.
     * @param context require for Intent.
     * @param registrationID the registration ID from LanriVia server for this particular app.
     * @param AdServerURL the Ad server URL to communicate with the adserver.
     * @param listener the event listener
     */
    public LanriVia(Context context, String registrationID, String AdServerURL, LanriViaListener listener) {
        client = new OkHttpClient();

        setAppcontext(context);
        setRegid(registrationID);
        setURL(AdServerURL);
        setListener(listener);

    }


    /**
     * Asks server for Ad, upon ready, loaded = true & ready to display
     */
    public void load() {

        // The query is built by plain concatenation with no URL encoding, so a registration ID
        // holding '&', '=' or spaces changes the request. With the two-argument constructor the
        // URL is empty until setURL is called, and load reports that to the listener.
        String url = getURL() + "?" + APIname + "=" + INTERESTIALAPIID + "&" + REGNAME + "=" + regid;

        final Request request;
        try {
            request = new Request.Builder()
                    .tag(TAG)
                    .url(url)
                    .get()
                    .build();
        } catch (IllegalArgumentException e) {
            setIsloaded(false);
            if(fetchListener!=null){
                fetchListener.onError(e);
            }
            return;
        }

        // The callback runs on an OkHttp worker thread, not the main thread, so listener methods
        // called from here must not touch views directly.
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                setIsloaded(false);

                if(fetchListener!=null){
                    fetchListener.onError(e);
                }

                e.printStackTrace();
            }

            @Override
            public void onResponse(Response response) throws IOException {

                // The body is read whatever the HTTP status, so an error page reaches the JSON
                // parser and is reported through onError.
                String customret = response.body().string();

                try {
                    JSONObject btJson = new JSONObject(customret);

                    // The "" prefix turns whatever type the server sent into a String; get throws
                    // when the key is absent, which ends in the catch below.
                    setApplink("" + btJson.get(APPNAME));

                    setAppimagelink("" + btJson.get(ADIMAGE));

                    // Loaded is set only after both links are stored, so a display call never sees
                    // the flag without them.
                    setIsloaded(true);

                    if(fetchListener!=null){
                        fetchListener.onLoaded(btJson);
                    }

                } catch (Exception e) {
                    setIsloaded(false);

                    if(fetchListener!=null){
                        fetchListener.onError(e);

                    }
                    e.printStackTrace();
                }

            }
        });
    }

    /**
     * Cancels the ongoing fetch.
     */
    public void cancel(){
        // Cancels every call tagged with this tag on this client, which covers the one request
        // load sends.
        client.cancel(TAG);
    }

    /**
     * Displays the Interstitial Ad if one has been loaded.
     *
     * @param viewcontext    the current view context
     * @param managerContext the current fragment manager
     */
    public void displayInterstitialAdWithRegistrationID(Context viewcontext, FragmentManager managerContext) {

        // Without a successful load this does nothing and the listener hears nothing.
        if (isloaded == true) {

            if(fetchListener!=null){
                fetchListener.onStarted(applink);
            }

            // The loaded flag stays true after showing, so calling again shows the same ad again
            // without a new load.
            LanriViaDialog.createDialog(appimagelink, applink).show(managerContext, "lanrivia");

        }

    }

    /**
     * Used for accessing LanriVia server.
     *
     * @return the string with server URL of Ad.
     */
    public String getURL() {
        return URL;
    }

    public void setURL(String AdServerURL) {
        URL = AdServerURL;
    }

    /**
     * Used to retrieve context of your activity, must be set.
     *
     * @return the activity context of your app.
     */

    public Context getAppcontext() {
        return appcontext;
    }

    public void setAppcontext(Context context) {
        appcontext = context;
    }

    /**
     * Used to retrieve registration ID which is specific to your app.
     *
     * @return the string containing your registration ID.
     */
    public String getRegid() {
        return regid;
    }

    public void setRegid(String Id) {
        regid = Id;
    }

    /**
     * Used to retrieve the app URL that is passed from the server.
     *
     * @return the string containing the app URL.
     */
    public String getApplink() {
        return applink;
    }

    public void setApplink(String applinkURL) {
        applink = applinkURL;
    }

    /**
     * Used to retrieve the URL link to an image that is passed from the server.
     *
     * @return the string containing the URL to the image.
     */
    public String getAppimagelink() {
        return appimagelink;
    }

    public void setAppimagelink(String imagelinkURL) {
        appimagelink = imagelinkURL;
    }

    /**
     * Used to check if the LanriVia data is fully loaded.
     *
     * @return true if the ad is loaded, false otherwise.
     */
    public Boolean getIsloaded() {
        return isloaded;
    }

    /**
     * Written from the network thread and read by callers on other threads; the flag is volatile,
     * so a reader that sees it true also sees the links stored before it.
     */
    private void setIsloaded(Boolean l) {
        isloaded = l;
    }

    public void setListener(LanriViaListener listener){
        fetchListener = listener;
    }

}
