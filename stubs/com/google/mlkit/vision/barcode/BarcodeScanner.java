// Stand-in for ML Kit's BarcodeScanner (not on any registry here): only the member this app calls.
package com.google.mlkit.vision.barcode;

/**
 * Having one method, this stub accepts lambdas; ML Kit's interface also declares process.
 */
public interface BarcodeScanner {
    void close();
}
