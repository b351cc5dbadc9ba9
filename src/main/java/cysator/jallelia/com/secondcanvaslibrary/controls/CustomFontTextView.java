/*
 * TextView that applies a bundled font picked by the required customFont attribute plus
 * android:textStyle. On construction it lazily loads seven font files from the assets folder into
 * its own static fields. Those fields are separate from CustomFontButton's, so that class reads
 * the same files again for its own cache. The family string selects a CustomFont constant, and the
 * matching helper then picks a cached face for the style. The helpers read the statics, so
 * initFonts has to come first.
 */
package cysator.jallelia.com.secondcanvaslibrary.controls;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.Locale;

import cysator.jallelia.com.secondcanvaslibrary.R;

public class CustomFontTextView extends TextView {

    /**
     * Shared by every CustomFontTextView; filled on the first non-preview construction and never
     * reset.
     */
    public static Typeface OpenSansLightItalic;
    public static Typeface OpenSansLightRegular;
    public static Typeface GaraItalic;
    public static Typeface OpenSansBold;
    public static Typeface OpenSansBoldItalic;
    public static Typeface OpenSansItalic;
    public static Typeface OpenSansRegular;
    private static final String sAttribute = "customFont";
    private static final String ANDROID_SCHEMA = "http://schemas.android.com/apk/res/android";

    public CustomFontTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Preview rendering in the layout editor skips font loading and the customFont check
        // entirely.
        if (isInEditMode()){
            return;
        }
        initFonts(context);

        // get attributes from xml file
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CustomFontTextView);
        String customFont = typedArray.getString(R.styleable.CustomFontTextView_customFont);
        // Raw android:textStyle value from this element's XML, or Typeface.NORMAL (0) when absent;
        // "bold|italic" combines to 3.
        int textStyle = attrs.getAttributeIntValue(ANDROID_SCHEMA, "textStyle", Typeface.NORMAL);

        // A missing customFont is treated as a layout error and stops inflation with
        // IllegalArgumentException.
        if (customFont == null){
            throw new IllegalArgumentException("You must provide \"" + sAttribute + "\" for your text view");
        }

        setCustomTypeFace(customFont, textStyle);

        typedArray.recycle();
    }

    private void setCustomTypeFace(String customFont, int textStyle){
        Typeface typeface;
        // The name is upper-cased before lookup, so case does not matter; a name matching no
        // constant throws IllegalArgumentException.
        switch (CustomFont.fromString(customFont)){

            case GARAMOND:
                typeface = getTypefaceGaramond(textStyle);
                break;

            case OPENSANS:
                typeface = getTypefaceOpenSans(textStyle);
                break;

            case OPENSANSLIGHT:
                typeface = getTypefaceOpenSansLight(textStyle);
                break;

            default:
                typeface = null;
        }

        if (typeface != null) {
            setTypeface(typeface);
        }
    }

    private Typeface getTypefaceOpenSans(int textStyle){

        Typeface oFace;

        switch (textStyle){
            case Typeface.BOLD: //bold
                oFace = OpenSansBold;
                break;

            case Typeface.ITALIC: //italic
                oFace = OpenSansItalic;
                break;

            // 3 is Typeface.BOLD | Typeface.ITALIC; any value other than 1, 2 or 3 falls to the
            // regular face.
            case 3: //bold italic
                oFace = OpenSansBoldItalic;
                break;

            default:
                oFace = OpenSansRegular;
        }

        return oFace;
    }

    private Typeface getTypefaceOpenSansLight(int textStyle) {

        Typeface oFace;

        // Light weight only covers regular and italic; bold (1) and bold italic (3) borrow the
        // normal OpenSans bold faces.
        switch (textStyle){
            case Typeface.BOLD: //bold
                oFace = OpenSansBold;
                break;

            case Typeface.ITALIC: //italic
                oFace = OpenSansLightItalic;
                break;

            case 3: //bold italic
                oFace = OpenSansBoldItalic;
                break;

            default:
                oFace = OpenSansLightRegular;
        }

        return oFace;
    }

    private Typeface getTypefaceGaramond(int textStyle){
        Typeface oFace;

        // Only Gara-Italic.ttf is loaded for Garamond, so all four branches return the same face.
        switch (textStyle){
            case Typeface.BOLD: //bold
                oFace = GaraItalic;
                break;

            case Typeface.ITALIC: //italic
                oFace = GaraItalic;
                break;

            case 3: //bold italic
                oFace = GaraItalic;
                break;

            default:
                oFace = GaraItalic;
        }

        return oFace;
    }

    /**
     * Loads each face only if its field is still null; the paths are relative to the app's assets
     * folder.
     */
    private void initFonts(Context context) {
        // OpenSansBoldItalic
        if (OpenSansBoldItalic == null){
            OpenSansBoldItalic = Typeface.createFromAsset(context.getAssets(), "fonts/OpenSans/OpenSans-BoldItalic.ttf");
        }

        // OpenSansBold
        if (OpenSansBold == null){
            OpenSansBold = Typeface.createFromAsset(context.getAssets(), "fonts/OpenSans/OpenSans-Bold.ttf");
        }

        // OpenSansItalic
        if (OpenSansItalic == null){
            OpenSansItalic = Typeface.createFromAsset(context.getAssets(), "fonts/OpenSans/OpenSans-Italic.ttf");
        }

        // OpenSansRegular
        if (OpenSansRegular == null){
            OpenSansRegular = Typeface.createFromAsset(context.getAssets(), "fonts/OpenSans/OpenSans-Regular.ttf");
        }

        // GaraItalic
        if (GaraItalic == null){
            GaraItalic = Typeface.createFromAsset(context.getAssets(), "fonts/Garamond/Gara-Italic.ttf");
        }

        if (OpenSansLightItalic == null){
            OpenSansLightItalic = Typeface.createFromAsset(context.getAssets(), "fonts/OpenSans/OpenSans-LightItalic.ttf");
        }

        if (OpenSansLightRegular == null){
            OpenSansLightRegular = Typeface.createFromAsset(context.getAssets(), "fonts/OpenSans/OpenSans-Light.ttf");
        }
    }

    enum CustomFont{
        GARAMOND(0), OPENSANS(1), OPENSANSLIGHT(2);

        private final int index;

        CustomFont(int index){
            this.index = index;
        }

        static CustomFont fromString(String customFont){
            // Locale.US keeps the upper-casing independent of the device language, so a name like
            // "opensans" still matches under a Turkish locale.
            return CustomFont.valueOf(customFont.toUpperCase(Locale.US));
        }
    }
}
