/*
 * Rectifies a scanned page so later steps can read it at fixed page positions, using the four
 * corner points already stored in the ResultOP. process first skips pages that already carry an
 * error. It can then reject pages whose corner distances do not match the page format. Otherwise
 * it warps the processed image, and the debug image if there is one, onto an upright working area.
 * Finally it sets alignmentPassed, which BarcodeOP reads to decide how to find the barcode.
 */
package brireFen.operations;

import java.util.Arrays;
import java.util.List;

import org.opencv.core.Mat;
import org.opencv.core.Point;
import org.opencv.core.Size;
import org.opencv.imgproc.Imgproc;
import org.opencv.utils.Converters;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import brireFen.Context;

import galreBex.stimmen.stimmenModel.EpError;

public class AlignmentOP implements Operation {

	private static final Logger logger = LoggerFactory.getLogger(AlignmentOP.class.getName());

	public AlignmentOP() {
	}

	@Override
	public ResultOP process(final Img image, final ResultOP rop) {

		// Once an earlier operation has recorded an error, the page passes through unchanged, so
		// only the first failure is reported.
		if (rop.isError()) {
			return rop;
		}

		// The corner check runs only when the shared Context flag correctAspectRatio is false.
		// checkAspectRatio returns true on a mismatch, so true here means rejection.
		if (!Context.correctAspectRatio && this.checkAspectRatio(image, rop.points)) {
			logger.error("Format ist {}, Die Seitenverhältnisse des Bildes stimmen nicht", image.getFormat().toString());

			rop.addError(EpError.ASPECT_RATIO);
			return rop;
		}

		// The warp happens in place, so every later operation sees the rectified image.
		this.perspectiveTransform(image.getProcessedImage(), rop.points, image.getDpi(), image.getFormat());

		if (rop.debug) {
			// The debug image is warped with the same corners so that debug drawings line up with
			// the processed image.
			this.perspectiveTransform(rop.debugImage, rop.points, image.getDpi(), image.getFormat());
		}

		// BarcodeOP reads this flag and, when it is true, takes the barcode position from fixed
		// coordinates instead of searching contours.
		rop.alignmentPassed = true;

		logger.info("DONE {}", image.getName());
		return rop;
	}

	private void perspectiveTransform(final Mat img, final List<Point> projBase, final double dpi,
			final ImgFormat format) {

		final double workAreaWidth = this.getWorkingAreaWidthHeight(dpi, format.width);
		final double workAreaHeight = this.getWorkingAreaWidthHeight(dpi, format.height);

		// The target corners are top-left, top-right, bottom-left, bottom-right, so projBase must
		// list the detected corners in that same order or the page comes out mirrored or twisted.
		final Mat dst = Converters.vector_Point2f_to_Mat(Arrays.asList(new Point(0, 0), new Point(workAreaWidth, 0),
				new Point(0, workAreaHeight), new Point(workAreaWidth, workAreaHeight)));
		final Mat src = Converters.vector_Point2f_to_Mat(projBase);

		final Mat perspMatrix = Imgproc.getPerspectiveTransform(src, dst);

		// Source and destination are the same Mat, so the original pixels are replaced. The output
		// size equals the working area, and flag 0 selects linear interpolation.
		Imgproc.warpPerspective(img, img, perspMatrix, new Size(workAreaWidth, workAreaHeight), 0);
		// These Mats hold native OpenCV memory, which the JVM garbage collector does not free, so
		// they are released explicitly.
		dst.release();
		src.release();
		perspMatrix.release();

	}

	private boolean checkAspectRatio(final Img image, final List<Point> points) {

		// The expected corner distances are the format size minus 14.8, scaled by
		// mmToPxFactor(dpi).
		final double workAreaWidth = (image.getFormat().width - 14.8) * this.mmToPxFactor(image.getDpi());
		final double workAreaHeight = (image.getFormat().height - 14.8) * this.mmToPxFactor(image.getDpi());

		// The list must hold at least four points in top-left, top-right, bottom-left,
		// bottom-right order. Fewer points make get throw IndexOutOfBoundsException.
		final Point topLeft = points.get(0);
		final Point topRight = points.get(1);
		final Point bottomLeft = points.get(2);
		final Point bottomRight = points.get(3);

		final double verticalCornerDistanceLeft = bottomLeft.y - topLeft.y;
		final double verticalCornerDistanceRight = bottomRight.y - topRight.y;
		final double horizontalCornerDistanceTop = topRight.x - topLeft.x;
		final double horizontalCornerDistanceBottom = bottomRight.x - bottomLeft.x;

		final double verticalDiffLeft = Math.abs(verticalCornerDistanceLeft - workAreaHeight);
		final double verticalDiffRight = Math.abs(verticalCornerDistanceRight - workAreaHeight);
		final double horizontalDiffTop = Math.abs(horizontalCornerDistanceTop - workAreaWidth);
		final double horizontalDiffBottom = Math.abs(horizontalCornerDistanceBottom - workAreaWidth);

		// With a factor of 10, maxDiff is 120 px. A left edge of 1300 px against an expected
		// height of 1160 px is 140 px off, so the page is rejected.
		final double maxDiff = 12 * this.mmToPxFactor(image.getDpi());

		final double bottomYDiff = Math.abs(bottomLeft.y - bottomRight.y);
		final double topYDiff = Math.abs(topLeft.y - topRight.y);

		// Returns true if any of the four edge lengths, or the tilt of the top or bottom edge,
		// exceeds maxDiff.
		return verticalDiffLeft > maxDiff || horizontalDiffTop > maxDiff || verticalDiffRight > maxDiff
				|| horizontalDiffBottom > maxDiff || bottomYDiff > maxDiff || topYDiff > maxDiff;
	}

	@Override
	public String toString() {
		return "AlignmentOP";
	}
}
