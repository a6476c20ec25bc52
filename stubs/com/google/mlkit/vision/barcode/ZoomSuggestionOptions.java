// Stand-in for ML Kit's ZoomSuggestionOptions (not on any registry here): only the callback this app implements.
package com.google.mlkit.vision.barcode;

public final class ZoomSuggestionOptions {
    public interface ZoomCallback {
        boolean setZoom(float zoomRatio);
    }
}
