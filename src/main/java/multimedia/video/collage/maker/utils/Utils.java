package multimedia.video.collage.maker.utils;

import java.util.ArrayList;

import multimedia.video.collage.maker.model.CollageData;
import multimedia.video.collage.maker.stickers.ClgStickerView;

/** State shared by the collage screens. */
public class Utils {
    public static String appFontTitle = "fonts/title.ttf";
    /** One entry per cell of the frame being edited, by cell index. */
    public static ArrayList<CollageData> collageData = new ArrayList<CollageData>();
    /** The stickers over the collage frame. */
    public static ArrayList<ClgStickerView> clgstickerviewsList = new ArrayList<ClgStickerView>();
    /** The touched sticker's tag. */
    public static int selectedPos = -1;
    public static String selectedText = "";
}
