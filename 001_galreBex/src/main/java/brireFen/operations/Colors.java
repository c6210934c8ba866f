package brireFen.operations;

import org.opencv.core.Scalar;

/**
 * Names colour constants for the debug drawings, each held as an OpenCV Scalar that the drawing
 * calls receive unchanged.
 */
public enum Colors {

	ORANGE(new Scalar(0.0, 128.0, 255.0)),
	RED(new Scalar(0.0, 0.0, 255.0)),
	BLUE(new Scalar(255.0, 0.0, 0.0)),
	PURPLE(new Scalar(128.0, 0.0, 128.0)),
	GREEN(new Scalar(0.0, 128.0, 0.0)),
	NAVY(new Scalar(128.0, 0.0, 0.0)),
	FUCHSIA(new Scalar(255.0, 0.0, 255.0)),
	TEAL(new Scalar(128.0, 128.0, 0.0)),
	LIME(new Scalar(0.0, 255.0, 0.0)),
	OLIVE(new Scalar(0.0, 128.0, 128.0)),
	AQUA(new Scalar(255.0, 255.0, 0.0)),
	MARON(new Scalar(0.0, 0.0, 128.0)),
	YELOW(new Scalar(0.0, 240.0, 255.0)),
	BLACK(new Scalar(0.0, 0.0, 0.0)),
	WHITE(new Scalar(255.0, 255.0, 255.0)),
	DEEPPINK(new Scalar(255.0, 20.0, 147.0)),
	SANDYBROWN(new Scalar(244.0, 164.0, 96.0)),
	AZUR(new Scalar(240.0, 255.0, 255.0)),
	LINEN(new Scalar(250.0, 240.0, 230.0)),
	CHOCOLATE(new Scalar(250.0, 240.0, 230.0)),
	PINK(new Scalar(255.0, 192.0, 203.0)),
	LIMEGREEN(new Scalar(124.0, 252.0, 0.0)),
	SKYBLUE(new Scalar(135.0, 206.0, 235.0)),
	PLUM(new Scalar(221.0, 160.0, 221.0)),
	AQUAMARINE(new Scalar(127.0, 255.0, 212.0));

	/**
	 * Only the first three components are used when drawPoint writes a single pixel.
	 */
	final Scalar color;

	Colors(final Scalar color) {
		this.color = color;
	}

}
