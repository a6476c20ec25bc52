/*
 * Bundles many unrelated callback roles into one class: each instance holds an integer kind and a
 * target object, and every interface method casts target to the type its role needs. Most methods
 * switch on kind, while the rest assume a single target type. The roles include answering platform
 * channel calls for the activity and its gate holder, completing camera shutdown futures, handling
 * image and capture events, relaying location and task results, reporting key event replies, and
 * posting gzip-compressed JSON log batches over HTTP. Kind and target must be chosen together, or
 * the cast fails with a ClassCastException. The only shared state is the static single-thread
 * executor used for preview surfaces.
 */
package unnamed;

import android.app.KeyguardManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.hardware.biometrics.BiometricManager;
import android.location.Location;
import android.net.Uri;
import android.os.Build;
import android.os.SystemClock;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.Surface;
import android.view.WindowManager;

import com.google.mlkit.vision.barcode.BarcodeScanner;
import com.google.mlkit.vision.barcode.ZoomSuggestionOptions;

import io.flutter.view.TextureRegistry;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicReference;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import org.json.JSONException;
import org.json.JSONObject;

import sa.smartform.raseen.MainActivity;

public final class ChannelCallbackAdapter implements CompleterResolver, AsyncTransform, ImageAvailableListener, ReplyHandler,
        TaskSuccessListener, DetachListener, TaskCompleteListener, TaskFailureListener, MethodCallListener, TaskContinuation,
        ValueTransform, SurfaceProviderCallback, ZoomSuggestionOptions.ZoomCallback {
    // Selects which callback behaviour this instance carries.
    public final int kind;
    /**
     * The object the chosen behaviour acts on. Each method casts it to the type its kind expects.
     */
    public final Object target;
    // One executor serves every preview surface request.
    private static final Executor SURFACE_EXECUTOR = Executors.newSingleThreadExecutor();

    public ChannelCallbackAdapter(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    /**
     * Always uses kind 25 and ignores the session. The producer becomes target, which
     * attachSurface casts to a SurfaceProducer.
     */
    public ChannelCallbackAdapter(ScannerSession session, TextureRegistry.SurfaceProducer producer) {
        this.kind = 25;
        this.target = producer;
    }

    @Override
    public void onMethodCall(ChannelCall call, ResultCallback result) {
        switch (this.kind) {
            case 16: {
                final SharedHolder gate = (SharedHolder) this.target;
                Context app = (MainActivity) gate.first;
                // Any exception from the gate handlers, including key store failures, is reported
                // as an "unavailable" error carrying the exception text, so nothing is thrown back
                // to the channel.
                try {
                    switch (call.method) {
                        case "protect":
                            ((ReplyResult) result).success(null);
                            return;
                        case "unwrap": {
                            List blobs = (List) call.argument("blobs");
                            String reason = (String) call.argument("reason");
                            // A missing reason becomes the empty string. The gate replies to
                            // result itself, so this branch returns without replying.
                            gate.unwrapBlobs(blobs, reason != null ? reason : "", (ReplyResult) result);
                            return;
                        }
                        case "wrap":
                            gate.wrapKey((byte[]) call.argument("key"), (ReplyResult) result);
                            return;
                        case "destroy": // delete the wrapping key from the key store
                            // The alias check lets destroy run repeatedly: once the entry is gone,
                            // later calls skip the delete and still reply success.
                            if (gate.keyStore().containsAlias("sa.smartform.raseen.gate.wrap")) {
                                gate.keyStore().deleteEntry("sa.smartform.raseen.gate.wrap");
                            }
                            ((ReplyResult) result).success(null);
                            return;
                        case "scheduleWipe": {
                            List due = (List) call.argument("due");
                            // A missing due list is stored as the shared empty list, so the
                            // scheduler always gets a list. Storing happens before scheduling.
                            WipeScheduler.storeDue(app, due == null ? EmptyListHolder.INSTANCE : due);
                            WipeScheduler.schedule(app);
                            ((ReplyResult) result).success(null);
                            return;
                        }
                        case "directory": {
                            // The directory sits in no-backup storage. The result of mkdirs is
                            // ignored, so an existing directory still yields its path.
                            File dir = new File(app.getNoBackupFilesDir(), "raseen-gate");
                            dir.mkdirs();
                            ((ReplyResult) result).success(dir.getPath());
                            return;
                        }
                        default:
                            break;
                    }
                    ((ReplyResult) result).notImplemented();
                } catch (Exception e) {
                    ((ReplyResult) result).error("unavailable", e.toString(), null);
                }
                return;
            }
            default: {
                // Every kind except 16 lands here, so the target must be the activity.
                final MainActivity activity = (MainActivity) this.target;
                Object arguments = call.arguments;
                switch (call.method) {
                    // Only a missing settings screen is caught and reported as false. Any other
                    // exception from startActivity is not caught here.
                    case "openSettings": { // app details screen; reports whether it could be opened
                        boolean opened;
                        try {
                            activity.startActivity(
                                    new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                            Uri.fromParts("package", activity.getPackageName(), null))
                            );
                            opened = true;
                        } catch (ActivityNotFoundException e) {
                            opened = false;
                        }
                        ((ReplyResult) result).success(opened);
                        return;
                    }
                    // Replies with a map of the SDK level, the manufacturer and the model, with
                    // each read straight from Build.
                    case "deviceFacts": {
                        ((ReplyResult) result).success(Maps.of(new KeyValue[] {
                                new KeyValue("sdk", Build.VERSION.SDK_INT),
                                new KeyValue("maker", Build.MANUFACTURER),
                                new KeyValue("model", Build.MODEL)
                        }));
                        return;
                    }
                    case "setSensitive": {
                        // Only a Boolean TRUE argument adds the flag; null, false or any other
                        // value clears it.
                        boolean flag = ObjectChecks.areEqual(arguments, Boolean.TRUE);
                        // The secure window flag is left alone on debuggable builds.
                        if ((activity.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) == 0) {
                            if (flag) {
                                activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
                            } else {
                                activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
                            }
                        }

                        ((ReplyResult) result).success(null);
                        return;
                    }
                    // Enrollment is decided per API level. R and later use the compat helper, Q
                    // uses the platform call, P uses the activity's own check, and older levels
                    // are always false. The sensor is then named by feature, with fingerprint
                    // checked before face, and face only on Q or later. Example: an API 30 device
                    // whose check succeeds and that has face hardware but no fingerprint feature
                    // replies "face".
                    case "biometryType": {
                        boolean enrolled = true;
                        String mode = "none";
                        int sdk = Build.VERSION.SDK_INT;
                        if (sdk >= Build.VERSION_CODES.R) {
                            BiometricManager manager = activity.getSystemService(BiometricManager.class);
                            if (manager == null || BiometricCompat.canAuthenticate(manager) != BiometricManager.BIOMETRIC_SUCCESS) {
                                enrolled = false;
                            }
                        } else if (sdk == Build.VERSION_CODES.Q) {
                            BiometricManager manager = activity.getSystemService(BiometricManager.class);
                            if (manager == null || manager.canAuthenticate() != BiometricManager.BIOMETRIC_SUCCESS) {
                                enrolled = false;
                            }
                        } else if (sdk == Build.VERSION_CODES.P) {
                            enrolled = activity.isBiometricReady();
                        } else {
                            enrolled = false;
                        }

                        if (enrolled) {
                            if (activity.getPackageManager().hasSystemFeature("android.hardware.fingerprint")) {
                                mode = "fingerprint";
                            } else if (sdk >= Build.VERSION_CODES.Q && activity.getPackageManager().hasSystemFeature("android.hardware.biometrics.face")) {
                                mode = "face";
                            }
                        }

                        ((ReplyResult) result).success(mode);
                        return;
                    }
                    // On Q and later, success gives "enrolled" and a missing manager or any status
                    // other than the two listed errors gives "unknown". Below Q, only P with a
                    // ready activity gives "enrolled". Every other older level gives "unknown" and
                    // never "none".
                    case "biometricsEnrolled": {
                        String mode = "none";
                        Integer status = null;
                        int sdk = Build.VERSION.SDK_INT;
                        // Nothing enrolled and no hardware keep "none".
                        if (sdk >= Build.VERSION_CODES.R) {
                            BiometricManager manager = activity.getSystemService(BiometricManager.class);
                            if (manager != null) {
                                status = BiometricCompat.canAuthenticate(manager);
                            }
                            if (status != null && status == BiometricManager.BIOMETRIC_SUCCESS) {
                                mode = "enrolled";
                            } else if ((status == null || status != BiometricManager.BIOMETRIC_ERROR_NONE_ENROLLED) && (status == null || status != BiometricManager.BIOMETRIC_ERROR_NO_HARDWARE)) {
                                mode = "unknown";
                            }
                        } else if (sdk == Build.VERSION_CODES.Q) {
                            BiometricManager manager = activity.getSystemService(BiometricManager.class);
                            if (manager != null) {
                                status = manager.canAuthenticate();
                            }
                            if (status != null && status == BiometricManager.BIOMETRIC_SUCCESS) {
                                mode = "enrolled";
                            } else if ((status == null || status != BiometricManager.BIOMETRIC_ERROR_NONE_ENROLLED) && (status == null || status != BiometricManager.BIOMETRIC_ERROR_NO_HARDWARE)) {
                                mode = "unknown";
                            }
                        } else if (sdk != Build.VERSION_CODES.P || !activity.isBiometricReady()) {
                            mode = "unknown";
                        } else {
                            mode = "enrolled";
                        }

                        ((ReplyResult) result).success(mode);
                        return;
                    }
                    case "isDeviceSecure": {
                        // The service is looked up by its string name and cast. The reply tells
                        // whether the device is secured with a lock screen credential.
                        KeyguardManager keyguard = (KeyguardManager) activity.getSystemService("keyguard");
                        ((ReplyResult) result).success(keyguard.isDeviceSecure());
                        return;
                    }
                    case "cameraPermission": {
                        // This only checks and never requests the permission.
                        String mode = activity.checkSelfPermission("android.permission.CAMERA") == PackageManager.PERMISSION_GRANTED ? "allowed" : "denied";
                        ((ReplyResult) result).success(mode);
                        return;
                    }
                    case "presence": {
                        SharedHolder gate = activity.gate;
                        // A non-string argument, including null, becomes an empty reason.
                        String reason = arguments instanceof String ? (String) arguments : null;
                        if (reason == null) {
                            reason = "";
                        }
                        KeyguardManager keyguard = (KeyguardManager) ((MainActivity) gate.first).getSystemService("keyguard");
                        // Without a secure lock screen, the reply is false at once and no prompt
                        // is shown.
                        if (!keyguard.isDeviceSecure()) {
                            ((ReplyResult) result).success(Boolean.FALSE);
                            return;
                        }
                        // The relay answers result when authentication finishes, so this branch
                        // returns without replying.
                        gate.authenticate(reason, new ResultRelay((ReplyResult) result, 1));
                        return;
                    }
                    default:
                        break;
                }
                ((ReplyResult) result).notImplemented();
                return;
            }
        }
    }

    @Override
    public Object attachCompleter(FutureCompleter completer) {
        switch (this.kind) {
            case 0:
                ((JobHandle) this.target).onCompletion(new FunctionAdapter(1, completer));
                return "Job.asListenableFuture";
            case 2: {
                // The completer is stored under the registry lock, the same lock case 3 holds
                // while it reads and replaces deinitFuture.
                CameraRegistry cameraRepository = (CameraRegistry) this.target;
                synchronized (cameraRepository.lock) {
                    cameraRepository.deinitCompleter = completer;
                }
                return "CameraRepository-deinit";
            }
            case 3: {
                // Stops the scheduler and clears the rotation tracker only if it has already been
                // created, so shutdown never creates it. It then releases every registered camera
                // and finishes the completer once that release is done.
                CameraXInstance cameraX = (CameraXInstance) this.target;
                cameraX.scheduler.shutdown();
                if (cameraX.rotationTracker.isInitialized()) {
                    RotationTracker sensor = (RotationTracker) cameraX.rotationTracker.getValue();
                    synchronized (sensor.lock) {
                        sensor.listener.disable();
                        sensor.observers.clear();
                        sensor.lastRotation = -1;
                    }
                }
                CameraRegistry camRepo = cameraX.cameraRegistry;
                AsyncResult released;
                synchronized (camRepo.lock) {
                    if (!camRepo.cameras.isEmpty()) {
                        if (camRepo.deinitFuture == null) {
                            // Creating the future runs case 2 on camRepo, which stores the
                            // completer. An existing deinitFuture is reused, so overlapping
                            // shutdowns share one release.
                            camRepo.deinitFuture = FutureAdapter.getFuture(new ChannelCallbackAdapter(2, camRepo));
                        }
                        // Taken before the loop: a release that is already done clears deinitFuture.
                        released = camRepo.deinitFuture;
                        // Cameras move to the releasing set before the map is cleared, so cameras
                        // still releasing stay tracked after removal.
                        camRepo.releasing.addAll(camRepo.cameras.values());
                        for (CameraEntry camera : camRepo.cameras.values()) {
                            camera.release().addListener(new ListenerTask(11, camRepo, camera), CameraExecutors.direct());
                        }
                        camRepo.cameras.clear();
                    } else if (camRepo.deinitFuture == null) {
                        // With no cameras and no pending release, an already completed null result
                        // is used, so the listener runs right away.
                        released = CompletedFutures.NULL_RESULT;
                    } else {
                        released = camRepo.deinitFuture;
                    }
                }
                // In every branch the completer is finished on cameraX's executor after the
                // release future completes.
                released.addListener(new ListenerTask(13, cameraX, completer), cameraX.executor);
                return "CameraX shutdownInternal";
            }
            case 8:
                ((AtomicReference<Object>) this.target).set(completer);
                return "mReleasedFuture";
            default:
                final SharedHolder downloader = (SharedHolder) this.target;
                // The fetch runs on a background executor. The label combines the holder's string
                // form with the uptime at attach time.
                CameraExecutors.background().execute(new ExecutorTask(20, downloader, completer));
                return downloader + " [fetch@" + SystemClock.uptimeMillis() + "]";
        }
    }

    @Override
    public void onImageAvailable(ImageSource imageReader) {
        switch (this.kind) {
            case 5: {
                CaptureStage stage = (CaptureStage) this.target;
                try {
                    // acquireLatestImage can return null or throw IllegalStateException. Both
                    // become a capture error for the current request, and nothing is reported when
                    // no request is pending.
                    ImageFrame image = imageReader.acquireLatestImage();
                    CaptureRequestInfo request = (CaptureRequestInfo) stage.currentRequest;
                    CameraLog.debug("CaptureNode", "OnImageAvailableListener: mCurrentRequest ID = "
                            + (request == null ? null : request.requestId) + ", image.isNull = " + (image == null));
                    if (image != null) {
                        stage.onImage(image);
                    } else {
                        CaptureRequestInfo current = (CaptureRequestInfo) stage.currentRequest;
                        if (current != null) {
                            CaptureFailure failure = new CaptureFailure("Failed to acquire latest image", 2, null);
                            stage.onCaptureError(new RequestError(current.requestId, failure));
                        }
                    }
                } catch (IllegalStateException e) {
                    CaptureRequestInfo current = (CaptureRequestInfo) stage.currentRequest;
                    if (current != null) {
                        CaptureFailure failure = new CaptureFailure("Failed to acquire latest image", 2, e);
                        stage.onCaptureError(new RequestError(current.requestId, failure));
                    }
                }
                return;
            }
            default: {
                ImageReaderGate gate = (ImageReaderGate) this.target;
                synchronized (gate.lock) {
                    gate.imageCount++;
                }
                gate.processImage(imageReader);
                return;
            }
        }
    }

    @Override
    public void onComplete(PendingTask task) {
        switch (this.kind) {
            case 12: {
                ReplyResult result = (ReplyResult) ((DispatchCallback) this.target).target;
                if (!task.isSuccessful()) {
                    LocationError error = LocationError.locationServicesDisabled;
                    result.error(error.toString(), error.description(), null);
                } else {
                    SettingsResponse response = (SettingsResponse) task.getResult();
                    if (response != null) {
                        SettingsStates states = response.settings.states;
                        // Missing states count as unusable. Example: GPS false and network true
                        // replies true, and both false replies false.
                        boolean gpsUsable = states != null && states.gpsUsable;
                        boolean networkUsable = states != null && states.networkUsable;
                        result.success(gpsUsable || networkUsable);
                    } else {
                        LocationError error = LocationError.locationServicesDisabled;
                        result.error(error.toString(), error.description(), null);
                    }
                }
                return;
            }
            default: {
                BarcodeScanner scanner = (BarcodeScanner) this.target;
                scanner.close();
                return;
            }
        }
    }

    @Override
    public boolean setZoom(float ratio) {
        ScannerChannelHandler handler = (ScannerChannelHandler) this.target;
        try {
            ScannerSession session = handler.session;
            BoundCamera camera = session.camera;
            if (camera == null) {
                throw new ZoomUnavailableException();
            }
            CameraControls controls = camera.controls();
            if (controls != null) {
                ((CameraControlImpl) controls).setZoomRatio(ratio);
            }
            return true;
        } catch (ZoomUnavailableException e) {
            return false;
        }
    }

    @Override
    public void attachSurface(PreviewSurfaceRequest surfaceRequest) {
        TextureRegistry.SurfaceProducer producer = (TextureRegistry.SurfaceProducer) this.target;

        producer.setCallback(new DispatchCallback(25, surfaceRequest));
        producer.setSize(surfaceRequest.resolution.getWidth(), surfaceRequest.resolution.getHeight());
        Surface surface = producer.getSurface();

        surfaceRequest.provideSurface(surface, SURFACE_EXECUTOR, new ConsumerAdapter(1, surface));
    }

    @Override
    public Object transform(Object value) {
        switch (this.kind) {
            case 7:
                return ((IdentifierLookup) this.target).find((Long) value);
            default:
                return (Void) ((VoidFunction) this.target).invoke(value);
        }
    }

    @Override
    public void onFailure(Exception exception) {
        PositionListener listener = (PositionListener) this.target;
        Log.e("Geolocator", "Error trying to get last the last known GPS location");
        listener.onError(LocationError.errorWhileAcquiringPosition);
    }

    @Override
    public void onSuccess(Object location) {
        switch (this.kind) {
            case 10:
                ((ResultRelay) this.target).deliver(location);
                return;
            case 13: {
                LocationRequester requester = (LocationRequester) this.target;
                requester.requestUpdates(requester.request);
                return;
            }
            case 14:
                ((PositionListener) this.target).onPosition((Location) location);
                return;
            case 26:
                ((SuccessSink) this.target).accept(location);
                return;
            default:
                ((ValueSink) this.target).accept(location);
        }
    }

    @Override
    public Object then(PendingTask update) {
        MessagingClient messaging = (MessagingClient) this.target;
        if (!update.isSuccessful()) {
            final Throwable exception = update.getException();
            if (exception != null && !TextUtils.isEmpty(exception.getMessage()) && exception.getMessage().contains("FID_ALREADY_USED:")) {
                Log.w("FirebaseMessaging", "FID_ALREADY_USED Detected. Retrying with FID cache clearing!");
                ((InstallationsClient) messaging.installations).store.dataFile().delete();
                return messaging.retryToken();
            }
        }
        return update;
    }

    @Override
    public AsyncResult apply(Object value) {
        // Delegates to the wrapped function and casts its result to AsyncResult.
        return (AsyncResult) ((FunctionAdapter) this.target).invoke(value);
    }

    @Override
    public void onReply(Object reply) {
        boolean handled = false;
        switch (this.kind) {
            case 4: {
                long identifier = ((ReferenceRemoval) this.target).identifier;
                if (reply instanceof List) {
                    List list = (List) reply;
                    if (list.size() > 1) {
                        String code = (String) list.get(0);
                        String message = (String) list.get(1);
                        String details = (String) list.get(2);
                        ChannelError error = new ChannelError(code, message, details);
                        new FailureResult(error);
                        Log.e("PigeonProxyApiRegistrar",
                                "Failed to remove Dart strong reference with identifier: " + identifier);
                    }
                } else {
                    ChannelError error = new ChannelError("channel-error",
                            "Unable to establish connection on channel: 'dev.flutter.pigeon.camera_android_camerax.PigeonInternalInstanceManager.removeStrongReference'.",
                            "");
                    new FailureResult(error);
                    Log.e("PigeonProxyApiRegistrar",
                            "Failed to remove Dart strong reference with identifier: " + identifier);
                }
                return;
            }
            default: {
                // Target is itself an adapter whose own target is the key event responder.
                ChannelCallbackAdapter outer = (ChannelCallbackAdapter) this.target;
                // A null reply, or JSON without a boolean "handled", reports false.
                if (reply != null) {
                    try {
                        handled = ((JSONObject) reply).getBoolean("handled");
                    } catch (JSONException e) {
                        Log.e("KeyEventChannel", "Unable to unpack JSON message: " + e);
                    }
                }
                ((KeyEventResponder) outer.target).onHandled(handled);
                return;
            }
        }
    }

    /**
     * Posts the log batch in request.second as gzip-compressed JSON to the URL in request.first,
     * adding the API key from request.third when present. Connection failures return status 500
     * and encoding or write failures return 400. Redirects 301, 302 and 307 return the Location
     * URL, 200 parses a wait time from the body, and any other code returns that code with no
     * wait.
     */
    public SendResult send(SharedHolder request) throws IOException {
        UploadBackend backend = (UploadBackend) this.target;
        URL url = (URL) request.first;
        String tag = TransportLog.tagFor("CctTransportBackend");
        if (Log.isLoggable(tag, Log.INFO)) {
            Log.i(tag, String.format("Making request to: %s", url));
        }
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        // The connect timeout is fixed at 30 seconds, while the read timeout comes from the
        // backend.
        connection.setConnectTimeout(30000);
        connection.setReadTimeout(backend.readTimeout);
        connection.setDoOutput(true);
        // Redirects are not followed, so the caller receives the Location header instead.
        connection.setInstanceFollowRedirects(false);
        connection.setRequestMethod("POST");
        connection.setRequestProperty("User-Agent", "datatransport/3.1.9 android/");
        connection.setRequestProperty("Content-Encoding", "gzip");
        connection.setRequestProperty("Content-Type", "application/json");
        connection.setRequestProperty("Accept-Encoding", "gzip");
        String apiKey = (String) request.third;
        if (apiKey != null) {
            connection.setRequestProperty("X-Goog-Api-Key", apiKey);
        }

        // Try-with-resources closes the gzip stream before the connection stream, which writes the
        // gzip trailer before the response is requested.
        try (OutputStream outputStream = connection.getOutputStream();
             OutputStream stream = new GZIPOutputStream(outputStream)) {
            DispatchCallback encoder = backend.encoder;
            LogBatch batch = (LogBatch) request.second;
            BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(stream));
            JsonEncoderConfig config = (JsonEncoderConfig) encoder.target;
            JsonObjectWriter jsonWriter = new JsonObjectWriter(writer, config.objectEncoders, config.valueEncoders,
                    config.fallbackEncoder, config.ignoreNulls);
            jsonWriter.add(batch);
            jsonWriter.finish();
            // The buffered writer is never closed, so this flush is what pushes the JSON into the
            // gzip stream before it closes.
            jsonWriter.writer.flush();
        } catch (ConnectException | UnknownHostException e) {
            TransportLog.error("CctTransportBackend", "Couldn't open connection, returning with 500", e);
            return new SendResult(500, null, 0L);
        } catch (EncodingFailure | IOException e) {
            TransportLog.error("CctTransportBackend", "Couldn't encode request, returning with 400", e);
            return new SendResult(400, null, 0L);
        }

        int responseCode = connection.getResponseCode();
        String statusTag = TransportLog.tagFor("CctTransportBackend");
        if (Log.isLoggable(statusTag, Log.INFO)) {
            Log.i(statusTag, String.format("Status Code: %d", responseCode));
        }
        TransportLog.debug("CctTransportBackend", "Content-Type: %s", connection.getHeaderField("Content-Type"));
        TransportLog.debug("CctTransportBackend", "Content-Encoding: %s", connection.getHeaderField("Content-Encoding"));
        // Example: a 302 reply returns (302, its Location URL, 0), and a 503 reply returns (503,
        // null, 0).
        if (responseCode != 302 && responseCode != 301 && responseCode != 307) {
            if (responseCode != 200) {
                return new SendResult(responseCode, null, 0L);
            }
            try (InputStream inputStream = connection.getInputStream();
                 InputStream stream = "gzip".equals(connection.getHeaderField("Content-Encoding"))
                         ? new GZIPInputStream(inputStream) : inputStream) {
                long waitMillis = LogResponseParser.parse(new BufferedReader(new InputStreamReader(stream))).waitMillis;
                return new SendResult(responseCode, null, waitMillis);
            }
        }
        String location = connection.getHeaderField("Location");
        return new SendResult(responseCode, new URL(location), 0L);
    }

    @Override
    public void onDetached() {
        ((SuspendedCall) this.target).resume(UnitValue.INSTANCE);
    }
}
