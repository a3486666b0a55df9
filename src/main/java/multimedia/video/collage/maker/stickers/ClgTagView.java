/*
 * Pairs a position with a text string; the constructor sets both and getters read them.
 */
package multimedia.video.collage.maker.stickers;

public class ClgTagView {

String text = "";
int pos = -1;

public ClgTagView(int pos, String text) {
    this.pos = pos;
    this.text = text;
}

public String getText() {
    return text;
}

public int getPos() {
    return pos;
}
}
