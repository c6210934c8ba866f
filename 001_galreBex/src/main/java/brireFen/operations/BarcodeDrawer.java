/*
 * Draws debug marks for barcode decoding onto one image: grid guide lines, the barcode zone,
 * filled bit cells and single pixels. assignImg must be called before any draw method, since each
 * one draws on the assigned Mat.
 */
package brireFen.operations;

import java.util.Arrays;
import java.util.List;

import org.opencv.core.Mat;
import org.opencv.core.MatOfPoint;
import org.opencv.core.Point;
import org.opencv.core.Rect;
import org.opencv.imgproc.Imgproc;

class BarcodeDrawer {

	private Mat colorImg;

	void assignImg(final Mat img) {
		this.colorImg = img;
	}

	void drawGridGuids(final List<List<Point>> gridsPoints) {

		// Each inner list must hold at least two points, which become the ends of one blue line.
		gridsPoints.forEach(gp -> Imgproc.line(this.colorImg, gp.get(0), gp.get(1), Colors.BLUE.color));

	}

	void drawBlackRegionsOfBarCode(final List<MatOfPoint> codeContours, final String sb) {

		// Outlines the first 16 cells whose bit character is '1'. sb needs at least 16 characters.
		for (int i = 0; i < 16; i++) {

			if (sb.charAt(i) == '1') {
				Imgproc.drawContours(this.colorImg, codeContours, i, Colors.ORANGE.color, 1);
			}
		}

		// Cell 45, the parity cell read by BarcodeOP, is always outlined. codeContours therefore
		// needs at least 46 entries.
		Imgproc.drawContours(this.colorImg, codeContours, 45, Colors.ORANGE.color, 1);
	}

	void drawBarcodeZone(final Rect barcodeZone) {
		final Point br = barcodeZone.br();
		// Rect.br() lies one pixel past the rectangle, while rectangle drawing includes its end
		// point, so the corner is pulled back by one.
		br.x -= 1;
		br.y -= 1;
		Imgproc.rectangle(this.colorImg, barcodeZone.tl(), br, Colors.GREEN.color);

	}

	public void drawPoint(final Point pnt, final Colors color) {
		// Writes the first three channels of the color into row y, column x, which assumes a
		// three-channel image.
		this.colorImg.put((int) pnt.y, (int) pnt.x, Arrays.copyOfRange(color.color.val, 0, 3));

	}

	Mat getColorImg() {
		return this.colorImg;
	}

}
