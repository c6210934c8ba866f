/*
 * Derives the reference measurements later steps need for answer boxes on a page: box width and
 * height, inner and frame areas, the x/y offset between detected and form positions, and the
 * analysis-area margins. All of them are stored on the ResultOP passed in. process either converts
 * stored values from the form XML, or finds empty answer boxes in the processed image. Unless
 * metrics for the form ID are already collected, it then averages those boxes' frames. If the
 * first round finds no empty box, it marks the result for a second round and returns early; that
 * round reuses the form already on the result. With Context.prepareReferences set, margins are
 * refined against the image and all values are written back onto the form as References.
 */
package brireFen.operations;

import com.google.common.io.Files;

import java.io.File;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

import lombok.Setter;

import org.opencv.core.Mat;
import org.opencv.core.Point;
import org.opencv.core.Rect;
import org.opencv.imgcodecs.Imgcodecs;
import org.opencv.imgproc.Imgproc;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import brireFen.Context;

import galreBex.stimmen.stimmenModel.EpError;
import galreBex.stimmen.stimmenModel.Formular;
import galreBex.stimmen.stimmenModel.FormularFactory;
import galreBex.stimmen.stimmenModel.formularModel.Answer;
import galreBex.stimmen.stimmenModel.formularModel.References;
import galreBex.util.Util;

/**
 * This class is for calculating the necessary reference values for later processing:
 * - width and height of the answer boxes
 * - frame area of the answer boxes
 * - inner area of the answer boxes
 * - offsets in x and y direction
 * - more precisely specified margins for answer boxes
 *
 */
public class ReferenceValuesOP implements Operation {

	private static final Logger logger = LoggerFactory.getLogger(ReferenceValuesOP.class.getName());
	// resolution of the image in dpi
	private double dpi;
	// the margin on the left side of the answer box where the answer mark is in the analysis area
	@Setter
	private int analysisAreaMarginLeft;
	// the margin on the right side
	@Setter
	private int analysisAreaMarginRight;
	// the margin on the top/bottom
	@Setter
	private int analysisAreaMarginTopBottom;
	// compensate the gaps 
	@Setter
	private boolean closeGap;
	// use parameters from XML if available
	@Setter
	private boolean answerBoxParamsFromXML;

	@Override
	public ResultOP process(Img image, ResultOP rop) {

		// An error from an earlier operation short-circuits this step, and nothing on the result
		// is changed.
		if (rop.isError())
			return rop;

		// dpi is kept in a field because Margins and the pixel and unit conversions read it
		// directly, so it must be set before any of them run.
		dpi = image.getDpi();
		Formular formular = rop.formular;

		// load the form only in the first round, the second round reuses the one from the result
		if (!rop.secondRoundState) {
			formular = loadFormular(Paths.get(Context.formularPath), rop.formularID);
		}

		// A null form means the ID could not be loaded in the first round, or no form was on the
		// result in the second.
		if (formular == null) {
			rop.addError(EpError.FORM_ID);
			return rop;
		}
		rop.formular = formular;
		Context.answerBoxParamsFromXML = answerBoxParamsFromXML;
		// read the answer box parameters from XML and skip calculation 
		if (!Context.prepareReferences && answerBoxParamsFromXML && formular.isReferenceValuesPresent() ) {
			References refs = formular.getFormular().getReferences();		
			rop.answerBoxWidth = convertUnitsToPixel(refs.getBoxwidth(), dpi);
			rop.answerBoxHeight = convertUnitsToPixel(refs.getBoxheight(), dpi);
			rop.answerBoxInnerArea = convertUnitsToPixel(refs.getInnerarea(), dpi);
			rop.answerBoxFrameArea = convertUnitsToPixel(refs.getFramearea(), dpi);
			rop.xOffset = (int) convertUnitsToPixel(refs.getXoffset(), dpi);
			rop.yOffset = (int) convertUnitsToPixel(refs.getYoffset(), dpi);
			rop.leftMargin = (int) convertUnitsToPixel(refs.getMarginleft(), dpi);
			rop.rightMargin = (int) convertUnitsToPixel(refs.getMarginright(), dpi);
			rop.topBottomMargin = (int) convertUnitsToPixel(refs.getMargintopbottom(), dpi);
			rop.betweeenCumulative = (int) convertUnitsToPixel(refs.getMargincumulative(), dpi);
			logger.info("Die AnswerBox-Parameter werden aus der Formular-XML gelesen");
			return rop;
		}
		
		Mat alignedImg = image.getProcessedImage();
		double answerBoxOuterArea = calculateAnswerBoxOuterArea(formular);

		// Gap closing runs before findEmptyAnswerBoxes, so whatever it does to the processed image
		// is in place when boxes are detected.
		if (closeGap) {
			closeHorizontalGaps(image.getProcessedImage(), 1, 2);
			closeVerticalGaps(image.getProcessedImage(), 4, 2);	
		}
		

		List<Contour> emptyAnswerBoxes = findEmptyAnswerBoxes(alignedImg, answerBoxOuterArea, rop);

		// With no empty box in the first round, contour data is released, and any debug image is
		// saved as <name>-debug.png under Context.debugPath. The image is then parked in
		// secondRound. In the second round an empty list falls through instead; the debug branch
		// below reads that file back.
		if (secondRoundRequird(emptyAnswerBoxes) && !rop.secondRoundState) {
			emptyAnswerBoxes.forEach(Contour::releaseAllData);
			if ((rop.debug || rop.debugImage != null)) {
				final String imagePath = Context.debugPath + File.separator
						+ Files.getNameWithoutExtension(image.getImgPath().getFileName().toString()) + "-debug.png";
				Imgcodecs.imwrite(imagePath, rop.getDebugImage());
				rop.debugImage.release();
			}
			rop.secondRound = image;
			rop.setSecondRoundState(true);
			return rop;
		}

		double answerBoxWidth  = 0;
		double answerBoxHeight = 0;

		// Size precedence: averages collected for this form ID come first. If there is no entry,
		// or either average is zero, the form's nominal size converted to pixels is used. Only
		// when voteMetrics is null are sizes measured from the detected boxes.
		if (rop.voteMetrics != null) {
			AnswerBoxMetric abm = rop.voteMetrics.get(rop.formularID);
			if (abm != null) {
				answerBoxHeight = rop.voteMetrics.get(rop.formularID).getAnswerBoxHeightAvg();
				answerBoxWidth  = rop.voteMetrics.get(rop.formularID).getAnswerBoxWidthAvg();
				if (answerBoxHeight==0 || answerBoxWidth==0) {
					answerBoxHeight = convertUnitsToPixel(formular.getAnswerHeght(), dpi);
					answerBoxWidth = convertUnitsToPixel(formular.getAnswerWidth(), dpi);
				}
			} else {
				answerBoxHeight = convertUnitsToPixel(formular.getAnswerHeght(), dpi);
				answerBoxWidth = convertUnitsToPixel(formular.getAnswerWidth(), dpi);
			}			
		} else {	

			// The parent contour is the outer frame of the box. Raw bounding sizes are recorded on
			// the result, but the average uses one pixel less each: widths 41 and 43 give (40 +
			// 42) / 2 = 41.
			for (Contour c : emptyAnswerBoxes) {
				Rect bb = Imgproc.boundingRect(c.getParent().getContour());
				rop.addAnswerBoxHeight(bb.height);
				rop.addAnswerBoxWidth(bb.width);
				answerBoxWidth += (bb.width - 1);
				answerBoxHeight += (bb.height - 1);
			}
			answerBoxWidth /= emptyAnswerBoxes.size();
			answerBoxHeight /= emptyAnswerBoxes.size();			
		}

		double answerBoxInnerArea = calculateAnswerBoxInnerArea(emptyAnswerBoxes, answerBoxOuterArea, rop);
		double answerBoxFrameArea = calculateAnswerBoxFrameArea(alignedImg, emptyAnswerBoxes, rop);
				
		rop.answerBoxWidth = answerBoxWidth;
		rop.answerBoxHeight = answerBoxHeight;
		rop.answerBoxInnerArea = answerBoxInnerArea;
		rop.answerBoxFrameArea = answerBoxFrameArea;				
		
		rop.xOffset = calculateOffsetX(emptyAnswerBoxes, formular);
		rop.yOffset = calculateOffsetY(emptyAnswerBoxes, formular);
		
		// Outside reference preparation, the configured default margins from the Margins
		// constructor are applied unchanged.
		Margins margins = new Margins(formular);
		if (Context.prepareReferences) {
			margins = claculateMargins(alignedImg, emptyAnswerBoxes, formular, answerBoxWidth, answerBoxHeight);
			References refs = new References();
			// Pixel values are converted back to form units with the same dpi and passed through
			// Util.round before being attached to the form.
			refs.setBoxwidth(Util.round(2, convertPixelToUnits(answerBoxWidth,dpi)));
			refs.setBoxheight(Util.round(2, convertPixelToUnits(answerBoxHeight,dpi)));
			refs.setInnerarea(Util.round(2, convertPixelToUnits(answerBoxInnerArea,dpi)));
			refs.setFramearea(Util.round(2, convertPixelToUnits(answerBoxFrameArea,dpi)));
			refs.setMarginleft(Util.round(2, convertPixelToUnits(margins.left,dpi)));
			refs.setMarginright(Util.round(2, convertPixelToUnits(margins.right,dpi)));
			refs.setMargintopbottom(Util.round(2, convertPixelToUnits(margins.topBottom,dpi)));
			refs.setMargincumulative(Util.round(2, convertPixelToUnits(margins.betweeenCumulative,dpi)));
			refs.setXoffset(Util.round(2, convertPixelToUnits(rop.xOffset,dpi)));
			refs.setYoffset(Util.round(2, convertPixelToUnits(rop.yOffset,dpi)));
			formular.getFormular().setReferences(refs);
		} 

		rop.leftMargin = margins.left;
		rop.rightMargin = margins.right;
		rop.topBottomMargin = margins.topBottom;
		rop.betweeenCumulative = margins.betweeenCumulative;
		
		// In the second round the debug image saved by the first round is reloaded, so earlier
		// drawings stay. Otherwise a colorized copy of the processed image is made unless one
		// already exists. Contour index -1 draws every detected inner contour in green.
		if (rop.debug) {
			if (rop.secondRoundState) {
				final String imagePath = Context.debugPath + File.separator
						+ Files.getNameWithoutExtension(image.getImgPath().getFileName().toString()) + "-debug.png";
				rop.debugImage = Imgcodecs.imread(imagePath);
			} else if (rop.debugImage == null || rop.debugImage.empty()) {
				rop.debugImage = colorize(image.getProcessedImage());
			}
			Imgproc.drawContours(rop.debugImage, 
					emptyAnswerBoxes.stream()
					.map(Contour::getContour)
					.collect(Collectors.toList()), 
					-1, Colors.GREEN.color);
		}

		rop.resetSecondRound();

		logger.info(this.toString() + " DONE {}", image.getName(), image.getPage());
		return rop;
	}

	/**
	 * A box is clean when its bounding rect and its analysis area hold the same number of black
	 * pixels, meaning the margins contain no ink. On a mismatch the top margin is narrowed first,
	 * then right and left if ink remains. One Margins object is shared by all boxes and only ever
	 * shrinks, so the result is the narrowest clean margin seen. Two pixels are then taken off
	 * each side as slack.
	 */
	private Margins claculateMargins(Mat image, List<Contour> emptyAnswers, Formular formular, double answerBoxWidth, double answerBoxHeight) {
		Margins margins = new Margins(formular);
		for (Contour c : emptyAnswers) {			
			Rect answerBoxROI = Imgproc.boundingRect(c.getParent().getContour());
			int answerBoxBlackPixels = blackPixelsNumber(image, answerBoxROI);
			Rect analysisAreaROI = getAnalysisArea(formular, answerBoxROI, answerBoxWidth, answerBoxHeight, margins);
			int analysisAreaBlackPixels = blackPixelsNumber(image, analysisAreaROI);			
			if (answerBoxBlackPixels != analysisAreaBlackPixels) {
				calculateMarginTop(image, answerBoxROI, analysisAreaROI, answerBoxBlackPixels, margins);
				analysisAreaROI = getAnalysisArea(formular, answerBoxROI, answerBoxWidth, answerBoxHeight, margins);
				analysisAreaBlackPixels = blackPixelsNumber(image, analysisAreaROI);			
				if (answerBoxBlackPixels != analysisAreaBlackPixels) {
					calculateMarginRight(image, answerBoxROI, analysisAreaROI, answerBoxBlackPixels, margins);
					analysisAreaROI = getAnalysisArea(formular, answerBoxROI, answerBoxWidth, answerBoxHeight, margins);
					analysisAreaBlackPixels = blackPixelsNumber(image, analysisAreaROI);
					calculateMarginLeft(image, answerBoxROI, analysisAreaROI, answerBoxBlackPixels, margins);
				}
			}
		}		
		margins.topBottom -=2;
		margins.right -= 2;
		margins.left -= 2;
		return margins;		
	}

	private Rect getAnalysisArea(Formular formular, Rect answerBoxROI, double answerBoxWidth, double answerBoxHeight, Margins margins) {
		if (formular.isCumulative()) {
			return locateAnalysisAreaCumulative(formular, answerBoxROI.x, answerBoxROI.y, answerBoxWidth, answerBoxHeight, margins);
		} else {
			return locateAnalysisArea(formular, answerBoxROI.x, answerBoxROI.y, answerBoxWidth, answerBoxHeight, margins);
		}
	}

	/**
	 * Walks y downward from the analysis-area top towards the box top, counting ink in a rect
	 * spanning the box columns from y to the box bottom. At the first y whose count equals the
	 * box's own, the margin box.y − y is taken if it is smaller than the current one. Example: box
	 * top 100, area top 90, ink on rows 90–93, then y = 94 gives 6.
	 */
	private void calculateMarginTop(Mat image, Rect answerBoxROI, Rect analysisAreaROI, int answerBoxBlackPixels, Margins margins) {
		for (int y = analysisAreaROI.y; y < answerBoxROI.y; y++) {
			Rect roi = new Rect(new Point(answerBoxROI.tl().x, y), answerBoxROI.br());
			int bp = blackPixelsNumber(image, roi);
			if  (bp == answerBoxBlackPixels) {
				if (margins.topBottom > (answerBoxROI.y - y)) {
					margins.topBottom = (answerBoxROI.y - y);
					return;
				} else if (margins.topBottom == (answerBoxROI.y - y)) {
					return;
				}
			}
		}
	}

	private void calculateMarginBottom(Mat image, Rect answerBoxROI, Rect analysisAreaROI, int answerBoxBlackPixels, Margins margins) {
		for (double y = analysisAreaROI.br().y; y > answerBoxROI.br().y; y--) {
			Rect roi = new Rect(new Point(answerBoxROI.tl().x, analysisAreaROI.y), new Point(analysisAreaROI.br().x, y));
			int bp = blackPixelsNumber(image, roi);
			if  (bp == answerBoxBlackPixels) {
				if (margins.topBottom > (y - answerBoxROI.y)) {
					margins.topBottom = (int) (y - answerBoxROI.y);
					return;
				} else if (margins.topBottom == (y - answerBoxROI.y)) {
					return;
				}
			}
		}
	}

	/**
	 * Mirror of the top scan on the right: x moves left from the area's right edge. Each rect runs
	 * from the box's left edge to x over the full analysis height. The first matching x gives
	 * margin x − box right edge.
	 */
	private void calculateMarginRight(Mat image, Rect answerBoxROI, Rect analysisAreaROI, int answerBoxBlackPixels, Margins margins) {
		for (double x = analysisAreaROI.br().x; x > answerBoxROI.br().x; x--) {
			Rect roi = new Rect(new Point(answerBoxROI.x, analysisAreaROI.y) , new Point(x , analysisAreaROI.br().y));
			int bp = blackPixelsNumber(image, roi);			
			if  (bp == answerBoxBlackPixels) {
				if (margins.right > (x - answerBoxROI.br().x)) {
					margins.right = (int) (x - answerBoxROI.br().x);
					return;
				} else if (margins.right == (x - answerBoxROI.br().x)) {
					return;
				}
			}
		}
	}

	/**
	 * Walks x rightward from the area's left edge, counting ink from x to the box's right edge
	 * over the analysis height. On a mismatch the count is retried with one row trimmed at top and
	 * bottom. If that matches, the ink lies in those rows, so topBottom drops by one and the left
	 * margin is taken. If trimming lowers the count without matching, topBottom drops by one and
	 * the analysis area's top moves down one row while it still extends past the box.
	 */
	private void calculateMarginLeft(Mat image, Rect answerBoxROI, Rect analysisAreaROI, int answerBoxBlackPixels, Margins margins) {
		int vertBp;
		for (int x = analysisAreaROI.x; x < answerBoxROI.x; x++) {
			Rect roi = new Rect(new Point(x, analysisAreaROI.y) , new Point(answerBoxROI.br().x , analysisAreaROI.br().y));
			int bp = blackPixelsNumber(image, roi);
			if  (bp == answerBoxBlackPixels) {
				if (margins.left > (answerBoxROI.x - x)) {
					margins.left = (answerBoxROI.x - x);
					return;
				} else if (margins.left == (answerBoxROI.x - x)) {
					return;
				}
			} else {				
				roi = new Rect(new Point(x, analysisAreaROI.y+1) , new Point(answerBoxROI.br().x , analysisAreaROI.br().y-1));
				vertBp = blackPixelsNumber(image, roi);			
				if (vertBp == answerBoxBlackPixels) {
					margins.topBottom--;
					if (margins.left > (answerBoxROI.x - x)) {
						margins.left = (answerBoxROI.x - x);
						return;
					} else if (margins.left == (answerBoxROI.x - x)) {
						return;
					}
				} else if (vertBp < bp && analysisAreaROI.y > answerBoxROI.y && analysisAreaROI.height > answerBoxROI.height ) {
					margins.topBottom--;
					analysisAreaROI.y++;
					analysisAreaROI.height--;
				}

			}
		}
	}

	/**
	 * The box rect grown by the margins. When x − left would be negative, the left edge is clamped
	 * to 0 and the width keeps the right edge in place. Example: x 5, left 8, box 40, right 6
	 * gives x 0 and width 51. The top edge is not clamped.
	 */
	private Rect locateAnalysisArea(Formular f, double x, double y, double answerBoxWidth,
			double answerBoxHeight, Margins margins) {
		int xx = (int) (x - margins.left < 0 ? 0 : x - margins.left);
		int yy = (int) (y - margins.topBottom);
		int width = (int) (x - margins.left < 0 ? x + answerBoxWidth + margins.right
				: (margins.left + answerBoxWidth + margins.right));
		int heght = (int) (answerBoxHeight + 2 * margins.topBottom);
		return new Rect(xx, yy, width, heght);
	}

	/**
	 * Boxes inside a cumulative line use the half-distance margin on both sides. The first answer
	 * of a line gets the configured left margin, and the last gets the configured right one. The
	 * answer is looked up by converting the pixel position back to form units.
	 */
	private Rect locateAnalysisAreaCumulative(Formular f, double x, double y, double answerBoxWidth,
			double answerBoxHeight, Margins margins) {
		int leftMarg  = margins.betweeenCumulative;
		int rightMarg = margins.betweeenCumulative;		
		Answer a = f.getAnswerByCoordinates(convertPixelToUnits(x, dpi), convertPixelToUnits(y, dpi));
		if (f.isFirstInCumulativeLine(a)) {
			leftMarg = margins.left;
		} else if (f.isLastInCumulativeLine(a)) {
			rightMarg = margins.right;
		}
		int xx = (int) (x - leftMarg < 0 ? 0 : x - leftMarg);
		int yy = (int) (y - margins.topBottom);
		int width = (int) (x - leftMarg < 0 ? x + answerBoxWidth + rightMarg
				: leftMarg + answerBoxWidth + rightMarg);
		int height = (int) (answerBoxHeight + 2 * margins.topBottom);
		return new Rect(xx, yy, width, height);
	}

	/**
	 * The nominal fallback subtracts the inner area, with a frame of convertUnitsToPixel(5) on
	 * each side, from the box area. Example: 40×40 px with a 2 px frame gives 1600 − 36×36 = 304.
	 * Measured frame area is the ink count inside each outer bounding rect, averaged, or 0 for no
	 * boxes. In the first round the final average is added to the collected metrics as well.
	 */
	private int calculateAnswerBoxFrameArea(Mat image, List<Contour> emptyAnswers, ResultOP rop) {
		double answerBoxFrameArea = 0;
		if (rop.voteMetrics != null) {
			AnswerBoxMetric abm = rop.voteMetrics.get(rop.formularID);
			if (abm != null) {
				answerBoxFrameArea = abm.getAnswerBoxFrameAreaAvg();
			}
			if (abm == null || answerBoxFrameArea == 0.0 ) {
				double answerBoxHeight = convertUnitsToPixel(rop.formular.getAnswerHeght(), dpi);
				double answerBoxWidth = convertUnitsToPixel(rop.formular.getAnswerWidth(), dpi);
				double frameWidth = convertUnitsToPixel(5d, dpi);
				double answerBoxInnerArea = ((answerBoxHeight - 2 * frameWidth) * (answerBoxWidth - 2 * frameWidth));
				answerBoxFrameArea = ((answerBoxHeight * answerBoxWidth) - answerBoxInnerArea);		
			}
		} else {			
			answerBoxFrameArea = emptyAnswers.stream()
					.map(c -> c.getParent().getContour())
					.map(Imgproc::boundingRect)
					.mapToInt(c -> {
						int bp = blackPixelsNumber(image, c);
						rop.addAnswerBoxFrameArea(bp);
						return bp;
					}).average().orElse(0);
		}
		
		if (!rop.secondRoundState) {
			rop.addAnswerBoxFrameArea((int) answerBoxFrameArea);
		}
		return (int) answerBoxFrameArea;
	}

	private double calculateAnswerBoxOuterArea(Formular formular) {
		double answerBoxFrameWidth  = convertUnitsToPixel(formular.getAnswerWidth(), dpi);
		double answerBoxFrameHeight = convertUnitsToPixel(formular.getAnswerHeght(), dpi);
		return answerBoxFrameWidth * answerBoxFrameHeight;
	}

	/**
	 * The outer area is the centre of a percentage band: 1600 with tolerance 10 accepts 1440 to
	 * 1760. A box is kept when it is a square inner contour inside a square parent that has
	 * exactly one child, and the inner contour has no children, so nothing is drawn inside it.
	 * Contour search gets a clone, so any changes it makes stay off the passed image.
	 */
	private List<Contour> findEmptyAnswerBoxes(Mat image, double answerBoxOuterArea, ResultOP rop) {

		double areaMin = answerBoxOuterArea - (answerBoxOuterArea * Context.answerBoxAreaTolerance / 100.0);
		double areaMax = answerBoxOuterArea + (answerBoxOuterArea * Context.answerBoxAreaTolerance / 100.0);

		List<Contour> contours = findContoursInROI(image.clone(), Context.answerBoxApproxEplilon);
		List<Contour> answers = findSquareContours(contours, Context.answerBoxCosineTh).stream()		
				.filter(c -> c.getApproxArea() >= areaMin)
				.filter(c -> c.getApproxArea() <= areaMax)
				.filter(c -> Objects.nonNull(c.getParent()))
				.filter(c -> c.getParent().getApproxArea() <= areaMax)
				.filter(c -> isSquare(c.getParent(), Context.answerBoxCosineTh))
				.filter(c -> c.getParent().getChildrenAmount() == 1)
				.filter(c -> c.getChildrenAmount() == 0)
				.collect(Collectors.toList());

		return answers;
	}

	/**
	 * Starts from the nominal inner area. An existing metrics entry for the form replaces it.
	 * Without metrics, each inner contour's area is cut by 20 percent, so 1296 becomes 1036, and
	 * the results are averaged; an empty list gives 0.
	 */
	private double calculateAnswerBoxInnerArea(List<Contour> emptyAnswers, double answerBoxOuterArea, ResultOP rop) {
		//recalculate ideal sizes in pixel
		double answerBoxHeight = convertUnitsToPixel(rop.formular.getAnswerHeght(), dpi);
		double answerBoxWidth = convertUnitsToPixel(rop.formular.getAnswerWidth(), dpi);
		double frameWidth = convertUnitsToPixel(5d, dpi);
		double answerBoxInnerArea = ((answerBoxHeight - 2 * frameWidth) * (answerBoxWidth - 2 * frameWidth));

		if (rop.voteMetrics != null) {
			if (rop.voteMetrics.containsKey(rop.formularID)) {
				answerBoxInnerArea= rop.voteMetrics.get(rop.formularID).getAnswerBoxInnerAreaAvg();
			}
		} else {
			answerBoxInnerArea = emptyAnswers.stream()
					.mapToInt(c -> {
						double area = Imgproc.contourArea(c.getContour());
						area = (area - ((area*20) / 100.0)); // reduce the contour area by 20 percent
						rop.addAnswerBoxInnerArea((int) area);
						return (int) area;
					}).average().orElse(0);
		}

		return answerBoxInnerArea;
	}

	/**
	 * Mean difference between each detected box's left edge and the x position of its form answer
	 * in pixels. Example: detected at 212, form position 200, offset +12. Boxes with no matching
	 * answer add nothing, while the sum is divided by the size of the whole list.
	 */
	private int calculateOffsetX(List<Contour> emptyAnswers, Formular formular) {
		double xSum = 0.0;
		for (Contour contour : emptyAnswers) {			
			Rect answerBoxROI = Imgproc.boundingRect(contour.getParent().getContour());			
			Answer a = formular.getAnswerByCoordinates(convertPixelToUnits(answerBoxROI.x,dpi), convertPixelToUnits(answerBoxROI.y,dpi) );
			if (a == null) { continue; }			
			double x = convertUnitsToPixel(a.getPosition().getXcoord(),dpi);
			xSum += (answerBoxROI.x - x);
		}
		return (int) (xSum / emptyAnswers.size());
	} 

	/**
	 * Same averaging as calculateOffsetX, using top edges and the answer's y coordinate.
	 */
	private int calculateOffsetY(List<Contour> emptyAnswers, Formular formular) {
		double ySum = 0.0;
		for (Contour contour : emptyAnswers) {	
			Rect answerBoxROI = Imgproc.boundingRect(contour.getParent().getContour());			
			Answer a = formular.getAnswerByCoordinates(convertPixelToUnits(answerBoxROI.x,dpi), convertPixelToUnits(answerBoxROI.y,dpi) );
			if (a == null) { continue; }
			double y = convertUnitsToPixel(a.getPosition().getYcoord(),dpi);
			ySum += (answerBoxROI.y - y);
		}
		return (int) (ySum / emptyAnswers.size());
	}

	/**
	 * The shared factory instance gets the path set before each lookup.
	 */
	private Formular loadFormular(Path formularPath, int formularID) {
		FormularFactory fp = FormularFactory.getInstance();
		fp.setFormularXmlPath(formularPath);
		return fp.get(formularID);
	}

	private boolean secondRoundRequird(List<Contour> answerBoxes) {
		return answerBoxes.isEmpty();
	}

	@Override
	public String toString() {
		return "ReferenceValuesOP";
	}

	/**
	 * Pixel margins around an answer box, changed in place by the margin scans.
	 */
	private class Margins {

		int right;
		int left;
		int topBottom;
		int betweeenCumulative;

		public Margins(Formular formular) {
			// Configured millimetres are scaled by mmToPxFactor, and the top and bottom margin
			// loses 4 px: with a factor of 10, 3 mm becomes 26.
			this.topBottom = (int) (analysisAreaMarginTopBottom * mmToPxFactor(dpi)) - 4;
			if (formular.isCumulative()) {
				// Half the distance between cumulative answers in pixels, rounded, minus one.
				this.betweeenCumulative = (int) (Math.round(convertUnitsToPixel(formular.getDistanceBetweeenCumulativeAnswers()/2, dpi)) - 1);
			}
			this.left = (int) (analysisAreaMarginLeft * mmToPxFactor(dpi));
			this.right = (int) (analysisAreaMarginRight * mmToPxFactor(dpi));
			if (formular.isNachnomi()) {
				this.right -= 7;
			}

			// When half the neighbour distance minus 4 px is positive and below the current value,
			// it caps topBottom. Example: a distance of 20 px gives 6, replacing 26.
			double verticalGap = (convertUnitsToPixel((formular.getDitanceBetweenNeighborAnswers()/2), dpi) - 4);
			if (verticalGap > 0.0 && verticalGap < this.topBottom) {
				this.topBottom = (int) verticalGap;
			}
		}

		@Override
		public String toString() {
			return right + ", " + left + ", " + topBottom;
		}
	}
}
