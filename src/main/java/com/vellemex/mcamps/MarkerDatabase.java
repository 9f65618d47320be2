/*
 * Keeps camps, freedoms, adventures and deals in one SQLite file, along with two review tables,
 * two photo tables, an itinerary of marker ids and an application table, and converts rows to
 * marker objects and back. One helper instance, handed out by getInstance, owns the connection.
 * Every method opens the readable or writable database from it, runs its SQL and closes the
 * cursors it opened. Writes go through the ContentValues builders, which store sine, cosine and
 * radian values as text. Reads parse those strings back by fixed cursor position, so each
 * projection and the code that reads it must change together. Nearby lookups narrow rows with a
 * radian box in SQL, keep rows under the 25 km cut-off and sort them, while the delete methods
 * remove every row whose id is missing from a comma separated keep list.
 */
package com.vellemex.mcamps;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

/**
 * SQLiteOpenHelper for the marker database. Stores camps, freedoms, adventures and deals, together with reviews,
 * photos and the itinerary. Includes utility functions for querying data.
 */

public class MarkerDatabase extends SQLiteOpenHelper {


    //Singleton instance.
    private static MarkerDatabase instance;

    /**
     * Name of the database file given to SQLiteOpenHelper, which opens the file, or creates it and
     * runs onCreate when it does not exist yet.
     */
    private static final String DATABASE_NAME = "Markers";
    /**
     * Schema version passed to the helper. When it is higher than the version recorded in an
     * existing file, the helper calls onUpgrade, which drops every table and rebuilds them empty,
     * so all rows are lost, the local review and photo tables included.
     */
    private static final int DATABASE_VERSION = 1;


    /**
     * Camps and freedoms are created with the same column list and both are read through
     * CAMP_COLUMNS, so one set of parsing code serves both tables; only the category set on the
     * result tells them apart.
     */
    private static final String MARKER_TABLE_NAME_CAMPS = "camps";
    private static final String MARKER_TABLE_NAME_FREEDOMS = "freedoms";
    private static final String MARKER_TABLE_NAME_ADVENTURES = "adventures";
    /**
     * The two review tables share one layout. saveReview and saveReviews write to reviews,
     * saveLocalReview writes to localreviews, and the summary, listing and user queries read the
     * two together.
     */
    private static final String REVIEW_TABLE_NAME = "reviews";
    private static final String LOCAL_REVIEW_TABLE = "localreviews";

    /**
     * nodephotos is filled by saveNodePhotos and read by getNodePhotos; localphotos is filled by
     * saveLocalPhoto and read by getLocalPhotos and getAllLocalPhotos.
     */
    private static final String NODE_PHOTOS_TABLE = "nodephotos";
    private static final String LOCAL_PHOTOS_TABLE = "localphotos";
    /**
     * Table with an id and a last_update timestamp column; it is created in onCreate and dropped
     * in onUpgrade along with the others.
     */
    private static String APPLICATION_TABLE = "application";

    //Marker columns
    private static final String MARKER_COLUMN_NAME_ID = "_id";
    /**
     * lat and lng are INTEGER columns. Every reader runs them through Integer.parseInt into
     * setLatitudeE6 and setLongitudeE6, so they must hold whole numbers within int range.
     */
    private static final String MARKER_COLUMN_NAME_NAME = "name";
    private static final String MARKER_COLUMN_NAME_LAT = "lat";
    private static final String MARKER_COLUMN_NAME_LON = "lng";
    /**
     * The radian, cosine and sine columns are TEXT. markerValues writes them with
     * String.valueOf(double), which gives a decimal string that Double.parseDouble turns back into
     * the same double, so the round trip loses no precision.
     */
    private static final String MARKER_COLUMN_NAME_LAT_RAD = "lat_radians";
    private static final String MARKER_COLUMN_NAME_LON_RAD = "lng_radians";
    private static final String MARKER_COLUMN_NAME_LAT_COS_RAD = "lat_cos_radians";
    private static final String MARKER_COLUMN_NAME_LON_COS_RAD = "lng_cos_radians";
    private static final String MARKER_COLUMN_NAME_LAT_SIN_RAD = "lat_sin_radians";
    private static final String MARKER_COLUMN_NAME_LON_SIN_RAD = "lng_sin_radians";
    /**
     * bookable is an INTEGER flag in every marker table. Readers parse it with Integer.parseInt,
     * so a NULL here makes the read throw NumberFormatException instead of giving zero.
     */
    private static final String MARKER_COLUMN_NAME_BOOKABLE = "bookable";
    private static final String MARKER_COLUMN_NAME_STREET = "street";
    private static final String MARKER_COLUMN_NAME_CITY = "city";
    private static final String MARKER_COLUMN_NAME_TEL = "tel";
    private static final String MARKER_COLUMN_NAME_WEB = "web";
    private static final String MARKER_COLUMN_NAME_INFO = "info";
    /**
     * userid belongs to the review and nodephotos tables, not to the marker tables;
     * getReviewSummary and getNodeIdsForUser filter on it.
     */
    private static final String MARKER_COLUMN_NAME_USER_ID = "userid";

    //Camp columns
    private static final String CAMP_COLUMN_NAME_FACILITIES = "facilities";
    /**
     * Camp and freedom integers. affiliation doubles as the icon key in getNearbyCamps and
     * getNearbyFreedoms, where it is passed to MarkerIcons.getIcon.
     */
    private static final String CAMP_COLUMN_NAME_AFFILIATION = "affiliation";
    private static final String CAMP_COLUMN_NAME_RESTRICTIONS = "restrictions";

    //Adventure columns
    private static final String ADVENTURE_COLUMN_NAME_SUBTITLE = "subtitle";
    /**
     * difficulty and bring are TEXT while activity is INTEGER; activity is the icon key in
     * getNearbyAdventures and is parsed with parseInt wherever it is read.
     */
    private static final String ADVENTURE_COLUMN_NAME_DIFFICULTY = "difficulty";
    private static final String ADVENTURE_COLUMN_NAME_BRING = "bring";
    private static final String ADVENTURE_COLUMN_NAME_ACTIVITY = "activity";

    //Review columns
    private static final String REVIEW_COLUMN_NAME_ID = "_id";
    /**
     * nodeid links a review to a marker _id. Although these names carry a LOCAL_ prefix, both
     * review tables use them, which is what lets the review queries union the two tables column
     * for column.
     */
    private static final String LOCAL_REVIEW_COLUMN_NUM_NODE_ID = "nodeid";
    private static final String REVIEW_COLUMN_NUM_COMMENT = "comment";
    private static final String REVIEW_COLUMN_NUM_RATING = "rating";
    /**
     * The name column of a review row holds MarkerData.getName() and filepath holds getFilepath();
     * the same strings name columns in other tables, so a query must name the table it reads from.
     */
    private static final String LOCAL_REVIEW_COLUMN_NAME_USER_NAME = "name";
    private static final String LOCAL_REVIEW_COLUMN_NAME_FILEPATH = "filepath";
    /**
     * timestamp orders reviews newest first in getReviews and getReviewSummary, and its maximum
     * over the reviews table is one input to getLastUpdate.
     */
    private static final String REVIEW_COLUMN_TIMESTAMP = "timestamp";

    //Photo columns
    private static final String LOCAL_PHOTO_COLUMN_ID = "_id";
    /**
     * node_ref links a photo to a marker id in both photo tables; fileid, filename and file_data
     * exist only in localphotos.
     */
    private static final String LOCAL_PHOTO_COLUMN_FILE_ID = "fileid";
    private static final String LOCAL_PHOTO_COLUMN_NODE_REF = "node_ref";
    private static final String LOCAL_PHOTO_COLUMN_FILE_NAME = "filename";
    private static final String LOCAL_PHOTO_COLUMN_FILE_DATA = "file_data";
    /**
     * filepath is the only text payload of a nodephotos row besides its ids and timestamp.
     */
    private static final String NODE_PHOTO_COLUMN_FILEPATH = "filepath";

    //Application columns
    private static final String APPLICATION_COLUMN_LAST_UPDATE = "last_update";


    //Camps


    static final String MARKER_COLUMN_NAME_MODIFIED = "modified";

    /**
     * Projection for camps and freedoms, read by position in getCamp, getCamps, getFreedom and
     * getFreedoms: 0 _id, 1 name, 2 lat, 3 lng, 4 facilities, 5 affiliation, 6 restrictions, 7
     * bookable, 8 street, 9 city, 10 tel, 11 web, 12 info, 13 latitude sine, 14 latitude cosine,
     * 15 longitude radians. Reordering this array without changing those readers shifts every
     * field.
     */
    private static final String[] CAMP_COLUMNS = new String[]{MARKER_COLUMN_NAME_ID, MARKER_COLUMN_NAME_NAME,
            MARKER_COLUMN_NAME_LAT, MARKER_COLUMN_NAME_LON,
            CAMP_COLUMN_NAME_FACILITIES, CAMP_COLUMN_NAME_AFFILIATION,
            CAMP_COLUMN_NAME_RESTRICTIONS, MARKER_COLUMN_NAME_BOOKABLE,
            MARKER_COLUMN_NAME_STREET, MARKER_COLUMN_NAME_CITY,
            MARKER_COLUMN_NAME_TEL, MARKER_COLUMN_NAME_WEB,
            MARKER_COLUMN_NAME_INFO, MARKER_COLUMN_NAME_LAT_SIN_RAD,
            MARKER_COLUMN_NAME_LAT_COS_RAD, MARKER_COLUMN_NAME_LON_RAD};

    /**
     * _id uses AUTOINCREMENT, so ids that SQLite assigns are not reused after deletion.
     * markerValues puts _id in only when the marker has a positive id, which lets replace
     * overwrite that row instead of adding one.
     */
    private static final String CREATE_MARKER_TABLE_CAMPS = "CREATE TABLE " + MARKER_TABLE_NAME_CAMPS + "("
            + MARKER_COLUMN_NAME_ID + " INTEGER PRIMARY KEY autoincrement,"
            + MARKER_COLUMN_NAME_NAME + " TEXT,"
            + MARKER_COLUMN_NAME_LAT + " INTEGER,"
            + MARKER_COLUMN_NAME_LON + " INTEGER,"
            + MARKER_COLUMN_NAME_LAT_RAD + " TEXT,"
            + MARKER_COLUMN_NAME_LON_RAD + " TEXT,"
            + MARKER_COLUMN_NAME_LAT_COS_RAD + " TEXT,"
            + MARKER_COLUMN_NAME_LON_COS_RAD + " TEXT,"
            + MARKER_COLUMN_NAME_LAT_SIN_RAD + " TEXT,"
            + MARKER_COLUMN_NAME_LON_SIN_RAD + " TEXT,"
            + MARKER_COLUMN_NAME_MODIFIED + " TIMESTAMP,"
            + CAMP_COLUMN_NAME_FACILITIES + " INTEGER,"
            + CAMP_COLUMN_NAME_AFFILIATION + " INTEGER,"
            + CAMP_COLUMN_NAME_RESTRICTIONS + " INTEGER,"
            + MARKER_COLUMN_NAME_BOOKABLE + " INTEGER,"
            + MARKER_COLUMN_NAME_STREET + " TEXT,"
            + MARKER_COLUMN_NAME_CITY + " TEXT,"
            + MARKER_COLUMN_NAME_TEL + " TEXT,"
            + MARKER_COLUMN_NAME_WEB + " TEXT,"
            + MARKER_COLUMN_NAME_INFO + " TEXT"
            + ")";

    //Freedoms
    private static final String CREATE_MARKER_TABLE_FREEDOMS = "CREATE TABLE " + MARKER_TABLE_NAME_FREEDOMS + "("
            + MARKER_COLUMN_NAME_ID + " INTEGER PRIMARY KEY autoincrement,"
            + MARKER_COLUMN_NAME_NAME + " TEXT,"
            + MARKER_COLUMN_NAME_LAT + " INTEGER,"
            + MARKER_COLUMN_NAME_LON + " INTEGER,"
            + MARKER_COLUMN_NAME_LAT_RAD + " TEXT,"
            + MARKER_COLUMN_NAME_LON_RAD + " TEXT,"
            + MARKER_COLUMN_NAME_LAT_COS_RAD + " TEXT,"
            + MARKER_COLUMN_NAME_LON_COS_RAD + " TEXT,"
            + MARKER_COLUMN_NAME_LAT_SIN_RAD + " TEXT,"
            + MARKER_COLUMN_NAME_LON_SIN_RAD + " TEXT,"
            + MARKER_COLUMN_NAME_MODIFIED + " TIMESTAMP,"
            + CAMP_COLUMN_NAME_FACILITIES + " INTEGER,"
            + CAMP_COLUMN_NAME_AFFILIATION + " INTEGER,"
            + CAMP_COLUMN_NAME_RESTRICTIONS + " INTEGER,"
            + MARKER_COLUMN_NAME_BOOKABLE + " INTEGER,"
            + MARKER_COLUMN_NAME_STREET + " TEXT,"
            + MARKER_COLUMN_NAME_CITY + " TEXT,"
            + MARKER_COLUMN_NAME_TEL + " TEXT,"
            + MARKER_COLUMN_NAME_WEB + " TEXT,"
            + MARKER_COLUMN_NAME_INFO + " TEXT"
            + ")";

    //Adventures
    private static final String[] ADVENTURE_COLUMNS = new String[]{MARKER_COLUMN_NAME_ID, MARKER_COLUMN_NAME_NAME,
            MARKER_COLUMN_NAME_LAT, MARKER_COLUMN_NAME_LON,
            ADVENTURE_COLUMN_NAME_SUBTITLE, ADVENTURE_COLUMN_NAME_DIFFICULTY,
            ADVENTURE_COLUMN_NAME_BRING, MARKER_COLUMN_NAME_BOOKABLE,
            ADVENTURE_COLUMN_NAME_ACTIVITY, MARKER_COLUMN_NAME_WEB,
            MARKER_COLUMN_NAME_INFO, MARKER_COLUMN_NAME_STREET,
            MARKER_COLUMN_NAME_CITY, MARKER_COLUMN_NAME_TEL,
            MARKER_COLUMN_NAME_LAT_SIN_RAD, MARKER_COLUMN_NAME_LAT_COS_RAD,
            MARKER_COLUMN_NAME_LON_RAD};

    /**
     * Adventures keep the shared location, trig and contact columns but replace the three camp
     * integers with subtitle, difficulty, bring and activity.
     */
    private static final String MARKER_TABLE_CREATE_ADVENTURES = "CREATE TABLE " + MARKER_TABLE_NAME_ADVENTURES + "("
            + MARKER_COLUMN_NAME_ID + " INTEGER PRIMARY KEY autoincrement,"
            + MARKER_COLUMN_NAME_NAME + " TEXT,"
            + MARKER_COLUMN_NAME_LAT + " INTEGER,"
            + MARKER_COLUMN_NAME_LON + " INTEGER,"
            + MARKER_COLUMN_NAME_LAT_RAD + " TEXT,"
            + MARKER_COLUMN_NAME_LON_RAD + " TEXT,"
            + MARKER_COLUMN_NAME_LAT_COS_RAD + " TEXT,"
            + MARKER_COLUMN_NAME_LON_COS_RAD + " TEXT,"
            + MARKER_COLUMN_NAME_LAT_SIN_RAD + " TEXT,"
            + MARKER_COLUMN_NAME_LON_SIN_RAD + " TEXT,"
            + MARKER_COLUMN_NAME_MODIFIED + " TIMESTAMP,"
            + ADVENTURE_COLUMN_NAME_SUBTITLE + " TEXT,"
            + ADVENTURE_COLUMN_NAME_DIFFICULTY + " TEXT,"
            + ADVENTURE_COLUMN_NAME_BRING + " TEXT,"
            + MARKER_COLUMN_NAME_BOOKABLE + " INTEGER,"
            + ADVENTURE_COLUMN_NAME_ACTIVITY + " INTEGER,"
            + MARKER_COLUMN_NAME_STREET + " TEXT,"
            + MARKER_COLUMN_NAME_CITY + " TEXT,"
            + MARKER_COLUMN_NAME_TEL + " TEXT,"
            + MARKER_COLUMN_NAME_WEB + " TEXT,"
            + MARKER_COLUMN_NAME_INFO + " TEXT"
            + ")";

    //Reviews
    private static final String CREATE_TABLE_REVIEW = "CREATE TABLE " + REVIEW_TABLE_NAME + "(" + REVIEW_COLUMN_NAME_ID + " INTEGER PRIMARY KEY autoincrement,"
            + LOCAL_REVIEW_COLUMN_NUM_NODE_ID + " INTEGER" + "," + REVIEW_COLUMN_NUM_COMMENT + " TEXT," + REVIEW_COLUMN_NUM_RATING + " INTEGER,"
            + MARKER_COLUMN_NAME_USER_ID + " INTEGER,"
            + LOCAL_REVIEW_COLUMN_NAME_USER_NAME + " TEXT,"
            + LOCAL_REVIEW_COLUMN_NAME_FILEPATH + " TEXT,"
            + REVIEW_COLUMN_TIMESTAMP + " TIMESTAMP"
            + ")";
    /**
     * Same columns and types as the reviews table in the same order; the union queries over the
     * two tables rely on each selecting the same column names.
     */
    private static final String LOCAL_REVIEW_TABLE_CREATE = "CREATE TABLE " + LOCAL_REVIEW_TABLE + "(" + REVIEW_COLUMN_NAME_ID + " INTEGER PRIMARY KEY autoincrement,"
            + LOCAL_REVIEW_COLUMN_NUM_NODE_ID + " INTEGER" + "," + REVIEW_COLUMN_NUM_COMMENT + " TEXT," + REVIEW_COLUMN_NUM_RATING + " INTEGER,"
            + MARKER_COLUMN_NAME_USER_ID + " INTEGER,"
            + LOCAL_REVIEW_COLUMN_NAME_USER_NAME + " TEXT,"
            + LOCAL_REVIEW_COLUMN_NAME_FILEPATH + " TEXT,"
            + REVIEW_COLUMN_TIMESTAMP + " TIMESTAMP"
            + ")";

    //Itineraries
    private static final String ITINERARY_COLUMN_ITEM_ID = "itemid";

    /**
     * itinerary rows hold only a marker id and no table name, so an id found in several marker
     * tables matches each of them in getItineraryMarkers.
     */
    private static final String ITINERARY_TABLE_NAME = "itinerary";
    /**
     * itemid has no UNIQUE constraint, so addItinerary can store one id more than once;
     * removeItinerary deletes every copy at once.
     */
    private static final String ITINERARY_TABLE_CREATE = "CREATE TABLE " + ITINERARY_TABLE_NAME + "(" + REVIEW_COLUMN_NAME_ID + " INTEGER PRIMARY KEY autoincrement," + ITINERARY_COLUMN_ITEM_ID + " INTEGER" + ")";

    //Deals
    private static final String MARKER_TABLE_NAME_DEALS = "deals";
    /**
     * deal_type is passed to DealIcons.getIconResource in getNearbyDeals.
     */
    private static final String MARKER_COLUMN_NAME_DEAL_TYPE = "deal_type";
    /**
     * Deal-only text columns written by dealValues; logourl and producturl are read back only by
     * getDeal and getItineraryMarkers.
     */
    private static final String MARKER_COLUMN_NAME_TAGLINE = "tagline";
    private static final String MARKER_COLUMN_NAME_T_N_C = "termsandconditions";
    private static final String MARKER_COLUMN_NAME_PROMOCODE = "promocode";
    private static final String MARKER_COLUMN_NAME_LOGOURL = "logourl";
    private static final String MARKER_COLUMN_NAME_PRODUCT_URL = "producturl";
    private static final String MARKER_COLUMN_NAME_STARTS = "starts";
    /**
     * starts and expiry_date are INTEGER. getNearbyDeals compares them with the current time in
     * whole seconds, so the stored values must use the same unit for the live-deal filter to hold.
     */
    private static final String MARKER_COLUMN_NAME_EXPIRY_DATE = "expiry_date";

    /**
     * Projection for getDeal, read by position: 0 _id, 1 name, 2 lat, 3 lng, 4 tagline, 5 terms, 6
     * deal_type, 7 bookable, 8 street, 9 city, 10 tel, 11 web, 12 info, 13 latitude sine, 14
     * latitude cosine, 15 longitude radians, 16 starts, 17 expiry_date, 18 logourl, 19 producturl,
     * 20 promocode.
     */
    private static final String[] DEAL_COLUMNS = new String[]{MARKER_COLUMN_NAME_ID, MARKER_COLUMN_NAME_NAME,
            MARKER_COLUMN_NAME_LAT, MARKER_COLUMN_NAME_LON,
            MARKER_COLUMN_NAME_TAGLINE, MARKER_COLUMN_NAME_T_N_C,
            MARKER_COLUMN_NAME_DEAL_TYPE, MARKER_COLUMN_NAME_BOOKABLE,
            MARKER_COLUMN_NAME_STREET, MARKER_COLUMN_NAME_CITY,
            MARKER_COLUMN_NAME_TEL, MARKER_COLUMN_NAME_WEB,
            MARKER_COLUMN_NAME_INFO, MARKER_COLUMN_NAME_LAT_SIN_RAD,
            MARKER_COLUMN_NAME_LAT_COS_RAD, MARKER_COLUMN_NAME_LON_RAD,
            MARKER_COLUMN_NAME_STARTS, MARKER_COLUMN_NAME_EXPIRY_DATE,
            MARKER_COLUMN_NAME_LOGOURL, MARKER_COLUMN_NAME_PRODUCT_URL,
            MARKER_COLUMN_NAME_PROMOCODE};

    /**
     * The declaration order of the deal columns differs from DEAL_COLUMNS. Readers do not depend
     * on it because every deal query lists its columns by name.
     */
    private static final String CREATE_MARKER_TABLE_DEALS = "CREATE TABLE " + MARKER_TABLE_NAME_DEALS + "("
            + MARKER_COLUMN_NAME_ID + " INTEGER PRIMARY KEY autoincrement,"
            + MARKER_COLUMN_NAME_NAME + " TEXT,"
            + MARKER_COLUMN_NAME_DEAL_TYPE + " INTEGER,"
            + MARKER_COLUMN_NAME_TAGLINE + " TEXT,"
            + MARKER_COLUMN_NAME_PROMOCODE + " TEXT,"
            + MARKER_COLUMN_NAME_LOGOURL + " TEXT,"
            + MARKER_COLUMN_NAME_PRODUCT_URL + " TEXT,"
            + MARKER_COLUMN_NAME_STARTS + " INTEGER,"
            + MARKER_COLUMN_NAME_EXPIRY_DATE + " INTEGER,"
            + MARKER_COLUMN_NAME_T_N_C + " INTEGER"
            + MARKER_COLUMN_NAME_NAME + " TEXT,"
            + MARKER_COLUMN_NAME_STREET + " TEXT,"
            + MARKER_COLUMN_NAME_CITY + " TEXT,"
            + MARKER_COLUMN_NAME_TEL + " TEXT,"
            + MARKER_COLUMN_NAME_WEB + " TEXT,"
            + MARKER_COLUMN_NAME_INFO + " TEXT,"
            + MARKER_COLUMN_NAME_BOOKABLE + " INTEGER,"
            + MARKER_COLUMN_NAME_LAT + " INTEGER,"
            + MARKER_COLUMN_NAME_LON + " INTEGER,"
            + MARKER_COLUMN_NAME_LAT_RAD + " TEXT,"
            + MARKER_COLUMN_NAME_LON_RAD + " TEXT,"
            + MARKER_COLUMN_NAME_LAT_COS_RAD + " TEXT,"
            + MARKER_COLUMN_NAME_LON_COS_RAD + " TEXT,"
            + MARKER_COLUMN_NAME_LAT_SIN_RAD + " TEXT,"
            + MARKER_COLUMN_NAME_LON_SIN_RAD + " TEXT,"
            + MARKER_COLUMN_NAME_MODIFIED + " TIMESTAMP)";


    //Node (or marker) Photos
    private static final String CREATE_TABLE_NODE_PHOTOS = "CREATE TABLE " + NODE_PHOTOS_TABLE + "(_id INTEGER PRIMARY KEY autoincrement,"
            + LOCAL_PHOTO_COLUMN_NODE_REF + " INTEGER" + ",userid INTEGER,filepath TEXT," + MARKER_COLUMN_NAME_MODIFIED + " TIMESTAMP)";

    //Local Photos

    private static final String CREATE_TABLE_LOCAL_PHOTOS = "CREATE TABLE " + LOCAL_PHOTOS_TABLE + "(_id INTEGER PRIMARY KEY autoincrement,"
            + LOCAL_PHOTO_COLUMN_FILE_ID + " INTEGER,"
            + LOCAL_PHOTO_COLUMN_NODE_REF + " INTEGER,"
            + LOCAL_PHOTO_COLUMN_FILE_NAME + " TEXT,"
            + LOCAL_PHOTO_COLUMN_FILE_DATA + " TEXT)";

    //Application
    private static final String CREATE_TABLE_APPLICATION = "CREATE TABLE " + APPLICATION_TABLE + "(_id INTEGER PRIMARY KEY autoincrement," + APPLICATION_COLUMN_LAST_UPDATE + " TIMESTAMP)";


    /**
     * Constructor.
     *
     * @param context   Context.
     */
    private MarkerDatabase(Context context) {

        // A null CursorFactory selects the default cursors. The file is not opened here; that
        // happens on the first getReadableDatabase or getWritableDatabase call.
        super(context, DATABASE_NAME, null, DATABASE_VERSION);

    }

    /**
     * Synchronized lazy singleton. The first call builds the helper with its context, and every
     * later call returns that same helper and ignores the context passed. Because SQLiteOpenHelper
     * caches one SQLiteDatabase, all callers then share one connection.
     */
    public static synchronized MarkerDatabase getInstance(Context context) {
        if (instance == null) {
            instance = new MarkerDatabase(context);
        }
        return instance;
    }


    /**
     * Create the marker database.
     *
     * @param db    SQLiteDatabase to work with.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {

        // Runs only when the file does not exist yet. None of the tables refers to another through
        // a foreign key, so the creation order has no effect.
        db.execSQL(CREATE_MARKER_TABLE_CAMPS);
        db.execSQL(CREATE_MARKER_TABLE_FREEDOMS);
        db.execSQL(MARKER_TABLE_CREATE_ADVENTURES);
        db.execSQL(CREATE_TABLE_REVIEW);
        db.execSQL(LOCAL_REVIEW_TABLE_CREATE);
        db.execSQL(ITINERARY_TABLE_CREATE);
        db.execSQL(CREATE_MARKER_TABLE_DEALS);
        db.execSQL(CREATE_TABLE_NODE_PHOTOS);
        db.execSQL(CREATE_TABLE_LOCAL_PHOTOS);
        db.execSQL(CREATE_TABLE_APPLICATION);
    }

    /**
     * Delete and recreate the marker database.
     *
     * @param db            SQLiteDatabase to work with.
     * @param oldVersion    Previous database version number.
     * @param newVersion    Current database version number.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        // DROP TABLE IF EXISTS does not fail on a table that is absent, so the upgrade runs from
        // any earlier schema.
        db.execSQL("DROP TABLE IF EXISTS " + MARKER_TABLE_NAME_CAMPS);
        db.execSQL("DROP TABLE IF EXISTS " + MARKER_TABLE_NAME_FREEDOMS);
        db.execSQL("DROP TABLE IF EXISTS " + MARKER_TABLE_NAME_ADVENTURES);
        db.execSQL("DROP TABLE IF EXISTS " + REVIEW_TABLE_NAME);
        db.execSQL("DROP TABLE IF EXISTS " + LOCAL_REVIEW_TABLE);
        db.execSQL("DROP TABLE IF EXISTS " + ITINERARY_TABLE_NAME);
        db.execSQL("DROP TABLE IF EXISTS " + MARKER_TABLE_NAME_DEALS);
        db.execSQL("DROP TABLE IF EXISTS " + NODE_PHOTOS_TABLE);
        db.execSQL("DROP TABLE IF EXISTS " + LOCAL_PHOTOS_TABLE);
        db.execSQL("DROP TABLE IF EXISTS " + APPLICATION_TABLE);

        // Rebuilds the empty schema; the data comes back only when the save methods are called
        // again.
        onCreate(db);
    }

    /**
     * Comparator instances created once and reused by every sort. distanceComparator orders the
     * four nearby lists; markerComparator orders the results of getMarkersWhere and
     * getItineraryMarkers.
     */
    private static Comparator distanceComparator = new NearbyDistanceComparator();
    private static Comparator markerComparator = new MarkerComparator();

    //Camps



    /*
     * Save an array list of Camps to the SQLite database, returns a list of row ids
	 */

    ArrayList saveCamps(ArrayList campgrounds) {
        // A null list gives null rather than an empty list, so callers must tell the two apart; an
        // empty list gives an empty id list without any write.
        if (campgrounds == null)
            return null;
        // getWritableDatabase opens or reuses the helper's connection, running onCreate or
        // onUpgrade first when the file needs it.
        SQLiteDatabase database = this.getWritableDatabase();

        ArrayList ids = new ArrayList();

        for (Iterator iterator = campgrounds.iterator(); iterator.hasNext(); ) {
            // Each element is cast to Marker and then to CampMarker. Any other type throws
            // ClassCastException partway through, and the rows already written stay in the table
            // because no transaction wraps the loop.
            Marker marker = (Marker) iterator.next();
            ContentValues contentValues = campValues((CampMarker) marker);
            // replace is INSERT OR REPLACE. When campValues carries a positive _id, an existing
            // row with that id is removed and written again; without one, SQLite assigns a new id.
            // The returned id is -1 when the write fails.
            long entryId = database.replace(MARKER_TABLE_NAME_CAMPS, null, contentValues);
            // Ids are added in list order, so position i of the result belongs to position i of
            // the input.
            ids.add(entryId);
        }
        return ids;
    }



    /*
     * Query for the ids and names of camps, freedoms and adventures, sorted by name.
     */

    public List getMarkerNames() {
        // The items carry only id and name, built with CampItem for rows from all three tables
        // alike.
        List campItems = new ArrayList();
        SQLiteDatabase db = this.getReadableDatabase();

        // Each sub-query selects only _id and name, so the three results line up column for column
        // in the union.
        String query = "SELECT " + MARKER_COLUMN_NAME_ID + ","
                + MARKER_COLUMN_NAME_NAME + " FROM "
                + MARKER_TABLE_NAME_CAMPS;

        String query1 = "SELECT " + MARKER_COLUMN_NAME_ID + ","
                + MARKER_COLUMN_NAME_NAME + " FROM "
                + MARKER_TABLE_NAME_FREEDOMS;

        String query2 = "SELECT " + MARKER_COLUMN_NAME_ID + ","
                + MARKER_COLUMN_NAME_NAME + " FROM "
                + MARKER_TABLE_NAME_ADVENTURES;


        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();

        // buildUnionQuery joins the three selects with UNION and appends ORDER BY name ASC, which
        // sorts names across all tables together. UNION also merges equal rows, so a camp and a
        // freedom that share both id 5 and the same name appear once.
        String unionQuery = qb.buildUnionQuery(new String[]{query, query1, query2},
                MARKER_COLUMN_NAME_NAME + " ASC", null);

        Cursor c = db.rawQuery(unionQuery, null);



        if (c.moveToFirst()) {
            do {
                CampItem temp = new CampItem();
                // _id is an INTEGER PRIMARY KEY and is never NULL, so parsing its string form
                // always yields a number.
                temp.setId(Integer.parseInt(c.getString(0)));
                temp.setName(c.getString(1));
                campItems.add(temp);

            } while (c.moveToNext());
        }
        // Only the cursor is closed; the database stays open for the shared helper.
        c.close();
        // return item list
        return campItems;
    }

    /*
     * Read a row of data from the database and return it as a CampMarker
     * object.
	 */

    CampMarker getCamp(int id) {
        SQLiteDatabase database = this.getReadableDatabase();
        // The id is bound as a string argument to _id=?; because _id is the primary key, at most
        // one row can match.
        Cursor cursor = database.query(MARKER_TABLE_NAME_CAMPS, CAMP_COLUMNS, MARKER_COLUMN_NAME_ID + "=?", new String[]{String.valueOf(id)}, null, null, null, null);
        // Stays null when no row has the id, and null is what the caller then receives.
        CampMarker camp = null;
        if (cursor.moveToFirst()) {
            camp = new CampMarker();
            // Integer and double columns go through parseInt or parseDouble on their string
            // values, so a NULL in any of them throws instead of becoming zero, while text columns
            // pass NULL through as null.
            camp.setMarkerId(Integer.parseInt(cursor.getString(0)));
            camp.setName(cursor.getString(1));
            camp.setLatitudeE6(Integer.parseInt(cursor.getString(2)));
            camp.setLongitudeE6(Integer.parseInt(cursor.getString(3)));
            camp.setFacilities(Integer.parseInt(cursor.getString(4)));
            camp.setAffiliation(Integer.parseInt(cursor.getString(5)));
            camp.setRestrictions(Integer.parseInt(cursor.getString(6)));
            camp.setBookable(Integer.parseInt(cursor.getString(7)));
            camp.setAddress(cursor.getString(8));
            camp.setCity(cursor.getString(9));
            camp.setTel(cursor.getString(10));
            camp.setWebsite(cursor.getString(11));
            camp.setInfo(cursor.getString(12));
            camp.setLatSin(Double.parseDouble(cursor.getString(13)));
            camp.setLatCos(Double.parseDouble(cursor.getString(14)));
            camp.setLonRadians(Double.parseDouble(cursor.getString(15)));
            // The category is not stored in the table. It is set from the table the row came from,
            // so camps and freedoms differ only in this value.
            camp.setCategory(CampType.camp.getValue());
        }
        cursor.close();
        return camp;
    }

    /*
     * Gets all the locations in the camps table, ordered by latitude.
     */

    public ArrayList getCamps() {
        ArrayList campgrounds = new ArrayList();
        SQLiteDatabase db = this.getReadableDatabase();
        // Ordered by the integer lat column, smallest first; no filter, so every camp row is
        // loaded into memory.
        Cursor c = db.query(MARKER_TABLE_NAME_CAMPS, CAMP_COLUMNS, null, null, null, null, MARKER_COLUMN_NAME_LAT + " ASC", null);

        // moveToFirst is false on an empty table, and the empty list is returned without building
        // any marker.
        if (c.moveToFirst()) {
            do {
                CampMarker temp = new CampMarker();
                temp.setMarkerId(Integer.parseInt(c.getString(0)));
                temp.setName(c.getString(1));
                temp.setLatitudeE6(Integer.parseInt(c.getString(2)));
                temp.setLongitudeE6(Integer.parseInt(c.getString(3)));
                temp.setFacilities(Integer.parseInt(c.getString(4)));
                temp.setAffiliation(Integer.parseInt(c.getString(5)));
                temp.setRestrictions(Integer.parseInt(c.getString(6)));
                temp.setBookable(Integer.parseInt(c.getString(7)));
                temp.setAddress(c.getString(8));
                temp.setCity(c.getString(9));
                temp.setTel(c.getString(10));
                temp.setWebsite(c.getString(11));
                temp.setInfo(c.getString(12));
                temp.setLatSin(Double.parseDouble(c.getString(13)));
                temp.setLatCos(Double.parseDouble(c.getString(14)));
                temp.setLonRadians(Double.parseDouble(c.getString(15)));
                // Every row from this table gets the camp category, so the list is uniform.
                temp.setCategory(CampType.camp.getValue());
                campgrounds.add(temp);
            }
            while (c.moveToNext());
        }
        c.close();
        return campgrounds;
    }



    /*
    * Delete obsolete camp markers
     */

    public int deleteCamps(String idsToKeep) {
        int rowsAffected = 0;
        SQLiteDatabase database = this.getWritableDatabase();
        // idList turns the kept ids into numbers, for example 4, 9,,12 becomes NOT IN (4,9,12). A
        // null argument becomes NOT IN (NULL), which matches no row in SQL, so nothing is deleted.
        // A part that is not a number throws NumberFormatException before any query runs.
        Cursor cursor = database.rawQuery("SELECT " + MARKER_COLUMN_NAME_ID + " FROM " + MARKER_TABLE_NAME_CAMPS + " WHERE " + MARKER_COLUMN_NAME_ID + " " + "NOT IN" + " (" + idList(idsToKeep) + ")", null);
        if (cursor.moveToFirst()) {

            do {
                // Each matching id is deleted by its own statement while the select cursor is
                // still open. The sum of the per-row counts is returned, so the result equals the
                // number of rows removed.
                rowsAffected += database.delete(MARKER_TABLE_NAME_CAMPS, MARKER_COLUMN_NAME_ID + " = ?", new String[]{cursor.getString(0)});
            }
            while (cursor.moveToNext());

        }
        cursor.close();
        return rowsAffected;

    }

    // Freedoms

    /*
     * Save an array list of Freedom markers to the SQLite database
     * returns a list of the row ids.
     */

    ArrayList saveFreedoms(ArrayList freedoms) {
        // Same contract as saveCamps: null in gives null out, otherwise one returned id per
        // element in input order.
        if (freedoms == null)
            return null;
        SQLiteDatabase database = this.getWritableDatabase();
        ArrayList list = new ArrayList();
        for (Iterator iterator = freedoms.iterator(); iterator.hasNext(); ) {
            // Cast straight to CampMarker; freedoms are written with campValues, the same layout
            // as camps.
            CampMarker marker = (CampMarker) iterator.next();
            ContentValues contentValues = campValues(marker);
            // INSERT OR REPLACE on freedoms: a positive marker id overwrites that row, otherwise a
            // new id is assigned; -1 marks a failed write.
            long entryId = database.replace(MARKER_TABLE_NAME_FREEDOMS, null, contentValues);
            list.add(entryId);

        }
        return list;

    }



    /*
     * Gets all the locations in the freedoms table, ordered by latitude.
     */

    public ArrayList getFreedoms() {
        ArrayList freedoms = new ArrayList();
        SQLiteDatabase db = this.getReadableDatabase();
        // Same projection and ordering as getCamps, applied to the freedoms table.
        Cursor c = db.query(MARKER_TABLE_NAME_FREEDOMS, CAMP_COLUMNS, null, null, null, null, MARKER_COLUMN_NAME_LAT + " ASC", null);

        if (c.moveToFirst()) {
            do {
                CampMarker temp = new CampMarker();
                temp.setMarkerId(Integer.parseInt(c.getString(0)));
                temp.setName(c.getString(1));
                temp.setLatitudeE6(Integer.parseInt(c.getString(2)));
                temp.setLongitudeE6(Integer.parseInt(c.getString(3)));
                temp.setFacilities(Integer.parseInt(c.getString(4)));
                temp.setAffiliation(Integer.parseInt(c.getString(5)));
                temp.setRestrictions(Integer.parseInt(c.getString(6)));
                temp.setBookable(Integer.parseInt(c.getString(7)));
                temp.setAddress(c.getString(8));
                temp.setCity(c.getString(9));
                temp.setTel(c.getString(10));
                temp.setWebsite(c.getString(11));
                temp.setInfo(c.getString(12));
                temp.setLatSin(Double.parseDouble(c.getString(13)));
                temp.setLatCos(Double.parseDouble(c.getString(14)));
                temp.setLonRadians(Double.parseDouble(c.getString(15)));
                // The freedom category is what separates these objects from camps built from an
                // identical column layout.
                temp.setCategory(CampType.freedom.getValue());
                freedoms.add(temp);
            }
            while (c.moveToNext());
        }
        c.close();
        return freedoms;
    }

    /*
     * Read a row of data from the database and return it as a CampMarker
     * object.
     */

    CampMarker getFreedom(int id) {
        SQLiteDatabase db = this.getReadableDatabase();
        // Lookup by primary key with a bound argument; an unknown id leaves the result null.
        Cursor cursor = db.query(MARKER_TABLE_NAME_FREEDOMS, CAMP_COLUMNS, MARKER_COLUMN_NAME_ID + "=?", new String[]{String.valueOf(id)}, null, null, null, null);
        CampMarker freedom = null;
        if (cursor.moveToFirst()) {
            freedom = new CampMarker();
            freedom.setMarkerId(Integer.parseInt(cursor.getString(0)));
            freedom.setName(cursor.getString(1));
            freedom.setLatitudeE6(Integer.parseInt(cursor.getString(2)));
            freedom.setLongitudeE6(Integer.parseInt(cursor.getString(3)));
            freedom.setFacilities(Integer.parseInt(cursor.getString(4)));
            freedom.setAffiliation(Integer.parseInt(cursor.getString(5)));
            freedom.setRestrictions(Integer.parseInt(cursor.getString(6)));
            freedom.setBookable(Integer.parseInt(cursor.getString(7)));
            freedom.setAddress(cursor.getString(8));
            freedom.setCity(cursor.getString(9));
            freedom.setTel(cursor.getString(10));
            freedom.setWebsite(cursor.getString(11));
            freedom.setInfo(cursor.getString(12));
            freedom.setLatSin(Double.parseDouble(cursor.getString(13)));
            freedom.setLatCos(Double.parseDouble(cursor.getString(14)));
            freedom.setLonRadians(Double.parseDouble(cursor.getString(15)));
            // Category set from the table, since the row itself has no category column.
            freedom.setCategory(CampType.freedom.getValue());

        }
        cursor.close();
        return freedom;
    }

    /*
    * Delete obsolete Freedom markers
    */

    public int deleteFreedoms(String idsToKeep) {
        SQLiteDatabase database = this.getWritableDatabase();
        // Same keep-list rule as deleteCamps: null keeps everything and a non-numeric part throws
        // before any delete.
        Cursor cursor = database.rawQuery("SELECT " + MARKER_COLUMN_NAME_ID + " FROM " + MARKER_TABLE_NAME_FREEDOMS + " WHERE " + MARKER_COLUMN_NAME_ID + " " + "NOT IN" + " (" + idList(idsToKeep) + ")", null);
        int rowsAffected = 0;
        if (cursor.moveToFirst()) {
            do {
                rowsAffected += database.delete(MARKER_TABLE_NAME_FREEDOMS, MARKER_COLUMN_NAME_ID + " = ?", new String[]{cursor.getString(0)});
            }
            while (cursor.moveToNext());

        }
        cursor.close();
        return rowsAffected;

    }




    /*
     * Read a row of data from the database and return it as a AdventureMarker
     * object.
     */

    AdventureMarker getAdventure(int id) {
        SQLiteDatabase database = this.getReadableDatabase();
        // ADVENTURE_COLUMNS gives the positions: 0 _id, 1 name, 2 lat, 3 lng, 4 subtitle, 5
        // difficulty, 6 bring, 7 bookable, 8 activity, 9 web, 10 info, 11 street, 12 city, 13 tel,
        // 14 latitude sine, 15 latitude cosine, 16 longitude radians. The reads below must follow
        // that order.
        Cursor cursor = database.query(MARKER_TABLE_NAME_ADVENTURES, ADVENTURE_COLUMNS, MARKER_COLUMN_NAME_ID + "=?", new String[]{String.valueOf(id)}, null, null, null, null);
        AdventureMarker adventureMarker = null;

        if (cursor.moveToFirst()) {

            adventureMarker = new AdventureMarker();
            adventureMarker.setMarkerId(Integer.parseInt(cursor.getString(0)));
            adventureMarker.setName(cursor.getString(1));
            adventureMarker.setLatitudeE6(Integer.parseInt(cursor.getString(2)));
            adventureMarker.setLongitudeE6(Integer.parseInt(cursor.getString(3)));
            // subtitle, difficulty and bring are passed through unparsed, so NULL values stay null
            // rather than throwing.
            adventureMarker.setSubtitle(cursor.getString(4));
            adventureMarker.setDifficulty(cursor.getString(5));
            adventureMarker.setBring(cursor.getString(6));
            adventureMarker.setBookable(Integer.parseInt(cursor.getString(7)));
            // activity comes from position 8 in this projection; other adventure queries put it
            // elsewhere, so each reader uses its own index.
            adventureMarker.setActivity(Integer.parseInt(cursor.getString(8)));
            adventureMarker.setWebsite(cursor.getString(9));
            adventureMarker.setInfo(cursor.getString(10));
            adventureMarker.setAddress(cursor.getString(11));
            adventureMarker.setCity(cursor.getString(12));
            adventureMarker.setTel(cursor.getString(13));
            adventureMarker.setLatSin(Double.parseDouble(cursor.getString(14)));
            adventureMarker.setLatCos(Double.parseDouble(cursor.getString(15)));
            adventureMarker.setLonRadians(Double.parseDouble(cursor.getString(16)));
            // Adventure category set from the table the row came from.
            adventureMarker.setCategory(CampType.adventure.getValue());

        }
        cursor.close();
        return adventureMarker;
    }




    /*
     * Gets all the locations in the adventures table, ordered by latitude.
     */

    public ArrayList getAdventures() {
        ArrayList list = new ArrayList();
        SQLiteDatabase db = this.getReadableDatabase();
        // Every adventure row, ordered by lat ascending, read with the same ADVENTURE_COLUMNS
        // positions as getAdventure.
        Cursor c = db.query(MARKER_TABLE_NAME_ADVENTURES, ADVENTURE_COLUMNS, null, null, null, null, MARKER_COLUMN_NAME_LAT + " ASC", null);

        if (c.moveToFirst()) {
            do {
                AdventureMarker temp = new AdventureMarker();
                temp.setMarkerId(Integer.parseInt(c.getString(0)));
                temp.setName(c.getString(1));
                temp.setLatitudeE6(Integer.parseInt(c.getString(2)));
                temp.setLongitudeE6(Integer.parseInt(c.getString(3)));
                temp.setSubtitle(c.getString(4));
                temp.setDifficulty(c.getString(5));
                temp.setBring(c.getString(6));
                temp.setBookable(Integer.parseInt(c.getString(7)));
                temp.setActivity(Integer.parseInt(c.getString(8)));
                temp.setWebsite(c.getString(9));
                temp.setInfo(c.getString(10));
                temp.setAddress(c.getString(11));
                temp.setCity(c.getString(12));
                temp.setTel(c.getString(13));
                temp.setLatSin(Double.parseDouble(c.getString(14)));
                temp.setLatCos(Double.parseDouble(c.getString(15)));
                temp.setLonRadians(Double.parseDouble(c.getString(16)));
                temp.setCategory(CampType.adventure.getValue());
                list.add(temp);
            }
            while (c.moveToNext());
        }
        c.close();
        return list;
    }


    /*
     * Save an array list of AdventureMarkers to the SQLite database
     */

    ArrayList saveAdventures(ArrayList adventures) {
        // Null gives null; an empty list gives an empty result without writing.
        if (adventures == null)
            return null;
        SQLiteDatabase database = this.getWritableDatabase();
        ArrayList adventuresId = new ArrayList();
        for (Iterator iterator = adventures.iterator(); iterator.hasNext(); ) {
            // Elements must be AdventureMarker; any other type throws ClassCastException and
            // leaves earlier rows written.
            AdventureMarker adventure = (AdventureMarker) iterator.next();
            ContentValues contentValues = adventureValues(adventure);
            // INSERT OR REPLACE keyed on _id, as for camps; the row id, or -1 on failure, is
            // collected in input order.
            long entryId = database.replace(MARKER_TABLE_NAME_ADVENTURES, null, contentValues);
            adventuresId.add(entryId);

        }
        return adventuresId;

    }

    /*
    * Delete obsolete Adventure markers
    */

    public int deleteAdventures(String idsToKeep) {
        int rowsAffected = 0;
        SQLiteDatabase database = this.getWritableDatabase();
        // Same keep-list rule as deleteCamps, applied to adventures.
        Cursor cursor = database.rawQuery("SELECT " + MARKER_COLUMN_NAME_ID + " FROM " + MARKER_TABLE_NAME_ADVENTURES + " WHERE " + MARKER_COLUMN_NAME_ID + " " + "NOT IN" + " (" + idList(idsToKeep) + ")", null);

        if (cursor.moveToFirst()) {

            do {
                rowsAffected += database.delete(MARKER_TABLE_NAME_ADVENTURES, MARKER_COLUMN_NAME_ID + " = ?", new String[]{cursor.getString(0)});
            }
            while (cursor.moveToNext());

        }
        cursor.close();
        return rowsAffected;

    }

    /*
     *
     * Query for locations
     */

    public ArrayList getMarkersByIds(ArrayList ids) {
        // An empty list returns a new empty list without touching the database.
        if (ids.size() < 1) {
            return new ArrayList();
        }
        // List.toString gives [3, 7, 12]; removing the brackets and the spaces after commas leaves
        // 3,7,12, so the clause reads WHERE _id IN (3,7,12). The clause is applied to camps,
        // freedoms and adventures alike, so an id present in two tables yields two markers.
        String idClause = " WHERE _id IN (" + ids.toString().replace("[", "").replace("]", "").replace(", ", ",") + ")";
        return getMarkersWhere(idClause);
    }

    /**
     * whereClause is appended as given after each FROM, so it must start with a space and WHERE,
     * and any column it names must exist in all three tables or the query fails.
     */
    public ArrayList getMarkersWhere(String whereClause) {

        SQLiteDatabase db = this.getReadableDatabase();
        ArrayList markers = new ArrayList();

        // Camp projection with the same positions as CAMP_COLUMNS, 0 to 15, each column qualified
        // by table name.
        String query = "SELECT " + MARKER_TABLE_NAME_CAMPS + "." + MARKER_COLUMN_NAME_ID + "," +
                MARKER_TABLE_NAME_CAMPS + "." + MARKER_COLUMN_NAME_NAME + "," +
                MARKER_TABLE_NAME_CAMPS + "." + MARKER_COLUMN_NAME_LAT + "," +
                MARKER_TABLE_NAME_CAMPS + "." + MARKER_COLUMN_NAME_LON + "," +
                MARKER_TABLE_NAME_CAMPS + "." + CAMP_COLUMN_NAME_FACILITIES + "," +
                MARKER_TABLE_NAME_CAMPS + "." + CAMP_COLUMN_NAME_AFFILIATION + "," +
                MARKER_TABLE_NAME_CAMPS + "." + CAMP_COLUMN_NAME_RESTRICTIONS + "," +
                MARKER_TABLE_NAME_CAMPS + "." + MARKER_COLUMN_NAME_BOOKABLE + "," +
                MARKER_TABLE_NAME_CAMPS + "." + MARKER_COLUMN_NAME_STREET + "," +
                MARKER_TABLE_NAME_CAMPS + "." + MARKER_COLUMN_NAME_CITY + "," +
                MARKER_TABLE_NAME_CAMPS + "." + MARKER_COLUMN_NAME_TEL + "," +
                MARKER_TABLE_NAME_CAMPS + "." + MARKER_COLUMN_NAME_WEB + "," +
                MARKER_TABLE_NAME_CAMPS + "." + MARKER_COLUMN_NAME_INFO + "," +
                MARKER_TABLE_NAME_CAMPS + "." + MARKER_COLUMN_NAME_LAT_SIN_RAD + "," +
                MARKER_TABLE_NAME_CAMPS + "." + MARKER_COLUMN_NAME_LAT_COS_RAD + "," +
                MARKER_TABLE_NAME_CAMPS + "." + MARKER_COLUMN_NAME_LON_RAD +

                " FROM " + MARKER_TABLE_NAME_CAMPS + whereClause;
        // Freedom projection, identical in shape to the camp one so the same read code applies.
        String secondQuery = "SELECT " + MARKER_TABLE_NAME_FREEDOMS + "." + MARKER_COLUMN_NAME_ID + "," +
                MARKER_TABLE_NAME_FREEDOMS + "." + MARKER_COLUMN_NAME_NAME + "," +
                MARKER_TABLE_NAME_FREEDOMS + "." + MARKER_COLUMN_NAME_LAT + "," +
                MARKER_TABLE_NAME_FREEDOMS + "." + MARKER_COLUMN_NAME_LON + "," +
                MARKER_TABLE_NAME_FREEDOMS + "." + CAMP_COLUMN_NAME_FACILITIES + "," +
                MARKER_TABLE_NAME_FREEDOMS + "." + CAMP_COLUMN_NAME_AFFILIATION + "," +
                MARKER_TABLE_NAME_FREEDOMS + "." + CAMP_COLUMN_NAME_RESTRICTIONS + "," +
                MARKER_TABLE_NAME_FREEDOMS + "." + MARKER_COLUMN_NAME_BOOKABLE + "," +
                MARKER_TABLE_NAME_FREEDOMS + "." + MARKER_COLUMN_NAME_STREET + "," +
                MARKER_TABLE_NAME_FREEDOMS + "." + MARKER_COLUMN_NAME_CITY + "," +
                MARKER_TABLE_NAME_FREEDOMS + "." + MARKER_COLUMN_NAME_TEL + "," +
                MARKER_TABLE_NAME_FREEDOMS + "." + MARKER_COLUMN_NAME_WEB + "," +
                MARKER_TABLE_NAME_FREEDOMS + "." + MARKER_COLUMN_NAME_INFO + "," +
                MARKER_TABLE_NAME_FREEDOMS + "." + MARKER_COLUMN_NAME_LAT_SIN_RAD + "," +
                MARKER_TABLE_NAME_FREEDOMS + "." + MARKER_COLUMN_NAME_LAT_COS_RAD + "," +
                MARKER_TABLE_NAME_FREEDOMS + "." + MARKER_COLUMN_NAME_LON_RAD +

                " FROM " + MARKER_TABLE_NAME_FREEDOMS + whereClause;


        // The adventure projection differs from ADVENTURE_COLUMNS: here 8 street, 9 city, 10 tel,
        // 11 web, 12 info, 13 to 15 the trig values and 16 activity. The adventure loop below
        // reads with these positions.
        String thirdQuery = "SELECT " + MARKER_TABLE_NAME_ADVENTURES + "." + MARKER_COLUMN_NAME_ID + "," +
                MARKER_TABLE_NAME_ADVENTURES + "." + MARKER_COLUMN_NAME_NAME + "," +
                MARKER_TABLE_NAME_ADVENTURES + "." + MARKER_COLUMN_NAME_LAT + "," +
                MARKER_TABLE_NAME_ADVENTURES + "." + MARKER_COLUMN_NAME_LON + "," +
                MARKER_TABLE_NAME_ADVENTURES + "." + ADVENTURE_COLUMN_NAME_SUBTITLE + "," +
                MARKER_TABLE_NAME_ADVENTURES + "." + ADVENTURE_COLUMN_NAME_DIFFICULTY + "," +
                MARKER_TABLE_NAME_ADVENTURES + "." + ADVENTURE_COLUMN_NAME_BRING + "," +
                MARKER_TABLE_NAME_ADVENTURES + "." + MARKER_COLUMN_NAME_BOOKABLE + "," +
                MARKER_TABLE_NAME_ADVENTURES + "." + MARKER_COLUMN_NAME_STREET + "," +
                MARKER_TABLE_NAME_ADVENTURES + "." + MARKER_COLUMN_NAME_CITY + "," +
                MARKER_TABLE_NAME_ADVENTURES + "." + MARKER_COLUMN_NAME_TEL + "," +
                MARKER_TABLE_NAME_ADVENTURES + "." + MARKER_COLUMN_NAME_WEB + "," +
                MARKER_TABLE_NAME_ADVENTURES + "." + MARKER_COLUMN_NAME_INFO + "," +
                MARKER_TABLE_NAME_ADVENTURES + "." + MARKER_COLUMN_NAME_LAT_SIN_RAD + "," +
                MARKER_TABLE_NAME_ADVENTURES + "." + MARKER_COLUMN_NAME_LAT_COS_RAD + "," +
                MARKER_TABLE_NAME_ADVENTURES + "." + MARKER_COLUMN_NAME_LON_RAD + "," +
                MARKER_TABLE_NAME_ADVENTURES + "." + ADVENTURE_COLUMN_NAME_ACTIVITY +

                " FROM " + MARKER_TABLE_NAME_ADVENTURES + whereClause;

        // The three queries run one after another on the same connection, each cursor closed
        // before the next is opened.
        Cursor c = db.rawQuery(query, null);

        if (c.moveToFirst()) {
            do {
                CampMarker temp = new CampMarker();
                temp.setMarkerId(Integer.parseInt(c.getString(0)));
                temp.setName(c.getString(1));
                temp.setLatitudeE6(Integer.parseInt(c.getString(2)));
                temp.setLongitudeE6(Integer.parseInt(c.getString(3)));
                temp.setFacilities(Integer.parseInt(c.getString(4)));
                temp.setAffiliation(Integer.parseInt(c.getString(5)));
                temp.setRestrictions(Integer.parseInt(c.getString(6)));
                temp.setBookable(Integer.parseInt(c.getString(7)));
                temp.setAddress(c.getString(8));
                temp.setCity(c.getString(9));
                temp.setTel(c.getString(10));
                temp.setWebsite(c.getString(11));
                temp.setInfo(c.getString(12));
                temp.setLatSin(Double.parseDouble(c.getString(13)));
                temp.setLatCos(Double.parseDouble(c.getString(14)));
                temp.setLonRadians(Double.parseDouble(c.getString(15)));
                // Category is set per table: camp here, freedom in the second loop, adventure in
                // the third.
                temp.setCategory(CampType.camp.getValue());
                markers.add(temp);
            }
            while (c.moveToNext());
        }
        c.close();
        c = db.rawQuery(secondQuery, null);
        if (c.moveToFirst()) {
            do {
                CampMarker temp = new CampMarker();
                temp.setMarkerId(Integer.parseInt(c.getString(0)));
                temp.setName(c.getString(1));
                temp.setLatitudeE6(Integer.parseInt(c.getString(2)));
                temp.setLongitudeE6(Integer.parseInt(c.getString(3)));
                temp.setFacilities(Integer.parseInt(c.getString(4)));
                temp.setAffiliation(Integer.parseInt(c.getString(5)));
                temp.setRestrictions(Integer.parseInt(c.getString(6)));
                temp.setBookable(Integer.parseInt(c.getString(7)));
                temp.setAddress(c.getString(8));
                temp.setCity(c.getString(9));
                temp.setTel(c.getString(10));
                temp.setWebsite(c.getString(11));
                temp.setInfo(c.getString(12));
                temp.setLatSin(Double.parseDouble(c.getString(13)));
                temp.setLatCos(Double.parseDouble(c.getString(14)));
                temp.setLonRadians(Double.parseDouble(c.getString(15)));
                temp.setCategory(CampType.freedom.getValue());
                markers.add(temp);
            }
            while (c.moveToNext());
        }
        c.close();
        c = db.rawQuery(thirdQuery, null);
        if (c.moveToFirst()) {

            do {
                AdventureMarker temp = new AdventureMarker();
                temp.setMarkerId(Integer.parseInt(c.getString(0)));
                temp.setName(c.getString(1));
                temp.setLatitudeE6(Integer.parseInt(c.getString(2)));
                temp.setLongitudeE6(Integer.parseInt(c.getString(3)));
                temp.setSubtitle(c.getString(4));
                temp.setDifficulty(c.getString(5));
                temp.setBring(c.getString(6));
                temp.setBookable(Integer.parseInt(c.getString(7)));
                temp.setAddress(c.getString(8));
                temp.setCity(c.getString(9));
                temp.setTel(c.getString(10));
                temp.setWebsite(c.getString(11));
                temp.setInfo(c.getString(12));
                // activity comes from the last position, 16, because the trig values occupy 13 to
                // 15 in this projection.
                temp.setActivity(Integer.parseInt(c.getString(16)));
                temp.setLatSin(Double.parseDouble(c.getString(13)));
                temp.setLatCos(Double.parseDouble(c.getString(14)));
                temp.setLonRadians(Double.parseDouble(c.getString(15)));
                temp.setCategory(CampType.adventure.getValue());
                markers.add(temp);
            }
            while (c.moveToNext());
        }
        c.close();
        // The list holds camps, then freedoms, then adventures until this sort reorders it with
        // markerComparator.
        Collections.sort(markers , markerComparator);
        return markers;

    }


    /*
     * Get the markers of each table near the given position (sine and cosine of the latitude and the longitude,
     * in radians) closer than 25, excluding the given id, sorted by distance.
     */

    public List getNearbyCamps(int excludeId, int lat, int lon, double latSinRadians, double latCosRadians, double lngRadians) {
        // computeBounds gives a radian box around the given point. The SQL uses it to drop far rows
        // before the exact distance check in Java.
        GeoBounds bounds = NearbyMarker.computeBounds(latSinRadians, latCosRadians, lngRadians);

        // One readable connection serves the query; the passed lat and lon integers take no part
        // in it.
        SQLiteDatabase db = getReadableDatabase();

        List nearby = new ArrayList();

        // Result positions: 0 _id, 1 name, 2 street as snippet, 3 lat, 4 lng, 5 type, 6 drawable,
        // 7 affiliation, 8 bookable, 9 latitude sine, 10 latitude cosine, 11 longitude radians, 12
        // tel, 13 web.
        String query = "SELECT " + MARKER_COLUMN_NAME_ID + "," +
                MARKER_COLUMN_NAME_NAME + ",";


        query += MARKER_COLUMN_NAME_STREET + "," +
                MARKER_COLUMN_NAME_LAT + "," +
                MARKER_COLUMN_NAME_LON + ",";
        // type and drawable are literals written into the SELECT, so every row carries the camp
        // category value and the same drawable number at positions 5 and 6.
        query += CampType.camp.getValue() + " as type,2130837672 as drawable,";


        // _id != excludeId leaves out that single marker; an id no row has excludes nothing. The
        // -0.0 turns the TEXT radian columns into numbers, because comparing a bare TEXT column
        // with a number applies text affinity and would compare strings.
        query += CAMP_COLUMN_NAME_AFFILIATION + "," +
                MARKER_COLUMN_NAME_BOOKABLE + "," +
                MARKER_COLUMN_NAME_LAT_SIN_RAD + "," +
                MARKER_COLUMN_NAME_LAT_COS_RAD + "," +
                MARKER_COLUMN_NAME_LON_RAD + "," +
                MARKER_COLUMN_NAME_TEL + "," +
                MARKER_COLUMN_NAME_WEB + " FROM " + MARKER_TABLE_NAME_CAMPS + " WHERE " + MARKER_COLUMN_NAME_ID + "!=" + String.valueOf(excludeId)
                + " And lat_radians -0.0 > " + String.valueOf(bounds.south)
                + " And lat_radians -0.0 < " + String.valueOf(bounds.north)
                + " And lng_radians -0.0 < " + String.valueOf(bounds.east)

                + " And lng_radians -0.0 > " + String.valueOf(bounds.west);


        // The box in the WHERE clause is applied by SQLite, so only candidates inside it reach the
        // Java loop.
        Cursor c = db.rawQuery(query, null);

        if (c.moveToFirst()) {
            do {

                // Positions 9 to 11 hold the marker's latitude sine, latitude cosine and longitude
                // radians, parsed from their stored text.
                double markerLatSinRadians = Double.parseDouble(c.getString(9));
                double markerLatCosRadians = Double.parseDouble(c.getString(10));
                double markerLngRadians = Double.parseDouble(c.getString(11));

                // The arguments are given in pairs, caller value then marker value, for sine,
                // cosine and longitude.
                float dist = NearbyMarker.computeDistanceKm(latSinRadians, markerLatSinRadians, latCosRadians, markerLatCosRadians, lngRadians, markerLngRadians);

                // The box only narrows candidates. Rows inside the box but at a distance of 25 or
                // more, in kilometres, are dropped here.
                if (dist < 25.0d) {

                    NearbyMarker temp = new NearbyMarker();
                    temp.setMarkerId(Integer.parseInt(c.getString(0)));
                    temp.setName(c.getString(1));
                    temp.setSnippet(c.getString(2));
                    temp.setLatitudeE6(Integer.parseInt(c.getString(3)));
                    temp.setLongitudeE6(Integer.parseInt(c.getString(4)));
                    // Category comes from the literal type column rather than a stored field.
                    temp.setCategory(Integer.parseInt(c.getString(5)));
                    // The drawable number is taken as selected, the same for every camp.
                    temp.setDrawable(Integer.parseInt(c.getString(6)));
                    // Column 7 is affiliation for camps, mapped to an icon through
                    // MarkerIcons.getIcon.
                    temp.setIcon(MarkerIcons.getIcon(Integer.parseInt(c.getString(7))));
                    temp.setBookable(Integer.parseInt(c.getString(8)));
                    temp.setLatSin(markerLatSinRadians);
                    temp.setLatCos(markerLatCosRadians);
                    temp.setLonRadians(markerLngRadians);
                    temp.setDistance(dist);
                    // Bearing is computed from the same six values as the distance.
                    temp.setBearing(NearbyMarker.computeBearing(latSinRadians, markerLatSinRadians, latCosRadians, markerLatCosRadians, lngRadians, markerLngRadians));
                    temp.setTel(c.getString(12));
                    temp.setWebsite(c.getString(13));

                    nearby.add(temp);
                }
            }
            while (c.moveToNext());
        }
        c.close();
        // The sort runs after filtering, so it only orders rows under the cut-off; an empty result
        // stays empty.
        Collections.sort(nearby, distanceComparator);
        return nearby;
    }

    /**
     * Same scheme as getNearbyCamps for the deals table, with an added rule that the deal is live
     * at query time.
     */
    public List getNearbyDeals(int excludeId, int lat, int lon, double latSinRadians, double latCosRadians, double lngRadians) {
        GeoBounds bounds = NearbyMarker.computeBounds(latSinRadians, latCosRadians, lngRadians);
        SQLiteDatabase db = getReadableDatabase();
        List nearby = new ArrayList();
        // Current time in whole seconds. Both checks below are strict: with now equal to 1000, a
        // deal with starts 999 and expiry_date 1001 is kept, while one that starts at 1000 or
        // expires at 1000 is not.
        long now = System.currentTimeMillis() / 1000;
        // Result positions: 0 _id, 1 name, 2 tagline as snippet, 3 lat, 4 lng, 5 type, 6 drawable,
        // 7 bookable, 8 deal_type, 9 to 11 trig values, 12 street, 13 city, 14 tel, 15 web.
        String query = "SELECT " + MARKER_COLUMN_NAME_ID + "," +
                MARKER_COLUMN_NAME_NAME + ",";
        query += MARKER_COLUMN_NAME_TAGLINE + "," +
                MARKER_COLUMN_NAME_LAT + "," +
                MARKER_COLUMN_NAME_LON + "," + CampType.deal.getValue() + " as type,2130837735 as drawable,";


        query += MARKER_COLUMN_NAME_BOOKABLE + "," +
                MARKER_COLUMN_NAME_DEAL_TYPE + "," +
                MARKER_COLUMN_NAME_LAT_SIN_RAD + "," +
                MARKER_COLUMN_NAME_LAT_COS_RAD + "," +
                MARKER_COLUMN_NAME_LON_RAD + ",";
        // The time filter and the radian box both run in SQL, so expired, future and far-off deals
        // never reach the loop.
        query += MARKER_COLUMN_NAME_STREET + "," +
                MARKER_COLUMN_NAME_CITY + "," +
                MARKER_COLUMN_NAME_TEL + "," +
                MARKER_COLUMN_NAME_WEB + " FROM " + MARKER_TABLE_NAME_DEALS + " WHERE " + MARKER_COLUMN_NAME_ID + "!=" + String.valueOf(excludeId) + " And " + MARKER_COLUMN_NAME_STARTS + "<" + String.valueOf(now) + " And " +
                MARKER_COLUMN_NAME_EXPIRY_DATE + ">" + String.valueOf(now) +
                " And lat_radians -0.0 > " + String.valueOf(bounds.south)
                + " And lat_radians -0.0 < " + String.valueOf(bounds.north)
                + " And lng_radians -0.0 < " + String.valueOf(bounds.east)

                + " And lng_radians -0.0 > " + String.valueOf(bounds.west);
        Cursor c = db.rawQuery(query, null);

        if (c.moveToFirst()) {
            do {
                // The trig values sit at 9 to 11 here as in the other nearby queries, so the
                // distance code is the same.
                double markerLatSinRadians = Double.parseDouble(c.getString(9));
                double markerLatCosRadians = Double.parseDouble(c.getString(10));
                double markerLngRadians = Double.parseDouble(c.getString(11));

                float dist = NearbyMarker.computeDistanceKm(latSinRadians, markerLatSinRadians, latCosRadians, markerLatCosRadians, lngRadians, markerLngRadians);

                if (dist < 25.0d) {

                    NearbyMarker temp = new NearbyMarker();
                    temp.setMarkerId(Integer.parseInt(c.getString(0)));
                    temp.setName(c.getString(1));
                    temp.setSnippet(c.getString(2));
                    temp.setLatitudeE6(Integer.parseInt(c.getString(3)));
                    temp.setLongitudeE6(Integer.parseInt(c.getString(4)));
                    temp.setCategory(Integer.parseInt(c.getString(5)));
                    temp.setDrawable(Integer.parseInt(c.getString(6)));
                    // bookable is read from 7 and the icon key from 8, the reverse of the other
                    // nearby methods, matching this projection.
                    temp.setBookable(Integer.parseInt(c.getString(7)));
                    temp.setIcon(DealIcons.getIconResource(Integer.parseInt(c.getString(8))));
                    temp.setLatSin(markerLatSinRadians);
                    temp.setLatCos(markerLatCosRadians);
                    temp.setLonRadians(markerLngRadians);
                    temp.setDistance(dist);
                    temp.setBearing(NearbyMarker.computeBearing(latSinRadians, markerLatSinRadians, latCosRadians, markerLatCosRadians, lngRadians, markerLngRadians));
                    // Deals also fill address and city from positions 12 and 13, which the camp,
                    // freedom and adventure variants leave unset.
                    temp.setAddress(c.getString(12));
                    temp.setCity(c.getString(13));
                    temp.setTel(c.getString(14));
                    temp.setWebsite(c.getString(15));

                    nearby.add(temp);
                }
            }
            while (c.moveToNext());
        }
        c.close();
        // Sorted with the shared distanceComparator once all rows are read.
        Collections.sort(nearby, distanceComparator);
        return nearby;
    }

    /**
     * Same query and read order as getNearbyCamps, but over the freedoms table with the freedom
     * category.
     */
    public List getNearbyFreedoms(int excludeId, int lat, int lon, double latSinRadians, double latCosRadians, double lngRadians) {
        GeoBounds bounds = NearbyMarker.computeBounds(latSinRadians, latCosRadians, lngRadians);

        SQLiteDatabase db = getReadableDatabase();

        List nearby = new ArrayList();

        String query = "SELECT " + MARKER_COLUMN_NAME_ID + "," +
                MARKER_COLUMN_NAME_NAME + ",";


        query += MARKER_COLUMN_NAME_STREET + "," +
                MARKER_COLUMN_NAME_LAT + "," +
                MARKER_COLUMN_NAME_LON + ",";
        // Literal category and drawable columns for freedoms; their positions, 5 and 6, match the
        // camp query.
        query += CampType.freedom.getValue() + " as type,2130837674 as drawable,";


        query += CAMP_COLUMN_NAME_AFFILIATION + "," +
                MARKER_COLUMN_NAME_BOOKABLE + "," +
                MARKER_COLUMN_NAME_LAT_SIN_RAD + "," +
                MARKER_COLUMN_NAME_LAT_COS_RAD + "," +
                MARKER_COLUMN_NAME_LON_RAD + "," +
                MARKER_COLUMN_NAME_TEL + "," +
                MARKER_COLUMN_NAME_WEB + " FROM " + MARKER_TABLE_NAME_FREEDOMS + " WHERE " + MARKER_COLUMN_NAME_ID + "!=" + String.valueOf(excludeId)
                + " And lat_radians -0.0 > " + String.valueOf(bounds.south)
                + " And lat_radians -0.0 < " + String.valueOf(bounds.north)
                + " And lng_radians -0.0 < " + String.valueOf(bounds.east)

                + " And lng_radians -0.0 > " + String.valueOf(bounds.west);


        // The box and the excluded id are applied in SQL; distance filtering happens in the loop.
        Cursor c = db.rawQuery(query, null);

        if (c.moveToFirst()) {
            do {

                double markerLatSinRadians = Double.parseDouble(c.getString(9));
                double markerLatCosRadians = Double.parseDouble(c.getString(10));
                double markerLngRadians = Double.parseDouble(c.getString(11));

                float dist = NearbyMarker.computeDistanceKm(latSinRadians, markerLatSinRadians, latCosRadians, markerLatCosRadians, lngRadians, markerLngRadians);

                if (dist < 25.0d) {

                    NearbyMarker temp = new NearbyMarker();
                    temp.setMarkerId(Integer.parseInt(c.getString(0)));
                    temp.setName(c.getString(1));
                    temp.setSnippet(c.getString(2));
                    temp.setLatitudeE6(Integer.parseInt(c.getString(3)));
                    temp.setLongitudeE6(Integer.parseInt(c.getString(4)));
                    temp.setCategory(Integer.parseInt(c.getString(5)));
                    temp.setDrawable(Integer.parseInt(c.getString(6)));
                    // affiliation at position 7 chooses the icon, as for camps.
                    temp.setIcon(MarkerIcons.getIcon(Integer.parseInt(c.getString(7))));
                    temp.setBookable(Integer.parseInt(c.getString(8)));
                    temp.setLatSin(markerLatSinRadians);
                    temp.setLatCos(markerLatCosRadians);
                    temp.setLonRadians(markerLngRadians);
                    temp.setDistance(dist);
                    temp.setBearing(NearbyMarker.computeBearing(latSinRadians, markerLatSinRadians, latCosRadians, markerLatCosRadians, lngRadians, markerLngRadians));
                    temp.setTel(c.getString(12));
                    temp.setWebsite(c.getString(13));

                    nearby.add(temp);
                }
            }
            while (c.moveToNext());
        }
        c.close();
        // Shared distance sort, run after filtering.
        Collections.sort(nearby, distanceComparator);
        return nearby;
    }

    /**
     * Same scheme as getNearbyCamps over adventures; the snippet and icon key come from adventure
     * columns.
     */
    public List getNearbyAdventures(int excludeId, int lat, int lon, double latSinRadians, double latCosRadians, double lngRadians) {
        GeoBounds bounds = NearbyMarker.computeBounds(latSinRadians, latCosRadians, lngRadians);
        SQLiteDatabase db = getReadableDatabase();
        List nearby = new ArrayList();
        String query = "SELECT " + MARKER_COLUMN_NAME_ID + "," +
                MARKER_COLUMN_NAME_NAME + ",";
        // subtitle serves as the snippet at position 2, in place of street.
        query += ADVENTURE_COLUMN_NAME_SUBTITLE + "," +
                MARKER_COLUMN_NAME_LAT + "," +
                MARKER_COLUMN_NAME_LON + "," +
                CampType.adventure.getValue() + " as type,2130837709 as drawable,";


        // activity sits at position 7 and is the icon key passed to MarkerIcons.getIcon; bookable
        // follows at 8.
        query += ADVENTURE_COLUMN_NAME_ACTIVITY + "," +
                MARKER_COLUMN_NAME_BOOKABLE + "," +
                MARKER_COLUMN_NAME_LAT_SIN_RAD + "," +
                MARKER_COLUMN_NAME_LAT_COS_RAD + "," +
                MARKER_COLUMN_NAME_LON_RAD + ",";
        // Only tel and web follow the trig values, so positions 12 and 13 are the last ones read.
        query += MARKER_COLUMN_NAME_TEL + "," +
                MARKER_COLUMN_NAME_WEB + " FROM " + MARKER_TABLE_NAME_ADVENTURES + " WHERE " + MARKER_COLUMN_NAME_ID + "!=" + String.valueOf(excludeId)
                + " And lat_radians -0.0 > " + String.valueOf(bounds.south)
                + " And lat_radians -0.0 < " + String.valueOf(bounds.north)
                + " And lng_radians -0.0 < " + String.valueOf(bounds.east)

                + " And lng_radians -0.0 > " + String.valueOf(bounds.west);
        Cursor c = db.rawQuery(query, null);

        if (c.moveToFirst()) {
            do {
                double markerLatSinRadians = Double.parseDouble(c.getString(9));
                double markerLatCosRadians = Double.parseDouble(c.getString(10));
                double markerLngRadians = Double.parseDouble(c.getString(11));

                float dist = NearbyMarker.computeDistanceKm(latSinRadians, markerLatSinRadians, latCosRadians, markerLatCosRadians, lngRadians, markerLngRadians);

                if (dist < 25.0d) {

                    NearbyMarker temp = new NearbyMarker();
                    temp.setMarkerId(Integer.parseInt(c.getString(0)));
                    temp.setName(c.getString(1));
                    temp.setSnippet(c.getString(2));
                    temp.setLatitudeE6(Integer.parseInt(c.getString(3)));
                    temp.setLongitudeE6(Integer.parseInt(c.getString(4)));
                    temp.setCategory(Integer.parseInt(c.getString(5)));
                    temp.setDrawable(Integer.parseInt(c.getString(6)));
                    // The icon is looked up from the activity integer rather than from an
                    // affiliation.
                    temp.setIcon(MarkerIcons.getIcon(Integer.parseInt(c.getString(7))));
                    temp.setBookable(Integer.parseInt(c.getString(8)));
                    temp.setLatSin(markerLatSinRadians);
                    temp.setLatCos(markerLatCosRadians);
                    temp.setLonRadians(markerLngRadians);
                    temp.setDistance(dist);
                    temp.setBearing(NearbyMarker.computeBearing(latSinRadians, markerLatSinRadians, latCosRadians, markerLatCosRadians, lngRadians, markerLngRadians));
                    temp.setTel(c.getString(12));
                    temp.setWebsite(c.getString(13));
                    nearby.add(temp);
                }
            }
            while (c.moveToNext());
        }
        c.close();
        // Sorted by the shared distance comparator before returning.
        Collections.sort(nearby, distanceComparator);
        return nearby;
    }

    /*
     * ContentValues methods
     */




	/*
	 * Construct a ContentValues object from a Marker.
	 */

    private ContentValues markerValues(Marker camp) {
        // Columns shared by all marker tables; campValues, adventureValues and dealValues start
        // from this and add their own.
        ContentValues cv = new ContentValues();
        cv.put(MARKER_COLUMN_NAME_NAME, camp.getName());
        cv.put(MARKER_COLUMN_NAME_LAT, camp.getLatitudeE6());
        cv.put(MARKER_COLUMN_NAME_LON, camp.getLongitudeE6());
        // Radians, cosines and sines are stored as strings so that every reader can parse them
        // back with Double.parseDouble.
        cv.put(MARKER_COLUMN_NAME_LAT_RAD, String.valueOf(camp.getLatRadians()));
        cv.put(MARKER_COLUMN_NAME_LON_RAD, String.valueOf(camp.getLonRadians()));
        cv.put(MARKER_COLUMN_NAME_LAT_COS_RAD, String.valueOf(camp.getLatCos()));
        cv.put(MARKER_COLUMN_NAME_LON_COS_RAD, String.valueOf(camp.getLonCos()));
        cv.put(MARKER_COLUMN_NAME_LAT_SIN_RAD, String.valueOf(camp.getLatSin()));
        cv.put(MARKER_COLUMN_NAME_LON_SIN_RAD, String.valueOf(camp.getLonSin()));
        cv.put(MARKER_COLUMN_NAME_STREET, camp.getAddress());
        cv.put(MARKER_COLUMN_NAME_CITY, camp.getCity());
        cv.put(MARKER_COLUMN_NAME_TEL, camp.getTel());
        cv.put(MARKER_COLUMN_NAME_WEB, camp.getWebsite());
        cv.put(MARKER_COLUMN_NAME_INFO, camp.getInfo());
        // modified takes the marker's timestamp; getLastUpdate reads the maximum of this column
        // across the tables.
        cv.put(MARKER_COLUMN_NAME_MODIFIED, camp.getTimestamp());
        cv.put(MARKER_COLUMN_NAME_BOOKABLE, camp.getBookable());
        // Only a positive id is written. With 0 or a negative id, SQLite assigns a fresh id; with
        // a positive one, replace overwrites the row that has it.
        int id = camp.getMarkerId();
        if (id > 0)
            cv.put(MARKER_COLUMN_NAME_ID, id);
        return cv;
    }

    /*
     * Construct a ContentValues object from a CampMarker object.
     */

    private ContentValues campValues(CampMarker camp) {
        // Adds the three camp integers to the shared values; used for both camps and freedoms.
        ContentValues contentValues = markerValues(camp);
        contentValues.put(CAMP_COLUMN_NAME_FACILITIES, camp.getFacilities());
        contentValues.put(CAMP_COLUMN_NAME_AFFILIATION, camp.getAffiliation());
        contentValues.put(CAMP_COLUMN_NAME_RESTRICTIONS, camp.getRestrictions());
        return contentValues;
    }




    /**
     * Builds a review row usable for both review tables, since they share columns.
     */
    private ContentValues reviewValues(MarkerData review) {
        ContentValues cv = new ContentValues();
        cv.put(LOCAL_REVIEW_COLUMN_NUM_NODE_ID, review.getNodeId());
        cv.put(REVIEW_COLUMN_NUM_COMMENT, review.getComment());
        cv.put(REVIEW_COLUMN_NUM_RATING, review.getRating());
        cv.put(MARKER_COLUMN_NAME_USER_ID, review.getUserId());
        cv.put(LOCAL_REVIEW_COLUMN_NAME_USER_NAME, review.getName());
        cv.put(LOCAL_REVIEW_COLUMN_NAME_FILEPATH, review.getFilepath());
        cv.put(REVIEW_COLUMN_TIMESTAMP, review.getTimestamp());
        // As in markerValues, only a positive id is written; otherwise the table assigns one.
        int id = review.getId();
        if (id > 0)
            cv.put(MARKER_COLUMN_NAME_ID, id);
        return cv;
    }






    /*
     * Construct a ContentValues object from an AdventureMarker object.
	 */

    private ContentValues adventureValues(AdventureMarker adventureMarker) {

        // Adds the four adventure columns to the shared marker values.
        ContentValues contentValues = markerValues(adventureMarker);
        contentValues.put(ADVENTURE_COLUMN_NAME_SUBTITLE, adventureMarker.getSubtitle());
        contentValues.put(ADVENTURE_COLUMN_NAME_DIFFICULTY, adventureMarker.getDifficulty());
        contentValues.put(ADVENTURE_COLUMN_NAME_BRING, adventureMarker.getBring());
        contentValues.put(ADVENTURE_COLUMN_NAME_ACTIVITY, adventureMarker.getActivity());
        return contentValues;
    }

    /*
     * Check whether the id exists in the Camps or Freedoms table.
     */

    public Boolean isMarkerSaved(int id) {
        SQLiteDatabase db = getReadableDatabase();

        // Only camps and freedoms are checked; adventures and deals are not part of this union.
        String query = "SELECT " + MARKER_COLUMN_NAME_ID + " FROM " + MARKER_TABLE_NAME_CAMPS + " WHERE " + MARKER_COLUMN_NAME_ID + "=" + String.valueOf(id);
        String query2 = "SELECT " + MARKER_COLUMN_NAME_ID + " FROM " + MARKER_TABLE_NAME_FREEDOMS + " WHERE " + MARKER_COLUMN_NAME_ID + "=" + String.valueOf(id);

        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();

        // No order or limit is needed, since any row at all means the id was found.
        String unionQuery = qb.buildUnionQuery(new String[]{query, query2}, null, null);
        Cursor c = db.rawQuery(unionQuery, null);
        // moveToFirst is true exactly when the union returned a row.
        Boolean found = c.moveToFirst();
        c.close();
        return found;
    }

    /*
     *
     * Gets all the markers in the itinerary.
     */

    public ArrayList getAllItinerary() {


        // An empty clause leaves each replace in getItineraryMarkers with nothing to change, so
        // the joins return every itinerary marker.
        return getItineraryMarkers("");

    }

    /*
     *
     * Gets the itinerary markers of each table that match the where clause.
    */

    public ArrayList getItineraryMarkers(String whereClause) {

        // The where clause is copied into all four queries, each time with _id qualified by that
        // query's table.
        SQLiteDatabase db = getReadableDatabase();
        ArrayList markers = new ArrayList();

        // The INNER JOIN keeps only camps whose _id appears as an itemid. _id is rewritten to
        // camps._id because both joined tables have an _id column, which SQLite would reject as
        // ambiguous; replace changes every occurrence, so WHERE _id IN (3,4) becomes WHERE
        // camps._id IN (3,4).
        String query = "SELECT " + MARKER_TABLE_NAME_CAMPS + "." + MARKER_COLUMN_NAME_ID + "," +
                MARKER_TABLE_NAME_CAMPS + "." + MARKER_COLUMN_NAME_NAME + "," +
                MARKER_TABLE_NAME_CAMPS + "." + MARKER_COLUMN_NAME_LAT + "," +
                MARKER_TABLE_NAME_CAMPS + "." + MARKER_COLUMN_NAME_LON + "," +
                MARKER_TABLE_NAME_CAMPS + "." + CAMP_COLUMN_NAME_FACILITIES + "," +
                MARKER_TABLE_NAME_CAMPS + "." + CAMP_COLUMN_NAME_AFFILIATION + "," +
                MARKER_TABLE_NAME_CAMPS + "." + CAMP_COLUMN_NAME_RESTRICTIONS + "," +
                MARKER_TABLE_NAME_CAMPS + "." + MARKER_COLUMN_NAME_BOOKABLE + "," +
                MARKER_TABLE_NAME_CAMPS + "." + MARKER_COLUMN_NAME_STREET + "," +
                MARKER_TABLE_NAME_CAMPS + "." + MARKER_COLUMN_NAME_CITY + "," +
                MARKER_TABLE_NAME_CAMPS + "." + MARKER_COLUMN_NAME_TEL + "," +
                MARKER_TABLE_NAME_CAMPS + "." + MARKER_COLUMN_NAME_WEB + "," +
                MARKER_TABLE_NAME_CAMPS + "." + MARKER_COLUMN_NAME_INFO + "," +
                MARKER_TABLE_NAME_CAMPS + "." + MARKER_COLUMN_NAME_LAT_SIN_RAD + "," +
                MARKER_TABLE_NAME_CAMPS + "." + MARKER_COLUMN_NAME_LAT_COS_RAD + "," +
                MARKER_TABLE_NAME_CAMPS + "." + MARKER_COLUMN_NAME_LON_RAD +

                " FROM " + MARKER_TABLE_NAME_CAMPS + " INNER JOIN " + ITINERARY_TABLE_NAME + " ON " + MARKER_TABLE_NAME_CAMPS + "." + MARKER_COLUMN_NAME_ID + " = " + ITINERARY_TABLE_NAME + "." + ITINERARY_COLUMN_ITEM_ID + whereClause.replace("_id", "camps._id");

        // Same join and rewrite for freedoms; an itemid present in camps and freedoms yields a
        // marker from each.
        String query2 = "SELECT " + MARKER_TABLE_NAME_FREEDOMS + "." + MARKER_COLUMN_NAME_ID + "," +
                MARKER_TABLE_NAME_FREEDOMS + "." + MARKER_COLUMN_NAME_NAME + "," +
                MARKER_TABLE_NAME_FREEDOMS + "." + MARKER_COLUMN_NAME_LAT + "," +
                MARKER_TABLE_NAME_FREEDOMS + "." + MARKER_COLUMN_NAME_LON + "," +
                MARKER_TABLE_NAME_FREEDOMS + "." + CAMP_COLUMN_NAME_FACILITIES + "," +
                MARKER_TABLE_NAME_FREEDOMS + "." + CAMP_COLUMN_NAME_AFFILIATION + "," +
                MARKER_TABLE_NAME_FREEDOMS + "." + CAMP_COLUMN_NAME_RESTRICTIONS + "," +
                MARKER_TABLE_NAME_FREEDOMS + "." + MARKER_COLUMN_NAME_BOOKABLE + "," +
                MARKER_TABLE_NAME_FREEDOMS + "." + MARKER_COLUMN_NAME_STREET + "," +
                MARKER_TABLE_NAME_FREEDOMS + "." + MARKER_COLUMN_NAME_CITY + "," +
                MARKER_TABLE_NAME_FREEDOMS + "." + MARKER_COLUMN_NAME_TEL + "," +
                MARKER_TABLE_NAME_FREEDOMS + "." + MARKER_COLUMN_NAME_WEB + "," +
                MARKER_TABLE_NAME_FREEDOMS + "." + MARKER_COLUMN_NAME_INFO + "," +
                MARKER_TABLE_NAME_FREEDOMS + "." + MARKER_COLUMN_NAME_LAT_SIN_RAD + "," +
                MARKER_TABLE_NAME_FREEDOMS + "." + MARKER_COLUMN_NAME_LAT_COS_RAD + "," +
                MARKER_TABLE_NAME_FREEDOMS + "." + MARKER_COLUMN_NAME_LON_RAD +

                " FROM " + MARKER_TABLE_NAME_FREEDOMS + " INNER JOIN " + ITINERARY_TABLE_NAME + " ON " + MARKER_TABLE_NAME_FREEDOMS + "." + MARKER_COLUMN_NAME_ID + " = " + ITINERARY_TABLE_NAME + "." + ITINERARY_COLUMN_ITEM_ID + whereClause.replace("_id", "freedoms._id");

        // Adventure projection with the same positions as in getMarkersWhere, activity last at 16.
        String query3 = "SELECT " + MARKER_TABLE_NAME_ADVENTURES + "." + MARKER_COLUMN_NAME_ID + "," +
                MARKER_TABLE_NAME_ADVENTURES + "." + MARKER_COLUMN_NAME_NAME + "," +
                MARKER_TABLE_NAME_ADVENTURES + "." + MARKER_COLUMN_NAME_LAT + "," +
                MARKER_TABLE_NAME_ADVENTURES + "." + MARKER_COLUMN_NAME_LON + "," +
                MARKER_TABLE_NAME_ADVENTURES + "." + ADVENTURE_COLUMN_NAME_SUBTITLE + "," +
                MARKER_TABLE_NAME_ADVENTURES + "." + ADVENTURE_COLUMN_NAME_DIFFICULTY + "," +
                MARKER_TABLE_NAME_ADVENTURES + "." + ADVENTURE_COLUMN_NAME_BRING + "," +
                MARKER_TABLE_NAME_ADVENTURES + "." + MARKER_COLUMN_NAME_BOOKABLE + "," +
                MARKER_TABLE_NAME_ADVENTURES + "." + MARKER_COLUMN_NAME_STREET + "," +
                MARKER_TABLE_NAME_ADVENTURES + "." + MARKER_COLUMN_NAME_CITY + "," +
                MARKER_TABLE_NAME_ADVENTURES + "." + MARKER_COLUMN_NAME_TEL + "," +
                MARKER_TABLE_NAME_ADVENTURES + "." + MARKER_COLUMN_NAME_WEB + "," +
                MARKER_TABLE_NAME_ADVENTURES + "." + MARKER_COLUMN_NAME_INFO + "," +
                MARKER_TABLE_NAME_ADVENTURES + "." + MARKER_COLUMN_NAME_LAT_SIN_RAD + "," +
                MARKER_TABLE_NAME_ADVENTURES + "." + MARKER_COLUMN_NAME_LAT_COS_RAD + "," +
                MARKER_TABLE_NAME_ADVENTURES + "." + MARKER_COLUMN_NAME_LON_RAD + "," +
                MARKER_TABLE_NAME_ADVENTURES + "." + ADVENTURE_COLUMN_NAME_ACTIVITY +

                " FROM " + MARKER_TABLE_NAME_ADVENTURES + " INNER JOIN " + ITINERARY_TABLE_NAME + " ON " + MARKER_TABLE_NAME_ADVENTURES + "." + MARKER_COLUMN_NAME_ID + " = " + ITINERARY_TABLE_NAME + "." + ITINERARY_COLUMN_ITEM_ID + whereClause.replace("_id", "adventures._id");
        // Deal columns follow DEAL_COLUMNS for indices 0–19; promocode is not selected.
        String query4 = "SELECT " + MARKER_TABLE_NAME_DEALS + "." + MARKER_COLUMN_NAME_ID + "," +
                MARKER_TABLE_NAME_DEALS + "." + MARKER_COLUMN_NAME_NAME + "," +
                MARKER_TABLE_NAME_DEALS + "." + MARKER_COLUMN_NAME_LAT + "," +
                MARKER_TABLE_NAME_DEALS + "." + MARKER_COLUMN_NAME_LON + "," +
                MARKER_TABLE_NAME_DEALS + "." + MARKER_COLUMN_NAME_TAGLINE + "," +
                MARKER_TABLE_NAME_DEALS + "." + MARKER_COLUMN_NAME_T_N_C + "," +
                MARKER_TABLE_NAME_DEALS + "." + MARKER_COLUMN_NAME_DEAL_TYPE + "," +
                MARKER_TABLE_NAME_DEALS + "." + MARKER_COLUMN_NAME_BOOKABLE + "," +
                MARKER_TABLE_NAME_DEALS + "." + MARKER_COLUMN_NAME_STREET + "," +
                MARKER_TABLE_NAME_DEALS + "." + MARKER_COLUMN_NAME_CITY + "," +
                MARKER_TABLE_NAME_DEALS + "." + MARKER_COLUMN_NAME_TEL + "," +
                MARKER_TABLE_NAME_DEALS + "." + MARKER_COLUMN_NAME_WEB + "," +
                MARKER_TABLE_NAME_DEALS + "." + MARKER_COLUMN_NAME_INFO + "," +
                MARKER_TABLE_NAME_DEALS + "." + MARKER_COLUMN_NAME_LAT_SIN_RAD + "," +
                MARKER_TABLE_NAME_DEALS + "." + MARKER_COLUMN_NAME_LAT_COS_RAD + "," +
                MARKER_TABLE_NAME_DEALS + "." + MARKER_COLUMN_NAME_LON_RAD + "," +
                MARKER_TABLE_NAME_DEALS + "." + MARKER_COLUMN_NAME_STARTS + "," +
                MARKER_TABLE_NAME_DEALS + "." + MARKER_COLUMN_NAME_EXPIRY_DATE + "," +
                MARKER_TABLE_NAME_DEALS + "." + MARKER_COLUMN_NAME_LOGOURL + "," +
                MARKER_TABLE_NAME_DEALS + "." + MARKER_COLUMN_NAME_PRODUCT_URL +


                " FROM " + MARKER_TABLE_NAME_DEALS + " INNER JOIN " + ITINERARY_TABLE_NAME + " ON " + MARKER_TABLE_NAME_DEALS + "." + MARKER_COLUMN_NAME_ID + " = " + ITINERARY_TABLE_NAME + "." + ITINERARY_COLUMN_ITEM_ID + whereClause.replace("_id", "deals._id");


        // Each query runs and is read in turn, closing its cursor before the next one opens.
        Cursor c = db.rawQuery(query, null);

        if (c.moveToFirst()) {
            do {
                CampMarker temp = new CampMarker();
                temp.setMarkerId(Integer.parseInt(c.getString(0)));
                temp.setName(c.getString(1));
                temp.setLatitudeE6(Integer.parseInt(c.getString(2)));
                temp.setLongitudeE6(Integer.parseInt(c.getString(3)));
                temp.setFacilities(Integer.parseInt(c.getString(4)));
                temp.setAffiliation(Integer.parseInt(c.getString(5)));
                temp.setRestrictions(Integer.parseInt(c.getString(6)));
                temp.setBookable(Integer.parseInt(c.getString(7)));
                temp.setAddress(c.getString(8));
                temp.setCity(c.getString(9));
                temp.setTel(c.getString(10));
                temp.setWebsite(c.getString(11));
                temp.setInfo(c.getString(12));
                temp.setLatSin(Double.parseDouble(c.getString(13)));
                temp.setLatCos(Double.parseDouble(c.getString(14)));
                temp.setLonRadians(Double.parseDouble(c.getString(15)));
                // Category is set from the table, as elsewhere.
                temp.setCategory(CampType.camp.getValue());
                markers.add(temp);
            }
            while (c.moveToNext());
        }
        c.close();
        c = db.rawQuery(query2, null);
        if (c.moveToFirst()) {
            do {
                CampMarker temp = new CampMarker();
                temp.setMarkerId(Integer.parseInt(c.getString(0)));
                temp.setName(c.getString(1));
                temp.setLatitudeE6(Integer.parseInt(c.getString(2)));
                temp.setLongitudeE6(Integer.parseInt(c.getString(3)));
                temp.setFacilities(Integer.parseInt(c.getString(4)));
                temp.setAffiliation(Integer.parseInt(c.getString(5)));
                temp.setRestrictions(Integer.parseInt(c.getString(6)));
                temp.setBookable(Integer.parseInt(c.getString(7)));
                temp.setAddress(c.getString(8));
                temp.setCity(c.getString(9));
                temp.setTel(c.getString(10));
                temp.setWebsite(c.getString(11));
                temp.setInfo(c.getString(12));
                temp.setLatSin(Double.parseDouble(c.getString(13)));
                temp.setLatCos(Double.parseDouble(c.getString(14)));
                temp.setLonRadians(Double.parseDouble(c.getString(15)));
                temp.setCategory(CampType.freedom.getValue());
                markers.add(temp);
            }
            while (c.moveToNext());
        }
        c.close();
        c = db.rawQuery(query3, null);
        if (c.moveToFirst()) {

            do {
                AdventureMarker temp = new AdventureMarker();
                temp.setMarkerId(Integer.parseInt(c.getString(0)));
                temp.setName(c.getString(1));
                temp.setLatitudeE6(Integer.parseInt(c.getString(2)));
                temp.setLongitudeE6(Integer.parseInt(c.getString(3)));
                temp.setSubtitle(c.getString(4));
                temp.setDifficulty(c.getString(5));
                temp.setBring(c.getString(6));
                temp.setBookable(Integer.parseInt(c.getString(7)));
                temp.setAddress(c.getString(8));
                temp.setCity(c.getString(9));
                temp.setTel(c.getString(10));
                temp.setWebsite(c.getString(11));
                temp.setInfo(c.getString(12));
                temp.setActivity(Integer.parseInt(c.getString(16)));
                temp.setLatSin(Double.parseDouble(c.getString(13)));
                temp.setLatCos(Double.parseDouble(c.getString(14)));
                temp.setLonRadians(Double.parseDouble(c.getString(15)));
                temp.setCategory(CampType.adventure.getValue());
                markers.add(temp);

            }
            while (c.moveToNext());
        }
        c.close();
        // Deals are built as DealMarker from the twenty selected columns.
        c = db.rawQuery(query4, null);
        if (c.moveToFirst()) {
            do {
                DealMarker temp = new DealMarker();
                temp.setMarkerId(Integer.parseInt(c.getString(0)));
                temp.setName(c.getString(1));
                temp.setLatitudeE6(Integer.parseInt(c.getString(2)));
                temp.setLongitudeE6(Integer.parseInt(c.getString(3)));
                temp.setTagline(c.getString(4));
                temp.setTermsAndConditions(c.getString(5));
                temp.setDealType(Integer.parseInt(c.getString(6)));
                temp.setBookable(Integer.parseInt(c.getString(7)));
                temp.setAddress(c.getString(8));
                temp.setCity(c.getString(9));
                temp.setTel(c.getString(10));
                temp.setWebsite(c.getString(11));
                temp.setInfo(c.getString(12));
                temp.setLatSin(Double.parseDouble(c.getString(13)));
                temp.setLatCos(Double.parseDouble(c.getString(14)));
                temp.setLonRadians(Double.parseDouble(c.getString(15)));
                // starts and expiry_date are parsed with Long.parseLong, matching their INTEGER
                // columns; a NULL would throw here.
                temp.setStartDate(Long.parseLong(c.getString(16)));
                temp.setEndDate(Long.parseLong(c.getString(17)));
                temp.setLogoUrl(c.getString(18));
                temp.setProductUrl(c.getString(19));

                temp.setCategory(CampType.deal.getValue());


                markers.add(temp);

            }
            while (c.moveToNext());
        }
        c.close();
        // The combined list of all four kinds is sorted together with markerComparator.
        Collections.sort(markers , markerComparator);
        return markers;
    }





    /*
     * Check if an entry exists for the marker in the itinerary table.
     */

    public boolean isInItinerary(long id) {
        SQLiteDatabase db = this.getReadableDatabase();
        // The id is bound as a string against itemid; the projection is just _id, since only
        // presence matters.
        Cursor cursor = db.query(ITINERARY_TABLE_NAME, new String[]{REVIEW_COLUMN_NAME_ID}, ITINERARY_COLUMN_ITEM_ID + "=?", new String[]{String.valueOf(id)}, null, null, null, null);
        // moveToFirst is true when at least one row matched; the Boolean is unboxed on return.
        Boolean output = cursor.moveToFirst();
        cursor.close();
        return output;

    }

    /*
     * Add or remove itinerary entries for a marker; returns true if it was added.
     */

    public boolean toggleItinerary(long id) {


        // Check and change are two separate calls. When the id is present, every row for it is
        // removed and false is returned; otherwise one row is inserted and true is returned, so
        // the result is the new membership.
        if (isInItinerary(id)) {


            removeItinerary(id);
            return false;
        } else {


            addItinerary(id);
            return true;
        }


    }

    /*
     * Remove the itinerary entries for a marker.
     */

    public void removeItinerary(long id) {
        SQLiteDatabase db = this.getWritableDatabase();
        // Deletes every row with this itemid, so duplicates inserted by addItinerary are removed
        // together.
        db.delete(ITINERARY_TABLE_NAME, ITINERARY_COLUMN_ITEM_ID + " = ?", new String[]{String.valueOf(id)});


    }

    /*
     * Get the ids of all markers in the itinerary.
     */

    public ArrayList getItineraryIds() {
        SQLiteDatabase db = this.getReadableDatabase();
        ArrayList ids = new ArrayList();
        // There is no ORDER BY, so the order is whatever SQLite returns, and a duplicated itemid
        // appears once per row.
        Cursor c = db.query(ITINERARY_TABLE_NAME, new String[]{ITINERARY_COLUMN_ITEM_ID}, null, null, null, null, null, null);
        if (c.moveToFirst()) {
            do {
                // itemid is read as a string and parsed to an int before being boxed into the
                // list.
                ids.add(Integer.parseInt(c.getString(0)));
            }
            while (c.moveToNext());
        }
        c.close();
        return ids;
    }



    /*
     * Construct a ContentValues object from a DealMarker object.
	 */

    private ContentValues dealValues(DealMarker deal) {
        // Adds the deal columns to the shared marker values; promocode is written here and read
        // back only by getDeal.
        ContentValues contentValues = markerValues(deal);
        contentValues.put(MARKER_COLUMN_NAME_DEAL_TYPE, deal.getDealType());
        contentValues.put(MARKER_COLUMN_NAME_TAGLINE, deal.getTagline());
        contentValues.put(MARKER_COLUMN_NAME_PROMOCODE, deal.getPromocode());
        contentValues.put(MARKER_COLUMN_NAME_LOGOURL, deal.getLogoUrl());
        contentValues.put(MARKER_COLUMN_NAME_PRODUCT_URL, deal.getProductUrl());
        contentValues.put(MARKER_COLUMN_NAME_STARTS, deal.getStartDate());
        contentValues.put(MARKER_COLUMN_NAME_EXPIRY_DATE, deal.getEndDate());
        contentValues.put(MARKER_COLUMN_NAME_T_N_C, deal.getTermsAndConditions());

        return contentValues;
    }

    /*
     * Delete obsolete Deals
     */

    public int deleteDeals(String idsToKeep) {
        int rowsAffected = 0;
        SQLiteDatabase database = this.getWritableDatabase();
        // Same keep-list rule as deleteCamps, applied to deals.
        Cursor cursor = database.rawQuery("SELECT " + MARKER_COLUMN_NAME_ID + " FROM " + MARKER_TABLE_NAME_DEALS + " WHERE " + MARKER_COLUMN_NAME_ID + " " + "NOT IN" + " (" + idList(idsToKeep) + ")", null);

        if (cursor.moveToFirst()) {

            do {
                rowsAffected += database.delete(MARKER_TABLE_NAME_DEALS, MARKER_COLUMN_NAME_ID + " = ?", new String[]{cursor.getString(0)});
            }
            while (cursor.moveToNext());

        }
        cursor.close();
        return rowsAffected;

    }

    /*
     * Save an array list of DealMarkers to the SQLite database
     */

    ArrayList saveDeals(ArrayList deals) {
        // Null gives null; otherwise there is one returned id per deal, in input order.
        if (deals == null)
            return null;
        SQLiteDatabase database = this.getWritableDatabase();
        ArrayList list = new ArrayList();
        for (Iterator iterator = deals.iterator(); iterator.hasNext(); ) {
            // Elements must be DealMarker; any other type throws ClassCastException and leaves
            // earlier rows in place.
            DealMarker marker = (DealMarker) iterator.next();
            ContentValues contentValues = dealValues(marker);
            // INSERT OR REPLACE keyed on _id; -1 marks a failed write.
            long entryId = database.replace(MARKER_TABLE_NAME_DEALS, null, contentValues);
            list.add(entryId);
        }
        return list;

    }

    /**
     * Builds one DealMarker from a single deals row.
     */
    DealMarker getDeal(int id) {
        SQLiteDatabase database = this.getReadableDatabase();
        // The DEAL_COLUMNS index map applies. Returns null when no row has the id.
        Cursor cursor = database.query(MARKER_TABLE_NAME_DEALS, DEAL_COLUMNS, MARKER_COLUMN_NAME_ID + "=?", new String[]{String.valueOf(id)}, null, null, null, null);
        DealMarker dealMarker = null;

        if (cursor.moveToFirst()) {

            dealMarker = new DealMarker();
            dealMarker.setMarkerId(Integer.parseInt(cursor.getString(0)));
            dealMarker.setName(cursor.getString(1));
            dealMarker.setLatitudeE6(Integer.parseInt(cursor.getString(2)));
            dealMarker.setLongitudeE6(Integer.parseInt(cursor.getString(3)));
            dealMarker.setTagline(cursor.getString(4));
            dealMarker.setTermsAndConditions(cursor.getString(5));
            dealMarker.setDealType(Integer.parseInt(cursor.getString(6)));
            dealMarker.setBookable(Integer.parseInt(cursor.getString(7)));

            dealMarker.setAddress(cursor.getString(8));
            dealMarker.setCity(cursor.getString(9));
            dealMarker.setTel(cursor.getString(10));
            dealMarker.setWebsite(cursor.getString(11));
            dealMarker.setInfo(cursor.getString(12));

            dealMarker.setLatSin(Double.parseDouble(cursor.getString(13)));
            dealMarker.setLatCos(Double.parseDouble(cursor.getString(14)));
            dealMarker.setLonRadians(Double.parseDouble(cursor.getString(15)));
            // The dates use Long.parseLong, so they can exceed int range, unlike the other integer
            // fields.
            dealMarker.setStartDate(Long.parseLong(cursor.getString(16)));
            dealMarker.setEndDate(Long.parseLong(cursor.getString(17)));
            dealMarker.setLogoUrl(cursor.getString(18));
            dealMarker.setProductUrl(cursor.getString(19));
            // promocode at position 20 is the one field read here that getItineraryMarkers does
            // not select.
            dealMarker.setPromocode(cursor.getString(20));

            // Deal category set from the table.
            dealMarker.setCategory(CampType.deal.getValue());
        }
        cursor.close();
        return dealMarker;
    }



    /*
     * Local Photo Methods
     */

    public int countLocalPhotos() {
        SQLiteDatabase db = this.getReadableDatabase();
        String query = "SELECT * FROM " + LOCAL_PHOTOS_TABLE;
        // getCount walks the whole result to count its rows; the column values themselves are not
        // used.
        Cursor c = db.rawQuery(query, null);
        int count = c.getCount();
        c.close();
        return count;
    }

    public List getLocalPhotos(int nodeRef) {

        List photoRecords = new ArrayList();
        SQLiteDatabase db = getReadableDatabase();
        // Photos for one marker, ordered by _id ascending, which with AUTOINCREMENT ids is
        // insertion order, oldest first.
        String query = "SELECT " + LOCAL_PHOTO_COLUMN_ID + "," +
                LOCAL_PHOTO_COLUMN_FILE_ID + "," +
                LOCAL_PHOTO_COLUMN_NODE_REF + "," +
                LOCAL_PHOTO_COLUMN_FILE_NAME + "," +
                LOCAL_PHOTO_COLUMN_FILE_DATA +
                " FROM " + LOCAL_PHOTOS_TABLE + " WHERE " + LOCAL_PHOTO_COLUMN_NODE_REF + "=" + String.valueOf(nodeRef) + " ORDER BY " + LOCAL_PHOTO_COLUMN_ID + " ASC";
        Cursor c = db.rawQuery(query, null);
        if (c.moveToFirst()) {
            do {
                // fileid and node_ref go through parseInt, so they must be non-NULL; filename and
                // file_data pass through as text.
                PhotoRecord temp = new PhotoRecord();
                temp.id = Integer.parseInt(c.getString(0));
                temp.fileId = Integer.parseInt(c.getString(1));
                temp.nodeRef = Integer.parseInt(c.getString(2));
                temp.fileName = c.getString(3);
                temp.fileData = c.getString(4);
                photoRecords.add(temp);

            }
            while (c.moveToNext());
        }
        c.close();
        return photoRecords;
    }

    /*
     * Node Photo Methods
     */
    public List getNodePhotos(int nodeRef) {

        List photos = new ArrayList();
        SQLiteDatabase db = getReadableDatabase();
        // Photos for one marker, newest first by modified; photos with equal modified values come
        // back in no fixed order.
        String query = "SELECT " + MARKER_COLUMN_NAME_ID + "," +
                LOCAL_PHOTO_COLUMN_NODE_REF + "," +
                MARKER_COLUMN_NAME_USER_ID + "," +
                NODE_PHOTO_COLUMN_FILEPATH + "," +
                MARKER_COLUMN_NAME_MODIFIED +
                " FROM " + NODE_PHOTOS_TABLE + " WHERE " + LOCAL_PHOTO_COLUMN_NODE_REF + "=" + String.valueOf(nodeRef) + " ORDER BY " + MARKER_COLUMN_NAME_MODIFIED + " DESC";
        Cursor c = db.rawQuery(query, null);
        if (c.moveToFirst()) {
            do {
                NodePhoto temp = new NodePhoto();
                temp.setPhotoId(Integer.parseInt(c.getString(0)));
                temp.setNodeRef(Integer.parseInt(c.getString(1)));
                // userid and modified are parsed from strings, so both must be set on every stored
                // photo.
                temp.setUserId(Integer.parseInt(c.getString(2)));
                temp.setFilepath(c.getString(3));
                temp.setTimestamp(Long.parseLong(c.getString(4)));
                photos.add(temp);
            }
            while (c.moveToNext());
        }
        c.close();
        return photos;
    }

    /*
     * Save an array list of NodePhotos to the SQLite database
     */

    public ArrayList saveNodePhotos(ArrayList photos) {
        // Null gives null; otherwise one returned row id per photo, in input order.
        if (photos == null)
            return null;
        SQLiteDatabase database = this.getWritableDatabase();
        ArrayList list = new ArrayList();
        for (Iterator iterator = photos.iterator(); iterator.hasNext(); ) {
            NodePhoto photo = (NodePhoto) iterator.next();
            ContentValues contentValues = photoValues(photo);
            // INSERT OR REPLACE: a positive photo id from photoValues overwrites that row,
            // otherwise a new id is assigned.
            long entryId = database.replace(NODE_PHOTOS_TABLE, null, contentValues);
            list.add(entryId);
        }
        return list;
    }

    /*
     * Delete obsolete node photos
     */

    public int deleteNodePhotos(String idsToKeep) {
        int rowsAffected = 0;
        SQLiteDatabase database = this.getWritableDatabase();
        // Same keep-list rule as deleteCamps, applied to nodephotos.
        Cursor cursor = database.rawQuery("SELECT " + MARKER_COLUMN_NAME_ID + " FROM " + NODE_PHOTOS_TABLE + " WHERE " + MARKER_COLUMN_NAME_ID + " " + "NOT IN" + " (" + idList(idsToKeep) + ")", null);

        if (cursor.moveToFirst()) {

            do {
                rowsAffected += database.delete(NODE_PHOTOS_TABLE, MARKER_COLUMN_NAME_ID + " = ?", new String[]{cursor.getString(0)});
            }
            while (cursor.moveToNext());

        }
        cursor.close();
        return rowsAffected;

    }

    /*
     * Photo Ops
     */

    List getAllLocalPhotos() {

        List photoRecords = new ArrayList();
        SQLiteDatabase db = getReadableDatabase();


        // Same columns and parsing as getLocalPhotos, but with no node filter and no ORDER BY.
        Cursor c = db.query(LOCAL_PHOTOS_TABLE, new String[]{LOCAL_PHOTO_COLUMN_ID,
                LOCAL_PHOTO_COLUMN_FILE_ID,
                LOCAL_PHOTO_COLUMN_NODE_REF,
                LOCAL_PHOTO_COLUMN_FILE_NAME,
                LOCAL_PHOTO_COLUMN_FILE_DATA}, null, null, null, null, null, null);
        if (c.moveToFirst()) {
            do {
                PhotoRecord temp = new PhotoRecord();
                temp.id = Integer.parseInt(c.getString(0));
                temp.fileId = Integer.parseInt(c.getString(1));
                temp.nodeRef = Integer.parseInt(c.getString(2));
                temp.fileName = c.getString(3);
                temp.fileData = c.getString(4);
                photoRecords.add(temp);

            }
            while (c.moveToNext());
        }
        c.close();
        return photoRecords;
    }


    long saveLocalPhoto(PhotoRecord photo) {
        SQLiteDatabase database = this.getWritableDatabase();
        // A positive photo.id overwrites that row, otherwise a new row is added; returns the row
        // id, or -1 on failure.
        return database.replace(LOCAL_PHOTOS_TABLE, null, localPhotoValues(photo));

    }

    public void deleteLocalPhoto(PhotoRecord photo) {
        SQLiteDatabase database = this.getWritableDatabase();
        // Deletes by the record's own id; an id with no row deletes nothing.
        database.delete(LOCAL_PHOTOS_TABLE, LOCAL_PHOTO_COLUMN_ID + " = ?",
                new String[]{String.valueOf(photo.id)});

    }


    /*
     * Last Update Method
     */

    public String getLastUpdate() {
        // This default is kept when every table is empty.
        String lastUpdate = "0";
        SQLiteDatabase db = this.getReadableDatabase();
        // Each sub-select names its maximum modified, the reviews one included although it reads
        // timestamp, so the outer query can refer to one column.
        String campsQuery = "SELECT MAX(" + MARKER_COLUMN_NAME_MODIFIED + ") as modified FROM " + MARKER_TABLE_NAME_CAMPS;
        String freedomsQuery = "SELECT MAX(" + MARKER_COLUMN_NAME_MODIFIED + ") as modified FROM " + MARKER_TABLE_NAME_FREEDOMS;
        String adventureQuery = "SELECT MAX(" + MARKER_COLUMN_NAME_MODIFIED + ") as modified FROM " + MARKER_TABLE_NAME_ADVENTURES;
        String reviewsQuery = "SELECT MAX(" + REVIEW_COLUMN_TIMESTAMP + ") as modified FROM " + REVIEW_TABLE_NAME;
        String photosQuery = "SELECT MAX(" + MARKER_COLUMN_NAME_MODIFIED + ") as modified FROM " + NODE_PHOTOS_TABLE;
        String dealsQuery = "SELECT MAX(" + MARKER_COLUMN_NAME_MODIFIED + ") as modified FROM " + MARKER_TABLE_NAME_DEALS;
        // Each sub-SELECT yields one row, and UNION merges equal values. SQLite sorts NULL below
        // every value, so DESC LIMIT 1 picks the largest non-NULL timestamp. If every table is
        // empty, the one remaining row is NULL and the default stays.
        String query = "SELECT modified FROM (" + campsQuery + " UNION " + freedomsQuery + " UNION "
                + adventureQuery + " UNION " + reviewsQuery + " UNION " + photosQuery + " UNION " + dealsQuery
                + ") ORDER BY modified DESC LIMIT 1";

        Cursor c = db.rawQuery(query, null);

        // getString returns the stored maximum as text, so a numeric timestamp comes back as its
        // decimal string.
        if (c.moveToFirst() && !c.isNull(0)) {
            lastUpdate = c.getString(0);
        }
        c.close();


        return lastUpdate;

    }

    /*
     * Summarize Reviews Methods
     */

    public IndexedScore getReviewSummaryForNode(int nodeId) {

        float totalStars = 0.0f;
        SQLiteDatabase db = getReadableDatabase();

        // The node id is an int formatted straight into the SQL, applied to both review tables.
        String whereClause = " WHERE " + LOCAL_REVIEW_COLUMN_NUM_NODE_ID + "=" + String.valueOf(nodeId);
        String reviewString = "SELECT " + REVIEW_COLUMN_NUM_RATING + " FROM " + REVIEW_TABLE_NAME + whereClause;
        String localReviewString = "SELECT " + REVIEW_COLUMN_NUM_RATING + " FROM " + LOCAL_REVIEW_TABLE + whereClause;
        // UNION ALL keeps equal ratings so every review is counted
        String queryToRun = reviewString + " UNION ALL " + localReviewString;
        Cursor rCursor = db.rawQuery(queryToRun, null);
        // getCount gives the total number of ratings from both tables before the loop starts.
        int count = rCursor.getCount();
        if (rCursor.moveToFirst()) {
            while (rCursor.isAfterLast() == false) {

                // The column index is looked up by name on every row; the result has only the
                // rating column, so it is always 0.
                int colIndex = rCursor.getColumnIndex(REVIEW_COLUMN_NUM_RATING);
                int rating = rCursor.getInt(colIndex);

                totalStars += rating;
                rCursor.moveToNext();
            }
            rCursor.close();
            // The average is the total over the count, e.g. ratings 80, 100, 100 (stars times 20)
            // give count 3 and 280 / 3 ≈ 93.3.
            return new IndexedScore(count, totalStars / count);
        } else {
            rCursor.close();
            // With no ratings the result is count 0 and average 0, which avoids dividing by zero.
            return new IndexedScore(0, 0.0f);

        }

    }

    /*
     * Summary of the most recent rating the user gave the node.
     */

    public IndexedScore getReviewSummary(int nodeId, int userId) {

        float totalStars = 0.0f;
        SQLiteDatabase db = getReadableDatabase();

        // Filters both tables by node and by user id.
        String whereClause = " WHERE " + LOCAL_REVIEW_COLUMN_NUM_NODE_ID + "=" + String.valueOf(nodeId) + " AND " + MARKER_COLUMN_NAME_USER_ID + "=" + String.valueOf(userId);
        String reviewString = "SELECT " + REVIEW_COLUMN_NUM_RATING + "," + REVIEW_COLUMN_TIMESTAMP + " FROM " + REVIEW_TABLE_NAME + whereClause;
        String localReviewString = "SELECT " + REVIEW_COLUMN_NUM_RATING + "," + REVIEW_COLUMN_TIMESTAMP + " FROM " + LOCAL_REVIEW_TABLE + whereClause;
        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
        // buildUnionQuery appends ORDER BY timestamp DESC LIMIT 1 to the whole union, so at most
        // one row comes back: the newest rating this user gave this node in either table. The
        // count is then 0 or 1 and the average equals that rating; a single row with 80 gives
        // IndexedScore(1, 80.0).
        String queryToRun = qb.buildUnionQuery(new String[]{reviewString, localReviewString}, REVIEW_COLUMN_TIMESTAMP + " DESC", "1");
        Cursor rCursor = db.rawQuery(queryToRun, null);
        int count = rCursor.getCount();
        if (rCursor.moveToFirst()) {
            while (rCursor.isAfterLast() == false) {

                int colIndex = rCursor.getColumnIndex(REVIEW_COLUMN_NUM_RATING);
                int rating = rCursor.getInt(colIndex);

                // The loop runs at most once because of the limit, so the total is that one
                // rating.
                totalStars += rating;
                rCursor.moveToNext();
            }
            rCursor.close();
            return new IndexedScore(count, totalStars / count);
        } else {
            rCursor.close();
            return new IndexedScore(0, 0.0f);

        }

    }

    /*
     * Add local review methods
     */

    List getLocalReviews() {


        List reviews = new ArrayList();
        SQLiteDatabase db = this.getReadableDatabase();
        // Projection order sets the indices: 0 id, 1 nodeid, 2 name, 3 rating, 4 comment, 5
        // filepath, 6 timestamp, 7 userid (kept when the uploaded review moves to the reviews table).
        Cursor cursor = db.query(LOCAL_REVIEW_TABLE, new String[]{REVIEW_COLUMN_NAME_ID, LOCAL_REVIEW_COLUMN_NUM_NODE_ID, LOCAL_REVIEW_COLUMN_NAME_USER_NAME, REVIEW_COLUMN_NUM_RATING, REVIEW_COLUMN_NUM_COMMENT, LOCAL_REVIEW_COLUMN_NAME_FILEPATH, REVIEW_COLUMN_TIMESTAMP, MARKER_COLUMN_NAME_USER_ID}, null, null, null, null, null, null);

        if (cursor.moveToFirst()) {
            do {
                MarkerData review = new MarkerData();
                review.setId(Integer.parseInt(cursor.getString(0)));
                review.setNodeId(Integer.parseInt(cursor.getString(1)));
                review.setName(cursor.getString(2));
                review.setRating(Integer.parseInt(cursor.getString(3)));
                review.setComment(cursor.getString(4));
                review.setFilepath(cursor.getString(5));
                // timestamp is parsed with Long.parseLong, so every local review must have one.
                review.setTimestamp(Long.parseLong(cursor.getString(6)));
                review.setUserId(cursor.getInt(7));
                reviews.add(review);

            } while (cursor.moveToNext());
        }
        cursor.close();

        return reviews;
    }

    ArrayList saveReviews(List reviews) {
        // Null gives null; otherwise each review is written to the reviews table and its row id
        // collected in input order.
        if (reviews == null)
            return null;
        SQLiteDatabase database = this.getWritableDatabase();
        ArrayList list = new ArrayList();
        for (Iterator iterator = reviews.iterator(); iterator.hasNext(); ) {
            MarkerData review = (MarkerData) iterator.next();
            ContentValues contentValues = reviewValues(review);
            // INSERT OR REPLACE keyed on _id: a positive review id overwrites that row, otherwise
            // a new one is added.
            long entryId = database.replace(REVIEW_TABLE_NAME, null, contentValues);
            list.add(entryId);
        }
        return list;
    }

    long saveReview(MarkerData review) {
        SQLiteDatabase database = this.getWritableDatabase();
        // Single-review form of saveReviews; returns the row id, or -1 on failure.
        return database.replace(REVIEW_TABLE_NAME, null, reviewValues(review));
    }

    long saveLocalReview(MarkerData review) {
        SQLiteDatabase database = this.getWritableDatabase();
        // Uses insert rather than replace. When reviewValues carries a positive id that already
        // exists in localreviews, the insert fails and returns -1 instead of overwriting.
        return database.insert(LOCAL_REVIEW_TABLE, null, reviewValues(review));
    }

    public void deleteLocalReview(MarkerData review) {
        SQLiteDatabase database = this.getWritableDatabase();
        // Deletes by the review's id; an id that is not present deletes nothing.
        database.delete(LOCAL_REVIEW_TABLE, REVIEW_COLUMN_NAME_ID + " = ?",
                new String[]{String.valueOf(review.getId())});
    }

    public int countLocalReviews() {
        SQLiteDatabase db = this.getReadableDatabase();
        String query = "SELECT * FROM " + LOCAL_REVIEW_TABLE;
        // Counts rows by loading them all and reading getCount.
        Cursor c = db.rawQuery(query, null);
        int count = c.getCount();
        c.close();
        return count;
    }

    /*
     * Reviews Methods
     */

    public ArrayList getNodeIdsForUser(int userId) {
        ArrayList ids = new ArrayList();
        SQLiteDatabase db = this.getReadableDatabase();
        String whereClause = " WHERE " + MARKER_COLUMN_NAME_USER_ID + "=" + String.valueOf(userId);
        // Local reviews and local photos are not filtered by user, so all their node ids are
        // included; reviews and node photos are limited to the given userid.
        String localReviewsString = "SELECT " + LOCAL_REVIEW_COLUMN_NUM_NODE_ID + " as nodeid FROM " + LOCAL_REVIEW_TABLE;
        String reviewsString = "SELECT " + LOCAL_REVIEW_COLUMN_NUM_NODE_ID + " as nodeid FROM " + REVIEW_TABLE_NAME + whereClause;
        String photosString = "SELECT " + LOCAL_PHOTO_COLUMN_NODE_REF + " as nodeid FROM " + LOCAL_PHOTOS_TABLE;
        String nodePhotosString = "SELECT " + LOCAL_PHOTO_COLUMN_NODE_REF + " as nodeid FROM " + NODE_PHOTOS_TABLE + whereClause;
        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
        // All four sub-selects name their column nodeid so the UNION lines up. UNION already drops
        // duplicates, and the outer DISTINCT keeps the result unique.
        String queryToRun = qb.buildUnionQuery(new String[]{localReviewsString, reviewsString, photosString, nodePhotosString}, null, null);
        String query = "SELECT DISTINCT " + LOCAL_REVIEW_COLUMN_NUM_NODE_ID + " FROM (" + queryToRun + ")";
        Cursor c = db.rawQuery(query, null);
        if (c.moveToFirst()) {
            do {
                // Each node id is parsed from its string form into an Integer.
                ids.add(Integer.parseInt(c.getString(0)));
            }
            while (c.moveToNext());
        }
        c.close();
        return ids;

    }

    public List getReviews(int nodeId) {

        List reviews = new ArrayList();
        SQLiteDatabase db = getReadableDatabase();
        String whereClause = " WHERE " + LOCAL_REVIEW_COLUMN_NUM_NODE_ID + "=" + String.valueOf(nodeId);
        // Six columns in this order: 0 name, 1 userid, 2 rating, 3 comment, 4 filepath, 5
        // timestamp; the local select uses the same order.
        String reviewString = "SELECT " + "name" + "," + MARKER_COLUMN_NAME_USER_ID + "," + REVIEW_COLUMN_NUM_RATING + "," + REVIEW_COLUMN_NUM_COMMENT + "," + LOCAL_REVIEW_COLUMN_NAME_FILEPATH + "," + REVIEW_COLUMN_TIMESTAMP + " FROM " + REVIEW_TABLE_NAME + whereClause;
        String localReviewString = "SELECT " + LOCAL_REVIEW_COLUMN_NAME_USER_NAME + "," + MARKER_COLUMN_NAME_USER_ID + "," + REVIEW_COLUMN_NUM_RATING + "," + REVIEW_COLUMN_NUM_COMMENT + "," + LOCAL_REVIEW_COLUMN_NAME_FILEPATH + "," + REVIEW_COLUMN_TIMESTAMP + " FROM " + LOCAL_REVIEW_TABLE + whereClause;
        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
        // UNION drops rows equal in all six columns, so a review present in both tables with
        // identical values is listed once; the combined rows are ordered newest first.
        String queryToRun = qb.buildUnionQuery(new String[]{reviewString, localReviewString}, REVIEW_COLUMN_TIMESTAMP + " DESC", null);
        Cursor c = db.rawQuery(queryToRun, null);
        // Alternates per row, starting with true: the first review gets true, the second false,
        // the third true.
        Boolean odd = true;

        if (c.moveToFirst()) {
            do {
                // Arguments passed to Review: the flag, comment from 3, rating parsed as a float
                // from 2, name from 0, userid from 1, filepath from 4 and timestamp from 5.
                Review temp = new Review(odd, c.getString(3), Float.parseFloat(c.getString(2)), c.getString(0), c.getInt(1), c.getString(4), c.getLong(5));
                if (odd) {
                    odd = false;
                } else {
                    odd = true;
                }
                reviews.add(temp);
            } while (c.moveToNext());
        }
        c.close();
        return reviews;

    }

    /*
     * Delete obsolete reviews
     */

    public int deleteReviews(String idsToKeep) {
        int rowsAffected = 0;
        SQLiteDatabase database = this.getWritableDatabase();
        // Same keep-list rule as deleteCamps, applied to the reviews table.
        Cursor cursor = database.rawQuery("SELECT " + MARKER_COLUMN_NAME_ID + " FROM " + REVIEW_TABLE_NAME + " WHERE " + MARKER_COLUMN_NAME_ID + " " + "NOT IN" + " (" + idList(idsToKeep) + ")", null);

        if (cursor.moveToFirst()) {

            do {
                rowsAffected += database.delete(REVIEW_TABLE_NAME, MARKER_COLUMN_NAME_ID + " = ?", new String[]{cursor.getString(0)});
            }
            while (cursor.moveToNext());

        }
        cursor.close();
        return rowsAffected;

    }




    /*
     * Itinerary Methods
     */


    long addItinerary(long id) {

        // Writes one itinerary row per call, with no check for an existing entry; toggleItinerary
        // does that check first.
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        // The id is stored as given; getItineraryIds later reads it back with parseInt.
        values.put(MarkerDatabase.ITINERARY_COLUMN_ITEM_ID, id);


        // Inserts the row and returns its _id, or -1 if the insert failed.
        return db.insert(MarkerDatabase.ITINERARY_TABLE_NAME, null, values);
    }

    /*
     * Turn a comma separated list of ids into a list of numeric ids for an IN clause.
     */

    private static String idList(String ids) {
        // Null becomes the SQL keyword NULL, so the NOT IN clause in the delete methods matches no
        // row.
        if (ids == null)
            return "NULL";
        StringBuilder list = new StringBuilder();
        // Splits on commas and trims each part, so 4, 9,,12 yields the parts 4, 9, an empty part
        // and 12.
        for (String part : ids.split(",")) {
            String value = part.trim();
            // Empty parts are skipped, so doubled or trailing commas add nothing.
            if (value.length() == 0)
                continue;
            if (list.length() > 0)
                list.append(",");
            // Long.parseLong rebuilds each id as digits only, with a comma before every id after
            // the first; a part that is not a number throws NumberFormatException.
            list.append(Long.parseLong(value));
        }
        return list.toString();
    }




    /**
     * Builds a nodephotos row: filepath, node_ref, userid and modified.
     */
    private ContentValues photoValues(NodePhoto photo) {
        ContentValues cv = new ContentValues();

        cv.put(NODE_PHOTO_COLUMN_FILEPATH, photo.getFilepath());
        cv.put(LOCAL_PHOTO_COLUMN_NODE_REF, photo.getNodeRef());
        cv.put(MARKER_COLUMN_NAME_USER_ID, photo.getUserId());
        cv.put(MARKER_COLUMN_NAME_MODIFIED, photo.getTimestamp());
        // Only a positive photo id is written, so replace overwrites that row; otherwise the table
        // assigns a new id.
        int id = photo.getPhotoId();
        if (id > 0)
            cv.put(MARKER_COLUMN_NAME_ID, id);
        return cv;
    }


    /**
     * Builds a localphotos row from the record's public fields.
     */
    private ContentValues localPhotoValues(PhotoRecord photo) {
        ContentValues cv = new ContentValues();
        cv.put(LOCAL_PHOTO_COLUMN_NODE_REF, photo.nodeRef);
        cv.put(LOCAL_PHOTO_COLUMN_FILE_ID, photo.fileId);
        cv.put(LOCAL_PHOTO_COLUMN_FILE_NAME, photo.fileName);
        cv.put(LOCAL_PHOTO_COLUMN_FILE_DATA, photo.fileData);

        // As for the other builders, only a positive id is written, so 0 lets the table assign
        // one.
        if (photo.id > 0)
            cv.put(LOCAL_PHOTO_COLUMN_ID, photo.id);
        return cv;
    }

}
