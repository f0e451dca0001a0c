package com.orange.miorange;

import android.app.Service;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Binder;
import android.os.IBinder;
import android.util.Log;

import com.orange.customUI.ItemOption;
import com.orange.parser.xml.Menu;
import com.orange.parser.xml.XmlParser;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.ConcurrentModificationException;

/**
 * Connection with the Service.
 *
 */
public class ConnectionService extends Service {
    /**
     * Tag for boolean Service state Intent.
     */
    protected static final String C_KEY = "connection";
    /**
     * Tag for boolean Service unavailability Intent.
     */
    protected static final String U_KEY = "service_unavailable";
    /**
     * Name for Service Broadcast sender;.
     */
    public static final String MY_CUSTOM_INTENT = "com.orange.acme.miorange.CUSTOM";
    /**
     * Service class name.
     */
    static String name = "ConnectionService";
    /**
     * Service TAG.
     */
    private static final String TAG = SplashScreen.TAG;
    /**
     * Binder of this Service.
     */
    private final IBinder mBinder = new LocalBinder();
    /**
     * Root Menu Option. The first Menu Option, the parent of all Options in the
     * Menu.
     */
    private ItemOption parentOption;
    /**
     * ROOT option of the Menu corresponding to the Tabs, if there are in the
     * Menu.
     */
    private ItemOption tabOptions;
    /**
     * Flag to indicate if the Service has been started or not. Default
     * initialization in class header.
     */
    private boolean _started = false;

    /**
     * Flag to indicate is the Service has been started.
     *
     * @param _started
     *          Values false or true to indicate if the Service has been
     *          started.
     */
    public void set_started(boolean _started) {
        this._started = _started;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // The first bind starts a single load; later binds only return the binder while the flag
        // stays set.
        if (!_started) {
            _started = true;
            startLoading();
        }
        return mBinder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        set_started(false);
    }

    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
        // The flag keeps a start that follows a bind, or a second start, from launching another
        // load task.
        if (!_started) {
            _started = true;
            startLoading();
        }
    }

    /**
     * Service load.
     */
    private void startLoading() {
        Resources res = getResources();
        String url = res.getString(R.string.url_main);
        String path = res.getString(R.string.new_menu_path);
        String file = res.getString(R.string.new_menu_file);
        String file_pruebas = res.getString(R.string.new_menu_file_pruebas);
        String encoding = res.getString(R.string.menu_encoding);
        // The source is the plain concatenation of url, path and file, so any separators must
        // already be in the resource strings.
        String source = url + path + file;
        String source_pruebas = url + path + file_pruebas;
        LoadMenuTask loadMenu = new LoadMenuTask();
        // Only the main menu source is loaded; the encoding is passed as the second parameter of
        // the task.
        loadMenu.execute(source, encoding);
    }

    /**
     * Dialog for controlled errors information.
     */
    private void showDialog() {
        // Receivers get C_KEY set to false, which marks a failed connection, not an unavailable
        // service.
        sendBroadcast(new Intent(ConnectionService.MY_CUSTOM_INTENT).putExtra(
                C_KEY, false));
    }

    /**
     * Check for internet connectivity.
     *
     * @return boolean value indicating if device is connected or not.
     */
    private boolean checkConnectivity() {
        boolean connectivity = true;
        ConnectivityManager cm = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        // With no active network, any other network that is connected or connecting still counts
        // as connectivity.
        if (netInfo == null || !netInfo.isConnectedOrConnecting()) {
            if (netInfo == null) {
                NetworkInfo[] infos = cm.getAllNetworkInfo();
                for (NetworkInfo ni : infos) {
                    if (ni.isConnectedOrConnecting()) {
                        connectivity = true;
                        return connectivity;
                    }
                }
            }
            // This is reached when no network is connecting, or when an active network exists but
            // is down.
            connectivity = false;
        }
        return connectivity;
    }

    /**
     * Get the tree from the Item, and realize the relations between the
     * different Menu options.
     *
     * @param options
     *          ArrayList fo Options of the Menu.
     * @param parentOption
     *          Option parent of that Menu.
     * @return Complete Options tree.
     */
    private synchronized ArrayList<ItemOption> fillData(
            ArrayList<Menu.Option> options, ItemOption parentOption) {
        ArrayList<ItemOption> litems = new ArrayList<ItemOption>();
        if (options != null) {
            for (Menu.Option o : options) {
                ItemOption ioption = new ItemOption();
                ioption.setOption(o);
                ioption.setParentOption(parentOption);
                // Every option fetches its icon over the network here, on the calling thread. The
                // name argument is the text after the last slash.
                Bitmap b = ImageOperations(o.getList_icon(), o.getList_icon()
                        .substring(o.getList_icon().lastIndexOf("/") + 1));
                ioption.setImage(b);
                // The recursion builds children with this option as their parent, so depth follows
                // the nesting of the parsed menu.
                ioption.setOptions(fillData(o.getList(), ioption));
                litems.add(ioption);
            }
            return litems;
        }
        return litems;
    }

    /**
     * Get the tree from the Item, and realize the relations between the
     * different Menu options.
     *
     * @param options
     *          ArrayList fo Options of the Menu.
     * @return Parent Option with its options already filled.
     */
    private synchronized ItemOption fillData(ArrayList<Menu.Option> options) {
        ItemOption parentOption = new ItemOption();
        ArrayList<ItemOption> litems = new ArrayList<ItemOption>();
        ArrayList<ItemOption> tabitems = new ArrayList<ItemOption>();
        if (options != null) {
            for (Menu.Option o : options) {
                ItemOption ioption = new ItemOption();
                Bitmap b = ImageOperations(o.getList_icon(), o.getList_icon()
                        .substring(o.getList_icon().lastIndexOf("/") + 1));
                ioption.setImage(b);
                // An option with tab info gets a second image fetch for its bar icon and goes to
                // the tab list instead of the plain list.
                if (o.getTab_info() != null) {
                    ItemOption.TabBarOption tabBarOption = ioption.new TabBarOption();
                    b = ImageOperations(o.getTab_info().getBar_icon(), o
                            .getTab_info().getBar_icon()
                            .substring(o.getTab_info().getBar_icon().lastIndexOf("/") + 1));
                    tabBarOption.setDrawable(b);
                    tabBarOption.setTabBar(o.getTab_info());
                    ioption.setTabOption(tabBarOption);
                }
                ioption.setOption(o);
                ioption.setParentOption(parentOption);
                if (o.getTab_info() != null) {
                    tabitems.add(ioption);
                } else {
                    litems.add(ioption);
                }
            }
            // The tab root is built only once; a later load keeps the first set of tab items.
            if (tabitems.size() > 0 && tabOptions == null) {
                tabOptions = new ItemOption();
                tabOptions.setOptions(tabitems);
            }
            parentOption.setOptions(litems);
            return parentOption;
        }
        return parentOption;
    }

    @Override
    public void onDestroy() {
        _started = false;
        super.onDestroy();
    }

    /**
     * Get Corporative Menu through a parsed response for a Stream.
     *
     * @param source
     *          URL source.
     * @param encoding
     *          String representing the type of encoding used.
     * @return Parsed the corporative Menu representation.
     */
    private Menu getMenu(String source, String encoding) {
        XmlParser parser = new XmlParser();
        Menu menu;
        try {
            InputStream is;
            is = (InputStream) this.fetch(source);
            // With no encoding the parser is given the source address, not the stream that was
            // just fetched.
            if (encoding == null) {
                menu = parser.parseResponse(source);
            } else {
                menu = parser.parseResponse(is, encoding);
            }
        } catch (MalformedURLException e) {
            Log.e(TAG, "ConectionService.java, getMenu MalformedURLException: "
                    + e.getMessage(), e);
            menu = null;
        } catch (IOException e) {
            Log.e(TAG, "ConectionService.java, getMenu IOException: "
                    + e.getMessage(), e);
            menu = null;
        }
        return menu;
    }

    /**
     * Get a Bitmap from an URL.
     *
     * @param url
     *          URL representing a Bitmap resource.
     * @param name
     *          The name of the URL resource.
     * @return Bitmap if there have not been any problems connecting.
     */
    private Bitmap ImageOperations(String url, String name) {
        Bitmap bitmap = null;
        try {
            // The content is cast to a stream, so the URL must return stream content. A failed
            // decode leaves the bitmap null.
            InputStream is = (InputStream) this.fetch(url);
            bitmap = BitmapFactory.decodeStream(is);
        } catch (MalformedURLException e) {
            Log.e(TAG,
                    "ConectionService.java, ImageOperations MalformedURLException: "
                            + e.getMessage(), e);
        } catch (IOException e) {
            Log.e(TAG,
                    "ConectionService.java, ImageOperations IOException: "
                            + e.getMessage(), e);
        }
        return bitmap;
    }

    /**
     * Get Object through a connection.
     *
     * @param address
     *          URL representing an URL address.
     * @return Content of the Connection.
     * @throws MalformedURLException
     *           exception.
     * @throws IOException
     *           exception.
     */
    private Object fetch(String address) throws MalformedURLException,
            IOException {
        URL url = new URL(address);
        Object content = url.getContent();
        return content;
    }

    /**
     * Get Root Menu option.
     *
     * @return Root Option of the Menu.
     */
    public ItemOption getParentOption() {
        return parentOption;
    }

    /**
     * Get Tabs Root Menu option.
     *
     * @return Root Option of the Tabs Menu.
     */
    public ItemOption getTabOptions() {
        return tabOptions;
    }

    /**
     * Get an Option corresponding to a specific Tab.
     *
     * @param tabName
     *          The label corresponding to a Tab.
     * @return The Tab Option.
     */
    public ItemOption getOptionsOfATab(String tabName) {
        // This is null until a load has found at least one tab option.
        return tabOptions.get(tabName);
    }

    /**
     * Set Parent Menu option.
     *
     * @param parentOption
     *          New Root Menu option.
     */
    public void setParentOption(ItemOption parentOption) {
        this.parentOption = parentOption;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        // Clearing the flag lets the next bind or start begin a fresh load.
        _started = false;
        return super.onUnbind(intent);
    }

    /**
     * Class for allowing clients binding to service.
     *
     */
    public class LocalBinder extends Binder {
        /**
         * Get a reference to the <code>ConnectionService</code>.
         *
         * @return Reference to the <code>ConnectionService</code>.
         */
        public ConnectionService getService() {
            return ConnectionService.this;
        }
    }

    /**
     * Class for managing asynchronous loading of the Menu.
     *
     */
    private class LoadMenuTask extends AsyncTask<String, ItemOption, Boolean> {
        /**
         * Field for recording the Parent Menu Option.
         */
        ItemOption parentOption;

        @Override
        protected void onCancelled() {
            // Cancelling clears the flag so a later bind can retry, and reports the connection
            // failure.
            _started = false;
            showDialog();
        }

        @Override
        protected void onPreExecute() {
            if (!checkConnectivity()) {
                // A cancel here makes doInBackground return false at once, without any network
                // access.
                this.cancel(true);
            }
        }

        @Override
        protected Boolean doInBackground(String... params) {
            Boolean b;
            if (isCancelled()) {
                b = false;
            } else {
                String source = params[0];
                String encoding = params[1];
                Menu menu = getMenu(source, encoding);
                // A failed fetch is retried about once a second for up to 30 seconds before giving
                // up.
                long end = System.currentTimeMillis() + 30000;
                while (menu == null && System.currentTimeMillis() < end) {
                    try {
                        Thread.sleep(1000);
                    } catch (Exception e) {
                        Log.e(ConnectionService.TAG,
                                "ConectionService.java, LoadMenuTask.class, doInBackground: "
                                        + e.getMessage());
                    }
                    menu = getMenu(source, encoding);
                }
                if (menu != null) {
                    ArrayList<Menu.Option> options = menu.getList();
                    ItemOption data = fillData(options);
                    // The tab items are put first in the top-level list. Both branches use
                    // tabOptions, which is null when no tab option has been seen.
                    if (tabOptions != null && data.getOptions().isEmpty()) {
                        data.setOptions(tabOptions.getOptions());
                    } else if (tabOptions != null) {
                        ArrayList<ItemOption> fullOptions = data.getOptions();
                        fullOptions.addAll(0, tabOptions.getOptions());
                    }
                    // Publishing hands the root to the UI thread, which sets parentOption. This
                    // thread then waits up to 5 seconds for that to happen.
                    this.publishProgress(data);
                    int count = 0;
                    while (parentOption == null && count < 5) {
                        count++;
                        try {
                            Thread.sleep(1000);
                        } catch (Exception e) {
                            Log.e(ConnectionService.TAG,
                                    "ConectionService.java, LoadMenuTask.class, doInBackground: "
                                            + e.getMessage());
                        }
                        Log.d(TAG, "ConectionService.java, while ");
                    }
                    if (parentOption != null) {
                        ArrayList<ItemOption> parentOptions = parentOption
                                .getOptions();
                        // The first level is published straight away, and deeper levels are filled
                        // afterwards. Readers may see children appear later.
                        fillSubOptions(parentOptions);
                    }
                    if (parentOption != null && tabOptions != null) {
                        ArrayList<ItemOption> parentOptions = tabOptions.getOptions();
                        fillSubOptions(parentOptions);
                    }
                    b = true;
                } else {
                    b = false;
                }
            }
            return b;
        }

        /**
         * Fill a top-down options tree. Does nothing unless the first Menu
         * Option has already been published.
         *
         * @param parentOptions
         *          Parent options to fill with the sub options. Each parent
         *          option contains a Menu Option already assigned to it so, in
         *          order to fill it, the sub-options of that Menu Option will
         *          be retrieved and assigned to the corresponding sub-options
         *          of the top-down tree.
         */
        private void fillSubOptions(ArrayList<ItemOption> parentOptions) {
            try {
                if (parentOption != null) {
                    for (ItemOption io : parentOptions) {
                        io.setOptions(fillData(io.getOption().getList(), io));
                    }
                } else {
                    return;
                }
            } catch (ConcurrentModificationException e) {
                // The tree is changed here while the UI thread may be iterating it. This exception
                // is logged, and the remaining options are left unfilled.
                Log.e(ConnectionService.TAG,
                        "ConnectionService.java, LoadMenuTask, fillSubOptions ConcurrentModificationException error: "
                                + e.getMessage(), e);
            }
        }

        @Override
        protected void onProgressUpdate(ItemOption... itemOption) {
            this.parentOption = itemOption[0];
            ConnectionService.this.parentOption = itemOption[0];
            sendBroadcast(new Intent(ConnectionService.MY_CUSTOM_INTENT)
                    .putExtra(C_KEY, true));
        }

        @Override
        protected void onPostExecute(Boolean bool) {
            _started = false;
            // U_KEY is sent only on failure, with the value false.
            if (!bool) {
                sendBroadcast(new Intent(ConnectionService.MY_CUSTOM_INTENT)
                        .putExtra(U_KEY, bool));
            }
        }
    }
}
