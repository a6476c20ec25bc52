/*
 * Exercises ChannelCallbackAdapter, which is built from a number and a target object, through each
 * callback interface it answers: task completions, successes and failures, transforms, channel
 * replies, detach, futures, image events, zoom and surface requests. Each test wraps a small
 * lambda or fake as the target and checks what that target received. Most targets record into the
 * shared seen list, and Task supplies canned task outcomes for the completion and continuation
 * callbacks.
 */
package unnamed;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.SurfaceTexture;
import android.location.Location;
import android.location.LocationManager;
import android.location.LocationRequest;
import android.util.Size;
import android.view.Surface;

import com.google.mlkit.vision.barcode.BarcodeScanner;
import io.flutter.view.TextureRegistry;
import java.io.File;
import java.io.FileNotFoundException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class CallbacksTest {
    /**
     * Collects whatever the targets receive, in arrival order; JUnit creates a new test instance
     * per method, so the list starts empty in every test.
     */
    private final List<Object> seen = new ArrayList<>();

    /**
     * The record's accessors are named after the PendingTask methods, so the record implements
     * that interface with no further code.
     */
    private record Task(boolean isSuccessful, Object getResult, Exception getException) implements PendingTask {
    }

    /**
     * Runs one completion through an adapter with selector 12 around a DispatchCallback that
     * reports into a fresh Reply, and hands that Reply back for inspection.
     */
    private static Reply locationSettings(PendingTask task) {
        Reply reply = new Reply();
        new ChannelCallbackAdapter(12, new DispatchCallback(0, reply)).onComplete(task);
        return reply;
    }

    @Test
    public void locationSettingsAnswerUsableOrDisabled() {
        // A successful task whose settings states are (false, true) answers true, and a successful
        // task whose response has null states answers false.
        assertEquals(true, locationSettings(new Task(true, new SettingsResponse(new SettingsStates(false, true)), null)).value);
        assertEquals(false, locationSettings(new Task(true, new SettingsResponse(null), null)).value);
        // A failed task, and a successful one with no result, are both reported as the
        // locationServicesDisabled error with that error's description as the message.
        Reply failed = locationSettings(new Task(false, null, null));
        assertEquals("locationServicesDisabled", failed.code);
        assertEquals(LocationError.locationServicesDisabled.description(), failed.value);
        assertEquals("locationServicesDisabled", locationSettings(new Task(true, null, null)).code);
    }

    @Test
    public void scannerClosesOnCompletion() {
        // Even a failed completion is expected to close the scanner, which records the single
        // string closed.
        new ChannelCallbackAdapter(0, (BarcodeScanner) () -> seen.add("closed")).onComplete(new Task(false, null, null));
        assertEquals(List.of("closed"), seen);
    }

    @Test
    public void failureAndSuccessReachTheirTargets() {
        // One listener records both positions and errors into seen, so the final list shows which
        // path each call took.
        PositionListener positions = new PositionListener() {
            @Override
            public void onPosition(Location location) {
                seen.add(location);
            }

            @Override
            public void onError(LocationError error) {
                seen.add(error);
            }
        };
        // A failure is expected to reach onError as errorWhileAcquiringPosition, while the
        // selector-14 success reaches onPosition with the very Location created here.
        new ChannelCallbackAdapter(0, positions).onFailure(new Exception());
        Location location = new Location("gps");
        new ChannelCallbackAdapter(14, positions).onSuccess(location);
        Reply reply = new Reply();
        // ResultRelay forwards the success value into its Reply, which the last assertion reads
        // back as relayed.
        new ChannelCallbackAdapter(10, new ResultRelay(reply, 1)).onSuccess("relayed");
        new ChannelCallbackAdapter(26, (SuccessSink) seen::add).onSuccess(1);
        new ChannelCallbackAdapter(0, (ValueSink) seen::add).onSuccess(2);
        // The order follows the calls: the error, the location, then 1 from the SuccessSink and 2
        // from the ValueSink.
        assertEquals(List.of(LocationError.errorWhileAcquiringPosition, location, 1, 2), seen);
        assertEquals("relayed", reply.value);
    }

    @Test
    public void lastLocationRequestsUpdates() {
        LocationManager manager = RuntimeEnvironment.getApplication().getSystemService(LocationManager.class);
        LocationRequest request = new LocationRequest.Builder(1000).build();
        // After a success with selector 13 the requester is expected to register for updates with
        // the given request.
        new ChannelCallbackAdapter(13, new LocationRequester(manager, request, seen::add)).onSuccess(null);
        // The shadow delivers the simulated fix only to registered listeners, so exactly one entry
        // in seen proves the registration happened.
        shadowOf(manager).simulateLocation(new Location(LocationManager.GPS_PROVIDER));
        assertEquals(1, seen.size());
    }

    @Test
    public void fidAlreadyUsedClearsTheCacheAndRetries() throws Exception {
        // The temp file is the installation data the client clears; whether it still exists shows
        // whether a reset happened.
        File data = File.createTempFile("installation", null);
        PendingTask retried = new Task(true, "token", null);
        // The supplier always returns retried, so a retry started by the continuation can be
        // recognised by identity.
        ChannelCallbackAdapter continuation = new ChannelCallbackAdapter(0,
                new MessagingClient(new InstallationsClient(data), () -> retried));
        // A failure with another message, here SERVICE_NOT_AVAILABLE, and a successful task both
        // come back unchanged and leave the file in place.
        PendingTask other = new Task(false, null, new Exception("SERVICE_NOT_AVAILABLE"));
        assertSame(other, continuation.then(other));
        assertSame(retried, continuation.then(retried));
        assertTrue(data.exists());
        // A failure whose message carries FID_ALREADY_USED deletes the installation file and
        // returns the supplier's task instead of the input.
        assertSame(retried, continuation.then(new Task(false, null, new Exception("FID_ALREADY_USED: reset"))));
        assertFalse(data.exists());
    }

    @Test
    public void transformAndApplyCallTheirFunctions() {
        // transform passes its argument to the IdentifierLookup and returns the lookup's answer:
        // 7L gives instance 7.
        assertEquals("instance 7", new ChannelCallbackAdapter(7, (IdentifierLookup) id -> "instance " + id).transform(7L));
        // The ternary yields null either way, so the lambda fits VoidFunction while still
        // recording the value.
        new ChannelCallbackAdapter(0, (VoidFunction) value -> seen.add(value) ? null : null).transform("x");
        assertEquals(List.of("x"), seen);
        AsyncResult future = new AsyncResult();
        // apply through a FunctionAdapter returns exactly the future the wrapped ValueTransform
        // produced, checked by identity.
        assertSame(future, new ChannelCallbackAdapter(0, new FunctionAdapter(2, (ValueTransform) value -> future)).apply("y"));
    }

    @Test
    public void referenceRemovalLogsFailedReplies() {
        // Of the three replies below, two are expected to be logged under the
        // PigeonProxyApiRegistrar tag, and the first logged message ends with the identifier 42
        // given to ReferenceRemoval.
        ChannelCallbackAdapter removal = new ChannelCallbackAdapter(4, new ReferenceRemoval(42));
        removal.onReply(List.of("one entry"));
        removal.onReply(List.of("code", "message", "details"));
        removal.onReply(null);
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("PigeonProxyApiRegistrar");
        assertEquals(2, logs.size());
        assertTrue(logs.get(0).msg.endsWith("identifier: 42"));
    }

    @Test
    public void keyEventReplyTellsWhetherItWasHandled() throws Exception {
        // The responder is wrapped in two adapters; a reply with handled true reports true, while
        // a reply without handled and a null reply both report false.
        ChannelCallbackAdapter reply = new ChannelCallbackAdapter(0, new ChannelCallbackAdapter(0, (KeyEventResponder) seen::add));
        reply.onReply(new JSONObject("{\"handled\":true}"));
        reply.onReply(new JSONObject("{}"));
        reply.onReply(null);
        assertEquals(List.of(true, false, false), seen);
    }

    @Test
    public void detachResumesWithUnit() {
        // onDetached resumes the SuspendedCall with UnitValue.INSTANCE, the only value it records.
        new ChannelCallbackAdapter(0, (SuspendedCall) seen::add).onDetached();
        assertEquals(List.of(UnitValue.INSTANCE), seen);
    }

    /**
     * Shutdown uses selector 3 on the CameraXInstance and turns the adapter into an AsyncResult
     * through FutureAdapter.getFuture.
     */
    private static AsyncResult shutdown(CameraXInstance cameraX) {
        return FutureAdapter.getFuture(new ChannelCallbackAdapter(3, cameraX));
    }

    @Test
    public void jobCompletionCompletesTheFuture() {
        // The JobHandle only stores the completion handlers, so the test fires them by hand: a
        // null cause completes the first future with null, an exception completes the second
        // exceptionally.
        List<FunctionAdapter> handlers = new ArrayList<>();
        AsyncResult done = FutureAdapter.getFuture(new ChannelCallbackAdapter(0, (JobHandle) handlers::add));
        AsyncResult failed = FutureAdapter.getFuture(new ChannelCallbackAdapter(0, (JobHandle) handlers::add));
        handlers.get(0).invoke(null);
        handlers.get(1).invoke(new IllegalStateException());
        assertNull(done.join());
        assertTrue(failed.isCompletedExceptionally());
    }

    @Test
    public void shutdownCompletesAfterEveryRelease() {
        // Runnable::run runs every handed task on the calling thread, so shutdown work happens
        // synchronously inside the test.
        CameraXInstance cameraX = new CameraXInstance(RuntimeEnvironment.getApplication(), Runnable::run);
        // Reading the value creates the tracker; 90 is a rotation that shutdown is expected to
        // reset to -1.
        RotationTracker tracker = (RotationTracker) cameraX.rotationTracker.getValue();
        tracker.lastRotation = 90;
        AsyncResult pending = new AsyncResult();
        // Camera 0 releases at once with a completed future, while camera 1 returns pending, which
        // the test completes later.
        cameraX.cameraRegistry.cameras.put("0", () -> CompletedFutures.NULL_RESULT);
        cameraX.cameraRegistry.cameras.put("1", () -> pending);
        // Both shutdowns stop the scheduler and reset the rotation at once, yet neither future may
        // finish while a release is still pending.
        AsyncResult first = shutdown(cameraX);
        AsyncResult second = shutdown(cameraX);
        assertTrue(cameraX.scheduler.isShutdown());
        assertEquals(-1, tracker.lastRotation);
        assertFalse(first.isDone() || second.isDone());
        // Finishing the last pending release completes both shutdown futures with null.
        pending.complete(null);
        assertNull(first.join());
        assertNull(second.join());
    }

    @Test
    public void shutdownWithReleasedOrNoCamerasCompletesAtOnce() {
        // With only an already-finished release, every shutdown, the repeated one too, completes
        // immediately; the tracker is never read here and stays uninitialized, so shutdown does
        // not create it.
        CameraXInstance cameraX = new CameraXInstance(RuntimeEnvironment.getApplication(), Runnable::run);
        cameraX.cameraRegistry.cameras.put("0", () -> CompletedFutures.NULL_RESULT);
        assertNull(shutdown(cameraX).join());
        assertNull(shutdown(cameraX).join());
        assertFalse(cameraX.rotationTracker.isInitialized());
    }

    @Test
    public void releasedFutureAndFetch() throws Exception {
        // With selector 8, attachCompleter stores the completer in the AtomicReference and returns
        // the label mReleasedFuture.
        AtomicReference<Object> released = new AtomicReference<>();
        FutureCompleter completer = new FutureCompleter(new AsyncResult());
        assertEquals("mReleasedFuture", new ChannelCallbackAdapter(8, released).attachCompleter(completer));
        assertSame(completer, released.get());
        // A SharedHolder given only a file URL acts as the downloader: the two written bytes come
        // back unchanged within five seconds.
        File file = File.createTempFile("fetch", null);
        Files.write(file.toPath(), new byte[] {1, 2});
        SharedHolder downloader = new SharedHolder(file.toURI().toURL(), null, null);
        assertArrayEquals(new byte[] {1, 2}, (byte[]) FutureAdapter.getFuture(new ChannelCallbackAdapter(1, downloader)).get(5, TimeUnit.SECONDS));
        // Once the file is gone the same download fails; handle maps the outcome to its failure,
        // so get returns the FileNotFoundException instead of throwing it.
        file.delete();
        AsyncResult missing = FutureAdapter.getFuture(new ChannelCallbackAdapter(1, downloader));
        assertTrue(missing.handle((value, failure) -> failure).get(5, TimeUnit.SECONDS) instanceof FileNotFoundException);
    }

    @Test
    public void imagesReachTheStageOrTheGate() {
        List<Object> images = new ArrayList<>();
        List<Object> errors = new ArrayList<>();
        CaptureStage stage = new CaptureStage(images::add, errors::add);
        ChannelCallbackAdapter listener = new ChannelCallbackAdapter(5, stage);
        ImageFrame frame = new ImageFrame() { };
        // Four images go to the stage: none while no request is current, then, under request 3, a
        // frame, none, and one whose acquisition throws.
        listener.onImageAvailable(() -> null);
        stage.currentRequest = new CaptureRequestInfo(3);
        listener.onImageAvailable(() -> frame);
        listener.onImageAvailable(() -> null);
        listener.onImageAvailable(() -> {
            throw new IllegalStateException();
        });
        // Only the frame reaches images; two of the other three land in errors, the second tied to
        // request 3 with failure code 2.
        assertEquals(2, errors.size());
        assertEquals(3, ((RequestError) errors.get(1)).requestId);
        assertEquals(2, ((RequestError) errors.get(1)).failure.code);
        // The gate also forwards the frame and counts it, giving the second frame in images and an
        // imageCount of 1.
        ImageReaderGate gate = new ImageReaderGate(images::add);
        new ChannelCallbackAdapter(0, gate).onImageAvailable(() -> frame);
        assertEquals(1, gate.imageCount);
        assertEquals(List.of(frame, frame), images);
    }

    @Test
    public void setZoomNeedsABoundCamera() {
        CameraControlImpl controls = new CameraControlImpl();
        // With camera controls supplied, setZoom applies 2.5 and reports true; with a null
        // supplier it reports false.
        assertTrue(new ChannelCallbackAdapter(0, new ScannerChannelHandler(new ScannerSession(() -> controls))).setZoom(2.5f));
        assertEquals(2.5f, controls.zoomRatio, 0f);
        assertFalse(new ChannelCallbackAdapter(0, new ScannerChannelHandler(new ScannerSession(null))).setZoom(2f));
    }

    @Test
    public void attachSurfaceSizesAndProvidesTheSurface() {
        Surface surface = new Surface(new SurfaceTexture(false));
        List<Object> calls = new ArrayList<>();
        PreviewSurfaceRequest request = new PreviewSurfaceRequest(new Size(640, 480));
        PreviewSurfaceRequest again = new PreviewSurfaceRequest(new Size(640, 480));
        // The producer records what it receives: setCallback adds the callback's target and
        // setSize adds width x height.
        ChannelCallbackAdapter adapter = new ChannelCallbackAdapter(null, new TextureRegistry.SurfaceProducer() {
            @Override
            public void setCallback(Callback callback) {
                calls.add(((DispatchCallback) callback).target);
            }

            @Override
            public void setSize(int width, int height) {
                calls.add(width + "x" + height);
            }

            @Override
            public Surface getSurface() {
                return surface;
            }
        });
        // The first attach registers the request as the callback target and sizes the producer to
        // the request's 640 by 480.
        adapter.attachSurface(request);
        assertEquals(List.of(request, "640x480"), calls);
        // A second attach reuses the first request's executor, checked by identity, and the first
        // request holds the producer's surface.
        adapter.attachSurface(again);
        assertSame(request.executor, again.executor);
        assertSame(surface, request.surface);
        // Invoking the request's completion consumer is expected to release the surface, leaving
        // it invalid.
        request.onDone.accept(null);
        assertFalse(surface.isValid());
    }
}
