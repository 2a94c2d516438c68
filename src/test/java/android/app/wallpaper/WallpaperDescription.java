// Test-only: Robolectric 4.18.1's ShadowWallpaperManager names this API 36 class in its fields and
// methods, so on SDK 35 WallpaperManager cannot load without a class of this name.
package android.app.wallpaper;

/**
 * Empty: it is only needed so a class of this name can load.
 */
public final class WallpaperDescription {
}
