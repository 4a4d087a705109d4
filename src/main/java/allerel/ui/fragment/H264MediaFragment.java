/*
 * Hosts the projected video. A SurfaceView carries the main decoder codec, a TextureView carries a
 * secondary codec and a screen cast, and a touch panel forwards touches to the native link.
 * onStart creates an H264DecoderServer through GlobalServices and stores it, with this fragment,
 * in a VideoHandler; the surface callbacks then create and destroy codecs on it. Only
 * onSurfaceTextureDestroyed destroys the decoder and nulls the reference, after which surface and
 * touch callbacks skip it.
 */
package allerel.ui.fragment;

import android.app.Fragment;
import android.content.Context;
import android.graphics.PixelFormat;
import android.graphics.SurfaceTexture;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.audio.LinkMessageHandler;
import app.audio2.H264DecoderServer;
import app.service.GlobalServices;
import app.service.VideoHandler;
import app.service2.AllerelServiceManager;
import com.allerel.car.natives.AllerelNative;
import com.allerel.ceb.app.AllerelApplication;
import com.flyme.auto.localmusic.bluetooth.R;
import com.briledex.ZQAPI;
import skin.SkinManager;

public class H264MediaFragment extends Fragment implements View.OnTouchListener, TextureView.SurfaceTextureListener, SurfaceHolder.Callback {

    public RelativeLayout connectingLayout;
    public ImageView connectingIcon;
    public TextView connectingHint;

    public TextureView textureView = null;
    public SurfaceView surfaceView = null;
    public View rootView;
    public View touchPanel;

    /**
     * Nothing in this class changes it from 1.0, so with the default a touch at (120, 40) is sent
     * as (120, 40).
     */
    public float touchScale = 1.0F;

    /**
     * Created in onCreate; from onStart on it carries the decoder and this fragment as
     * videoHolder.
     */
    public VideoHandler decoderHandler;

    public final LinkMessageHandler handler =  new LinkMessageHandler(7, this);

    /**
     * Shows the spinner layout with a rotating icon and a loading hint, or clears the icon's
     * animation and hides the layout.
     */
    public final void showConnecting(boolean show) {
        if (show) {
            connectingLayout.setVisibility(View.VISIBLE);
            Animation anim = AnimationUtils.loadAnimation(AllerelApplication.instance, R.anim.activating_rotate_anim);
            connectingIcon.setVisibility(View.VISIBLE);
            connectingIcon.startAnimation(anim);
            String hint = SkinManager.instance.resources.getText(R.string.home_loading).toString();
            H264DecoderServer server = decoderHandler.decoder;
            if (server != null) {
                // throws if the link SDK is not attached
                server.linkSdk.getClass();
            }
            // The hint format is filled with an empty string, so a single placeholder in it shows
            // blank.
            connectingHint.setText(String.format(hint, ""));
        } else {
            connectingIcon.clearAnimation();
            connectingLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        decoderHandler = new VideoHandler();
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        Context context = AllerelApplication.instance;
        // Inflated from the application context with no parent, so the root's layout params are
        // not resolved against the container.
        rootView = LayoutInflater.from(context).inflate(R.layout.fragment_h264_media, null);
        Log.d("Linkbox: H264MediaFragment", "initSurfaceView()");
        textureView = (TextureView) rootView.findViewById(R.id.texture_view);
        textureView.setSurfaceTextureListener(this);
        surfaceView = (SurfaceView) rootView.findViewById(R.id.surface_view);
        surfaceView.getHolder().addCallback(this);

        touchPanel = rootView.findViewById(R.id.touch_panel);
        touchPanel.setOnTouchListener(this);

        connectingLayout = (RelativeLayout) rootView.findViewById(R.id.rl_connecting);
        connectingIcon = (ImageView) rootView.findViewById(R.id.iv_connecting);
        connectingHint = (TextView) rootView.findViewById(R.id.tv_connecting_hint);

        return rootView;
    }

    @Override
    public final void onPause() {
        Log.d("Linkbox: H264MediaFragment", "onPause()");
        super.onPause();
        surfaceView.getHolder().setFormat(PixelFormat.TRANSPARENT);
        surfaceView.getHolder().setFormat(PixelFormat.OPAQUE);
    }

    @Override
    public final void onResume() {
        Log.d("Linkbox: H264MediaFragment", "onResume()");
        super.onResume();

        long delay = 1000;
        // Message 10002 is queued three times, at 1000, 2000 and 3000 ms after each resume.
        handler.sendEmptyMessageDelayed(10002,  delay);
        handler.sendEmptyMessageDelayed(10002,  delay * 2);
        handler.sendEmptyMessageDelayed(10002,  delay * 3);

        // Shown here and hidden in onStop, so the main surface is created and destroyed again on
        // every start and stop.
        surfaceView.setVisibility(View.VISIBLE);
    }

    @Override
    public final void onStart() {
        Log.d("Linkbox: H264MediaFragment", "onStart()");
        super.onStart();
        // A new decoder is created on every start. onSurfaceTextureDestroyed releases it and nulls
        // decoder.
        decoderHandler.videoHolder = this;
        decoderHandler.decoder = (H264DecoderServer) GlobalServices.service.createH264Decoder(decoderHandler);
    }

    @Override
    public final void onStop() {
        Log.d("Linkbox: H264MediaFragment", "onStop()");
        H264DecoderServer server = decoderHandler.decoder;
        if (server != null) {
            // Only logs the background switch, and only when the link SDK has not already gone to
            // background.
            if (!server.linkSdk.isGotoBackground) {
                Log.d("Linkbox: H264DecoderServer", "switchToBackground: requestStopMedia");
            }
        }
        surfaceView.setVisibility(View.GONE);
        super.onStop();
    }

    @Override
    public final void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        Log.d("Linkbox: H264MediaFragment", "onSurfaceTextureAvailable: width = " + width + ", height = " + height);
        VideoHandler videoHandler = decoderHandler;
        if (videoHandler != null) {
            // The texture is wrapped in a Surface for the secondary codec; if creating the codec
            // throws, the error is printed and the cast still starts.
            Surface surfaces = new Surface(surface);
            H264DecoderServer server = videoHandler.decoder;
            if (server != null) {
                try {
                    server.createSecondaryMediaCodec(surfaces, width, height);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // The cast draws on textureView until onSurfaceTextureDestroyed stops it.
            ZQAPI zqapi = ZQAPI.Companion.getInstance(getActivity());
            zqapi.startCast(getActivity(), textureView);
        }
    }

    @Override
    public final boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        Log.d("Linkbox: H264MediaFragment", "onSurfaceTextureDestroyed()");
        VideoHandler videoHandler = decoderHandler;
        if (videoHandler != null) {
            H264DecoderServer server = videoHandler.decoder;
            if (server != null) {
                try {
                    server.destroySecondaryMediaCodec();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // The secondary codec is destroyed first, then the decoder service entry. Nulling
            // decoder makes later touches and surface callbacks skip the server. Pending handler
            // messages are dropped last.
            GlobalServices.service.destroyH264Decoder(videoHandler);
            videoHandler.decoder = null;
            videoHandler.removeCallbacksAndMessages(null);
            ZQAPI zqapi = ZQAPI.Companion.getInstance(getActivity());
            zqapi.stopCast();
        }
        // The codec on the texture is gone, so the view may release the texture.
        return true;
    }

    @Override
    public final void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
        Log.d("Linkbox: H264MediaFragment", "onSurfaceTextureSizeChanged: width = " + width + ", height = " + height);
    }

    @Override
    public final void onSurfaceTextureUpdated(SurfaceTexture surface) {
    }

    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        // Example: with touchScale 2.0 a touch at (100, 50) becomes (200, 100); the copy keeps the
        // original down and event times, action and meta state.
        float x = event.getX() * touchScale;
        float y = event.getY() * touchScale;
        event = MotionEvent.obtain(event.getDownTime(), event.getEventTime(), event.getAction(), x, y, event.getMetaState());
        H264DecoderServer server = decoderHandler.decoder;
        if (server != null) {
            AllerelServiceManager serviceManager = server.linkSdk;
            LinkMessageHandler nativeHandler = serviceManager.nativeHandler;
            // The touch is dropped unless the decoder, its native handler and that handler's
            // target are all present.
            if (nativeHandler != null) {
                int linkId = serviceManager.linkType;
                AllerelNative allerelNative = (AllerelNative) nativeHandler.target;
                if (allerelNative != null) {
                    // pressed until the pointer is lifted or the gesture is cancelled
                    allerelNative.requestLinkTouchEvent(linkId,
                            event.getAction() != MotionEvent.ACTION_UP && event.getAction() != MotionEvent.ACTION_CANCEL,
                            (int) event.getX(), (int) event.getY());
                }
            }
        }
        // Always consumes the event, so the panel keeps receiving the rest of each gesture after
        // ACTION_DOWN.
        return true;
    }

    @Override
    public final void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public final void surfaceCreated(SurfaceHolder holder) {
        Log.d("Linkbox: H264MediaFragment", "surfaceCreated()");
        showConnecting(true);

        VideoHandler videoHandler = decoderHandler;
        if (videoHandler != null) {
            Surface surfaces = holder.getSurface();
            // The codec is sized from the view's width and height at creation; surfaceChanged is
            // empty, so later size changes never reach the codec.
            int surfaceWidth = surfaceView.getWidth();
            int surfaceHeight = surfaceView.getHeight();
            H264DecoderServer server = videoHandler.decoder;
            if (server != null) {
                try {
                    server.createMediaCodec(surfaces, surfaceWidth, surfaceHeight);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public final void surfaceDestroyed(SurfaceHolder holder) {
        Log.d("Linkbox: H264MediaFragment", "surfaceDestroyed()");
        VideoHandler videoHandler = decoderHandler;
        if (videoHandler != null) {
            H264DecoderServer server = videoHandler.decoder;
            if (server != null) {
                try {
                    // Only the main codec is released here; the decoder itself lives on until
                    // onSurfaceTextureDestroyed.
                    server.destroyMediaCodec();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
