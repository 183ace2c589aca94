// Stands in for CustomIntent of the intent animation library (maes.tech.intentanim, not served by any registry):
// the screen-change animation, made of the framework's own animations.
package maes.tech.intentanim;

import android.app.Activity;
import android.content.Context;

public class CustomIntent {

    public static void customType(Context context, String animType) {
        // Any other type does nothing here, while the library animates more types.
        switch (animType) {
            case "left-to-right":
                ((Activity) context).overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
                break;
            case "right-to-left":
                // the framework has no public slide from the right
                ((Activity) context).overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                break;
        }
    }
}
