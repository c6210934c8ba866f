package brireFen.operations;

import jakarta.xml.bind.JAXBElement;

import java.io.File;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.opencv.core.Mat;
import org.opencv.core.Point;
import org.opencv.core.Rect;
import org.opencv.core.Scalar;
import org.opencv.imgproc.Imgproc;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import brireFen.Context;

import galreBex.stimmen.stimmenModel.EpError;
import galreBex.stimmen.stimmenModel.EpWarning;
import galreBex.stimmen.stimmenModel.resultModel.Answer;
import galreBex.stimmen.stimmenModel.resultModel.Bitmapprocess;
import galreBex.stimmen.stimmenModel.resultModel.ObjectFactory;
import galreBex.util.Util;

public class EvaluationOP implements Operation {
	private final static Logger logger = LoggerFactory.getLogger(EvaluationOP.class.getName());
	private ObjectFactory of;

	@Override
	public ResultOP process(Img image, ResultOP rop) {

		// The second round returns the result unchanged, so nothing is evaluated or overwritten
		// twice.
		if (rop.secondRoundState) //skipping processing in the second round
			return rop;

		// An errored page is reported as a non-form that carries only its error codes, with no
		// answers evaluated.
		if (rop.isError()) {
			Bitmapprocess bp = new Bitmapprocess();
			bp.setPage(image.getPage());
			bp.setNonform(true);
			bp.setImage(image.getImgPath().toString());
			for (EpError err : rop.error)
				bp.getEprr().add(err.code);
			rop.setResult(bp);
			logger.info("{} Error {}", image.getName(), rop.error.stream().map(error -> error.code).collect(Collectors.joining(", ")));
			return rop;
		}

		// The factory must exist before evaluate and evalNachNomis, which both use it to build
		// values.
		of = new ObjectFactory();
		Bitmapprocess bp = rop.formular.toBitmapprocess();
		bp.setPage(image.getPage());
		bp.setImage(image.getImgPath().toString());

		if (rop.isWarning()) {
			for (EpWarning warning : rop.warnings) {
				bp.getEpwr().add(warning.code);
			}
		}

		// Evaluate the form
		if (rop.debug) {
			// Debug drawing runs after evaluate, which has already marked each box on the debug
			// image.
			evaluate(rop, image.getDpi(), bp);
			drawVotes(rop, image.getDpi());
		} else {
			evaluate(rop, image.getDpi(), bp);
		}

		// evaluation of Nachnomis
		evalNachNomis(bp, image.getName() + "_" + image.getPageFormated(), rop.answerBoxes, image.getProcessedImage(), rop);

		logger.info(this.toString() + " DONE {}", image.getName(), image.getPage());

		rop.setResult(bp);
		return rop;

	}

	private void evaluate(ResultOP rop, double dpi, Bitmapprocess bp) {

		//thresholds indicating state of answer box
		double lTh = rop.answerBoxInnerArea * Context.minFillFactor / 100;
		double mTh = rop.answerBoxInnerArea * Context.maxFillFactor / 100;
		double hiTh = rop.answerBoxInnerArea * Context.crossedOut / 100;

		for (AnswerBox ab : rop.answerBoxes) {
			Answer a = ab.toResultAnswer(mmToPxFactor(dpi));
			// Every box starts at "0", and only the crossed-out and filled branches replace it.
			a.setValue(of.createValue("0")); //default value = no vote
			if (!ab.isNachNomi() && !ab.isFound()) {
				a.getEprr().add(EpError.ANSWER_NOT_FOUND.code);
			}
			bp.getAnswer().add(of.createAnswer(a));
			double filling = (ab.blackPixels / rop.answerBoxInnerArea) * 100;
			a.setFilling(Util.round(2, filling));

			// The branches test from the crossed-out level down, and the first match wins; when
			// crossedOutState is off, a heavily blackened box falls through to the filled checks.
			if (ab.blackPixels >= hiTh && Context.crossedOutState) {  //stricken out votes handling

				// A crossed-out box keeps its own value, and only a value other than "1" gets the
				// CROSSED_OUT warning.
				if (ab.value.equals("1")) {
					if (rop.debug && !ab.isNachNomi())
						markVote(rop.debugImage, ab.roi, Colors.GREEN.color);
				} else {
					if (rop.debug && !ab.isNachNomi())
						markVote(rop.debugImage, ab.roi, Colors.FUCHSIA.color);
					if (!ab.isNachNomi())
						a.getEpwr().add(EpWarning.CROSSED_OUT.code); //warning vote stricken out
				}
				a.setValue(of.createValue(ab.value));

			} else if (ab.blackPixels >= mTh) { // highly fillied

				if (rop.debug && !ab.isNachNomi())
					markVote(rop.debugImage, ab.roi, Colors.GREEN.color);
				a.setValue(of.createValue("1"));

			} else if (ab.blackPixels >= lTh) { // sufficiently filled

				if (rop.debug && !ab.isNachNomi())
					markVote(rop.debugImage, ab.roi, Colors.YELOW.color);
				a.setValue(of.createValue("1"));
				if (!ab.isNachNomi())
					a.getEpwr().add(EpWarning.FILLING_FACTOR.code); //warning filling faktor

			} else { // lightly filled

				if (rop.debug && !ab.isNachNomi())
					markVote(rop.debugImage, ab.roi, Colors.RED.color);
				// Negative filling is clamped to 0 only in this branch.
				filling = filling >= 0 ? filling : 0;
				a.setFilling(Util.round(2, filling));
			}
		}
	}

	/**
	 * evaluates nachnomis crops image representing answer box if vote besides
	 * nachnomi exists leaves value empty if no vote exists saves image of the
	 * nachnomi crop as result to XML
	 *
	 * @param bp            result of image processing
	 * @param imgName
	 * @param answerBoxes
	 * @param image
	 * @param rop
	 */
	private void evalNachNomis(Bitmapprocess bp, String imgName, List<AnswerBox> answerBoxes, Mat image, ResultOP rop) {

		//groups results by question id
		Map<Integer, List<Answer>> groupedByID = bp.getAnswer().stream()
				.map(JAXBElement::getValue)
				.collect(Collectors.groupingBy(Answer::getQuestionid));

		// Answers of question type 2 are the nachnomi entries, and only the first one per question
		// is set.
		for (Map.Entry<Integer, List<Answer>> e : groupedByID.entrySet()) {

			// only if exists nachnomi
			if (e.getValue().stream().anyMatch(a -> a.getQuestiontype() == 2)) {

				Answer nachNomi = e.getValue().stream()
						.filter(a -> a.getQuestiontype() == 2)
						.findFirst().get();

				// if anyother vote exists save
				if (e.getValue().stream()
						.filter(a -> a.getQuestiontype() != 2)
						.anyMatch(a -> a.getValue().getValue().equals("1"))) {

					// File name is question id, then image name, so each question on a page gets
					// its own PNG.
					String nachNomiPath = Context.imgPath + File.separator + nachNomi.getQuestionid() + "_" + imgName + ".png";
					nachNomi.setValue(of.createValue(nachNomiPath));

					AnswerBox ab = answerBoxes.stream()
							.filter(box -> e.getKey().equals(box.getQuestionID()))
							.filter(AnswerBox::isNachNomi)
							.findFirst()
							.orElse(null);

					// The crop is taken from the processed image using the nachnomi box of the
					// same question.
					rop.putWriteInCandidate(nachNomiPath, new Mat(image, ab.roi));

				} else //leave empty if not exists
					nachNomi.setValue(of.createValue(""));

			}
		}
	}

	private void markVote(Mat img, Rect answerROI, Scalar color) {
		// Marks the left edge midpoint of the box with a radius 5, thickness 6 circle.
		Imgproc.circle(img, new Point(answerROI.x, answerROI.y + answerROI.height / 2), 5, color,
				6);
	}

	private void drawVotes(ResultOP rop, double dpi) {

		// Only a change from the previous box's id triggers a crop, so boxes of one question must
		// be adjacent; a first question id of 0 gets no crop.
		int prevAnswerID = 0;

		for (AnswerBox ab : rop.answerBoxes) {
			if (prevAnswerID != ab.getQuestionID()) {
				prepareAnswerROI(rop.debugImage, ab.roi, rop, ab.answer.getQuestionid());
				prevAnswerID = ab.getQuestionID();
			}
		}

		rop.answerBoxes.stream()
				.map(v -> v.roi)
				.forEach(r -> Imgproc.rectangle(rop.debugImage, r.tl(), r.br(), Colors.GREEN.color)); //perimeter of answer box

		rop.answerBoxes.forEach(v -> {
			String filling = Util.formatAsString(1, (v.blackPixels / rop.answerBoxInnerArea) * 100);
			Imgproc.putText(rop.debugImage, filling, v.roi.tl(), 1, 0.9, Colors.BLACK.color); //print filling value of box in plain Hershey font
		});

		rop.answerBoxes.stream()
				.forEach(ab -> rop.debugImage.put((int) ab.y, (int) ab.x, Arrays.copyOfRange(Colors.GREEN.color.val, 0, 3))); //center

		putText(rop.debugImage, "Rahmen: " + Util.formatAsString(1, rop.answerBoxFrameArea), 0, dpi, Colors.GREEN); //show boxOutsideArea
		putText(rop.debugImage, "Im Inneren: " + Util.formatAsString(1, rop.answerBoxInnerArea), 1, dpi, Colors.GREEN); //show boxInsideArea
		putText(rop.debugImage, "Offset X: " + rop.xOffset, 2, dpi, Colors.GREEN); // horizontal offset
		putText(rop.debugImage, "Offset Y: " + rop.yOffset, 3, dpi, Colors.GREEN); // vertical offset
		putText(rop.debugImage, "Breite: " + Util.formatAsString(1, rop.answerBoxWidth), 4, dpi, Colors.GREEN); //show box width
		putText(rop.debugImage, "Hoehe: " + Util.formatAsString(1, rop.answerBoxHeight), 5, dpi, Colors.GREEN); //show box height
	}

	/**
	 * saves an enlarged area around the answer box
	 *
	 * @param img
	 * @param r           Rect representing ROI
	 * @param rop
	 * @param qID question id
	 */

	private void prepareAnswerROI(Mat img, Rect r, ResultOP rop, int qID) {

		// Widens the box by 20% on each side and by 40% of its height above and below; for
		// example, x 100 and width 50 give x 90 and width 70. When the left edge would go below 0,
		// x is 0 and the width grows by only 20%.
		int x = (r.x - r.width * 0.2) < 0 ? 0 : (int) (r.x - r.width * 0.2);
		int y = (int) (r.y - r.height * 0.4);
		int width = (r.x - r.width * 0.2) < 0 ? (int) (r.width + r.width * 0.2) : (int) (r.width + r.width * 0.4);
		int	height = (int) (r.height + r.height * 0.8);

		Rect copy = new Rect(x, y, width, height);

		Mat answerBoxROI = new Mat(img, copy);
		rop.putAnswerBoxROI(qID, answerBoxROI);
	}

	@Override
	public String toString() {
		return "EvaluationOP";
	}
}
