/*
 * Gathers the answer-box measurements of many processed pages into one set of lists. It reports
 * their averages, and toString prints them as width, height, frame area and inner area separated
 * by commas.
 */
package brireFen.operations;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class AnswerBoxMetric implements Serializable {

	private static final long serialVersionUID = -944207525776229720L;

	List<Integer> answerBoxFrameAreas = new ArrayList<>();
	List<Integer> answerBoxInnerAreas = new ArrayList<>();
	List<Integer> answerBoxWidth = new ArrayList<>();
	List<Integer> answerBoxHeight = new ArrayList<>();

	/**
	 * Returns the internal list itself, so changes made by the caller change this metric.
	 */
	public List<Integer> getVoteFrameAreas() {
		return this.answerBoxFrameAreas;
	}

	public AnswerBoxMetric(final List<ResultOP> results) {

		// Appends the lists of every ResultOP in input order, so duplicates across pages are kept
		// and count twice in the averages.
		results.forEach(r -> {
			this.answerBoxFrameAreas.addAll(r.answerBoxFrameAreas);
			this.answerBoxInnerAreas.addAll(r.answerBoxInnerAreas);
			this.answerBoxWidth.addAll(r.answerBoxWidths);
			this.answerBoxHeight.addAll(r.answerBoxHeights);
		});
	}

	public double getAnswerBoxFrameAreaAvg() {
		// An empty list averages to 0.0 instead of failing. Frame areas of 100 and 120 give 110.0.
		return this.answerBoxFrameAreas.stream().mapToDouble(x -> x).average().orElse(0.0);
	}

	public double getAnswerBoxInnerAreaAvg() {
		return this.answerBoxInnerAreas.stream().mapToDouble(x -> x).average().orElse(0.0);
	}

	public double getAnswerBoxWidthAvg() {
		return this.answerBoxWidth.stream().mapToInt(x -> x).average().orElse(0.0);
	}

	public double getAnswerBoxHeightAvg() {
		return this.answerBoxHeight.stream().mapToInt(x -> x).average().orElse(0.0);
	}

	@Override
	public String toString() {
		String res = "";
		res += this.getAnswerBoxWidthAvg() + ", ";
		res += this.getAnswerBoxHeightAvg() + ", ";
		res += this.getAnswerBoxFrameAreaAvg() + ", ";
		res += this.getAnswerBoxInnerAreaAvg();

		return res;
	}

}
