/* Stand-in for BlurView 1.x (eightbitlab.com.blurview), not served by any registry: the algorithm object the app
 * passes to BlurView. No blurring is done (BlurView draws a translucent white background instead). */
package eightbitlab.com.blurview;

import android.content.Context;

public class RenderScriptBlur implements BlurAlgorithm {
    public RenderScriptBlur(Context context) {
    }
}
