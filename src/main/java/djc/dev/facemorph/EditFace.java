/*
 * Lets the user place thirteen landmark points on a face photo and saves them as a numbered point
 * file. initScene builds the scene: background, photo, a sample-face strip in a frame, two
 * hit-area buttons, a pulsing dot, a spinning cross that follows the touch, and a hidden 17-point
 * FaceMash. Each frame, updateScene animates, handles next and back on a touch release, and uses
 * FacePointPos both as the mesh index being set and to pick the hint shown. Reaching 15 saves and
 * closes.
 */
package djc.dev.facemorph;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.os.Vibrator;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Formatter;
import java.util.Locale;

import min3d.Utils;
import min3d.core.RendererActivity;
import min3d.objectPrimitives.FaceMash;
import min3d.objectPrimitives.Rectangle;
import min3d.vos.Color4;

public class EditFace extends RendererActivity {

    public float AspectRatio = 0f;
    public int screenW = 0, screenH = 0;

    float xsin = 0, deltaTime;
    long currentFrameStart, lastFrameStart=0;
    /**
     * Computed while AspectRatio is still 0; initScene recomputes both once the surface size is
     * known.
     */
    float xFac=AspectRatio/0.543f, yFac=1f/0.7f;
    private Button2D nextButton,backButton;


    private Rectangle  faceEdit,bg,faceSample,Dot, Cross,pointsetFrame;
    private FaceMash faceM;

    int scSize=0;
    String myEditPath = null;

    /**
     * Index of the next mesh point to place; 0 and 1 are corners that are never edited, and 14 is
     * the last one set.
     */
    int FacePointPos=2;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);
        //Vollbid und Portrait
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        ImageView logo=(ImageView)findViewById(R.id.startJPG);
        logo.setVisibility(View.INVISIBLE);

        LinearLayout ll=(LinearLayout)findViewById(R.id.gl);
        ll.addView(_glSurfaceView);

        // Path of the photo to edit; if the extra is missing the string is null and initScene
        // closes the screen.
        myEditPath=this.getIntent().getExtras().getString("myPath");
    }

    @Override
    public void initScene() {


        screenW=super.glSurfaceView().getWidth();
        screenH=super.glSurfaceView().getHeight();
        AspectRatio=(float)screenW/screenH;

        if(myEditPath==null)
        finish();
        else
        {
            Bitmap b = BitmapFactory.decodeFile(myEditPath);
            shared.textureManager().addTextureId(b,"Face",true);
            b.recycle();

            b = Utils.makeBitmapFromResourceId(getApplicationContext(),R.drawable.bg);
            shared.textureManager().addTextureId(b,"bg",true);
            b.recycle();

            b = Utils.makeBitmapFromResourceId(getApplicationContext(),R.drawable.sampleface);
            shared.textureManager().addTextureId(b,"sampleface",true);
            b.recycle();

            b = Utils.makeBitmapFromResourceId(getApplicationContext(),R.drawable.cross);
            shared.textureManager().addTextureId(b,"cross",true);
            b.recycle();

            b = Utils.makeBitmapFromResourceId(getApplicationContext(),R.drawable.dot);
            shared.textureManager().addTextureId(b,"dot",true);
            b.recycle();

            b = Utils.makeBitmapFromResourceId(getApplicationContext(),R.drawable.pointsetframe);
            shared.textureManager().addTextureId(b,"pointsetframe",true);
            b.recycle();



            // Width AspectRatio and height 1 span the whole screen in these units, where x runs
            // from -AspectRatio/2 to +AspectRatio/2 and y from -0.5 to 0.5.
            bg=new Rectangle(AspectRatio,1,1,1,  new Color4(255, 255, 255, 255),shared);
            bg.is2D(true);
            bg.doubleSidedEnabled(true);
            bg.lightingEnabled(false);
            bg.textures().addById("bg");
            scene.addChild(bg);

            // The photo sits centred, 0.543 by 0.7; xFac, yFac and the mesh scale below all use
            // these two sizes.
            faceEdit=new Rectangle(0.543f,0.7f,1,1, new Color4(255, 255, 255, 255),shared);
            faceEdit.is2D(true);
            faceEdit.doubleSidedEnabled(true);
            faceEdit.lightingEnabled(false);
            faceEdit.textures().addById("Face");
            scene.addChild(faceEdit);

            faceSample=new Rectangle(0.33f,0.135f,1,1, new Color4(255, 255, 255, 255),shared);
            faceSample.is2D(true);
            // Only a band of the sample image is shown; updateScene moves that band per point
            // through texturOffsetV.
            faceSample.texturScaleV=0.25f;
            faceSample.doubleSidedEnabled(true);
            faceSample.lightingEnabled(false);
            faceSample.textures().addById("sampleface");
            faceSample.position().y=-0.4255f;
            scene.addChild(faceSample);

            pointsetFrame=new Rectangle(0.5625f,0.15f,1,1, new Color4(255, 255, 255, 255),shared);
            pointsetFrame.is2D(true);
            pointsetFrame.doubleSidedEnabled(true);
            pointsetFrame.lightingEnabled(false);
            pointsetFrame.textures().addById("pointsetframe");
            pointsetFrame.position().y=-0.4255f;
            scene.addChild(pointsetFrame);

            // Both buttons are bare hit areas in the bottom bar, next at x 0.21 with radius 0.08
            // and back at -0.21 with radius 0.1.
            nextButton=new Button2D(EditFace.this,0.13f,0.13f,0.21f,-0.45f,0.08f,"");
            backButton=new Button2D(EditFace.this,0.12f,0.09f,-0.21f,-0.45f,0.1f,"");


            Dot=new Rectangle(0.02f,0.02f,1,1, new Color4(255, 255, 255, 220),shared);
            Dot.is2D(true);
            Dot.doubleSidedEnabled(true);
            Dot.lightingEnabled(false);
            Dot.textures().addById("dot");
            scene.addChild(Dot);

            Cross=new Rectangle(0.1f,0.1f,1,1, new Color4(255, 255, 255, 255),shared);
            Cross.is2D(true);
            Cross.doubleSidedEnabled(true);
            Cross.lightingEnabled(false);
            Cross.textures().addById("cross");
            scene.addChild(Cross);

        xFac=AspectRatio/0.543f;
        yFac=1f/0.7f;

            faceM=new FaceMash(shared);

            // Points are fractions of the photo with y downward; the corners, indices 0, 1, 15 and
            // 16, frame the landmarks 2 to 14.
            faceM.addPoint(0,0);
            faceM.addPoint(1,0);

            faceM.addPoint(0.48f,0.2f);
            faceM.addPoint(0.24f,0.2f);
            faceM.addPoint(0.67f,0.19f);

            faceM.addPoint(0.35f,0.47f);
            faceM.addPoint(0.6f,0.46f);

            faceM.addPoint(0.19f,0.56f);
            faceM.addPoint(0.48f,0.59f);
            faceM.addPoint(0.8f,0.54f);

            faceM.addPoint(0.4f,0.73f);
            faceM.addPoint(0.59f,0.72f);

            faceM.addPoint(0.3f,0.83f);
            faceM.addPoint(0.72f,0.79f);
            faceM.addPoint(0.5f,0.96f);

            faceM.addPoint(0,1);
            faceM.addPoint(1,1);
            faceM.build();
            faceM.rotation().x = 180;
            faceM.is2D(true);
            faceM.doubleSidedEnabled(true);
            faceM.lightingEnabled(false);
            scene.addChild(faceM);
            // Rotating 180 about x flips y, and with the scale and the shift by half the photo
            // size (0.2715, 0.35), point (0,0) lands on the photo's top-left corner and (1,1) on
            // its bottom-right.
            faceM.position().x-=0.2715;
            faceM.position().y+=0.35;
            faceM.scale().setAll(0.543f,0.7f,0.4f);
            // It stays hidden and serves as the store of point positions that saveFace writes.
            faceM.isVisible(false);
        }
    }

    @Override
    public void updateScene() {
        float clickOnX, clickOnY;

        clickOnX = ((float) touchX / screenW - 0.5f) * AspectRatio;
        clickOnY = 1 - (float) touchY / screenH - 0.5f;


        currentFrameStart = System.nanoTime();
        // Seconds since the previous frame, so the animations below run at the same speed at any
        // frame rate.
        deltaTime = (float) (currentFrameStart - lastFrameStart) / 1000000000.0f;
        lastFrameStart = currentFrameStart;

        // xsin gains 2π per second, one sine cycle per second; adding sin each frame makes the
        // scales swing back and forth rather than grow.
        xsin += (float) Math.PI * 2 * deltaTime;
        Dot.scale().x += (float) Math.sin(xsin) * 0.016f;
        Dot.scale().y += (float) Math.sin(xsin) * 0.016f;

        Cross.rotation().z += 320 * deltaTime;

        // The cross follows the touch only while it is within the photo's height, y between -0.35
        // and 0.35, so taps on the buttons below leave it in place.
        if (clickOnY < 0.35f && clickOnY > -0.35f)
            Cross.position().x = clickOnX;
        if (clickOnY < 0.35f && clickOnY > -0.35f)
            Cross.position().y = clickOnY;
        Cross.scale().x += (float) Math.sin(xsin) * 0.016f;
        Cross.scale().y += (float) Math.sin(xsin) * 0.016f;

        // Back works only past the first landmark; the point already set stays in the mesh until
        // next overwrites it. Replacing Touchevent with a value other than ACTION_UP consumes the
        // release so the next frame does not act on it again.
        if(Touchevent==MotionEvent.ACTION_UP&&backButton.IsCklicked()&&FacePointPos>2)
        {
            Touchevent=10;
            FacePointPos--;
            ((Vibrator) getSystemService(Context.VIBRATOR_SERVICE)).vibrate(50);


        }
        float xp,yp;
       //next Button macht untergliedert das erstellen
        if(Touchevent==MotionEvent.ACTION_UP&&nextButton.IsCklicked())
        {
            ((Vibrator) getSystemService(Context.VIBRATOR_SERVICE)).vibrate(50);
            Touchevent=10;
            Log.d("butto","clicked");
             // Both reduce to fractions of the photo: xp = x/0.543+0.5, so x 0 gives 0.5 and x
             // 0.2715 gives 1; yp = 0.5 - y/0.7, so y 0.35 gives 0 (top) and -0.35 gives 1
             // (bottom).
             xp= Cross.position().x/AspectRatio*xFac+0.5f;
             yp=1-(Cross.position().y*yFac+0.5f);

            faceM.serPointPos(xp,yp,FacePointPos);
            Log.d("PointAdd","Added "+FacePointPos+"; X="+xp+"; Y="+yp);
            FacePointPos++;
        }

        // For each pending landmark, shows a band of the sample face and puts the dot on the frame
        // where that landmark is; 2 gives offset 0.1 and dot (0, -0.4155).
        switch (FacePointPos)
        {
            case 2:faceSample.texturOffsetV=0.1f;Dot.position().x=0;Dot.position().y=-0.4155f;break;
            case 3: faceSample.texturOffsetV=0.12f;Dot.position().x=-0.1f;Dot.position().y=-0.4255f; break;
            case 4: faceSample.texturOffsetV=0.12f;Dot.position().x=0.1f;Dot.position().y=-0.4255f;break;

            case 5: faceSample.texturOffsetV=0.41f;Dot.position().x=-0.064f;Dot.position().y=-0.4255f;break;
            case 6: faceSample.texturOffsetV=0.41f;Dot.position().x=0.064f;Dot.position().y=-0.4255f;break;

            case 7: faceSample.texturOffsetV=0.44f;Dot.position().x=-0.134f;Dot.position().y=-0.4255f;break;
            case 8: faceSample.texturOffsetV=0.58f;Dot.position().x=0;Dot.position().y=-0.4255f;break;
            case 9: faceSample.texturOffsetV=0.44f;Dot.position().x=0.134f;Dot.position().y=-0.4255f;break;

            case 10: faceSample.texturOffsetV=0.68f;Dot.position().x=-0.06f;Dot.position().y=-0.4255f;break;
            case 11:  faceSample.texturOffsetV=0.69f;Dot.position().x=0.06f;Dot.position().y=-0.4255f;break;

            case 12: faceSample.texturOffsetV=0.7f;Dot.position().x=-0.12f;Dot.position().y=-0.4255f;break;
            case 13:  faceSample.texturOffsetV=0.7f;Dot.position().x=0.11f;Dot.position().y=-0.4255f;break;
            case 14: faceSample.texturOffsetV=0.75f;Dot.position().x=0.0f;Dot.position().y=-0.4875f;break;

            // 15 is one past the last landmark, 14: save and close.
            case 15://Zuende
                File myFaceID=new File(myEditPath);
                // The point file takes its number from the photo's name before the first dot:
                // 0007.jpg gives 7, then 0007.pnt; a name without a number there makes parseInt
                // throw.
                saveFace(Integer.parseInt(myFaceID.getName().split("\\.",2)[0]),faceM);
                finish();
                break;
        }


    }

    @Override protected void onDestroy() {

        // FacePointPos is 15 only after a save that did not fail, since saveFace steps it back on
        // error.
        if(FacePointPos==15)
            Toast.makeText(getApplicationContext(), "Erfolgreich bearbeitet", Toast.LENGTH_SHORT).show();
        else
            Toast.makeText(getApplicationContext(), "Bearbeiten abgebrochen", Toast.LENGTH_SHORT).show();

        super.onDestroy();
    }

    private void saveFace(int counter,FaceMash face){

        File file = new File(Environment.getExternalStorageDirectory().toString() + "/FaceWarp/" +  String.format("%04d.pnt",counter));
        FileWriter fw = null;
        try {
            file.createNewFile();

            fw = new FileWriter(file);
            BufferedWriter bw = new BufferedWriter(fw);

            // All 17 points, corners included, one x#y line each, such as 0.480000#0.200000,
            // followed by an empty line.
            for (int i=0; i<face.points.size();i++){
                bw.write(toDot(face.points.getPropertyX(i)));
                bw.write("#");
                bw.write(toDot(face.points.getPropertyY(i)));
                bw.newLine();
            }

            bw.newLine();
            bw.close();
        }
        catch (IOException e){
            Log.d("save", "Error:" + file.getAbsolutePath());
            // Closes the writer that may still be open when writing failed.
            try { if (fw != null) fw.close(); } catch (IOException e2) { }
            // Points that were not saved do not count as finished, so onDestroy says cancelled.
            FacePointPos--;
        }
    }

    private String toDot(float f) {
        // Locale.US keeps a dot as decimal separator whatever the device locale, and %f gives six
        // decimals: 0.48f becomes 0.480000.
        Formatter formatter = new Formatter(new StringBuilder(), Locale.US);
        return formatter.format("%f", f).toString();
    }
}
