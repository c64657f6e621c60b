/*
 * Runs the main screen of a two-face morphing app on a min3d renderer, with all widgets drawn as
 * 2D rectangles in scene units where the screen is 1 high and AspectRatio wide. onCreate prepares
 * a FaceWarp folder on external storage and picks the number for the next captured face, while
 * initScene builds textures, the home widgets, the point editor, the player and two 17-point
 * FaceMash meshes. updateScene runs each frame: it maps the touch to scene coordinates and reacts
 * to button releases, then animates the chooser overlay and drives the morph player. It also
 * applies gallery and camera results, which onActivityResult hands over only through the loaded
 * and snap flags, and then runs the point editor. onBackPressed unwinds whichever state is active,
 * and onUpdateScene hides the splash image and shows the tip dialogs.
 */
package djc.dev.facemorph;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Vibrator;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager.LayoutParams;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.ShortBuffer;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.Formatter;
import java.util.Locale;

import javax.microedition.khronos.opengles.GL11;

import min3d.Utils;
import min3d.core.RendererActivity;
import min3d.objectPrimitives.FaceMash;
import min3d.objectPrimitives.Rectangle;
import min3d.vos.Color4;

public class MainActivity extends RendererActivity {

	/**
	 * Width of the screen in scene units, since the scene height is 1; set in initScene from the
	 * GL view size, e.g. 720x1280 gives 0.5625.
	 */
	public float AspectRatio = 0;
	public int screenW = 0;
	public int screenH = 0;
	private long lastFrameStart = 0;
	private long currentFrameStart;
	private float deltaTime;
	private Rectangle dimm;
	/**
	 * Alpha of the dimming overlay, animated between 0 and 180; the chooser's scale is derived
	 * from it, so 180 means fully shown.
	 */
	private int dimmValue = 0;
	private Rectangle bg;
	private Rectangle face1Farme,face2Farme;
	private Rectangle face1Text,face2Text;
	private Rectangle face1Photo,face2Photo;
	private Rectangle face1Edit;
	private Button2D face1Button;
	private Button2D face2Button;
	private Button2D loadButton;
	private Button2D newButton;
	private Button2D playButton;
	private Rectangle new_load;
	/**
	 * Index of the mesh point the editor sets next; it runs from 2 to 15, and reaching 15 ends
	 * editing and saves the points.
	 */
	private int FacePointPos = 0;
	
	/**
	 * Set while the chooser is animating in; new_loadAniOut is set while it animates out and is
	 * hidden at the end.
	 */
	private boolean new_loadAni = false;
	private boolean new_loadAniOut = false;

	private FaceMash face1,face2;
	
	/**
	 * Set by onActivityResult when the camera returns a new photo; the next frame consumes it and
	 * enters the point editor.
	 */
	private boolean snap =false;
	/**
	 * True while the user places face points on a new photo; most home buttons are ignored while
	 * it is set.
	 */
	private boolean newEdit =false;
	
	private Button2D nextButton;
	private Button2D backButton;

	
	private Rectangle pointsetFrame;
	private Rectangle faceSample;
	private Rectangle Dot;
	private Rectangle Cross;
	private Rectangle PlayFrame;	
	private FaceMash faceEdit;
	/**
	 * Which slot the chooser, gallery and editor act on: false is face 1, true is face 2.
	 */
	private boolean selFace = false;
	/**
	 * Set by onActivityResult after a gallery pick; the next frame loads the face named by load
	 * into the selected slot.
	 */
	private boolean loaded = false;
	private Rectangle player;
	/**
	 * True while the morph player is shown instead of the home screen.
	 */
	private boolean player_bool = false;	
	private Button2D playItButton;	
	/**
	 * True while the player morphs on its own, swinging the morph back and forth.
	 */
	private boolean playIt = false;
	private Button2D ShareButton;
	/**
	 * shDialog asks for the welcome tip and shDialogSet for the point-setting tip; onUpdateScene
	 * shows each once and clears the flag.
	 */
	private boolean shDialog = false;
	private boolean shDialogSet = false;

	
	/**
	 * A slot is ready once it holds a photo with a point file; the play button appears only when
	 * both are ready.
	 */
	private boolean Face1ready = false;	
	private boolean Face2ready = false;		
	
	private SharedPreferences pref;
	private SharedPreferences.Editor edit;
	/**
	 * Number used for the next captured face's file names, as in 0005.jpg and 0005.pnt; stored in
	 * preferences after each save.
	 */
	private int FaceCounter = 0;
	/**
	 * Path of the slot's face without extension, or the placeholder texture id "new_face" when the
	 * slot is empty; the path is also used as the texture id.
	 */
	private String Face1OnLoad = "new_face";
	private String Face2OnLoad = "new_face";		
	/**
	 * Four-digit face number from the gallery, such as "0007", read when loaded is set.
	 */
	private String load = "null";	
	/**
	 * AspectRatio is still 0 here, so this is 0 until initScene recomputes it with the real screen
	 * size before the editor uses it.
	 */
	private float xFac = AspectRatio / 0.543f;
	private float yFac = 1 / 0.7f;
	/**
	 * Phase of the pulse on the dot and cross, advanced 2π per second; playSin is the player's
	 * phase, advanced π per second.
	 */
	private float xsin = 0f;	
	private float playSin = 0f;	
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		getWindow().setFlags(LayoutParams.FLAG_FULLSCREEN,LayoutParams.FLAG_FULLSCREEN);  
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        LinearLayout ll = (LinearLayout) findViewById(R.id.gl);
        ll.addView(_glSurfaceView);

        pref=getPreferences(MODE_PRIVATE);
        // The default of 2 matches the two sample faces, 0000 and 0001, that are seeded below on
        // first run.
        FaceCounter = pref.getInt("FaceCounter",2);
		edit = pref.edit();

		// If the first sample image is already present, the folder was seeded earlier and the
		// counter is derived from the files; otherwise the samples are written.
		File fileTest = new File (Environment.getExternalStorageDirectory(), "FaceWarp"+ File.separator + "0000.jpg");
		
		if (fileTest.exists()){
			String Puffer[];	
			// Kept so the preference value can be restored if the newest file name is not a
			// number.
			int tmp = FaceCounter;
			File pictureFile = new File (Environment.getExternalStorageDirectory(), "FaceWarp");
			File Puff[] = pictureFile.listFiles();
			// newest file name first
			Arrays.sort(Puff,  new Comparator<File>()
			{
			    @Override
				public int compare(File object1, File object2)
			    {
			        return -object1.getName().compareTo(object2.getName());
			    }
			});
			
			// The part before the first dot of the highest name gives the next counter; for
			// example, with 0003.jpg and 0003.pnt the first sorted name is 0003.pnt, so the
			// counter becomes 4.
			Puffer = Puff[0].getName().split("\\.", 2);
		
	      	try
	          {		
	          	FaceCounter = Integer.parseInt(Puffer[0])+1;
	          }		
	          catch(NumberFormatException nfe)
	          {
	          	FaceCounter = tmp;
	          }		  
		}else{
	    	InputStream in;
	    	byte[] buff;
	    	int read;		
			// First run: creates the folder and copies the two sample point files and photos from
			// the app's resources as 0000/0001 .pnt and .jpg.
			File mediaStorageDir = new File (Environment.getExternalStorageDirectory(), "FaceWarp");
	        if (! mediaStorageDir.exists()){
	            if (! mediaStorageDir.mkdirs()){
	                Log.d("MyCameraApp", "failed to create directory");
	            }
	        }			
			in = getResources().openRawResource(R.raw.s0000);
		
			buff = new byte[1024];
	        try {
	            FileOutputStream out = new FileOutputStream(mediaStorageDir.getPath() + File.separator + String.format("%04d.pnt", 0));
	           // Copies in 1024-byte chunks until read returns -1 at the end of the stream; any
	           // exception leaves that file partial or missing without notice.
	           while((read = in.read(buff))>0) {
	            out.write(buff,0,read);
	           }
	           in.close();
	           out.close();					        	
	        } catch (Exception e) {
	        }
	      			
	    	in = getResources().openRawResource(R.raw.s0001);
		
			buff = new byte[1024];
	        try {
	            FileOutputStream out = new FileOutputStream(mediaStorageDir.getPath() + File.separator + String.format("%04d.pnt", 1));
	           while((read = in.read(buff))>0) {
	            out.write(buff,0,read);
	           }
	           in.close();
	           out.close();					        	
	        } catch (Exception e) {
	        }
	        
	    	in = getResources().openRawResource(R.drawable.s0000);
		
			buff = new byte[1024];
	        try {
	            FileOutputStream out = new FileOutputStream(mediaStorageDir.getPath() + File.separator + String.format("%04d.jpg", 0));
	           while((read = in.read(buff))>0) {
	            out.write(buff,0,read);
	           }
	           in.close();
	           out.close();					        	
	        } catch (Exception e) {
	        }
	        
	    	in = getResources().openRawResource(R.drawable.s0001);
		
			buff = new byte[1024];
	        try {
	            FileOutputStream out = new FileOutputStream(mediaStorageDir.getPath() + File.separator + String.format("%04d.jpg", 1));
	           while((read = in.read(buff))>0) {
	            out.write(buff,0,read);
	           }
	           in.close();
	           out.close();					        	
	        } catch (Exception e) {
	        }
		}
    }

	/**
	 * Reapplies fullscreen each time the scene is initialised, as onCreate does.
	 */
	@Override
	public void onInitScene() {
		getWindow().setFlags(
			    LayoutParams.FLAG_FULLSCREEN, 
			    LayoutParams.FLAG_FULLSCREEN
		);	
	}

    @Override
    public void initScene() {
    	// Height-to-width factor shared by the player frame and the two meshes, so all three have
    	// the same proportions.
    	float gsFac = 1.2142857f;
    	player_bool = false;
    	playIt=false;
    	// Reads the slot paths stored in preferences; each slot is checked below before it is
    	// used.
    	Face1OnLoad = pref.getString("Face1OnLoad", "new_face");
    	Face2OnLoad = pref.getString("Face2OnLoad", "new_face");    	
    	Bitmap b;

    	
		// Each bitmap is uploaded under a string id and then recycled, so widgets below refer to
		// textures only by these ids.
		b = Utils.makeBitmapFromResourceId(getApplicationContext(), R.drawable.bg);
		shared.textureManager().addTextureId(b, "bg", true);		
		b.recycle();		
		
		b = Utils.makeBitmapFromResourceId(getApplicationContext(), R.drawable.frame);
		shared.textureManager().addTextureId(b, "frame", true);		
		b.recycle();				

		b = Utils.makeBitmapFromResourceId(getApplicationContext(), R.drawable.new_face);
		shared.textureManager().addTextureId(b, "new_face", true);		
		b.recycle();		
		

		b = Utils.makeBitmapFromResourceId(getApplicationContext(), R.drawable.tx_face1);
		shared.textureManager().addTextureId(b, "tx_face1", true);		
		b.recycle();		
		
		b = Utils.makeBitmapFromResourceId(getApplicationContext(), R.drawable.tx_face2);
		shared.textureManager().addTextureId(b, "tx_face2", true);		
		b.recycle();	
		
		b = Utils.makeBitmapFromResourceId(getApplicationContext(), R.drawable.play);
		shared.textureManager().addTextureId(b, "play", true);		
		b.recycle();	
		
		b = Utils.makeBitmapFromResourceId(getApplicationContext(), R.drawable.new_load);
		shared.textureManager().addTextureId(b, "new_load", true);		
		b.recycle();
		
		b = Utils.makeBitmapFromResourceId(getApplicationContext(), R.drawable.pointsetframe);
		shared.textureManager().addTextureId(b, "pointsetframe", true);		
		b.recycle();				
		
		b = Utils.makeBitmapFromResourceId(getApplicationContext(), R.drawable.sampleface);
		shared.textureManager().addTextureId(b, "sampleface", true);		
		b.recycle();

		b = Utils.makeBitmapFromResourceId(getApplicationContext(), R.drawable.cross);
		shared.textureManager().addTextureId(b, "cross", true);		
		b.recycle();	
		
		b = Utils.makeBitmapFromResourceId(getApplicationContext(), R.drawable.dot);
		shared.textureManager().addTextureId(b, "dot", true);		
		b.recycle();	
		
		b = Utils.makeBitmapFromResourceId(getApplicationContext(), R.drawable.player);
		shared.textureManager().addTextureId(b, "player", true);		
		b.recycle();			

		// Saved paths have no extension, and .jpg or .pnt is appended. An image that fails to
		// decode, or has no point file, puts the slot back to the placeholder and leaves it not
		// ready, so its mesh takes the default points.
		if(!Face1OnLoad.equals("new_face")){
			Log.d("prefload: ",""+ Face1OnLoad);
			b = BitmapFactory.decodeFile(Face1OnLoad+".jpg");
			if(b != null && new File(Face1OnLoad+".pnt").exists()){
				// An existing texture with the same id is deleted first, so re-running initScene
				// replaces it rather than registering the id twice.
				if (shared.textureManager().contains(Face1OnLoad)) {
					shared.textureManager().deleteTexture(Face1OnLoad);
					}	
				shared.textureManager().addTextureId(b, Face1OnLoad, true);	
				b.recycle();
				Face1ready = true;
			}else{
				Face1OnLoad = "new_face";
				Face1ready = false;
			}
		}else{
			Face1ready = false;		
		}
		if(!Face2OnLoad.equals("new_face")){
			b = BitmapFactory.decodeFile(Face2OnLoad+".jpg");
			if(b != null && new File(Face2OnLoad+".pnt").exists()){
				if (shared.textureManager().contains(Face2OnLoad)) {
					shared.textureManager().deleteTexture(Face2OnLoad);
					}	
				shared.textureManager().addTextureId(b, Face2OnLoad, true);	
				b.recycle();
				Face2ready = true;
			}else{
				Face2OnLoad = "new_face";
				Face2ready = false;
			}
		}else{
			Face2ready = false;		
		}		
		
		
		
		// The GL view has been laid out by now, so its size gives the aspect ratio for all
		// screen-sized widgets.
		screenW = super.glSurfaceView().getWidth();
		screenH = super.glSurfaceView().getHeight();
	    AspectRatio = (float)screenW/screenH ; 
	    
		// xFac and yFac turn cross positions into 0..1 coordinates over the 0.543 x 0.7 editing
		// image; see the next-button handler.
		xFac = AspectRatio / 0.543f;
		yFac = 1 / 0.7f;	    
		 
		
		// A full-screen background: AspectRatio wide and 1 high.
		bg = new Rectangle(AspectRatio,1f,1,1,new Color4(255,255,255,255),shared);
		bg.is2D(true); 
		bg.doubleSidedEnabled(true);
		bg.lightingEnabled(false); 
		bg.textures().addById("bg");
		scene.addChild(bg); 

		// Full-screen black overlay with alpha 0, added after the home widgets and before the
		// chooser; its alpha follows dimmValue.
		dimm = new Rectangle(AspectRatio,1f,1,1,new Color4(0,0,0,0),shared);
		dimm.is2D(true); 
		dimm.doubleSidedEnabled(true);
		dimm.lightingEnabled(false); 
		
		
		face1Farme = new Rectangle(0.4f,0.4f,1,1,new Color4(255,255,255,255),shared);
		face1Farme.is2D(true); 
		face1Farme.doubleSidedEnabled(true);
		face1Farme.lightingEnabled(false); 
		face1Farme.textures().addById("frame");
		face1Farme.position().y +=0.23f;
		
		face1Photo = new Rectangle(0.225f,0.29f,1,1,new Color4(255,255,255,255),shared);
		face1Photo.is2D(true); 
		face1Photo.doubleSidedEnabled(true);
		face1Photo.lightingEnabled(false); 
		face1Photo.textures().addById(Face1OnLoad);
		face1Photo.position().setAllFrom(face1Farme.position());
		

		face1Text = new Rectangle(0.24f,0.055f,1,1,new Color4(255,255,255,255),shared);
		face1Text.is2D(true); 
		face1Text.doubleSidedEnabled(true);
		face1Text.lightingEnabled(false); 
		face1Text.textures().addById("tx_face1");
		face1Text.position().y +=0.06f;		

		scene.addChild(face1Photo);
		scene.addChild(face1Farme);
		scene.addChild(face1Text);


		face2Farme = new Rectangle(0.4f,0.4f,1,1,new Color4(255,255,255,255),shared);
		face2Farme.is2D(true); 
		face2Farme.doubleSidedEnabled(true);
		face2Farme.lightingEnabled(false); 
		face2Farme.textures().addById("frame");
		face2Farme.position().y -=0.19f;
		
		face2Photo = new Rectangle(0.24f,0.28f,1,1,new Color4(255,255,255,255),shared);
		face2Photo.is2D(true); 
		face2Photo.doubleSidedEnabled(true);
		face2Photo.lightingEnabled(false); 
		face2Photo.textures().addById(Face2OnLoad);
		face2Photo.position().setAllFrom(face2Farme.position());
				

		face2Text = new Rectangle(0.24f,0.055f,1,1,new Color4(255,255,255,255),shared);
		face2Text.is2D(true); 
		face2Text.doubleSidedEnabled(true);
		face2Text.lightingEnabled(false); 
		face2Text.textures().addById("tx_face2");
		face2Text.position().y -=0.36f;		

		scene.addChild(face2Photo);
		scene.addChild(face2Farme);
		scene.addChild(face2Text);
		
		playButton = new Button2D(this,0.12f,0.09f,0.21f,-0.45f,0.1f,"play");
		
		face1Button= new Button2D(this,0.24f,0.28f,0f,0.23f,0.14f,"");
		face2Button= new Button2D(this,0.24f,0.28f,0f,-0.19f,0.14f,"");
		
		// The New and Load buttons sit at x ±0.1175, covering the left and right halves of the
		// 0.45-wide chooser image.
		newButton = new Button2D(this,0.225f,0.225f,-0.1175f,0f,0.14f,"");
		loadButton= new Button2D(this,0.225f,0.225f,0.1175f,0f,0.14f,"");		

		backButton = new Button2D(this,0.12f,0.09f,-0.21f,-0.45f,0.1f,"");
		
		scene.addChild(dimm);

		
		new_load = new Rectangle(0.45f,0.225f,1,1,new Color4(255,255,255,255),shared);
		new_load.is2D(true); 
		new_load.doubleSidedEnabled(true);
		new_load.lightingEnabled(false); 
		new_load.textures().addById("new_load");
		new_load.scale().setAll(0.5f,0.5f,0.5f);
		new_load.isVisible(false);
		scene.addChild(new_load); 		
		
		// Editor photo, 0.543 wide and 0.7 high; these sizes are the divisors in xFac and yFac, so
		// point coordinates map to this rectangle.
		face1Edit = new Rectangle(0.543f,0.7f,1,1,new Color4(255,255,255,255),shared);
		face1Edit.is2D(true); 
		face1Edit.doubleSidedEnabled(true);
		face1Edit.lightingEnabled(false); 
		face1Edit.textures().addById("new_face");
		scene.addChild(face1Edit); 		
		face1Edit.isVisible(false);
		
		// texturScaleV 0.25 shows a quarter-height strip of the sample texture; the editor's
		// switch moves the strip with texturOffsetV.
		faceSample = new Rectangle(0.33f,0.135f,1,1,new Color4(255,255,255,255),shared);
		faceSample.is2D(true);
		faceSample.texturScaleV = 0.25f;
		faceSample.doubleSidedEnabled(true);
		faceSample.lightingEnabled(false); 
		faceSample.textures().addById("sampleface");
		faceSample.position().y =  -0.4255f;
		scene.addChild(faceSample); 		
	
		pointsetFrame = new Rectangle(0.5625f,0.15f,1,1,new Color4(255,255,255,255),shared);
		pointsetFrame.is2D(true);
		pointsetFrame.doubleSidedEnabled(true);
		pointsetFrame.lightingEnabled(false); 
		pointsetFrame.textures().addById("pointsetframe");
		pointsetFrame.position().y =  -0.4255f;
		scene.addChild(pointsetFrame); 		

		nextButton = new Button2D(this,0.13f,0.13f,0.21f,-0.45f,0.08f,"");
		Dot = new Rectangle(0.02f,0.02f,1,1,new Color4(255,255,255,220),shared);
		Dot.is2D(true);
		Dot.doubleSidedEnabled(true);
		Dot.lightingEnabled(false); 
		Dot.textures().addById("dot");
		Dot.isVisible(false);			
		
		Cross = new Rectangle(0.1f,0.1f,1,1,new Color4(255,255,255,255),shared);
		Cross.is2D(true);
		Cross.doubleSidedEnabled(true);
		Cross.lightingEnabled(false); 
		Cross.textures().addById("cross");
		scene.addChild(Cross); 		
		Cross.isVisible(false);			

		// Frame behind the meshes, sized like them but at 0.95 instead of 0.85 of the screen
		// width.
		PlayFrame = new Rectangle(AspectRatio*0.95f,AspectRatio*0.95f*gsFac,1,1,new Color4(255,255,255,255),shared);
		PlayFrame.is2D(true);
		PlayFrame.doubleSidedEnabled(true);
		PlayFrame.lightingEnabled(false); 
		scene.addChild(PlayFrame); 
		PlayFrame.isVisible(false);


		// texturScaleV 0.5 shows half of the player texture; the play toggle switches
		// texturOffsetV between 0 and 0.5 to pick the half.
		player = new Rectangle(AspectRatio,0.13f,1,1,new Color4(255,255,255,255),shared);
		player.is2D(true);
		player.doubleSidedEnabled(true);
		player.lightingEnabled(false); 
		player.textures().addById("player");		
		player.position().y = -0.4375f;
		player.texturScaleV = 0.5f;
		scene.addChild(player); 
		player.isVisible(false);		
				

		faceSample.isVisible(false);	
		face1Edit.isVisible(false);		
		pointsetFrame.isVisible(false);
		scene.addChild(Dot);
		
		
		// Share sits at the left of the player bar and playItButton mirrors it at the right, both
		// AspectRatio/2.2 from the centre minus half a button width.
		ShareButton= new Button2D(this,0.125f,0.095f,(0.125f / 2 - AspectRatio / 2.2f),-0.4525f,0.0425f,"");
		playItButton= new Button2D(this,0.125f,0.095f,(AspectRatio / 2.2f - 0.125f / 2),-0.4525f,0.0425f,"");
		
		// Face 1 takes the 17 points of its saved file, or the default point set when the slot is
		// empty.
		face1 = new FaceMash(shared);
		if(!Face1OnLoad.equals("new_face")){
			File file = new File(Face1OnLoad+".pnt");
			try  
		     {  
		         FileInputStream fileIS = new FileInputStream(file);  
		         BufferedReader buf = new BufferedReader(new InputStreamReader(fileIS));  
		         String readString;  
		         int i = 0;
		         // Reads at most 17 lines of "x#y" and splits each at the first '#'; readLine runs
		         // before the count check, and an IOException stops reading silently.
		         while((readString = buf.readLine())!= null && i < 17){
		        	 Log.d("line: ",readString);
		         String Puffer[]=readString.split( "#", 2 );	        	 
		        	 face1.addPoint(Float.parseFloat(Puffer[0]), Float.parseFloat(Puffer[1]));
		        	 i++;
		         }  
		         fileIS.close();
		     }  
		     catch (IOException e)  
		     { 
		     } 
		}else{
			// Default layout: indices 0, 1, 15 and 16 are the corners (0,0), (1,0), (0,1) and
			// (1,1), and indices 2 to 14 are the inner face points that the editor sets.
			face1.addPoint(0.00f,0.0f);
			face1.addPoint(1.0f,0.0f);
			face1.addPoint(0.48f,0.2f);
			face1.addPoint(0.24f,0.2f);
			face1.addPoint(0.67f,0.19f);
			face1.addPoint(0.35f,0.47f);
			face1.addPoint(0.6f,0.46f);
			face1.addPoint(0.19f,0.56f);
			face1.addPoint(0.48f,0.59f);
			face1.addPoint(0.8f,0.54f);
			face1.addPoint(0.4f,0.73f);
			face1.addPoint(0.59f,0.72f);
			face1.addPoint(0.3f,0.83f);
			face1.addPoint(0.72f,0.79f);
			face1.addPoint(0.5f,0.96f);
			face1.addPoint(0.0f,1f);
			face1.addPoint(1f,1f);
		}
		// Points must all be added before build; later changes go through serPointPos, setPoints
		// or setMorfProcress on the built mesh.
		face1.build(); 
		face1.rotation().x = 180;
		face1.is2D(true); 
		face1.doubleSidedEnabled(true);
		face1.lightingEnabled(false); 
		face1.textures().addById(Face1OnLoad);
		scene.addChild(face1);
		// The mesh is scaled to AspectRatio*0.85 wide and that times gsFac high, and shifted left
		// and up by half those sizes; with the 180° x rotation this flips y, so 0..1 point
		// coordinates land in a box centred on screen.
		face1.position().x -= AspectRatio * 0.85f /2;
		face1.position().y += AspectRatio * 0.85f * gsFac /2;
		face1.scale().setAll(AspectRatio * 0.85f,AspectRatio * 0.85f * gsFac,0.4f); 
		face1.isVisible(false);		


		face2 = new FaceMash(shared); 
		if(!Face2OnLoad.equals("new_face")){
			File file = new File(Face2OnLoad+".pnt");
			try  
		     {  
		         FileInputStream fileIS = new FileInputStream(file);  
		         BufferedReader buf = new BufferedReader(new InputStreamReader(fileIS));  
		         String readString;  
		         int i = 0;
		         while((readString = buf.readLine())!= null && i < 17){
		        	 Log.d("line: ",readString);
		         String Puffer[]=readString.split( "#", 2 );	        	 
		        	 face2.addPoint(Float.parseFloat(Puffer[0]), Float.parseFloat(Puffer[1]));
		        	 i++;
		         }  
		         fileIS.close();
		     }  
		     catch (IOException e)  
		     { 
		     } 
		}else{		
		face2.addPoint(0.00f,0.00f);
		face2.addPoint(1.0f,0.0f);
		face2.addPoint(0.52f,0.22f);
		face2.addPoint(0.31f,0.23f);
		face2.addPoint(0.7f,0.24f);
		face2.addPoint(0.4f,0.47f);
		face2.addPoint(0.62f,0.47f);
		face2.addPoint(0.24f,0.51f);
		face2.addPoint(0.52f,0.57f);
		face2.addPoint(0.78f,0.52f);
		face2.addPoint(0.44f,0.67f);
		face2.addPoint(0.6f,0.67f);
		face2.addPoint(0.32f,0.73f);
		face2.addPoint(0.72f,0.72f);
		face2.addPoint(0.52f,0.83f);
		face2.addPoint(0.0f,1f);
		face2.addPoint(1f,1f);
		}
		
		face2.build(); 
		face2.rotation().x = 180;
		face2.is2D(true); 
		face2.doubleSidedEnabled(true);
		face2.lightingEnabled(false); 
		face2.textures().addById(Face2OnLoad);
		scene.addChild(face2);
		face2.position().x -= AspectRatio * 0.85f /2;
		face2.position().y += AspectRatio *0.85f * gsFac /2;
		face2.scale().setAll(AspectRatio * 0.85f,AspectRatio * 0.85f * gsFac,0.4f); 
		// Face 2 starts fully transparent; the player raises its alpha with the morph amount so it
		// fades in over face 1.
		face2.setColor(255,255, 255 , 0);
		face2.isVisible(false);		
		
		
		// Tells onUpdateScene to hide the splash image once the scene is built.
		go = true;
		shDialog = pref.getBoolean("shDialog", true);
		
		
				
	    // Resets the frame clock so the first deltaTime measures from the end of setup rather than
	    // from 0.
	    lastFrameStart = System.nanoTime();	    
    }

    @Override
    public void updateScene() {
    	 currentFrameStart = System.nanoTime();
    	float clickOnY;
    	float clickOnX;
    	 // Frame time in seconds, used to make the animations below run at the same speed at any
    	 // frame rate.
    	 deltaTime = (float) (currentFrameStart - lastFrameStart) / 1000000000; // 1 sec = 10^9 nanoSec
        lastFrameStart = currentFrameStart;
        // Maps the touch to scene units with the origin at screen centre and y up: on 720x1280, a
        // touch at (540,960) gives x = 0.25*0.5625 ≈ 0.141 and y = 0.5-0.75 = -0.25.
        clickOnX = (((float)touchX / screenW) -  0.5f ) * (AspectRatio);
        clickOnY = 1.0f - (float)touchY / screenH -0.5f;
        
   
        
        if (Face1ready && Face2ready)
        {
			playButton.setVisibility(true);        	
        }else{
			playButton.setVisibility(false);
        }   
        
        
        // Opens the player on release over the play button, but only from the plain home screen
        // with no chooser, editor or player open.
        if (Touchevent == MotionEvent.ACTION_UP && playButton.IsCklicked()&& !new_load.isVisible() && !newEdit && !player_bool) {
		    Vibrator v = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
		    v.vibrate(50);
		    // Replacing ACTION_UP with 10 marks the release as used, so no later handler in this
		    // or following frames acts on the same tap.
		    Touchevent = 10;	
		    PlayFrame.isVisible(true);
		    face1Farme.isVisible(false);
			face1Photo.isVisible(false);
			face1Text.isVisible(false);
			face2Farme.isVisible(false);
			face2Photo.isVisible(false);
			face2Text.isVisible(false);
			playButton.button.isVisible(false);
		    player_bool = true;		    
		    player.isVisible(true);
            face1.isVisible(true);
            face2.isVisible(true);
            Dot.isVisible(true);
           // Moves the click to y 0.4, outside the slider band, so the release that opened the
           // player does not also move the slider in this frame.
           clickOnX = -AspectRatio/2*0.91f;
           clickOnY = 0.4f;
            Dot.position().setAll(-AspectRatio/2*0.9f, -0.4018f, 0);	

        }

        // Load in the chooser opens the gallery (request 33), passing the file name of the other
        // slot's image under "selFace", and animates the chooser out.
        if (Touchevent == MotionEvent.ACTION_UP && loadButton.IsCklicked() && new_load.isVisible() && !newEdit){
		   	 Vibrator v = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
		   	 v.vibrate(50);
		   	 Touchevent = 10;
			if(selFace){
				new_loadAniOut = true;
		    	String selFaceName = new File(Face1OnLoad+".jpg").getName();
				Intent in = new Intent(this,GalleryView.class);
				in.putExtra("selFace", selFaceName);
				startActivityForResult(in, 33); 		    	
			}else{
				new_loadAniOut = true;
		    	String selFaceName = new File(Face2OnLoad+".jpg").getName();
				Intent in = new Intent(this,GalleryView.class);
				in.putExtra("selFace", selFaceName);
				startActivityForResult(in, 33); 		    	
			}
			
		}   
        
        // Tapping a slot opens the chooser for it; selFace false marks face 1 and true marks face
        // 2.
        if (Touchevent == MotionEvent.ACTION_UP && face1Button.IsCklicked() && !new_load.isVisible()&& !newEdit && !player_bool) {
        	 Vibrator v = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        	 v.vibrate(50);	        	 
        	 Touchevent = 10;		        	 
        	 new_loadAni = true;
        	 new_load.isVisible(true);
        	 selFace = false;
		}	        
        if (Touchevent == MotionEvent.ACTION_UP && face2Button.IsCklicked() && !new_load.isVisible() && !newEdit && !player_bool) {
        	 Vibrator v = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        	 v.vibrate(50);
        	 Touchevent = 10;	        	 
        	 new_loadAni = true;
        	 new_load.isVisible(true);
        	 selFace = true;
        }
     
		// New in the chooser opens the camera screen (request 100) with the current counter and
		// camera 0.
		if(Touchevent == MotionEvent.ACTION_UP && newButton.IsCklicked() && new_load.isVisible() && !newEdit){
	        Vibrator v = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
	        v.vibrate(50);
	        Touchevent = 10;
		 	new_loadAniOut = true;
	        Intent in = new Intent(this,CamActivity.class);
	        in.putExtra("FaceCounter", FaceCounter);
	        in.putExtra("Cam", 0);
	   	 	startActivityForResult(in, 100); 	    	
		}
        
        
        
        // Fades in at 960 alpha per second and scales the chooser to (dimmValue+0.1)/180; at 60
        // fps about 16 is added per frame, so 180 is reached in roughly 0.19 s.
        if(new_loadAni){
        	if(dimmValue < 180){
        		dimmValue = (int) (dimmValue + 960 *deltaTime);
        	}else{
        		new_loadAni = false;
        		dimmValue = 180;
        	}
        	dimm.setColor(0,0,0, dimmValue);
         	new_load.scale().setAll((dimmValue+0.1f)/180,(dimmValue+0.1f)/180,(dimmValue+0.1f)/180);
        }
        
        // Fades out at 660 per second; once dimmValue is 1 or less it is reset to 0 and the
        // chooser is hidden.
        if(new_loadAniOut){
        	if(dimmValue > 1){
        		dimmValue = (int) (dimmValue - 660 *deltaTime);
        	}else{
        		new_loadAniOut = false;
        		dimmValue = 0;
        		new_load.isVisible(false);
        	}
        	// A large step can take dimmValue below 0, e.g. 5 - 0.016*660 gives -5, so the
        	// negative value is not used as alpha; the next frame resets it to 0.
        	if( dimmValue >= 0){
        	dimm.setColor(0,0,0, dimmValue);
        	}
        	new_load.scale().setAll((dimmValue+0.1f)/180,(dimmValue+0.1f)/180,(dimmValue+0.1f)/180);
        }

        
        
        if(player_bool){		        	
        	if(Touchevent == MotionEvent.ACTION_UP &&  ShareButton.IsCklicked()){
		        Touchevent = 10;
	        	Vibrator v = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
	        	v.vibrate(50);	        	
	        	this.social();
	        }        	
        	
        	// Toggles auto-play and switches the player texture half to show its state.
        	if(Touchevent == MotionEvent.ACTION_UP && playItButton.IsCklicked()){
        		Touchevent = 10;
        		if(playIt){
        			playIt = false;
        			player.texturOffsetV = 0f;
        		}else{
        			playIt = true;
        			player.texturOffsetV = 0.5f;	
        		}
    		    Vibrator v = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
    		    v.vibrate(50);		        		
	        }
        	// The percent follows 0.5*sin+0.5, sweeping 0..1 and back every 2 seconds, and the dot
        	// tracks it across 90% of the bar width.
        	if(playIt){
	        	playSin += (float) Math.PI * deltaTime;
	        	float percent = 0.5f * (float) Math.sin(playSin) + 0.5f;	        	
	    		// Face 1 is morphed toward face 2's normalised points, and face 2 then copies face
	    		// 1's points, so both share the shape while face 2's alpha, e.g. 127 at 50%,
	    		// cross-fades the photos.
	    		face1.setMorfProcress(face2.pointsNorm,percent);
	    		face2.setColor(255,255, 255 , (int) Math.abs(255 * percent));
	    		face2.setPoints(face1.points);
	            Dot.position().x = (float) Math.sin(playSin) * (AspectRatio / 2) * 0.9f;
	            
        		
        	}
        	
    		// Dragging inside the slider band sets the morph directly: x = -0.9*AspectRatio/2
    		// gives 0.05, the centre 0.5, and the right end 0.95.
    		if(clickOnY < -0.34f && clickOnY > -0.4048f && clickOnX > -AspectRatio/2*0.9f && clickOnX < AspectRatio/2*0.9f ){
    			face1.setMorfProcress(face2.pointsNorm,(clickOnX / AspectRatio) +0.5f);
        		face2.setColor(255,255, 255 , (int) Math.abs(255 * ((clickOnX / AspectRatio) +0.5f)));
        		face2.setPoints(face1.points);
        		Dot.position().x = clickOnX;        		
        	}
        	
        }
        File mediaStorageDir;
        Bitmap bitmap;
        // Puts the gallery face into the selected slot and stores its path so initScene can
        // restore it.
        if(loaded){
			mediaStorageDir = new File (Environment.getExternalStorageDirectory(), "FaceWarp");
			if(selFace){
				Face2OnLoad =  mediaStorageDir.getPath() + File.separator + load;
				Face2ready = true;				
				edit.putString("Face2OnLoad",Face2OnLoad);
				edit.commit();
			}else{
				Face1OnLoad =  mediaStorageDir.getPath() + File.separator + load;	
				Face1ready = true;
				edit.putString("Face1OnLoad",Face1OnLoad);
				edit.commit();
			}
			bitmap = BitmapFactory.decodeFile(mediaStorageDir.getPath() + File.separator + load + ".jpg");
		     // Both slots use the single "loadedFace" id, so the old texture is dropped before the
		     // new bitmap is uploaded.
		     if (shared.textureManager().contains("loadedFace")) {
		     shared.textureManager().deleteTexture("loadedFace");
		     }
		     shared.textureManager().addTextureId(bitmap, "loadedFace", true);		
		     bitmap.recycle();
		     
		     if(selFace){
	        		faceEdit = face2;
	    			face2Photo.textures().removeAll();
	    			face2Photo.textures().addById("loadedFace");
	        	}else{
	        		faceEdit = face1;
	    			face1Photo.textures().removeAll();	    			
	    			face1Photo.textures().addById("loadedFace");	    			
	        	}
			
			// The photo thumbnail and the slot's morph mesh both take the new texture.
			faceEdit.textures().removeAll();	        	
			faceEdit.textures().addById("loadedFace");
			
			File file = new File(mediaStorageDir.getPath() + File.separator + load + ".pnt");
			try  
		     {  
		         FileInputStream fileIS = new FileInputStream(file);  
		         BufferedReader buf = new BufferedReader(new InputStreamReader(fileIS));  
		         String readString;  
		         int i = 0;
		         // serPointPos overwrites the already built mesh's points by index, so the file's
		         // first 17 lines replace the current ones in order.
		         while((readString = buf.readLine())!= null && i < 17){
		        	 Log.d("line: ",readString);
		         String Puffer[]=readString.split( "#", 2 );	        	 
		         faceEdit.serPointPos(Float.parseFloat(Puffer[0]), Float.parseFloat(Puffer[1]),i);	
		        	 i++;
		         }  
		         fileIS.close();
		     }  
		     catch (IOException e)  
		     { 
		     } 
			
			loaded = false;	
        }
        
             
        // A new photo from the camera at number FaceCounter is stored for the slot and the editor
        // opens with it.
        if(snap){
        	
			mediaStorageDir = new File (Environment.getExternalStorageDirectory(), "FaceWarp");
			if(selFace){
				Face2OnLoad =  mediaStorageDir.getPath() + File.separator + String.format("%04d",FaceCounter);
				Face2ready = true;
				edit.putString("Face2OnLoad" ,Face2OnLoad);
				edit.commit();
			}else{
				Face1OnLoad =  mediaStorageDir.getPath() + File.separator + String.format("%04d",FaceCounter);
				Face1ready = true;
				edit.putString("Face1OnLoad",Face1OnLoad);
				edit.commit();
			}	
			
			// Expects the camera screen to have written FaceWarp/NNNN.jpg under the current
			// counter.
			bitmap = BitmapFactory.decodeFile(mediaStorageDir.getPath() + File.separator + String.format("%04d.jpg",FaceCounter));

        	face1Edit.textures().removeAll();

		    if (shared.textureManager().contains("newFace")) {
		       shared.textureManager().deleteTexture("newFace");
		    }

		    shared.textureManager().addTextureId(bitmap, "newFace", true);			    
	        face1Edit.textures().addById("newFace");	        
	             
	        bitmap.recycle();
        	
        	snap = false;
        	newEdit = true;
        	// The point-setting tip is shown unless the user turned it off with the dialog's
        	// checkbox.
        	shDialogSet = pref.getBoolean("shDialogSet", true);
        	// Starts at the first inner point, leaving the four corner points at their default
        	// positions.
        	FacePointPos = 2;
        	
        	if(selFace){
        		faceEdit = face2;
    			face2Photo.textures().removeAll();
    			face2Photo.textures().addById("newFace");
        	}else{
        		faceEdit = face1;
    			face1Photo.textures().removeAll();
    			face1Photo.textures().addById("newFace");
        	}
			
			faceEdit.textures().removeAll();	        	
			faceEdit.textures().addById("newFace");
			
    		face1Farme.isVisible(false);
			face1Photo.isVisible(false);
			face1Text.isVisible(false);
			
			face2Farme.isVisible(false);
			face2Photo.isVisible(false);
			face2Text.isVisible(false);
			
			playButton.button.isVisible(false);
			
            Dot.isVisible(true);
			
        	faceSample.isVisible(true);	
        	face1Edit.isVisible(true);		
        	pointsetFrame.isVisible(true);
        	Cross.isVisible(true);
        		
        } 
        if(newEdit){
        // Steps back one point, but never below the first inner point 2; the back key cancels the
        // editor at 2 instead.
        if(Touchevent == MotionEvent.ACTION_UP && backButton.IsCklicked() && FacePointPos > 2) {
			Touchevent = 10;
        	FacePointPos--;
       	 	Vibrator v = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
       	 	v.vibrate(50);
        }        
        // Stores the cross position as point FacePointPos in 0..1 image coordinates with y down: a
        // cross at (0.1358, 0.175) gives xp = 0.25+0.5 = 0.75 and yp = 1-(0.25+0.5) = 0.25.
        if(Touchevent == MotionEvent.ACTION_UP && nextButton.IsCklicked()){
		 	Touchevent = 10;        	
        	float xp =(Cross.position().x/ AspectRatio * xFac  + 0.5f);
        	float yp =   (1.0f -(Cross.position().y* yFac  + 0.5f));        	
        	faceEdit.serPointPos(xp, yp, FacePointPos);        	
        	FacePointPos++;        	
       	 	Vibrator v = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
       	 	v.vibrate(50);
        }

        // Adding a sine step each frame makes the dot and cross scales swing up and down about
        // once per second; the cross also turns at 320° per second.
        xsin += (float) Math.PI * 2 * deltaTime;
        Dot.scale().x += 0.016f * (float) Math.sin(xsin);
        Dot.scale().y += 0.016f * (float) Math.sin(xsin);
        Cross.rotation().z += 320f * deltaTime;
 
        // The cross follows the touch only inside the 0.7-high editing image band, so taps on the
        // bottom buttons leave it in place.
        if( clickOnY < 0.35f && clickOnY > -0.35f){
        	Cross.position().x = clickOnX;
        }
        if( clickOnY < 0.35f && clickOnY > -0.35f){
        	Cross.position().y  = clickOnY;
        }
        Cross.scale().x += 0.016f * (float) Math.sin(xsin);
        Cross.scale().y += 0.016f * (float) Math.sin(xsin);

        // show which face point is set next
        switch(FacePointPos) {

        // Each step shifts the sample strip to the region holding that point and moves the dot
        // over the spot on the sample image.
        case 2:
        	faceSample.texturOffsetV = 0.1f;
            Dot.position().x = 0f;
            Dot.position().y = -0.4155f;
        break;
        
        case 3:
        	faceSample.texturOffsetV = 0.12f;
        	Dot.position().x = -0.1f;
            Dot.position().y = -0.4255f;
        break;
        
        case 4:
        	faceSample.texturOffsetV = 0.12f;
        	Dot.position().x = 0.1f;
            Dot.position().y = -0.4255f;
        break;
        
        case 5:
        	faceSample.texturOffsetV = 0.41f;
        	Dot.position().x = -0.064f;
            Dot.position().y = -0.4255f;
        break;
        
        case 6:
        	faceSample.texturOffsetV = 0.41f;
        	Dot.position().x = 0.064f;
            Dot.position().y = -0.4255f;
        break;
        
        case 7:
        	faceSample.texturOffsetV = 0.44f;
        	Dot.position().x = -0.134f;
            Dot.position().y = -0.4255f;
        break;
        
        case 8:
        	faceSample.texturOffsetV = 0.58f;        	
        	Dot.position().x = 0f;
            Dot.position().y = -0.4255f;
        break;      
        
        case 9:
        	faceSample.texturOffsetV = 0.44f;        	
        	Dot.position().x = 0.134f;
            Dot.position().y = -0.4255f;
        break;
        
        case 10:
        	faceSample.texturOffsetV = 0.68f;        	
        	Dot.position().x = -0.06f;
            Dot.position().y = -0.4255f;
        break;
        
        case 11:
        	faceSample.texturOffsetV = 0.69f;        	
        	Dot.position().x = 0.06f;
            Dot.position().y = -0.4255f;
        break;
        
        case 12:
        	faceSample.texturOffsetV = 0.7f;        	
        	Dot.position().x = -0.12f;
            Dot.position().y = -0.4255f;
        break;
        
        case 13:
        	faceSample.texturOffsetV = 0.7f;        	
        	Dot.position().x = 0.11f;
            Dot.position().y = -0.4255f;
        break;        
        
        case 14:
        	faceSample.texturOffsetV = 0.75f;        	
        	Dot.position().x = 0.00f;
            Dot.position().y = -0.4875f;
        break;         
        
        // All 13 inner points are set: returns to the home screen, writes the point file next to
        // the photo, and advances and stores the counter.
        case 15:	        		        	
        	newEdit = false;     
    		face1Farme.isVisible(true);
			face1Photo.isVisible(true);
			face1Text.isVisible(true);
			
			face2Farme.isVisible(true);
			face2Photo.isVisible(true);
			face2Text.isVisible(true);
			playButton.button.isVisible(true);
        	faceSample.isVisible(false);	
        	face1Edit.isVisible(false);		
        	pointsetFrame.isVisible(false);
        	Cross.isVisible(false);
            Dot.isVisible(false);
            saveFace(FaceCounter, faceEdit);
            FaceCounter++;
            edit.putInt("FaceCounter" ,FaceCounter);
            edit.commit();
            
        break;
        }  
        }
    }
    
	/**
	 * Only records results here; the frame loop performs the texture and mesh work when it sees
	 * the loaded or snap flag.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.d("onResult", "in");
		if(requestCode == 33){
	        // Any non-negative result is taken as a face number, e.g. 7 becomes "0007".
	        if(resultCode >= 0){
	        	Log.d("onResult", "von load" + resultCode);
	        	load = String.format("%04d",resultCode);
	        	loaded = true;
	        }else if(resultCode == -77777){
	        if(selFace){
	        	Face2OnLoad = "new_face";
	 	    	String selFaceName = new File(Face1OnLoad+".jpg").getName();
	 	    	Intent in = new Intent(this,GalleryView.class);
	 	    	in.putExtra("selFace", selFaceName);
	 	    	startActivityForResult(in, 33); 		    	
	        }else{
	        	Face1OnLoad = "new_face";
	        	String selFaceName = new File(Face2OnLoad+".jpg").getName();
	        	Intent in = new Intent(this,GalleryView.class);
	        	in.putExtra("selFace", selFaceName);
	        	startActivityForResult(in, 33); 		    	
	        }	        	
	        	
	        	try {
		            Thread.sleep(1000);
		        } catch (InterruptedException e) {
		            e.printStackTrace();
		        }
	        }
	    }
		
		// Camera results -101 and -100 reopen the camera with camera 0 or 1, 100 means a photo was
		// taken, and other codes are ignored.
		if(requestCode == 100){

	        if(resultCode == -101){      
		        Intent in = new Intent(this,CamActivity.class);
		        in.putExtra("FaceCounter", FaceCounter);
		        in.putExtra("Cam", 0);
		        startActivityForResult(in, 100);     	
	        }else if(resultCode == -100){
		        Intent in = new Intent(this,CamActivity.class);
		        in.putExtra("FaceCounter", FaceCounter);
		        in.putExtra("Cam", 1);
		        startActivityForResult(in, 100);       	
	        }else if(resultCode == 100){
	        	snap = true;        	
	        }

	    }
		super.onActivityResult(requestCode, resultCode, data);
	    
	}

	/**
	 * Saves the current GL frame as a JPEG under Pictures and then opens a share chooser for it.
	 */
	@SuppressLint("SimpleDateFormat")
	private void social(){ 

		final String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
		final String mPathString = "/Pictures/FaceWarp_"+timeStamp+".jpg";
        final String mPath = Environment.getExternalStorageDirectory().toString();
        final int screenshotSize = screenW * screenH; 
        // Four bytes per pixel for the RGBA read of the whole GL surface.
        ByteBuffer bb = ByteBuffer.allocateDirect(screenshotSize * 4); 
        bb.order(ByteOrder.nativeOrder()); 
        r.gl().glReadPixels(0, 0, screenW, screenH, GL11.GL_RGBA, GL11.GL_UNSIGNED_BYTE, bb); 
        int pixelsBuffer[] = new int[screenshotSize]; 
        bb.asIntBuffer().get(pixelsBuffer); 
        // Negative stride with an offset at the last row writes GL's bottom row first, so the
        // image comes out upright.
        Bitmap bitmap = Bitmap.createBitmap(screenW, screenH, Bitmap.Config.RGB_565);
        // GL rows start at the bottom, so fill the bitmap upside down
        bitmap.setPixels(
                pixelsBuffer,
                screenshotSize - screenW, 
                -screenW,
                0,
                0,
                screenW, 
                screenH); 
        pixelsBuffer = null; 
        short sBuffer[] = new short[screenshotSize]; 
        ShortBuffer sb = ShortBuffer.wrap(sBuffer);
        bitmap.copyPixelsToBuffer(sb);         
        // swap red and blue channels
        for (int i = 0; i < screenshotSize; ++i) { 
    
            short v = sBuffer[i];
            // With native byte order on a little-endian device, each int from the R,G,B,A bytes
            // holds red in its low byte, so red and blue arrive swapped; this swaps the 5-bit
            // fields back, e.g. 0xF800 becomes 0x001F, and keeps green's 6 bits.
            sBuffer[i] = (short) (((v & 0x1f) << 11) | (v & 0x7e0) | ((v & 0xf800) >> 11));
            } 
        sb.rewind();
        bitmap.copyPixelsFromBuffer(sb); 
		
		// mPathString starts with a slash; File joins it under the storage root, giving
		// Pictures/FaceWarp_<timestamp>.jpg.
		File imageFile = new File(mPath, mPathString);
        OutputStream fout = null;
        try {
            fout = new FileOutputStream(imageFile);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, fout);
            fout.flush();
            fout.close();
        }  catch (FileNotFoundException e1) {
            e1.printStackTrace();
        } catch (IOException e1) {
            e1.printStackTrace();
        }
		
		
		// Waits 150 ms on a separate thread, then sends the saved file through an ACTION_SEND
		// chooser as image/jpeg; the finally block sends even if the sleep is interrupted.
		new Thread() {
            @Override
            public void run() { 
				 try {
					sleep(150);
				} catch (InterruptedException e) {
					e.printStackTrace();
				} finally{
					
					Intent socialIntent = new Intent(android.content.Intent.ACTION_SEND);
					socialIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
					final String mPath = Environment.getExternalStorageDirectory().toString();
					File imageFile = new File(mPath, mPathString);
					Uri uri = Uri.fromFile(imageFile);
					socialIntent.putExtra(Intent.EXTRA_SUBJECT, "FaceWarpmarket://details?id=djc.dev.facemorph");  
				    socialIntent.putExtra(Intent.EXTRA_TEXT, "by FaceWarpmarket://details?id=djc.dev.facemorph");  
				    socialIntent.putExtra(Intent.EXTRA_TITLE, "FaceWarpmarket://details?id=djc.dev.facemorph");  
					socialIntent.putExtra(Intent.EXTRA_STREAM, uri);
					socialIntent.setType("image/jpeg");
					startActivity(Intent.createChooser(socialIntent, "FaceWarp")); 
				}
            }
		}.start(); 
	}   
	
    /**
     * Writes each mesh point as "x#y" on its own line to FaceWarp/NNNN.pnt, the format the load
     * loops split at '#'.
     */
    private void saveFace(int counter,FaceMash face){
	    File file = new File(Environment.getExternalStorageDirectory().toString()+"/FaceWarp/"+String.format("%04d.pnt", counter));
	    FileWriter fw = null;
	    try {
	        file.createNewFile();
	        fw = new FileWriter(file);
	        BufferedWriter bw = new BufferedWriter(fw);
	        	for(int i= 0; i < face.points.size() ; i++){
	        		bw.write(toDot(face.points.getPropertyX(i)));
	        		bw.write(("#"));
	        		bw.write(toDot(face.points.getPropertyY(i)));
		        	bw.newLine();
	        	}	        		
	        	// Ends with an extra empty line; readers stop after 17 lines, so it is not parsed
	        	// for a 17-point mesh.
	        	bw.newLine();	        		        	
	        bw.close();
            } catch (IOException e) {
                Log.d("save", "Error:" + file.getAbsolutePath());
                try { if (fw != null) fw.close(); } catch (IOException e2) { }
            }	    	
	}
	
    /**
     * Uses a US locale so the decimal separator is always '.', e.g. 0.48 becomes "0.480000", which
     * Float.parseFloat can read back on any device locale.
     */
    private String toDot(float f){
    	Formatter formatter = new Formatter(new StringBuilder(), Locale.US);
    	return formatter.format("%f", f).toString();
	}
	
    /**
     * Resets both stored slots to the placeholder, so the next initScene starts with empty slots.
     */
    @Override
	protected void onDestroy() {
		edit.putString("Face2OnLoad" ,"new_face");
		edit.putString("Face1OnLoad" ,"new_face");
		edit.commit();
		super.onDestroy();
	}	
    
	
	/**
	 * Unwinds the innermost state first: editor step, then player, then open chooser; only on the
	 * plain home screen does the default back action run.
	 */
	@Override
	public void onBackPressed() {
			Touchevent = 10;
			if(newEdit){
			// Past the first point, back undoes one step; at the first point it leaves the editor,
			// deletes the new photo and empties the slot.
			if(FacePointPos > 2){
				FacePointPos --;				
			}else{
				newEdit = false;
        		face1Farme.isVisible(true);
    			face1Photo.isVisible(true);
    			face1Text.isVisible(true);
    			
    			face2Farme.isVisible(true);
    			face2Photo.isVisible(true);
    			face2Text.isVisible(true);
    			
    			playButton.button.isVisible(true);
            	faceSample.isVisible(false);	
            	face1Edit.isVisible(false);		
            	pointsetFrame.isVisible(false);
            	Cross.isVisible(false);
	            Dot.isVisible(false);
	        	
				// Only the photo exists at this point, because the point file is written when the
				// last point is set.
				File mediaStorageDir = new File (Environment.getExternalStorageDirectory(), "FaceWarp");
				File file = new File (mediaStorageDir.getPath() + File.separator + String.format("%04d.jpg",FaceCounter));
				file.delete();
				if(selFace){
    				face2Photo.textures().removeAll();
    				face2Photo.textures().addById("new_face");
	        		Face2OnLoad = "new_face";
	        		Face2ready = false;
	        			edit.putString("Face2OnLoad",Face2OnLoad );
	        			edit.commit();
	        	}else{
	        		face1Photo.textures().removeAll();
	        		face1Photo.textures().addById("new_face");
	        		Face1OnLoad = "new_face";
	        		Face1ready = false;
	        			edit.putString("Face1OnLoad", Face1OnLoad);
	        			edit.commit();	    			
	        	}
			}
		}else if(player_bool){
			// Leaves the player and restores the home widgets; the morph state of the meshes is
			// kept.
			PlayFrame.isVisible(false);
			face1Farme.isVisible(true);
			face1Photo.isVisible(true);
			face1Text.isVisible(true);
			face2Farme.isVisible(true);
			face2Photo.isVisible(true);
			face2Text.isVisible(true);
		    player_bool = false;		    
		    player.isVisible(false);
			playButton.button.isVisible(true);
            face1.isVisible(false);
            face2.isVisible(false);
            Dot.isVisible(false);
		}else if (new_load.isVisible() && !newEdit){
			// Closes the chooser with the fade-out animation.
			Touchevent = 10;
	        new_loadAniOut = true;
		}else{
			super.onBackPressed();
		}
	}
	/**
	 * Set at the end of initScene and cleared on the first onUpdateScene call, so the splash image
	 * is hidden once.
	 */
	private boolean go = false;
	@Override
	public void onUpdateScene() {
		if (go){
			go = false;
			ImageView iv = (ImageView)findViewById(R.id.startJPG);
			iv.setVisibility(View.INVISIBLE);
		}
    	// Point-setting tip, requested when the editor opens.
    	if (shDialogSet){ 
    		shDialog = false;
    		shDialogSet = false;
        	AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        	View checkBoxView = View.inflate(this, R.layout.checkbox, null);
        	CheckBox checkBox = (CheckBox) checkBoxView.findViewById(R.id.checkbox);
        	checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
        		@Override
        	    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
	        			// A checked box stores false, so later editor sessions do not request the
	        			// tip again.
	        			edit.putBoolean("shDialogSet" ,!isChecked);
	        			edit.commit();
        	    	}
        	});
        	checkBox.setText(getResources().getString(R.string.noSh));
        	alertDialogBuilder.setTitle(getResources().getString(R.string.Tip))
        			.setMessage(getResources().getString(R.string.SetTip))
                    .setPositiveButton("Ok",new DialogInterface.OnClickListener() {
                    	@Override
                    	public void onClick(DialogInterface dialog,int id) {	                    		
                    		Vibrator v = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
                    		v.vibrate(50);
                    		dialog.cancel();
                        }
                    })
                    .setView(checkBoxView);
            AlertDialog alertDialog = alertDialogBuilder.create();
 
            alertDialog.show();        		
    	}		
		 // Welcome tip, requested from the stored preference in initScene; its checkbox turns it
		 // off the same way.
		 if(shDialog){	
			 shDialog = false;
	        	AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
	        	View checkBoxView = View.inflate(this, R.layout.checkbox, null);
	        	CheckBox checkBox = (CheckBox) checkBoxView.findViewById(R.id.checkbox);
	        	checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
	        		@Override
	        	    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        			edit.putBoolean("shDialog" ,!isChecked);
        			edit.commit();
	        	    	}
	        	});
	        	checkBox.setText(getResources().getString(R.string.noSh));
	        	alertDialogBuilder.setTitle(getResources().getString(R.string.Tip))
	        		.setMessage(getResources().getString(R.string.welcome))
	                .setPositiveButton("Ok",new DialogInterface.OnClickListener() {
	                    	@Override
	                    	public void onClick(DialogInterface dialog,int id) {	                    		
	                    		Vibrator v = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
	                    		v.vibrate(50);
	                    		dialog.cancel();
	                        }
	                    })
	                    .setView(checkBoxView);
	            AlertDialog alertDialog = alertDialogBuilder.create();
	 
	            alertDialog.show();        		
		 }
	             
	}
}
