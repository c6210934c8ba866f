/*
 * Portrait paper sizes in millimetres that Img matches scanned pages against; UNKNOWN means no
 * size matched.
 */
package brireFen.operations;

public enum ImgFormat {
	A5(148, 210), A4(210, 297), A3(297, 420), UNKNOWN(0, 0);

	public final int width;
	public final int height;

	ImgFormat(int width, int height) {
		this.width = width;
		this.height = height;
	}
}
