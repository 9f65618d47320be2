/*
 * Shows one map marker's details in four action-bar tabs and handles the marker's menu actions and
 * photo imports. onCreate copies the marker fields from the launching intent into one argument
 * Bundle for the Details, Nearby, Reviews and Photos fragments, and registers
 * ResultBroadcastReceiver for the import progress and result actions until onDestroy. A photo
 * comes back through onActivityResult as request 99 (from launchImageCapture) or 1337. It is
 * wrapped in an ACTION_SEND intent with the marker id, and importPhoto shows a progress dialog and
 * hands the intent to PostIntentService. onPhotoImported then clears the dialog, deletes the
 * capture file and closes the screen. onPrepareOptionsMenu sets itineraryStore and itineraryItem,
 * so it must run before an itinerary toggle.
 */
package com.vellemex.mcamps;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Parcelable;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.widget.Toast;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class FragmentTabsPager extends SherlockFragmentActivity {
	/**
	 * Built in onCreate; the order of its addTab calls fixes the tab order.
	 */
	TabPagerAdapter tabsAdapter;
	ViewPager pager;	
	
    private String title;
    private String subtitle;
    private String website;
    private String telephone;
    /**
     * Marker id from the launching intent, 0 when the extra is absent; it is sent with every
     * import, booking and review request.
     */
    private int markerId;
    /**
     * Only a value above 0 makes the booking menu item visible.
     */
    private int bookable;
    private int icon;
    /**
     * Null until onPrepareOptionsMenu first runs; onOptionsItemSelected relies on it for the
     * itinerary toggle.
     */
    private MarkerDatabase itineraryStore;	   
    /**
     * Non-null only while an import is running; onPhotoImported dismisses it and sets it back to
     * null.
     */
    private ProgressDialog progressDialog;
    private ResultBroadcastReceiver importReceiver;
    private MenuItem itineraryItem;
    /**
     * Capture target set by launchImageCapture and kept across recreation through the saved
     * instance state.
     */
    private File photoFile;
    /**
     * URI of photoFile, handed to camera apps as EXTRA_OUTPUT and read back when a request-99
     * result counts as a camera result.
     */
    private Uri photoUri;

    final void launchImageCapture() {
		File imageDir = new File(Environment.getExternalStorageDirectory() + File.separator + "TrailSites" + File.separator);
		imageDir.mkdirs();
		
		// The name uses whole seconds, so 5000 ms gives MobiCam_5.jpg, and two captures within the
		// same second share one file name.
		String fileName = String.format("MobiCam_%d.jpg", System.currentTimeMillis() / 1000);
		this.photoFile = new File(imageDir, fileName);
        this.photoUri = Uri.fromFile(this.photoFile);	

		final List<Intent> cameraIntents = new ArrayList<Intent>();
		final Intent captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		final PackageManager packageManager = getPackageManager();
		// One explicit intent is built for each activity that can handle image capture, and each
		// is told to write its picture to photoUri.
		final List<ResolveInfo> listCam = packageManager.queryIntentActivities(captureIntent, 0);
		for (final ResolveInfo resolveInfo : listCam) {
			final String packageName = resolveInfo.activityInfo.packageName;
			final Intent intent = new Intent(captureIntent);
			intent.setComponent(new ComponentName(resolveInfo.activityInfo.packageName, resolveInfo.activityInfo.name));
			intent.setPackage(packageName);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, this.photoUri);
			cameraIntents.add(intent);
		}				
				
		final Intent galleryIntent = new Intent();
		galleryIntent.setType("image/*");
		galleryIntent.setAction(Intent.ACTION_GET_CONTENT);
		
		// The chooser's main target is the gallery picker; the camera intents are added as extra
		// initial choices, so the user picks either source in one dialog.
		final Intent chooserIntent = Intent.createChooser(galleryIntent, "Select Source");
		chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, cameraIntents.toArray(new Parcelable[]{}));
		// Request code 99 is the value onActivityResult checks to recognise this chooser's result.
		startActivityForResult(chooserIntent, 99);							
	}		
	
    private void updateItineraryIcon(boolean addToItinerary) {
		// True means the marker is now in the itinerary, so the icon offers removal.
		this.itineraryItem.setIcon(addToItinerary ? R.drawable.ic_action_itinerary_remove : R.drawable.ic_action_itinerary_add);
	}	
		
	/**
	 * Start {@link PostIntentService} to import a photo.
	 */
	public void importPhoto(final Intent it) {
		// Show progress to the user
		progressDialog = new ProgressDialog(this);
		// The dialog stays up until onPhotoImported dismisses it.
		progressDialog.setMessage("Importing photo");
		progressDialog.show();

		// Start PostIntentService to import the photo
		startService(new Intent(it).setClass(this, PostIntentService.class));
	}

	/**
	 * Receive the result of a photo import.
	 */
	public void onPhotoImported(final boolean success, String message) {
		// Stop showing progress dialog
		if (progressDialog != null) {
			progressDialog.dismiss();
			// Clearing the field keeps a later result from dismissing the same dialog twice.
			progressDialog = null;
		}

		// The capture file is removed whatever the outcome. After a gallery pick the file may not
		// exist, and delete then just returns false; after a 1337 pick there is none.
		if (photoFile != null)
			photoFile.delete();

		// The message argument is not shown; only success picks the toast text.
		Toast.makeText(getApplication(), success ? "Photo Import Success!" : "Photo Import Failed!", Toast.LENGTH_LONG).show();

		// The detail screen closes after every import result, whether it succeeded or failed.
		finish();
	}
	
	@Override
	public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
		// Results of requests a tab made (SubmitReview from the Reviews tab) go on to that tab.
		super.onActivityResult(requestCode, resultCode, data);

		// Cancelled or failed results start no import and show no progress dialog.
		if (resultCode != RESULT_OK)
			return;

		// Request 1337 carries the picked image's URI directly in data.
		if (requestCode == 1337) {
			final Intent importIntent = new Intent(Intent.ACTION_SEND);
			importIntent.putExtra("com.vellemex.mcamps.SELECTED_MARKER_ID", markerId);
			importIntent.putExtra(Intent.EXTRA_STREAM, data.getData());
			importPhoto(importIntent);
		}

		if (requestCode == 99) {
			// Null data, data with neither action nor URI, or data whose action is the capture
			// action, counts as a camera result, and the photo is then read from photoUri. Any
			// other action, or a URI with none, means a gallery pick, and its URI is used.
			boolean isCamera = true;
			if (data != null) {			            
				final String action = data.getAction();
				isCamera = action == null ? data.getData() == null : action.equals(MediaStore.ACTION_IMAGE_CAPTURE);
			}
			
	        // For example, a gallery result with no action and a content URI gives isCamera false,
	        // so that URI is imported; a camera result with null data uses photoUri.
	        final Uri selectedImageUri = isCamera ? this.photoUri : data == null ? null : data.getData();
			
		    // Construct intent and import photo
			final Intent importIntent = new Intent(Intent.ACTION_SEND);
			// The marker id comes from the launching intent, so the photo is attached to the
			// marker this screen shows.
			importIntent.putExtra("com.vellemex.mcamps.SELECTED_MARKER_ID", markerId);
			importIntent.putExtra(Intent.EXTRA_STREAM, selectedImageUri);
			importPhoto(importIntent);
		}
	} 		
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();

        title = intent.getStringExtra("com.vellemex.mcamps.SELECTED_MARKER_TITLE");
        subtitle = intent.getStringExtra("com.vellemex.mcamps.SELECTED_MARKER_SUBTITLE");
        markerId = intent.getIntExtra("com.vellemex.mcamps.SELECTED_MARKER_ID",0);
        telephone = intent.getStringExtra("com.vellemex.mcamps.SELECTED_MARKER_TELEPHONE");
        website = intent.getStringExtra("com.vellemex.mcamps.SELECTED_MARKER_WEBSITE");
        bookable = intent.getIntExtra("com.vellemex.mcamps.SELECTED_MARKER_BOOKABLE",0);
        int markerType = intent.getIntExtra("com.vellemex.mcamps.SELECTED_MARKER_TYPE",0);
        int markerLat = intent.getIntExtra("com.vellemex.mcamps.SELECTED_MARKER_LAT",0); 
        int markerLng = intent.getIntExtra("com.vellemex.mcamps.SELECTED_MARKER_LNG",0);
        // These precomputed trigonometric values are only passed through to the tabs unchanged; a
        // missing extra gives 0.
        double markerLatSine = intent.getDoubleExtra("com.vellemex.mcamps.SELECTED_MARKER_LAT_SIN",0);
        double markerLatCos = intent.getDoubleExtra("com.vellemex.mcamps.SELECTED_MARKER_LAT_COS",0);
        double markerLngRad = intent.getDoubleExtra("com.vellemex.mcamps.SELECTED_MARKER_LNG_RAD",0);                
        icon = intent.getIntExtra("com.vellemex.mcamps.SELECTED_MARKER_ICON",0);

        // The camera may still be writing to the capture file when this screen is recreated.
        if (savedInstanceState != null) {
            photoFile = (File) savedInstanceState.getSerializable("photo_file");
            photoUri = savedInstanceState.getParcelable("photo_uri");
        }

        // The layout must be set before the pager is looked up, or findViewById returns null.
        setContentView(R.layout.fragment_tabs_pager);
        pager = (ViewPager)findViewById(R.id.pager);

        // reference the action bar
        ActionBar actionBar = getSupportActionBar();
        actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setDisplayShowHomeEnabled(true);

        actionBar.setSubtitle(subtitle);
        actionBar.setTitle(title);
        actionBar.setIcon(icon);
        
        // The four tabs receive this same Bundle as their arguments.
        Bundle arguments = new Bundle();
        arguments.putInt("com.vellemex.mcamps.SELECTED_MARKER_ID", markerId);
        arguments.putInt("com.vellemex.mcamps.SELECTED_MARKER_TYPE", markerType);
        arguments.putInt("com.vellemex.mcamps.SELECTED_MARKER_LAT", markerLat);
        arguments.putInt("com.vellemex.mcamps.SELECTED_MARKER_LNG", markerLng);
        arguments.putDouble("com.vellemex.mcamps.SELECTED_MARKER_LAT_SIN", markerLatSine);
        arguments.putDouble("com.vellemex.mcamps.SELECTED_MARKER_LAT_COS", markerLatCos);
        arguments.putDouble("com.vellemex.mcamps.SELECTED_MARKER_LNG_RAD", markerLngRad);
        arguments.putString("com.vellemex.mcamps.SELECTED_MARKER_TELEPHONE", telephone);
        arguments.putString("com.vellemex.mcamps.SELECTED_MARKER_WEBSITE", website);
        arguments.putString("com.vellemex.mcamps.SELECTED_MARKER_TITLE", title);
        arguments.putString("com.vellemex.mcamps.SELECTED_MARKER_SUBTITLE", subtitle);
        arguments.putInt("com.vellemex.mcamps.SELECTED_MARKER_ICON", icon);
        arguments.putInt("com.vellemex.mcamps.SELECTED_MARKER_BOOKABLE", bookable);   
        
        // Tabs appear in the order of the addTab calls.
        tabsAdapter = new TabPagerAdapter(this, pager);
        tabsAdapter.addTab("details", "Details", MarkerDetailFragment.class, arguments);
        tabsAdapter.addTab("nearby", "Nearby", NearbyFragment.class, arguments);
        tabsAdapter.addTab("reviews", "Reviews", DiscussFragment.class, arguments);
        tabsAdapter.addTab("photos", "Photos", PhotosFragment.class, arguments);
        
     // Set up import result receiver
        final IntentFilter filter = new IntentFilter();
        filter.addAction("com.vellemex.mcamps.intent.action.PROGRESS");
        filter.addAction("com.vellemex.mcamps.intent.action.RESULT");
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        // The receiver gets this activity and stays registered until onDestroy unregisters it.
        importReceiver = new ResultBroadcastReceiver(this);
        registerReceiver(importReceiver, filter);        
    }
        
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getSupportMenuInflater();
        inflater.inflate(R.menu.details_menu, menu);
        return true;
    }
    
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The keys must match those read back in onCreate, or a camera result arriving after
        // recreation loses its target file and URI.
        outState.putSerializable("photo_file", photoFile);
        outState.putParcelable("photo_uri", photoUri);
    }

    @Override
	protected void onDestroy() {
		super.onDestroy();
        if (importReceiver != null)
			this.unregisterReceiver(importReceiver);
	}
    
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = false;
    	if (item.getItemId() == R.id.menu_call) {
            Intent intent = new Intent(Intent.ACTION_CALL);
            // ACTION_CALL places the call directly; the item is visible only when telephone is
            // non-empty.
            intent.setData(Uri.parse("tel:"+telephone));
            startActivity(intent);
            
            result = true;
    	} else if (item.getItemId() == R.id.menu_web) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(website));
            startActivity(intent);
            
            result = true;
	} else if (item.getItemId() == R.id.menu_itinerary) {
			// toggleItinerary returns the new state, true when the marker was added; both the icon
			// and the toast follow it.
			boolean addToItinerary = itineraryStore.toggleItinerary(markerId);

			updateItineraryIcon(addToItinerary);

			Toast.makeText(this, addToItinerary ? R.string.adding_itinerary : R.string.removing_itinerary, Toast.LENGTH_LONG).show();
            result = true;	
        } else if (item.getItemId() == R.id.menu_upload) {
			AlertDialog.Builder alert = new AlertDialog.Builder(this);
			alert.setIcon(R.drawable.ic_action_upload);
			alert.setTitle("Photo Upload");
			// The two line-break arguments split the message into three lines; the user name comes
			// from the "user" preference and is empty when unset.
			final String dialogMessage = String.format("You are about to share a photo to: <b>http://trailsites.example</b>%sConnected as user: <b>%s</b>%sIn relation to: <b>%s</b>", "<br />", PreferenceManager.getDefaultSharedPreferences(this).getString("user", ""), "<br />",
					title);            
			alert.setMessage(Html.fromHtml(dialogMessage));
			// Both listeners receive this activity; the upload itself starts from the positive
			// button.
			alert.setPositiveButton("Upload", new PositiveDialogListener(this));
			alert.setNegativeButton("Cancel", new NegativeDialogListener(this));
			alert.show();
            result = true;					
        } else if (item.getItemId() == R.id.menu_rate) {            
            Intent intent = new Intent (this, SubmitReview.class);
            intent.putExtra("com.vellemex.mcamps.SELECTED_MARKER_ID", markerId);
        	intent.putExtra("com.vellemex.mcamps.SELECTED_MARKER_TITLE", title);
        	intent.putExtra("com.vellemex.mcamps.SELECTED_MARKER_SUBTITLE", subtitle);
        	intent.putExtra("com.vellemex.mcamps.SELECTED_MARKER_ICON",icon);
			// Request 100 is not matched here; super.onActivityResult passes its result on to the
			// fragments.
			startActivityForResult(intent, 100);
			
            result = true;			
        } else if (item.getItemId() == R.id.menu_book) {
        	StringBuilder url = new StringBuilder();
			// For marker id 42 the URL ends in bookit?node=42.
			url.append("http://trailsites.example/booking/bookit").append("?node=").append(String.valueOf(markerId));
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url.toString()));
            startActivity(intent);
            
            result = true;					
    	} else {
            // Items this screen does not own, such as home, go to the superclass.
            result = super.onOptionsItemSelected(item);
    	}
    	
        return result;
    }
    
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
    	super.onPrepareOptionsMenu(menu);
    	
    	// Fetched on every menu preparation and stored for the itinerary toggle in
    	// onOptionsItemSelected.
    	itineraryStore = MarkerDatabase.getInstance(this);
		
		itineraryItem = menu.findItem(R.id.menu_itinerary);
        // The icon is read from the stored itinerary each time the menu is prepared, so it matches
        // toggles made elsewhere.
        if (itineraryStore.isInItinerary(markerId)) {
        	itineraryItem.setIcon(R.drawable.ic_action_itinerary_remove);
        } else {
        	itineraryItem.setIcon(R.drawable.ic_action_itinerary_add);
        }
        
        MenuItem phoneItem = menu.findItem(R.id.menu_call);
        // Hidden when telephone is null or empty, so the call action never dials a blank number.
        phoneItem.setVisible(null != telephone && telephone.length() > 0);
        
        MenuItem webItem = menu.findItem(R.id.menu_web);
        webItem.setVisible(null != website && website.length() > 0);
        
        MenuItem bookableItem = menu.findItem(R.id.menu_book);
        // Booking is offered only when the bookable extra was positive.
        bookableItem.setVisible(0 < bookable);
    	
    	return true;
    }
}
