package android.app.wallpaper;

/** Empty: Robolectric's wallpaper shadow names this SDK 36 class; with it the host loads. */
public class WallpaperDescription {
}
