/*
 * Wraps an Epform and answers layout and grouping queries over the answer boxes on its pages. It
 * can also append new answers. Question ids encode a list as id / 1000 and a position within it,
 * so 2003 is answer 3 of list 2. Answers of type NACH_NOMI_TYPE are left out of most size, spacing
 * and grouping calculations. Several getters compute a value once from the pages and keep it in a
 * field whose sentinel is -1 or null, and later calls return the stored value even if pages
 * change.
 */
package galreBex.stimmen.stimmenModel;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.stream.Collectors;

import galreBex.stimmen.stimmenModel.formularModel.Answer;
import galreBex.stimmen.stimmenModel.formularModel.Epform;
import galreBex.stimmen.stimmenModel.formularModel.ObjectFactory;
import galreBex.stimmen.stimmenModel.formularModel.Page;
import galreBex.stimmen.stimmenModel.formularModel.Position;
import galreBex.stimmen.stimmenModel.formularModel.References;
import galreBex.stimmen.stimmenModel.resultModel.Bitmapprocess;

public class Formular {
    /**
     * Question type excluded from the size, spacing and cumulative calculations. addAnswer assigns
     * it to answers that carry an image path.
     */
    public static final int NACH_NOMI_TYPE = 2;
    private Epform formular;

    public Epform getFormular(){
        return formular;
    }

    public Formular(Epform formular) {
        this.formular=formular;
    }

    private int distanceBetweenNeighborAnswers = -1;

    /**
     * Takes the largest list group, drops type-2 boxes, and measures the vertical gap from the
     * bottom of the first box to the top of its neighbour. On a tie in group size, the group the
     * map yields first is kept.
     */
    public int getDitanceBetweenNeighborAnswers() {
        if(distanceBetweenNeighborAnswers == -1) {
            Map<Integer, List<Answer>> answers = groupByListID();
            List<Answer> answersList = answers.values().stream().
                    max((a1, a2) -> Integer.compare(a1.size(), a2.size())).orElse(new ArrayList<>());
            answersList = answersList.stream().
                    filter(a -> a.getQuestiontype() != NACH_NOMI_TYPE).
                    collect(Collectors.toList());
            // With zero or one box there is no neighbour, so the gap is 0.
            if (answersList.isEmpty() || answersList.size() == 1){
                distanceBetweenNeighborAnswers = 0;
            } else {
                //in case of cumulative form get second person:
                int neighborIndex = 1;
                // On a cumulative form, one question has several boxes in a row. The neighbour
                // index is set to that question's box count, which skips to the next line: with 3
                // boxes per question, index 3 is used. The group measured is the first one the map
                // yields.
                if(isCumulative()){
                    neighborIndex = answersList.stream().
                            collect(Collectors.groupingBy(Answer::getQuestionid)).
                            values().stream().limit(1).
                            mapToInt(List::size).
                            findFirst().orElse(2);
                }
                Position p1 = answersList.get(0).getPosition();
                Position p2 = answersList.get(neighborIndex).getPosition();
                // Example: p1 at y=100 with height 20 and p2 at y=150 gives 150 - 100 - 20 = 30.
                distanceBetweenNeighborAnswers = p2.getYcoord() - p1.getYcoord() - p1.getHeight();
            }
        }
        return distanceBetweenNeighborAnswers;
    }

    private double answerWidth = -1;
    /**
     * Average box width across all pages, excluding type-2 answers, or 0 when there are none. For
     * example, widths 20 and 30 give 25.0. The value is computed once and then reused.
     */
    public double getAnswerWidth() {
        if(answerWidth == -1){
            answerWidth = formular.getPage().stream().map(Page::getAnswer).flatMap(Collection::stream).
                    filter(a -> a.getQuestiontype() != NACH_NOMI_TYPE).
                    map(Answer::getPosition).
                    mapToInt(p -> p.getWidth()).average().orElse(0);
        }
        return answerWidth;
    }

    private double answerHeght = -1;
    /**
     * Average box height, computed the same way as getAnswerWidth and also stored after the first
     * call.
     */
    public double getAnswerHeght() {
        if(answerHeght == -1){
            answerHeght = formular.getPage().stream().map(Page::getAnswer).flatMap(Collection::stream).
                    filter(a -> a.getQuestiontype() != NACH_NOMI_TYPE).
                    map(Answer::getPosition).
                    mapToInt(p -> p.getHeight()).average().orElse(0);
        }
        return answerHeght;
    }

    /**
     * Keys each answer as "column:list". Column numbers are handed out in the order distinct x
     * coordinates are first seen. If x=100 comes first, an answer there with id 2005 gets "0:2".
     * The numbering map is local, so it restarts on each call. Boxes one pixel apart in x land in
     * different columns, and type-2 answers are included.
     */
    public Map<String, List<Answer>> group(){
        Map<Integer, Integer> xToGroupID = new LinkedHashMap<>();
        Function<Answer, String> groupAndColumn = (Answer answer) -> {
            Integer gID = xToGroupID.get(answer.getPosition().getXcoord());
            if (gID == null){
                gID = xToGroupID.size();
                xToGroupID.put(answer.getPosition().getXcoord(), gID);
            }
            return gID+":"+answer.getQuestionid()/1000;
        };

        return formular.getPage().stream().
                map(p -> p.getAnswer()).
                flatMap(Collection::stream).
                collect(Collectors.groupingBy(groupAndColumn));
    }

    /**
     * Collectors.toMap throws IllegalStateException if two pages share a page id.
     */
    public Map<Integer, List<Answer>> groupByPage() {
        return formular.getPage().stream().collect(Collectors.toMap(Page::getPageid, Page::getAnswer));
    }

    /**
     * Flattens all answers in page order, including type-2 answers.
     */
    public List<Answer> answers(){
        return formular.getPage().stream().
                map(p -> p.getAnswer()).
                flatMap(Collection::stream).
                collect(Collectors.toList());
    }

    private int answersNumber = -1;

    /**
     * Stays null until groupAnswersByID first runs; after that it is reused.
     */
    private Map<Integer, List<Answer>> groupedAnswersByID;

    /**
     * Counts every answer on every page, type-2 included, and stores the count after the first
     * call.
     */
    public int getAnswersNumber() {
        if(answersNumber == -1) answersNumber = (int)formular.getPage().stream().
                map(p -> p.getAnswer()).
                flatMap(Collection::stream).
                count();
        return answersNumber;
    }
    /**
     * Collects all answers with this exact id, including type-2 answers, sorted left to right by
     * x. The result is an empty list when none match, and it is recomputed on each call.
     */
    public List<Answer> getAnswersByID(int qID) {
        List<Answer> res = answers().stream().filter(a -> a.getQuestionid() == qID).
                sorted((a1, a2) -> Integer.compare(a1.getPosition().getXcoord(), a2.getPosition().getXcoord())).
                collect(Collectors.toList());
        return res;
    }

    /**
     * List id is question id / 1000, so 3012 goes to list 3. All answer types are included, and
     * the map is rebuilt on each call.
     */
    public Map<Integer, List<Answer>> groupByListID() {
        Function<Answer, Integer> extractListID = (Answer a) -> a.getQuestionid() / 1000;
        return formular.getPage().stream().map(Page::getAnswer).flatMap(Collection::stream).
                collect(Collectors.groupingBy(extractListID));
    }

    /**
     * Keyed by the full question id with type-2 answers excluded. The map is built once and shared
     * by the navigation and cumulative checks.
     */
    public Map<Integer, List<Answer>> groupAnswersByID() {
        if (groupedAnswersByID == null) {
            groupedAnswersByID = formular.getPage().stream().map(Page::getAnswer).flatMap(Collection::stream).
                    filter(a -> a.getQuestiontype() != NACH_NOMI_TYPE).
                    collect(Collectors.groupingBy(Answer::getQuestionid));
        }
        return groupedAnswersByID;
    }

    /**
     * answerID is the 1-based position within the list. For (1,1) the result is 0, meaning there
     * is no previous question. For (3,1) it is the highest id in list 2, such as 2007. Otherwise
     * it is simply listID*1000+answerID-1, so (2,5) gives 2004 without checking that this id
     * exists. getAsInt throws NoSuchElementException when the previous list has no non-type-2
     * answers.
     */
    public int getPrevQuestionID(int listID, int answerID){
        int prevQuestionID = 0;
        if(answerID-1 == 0) {
            if(listID-1 != 0) {
                //find highest answerID of the previous list
                int nextQID = groupAnswersByID().keySet().stream().filter(k -> k / 1000 == listID - 1).
                        mapToInt(Integer::valueOf).max().getAsInt();
                prevQuestionID = nextQID;
            }
        } else {
            prevQuestionID = listID*1000 + answerID-1;
        }
        return prevQuestionID;
    }

    /**
     * Tries the next position in the same list first, so (2,5) gives 2006. If that id is absent it
     * moves to the first answer of the next list, 3001. If neither exists, 2006 is returned
     * anyway, so callers must not assume the id is present.
     */
    public int getNextQuestionID(int listID, int answerID){
        int nextQuestionID = listID*1000 + answerID+1;
        if(!groupAnswersByID().containsKey(nextQuestionID)){
            // then check the first answer in the next list
            int nextListID = (listID+1)*1000+1;
            if(groupAnswersByID().containsKey(nextListID)){
                nextQuestionID = nextListID;
            }
        }

        return nextQuestionID;
    }

    private int cumulativeAnswersNumber = -1;

    /**
     * Average boxes per question id, truncated to int: group sizes 3, 3 and 2 average 2.67 and
     * give 2. With no answers the result is 0.
     */
    public int getCumulativeAnswersNumber() {
        if(cumulativeAnswersNumber == -1) {

            cumulativeAnswersNumber = (int)groupAnswersByID().entrySet().stream().
                mapToInt(e -> e.getValue().size()).average().orElse(0);
        }
        return cumulativeAnswersNumber;
    }

    /**
     * Cumulative means at least one question id has several boxes, where every box after the first
     * shares the first box's y but differs in x, so they sit side by side on one row. Boxes
     * stacked vertically under one id do not count. An empty form is never cumulative, because
     * allMatch on no groups is true.
     */
    public boolean isCumulative() {
        Map<Integer, List<Answer>> groupedByID = groupAnswersByID();
        if (groupedByID.values().stream().allMatch(a -> a.size() == 1))
            return false;

        for (List<Answer> cumulAnswers : groupedByID.values()) {
            if (cumulAnswers.size() > 1) {
                int xcoord = cumulAnswers.get(0).getPosition().getXcoord();
                int ycoord = cumulAnswers.get(0).getPosition().getYcoord();
                boolean xy = cumulAnswers.subList(1, cumulAnswers.size()).stream().
                        allMatch(a -> a.getPosition().getXcoord() != xcoord &&
                                a.getPosition().getYcoord() == ycoord
                        );
                if (xy)
                    return true;
            }
        }
        return false;
    }

    /**
     * Precondition: a must be a non-type-2 answer of this form. Otherwise get returns null and
     * streaming it fails. The check compares object identity, so an equal copy of the box is not
     * recognised. The lowest x counts as first, and on an x tie min keeps the earlier box.
     */
    public boolean isFirstInCumulativeLine(Answer a) {
        Map<Integer, List<Answer>> groupedByID = groupAnswersByID();
        List<Answer> cumulativeLine = groupedByID.get(a.getQuestionid());

        Answer first = cumulativeLine.stream().
            min((a1, a2) -> Integer.compare(a1.getPosition().getXcoord(),
                a2.getPosition().getXcoord())).orElse(null);

        if (first == a)
            return true;

        return false;
    }

    /**
     * Same rules as isFirstInCumulativeLine, but the box with the highest x is the one that
     * matches.
     */
    public boolean isLastInCumulativeLine(Answer a) {
        Map<Integer, List<Answer>> groupedByID = groupAnswersByID();
        List<Answer> cumulativeLine = groupedByID.get(a.getQuestionid());

        Answer first = cumulativeLine.stream().
            max((a1, a2) -> Integer.compare(a1.getPosition().getXcoord(),
                a2.getPosition().getXcoord())).orElse(null);

        if (first == a)
            return true;

        return false;
    }

    /**
     * Uses only the first group the map yields and sums the horizontal gaps between consecutive
     * boxes in list order, without sorting by x. Example: boxes at x=100, 130 and 160, each 20
     * wide, give gaps of 10 + 10 = 20, and 20 / 2 = 10.0.
     */
    public double getDistanceBetweeenCumulativeAnswers() {
        Iterator<List<Answer>> iterator = groupAnswersByID().values().iterator();
        if (iterator.hasNext()) {
            List<Answer> cumulAnswers = iterator.next();
            int diffs = 0;
            Position firstPos = cumulAnswers.get(0).getPosition();
            int endOfAnswer = firstPos.getXcoord() + firstPos.getWidth();
            for(Answer answer : cumulAnswers.subList(1, cumulAnswers.size())) {
                Position p = answer.getPosition();
                diffs += p.getXcoord() - endOfAnswer;
                endOfAnswer = p.getXcoord() + p.getWidth();
            }
            // For a single-box group the divisor is max(1, 0) = 1, so the result is 0 rather than
            // a division by zero.
            return (double) diffs / Math.max(1, cumulAnswers.size() - 1);
        }
        return 0;
    }

    /**
     * True as soon as any answer on any page has type NACH_NOMI_TYPE.
     */
    public boolean isNachnomi() {
        return answers().stream().anyMatch(a -> a.getQuestiontype() == NACH_NOMI_TYPE);
    }

    /**
     * Matches against each box's top-left corner, not its centre, with a strict tolerance below 30
     * on each axis. The first pass keeps boxes close in x, and the second keeps the last of those,
     * in page order, that is close in y. Example: the point (105, 210) matches a box at (100, 200)
     * with differences 5 and 10. The result is null when nothing lies within range.
     */
    public Answer getAnswerByCoordinates(double x, double y) {
        List<Answer> closestX = new ArrayList<>();
        for (Answer answer : answers()) {
            Position p = answer.getPosition();
            double diff = Math.abs(p.getXcoord()-x);
            if (diff < 30) {
                closestX.add(answer);
            }
        }
        Answer res = null;
        for (Answer answer : closestX) {
            Position p = answer.getPosition();
            double diff = Math.abs(p.getYcoord()-y);
            if (diff < 30) {
                res = answer;
            }
        }
        return res;
    }

    /**
     * A missing References object, or any of the nine values being 0, counts as not present.
     */
    public boolean isReferenceValuesPresent() {
        References refs = formular.getReferences();
        return refs != null &&
                refs.getBoxheight() != 0 &&
                refs.getBoxwidth() != 0 &&
                refs.getInnerarea() != 0 &&
                refs.getFramearea() != 0 &&
                refs.getMarginleft() != 0 &&
                refs.getMarginright() != 0 &&
                refs.getMargintopbottom() != 0 &&
                refs.getXoffset() != 0 &&
                refs.getYoffset() != 0;
    }

    /**
     * Builds a box with the value "1" and question type 8, then appends it to the first page,
     * creating page 1 if the form has none. kandiId becomes the question id, which the grouping
     * methods read as list*1000+position. Values stored by the cached getters are not refreshed by
     * this call.
     */
    public void addAnswer(String wahlId, int gruppeId, int kandiId, int xcoord, int ycoord, int width, int height, String imagePath) {
        Position position = new ObjectFactory().createPosition();
        position.setXcoord(xcoord);
        position.setYcoord(ycoord);
        position.setWidth(width);
        position.setHeight(height);

        Answer.Value value = new ObjectFactory().createAnswerValue();
        value.setDatatype("Integer");
        value.setValue("1");

        Answer answer = new ObjectFactory().createAnswer();
        answer.setChapterid(wahlId);
        answer.setGroupid(gruppeId);
        answer.setQuestionid(kandiId);
        answer.setQuestiontype(8);
        answer.setValue(value);
        answer.setPosition(position);

        // imagePath must not be null, since isEmpty is called on it. A non-empty path turns the
        // answer into type 2, which holds the path as an Image value, and the layout statistics
        // then skip it.
        if (!imagePath.isEmpty()) {
            answer.setQuestiontype(2);
            value.setDatatype("Image");
            value.setValue(imagePath);
        }

        getPage().getAnswer().add(answer);
    }

    /**
     * Returns the first page. On a form with no pages, this getter adds a new page with id 1 to
     * the form as a side effect.
     */
    public Page getPage() {
        Page page = null;
        if (formular.getPage().size() == 0) {
            page = new ObjectFactory().createPage();
            page.setPageid(1);
            formular.getPage().add(page);
        } else {
            page = formular.getPage().get(0);
        }
        return page;
    }

    /**
     * Builds a fresh Bitmapprocess with an empty image string. Nothing from the wrapped form is
     * copied into it.
     */
    public Bitmapprocess toBitmapprocess() {
        Bitmapprocess bp = new Bitmapprocess();
        bp.setNonform(false); // Hardcoded fuer jetzt
        bp.setImage("");
        return bp;
    }
}
