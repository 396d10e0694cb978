// Stands in for the host's class missing from android-all 15: Robolectric's WallpaperManager
// shadow names this API 36 class.
package android.app.wallpaper;

public class WallpaperDescription {
}
