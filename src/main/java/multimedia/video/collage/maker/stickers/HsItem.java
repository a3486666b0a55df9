/*
 * Pairs an image URI with a flag that chooses full or thumbnail display options.
 */
package multimedia.video.collage.maker.stickers;

public class HsItem {
    public String path;
    public boolean isAvailable;

    public HsItem(String path, boolean isAvailable) {
        this.path = path;
        this.isAvailable = isAvailable;
    }
}
