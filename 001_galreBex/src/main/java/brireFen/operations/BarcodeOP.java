/*
 * Finds the barcode strip on a page and decodes it into the form ID. After an alignment pass, the
 * strip's corners come from fixed offsets. Otherwise it searches for a contour of the expected
 * area in a zone at the bottom centre. Either way, a failed read is retried once on the image
 * rotated by 180 degrees. The strip is split into 4 rows of 16 cells: the first row gives the bits
 * of the ID, and cell 45 is a parity mark. Pages end with a BAR_CODE error when no usable strip or
 * ID is found.
 */
package brireFen.operations;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.function.Function;

import lombok.Setter;

import org.opencv.core.Core;
import org.opencv.core.Mat;
import org.opencv.core.MatOfPoint;
import org.opencv.core.Point;
import org.opencv.core.Rect;
import org.opencv.imgproc.Imgproc;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import galreBex.stimmen.stimmenModel.EpError;

public class BarcodeOP implements Operation {

	private static final Logger logger = LoggerFactory.getLogger(BarcodeOP.class.getName());

	// Struktur [height:width]
	private static final double HEIGHT = 9.6;
	private static final double WIDTH = 38.38;
	private static final double RIGHT_OFFSET = 78;
	private static final double TOP_OFFSET = 273;

	/**
	 * The Lombok setters let these thresholds be configured from outside. They feed the square
	 * test, contour approximation, morphology kernel size and area tolerance in percent.
	 */
	@Setter
	private double cosineTh;
	@Setter
	private double approxEpsilon;
	@Setter
	private int morphElSize;
	@Setter
	private int areaTolerance;

	@Override
	public ResultOP process(final Img image, ResultOP rop) {

		if (rop.isError()) {
			return rop;
		}

		this.correctNinetyDegreeRotation(image);

		final BarcodeDrawer drawer = new BarcodeDrawer();

		// Preprocessing runs at most once for each ResultOP, even if another operation already
		// requested it.
		if (!rop.preprocessed) {
			this.preprocessing(image, rop);
			rop.preprocessed = true;
		}

		final Mat img = image.getProcessedImage();

		MatOfPoint bc = new MatOfPoint();

		if (rop.alignmentPassed) {
			logger.info("Versuche den Barcode anhand von den Koordinaten zu bestimmen {}-{}", image.getName(),
					image.getPage());

			// In this branch the contour is built from coordinates and is never empty, so success
			// depends only on the decoded ID.
			bc = this.findBarcodeBasedOnCoordinates(image.getDpi());
			this.findFormularID(bc, img, drawer, rop);
			if (rop.formularID == 0) {
				// An ID of 0 is taken as a failed read, so the page is turned over and decoded
				// again. The rotation stays on the processed image.
				Core.rotate(img, img, Core.ROTATE_180);
				bc = this.findBarcodeBasedOnCoordinates(image.getDpi());
				this.findFormularID(bc, img, drawer, rop);
			}

		} else {
			bc = this.findBarcodeBasedOnContours(img, rop, image.getDpi());
			if (!bc.empty()) {
				this.findFormularID(bc, img, drawer, rop);
			}
		}

		// Reaching here with an empty contour or an ID of 0 or -1 marks the barcode as unreadable.
		if (bc.empty() || rop.formularID == 0 || rop.formularID == -1) {

			rop.addError(EpError.BAR_CODE);
			if (rop.debug) {
				// The drawer receives an image only when findFormularID ran in debug mode.
				// Otherwise a copy of the original is used as the debug image.
				rop.debugImage = drawer.getColorImg() == null ? image.getOriginal().clone() : drawer.getColorImg();
			}

			return rop;
		}

		if (rop.debug) {
			rop.debugImage = drawer.getColorImg();
		}
		bc.release();

		logger.debug(this.toString() + " DONE {}", image.getName(), image.getPage());

		return rop;
	}

	private List<Contour> findContoursInBarcodeArea(final Mat img, ResultOP rop) {
		// The caller passes a clone, so inverting, closing and finally releasing it here leave the
		// page image untouched.
		Core.bitwise_not(img, img);

		// 2 * morphElSize + 1 is always odd, which gives the kernel a centre. With morphElSize 2
		// it is 5, and the gap closing uses 7.
		final int morphT = this.morphElSize * 2 + 1;
		this.morphClose(img, morphT);

		this.closeHorizontalGaps(img, morphT + 2, 3);
		this.closeVerticalGaps(img, morphT + 2, 3);

		final List<Contour> contours = this.findContoursInROI(img, this.approxEpsilon);

		final List<Contour> squareContours = this.findSquareContours(contours, this.cosineTh);

		// Contours that fail the square test are released here. Only the squares go back to the
		// caller, which then owns them.
		contours.stream().filter(c -> !squareContours.contains(c)).forEach(Contour::releaseAllData);

		img.release();

		return squareContours;
	}

	private Rect computeBarcodeZone(final double bcWidth, final double bcHeight, final Mat img) {

		// The zone is centred horizontally, widened by the area tolerance, and spans the bottom
		// four barcode heights. For an image 2000 wide, bcWidth 400 and tolerance 10, x runs from
		// 780 to 1220.
		final double bcZoneLeftX = (img.width() / 2)
				- ((bcWidth / 2) + ((bcWidth * (this.areaTolerance / 100.0)) / 2));
		final double bcZoneLeftY = img.height() - (4 * bcHeight);
		final double bcZoneRightX = (img.width() / 2)
				+ ((bcWidth / 2) + ((bcWidth * (this.areaTolerance / 100.0)) / 2));
		final double bcZoneRightY = img.height();

		return new Rect(new Point(bcZoneLeftX, bcZoneLeftY), new Point(bcZoneRightX, bcZoneRightY));
	}

	private MatOfPoint findBarcodeBasedOnCoordinates(final double dpi) {
		// The corners are returned as top-left, top-right, bottom-left, bottom-right, with no
		// inspection of the image.
		final Point lt = new Point(BarcodeOP.RIGHT_OFFSET * this.mmToPxFactor(dpi),
				BarcodeOP.TOP_OFFSET * this.mmToPxFactor(dpi));
		final Point rt = new Point((BarcodeOP.WIDTH + BarcodeOP.RIGHT_OFFSET) * this.mmToPxFactor(dpi),
				BarcodeOP.TOP_OFFSET * this.mmToPxFactor(dpi));
		final Point lb = new Point(BarcodeOP.RIGHT_OFFSET * this.mmToPxFactor(dpi),
				(BarcodeOP.TOP_OFFSET + BarcodeOP.HEIGHT) * this.mmToPxFactor(dpi));
		final Point rb = new Point((BarcodeOP.WIDTH + BarcodeOP.RIGHT_OFFSET) * this.mmToPxFactor(dpi),
				(BarcodeOP.TOP_OFFSET + BarcodeOP.HEIGHT) * this.mmToPxFactor(dpi));

		return new MatOfPoint(lt, rt, lb, rb);
	}

	/**
	 * Methode zum finden des Barcodes Die Besonderheit in dieser Methode besteht
	 * darin, dass die Wahrscheinlichkeit den Barcode korrekt zu finden sinken kann,
	 * je mehr Kontraste es im Bild gibt. Besonders wenn man ein Blatt Papier
	 * aufeinander legt, wobei z.B. die Höhe des Fensters in dem dieses Blatt liegt,
	 * größer ist als der Barcode.
	 *
	 * @param img
	 * @param rop
	 * @param dpi
	 * @return die erste Kontur im Barcodebereich, deren Fläche innerhalb der
	 *         Toleranz zur erwarteten Barcodefläche liegt.
	 */
	private MatOfPoint findBarcodeBasedOnContours(final Mat img, ResultOP rop, final double dpi) {

		final double barcodeWidth = BarcodeOP.WIDTH * this.mmToPxFactor(dpi);
		final double barcodeHeight = BarcodeOP.HEIGHT * this.mmToPxFactor(dpi);

		final Rect barcodeZone = this.computeBarcodeZone(barcodeWidth, barcodeHeight, img);

		final double barcodeArea = barcodeWidth * barcodeHeight;

		// barcodeZoneROI is a view into img, and the clone is what gets searched.
		Mat barcodeZoneROI = new Mat(img, barcodeZone);

		final Mat imgClone = barcodeZoneROI.clone();

		MatOfPoint bc = this.findBarcode(imgClone, rop, barcodeArea);

		if (bc.empty()) {
			// The whole page is rotated in place, so later operations also see the rotated page. A
			// new view of the same zone is then copied into the clone.
			Core.rotate(img, img, Core.ROTATE_180);
			barcodeZoneROI.release();
			barcodeZoneROI = new Mat(img, barcodeZone);
			barcodeZoneROI.copyTo(imgClone);
			bc = this.findBarcode(imgClone, rop, barcodeArea);

		}

		if (!bc.empty()) {
			// Contour points are relative to the zone, so they are shifted by the zone's offset to
			// match full-image coordinates.
			this.offsetContour(bc, this.getRoiOffset(barcodeZoneROI));
		}

		imgClone.release();
		barcodeZoneROI.release();
		return bc;
	}

	private MatOfPoint findBarcode(final Mat img, ResultOP rop, final double barcodeArea) {
		// Accepts approximated areas within areaTolerance percent of the expected area. With an
		// area of 1000 and tolerance 10, the range is 900 to 1100.
		final double areaMin = barcodeArea - barcodeArea * (this.areaTolerance / 100.0);
		final double areaMax = barcodeArea + barcodeArea * (this.areaTolerance / 100.0);

		final List<Contour> allCntInBcArea = this.findContoursInBarcodeArea(img, rop);

		// The first matching contour in list order wins. With no match, the fallback new Contour()
		// stands in, and the caller tests its approximated contour with empty().
		final Contour bcCnt = allCntInBcArea.stream()
				.filter(c -> c.getApproxArea() >= areaMin && c.getApproxArea() <= areaMax).findFirst()
				.orElse(new Contour());

		allCntInBcArea.stream().filter(c -> c != bcCnt).forEach(Contour::releaseAllData);

		return bcCnt.getApproxContour();
	}

	/**
	 * Methode die die FormularID anhand einer gegebenen Kontur ausliest
	 *
	 * @param barcodeContour
	 * @param img
	 */
	private void findFormularID(final MatOfPoint barcodeContour, final Mat img, final BarcodeDrawer drawer,
			ResultOP rop) {

		final Function<Point, Double> byX = p -> p.x;
		final Function<Point, Double> byY = p -> p.y;

		// The two points with the smallest x form the left edge, and sorting them by y gives p0 at
		// the top and p3 at the bottom. The same is done with the largest x for p1 and p2. This
		// assumes a roughly upright four-point contour.
		final List<Point> p0p3 = barcodeContour.toList().stream().sorted(Comparator.comparing(byX)).limit(2)
				.sorted(Comparator.comparing(byY)).toList();
		final Point p0 = p0p3.get(0);
		final Point p3 = p0p3.get(1);

		final List<Point> p1p2 = barcodeContour.toList().stream().sorted(Comparator.comparing(byX).reversed()).limit(2)
				.sorted(Comparator.comparing(byY)).toList();
		final Point p1 = p1p2.get(0);
		final Point p2 = p1p2.get(1);

		final List<List<Point>> horizontal = new ArrayList<>();
		horizontal.add(Arrays.asList(p0, p1));

		// Adds three inner horizontal guides at quarter heights between the top and bottom edges,
		// giving five lines and four rows.
		for (int i = 1; i < 4; i++) {
			final Point pA = this.findInterception(p0, p3, 4, i, true);
			final Point pB = this.findInterception(p1, p2, 4, i, true);
			horizontal.add(Arrays.asList(pA, pB));
		}

		horizontal.add(Arrays.asList(p3, p2));

		List<List<Point>> verticals = new ArrayList<>();

		verticals.add(Arrays.asList(p0, p3));

		// Adds fifteen inner vertical guides at sixteenths of the top and bottom edges, giving
		// seventeen lines and sixteen columns.
		for (int i = 1; i < 16; i++) {
			final Point pC = this.findInterception(p0, p1, 16, i, false);
			final Point pD = this.findInterception(p3, p2, 16, i, false);

			verticals.add(Arrays.asList(pC, pD));
		}

		verticals.add(Arrays.asList(p1, p2));

		if (rop.debug) {

			drawer.assignImg(this.colorize(img));
			drawer.drawGridGuids(horizontal);
			drawer.drawGridGuids(verticals);

		}

		final List<MatOfPoint> roiContour = new ArrayList<>();

		// Each cell is inset by 4 px on every side, which keeps grid edges out of the black-pixel
		// count.
		final double roiOffset = 4;
		List<List<Point>> verticalsT;
		for (int i = 1; i <= 4; i++) {

			final Point pnt1 = horizontal.get(i).get(0).clone();
			final Point pnt2 = horizontal.get(i).get(1).clone();
			// Idee dahinter: Die HorizontalGuids werden als Richtlinie für die
			// VerticalGuids verwendet, sodass bei vorhandenen Rotationen immernoch Rechtecke
			// in den Feldern sind die korrekt geschnitten und gezählt werden.
			// Der startpoint letztes richtliniepunktes wird auf pnt1 der neuen Richtlinie
			// gesetzt.
			Point roiPnt2 = pnt1.clone();
			verticalsT = new ArrayList<>();
			verticalsT.add(Arrays.asList(pnt1, p3));
			// Cells are added row by row, 16 per row, so cell k lies in row k / 16 and column k %
			// 16. Cell 45 is row 2, column 13, counting from zero.
			for (int j = 1; j <= 16; j++) {

				final Point roiPnt0 = verticals.get(j - 1).get(0).clone();
				roiPnt0.x += roiOffset;
				roiPnt0.y += roiOffset;
				// Die neue Vertikale.
				final Point roiPnt1 = verticals.get(j).get(0).clone();
				roiPnt1.x -= roiOffset;
				roiPnt1.y += roiOffset;
				final Point roiPnt3 = roiPnt2.clone();
				roiPnt3.x += roiOffset;
				roiPnt3.y -= roiOffset;
				// This row's bottom points become the top points of the next row once verticalsT
				// replaces verticals, so a tilted strip still gives quadrilateral cells.
				roiPnt2 = this.findInterception(pnt1, pnt2, 16, j, false);

				roiContour.add(new MatOfPoint(roiPnt0, roiPnt1,
						new Point(roiPnt2.x - roiOffset, roiPnt2.y - roiOffset), roiPnt3));
				verticalsT.add(Arrays.asList(roiPnt2));

			}
			verticalsT.add(Arrays.asList(pnt2, p2));

			verticals = verticalsT;

		}
		this.decodeFormularID(img, roiContour, rop, drawer);
	}

	private void decodeFormularID(final Mat img, final List<MatOfPoint> codeContours, ResultOP rop,
			final BarcodeDrawer drawer) {
		final StringBuilder sb = new StringBuilder();
		for (int i = 0; i < 16; i++) {
			final Rect roi = Imgproc.boundingRect(codeContours.get(i));
			final int blackPixels = this.blackPixelsNumber(img, roi);
			// A cell counts as 1 when at least 80 % of its bounding box is black.
			if (blackPixels >= roi.area() * 0.8) {
				sb.append("1");
			} else {
				sb.append("0");
			}
		}
		// The 16 characters are read as a binary number with the first cell as the most
		// significant bit. For example, "0000000000000101" gives 5 and a 16-bit string can reach
		// at most 65535.
		rop.formularID = Integer.parseInt(sb.toString(), 2);

		final Rect roi = Imgproc.boundingRect(codeContours.get(45));
		final int blackPixels = this.blackPixelsNumber(img, roi);
		// A filled parity cell requires an odd ID, and an empty one requires an even ID. Any other
		// combination adds PARITY_FORM_ID.
		if (blackPixels >= roi.area() * 0.8) {
			if (rop.formularID % 2 == 0) {
				rop.addError(EpError.PARITY_FORM_ID);
			}

		} else {
			if (rop.formularID % 2 != 0) {
				rop.addError(EpError.PARITY_FORM_ID);
			}
		}
		if (rop.debug) {
			drawer.drawBlackRegionsOfBarCode(codeContours, sb.toString());
		}
		// The cell Mats are released only after the debug drawing, which still needs them.
		codeContours.forEach(Mat::release);

	}

	private Point findInterception(final Point p1, final Point p2, final int stepFactor, final int i,
			final boolean horiz) {

		// Returns the i-th of stepFactor equal steps from p1 to p2 along the line through them.
		// When horiz is true it steps in y and solves x; otherwise it steps in x and solves y. For
		// example, with p1 (0,0), p2 (160,16), 16 steps, i = 1 and horiz false, the step is 10, so
		// x = 10, m = 0.1, n = 0 and the point is (10,1).
		final double dX = p2.x - p1.x;
		final double dY = p2.y - p1.y;

		// For a vertical segment the slope and intercept are replaced by placeholders, and the
		// branches below take x or y straight from p2.
		final double m = dX == 0 ? 1 : dY / dX;
		final double n = dX == 0 ? 0 : ((p1.y * p2.x) - (p2.y * p1.x)) / dX;
		double y;
		double x;
		if (horiz) {
			final double step = dY / stepFactor;
			y = p1.y + (step * i);
			x = dX == 0 ? p2.x : (y - n) / m;

		} else {
			final double step = dX / stepFactor;
			x = p1.x + (step * i);
			y = dY == 0 ? p2.y : m * x + n;

		}
		return new Point(x, y);
	}

	@Override
	public String toString() {
		return "BarcodeOP";
	}
}
