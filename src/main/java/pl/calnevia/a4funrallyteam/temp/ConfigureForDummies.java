/*
 * Holds app-wide constants for layout sizing and service lookup. These are fractional ratios for
 * main images and template icons, with separate values for small screens, background factors for
 * template icons, integer dimensions for menu and footer images, and fully qualified service class
 * names.
 */
package pl.calnevia.a4funrallyteam.temp;

import android.graphics.Typeface;

public class ConfigureForDummies {

    /**
     * Unlike the other fields this one is not final, so any code can replace the shared typeface
     * at runtime; it starts as the platform default.
     */
    public static  Typeface tf =  Typeface.DEFAULT;
    public static final int angleCornerForTemplateThrird = 15;
    public static final float ratioOfMainImage = 0.3f;
    public static final float ratioOfMainImageSMALLSCREENS = 0.2f;
    public static final float templateFirstIconsRatioSmallSCreens = 0.40f;
    public static final float templateFirstIconsRatio = 0.45f;
    public static final float templateSeconsIconsRatioSmallSCreens = 0.40f;
    public static final float templateSeconsIconsSmallScreentRatio = 0.25f;

    public static final float iconsFourthTemplateRatio = 0.45f;
    public static final float templateSeconsIconsRatio = 0.45f;
    public static final float templateThirdIconsRatio = 0.66f;

    public static final float templateFirtsIconsBackground = 4.0f;
    public static final float templateSecondIconsBackground = 4.0f;
    public static final float templateThirdIconsBackground = 3.0f;

    /**
     * The value has no leading '#', so one must be prepended before Color.parseColor can read it.
     */
    public static final String exceptionColor = "f47070";
    public static final int menuTopImageDemensions = 48;
    public static final int menuTopImageDemensionsSMALLSCREENS = 24;
    public static final int footerImageDemensionsSmallScreens = 30;
    public static final int footerImageDemensions = 60;




    public static final String noteService = "com.addmeapps1.NoteService";
    public static final String rssService = "pl.calnevia.a4funrallyteam.services.RssService";
    public static final String syncService = "com.addmeapps1.SyncService";

}
