package multimedia.video.collage.maker.stickers;

/** A sticker over the collage frame, as Utils.clgstickerviewsList keeps it. */
public class ClgStickerView {
    public ClgSingleFingerView singlefview;

    public ClgStickerView(ClgSingleFingerView singlefview) {
        this.singlefview = singlefview;
    }
}
