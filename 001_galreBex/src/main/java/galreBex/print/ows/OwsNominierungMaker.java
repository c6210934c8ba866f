package galreBex.print.ows;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import galreBex.persistence.controller.CTexteVerwaltung;
import galreBex.persistence.entity.EUniGremium;
import galreBex.persistence.entity.EUniGruppe;
import galreBex.persistence.properties.OWSVerzeichnis;
import galreBex.stimmen.owsModel.Answer;
import galreBex.stimmen.owsModel.Election;
import galreBex.stimmen.owsModel.ExtraOptions;
import galreBex.stimmen.owsModel.Question;
import galreBex.stimmen.owsModel.WriteInConfig;
import galreBex.util.StringUtil;

/**
 * OWS-Export einer Nominierungswahl: Auf dem Online-Stimmzettel stehen keine Kandidat*innen,
 * sondern je Wahlbereich so viele Freitext-Felder (Write-ins), wie Stimmen vergeben werden dürfen.
 * Die Wähler*innen tragen dort die Personen ein, die sie nominieren. Alle übrigen Einstellungen
 * (Anmeldung, Wählerverzeichnis, Darstellung) sind die der normalen Online-Wahl.
 */
public class OwsNominierungMaker extends OwsBallotMaker {

	// Nominierungsfelder erhalten Write-in-IDs absteigend ab 999 (wie Nachnominierungen im Stimmzettel)
	private static final int ERSTE_NOMINIERUNGS_ID = 999;

	private int nominierungsAnzahl;
	private int sitze;

	public OwsNominierungMaker(String ausgabePath, String wvzPathOut, OWSVerzeichnis ov, boolean formated) {
		super(ausgabePath, wvzPathOut, ov, formated);
	}

	@Override
	protected void beginContent(EUniGremium gremium, EUniGruppe gruppe) {
		super.beginContent(gremium, gruppe);
		// Zero or negative values from the group are raised to 1, so the ballot always has at
		// least one write-in field and at least one winner.
		nominierungsAnzahl = Math.max(1, gruppe.getAnzahlStimmenProWaehler());
		sitze = Math.max(1, gruppe.getAnzahlSitze());

		// The question set up by super.beginContent is the last one of the current election, and
		// it is adjusted here before any rows are added.
		Question q = aktuelleFrage();
		q.setMax(nominierungsAnzahl);
		q.setNumWinners(sitze);
		ExtraOptions eo = q.getExtraOptions();
		eo.setAllowWriteins(true);
		eo.setWriteInConfig(createNominierungsConfig());
	}

	/**
	 * Nur Titel und Regeln werden übernommen; Listen und Kandidat*innen gibt es bei der Nominierung nicht.
	 */
	@Override
	protected void tabRow(List<String> column, boolean istNichtStandardFormat, int formatNr, boolean istFett, int ptHoehe,
			int questionID, int groupID, int wahlID, boolean nameAlsHyperlink) {
		// All other row types, such as lists and candidates, are dropped. The question's answers
		// are then only the write-in fields added in endContent.
		if (column.get(0).equals("***Titel") || column.get(0).equals("***Regel")) {
			super.tabRow(column, istNichtStandardFormat, formatNr, istFett, ptHoehe, questionID, groupID, wahlID, nameAlsHyperlink);
		}
	}

	@Override
	public void endContent() {
		Question q = aktuelleFrage();
		// The fields must be added before super.endContent finishes the question. With three votes
		// the IDs are 999, 998 and 997, with sort orders 0, 1 and 2.
		for (int i = 0; i < nominierungsAnzahl; i++) {
			Answer a = createAnswer(ERSTE_NOMINIERUNGS_ID - i, szid);
			a.setText("");
			a.setSortOrder(i);
			q.getAnswers().add(a);
		}
		super.endContent();
	}

	/**
	 * The current election must already hold at least one question, otherwise get(-1) throws.
	 */
	private Question aktuelleFrage() {
		Election el = currentElection;
		return el.getQuestions().get(el.getQuestions().size() - 1);
	}

	/**
	 * Freitext-Felder für die Personendaten der Nominierten, wie bei Nachnominierungen aus den
	 * Kandidatenfeldern des Layouts.
	 */
	private WriteInConfig createNominierungsConfig() {
		WriteInConfig wic = of.createWriteInConfig();
		List<String> felderDisplay = lv.getAusgabeBezeichner(lv.szKandidatenFelder(),
				CTexteVerwaltung.getInstance().getSupportedLocaleByLanguage(tv.getLocale()));
		List<String> template = new ArrayList<>();
		felderDisplay.forEach(f -> {
			// The six-letter key only links the field to its placeholder in the template below.
			String id = StringUtil.genRandomString(6, "abcdefghijklmnopqrstuvwxyzABCDEFGHJKLMNOPQRSTUVWXYZ");
			wic.getFields().add(createField(id, f));
			template.add(id);
		});
		// For fields with keys a and b the template is "{a}:{b}" and the review screen shows "{a}
		// - {b}".
		wic.setTemplate(template.stream().map(id -> "{" + id + "}").collect(Collectors.joining(":")));
		wic.setReviewScreenPresentation(template.stream().map(id -> "{" + id + "}").collect(Collectors.joining(" - ")));
		return wic;
	}
}
