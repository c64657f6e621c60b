/*
 * Shows a live camera preview in a SurfaceView. Once the surface exists, and again whenever it
 * changes, it turns the preview to the screen's rotation, binds the surface and starts the
 * preview. Every callback uses the camera held in mCamera, which is either the one given to the
 * constructor or the one set last through setCamera.
 */
package djc.dev.facemorph;

import android.app.Activity;
import android.content.Context;
import android.hardware.Camera;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.IOException;

/**
 * Shows the camera's preview on its surface, turned to the activity's display. The camera is
 * released by CamActivity.onPause, and onResume hands over the one it opens again.
 */
public class CameraPreview extends SurfaceView implements SurfaceHolder.Callback {
    private Camera mCamera;
    private Activity mActivity;

    public CameraPreview(Context context, Camera camera, Activity activity) {
        super(context);
        mCamera = camera;
        mActivity = activity;
        // Registers for surface callbacks, so the preview starts only once surfaceCreated reports
        // a surface to draw on.
        getHolder().addCallback(this);
    }

    public void setCamera(Camera camera) {
        mCamera = camera;
    }

    public void surfaceCreated(SurfaceHolder holder) {
        startPreview(holder);
    }

    public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {
        // Stops the running preview before binding the resized surface and starting again.
        mCamera.stopPreview();
        startPreview(holder);
    }

    public void surfaceDestroyed(SurfaceHolder holder) {
    }

    private void startPreview(SurfaceHolder holder) {
        // Back cameras sit at 90 degrees and front ones at 270 (mirrored), as CamActivity's photo
        // rotation takes; both give the same display orientation.
        int degrees = mActivity.getWindowManager().getDefaultDisplay().getRotation() * 90;
        try {
            // With the display unturned, degrees is 0 and the preview turns (450 - 0) % 360 = 90.
            // At 90 degrees it turns 0, and at 270 it turns 180.
            mCamera.setDisplayOrientation((450 - degrees) % 360);
            mCamera.setPreviewDisplay(holder);
            mCamera.startPreview();
        } catch (IOException e) {
            // A failed bind is only logged, so the preview stays off.
            Log.d("CameraPreview", "Error: " + e.getMessage());
        }
    }
}
