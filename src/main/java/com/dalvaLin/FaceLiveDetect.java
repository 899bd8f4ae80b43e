/*
 * Connects a camera capturer, an on-screen preview and a native liveness-detection object, and
 * runs all native work on one background handler thread. The constructor sets up the shared EGL
 * context, the preview surface, a proxy renderer and the capturer, then posts creation of the
 * native object to that thread. Observer registration, start, stop, region updates and every
 * capture callback are posted to the same handler, so nativePtr, nativeObserverPtr and
 * videoCaptureStopped change only on that thread. dispose blocks until release has torn everything
 * down and nulled the handler. initSDK fills the model directory that the two-argument constructor
 * points at.
 */
package com.dalvaLin;

import android.content.Context;
import android.graphics.ImageFormat;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Log;
import android.util.SparseArray;

import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.vision.Detector;
import com.google.android.gms.vision.Frame;
import com.google.android.gms.vision.face.Face;
import com.google.android.gms.vision.face.FaceDetector;
import com.google.android.gms.vision.face.LargestFaceFocusingProcessor;
import com.zaldenor.camera.Camera1Enumerator;
import com.zaldenor.camera.CameraEnumerator;
import com.zaldenor.camera.CameraVideoCapturer;
import com.zaldenor.camera.EglBase;
import com.zaldenor.camera.RendererCommon;
import com.zaldenor.camera.SurfaceTextureHelper;
import com.zaldenor.camera.SurfaceViewRenderer;
import com.zaldenor.camera.VideoCapturer;
import com.zaldenor.camera.VideoRenderer;
import com.zaldenor.util.Logging;
import com.zaldenor.util.ThreadUtils;
import com.dalvaLin.utils.FileUtil;

import java.io.File;
import java.nio.ByteBuffer;

public class FaceLiveDetect {

    private final static String TAG = "FaceLiveDetect";
    private final static String ResDir ="model";
    private final static String VIDEO_CAPTURER_THREAD_NAME = "VideoCapturerThread";
    private EglBase rootEglBase;
    private SurfaceViewRenderer surfaceViewRenderer;
    private SurfaceTextureHelper surfaceTextureHelper;
    private VideoCapturer videoCapture;

    private ProxyRenderer proxyRenderer;
    private VideoRenderer videoRenderer;
    /**
     * Handle returned by nativeCreateObject; it stays 0 until the posted creation task has run and
     * is reset to 0 by release.
     */
    private long nativePtr = 0;
    /**
     * Handle for the currently registered FaceDetectObserver, 0 while none is registered.
     */
    private long nativeObserverPtr = 0;
    private FaceDetector detector;
    private Handler handler;
    /**
     * Starts true so the first start call begins capture; start and stop flip it so that
     * startCapture and stopCapture each run once per transition.
     */
    private boolean videoCaptureStopped = true;
    /**
     * Capture size and frame rate requested by start: 640x480 at 30 frames per second.
     */
    private static final int CamWidth = 640;
    private static final int CamHeight = 480;
    private static final int FPS = 30;
    /**
     * Decides in the frame callback whether frames go through the face detector first or straight
     * to the no-GMS native entry point.
     */
    boolean googleServerSupport=false;

    /**
     * Default data path is the app files directory plus "model", the same directory that initSDK
     * copies assets into.
     */
    public FaceLiveDetect(final Context context, SurfaceViewRenderer surfaceViewRenderer) {
        this(context,surfaceViewRenderer,context.getFilesDir().getAbsolutePath()+ File.separator+ ResDir);
    }

    public FaceLiveDetect(final Context context, SurfaceViewRenderer surfaceViewRenderer, final String dataPath) {
        this.surfaceViewRenderer = surfaceViewRenderer;
        // Puts this preview surface in the media-overlay layer, above an ordinary SurfaceView in
        // the same window.
        surfaceViewRenderer.setZOrderMediaOverlay(true);
        proxyRenderer = new ProxyRenderer();
        // Preview frames go through the proxy, so they are released rather than drawn when no
        // target is set.
        proxyRenderer.setTarget(surfaceViewRenderer, true);

        videoRenderer = new VideoRenderer( proxyRenderer);

        // Create video renderers.
        rootEglBase = EglBase.create();
        // The renderer must be initialised with rootEglBase's context before that context is
        // shared with the texture helper below; null means no renderer event callbacks.
        surfaceViewRenderer.init(rootEglBase.getEglBaseContext(), null);
        surfaceViewRenderer.setScalingType(RendererCommon.ScalingType.SCALE_ASPECT_FILL);
        surfaceViewRenderer.setEnableHardwareScaler(true);
        surfaceViewRenderer.setMirror(true);
        // Creates the capture thread named VideoCapturerThread, sharing the same EGL context as
        // the preview.
        surfaceTextureHelper =
                SurfaceTextureHelper.create(VIDEO_CAPTURER_THREAD_NAME, rootEglBase.getEglBaseContext());

        // May be null when no camera can be opened; start, stop and release all check for null
        // before using it.
        videoCapture = createVideoCapturer();
        if (videoCapture != null) {
            // capturerObserver is a field initializer, so it is already set when the constructor
            // body runs and can be handed to the capturer here.
            videoCapture.initialize(surfaceTextureHelper, context, capturerObserver);
        }

        // Determine if the Google Play services APK is available.
        GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context.getApplicationContext());
        googleServerSupport=false;
        // When set, a face-tracking detector with a largest-face processor is built; otherwise
        // frames skip detection entirely.
        if (googleServerSupport) {
            Log.d(TAG,"-------GoogleApiAvailability is available--------");
            detector = new FaceDetector.Builder(context).setClassificationType(
                    FaceDetector.NO_CLASSIFICATIONS).setTrackingEnabled(true).build();

            Log.d(TAG,"-------GoogleApiAvailability detector--------"+detector);
            Detector.Processor<Face> processor = new LargestFaceFocusingProcessor.Builder(
                    detector,null).build();

            detector.setProcessor(processor);
            // If the detector is not operational, frames fall back to the no-GMS path by clearing
            // the flag.
            if (!detector.isOperational()) {
                // isOperational() checks whether the native library the detector needs is available.
                Log.w(TAG, "-------GoogleApiAvailability Face detector dependencies are not yet available.");

                googleServerSupport=false;
            }
        }else{
            Log.d(TAG,"--------GoogleApiAvailability is not available------");
        }

        // Dedicated thread that serialises all native calls and the capture state flag.
        HandlerThread handlerThread=new HandlerThread("facelivedetect");
        handlerThread.start();
        handler = new Handler(handlerThread.getLooper());
        // This is the first task posted to the handler, which runs tasks in order, so the native
        // object exists before any later posted task reads nativePtr.
        handler.post(new Runnable() {
            @Override
            public void run() {
                createNativeCapture(context,dataPath);
            }
        });
    }

    /**
     * Callback interface handed to the native side through nativeRegisterObserver; report delivers
     * FaceCode values.
     */
    public interface FaceDetectObserver{
        public void featured(final String [] features);
        public void report(final FaceCode code);
    }

    /**
     * Replaces any existing registration by unregistering the old handle before registering the
     * new observer; a null observer only clears the current one. Because the change is posted, it
     * runs after the native object has been created.
     */
    public void setFaceDetectObserver(final FaceDetectObserver observer){
        if(handler==null){
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                if(observer!=null){
                    if(nativeObserverPtr!=0) {
                        nativeUnRegisterObserver(nativePtr,nativeObserverPtr);
                    }
                    nativeObserverPtr=nativeRegisterObserver(nativePtr,observer);
                }else{
                    if(nativeObserverPtr!=0) {
                        nativeUnRegisterObserver(nativePtr,nativeObserverPtr);
                        nativeObserverPtr=0;
                    }
                }
            }
        });
    }

    /**
     * Deletes any existing model directory, then copies the "model" assets folder into it. Call it
     * before constructing with the default data path so that the files are present.
     */
    public static void initSDK(Context appContext){
        String destPath=appContext.getFilesDir().getAbsolutePath()+File.separator+ResDir;
        Log.d(TAG,"initSDK destPath="+destPath);
        File file=new File(destPath);
        if(file.exists()){
            FileUtil.deleteFileOrDir(file);
        }
        FileUtil.copyAssets(appContext,ResDir, destPath);
    }

    /**
     * Each private native wrapper forwards to FaceLiveNative with the handle as its first
     * argument.
     */
    private static long nativeCreateObject(final String dataPath, final String orgin) { return FaceLiveNative.createObject(dataPath, orgin); }
    private static void nativeDestroyObject(long ndkPtr) { FaceLiveNative.destroyObject(ndkPtr); }
    private static void nativeAddRenderer(long ndkPtr,long videoRendererAndroid) { FaceLiveNative.addRenderer(ndkPtr, videoRendererAndroid); }
    private static void nativeRemoveRenderer(long ndkPtr,long videoRendererAndroid) { FaceLiveNative.removeRenderer(ndkPtr, videoRendererAndroid); }
    private static void nativeSetValidRegion(long ndkPtr,double realx, double realy, double realwidth, double realheight) { FaceLiveNative.setValidRegion(ndkPtr, realx, realy, realwidth, realheight); }
    private static void nativeCaptureStarted(long ndkPtr,boolean success) { FaceLiveNative.captureStarted(ndkPtr, success); }
    private static void nativeCaptureStopped(long ndkPtr) { FaceLiveNative.captureStopped(ndkPtr); }
    private static void nativeOnByteBufferFrameCaptured(long ndkPtr,byte[] data, int length, int width, int height,
                                                               int rotation, long timeStamp) { FaceLiveNative.frameCaptured(ndkPtr); }

    private static void nativeOnByteBufferFrameCapturedWithFace(long ndkPtr,byte[] data, int length, int width, int height,
                                                                                      int rotation, long timeStamp,float x,float y,float width_f,float height_f) { FaceLiveNative.frameCaptured(ndkPtr); }

    private static void nativeOnByteBufferNoGMSFrameCaptured(long ndkPtr,byte[] data, int length, int width, int height,
                                                                 int rotation, long timeStamp) { FaceLiveNative.frameCaptured(ndkPtr); }

    private static long nativeRegisterObserver(long ndkPtr, FaceDetectObserver observer) { return FaceLiveNative.registerObserver(ndkPtr, observer); }
    private static void nativeUnRegisterObserver(long ndkPtr,long observerPtr) { FaceLiveNative.unRegisterObserver(ndkPtr, observerPtr); }

    /**
     * Status values that the native side delivers through FaceDetectObserver.report.
     */
    public enum FaceCode{
        FaceCode_StareStill,
        FaceCode_OpenMouse,
        FaceCode_BlinkEyes,
        FaceCode_LiveApprvoal,
        FaceCode_UnFindFace,
        FaceCode_TimeOut,
    }

    /**
     * Both methods are synchronized, so a frame cannot be handed to a target while setTarget is
     * swapping it.
     */
    private class ProxyRenderer implements VideoRenderer.Callbacks {
        private VideoRenderer.Callbacks target;

        @Override
        synchronized public void renderFrame(VideoRenderer.I420Frame frame) {
            if (target == null) {
                Logging.d( TAG,
                        "Dropping frame in proxy because target is null.");
                // With no target, the frame is still completed through renderFrameDone, so its
                // buffer is returned instead of being held.
                VideoRenderer.renderFrameDone(frame);
                return;
            }

            target.renderFrame(frame);
        }

        synchronized public void setTarget(VideoRenderer.Callbacks target,boolean mirror) {
            Log.d( TAG,"setTarget"+target);
            this.target = target;
        }
    }

    /**
     * Runs on the handler thread. It creates the native object from the model directory and
     * dataPath, then attaches videoRenderer's native handle so the native side can output frames
     * to the preview.
     */
    private void createNativeCapture(final Context context,final String dataPath){
        nativePtr=nativeCreateObject(context.getFilesDir().getAbsolutePath()+ File.separator+ResDir,dataPath);
        nativeAddRenderer(nativePtr,videoRenderer.nativeVideoRenderer);
        if (videoCapture == null) {
            Log.e(TAG,"No cameara");
        }
    }

    /**
     * Prefers the first front-facing camera that yields a capturer and otherwise tries the other
     * cameras. It returns null when there are no devices or every createCapturer call returns
     * null.
     */
    private VideoCapturer createVideoCapturer() {
        CameraEnumerator enumerator = new Camera1Enumerator(false);
        String[] deviceNames = enumerator.getDeviceNames();

        // First, try to find front facing camera
        Logging.d( TAG,"Looking for front facing cameras.");
        for (String deviceName : deviceNames) {
            if (enumerator.isFrontFacing(deviceName)) {
                Logging.d( TAG,"Creating front facing camera capturer.");
                CameraVideoCapturer videoCapturer = enumerator.createCapturer(deviceName, null);

                if (videoCapturer != null) {
                    return videoCapturer;
                }
            }
        }

        // Front facing camera not found, try something else
        Logging.d( TAG,"Looking for other cameras.");
        for (String deviceName : deviceNames) {
            if (!enumerator.isFrontFacing(deviceName)) {
                Logging.d( TAG,"Creating other camera capturer.");
                CameraVideoCapturer videoCapturer = enumerator.createCapturer(deviceName, null);

                if (videoCapturer != null) {
                    return videoCapturer;
                }
            }
        }

        return null;
    }

    /**
     * Each capture event is re-posted to the handler thread, so native calls never run on the
     * camera thread.
     */
    private VideoCapturer.CapturerObserver capturerObserver = new VideoCapturer.CapturerObserver() {
        @Override
        public void onCapturerStarted(final boolean success) {
            Logging.d( TAG,"onCapturerStarted:"+success);
            if(handler==null)return;
            handler.post(new Runnable() {
                @Override
                public void run() {
                    nativeCaptureStarted(nativePtr,success);
                }
            });
        }

        @Override
        public void onCapturerStopped() {
            Logging.d( TAG,"onCapturerStopped");
            if(handler==null)return;
            handler.post(new Runnable() {
                @Override
                public void run() {
                    nativeCaptureStopped(nativePtr);
                }
            });
        }

        @Override
        public void onByteBufferFrameCaptured(final byte[] data, final int width, final int height, final int rotation,
                                              final long timeStamp) {
            // Copies the handler into a local first, so that dispose setting the field to null
            // between the check and the post cannot cause a null dereference.
            final Handler h=handler;
            if(h==null)return;
            h.post(new Runnable() {
                @Override
                public void run() {
                    if(googleServerSupport) {
                        // Frame rotation is counted in quarter turns, so a camera rotation of 270
                        // degrees becomes 3 and 90 becomes 1.
                        Frame frame = new Frame.Builder().setImageData(ByteBuffer.wrap(data), width, height,
                                ImageFormat.NV21)
                                .setTimestampMillis(timeStamp).setRotation(rotation / 90).build();
                        SparseArray<Face> faces = detector.detect(frame);
                        if (faces != null&&faces.size()>0) {
                            // Only the first detected face is used; its top-left position and size
                            // go to the native call, and when no face is found the plain frame
                            // entry point is used instead.
                            Face face=faces.valueAt(0);
                            nativeOnByteBufferFrameCapturedWithFace(nativePtr, data, data.length, width, height,
                                    rotation, timeStamp,face.getPosition().x,face.getPosition().y,face.getWidth(),face.getHeight());
                        }else{
                            nativeOnByteBufferFrameCaptured(nativePtr, data, data.length, width, height,
                                    rotation, timeStamp);
                        }
                    }else {
                        nativeOnByteBufferNoGMSFrameCaptured(nativePtr, data, data.length, width, height, rotation, timeStamp);
                    }
               }
            });
        }

        @Override
        public void onTextureFrameCaptured(
                int width, int height, int oesTextureId, float[] transformMatrix, int rotation,
                long timestamp,boolean use_mask) {
            // Texture frames are only logged and are never passed to the native side.
            Logging.d( TAG,"onTextureFrameCaptured");
        }
    };

    public void start(){
        if(handler==null)return;
        handler.post(new Runnable() {
            @Override
            public void run() {
                // The flag check makes repeated start calls harmless while capture is running.
                if (videoCapture != null&&videoCaptureStopped) {
                    videoCapture.startCapture(CamWidth, CamHeight, FPS);
                    videoCaptureStopped=false;
                }
            }
        });
    }

    public void stop(){
        Log.d(TAG,"-----stop-----");
        if(handler==null)return;
        handler.post(new Runnable() {
            @Override
            public void run() {
                // The flag is set back to true even when stopCapture is interrupted, so a later
                // start can restart capture.
                if (videoCapture != null&&!videoCaptureStopped) {
                    try {
                        videoCapture.stopCapture();
                    } catch (InterruptedException e) {
                    }
                    videoCaptureStopped=true;
                }
            }
        });
    }

    public void dispose(){
        Log.d(TAG,"----dispose------");
        if(handler==null)return;
        // runAndWait blocks the caller until release has finished on the handler thread.
        // Afterwards handler is null, so a second dispose returns at once.
        ThreadUtils.runAndWait(handler, new Runnable() {
            @Override
            public void run() {
                release();
            }
        });
    }

    /**
     * Runs on the handler thread, and the order matters. Capture is stopped before the capturer is
     * disposed, and the renderer is detached from the native object before either is destroyed.
     * Quitting the looper drops any tasks still queued. The EGL base is released last because the
     * preview and the texture helper use its context.
     */
    private void release(){
        if (videoCapture != null) {
            if (!videoCaptureStopped) {
                try {
                    videoCapture.stopCapture();
                } catch (InterruptedException e) {
                }
                videoCaptureStopped=true;
            }
            videoCapture.dispose();
        }
        nativeRemoveRenderer(nativePtr,videoRenderer.nativeVideoRenderer);
        videoRenderer.dispose();
        nativeDestroyObject(nativePtr);
        nativePtr=0;
        handler.getLooper().quit();
        handler=null;
        surfaceViewRenderer.release();
        surfaceTextureHelper.dispose();
        rootEglBase.release();
    }

    public void setValidRegion(final float startX,final float startY,final float width,final float height){
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Skipped while nativePtr is 0; the float arguments widen to the doubles the
                // native call takes.
                if(nativePtr!=0) {
                    nativeSetValidRegion(nativePtr,startX,startY,width,height);
                }
            }
        });
    }
}
