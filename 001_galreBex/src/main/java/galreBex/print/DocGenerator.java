/*
 * Builds election documents from the loaded election: ballots, nomination listings, result
 * reports, counting protocols and spreadsheet candidate exports. A DocumentMaker backend is chosen
 * from the output extension, and each public entry point drives it in a fixed order: set the
 * layout, print and text settings, call beginContent, emit nested
 * beginSection/tableBegin/tabRow/tableEnd/endSection blocks, call endContent, then docZip or save.
 * The layout (lv), print (pv) and text (tv) settings are shared fields that per-group settings
 * replace during a run; several methods put the election's default layout back afterwards. Ballot
 * generation can run once per text template, building a fresh backend for each language and, for
 * JSON, merging the translations into the default-locale backend.
 */
package galreBex.print;

import com.google.common.io.Files;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.stream.Collectors;

import org.apache.commons.collections4.map.HashedMap;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import galreBex.application.zweitstimme.Zweitstimme;
import galreBex.gui.controller.GCDialogController;
import galreBex.gui.dataimport.xlsx_poi.ExcelDocument;
import galreBex.gui.dataimport.xlsx_poi.ExcelDocumentFactory;
import galreBex.persistence.controller.CKandidatenVerwaltung;
import galreBex.persistence.controller.CLayoutVerwaltung;
import galreBex.persistence.controller.CTexteVerwaltung;
import galreBex.persistence.entity.EUniGremium;
import galreBex.persistence.entity.EUniGruppe;
import galreBex.persistence.entity.EUniKandidat;
import galreBex.persistence.entity.EUniListe;
import galreBex.persistence.entity.EGalreBex;
import galreBex.persistence.entity.FormatVorlage;
import galreBex.persistence.entity.LayoutVerzeichnis;
import galreBex.persistence.entity.PrintVerzeichnis;
import galreBex.persistence.entity.TexteVerzeichnis;
import galreBex.persistence.entity.WahlordnungVerzeichnis;
import galreBex.persistence.properties.CProperty;
import galreBex.persistence.properties.OWSVerzeichnis;
import galreBex.print.docx.DocxMaker;
import galreBex.print.docx.DocxBrireFenMaker;
import galreBex.print.odt.ODTMaker;
import galreBex.print.odt.ODTBrireFenMaker;
import galreBex.print.ows.OwsBallotMaker;
import galreBex.print.ows.OwsNominierungMaker;
import galreBex.print.ows.OwsWvzCheckMaker;
import galreBex.print.owsSecondGen.OwsBallotMakerSG;
import galreBex.stimmen.StimmenException;
import galreBex.tools.ImageTool;
import galreBex.util.StringUtil;
import galreBex.util.Util;

/**
 * Formatter subclass whose document methods share one mutable backend and the lv/pv/tv fields, so
 * calls on one instance must not overlap.
 */
public class DocGenerator  extends Formatter {
	private final static Logger logger = LoggerFactory.getLogger(DocGenerator.class.getName());

	/** Faktor von Punkt zu mm */ 
    private final static double FAKTOR_PT_TO_MM = 0.3527;
    
    /**
     * Election taken from the CKandidatenVerwaltung singleton at construction; its layout is what
     * lv is reset to after group-specific layouts have been used.
     */
    private final EGalreBex wahl;
	/**
	 * Current output backend. stimmzettel replaces it for every text template, and at the end sets
	 * it to the backend for the default language.
	 */
	private DocumentMaker docMaker;
	/**
	 * Print settings. pv.getTextBreite() is the base for every column width computed below; it is
	 * replaced by a group's print settings when that group has its own layout.
	 */
	private PrintVerzeichnis pv;
	/**
	 * Active layout. Per-group calls overwrite it, and several methods reset it to
	 * wahl.getLayoutVerzeichnis() afterwards so the next group starts from the election default.
	 */
	private LayoutVerzeichnis lv;
	/**
	 * Active text template. stimmzettel sets it to each template in turn, and wahlergebnisse sets
	 * it to the default-locale template of each group.
	 */
	private TexteVerzeichnis tv;
	/**
	 * Election rules; they decide numbering, headings, list kinds and tie-break notes throughout,
	 * and are never reassigned.
	 */
	private final WahlordnungVerzeichnis wo;
	/**
	 * Frame width shared as scratch by the table builders: 0 for no frame, 1 for thin, 5 for bold,
	 * and 2 as the default of the result and protocol statistics tables.
	 */
	private int rahmenBreite;
	/**
	 * Question ID handed to tabRow for the current candidate row. szBody starts it at 1000; the
	 * abbreviation note row reuses the last value.
	 */
	private int kandiID;
	/**
	 * Lower-case output extension ("odt", "docx", "xls", "xlsx", "xml", "json"). It selects the
	 * backend and, in many methods, whether rows get a "***" type tag in their first cell.
	 */
	private final String ext;
	/**
	 * Start-ID bei Nachnomination. Diese wird nach jeden Verwendung um Eins erniedrigt.
	 */
	private int nachnomiQuestionId = 999;
	// Nr. für eine neue Sitzzuteilungsprotokolltabelle:
	private int nrSitzzuteilungsTabStyle = 0;  
	/**
	 * Output location passed unchanged to every backend constructor.
	 */
	private final String ausgabePath;
	/**
	 * Path given to every backend as its second argument; it comes from the constructor's xmlPath
	 * or wvzPathOut parameter.
	 */
	private final String xmlWvzPath;  
	/**
	 * Only set by the second constructor. A non-null value enables the JSON backends and makes
	 * kandidatenZeile add image and profile URL cells.
	 */
	private OWSVerzeichnis owsContext;
	// commandline specifics:
	private boolean nominierung;
	/**
	 * Together with nominierung, selects which JSON backend initDocMaker builds; nominierung takes
	 * priority.
	 */
	private boolean wvzCheck;
	/**
	 * Passed through to the JSON backends unchanged.
	 */
	private boolean formated;
	/**
	 * Instance copy of the static PrintVerzeichnis flag, kept because initDocMaker clears the
	 * static flag when it builds a scan-form backend.
	 */
	private boolean brireFenInAction;  // for BrireFen files


	/**
	 * Reads all settings from the current election, then builds a backend without an OWS context,
	 * so "json" yields a null backend from this constructor alone.
	 */
	public DocGenerator(String ext, String ausgabePath, String xmlPath)  {
		super(ext);

		wahl = CKandidatenVerwaltung.getInstance().getWahl();
		lv = wahl.getLayoutVerzeichnis();
		this.ext = ext;
		tv = wahl.getTexteVerzeichnis();
		pv = wahl.getPrintVerzeichnis();
		wo = wahl.getWahlordnungVerzeichnis();
		xmlWvzPath = xmlPath;
		this.ausgabePath = ausgabePath;

		// With a null context, a "json" extension or an unknown extension leaves docMaker null.
		docMaker = initDocMaker(null);
	}

	/**
	 * JSON-capable constructor: chains to the basic one, stores the OWS context and flags, then
	 * builds the backend again.
	 */
	public DocGenerator(String ext, String ausgabePath, String wvzPathOut, OWSVerzeichnis owsContext, boolean formated,  boolean nominierung, boolean wvzCheck){
		this(ext, ausgabePath, wvzPathOut);
		this.owsContext= owsContext;
		this.formated = formated;
		this.nominierung = nominierung;
		this.wvzCheck = wvzCheck;
		
		// Rebuilt here because the chained constructor built the backend before nominierung,
		// wvzCheck and formated were set.
		docMaker = initDocMaker(owsContext);
	}

	public DocumentMaker getDocMaker() {return docMaker;}  


	// initialize document maker
	private DocumentMaker initDocMaker(OWSVerzeichnis owsContext) {
	
		// Chooses the backend from ext. odt and docx get their scan-form variants only when the
		// static flag is set and the layout requests a scan-form ballot; xls and xlsx share
		// XlsMaker; json needs a context; any other extension returns null.
		DocumentMaker dm = null;
		if(ext.equals("odt")){
			// The static flag is consumed here: it is cleared and remembered in brireFenInAction,
			// so a later initDocMaker only builds the scan-form variant if stimmzettel writes the
			// flag back first.
			if (PrintVerzeichnis.brireFenInAction && lv.szBrireFenStimmzettel()){	// für einen Scanbogen
				dm = new ODTBrireFenMaker(ausgabePath, xmlWvzPath);
				brireFenInAction = true;
				PrintVerzeichnis.brireFenInAction=false;
			}
			else
				dm = new ODTMaker(ausgabePath, xmlWvzPath);
		}
		else if(ext.equals("docx")) {
			if (PrintVerzeichnis.brireFenInAction && lv.szBrireFenStimmzettel()){	// für einen Scanbogen
				dm = new DocxBrireFenMaker(ausgabePath, xmlWvzPath);
				brireFenInAction = true;
				PrintVerzeichnis.brireFenInAction=false;
			}
			else
			dm = new DocxMaker(ausgabePath, xmlWvzPath);
		}
		else if(ext.equals("xls") || (ext.equals("xlsx"))){
			// One spreadsheet backend serves both the legacy and the OOXML extension.
			dm = new XlsMaker(ausgabePath, xmlWvzPath);
		}
		else if (ext.equals("xml")) {
			dm = new XmlBallotMaker(ausgabePath, xmlWvzPath);
		}
		else if (ext.equals("json") && owsContext != null) {
			// Order of priority: nomination export, then voter-list check, then the
			// second-generation ballot format, and otherwise the first-generation one.
			if (nominierung) {
				dm = new OwsNominierungMaker(ausgabePath, xmlWvzPath, owsContext, formated);
			} else if (wvzCheck) {
					dm = new OwsWvzCheckMaker(ausgabePath, xmlWvzPath, owsContext, formated);
			} else if (wahl.getOwsVerzeichnis().isSecondGen()) {
				dm=new OwsBallotMakerSG(ausgabePath, xmlWvzPath, owsContext, formated);
			} else {
				dm=new OwsBallotMaker(ausgabePath, xmlWvzPath, owsContext, formated);
			}
		}
		// null when no branch matched, for example "pdf", or "json" without a context.
		return dm;
	}

   /**
    * Reports no document type as supported, whatever the type.
    */
   @Override
   public boolean isDocumentSupported(int type) {return false;}

   /**
    * Writes whatever the current backend has collected.
    */
   public void saveDocument() throws StimmenException{
   	docMaker.save();
   }

   /**
    * Writes one ballot through an already-prepared backend into a spreadsheet. If the group has
    * its own layout, its layout and print settings replace lv and pv first; beginContent receives
    * the committee and group, and only lv is reset at the end.
    */
   public void stimmzettelToExcel(EGalreBex wahl,File f, EUniGruppe gruppe, EUniGremium gremium) throws Exception {
	   		if (!CLayoutVerwaltung.getInstance().isGroupLayoutDefault(gruppe)) {
	   			lv = CLayoutVerwaltung.getInstance().getLayoutByName(gruppe.getLayoutName());
	   			pv = CLayoutVerwaltung.getInstance().getPrintByName(gruppe.getLayoutName());	   			
	   		}
	   		docMaker.setLayoutVerzeichnis(lv);
	   		docMaker.setPrintVerzeichnis(pv);
   		   	// The write-in question counter restarts at 999 for every ballot, so IDs 999, 998, …
   		   	// repeat from ballot to ballot.
   		   	resetNachnomiQuestionId();	// Nachnomikandidaten-ID
   			docMaker.beginContent(gremium, gruppe);

   			// The file is used inside stimmzettelAlg only for the zip name.
   			stimmzettelAlg(wahl, f, gruppe);
   			lv = wahl.getLayoutVerzeichnis();
   }
   

	/**
	 * Builds the OWS ballot JSON for every group that is ready for a ballot. Each group goes
	 * through stimmzettel with a null file, so nothing is zipped. The final casts require that
	 * this instance was built with "json" and an OWS context; otherwise they throw
	 * ClassCastException.
	 */
	public List<String> toJson(EGalreBex wahl) throws StimmenException {
		for (EUniGremium gremium : wahl.getGremien()) {
			for (EUniGruppe gruppe : gremium.getGruppen()) {
				// Groups that are not ready for a ballot are skipped silently rather than causing
				// a failure.
				if (gruppe.istFertigFuerSz()) {
					try {
						// The first failing group ends the whole run; its short name goes into the
						// StimmenException and the cause is kept.
						stimmzettel(wahl, null, gruppe);
					} catch (Exception e) {
						logger.error("Fehler:", e);
						throw new StimmenException("Der Stimmzettel des Wahlbereichs " + gruppe.getKurzNameLang()
								+ " konnte nicht erstellt werden.", e);
					}
			        finally {
		        		// Runs even on failure, so the shared layout is back at the election
		        		// default before the exception leaves.
		        		lv = wahl.getLayoutVerzeichnis();
			        }
				}
			}
		}
		ArrayList<String> resp = new ArrayList<>();
		// The second generation returns three strings in fixed order (ballot JSON, voters CSV,
		// reports configuration CSV); the first generation returns the JSON alone.
		if (wahl.getOwsVerzeichnis().isSecondGen()) {
			// Copies the event identifier into the context before the outputs are read, so the
			// caller sees the same identifier that the JSON carries.
			uebernehmeGen2EventKennung();
			resp.add(((OwsBallotMakerSG) docMaker).asJson());
			resp.add(((OwsBallotMakerSG) docMaker).votersAsCsv());
			resp.add(((OwsBallotMakerSG) docMaker).reportsConfigAsCsv());
		} else {
			resp.add(((OwsBallotMaker) docMaker).asJson());
		}
		return resp;
	}

	/**
	 * Returns the number of ballots written, or -1 as soon as one group fails; in that case the
	 * failure is logged and save is not called. For example, three ready groups give 3.
	 */
	public int stimmzettelToXML(EGalreBex wahl, File f, EUniGruppe previewGruppe) throws StimmenException{
			int zaehler = 0;
			// A preview group is rendered alone, without the readiness check.
			if(previewGruppe  != null) {
				try{
						stimmzettel(wahl, f, previewGruppe);
						zaehler++;
				}
				catch(Exception e){
						logger.error("Fehler:", e);
						return -1;
				}
			    finally {
		        		lv = wahl.getLayoutVerzeichnis();
			    }
			}
			else {
				// Without a preview group, every ready group is rendered, but only when a file is
				// given; with f null nothing is rendered and the result is 0, although save still
				// runs.
				for(EUniGremium gremium : wahl.getGremien()){
					for(EUniGruppe gruppe : gremium.getGruppen()){
						if(gruppe.istFertigFuerSz()  &&  ( f != null)){
							try{
								stimmzettel(wahl, f, gruppe);
								zaehler++;
							}
							catch(Exception e){
									logger.error("Fehler:", e);
									return -1;
							}
							finally {
				        		lv = wahl.getLayoutVerzeichnis();
							}
						}
					}
				}
			}
			// Same identifier hand-over as in toJson; it does nothing unless the backend is the
			// second-generation OWS one.
			uebernehmeGen2EventKennung();
			docMaker.save();
			return zaehler;
	}

	/**
	 * Copies the generated event identifier into the OWS context, only when a context exists and
	 * the backend is OwsBallotMakerSG.
	 */
	private void uebernehmeGen2EventKennung() {
		if (owsContext != null && docMaker instanceof OwsBallotMakerSG sg) {
			owsContext.setErzeugteEventKennung(sg.getEventKennung());
		}
	}

	/**
	 * Renders one group's ballot once per preferred text template (language). Each template gets
	 * its own backend, keyed by the template's locale string; at the end docMaker becomes the
	 * default-language backend, and for JSON with several templates the other languages are first
	 * merged into it. If no template matches the default language, docMaker ends up null.
	 */
	@Override
	public void stimmzettel(EGalreBex wahl, File f, EUniGruppe gruppe) throws Exception {
		List<TexteVerzeichnis> tvs = GCDialogController.getInstance().getPreferedTexteByName(gruppe.getTexteName());
		// XML uses only the first Textvorlage
		if (ext.equals("xml")) {
			// subList(0, 1) needs at least one template; an empty list throws
			// IndexOutOfBoundsException here.
			tvs = tvs.subList(0, 1);
		}
		// Keyed by locale string, so two templates with the same locale keep only the later
		// backend.
		Map<String, DocumentMaker> docMakers = new HashedMap<>();
		// Per template: set the texts, apply the group layout, reset the write-in IDs, open the
		// content, render, store the backend, then build a fresh backend for the next pass.
		for (TexteVerzeichnis texteVerz : tvs) {
			tv = texteVerz;
			docMaker.setTexteVerzeichnis(texteVerz);
			if (!CLayoutVerwaltung.getInstance().isGroupLayoutDefault(gruppe)) {
				lv = CLayoutVerwaltung.getInstance().getLayoutByName(gruppe.getLayoutName());
				pv = CLayoutVerwaltung.getInstance().getPrintByName(gruppe.getLayoutName());
			}
			docMaker.setLayoutVerzeichnis(lv);
			docMaker.setPrintVerzeichnis(pv);
			resetNachnomiQuestionId();	// Nachnomikandidaten-ID
			// Structured outputs receive committee and group so they can attach the ballot to
			// them; paper and spreadsheet backends open plain content.
			if (ext.equals("json") || ext.equals("xml")) {
				docMaker.beginContent(gruppe.getGremium(), gruppe);
			} else {
				docMaker.beginContent();
			}
			stimmzettelAlg(wahl, f, gruppe);
			// The backend is stored before being replaced, so its rendered content survives the
			// re-initialisation below.
			docMakers.put(texteVerz.getLocale(), docMaker);
			// für Scanbögen: ID erhören nach jeder Ausgabe
			if(brireFenInAction) {
				// Each scan-form ballot written consumes one form ID from the shared properties.
				CProperty.getInstance().formIdErhoehen();
			}
			// XML uses one Textvorlage
			if (!ext.equals("xml")) {
				// Restores the static flag that initDocMaker cleared, so the new backend is again
				// the scan-form variant.
				PrintVerzeichnis.brireFenInAction = brireFenInAction;
				// Also runs after the last template, leaving an unused fresh backend until
				// docMaker is reassigned below. Each backend gets its own OWSVerzeichnis built
				// from owsContext.
				docMaker = initDocMaker(owsContext == null ? null : new OWSVerzeichnis(owsContext));
			}
		}
		// Keys were stored from getLocale(), but the lookup uses the default Locale's language
		// code, so both must be in the same form (for example "de") to match.
		String defLocale = CTexteVerwaltung.getInstance().getDefaultLocale().getLanguage();
		// With templates "de" and "en" and default "de", the "de" backend receives the map {en →
		// en backend}.
		if (tvs.size() > 1 && ext.equals("json")) { 
			docMakers.get(defLocale).mergeTranslations(
					docMakers.keySet().stream().filter(k -> !k.equals(defLocale)).collect(Collectors.toMap(k->k, docMakers::get)));
		}
		// A backend is only kept if it was stored under the default language.
		docMaker = docMakers.get(defLocale);
		lv = wahl.getLayoutVerzeichnis();
	}

	
	/**
	 * Renders one ballot into docMaker in three sections: a one-column header, then the candidate
	 * body and the rules block in the order the layout asks for. It zips the result only when a
	 * file is given.
	 */
	private void stimmzettelAlg(EGalreBex wahl, File f, EUniGruppe gruppe) throws Exception {

		// Ballot ID from 1-based committee and group numbers: committee index 0 with group index 2
		// gives 1 * 1000 + 3 = 1003.
		int gruppeID = (gruppe.getGremium().getGremienNr()+1)*1000 + (gruppe.getGruppenNr()+1);

		// ---- Sektion Kopf ----
		docMaker.setProcessType("form");
		// SVG logos are refused with a warning on the ODT/DOCX paper backends. Non-SVG logos are
		// loaded as PNG bytes for every backend except XML and the two OWS ballot backends. An SVG
		// on any other backend is skipped without a message.
		if (lv.szGrafikEinbinden()) {
			String grafikPath = lv.szGrafikFileName();
			if (grafikPath .endsWith("svg") &&
					((docMaker instanceof ODTMaker) || (docMaker instanceof ODTBrireFenMaker) || (docMaker instanceof DocxMaker) || (docMaker instanceof DocxBrireFenMaker))) {
				GCDialogController
				.showWarningMessage("SVG Bilder werden bei der Erstellung von Papierstimmzetteln nicht unterstützt");
			} else if(!grafikPath .endsWith("svg") && !(docMaker instanceof XmlBallotMaker) && !(docMaker instanceof OwsBallotMaker) && !(docMaker instanceof OwsBallotMakerSG)) {
				// A logo that cannot be loaded stops the ballot with a DocGeneratorException; the
				// IOException itself is not attached.
				try {
					final byte[] grafikData = ImageTool.loadImage (grafikPath, "png");
					docMaker.grafik(grafikPath, grafikData, lv.szGrafikPosition(), lv.szGrafikGroesse(), lv.szGrafikAlsWasserzeichen());
				} catch (IOException e) {
					throw new DocGeneratorException("Die im Layout angegebene Logo-Grafik (URL) konnte nicht geladen werden.");
				}
			}
		}
		
		// setDocumentPhase marks the part being written: 10 header, 11 body, 12 rules.
		docMaker.beginSection(1, 0, false, false);	// eine Spalte
		docMaker.setDocumentPhase(10);  // sz Kopf
		docMaker.setWahlID(wahl.getWahlKennung());
		docMaker.setStimmzettelID(String.valueOf(gruppeID));
		docMaker.setKumulierzahl(gruppe.getKumulierzahl());
		docMaker.setStimmenProWaehler(gruppe.getAnzahlStimmenProWaehler());
		if (gruppe.hatListenwahl()) {
			docMaker.setListePanaschieren(wo.isListePanaschieren());			
		}
		
		// Erzeuge Kopf:

		final boolean kopfZentriert = lv.szKopfZentriert();
		// The locale comes from the current template, so names and headings follow the language of
		// this pass.
		Locale l = CTexteVerwaltung.getInstance().getSupportedLocaleByLanguage(tv.getLocale());
		String text = tv.txtFuerDieWahl() + " " + wahl.getNameWahl(l) + " ";
		// The committee's grammatical gender chooses between the two connecting words; genus 1
		// takes txtZur.
		if (gruppe.getGremium().getGenus() == 1) {
			text = text + tv.txtZur();
		} else {
			text = text + tv.txtZum();
		}

		// Kopfzeilen für XML und JSON
		if (ext.equals("xml") || ext.equals("json")) {
			// Structured outputs get three title rows tagged "***Titel": the ballot label, the
			// election line and the long group name.
			docMaker.tabRow(Arrays.asList("***Titel", tv.txtStimmzettel()), false , 0, false,0, 0, 0, 0, false );
			docMaker.tabRow(Arrays.asList("***Titel", text), false, 0, false, 0, 0, 0, 0, false);
			docMaker.tabRow(Arrays.asList("***Titel", gruppe.getNameLang(l)), false, 0, false, 0, 0, 0, 0, false);
		} else {
			// The compact header merges the ballot label and the election line into one centred
			// line and tells the backend to use compactness level 2.
			if (lv.szKopfKompakt()) {
				docMaker.setHeaderCompactness(2);
				text = tv.txtStimmzettel() + " " + text;				
				docMaker.putLine(text, lv.szStilWahlName(), true);
			} else {
				docMaker.putLine(tv.txtStimmzettel(), lv.szStilUeberschrift(), kopfZentriert);
				docMaker.putLine(text, lv.szStilWahlName(), kopfZentriert);
			}
			// putCould be different lines or one line i.e.  "Ausschuss für Frauenfragen" or "Wahlbereich 3 (Ausschuss für Familienfragen)"
			if (lv.szStilGremiumGruppeGetrennt()) {
				// The committee and the group go on separate lines, each in its own style;
				// otherwise only the long group name is printed.
				docMaker.putLine(gruppe.getGremium().getName(l), lv.szStilGremiumName(), kopfZentriert);
				docMaker.putLine(gruppe.getName(l), lv.szStilWahlbereichName(), kopfZentriert);
			} else {
				docMaker.putLine(gruppe.getNameLang(l), lv.szStilWahlbereichName(), kopfZentriert);
			}
		}
			// The ballot code is added after the title lines in every output format.
			if (lv.szKennung()) {
				docMaker.putKennung(gruppe.getSzKennung(), lv.szStilUeberschrift());
			}   
			// Line thickness 2, or 4 when bold lines are configured; szRegeln uses the same value.
			int dicke = 2;
			if (lv.szLinienFett()) {dicke = 4;}
			if (lv.szBloeckeDurchLinienTrennen()) {docMaker.horizontalLine(dicke);}
			docMaker.endSection();  // eine Spalte

			// ---- Sektion Body ---- */
			if (lv.szBestimmungenVorListen()) {
				// The rules block is placed before or after the candidate body; both orders use
				// the same two methods.
				szRegeln(gruppe, dicke);
				szBody(gruppe);
			}
			else {
				szBody(gruppe);
				szRegeln(gruppe, dicke);
			}
			docMaker.endContent();
			// The locale goes before the extension, so "ballot.docx" with locale "en" is zipped as
			// "ballot_en.docx". With f null, as in toJson, nothing is zipped.
			if(f  != null ){
				String fileName = Files.getNameWithoutExtension(f.getName()).concat("_" + tv.getLocale()).concat("." + Files.getFileExtension(f.getName()));
				docMaker.docZip(fileName);
			}

	}

	/**
	 * Writes the ballot body: list blocks, Kennwort blocks for majority candidates, single
	 * candidates and write-in rows, all in one multi-column section.
	 */
	private void szBody(EUniGruppe gruppe){
		// ---- Sektion Body ---- */
		docMaker.setDocumentPhase(11);  // sz body
		// Question IDs for this ballot start from 1000.
		kandiID = 1000; 
		
		int spaltenAbstand = lv.szSpaltenAbstand();
		docMaker.beginSection(lv.szAnzahlSpalten(),spaltenAbstand, lv.szSpaltenLinie(), lv.szSpaltenAusgleich());
		
		// The frame is 0 unless candidates are framed, then 1, or 5 with bold lines.
		rahmenBreite = 0;
		if(lv.szKandidatenMitRahmen()){
			rahmenBreite = 1;
			if(lv.szLinienFett()){ rahmenBreite = 5;}
		}
		
		// A copy of the configured column widths. In text mode only the first width is kept,
		// because kandidatenZeile then joins all fields into a single cell.
		List<Integer> tabs = new ArrayList<>(lv.szKandidatenSpalten());
		if (!(lv.szKandidatenAlsTabelle())) {tabs = tabs.subList(0,  1); }						
				
		// True when any list has ListenArt 1, 3 or 4.
		boolean mitKaestchen = false;
		for (int listenNr= 0; listenNr < gruppe.getAnzahlListen(); listenNr++) {
			EUniListe liste = gruppe.getListe(listenNr);
			if (liste.getListenArt() == 1 || liste.getListenArt() == 3 || liste.getListenArt() == 4) {
				mitKaestchen = true;
				break;
			}
		}
		
		int anzahlEinzel = gruppe.getAnzahlEinzelKandidaten();
		// SZ GebundeneListe, und freieListe
		for (int listenNr = 0; listenNr < gruppe.getAnzahlListen(); listenNr++) {
			// Each list gets a heading row, then its candidate table, then the configured vertical
			// gap.
			EUniListe liste = gruppe.getListe(listenNr);
			listenName(gruppe, listenNr, liste,"SZ");
			
			szListenTabelle(tabs, rahmenBreite, "TabSZListen", gruppe, liste, listenNr, mitKaestchen);	
			docMaker.incrPtY(lv.szZwischenraumListen());
		}	// für mehrere Listen

		// SZ mehrere Mehrkeitswahlpersonen, und Überschrift
		if (gruppe.hatMehrheitswahl() && wo.isKandidatenMitUeberschrift() && anzahlEinzel > 0)  {
			// Majority vote with candidate headings: all single candidates are grouped under one
			// heading taken from a dummy list named after the group's heading text.
			listenName(gruppe, gruppe.getEinzelKandidatenZahl(), getDummyListe(gruppe.getEinzelKandidaten(), gruppe),"SZ");
		}

		// SZ Kandidaten mit Kennwort
		if (gruppe.mehrheitPersonenWieListenMitKennwort()) {
			// Each majority candidate is rendered as a one-person list titled with its Kennwort.
			// Precondition: getAlleKandidaten holds at least anzahlEinzel entries.
			for (int iKandi = 0; iKandi < anzahlEinzel; iKandi++) {

				EUniKandidat derKandidat = gruppe.getAlleKandidaten().get(iKandi);
				// The dummy list holds the copy, not the group's own candidate object.
				EUniKandidat kandidatKopie = new EUniKandidat(derKandidat);	// Kopie, sonstige Änderung irgendwo führt zu false
				kandidatKopie.setGruppe(derKandidat.getGruppe());
				EUniListe dummyListe = getDummyListe(kandidatKopie);
				listenName(gruppe, iKandi, dummyListe,"SZ");
				szListenTabelle(tabs, rahmenBreite, "TabSZListen", gruppe, dummyListe, iKandi, true);	
				docMaker.incrPtY(lv.szZwischenraumListen());
			}
		}

		// SZ Kandidaten mit Mehrheitswahl, oder Reserve:

		int anzEinzel = gruppe.getAnzahlEinzelKandidaten();
		if (gruppe.hatMehrheitswahl()) {
			if (wo.isMehrheitWieListenMitKennwort()) {anzEinzel = 0;}
		}
		if (anzEinzel > 0) {
			String einzehlKandidatenUeberschrift = tv.txtEinzelbewerber();
			// The group's own heading replaces the default single-candidate label only when the
			// rules allow headings and the heading text is not blank.
			if (wo.isKandidatenMitUeberschrift()) {
				if (!gruppe.getKandidatenUeberschrift().isBlank()) { einzehlKandidatenUeberschrift = gruppe.getKandidatenUeberschrift(); }						
			}
			// With list voting, the heading becomes a one-cell table of full column width. With
			// text width 170, two columns and a gap of 10, the width is (170 - 10) / 2 = 80.
			if(gruppe.hatListenwahl()) {
				int spaltenBreite = (pv.getTextBreite() - ((lv.szAnzahlSpalten() - 1) * lv.szSpaltenAbstand())) / lv.szAnzahlSpalten();
				docMaker.tableBegin(List.of(spaltenBreite), 0, "ParListenNameMitKaestchen", false, true, 0);
				List <String> strings = Collections.singletonList(einzehlKandidatenUeberschrift);
				// Spreadsheet and structured outputs tag the heading "***Einzel" so it can be told
				// apart from list names.
				if (ext.equals("xlsx") || ext.equals("xls") || ext.equals("xml") || ext.equals("json")) {strings = Arrays.asList("***Einzel", einzehlKandidatenUeberschrift); }						
				docMaker.tabRow(strings, true, lv.szStilListenName(), false, 0,0, 0, 0, false);
				docMaker.tableEnd();
			} else {
				// Without list voting only xlsx, xls and xml get a tagged heading row; all other
				// formats print no heading here.
				if (ext.equals("xlsx") || ext.equals("xls") || ext.equals("xml")) {
					List<String> strings = Arrays.asList("***Einzel", einzehlKandidatenUeberschrift); 
					docMaker.tabRow(strings, true, lv.szStilListenName(), false, 0,0, 0, 0, false);
				}
			}
			// listenNr 0 means "first table of the group", so a header row shown only for the
			// first table appears here too.
			szListenTabelle(tabs, rahmenBreite, "TabSZListeEinzel", gruppe, gruppe.getEinzelKandidatenAlsListe(), 0, true);	
		}	
	
		// Write-in candidates are allowed only under majority voting; they get their own heading
		// row and the special listenNr -1.
		if (gruppe.istKandidatenNachtragenMoeglich() && gruppe.hatMehrheitswahl()) {
			docMaker.incrPtY(lv.szZwischenraumListen());

				int spaltenBreite = (pv.getTextBreite() - ((lv.szAnzahlSpalten() - 1) * lv.szSpaltenAbstand())) / lv.szAnzahlSpalten();
				docMaker.tableBegin(new ArrayList<>(List.of(spaltenBreite)), 0, "ParListenNameMitKaestchen", false, true, 0);			
				List<String> strings = Collections.singletonList(tv.txtWeitereKandidaten());
				if (ext.equals("xlsx") || ext.equals("xls") || ext.equals("xml") || ext.equals("json")) {strings = Arrays.asList("***Einzel", tv.txtWeitereKandidaten()); }						
				docMaker.tabRow(strings, true, lv.szStilListenName(), false, 0,0, 0, 0, false);
				docMaker.tableEnd();

			// The -1 tells szListenTabelle to emit empty dotted rows with descending IDs instead
			// of real candidates.
			szListenTabelle(tabs, rahmenBreite, "TabSZListeEinzel", gruppe, gruppe.getEinzelKandidatenAlsListe(),-1, true);	
		}


		// Closes the multi-column body section opened above.
		docMaker.endSection();	// body SZ
	}
	
	
	/**
	 * Wraps one candidate in a ListenArt 1 list named after its "Kennwort" attribute, so the list
	 * heading and table code can treat it like a list.
	 */
	private EUniListe getDummyListe(EUniKandidat derKandidat) {
		EUniListe dummyListe = new EUniListe();
		dummyListe.setGruppe(derKandidat.getGruppe());
		dummyListe.addKandidat( derKandidat );
		dummyListe.setName(derKandidat.getPersonenDaten().getAttribut("Kennwort"));
		dummyListe.setListenArt(1);	// Mehrheitswahl
		return dummyListe;
	}
	
/**
 * Wraps all given candidates in one ListenArt 1 list named after the group's candidate heading.
 */
private EUniListe getDummyListe(List<EUniKandidat> kandidaten, EUniGruppe gruppe) {
	EUniListe dummyListe = new EUniListe();
	dummyListe.setGruppe(gruppe);
	dummyListe.setKandidaten(kandidaten);
	dummyListe.setName(gruppe.getKandidatenUeberschrift());
	dummyListe.setListenArt(1);	// Mehrheitswahl.
	return dummyListe;
}

/**
 * Returns the ballot rule paragraphs in order: index 0 says how many votes may be cast, then the
 * text for the voting procedure, then the optional extra description. szRegeln prints each
 * non-empty entry as one row.
 */
private ArrayList<String> getSZRegelText(EUniGruppe gruppe, TexteVerzeichnis tv) {
	ArrayList<String> regelTexte = new ArrayList<>(5);
	
	String text = "";
	
	// The list-vote and majority-vote sentences are each added only when their text is non-blank,
	// and are trimmed.
	if (gruppe.hatListenwahl())  {
		if (!(tv.txtFindetListenwahlStatt().trim().isEmpty()) ) {
			text = text + tv.txtFindetListenwahlStatt().trim()+" ";	
		}
	}
	if (gruppe.hatMehrheitswahl()) {
		if (!(tv.txtFindetMehrheitswahlStatt().trim().isEmpty()) ) {
			text = text + tv.txtFindetMehrheitswahlStatt().trim() +" ";	
		}
	}
	// One vote gives the singular sentence; otherwise the maximum number is built in, for example
	// 3 gives "<txtEsDuerfenHoechstens> 3 <txtBewerberinnenBewerberAngekreuztWerden>".
	if (gruppe.getAnzahlStimmenProWaehler() == 1) {
		text = text + tv.txtEsdarf1BewerberinBewerberAngekreuztWerden().trim();
	} else {
		text = text + tv.txtEsDuerfenHoechstens() + " " +
				gruppe.getAnzahlStimmenProWaehler() + " " + tv.txtBewerberinnenBewerberAngekreuztWerden().trim();

		// Cumulation above 1 adds the sentence with the number, for example 2; otherwise the
		// sentence saying cumulation does not count is added.
		if  (gruppe.getKumulierzahl() > 1) {
			text = text +  " " + tv.txtStimmenhaeufungIstMoeglich().trim() + " " +
					gruppe.getKumulierzahl() + " " + tv.txtStimmenhaeufungIstMoeglich2().trim(); 
		} else text = text +  " " + tv.txtStimmenhaeufungUnwirksam().trim();

		// WENN MEHR ALS EINE STIMME: Nur Panaschieren, wenn mehrere Listen erlaubt sind
		if ((gruppe.getAnzahlStimmenProWaehler() > 1)  &&  (gruppe.getAnzahlListen() > 1)) {  // sonst nur Meinheitswahl, keine Panade oder Listenbegrifflichkeit
			// Split-voting wording appears only with more than one vote and more than one list,
			// and only for list voting or forced majority voting.
			if ( gruppe.hatListenwahl() ||
					// kommt üblicherweise gar nicht, nur wenn Mehrheitswahl erzwungen wird
					(gruppe.hatMehrheitswahl() && wo.isMehrheitswahlTrotzMehrererListenMoeglich())) {
				if (wo.isListePanaschieren()) {
					text = text+ " " + tv.txtPanaschierenErlaubt().trim();
				} else {
					text = text+ " " + tv.txtPanaschierenVerboten().trim();				
				}
			}
		} 
	}
	regelTexte.add(text);
	
	// The second paragraph depends on the voting procedure number.
	text = "";
	// Art der Stimmabgabe 
	int iWahlverfahren = gruppe.getWahlverfahrenNr();	//1: Listenwahl mit Kumulieren und Panaschieren 
	// 2: Mehrheitswahl (mit Kumulieren und Panaschieren)
	// 3: KeinWahlverfahren (die Mitlieder gelten als gewählt:
	
	switch (iWahlverfahren) {
		// For procedure 1 the sentences are chosen by the rules' list kind: ListenArt 3 appends
		// both the combined and the whole-list sentence, 4 the combined one, 1 the whole-list one,
		// 2 the list-only one, and 5 depends on which kinds of lists the group has.
		case 1 -> {

		text = "";
		if (wo.getListenArt() == 3 || (wo.getListenArt() == 5 && gruppe.hatNurKombinierteListen())) {
			text = text + tv.txtDieStimmeKombiniert().trim();
		}
		if (wo.getListenArt() == 4) {
			text= text + tv.txtDieStimmeKombiniert().trim();
	} 	
		if (wo.getListenArt() == 1 
				|| (wo.getListenArt() == 3)  
				|| (wo.getListenArt() == 5 && gruppe.hatNurPersonalisierteListen())) {
			text = text + tv.txtDieStimmeZugunstenDerGesamtenListe().trim();
		} 	
		if (wo.getListenArt() == 2 
				|| (wo.getListenArt() == 5 && gruppe.hatNurGebundeneListen())) {
			text = text+ tv.txtDieStimmeNurListe().trim();
		} 	
			// The procedure sentence and the list-vote extra text are added as two separate
			// entries.
			regelTexte.add(text);
			regelTexte.add(tv.txtZusatztextListenwahl().trim());
		}
		// For procedure 2, the majority extra text is added, plus the write-in rule when write-ins
		// are possible.
		case 2 -> {
			regelTexte.add(tv.txtZusatztextMehrheitswahl().trim());
			if (gruppe.istKandidatenNachtragenMoeglich()) {
				regelTexte.add(tv.txtWeitereKandidatenRegel());
			}
		}
		// Any other procedure number, including 3, throws InternalError, so no ballot text is
		// produced for it.
		default -> throw new InternalError("Falsche Option: Stimmzettel Wahlverfahren");
	}
	// Wahldurchführung
	if (!(tv.txtAddDescription() == null)) {
		// The extra description is added whenever it is non-null, even when it is empty; szRegeln
		// then skips it.
		regelTexte.add(tv.txtAddDescription());
	}
	return regelTexte;
}

//SZ Erstelle Regeln mit Tabelle:
private void szRegeln(EUniGruppe gruppe, int dicke) throws InternalError {
	// Writes the rules in a two-column table whose first column is an indent; a separating line
	// goes above it only when the rules follow the body.
	docMaker.setDocumentPhase(12);  // sz regeln
	docMaker.beginSection(1, 0, false, false);	
	if (!lv.szBestimmungenVorListen()) {
		if(lv.szBloeckeDurchLinienTrennen()) {docMaker.horizontalLine(dicke);}
	}
	
	// The indent is the configured horizontal position, forced to 0 for compact headers and
	// scan-form backends. With text width 170 and position 20 the columns are [20, 150].
	int breiteErsteSpalte = lv.szBestimmungenHorPosition();
	if (lv.szKopfKompakt() || (docMaker instanceof ODTBrireFenMaker) || (docMaker instanceof DocxBrireFenMaker)) {breiteErsteSpalte = 0;} 
	
	List<Integer> tabArray = new ArrayList<>(Arrays.asList(
			breiteErsteSpalte, pv.getTextBreite() - breiteErsteSpalte
	));
	docMaker.tableBegin(tabArray, 0, "ParSzRegeln", false, false, 0);

	// Spacing between rule paragraphs, turned off for compact headers.
	int zwischenraum = lv.szPtZwischenBestimmungen();
	if(lv.szKopfKompakt()) {zwischenraum=0;}
	
	ArrayList<String> regelTexte = getSZRegelText(gruppe, tv);
	// A missing vote-count text triggers a warning and a placeholder question at index 0; the
	// empty entry moves to index 1 and is skipped by the loop.
	if (regelTexte.get(0).isEmpty()) {
		GCDialogController.showWarningMessage("Es fehlt der Textbaustein für die Anzahl der Stimmen.");
		regelTexte.add(0, "Wieviele Stimmen dürfen abgegeben werden?");
	}
	String text="";
	for (int i = 0; i < regelTexte.size(); i++) {
		text = regelTexte.get(i);
		if (!text.isEmpty()) {
			// A spacer row of height zwischenraum goes before every printed paragraph except index
			// 0.
			if ((i > 0) && (zwischenraum> 0)) docMaker.tabRow(Arrays.asList("",""), false, 0, false, zwischenraum, 0, 0, 0, false);	
			List<String> strings = Arrays.asList("", text);
			// Structured outputs tag each rule row "***Regel"; paper outputs leave the indent cell
			// empty.
			if (ext.equals("xlsx") || ext.equals("xls") || ext.equals("xml") || ext.equals("json")) {strings = Arrays.asList("***Regel", text); }						
			docMaker.tabRow(strings, true, lv.szStilBestimmungen(), false, 0, 0, 0, 0, false);
		}
	}
	docMaker.tableEnd();
	if (lv.szBloeckeDurchLinienTrennen()) {docMaker.horizontalLine(dicke);}
	docMaker.endSection();
}

/**
 * Writes one list's candidate table with a tick-box column of the computed width.
 */
private void szListenTabelle(List<Integer> tabArray, int rahmenBreite, String tabStyle, EUniGruppe gruppe, EUniListe liste, int listenNr, boolean mitKaestchen) {
	// Lists longer than the number of rows to keep together may break across columns or pages,
	// which is signalled by the "MayBreak" style suffix and flag.
	final boolean mayBreak = liste.getAnzahlKandidaten() > lv.szAnzahlZeilenZusammen();
	if(mayBreak) {
		tabStyle += "MayBreak";
	}
	int anzKaestchen = 0;			
	anzKaestchen = gruppe.getKumulierzahl();
	
	// Box column width in whole units from the cumulation number and box size: cumulation 3 with
	// size 5 gives (3 * 15) / 10 + 2 = 6.
	int breiteKaestchen = ((anzKaestchen * (lv.szKaestchenGroesseJeNachdem() + 10)) / 10) + 2; // Breite in Punkt
	// Anpassung Spaltenbreite zur Summe der konfigurierten Spaltenbreite:
	  List<Integer> tabVect = new ArrayList<>(tabArray);
	  // The box column goes in at index 0; the configured widths follow it.
	  tabVect.add(0,  breiteKaestchen);
	  // The column width is the text width minus the gaps, divided by the number of columns.
	  int spaltenBreite = (pv.getTextBreite() - ((lv.szAnzahlSpalten() - 1) * lv.szSpaltenAbstand())) / lv.szAnzahlSpalten();
	  int restBreite = spaltenBreite - breiteKaestchen;
	  // Each configured width is scaled by rest/column so that all widths plus the box fit one
	  // column. Column 80 and box 6 give rest 74, so 40 becomes round(40 * 74 / 80) = 37.
	  for (int i=1; i< tabVect.size(); i++) {
		  // Check operator order!
		  double v = (double) (tabVect.get(i) * restBreite) / spaltenBreite;
		  tabVect.set(i, (int) Math.round(v));
	  }
	  // The box column is moved to the end for right-hand boxes; the candidate rows below follow
	  // the same order.
	  if (lv.szKaestchenRechts()) {
		  Integer first = tabVect.remove(0);
		  tabVect.add(first);
	  }

	docMaker.tableBegin(tabVect, rahmenBreite, tabStyle, mayBreak, false, 0);
	
	// Height from rowHeight(); bound lists (ListenArt 2) always get 16.
	int rowHeight = rowHeight(gruppe, (liste.getListenArt() == 2));
	// Abgleich mit Anpassung Höhe Ankreuzkasten:
	if (rowHeight == 0) {rowHeight = (int)((lv.szKaestchenGroesseJeNachdem() + 1)/FAKTOR_PT_TO_MM);}

	// Column headers appear only in table mode, either above every list or only above the first
	// table of the group. An empty header is added for the box column.
	if(lv.szKandidatenAlsTabelle()) {
		if (lv.szSpaltenUeberschriftJedeListe() || (lv.szSpaltenUeberschriftJedeGruppe() && (listenNr ==0))) {
			List<String> bezeichner = lv.getAusgabeBezeichner(lv.szKandidatenFelder());
			if(lv.szKaestchenRechts()) {
				bezeichner.add("");
			} else {
				bezeichner.add(0,"");
			}
			docMaker.tabRow(bezeichner, true, lv.szStilSpaltenUeberschrift(), false, rowHeight, 0, 0, 0, false); 
		}
	}
 
	// Row count. Abbreviation applies only to list voting under bound list kinds with the layout
	// option; 12 candidates with a limit of 5 give 5 rows.
	int anzZeilen = liste.getAnzahlKandidaten(); 
	boolean listeAbkuerzen = lv.szAbkuerzenAuf() && gruppe.hatListenwahl() && (wo.istListenArtGebunden());
	if (listeAbkuerzen) {
		anzZeilen = Math.min(lv.szAnzahlAbkuerzen(), liste.getAnzahlKandidaten());
	}	
	
	String kandidatenSammler = "";
	// Compact bound lists print no row per candidate; element 1 of each candidate's row is
	// collected and joined with "; ", and one row is written at the last candidate.
	boolean gebundeneListenKompakt = gruppe.hatListenwahl() && (wo.istListenArtGebunden()) && lv.szGebundeneListenKompakt() && (!lv.szKandidatenAlsTabelle());	
	// For write-in rows the count comes from the group's number of write-in places.
	if (listenNr == -1) {anzZeilen = liste.getGruppe().getAnzahlNachnominierbare();}

	for (int kandiNr = 0; kandiNr < anzZeilen; kandiNr++) {
		EUniKandidat kandidat;
		if (listenNr != -1) {
			kandidat = liste.getKandidat(kandiNr);
		} else {
			kandidat = new EUniKandidat();	// Dummy für Nachnomikandi.
		}
		// The box cell is added after the candidate cells, in front or behind depending on the box
		// side.
		List<String> kandiStrings = kandidatenZeile(gruppe, kandidat, "SZ");		
		String ankreuzString = ankreuzString(liste, false, anzKaestchen);
		if(lv.szKaestchenRechts()) {kandiStrings.add(ankreuzString);}
		else {kandiStrings.add(0, ankreuzString);}
		
		// Write-in rows replace element 1 with a dotted line and take IDs 999, 998, … from the
		// counter. Otherwise, majority candidates treated as Kennwort lists in a group without
		// lists get 1000 + position, so position 2 gives 1003; every other row uses the
		// candidate's own ID.
		if(listenNr == -1) {
			kandiStrings.set(1, ".................................................");
			kandiID = nachnomiQuestionId--;
		}
		else {
			// Bei Mehrheitswahl mit Kennwort als Listenersatz und ohne Kreuzchen,
			// dann ID= 1000 + Listennummer
			if (gruppe.mehrheitPersonenWieListenMitKennwort() && 
					gruppe.getAnzahlListen()==0 &&
					(!(gruppe.isMehrheitswahlTrotzMehrererListen()))) {
				kandiID = 1000 + listenNr + 1;
			} else {
				kandiID = kandidat.getKandiID();
			}
		}
		// XLS/XML
		if (ext.equals("xlsx") || ext.equals("xls") || ext.equals("xml") || ext.equals("json")) {
			// The type tag goes in first, after the box was placed: "***KandidatEinzel" for
			// single-candidate tables, "***KandidatList" for list tables.
			String kandiTyp = (tabStyle.startsWith("TabSZListeEinzel"))?"***KandidatEinzel":"***KandidatList";
			kandiStrings.add(0, kandiTyp );											
		}
		if (!gebundeneListenKompakt) {
			docMaker.tabRow(kandiStrings, false, 0, false, rowHeight, kandiID, 0, 0, false);
		} else if (gebundeneListenKompakt){
			// This path is only reached in text mode, so each candidate's text is one cell.
			kandidatenSammler += kandiStrings.get(1) ;
			if (kandiNr < (anzZeilen-1)) {
				kandidatenSammler +=  "; ";
			}   else {
				kandiStrings.set(1, kandidatenSammler);
				docMaker.tabRow(kandiStrings, false, 0, false, rowHeight, kandiID, 0, 0, false);
			}					
		}
	}	// Row mit einem Kandidaten

	docMaker.tableEnd();
	// The note about the omitted candidates is a separate one-cell table, so it is not part of the
	// candidate rows.
	if (listeAbkuerzen) {
		if (anzZeilen < liste.getAnzahlKandidaten()) {
			// Listenabkürzungen in extra Tabelle ausgeben
			List<Integer> tabArr = List.of(tabArray.stream().mapToInt(Integer::intValue).sum());
			docMaker.tableBegin(tabArr, 0, tabStyle, mayBreak, false, 0);
			// With 12 candidates and 5 shown, the note reads "<text1> 7 <text2> 12 <text3>"; the
			// second and third parts are added only when their texts are non-empty.
			String string = tv.txtListenAbkuerzenZusatz_1();
			if (!tv.txtListenAbkuerzenZusatz_2().isEmpty())   {
					string = string + " " + (liste.getAnzahlKandidaten() - anzZeilen) + " " + tv.txtListenAbkuerzenZusatz_2();
			}   
			if	(!tv.txtListenAbkuerzenZusatz_3().isEmpty())   {
				string = string + " " + liste.getAnzahlKandidaten() + " " + tv.txtListenAbkuerzenZusatz_3();
			}   
			List<String> strings = new ArrayList<>();        
			strings.add(string);
			docMaker.tabRow(strings, false, 0, false, rowHeight, kandiID, 0, 0, false);
			docMaker.tableEnd();
		}
	} 
}


/**
 * Returns the token put in a box cell: "$", then "K" for circles or "Q" for squares, then the box
 * count, for example "$Q3". Lists of any kind other than 1, 3 or 4 get three spaces unless a
 * list-heading box is asked for.
 */
private String ankreuzString(EUniListe liste, boolean listenName, int anzKaestchen) {
	String ankreuzString = "   ";
	if (listenName || liste.getListenArt() == 1 ||  liste.getListenArt() == 3|| liste.getListenArt() == 4) {
		ankreuzString = "$";
		if(lv.szKreisStattKaestchen()) { ankreuzString += "K"; }			
		else { ankreuzString += "Q";	}
		ankreuzString += anzKaestchen;
	} 	
	return ankreuzString;
}

/**
 * Writes the nomination listing for committees startGremienNr to stopGremienNr (both included),
 * with an optional cross-reference index, then zips it under f's name; f must not be null.
 */
public void wahlvorschlaege(EGalreBex wahl, File f, int startGremienNr, int stopGremienNr) throws Exception{
	   	// bei One-Page solle nur ein Querverweis vorkommen.
	   	boolean mehrereGremien = ((stopGremienNr - startGremienNr) > 0);

	   	// The backend gets the current lv; no group-specific layout is applied in this method.
	   	docMaker.setLayoutVerzeichnis(lv);
	    docMaker.mitSeitenNr(lv.wvSeitenNummern());
	    docMaker.beginContent();
	    
		// Sektion HeaderWV
		docMaker.beginSection(1,0, false, false);	// eine Spalte	
		// Cross-reference anchors and targets are only used when more than one committee is
		// printed; for example start 2 and stop 2 gives a single committee and plain lines.
		docMaker.seitenAnfang();
		// Querverweis Uni
		if(lv.wvQuerverweise() && mehrereGremien) {docMaker.putLineQuerverwZiel(wahl.getNameInstitution(), lv.wvStilUeberschrift(), true);}
		else {docMaker.putLine(wahl.getNameInstitution(), lv.wvStilUeberschrift());}
		
		docMaker.putLine(tv.txtWahlvorschlaege() + " " + wahl.getNameWahl(), lv.wvStilUeberschrift());
		if(lv.wvLinieNachUeberschrift()) {
			int dicke = 2;
			if(lv.wvLinienFett()) {dicke = 4;}
			docMaker.horizontalLine(dicke);
		}
		// Querverweise Gremien
		if(lv.wvQuerverweise() && mehrereGremien) {
			// One index anchor for each committee that reaches status 3 or still allows write-ins,
			// the same filter the body uses.
			for(int gremienNr= startGremienNr; gremienNr <= stopGremienNr; gremienNr++){
				EUniGremium gremium = wahl.getGremium(gremienNr);
				if(gremium.istStatusMindestens(3)  || gremium.istKandidatenNachtragenMoeglich()) {
					docMaker.putQuerverweisAnker(gremium.getName());
				}
			}
			if(lv.wvLinieNachUeberschrift()){
				int dicke = 2;
				if(lv.wvLinienFett()) {dicke = 4;}
				docMaker.horizontalLine(dicke);
			}			
		}
		docMaker.endSection();
	
		// Sektion BodyWV
		int spaltenAbstand = lv.wvSpaltenAbstand();
		// The body uses the nomination-listing column layout, without column balancing.
		docMaker.beginSection(lv.wvAnzahlSpalten(),spaltenAbstand, lv.wvSpaltenLinie(), false);
		
		final String parGremiumName = "ParGremiumName";
		final String parGruppenName = "ParGruppenName";
		final String tabStyle = "TabelleWV";
		
		for(int gremienNr= startGremienNr; gremienNr <= stopGremienNr; gremienNr++){
	
			EUniGremium gremium = wahl.getGremium(gremienNr);
			// Committees below status 3 without write-ins are left out of the body entirely.
			if(gremium.istStatusMindestens(3)  || gremium.istKandidatenNachtragenMoeglich()) {

				// A new column or page starts at every committee except the first.
				if(lv.wvSpaltenUmbruchNeuesGremium()){
					if(gremienNr == startGremienNr) {
						docMaker.putLineQuerverwZiel(gremium.getName(), lv.wvStilGremiumName(),lv.wvQuerverweise());
					} 
					else{
						// A single-column layout breaks to a new page; a multi-column layout
						// breaks to the next column.
						String columnOrPage = "page"; if(lv.wvAnzahlSpalten() > 1) {columnOrPage = "column";}
						docMaker.putLineNewColumn(gremium.getName(), lv.wvStilGremiumName(), parGremiumName, columnOrPage,lv.wvQuerverweise());
					}
				}
				else{
					docMaker.putLineQuerverwZiel(gremium.getName(), lv.wvStilGremiumName(),lv.wvQuerverweise());
				}
	
				List<Integer> tabArray;
				// Table mode keeps the configured widths; text mode uses one column as wide as
				// their sum.
				if(lv.wvKandidatenAlsTabelle()) {
					List<Integer> kandiSpalten = lv.wvKandidatenSpalten();
					tabArray = new ArrayList<>(kandiSpalten);
				}
				else{
					int sum = lv.wvKandidatenSpalten().stream().mapToInt(Integer::intValue).sum();	// Gesamtbreite		
					tabArray = new ArrayList<>(List.of(sum));
				}
	
				rahmenBreite = 0;
				if(lv.wvKandidatenMitRahmen()){
					rahmenBreite = 1;
					if(lv.wvLinienFett()){ rahmenBreite = 5;}
				}
				
				boolean ersteGruppe = true;
				for(int gruppenNr=0; gruppenNr < gremium.getAnzahlGruppen(); gruppenNr++){ 
					EUniGruppe gruppe = gremium.getGruppe(gruppenNr);
					// The same status filter is applied per group; the first printed group is
					// marked so no break goes before it.
					if(gruppe.getStatus() >= 3  || gruppe.istKandidatenNachtragenMoeglich()) {
						gruppenName(gruppe, "WV", lv.wvSpaltenUmbruchNeueGruppe(), ersteGruppe, parGruppenName);
						ersteGruppe = false;
						int anzahlEinzel = gruppe.getAnzahlEinzelKandidaten();

						// WVs Kandidaten mit Kennwort
						if (gruppe.mehrheitPersonenWieListenMitKennwort() && !(anzahlEinzel==0)) {
							// Kennwort majority candidates are printed as one-person lists, each
							// with its Kennwort heading.
							for (int iKandi = 0; iKandi < anzahlEinzel; iKandi++) {

								EUniKandidat derKandidat = new EUniKandidat(gruppe.getAlleKandidaten().get(iKandi));
								System.out.println(derKandidat.getPersonenDaten().getNameVorname());
								
								EUniListe dummyListe = getDummyListe(derKandidat);
								listenName(gruppe, iKandi, dummyListe,"WV");
								wvListenTabelle(tabArray, rahmenBreite, tabStyle, dummyListe, iKandi);
								docMaker.incrPtY(lv.szZwischenraumListen());
							}
						} else {

						// Regular lists of the group, each with its heading row and table.
						for (int listenNr = 0; listenNr < gruppe.getAnzahlListen(); listenNr++) {
							EUniListe liste = gruppe.getListe(listenNr);
							listenName(gruppe, listenNr, liste,"WV");
							wvListenTabelle(tabArray, rahmenBreite, tabStyle, liste, listenNr);

							docMaker.incrPtY(lv.wvZwischenraumListen());
						}	// für mehrere Listen

						logger.debug("wvListenTabelle tabArray 2: {}", tabArray.stream().map(Object::toString).collect(Collectors.joining(", ")));

						
						// bei nur einer Mehrheitswahlliste: liste == Einzelbewerber, oder Reserve
						int anzEinzel = gruppe.getAnzahlEinzelKandidaten();
						// Any single candidates follow under the default or group heading as a
						// plain line, then as one table.
						if (anzEinzel > 0) {
							String einzehlKandidatenUeberschrift = tv.txtEinzelbewerber();
							if (wo.isKandidatenMitUeberschrift()) {
								if (!gruppe.getKandidatenUeberschrift().isBlank()) { einzehlKandidatenUeberschrift = gruppe.getKandidatenUeberschrift(); }						
							}
								docMaker.putLine(einzehlKandidatenUeberschrift, lv.wvStilListenName());
								wvListenTabelle(tabArray, rahmenBreite, tabStyle, gruppe.getEinzelKandidatenAlsListe(), 0);
						}
						
					}		
					}
				}	
				// A link back to the start of the document follows each printed committee when
				// cross-references are active.
				if(lv.wvQuerverweise() && mehrereGremien) {docMaker.putQuerverweisAnker("(Zurück zum Dokumentanfang)", wahl.getNameInstitution());}
				}
		}	
		docMaker.endSection();		// bodyWV
		docMaker.endContent();
		docMaker.docZip(f.getName());
		
}


/**
 * Writes a group heading for the nomination ("WV") or result ("WE") documents. The group name is
 * followed by an optional bracket with the voting procedure and seat count, either on the same
 * line or on a separate line kept with the next line.
 */
private void gruppenName(EUniGruppe gruppe, String typ, boolean spaltenUmbruchNeueGruppe, boolean ersteGruppe, String parGruppenName) {
	
	boolean wahlverfahrenInKlammer = false; 
	boolean anzahlSitze = false;
	boolean neueZeileWahlverfahren = false;
	int stilGruppenName = 0;
	
	// Any other typ keeps the defaults: no bracket, no seat count, style 0.
	if (typ.equals("WV")) {
		wahlverfahrenInKlammer = lv.wvWahlverfahrenInKlammer(); 
		anzahlSitze = lv.wvAnzahlSitze();
		neueZeileWahlverfahren = lv.wvNeueZeileWahlverfahren();
		stilGruppenName = lv.wvStilGruppenName();
	}
	if (typ.equals("WE")) {
		wahlverfahrenInKlammer = lv.weWahlverfahrenInKlammer(); 
		anzahlSitze = lv.weAnzahlSitze();
		neueZeileWahlverfahren = lv.weNeueZeileWahlverfahren();
		stilGruppenName = lv.weStilGruppenName();
	}


	// The name stays empty when the committee has only one group, because the committee heading
	// already names it.
	String text = gruppe.getGremium().hatNurEineGruppe() ? "" : gruppe.getName();
	
	// Wenn Gremium 'Studierende' nur eine Gruppe, also auch nur den Namen 'Studierende' hat,
	// dann muss der Name bei Wahlvorschläge/-ergebnisse hier gelöscht werden.
	// Da die Schleife über Gremien und Gruppen geht, wird hier auch der Bezeichner der Gruppe 
	// (oder wenn nur eine Gruppe: des Gremiums) verwendet:
	if (gruppe.getGremium().getAnzahlGruppen() == 1) {text="";}
	
	String txtZusatz = "";
	if (wahlverfahrenInKlammer) { txtZusatz = txtZusatz + gruppe.getWahlverfahrenText();
	}
	String txtSitze;
	// The singular seat text is used for exactly one seat.
	if (gruppe.getAnzahlSitze() == 1) {
		txtSitze = tv.txt1Sitz(); 
	} else {
		txtSitze = tv.txtAnzahlSitze();
	}
	// With the procedure text "Listenwahl" and 3 seats, the bracket reads "(Listenwahl, 3
	// <txtAnzahlSitze>)".
	if (anzahlSitze) {
		if (!(txtZusatz.isEmpty())) {txtZusatz = txtZusatz + ", ";}
		txtZusatz = txtZusatz + gruppe.getAnzahlSitze() + " "+ txtSitze ;
	}
	if (!(txtZusatz.isEmpty())) { 
		txtZusatz = "(" + txtZusatz+")";
	}		
	if(!(neueZeileWahlverfahren)) {
		if(!(txtZusatz.isEmpty())) {text=text+ " " + txtZusatz;  }
	}
	// An empty name suppresses the heading line, but a bracket on its own line is still printed
	// below.
	if(!(text.isEmpty())){	// wenn nur eine Gruppe pro Gremium, dann ist Name leer.
		if(spaltenUmbruchNeueGruppe && !(ersteGruppe)){
			String columnOrPage = "page";
			docMaker.putLineNewColumn(text, stilGruppenName, parGruppenName, columnOrPage,false);
		}
		else{
			// The style is looked up by index in the layout's format templates and cast to
			// FormatVorlage.
			docMaker.putLine(text, (FormatVorlage) lv.getFormatVorlagen().get(stilGruppenName), false, false, true);
		}
	}
	// The bracket line is kept with the following content so it does not end up alone at a break.
	if(neueZeileWahlverfahren) {
		if(!(txtZusatz.isEmpty())) {docMaker.putLineKeepWithNext(txtZusatz);  }
	}	
}

// gilt sowohl für SZ und WVz
private void listenName(EUniGruppe gruppe, int listenNr, EUniListe liste, String docTyp) {

	// Writes the heading row of a list for ballots, nomination listings or results: list number,
	// name in quotes, optional list-connection text and an optional list-kind note. On ballots a
	// list box is added for ListenArt 2, 3 and 4. No row is written unless one of the four
	// conditions below holds.
	String text = "";
	boolean listVerbNeueZeile = false;
	int stilListenName = 0;
	int stilListenVerbindungen = 0;
	
	// For a single list with majority voting where the rules keep the list name, or with forced
	// majority voting over several lists, a Kennwort label is used instead of a list label.
	boolean kennwortStattListe = ((gruppe.getAnzahlListen() == 1) 
			&& (wo.isMehrheitswahlEineListe()) 
			&& wo.isTrotzMehrheitswahlListenName())
			|| gruppe.isMehrheitswahlTrotzMehrererListen();
	
	// Prüfung zur Beschreibung der Liste
	// - so oder so, wenn keine Mehrheitswahl stattfindet,  
	// - Überschrift eine Listenwahl, oder
	// - dann immer, wenn Mehrheitswahl-Bewerber keine Überschrift...
	// bei MW-Bewerber auch ohne Überschrift: Folgende Texte, da abhängig von der WahlOrdnung

	if ( 	(gruppe.hatMehrheitswahl() && wo.isKandidatenMitUeberschrift()) ||
			(!(gruppe.hatMehrheitswahl())) ||
			(wo.isMehrheitWieListenMitKennwort()) ||
			kennwortStattListe
			) 
	{
		// Line-break option and styles are taken from the matching document type; an unknown type
		// leaves style 0.
		if (docTyp.equals("WV")) {
			listVerbNeueZeile = lv.wvListenverbindungenNeueZeile();
			stilListenName = lv.wvStilListenName();
			stilListenVerbindungen =  lv.wvStilListenVerbindungen();			
		}
		if (docTyp.equals("SZ")) {
			listVerbNeueZeile = lv.szListenverbindungenNeueZeile();
			stilListenName = lv.szStilListenName();
			stilListenVerbindungen =  lv.szStilListenVerbindungen();			
		}
		if (docTyp.equals("WE")) {
			listVerbNeueZeile = lv.weListenverbindungenNeueZeile();
			stilListenName = lv.weStilListenName();
			stilListenVerbindungen =  lv.weStilListenVerbindungen();			
		}

		// List-heading boxes only appear on ballots.
		boolean mitKaestchen = (docTyp.equals("SZ")) && (liste.getListenArt() == 2 || liste.getListenArt() == 3 || liste.getListenArt() == 4);
		int anzKaestchen = gruppe.getKumulierzahl();
		
		// ListenArt 4 gets one box whatever the cumulation number.
		if (liste.getListenArt() == 4) {anzKaestchen = 1;}  // nur ein Ankreuzkasten, bei Bayernliste
		// Same box and column width rule as szListenTabelle; the table has two cells with a box,
		// otherwise one full-width cell.
		int breiteKaestchen = ((anzKaestchen * (lv.szKaestchenGroesseJeNachdem() + 10)) / 10) + 2; // Breite in Punkt
		  int spaltenBreite = (pv.getTextBreite() - ((lv.szAnzahlSpalten() - 1) * lv.szSpaltenAbstand())) / lv.szAnzahlSpalten();
		  int restBreite = spaltenBreite - breiteKaestchen;
		  List<Integer> tabArray = mitKaestchen ? Arrays.asList(breiteKaestchen, restBreite) : Arrays.asList(spaltenBreite);
		  if(lv.szKaestchenRechts()) { Collections.reverse(tabArray); }
		docMaker.tableBegin(tabArray, 0, "ParListenNameMitKaestchen", false, true, 0);			

		
		// bei MW-Kandidaten mit Kennwort
		if (gruppe.mehrheitPersonenWieListenMitKennwort() && gruppe.getAnzahlListen() == 0 ) {
			// Kennwort majority without lists: the label, an optional 1-based position, and the
			// Kennwort. The second candidate gives "<label> 2: \"<Kennwort>\"", without quotes in
			// xml and json.
			text = tv.txtListenEinzelbewerberBezeichner();
			String kennwort = liste.getKandidat(0).getPersonenDaten().getAttribut("Kennwort");
			if (wo.isMehrheitPersonenMitNummer()) {
				List<EUniKandidat> kandiVec  = gruppe.getAlleKandidaten();
				String kandiName = liste.getKandidat(0).getPersonenDaten().getNameVorname();
				// The position is found by matching the first candidate's name among all
				// candidates; with no match nr stays -1 and the printed number is 0.
				int nr = -1;
				for(int i = 0; i < kandiVec.size(); i++) {
					String kandi2Name  = kandiVec.get(i).getPersonenDaten().getNameVorname();
					if(kandi2Name.equals(kandiName)) { nr = i; break; }
				}
				text += " "+ (nr+1);
			}
			if (!kennwort.isEmpty()) {
				text += ": ";
				if (!ext.equals("xml") && !ext.equals("json")) {
					text += "\"" + kennwort + "\"";
				} else { 			
					text += kennwort;
				}
			}
		} else {
		// Keine Listenname bei MW ohne Liste. 

		if  (!gruppe.hatMehrheitswahl()) {text = tv.txtListe().trim();}
		else {
			// Under majority voting with candidate headings the list label is left empty.
			if (wo.isKandidatenMitUeberschrift()) {text = "";  }
			else {text = tv.txtListe().trim();}
		}
		// The Kennwort label replaces the list label only when there are no candidate headings; a
		// blank Kennwort text leaves the label empty.
		if (kennwortStattListe) {
			if (!(wo.isKandidatenMitUeberschrift())) {
				text= tv.txtKennwort().isBlank()?"":(tv.txtKennwort() + " "  + (listenNr+1) + ": " );
			}
		}  
		// The 1-based number follows a non-empty list label, for example index 2 gives "<txtListe>
		// 3: ".
		if (!(text.isEmpty())) {
			   if (!kennwortStattListe) {		
				if (!gruppe.hatMehrheitswahl() || (!(wo.isKandidatenMitUeberschrift()))) {
					text += " "  + (listenNr+1) + ": " ;
				}
			   }
		} 	
		// Quotes around the list name are only used in paper and spreadsheet output.
		if(!(liste.getName().trim().isEmpty())) {
			if(!ext.equals("xml") && !ext.equals("json")) {text += "\""    +  liste.getName() + "\"";}
			else { text+=  liste.getName();}
		} 
		//Wenn Liste nur einen Bewerber hat, dann Text 'Einzelbewerberliste'
		if ((liste.getAnzahlKandidaten() == 1) && (wo.isListeEinzelbewerberBezeichner())) {
			// A one-candidate list replaces the whole label with the single-candidate label plus
			// the name when the rules ask for it.
			text = tv.txtListenEinzelbewerberBezeichner();
			if(!ext.equals("xml") && !ext.equals("json")) {text += "\""   + liste.getName()    + "\"";}
			else { text += liste.getName(); }				
			} 
		
				
	}
		// List connections are shown only when the group has connections and this list is part of
		// one.
		String verbundString = gruppe.getVerbundeneListenStringMit(liste.getListenNr());
		boolean istInVerbindung = gruppe.sindListenVerbindungenVorhanden() && (!verbundString.isEmpty());
		String listenVerbindungen = "";
		
		List<String> strings  = new ArrayList<>();
		// The "***ListName" tag goes first; it is moved to the end when the row is reversed for
		// right-hand boxes.
		if (ext.equals("xlsx") || ext.equals("xls") || ext.equals("xml") || ext.equals("json")) {strings.add(0,"***ListName"); }
			// A boxed list heading gets question ID (listenNr + 1) * 1000, for example 3000 for
			// the third list; otherwise 0.
			int questionId  = mitKaestchen ? (listenNr+1) * 1000 : 0 ;		
			// The plain heading row is written here unless the connection text has to be joined
			// into that row.
			if (!istInVerbindung || listVerbNeueZeile) {
				if (mitKaestchen) {strings.add(ankreuzString(liste, true, anzKaestchen)); }
				strings.add(text);
				if(lv.szKaestchenRechts()) { Collections.reverse(strings);  }
				docMaker.tabRow(strings, true, stilListenName, false, 0,  questionId, 0, 0, false);
			}
			// The connection text "(<txtVerbundenMitListe> …)" goes on its own row, or is appended
			// to the heading and written as one row.
			if (istInVerbindung ) {
				listenVerbindungen = "(" + tv.txtVerbundenMitListe() + " " + verbundString+ ")";
				if(listVerbNeueZeile) {
					if(!verbundString.isEmpty()) {
						strings  = new ArrayList<>();
						if (mitKaestchen) {strings.add(""); }
						strings.add(listenVerbindungen);
						if(lv.szKaestchenRechts()) { Collections.reverse(strings);  }
						docMaker.tabRow(strings, true, stilListenVerbindungen, false, 0, 0, 0, 0, false);
					}
				}
				else{
					// Only the tag row may be in strings at this point, because the plain heading
					// above was skipped on this path.
					text = text + " "+listenVerbindungen;
					if (mitKaestchen) {strings.add(ankreuzString(liste, true,  liste.getGruppe().getKumulierzahl())); }
					strings.add(text );
					if(lv.szKaestchenRechts()) { Collections.reverse(strings);  }
					docMaker.tabRow(strings, true, stilListenName, false, 0,  questionId, 0, 0, false);
				}
			}
			// Groups with mixed list kinds get an explanatory row saying how a list vote counts;
			// ListenArt 4 gets an empty text.
			if(gruppe.hatVerschiedenartigeListen()){
				String listenText = "";
				if(liste.getListenArt() == 1) {			
					listenText = tv.txtDieStimmeZugunstenDerGesamtenListe();
				}
				if(liste.getListenArt() == 2) {
					listenText = tv.txtDieStimmeNurListe();
				}
				if(liste.getListenArt() == 3) {
					listenText = tv.txtDieStimmeKombiniert();
				}
				strings  = new ArrayList<>();
				if (mitKaestchen) {strings.add(""); }
				strings.add(listenText);
				if(lv.szKaestchenRechts()) { Collections.reverse(strings);  }
				docMaker.tabRow(strings, true, stilListenVerbindungen, false, 0, 0, 0, 0, false);
			}
			docMaker.tableEnd();
		}
};

		
/**
 * Writes one list of the nomination listing: an optional header row, then one row per candidate,
 * optionally with an HTML page per candidate.
 */
private void wvListenTabelle(List<Integer> tabArray, int rahmenBreite, String tabStyle, EUniListe liste, int listenNr) {
	// Longer lists may break; same rule as on the ballot, using the nomination-listing threshold.
	boolean mayBreak = liste.getAnzahlKandidaten() > lv.wvAnzahlZeilenZusammen();
	logger.debug("wvListenTabelle tabArray: {}", tabArray.stream().map(Object::toString).collect(Collectors.joining(", ")));
	
	if(mayBreak) {
		tabStyle += "MayBreak";
	}

	docMaker.tableBegin(tabArray, rahmenBreite, tabStyle, mayBreak, false, 0);
	if(lv.wvKandidatenAlsTabelle()){
		if(lv.wvSpaltenUeberschriftJedeListe() || (lv.wvSpaltenUeberschriftJedeGruppe() && (listenNr ==0))){
			docMaker.tabRow(lv.getAusgabeBezeichner(lv.wvKandidatenFelder()), true, lv.wvStilSpaltenUeberschrift(), false,0, 0, 0, 0, false);
		}
	}
	
	for(int kandiNr=0; kandiNr < liste.getAnzahlKandidaten(); kandiNr++){
		EUniKandidat kandidat = liste.getKandidat(kandiNr);
		// The per-candidate HTML file is named from the name without titles, and the row is
		// written with link output enabled.
		if (lv.wvHtmlLinks())
			docMaker.makeHTMLDatei(StringUtil.nameOhneTitel(kandidat.getPersonenDaten().getNameVorname()));
		EUniGruppe gruppe = kandidat.getGruppe();
		List<String> kandiStrings = kandidatenZeile(gruppe, kandidat, "WV");
		docMaker.tabRow(kandiStrings, false, 0,false, 0, 0, 0, 0, lv.wvHtmlLinks());	
		logger.debug("wvListenTabelle Kandidat: {}", kandidat.getPersonenDaten().getNameVorname());
	}	// für mehrere Kandis
	
	docMaker.tableEnd();
}

/**
 * This overload writes nothing; results are written by the range overload below.
 */
@Override
 public void wahlergebnisse(EGalreBex wahl, File f, EUniGremium g, boolean nachrueckReihenfolge, boolean auswerteprotokoll) throws IOException {
 }
	

/**
 * Writes the results document for committees startGremienNr to stopGremienNr. Only committees from
 * status 6 and groups at exactly status 6 are included; each group gets statistics, optional
 * overall and seat-allocation tables, the order of succession, candidate tables and extra texts.
 * Zips under f's name.
 */
public void wahlergebnisse(EGalreBex wahl, File f, int startGremienNr, int stopGremienNr) throws Exception{
	   	// bei One-Page nur ein Querverweis.
	   	boolean mehrereGremien = ((stopGremienNr - startGremienNr) > 0);
	   	
	   	// The page-number option for results comes from the layout active when the method starts.
	   	docMaker.setLayoutVerzeichnis(lv);
	   	docMaker.mitSeitenNr(lv.weSeitenNummern());
	   	
	    docMaker.beginContent();
	    // Sektion Kopf

		docMaker.beginSection(1,0, false, false);	// eine Spalte
		docMaker.seitenAnfang();
		if(lv.weQuerverweise() && mehrereGremien) {docMaker.putLineQuerverwZiel(wahl.getNameInstitution(), lv.wvStilUeberschrift(), true);}
		else {docMaker.putLine(wahl.getNameInstitution(), lv.wvStilUeberschrift());}
		// zweite Zeile Wahlergebnisse
		docMaker.putLine(tv.txtWahlergebnis() + " " + wahl.getNameWahl(), lv.weStilUeberschrift());
		if(lv.weLinieNachUeberschrift()){
			int dicke = 2;
			if(lv.weLinienFett()) {dicke = 4;}
			docMaker.horizontalLine(dicke);
		}
		// mögliche Querverweise Gremien
		// bei OnePage Druck und nur ein Gremium oder nur das hier gilt keine Anker.
		if(lv.weQuerverweise() && mehrereGremien) {
			// Anchors are added only for committees that pass the status filter, matching the
			// headings written below.
			for(int gremienNr= startGremienNr; gremienNr <= stopGremienNr; gremienNr++){
				EUniGremium gremium = wahl.getGremium(gremienNr);
				if(gremium.istStatusMindestens(3)  || gremium.istKandidatenNachtragenMoeglich()) {docMaker.putQuerverweisAnker(gremium.getName());}
			}
			if(lv.weLinieNachUeberschrift()){
				int dicke = 2;
				if(lv.weLinienFett()) {dicke = 4;}
				docMaker.horizontalLine(dicke);
			}
		}
		docMaker.endSection();
	
		// Sektion Body
		int spaltenAbstand = lv.weSpaltenAbstand();
		final String parGremiumName = "ParGremiumName";
		final String parGruppenName = "ParGruppenName";

		
		for(int gremienNr= startGremienNr; gremienNr <= stopGremienNr; gremienNr++){

			EUniGremium gremium = wahl.getGremium(gremienNr);
			// Committees below status 6 produce no result section.
			if(gremium.istStatusMindestens(6)) {
		docMaker.beginSection(1, 0, false, false);	// eine Spalte
				if(lv.weSpaltenUmbruchNeuesGremium()) {
					if(gremienNr == startGremienNr) {
						docMaker.putLineQuerverwZiel(gremium.getName(), lv.weStilGremiumName(),lv.weQuerverweise());
					} else {
						docMaker.putLineNewColumn(gremium.getName(), lv.weStilGremiumName(), parGremiumName, "page", lv.weQuerverweise());
					}
				}
				else {
					docMaker.putLineQuerverwZiel(gremium.getName(), lv.weStilGremiumName(),lv.weQuerverweise());
				}
				docMaker.endSection(); // mit Gremiumsname as header
				
				boolean ersteGruppe = true;
				
				// Each group has its own default-locale texts and layout; tv and lv keep the last
				// group's values after the loop.
				for (EUniGruppe gruppe : gremium.getGruppen()) {
					if (gruppe.getStatus() == 6) {
						// XXX use locale name
						tv = CTexteVerwaltung.getInstance().getPreferedTexteByNameAndLocale(gruppe.getTexteName(),
								CTexteVerwaltung.getInstance().getDefaultLocale());

						lv = CLayoutVerwaltung.getInstance().getLayoutByName(gruppe.getLayoutName());

						docMaker.beginSection(1, 0, false, false);	// eine Spalte

						boolean istListenWahl = gruppe.hatListenwahl();
						boolean istMehrheitsWahl = gruppe.hatMehrheitswahl();
						// Procedure 3 prints only the "members count as elected" line instead of
						// statistics and tables.
						boolean istOhneWahl = (gruppe.getWahlverfahrenNr() == 3); 

						gruppenName(gruppe, "WE", lv.weSpaltenUmbruchNeueGruppe(), ersteGruppe, parGruppenName);
						ersteGruppe = false;	// and finish sektion anfang

						// -----------// 
						if (istOhneWahl) {
							docMaker.putLine(tv.txtDieMitgliederGeltenAlsGewaehlt());							
						}
						else
						//-----------//
						{
						// Statistikergebnis extra Tabelle;
						weStatistikTabelle(gruppe);
						// Tabelle Listenergebnis - wenn Listenwahl
						if (istListenWahl && lv.weListenwahlErgebnisVorweg()) {
							// The overall list result, and optionally the seat-allocation
							// protocol, come before the candidate tables; a failing protocol table
							// is only logged.
							weErgebnisTabelle(gruppe);
							if (lv.weListenwahlSitzzuteilung()) {
								try {
									weSitzzuteilungTabelle(gruppe);
								} catch (Exception e) {
									logger.error("Fehler:", e);
								}
							}
							lv.weSpaltenUmbruchNeueGruppe();
						}
						//-----------//
						
						
						// Nachrückreihenfolge nur bei Listenwahl sinnvoll.
						if (istListenWahl) {
							// The order of succession is only printed for list voting.
							weNachrueckReihenfolge(gruppe);
						}
						String text = "";
						
						// The tie-break note is added when ties are settled by lot in majority or
						// list voting, or in the variable case when the group chose lot.
						boolean mehrheitDurchLos = (wo.getMehrheitStimmenGleichheit() == 2);
						boolean listenDurchLos = (wo.getListeStimmenGleichheit() == 2); 
						boolean variabelDurchLos = (wo.getListeStimmenGleichheit() == 3) && (gruppe.getStimmenGleichheitVerfahren() == 2);  
						if (mehrheitDurchLos  || listenDurchLos ||variabelDurchLos) 
						{
							text += tv.txtBeiStimmengleichheitWurdeDurchLosEntschieden();
						}
						// The intro line always ends with ":" and is kept with the candidate
						// tables after it.
						docMaker.putLineKeepWithNext(tv.txtZahlDerAufDieEinzelnenBewerber() + " " + text+":");
	
						}
						docMaker.endSection();
	
						// Candidate tables use the result column layout and balancing.
						int anzSpalten = lv.weAnzahlSpalten();
						boolean spaltenAusgleich = lv.weSpaltenAusgleich();
						docMaker.beginSection(anzSpalten,spaltenAbstand, lv.weSpaltenLinie(), spaltenAusgleich);

						for (int listenNr = 0; listenNr < gruppe.getAnzahlListen(); listenNr++) {
							EUniListe liste = gruppe.getListe(listenNr);
							listenName(gruppe, listenNr, liste, "WE");
							weListenTabelle(liste, listenNr);	// wenn keine gebundene Listen
							// Under rule 2 a list with fewer candidates than seats gets the
							// unfilled-seats note below its table.
							if(wo.getListeErschoepft() == 2 && liste.getAnzahlKandidaten() < liste.getAnzahlSitze()) {
								docMaker.putLine("Nicht alle Sitze konnten besetzt werden.");
							}
							// Bei mehreren Listen die Zwischenraum
							if (lv.weZwischenraumListen()>0) {
								docMaker.incrPtY(lv.weZwischenraumListen());
							}
						}	// für mehrere Listen					
	
						// EinzelKandidaten
						if (gruppe.getAnzahlEinzelKandidaten() > 0) {
							// The extra gap before single candidates is only added when lists came
							// before them.
							if (gruppe.getAnzahlListen() > 0) { docMaker.incrPtY(lv.weZwischenraumListen());} 
							String einzehlKandidatenUeberschrift = tv.txtEinzelbewerber();
							if (wo.isKandidatenMitUeberschrift()) {
								if (!gruppe.getKandidatenUeberschrift().isBlank()) { einzehlKandidatenUeberschrift = gruppe.getKandidatenUeberschrift(); }						
							}
							// A blank heading is not printed, but the table still follows.
							if(!einzehlKandidatenUeberschrift.isBlank()) {docMaker.putLine(einzehlKandidatenUeberschrift, lv.weStilListenName());}
							weListenTabelle(gruppe.getEinzelKandidatenAlsListe(),0);
						}
						docMaker.incrPtY(lv.weZwischenraumListen());
						docMaker.endSection();		// body1
	
						// Zusatztexte
						docMaker.beginSection(1, 0, false, false);	// eine Spalte
						// The extra texts for list and majority voting are printed only when they
						// are non-empty.
						if(istListenWahl){
							if(!(tv.txtWeZusatzListenwahl().isEmpty())) docMaker.putLine(tv.txtWeZusatzListenwahl());
						}
						if(istMehrheitsWahl){
							if(!(tv.txtWeZusatzMehrheitswahl().isEmpty())) {
								docMaker.putLine(tv.txtWeZusatzMehrheitswahl());
								docMaker.incrPtY(lv.weZwischenraumListen());
							}
						}
						if((lv.wvQuerverweise()  &&  mehrereGremien)) {docMaker.putQuerverweisAnker("(Zurück zum Dokumentanfang)", wahl.getNameInstitution());}
						docMaker.endSection();
						
						
					}
				}
				// The district name table is added per committee only with more than one district,
				// the layout option and rules that allow several districts.
				if(((gremium.getAnzahlStimmbezirke() > 1) && (lv.weStimmbezirkeTabelle()) && wo.isMehrereStimmbezirke())) {
					docMaker.beginSection(1, 0, false, false);	// eine Spalte
					logger.debug("Begin Section: 6 - 1-spaltig");
					logger.debug("Tabelle Stimmbezirke");
					weListeDerStimmbezirke(gremium);
					logger.debug("End Section: 6 - 1-spaltig");
					docMaker.endSection();
				}
			}
		}
		docMaker.endContent();
		docMaker.docZip(f.getName());
}

/**
 * Prints the order of succession only under rule 1 for exhausted lists, with the layout option, a
 * non-empty order and more than two lists plus single candidates; two lists and one single
 * candidate give 3 and print it.
 */
private void weNachrueckReihenfolge(EUniGruppe gruppe) {
	if ( (wo.getListeErschoepft() == 1) &&
					lv.weNachrueckReihenfolge() && 
					!(gruppe.getNachrueckString().isEmpty()) &&
					((gruppe.getAnzahlListen() + gruppe.getAnzahlEinzelKandidaten()) > 2)
					) {
		docMaker.putLine(tv.txtNachrueckReihenfolgeListen() + " " + gruppe.getNachrueckString());	
		docMaker.incrPtY(12);	
	}
}

/**
 * Writes the overall list result table: a name column, a votes (or ballots) column and a seats
 * column. "*" marks a last seat drawn by lot and "+" marks unfilled seats, each explained by a
 * footnote line.
 */
private void weErgebnisTabelle(EUniGruppe gruppe) {
	boolean wurdeGelost = false;
	boolean sitzeVerschenkt = false;
	
	docMaker.putLine(tv.txtWahlergebnis(), lv.weStilListenName());
	String tabErgebnisStyle = "TabGesamtErgebnis";
	final boolean mayBreak = false; 		
	// Fixed widths 120/25/25, aligned left, right and centre.
	List<Integer> tabArray = Arrays.asList(120,25,25); 
	char [] alignArray = {'l', 'r', 'c'};  

    // Unframed result tables use frame 2; framed ones use 1, or 5 with bold lines.
    rahmenBreite = 2;
    if(lv.weKandidatenMitRahmen()){
        rahmenBreite = 1;
        if(lv.weLinienFett()) { rahmenBreite = 5; }
    }
	docMaker.tableBegin(tabArray, alignArray, rahmenBreite, tabErgebnisStyle, mayBreak, false, 0 );		
	String spalte0 = "";
	// The second column shows ballots instead of votes for the Bavarian variant without split
	// voting.
	String spalte1 = wo.istListenArtBayrischOhnePanade() ? tv.txtStimmzettel(): tv.txtStimmen();
	String spalte2 = "Sitze";
	docMaker.tabRow(Arrays.asList(spalte0,spalte1,spalte2), true, lv.weStilSpaltenUeberschrift(), false, 0, 0, 0, 0, false);
	for (int listenNr = 0; listenNr < gruppe.getAnzahlListen(); listenNr++) {
		EUniListe liste = gruppe.getListe(listenNr);
		spalte0 = tv.txtListe() + " " + (listenNr + 1)+ ": " + liste.getName();
		
		// Total list votes by default; the Bavarian variants replace it with ballot or list-vote
		// counts.
		spalte1 = String.valueOf(liste.getGesamtStimmenListe());
		if (wo.istListenArtBayrischOhnePanade()) {
			spalte1 = String.valueOf(liste.getListenStimmzettel());
		}
		if (wo.istListenArtBayrischPanaschiert()) {
			spalte1 = String.valueOf(liste.getListenStimmen());
		}
		
		spalte2 =  String.valueOf(liste.getAnzahlSitze());
		if (liste.isLetzterSitzGelost()) {
			spalte2 += "*" ;
			wurdeGelost = true;
			}
		// "+" marks a list with fewer candidates than seats under rule 2.
		if (wo.getListeErschoepft() == 2 && liste.getAnzahlKandidaten() < liste.getAnzahlSitze()) {spalte2 += "+";sitzeVerschenkt=true;} 
		docMaker.tabRow(Arrays.asList(spalte0,spalte1,spalte2), false, 0, false, 0, 0, 0, 0, false);
	}
	// Single candidates form one extra row with their total votes and the number elected.
	if (gruppe.getAnzahlEinzelKandidaten() > 0) {
		final EUniListe liste = gruppe.getEinzelKandidatenAlsListe();
		String einzehlKandidatenUeberschrift = tv.txtEinzelbewerber();
		if (wo.isKandidatenMitUeberschrift()) {
			if (!gruppe.getKandidatenUeberschrift().isBlank()) { einzehlKandidatenUeberschrift = gruppe.getKandidatenUeberschrift(); }						
		}
		spalte0 = einzehlKandidatenUeberschrift;
		spalte1 = String.valueOf(liste.getGesamtStimmenListe());
		spalte2 = String.valueOf(liste.getAnzahlGewaehlten());
   		docMaker.tabRow(Arrays.asList(spalte0,spalte1,spalte2), false, 0, false, 0, 0, 0, 0, false);
	}		
	docMaker.tableEnd();
	// Footnotes are printed only when at least one row carries the mark.
	if(wurdeGelost) {docMaker.putLine("* " + tv.txtWeLetzterSitzGelost() );}
	if(sitzeVerschenkt) {docMaker.putLine("+ " + tv.txtWeSitzeVerschenkt() );}
	docMaker.incrPtY(6);	
	}

/**
 * Prints the group's seat-allocation protocol as a table. Each protocol line is split at "!", the
 * first line sets the column count, the first column is 50 wide and the others are 20 wide, shrunk
 * to fit. Without a protocol title a message asks the user to create the protocol.
 */
private void weSitzzuteilungTabelle(EUniGruppe gruppe) {
	if (!(gruppe.getSitzeProtTitel()==null)   && (!(gruppe.getSitzeProtTitel().isEmpty()))){
		docMaker.putLine(gruppe.getSitzeProtTitel(), lv.weStilListenName());
		List<String> sitzeProtVec = gruppe.getSitzeProtVec();
		// Column count from the first line only; later lines are split the same way.
		String[] stringAry = StringUtil.stringToArray(sitzeProtVec.get(0), "!");		
		int anzahlSpalten = stringAry.length;
		
	    List<Integer> tabVec = new ArrayList<>(); 
	    int breite1 = 50,breite2 = 20;
	    double faktor = 1.0;
	    // The other columns are shrunk when they do not fit beside the first: 10 columns and text
	    // width 170 give 180 > 120, factor 0.667, so 20 becomes 13, which is below 15 and triggers
	    // the width warning.
	    int gesamtBreite = breite2 * (anzahlSpalten-1);
	    int restBreite  = pv.getTextBreite() -breite1;
	    if ( gesamtBreite > restBreite ) {
	    	faktor = (double) restBreite / gesamtBreite;
	    	breite2 = (int) ( breite2 * faktor); 
	    	if (breite2 < 15) {GCDialogController.showWarningMessage("Die Sitzzuteilungstabelle bei "+gruppe.getKurzName()+" ist evtl. zu breit.\n\nKorrigieren Sie die Spaltenbreiten manuell.");}
	    }
	    tabVec.add(breite1); 
	    char [] alignArray = new char[anzahlSpalten];
	    alignArray[0] = 'l';
	    for ( int i = 1; i < anzahlSpalten; i++) {
	    	tabVec.add(breite2);	    	
		    alignArray[i] = 'c';
	    }		

	    // A new numbered style for every protocol table keeps each table's column widths apart
	    // within one document.
	    nrSitzzuteilungsTabStyle ++;
	    String tabStyle = "TabSitzzuteilung" + nrSitzzuteilungsTabStyle;
		final boolean mayBreak = false; 		
	    rahmenBreite = 2;
	    if(lv.weKandidatenMitRahmen()){
	        rahmenBreite = 1;
	        if(lv.weLinienFett()) { rahmenBreite = 5; }
	    }
		docMaker.tableBegin(tabVec, alignArray, rahmenBreite, tabStyle, mayBreak, false, 0 );		  // tabArray spalten, alignArray, rahmenBreite, ...	
		for (int j = 0; j < sitzeProtVec.size(); j++) {
			docMaker.tabRow(Arrays.asList(sitzeProtVec.get(j).split("!")), false, 0, false, 0, 0, 0, 0, false);
		}
		docMaker.tableEnd();
		docMaker.incrPtY(12);
	} else {
		GCDialogController.showMessage("Kann Sitzzuteilungsprotokoll nicht einfügen.\n\nBetätigen Sie \"Protokoll\".");
	}	
}

// WE Statistik Tabelle
private void weStatistikTabelle(EUniGruppe gruppe) {
	// Writes the voter statistics table (eligible voters, voters, valid and invalid ballots and
	// votes, optional counts, turnout); nothing is written for procedure 3.
	if (!(gruppe.getWahlverfahrenNr() == 3 )) {	
		// The space before the statistics is requested with the extra flag set.
		docMaker.incrPtY(lv.wePtVorStatistik(),true);
		String tabStatistikStyle = "TabErgebnisStatistik";
		final boolean mayBreak = false; 		
		int tab = lv.weTabPositionStatistik();
		List<Integer> tabArray = Arrays.asList(tab,	25); 
		char [] alignArray = {'l', 'r'};  
		docMaker.tableBegin(tabArray, alignArray, 0, tabStatistikStyle, mayBreak, false, 0 );		
		
		List<String> zeile = Arrays.asList(tv.txtZahlDerWahlberechtigten(), String.valueOf(gruppe.getAnzahlWahlberechtigte()));
		docMaker.tabRow(zeile, false, 0, false, 0, 0, 0, 0, false);

		String waehlerzahl = String.valueOf(gruppe.getAnzahlWaehler());
		// When blank ballots count as abstentions, abstentions are added to the voters figure.
		if (wo.isNullStimmenEnthaltung()) {	waehlerzahl = String.valueOf(gruppe.getAnzahlWaehler() + gruppe.getAnzahlEnthaltungen());}
		zeile = Arrays.asList(tv.txtZahlDerWaehler(), waehlerzahl);
		docMaker.tabRow(zeile, false, 0, false, 0, 0, 0, 0, false);
		if(lv.weWaehlerLautListe()) {
			zeile = Arrays.asList(tv.txtZahlDerWaehlerLautListe(), String.valueOf(gruppe.getAnzahlWaehlerLautListe()));
			docMaker.tabRow(zeile, false, 0, false, 0, 0, 0, 0, false);						
		}
		zeile = Arrays.asList(tv.txtZahlDerGueltigenStimmzettel(), String.valueOf(gruppe.getAnzahlGueltigeSZ()));
		docMaker.tabRow(zeile, false, 0, false, 0, 0, 0, 0, false);
		
		zeile = Arrays.asList(tv.txtZahlDerUngueltigenStimmzettel(), String.valueOf(gruppe.getAnzahlUngueltigeSZ()));
		docMaker.tabRow(zeile, false, 0, false, 0, 0, 0, 0, false);
		
		zeile = Arrays.asList(tv.txtZahlDerGueltigenStimmen(), String.valueOf(gruppe.getAnzahlGueltigeStimmen()));
		docMaker.tabRow(zeile, false, 0, false, 0, 0, 0, 0, false);
		
		if(wo.isUngueltigeStimmenZaehlen()) {
			zeile = Arrays.asList(tv.txtZahlDerUngueltigenStimmen(), String.valueOf(gruppe.getAnzahlUngueltigeStimmen()));
			docMaker.tabRow(zeile, false, 0, false, 0, 0, 0, 0, false);
		}
		if(gruppe.fehlstimmenZaehlen()) {
			zeile = Arrays.asList(tv.txtZahlDerFehlstimmen(), String.valueOf(gruppe.getAnzahlFehlstimmen()));
			docMaker.tabRow(zeile, false, 0, false, 0, 0, 0, 0, false);
		}
		if(wo.isNullStimmenEnthaltung()) {
			zeile = Arrays.asList(tv.txtZahlDerEnthaltungen(), String.valueOf(gruppe.getAnzahlEnthaltungen()));
			docMaker.tabRow(zeile, false, 0, false, 0, 0, 0, 0, false);
		}

		// Turnout as a percentage of eligible voters: 250 voters of 1000 gives 25. Double division
		// by zero eligible voters gives NaN or Infinity, not an exception.
		try {
			double waehler = gruppe.getAnzahlWaehler();
			double wahlber = gruppe.getAnzahlWahlberechtigte();
			double wahlBet = (waehler /wahlber) * 100;
			zeile = Arrays.asList(tv.txtWahlbeteiligung(), Util.formatAsString(1, wahlBet) + " %");
			docMaker.tabRow(zeile, false, 0, false, 0, 0, 0, 0, false);
		} catch (RuntimeException e) {
			logger.error("Fehler:",e);
		}
		
		docMaker.tableEnd();
		docMaker.incrPtY(lv.wePtNachStatistik());
	}	// Ist keine Wahl
}

// WE Listentabelle mit Stimmen, und Sitzen. wenn keine gebundene Listen
  private void weListenTabelle(EUniListe liste, int listenNr){
	  // Writes one result candidate table: the configured field columns (or one combined column),
	  // optional per-district vote columns, votes, elected status and an optional rank column.
	  // Rows are sorted by rank when configured.
	  List<Integer> tabArray = new ArrayList<>();
	  // Longer lists may break, using the results threshold.
	  boolean mayBreak = liste.getAnzahlKandidaten() > lv.weAnzahlZeilenZusammen();
	  String tabListenStyle = "TabErgebnisListen";
	  if (mayBreak) {tabListenStyle = tabListenStyle+"MayBreak";}
	  
	  rahmenBreite = 0;
	  if(lv.weKandidatenMitRahmen()){
		  rahmenBreite = 1;
		  if(lv.weLinienFett()){ rahmenBreite = 5;}
	  } 

		// Votes and elected-status columns are always the last two before any district or rank
		// columns are added.
		List<Integer> stimmenGewaehltBreiten = Arrays.asList(lv.weStimmenBreite(), lv.weGewaehltBreite());
	  // Zero widths are dropped in table mode; text mode uses one column as wide as all configured
	  // widths together.
	  if(lv.weKandidatenAlsTabelle()) {
		  tabArray = lv.weKandidatenSpalten().stream().filter(feld -> feld!=0).collect(Collectors.toList());
			tabArray.addAll(stimmenGewaehltBreiten);
		}
		else{
		  tabArray.add(lv.weKandidatenSpalten().stream().mapToInt(Integer::intValue).sum());	 
			tabArray.addAll(stimmenGewaehltBreiten);
		}
	  
	  logger.debug("weListenTabelle tabArray(org): {}", tabArray.stream().map(Object::toString).collect(Collectors.joining(", ")));

	  List<Character> alignVec = new ArrayList<>();
		for (int i = 0; i < tabArray.size(); i++) {
			alignVec.add('l');
		}
		// Votes are aligned right and elected status is centred; all field columns are
		// left-aligned.
		alignVec.set(tabArray.size() - 1, 'c');
		alignVec.set(tabArray.size() - 2, 'r');
		
		int anzBezirke = liste.getGruppe().getGremium().getAnzahlStimmbezirke();
		boolean stimmbezirkeEinzeln = (anzBezirke > 1) && (lv.weStimmbezirkeEinzeln() && wo.isMehrereStimmbezirke());
		logger.debug("weListenTabelle() Bezirke: {} {}", anzBezirke, stimmbezirkeEinzeln);
		// Each district column is inserted before the votes column with the votes width: 3
		// districts give [fields…, w, w, w, w(votes), elected].
		if (stimmbezirkeEinzeln) {
			Integer breite = tabArray.get(tabArray.size()-2);
			for (int bez = 0; bez < anzBezirke; bez++) {
				tabArray.add(tabArray.size() - 2, breite);
				alignVec.add(alignVec.size() - 2, 'r');
				logger.debug("TabVec: {}, AlignVec: {}", tabArray.stream().map(Object::toString).collect(Collectors.joining(", ")), alignVec);
			}
			logger.debug("weListenTabelle: {}", tabArray.stream().map(Object::toString).collect(Collectors.joining(", ")));
		}
		// The rank column is always last and centred.
		if (lv.weRangSpalteDarstellen()) {
			tabArray.add(lv.weRangBreite());
			alignVec.add('c');
		}
		char[] alignArray = new char[alignVec.size()];
		for (int i = 0; i < alignVec.size(); i++) {
			alignArray[i] = alignVec.get(i);
		}
		logger.debug("TabVec: {}, AlignVec: {}", tabArray, alignArray);
		docMaker.tableBegin(tabArray, alignArray, rahmenBreite, tabListenStyle, mayBreak, false, 0);

	  
	  if(lv.weKandidatenAlsTabelle()){
		  // The header labels match the row order built by kandidatenZeile: fields, "1.", "2.", …,
		  // "Sti.", empty elected header, optional "Rang".
		  if (lv.weSpaltenUeberschriftJedeListe() || (lv.weSpaltenUeberschriftJedeGruppe() && (listenNr ==0))) {
			  List<String> felder = lv.getAusgabeBezeichner(lv.weKandidatenFelder());

			  if(stimmbezirkeEinzeln) {
				  for (int bez = 0; bez < anzBezirke; bez++) {
					  felder.add((bez+ 1) + ".");
				  }
			  }
			  felder.add("Sti.");	// Nicht tv.txtStimme() // Internationalisierung muss noch warten
			  felder.add("");
			  if (lv.weRangSpalteDarstellen()) {
				  felder.add("Rang");	// Internationalisierung muss noch warten
			  }
			  docMaker.tabRow(felder, true, lv.weStilSpaltenUeberschrift(), false, 0, 0, 0, 0, false);	  
		  }
	  }
	  // Sorting by rank only changes the printed order, not the list itself.
	  final boolean sortieren = lv.weReihenfolgeNachRang();
	  if (sortieren) {
		  liste.getKandidaten().stream().sorted(Comparator.comparingInt(EUniKandidat::getPlatzNachAuszaehlung)).forEach(this::weKandiToDocRow);
	  } else {
		  liste.getKandidaten().forEach(this::weKandiToDocRow);
	  }
	  docMaker.tableEnd();
}

/**
 * Writes one result row; bold when the layout asks for it and the candidate counts as elected,
 * including second-vote seats.
 */
private void weKandiToDocRow(EUniKandidat kandidat) {
	EUniGruppe gruppe = kandidat.getGruppe();
	List<String> kandiStrings = kandidatenZeile(gruppe, kandidat, "WE");
	boolean istFett =  lv.weGewaehlteFett() && Zweitstimme.zaehltInDokumentenAlsGewaehlt(kandidat);
	docMaker.tabRow(kandiStrings, false, 0, istFett, 0, 0, 0, 0, lv.weHtmlLinks());
}


  /**
   * Writes the district table: standard name beside the special name. Both name lists must have at
   * least getAnzahlStimmbezirke entries.
   */
  public void weListeDerStimmbezirke(EUniGremium gremium) {
	  docMaker.incrPtY(lv.wePtVorStatistik());
	  docMaker.putLine("Liste der Stimmbezirke", lv.weStilListenName());
	  String tabStimmbezirkeStyle = "TabErgebnisStimmbezirke";
	  final boolean mayBreak = false;
	  List<Integer> tabArray = Arrays.asList(50, 50);
	  char [] alignArray = {'l', 'l'};
	  docMaker.tableBegin(tabArray, alignArray, 2, tabStimmbezirkeStyle, mayBreak, false, 0 );
	  List<String> standardNamen = gremium.getStimmbezirkeStandardVector();
	  List<String> spezielleNamen = gremium.getStimmbezirkeNamenVector();
	  for (int i = 0; i<gremium.getAnzahlStimmbezirke(); i++) {
		  docMaker.tabRow(Arrays.asList(standardNamen.get(i), spezielleNamen.get(i)), false, 0, false, 0, 0, 0, 0, false);
	  }
	  docMaker.tableEnd();
	  docMaker.incrPtY(lv.wePtNachStatistik());
  }
  

/**
 * Writes a blank counting protocol for one group: lists and candidates with empty tally cells,
 * write-in lines, statistics with empty counts and signature lines. Groups below status 3 are
 * skipped and procedure 3 only shows a message.
 */
@Override
public void protokoll(EGalreBex wahl, File f, EUniGruppe gruppe) throws Exception {
	if (gruppe.getStatus() < 3) {return;}
	if (gruppe.getWahlverfahrenNr() == 3) {
		GCDialogController.showMessage( "Die Mitglieder gelten als gewählt, \nda nicht mehr BewerberInnen als Sitze vorhanden sind. " );
		return;
	}
		
	// The protocol uses the current lv without a group-specific layout.
	docMaker.setLayoutVerzeichnis(lv);
	docMaker.beginContent();
	// Kopf
	docMaker.beginSection(1,0, false, false);	// eine Spalte			
	docMaker.putLine(tv.txtAuszaehlungsProtokoll(), lv.szStilUeberschrift());
	docMaker.putLine(gruppe.getNameLang(), lv.szStilWahlbereichName(), true);
	docMaker.putLine(gruppe.getWahlverfahrenText(), lv.szStilListenName(), true);
	docMaker.endSection();
	// ende Kopf
	
	// Body
	docMaker.beginSection(1,0, false, false);	// eine Spalte
	String tabStyle =  "TabProtokoll";
	final boolean mayBreak = false;
	List<Integer> tabArray = Arrays.asList(150,20); 
	rahmenBreite = 1;
	if(lv.szLinienFett()) {rahmenBreite = 5;}
	int rowHeight = 24;
	// Every list gets a heading and a two-column tally table, 150 and 20 wide, with rows 24 high.
	for (int listenNr= 0; listenNr < gruppe.getAnzahlListen(); listenNr++) {
		EUniListe liste = gruppe.getListe(listenNr);
		final String listenName = tv.txtListe() + " " + (listenNr+1)  + ": \"" + liste.getName()+ "\"" ;
		docMaker.putLine(listenName, lv.szStilListenName());
		docMaker.tableBegin(tabArray, rahmenBreite, tabStyle, mayBreak, false, 0);
		// Lists that can be ticked as a whole get their own tally row, with names over 20
		// characters shortened and followed by "...".
		if ( liste.istListeAnkreuzbar()) {
			String listenName1 = listenName;
			if (listenName1.length() > 20) {listenName1 = StringUtil.abkuerzen(listenName, 20) + "..."; }
			docMaker.tabRow(Arrays.asList(listenName1, ""), false, 0, false, rowHeight, 0, 0, 0, false);
		}
		// Individual rows are added only when every candidate of the list can be ticked; numbering
		// leaves out candidates marked as new.
		if (liste.istJederKandidatAnkreuzbar())	{
			for (int kandiNr = 0; kandiNr < liste.getAnzahlKandidaten(); kandiNr++) {
				EUniKandidat kandidat = liste.getKandidat(kandiNr);
				String kandiText = "";
				if (lv.szKandidatenNumerieren() && !kandidat.heisstNeuKandidat()   ) {kandiText += (kandidat.getNummer()+1) +". ";}
				kandiText += kandidat.getPersonenDaten().getNameVorname();
				docMaker.tabRow(Arrays.asList(kandiText, ""), false, 0, false, rowHeight, 0, 0, 0, false);
			}
		}
		docMaker.tableEnd();
		docMaker.incrPtY(lv.szZwischenraumListen());
	}
	
	// Single candidates share one table under the default or group heading.
	int anzEinzel = gruppe.getAnzahlEinzelKandidaten();
	if (anzEinzel > 0)  {
		final EUniListe liste = gruppe.getEinzelKandidatenAlsListe();
		String einzehlKandidatenUeberschrift = tv.txtEinzelbewerber();
		if (wo.isKandidatenMitUeberschrift()) {
			if (!gruppe.getKandidatenUeberschrift().isBlank()) { einzehlKandidatenUeberschrift = gruppe.getKandidatenUeberschrift(); }						
		}
		docMaker.putLine(einzehlKandidatenUeberschrift, lv.szStilListenName());
		docMaker.tableBegin(tabArray, rahmenBreite, tabStyle, mayBreak, false, 0);
		for (int kandiNr = 0; kandiNr <  liste.getAnzahlKandidaten(); kandiNr++) {
			EUniKandidat kandidat = liste.getKandidat(kandiNr);
			List<String> kandiStrings = Arrays.asList(kandidat.getPersonenDaten().getNameVorname(), "");
			docMaker.tabRow(kandiStrings, false, 0, false, rowHeight, 0, 0, 0, false);
		}	// für mehrere Kandis
		// Six empty rows for write-in candidates when write-ins are possible.
		if (gruppe.istKandidatenNachtragenMoeglich())	{
			for ( int i = 0; i < 6; i++){ // XXX Anzahl Leerzeilen für Nachnominierung: hartverdrahtete 6.
				final List<String> kandiStrings = Arrays.asList( "", "");
				docMaker.tabRow(kandiStrings, false, 0, false, rowHeight, 0, 0, 0, false);
			}	
		}
		docMaker.tableEnd();
	}
	//Protokoll Statistik
	docMaker.incrPtY(12);
		// The statistics table has a header row and empty count cells for filling in by hand.
		String tabProtStatistikStyle = "TabProtokollStatistik";
		final boolean mayBreak1 = false; 		
		tabArray = Arrays.asList(100,20); 
		char [] alignArray = {'l', 'c'};  
		docMaker.tableBegin(tabArray, alignArray, 2, tabProtStatistikStyle, mayBreak1, false, 0 );		

		// The header row uses style 1, and its first cell is empty above the labels.
		List<String> zeile = Arrays.asList("", "Anzahl");
		docMaker.tabRow(zeile, true, 1, false, 0, 0, 0, 0, false);		
		
		zeile = Arrays.asList(tv.txtZahlDerWahlberechtigten(), String.valueOf(gruppe.getAnzahlWahlberechtigte()));
		docMaker.tabRow(zeile, false, 0, false, rowHeight, 0, 0, 0, false);
		
		zeile = Arrays.asList(tv.txtZahlDerWaehler(), "");
		docMaker.tabRow(zeile, false, 0, false, rowHeight, 0, 0, 0, false);

		if(lv.weWaehlerLautListe()) {
			zeile = Arrays.asList(tv.txtZahlDerWaehlerLautListe(), "");		
			docMaker.tabRow(zeile, false, 0, false, rowHeight, 0, 0, 0, false);
		}
		
		// The invalid-vote row uses a fixed German label instead of a template text.
		if (wo.isFehlstimmenZaehlen()) 
		{zeile = Arrays.asList("Fehlstimmen:", "");
		docMaker.tabRow(zeile, false, 0, false, rowHeight, 0, 0, 0, false);}
		
		zeile = Arrays.asList(tv.txtZahlDerGueltigenStimmzettel(), "");
		docMaker.tabRow(zeile, false, 0, false, rowHeight, 0, 0, 0, false);
		
		zeile = Arrays.asList(tv.txtZahlDerUngueltigenStimmzettel(), "");
		docMaker.tabRow(zeile, false, 0, false, rowHeight, 0, 0, 0, false);

		zeile = Arrays.asList(tv.txtZahlDerGueltigenStimmen(), "");
		docMaker.tabRow(zeile, false, 0, false, rowHeight, 0, 0, 0, false);
		
		if (wo.isUngueltigeStimmenZaehlen()) {
			zeile = Arrays.asList(tv.txtZahlDerUngueltigenStimmen(), "");
			docMaker.tabRow(zeile, false, 0, false, rowHeight, 0, 0, 0, false);
		}
				
		zeile = Arrays.asList(tv.txtWahlbeteiligung(), "");
		docMaker.tabRow(zeile, false, 0, false, rowHeight, 0, 0, 0, false);
		
		docMaker.tableEnd();
		
		// The signature block uses fixed German texts.
		final String wahlhelferInnen = "Unterschriften der WahlhelferInnen ";
		docMaker.putLine(wahlhelferInnen, lv.szStilListenName());
		docMaker.putLine("");
		docMaker.putLine("Name: .............................................                      Name: .............................................");
		docMaker.putLine("");
		docMaker.putLine("Datum und Uhrzeit: .........................");
	docMaker.endContent();
	docMaker.docZip(f.getName());
}

	/**
	 * Row height falls with the number of candidates per column: with 2 columns, 25 candidates are
	 * below 30 and give 24, while 250 or more give 16. Bound lists always give 16.
	 */
	private int rowHeight(EUniGruppe gruppe, boolean gebunden) {
		int rowHeight = 16; 
		int anzKandidaten = gruppe.getAlleKandidaten().size();
		if (anzKandidaten < (10 * lv.szAnzahlSpalten())) { 
			rowHeight = 30; }
		else if (anzKandidaten < (15 * lv.szAnzahlSpalten())) {
			rowHeight = 24; }
		else if (anzKandidaten < (20 * lv.szAnzahlSpalten())) {
			rowHeight = 16; }
		else if (anzKandidaten < (100 * lv.szAnzahlSpalten())) {
			rowHeight = 14;
		}
		if (gebunden) {rowHeight = 16;}
		return rowHeight;		
	}

/**
 * Exports notification rows to a spreadsheet. List-leader mode writes the first candidate of every
 * list in list-vote groups of the whole election and ignores gremium. Otherwise it writes
 * candidates of groups from status 6, chosen by the elected and not-elected flags.
 */
@Override
public void benachrichtigung(EGalreBex wahl, File file, EUniGremium gremium, boolean gewaehlteBenachrichtigen, boolean nichtGewaehlteBenachrichtigen, boolean listenfuehrer) throws IOException {
	// A null gremium means all candidates of the election.
	final List<EUniKandidat> kandidaten;
	if(gremium == null) {kandidaten = wahl.getAlleKandidaten(); }
	else {kandidaten = gremium.getAlleKandidaten(); }

	// Liste der Standard Felder
	List<String> felder = new ArrayList<>(Arrays.asList( 
			"Anrede", "Titel", "Vorname", "Nachname", "PersonenNr", 
			"Strasse", "PLZ", "Ort", 
			"Bereich", "Gremium", "Gruppe", "Liste", 
			"Vertretung", "gewählt"
			));
	
	// Extra fields chosen in the layout are appended after the standard ones, without parser-order
	// fields and without duplicates.
	final List<String> zusBez = new ArrayList<>(lv.getAusgewaehlteFeldBezeichner());
	zusBez.removeAll(CProperty.SEC_PARSER_REIHENFOLGE);
	zusBez.removeAll(felder);
	felder.addAll(zusBez);
	
	final ExcelDocument wvzOut = ExcelDocumentFactory.createDocument(file.getAbsolutePath());
	wvzOut.createNewSheet("Kandidaten");
	
	wvzOut.putRowOfStrings(felder);
	// if listenfuher, add first rows only
	// else write rows of all candidates to be notified
	if(listenfuehrer) {
		// getKandidat(0) requires every such list to have at least one candidate.
		wahl.getAlleGruppen().stream()
			.filter(EUniGruppe::hatListenwahl)
			.map(EUniGruppe::getListen)
			.flatMap(Collection::stream)
			.forEach(liste -> wvzOut.putRowOfStrings(extractKandidatenFelder(felder, liste.getKandidat(0))));
	} else {
		kandidaten.stream()
			.filter(k -> k.getGruppe().getStatus() >= 6)
			.filter(k -> {
					// Second-vote seats count as elected for this filter.
					final boolean gewaehlt = Zweitstimme.zaehltInDokumentenAlsGewaehlt(k);
					return (gewaehlt && gewaehlteBenachrichtigen) || (!gewaehlt && nichtGewaehlteBenachrichtigen);
					})
			.forEach(k -> wvzOut.putRowOfStrings(extractKandidatenFelder(felder, k)));
	}
	// Saved and closed at the end, so no rows are written to disk if a row fails.
	wvzOut.save(file.getAbsolutePath());
	wvzOut.close();
}

	/**
	 * Returns one cell per header field in the same order. Known names map to candidate or group
	 * data; any other name is read as a personal attribute of that name, for example "Vorname".
	 */
	private List<String> extractKandidatenFelder(List<String> felder, EUniKandidat kandidat) {
			final List<String> stringsOut = new ArrayList<>(felder.size());

			for (String feld : felder) {
			switch (feld) {
				case "Anrede":
					stringsOut.add(kandidat.getPersonenDaten().getGeschlecht().getSalutation());
					break;
				case "PersonenNr":
					stringsOut.add(kandidat.getPersonenDaten().getPersonenNummer());
					break;
				case "Gremium":
					stringsOut.add(kandidat.getGruppe().getGremium().getName());
					break;
				case "Gruppe":
					stringsOut.add(kandidat.getGruppe().getName());
					break;
				case "Gruppenkürzel":
					stringsOut.add(kandidat.getGruppe().getKurzName());
					break;
				// The elected column checks a second-vote seat first, then elected, then
				// substitute (only for groups at status 6), otherwise empty.
				case "gewählt":
					if (Zweitstimme.istZweitStimmenMandat(kandidat)) {
						stringsOut.add(tv.txtGewaehltZweitStimme());
					} else if(kandidat.isGewaehlt()) {
						stringsOut.add(tv.txtGewaehlt());
					} else if(kandidat.istVertretungMoeglich() && kandidat.getGruppe().getStatus() == 6 ) {
						stringsOut.add(tv.txtVertretung());
					} else {
						stringsOut.add("");
					}
					break;
				case "Liste":
					final EUniListe kandidatListe = kandidat.getListe();
					stringsOut.add(kandidatListe != null ? kandidatListe.getName() : "");
					break;
				case "GruppenID":
					stringsOut.add(String.valueOf(kandidat.getGruppeID()));
					break;
				case "KandidatID":
					stringsOut.add(String.valueOf(kandidat.getKandiID()));
					break;
				case "Vertretung":
					stringsOut.add(kandidat.getVertretung() != null ? kandidat.getVertretung().toString() : "");
					break;
				default:
					stringsOut.add(kandidat.getPersonenDaten().getAttribut(feld));
					break;
				}
			}
			return stringsOut;
	}

	/**
	 * Exports every candidate of groups from status 2 to a spreadsheet. The columns are the fixed
	 * list plus the layout's chosen extra fields, in the same way as benachrichtigung, here
	 * including IDs and the group short name.
	 */
	public void ausgabeAlleKandidaten(EGalreBex wahl, File file) throws IOException {
		final List<EUniKandidat> kandidaten = wahl.getAlleKandidaten();
		
		// Liste aller relevanten Kandidaten-Felder, die in der Übergabedatei aufgenommen werden sollen.
		// Die Reihenfolge dieser Liste ist auch die Reihenfolge der Felder in der Datei.
		List<String> felder = new ArrayList<>(Arrays.asList( 
				"Anrede", "Titel", "Vorname", "Nachname", "Strasse", "PLZ", "Ort", 
				"Bereich", "Gremium", "Gruppe", "Gruppenkürzel", "Liste", "GruppenID", "KandidatID",  
				"Vertretung", "gewählt"
				));
		logger.debug("AusgewählterFeldBezeichner: {}", lv.getAusgewaehlteFeldBezeichner().toString());
		final List<String> zusBez = new ArrayList<>(lv.getAusgewaehlteFeldBezeichner());
		zusBez.removeAll(CProperty.SEC_PARSER_REIHENFOLGE);
		zusBez.removeAll(felder);
		felder.addAll(zusBez);
		
		final ExcelDocument wvzOut = ExcelDocumentFactory.createDocument(file.getAbsolutePath());
		wvzOut.createNewSheet("Kandidaten");
		
		wvzOut.putRowOfStrings(felder);

		kandidaten.stream().filter(k -> k.getGruppe().getStatus() >= 2).forEach(k -> wvzOut.putRowOfStrings(extractKandidatenFelder(felder, k)));
		wvzOut.save(file.getAbsolutePath());
		wvzOut.close();
	}

	
	// Erzeuge Strings mit Art der Gruppe, Liste, oder Einzelkandidafschema.
	// bei WE sind mehr Ausgabespalten notwendig
	private List<String> kandidatenZeile(EUniGruppe gruppe, EUniKandidat kandidat, String typ) {
		// Builds the cells of one candidate row for ballots ("SZ"), nomination listings ("WV") or
		// results ("WE"). Table mode gives one cell per field; text mode gives one joined cell.
		// Results add votes, elected status, district votes and rank. An unknown typ gives no
		// field cells.
		List<String> kandiStrings = new ArrayList<>();
		boolean alsTabelle = false;
		boolean mitNr = false;
		boolean mitSpaltenName = false;
		int felderZahl = 0;
		List<String> felder = new ArrayList<>();

		// Only felderZahl entries of felder are read, so the field list must hold at least that
		// many.
		if (typ.equals("WV")) {
			alsTabelle = lv.wvKandidatenAlsTabelle();
			mitSpaltenName = lv.wvSpaltenUeberschrift(); // SpaltenName fehlt.
			mitNr = lv.wvKandidatenNumerieren();
			felderZahl = lv.wvKandidatenFelderAnzahl();
			felder = lv.wvKandidatenFelder();
		}
		if (typ.equals("SZ")) {
			alsTabelle = lv.szKandidatenAlsTabelle();
			mitSpaltenName = lv.szSpaltenUeberschrift(); // SpaltenName fehlt.
			mitNr = lv.szKandidatenNumerieren();
			felderZahl = lv.szKandidatenFelderAnzahl();
			felder = lv.szKandidatenFelder();
		}
		if (typ.equals("WE")) {
			alsTabelle = lv.weKandidatenAlsTabelle();
			mitSpaltenName = lv.weSpaltenUeberschrift(); // SpaltenName fehlt.
			mitNr = lv.weKandidatenNumerieren();
			felderZahl = lv.weKandidatenFelderAnzahl();
			felder = lv.weKandidatenFelder();
		}
		
		// Nummer
		// bei vorhandenen Kandidaten, möglicherweise mit verschiedenen Druckoptionen
		// bei Nachrücker also niemals nummeriert, und bei MW ohne Nummerierungsoption
		// Bei gruppe = null, dann ist es eine Nachrücker-Chimäre.		
		if (gruppe != null) {
			// The rules can turn numbering off for list or majority candidates, whatever the
			// layout says.
			if (gruppe.hatListenwahl() && (!wo.isListePersonenMitNummer())) {mitNr = false;}
			if (gruppe.hatMehrheitswahl() && (!wo.isMehrheitPersonenMitNummer())) {mitNr = false;}
		}
		String naechstesFeld = "";
		
		String text = "";
		// Numbers are 1-based, for example "1. ", and are left out for candidates marked as new.
		if (mitNr && !kandidat.heisstNeuKandidat()) {text += (kandidat.getNummer() + 1) + ". ";}
		
		for (int feldNr = 0; feldNr < felderZahl; feldNr++) {
			String einKey = (String) felder.get(feldNr);
			switch (einKey) {
				// Substitute field: prefix, name and suffix, or the bare name in tables with
				// column headings; "leer" when there is no substitute.
				case "Vertretung" -> { 
					String vertrName = "leer";
					if(! (kandidat.getVertretung() == null)) {vertrName = kandidat.getVertretung().getNameVorname(); }
					naechstesFeld = tv.txtVertretungPrefix() + vertrName + tv.txtVertretungPostfix();		
					if (alsTabelle && mitSpaltenName) {naechstesFeld = vertrName;}
				}
				case "PersonenNr" -> naechstesFeld = kandidat.getPersonenDaten().getPersonenNummer();
				case "Geschlecht" -> naechstesFeld = kandidat.getPersonenDaten().getGeschlecht().getSalutation();
				case "Briefwaehler" -> naechstesFeld = "Briefwähler";
				default -> naechstesFeld = kandidat.getPersonenDaten().getAttribut(einKey);
			}
			if (alsTabelle) {
				kandiStrings.add(naechstesFeld);
			} else {
				text = text + (naechstesFeld);
				// In text mode a blank field adds no separator, and no ", " follows the substitute
				// field or the last field. Fields "X", "Y" and a blank give "X, Y, ", trimmed to
				// "X, Y," and then "X, Y".
				if (!(naechstesFeld).isBlank()) {
					if (!einKey.equals("Vertretung") && (feldNr != felderZahl - 1)) {
						text += ", ";
					}
				}
			}
		}
		text= text.trim();
		// Removes a trailing comma left when the last non-blank field was not the last field.
		if(text.endsWith(",")) {text = text.substring(0, text.length() - 1);}
		
		// Bei Text-Haltung wird alles in einem String zusammengefasst, sonst
		// die Elemente in eine tableRow geschrieben.
		if (!alsTabelle) {
			// In OWS table mode, image and profile URL cells are added after the field cells when
			// the candidate's configured attributes are not blank.
			kandiStrings.add(text);
		} else if (owsContext != null) {
			if (owsContext != null && !kandidat.getPersonenDaten().getAttribut(owsContext.getLogoField()).isBlank()) {
				kandiStrings.add("Image URL***" + kandidat.getPersonenDaten().getAttribut(owsContext.getLogoField()));
			}
			if (owsContext != null && !kandidat.getPersonenDaten().getAttribut(owsContext.getProfileField()).isBlank()) {
				kandiStrings.add("URL***" + kandidat.getPersonenDaten().getAttribut(owsContext.getProfileField()));
			}

		}
		
		// Felder bei Wahlergebnisliste:
		// Stimmen + Anz.Gewählte 
		// Bei Mehrheitswahl
		if (typ.equals("WE")){
			// Votes are shown for majority and single candidates, and for list candidates except
			// on bound lists (ListenArt 2), where the cell stays empty.
			if(gruppe.hatMehrheitswahl() || kandidat.istEinzelKandidat()) {
				kandiStrings.add(String.valueOf(kandidat.getStimmenZahl()));
			} else {
				if(kandidat.getListe().getListenArt() != 2) {
					kandiStrings.add(String.valueOf(kandidat.getStimmenZahl()));
				} else {
					kandiStrings.add("");
				}
			}
			// Elected status in order: second-vote seat, elected, substitute, not elected; a "*"
			// is added for a result decided by dice when the layout marks those.
			String txtGewaehlt = "";
			if (Zweitstimme.istZweitStimmenMandat(kandidat)) {
				txtGewaehlt = tv.txtGewaehltZweitStimme();
			} else if (kandidat.isGewaehlt()) {
				txtGewaehlt = tv.txtGewaehlt();
			} else if (kandidat.istVertretungMoeglich()) {
				txtGewaehlt = tv.txtVertretung();
			} else {
				txtGewaehlt = tv.txtNichtGewaehlt();
			}
			if (kandidat.isGewuerfelt() && lv.weGewuerfelteMarkieren()) {
				txtGewaehlt+="*";
			} 
			kandiStrings.add(txtGewaehlt);
			// District vote counts are inserted before the votes cell in district order, matching
			// the columns added by weListenTabelle.
			int anzBezirke = kandidat.getGruppe().getGremium().getAnzahlStimmbezirke();
			if ((anzBezirke > 1) && (lv.weStimmbezirkeEinzeln() && wo.isMehrereStimmbezirke())) {
				for (int bez = 0; bez < anzBezirke; bez++) {
					kandiStrings.add(kandiStrings.size() - 2, String.valueOf(kandidat.getStimmenZahl(bez)));
				}
			}
			// The rank is the last cell, matching the optional rank column.
			if (lv.weRangSpalteDarstellen()) {
				kandiStrings.add(String.valueOf(kandidat.getPlatzNachAuszaehlung()));						
			}
		}
		return kandiStrings;
	}
    	
	/**
	 * Restarts the write-in IDs at 999; called before each ballot is rendered.
	 */
	private void resetNachnomiQuestionId() {
		nachnomiQuestionId = 999;
	}

}
