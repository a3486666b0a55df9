/*
 * Pairs a map position with a selected flag, both public and set by the constructor.
 */
package multimedia.video.collage.maker.model;

public class AudioTrackData {
    public int mapPosition = 0;
    public boolean isSelected = false;

    public AudioTrackData(int mapPosition, boolean isSelected) {
        this.mapPosition = mapPosition;
        this.isSelected = isSelected;
    }

}
