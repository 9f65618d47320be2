package com.vellemex.mcamps;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.util.Log;
import android.widget.Toast;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.json.JSONException;
import org.json.JSONObject;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

/**
 * A service to provide data access for the application.<br>
 * The database is initially populated from database xml files that are bundled in the application.<br>
 * Then the collection is kept up to date by downloading xml update files from the server.
 * This is done if the device has a data connection available, only if a certain amount of time has passed
 * or local reviews or photos are waiting to be uploaded, otherwise no update is requested.
 */
public class DataService extends IntentService {
    /**
     * application shared preference name for an indicator of whether the local database has yet been initialized
     */
    public static String dbInitialized = "DBInitialized";
    /**
     * application shared preference name for the most recent date-time of data update download
     */
    public static String dbUpdatedDate = "DBUpdatedDate";
    /**
     * application shared preference name for the value of the period of time after which another update is necessary
     */
    public static String dbUpdateInterval = "DBUpdateInterval";

    /**
     * Constructs a new DataService.
     */
    public DataService() {
        super("dataservice");
    }

    /**
     * Populates the database with the given updated or bundled camps.
     * @param src the source of the XML data to populate the camps
     * @param database the application database
     * @return the list of camps recorded in the database
     */
    private ArrayList parseCamps(InputSource src, MarkerDatabase database) {
        try {
            SAXParserFactory spf = SAXParserFactory.newInstance();
            // The handlers match elements by localName, which only a namespace-aware parser fills.
            spf.setNamespaceAware(true);
            SAXParser sp = spf.newSAXParser();
            XMLReader xr = sp.getXMLReader();
            CampXmlParser campXmlParser = new CampXmlParser();
            xr.setContentHandler(campXmlParser);
            xr.parse(src);
        } catch (Exception ex) {
            Log.d("DataService", "XML Camp Parsing Exception = " + ex.getMessage());
        }
        ArrayList camps = CampXmlParser.getCamps();
        if (null != camps && !camps.isEmpty()) {
            database.saveCamps(camps);
            broadcastUpdate(MarkerType.CAMP);
        }
        return camps;
    }

    /**
     * Populates the database with the given updated or bundled freedoms.
     * @param src the source of the XML data to populate the freedoms
     * @param database the application database
     * @return the list of freedoms recorded in the database
     */
    private ArrayList parseFreedoms(InputSource src, MarkerDatabase database) {
        try {
            SAXParserFactory spf = SAXParserFactory.newInstance();
            // The handlers match elements by localName, which only a namespace-aware parser fills.
            spf.setNamespaceAware(true);
            SAXParser sp = spf.newSAXParser();
            XMLReader xr = sp.getXMLReader();
            FreedomXmlParser freedomXmlParser = new FreedomXmlParser();
            xr.setContentHandler(freedomXmlParser);
            xr.parse(src);
        } catch (Exception ex) {
            Log.d("DataService", "XML Freedom Parsing Exception = " + ex.getMessage());
        }
        ArrayList freedoms = FreedomXmlParser.getCamps();
        if (null != freedoms && !freedoms.isEmpty()) {
            database.saveFreedoms(freedoms);
            broadcastUpdate(MarkerType.FREEDOM);
        }
        return freedoms;
    }

    /**
     * Populates the database with the given updated or bundled adventures.
     * @param src the source of the XML data to populate the adventures
     * @param database the application database
     * @return the list of adventures recorded in the database
     */
    private ArrayList parseAdventures(InputSource src, MarkerDatabase database) {
        try {
            SAXParserFactory spf = SAXParserFactory.newInstance();
            // The handlers match elements by localName, which only a namespace-aware parser fills.
            spf.setNamespaceAware(true);
            SAXParser sp = spf.newSAXParser();
            XMLReader xr = sp.getXMLReader();
            AdventureXmlParser adventureXmlParser = new AdventureXmlParser();
            xr.setContentHandler(adventureXmlParser);
            xr.parse(src);
        } catch (Exception ex) {
            Log.d("DataService", "XML Adventure Parsing Exception = " + ex.getMessage());
        }
        ArrayList adventures = AdventureXmlParser.getAdventures();
        if (null != adventures && !adventures.isEmpty()) {
            database.saveAdventures(adventures);
            broadcastUpdate(MarkerType.ADVENTURE);
        }
        return adventures;
    }

    /**
     * Populates the database with the given updated or bundled reviews.
     * @param src the source of the XML data to populate the reviews
     * @param database the application database
     * @return the list of reviews recorded in the database
     */
    private ArrayList parseReviews(InputSource src, MarkerDatabase database) {
        try {
            SAXParserFactory spf = SAXParserFactory.newInstance();
            // The handlers match elements by localName, which only a namespace-aware parser fills.
            spf.setNamespaceAware(true);
            SAXParser sp = spf.newSAXParser();
            XMLReader xr = sp.getXMLReader();
            MarkerListHandler dataXmlParser = new MarkerListHandler();
            xr.setContentHandler(dataXmlParser);
            xr.parse(src);
        } catch (Exception ex) {
            Log.d("DataService", "XML Reviews Parsing Exception = " + ex.getMessage());
        }
        ArrayList data = MarkerListHandler.getMarkers();
        if (null != data && !data.isEmpty()) {
            database.saveReviews(data);
            broadcastUpdate(MarkerType.REVIEW);
        }
        return data;
    }

    /**
     * Populates the database with the given updated or bundled deals.
     * @param src the source of the XML data to populate the deals
     * @param database the application database
     * @return the list of deals recorded in the database
     */
    private ArrayList parseDeals(InputSource src, MarkerDatabase database) {
        try {
            SAXParserFactory spf = SAXParserFactory.newInstance();
            // The handlers match elements by localName, which only a namespace-aware parser fills.
            spf.setNamespaceAware(true);
            SAXParser sp = spf.newSAXParser();
            XMLReader xr = sp.getXMLReader();
            DealXmlParser dataXmlParser = new DealXmlParser();
            xr.setContentHandler(dataXmlParser);
            xr.parse(src);
        } catch (Exception ex) {
            Log.d("DataService", "XML Deals Parsing Exception = " + ex.getMessage());
        }
        ArrayList data = DealXmlParser.getDeals();
        if (null != data && !data.isEmpty()) {
            database.saveDeals(data);
            broadcastUpdate(MarkerType.DEAL);
        }
        return data;
    }

    /**
     * Populates the database with the given updated or bundled photos.
     * @param src the source of the XML data to populate the photos
     * @param database the application database
     * @return the list of photos recorded in the database
     */
    private ArrayList parsePhotos(InputSource src, MarkerDatabase database) {
        try {
            SAXParserFactory spf = SAXParserFactory.newInstance();
            // The handlers match elements by localName, which only a namespace-aware parser fills.
            spf.setNamespaceAware(true);
            SAXParser sp = spf.newSAXParser();
            XMLReader xr = sp.getXMLReader();
            PhotoListHandler dataXmlParser = new PhotoListHandler();
            xr.setContentHandler(dataXmlParser);
            xr.parse(src);
        } catch (Exception ex) {
            Log.d("DataService", "XML Node Photos Parsing Exception = " + ex.getMessage());
        }
        ArrayList data = PhotoListHandler.getPhotos();
        if (null != data && !data.isEmpty()) {
            database.saveNodePhotos(data);
            broadcastUpdate(MarkerType.PHOTO);
        }
        return data;
    }

    /**
     * Removes from the database the nodes listed in the given XML data.
     * @param src the source of the XML data describing the nodes
     * @param database the application database
     */
    private void parseNodes(InputSource src, MarkerDatabase database) {
        try {
            SAXParserFactory spf = SAXParserFactory.newInstance();
            // The handlers match elements by localName, which only a namespace-aware parser fills.
            spf.setNamespaceAware(true);
            SAXParser sp = spf.newSAXParser();
            XMLReader xr = sp.getXMLReader();
            ParamsXmlParser paramsXmlParser = new ParamsXmlParser();
            xr.setContentHandler(paramsXmlParser);
            xr.parse(src);
            if (database.deleteCamps(paramsXmlParser.getParamC()) > 0)
                broadcastUpdate(MarkerType.CAMP);
            if (database.deleteFreedoms(paramsXmlParser.getParamF()) > 0)
                broadcastUpdate(MarkerType.FREEDOM);
            if (database.deleteAdventures(paramsXmlParser.getParamA()) > 0)
                broadcastUpdate(MarkerType.ADVENTURE);
            if (database.deleteReviews(paramsXmlParser.getParamR()) > 0)
                broadcastUpdate(MarkerType.REVIEW);
            if (database.deleteDeals(paramsXmlParser.getParamD()) > 0)
                broadcastUpdate(MarkerType.DEAL);
            if (database.deleteNodePhotos(paramsXmlParser.getParamP()) > 0)
                broadcastUpdate(MarkerType.PHOTO);
        } catch (Exception ex) {
            Log.d("DataService", "XML Nodes Parsing Exception = " + ex.getMessage());
        }
    }

    /**
     * The database initialization and update method of the data service.<br>
     * If database has not been initialized, load from bundled data files.<br>
     * Perform updates from the server with periodicity as specified by application shared preference.
     * @return the update result message
     */
    public String updateDatabase() {
        String message;
        Context context = getApplicationContext();
        MarkerDatabase database = MarkerDatabase.getInstance(context);
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        if (!sp.getBoolean(dbInitialized, false)) {
            loadBundledData(database);
            SharedPreferences.Editor editor = sp.edit();
            editor.putBoolean(dbInitialized, true);
            editor.commit();
            return "Database initialized";
        } else if (!NetworkUtils.isNetworkAvailable(context)) {
            Log.d("DataService", "no network connection");
            return "No network connection";
        }
        int nLocalReviews = database.countLocalReviews();
        int nLocalPhotos = database.countLocalPhotos();
        boolean uploadPending = (nLocalReviews > 0 || nLocalPhotos > 0);
        long now = System.currentTimeMillis() / 1000;
        if (!uploadPending) {
            long updated = sp.getLong(dbUpdatedDate, 0);
            long updateInterval = sp.getLong(dbUpdateInterval, 21600);
            Log.d("DataService", String.format("updated:%d updateInterval:%d currentseconds:%d",
                    updated, updateInterval, now));
            if (updated > 0 && now < updated + updateInterval) {
                message = "Not time to update";
                Log.d("DataService", message);
                return message;
            }
        }
        String user = sp.getString("user", "");
        String pass = sp.getString("pass", "");
        if (nLocalPhotos > 0)
            syncLocalPhotos(user, pass, database);
        boolean downloaded = downloadUpdates(database);
        if (nLocalReviews > 0)
            syncLocalReviews(user, pass, database);
        // a failed download records no update time, so the next run tries again
        if (!downloaded)
            return "Update download failed";
        SharedPreferences.Editor editor = sp.edit();
        editor.putLong(dbUpdatedDate, now);
        editor.commit();
        return "Success";
    }

    /**
     * Broadcasts that an update of the given marker type has occurred.
     * @param markerType the type of marker that has been updated
     */
    public void broadcastUpdate(MarkerType markerType) {
        Log.d("DataService", "broadcasting update message");
        Context context = getApplicationContext();
        Intent intent = new Intent("data-service-update");
        intent.putExtra("message", markerType);
        android.support.v4.content.LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    /**
     * Populates the database from the bundled data in the application assets
     * @param database the application database
     */
    public void loadBundledData(MarkerDatabase database) {
        InputStream is;
        try {
            is = getAssets().open("data/camps.xml");
            InputSource src = new InputSource(is);
            parseCamps(src, database);
            is.close();
            Log.d("DataService", "camps loaded");
        } catch (IOException e) {
            e.printStackTrace();
        }
        try {
            is = getAssets().open("data/freedom.xml");
            InputSource src = new InputSource(is);
            parseFreedoms(src, database);
            is.close();
            Log.d("DataService", "freedoms loaded");
        } catch (IOException e) {
            e.printStackTrace();
        }
        try {
            is = getAssets().open("data/adventure.xml");
            InputSource src = new InputSource(is);
            parseAdventures(src, database);
            is.close();
            Log.d("DataService", "adventures loaded");
        } catch (IOException e) {
            e.printStackTrace();
        }
        try {
            is = getAssets().open("data/reviews.xml");
            InputSource src = new InputSource(is);
            parseReviews(src, database);
            is.close();
            Log.d("DataService", "reviews loaded");
        } catch (IOException e) {
            e.printStackTrace();
        }
        try {
            is = getAssets().open("data/deals.xml");
            InputSource src = new InputSource(is);
            parseDeals(src, database);
            is.close();
            Log.d("DataService", "deals loaded");
        } catch (IOException e) {
            e.printStackTrace();
        }
        try {
            is = getAssets().open("data/photos.xml");
            InputSource src = new InputSource(is);
            parsePhotos(src, database);
            is.close();
            Log.d("DataService", "photos loaded");
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Transmits each review stored locally to the server, updating local data to reflect server response.
     * @param user the user name to send with the review
     * @param pass the password to authenticate the review
     * @param database the application database
     */
    public void syncLocalReviews(String user, String pass, MarkerDatabase database) {
        List<MarkerData> localReviews = database.getLocalReviews();
        if (localReviews.isEmpty())
            return;
        SessionClient client = new SessionClient(this,
                getString(R.string.sharedpreferences_name),
                getString(R.string.SERVER),
                getString(R.string.DOMAIN),
                Long.valueOf(getString(R.string.SESSION_LIFETIME)));
        try {
            client.userLogout(user, pass);
            String result = client.userLogin(user, pass);
            new JSONObject(result).getJSONObject("user").getInt("uid");
            if (localReviews.size() > 0) {
                try {
                    int commentid;
                    for (MarkerData localReview : localReviews) {
                        commentid = client.commentSave(localReview);
                        if (commentid > 0) {
                            database.deleteLocalReview(localReview);
                            localReview.setId(commentid);
                            database.saveReview(localReview);
                        }
                    }
                    Log.d("DataService", "local reviews synch'd");
                } catch (ClientException e) {
                    Log.d("DataService", "unable to perform local reviews synch");
                }
            }
        } catch (JSONException e) {
            Log.d("DataService", String.valueOf(e.getMessage()));
        } catch (ClientException e) {
            Log.d("DataService", String.valueOf(e.getMessage()));
        }
    }

    /**
     * Downloads from the server the latest versions of each data type.
     * @param database the application database
     * @return false when a download failed
     */
    public boolean downloadUpdates(MarkerDatabase database) {
        URL url;
        InputStream is;
        boolean downloaded = true;
        try {
            url = new URL("http://updates.example/mobi-nodes.php");
            is = url.openStream();
            InputSource src = new InputSource(is);
            parseNodes(src, database);
            is.close();
            Log.d("DataService", "nodes updated");
        } catch (java.net.MalformedURLException e) {
            Log.d("DataService", String.valueOf(e.getMessage()));
            e.printStackTrace();
        } catch (IOException e) {
            downloaded = false;
            Log.d("DataService", String.valueOf(e.getMessage()));
            e.printStackTrace();
        }
        String latest = database.getLastUpdate();
        try {
            url = new URL("http://updates.example/mobi-campupdate.php?latest=" + latest);
            is = url.openStream();
            InputSource src = new InputSource(is);
            parseCamps(src, database);
            is.close();
            Log.d("DataService", "camps updated");
        } catch (java.net.MalformedURLException e) {
            Log.d("DataService", String.valueOf(e.getMessage()));
            e.printStackTrace();
        } catch (IOException e) {
            downloaded = false;
            Log.d("DataService", String.valueOf(e.getMessage()));
            e.printStackTrace();
        }
        try {
            url = new URL("http://updates.example/mobi-freedomupdate.php?latest=" + latest);
            is = url.openStream();
            InputSource src = new InputSource(is);
            parseFreedoms(src, database);
            is.close();
            Log.d("DataService", "freedoms updated");
        } catch (java.net.MalformedURLException e) {
            Log.d("DataService", String.valueOf(e.getMessage()));
            e.printStackTrace();
        } catch (IOException e) {
            downloaded = false;
            Log.d("DataService", String.valueOf(e.getMessage()));
            e.printStackTrace();
        }
        try {
            url = new URL("http://updates.example/mobi-adventureupdate.php?latest=" + latest);
            is = url.openStream();
            InputSource src = new InputSource(is);
            parseAdventures(src, database);
            is.close();
            Log.d("DataService", "adventures updated");
        } catch (java.net.MalformedURLException e) {
            Log.d("DataService", String.valueOf(e.getMessage()));
            e.printStackTrace();
        } catch (IOException e) {
            downloaded = false;
            Log.d("DataService", String.valueOf(e.getMessage()));
            e.printStackTrace();
        }
        try {
            url = new URL("http://updates.example/mobi-reviewsupdate.php?latest=" + latest);
            is = url.openStream();
            InputSource src = new InputSource(is);
            parseReviews(src, database);
            is.close();
            Log.d("DataService", "reviews updated");
        } catch (java.net.MalformedURLException e) {
            Log.d("DataService", String.valueOf(e.getMessage()));
            e.printStackTrace();
        } catch (IOException e) {
            downloaded = false;
            Log.d("DataService", String.valueOf(e.getMessage()));
            e.printStackTrace();
        }
        try {
            url = new URL("http://updates.example/mobi-dealsupdate.php?latest=" + latest);
            is = url.openStream();
            InputSource src = new InputSource(is);
            parseDeals(src, database);
            is.close();
            Log.d("DataService", "deals updated");
        } catch (java.net.MalformedURLException e) {
            Log.d("DataService", String.valueOf(e.getMessage()));
            e.printStackTrace();
        } catch (IOException e) {
            downloaded = false;
            Log.d("DataService", String.valueOf(e.getMessage()));
            e.printStackTrace();
        }
        try {
            url = new URL("http://updates.example/mobi-nodepicsupdate.php?latest=" + latest);
            is = url.openStream();
            InputSource src = new InputSource(is);
            parsePhotos(src, database);
            is.close();
            Log.d("DataService", "photos updated");
        } catch (java.net.MalformedURLException e) {
            Log.d("DataService", String.valueOf(e.getMessage()));
            e.printStackTrace();
        } catch (IOException e) {
            downloaded = false;
            Log.d("DataService", String.valueOf(e.getMessage()));
            e.printStackTrace();
        }
        return downloaded;
    }

    /**
     * Transmits each photo stored locally to the server, updating local data to reflect server response.
     * @param user the user name to send with the photo
     * @param pass the password to authenticate the photo
     * @param database the application database
     */
    public void syncLocalPhotos(String user, String pass, MarkerDatabase database) {
        List<PhotoRecord> localPhotos = database.getAllLocalPhotos();
        if (localPhotos.isEmpty())
            return;
        SessionClient client = new SessionClient(this,
                getString(R.string.sharedpreferences_name),
                getString(R.string.SERVER),
                getString(R.string.DOMAIN),
                Long.valueOf(getString(R.string.SESSION_LIFETIME)));
        try {
            client.userLogout(user, pass);
            String result = client.userLogin(user, pass);
            int uid = new JSONObject(result).getJSONObject("user").getInt("uid");
            if (localPhotos.size() > 0) {
                try {
                    int fileId;
                    int nodeId;
                    for (PhotoRecord localPhoto : localPhotos) {
                        // upload the photo file first if the server has not yet assigned it an id
                        if (localPhoto.fileId < 1) {
                            fileId = client.fileSave(localPhoto, uid);
                            localPhoto.fileId = fileId;
                            if (fileId > 0) {
                                database.saveLocalPhoto(localPhoto);
                            }
                        }
                        if (localPhoto.fileId > 0) {
                            nodeId = (database.isMarkerSaved(localPhoto.nodeRef) ?
                                    client.attachFileToSavedNode(localPhoto.fileId, localPhoto.nodeRef) :
                                    client.attachFileToNode(localPhoto.fileId, localPhoto.nodeRef)
                            );
                            if (nodeId > 0) {
                                String path = Environment.getExternalStorageDirectory().toString();
                                File fileToRemove = new File(path, "LocalPhoto" + String.valueOf(localPhoto.id) + ".jpg");
                                fileToRemove.delete();
                                database.deleteLocalPhoto(localPhoto);
                            }
                        }
                    }
                    Log.d("DataService", "local photos synch'd");
                } catch (ClientException e) {
                    Log.d("DataService", "unable to perform local photos synch");
                }
            }
        } catch (JSONException e) {
            Log.d("DataService", String.valueOf(e.getMessage()));
        } catch (ClientException e) {
            Log.d("DataService", String.valueOf(e.getMessage()));
        }
    }

    /**
     * IntentService onHandleIntent lifecycle method called when the data service is activated.
     */
    @Override
    protected void onHandleIntent(Intent intent) {
        try {
            Log.d("DataService", "Updating start");
            updateDatabase();
            Log.d("DataService", "Updating end");
        } catch (Exception e) {
            Log.e("DataService", "Update exception", e);
            final String errorMessage = "Data update/sync exception : " + e.getMessage();
            // a Toast needs a Looper, so show it on the main thread
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(getApplicationContext(), errorMessage, Toast.LENGTH_LONG).show();
                }
            });
        }
        stopSelf();
    }

}
