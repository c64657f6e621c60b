/*
 * Puts a flat, unlit 2D rectangle into the renderer's scene at a fixed position and tests whether
 * the last touch fell inside a circle around that position. The constructor reads the surface size
 * once, so the GL surface must already be sized, and the hit test maps touch pixels into the same
 * centred scene units.
 */
package djc.dev.facemorph;

import min3d.core.RendererActivity;
import min3d.objectPrimitives.Rectangle;
import min3d.vos.Color4;

public class Button2D {

    public Rectangle button;
    private float sizeX = 0, sizeY = 0, posX = 0, posY = 0, clickRadius = 0;
    public float AspectRatio = 0f;
    public int screenW = 0, screenH = 0;
    private RendererActivity ac;
    private String texturID;

    Button2D(RendererActivity ac, float xSize, float ySize, float xPos, float yPos, float clkRadius, String textur) {

        this.ac = ac;
        sizeX = xSize;
        sizeY = ySize;
        posX = xPos;
        posY = yPos;
        clickRadius = clkRadius;
        texturID = textur;
        screenW = ac.glSurfaceView().getWidth();
        screenH = ac.glSurfaceView().getHeight();
        AspectRatio = (float) screenW / screenH;


        if (texturID != "") {
            button = new Rectangle(sizeX, sizeY, 1, 1, new Color4(255, 255, 255, 255), ac.shared);
            button.textures().addById(texturID);
        } else {
            button = new Rectangle(sizeX, sizeY, 1, 1, new Color4(255, 255, 255, 0), ac.shared);
        }
        button.position().x = posX;
        button.position().y = posY;
        button.doubleSidedEnabled(true);
        button.lightingEnabled(false);
        button.is2D(true);
        ac.scene.addChild(button);
    }

    public boolean IsCklicked() {
        float ClickDis, clickOnX, clickOnY;
        boolean returner = false;

        // A hidden button never reports a click.
        if (button.isVisible()) {

            // Pixels to centred scene units: on a 720x1280 screen, touchX 540 gives
            // (0.75-0.5)*0.5625 = 0.14.
            clickOnX = ((float) ac.touchX / screenW - 0.5f) * AspectRatio;
            // Flipped because pixel y grows downward: touchY 960 of 1280 gives 1-0.75-0.5 = -0.25.
            clickOnY = 1 - (float) ac.touchY / screenH - 0.5f;
            // The hit area is a circle of clickRadius around the centre, independent of sizeX and
            // sizeY.
            ClickDis = (float) Math.sqrt(Math.pow(posX - clickOnX, 2) + Math.pow(posY - clickOnY, 2));
            if (ClickDis < clickRadius) {
                returner = true;
            }
        }
        return returner;
    }

    public void setVisibility(boolean v) {
        button.isVisible(v);
    }
}
