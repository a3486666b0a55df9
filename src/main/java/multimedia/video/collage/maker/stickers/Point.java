/*
 * Stores a float x and y and formats them as, for example, x: 1.0,y: 2.0.
 */
package multimedia.video.collage.maker.stickers;

public class Point {
    float pointX, pointY;

    public Point(float x, float y) {
        pointX = x;
        pointY = y;
    }

    @Override
    public String toString() {
        return "x: " + pointX + ",y: " + pointY;
    }
}
