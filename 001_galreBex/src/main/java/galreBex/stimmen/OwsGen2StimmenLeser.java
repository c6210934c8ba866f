/*
 * Reads every ballot of a second-generation OWS results database and turns each decoded ballot
 * into a Question. Answers come only from choices whose candidate belongs to the ballot's contest
 * and has annotations. They are sorted by numeric question id, and an extra invalid answer with
 * question id "888" follows them.
 */
package galreBex.stimmen;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import galreBex.stimmen.owsJsonModel.Answer;
import galreBex.stimmen.owsJsonModel.Question;
import galreBex.stimmen.owsModelSecondGen.results.Ballot;
import galreBex.stimmen.owsModelSecondGen.results.BallotData;
import galreBex.stimmen.owsModelSecondGen.results.Choice;
import galreBex.stimmen.owsModelSecondGen.results.OwsEntitySG;
import galreBex.stimmen.owsModelSecondGen.results.Results;

/** liest Stimmen einer OWS-Ergebnis-DB (Gen 2) */
public class OwsGen2StimmenLeser {

    public List<Question> leseStimmzettel(String dbPath) {
        try (OwsResultsFactory resultFactory = new OwsResultsFactory(dbPath)) {
            Results results = resultFactory.getResults();

            // The list is collected inside the try block, so all decoding finishes before the
            // factory closes the database.
            return results.getBallots().stream()
                    .map(Ballot::getDecodedBallots)
                    .flatMap(Collection::stream)
                    .map(bd -> toQuestion(bd, results))
                    .toList();
        }
    }

    private Question toQuestion(BallotData bd, Results results) {
        // Rebuilt for each decoded ballot. toUnmodifiableMap throws IllegalStateException if two
        // candidates of a contest share an id.
        Map<String, Map<String, String>> contestCandidates =
                results.getCandidates().stream()
                        .filter(candidate -> candidate.getContestId().equals(bd.getContestID()))
                        .filter(candidate -> candidate.getAnnotations() != null)
                        .collect(Collectors.toUnmodifiableMap(
                                OwsEntitySG::getId,
                                OwsEntitySG::getAnnotations));

        List<Answer> answers = bd.getChoices().stream()
                .filter(ch -> contestCandidates.containsKey(ch.getId()))
                .map(ch -> toAnswer(ch, contestCandidates.get(ch.getId())))
                .sorted(Comparator.comparingLong(a -> Long.parseLong(a.getQuestionid())))
                .toList();

        // "Ungültig" wird ergänzt anhand der Annotationen eines beliebigen Bewerbers des Contests
        Map<String, String> invalidAnnotations = contestCandidates.values().stream()
                .findAny().orElse(Map.of());
        // If the contest has no annotated candidate, the empty map leaves szid and wahlid null.
        Answer invalidAnswer = Answer.builder()
                .ballotMarks(0)
                .szid(invalidAnnotations.get("szid"))
                .questionid("888")
                .wahlid(invalidAnnotations.get("wahlid"))
                .build();

        ArrayList<Answer> answ = new ArrayList<>(answers);
        answ.add(invalidAnswer);

        // Ungültiger Stimmzettel
        if (bd.getIsExplicitInvalid() == true) {
            // The answer object is already in the list, so setting its marks here changes the
            // returned Question.
            invalidAnswer.setBallotMarks(1);
        }

        Question q = Question.builder().answers(answ).build();

        return q;
    }

    private Answer toAnswer(Choice choice, Map<String, String> candidateAnnotation) {
        return Answer.builder()
                .ballotMarks(choice.getSelected().intValue() + 1)
                .text(choice.getWriteInText())
                .szid(candidateAnnotation.get("szid"))
                .questionid(candidateAnnotation.get("questionid"))
                .wahlid(candidateAnnotation.get("wahlid"))
                .build();
    }

}
