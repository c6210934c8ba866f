package galreBex.stimmen.stimmenModel.resultModel;

import jakarta.xml.bind.JAXBElement;
import jakarta.xml.bind.annotation.XmlElementDecl;
import jakarta.xml.bind.annotation.XmlRegistry;

import javax.xml.namespace.QName;

import galreBex.stimmen.owsModel.TranslationI18N;

/**
 * This object contains factory methods for each
 * Java content interface and Java element interface
 * generated in the galreBex.stimmen.stimmenModel.resultModel package.
 * <p>An ObjectFactory allows you to programmatically
 * construct new instances of the Java representation
 * for XML content. The Java representation of XML
 * content can consist of schema derived interfaces
 * and classes representing the binding of schema
 * type definitions, element declarations and model
 * groups.  Factory methods for each of these are
 * provided in this class.
 */
@XmlRegistry
public class ObjectFactory {

    /**
     * Every name uses the empty namespace, so these elements are unqualified. Elements in a
     * namespace would not match them.
     */
    private static final QName _Eprr_QNAME = new QName("", "eprr");
    private static final QName _Epwr_QNAME = new QName("", "epwr");
    private static final QName _Answers_QNAME = new QName("", "answers");
    private static final QName _Answer_QNAME = new QName("", "answer");
    private static final QName _Chapterid_QNAME = new QName("", "chapterid");
    private static final QName _Wahlid_QNAME = new QName("", "wahlid");
    private static final QName _Groupid_QNAME = new QName("", "groupid");
    private static final QName _Szid_QNAME = new QName("", "szid");
    private static final QName _Value_QNAME = new QName("", "value");
    private static final QName _BallotMarks_QNAME = new QName("", "ballot_marks");
    private static final QName _Ballotgroup_QNAME = new QName("", "ballotgroup");
    private static final QName _Ballotprocess_QNAME = new QName("", "ballotprocess");
    private static final QName _Questions_QNAME = new QName("", "questions");
    private static final QName _Bitmapprocess_QNAME = new QName("", "bitmapprocess");
    private static final QName _Epresult_QNAME = new QName("", "epresult");
    private static final QName _Result_QNAME = new QName("", "result");

    /**
     * Create a new ObjectFactory that can be used to create new instances of schema derived classes for package: galreBex.stimmen.stimmenModel.resultModel
     */
    public ObjectFactory() {
    }

    /**
     * Create an instance of {@link Answer }
     */
    public Answer createAnswer() {
        return new Answer();
    }

    /**
     * Create an instance of {@link Bitmapprocess }
     */
    public Bitmapprocess createBitmapprocess() {
        return new Bitmapprocess();
    }

    /**
     * Create an instance of {@link Epresult }
     */
    public Epresult createEpresult() {
        return new Epresult();
    }

    /**
     * Create an instance of {@link Fields }
     */
    public Fields createFields() {
        return new Fields();
    }

    /**
     * Create an instance of {@link TranslationI18N }
     */
    public TranslationI18N createTranslationI18N() {
        // Created here as well, since Fields in this package refers to this owsModel type.
        return new TranslationI18N();
    }

    /**
     * Create an instance of {@link Info }
     */
    public Info createInfo() {
        return new Info();
    }

    /**
     * Create an instance of {@link ExtraOptions }
     */
    public ExtraOptions createExtraOptions() {
        return new ExtraOptions();
    }

    /**
     * Create an instance of {@link WriteInConfig }
     */
    public WriteInConfig createWriteInConfig() {
        return new WriteInConfig();
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link String }{@code >}}
     */
    @XmlElementDecl(namespace = "", name = "eprr")
    public JAXBElement<String> createEprr(String value) {
        // A null scope declares a global element, which is what lets @XmlElementRef fields find it
        // by name.
        return new JAXBElement<>(_Eprr_QNAME, String.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link String }{@code >}}
     */
    @XmlElementDecl(namespace = "", name = "epwr")
    public JAXBElement<String> createEpwr(String value) {
        return new JAXBElement<>(_Epwr_QNAME, String.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link Answer }{@code >}}
     */
    @XmlElementDecl(namespace = "", name = "answers", substitutionHeadNamespace = "", substitutionHeadName = "answer")
    public JAXBElement<Answer> createAnswers(Answer value) {
        // answers substitutes for answer. Wherever a field references answer through
        // @XmlElementRef, an answers element is accepted and kept under its own name.
        return new JAXBElement<>(_Answers_QNAME, Answer.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link Answer }{@code >}}
     */
    @XmlElementDecl(namespace = "", name = "answer")
    public JAXBElement<Answer> createAnswer(Answer value) {
        return new JAXBElement<>(_Answer_QNAME, Answer.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link String }{@code >}}
     */
    @XmlElementDecl(namespace = "", name = "chapterid")
    public JAXBElement<String> createChapterid(String value) {
        return new JAXBElement<>(_Chapterid_QNAME, String.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link String }{@code >}}
     */
    @XmlElementDecl(namespace = "", name = "wahlid", substitutionHeadNamespace = "", substitutionHeadName = "chapterid")
    public JAXBElement<String> createWahlid(String value) {
        // wahlid substitutes for chapterid, so Answer.chapterid may carry either name.
        return new JAXBElement<>(_Wahlid_QNAME, String.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link Integer }{@code >}}
     */
    @XmlElementDecl(namespace = "", name = "groupid")
    public JAXBElement<Integer> createGroupid(Integer value) {
        return new JAXBElement<>(_Groupid_QNAME, Integer.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link Integer }{@code >}}
     */
    @XmlElementDecl(namespace = "", name = "szid", substitutionHeadNamespace = "", substitutionHeadName = "groupid")
    public JAXBElement<Integer> createSzid(Integer value) {
        // szid substitutes for groupid and shares its Integer content type.
        return new JAXBElement<>(_Szid_QNAME, Integer.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link String }{@code >}}
     */
    @XmlElementDecl(namespace = "", name = "value")
    public JAXBElement<String> createValue(String value) {
        return new JAXBElement<>(_Value_QNAME, String.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link String }{@code >}}
     */
    @XmlElementDecl(namespace = "", name = "ballot_marks", substitutionHeadNamespace = "", substitutionHeadName = "value")
    public JAXBElement<String> createBallotMarks(String value) {
        // ballot_marks substitutes for value, so Answer.value may carry either name.
        return new JAXBElement<>(_BallotMarks_QNAME, String.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link Bitmapprocess }{@code >}}
     */
    @XmlElementDecl(namespace = "", name = "ballotgroup")
    public JAXBElement<Bitmapprocess> createBallotgroup(Bitmapprocess value) {
        return new JAXBElement<>(_Ballotgroup_QNAME, Bitmapprocess.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link Bitmapprocess }{@code >}}
     */
    @XmlElementDecl(namespace = "", name = "ballotprocess", substitutionHeadNamespace = "", substitutionHeadName = "ballotgroup")
    public JAXBElement<Bitmapprocess> createBallotprocess(Bitmapprocess value) {
        // Three names substitute for ballotgroup: ballotprocess, questions and bitmapprocess. All
        // wrap the same Bitmapprocess type, so only the element name tells them apart.
        return new JAXBElement<>(_Ballotprocess_QNAME, Bitmapprocess.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link Bitmapprocess }{@code >}}
     */
    @XmlElementDecl(namespace = "", name = "questions", substitutionHeadNamespace = "", substitutionHeadName = "ballotgroup")
    public JAXBElement<Bitmapprocess> createQuestions(Bitmapprocess value) {
        return new JAXBElement<>(_Questions_QNAME, Bitmapprocess.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link Bitmapprocess }{@code >}}
     */
    @XmlElementDecl(namespace = "", name = "bitmapprocess", substitutionHeadNamespace = "", substitutionHeadName = "ballotgroup")
    public JAXBElement<Bitmapprocess> createBitmapprocess(Bitmapprocess value) {
        // Overloads the no-argument createBitmapprocess(). That one builds the bean; this one
        // wraps an existing bean in a bitmapprocess element.
        return new JAXBElement<>(_Bitmapprocess_QNAME, Bitmapprocess.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link Epresult }{@code >}}
     */
    @XmlElementDecl(namespace = "", name = "epresult")
    public JAXBElement<Epresult> createEpresult(Epresult value) {
        return new JAXBElement<>(_Epresult_QNAME, Epresult.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link Epresult }{@code >}}
     */
    @XmlElementDecl(namespace = "", name = "result")
    public JAXBElement<Epresult> createResult(Epresult value) {
        // A second top-level name for the Epresult type besides epresult. A document whose root is
        // result unmarshals to a JAXBElement wrapping Epresult, so unwrap it with getValue().
        return new JAXBElement<>(_Result_QNAME, Epresult.class, null, value);
    }

}
