/*
 * Turns H264 media callbacks into messages on this handler's looper and applies them to the
 * attached H264MediaFragment. Each IH264Media method posts a message whose what code picks the
 * handleMessage branch, with its two ints in arg1 and arg2. Branch 1 fits the video into the
 * visible texture or surface view and gives the touch panel the same box. Branch 2 only logs.
 * Branch 3 finishes the activity and stops casting when the second value is 260. All three
 * branches do nothing while videoHolder is null.
 */
package app.service;

import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import app.audio2.H264DecoderServer;
import allerel.ui.fragment.H264MediaFragment;
import com.allerel.service.IH264Media;
import com.allerel.ceb.app.AllerelApplication;
import com.briledex.ZQAPI;

public final class VideoHandler extends Handler implements IH264Media {
    public H264DecoderServer decoder;
    public H264MediaFragment videoHolder;
    // A handler is no binder: this one stands for it when the callback is handed to the service.
    public final Binder binder = new Binder();

    // IH264Media 인터페이스 메서드 구현
    @Override
    public final void setBitrate(int width, int height) {
        // Branch 1 reads setBitrate's two values as the video width and height.
        Message msg = obtainMessage();
        msg.what = 1;
        msg.arg1 = width;
        msg.arg2 = height;
        msg.sendToTarget();
    }

    @Override
    public final void setFrameRate(int width, int height) {
        Message msg = obtainMessage();
        msg.what = 2;
        msg.arg1 = width;
        msg.arg2 = height;
        msg.sendToTarget();
    }

    @Override
    public final void setResolution(int linkType, int displayMode) {
        Message msg = obtainMessage();
        msg.what = 3;
        msg.arg1 = linkType;
        msg.arg2 = displayMode;
        msg.sendToTarget();
    }

    @Override
    public final IBinder asBinder() {
        return binder;
    }

    @Override
    public final void handleMessage(Message msg) {
        switch(msg.what) {
            case 1:
                if (this.videoHolder != null) {
                    H264MediaFragment videoHolder = this.videoHolder;
                    int width = msg.arg1;
                    int height = msg.arg2;
                    Log.d("Allerel: H264MediaFragment", "onVideoResize: width = " + width + ", height = " + height);
                    videoHolder.showConnecting(false);
                    float viewWidth;
                    int viewHeightPx;
                    // The texture view wins when shown; sizes are the current laid-out sizes, so a
                    // view not yet laid out reports 0.
                    if (videoHolder.textureView.isShown()) {
                        viewWidth = videoHolder.textureView.getWidth();
                        viewHeightPx = videoHolder.textureView.getHeight();
                    } else {
                        viewWidth = videoHolder.surfaceView.getWidth();
                        viewHeightPx = videoHolder.surfaceView.getHeight();
                    }
                    float viewHeight = viewHeightPx;
                    float videoWidth = width;
                    float videoHeight = height;
                    // 영상 너비를 뷰에 맞추고 세로 위치(topMargin)를 계산
                    int topMargin;
                    // Equal widths keep touchScale 1, and a taller video gets a negative top
                    // margin that centers it, e.g. view 1080x600 and video 1080x720 give -60.
                    if (viewWidth == videoWidth) {
                        videoHolder.touchScale = 1.0F;
                        viewWidth = videoWidth;
                        if (viewHeight < videoHeight) {
                            topMargin = (int) -((videoHeight - viewHeight) / 2.0F);
                        } else {
                            topMargin = 0;
                        }
                    } else if (viewWidth < videoWidth) {
                        // When the view is narrower, the video is scaled down to the view width
                        // and touchScale maps view pixels to video pixels, e.g. view 1280 and
                        // video 1920x1080 give touchScale 1.5 and height 720.
                        videoHolder.touchScale = videoWidth / viewWidth;
                        float ratio = viewWidth / videoWidth;
                        videoHeight *= ratio;
                        viewWidth = ratio * videoWidth;
                        int displayHeight = AllerelApplication.instance.mDisplayHeight;
                        float targetHeight;
                        if (videoHolder.textureView.isShown()) {
                            // When the view is already exactly the scaled height, a positive
                            // display height that differs is used instead, e.g. display 800 and
                            // height 720 give topMargin 40. Otherwise the view height is used, and
                            // the margin may be 0 or negative.
                            if (videoHolder.textureView.getHeight() == (int) videoHeight
                                    && displayHeight > 0 && displayHeight != videoHeight) {
                                targetHeight = displayHeight;
                            } else {
                                targetHeight = videoHolder.textureView.getHeight();
                            }
                        } else if (videoHolder.surfaceView.getHeight() == (int) videoHeight
                                && displayHeight > 0 && displayHeight != videoHeight) {
                            targetHeight = displayHeight;
                        } else {
                            targetHeight = videoHolder.surfaceView.getHeight();
                        }
                        topMargin = (int) ((targetHeight - videoHeight) / 2.0F);
                    } else {
                        // When the view is wider, the width stays the view's and the height grows
                        // by the same ratio, e.g. view 1920 and video 1280x720 give touchScale
                        // about 0.667 and height 1080, placed at the top.
                        if (viewWidth > videoWidth) {
                            videoHolder.touchScale = videoWidth / viewWidth;
                            videoHeight *= viewWidth / videoWidth;
                        } else {
                            viewWidth = videoWidth;
                        }
                        topMargin = 0;
                    }
                    // The current params are copied so that other layout rules survive, and the
                    // touch panel gets the same box as the video.
                    RelativeLayout.LayoutParams containerParams =
                            new RelativeLayout.LayoutParams((RelativeLayout.LayoutParams) videoHolder.touchPanel.getLayoutParams());
                    // Float sizes are truncated, e.g. 719.9 becomes 719.
                    int scaledWidth = containerParams.width = (int) viewWidth;
                    int scaledHeight = containerParams.height = (int) videoHeight;
                    videoHolder.touchPanel.setLayoutParams(containerParams);
                    FrameLayout.LayoutParams fParams;
                    if (videoHolder.textureView.isShown()) {
                        fParams = new FrameLayout.LayoutParams((FrameLayout.LayoutParams) videoHolder.textureView.getLayoutParams());
                    } else {
                        fParams = new FrameLayout.LayoutParams((FrameLayout.LayoutParams) videoHolder.surfaceView.getLayoutParams());
                    }
                    // A left margin of 0 fits because the box width equals the view width in the
                    // equal, narrower and wider cases.
                    fParams.topMargin = topMargin;
                    fParams.leftMargin = 0;
                    fParams.width = scaledWidth;
                    fParams.height = scaledHeight;
                    Log.d("Allerel: H264MediaFragment", "onVideoResize: fParams.topMargin = " + fParams.topMargin);
                    Log.d("Allerel: H264MediaFragment", "onVideoResize: fParams.leftMargin = " + fParams.leftMargin);
                    Log.d("Allerel: H264MediaFragment", "onVideoResize: fParams.width = " + fParams.width);
                    Log.d("Allerel: H264MediaFragment", "onVideoResize: fParams.height = " + fParams.height);
                    // Only the visible view is resized; the hidden one keeps its old params.
                    if (videoHolder.textureView.isShown()) {
                        videoHolder.textureView.setLayoutParams(fParams);
                    } else {
                        videoHolder.surfaceView.setLayoutParams(fParams);
                    }
                }
                break;
            case 2:
                if (this.videoHolder != null) {
                    int w = msg.arg1;
                    int h = msg.arg2;
                    Log.d("Allerel: H264MediaFragment", "onVideoDisplaySize: width = " + w + ", height = " + h);
                }
                break;
            case 3:
                // Finishes the activity and then stops casting through the ZQAPI instance, but
                // only when displayMode is 260; other values are ignored.
                if (this.videoHolder != null && msg.arg2 == 260) {
                    this.videoHolder.getActivity().finish();
                    ZQAPI.Companion.getInstance(this.videoHolder.getActivity()).stopCast();
                }
        }
    }
}
