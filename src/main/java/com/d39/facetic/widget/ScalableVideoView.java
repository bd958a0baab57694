/*
 * A VideoView that sizes itself by display mode. setVideoSize stores the video's dimensions and
 * requests a new layout. FULL_SCREEN (the default) keeps the size taken from the measure specs.
 * ZOOM enlarges the height when the video is narrower than that width. ORIGINAL shrinks one side
 * so the view keeps the video's aspect ratio.
 */
package com.d39.facetic.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.VideoView;

public class ScalableVideoView extends VideoView {

    /**
     * Both stay 0 until setVideoSize is called, and 0 turns off the ZOOM and ORIGINAL adjustments.
     */
    private int videoWidth ;
    private int videoHeight;

    public enum DisplayMode {
        ORIGINAL,
        FULL_SCREEN,
        ZOOM
    }
    private DisplayMode displayMode = DisplayMode.FULL_SCREEN;

    public ScalableVideoView(Context context) {
        super(context);
    }

    public ScalableVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScalableVideoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        videoWidth=0;
        videoHeight=0;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        // Under EXACTLY or AT_MOST specs, getDefaultSize returns the spec size; under UNSPECIFIED
        // it returns the first argument.
        int width = getDefaultSize(0, widthMeasureSpec);
        int height = getDefaultSize(videoHeight, heightMeasureSpec);

        // A null mode keeps the spec-based size, just as FULL_SCREEN does.
        if (displayMode != null) {
            switch(displayMode) {
                case FULL_SCREEN:
                    break;
                case ZOOM:
                    if (videoWidth > 0 && videoHeight > 0) {
                        // stretch the height so a narrower video fills the measured width
                        if(videoWidth < width ) {

                            // For a 320x240 video at width 1080, the height becomes
                            // 240*1080/320=810; multiplying before dividing keeps integer
                            // precision.
                            height = videoHeight*width/videoWidth;
                        }
                    }
                    break;
                case ORIGINAL:
                    if (videoWidth > 0 && videoHeight > 0) {
                        // Cross-multiplying compares the aspect ratios without dividing. For a
                        // 1920x1080 video in a 1080x1920 box, 1920*1920 > 1080*1080, so the height
                        // becomes 1080*1080/1920=607.
                        if (videoWidth * height  > width * videoHeight) {
                            height = width * videoHeight / videoWidth;
                        } else if (videoWidth * height  < width * videoHeight){
                            width = height * videoWidth / videoHeight;
                        }
                    }
                    break;
            }
        }

        setMeasuredDimension(width, height);
    }

    public void setDisplayMode(DisplayMode mode) {
        this.displayMode = mode;
    }

    public void setVideoSize(int width, int height) {
        videoWidth = width;
        videoHeight = height;
        requestLayout();
    }

}
