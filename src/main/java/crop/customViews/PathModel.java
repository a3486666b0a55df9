/*
 * Holds one finished stroke's path and paint so it can be drawn again.
 */
package crop.customViews;

import android.graphics.Paint;
import android.graphics.Path;

public class PathModel {

	public Path path;
	public Paint paint;

	public PathModel(Path path, Paint paint) {
		this.path = path;
		this.paint = paint;
	}

}
