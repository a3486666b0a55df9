/*
 * Holds what one cell needs for rendering, and CollageMakerActivity.render reads every field when
 * it builds that cell's ffmpeg input and crop filter. A new instance knows only its path until the
 * setters fill in the rest.
 */
package multimedia.video.collage.maker.model;

/** One cell of a collage: its video, the part to play (in seconds) and the crop box in video pixels. */
public class CollageData {
    private String videoPath;
    /**
     * Kept as text because render passes it unchanged as the -ss value; the default "0" reads the
     * video from its start.
     */
    private String startTime = "0";
    /**
     * Whole seconds; render uses it as this input's -t and takes the largest value over all cells
     * as the output length.
     */
    private int durationTime;
    /**
     * All four stay 0 until set; render writes them as crop=width:height:X:Y.
     */
    private int crop_X, crop_Y, crop_width, crop_height;

    public CollageData(String videoPath) {
        this.videoPath = videoPath;
    }

    public String getVideoPath() {
        return videoPath;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public int getDurationTime() {
        return durationTime;
    }

    public void setDurationTime(int durationTime) {
        this.durationTime = durationTime;
    }

    public int getCrop_X() {
        return crop_X;
    }

    public void setCrop_X(int crop_X) {
        this.crop_X = crop_X;
    }

    public int getCrop_Y() {
        return crop_Y;
    }

    public void setCrop_Y(int crop_Y) {
        this.crop_Y = crop_Y;
    }

    public int getCrop_width() {
        return crop_width;
    }

    public void setCrop_width(int crop_width) {
        this.crop_width = crop_width;
    }

    public int getCrop_height() {
        return crop_height;
    }

    public void setCrop_height(int crop_height) {
        this.crop_height = crop_height;
    }
}
