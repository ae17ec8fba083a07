/*
 * Application-wide holder for a color (red by default), a position (0 by default) and a bitmap,
 * readable and settable through the application object for the life of the process.
 */
package alletro.krishnaphotosuit;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Color;

public class LiveGlobal extends Application {

	private int color =Color.RED;

	private int position = 0;

	Bitmap liveimage;

	
	public int getColor() {
		return color;
	}

	public Bitmap getImage() {
		return liveimage;
	}

	public int getPosition() {
		return position;
	}

	public void setColor(int color) {
		this.color = color;
	}

	public void setImage(Bitmap image) {
		this.liveimage = image;
	}

	public void setPosition(int position) {
		this.position = position;
	}
}
