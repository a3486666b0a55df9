/*
 * Records which of the four sides (left, right, top, bottom) have a border, using one boolean per
 * side with its own getter and setter. Every side starts false, so a new instance has no borders
 * until setters turn sides on.
 */
package multimedia.video.collage.maker.model;

public class BorderAttribute {
    private boolean BorderLeft = false;
    private boolean BorderRight = false;
    private boolean BorderTop = false;
    private boolean BorderBottom = false;

    public void setBorderLeft(boolean _borderLeft) {
        BorderLeft = _borderLeft;
    }

    public boolean getBorderLeft() {
        return BorderLeft;
    }

    public void setBorderRight(boolean _borderRight) {
        BorderRight = _borderRight;
    }

    public boolean getBorderRight() {
        return BorderRight;
    }

    public void setBorderTop(boolean _borderTop) {
        BorderTop = _borderTop;
    }

    public boolean getBorderTop() {
        return BorderTop;
    }

    public void setBorderBottom(boolean BorderBottom) {
        this.BorderBottom = BorderBottom;
    }

    public boolean getBorderBottom() {
        return BorderBottom;
    }

}
