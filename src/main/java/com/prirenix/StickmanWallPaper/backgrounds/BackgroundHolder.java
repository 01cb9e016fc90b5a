/*
 * Picks the wallpaper background for the current orientation and holds it as a single bitmap.
 * loadLandscape or loadPortrait reads the shared static WallpaperSettings.background index and
 * maps it to the landscape or portrait variant of a drawable. GraphicsUtil then loads that
 * drawable for the given screen size, and the result is stored as the only entry of the list.
 * getBitmap returns that entry, so a load method must run before it, and again after clear().
 */
package com.prirenix.StickmanWallPaper.backgrounds;

import android.graphics.Bitmap;
import android.service.wallpaper.WallpaperService;

import com.prirenix.StickmanWallPaper.R;
import com.prirenix.StickmanWallPaper.System.WallpaperSettings;

import java.util.Vector;

public class BackgroundHolder {

    /**
     * Holds at most one bitmap, because each load clears the list before adding to it. Index 0 is
     * therefore always the current background when the list is not empty.
     */
    private Vector bitmaps = new Vector();

    public Bitmap getBitmap() {
        // If no load has run yet, or clear() was called last, the list is empty and elementAt(0)
        // throws ArrayIndexOutOfBoundsException.
        return (Bitmap) bitmaps.elementAt(0);
    }

    public void loadLandscape(final WallpaperService parentService, int screenWidth, int screenHeight) {
        // This is the default, kept for any index the switch does not list. For example,
        // background 3 matches no case, so the open field is loaded.
        int backgroundId = R.drawable.back_openfield800480;
        // Clearing first keeps a reload, such as after a rotation, from leaving the old bitmap at
        // index 0.
        bitmaps.clear();

        // Unknown or unlisted background indices fall back to the open field
        switch (WallpaperSettings.background) {
            case 1: {
                backgroundId = R.drawable.back_mount800480;
                break;
            }
            case 2: {
                backgroundId = R.drawable.back_newyork800480;
                break;
            }
            case 4: {
                backgroundId = R.drawable.back_citytown800480;
                break;
            }
            case 15: {
                backgroundId = R.drawable.back_page800480;
                break;
            }
            case 16: {
                backgroundId = R.drawable.back_playa800480;
                break;
            }
            case 17: {
                backgroundId = R.drawable.back_egypto800480;
                break;
            }
            case 18: {
                backgroundId = R.drawable.back_roma800480;
                break;
            }
            case 21: {
                backgroundId = R.drawable.back_africa800480;
                break;
            }
            case 22: {
                backgroundId = R.drawable.back_cellgame800480;
                break;
            }
            case 24: {
                backgroundId = R.drawable.back_favela800480;
                break;
            }
            case 25: {
                backgroundId = R.drawable.back_santavillage800480;
                break;
            }
            case 26: {
                backgroundId = R.drawable.back_jungle800480;
                break;
            }
        }

        // The scaled result becomes element 0, which is what getBitmap returns.
        Bitmap background = GraphicsUtil.loadScaledBitmap(parentService, screenWidth, screenHeight, backgroundId);
        bitmaps.add(background);
    }

    /**
     * Empties the list without loading a replacement, so getBitmap fails until loadLandscape or
     * loadPortrait runs again.
     */
    public void clear() {
        bitmaps.clear();
    }

    /**
     * Mirrors loadLandscape with the same set of indices and the same open-field fallback, but
     * picks the portrait drawables. A new background needs a case added to both switches.
     */
    public void loadPortrait(final WallpaperService parentService, int screenWidth, int screenHeight) {
        int backgroundId = R.drawable.back_openfield480800;
        bitmaps.clear();

        // Unknown or unlisted background indices fall back to the open field
        switch (WallpaperSettings.background) {
            case 1: {
                backgroundId = R.drawable.back_mount480800;
                break;
            }
            case 2: {
                backgroundId = R.drawable.back_newyork480800;
                break;
            }
            case 4: {
                backgroundId = R.drawable.back_citytown480800;
                break;
            }
            case 15: {
                backgroundId = R.drawable.back_page480800;
                break;
            }
            case 16: {
                backgroundId = R.drawable.back_playa480800;
                break;
            }
            case 17: {
                backgroundId = R.drawable.back_egypto480800;
                break;
            }
            case 18: {
                backgroundId = R.drawable.back_roma480800;
                break;
            }
            case 21: {
                backgroundId = R.drawable.back_africa480800;
                break;
            }
            case 22: {
                backgroundId = R.drawable.back_cellgame480800;
                break;
            }
            case 24: {
                backgroundId = R.drawable.back_favela480800;
                break;
            }
            case 25: {
                backgroundId = R.drawable.back_santavillage480800;
                break;
            }
            case 26: {
                backgroundId = R.drawable.back_jungle480800;
                break;
            }
        }

        Bitmap background = GraphicsUtil.loadScaledBitmap(parentService, screenWidth, screenHeight, backgroundId);
        bitmaps.add(background);
    }
}
