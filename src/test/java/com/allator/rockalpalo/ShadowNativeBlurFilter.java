/*
 * Robolectric shadow that turns NativeBlurFilter's static initializer into a no-op and sends
 * iterativeBoxBlur to Fresco's Java IterativeBoxBlurFilter, which blurs the same bitmap in place
 * with the same iterations and radius.
 */
package com.allator.rockalpalo;

import android.graphics.Bitmap;
import com.facebook.imagepipeline.filter.IterativeBoxBlurFilter;
import com.facebook.imagepipeline.nativecode.NativeBlurFilter;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** IterativeBoxBlurPostProcessor calls native code (libnative-filters.so): use Fresco's Java blur instead. */
@Implements(NativeBlurFilter.class)
public class ShadowNativeBlurFilter {
    @Implementation
    protected static void __staticInitializer__() {
        // skip NativeFiltersLoader.load()
    }

    @Implementation
    protected static void iterativeBoxBlur(Bitmap bitmap, int iterations, int blurRadius) {
        IterativeBoxBlurFilter.boxBlurBitmapInPlace(bitmap, iterations, blurRadius);
    }
}
