// Stand-in for the Flutter engine's TextureRegistry (the engine is not on any registry): only the members this app calls.
package io.flutter.view;

import android.view.Surface;

public interface TextureRegistry {
    interface SurfaceProducer {
        void setCallback(Callback callback);

        void setSize(int width, int height);

        Surface getSurface();

        /**
         * Empty here; Flutter's Callback declares surface lifecycle notifications.
         */
        interface Callback {
        }
    }
}
