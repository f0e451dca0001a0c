/*
 * Static and instance helpers shared by the app's activities: web view setup, PDF viewing and
 * downloading, dialing, map directions, WebTrends tracking and debug-signature detection.
 * makeWebView attaches a layout WebView to the chrome client and view client built here. That view
 * client sends PDF links to a Google Docs viewer or downloads them, hands call-scheme links to the
 * dialer and reports tracked URLs through webtrendsDataCollect, using the URL-to-name map that
 * getPlist reads from a raw plist resource. Downloads run in the inner DownloadFile task, which
 * needs a helper instance whose context is an Activity and shows its progress in a notification
 * fed by a timer.
 */
package com.orange.helpers;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;

import com.google.android.maps.GeoPoint;
import com.orange.java.activation.port.MimetypesFileTypeMap;
import com.orange.miorange.MainActivity;
import com.orange.miorange.R;
import com.orange.miorange.SplashScreen;
import com.orange.miorange.WebActivity;
import com.orange.parser.xml.plist.PListXMLHandler;
import com.orange.parser.xml.plist.PListXMLParser;
import com.orange.parser.xml.plist.util.elements.Dict;
import com.orange.parser.xml.plist.util.elements.PList;
import com.orange.parser.xml.plist.util.elements.PListObject;
import com.webtrends.mobile.analytics.IllegalWebtrendsParameterValueException;
import com.webtrends.mobile.analytics.WebtrendsDataCollector;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

import javax.net.ssl.HttpsURLConnection;

public class CommonTasksHelper {

    /**
     * Signature hash codes that isDebugBuild treats as marks of a debug signing key.
     */
    protected static final int DEBUG_SIGNATURE_HASH[] = { -1626846073, 546206741 };
    private static final String TAG = SplashScreen.TAG;

    /**
     * DownloadFile casts this to Activity for string lookups, so it must be an Activity whenever a
     * download is started.
     */
    Context cntx;

    public CommonTasksHelper(Context cntx) {
        this.cntx = cntx;
    }

    /**
     * The dialog must be an AlertDialog or the cast fails. Missing buttons come back null and are
     * skipped; each present button gets the brand background and text style, 10px side margins and
     * weight 1, so visible buttons share the row equally.
     */
    public static void brandDialogButtons(Dialog d) {
        Context c = d.getContext();

        int left = 10;
        int top = 0;
        int right = 10;
        int bottom = 0;

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        params.setMargins(left, top, right, bottom);
        params.width = LinearLayout.LayoutParams.FILL_PARENT;
        params.height = LinearLayout.LayoutParams.WRAP_CONTENT;
        params.weight = 1;

        AlertDialog ad = (AlertDialog) d;
        List<Button> list = getDialogButtons(ad);
        for (Button b : list) {
            if (b != null) {
                b.setBackgroundResource(R.drawable.orange_button_selector);
                b.setTextAppearance(c, R.style.TextAppearance_Widget_Button);
                b.setLayoutParams(params);
            }
        }
    }

    /**
     * The list is always three entries in positive, neutral, negative order, and any of them may
     * be null.
     */
    private static List<Button> getDialogButtons(AlertDialog a) {
        Button bPos = a.getButton(AlertDialog.BUTTON_POSITIVE);
        Button bNeg = a.getButton(AlertDialog.BUTTON_NEGATIVE);
        Button bNeu = a.getButton(AlertDialog.BUTTON_NEUTRAL);

        List<Button> list = new ArrayList<Button>();
        list.add(bPos);
        list.add(bNeu);
        list.add(bNeg);
        return list;
    }

    public static WebChromeClient getWebChromeClient(final Activity activity) {
        WebChromeClient webChromeClient = new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int progress) {
                // MainActivity draws its own progress bar from the raw 0–100 value; other
                // activities use the window progress bar, whose scale runs to 10000, so 50%
                // becomes 5000.
                if (activity instanceof MainActivity) {
                    ((MainActivity) activity).setMyProgress(progress);
                } else
                    activity.setProgress(progress * 100);
            }
        };
        return webChromeClient;
    }

    public static WebViewClient getWebViewClient(final Activity activity) {

        WebViewClient webViewClient = new WebViewClient() {

            private String oldTile;
            // Loaded once when the client is created and reused for every URL afterwards.
            private HashMap<String, String> webTrendsUrls = CommonTasksHelper.getPlist(activity);
            private static final String m_ABOUT_BLANK = "about:blank";

            @Override
            public boolean shouldOverrideUrlLoading(WebView v, String url) {
                // A non-null tag marks a web view running as a viewer; plain browsing views have
                // no tag.
                if (v.getTag() != null) { // viewer case
                    String IS_VIEWER_KEY = activity.getString(R.string.is_viewer_key);
                    String IS_INFO_VIEWER_KEY = activity.getString(R.string.is_info_viewer_key);
                    String pdf_ext = activity.getString(R.string.pdf_extension);
                    String google_docs_http = activity.getString(R.string.url_google_docs);
                    String google_docs_https = activity.getString(R.string.url_google_docs_https);
                    boolean isUrlforGoogleDocs = false;
                    if (url.startsWith(google_docs_http) || url.startsWith(google_docs_https)) {
                        isUrlforGoogleDocs = true;
                    }
                    // if this.IS_VIEWER_KEY, not a google docs url and a pdf: download it
                    if (v.getTag().equals(IS_VIEWER_KEY) && !isUrlforGoogleDocs && url.endsWith(pdf_ext)) {
                        // Downloads go to external storage, so without mounted media the user gets
                        // a toast instead; in both cases execution falls through to the scheme
                        // check below.
                        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                            CommonTasksHelper cth = new CommonTasksHelper(activity);
                            // DownloadFile is an inner class and needs an enclosing helper; the
                            // activity is passed as its context, which satisfies the Activity
                            // casts inside the task.
                            cth.new DownloadFile().execute(url);
                        }
                        else {
                            String noMediaMessage = activity.getString(R.string.no_media_message);
                            MessagingHelper.showToast(noMediaMessage, activity, MessagingHelper.LENGTH.LONG);
                        }
                    }
                    else if (!url.equals(activity.getIntent().getDataString())) {
                        // nothing to do for links other than the parent page
                    }

                }
                // check for pdf at url
                else {
                    String pdf = activity.getString(R.string.pdf_extension);
                    String pdf_cgi = activity.getString(R.string.pdf_cgi_name);
                    // Links that end in the PDF extension or go through the PDF CGI open in the
                    // viewer activity, and the web view itself does not load them.
                    if (url.endsWith(pdf) || url.contains(pdf_cgi)) {
                        startViewer(url, activity);
                        return true;
                    }
                }

                // check for call schemas like tel: and hand the link to the phone
                String separator = activity.getString(R.string.url_schema_separator);
                String[] schemas = activity.getResources().getStringArray(R.array.url_schemas);
                List<String> listSchemas = Arrays.asList(schemas);
                // split takes a regular expression and only the part before the first separator is
                // kept; with ":" as the separator, "tel:600" yields "tel".
                String schema = url.split(separator)[0];
                if (listSchemas.contains(schema)) {
                    CommonTasksHelper.makePhoneCall(url, activity);
                    return true;
                }

                //check if we need to send WebTrends request
                if (webTrendsUrls.size() > 0 && webTrendsUrls.containsKey(url)) {
                    sendWebTrendsInfo(webTrendsUrls.get(url), v);
                }

                // else
                return super.shouldOverrideUrlLoading(v, url);
            }

            private void sendWebTrendsInfo(String string, WebView webview) {
                CommonTasksHelper.webtrendsDataCollect(string, webview.getTitle());
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {

                //TODO: we need to clean the webview the proper way
                if (view.canGoBack()) {
                    view.goBack();
                }

                // Blanking the view hides the failed page; onPageFinished then marks it with the
                // about:blank content description.
                view.loadUrl(m_ABOUT_BLANK);
                
                // If the failing page was the first one, history holds nothing useful, so it is
                // cleared.
                if (!view.canGoBack()) {
                    view.clearHistory();
                }
                showDialog(1006);
                Log.e(TAG, "WebViewClient onReceivedError " + errorCode + " " + description + " failing " + failingUrl);

            }
            
            // Wraps Activity.showDialog so that an exception thrown from it is logged and does not
            // end the app.
            private void showDialog(int connectionErrorDialog) {
                // Catch exception from showDialog and prevent app from crashing
                try {
                    activity.showDialog(connectionErrorDialog);
                } catch (Exception e) {
                    Log.e(TAG, "CommonsTaskHelper.java, getWebViewClient: showDialog=" + e.getMessage(), e);
                }
            }

            @Override
            public void onFormResubmission(WebView view, Message dontResend, Message resend) {
                super.onFormResubmission(view, dontResend, resend);

            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Restores the title saved by onPageStarted, replacing the loading title.
                activity.setTitle(oldTile);
                if (activity instanceof MainActivity) {
                    ((MainActivity) activity).swichProgressVisibility(View.GONE);
                }
                else {
                    activity.getWindow().setFeatureInt(Window.FEATURE_PROGRESS, Window.PROGRESS_VISIBILITY_OFF);
                }
                // Set webview content description to something unique so we
                // know if connection erro occured
                if (url.equals(m_ABOUT_BLANK)) {
                    view.setContentDescription(m_ABOUT_BLANK);
                }
                else {
                    view.setContentDescription("Loaded");
                }

            }

            @Override
            public void onLoadResource(WebView view, String url) {

                super.onLoadResource(view, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                if (activity instanceof MainActivity) {
                    ((MainActivity) activity).swichProgressVisibility(View.VISIBLE);
                } else {
                    activity.getWindow().setFeatureInt(Window.FEATURE_PROGRESS, Window.PROGRESS_VISIBILITY_ON);
                }
                // The title is saved only once, so later page starts, which see the loading title,
                // never overwrite the original.
                if (oldTile == null)
                    oldTile = activity.getTitle().toString();

                activity.setTitle(R.string.loading_message_title);
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Every certificate error cancels the load instead of proceeding.
                handler.cancel();
            }

        };

        return webViewClient;
    }

    /**
     * The context must be an Activity whose layout contains the webview id. A top-level context is
     * cast to WebActivity; a nested one is resolved to its top activity and cast to MainActivity.
     * A null client selects the default client built above, and JavaScript is switched on.
     */
    public static WebView makeWebView(Context cntx, WebViewClient webViewClient) {
        Activity activity = null;
        WebView webview = (WebView) ((Activity) cntx).findViewById(R.id.webview);

        webview.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
        if (((Activity) cntx).getParent() == null) {
            activity = (WebActivity) cntx;
        } else {
            activity = (MainActivity) getTopActivity((Activity) cntx);
        }
        webview.setWebChromeClient(getWebChromeClient(activity));
        webview.setWebViewClient(webViewClient == null ? getWebViewClient(activity) : webViewClient);
        webview.getSettings().setJavaScriptEnabled(true);
        return webview;
    }

    /**
     * The URL is URL-encoded and appended to the Google Docs viewer prefix, then opened in
     * WebActivity with the viewer flag set as an extra.
     */
    protected static void startViewer(String url, Activity a) {
        String IS_VIEWER_KEY = a.getString(R.string.is_viewer_key);

        Intent i = new Intent();
        i.setClass(a, WebActivity.class);
        i.putExtra(IS_VIEWER_KEY, true);
        String google_docs = a.getString(R.string.url_google_docs);
        String s = URLEncoder.encode(url);
        i.setData(Uri.parse(google_docs + s));
        a.startActivity(i);
    }

    /**
     * Climbs the parent chain until it reaches an activity with no parent or a MainActivity. An
     * activity with no parent is returned unchanged.
     */
    public static Activity getTopActivity(Activity child) {
        Activity a = child.getParent();
        if (a != null) {
            while (a.getParent() != null && a.getClass() != MainActivity.class) {
                a = a.getParent();
            }
            return a;
        }
        return child;
    }

    /**
     * ACTION_DIAL opens the dialer with the number filled in; the user places the call.
     */
    public static void makePhoneCall(String url, Activity a) {
        final Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
        a.startActivity(intent);

    }

    /**
     * Downloads one URL to the external download folder and reports progress through a
     * notification. Its result is the saved file name, or null on an I/O failure, and
     * onPostExecute passes that result on to the notification helper.
     */
    public class DownloadFile extends AsyncTask<String, Integer, String> {

        private File outputFile;
        private NotificationHelper _mNotificationHelper;
        private String fileName;
        private String myCookie;
        Timer timer;

        /**
         * Saves under the given name and sends the cookie with the request; the no-argument form
         * derives the name from the URL.
         */
        public DownloadFile(String fileName, String cookie) {
            this.fileName = fileName;
            this.myCookie = cookie;
            this._mNotificationHelper = new NotificationHelper(cntx);

        }

        public DownloadFile() {
            fileName = null;
            this._mNotificationHelper = new NotificationHelper(cntx);
        }

        @Override
        protected void onPreExecute() {

            super.onPreExecute();
            String title = ((Activity) cntx).getString(R.string.notification_progress_starting);
            // outputFile is still null here, so the starting notification carries a view intent
            // without data.
            Intent intent = getNotificationIntent(outputFile);
            _mNotificationHelper.createNotification(true, android.R.drawable.stat_sys_download, title, intent);
            timer = new Timer();
        }

        @Override
        protected String doInBackground(String... theurl) {
            try {
                HttpURLConnection c;
                String method = ((Activity) cntx).getString(R.string.download_method);
                String folder = ((Activity) cntx).getString(R.string.download_folder);
                URL url = new java.net.URL(theurl[0]);

                int resp = -1;
                int tries = 0;
                // Reconnects while the response code is negative, up to 25 attempts; the last
                // connection is used even if every attempt failed.
                do {
                    tries++;
                    if (url.getProtocol() == "https")
                        c = (HttpsURLConnection) url.openConnection();
                    else
                        c = (HttpURLConnection) url.openConnection();

                    c.setRequestMethod(method);
                    c.setDoOutput(true);
                    if (myCookie != null) {
                        c.setRequestProperty("Cookie", myCookie);
                    }
                    c.connect();
                    resp = c.getResponseCode();
                } while (resp < 0 && tries < 25);
                int lengthOfFile = c.getContentLength();

                String PATH = Environment.getExternalStorageDirectory() + "/" + folder + "/";

                File file = new File(PATH);
                file.mkdirs();

                if (fileName == null)
                    fileName = url.getFile().substring(url.getFile().lastIndexOf("/") + 1);

                outputFile = new File(file, fileName);

                // Stream used for reading the data from the internet
                InputStream input = new BufferedInputStream(c.getInputStream());

                byte data[] = new byte[2048];

                int count, total = 0;
                int p = 0;
                PublishTask publishtask = new PublishTask(p);

                // Stream used for writing the data into the file into the SDCard
                FileOutputStream fos = new FileOutputStream(outputFile);
                _mNotificationHelper.notificationUpdate(fileName);
                // The timer thread publishes the latest percentage every 50 ms, so the
                // notification is not updated once per 2048-byte read.
                timer.schedule(publishtask, 0, 50);

                while ((count = input.read(data)) != -1) {
                    total += count;
                    // publishing the progress....
                    int p1 = (int) ((total * 100) / lengthOfFile);
                    publishtask.setProgress(p1);
                    // writing data to file
                    fos.write(data, 0, count);
                }

                // flushing output
                fos.flush();
                // closing streams
                fos.close();

                input.close();
                c.disconnect();

                return fileName;
            } catch (java.io.IOException e) {
                Log.e(SplashScreen.TAG, "WebViewClient getDomainFromUrl " + e.getMessage(), e);
                return null;
            }
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            _mNotificationHelper.progressUpdate(values[0]);
            super.onProgressUpdate(values);
        }

        @Override
        protected void onPostExecute(String result) {
            // Stops the timer so no progress update arrives after completion.
            timer.cancel();
            Intent intent = getNotificationIntent(outputFile);
            _mNotificationHelper.completed(result, intent);

            super.onPostExecute(result);
        }

        /**
         * Registers "pdf" with the MIME map so a saved PDF opens as application/pdf; with a null
         * file the intent has no data or type.
         */
        private Intent getNotificationIntent(File f) {
            Intent intent = new Intent();
            intent.setAction(android.content.Intent.ACTION_VIEW);
            MimetypesFileTypeMap mm = new MimetypesFileTypeMap();
            mm.addMimeTypes("application/pdf pdf");
            if (f != null) {

                Uri uri = Uri.fromFile(f);
                intent.setDataAndType(uri, mm.getContentType(f));
            }

            return intent;
        }

        /*
         * inner class to publish progress to the notification bar
         */
        class PublishTask extends TimerTask {
            int p;

            public PublishTask(int p) {
                this.p = p;
            }

            public void setProgress(int p) {
                this.p = p;
            }

            @Override
            public void run() {
                // Zero is never published, so the notification gets no update until some bytes
                // have been counted.
                if (p > 0) {
                    publishProgress(p);
                }
            }

        }
    }

    /**
     * Builds a directions URL to the point's latitude and longitude and sends it explicitly to the
     * maps app's activity class.
     */
    public static void makeMapRequest(GeoPoint p, Activity a) {
        String uri = "http://maps.google.com/maps?daddr=" + intE6ToFloat(p.getLatitudeE6()) + ","
                + intE6ToFloat(p.getLongitudeE6());
        Intent intent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(uri));
        intent.setClassName("com.google.android.apps.maps", "com.google.android.maps.MapsActivity");

        a.startActivity(intent);
    }
    
    /**
     * Converts microdegrees to degrees: 2500000 becomes 2.5.
     */
    private static float intE6ToFloat(int i) {
        return (float) (i / 1E6);
    }

    /**
     * Each key is a URL and each value is its tracking name. The root must be a dict whose values
     * are all plist strings, or the casts throw.
     */
    public static HashMap<String, String> getPlist(Activity a) {

        // generate ur_parser
        PListXMLHandler ph = new PListXMLHandler();
        PListXMLParser pList = new PListXMLParser();
        pList.setHandler(ph);

        pList.parse(loadPlist(a));
        PList p = ph.getPlist();

        PListObject pObject = p.getRootElement();

        Map<String, PListObject> settingsMap = ((Dict) pObject).getConfigMap();
        Set<String> keys = settingsMap.keySet();
        HashMap<String, String> retValues = new HashMap<String, String>();

        for (String key : keys) {
            Log.d(TAG, key);
            String value = ((com.orange.parser.xml.plist.util.elements.String) settingsMap.get(key)).getValue();
            Log.d(TAG, value);
            retValues.put(key, value);
        }
        return retValues;
    }

    /**
     * Reads the raw resource one byte at a time; on an I/O error it logs and returns whatever was
     * read so far, decoded with the platform charset.
     */
    private static String loadPlist(Activity a) {
        InputStream stream = a.getResources().openRawResource(R.raw.webtrends_tracking);
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        try {
            for (int i = stream.read(); i != -1; i = stream.read()) {
                bos.write(i);
            }
            stream.close();
        } catch (IOException io) {
            Log.e(SplashScreen.TAG, "CommonTasksHelper.java, loadPlist error: " + io.getMessage(), io);
        }
        return bos.toString();
    }
    
    /**
     * Tracks the screen view in web trends view path format
     * @param name - the first level view string
     * @param subname - the second level view string
     */
    public static void webtrendsDataCollect(String name, String subname) {
        // With name "Home" and subname "Offers" the tracked path is "Home:Offers"; a null name
        // becomes "null".
        try {
            
            WebtrendsDataCollector.getInstance().onScreenView(
                    name,new StringBuilder(String.valueOf(name)).append(":").append(subname).toString(), 
                    "", null, null);
        } catch (IllegalWebtrendsParameterValueException e) {
            WebtrendsDataCollector.getInstance();
            WebtrendsDataCollector.getLog().d(e.getMessage());
        }
    }

    /**
     * 
     * This method checks if this the app being run is using the debug signing signature
     */
    
    public static Boolean isDebugBuild(Context context) {
        Boolean _isDebugBuild = null;

        try {
            if (_isDebugBuild == null) {
                _isDebugBuild = false;
                PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(),
                        PackageManager.GET_SIGNATURES);

                for (int i = 0; i < packageInfo.signatures.length; i++) {
                    Log.d(TAG, "Printing Signature Hash Code " + packageInfo.signatures[i].hashCode());
                    for (int j = 0; j < DEBUG_SIGNATURE_HASH.length; j++) {
                        if (packageInfo.signatures[i].hashCode() == DEBUG_SIGNATURE_HASH[j]) {
                            Log.d(TAG, "This is a debug build!");
                            _isDebugBuild = true;
                            break;
                        }
                    }
                }
            }
        }
        catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return _isDebugBuild;
    }
    
    
}
