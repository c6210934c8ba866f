/*
 * Wraps an Epresult document: an Info header plus a ballot group of JAXBElement-wrapped
 * Bitmapprocess entries, each holding JAXBElement-wrapped Answer entries. The constructors either
 * wrap an existing Epresult with its path or build a new one stamped with the current time. The
 * add and setInfo methods then fill it. The query methods unwrap the elements to count answers by
 * value code or warning code, find a ballot by page, and pick answers by question id. Every method
 * taking a page goes through getBallotByPage, so it throws NoSuchElementException when no ballot
 * has that page.
 */
package galreBex.stimmen.stimmenModel;

import jakarta.xml.bind.JAXBElement;

import java.nio.file.Path;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collection;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.function.Function;
import java.util.stream.Collectors;

import galreBex.stimmen.stimmenModel.resultModel.Answer;
import galreBex.stimmen.stimmenModel.resultModel.Bitmapprocess;
import galreBex.stimmen.stimmenModel.resultModel.Epresult;
import galreBex.stimmen.stimmenModel.resultModel.Info;
import galreBex.stimmen.stimmenModel.resultModel.ObjectFactory;

public class Result {// decodes Epresult
    private Epresult result;
    private Path path;

    /**
     * One shared factory wraps Bitmapprocess, Groupid and Chapterid values into the JAXBElements
     * that the generated model expects.
     */
    private static final ObjectFactory OF = new ObjectFactory();

    public Epresult getResult() {
        return result;
    }

    /**
     * Path is kept as given and returned by getPath; the constructors that build a new result pass
     * null.
     */
    public Result(Epresult result, Path path) {
        this.result = result;
        this.path = path;
    }

    /**
     * The new result has an empty ballot group and an Info with the current time, an empty file
     * name and page count 0.
     */
    public Result() {
        this(new Epresult(), null);
        result.setInfo(buildInfo());
    }

    public Result(List<Bitmapprocess> bps) {
        this();
        addAllBitmapprocess(bps);
        // Info is rebuilt after adding, so its time stamp is taken after the ballots are in; file
        // and page count are reset to "" and 0.
        result.setInfo(buildInfo());
    }

    public Result(Bitmapprocess bps) {
        this();
        result.getBallotgroup().add(OF.createBitmapprocess(bps));
        result.setInfo(buildInfo());
    }

    private Info buildInfo() {
        return buildInfo("", 0);
    }

    /**
     * Time uses the pattern yyyy-MM-dd HH:mm:ss in the default time zone.
     */
    private Info buildInfo(String file, int pagecount) {
        Info info = new Info();
        info.setTime(getCurrentDate());
        info.setTiffile(file);
        info.setPagecount(pagecount);

        return info;
    }

    private String getCurrentDate() {
        Calendar cal = Calendar.getInstance();
        DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        String formattedDate = dateFormat.format(cal.getTime());
        return formattedDate;
    }

    public void setInfo(String file, int pagecount) {
        result.setInfo(buildInfo(file, pagecount));
    }

    public void addAllBitmapprocess(List<Bitmapprocess> bps) {
        // Each ballot is wrapped and appended in list order after any existing entries.
        result.getBallotgroup().addAll(bps.stream().map(b -> OF.createBitmapprocess(b)).collect(Collectors.toList()));
    }

    public Map<Bitmapprocess, List<Answer>> getAllAnswers() {
        // Keys are the unwrapped Bitmapprocess objects; if two of them are equal keys,
        // Collectors.toMap throws IllegalStateException.
        return result.getBallotgroup().stream().map(b -> b.getValue()).collect(Collectors.toMap(Function.identity(),
                bp -> bp.getAnswer().stream().map(ja -> ja.getValue()).collect(Collectors.toList())));
    }
    
    public String getBallotPaperName() {
        // Name comes from the image of the first ballot only; an empty group makes get(0) throw
        // IndexOutOfBoundsException.
        return result.getBallotgroup().get(0).getValue().getImage();
    }

    public long countBitmaprocess() {
        return result.getBallotgroup().size();
    }

    public long countAnswers() {
        // Per-ballot answer counts are summed as int and then widened to long.
        return result.getBallotgroup().stream().mapToInt(b -> b.getValue().getAnswer().size()).sum();
    }

    public long countEmptyAnswers() {
        // An answer counts as empty when its nested value string is exactly "0";
        // countMarkedAnswers uses "1" the same way, so other codes fall in neither count.
        return result.getBallotgroup().stream().map(b -> b.getValue().getAnswer()).flatMap(Collection::stream)
                .map(ja -> ja.getValue()).filter(a -> a.getValue().getValue().equals("0")).count();
    }

    public long countMarkedAnswers() {
        return result.getBallotgroup().stream().map(b -> b.getValue().getAnswer()).flatMap(Collection::stream)
                .map(ja -> ja.getValue()).filter(a -> a.getValue().getValue().equals("1")).count();
    }

    public long countCrossedOutAnswers() {
        // contains is a yes/no test, so an answer that lists the crossed-out code twice is still
        // counted once.
        return result.getBallotgroup().stream().map(b -> b.getValue().getAnswer()).flatMap(Collection::stream)
                .map(ja -> ja.getValue()).filter(a -> a.getEpwr().contains(EpWarning.CROSSED_OUT.code)).count();
    }

    public long countFilingLimitAnswers() {
        return result.getBallotgroup().stream().map(b -> b.getValue().getAnswer()).flatMap(Collection::stream)
                .map(ja -> ja.getValue()).filter(a -> a.getEpwr().contains(EpWarning.FILLING_FACTOR.code)).count();
    }

    public String getBallotStackName() {
        // Gives "" for results built without a path until setInfo(file, pagecount) stores a file
        // name.
        return result.getInfo().getTiffile();
    }

    /**
     * die anzahl der Ballot im Ballotgroup.
     * 
     * @return
     */
    public int getBallotNumber() {
        // Same figure as countBitmaprocess and getSize, returned as int.
        return result.getBallotgroup().size();
    }

    /**
     * ob der Stimmzettel der gegebenen Seite kein Formular ist
     * 
     * @param page
     * @return
     */
    public boolean isBallotPageNonForms(int page) {
        return getBallotByPage(page).isNonform();
    }

    /**
     * returns a ballot depending on the Page
     * 
     * @param page
     * @return
     * @throws NoSuchElementException
     */
    public Bitmapprocess getBallotByPage(int page) throws NoSuchElementException {
        // Ballots are searched in group order, so if two carry the same page the later one is
        // never returned.
        return result.getBallotgroup().stream().map(je -> je.getValue()).filter(b -> b.getPage() == page).findFirst()
                .orElseThrow(() -> new NoSuchElementException("Es gibt kein Stimmzettel mit dem Nummer " + page));
    }

    /**
     * returns a list of all objects in a ballot.
     * should be the same as getBallotByPage(page).getAnswer()
     * 
     * @param page
     * @return
     * @throws NoSuchElementException
     */
    public List<Answer> getBallotAnswers(int page) throws NoSuchElementException {
        return getBallotByPage(page).getAnswer().stream().map(ja -> ja.getValue()).collect(Collectors.toList());
    }

    public String getBallotImage(int page) throws NoSuchElementException {
        return getBallotByPage(page).getImage();
    }

    public Answer getAnswerByQuestionID(int qID, int page) throws NoSuchElementException {
        // TODO: x_position könnte auch hier entscheident sein
        // TODO: code kolission. wird hier vorgehalten.
        Comparator<Answer> byXPosition = (a1, a2) -> {
            if (a1.getXstart() < a2.getXstart()) {
                return -1;
            } else if (a1.getXstart() == a2.getXstart()) {
                return 0;
            } else {
                return 1;
            }
        };

        // Among answers for qID, the one with the smallest xstart wins; for example, xstart 300
        // and 120 yield the one at 120. Sorting an ordered stream is stable, so ties keep list
        // order.
        return getBallotByPage(page).getAnswer().stream().map(ja -> ja.getValue()).filter(a -> a.getQuestionid() == qID)
                .sorted(byXPosition)
                .findFirst()
                .orElseThrow(() -> new NoSuchElementException(
                        "Der Antwortsnummer " + qID + " kann nicht auf dem Stimmzettelnummer " + page + " gefunden werden"));
    }

    public List<Answer> getAnswersByQuestionID(int qID, int page) throws NoSuchElementException {
        // TODO: x_position könnte auch hier entscheident sein
        // TODO: code kolission. wird hier vorgehalten.
        Comparator<Answer> byXPosition = (a1, a2) -> {
            if (a1.getXstart() < a2.getXstart()) {
                return -1;
            } else if (a1.getXstart() == a2.getXstart()) {
                return 0;
            } else {
                return 1;
            }
        };

        // When no answer matches qID, the result is an empty list rather than an exception; only a
        // missing page throws.
        return getBallotByPage(page).getAnswer().stream().map(ja -> ja.getValue()).filter(a -> a.getQuestionid() == qID)
                .sorted(byXPosition)
                .collect(Collectors.toList());
    }

    /**
     * alle answers im ballot in gruppen von frage ID
     * 
     * @param page
     * @return
     */
    public Map<Integer, List<Answer>> getBallotAnswersGrouped(int page) {
        // groupingBy gives no order for the question ids, but each group keeps the answers in
        // ballot order.
        return getBallotByPage(page).getAnswer().stream().map(ja -> ja.getValue())
                .collect(Collectors.groupingBy(Answer::getQuestionid));
    }

    public String getErrorByBallotPage(int page) {
        // Each error code is decoded through EpError.decode and its shortcut joined with commas; a
        // ballot without errors gives "".
        return getBallotByPage(page).getEprr().stream().map(er -> EpError.decode(er).shortcut)
                .collect(Collectors.joining(","));
    }

    public Path getPath() {
        return path;
    }

    /**
     * Copies ids and types from a form-model answer and places it with the given coordinates: x
     * and y as start, xtl/ytl as top-left, xbr/ybr as bottom-right. It sets no value and no
     * warnings.
     */
    public static Answer convetAnswerToResultAnswer(galreBex.stimmen.stimmenModel.formularModel.Answer answer, int x, int y, int xtl, int ytl, int xbr, int ybr) {
        Answer resultAnswer = new Answer();
        resultAnswer.setGroupid(OF.createGroupid(answer.getGroupid()));
        resultAnswer.setChapterid(OF.createChapterid(answer.getChapterid()));

        resultAnswer.setQuestionid(answer.getQuestionid());
        resultAnswer.setQuestiontype(answer.getQuestiontype());
        resultAnswer.setDatatype(answer.getValue().getDatatype());
        
        resultAnswer.setXstart(x);
        resultAnswer.setYstart(y);
        resultAnswer.setXlt(xtl);
        resultAnswer.setYtl(ytl);
        resultAnswer.setXrb(xbr);
        resultAnswer.setYbr(ybr);

        return resultAnswer;
    }


    public Info getInfo() {
        return result.getInfo();
    }

    public int getSize() {
        return result.getBallotgroup().size();
    }

    public List<Bitmapprocess> getBallotgroup() {
        // collect builds a new list of unwrapped values, so adding to it does not change the
        // result; use addAllBitmapprocess instead.
        return result.getBallotgroup().stream().map(JAXBElement::getValue).collect(Collectors.toList());
    }
}
