/*
 * Locates the four L-shaped corner marks of a scanned page and stores their outermost vertices in
 * rop.points in the order top-left, top-right, bottom-left, bottom-right. process sizes the marks
 * from the image DPI. It then searches a fixed window in each page corner for a near-square
 * contour whose shape best matches a reference L, and takes the extreme points of the pooled
 * contours. Each vertex is checked against its corner region: one failed corner is rebuilt from
 * the other three, while two or more are logged and left as errors.
 */
package brireFen.operations;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import lombok.Setter;

import org.opencv.core.Mat;
import org.opencv.core.MatOfPoint;
import org.opencv.core.Point;
import org.opencv.core.Rect;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import galreBex.stimmen.stimmenModel.EpError;

/**
 * This class is responsible for finding the four corner squares of the page.
 */
public class CornerOP implements Operation {

    private static final Logger logger = LoggerFactory.getLogger(CornerOP.class.getName());

    /**
     * Both values are recomputed from the DPI on every process call and shared by the window,
     * reference and check helpers.
     */
    private double cornerLength, spacing;
    /**
     * morphElSize and approxEpsilon start at zero, so callers set them before process.
     */
    @Setter
    private int morphElSize;
    @Setter
    private double approxEpsilon;


    @Override
    public ResultOP process(Img image, ResultOP rop) {
        if (rop.isError()) {
            return rop;
        }

        correctNinetyDegreeRotation(image);

        rop.aspectRatioChecked = true;


        // Both lengths are the factors 7.1 and 7.4 scaled by mmToPxFactor, and all windows derive
        // from them. For example, with cornerLength 71 and spacing 74 each top window is 74*1.5 +
        // 213 = 324 px square.
        this.cornerLength = 7.1 * mmToPxFactor(image.getDpi());
        this.spacing = 7.4 * mmToPxFactor(image.getDpi());

        // The flag makes preprocessing run once, even if process is called again with the same
        // ResultOP.
        if (!rop.preprocessed) {
            preprocessing(image, rop);
            rop.preprocessed = true;
        }


        // A clone is passed because findContoursAltern releases the matrix it receives when it is
        // done.
        List<Contour> contours = findContoursAltern(image.getProcessedImage().clone(), image.getDpi());
        rop.points = findCornerVertexes(contours);

        checkVertexes(rop, image.getWidth(), image.getHeight());

        if (rop.debug) {
            if(rop.debugImage == null) {
                rop.debugImage = colorize(image.getProcessedImage());
            }
            org.opencv.imgproc.Imgproc.drawContours(rop.debugImage, contours.stream().map(Contour::getContour).collect(Collectors.toList()), -1, Colors.ORANGE.color);


            // Drops the (-1,-1) placeholders that findCornerVertexes returns when no contour was
            // found, so drawVertexes gets only real positions; this filter runs only in debug
            // mode.
            rop.points = rop.points.stream().filter(p -> p.x != -1 && p.y != -1).collect(Collectors.toList());

            drawVertexes(rop.points, rop.debugImage);
            drawCornerArea(rop.debugImage);
        }
        // Frees the native point data of the kept contours; the vertices were already turned into
        // Java Point objects by toList.
        contours.forEach(Contour::releaseAllData);

        logger.info(this.toString() + " DONE {}", image.getName(), image.getPage());

        return rop;
    }


    /**
     * Builds the template L with arms cornerLength long and one mmToPxFactor thick, starting at
     * (1,1). Its six vertices trace the outer edges and the inner elbow.
     */
    private MatOfPoint getReferenceCorner(double dpi) {
        double lineWidth = mmToPxFactor(dpi);
        Point p1 = new Point(1, 1);
        Point p2 = new Point(1 + cornerLength, 1);
        Point p3 = new Point(1 + cornerLength, 1 + lineWidth);

        Point p4 = new Point(1 + lineWidth, 1 + lineWidth);
        Point p5 = new Point(1 + lineWidth, 1 + cornerLength);
        Point p6 = new Point(1, 1 + cornerLength);
        return new MatOfPoint(p1, p2, p3, p4, p5, p6);
    }


    private List<Contour> findContoursAltern(Mat img, double dpi) {
        MatOfPoint refCnt = getReferenceCorner(dpi);
        // The accepted bounding-box area is 80% to 140% of cornerLength squared; with cornerLength
        // 70 that is 3920 to 6860 px².
        double areaBBLo = (cornerLength * cornerLength) - ((cornerLength * cornerLength) * 0.2);
        double areaBBHi = (cornerLength * cornerLength) + ((cornerLength * cornerLength) * 0.4);
        // The windows are sub-matrix views that share img's pixel data rather than copies.
        List<Mat> cornerRois = Arrays.asList(getTopLeftROI(img), getTopRightROI(img), getBottomLeftROI(img), getBottomRightROI(img));

        List<Contour> contours = new ArrayList<>();

        for (Mat roiImg : cornerRois) {
            closeHorizontalGaps(roiImg, morphElSize, 2);
            closeVerticalGaps(roiImg, morphElSize, 2);


            // Keeps near-square boxes, where |width - height| must be under 10% of the width. For
            // example, 70x66 passes (4 < 7) but 70x60 fails (10 > 7).
            List<Contour> allContours = findContoursInROI(roiImg, approxEpsilon).stream().filter(c -> {
                Rect bb = org.opencv.imgproc.Imgproc.boundingRect(c.getContour());
                double bbArea = bb.area();
                int diff = Math.abs(bb.width - bb.height);
                if (diff < bb.width * 0.1 && bbArea >= areaBBLo && bbArea <= areaBBHi) {
                    return true;
                }
                return false;
            }).toList();

            // Contours are keyed by their matchShapes score, where a lower score means closer to
            // the reference. Two equal scores keep only the later contour.
            Map<Double, Contour> weghts = new HashMap<>();
            for (Contour contour : allContours) {
                double res = org.opencv.imgproc.Imgproc.matchShapes(contour.getContour(), refCnt,
                        org.opencv.imgproc.Imgproc.CV_CONTOURS_MATCH_I2, 0.0);
                weghts.put(res, contour);
            }
            // With no candidate the map is empty, so the default key 0.0 finds nothing, cnt is
            // null and this window adds no contour.
            Contour cnt = weghts.get(weghts.keySet().stream().min(Double::compare).orElse(0.0));
            if (cnt != null) {
                contours.add(cnt);
                allContours.stream()
                        .filter(c -> c != cnt)
                        .forEach(Contour::releaseAllData);
            }
        }
        img.release();
        refCnt.release();

        return contours;
    }


    /**
     * Each top window spans 1.5 spacing + 3 cornerLength in both directions from its page corner,
     * while the bottom windows are 4 cornerLength tall.
     */
    private Mat getTopLeftROI(Mat img) {
        double bottomXY = spacing + (cornerLength * 3) + (spacing / 2);
        return new Mat(img, new Rect(new org.opencv.core.Point(0, 0), new org.opencv.core.Point(bottomXY, bottomXY)));
    }


    private Mat getTopRightROI(Mat img) {
        double topX = img.width() - (spacing + (cornerLength * 3) + (spacing / 2));
        double bottomY = spacing + (cornerLength * 3) + (spacing / 2);
        return new Mat(img, new Rect(new org.opencv.core.Point(topX, 0), new org.opencv.core.Point(img.width(), bottomY)));
    }


    private Mat getBottomLeftROI(Mat img) {
        double topY = img.height() - (cornerLength * 4);
        double bottomX = spacing + (cornerLength * 3) + (spacing / 2);
        return new Mat(img, new Rect(new org.opencv.core.Point(0, topY), new org.opencv.core.Point(bottomX, img.height())));
    }


    private Mat getBottomRightROI(Mat img) {
        double topY = img.height() - (cornerLength * 4);
        double topX = img.width() - (spacing + (cornerLength * 3) + (spacing / 2));
        return new Mat(img, new Rect(new org.opencv.core.Point(topX, topY), new org.opencv.core.Point(img.width(), img.height())));
    }


    /**
     * Calculates the vertex/es of the corners, by using x+y normal sum and x-y mirrored.
     *
     * @param cornerContours found contours of the selected contour area of the corners.
     */
    private List<Point> findCornerVertexes(List<Contour> cornerContours) {
        // Pools all vertices of all chosen contours, so each extreme can come from any window.
        List<Point> points = cornerContours.stream()
                .map(Contour::getContour)
                .map(MatOfPoint::toList)
                .flatMap(Collection::stream)
                .toList();

        // x+y grows toward the bottom-right and y-x toward the bottom-left. For example, for
        // (10,10), (900,12), (8,1200) and (905,1210), the sums 20 and 2115 pick top-left and
        // bottom-right, and the y-x values -888 and 1192 pick top-right and bottom-left.
        Comparator<Point> xySumNormal = (p1, p2) -> Double.compare(p1.x + p1.y, p2.x + p2.y);
        Comparator<Point> xySumMirrored = (p1, p2) -> Double.compare(-p1.x + p1.y, -p2.x + p2.y);

        // An empty list yields (-1,-1) for every corner.
        Point topLeft = points.stream().min(xySumNormal).orElse(new Point(-1, -1));
        Point topRight = points.stream().min(xySumMirrored).orElse(new Point(-1, -1));

        Point bottomRight = points.stream().max(xySumNormal).orElse(new Point(-1, -1));
        Point bottomLeft = points.stream().max(xySumMirrored).orElse(new Point(-1, -1));

        // checkVertexes and reconstructCorner read the points by index in this order.
        return Arrays.asList(topLeft, topRight, bottomLeft, bottomRight);
    }


    /**
     * Each vertex is tested against a region smaller than its search window, so a vertex found
     * near a window's inner edge still fails.
     */
    private void checkVertexes(ResultOP rop, int imgWidth, int imgHeght) {

        if (!checkTopLeft(rop.points.get(0))) {
            rop.addError(EpError.TOP_LEFT_CORNER);
        }
        if (!checkTopRight(rop.points.get(1), imgWidth)) {
            rop.addError(EpError.TOP_RIGHT_CORNER);
        }
        if (!checkBottomLeft(rop.points.get(2), imgHeght)) {
            rop.addError(EpError.BOTTOM_LEFT_CORNER);
        }
        if (!checkBottomRight(rop.points.get(3), imgWidth, imgHeght)) {
            rop.addError(EpError.BOTTOM_RIGHT_CORNER);
        }
        // Exactly one missing corner can be rebuilt from the other three. With more, the errors
        // stay in rop and their shortcuts are logged.
        if (rop.error.size() == 1) {
            reconstructCorner(rop);
        } else if (rop.error.size() > 1) {
            logger.error("{} sind nicht gefunden",
                    rop.error.stream().map(e -> e.shortcut).collect(Collectors.joining(", ")));
        }

    }


    /**
     * Only the first error is used, since checkVertexes calls this when exactly one is present;
     * resetErrors then clears it so the rebuilt corner is not reported.
     */
    private void reconstructCorner(ResultOP rop) {

        switch (rop.error.get(0)) {
            case TOP_LEFT_CORNER -> {
                Point p = mirrorPoint(rop.points.get(3), rop.points.get(1), rop.points.get(2));
                rop.points = Arrays.asList(p, rop.points.get(1), rop.points.get(2), rop.points.get(3));
            }
            case TOP_RIGHT_CORNER -> {
                Point p = mirrorPoint(rop.points.get(2), rop.points.get(0), rop.points.get(3));
                rop.points = Arrays.asList(rop.points.get(0), p, rop.points.get(2), rop.points.get(3));
            }
            case BOTTOM_LEFT_CORNER -> {
                Point p = mirrorPoint(rop.points.get(1), rop.points.get(0), rop.points.get(3));
                rop.points = Arrays.asList(rop.points.get(0), rop.points.get(1), p, rop.points.get(3));
            }
            case BOTTOM_RIGHT_CORNER -> {
                Point p = mirrorPoint(rop.points.get(0), rop.points.get(1), rop.points.get(2));
                rop.points = Arrays.asList(rop.points.get(0), rop.points.get(1), rop.points.get(2), p);
            }
        }
        rop.resetErrors();
    }


    /**
     * Reconstructs a missing corner from the opposite corner p and its two neighbouring corners p1 and p2.
     */
    private Point mirrorPoint(Point p, Point p1, Point p2) {
        // Both coordinates reduce to p1 + p2 - p, the fourth vertex of the parallelogram. For
        // example, with top-left (10,10) as p, top-right (900,12) and bottom-left (8,1200), the
        // bottom-right becomes (898,1202).
        double transX = p2.x - (p.x - p1.x);
        double transY = p1.y - (p.y - p2.y);

        return new Point(transX, transY);
    }


    private boolean checkTopLeft(Point p) {
        double bottomXY = spacing + (cornerLength * 3);
        return p.x <= bottomXY && p.y <= bottomXY;
    }


    private boolean checkTopRight(Point p, int imgWidth) {
        double topX = imgWidth - (spacing + (cornerLength * 3));
        // The top-right test allows only spacing + cornerLength vertically, which is tighter than
        // the spacing + 3 cornerLength the other corners allow.
        double bottomY = spacing + (cornerLength);
        return p.x >= topX && p.y <= bottomY;
    }


    private boolean checkBottomLeft(Point p, int imgHeight) {
        double topY = imgHeight - (cornerLength * 3.5);
        double bottomX = spacing + (cornerLength * 3);
        return p.x <= bottomX && p.y >= topY;
    }


    private boolean checkBottomRight(Point p, int imgWidth, int imgHeight) {
        double topY = imgHeight - (cornerLength * 3.5);
        double topX = imgWidth - (spacing + (cornerLength * 3));
        return p.x >= topX && p.y >= topY;
    }


    private void drawVertexes(List<Point> vetexes, Mat img) {
        // Marks one pixel per vertex with the first three channels of LIMEGREEN, using the rounded
        // y as the row and the rounded x as the column.
        vetexes.forEach(v -> img.put((int) Math.round(v.y), (int) Math.round(v.x),
                Arrays.copyOfRange(Colors.LIMEGREEN.color.val, 0, 3)));
    }


    /**
     * Repeats the window formulas of the four get*ROI methods, so a change there must be made here
     * too for the drawing to show the real search areas.
     */
    private void drawCornerArea(Mat img) {
        double bottomXY = spacing + (cornerLength * 3) + (spacing / 2);
        org.opencv.imgproc.Imgproc.rectangle(img, new org.opencv.core.Point(0, 0), new org.opencv.core.Point(bottomXY, bottomXY), Colors.GREEN.color);

        double topX = img.width() - (spacing + (cornerLength * 3) + (spacing / 2));
        double bottomY = spacing + (cornerLength * 3) + (spacing / 2);
        org.opencv.imgproc.Imgproc.rectangle(img, new org.opencv.core.Point(topX, 0), new org.opencv.core.Point(img.width(), bottomY), Colors.GREEN.color);

        // Bottom corner Left + Right
        double topY = img.height() - (cornerLength * 4);
        double bottomX = spacing + (cornerLength * 3) + (spacing / 2);
        org.opencv.imgproc.Imgproc.rectangle(img, new org.opencv.core.Point(0, topY), new org.opencv.core.Point(bottomX, img.height()), Colors.GREEN.color);
        org.opencv.imgproc.Imgproc.rectangle(img, new org.opencv.core.Point(topX, topY), new org.opencv.core.Point(img.width(), img.height()), Colors.GREEN.color);
    }


    @Override
    public String toString() {
        return "ContourOP";
    }
    
}
