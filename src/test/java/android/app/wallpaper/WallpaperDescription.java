/*
 * An empty placeholder for Android 16's WallpaperDescription, for the tests' host only. Robolectric
 * 4.18.1's ShadowWallpaperManager names it in its methods and SDK 35's android-all lacks it, so
 * WallpaperManager could not load under sdk=35 without it.
 */
package android.app.wallpaper;

/**
 * Final and empty: the tests never create it, and the class only has to load.
 */
public final class WallpaperDescription {
}
