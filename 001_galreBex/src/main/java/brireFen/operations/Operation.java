package brireFen.operations;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Collectors;

import org.opencv.core.Core;
import org.opencv.core.CvType;
import org.opencv.core.Mat;
import org.opencv.core.MatOfPoint;
import org.opencv.core.MatOfPoint2f;
import org.opencv.core.Point;
import org.opencv.core.Rect;
import org.opencv.core.Scalar;
import org.opencv.core.Size;
import org.opencv.imgproc.Imgproc;

import brireFen.Context;

/**
 * One step of the ballot recognition. The steps are chained by the
 * {@link brireFen.OperationFactory} and run per page by the
 * {@link brireFen.BallotRecognizer}; every step reads and extends the
 * {@link ResultOP} of the page.
 *
 * The processed image is a binary image: black ink (0) on white paper (255).
 * Coordinates in the formular XML are given in units of 1/10 mm.
 */
public interface Operation {

    /**
     * Returns the result of the page, usually the rop that was passed in and extended.
     */
    ResultOP process(Img image, ResultOP rop);

    /**
     * @return pixels per millimetre for the given resolution
     */
    default double mmToPxFactor(double dpi) {
        // 25.4 mm per inch; at 300 dpi this gives about 11.81 px per mm.
        return dpi / 25.4;
    }

    /**
     * @return square pixels per square millimetre for the given resolution
     */
    default double pxqToMmqFactor(double dpi) {
        // At 300 dpi: 11.81² ≈ 139.5 square pixels per square millimetre.
        double f = mmToPxFactor(dpi);
        return f * f;
    }

    /**
     * Width (or height) of the area between the corner marks (7.4 mm from each
     * edge of the paper) in pixels.
     *
     * @param formatMm width (or height) of the paper format in mm
     */
    default double getWorkingAreaWidthHeight(double dpi, int formatMm) {
        // 14.8 mm is the 7.4 mm margin on both sides. For 210 mm at 300 dpi: 195.2 × 11.81 ≈ 2305
        // px.
        return (formatMm - 14.8) * mmToPxFactor(dpi);
    }

    /**
     * Converts a length in units (1/10 mm) into pixels.
     */
    default double convertUnitsToPixel(double units, double dpi) {
        // At 300 dpi, 50 units (5 mm) become about 59 px.
        return units / 10.0 * mmToPxFactor(dpi);
    }

    /**
     * Converts a length in pixels into units (1/10 mm).
     */
    default double convertPixelToUnits(double pixel, double dpi) {
        // Inverse of convertUnitsToPixel: at 300 dpi, 59 px are about 50 units.
        return pixel / mmToPxFactor(dpi) * 10.0;
    }

    /**
     * Turns a page scanned in landscape orientation into portrait orientation.
     * Original and (if already present) processed image are rotated.
     */
    default void correctNinetyDegreeRotation(Img image) {
        Mat orig = image.getOriginal();
        // Square or portrait pages are left unchanged.
        if (orig.width() <= orig.height()) {
            return;
        }
        Mat rotated = new Mat();
        Core.rotate(orig, rotated, Core.ROTATE_90_CLOCKWISE);
        // The replaced Mat is released here; the image holds only the rotated one.
        orig.release();
        image.setOriginal(rotated);

        Mat processed = image.getProcessedImg();
        // The processed image is rotated only while it is still landscape, so it is never turned
        // twice.
        if (processed != null && !processed.empty() && processed.width() > processed.height()) {
            Mat rotatedProcessed = new Mat();
            Core.rotate(processed, rotatedProcessed, Core.ROTATE_90_CLOCKWISE);
            processed.release();
            image.setProcessedImage(rotatedProcessed);
        }
        // The stored size is taken from the rotated original, which is now portrait.
        image.setWidth(rotated.width());
        image.setHeight(rotated.height());
    }

    /**
     * Binarises the processed image (black ink on white paper). With the setting
     * "Rauschunterdrückung" single pixels of unclean scans are removed.
     */
    default void preprocessing(Img image, ResultOP rop) {
        // Works in place on the processed image.
        Mat img = image.getProcessedImage();
        if (img.channels() > 1) {
            // Otsu thresholding needs a single channel 8-bit image; the colour input is taken as
            // BGR.
            Imgproc.cvtColor(img, img, Imgproc.COLOR_BGR2GRAY);
        }
        // With THRESH_OTSU the given threshold 0 is ignored and computed from the histogram.
        Imgproc.threshold(img, img, 0, 255, Imgproc.THRESH_BINARY | Imgproc.THRESH_OTSU);
        if (Context.noiseReductionState) {
            // The 3×3 median runs after binarisation, so the image stays binary and single
            // isolated pixels disappear.
            Imgproc.medianBlur(img, img, 3);
        }
    }

    /**
     * @return a colour (BGR) copy of the given image for the debug output
     */
    default Mat colorize(Mat img) {
        Mat color = new Mat();
        if (img.channels() == 1) {
            Imgproc.cvtColor(img, color, Imgproc.COLOR_GRAY2BGR);
        } else {
            img.copyTo(color);
        }
        return color;
    }

    /**
     * Finds all contours of the white (non zero) regions of the image with
     * their hierarchy (parent and children) and their polygon approximation.
     * The points of the contours of a region of interest are given in the
     * coordinates of its parent image.
     *
     * @param img the image or region of interest, it is not inverted
     * @param approxEpsilon accuracy of the approximation relative to the contour perimeter
     */
    default List<Contour> findContoursInROI(Mat img, double approxEpsilon) {
        List<MatOfPoint> cnts = new ArrayList<>();
        Mat hierarchy = new Mat();
        // RETR_TREE delivers the full parent/child hierarchy; CHAIN_APPROX_NONE keeps every
        // boundary point. The ROI offset shifts the points into the coordinates of the parent
        // image.
        Imgproc.findContours(img, cnts, hierarchy, Imgproc.RETR_TREE, Imgproc.CHAIN_APPROX_NONE, getRoiOffset(img));

        List<Contour> contours = new ArrayList<>(cnts.size());
        for (int i = 0; i < cnts.size(); i++) {
            MatOfPoint cnt = cnts.get(i);
            MatOfPoint2f cnt2f = new MatOfPoint2f(cnt.toArray());
            MatOfPoint2f approx2f = new MatOfPoint2f();
            // Tolerance is relative to the perimeter: 0.02 on a 400 px contour allows 8 px
            // deviation.
            Imgproc.approxPolyDP(cnt2f, approx2f, approxEpsilon * Imgproc.arcLength(cnt2f, true), true);
            MatOfPoint approx = new MatOfPoint(approx2f.toArray());
            cnt2f.release();
            approx2f.release();
            // The index i links the contour to its row in the hierarchy; area of the approximation
            // and of the exact contour are both kept.
            contours.add(new Contour(i, Imgproc.contourArea(approx), Imgproc.contourArea(cnt), cnt, approx));
        }

        for (int i = 0; i < contours.size(); i++) {
            // Each hierarchy entry is [next, previous, first child, parent]; a parent of -1 marks
            // a top level contour.
            int parent = (int) hierarchy.get(0, i)[3];
            if (parent >= 0) {
                Contour c = contours.get(i);
                c.setParent(contours.get(parent));
                contours.get(parent).addChild(c);
            }
        }
        hierarchy.release();
        return contours;
    }

    /**
     * @return the contours whose approximation is a square/rectangle
     */
    default List<Contour> findSquareContours(List<Contour> contours, double cosineTh) {
        return contours.stream()
                .filter(c -> isSquare(c, cosineTh))
                .collect(Collectors.toList());
    }

    /**
     * A contour is a square (rectangle) if its approximation has four vertices,
     * is convex and the cosine of every corner angle is below the threshold.
     */
    default boolean isSquare(Contour contour, double cosineTh) {
        MatOfPoint approx = contour.getApproxContour();
        if (approx == null || approx.total() != 4 || !Imgproc.isContourConvex(approx)) {
            return false;
        }
        Point[] p = approx.toArray();
        double maxCosine = 0;
        // Checks the corners at p1, p2 and p3; in a convex quadrilateral the fourth angle follows
        // from the sum of 360°.
        for (int j = 2; j < 5; j++) {
            double cosine = Math.abs(angle(p[j % 4], p[j - 2], p[j - 1]));
            maxCosine = Math.max(maxCosine, cosine);
        }
        // A cosine near 0 is a right angle; a threshold of 0.3 accepts corners between about 72.5°
        // and 107.5°.
        return maxCosine < cosineTh;
    }

    /**
     * @return the cosine of the angle between the vectors pt0-&gt;pt1 and pt0-&gt;pt2
     */
    private static double angle(Point pt1, Point pt2, Point pt0) {
        double dx1 = pt1.x - pt0.x;
        double dy1 = pt1.y - pt0.y;
        double dx2 = pt2.x - pt0.x;
        double dy2 = pt2.y - pt0.y;
        // The tiny summand keeps the division defined when two points coincide.
        return (dx1 * dx2 + dy1 * dy2) / Math.sqrt((dx1 * dx1 + dy1 * dy1) * (dx2 * dx2 + dy2 * dy2) + 1e-10);
    }

    /**
     * @return the contour with the biggest area, an empty contour if there is none
     */
    default Contour findBiggestContour(List<Contour> contours) {
        // An empty list yields an empty Contour instead of null.
        return contours.stream()
                .max(Comparator.comparingDouble(Contour::getArea))
                .orElse(new Contour());
    }

    /**
     * Morphological closing with a horizontal line as structuring element.
     */
    default void closeHorizontalGaps(Mat img, int size, int iterations) {
        Mat kernel = Imgproc.getStructuringElement(Imgproc.MORPH_RECT, new Size(size, 1));
        Imgproc.morphologyEx(img, img, Imgproc.MORPH_CLOSE, kernel, new Point(-1, -1), iterations);
        kernel.release();
    }

    /**
     * Morphological closing with a vertical line as structuring element.
     */
    default void closeVerticalGaps(Mat img, int size, int iterations) {
        Mat kernel = Imgproc.getStructuringElement(Imgproc.MORPH_RECT, new Size(1, size));
        Imgproc.morphologyEx(img, img, Imgproc.MORPH_CLOSE, kernel, new Point(-1, -1), iterations);
        kernel.release();
    }

    default void morphClose(Mat img, int size) {
        morphology(img, Imgproc.MORPH_CLOSE, size);
    }

    default void morphOpen(Mat img, int size) {
        morphology(img, Imgproc.MORPH_OPEN, size);
    }

    default void morphErode(Mat img, int size) {
        morphology(img, Imgproc.MORPH_ERODE, size);
    }

    private static void morphology(Mat img, int op, int size) {
        Mat kernel = Imgproc.getStructuringElement(Imgproc.MORPH_RECT, new Size(size, size));
        // MORPH_ERODE through morphologyEx is a plain erosion with the square kernel.
        Imgproc.morphologyEx(img, img, op, kernel);
        kernel.release();
    }

    /**
     * @return the position of the region of interest inside its parent image
     */
    default Point getRoiOffset(Mat roi) {
        Size wholeSize = new Size();
        Point offset = new Point();
        // For a Mat that is not a region of interest the offset is (0, 0).
        roi.locateROI(wholeSize, offset);
        return offset;
    }

    /**
     * Moves all points of the contour by the given offset.
     */
    default void offsetContour(MatOfPoint contour, Point offset) {
        if (contour == null || contour.empty()) {
            return;
        }
        // toArray returns copies, so the moved points have to be written back with fromArray.
        Point[] points = contour.toArray();
        for (Point p : points) {
            p.x += offset.x;
            p.y += offset.y;
        }
        contour.fromArray(points);
    }

    /**
     * @return the number of black (zero) pixels inside the rectangle
     */
    default int blackPixelsNumber(Mat img, Rect rect) {
        Mat roi = new Mat(img, rect);
        // countNonZero counts white pixels; in a binary image the rest is black. A 10×10 rectangle
        // with 30 white pixels gives 70. The rectangle must lie inside the image.
        int blackPixels = (int) rect.area() - Core.countNonZero(roi);
        roi.release();
        return blackPixels;
    }

    /**
     * Builds an empty (black) mask for {@link Imgproc#floodFill}; the mask has to
     * be two pixels wider and higher than the image. The given size is changed.
     *
     * @param size size of the image
     */
    default Mat buildBlackMask(Size size) {
        // floodFill needs a mask 2 px wider and higher than the image; the caller's Size object is
        // changed.
        size.width += 2;
        size.height += 2;
        return Mat.zeros(size, CvType.CV_8UC1);
    }

    /**
     * Looks for a black pixel on the contour or next to it, starting at the given point.
     *
     * @return a black pixel usable as seed point, null if there is none
     */
    default Point getSomeBlackPontFromContour(Point start, MatOfPoint contour, Mat img) {
        // The start point is tried first, then every contour point in order; the first hit wins.
        Point p = blackPixelAround(start, img);
        if (p != null) {
            return p;
        }
        for (Point cp : contour.toArray()) {
            p = blackPixelAround(cp, img);
            if (p != null) {
                return p;
            }
        }
        return null;
    }

    private static Point blackPixelAround(Point p, Mat img) {
        int px = (int) Math.round(p.x);
        int py = (int) Math.round(p.y);
        // Tries the pixel itself, then its eight neighbours. Mat.get takes row, column, hence (sy,
        // sx).
        for (int dy = 0; dy <= 1; dy++) {
            for (int dx = 0; dx <= 1; dx++) {
                for (int sy : new int[] {py + dy, py - dy}) {
                    for (int sx : new int[] {px + dx, px - dx}) {
                        if (sx >= 0 && sy >= 0 && sx < img.width() && sy < img.height()
                                && img.get(sy, sx)[0] == 0) {
                            return new Point(sx, sy);
                        }
                    }
                }
            }
        }
        return null;
    }

    /**
     * Writes a line of text into the upper area of the debug image.
     *
     * @param line line number, counted from the top
     */
    default void putText(Mat img, String text, int line, double dpi, Colors color) {
        double f = mmToPxFactor(dpi);
        Point org = new Point(30 * f, (4 + 4 * line) * f);
        Imgproc.putText(img, text, org, Imgproc.FONT_HERSHEY_PLAIN, f / 6, color.color, Math.max(1, (int) (f / 6)));
    }

    /**
     * @return a copy of the image with a border of the given width and colour
     */
    default Mat addBorder(Mat img, int borderWidth, Scalar color) {
        Mat bordered = new Mat();
        // The result is 2 × borderWidth wider and higher than img.
        Core.copyMakeBorder(img, bordered, borderWidth, borderWidth, borderWidth, borderWidth, Core.BORDER_CONSTANT, color);
        return bordered;
    }

    /**
     * @return true if the point lies inside the contour or on its edge
     */
    default boolean insideContour(MatOfPoint2f contour, Point p) {
        // With measureDist false the test returns +1 inside, 0 on the edge, -1 outside.
        return Imgproc.pointPolygonTest(contour, p, false) >= 0;
    }
}
