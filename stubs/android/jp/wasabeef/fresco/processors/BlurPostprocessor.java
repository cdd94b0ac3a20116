/*
 * Stand-in for jp.wasabeef:fresco-processors' BlurPostprocessor, which no registry serves: a Fresco
 * postprocessor that blurs by the given radius, handing on to Fresco's own iterative box blur.
 */
package jp.wasabeef.fresco.processors;

import android.content.Context;

import com.facebook.imagepipeline.postprocessors.IterativeBoxBlurPostProcessor;

public class BlurPostprocessor extends IterativeBoxBlurPostProcessor {

    public BlurPostprocessor(Context context, int radius) {
        super(radius);
    }
}
