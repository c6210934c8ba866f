/*
 * Holds the state of one answer field while it is evaluated: its region of interest, its form
 * definition, the contours found inside it and the contours chosen as empty, probably ticked or
 * inner. It decides whether a usable contour was found, releases native contour data, and turns
 * itself into a result answer with pixel coordinates.
 */
package brireFen.operations;

import java.util.List;

import org.opencv.core.Point;
import org.opencv.core.Rect;

import galreBex.stimmen.stimmenModel.Result;
import galreBex.stimmen.stimmenModel.formularModel.Answer;

class AnswerBox {

	Rect roi;
	Answer answer;

	List<Contour> contours;

	Contour empty;
	Contour probablyTicked;
	Contour inner;
	double frameArea;
	double innerArea;

	// Auswertungswert
	String value = "0";
	double blackPixels = -1;
	double diffBP = -1;

	// Koordinaten in Pixeln
	double x;
	double y;

	public AnswerBox(final Rect roi, final Answer answer, final List<Contour> contours, final double x,
			final double y) {
		this.roi = roi;
		this.answer = answer;
		this.contours = contours;
		this.x = x;
		this.y = y;

	}

	void setEmptyContour(final Contour contour) {
		this.empty = contour;
	}

	void setProbablyTicked(final Contour contour) {
		this.probablyTicked = contour;

	}

	public boolean isFound() {
		// The empty contour takes priority, and probablyTicked is consulted only when empty is
		// null. Whichever contour is chosen must also be non-empty.
		Contour testedCnt = this.empty;

		if (testedCnt == null && this.probablyTicked != null) {
			testedCnt = this.probablyTicked;

		} else if (testedCnt == null && this.probablyTicked == null) {
			return false;
		}
		if (testedCnt.isEmpty()) {
			return false;
		}

		return true;
	}

	void releaseData() {
		// Every held contour is released with a null check, because any of them may never have
		// been assigned.
		if (this.contours != null) {
			for (final Contour contour : this.contours) {
				if (contour != null) {
					contour.releaseAllData();
				}
			}
		}
		if (this.empty != null) {
			this.empty.releaseAllData();
		}
		if (this.probablyTicked != null) {
			this.probablyTicked.releaseAllData();
		}
		if (this.inner != null) {
			this.inner.releaseAllData();
		}

	}

	public boolean isNachNomi() {
		return this.answer.getQuestiontype() == 2;
	}

	public int getQuestionID() {
		return this.answer.getQuestionid();
	}

	galreBex.stimmen.stimmenModel.resultModel.Answer toResultAnswer(final double mmToPxFactor) {
		int x = 0;
		int y = 0;

		// The position comes from the top-left corner of the approximated parent of the empty
		// contour. When that is missing, it falls back to the form coordinates.
		if (this.empty != null) {
			final Point position = this.empty.getParent().getTopLeftOfApproxContour();

			x = (int) position.x;
			y = (int) position.y;
		} else {

			// The stored coordinates are divided by 10, scaled by mmToPxFactor and truncated. For
			// example, xcoord 500 with factor 4 gives 500 / 10 * 4 = 200.
			x = (int) (this.answer.getPosition().getXcoord() / 10.0 * mmToPxFactor);
			y = (int) (this.answer.getPosition().getYcoord() / 10.0 * mmToPxFactor);
		}

		// Passes the ROI top-left and its exclusive bottom-right corner, both cast to int, next to
		// the answer position.
		return Result.convetAnswerToResultAnswer(this.answer, x, y, this.roi.x, this.roi.y, (int) this.roi.br().x,
				(int) this.roi.br().y);
	}

	@Override
	public String toString() {
		return String.valueOf(this.answer.getQuestionid());
	}

}
