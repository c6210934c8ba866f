/*
 * Holds the state that one scanned form page builds up as it passes through the operations:
 * answer-box crops grouped by question ID, write-in crops by path, box measurements, warnings,
 * errors, vote metrics, a debug image and an optional second-round image. Operations read and
 * write its fields directly within the package; errors and the second-round flag let later steps
 * skip work. The native image memory it holds is freed with releaseAllData once processing is
 * finished.
 */
package brireFen.operations;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import lombok.Getter;
import lombok.Setter;

import org.opencv.core.Mat;
import org.opencv.core.Point;

import brireFen.Context;

import galreBex.stimmen.stimmenModel.EpError;
import galreBex.stimmen.stimmenModel.EpWarning;
import galreBex.stimmen.stimmenModel.Formular;
import galreBex.stimmen.stimmenModel.resultModel.Bitmapprocess;

public class ResultOP {

    @Getter
    Map<String, Mat> writeIns;
    /**
     * Keyed by question ID; each list grows in the order putAnswerBoxROI is called.
     */
    Map<Integer, List<Mat>> answerBoxROIs;
    @Getter
    Mat debugImage;

    /**
     * Taken from Context.debug when the object is built, so later changes to Context do not reach
     * existing instances.
     */
    @Getter
    @Setter
    boolean debug = Context.debug;
    List<Point> points;
    /**
     * Stays -1 until a step sets it; SubtractOP uses it to build the template file name.
     */
    @Getter
    int formularID = -1;
    int borderWidth;
    double answerBoxWidth, answerBoxHeight, answerBoxInnerArea, answerBoxFrameArea;
    double horizDistance, vertDistance;
    int rightMargin, leftMargin, topBottomMargin, betweeenCumulative;
    int xOffset, yOffset;
    @Getter
    Formular formular;

    List<AnswerBox> answerBoxes = new ArrayList<>();

    List<EpWarning> warnings = new ArrayList<>();
    @Getter
    List<EpError> error;

    @Setter
    boolean secondRoundState = false;
    @Getter
    Img secondRound;

    List<Integer> answerBoxFrameAreas,
            answerBoxInnerAreas, answerBoxWidths, answerBoxHeights;

    @Setter
    Map<Integer, AnswerBoxMetric> voteMetrics;

    @Setter
    @Getter
    private Bitmapprocess result = new Bitmapprocess();

    boolean
            alignmentPassed = false,
            preprocessed = false,
            aspectRatioChecked = false;

    /**
     * The map is created on the first call, so getWriteIns returns null until a write-in has been
     * added; a repeated path replaces the earlier Mat.
     */
    void putWriteInCandidate(String path, Mat writeInROI) {
        if (writeIns == null) {
            writeIns = new HashMap<>();
        }
        writeIns.put(path, writeInROI);
    }

    /**
     * Appends rather than replaces, so several boxes for one question keep their order, for
     * example two calls with qID 3 give a list of two.
     */
    public void putAnswerBoxROI(int qID, Mat answerBoxROI) {
        List<Mat> boxes = answerBoxROIs.get(qID);
        if (boxes == null) {
            boxes = new ArrayList<>();
            answerBoxROIs.put(qID, boxes);
        }
        boxes.add(answerBoxROI);
    }

    /**
     * Returns null for a question ID that has no boxes yet.
     */
    public List<Mat> getAnswerBoxROI(int qID) {
        return answerBoxROIs.get(qID);
    }

    public Collection<List<Mat>> getAnswerBoxROIs() {
        return answerBoxROIs.values();
    }

    boolean isWarning() {
        return !warnings.isEmpty();
    }

    public void addError(EpError err) {
        this.error.add(err);
    }

    /**
     * Swaps in a new empty list rather than clearing the old one, so a list fetched earlier with
     * getError keeps its entries.
     */
    public void resetErrors() {
        error = new ArrayList<>();
    }

    public boolean isError() {
        return !error.isEmpty();
    }

    public boolean isSecondRound() {
        return secondRoundState;
    }

    /**
     * Only a non-null secondRound counts; secondRoundState separately marks that the second round
     * is running.
     */
    public boolean isSecondRoundRequired() {
        return secondRound != null;
    }

    public void resetSecondRound() {
        secondRound = null;
        secondRoundState = false;
    }

    public Map<Integer, AnswerBoxMetric> getAnswerMetric() {
        return voteMetrics;
    }

    public ResultOP() {
        this.answerBoxROIs = new HashMap<>();
        this.points = new ArrayList<>(4);
        answerBoxFrameAreas = new ArrayList<>();
        answerBoxInnerAreas = new ArrayList<>();
        answerBoxWidths = new ArrayList<>();
        answerBoxHeights = new ArrayList<>();
        error = new ArrayList<>();
    }

    void addAnswerBoxFrameArea(int area) {
        this.answerBoxFrameAreas.add(area);
    }

    void addAnswerBoxInnerArea(int area) {
        answerBoxInnerAreas.add(area);
    }

    void addAnswerBoxWidth(int width) {
        answerBoxWidths.add(width);
    }

    void addAnswerBoxHeight(int heght) {
        answerBoxHeights.add(heght);
    }

    /**
     * Releases the answer-box crops, the second-round image's data, each AnswerBox's data and the
     * debug image.
     */
    public void releaseAllData() {
        answerBoxROIs.values().stream().
                flatMap(Collection::stream).
                forEach(Mat::release);

        if (secondRound != null) {
            secondRound.releaseAllData();
        }

        answerBoxes.forEach(AnswerBox::releaseData);

        releaseDebugImage();
    }

    /**
     * Nulling the field after release makes a second call a no-op.
     */
    public void releaseDebugImage() {
        if (debugImage != null) {
            debugImage.release();
            debugImage = null;
        }
    }
}
