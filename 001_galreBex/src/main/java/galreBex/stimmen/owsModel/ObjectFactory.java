package galreBex.stimmen.owsModel;

import jakarta.xml.bind.JAXBElement;
import jakarta.xml.bind.annotation.XmlElementDecl;
import jakarta.xml.bind.annotation.XmlRegistry;

import java.util.List;

import javax.xml.namespace.QName;

/**
 * This object contains factory methods for each Java content interface and Java element interface in this package.
 * <p>
 * An ObjectFactory allows you to programatically construct new instances of the Java representation for XML content.
 * The Java representation of XML content can consist of schema derived interfaces and classes representing the
 * binding of schema type definitions, element declarations and model groups. Factory methods for each of these are
 * provided in this class.
 *
 */
@XmlRegistry
public class ObjectFactory {

    private final static QName _QuestionIndexes_QNAME = new QName("", "question_indexes");

    /**
     * Create a new ObjectFactory that can be used to create new instances of schema derived classes for this package.
     *
     */
    public ObjectFactory() {
    }

    /**
     * Create an instance of {@link TallyPipesConfig }
     *
     */
    public TallyPipesConfig createTallyPipesConfig() {
        // Every factory method returns a new instance with only Java field defaults. Lists are
        // null until first accessed, primitives are false or 0, and no schema defaultValue is
        // applied.
        return new TallyPipesConfig();
    }

    /**
     * Create an instance of {@link Categorie }
     *
     */
    public Categorie createCategorie() {
        return new Categorie();
    }

    /**
     * Create an instance of {@link Action }
     *
     */
    public Action createAction() {
        return new Action();
    }

    /**
     * Create an instance of {@link Translation }
     *
     */
    public Translation createTranslation() {
        return new Translation();
    }

    /**
     * Create an instance of {@link ExtraOptions }
     *
     */
    public ExtraOptions createExtraOptions() {
        // For example, the ExtraOptions made here has enablePanachage false and
        // cumulativeNumberOfCheckboxes null, even though its element annotations declare true and
        // 1 as defaults.
        return new ExtraOptions();
    }

    /**
     * Create an instance of {@link TallyPipesConfig.Pipes }
     *
     */
    public TallyPipesConfig.Pipes createTallyPipesConfigPipes() {
        return new TallyPipesConfig.Pipes();
    }

    /**
     * Create an instance of {@link TallyPipesConfig.Pipes.Params }
     *
     */
    public TallyPipesConfig.Pipes.Params createTallyPipesConfigPipesParams() {
        return new TallyPipesConfig.Pipes.Params();
    }

    /**
     * Create an instance of {@link Presentation }
     *
     */
    public Presentation createPresentation() {
        return new Presentation();
    }

    /**
     * Create an instance of {@link ChildrenElectionInfo }
     *
     */
    public ChildrenElectionInfo createChildrenElectionInfo() {
        return new ChildrenElectionInfo();
    }

    /**
     * Create an instance of {@link Root }
     *
     */
    public Root createRoot() {
        return new Root();
    }

    /**
     * Create an instance of {@link Election }
     *
     */
    public Election createElection() {
        return new Election();
    }

    /**
     * Create an instance of {@link TranslationI18N }
     *
     */
    public TranslationI18N createTranslationI18N() {
        return new TranslationI18N();
    }

    /**
     * Create an instance of {@link Census }
     *
     */
    public Census createCensus() {
        return new Census();
    }

    /**
     * Create an instance of {@link Question }
     *
     */
    public Question createQuestion() {
        return new Question();
    }

    /**
     * Create an instance of {@link ExtraData }
     *
     */
    public ExtraData createExtraData() {
        return new ExtraData();
    }

    /**
     * Create an instance of {@link Fields }
     *
     */
    public Fields createFields() {
        // Fields carries @XmlRootElement, so listing it here is enough for a context built from
        // this package to accept fields as a document root.
        return new Fields();
    }

    /**
     * Create an instance of {@link ExtraFields }
     *
     */
    public ExtraFields createExtraFields() {
        return new ExtraFields();
    }

    /**
     * Create an instance of {@link AdminFields }
     *
     */
    public AdminFields createAdminFields() {
        return new AdminFields();
    }

    /**
     * Create an instance of {@link Answer }
     *
     */
    public Answer createAnswer() {
        return new Answer();
    }

    /**
     * Create an instance of {@link WriteInConfig }
     *
     */
    public WriteInConfig createWriteInConfig() {
        return new WriteInConfig();
    }

    /**
     * Create an instance of {@link PresentationExtraOptions }
     *
     */
    public PresentationExtraOptions createPresentationExtraOptions() {
        return new PresentationExtraOptions();
    }

    /**
     * Create an instance of {@link OidcProviders }
     *
     */
    public OidcProviders createOidcProviders() {
        return new OidcProviders();
    }

    /**
     * Create an instance of {@link PublicInfo }
     *
     */
    public PublicInfo createPublicInfo() {
        return new PublicInfo();
    }

    /**
     * Create an instance of {@link PrivateInfo }
     *
     */
    public PrivateInfo createPrivateInfo() {
        return new PrivateInfo();
    }

    /**
     * Create an instance of {@link AlternativeAuthMethod }
     *
     */
    public AlternativeAuthMethod createAlternativeAuthMethod() {
        return new AlternativeAuthMethod();
    }

    /**
     * Create an instance of {@link Voter }
     *
     */
    public Voter createVoter() {
        return new Voter();
    }

    /**
     * Create an instance of {@link Metadata }
     *
     */
    public Metadata createMetadata() {
        return new Metadata();
    }

    /**
     * Create an instance of {@link Config }
     *
     */
    public Config createConfig() {
        return new Config();
    }

    /**
     * Create an instance of {@link Url }
     *
     */
    public Url createUrl() {
        return new Url();
    }

    /**
     * Create an instance of {@link Categorie.Events }
     *
     */
    public Categorie.Events createCategorieEvents() {
        return new Categorie.Events();
    }

    /**
     * Create an instance of {@link Action.ModeConfig }
     *
     */
    public Action.ModeConfig createActionModeConfig() {
        return new Action.ModeConfig();
    }

    /**
     * Create an instance of {@link Translation.En }
     *
     */
    public Translation.En createTranslationEn() {
        return new Translation.En();
    }

    /**
     * Create an instance of {@link Translation.De }
     *
     */
    public Translation.De createTranslationDe() {
        return new Translation.De();
    }

    /**
     * Create an instance of {@link Translation.Fr }
     *
     */
    public Translation.Fr createTranslationFr() {
        return new Translation.Fr();
    }

    /**
     * Create an instance of {@link Translation.Es }
     *
     */
    public Translation.Es createTranslationEs() {
        return new Translation.Es();
    }

    /**
     * Create an instance of {@link ExtraOptions.ShuffleCategoryList }
     *
     */
    public ExtraOptions.ShuffleCategoryList createExtraOptionsShuffleCategoryList() {
        // The instance has no state; each one corresponds to one empty shuffle_category_list
        // entry.
        return new ExtraOptions.ShuffleCategoryList();
    }

    /**
     * Create an instance of {@link TallyPipesConfig.Pipes.Params.Mappings }
     *
     */
    public TallyPipesConfig.Pipes.Params.Mappings createTallyPipesConfigPipesParamsMappings() {
        return new TallyPipesConfig.Pipes.Params.Mappings();
    }

    /**
     * Create an instance of {@link TallyPipesConfig.Pipes.Params.Duplication }
     *
     */
    public TallyPipesConfig.Pipes.Params.Duplication createTallyPipeDuplications() {
        return new TallyPipesConfig.Pipes.Params.Duplication();
    }

    /**
     * Create an instance of {@link Presentation.ShareText }
     *
     */
    public Presentation.ShareText createPresentationShareText() {
        return new Presentation.ShareText();
    }

    /**
     * Create an instance of {@link Presentation.I18NLanguagesConf }
     *
     */
    public Presentation.I18NLanguagesConf createPresentationI18NLanguagesConf() {
        return new Presentation.I18NLanguagesConf();
    }

    /**
     * Create an instance of {@link Presentation.VoterEligibilityScreen }
     *
     */
    public Presentation.VoterEligibilityScreen createPresentationVoterEligibilityScreen() {
        return new Presentation.VoterEligibilityScreen();
    }

    /**
     * Create an instance of {@link ChildrenElectionInfo.Presentation }
     *
     */
    public ChildrenElectionInfo.Presentation createChildrenElectionInfoPresentation() {
        return new ChildrenElectionInfo.Presentation();
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link List }{@code <}{@link Integer }{@code >>}
     *
     */
    @XmlElementDecl(namespace = "", name = "question_indexes")
    public JAXBElement<List<Integer>> createQuestionIndexes(List<Integer> value) {
        // List.class is cast to the raw Class because a class literal cannot carry the Integer
        // type argument that JAXBElement<List<Integer>> expects. A null scope makes the element
        // global. A null value marks it nil, so it is written with xsi:nil. The @XmlElementDecl
        // name and namespace above must stay equal to _QuestionIndexes_QNAME.
        return new JAXBElement<List<Integer>>(_QuestionIndexes_QNAME, ((Class) List.class), null, ((List<Integer>) value));
    }

}
