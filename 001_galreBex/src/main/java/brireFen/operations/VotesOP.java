/*
 * Reads vote marks from a scanned form page by cutting a region around each answer's expected box
 * out of the processed image, finding contours there and classifying the box as an empty frame or
 * a probable tick. process drives the work in order: collectVotes builds one AnswerBox per form
 * answer, marked boxes are measured by black-pixel counts, ink reaching in from filled neighbors
 * is optionally discounted, and the list is stored on the ResultOP. The dpi and cumulative fields
 * are written at the start of each process call and read by the helpers.
 */
package brireFen.operations;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

import lombok.Setter;

import org.opencv.core.Core;
import org.opencv.core.Mat;
import org.opencv.core.MatOfPoint;
import org.opencv.core.MatOfPoint2f;
import org.opencv.core.Point;
import org.opencv.core.Rect;
import org.opencv.core.Scalar;
import org.opencv.imgproc.Imgproc;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import brireFen.Context;

import galreBex.stimmen.stimmenModel.Formular;
import galreBex.stimmen.stimmenModel.formularModel.Answer;

@Setter
public class VotesOP implements Operation {
    private static final Logger logger = LoggerFactory.getLogger(VotesOP.class.getName());
    private int morphElSize;
    /**
     * White margin added around each cut-out region before the contour search; offsetContours and
     * blackPixelsBasedOnDiffs subtract it again to get back to image coordinates.
     */
    private int borderWidth;
    /**
     * Multiplied by 10 and converted with convertUnitsToPixel to get the stroke width of the
     * reference frame drawn in blackPixelsBasedOnDiffs.
     */
    private double lineThickness;
    private boolean neighborFilling;
    /**
     * Copied from the form in each process call; it picks the cumulative region layout and lets
     * every box of a question be measured.
     */
    private boolean cumulative;
    private double dpi;

    public ResultOP process(Img image, ResultOP rop) { //Todo Tic + cross-out on same line
        // An earlier failure or a second-round page passes through untouched.
        if (rop.isError() || rop.secondRoundState)
            return rop;

        this.dpi = image.getDpi();

        // When Context.dilateState is set, morphOpen gets the processed image before any contour
        // or pixel count, so every later count sees its result.
        if (Context.dilateState) morphOpen(image.getProcessedImage(), morphElSize);
        cumulative = rop.formular.isCumulative();
        List<AnswerBox> answerBoxes = collectVotes(rop.formular, rop, image.getProcessedImage());//Todo poss TreeNode
        int prevAnswerID = 0;
        for (AnswerBox answerBox : answerBoxes) {
            // Boxes follow form order, so without cumulative voting only the first box of each run
            // of equal question IDs is measured. Because prevAnswerID starts at 0, a first box
            // whose question ID is 0 is skipped too.
            if (!cumulative && prevAnswerID == answerBox.getQuestionID())
                continue;

            // Each analyzer acts only on boxes marked in collectVotes, and a box gets
            // probablyTicked only when it has no empty contour, so at most one of the two does
            // work.
            analyzeEmptyAnswerBox(answerBox, image.getProcessedImage(), rop);
            analyzeTickedAnswerBox(answerBox, image.getProcessedImage(), rop);
            prevAnswerID = answerBox.getQuestionID();
        }

        // Runs after the loop because it reads the final blackPixels of every box.
        if (neighborFilling)
            correctNeighborhoodFilling(answerBoxes, image.getProcessedImage(), rop.answerBoxInnerArea, rop);

        rop.borderWidth = borderWidth;
        rop.answerBoxes = answerBoxes;

        logger.info(this.toString() + " DONE {}", image.getName(), image.getPage());

        return rop;
    }

    private List<AnswerBox> findAnswerBoxesInNeighborhood(AnswerBox answerBox, List<AnswerBox> answerBoxes, ResultOP rop) {
        int questionID = answerBox.answer.getQuestionid();
        // The question ID packs list and position, e.g. 2005 gives list 2 and answer 5; matches
        // are boxes of the previous or next question of that list, or other boxes of the same
        // question.
        int listID = questionID / 1000;
        int answerID = questionID % 1000;
        return answerBoxes
                .stream()
                .filter(ab -> !Objects.equals(answerBox, ab))
                .filter(ab -> ab.answer.getQuestionid() == rop.formular.getPrevQuestionID(listID, answerID) ||
                        ab.answer.getQuestionid() == rop.formular.getNextQuestionID(listID, answerID) ||
                        ab.answer.getQuestionid() == questionID /*same question list neighbor*/)
                .collect(Collectors.toList());
    }

    private void correctNeighborhoodFilling(List<AnswerBox> answerBoxes, Mat alignedImg, double answerBoxInnerArea, ResultOP rop) {
        // Neighbors count as filled from this share of the inner box area, e.g. an inner area of
        // 400 and a maxFillFactor of 50 give 200 pixels.
        double mTh = (answerBoxInnerArea * Context.maxFillFactor) / 100.0;

        for (int i = 0; i < answerBoxes.size(); i++) { //Todo parallel stream
            AnswerBox answerBox = answerBoxes.get(i);
            if (answerBox.blackPixels > 0) {
                // Boxes filled past minFillFactor stay as they are; only thinner marks are checked
                // for ink reaching in from a neighbor.
                if (isBlackInside(answerBox, alignedImg, rop, Context.minFillFactor)) continue;//answerBox is ticked

                List<AnswerBox> neighbors = findAnswerBoxesInNeighborhood(answerBox, answerBoxes, rop).stream()
                        .filter(vote -> vote.blackPixels >= mTh)
                        .toList();

                for (AnswerBox neighbor : neighbors) {
                    if (connectionToNeighbor(answerBox, neighbor, alignedImg)) {
                        // Boxes are handled in list order and neighbors are filtered on current
                        // counts, so a box zeroed here no longer qualifies as a filled neighbor
                        // for later boxes.
                        answerBox.blackPixels = 0;
                    }
                }
            }
        }
    }

    private boolean connectionToNeighbor(AnswerBox answerBox, AnswerBox neighbor, Mat alignedImg) {//Todo this whole method is slow
        Mat mask = buildBlackMask(alignedImg.size().clone());
        // Seeds are one black point per neighbor contour, as chosen by
        // getSomeBlackPontFromContour; contours giving no point are dropped.
        List<org.opencv.core.Point> points = neighbor.contours.stream()
                .map(c -> getSomeBlackPontFromContour(c.getTopLeftOfContour(), c.getContour(), alignedImg))
                .filter(Objects::nonNull)
                .toList();

        // 4-connectivity, mask fill value 255, fill only the mask
        points.forEach(p -> { //Todo instead of mask just mark blackPixels and find point
            // With a seed value of 0, a low difference of 255 and a high difference of 254 admit
            // every value but 255, so on an 8-bit image the fill follows all non-white pixels
            // connected to the seed.
            Imgproc.floodFill(alignedImg, mask, p, Colors.BLUE.color, null, new Scalar(255), new Scalar(254), 4 | (255 << 8) | Imgproc.FLOODFILL_MASK_ONLY);
        });

        List<MatOfPoint> contours = new ArrayList<>();
        Mat hierarchy = new Mat();
        Imgproc.findContours(mask, contours, hierarchy, Imgproc.RETR_LIST, Imgproc.CHAIN_APPROX_SIMPLE);
        hierarchy.release();
        // Regions covering half the mask or more are dropped, so a fill that spread over most of
        // the page cannot link every box.
        contours = contours.stream().filter(c -> Imgproc.contourArea(c) < mask.size().area()/2).collect(Collectors.toList());

        for (Contour verifiable : answerBox.contours) {
            List<org.opencv.core.Point> pointsOfVerifiable = verifiable.getContour().toList();

            for (MatOfPoint cnt : contours) {
                MatOfPoint2f cntF = new MatOfPoint2f();
                cntF.fromArray(cnt.toArray());
                for (org.opencv.core.Point p : pointsOfVerifiable) {
                    // One point of the box's own contours lying inside a region grown from the
                    // neighbor is enough to call the two joined.
                    if (insideContour(cntF, p)) {
                        mask.release();
                        contours.forEach(Mat::release);
                        return true;
                    }
                }
                cntF.release();
            }
        }
        mask.release();
        contours.forEach(Mat::release);
        return false;
    }

    private List<AnswerBox> collectVotes(Formular formular, ResultOP rop, Mat alignedImg) {
        return formular.answers().stream()
                .map(answer -> {
                    // Empty detection has to run before tick detection, because isAnswerBoxTicked
                    // only acts when no empty contour was set.
                    AnswerBox answerBox = findAllContours(answer, alignedImg, rop, rop.answerBoxWidth, rop.answerBoxHeight);
                    isAnswerBoxEmpty(answerBox, rop);
                    isAnswerBoxTicked(answerBox);
                    return answerBox;
                })
                .collect(Collectors.toList());
    }

    private AnswerBox findAllContours(Answer answer, Mat img, ResultOP rop, double answerFrameWidth, double answerFrameHeight) {
        // Form positions are converted to pixels at the page dpi and shifted by the page alignment
        // offsets.
        double x = convertUnitsToPixel(answer.getPosition().getXcoord(), dpi) + rop.xOffset;
        double y = convertUnitsToPixel(answer.getPosition().getYcoord(), dpi) + rop.yOffset;

        // Cumulative lines use their own margins between adjacent boxes; the region is computed
        // for every answer even though type 2 replaces it below.
        Rect answerBoxRoi = cumulative ? locateAnalysisAreaCumulative(answer, rop, x, y) : locateAnalysisArea(answer, rop, x, y);
        List<Contour> contours = new ArrayList<>();

        if(answer.getQuestiontype()==2) {
            double  nachNomiWidth   = convertUnitsToPixel(answer.getPosition().getWidth(), dpi);
            double  nachNomiHeight  = convertUnitsToPixel(answer.getPosition().getHeight(), dpi);
            // Type 2 answers use their own size padded by 5 pixels on every side, e.g. 100 by 20
            // pixels becomes 110 by 30, and get no contour search, so their contour list stays
            // empty.
            answerBoxRoi = new Rect((int) x-5, (int) y-5, (int) nachNomiWidth+10, (int) nachNomiHeight+10);
        }
        else {
            Mat answerBoxAnalysisArea = new Mat(img, answerBoxRoi);
            // The white border keeps marks touching the region edge from merging with the image
            // edge into one contour.
            Mat answerBoxAnalysisAreaWithBorder = addBorder(answerBoxAnalysisArea, borderWidth, Colors.WHITE.color);

            contours = findContoursInROI(answerBoxAnalysisAreaWithBorder, Context.answerBoxApproxEplilon);
            Contour biggestContour = findBiggestContour(contours); //It assumes that vote is frame which is clear in homogeneous banckgroun
            // The biggest contour is taken as the printed frame and removed, leaving only what is
            // drawn inside or over it.
            contours.remove(biggestContour);

            //Detach contours whose parent was the removed biggest contour
            for (Contour contour : contours) {
                if (contour.getParent() == biggestContour) {
                    // Its former children become top-level contours, so later parent checks do not
                    // point to the removed frame.
                    contour.setParent(null);
                }
            }

            // Contours under 5 pixels of area count as specks and are dropped.
            contours = contours.stream().filter(c -> c.getArea() >= 5.0).collect(Collectors.toList());

            // Contour points are relative to the bordered cut-out; this moves them into full-image
            // coordinates.
            offsetContours(contours, getRoiOffset(answerBoxAnalysisArea));

            biggestContour.releaseData();
            answerBoxAnalysisAreaWithBorder.release();
            answerBoxAnalysisArea.release();
        }

        return new AnswerBox(
                answerBoxRoi,
                answer,
                contours,
                x,
                y
        );
    }

    private Rect locateAnalysisArea(Answer answer, ResultOP rop, double x, double y) { //Todo maybe move this methode to AnwerBox
        // The left edge is clamped at 0 and the width stretched so the right edge stays put, e.g.
        // x 10, left margin 15, box 40, right margin 15 give a region from 0 with width 65; the
        // top edge is not clamped.
        int xx = (int) ((x - rop.leftMargin) < 0.0 ? 0.0 : (x - rop.leftMargin));
        int yy = (int) ((y) - rop.topBottomMargin);
        int width = (int) ((x - rop.leftMargin) < 0.0 ? (x + rop.answerBoxWidth + rop.rightMargin) : (rop.leftMargin + rop.answerBoxWidth + rop.rightMargin));
        int heght = (int) (rop.answerBoxHeight + (2 * rop.topBottomMargin));

        return new Rect(xx, yy, width, heght);
    }

    private Rect locateAnalysisAreaCumulative(Answer a, ResultOP rop, double x, double y) {
        int leftMarg = rop.betweeenCumulative;
        int rightMarg = rop.betweeenCumulative;

        // Adjacent boxes use the gap margin; the line's first box takes the page left margin,
        // otherwise its last box takes the right margin, so a box that is both first and last
        // keeps the gap margin on its right.
        if (rop.formular.isFirstInCumulativeLine(a)) leftMarg = rop.leftMargin;
        else if (rop.formular.isLastInCumulativeLine(a)) rightMarg = rop.rightMargin;

        int xx = (int) ((x - leftMarg) < 0.0 ? 0.0 : (x - leftMarg));
        int yy = (int) ((y) - rop.topBottomMargin);
        int width = (int) ((x - leftMarg) < 0.0 ? (x + rop.answerBoxWidth + rightMarg) : (leftMarg + rop.answerBoxWidth + rightMarg));
        int height = (int) (rop.answerBoxHeight + (2 * rop.topBottomMargin));

        return new Rect(xx, yy, width, height);
    }

    private void analyzeEmptyAnswerBox(AnswerBox answerBox, Mat img, ResultOP rop) {
        if (answerBox.empty != null) {
            // The parent of the empty contour bounds the outer frame, whose pixel count is taken
            // as the frame's own ink.
            Rect roi = Imgproc.boundingRect(answerBox.empty.getParent().getContour());
            if (rop.debug)
                Imgproc.rectangle(rop.debugImage, roi.tl(), new org.opencv.core.Point(roi.br().x - 1, roi.br().y - 1), Colors.AQUA.color);

            answerBox.frameArea = blackPixelsNumber(img, roi);
            // Ink inside the box is the region count minus the frame count, e.g. 500 minus 380
            // gives 120.
            answerBox.blackPixels = blackPixelsNumber(img, answerBox.roi) - answerBox.frameArea;

            if (isAnswerBoxCrossedOut(answerBox, img, rop)) answerBox.value = "0";
            else answerBox.value = "1";

            // In cumulative forms, a count whose inner area stays under minFillFactor is treated
            // as noise on a bare frame.
            if (Context.blackInsideState && cumulative && answerBox.blackPixels > 0 && !isBlackInside(answerBox, img, rop, Context.minFillFactor))
                answerBox.blackPixels = 0; //Irgnore some noise on answerboxes where just the frame are found
        }
    }

    private int blackPixelsBasedOnDiffs(AnswerBox answerBox, Mat img, ResultOP rop) {
        Mat imgArea = new Mat(img, answerBox.roi);
        Mat boarderedArea = addBorder(imgArea, borderWidth, Colors.WHITE.color);
        org.opencv.core.Point roiOffset = getRoiOffset(imgArea);

        // The cut-out offset minus the border maps points of the bordered area to image
        // coordinates.
        roiOffset.x -= borderWidth;
        roiOffset.y -= borderWidth;

        Mat refArea = new Mat(boarderedArea.size(), img.type(), Colors.WHITE.color);

        // The reference frame is inset by a quarter of mmToPxFactor(dpi) on each side of the
        // expected box.
        double coordOffset = mmToPxFactor(dpi) / 4;

        double x = answerBox.x + coordOffset;
        double y = answerBox.y + coordOffset;
        double width = rop.answerBoxWidth - (coordOffset * 2);
        double heght = rop.answerBoxHeight - (coordOffset * 2);

        Rect rect = new Rect((int) (x - roiOffset.x), (int) (y - roiOffset.y), (int) width, (int) heght);
        int thickness = (int) convertUnitsToPixel(lineThickness * 10, dpi);
        Imgproc.rectangle(refArea, rect.tl(), rect.br(), Colors.BLACK.color, thickness);

        Mat res = new Mat();
        // Subtraction saturates at zero on unsigned images, so pixels under the drawn reference
        // frame add nothing and only dark pixels where the reference is white are counted.
        Core.subtract(refArea, boarderedArea, res);

        // After inversion the drawn frame is white; its smallest contour is the inner edge, which
        // becomes the box's inner area used by isBlackInside.
        Core.bitwise_not(refArea, refArea);
        List<Contour> cnts = findContoursInROI(refArea, Context.answerBoxApproxEplilon);
        cnts.forEach(cnt -> offsetContour(cnt.getContour(), roiOffset));
        answerBox.inner = cnts.stream()
                .min((c1, c2) -> Double.compare(c1.getArea(), c2.getArea()))
                .orElse(null);
        if (Context.debug) {
            Imgproc.drawContours(rop.debugImage, cnts.stream().map(Contour::getContour).collect(Collectors.toList()), -1, Colors.FUCHSIA.color);
        }

        int nonZeroPixels = Core.countNonZero(res);

        boarderedArea.release();
        res.release();
        imgArea.release();
        refArea.release();

        answerBox.inner.getParent().releaseData();

        return nonZeroPixels;
    }

    private void analyzeTickedAnswerBox(AnswerBox answerBox, Mat img, ResultOP rop) {
        if (answerBox.probablyTicked != null) {
            int blackPixels = blackPixelsNumber(img, answerBox.roi);
            answerBox.blackPixels = blackPixels - rop.answerBoxFrameArea;
            answerBox.diffBP = blackPixelsBasedOnDiffs(answerBox,img,rop);

            // The final count is the reference-difference count, and blackPixelsBasedOnDiffs has
            // to run before the crossed-out check, which reads the inner contour it sets.
            answerBox.blackPixels=answerBox.diffBP;

            if (isAnswerBoxCrossedOut(answerBox, img, rop)) answerBox.value = "0";
                else answerBox.value = "1";
        }
    }

    private boolean isAnswerBoxCrossedOut(AnswerBox answerBox, Mat img, ResultOP rop) {
        // Crossed-out means cross-out detection is on, some ink was counted and the inner area is
        // black to at least Context.crossedOut percent.
        return Context.crossedOutState && answerBox.blackPixels > 0 && isBlackInside(answerBox, img, rop, Context.crossedOut);
    }

    //Todo consider multiple solutions
    private void isAnswerBoxTicked(AnswerBox answerBox) {
        if (answerBox.empty == null) {
            // Without an empty frame the only contour, or else the biggest one, is taken as the
            // mark.
            if (answerBox.contours.size() == 1) {
                answerBox.setProbablyTicked(answerBox.contours.get(0));
            } else {
                answerBox.setProbablyTicked(findBiggestContour(answerBox.contours));
            }
        }
    }

    //Todo consider multiple solutions
    private void isAnswerBoxEmpty(AnswerBox answerBox, ResultOP rop) {
        double voteOuterArea = rop.answerBoxWidth * rop.answerBoxHeight;
        // Frame contours may fall short of the nominal area by the tolerance share, e.g. a 40 by
        // 40 box with 20 percent tolerance needs at least 1280.
        double areaMin = voteOuterArea - ((voteOuterArea * Context.answerBoxAreaTolerance) / 100);

        // A frame needs a square inner contour inside a square parent with no other child, holding
        // no inner contours whose area exceeds the noise limit.
        List<Contour> suspiciousBoxes = findSquareContours(answerBox.contours, Context.answerBoxCosineTh).stream() //Todo making optional
                .filter(c -> c.getApproxArea() >= areaMin)
                .filter(c -> Objects.nonNull(c.getParent()))
                .filter(c -> isSquare(c.getParent(), Context.answerBoxCosineTh))
                .filter(c -> c.getParent().getChildrenAmount() == 1)
                .filter(c -> c.getChildrenAmount() == 0 || !c.isChildrenAreaBiggerThan(Context.answerBoxMaxNoiseSize))
                .toList();

        // setEmptyContour is called for every match, in list order.
        suspiciousBoxes.forEach(answerBox::setEmptyContour);
    }

    private void offsetContours(List<Contour> contours, org.opencv.core.Point roiOffset) {
        int border = borderWidth;
        // The passed point is changed in place, since contours were found in the bordered area.
        roiOffset.x -= border;
        roiOffset.y -= border;
        for (Contour c : contours) {
            offsetContour(c.getContour(), roiOffset);
            offsetContour(c.getApproxContour(), roiOffset);
        }
    }

    private boolean isBlackInside(AnswerBox answerBox, Mat img, ResultOP rop, int threshold)
    {
        // The inner contour from the difference step is preferred; otherwise the empty frame's
        // contour bounds the area.
        Rect roi = answerBox.inner == null ? Imgproc.boundingRect(answerBox.empty.getContour()) : Imgproc.boundingRect(answerBox.inner.getContour());
        // Trims one pixel on the top and left and two on the bottom and right, e.g. 20 by 20 at
        // (10,10) becomes 17 by 17 at (11,11), keeping the frame line out of the count.
        roi.x++; roi.y++; roi.width -= 3; roi.height -= 3;

        if (rop.debug) {
            Imgproc.rectangle(rop.debugImage, roi.tl(), roi.br(), Colors.ORANGE.color);
        }

        Mat roiMat = new Mat(img, roi);
        // countNonZero counts white pixels, so black is the area minus that count.
        double witePixels = Core.countNonZero(roiMat);
        double blackPixels = roi.area() - witePixels;

        roiMat.release();

        //Todo mat pixel number without cv2.countNonZero

        double matchedArea = roi.area(); //consider using noClosingInnerArea (no morph. closing) instead

        // The threshold is a percentage of the area, e.g. 289 pixels at 30 needs at least 86.7, so
        // 87 black pixels.
        return blackPixels >= ((matchedArea * threshold) / 100.0);
    }

    public String toString() {
        return "VotesOP";
    }

}
