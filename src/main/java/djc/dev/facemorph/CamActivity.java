package djc.dev.facemorph;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.hardware.Camera;
import android.hardware.Camera.Parameters;
import android.os.Bundle;
import android.os.Environment;
import android.os.Vibrator;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;

public class CamActivity extends Activity {
    private Camera mCamera;
    private CameraPreview mPreview;
    public static final int MEDIA_TYPE_IMAGE = 1;
    public static final int MEDIA_TYPE_VIDEO = 2;

    private SharedPreferences pref;
    private SharedPreferences.Editor edit;
    private ImageView lightButton;

    public int cam = 0;
    /**
     * Saves the shot as a 256x256 JPEG named after FaceCounter, then closes the activity. If no
     * output file could be made, it stays open.
     */
    private Camera.PictureCallback mPicture = new Camera.PictureCallback() {
        @Override
        public void onPictureTaken(byte[] data, Camera camera) {
            Log.d("writePhoto", "in");
            File pictureFile = getOutputMediaFile(MEDIA_TYPE_IMAGE);
            Bitmap bitmap=BitmapFactory.decodeByteArray(data, 0, data.length);
            if (pictureFile != null) {
                //bildrotation korrigieren
                Matrix matrix = new Matrix();
                // The rotation is chosen by comparing cam with the facing constants (back 0, front
                // 1). It turns +90° for back and -90° for front.
                if (cam==Camera.CameraInfo.CAMERA_FACING_BACK)
                    matrix.postRotate(90);
                if(cam==Camera.CameraInfo.CAMERA_FACING_FRONT)
                    matrix.postRotate(-90);
                try {
                    // Scaling comes before rotation, so any source aspect is squashed to a square
                    // rather than cropped. Rotating a square keeps it at 256x256. The file is only
                    // opened after both, so a failure there leaves no file and no open stream.
                    bitmap= Bitmap.createScaledBitmap(bitmap,256,256,true);
                    bitmap=Bitmap.createBitmap(bitmap, 0, 0, 256, 256, matrix, true);

                    FileOutputStream os = new FileOutputStream(pictureFile);
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 95, os);
                    os.close();
                    bitmap.recycle();
                    // Result 100 is set only after the file was written. If writing throws, the
                    // activity still finishes, but without this result.
                    CamActivity.this.setResult(100);
                    System.gc();
                    Log.d("writePhoto", "finish");
                } catch (Exception e) {
                    Log.d("writePhoto", "Error");
                    e.printStackTrace();
                }
                CamActivity.this.finish();
            }
        }
    };

    private int FaceCounter = 0;
    boolean light = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        System.gc();
        super.onCreate(savedInstanceState);

        //Vollbid und Portrait
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        //laden des Layaouts
        setContentView(R.layout.activity_cam);


        lightButton=(ImageView)findViewById(R.id.button_light);
        //Übergebene Bilderanzahl
        FaceCounter = this.getIntent().getExtras().getInt("FaceCounter");
        cam=this.getIntent().getExtras().getInt("Cam");
        //Cam Modus (wenn nur eine Cam zum Beispiel einfach 0 verwenden)
        if(Camera.getNumberOfCameras()==1)
        cam=0;
        //Kamera
        mCamera = getCameraInstance(cam);
        // Without a camera (busy or missing) the screen closes without a result.
        if (mCamera == null) {
            finish();
            return;
        }

        // VorschauFenster erstellen
        mPreview = new CameraPreview(this, mCamera, this);
        FrameLayout preview = (FrameLayout) findViewById(R.id.camera_preview);
        preview.addView(mPreview);



        ImageView captureButton = (ImageView) findViewById(R.id.button_capture);
        captureButton.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The flash mode is set right before each shot. An active torch becomes
                        // FLASH_MODE_ON for the capture; otherwise the flash is off.
                        if (light) {
                            Parameters p = mCamera.getParameters();
                            p.setFlashMode(Parameters.FLASH_MODE_ON);
                            mCamera.setParameters(p);
                        } else {
                            Parameters p = mCamera.getParameters();
                            p.setFlashMode(Parameters.FLASH_MODE_OFF);
                            mCamera.setParameters(p);
                        }
                        System.gc();
                        mCamera.takePicture(null,null, mPicture);

                    }
                }
        );


        // Shared Preferences
        pref = getPreferences(Context.MODE_PRIVATE);
        edit = pref.edit();
        // Tip doalog für Bilder machen
        if (pref.getBoolean("shDialogCam", true)) {
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
            View checkBoxView = View.inflate(this, R.layout.checkbox, null);
            CheckBox checkBox = (CheckBox) checkBoxView.findViewById(R.id.checkbox);
            checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // The preference is stored inverted: a ticked box means the tip is not shown
                    // again. commit writes it at once.
                    edit.putBoolean("shDialogCam", !isChecked);
                    edit.commit();
                }
            });

            checkBox.setText(getResources().getString(R.string.noSh));
            // set dialog message
            alertDialogBuilder.setTitle(getResources().getString(R.string.Tip))
                    .setMessage(getResources().getString(R.string.CamTip))
                    .setPositiveButton("Ok",new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            ((Vibrator) getSystemService(Context.VIBRATOR_SERVICE)).vibrate(50);
                            dialog.cancel();
                        }
                    })
                    .setView(checkBoxView);
            // create alert dialog
            AlertDialog alertDialog = alertDialogBuilder.create();
            // show it
            alertDialog.show();
        }

        lightButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (!light) {
                    light = true;
                    Parameters p = mCamera.getParameters();
                    p.setFlashMode(Parameters.FLASH_MODE_TORCH);
                    mCamera.setParameters(p);
                    lightButton.setImageDrawable(getResources().getDrawable(R.drawable.lamp_on));
                } else {
                    light = false;
                    Parameters p = mCamera.getParameters();
                    p.setFlashMode(Parameters.FLASH_MODE_OFF);
                    mCamera.setParameters(p);
                    lightButton.setImageDrawable(getResources().getDrawable(R.drawable.lamp_off));
                }
            }
        });

        ImageView swButton=(ImageView)findViewById(R.id.button_muh);
        // Switching needs a second camera, so the button is hidden otherwise.
        if(Camera.getNumberOfCameras()==1)
            swButton.setVisibility(View.INVISIBLE);
        swButton.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The result -(cam+100) tells the caller to switch and carries the current
                        // camera. Cam 0 gives -100 and cam 1 gives -101, distinct from the success
                        // code 100.
                        CamActivity.this.setResult(-(cam+100));
                        CamActivity.this.finish();
                    }
                });

    }

    //Kamera
    public static Camera getCameraInstance(int cam){
        Camera c = null;
        try {
            c = Camera.open(cam); // attempt to get a Camera instance
        }
        catch (Exception e){
            // Camera is not available (in use or does not exist)
        }
        return c; // returns null if camera is unavailable
    }
    @Override
    protected void onPause() {
        super.onPause();
        // Frees the camera for other apps as soon as this activity pauses; onResume opens it again.
        if (mCamera != null)
            mCamera.release();        // release the camera immediately on pause event
        mCamera = null;
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mCamera == null) {
            mCamera = getCameraInstance(cam);
            mPreview.setCamera(mCamera);
            // A camera taken by another app meanwhile closes the screen, as in onCreate. A torch
            // that was on is switched on again on the new camera.
            if (mCamera == null)
                finish();
            else if (light) {
                Parameters p = mCamera.getParameters();
                p.setFlashMode(Parameters.FLASH_MODE_TORCH);
                mCamera.setParameters(p);
            }
        }
    }

    /**
     * Builds FaceWarp/NNNN.jpg from FaceCounter, zero-padded to four digits; for example, 7
     * becomes 0007.jpg. The same counter overwrites the same file. It returns null if the
     * directory can't be made, for video, and for unknown types.
     */
    private File getOutputMediaFile(int type){
        //filename und Path festlegen (bestimmte Endung fordert), bestimmen
        // To be safe, you should check that the SDCard is mounted
        // using Environment.getExternalStorageState() before doing this.

        File mediaStorageDir = new File(Environment.getExternalStorageDirectory(), "FaceWarp");

        // Create the storage directory if it does not exist
        if (! mediaStorageDir.exists()){
            if (! mediaStorageDir.mkdirs()){
                Log.d("MyCameraApp", "failed to create directory");
                return null;
            }
        }

        // Create a media file name
        File mediaFile=null;
        if (type == MEDIA_TYPE_IMAGE){
            mediaFile = new File(mediaStorageDir.getPath() + File.separator+ String.format("%04d.jpg",FaceCounter));
        } else if(type == MEDIA_TYPE_VIDEO) {
        }
        else {
            return null;
        }

        return mediaFile;
    }
}
