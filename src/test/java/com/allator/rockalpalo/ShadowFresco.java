package com.allator.rockalpalo;

import android.content.Context;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.core.MemoryChunkType;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Fresco's default pipeline keeps encoded bytes in NativeMemoryChunk (libimagepipeline.so, an Android
 * binary that cannot load on the JVM): under Robolectric every image fetch then dies on a Fresco
 * executor thread with UnsatisfiedLinkError. The app's own Fresco.initialize(context) call is
 * redirected to a Java-heap configuration (BUFFER_MEMORY, native code off).
 */
@Implements(Fresco.class)
public class ShadowFresco {
    @Implementation
    protected static void initialize(Context context) {
        ImagePipelineConfig config = ImagePipelineConfig.newBuilder(context)
                .setMemoryChunkType(MemoryChunkType.BUFFER_MEMORY)
                .experiment().setNativeCodeDisabled(true)
                .build();
        Fresco.initialize(context, config, null, false);
    }
}
