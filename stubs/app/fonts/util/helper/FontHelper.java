package fonts.util.helper;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Stand-in for an outside font library that is not served: a small working replacement written
 * from the app's calls. It sets the typeface of an asset font on every TextView under a view or
 * over an activity's window.
 */
public class FontHelper {

    private final Context context;

    public FontHelper(Context context) {
        this.context = context;
    }

    /**
     * Every TextView under view (buttons and fields too) gets the font at the asset path.
     */
    public void applyFont(View view, String fontPath) {
        apply(view, Typeface.createFromAsset(context.getAssets(), fontPath));
    }

    /**
     * The same over the activity's whole window; withDecor also covers the window decor (toolbar).
     */
    public void applyFont(Activity activity, String fontPath, boolean withDecor) {
        View root = withDecor ? activity.getWindow().getDecorView()
                : activity.findViewById(android.R.id.content);
        apply(root, Typeface.createFromAsset(activity.getAssets(), fontPath));
    }

    private static void apply(View view, Typeface typeface) {
        if (view instanceof TextView) {
            ((TextView) view).setTypeface(typeface);
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                apply(group.getChildAt(i), typeface);
            }
        }
    }
}
