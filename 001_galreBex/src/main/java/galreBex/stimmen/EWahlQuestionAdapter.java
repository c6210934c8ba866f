/*
 * Maps each ballot group of an eWahl Result to one Question, turning every answer element into an
 * Answer and copying the page and write-in options. An answer's datatype decides whether its value
 * is free text or a mark count.
 */
package galreBex.stimmen;

import jakarta.xml.bind.JAXBElement;

import java.util.List;

import galreBex.stimmen.owsJsonModel.Answer;
import de.velnomex.model.owsModel.ExtraOptions;
import de.velnomex.model.owsModel.Fields;
import galreBex.stimmen.owsJsonModel.Question;
import de.velnomex.model.owsModel.WriteInConfig;
import galreBex.stimmen.stimmenModel.Result;
import galreBex.stimmen.stimmenModel.resultModel.Bitmapprocess;

/** konvertiert die JAXB-Bindings von eWahl in die JSON-Bindings von OWS Gen 1 */
public class EWahlQuestionAdapter {

	private EWahlQuestionAdapter() {}

	public static List<Question> zuQuestions(final Result result) {
		return result.getBallotgroup().stream()
				.map(EWahlQuestionAdapter::zuQuestion)
				.toList();
	}

	private static Question zuQuestion(final Bitmapprocess stimmzettel) {
		// Each element is unwrapped from its JAXBElement first, and the resulting list is
		// unmodifiable.
		final List<Answer> answers = stimmzettel.getAnswer().stream()
				.map(JAXBElement::getValue)
				.map(EWahlQuestionAdapter::zuAnswer)
				.toList();

		return Question.builder()
				.answers(answers)
				.page(stimmzettel.getPage())
				.extraOptions(zuExtraOptions(stimmzettel.getExtraOptions()))
				.build();
	}

	private static Answer zuAnswer(final galreBex.stimmen.stimmenModel.resultModel.Answer answer) {
		// Datatype "String" marks free text: the value becomes the text and marks stay 0.
		// Otherwise the value is parsed as the number of marks and the answer's own text is kept,
		// so "2" gives 2. A missing value gives 0, and a non-numeric one throws
		// NumberFormatException.
		final boolean istFreitext = "String".equals(answer.getDatatype());
		final String wert = answer.getValue() == null ? null : (String) answer.getValue().getValue();
		return Answer.builder()
				.szid(answer.getGroupid() == null ? null : String.valueOf(answer.getGroupid().getValue()))
				.wahlid(answer.getChapterid() == null ? null : (String) answer.getChapterid().getValue())
				.questionid(String.valueOf(answer.getQuestionid()))
				.datatype(answer.getDatatype())
				.ballotMarks(istFreitext || wert == null ? 0 : Integer.parseInt(wert))
				.text(istFreitext ? wert : answer.getText())
				.build();
	}

	private static ExtraOptions zuExtraOptions(final galreBex.stimmen.stimmenModel.resultModel.ExtraOptions extraOptions) {
		// Returns null if there are no options or no write-in config. Otherwise the template and
		// each field's id and label are copied into new objects; getFields must not be null.
		if (extraOptions == null || extraOptions.getWriteInConfig() == null) {
			return null;
		}

		WriteInConfig writeInConfig = new WriteInConfig();
		writeInConfig.setTemplate(extraOptions.getWriteInConfig().getTemplate());
		writeInConfig.setFields(extraOptions.getWriteInConfig().getFields().stream().map(feld -> {
			Fields fields = new Fields();
			fields.setId(feld.getId());
			fields.setLabel(feld.getLabel());
			return fields;
		}).toList());
		ExtraOptions ergebnis = new ExtraOptions();
		ergebnis.setWriteInConfig(writeInConfig);
		return ergebnis;
	}
}
