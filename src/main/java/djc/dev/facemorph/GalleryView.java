/*
 * Shows the JPEG faces stored in the FaceWarp folder on external storage in a horizontal gallery,
 * leaving out the face named by the "selFace" extra, so the user can pick, edit or delete one.
 * onCreate scans and decodes the files into faces and keeps picFiles in the same order, so one
 * gallery position indexes both lists. ImageAdapter reads faces, anz, width, height and ar from
 * the activity. Picking an item returns the number before the first dot of its file name as the
 * activity result, deleting removes the .jpg and .pnt pair and returns -77777, and edit launches
 * EditFace with the file's path.
 */
package djc.dev.facemorph;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.os.Vibrator;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.Gallery;
import android.widget.ImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;

@SuppressLint("DefaultLocale")
public class GalleryView extends Activity {
	/**
	 * faces and picFiles are filled together, so index i in one matches index i in the other and
	 * gallery position i.
	 */
	private ArrayList<Bitmap> faces = new ArrayList<Bitmap>();  //Die Gesichter
	private ArrayList<File> picFiles = new ArrayList<File>();	//Die PFade
	private Gallery ga;
	private final Context context = this;
	/**
	 * anz mirrors faces.size() and is the adapter count; width and height are overwritten with the
	 * display size in onCreate before the adapter sizes any view.
	 */
	private int anz=0, width=100, height=100;
	private double ar;
	private ImageView edit, del;
	private SharedPreferences pref;
	private SharedPreferences.Editor editp;
	private File[] fileArray;
	
	@SuppressLint("DefaultLocale")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.load_ac);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
        		WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		// RESULT_OK stays the result unless a pick or a delete replaces it.
		setResult(RESULT_OK);

		// The extras bundle must carry "selFace"; a file with exactly this name is skipped in the
		// scan below.
		String selFaceName=this.getIntent().getExtras().getString("selFace");
		
		pref = getPreferences(MODE_PRIVATE);
		editp = pref.edit();
		
		// The tip dialog appears until the user ticks its checkbox, because the stored flag is the
		// inverse of the checkbox state.
		if(pref.getBoolean("shDialogLoad", true)) {
			
			AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
		 
			//cb
			View checkBoxView = View.inflate(this, R.layout.checkbox, null);
			CheckBox checkBox = (CheckBox) checkBoxView.findViewById(R.id.checkbox);
			checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			    public void onCheckedChanged(CompoundButton buttonView,
			            boolean isChecked) {
			    	// Ticking stores false so later launches skip the tip, and unticking stores
			    	// true again; commit writes it synchronously.
			    	editp.putBoolean("shDialogLoad", !isChecked);
					editp.commit();
			    }
			});
			checkBox.setText(getResources().getString(R.string.noSh));
			
			 
			// set title
			alertDialogBuilder.setTitle(getResources().getString(R.string.Tip));
		 
			// set dialog message
			alertDialogBuilder
				.setMessage(getResources().getString(R.string.LoadTip))
				.setPositiveButton("Ok",new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,int id) {
	
						Vibrator v = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
			    		v.vibrate(50);
			    		
						dialog.cancel();
					}
				  })
				.setView(checkBoxView);	// create alert dialog
			AlertDialog alertDialog = alertDialogBuilder.create();	// show alert
			alertDialog.show();	
		}
		

        
        //**************************************************************************************
        //Dateien suchen
        //Speicherort
        File pictureFile = new File(Environment.getExternalStorageDirectory(), "FaceWarp");
        
		
		fileArray = pictureFile.listFiles();
    	// Sorting compares names as strings in descending order, not as numbers: 12.jpg comes
    	// before 11.jpg, but 9.jpg comes before 10.jpg because '9' is greater than '1'.
    	Arrays.sort(fileArray, new Comparator<File>(){
    	 public int compare(File o1, File o2) {
    	     return -(o1.getName()).compareTo(o2.getName());
    	 } });
    	
    	Log.d("selFaceName",selFaceName);
    	Log.d("selFaceName",selFaceName);
    	Log.d("selFaceName",selFaceName);
    	Log.d("selFaceName",selFaceName);
    	Log.d("selFaceName",selFaceName);
    	Log.d("selFaceName",selFaceName);
    	Log.d("selFaceName",selFaceName);
		
    	for (int i=0; i<fileArray.length;i++) {
    		Log.d("selFaceName",fileArray[i].getName());
    		
    		//Nur jpg-Dateien, ohne das gewählte Gesicht
    		if(fileArray[i]!=null&&fileArray[i].getAbsolutePath().toLowerCase().endsWith(".jpg")) {
    			
    			// The check compares the bare file name, not the path, against the extra.
    			if(!fileArray[i].getName().equals(selFaceName)) {
					faces.add(BitmapFactory.decodeFile(fileArray[i].getAbsolutePath()));
					anz = faces.size();
					picFiles.add(fileArray[i]);
    			}
    		}
    	}
    	 
    	
    	//**************************************************************************************   	
    	//Bildschirmgrößen ermitteln
        Display display = getWindowManager().getDefaultDisplay();
        
        width = display.getWidth();
        height = display.getHeight();
        
        // The width-to-height ratio, e.g. 480x800 gives 0.6; the adapter multiplies height by it.
        ar = (double)width/height;   //height * ar
		
        
        //Gallery
        ga = (Gallery) findViewById(R.id.Gallery01);
        // The adapter is attached after the scan because getCount reads anz, which the loop sets.
        ga.setAdapter(new ImageAdapter(this));
        ga.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// Edit and delete are hidden when the selection is one of the last two positions;
				// e.g. with anz = 5, positions 3 and 4 hide them.
				if(ga.getSelectedItemPosition()>=anz-2) {
					edit.setVisibility(ImageView.INVISIBLE);
					del.setVisibility(ImageView.INVISIBLE);
				} else {
					edit.setVisibility(ImageView.VISIBLE);
					del.setVisibility(ImageView.VISIBLE);
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
        
        
        ga.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				
				// The name is split at its first dot only, so "17.jpg" gives "17", which becomes
				// the result code; the name must start with an integer or parseInt throws.
				String[] Puffer = picFiles.get(position).getName().split("\\.",2);

				Vibrator v = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
	    		v.vibrate(50);
	    		setResult(Integer.parseInt(Puffer[0]));
	    		finish();
				
			}
		});
        
        edit = (ImageView) findViewById(R.id.edit);
		edit.setOnClickListener(new View.OnClickListener() {		

			public void onClick(View view) {
				Intent in =  new Intent(GalleryView.this, EditFace.class);
		        // The selected position indexes picFiles directly because that list stays aligned
		        // with the adapter.
		        in.putExtra("myPath", picFiles.get( ga.getSelectedItemPosition() ).getAbsolutePath());
				startActivityForResult(in, 0);
				
				Vibrator v = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
	    		v.vibrate(50);
			}
		});
		
		del = (ImageView) findViewById(R.id.del);
		del.setOnClickListener(new View.OnClickListener() {

			public void onClick(View view) {
				
				Vibrator v = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
	    		v.vibrate(50);
	    		
				AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
				alertDialogBuilder.setMessage(getResources().getString(R.string.delete))
						.setCancelable(false)
						.setPositiveButton(getResources().getString(R.string.Yes), new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {

									Vibrator v = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
						    		v.vibrate(50);
						    		
									// The absolute path is cut at its first dot to get the base
									// name, e.g. ".../FaceWarp/17.jpg" becomes ".../FaceWarp/17",
									// so both 17.jpg and its 17.pnt point file are removed.
									String[] Puffer = picFiles.get( ga.getSelectedItemPosition() ).getAbsolutePath().split("\\.",2);
									File imgDel = new File(Puffer[0] + ".jpg");
									File pntDel = new File(Puffer[0] + ".pnt");
									
									imgDel.delete();
									pntDel.delete();

					        		// After a deletion the activity ends with -77777 instead of a
					        		// file number.
					        		setResult(-77777);
									
									finish();
							}
						  })
						.setNegativeButton(getResources().getString(R.string.No), new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
									Vibrator v = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
						    		v.vibrate(50);
						    		
									dialog.cancel();
							}
						});
		 
					// create alert dialog
					AlertDialog alertDialog = alertDialogBuilder.create();
		 
					// show alert
					alertDialog.show();
			}
		});
	}
	
	
	//**************************************************************************************
	//ImageAdapter
	class ImageAdapter extends BaseAdapter{

		private Context ctx;
        int imageBackground;
         
        public ImageAdapter(Context context) {
            ctx = context;
            TypedArray ta = obtainStyledAttributes(R.styleable.Gallery1);
            // Reads the theme's gallery item background, falling back to 1 when the attribute is
            // unset; the TypedArray is recycled right after.
            imageBackground = ta.getResourceId(R.styleable.Gallery1_android_galleryItemBackground, 1);
            ta.recycle();
        }
    
		/**
		 * Returns the position itself rather than the bitmap; the views fetch bitmaps from faces
		 * directly.
		 */
		public Object getItem(int position) {
			return position;
		}

		public long getItemId(int position) {
			return position;
		}

		/**
		 * Builds a new ImageView on each call without reusing convertView. height*ar equals the
		 * screen width, so each item is 80% of the width wide and one width tall, e.g. 384x480 on
		 * a 480x800 display.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			ImageView _BMP = new ImageView(ctx);
			_BMP.setImageBitmap(faces.get(position));
	        _BMP.setScaleType(ImageView.ScaleType.FIT_XY);
	        _BMP.setLayoutParams(new Gallery.LayoutParams((int)(width*0.8), (int)(height*ar)));
	        _BMP.setBackgroundResource(imageBackground);
	        
	        Log.d("Pos","Pos="+ga.getSelectedItemPosition());
	        return _BMP;
		}

		/**
		 * Matches the number of decoded faces, which is also the size of picFiles.
		 */
		public int getCount() {
			return anz;
		}
		
	}
}
