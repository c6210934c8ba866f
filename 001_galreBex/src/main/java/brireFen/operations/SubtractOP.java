/*
 * Finds marks on the form that are not part of the printed blank by subtracting the scan from a
 * stored template of the same form. Filled answer boxes are first painted white so votes are not
 * counted, then the count of remaining differing pixels is converted to an area and checked
 * against a limit. Going over the limit adds an ILLEGAL_MARKS warning, and in debug mode the marks
 * and the area are drawn on the debug image.
 */
package brireFen.operations;

import java.util.Arrays;
import java.util.List;

import lombok.Setter;
import lombok.extern.slf4j.Slf4j;

import org.opencv.core.Core;
import org.opencv.core.Mat;
import org.opencv.core.MatOfPoint;
import org.opencv.core.Point;
import org.opencv.imgcodecs.Imgcodecs;
import org.opencv.imgproc.Imgproc;

import brireFen.Context;

import galreBex.stimmen.stimmenModel.EpWarning;
import galreBex.util.Util;

@Slf4j
@Setter
public class SubtractOP implements Operation {
    private int morphElSize;
    private double maxAllowedBlackPixels;

    @Override
    public ResultOP process(Img image, ResultOP rop) {
        // Skips pages that already failed and pages in their second round.
        if (rop.isError() || rop.secondRoundState) {
            return rop;
        }

        // imread returns an empty Mat when the file cannot be read, which the next check turns
        // into a REFERENCE_NOT_FOUND warning.
        Mat tamplateImage = loadTamplateImage(image, rop);
        if (tamplateImage.empty()) {
            rop.warnings.add(EpWarning.REFERENCE_NOT_FOUND);
            return rop;
        }

        Mat res = new Mat();
        // Works on a clone so the flood fills below leave the processed image unchanged.
        Mat alignedImg = image.getProcessedImage().clone();

        //clear black box areas before
        for (AnswerBox answerBox : rop.answerBoxes) {
            // Only boxes with black pixels are filled white, so ticks inside answer boxes are not
            // reported as extra marks.
            if (answerBox.blackPixels > 0) {
                for (Contour c : answerBox.contours) {
                    Point p = getSomeBlackPontFromContour(c.getTopLeftOfContour(), c.getContour(), alignedImg);

                    if (p != null) {
                        Mat mask = buildBlackMask(alignedImg.size().clone());
                        Imgproc.floodFill(alignedImg, mask, p, Colors.WHITE.color);
                        mask.release();
                    }
                }
            }
        }

        if (tamplateImage.width() != alignedImg.width()) {
            Imgproc.resize(tamplateImage, tamplateImage, alignedImg.size());
            // Resizing interpolates grey values; thresholding at 254 maps any pixel up to 254 to 0
            // and keeps only 255 as white, restoring a binary template.
            Imgproc.threshold(tamplateImage, tamplateImage, 254, 255, Imgproc.THRESH_BINARY);
        }

        //erode template image
        morphErode(tamplateImage, this.morphElSize);

        //subtract aligned image from template
        Core.subtract(tamplateImage, alignedImg, res);

        //check for writing on areas where it's not allowed
        int bp = Core.countNonZero(res);
        // Divides the pixel count by a DPI-based factor to give square millimetres, so
        // maxAllowedBlackPixels is a limit in mm².
        double bpArea = bp / pxqToMmqFactor(image.getDpi());
        if (bpArea >= this.maxAllowedBlackPixels) {

            rop.warnings.add(EpWarning.ILLEGAL_MARKS);

            if (rop.debug) {
                List<Contour> contours = findContoursInROI(res.clone(), 0.05);
                for (Contour contour : contours) {
                    Imgproc.drawContours(rop.debugImage, Arrays.asList(new MatOfPoint[]{contour.getContour()}), -1,
                            Colors.RED.color, 2);
                }

                putText(rop.debugImage, "Zusaetze: " + Util.formatAsString(1, bpArea) + "mm^2, "
                        + bp + "px", 6, image.getDpi(), Colors.RED);
            }

        } else {
            if (rop.debug) {
                putText(rop.debugImage, "Zusaetze: " + Util.formatAsString(1, bpArea) + "mm^2, "
                        + bp + "px", 6, image.getDpi(), Colors.GREEN);
            }
        }

        res.release();
        tamplateImage.release();
        alignedImg.release();

        log.info(this.toString() + " DONE {}", image.getName(), image.getPage());

        return rop;
    }


    /**
     * The template is read from the folder Context.formularPath beside the scanned image, named by
     * formularID with a .tif extension, for example 7.tif.
     */
    private Mat loadTamplateImage(Img image, ResultOP rop) {
        String tamplatePath = image.getImgPath().getParent()
                .resolve(Context.formularPath).resolve(rop.formularID + ".tif").toString();

        return Imgcodecs.imread(tamplatePath, Imgcodecs.IMREAD_GRAYSCALE);
    }
}
