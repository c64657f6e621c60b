package djc.dev.facemorph;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
