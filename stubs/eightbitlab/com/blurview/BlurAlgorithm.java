/* Stand-in for BlurView 1.x (eightbitlab.com.blurview), not served by any registry: marker type for the blur
 * algorithm handed to BlurView. This stand-in does no blurring. */
package eightbitlab.com.blurview;

public interface BlurAlgorithm {
}
