package galreBex.stimmen;

import jakarta.xml.bind.JAXBContext;
import jakarta.xml.bind.JAXBException;
import jakarta.xml.bind.Marshaller;
import jakarta.xml.bind.Unmarshaller;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.Writer;
import java.net.MalformedURLException;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.TreeSet;
import java.util.function.Function;
import java.util.stream.Collectors;
import java.util.stream.IntStream;
import java.util.stream.Stream;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.Source;
import javax.xml.transform.stream.StreamSource;

import org.eclipse.persistence.oxm.MediaType;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.xml.sax.SAXException;

import galreBex.gui.controller.GCDialogController;
import galreBex.gui.dataimport.xlsx_poi.ExcelDocument;
import galreBex.gui.dataimport.xlsx_poi.ExcelDocumentFactory;
import galreBex.persistence.controller.CKandidatenVerwaltung;
import galreBex.persistence.entity.EUniGremium;
import galreBex.persistence.entity.EUniGruppe;
import galreBex.persistence.entity.EUniKandidat;
import galreBex.persistence.entity.EUniListe;
import galreBex.persistence.entity.EUniVector;
import galreBex.persistence.entity.EGalreBex;
import galreBex.persistence.entity.WahlordnungVerzeichnis;
import galreBex.persistence.properties.CProperty;
import galreBex.print.protocol.Heading;
import galreBex.print.protocol.Protocol;
import galreBex.print.protocol.Table;
import galreBex.print.protocol.TableRow;
import galreBex.print.protocol.Text;
import galreBex.stimmen.importExportModel.Gruppe;
import galreBex.stimmen.importExportModel.Kandidat;
import galreBex.stimmen.importExportModel.Liste;
import galreBex.stimmen.importExportModel.Stimmenzahlen;
import de.velnomex.model.owsModel.ExtraOptions;
import de.velnomex.model.owsModel.Fields;
import galreBex.stimmen.owsJsonModel.Question;
import de.velnomex.model.owsModel.WriteInConfig;
import galreBex.stimmen.stimmenModel.EpError;
import galreBex.stimmen.stimmenModel.EpWarning;
import galreBex.stimmen.stimmenModel.Result;
import galreBex.stimmen.stimmenModel.ResultFactory;
import galreBex.stimmen.stimmenModel.resultModel.Answer;
import galreBex.stimmen.stimmenModel.resultModel.Bitmapprocess;
import galreBex.stimmen.stimmenModel.resultModel.Info;
import galreBex.stimmen.stimmenModel.resultModel.ObjectFactory;
import galreBex.util.StringUtil;
import galreBex.util.Util;

/** Liest alle Stimmzettel. <br>
 *  1. Schritt: Zählen aller Stimmzettel. <br>
 *  2. Schritt: Übernehmen der Stimmen <p>
 *  Verbundene Klassen:<br>
 *  - {@link EGalreBex} <br>
 *  - {@link EUniListe} <br>
 *  - {@link WahlordnungVerzeichnis} <br>
 *
 */
public class XmlImportExport
{
  private static final Logger logger = LoggerFactory.getLogger(XmlImportExport.class.getName());

  /**
   * Every counting rule used below (panaschieren, abstentions, Fehlstimmen, Bavarian list
   * handling) is read from this voting order, while groups, lists and candidates come from
   * dieWahl.
   */
  private WahlordnungVerzeichnis wahlordnung;
  private EGalreBex dieWahl;
  /**
   * Group of the ballot being counted; setDieGruppe, incrFehlstimmen and
   * uebernehmenGueltigeUngueltige all overwrite it, so after a run it holds the group touched
   * last, and the final statistics read the Fehlstimmen setting from that group.
   */
  private EUniGruppe dieGruppe;
  /**
   * List and candidate last booked by stimmenAnKandidat; they are only read inside that method.
   */
  private EUniListe dieListe;
  private EUniKandidat derKandidat;
  /**
   * Created anew by each counting method; obErrors, checkWarnings, checkWahlID,
   * nachnomisProtokolieren and stimmenAnKandidat write into it, so they may only run after a
   * counting method has created it.
   */
  private StimmenImportExportProtokol importProtokol;
  /**
   * Images of scanner ballots that obErrors saw flagged as nonform; obStimmzettelOk and obAnswerOk
   * use it to decide at which level warnings go to the protocol. It is not cleared between runs on
   * the same instance.
   */
  private Set<String> nonFormPaths = new HashSet<>();
  /**
   * Set from istListenArtBayrischOhnePanade and istListenArtBayrischPanaschiert at the start of
   * each count; they switch on the per-ballot list and rest-vote handling and change how
   * uebernehmeStimmen and stimmenAnKandidat book list votes.
   */
  private boolean bayWOohnePana = false;
  private boolean bayWOmitPana = false;
  /**
   * Question id of the invalid button; in importiereStimmenKern exactly one mark on it makes the
   * whole ballot invalid.
   */
  private int questionIdUngueltigButton = 888;
  /**
   * Run totals, reset at the start of each count and read through the getters afterwards;
   * szNichtErkannt is only reset and raised by the scanner import, and nachnomiKandisAnzahl is
   * only written when write-ins were found.
   */
  private int szAnzahl;
  private int gueltigeSz;
  private int ungueltigeSz;
  private int gueltigeStimmen;
  private int ungueltigeStimmen;
  private int szNichtErkannt;
  private int nachnomiKandisAnzahl;
  private int enthaltungen;
  private int fehlstimmen;

  /**
   * Works on the election currently open in CKandidatenVerwaltung and that election's voting
   * order.
   */
  public XmlImportExport()
  {
    dieWahl = CKandidatenVerwaltung.getInstance().getWahl();
    wahlordnung = dieWahl.getWahlordnungVerzeichnis();
  }

  public XmlImportExport(EGalreBex dieWahl, WahlordnungVerzeichnis wahlordnung)
  {
    this.dieWahl = dieWahl;
    this.wahlordnung = wahlordnung;
  }

  /** Wird für BrireFen-Stimmen verwendet.
   */
  public boolean importiereStimmenBrireFen(String xmlFileName, boolean galrebexGui, boolean importieren)
  {
    // Per-ballot scratch lists, cleared at the top of every ballot: crossed boxes, crossed
    // write-in boxes and write-ins found on the current ballot; nachnomiKandisAlle instead
    // collects the write-ins of valid ballots across the whole file.
    List<Answer> angekreuzteKaestchen = new ArrayList<>();
    List<Answer> angekreuzteNachnomis = new ArrayList<>();
    List<NachnomiKandidat> neuKandisSz = new ArrayList<>();
    List<NachnomiKandidat> nachnomiKandisAlle = new ArrayList<>();

    // Lists touched on the current ballot: the first set holds every list with any cross, the
    // second only lists whose list box (candidate number 0) was crossed; their sizes decide the
    // panaschieren test.
    Set<Integer> angekreuzteListenSet = new HashSet<>();
    Set<Integer> angekreuzteListenStimmenSet = new HashSet<>();

    // Marks counted for the write-in that is still open; only an image answer that closes a
    // write-in resets it, not the start of a new ballot.
    int stimmenNachNomi = 0;
    long kandiKey = 0;
    List<String> wahlbereicheVec = new ArrayList<>();
    boolean unerlaubtesPanaschieren = false;
    // maxLeer tracks the fullest empty box and minVoll the emptiest counted cross, both as filling
    // percent.
    double maxLeer = 0;
    double minVoll = 100;

    // Per-group counters keyed by group id (szID): valid, invalid and abstaining ballots, plus the
    // set of groups for which Fehlstimmen were counted.
    Map<Long, Integer> htGueltigeSz = new HashMap<>();
    Map<Long, Integer> htUngueltigeSz = new HashMap<>();
    Map<Long, Integer> htEnthaltungSz = new HashMap<>();
    Set<Long> hsFehlstimmenSz = new HashSet<>();

    // Vote counters keyed by candidate key: htStimmenSammler holds direct votes,
    // htStimmenSammlerSZ the votes per key on the current ballot only, htZusatzStimmenSammler the
    // extra list and rest votes of Bavarian orders, and htUngueltigeStimmenSammler the crosses on
    // invalid ballots per group id.
    Map<Long, Integer> htStimmenSammler = new HashMap<>();
    Map<Long, Integer> htStimmenSammlerSZ = new HashMap<>();
    Map<Long, Integer> htZusatzStimmenSammler = new HashMap<>();
    Map<Long, Integer> htUngueltigeStimmenSammler = new HashMap<>();

    // Page number to image path, filled for every ballot with an image, so protocol rows can link
    // to the scan.
    final Map<Integer, String> htStimmzettelImages = new HashMap<>();
    // Filling percentages sorted by outcome: empty boxes, crossed-out boxes, counted crosses, and
    // every box that took part; allFilling feeds the histogram built by fillingRates.
    final List<Double> leerFilling = new ArrayList<>();
    final List<Double> vollFilling = new ArrayList<>();
    final List<Double> kreuzFilling = new ArrayList<>();
    final List<Double> allFilling = new ArrayList<>();

    // Sammeln aller Stimmzettel-Kästchen mit weniger als X-Prozent
    final int minFillingDegree = CProperty.getInstance().getBrireFenMinSchwellwerte();
    // One sorted set per whole percent below the threshold, created up front so the index computed
    // later always exists; with a threshold of 0 the list stays empty and the check is switched
    // off.
    final List<TreeSet<String>> unterSchwelligeSzVec = new ArrayList<>(minFillingDegree);
    for (int i = 0; i < minFillingDegree; i++)
    {
      unterSchwelligeSzVec.add(new TreeSet<>());
    }
    final boolean unterSchwelligeTesten = minFillingDegree > 0;

    // Test auf xml-Datei
    if (!xmlFileName.substring(xmlFileName.lastIndexOf(".")).equals(".xml"))
    {
      // Reached when the text from the last dot on is not exactly .xml; the comparison is case
      // sensitive, so a name ending in .XML lands here too.
      GCDialogController.showErrorMessage("Sie müssen eine xml-Datei wählen.\n\n" + xmlFileName);
      return false;
    }

    // Starts with group id 1001 (body 1, group 1 by the split in setDieGruppe) so dieGruppe is set
    // even when no ballot gets far enough to set it.
    setDieGruppe(1001L);

    // Importprotokoll
    String protFileName = xmlFileName;
    
    // Voraab-Test: Dokument schon importiert ?
    if (galrebexGui && importieren)
    {
      // A report named like the input with -imp.html, e.g. votes.xml gives votes-imp.html, is
      // taken as a sign of an earlier import; only a GUI run that really imports asks about it.
      protFileName = protFileName.substring(0, xmlFileName.lastIndexOf(".")) + "-imp.html";
      if (new File(protFileName).exists())
      {
        if (!GCDialogController.showConfirmDialog("Es sieht so aus, als wäre diese Datei schon importiert worden.\n\n"
                + "Sind Sie sicher, dass Sie den geplanten Import \ntrotzdem durchführen wollen?\n"))
        {
          return false;
        }
      }
    }
    
    // ImportProtokoll wird vorbereitet    
    importProtokol = new StimmenImportExportProtokol(xmlFileName, importieren);
    // The protocol collects the whole HTML report: header data here, per-box rows, errors and
    // invalid ballots during the loop, statistics and write-ins at the end.
    importProtokol.setInstitutionName(dieWahl.getNameInstitution());
    importProtokol.setWahlName(dieWahl.getNameWahl());
    importProtokol.setImportieren(importieren);
    importProtokol.setWahlFile(StringUtil.fileFromPath(CKandidatenVerwaltung.getInstance().getFile()));

    importProtokol.setMehrereStimmbezirke(dieWahl.kannMehrereStimmbezirke());
    int stimmBez = dieWahl.getStimmBezirkNr();
    importProtokol.setStimmBezNr(stimmBez);
    // The district name is taken from the first body's name vector at the election's current
    // district index.
    String stimmBezName = dieWahl.getGremium(0).getStimmbezirkeNamenVector().get(stimmBez);
    importProtokol.setStimmBezName(stimmBezName);

    bayWOohnePana = wahlordnung.istListenArtBayrischOhnePanade();
    bayWOmitPana = wahlordnung.istListenArtBayrischPanaschiert();
    importProtokol.setBayern(bayWOohnePana || bayWOmitPana);

    // Einlesen der Stimmen-Datei
    final Result result = ResultFactory.getInstance().get(Paths.get(xmlFileName));
    final Info info = result.getInfo();
    importProtokol.setTifFileName(info.getTiffile());

    // Counters are reset for each run; szAnzahl counts every ballot in the file, including those
    // skipped later.
    long szID = 0;
    String wahlID = "0";
    gueltigeSz = 0;
    ungueltigeSz = 0;
    ungueltigeStimmen = 0;
    gueltigeStimmen = 0;
    szNichtErkannt = 0;
    enthaltungen = 0;
    fehlstimmen = 0;

    szAnzahl = result.getSize();

    boolean schonGefragtWahlID = false;    // steuert, ob Abfrage für die falsche Wahl-ID Kennung gestellt wurde
    boolean schonGefragtStatusOK = false;  // true, wenn Wahlbereich schon ausgezählt war
    boolean schonGefragtErrorOK = false;   // true, wenn Scan einen Fehler meldete
    // ALle Stimmzettel öffnen: Beginn der Schleife 
    for (Bitmapprocess stimmzettel : result.getBallotgroup())
    {
      htStimmenSammlerSZ.clear();
      angekreuzteKaestchen.clear();
      angekreuzteNachnomis.clear();
      neuKandisSz.clear(); 
      String listeKandiString = "";
      // The page number identifies the ballot in dialogs, protocol rows and the image map.
      final int nrSz = stimmzettel.getPage();
      String image = stimmzettel.getImage();
      if( image != null && !image.isEmpty() ) htStimmzettelImages.put(nrSz, image);
      
      // Ballots with scan errors other than EMPTY or MARKED_AS_INVALID are skipped entirely;
      // outside silent mode the user is asked on the first one, and after a yes every later bad
      // ballot is skipped without asking.
      if( !obStimmzettelOk(stimmzettel, image, nrSz) )
      {
        szNichtErkannt++;
        // Bei nicht erkannten Stimmzetteln mit Abbruch oder Weiterfahren wählen
        if( ! CProperty.getInstance().isBrireFenSilent())
        {
          if( !schonGefragtErrorOK && !GCDialogController.showConfirmDialog("Stimmzettel Nr. " + nrSz + " nicht in Ordnung! \nVermutlich Stimmzettel nicht erkannt (Nonforms). \nWollen Sie den gesamten Vorgang fortsetzen?") )
          {
            return false;
          }
          else
          {
            schonGefragtErrorOK = true;
          }
        }
        continue;
      }
      
      // Group id and election id are read from the first answer only; a ballot without answers or
      // with values of another type throws here and is handled by the catch below.
      try
      {
        // Gruppe, ID und Auszählstatus testen
        szID = (Integer)((Answer) stimmzettel.getAnswer().get(0).getValue()).getGroupid().getValue();
        wahlID = (String)((Answer) stimmzettel.getAnswer().get(0).getValue()).getChapterid().getValue();
        // Wahl-ID testen
        int antwort = gehoertStimmzettelZuAktWahlvorgang(wahlID, nrSz, schonGefragtWahlID);
        // The check returns 0 to count the ballot, 1 to skip it and 2 to end the import; once the
        // user chose to go on, later foreign ballots are skipped without another question.
        if( antwort == 2 ) return false;  // Abbruch erwünscht
        else if( antwort == 1 ) 
        {
          // Nicht abbrechen, zum nächsten Stimzettel gehen.
          schonGefragtWahlID = true;
          continue;
        }
        
        // Nach bestätigtem Hinzuzählen zu einem ausgezählten Wahlbereich wird nicht erneut gefragt

        // Frage, ob der Wahlbereich schon ausgezählt ist
        setDieGruppe(szID);
        importProtokol.setDieGruppe(dieGruppe);
        // A group with status above 4 is already fully counted; the user is asked on the first
        // such ballot, and after a yes schonGefragtStatusOK suppresses the question for all later
        // ones.
        if( dieGruppe.getStatus() > 4 && !wahlbereichAusgezaehlt(schonGefragtStatusOK) ) return false;  // Nein: Abbruch
        schonGefragtStatusOK = schonGefragtStatusOK || dieGruppe.getStatus() > 4;

        // Each area's short name is collected once for the summary and the statistics.
        if( !wahlbereicheVec.contains(dieGruppe.getKurzNameLang()) ) 
        {
          wahlbereicheVec.add(dieGruppe.getKurzNameLang());
          logger.debug("WahlbereicheVec: {}, GruppeName: {}", wahlbereicheToString(wahlbereicheVec, ","), dieGruppe.getNameLang());
        }
        logger.debug("WahlbereicheVec: {}, GruppeName: {}", wahlbereicheToString(wahlbereicheVec, ","), dieGruppe.getNameLang());
      }
      catch (Exception e)
      {
        // Any failure while reading the header is logged; answering yes ends the import, no skips
        // only this ballot.
        logger.error("Fehler: Stimmzettel nicht OK. Nr.: ", nrSz, e);
        if( GCDialogController.showConfirmDialog("Stimmzettel Nr. " + nrSz + " nicht OK.! \nWollen Sie den gesamten Vorgang abbrechen?")) return false;
        continue;
      }

      // Auszählung beginnt hier für den einzelnen Stimmzettel
      // Alle Kreuze und Nachnominierungen sammeln
      angekreuzteListenSet.clear();
      // From here the current ballot is counted; the list sets are reset so the panaschieren test
      // sees only this ballot.
      angekreuzteListenStimmenSet.clear();
      String valueStr = "";
      String datatype = "";
      // Alle Fehler und Warnungen protokollieren und auszählen
      for (Answer answer : stimmzettel.getAnswer().stream().map(ja -> (Answer) ja.getValue()).collect(Collectors.toList()))
      {
        // Each answer is one box: the question id is list number times 1000 plus candidate number,
        // e.g. 3005 is list 3, candidate 5, and 3000 the list box of list 3; ids from 950 to 999
        // belong to write-ins.
        long questionID = answer.getQuestionid();
        
        // Ist das Kästchen durchgestrichen ?
        boolean durchgestrichen = answer.getEpwr().stream().map(EpWarning::decode).anyMatch( e -> e.equals(EpWarning.CROSSED_OUT));
        // A crossed-out box is never counted as a vote, even when its value is positive; it is
        // sorted into the crossed-out filling list instead.
        if( durchgestrichen ) logger.debug("durchgestrichen: {}", durchgestrichen);
        double filling = answer.getFilling();
        importProtokol.addSzZeileAnhandFilling(linkFromFilename(String.valueOf(nrSz), htStimmzettelImages.get(nrSz), false, ""), szID, wahlID, filling, questionID);
        // Candidate key example: szID 2003 and question 3005 give 2003003005, and dividing by 1000
        // then multiplying back gives 2003003000, the key of that list; boxes for which obAnswerOk
        // reports an error are left out of the count but the ballot is still judged.
        if( !isQuestionIdNachnomi(questionID) )
        {
          // Gewöhnlicher Wahlvorgang
          kandiKey = szID * 1000l * 1000l + questionID;
          
          // Check, whether errors have occured and inform the voter 
          if( !obAnswerOk(answer, stimmzettel.getImage(), stimmzettel.isNonform(), nrSz, (int) questionID / 1000, (int) questionID % 1000) ) continue;
          
          // All value to collect statistics about ballots and their filling rates
          int value = Integer.parseInt(answer.getValue().getValue());
          allFilling.add(filling);
          logger.debug("kandiKey: {}, value: {}", kandiKey, value);
          // A value above zero counts as a cross; kreuzeAnz is taken later from the number of
          // crosses collected here.
          if( value > 0 && !durchgestrichen )
          {
            angekreuzteKaestchen.add(answer);
            // Listenanzahl feststellen
            int listenNr = (int) questionID / 1000;
            angekreuzteListenSet.add(listenNr);
            // Only the list box puts its list into the list-vote set, which the panaschieren test
            // for Bavarian orders with panaschieren uses.
            if( questionID%1000 == 0 ) angekreuzteListenStimmenSet.add(listenNr);
            
            kreuzFilling.add(filling);
            // Für Protokollausgabe in Form eines Kandi-Strings sammeln
            listeKandiString += listenNr + " | " + questionID%1000 + "<br>";
            if( filling < minVoll ) minVoll = filling;
          }
          else if( durchgestrichen ) 
          {
            vollFilling.add(filling);
          }
          else
          {
            leerFilling.add(filling);
            if( filling > maxLeer ) maxLeer = filling;
            
            // Sammle die Stimmkästchen, die über kein ausreichend dickes Kreuz verfügen
            if( unterSchwelligeTesten && filling < minFillingDegree )
            {
              // The bucket index counts down from the threshold: with a threshold of 5, a filling
              // of 4.3 lands in index 0 and 1.8 in index 3, so higher indexes hold emptier boxes.
              int index = minFillingDegree - (int)filling - 1; // -1, weil ab 0 gezählt wird  
              String szKaestchenStr = nrSz + "(Li." + (int)questionID / 1000 + " Ka." + (int)questionID % 1000 + ")";
              unterSchwelligeSzVec.get(index).add(szKaestchenStr);  // Set 
            }
          }          
        }
        else
        {
          // Nachnomis
          datatype = answer.getDatatype();
          // Write-in boxes come in two kinds: Integer answers are mark boxes, any other datatype
          // carries the image of the written name.
          if( datatype.equals("Integer") )
          {
            // Nachnominierte Person wurde ausgezählt
            int value = Integer.parseInt(answer.getValue().getValue());
            logger.debug("QuestionID: {}, AnswerValue: {}", questionID, value);
            // Each crossed mark box adds one vote to the write-in still open and also counts as a
            // cross of the ballot.
            if( value > 0 && !durchgestrichen )
            {
              allFilling.add(filling);
              logger.debug("QuestionID: {}, AnswerValue: {}", questionID, value);
              stimmenNachNomi++;
              angekreuzteKaestchen.add(answer);
              angekreuzteNachnomis.add(answer);
              kreuzFilling.add(filling);
              if( filling < minVoll ) minVoll = filling;
            }
            else if( durchgestrichen ) 
            {
              vollFilling.add(filling);
            }
            else
            {
              leerFilling.add(filling);
              if( filling > maxLeer ) maxLeer = filling;
            }
          }
          else
          {
            // Nächste nachnominierte Person
            String imageStr = answer.getValue().getValue();
            // An image answer closes the open write-in with the marks gathered so far; an image
            // with no marks before it creates nothing, so the mark boxes must come before their
            // image answer.
            if( !imageStr.isEmpty() && stimmenNachNomi > 0)
            {
              neuKandisSz.add(new NachnomiKandidat(nrSz, szID, imageStr, stimmenNachNomi));  // groupID
              stimmenNachNomi = 0;
              logger.debug("Nachnominierungen: {}, AnswerValue: {}", nachnomiKandisAlle.size() + neuKandisSz.size(), valueStr);
            }
          }
        }
      }      
      
      // kreuzeAnz includes write-in marks, so they count against the number of votes per voter.
      int kreuzeAnz = angekreuzteKaestchen.size();

      // Test auf unerlaubtes Panaschieren
      // Muss immer wieder neu herausgefunden werden, da Panaschieren erlaubt sein kann (ist meist nicht erlaubt)
      int angekreuzteListenAnzahl = angekreuzteListenSet.size();                
      int angekreuzteListenStimmenAnzahl = angekreuzteListenStimmenSet.size();                
      // Panaschieren is forbidden when the group votes by list, each voter has more than one vote,
      // crosses touch more than one list and the order does not allow it; for Bavarian orders with
      // panaschieren only list boxes of more than one list make it forbidden, e.g. list box 1 and
      // list box 2.
      unerlaubtesPanaschieren = dieGruppe.hatListenwahl() && dieGruppe.getAnzahlStimmenProWaehler() > 1 && angekreuzteListenAnzahl > 1 && !wahlordnung.isListePanaschieren();
      if( bayWOmitPana )
      {
        unerlaubtesPanaschieren = dieGruppe.hatListenwahl() && dieGruppe.getAnzahlStimmenProWaehler() > 1 && angekreuzteListenStimmenAnzahl > 1;
      }
      // The ballot below is valid when it has no more crosses than votes per voter, is not empty
      // unless empty ballots count as abstentions, has no forbidden panaschieren, carries no
      // invalid marking from the scanner and, when the property asks for it, no illegal-marks
      // warning.
      logger.debug("SZ-Nr.: {}, KreuzeAnz: {}, unerlaubtesPanaschieren: {}", nrSz, kreuzeAnz, unerlaubtesPanaschieren);

      // Stimmzettel ist gültig
      if( kreuzeAnz <= dieGruppe.getAnzahlStimmenProWaehler() 
              && ( kreuzeAnz != 0 || wahlordnung.isNullStimmenEnthaltung() )
              && !unerlaubtesPanaschieren 
              && !stimmzettel.getEprr().contains(EpError.MARKED_AS_INVALID.code )
              && (!CProperty.getInstance().getBrireFenUnauthAdditionsAsError() || !stimmzettel.getEpwr().contains(EpWarning.ILLEGAL_MARKS.code ))
              )
      {
        // An empty valid ballot is an abstention: it counts as a valid ballot but adds no votes,
        // and its Fehlstimmen equal all votes per voter.
        if( kreuzeAnz == 0 && wahlordnung.isNullStimmenEnthaltung()  ) 
        { 
          gueltigeSz++;
          ++enthaltungen;
          incrementObjZaehler(szID, htEnthaltungSz);
          if( dieGruppe.fehlstimmenZaehlen() )
          {
            incrFehlstimmen(szID, kreuzeAnz, hsFehlstimmenSz);
          }
        }
        else
        {
          gueltigeSz++;
          gueltigeStimmen += kreuzeAnz;
          // incrFehlstimmen adds this ballot's unused votes, e.g. 5 votes per voter and 3 crosses
          // add 2.
          if( dieGruppe.fehlstimmenZaehlen() )
          {
            incrFehlstimmen(szID, kreuzeAnz, hsFehlstimmenSz);
          }
          incrementObjZaehler(szID, htGueltigeSz);
          // Write-ins are kept only from valid ballots that are not abstentions.
          if( neuKandisSz.size() > 0 ) nachnomiKandisAlle.addAll(neuKandisSz);     // Nachnominierte Personen sind erlaubt, sammeln
          logger.debug("Stimmzettel Nr.: {}, Kreuze: {}", nrSz, kreuzeAnz );

          long questionID = 0;
          long listeKey=0;
          boolean listeZugewiesen = false;
          // Write-in crosses are skipped here; they already counted in kreuzeAnz and only appear
          // in the write-in report.
          for (Answer answer : angekreuzteKaestchen)
          {
            questionID = answer.getQuestionid();
            if( isQuestionIdNachnomi(questionID) ) continue;

            try
            {
              kandiKey = szID * 1000l * 1000l + questionID;
              // Every candidate and list cross first adds one direct vote to its key; listeKey
              // remembers the last list box crossed on this ballot.
              incrementObjZaehler(kandiKey, htStimmenSammler);
              boolean istKandidatenKreuz = (questionID % 1000) != 0;
              if( !istKandidatenKreuz ) listeKey = kandiKey;  // Liste ausgeschlagen
              // Bavarian order without panaschieren: the first cross decides the list vote; if it
              // is a candidate box its list gets one extra vote, if it is the list box nothing
              // extra is added since the list box already received the direct vote.
              if( bayWOohnePana )
              {
                incrementObjZaehler(kandiKey, htStimmenSammlerSZ);
                // unerlaubtesPanaschieren übernimmt den Test auf Panaschieren 
                if( !listeZugewiesen )
                {
                  if( istKandidatenKreuz )
                  {
                    incrementObjZaehler(kandiKey/1000*1000, htZusatzStimmenSammler);    // Listenstimme geht an die Liste
                  }
                  listeZugewiesen = true;
                }
              }
              // Bavarian order with panaschieren: each candidate cross also gives its list one
              // extra vote, while a list box's direct vote is taken back, so list boxes add
              // nothing directly and their weight comes from the rest votes below.
              if( bayWOmitPana )
              {
                incrementObjZaehler(kandiKey, htStimmenSammlerSZ);
                if( istKandidatenKreuz ) 
                {
                  incrementObjZaehler(kandiKey/1000*1000, htZusatzStimmenSammler);    // Listenstimme geht an die Liste
                  logger.debug("Listenstimme an Liste: {} für Kandidat: {}", kandiKey/1000*1000, questionID);
                }
                else
                {
                  decrementObjZaehler(kandiKey, htStimmenSammler);
                  logger.debug("Listenkreuz für Liste: {}", dieWahl.getListenNr(kandiKey));
                }
              }
              
            }
            catch (Exception e)
            {
              // A failure on one box is shown and logged, and counting continues with the next
              // box.
              GCDialogController.showErrorMessage( "Stimmenzahl von Kandidat " + questionID + " nicht OK.");
              logger.error("Fehler: Stimmenzahl von Kandidat {} nicht OK.", questionID, e );
            }
          }
          
          // Weiter nur beim Bayrischen Wahlsystem
          if(  !bayWOohnePana && !bayWOmitPana ) continue;

          // Behandlung der Reststimmen beim Bayrischen Wahlsystem
          int anzRestStimmen = dieGruppe.getAnzahlStimmenProWaehler() - kreuzeAnz + 1;
          // Only Bavarian orders get here. Rest votes are votes per voter minus crosses plus one,
          // the plus one handing back the vote used by the list box; e.g. 5 votes, one list box
          // and two candidates give 5 - 3 + 1 = 3, spread only when a list box was crossed.
          if( anzRestStimmen > 0 && listeKey > 0 )
          {
            // The list key is turned back into a list number to fetch the list from the current
            // group, whose lists are indexed from 0.
            int listenNr = dieWahl.getListenNr(listeKey);
            EUniListe liste = dieGruppe.getListe(listenNr-1);
            int anzKandisDerListe = liste.getAnzahlKandidaten();
            // Rest votes go one each to the list's candidates from number 1 up, skipping anyone
            // who already holds the cumulation limit on this ballot; the loop stops when votes or
            // candidates run out, so some rest votes may stay unused.
            int kandiZusStimmen = 0;
            // Reststimmen gehen der Reihe nach an die Kandidaten der Liste
            for (int kandiNr = 1; kandiNr <= anzKandisDerListe && anzRestStimmen > 0 ; kandiNr++)
            {
              long nextKey = listeKey + kandiNr;
              if( !htStimmenSammlerSZ.containsKey(nextKey)
                  ||
                  ( htStimmenSammlerSZ.containsKey(nextKey) && htStimmenSammlerSZ.get(nextKey) < dieGruppe.getKumulierzahl() ))
              {
                incrementObjZaehler(nextKey, htZusatzStimmenSammler);
                anzRestStimmen--;
                kandiZusStimmen++;
                logger.debug("BayWO: Reststimme an: ListeNr: {}, KandiNr: {}, Key: {}", listenNr, kandiNr, nextKey);
              }
            }
            // With panaschieren the list itself gets votes: all rest votes before the spread
            // (those left plus those given to candidates) when the order weights list votes
            // equally, otherwise only as many as went to candidates.
            if( bayWOmitPana )
            {
              if( wahlordnung.isBayWoPanaListenStimmwertGleich() ) incrementObjZaehler(listeKey, htStimmenSammler, anzRestStimmen + kandiZusStimmen);
              else incrementObjZaehler(listeKey, htStimmenSammler, kandiZusStimmen);
              logger.debug("{} Listenstimmen für Liste {}", anzRestStimmen, listenNr);
              
            }
          }
        }  // Ende verarbeiten der gültigen Stimmzettel
      }
      else
      {
        // Ungültiger Stimmzettel 
        ungueltigeSz++;
        // Invalid ballots add their crosses to their group's invalid votes; the reason text joins
        // every rule that failed.
        ungueltigeStimmen += kreuzeAnz;
        incrementObjZaehler(szID, htUngueltigeSz);
        incrementObjZaehler(szID, htUngueltigeStimmenSammler, kreuzeAnz);
        String text = "";
        if( kreuzeAnz > dieGruppe.getAnzahlStimmenProWaehler() ) text += "zu viele Kreuze";
        if( kreuzeAnz == 0 ) text += "0 Stimmen";
        if( unerlaubtesPanaschieren ) text += "Mehrere Listen angekreuzt (panaschiert).";
        if( stimmzettel.getEpwr().contains(EpWarning.ILLEGAL_MARKS.code) ) text += EpWarning.ILLEGAL_MARKS.msg;
        // The row links the scan image at width 200 and ends with an editable box for notes in the
        // HTML report.
        importProtokol.addUngueltigeSZ(linkFromFilename(String.valueOf(nrSz), image, true, "200"),
                text, String.valueOf(kreuzeAnz),  listeKandiString,
                "<p class=\"border\" contentEditable=\"true\" style=\"height: 300; width: 500\"></p>");
        logger.debug("Ungültiger Stimmzettel Nr.: {} {}, Ungültige: {}", nrSz, text, getUngueltigeSz());
      }     
    }  
    
    // Stimmen sammeln und übernehmen, falls alle Stimmzettel erkannt wurden oder der Benutzer zustimmt
    if( szNichtErkannt == 0 || CProperty.getInstance().isBrireFenSilent()
            || GCDialogController.showConfirmDialog(szNichtErkannt + " Stimmzettel wurden nicht erkannt.\nSollen die Stimmen eingelesen werden?") )
    {
      // Votes are booked when every ballot was recognised, in silent mode, or after the user
      // agrees; otherwise nothing is written but the protocol is still produced. uebernehmeStimmen
      // also fills the person rows of the protocol in GUI runs, and only changes stored counts
      // with importieren.
      uebernehmeStimmen(htStimmenSammler, htZusatzStimmenSammler, importieren, galrebexGui);
      
      if( importieren)
      {
        uebernehmenGueltigeUngueltige(htGueltigeSz, htUngueltigeSz, htUngueltigeStimmenSammler, htEnthaltungSz, hsFehlstimmenSz);

        if( galrebexGui ) CKandidatenVerwaltung.getInstance().setGeaendert(true);    // Veränderungen in Stimmen werden gespeichert
      }
    }
    
    // Protokoll anhängen
    importProtokol.setGalrebexGui(galrebexGui);
    if( nachnomiKandisAlle.size() > 0 ) nachnomiKandisAnzahl = nachnomiKandisAlle.size();
    // The Fehlstimmen flag in the statistics comes from whichever group dieGruppe holds at this
    // point.
    Stimmenstatistik statistik = new Stimmenstatistik(wahlbereicheToString(wahlbereicheVec, ","), szAnzahl, gueltigeSz, ungueltigeSz, gueltigeStimmen, ungueltigeStimmen, szNichtErkannt, nachnomiKandisAnzahl, enthaltungen, fehlstimmen, wahlordnung.isNullStimmenEnthaltung(), dieGruppe.fehlstimmenZaehlen(), nachnomiKandisAlle.size() > 0 );
    importProtokol.setStatistik(statistik);

    
    // Ergebnis zusammenstellen
    String wahlbereicheString = wahlbereicheToString(wahlbereicheVec, ",");
    // The area list is cut to 150 characters and then back to the last comma, followed by etc., so
    // the summary shows only complete area names.
    int length = 150;
    if( wahlbereicheString.length() > length )
    {
      wahlbereicheString = wahlbereicheString.substring(0, length);
      wahlbereicheString = wahlbereicheString.substring(0, wahlbereicheString.lastIndexOf(",")) + " etc.";
    }
    String ergebnis = wahlbereicheVec.size() + " Wahlbereich(e): " + wahlbereicheString + "\n"
        + "Anzahl Stimmzettel: " + szAnzahl + "\n"
        + "Gültige Stimmzettel: " + gueltigeSz + "\n"
        + "Ungültige Stimmzettel: " + ungueltigeSz + "\n"
        + "Gültige Stimmen: " + gueltigeStimmen + "\n";
    if( wahlordnung.isUngueltigeStimmenZaehlen() ) ergebnis += "Ungültige Stimmen: " + ungueltigeStimmen + "\n";
    if( wahlordnung.isNullStimmenEnthaltung() ) ergebnis += "Enthaltungen: " + enthaltungen + "\n";
    if( dieGruppe.fehlstimmenZaehlen() ) ergebnis += "Fehlstimmen: " + fehlstimmen + "\n";
    if( nachnomiKandisAlle.size() > 0 ) ergebnis += "\nAnzahl nachnominierte Kandidat" + GCDialogController.getGenderSeparator("en", "innen") + ": " + nachnomiKandisAlle.size() + "\n" ;
    ergebnis += "Nicht erkannte Stimmzettel: " + szNichtErkannt;
    importProtokol.setNonFormPaths(nonFormPaths);

    // Passing no table selects the scanner branch, which lists each write-in with a link to its
    // name image.
    if( nachnomiKandisAlle.size() > 0 ) nachnomisProtokolieren(nachnomiKandisAlle, null, false);
    
    // Statistik wird in das Protokoll ausgegeben
    if( unterSchwelligeTesten )
    {
      // Below-threshold boxes and the images needed to link them go to the protocol only when the
      // check is switched on.
      importProtokol.setMinFillingDegree(minFillingDegree);
      importProtokol.setUnterSchwelligeSzVec(unterSchwelligeSzVec);
      importProtokol.setHtStimmzettelImages(htStimmzettelImages);
    }
    importProtokol.setFillingRates(fillingRates(allFilling));
    
    // Auf Wahl-ID testen und ggf. Ausgabe machen
    String message = checkWahlID(result, xmlFileName, galrebexGui);
    // checkWahlID walks all ballots again; its message appears only in GUI runs, where the user
    // decides whether it goes into the protocol too.
    if( !message.isEmpty() && galrebexGui )
    {
      GCDialogController.showMessage(message);
      boolean ausgabe = GCDialogController.showConfirmDialog("... brauchen sie es auch schriftlich?");
      importProtokol.setWahlIdProtAusgeben(ausgabe);
      importProtokol.protokolliereWahlID();
      
    }
    
    // Protokoll erzeugen und ausgeben
    importProtokol.protokolliereImportProzess();
    
    // Statistik ausgeben
    if( galrebexGui )
    {
      GCDialogController.showMessage(ergebnis);
    }
    
    return true;
  }

  /**
   * Joins the area names with the separator; an empty list gives an empty string.
   */
  private String wahlbereicheToString(List<String> wahlbereiche, String sep)
  {
    return String.join(sep, wahlbereiche);
  }
  
  /**
   * Looks up the group for a ballot id; if the election throws ArrayIndexOutOfBoundsException the
   * error is shown and logged, and dieGruppe keeps its previous value, so counting goes on with
   * that group.
   */
  private void setDieGruppe(long szID)
  {
    try
    {
      dieGruppe = dieWahl.getGruppe(szID);
    }
    catch (ArrayIndexOutOfBoundsException e)
    {
      // Sehr wahrscheinlich ist die Gruppe nicht strukturgleich 
      long gremienNr = szID / 1000;
      long gruppenNr = szID - gremienNr * 1000;
      GCDialogController.showErrorMessage("Kann Gruppe Nr." + gruppenNr + " in Gremium Nr." + gremienNr + " nicht finden!");
      logger.error("Fehler: Kann Gruppe Nr. {} in Gremium Nr. {} nicht finden!", gruppenNr, gremienNr, e);
    }
  }
  
  
  /**
   * Returns true only for a group with status above 4 when the user already agreed or agrees now;
   * for any lower status it returns false, which is why the caller tests the status before
   * calling.
   */
  private boolean wahlbereichAusgezaehlt(boolean schonGefragtStatusOK)
  {
    if (dieGruppe.getStatus() > 4 )
    {
      if( schonGefragtStatusOK || GCDialogController.showConfirmDialog("Der Wahlbereich " + dieGruppe.getName() + " ist schon fertig ausgezählt ! \nWollen Sie trotzdem fortsetzen und die Stimmen noch hinzuzählen?\n(Nein: Den gesamten Stapel abbrechen)") )
      {
        return true;
      }
    }            
    return false;    
  }
  
  /**
   * Returns 0 only when the project has an id, the ballot id is not 0 and both match; in every
   * other case, including a project without id or a ballot with id 0, the ballot is not counted,
   * giving 2 if the user declines to go on and 1 otherwise.
   */
  private int gehoertStimmzettelZuAktWahlvorgang(String wahlID, int szNr, boolean schonGefragtWahlID )
  {
    if( !dieWahl.getWahlKennung().isEmpty() && !wahlID.equals("0") )
    {
      if( dieWahl.getWahlKennung().equals(wahlID) )
      {
        return 0; // alles in Ordnung
      }
    }

    if( !schonGefragtWahlID && !GCDialogController.showConfirmDialog("Der Stimmzettel Nr. " + szNr + " gehört nicht zum aktuellen Wahlvorgang ! \n"
            + "Wollen Sie fortsetzen und nur die zugehörigen Stimmzettel einlesen?\n(Nein: Den gesamten Vorgang abbrechen)") )
    {
        return 2;  // Vorgang abbrechen
    }
    return 1; // Nächsten Stimmzettel einlesen
  }
  
  /**
   * Returns true as soon as a second list box appears among the given crosses.
   */
  private boolean checkListenstimmenPanaschieren(List<Answer> angekreuzteKaestchen)
  {
    int listenKreuze = 0;
    for (Answer answer : angekreuzteKaestchen)
    {
      boolean istKandidatenKreuz = (answer.getQuestionid() % 1000) != 0;
      if( !istKandidatenKreuz )
      {
        listenKreuze++;
        if( listenKreuze > 1 ) return true;
      }
    }
    return false;
  }
  
  /** Prüft, ob die Wahlkennung des aktuellen Wahlprojekts mit der der Stimmzettel übereinstimmt.
   * Die Anzahl der Stimmzettel je Wahlkennung wird im Protokoll ausgegeben.
   * @param result
   * @param fileName
   * @param galrebexGui
   * @return Meldung über abweichende Wahlkennungen, sonst ein leerer String
   */
  private String checkWahlID(Result result, String fileName, boolean galrebexGui)
  {
    // aktuelle ID ist nicht gesetzt
    if( galrebexGui && dieWahl.getWahlKennung().isEmpty() )
    {
      if( galrebexGui )
      {
        GCDialogController.showMessage("Kann die Wahlkennung nicht testen, \nda der aktuelle Wahlvorgang keine Kennung hat (ältere Bauart).");
      }
      return "";
    }
    
    // Counts ballots per election id for the protocol; every ballot with answers is counted, but
    // only the first mismatching ballot is written as a detail row.
    Map<String, Integer> htWahlIDSz = new HashMap<>();
    boolean schonGemeldet = false;  // nur ein Mal die Abweichung der WahlKennung melden
    boolean istOK = true;
    
    // Prüfe die Stimmzettel
    for (Bitmapprocess stimmzettel : result.getBallotgroup())
    {
      // Stimmzettel ohne Antworten werden ignoriert
      if (stimmzettel.getAnswer().isEmpty()) continue;
      
      int szID = (Integer)((Answer) stimmzettel.getAnswer().get(0).getValue()).getGroupid().getValue();
      String wahlID = (String)((Answer) stimmzettel.getAnswer().get(0).getValue()).getChapterid().getValue();

      // Für das Protokoll wird gezählt, auf wie vielen Stimmzetteln jede ID vorkommt
      htWahlIDSz.compute(wahlID, (key, oldValue) -> (oldValue == null) ? 1 : oldValue + 1);
      
      // Prüfe, ob die WahlKennung übereinstimmt
      if( !dieWahl.getWahlKennung().isEmpty() && !wahlID.equals("0") )
      {
        // Ballots with id 0 are not treated as mismatches here.
        if( !dieWahl.getWahlKennung().equals(wahlID) )
        {
          if( !schonGemeldet )
          {
            importProtokol.addWahlIdZeile(dieWahl.getWahlKennung(), wahlID, szID, stimmzettel.getPage());
            schonGemeldet = true;
            istOK = false;
          }
        }
      }
    }
    
    importProtokol.setWahlIDs(htWahlIDSz);
            
    // Ergebnisprotokoll
    String message = "";
    // The message lists every election id found in the file with its ballot count, in HashMap
    // order.
    if( !istOK )
    {
      message = "Der aktuelle Wahlvorgang hat die Kennung: " + dieWahl.getWahlKennung() + "\n\n"
              + "Die Stimmendatei " + fileName + "\n"
              + "enthält Ergebnisse von folgenden Wahlvorgängen:\n";
      for (String wahlID : htWahlIDSz.keySet() )
      {
        int anzahl = htWahlIDSz.get(wahlID);
        logger.debug("{} Stimmzettel mit der Wahlkennung: {}", anzahl, wahlID);
        message += "\n" + anzahl + " Stimmzettel mit der Wahlkennung: " + wahlID;
      }
    }
    return message;
  }
  
  // -----------------------------
  private boolean isQuestionIdNachnomi(long questionID)
  {
    // Write-in question ids run from 950 to 999, below 1000, so they sit under list number 0.
    final long maxNominis = 50;        // maximal 50 Nominierungen
    return questionID >= 1000-maxNominis && questionID < 1000;
  }
  
  private boolean isQuestionIdUngueltigButton(long questionID)
  {
    return questionID == questionIdUngueltigButton;
  }

 ///////////////////////////////////////////////////////////////////
 // WahlOWS JSON-model is used
 ///////////////////////////////////////////////////////////////////
  public boolean importiereStimmenRoh(String fileName, boolean galrebexGui, boolean importieren)
  {
    // Second-generation OWS results are read straight into question ballots; anything else goes
    // through the e-vote result reader.
    if (dieWahl.getOwsVerzeichnis().isSecondGen())
    {
      List<Question> ballots = new OwsGen2StimmenLeser().leseStimmzettel(fileName);
      return importiereStimmenKern(ballots, fileName, galrebexGui, importieren);
    }
    return importiereStimmenEWahl(fileName, galrebexGui, importieren);
  }

  /**
   * Reads an e-vote result file with ResultFactory, converts it to question ballots with
   * EWahlQuestionAdapter and counts them with importiereStimmenKern.
   */
  public boolean importiereStimmenEWahl(String xmlFileName, boolean galrebexGui, boolean importieren)
  {
    Result result = ResultFactory.getInstance().get(Paths.get(xmlFileName));
    // Only for file names ending in json, every answer without a value receives the value "0".
    if (xmlFileName.endsWith("json"))
    {
      ObjectFactory of = new ObjectFactory();
      result.getAllAnswers().values().stream().flatMap(Collection::stream)
              .filter(a -> a.getValue() == null)
              .forEach(a -> a.setValue(of.createValue("0")));
    }
    return importiereStimmenKern(EWahlQuestionAdapter.zuQuestions(result), xmlFileName, galrebexGui, importieren);
  }

  /**
   * Counts question ballots by the same rules as the scanner import but with mark counts instead
   * of fillings: a box may carry several marks, write-ins are gathered per question id on each
   * ballot, and a foreign election id ends the whole import. Results go through the same maps and
   * booking helpers; the HTML reports and the write-in workbook are built only in GUI runs, and
   * saved only when a file name was given.
   */
  private boolean importiereStimmenKern(List<Question> ballots, String stimmenDateiName, boolean galrebexGui, boolean importieren)
  {
    List<galreBex.stimmen.owsJsonModel.Answer> angekreuzteKaestchen = new ArrayList<>();
    List<NachnomiKandidat> nachnomiKandisAlle = new ArrayList<>();
    // Write-ins of the current ballot keyed by question id, so a mark answer and a name answer
    // with the same id merge into one person.
    HashMap<Long, NachnomiKandidat> neueKandisSzMap = new HashMap<>();

    Set<Integer> angekreuzteListenSet = new HashSet<>();
    Set<Integer> angekreuzteListenStimmenSet = new HashSet<>();

    long kandiKey;
    String wahlID = "";
    List<String> wahlbereicheVec = new ArrayList<>();
    int kreuzeAnz;
    int nrSz;
    boolean unerlaubtesPanaschieren = false;

    Map<Long, Integer> htGueltigeSz = new HashMap<>();
    Map<Long, Integer> htUngueltigeSz = new HashMap<>();
    Map<Long, Integer> htEnthaltungSz = new HashMap<>();
    Set<Long> hsFehlstimmenSz = new HashSet<>();

    Map<Long, Integer> htStimmenSammler = new HashMap<>();
    Map<Long, Integer> htStimmenSammlerSZ = new HashMap<>();
    // erste Stimme bekommt i.d.R. die Listenstimme
    Map<Long, Integer> htZusatzStimmenSammler = new HashMap<>();
    Map<Long, Integer> htUngueltigeStimmenSammler = new HashMap<>();

    boolean istUngueltigButton = false;
    boolean istGueltig = true;
    String protFileName = null;
    String protSzFileName = null; // alle Stimzettel-Protokoll
    List<String> ungueltigeListe = new ArrayList<>();
    // With a file the reports are named after it, e.g. votes.json gives votes.html,
    // votes-Sz-Protokoll.html and votes.xlsx; an existing votes.html triggers the already-imported
    // question even outside the GUI.
    if (stimmenDateiName != null)
    {
      protFileName = stimmenDateiName.substring(0, stimmenDateiName.lastIndexOf(".")) + ".html";
      if (new File(protFileName).exists())
      {
        if (!GCDialogController.showConfirmDialog("Es sieht so aus, als wäre diese Datei schon importiert worden.\n\n"
                + "Sind Sie sicher, dass Sie den geplanten Import \ntrotzdem durchführen wollen?\n"))
        {
          return false;
        }
      }
      // Protokoll über statistische Auswertung
      protSzFileName = protFileName.substring(0, protFileName.lastIndexOf(".")) + "-Sz-Protokoll.html";
    }

    // p is the main report and pStz the list of all ballots; both are filled and saved only in GUI
    // runs.
    Protocol p = new Protocol("Auszählungsergebnisse für " + dieWahl.getNameInstitution() + " " + dieWahl.getNameWahl());
    p.addSubtitle("Ausgezählte Datei: " + stimmenDateiName);
    Protocol pStz = new Protocol("Alle Stimmzettel");
    pStz.addSubtitle(dieWahl.getNameInstitution() + "  " + dieWahl.getNameWahl());
    pStz.addSubtitle("Ergebnis-Datei: " + stimmenDateiName);

    // Without a file name the protocol is named OWS-Rohergebnisse.import.
    importProtokol = new StimmenImportExportProtokol(
            stimmenDateiName != null ? stimmenDateiName : "OWS-Rohergebnisse.import", true);

    Table tStz = new Table(new Heading("Liste aller Markierungen", "allemarkierungen", "3"),
            "SzNr", "WB-Name", "WahlID", "Li. | Ka.", "      ...       ");
    tStz.addSubtitle("Jedes Kästchen ist durch ListenNr / Kandidat" + GCDialogController.getGenderSeparator("en", "innen") + "Nr gekennzeichnet.");
    Table tInvalid = new Table(new Heading("Ungültige Stimmzettel", "invalid", "3"), "SzNr", "Ursache");
    // ungueltigeListe gathers the same invalid reasons as tInvalid, as plain text lines.
    ungueltigeListe.add("<BR><font size=\"+1\"><B>Ungültige Stimmzettel</B></font>");

    bayWOohnePana = wahlordnung.istListenArtBayrischOhnePanade();
    bayWOmitPana = wahlordnung.istListenArtBayrischPanaschiert();
    long szID = 0;
    wahlID = "0";
    gueltigeSz = 0;
    ungueltigeSz = 0;
    gueltigeStimmen = 0;
    ungueltigeStimmen = 0;
    enthaltungen = 0;
    fehlstimmen = 0;
    nrSz = 0;

    // Reihenfolge der Stimmzettel aus der Datei
    szAnzahl = ballots.size();
    String dieWahlKennung = dieWahl.getWahlKennung();
    // ALle Stimmzettel öffnen: Beginn der Schleife 
    
    l1:
    for (Question stimmzettel : ballots)
    {
      istGueltig = true;
      istUngueltigButton = false;
      htStimmenSammlerSZ.clear();
      angekreuzteKaestchen.clear();
      kreuzeAnz = 0;
      neueKandisSzMap.clear();
      // Ballots without a page number, or with page 0, are numbered on from the previous ballot,
      // e.g. page 4 followed by two unnumbered ballots gives 4, 5, 6; a null ballot also takes
      // this path and then fails in the try below.
      nrSz = (stimmzettel == null || stimmzettel.getPage() == null || stimmzettel.getPage() == 0) ?
              ++nrSz : stimmzettel.getPage();
      List<Text> tStzZeile = new ArrayList<>();
      try
      {
        // Gruppe, ID und Auszählstatus testen
        szID = Integer.parseInt(stimmzettel.getAnswers().get(0).getSzid());
        wahlID = stimmzettel.getAnswers().get(0).getWahlid();
        // Unlike the scanner import, one ballot with another election id ends the whole import
        // before the vote maps are booked, with no option to skip that ballot.
        if (!wahlID.equals(dieWahlKennung))
        {
          logger.warn("Import abgebrochen: Wahlkennung des Wahlprojekts ({}) stimmt nicht mit der Kennung der Rohergebnisse ({}) überein." ,
              dieWahlKennung, wahlID);
          if (galrebexGui)
          {
            GCDialogController.showMessage(
                "Der Import konnte nicht abgeschlossen werden. Die Wahlkennung dieses Wahlprojekts "
                    + dieWahlKennung + "\n"
                    + "stimmt nicht mit der in den Rohergebnissen gespeicherten Wahlkennung "
                    + wahlID + " überein.\n\n"
                    + "Bitte ändern Sie ggf. die Wahlkennung im Menü Funktionen > Wahlkennung \n"
                    + "und wiederholen Sie den Import erneut.");
          }
          return false;
        }

        // Gruppe muss gesetzt sein, um Wahlbezeichnung ausgeben zu können
        setDieGruppe(szID);
        tStzZeile.add(new Text(String.valueOf(nrSz)));
        tStzZeile.add(new Text(dieGruppe.getKurzNameLang()));
        tStzZeile.add(new Text(wahlID));

        if( !wahlbereicheVec.contains(dieGruppe.getKurzNameLang()) ) 
        {
          wahlbereicheVec.add(dieGruppe.getKurzNameLang());
          logger.debug("WahlbereicheVec: {}, GruppeName: {}", wahlbereicheVec.stream().collect(Collectors.joining(",")), dieGruppe.getNameLang());
        }
        logger.debug("WahlbereicheVec: {}, GruppeName: {}", wahlbereicheVec.stream().collect(Collectors.joining(",")), dieGruppe.getNameLang());
      }
      catch (Exception e)
      {
        // In GUI runs a yes ends the import; outside the GUI the ballot is skipped without asking.
        logger.error("Fehler: Stimmzettel Nr. {} nicht OK.", nrSz, e);
        if (galrebexGui && GCDialogController.showConfirmDialog("Stimmzettel Nr. " + nrSz + " nicht OK.! \nWollen Sie den gesamten Vorgang abbrechen?"))
        {
          return false;
        }
        continue;
      }

      // Auszählung beginnt hier für den einzelnen Stimmzettel
      // Alle Kreuze und Nachnominierungen sammeln
      angekreuzteListenSet.clear();
      angekreuzteListenStimmenSet.clear();
      int iValue;

      for (galreBex.stimmen.owsJsonModel.Answer answer : stimmzettel.getAnswers())
      {
        long questionID = Long.parseLong(answer.getQuestionid());

        // getBallotMarks gives the number of marks on the box; more than one is a cumulated vote.
        iValue = answer.getBallotMarks();
        if (!isQuestionIdNachnomi(questionID))
        {
          // Gewöhnlicher Wahlvorgang
          kandiKey = szID * 1000L * 1000L + questionID;

          logger.debug("kandiKey: {}, value: {}", kandiKey, iValue);
          if (iValue > 0)
          {
            kreuzeAnz += iValue;

            // Each mark adds the answer once, so a box marked twice counts as two crosses in every
            // later loop and in the list sets.
            for (int i = 0; i < iValue; i++)
            {
              angekreuzteKaestchen.add(answer);
              // Listenanzahl feststellen
              int listenNr = (int) questionID / 1000;
              angekreuzteListenSet.add(listenNr);
              if (questionID % 1000 == 0) angekreuzteListenStimmenSet.add(listenNr);
            }
            // The all-marks row shows list | candidate with a count suffix, e.g. 2 | 4 (3x); the
            // invalid button shows as a bold X.
            if (!isQuestionIdUngueltigButton(questionID))
            {
              String t = ((int) questionID / 1000) + " | " + (int) questionID % 1000;
              if (iValue > 1)
              {
                t += " (" + iValue + "x)";
              }
              tStzZeile.add(new Text(t));
            }
            else
            {
              tStzZeile.add(new Text("<B>X</B>"));
            }
          }
        }
        else
        {
          // Write-in answers without datatype carry marks and name text together, Integer answers
          // only marks, String answers only the name; all three meet in neueKandisSzMap under
          // their question id.
          String datatype = answer.getDatatype();
          if (datatype == null)
          {
            if (iValue > 0)
            {
              NachnomiKandidat nochnomiKandidat = neueKandisSzMap.get(questionID);

              if (nochnomiKandidat == null)
              {
                nochnomiKandidat = new NachnomiKandidat(nrSz, szID, "", 0);
                neueKandisSzMap.put(questionID, nochnomiKandidat);
              }
              angekreuzteKaestchen.add(answer);
              kreuzeAnz += iValue;
              nochnomiKandidat.addStimmen(iValue);
              String nachnomiNameStr = answer.getText();
              if (!nachnomiNameStr.isBlank())
              {
                nochnomiKandidat.setNachnomiKandiName(nachnomiNameStr);
              }
            }
          }
          else if (datatype.equals("Integer"))
          {
            logger.debug("QuestionID: {}, AnswerValue: {}", questionID, iValue);
            if (iValue > 0)
            {
              logger.debug("QuestionID: {}, AnswerValue: {}", questionID, iValue);
              if (!neueKandisSzMap.containsKey(questionID))
              {
                neueKandisSzMap.put(questionID, new NachnomiKandidat(nrSz, szID, "", 0));
              }
              angekreuzteKaestchen.add(answer);
              kreuzeAnz += iValue;
              neueKandisSzMap.get(questionID).addStimmen(iValue);
            }
          }
          else if (datatype.equals("String"))
          {
            // Nächste nachnominierte Person
            String nachnomiNameStr = answer.getText();

            if (!nachnomiNameStr.isEmpty())
            {
              if (!neueKandisSzMap.containsKey(questionID))
              {
                neueKandisSzMap.put(questionID, new NachnomiKandidat(nrSz, szID, "", 0));
              }
              neueKandisSzMap.get(questionID).setNachnomiKandiName(nachnomiNameStr);
              logger.debug("Nachnominierungen: {}, AnswerValue: {}",
                      nachnomiKandisAlle.size() + neueKandisSzMap.size(), nachnomiNameStr);
            }
          }
        }

        // Exactly one mark on the invalid button makes the whole ballot invalid.
        if (isQuestionIdUngueltigButton(questionID) && iValue == 1)
        {
          istUngueltigButton = true;
        }
      }

      // Each write-in becomes one cell with its name, plus a count such as (2x) when it received
      // more than one mark.
      if (neueKandisSzMap.size() > 0)
      {
        for (NachnomiKandidat kandi : neueKandisSzMap.values())
        {
          String t = kandi.getNachnomiKandiName();
          if (kandi.getStimmen() > 1)
          {
            t += " (" + kandi.getStimmen() + "x)";
          }
          tStzZeile.add(new Text(t));
        }
      }
      // Test auf unerlaubtes Panaschieren
      // Muss immer wieder neu herausgefunden werden, da Panaschieren erlaubt sein kann (ist meist nicht erlaubt)
      int angekreuzteListenAnzahl = angekreuzteListenSet.size();
      int angekreuzteListenStimmenAnzahl = angekreuzteListenStimmenSet.size();
      unerlaubtesPanaschieren = dieGruppe.hatListenwahl() && dieGruppe.getAnzahlStimmenProWaehler() > 1 && angekreuzteListenAnzahl > 1 && !wahlordnung.isListePanaschieren();
      // For Bavarian orders with panaschieren the ballot is also forbidden when list boxes hold
      // more than one mark in total, e.g. one list box marked twice.
      if (bayWOmitPana)
      {
        long listenKreuzeSz = angekreuzteKaestchen.stream().filter(a -> Long.parseLong(a.getQuestionid()) % 1000 == 0).count();
        unerlaubtesPanaschieren = dieGruppe.hatListenwahl() && dieGruppe.getAnzahlStimmenProWaehler() > 1 && (angekreuzteListenStimmenAnzahl > 1 || listenKreuzeSz > 1);
      }

      // The validity test below follows the scanner import, except that the invalid button
      // replaces the scanner's invalid marking and the illegal-marks property plays no part.
      logger.debug("SZ-Nr.: {}, KreuzeAnz: {}, unerlaubtesPanaschieren: {}", nrSz, kreuzeAnz, unerlaubtesPanaschieren);

      // Stimmzettel ist gültig
      if (kreuzeAnz <= dieGruppe.getAnzahlStimmenProWaehler()
              && (kreuzeAnz != 0 || wahlordnung.isNullStimmenEnthaltung())
              && !unerlaubtesPanaschieren
              && !istUngueltigButton)
      {
        if (kreuzeAnz == 0 && wahlordnung.isNullStimmenEnthaltung())
        {
          gueltigeSz++;
          ++enthaltungen;
          incrementObjZaehler(szID, htEnthaltungSz);
          if (dieGruppe.fehlstimmenZaehlen())
          {
            incrFehlstimmen(szID, kreuzeAnz, hsFehlstimmenSz);
          }
        }
        else
        {
          gueltigeSz++;
          gueltigeStimmen += kreuzeAnz;
          if (dieGruppe.fehlstimmenZaehlen())
          {
            incrFehlstimmen(szID, kreuzeAnz, hsFehlstimmenSz);
          }
          incrementObjZaehler(szID, htGueltigeSz);
          logger.debug("Stimzettel Nr.: {}, Kreuze: {}", nrSz, kreuzeAnz);

          long questionID = 0;
          long listeKey = 0;
          boolean listeZugewiesen = false;
          int listenKreuze = 0;

          for (galreBex.stimmen.owsJsonModel.Answer answer : angekreuzteKaestchen)
          {
            questionID = Long.parseLong(answer.getQuestionid());

            // Es könnten mehrfache Kreuze pro Kandidat sein 
            if (isQuestionIdNachnomi(questionID)) continue;

            try
            {
              kandiKey = szID * 1000L * 1000L + questionID;
              incrementObjZaehler(kandiKey, htStimmenSammler);
              boolean istKandidatenKreuz = (questionID % 1000) != 0;
              if (!istKandidatenKreuz)
              {
                listeKey = kandiKey;
              }
              if (bayWOohnePana)
              {
                incrementObjZaehler(kandiKey, htStimmenSammlerSZ);
                // unerlaubtesPanaschieren übernimmt den Test auf Panaschieren 
                if (!listeZugewiesen)
                {
                  if (istKandidatenKreuz)
                  {
                    incrementObjZaehler(kandiKey / 1000 * 1000, htZusatzStimmenSammler);    // Listenstimme geht an die Liste
                  }
                  listeZugewiesen = true;
                }
              }
              if (bayWOmitPana)
              {
                incrementObjZaehler(kandiKey, htStimmenSammlerSZ);
                if (istKandidatenKreuz)
                {
                  incrementObjZaehler(kandiKey / 1000 * 1000, htZusatzStimmenSammler);    // Listenstimme geht an die Liste
                  logger.debug("Listenstimme an Liste: {} für Kandidat: {}", kandiKey / 1000 * 1000, questionID);
                }
                else
                {
                  decrementObjZaehler(kandiKey, htStimmenSammler);
                  listenKreuze += 1;
                  logger.debug("Listenkreuz für Liste: {}", dieWahl.getListenNr(kandiKey));
                  // A second list mark on a ballot counted as valid takes back the valid ballot,
                  // its votes and this mark, and jumps to the next ballot, so that ballot gets no
                  // row in the all-marks table and its write-ins are not kept.
                  if (listenKreuze > 1)
                  {
                    String text = ": Mehrere Listen angekreuzt (panaschiert).";
                    ungueltigeListe.add(nrSz + ": Ungültig " + text);
                    tInvalid.addRow(String.valueOf(nrSz), "Ungültig " + text);
                    // Rücknahme der Zählung
                    gueltigeSz--;
                    gueltigeStimmen -= kreuzeAnz;
                    decrementObjZaehler(szID, htGueltigeSz);
                    decrementObjZaehler(kandiKey, htStimmenSammler);
                    // weiter mit dem nächsten Stimmzettel
                    continue l1;
                  }
                }
              }

            }
            catch (Exception e)
            {
              if (galrebexGui) GCDialogController.showErrorMessage("Stimmenzahl von Kandidat " + questionID + " nicht OK.");
              logger.error("Fehler: Stimmenzahl von Kandidat {} nicht OK.", questionID, e);
            }
          }

          // Write-ins are kept only from valid, non-empty ballots, after all of their votes were
          // counted.
          nachnomiKandisAlle.addAll(neueKandisSzMap.values());     // Nachnominierte Personen sind erlaubt, sammeln

          // Rest votes are spread exactly as in the scanner import: votes per voter minus crosses
          // plus one, handed to the list's candidates in order up to the cumulation limit.
          if (bayWOohnePana || bayWOmitPana)
          {
            // Behandlung der Reststimmen beim Bayrischen Wahlsystem
            int anzRestStimmen = dieGruppe.getAnzahlStimmenProWaehler() - kreuzeAnz + 1;
            if (anzRestStimmen > 0 && listeKey > 0)
            {
              int listenNr = dieWahl.getListenNr(listeKey);
              EUniListe liste = dieGruppe.getListe(listenNr - 1);
              int anzKandisDerListe = liste.getAnzahlKandidaten();
              int kandiZusStimmen = 0;
              // Reststimmen gehen der Reihe nach an die Kandidaten der Liste
              for (int kandiNr = 1; kandiNr <= anzKandisDerListe && anzRestStimmen > 0; kandiNr++)
              {
                long nextKey = listeKey + kandiNr;
                if (!htStimmenSammlerSZ.containsKey(nextKey)
                        ||
                        (htStimmenSammlerSZ.containsKey(nextKey) && htStimmenSammlerSZ.get(nextKey) < dieGruppe.getKumulierzahl()))
                {
                  incrementObjZaehler(nextKey, htZusatzStimmenSammler);
                  anzRestStimmen--;
                  kandiZusStimmen++;
                  logger.debug("BayWO: Reststimme an: ListeNr: {}, KandiNr: {}, Key: {}", listenNr, kandiNr, nextKey);
                }
              }
              if (bayWOmitPana)
              {
                if (wahlordnung.isBayWoPanaListenStimmwertGleich()) incrementObjZaehler(listeKey, htStimmenSammler, anzRestStimmen + kandiZusStimmen);
                else incrementObjZaehler(listeKey, htStimmenSammler, kandiZusStimmen);
                logger.debug("{} Listenstimmen für Liste {}", anzRestStimmen, listenNr);

              }
            }
          }
        }  // Ende verarbeiten der gültigen Stimmzettel
      }
      else
      {
        // Ungültiger Stimmzettel 
        ungueltigeSz++;
        ungueltigeStimmen += kreuzeAnz;
        istGueltig = false;
        incrementObjZaehler(szID, htUngueltigeSz);
        incrementObjZaehler(szID, htUngueltigeStimmenSammler, kreuzeAnz);
        String text = "Ungültig: ";
        if (kreuzeAnz > dieGruppe.getAnzahlStimmenProWaehler()) text += "zu viele Stimmen: " + kreuzeAnz;
        if (kreuzeAnz == 0) text += "0 Stimmen";
        if (unerlaubtesPanaschieren) text += "Mehrere Listen angekreuzt (panaschiert).";
        if (istUngueltigButton) text += ">>Ungültig<< selected";

        ungueltigeListe.add(nrSz + ": " + text);
        tInvalid.addRow(String.valueOf(nrSz), text);
        logger.debug("Ungültiger Stimmzettel Nr.: {} {}, Ungültige: {}", nrSz, text, getUngueltigeSz());
      }

      if (!istGueltig)
      {
        tStzZeile.forEach(t -> t.setColor("red"));
      }
      tStz.addRow(new TableRow(tStzZeile));
    }

    // Stimmen sammeln und übernehmen
    if (!uebernehmeStimmen(htStimmenSammler, htZusatzStimmenSammler, importieren, galrebexGui)) return false;

    // Reached only when every key could be booked; a key that fails returns false above, leaving
    // keys booked before it in place. Group counts follow only with importieren.
    if (importieren)
    {
      uebernehmenGueltigeUngueltige(htGueltigeSz, htUngueltigeSz, htUngueltigeStimmenSammler, htEnthaltungSz, hsFehlstimmenSz);

      if (galrebexGui) CKandidatenVerwaltung.getInstance().setGeaendert(true);    // Veränderungen in Stimmen werden gespeichert
    }
    
    // Everything below, including both HTML reports and the write-in workbook, is produced only in
    // GUI runs.
    if (galrebexGui)
    {
      p.addSubtitle("Wahlbereich(e): " + wahlbereicheVec.stream().collect(Collectors.joining(",")));
      Table tStatistic = new Table(new Heading("Statistik", "statistik", "3"));
      tStatistic.addRow("Anzahl Stimmzettel", String.valueOf(szAnzahl));
      tStatistic.addRow("Gültige Stimmzettel", String.valueOf(gueltigeSz));
      tStatistic.addRow("Ungültige Stimmzettel", String.valueOf(ungueltigeSz));
      tStatistic.addRow("Gültige Stimmen", String.valueOf(gueltigeStimmen));
      if (wahlordnung.isUngueltigeStimmenZaehlen()) tStatistic.addRow("Ungültige Stimmen", String.valueOf(ungueltigeStimmen));
      if (wahlordnung.isNullStimmenEnthaltung()) tStatistic.addRow("Enthaltungen", String.valueOf(enthaltungen));
      if (dieGruppe.fehlstimmenZaehlen()) tStatistic.addRow("Fehlstimmen", String.valueOf(fehlstimmen));
      if (nachnomiKandisAlle.size() > 0) tStatistic.addRow("Anzahl nachnominierte Personen", String.valueOf(nachnomiKandisAlle.size()));
      p.addTable(tStatistic);

      if (nachnomiKandisAlle.size() > 0)
      {
        // The write-in layout comes from a ballot whose write-in config has a non-blank template,
        // with braces removed, e.g. {first}:{last} becomes first:last; without one the single
        // column Name is used.
        String template = ballots.stream()
                .map(Question::getExtraOptions)
                .filter(Objects::nonNull)
                .map(ExtraOptions::getWriteInConfig)
                .filter(Objects::nonNull)
                .map(WriteInConfig::getTemplate)
                .filter(t -> !t.isBlank())
                .map(t -> t.replaceAll("\\{", "").replaceAll("\\}", ""))
                .findAny().orElse("Name");
        List<String> templateLabels = List.of("Name");
        if (!template.equals("Name"))
        {
          List<Fields> fields = ballots.stream()
                  .map(Question::getExtraOptions)
                  .filter(Objects::nonNull)
                  .map(ExtraOptions::getWriteInConfig)
                  .filter(Objects::nonNull)
                  .map(WriteInConfig::getFields)
                  .flatMap(Collection::stream)
                  .toList();
          // Each template part is replaced by the label of the field with that id, giving one
          // column per part.
          templateLabels = List.of(template.split(":")).stream()
                  .map(te -> fields.stream().filter(f -> f.getId().equals(te)).findAny().get().getLabel())
                  .toList();
        }

        List<String> nachnomiTemplate = new ArrayList<>();
        nachnomiTemplate.add("SzNr.");
        nachnomiTemplate.add("SzID");
        nachnomiTemplate.add("Gremium");
        nachnomiTemplate.add("Wahlbereich");
        nachnomiTemplate.addAll(templateLabels);
        nachnomiTemplate.add("Stimmen");
        Table tNachnomis = new Table(new Heading("Nachnominierte Personen", "writeins", "3"),
                nachnomiTemplate.toArray(new String[nachnomiTemplate.size()]));

        // Write-ins are merged by group id and name (see equals), and each merged entry receives
        // the summed marks of all its copies; it keeps the ballot number of its first copy.
        List<NachnomiKandidat> nachnimisDistinct = nachnomiKandisAlle.stream().distinct().collect(Collectors.toList());
        nachnimisDistinct.forEach(n -> {
          int stimmen = nachnomiKandisAlle.stream().filter(nk -> nk.equals(n)).mapToInt(NachnomiKandidat::getStimmen).sum();
          n.setStimmen(stimmen);
        });


        nachnomisProtokolieren(nachnimisDistinct, tNachnomis, true);
        p.addTable(tNachnomis);


        // .xlsx-Datei mit nachnomierten Personen
        if (stimmenDateiName != null)
        {
          String protNomiFileName = stimmenDateiName.substring(0, stimmenDateiName.lastIndexOf(".")) + ".xlsx";
          final ExcelDocument protNomi = ExcelDocumentFactory.createDocument(protNomiFileName);
          protNomi.createNewSheet("Nominierte Personen");

          protNomi.putRowOfStrings(nachnomiTemplate);
          int templateSize = templateLabels.size();
          nachnimisDistinct.forEach(nachnomiKandidat -> {
            // Hole Gremium
            long groupID = nachnomiKandidat.getGroupID();
            // The group id splits into body number (thousands) and group number, both counted from
            // 1, so index access subtracts one.
            int gremiumNr = (int) groupID / 1000;
            EUniGremium gremium = dieWahl.getGremium(gremiumNr - 1);
            int groupNr = (int) groupID - gremiumNr * 1000;

            List<String> row = new ArrayList<>();
            row.add(String.valueOf(nachnomiKandidat.getSzNr()));
            row.add(String.valueOf(nachnomiKandidat.getGroupID()));
            row.add(gremium.getName());
            row.add(gremium.getGruppe(groupNr - 1).getName());
            // A write-in without a name gets one empty field per template column, e.g. two columns
            // give a single colon; splitting with limit -1 keeps trailing empty fields so every
            // row has the same width.
            if (nachnomiKandidat.getNachnomiKandiName().isBlank())
            {
              nachnomiKandidat.setNachnomiKandiName(Collections.nCopies(templateSize, "").stream().collect(Collectors.joining(":")));
            }
            List<String> fieldsValues = List.of(nachnomiKandidat.getNachnomiKandiName().split(":", -1));
            row.addAll(fieldsValues);
            row.add(String.valueOf(nachnomiKandidat.getStimmen()));
            protNomi.putRowOfStrings(row);
          });
          protNomi.save(protNomiFileName);
          protNomi.close();
        }
      }

      // Area names are wrapped at 80 characters for the dialog.
      String ergebnis = "Wahlbereich(e): " + StringUtil.splitByLength(wahlbereicheVec, ',', 80) + "\n"
              + "Anzahl Stimmzettel: " + szAnzahl + "\n"
              + "Gültige Stimmzettel: " + gueltigeSz + "\n"
              + "Ungültige Stimmzettel: " + ungueltigeSz + "\n"
              + "Gültige Stimmen: " + gueltigeStimmen + "\n";
      if (wahlordnung.isUngueltigeStimmenZaehlen()) ergebnis += "Ungültige Stimmen: " + ungueltigeStimmen + "\n";
      if (wahlordnung.isNullStimmenEnthaltung()) ergebnis += "Enthaltungen: " + enthaltungen + "\n";
      if (dieGruppe.fehlstimmenZaehlen()) ergebnis += "Fehlstimmen: " + fehlstimmen + "\n";
      if (nachnomiKandisAlle.size() > 0)
      {
        ergebnis += "Anzahl nachnominierte Kandidat" + GCDialogController.getGenderSeparator("en", "innen") + ": " + nachnomiKandisAlle.size() + "\n";
      }
      GCDialogController.showMessage(ergebnis);

      pStz.addTable(tStz);
      // The all-marks table goes into both reports.
      p.addTable(tStz);
      p.addTable(tInvalid);

      Table tPersonenStimmen = new Table(new Heading("Personen und Stimmen", "personenudstimmen", "3"));
      tPersonenStimmen.addHeaders("Name", "ID", "Stimmen");
      importProtokol.getKandiStimmenTabelleZeilen().forEach(tPersonenStimmen::addRow);
      p.addTable(tPersonenStimmen);

      // Reports are saved only when a file name was given; a write error is shown, and the main
      // report is still opened afterwards.
      if (protFileName != null)
      {
        try
        {
          pStz.persist(Path.of(protSzFileName));
          p.persist(Path.of(protFileName));
        }
        catch (IOException e)
        {
          GCDialogController.showErrorMessage("Kann nicht in Protokolldatei schreiben.\nIst sie vielleicht noch offen ?");
        }

        GCDialogController.getInstance().showHTML(protFileName);
      }
    }

    return true;
  }

  public boolean importiereStimmenOWS(List<Question> ballots, boolean galrebexGui, boolean importieren)
  {
    return importiereStimmenKern(ballots, null, galrebexGui, importieren);
  }

  /**
   * Takes the group again from the ballot id, so dieGruppe changes here, then adds the ballot's
   * unused votes both to the run total and to the group's own Fehlstimmen during counting, whether
   * or not the run imports; e.g. 4 votes per voter and 1 cross add 3.
   */
  private void incrFehlstimmen(long szID, int kreuzeAnz, Set<Long> hsFehlstimmenSz)
  {
    dieGruppe = dieWahl.getGruppe(szID);
    hsFehlstimmenSz.add(szID);
    fehlstimmen += dieGruppe.getAnzahlStimmenProWaehler() - kreuzeAnz;
    dieGruppe.incrAnzahlFehlstimmen(dieGruppe.getAnzahlStimmenProWaehler() - kreuzeAnz);
  }
  
  /**
   * Counts boxes per whole filling percent, dropping decimals: fillings 12.7, 12.1 and 80.0 give
   * 12 with 2 boxes and 80 with 1.
   */
  private Map<Integer, Long> fillingRates(List<Double> allFilling)
  {
    return allFilling.stream()
                      .map(Double::intValue)
                      .collect(Collectors.groupingBy(Function.identity(),Collectors.counting()));
  }

  /**
   * Books direct votes first in ascending key order, taking along and removing each key's Bavarian
   * extra votes; then books the extra votes whose key had no direct vote, with zero direct votes.
   * Returns false at the first key that cannot be booked, leaving earlier keys booked.
   */
  private boolean uebernehmeStimmen(Map<Long, Integer> htStimmenSammler, Map<Long, Integer> htZusatzStimmenSammler, boolean importieren, boolean galrebexGui)
  {
    // Stimmen werden über den Kandidaten- bzw. Listenschlüssel zugeordnet
    List<Long> keyList = new ArrayList<>(htStimmenSammler.keySet().size());
    keyList.addAll(htStimmenSammler.keySet());
    Collections.sort(keyList);
    // keyList wird nach Kandinr() innerhalb der Sammelgruppe sortiert durchlaufen
    for (int ii = 0; ii < keyList.size(); ii++)
    {
      long kandiKey = keyList.get(ii);
      int stimmen = htStimmenSammler.get(kandiKey);
      int zusatzStimmen = 0;
      if( (bayWOohnePana || bayWOmitPana) && htZusatzStimmenSammler.containsKey(kandiKey) )
      {
        zusatzStimmen = htZusatzStimmenSammler.get(kandiKey);
        htZusatzStimmenSammler.remove(kandiKey);
      }
      if( !stimmenAnKandidat(kandiKey, stimmen, zusatzStimmen, importieren, galrebexGui) ) return false;
    }
    // Restliche Zusatzstimmen beim Bayrischen Wahlsystem
    if(  bayWOohnePana || bayWOmitPana )
    {
      keyList = new ArrayList<>(htZusatzStimmenSammler.keySet().size());
      keyList.addAll(htZusatzStimmenSammler.keySet());
      Collections.sort(keyList);
      // keyList wird nach Kandinr() innerhalb der Sammelgruppe sortiert durchlaufen
      for (int ii = 0; ii < keyList.size(); ii++)
      {
        long kandiKey = keyList.get(ii);
        int stimmen = 0;  // die eigentlichen Stimmen wurden schon verarbeitet
        int zusatzStimmen = htZusatzStimmenSammler.get(kandiKey);

        if( !stimmenAnKandidat(kandiKey, stimmen, zusatzStimmen, importieren, galrebexGui) ) return false;
      }
    }    
    return true;
  }
  
  /**
   * Writes each write-in to the report: scanner write-ins go to the import protocol with a
   * 300-wide link to their name image, others become a row of the given table with the name split
   * into its template fields.
   */
  private void nachnomisProtokolieren(List<NachnomiKandidat> nachnomiKandis, Table t, boolean istEWahl)
  {
    for(NachnomiKandidat nachnomiKandidat : nachnomiKandis)
    {
      // Hole Gremium
      long groupID = nachnomiKandidat.getGroupID();
      // Same group-id split as in setDieGruppe, e.g. 2003 gives body 2 and group 3, then index
      // access subtracts one from each.
      int gremiumNr = (int)groupID / 1000;
      EUniGremium gremium = dieWahl.getGremium(gremiumNr-1);
      int groupNr = (int)groupID - gremiumNr * 1000;
      if (!istEWahl)
      {
        importProtokol.addNachnomisZeileBrireFen(nachnomiKandidat.getSzNr(), nachnomiKandidat.getGroupID(),
                gremium.getName(), gremium.getGruppe(groupNr - 1).getName(),
                linkFromFilename("", nachnomiKandidat.getFilename(), true, "300"),
                nachnomiKandidat.getStimmen());
      }
      else
      {
        List<String> row = new ArrayList<>();
        row.add(String.valueOf(nachnomiKandidat.getSzNr()));
        row.add(String.valueOf(nachnomiKandidat.getGroupID()));
        row.add(gremium.getName());
        row.add(gremium.getGruppe(groupNr - 1).getName());
        row.addAll(List.of(nachnomiKandidat.getNachnomiKandiName().split(":")));
        row.add(String.valueOf(nachnomiKandidat.getStimmen()));
        t.addRow(row);
      }
    }
  }
  
  /**
   * Builds an HTML link to a local file: with image an img tag of the given width inside the link,
   * otherwise the link text; a null or empty target returns the plain text, and a URL error
   * returns an empty string after showing the error.
   */
  private String linkFromFilename(String hyperlinkText, String sprungZiel, boolean image, String width)
  {
    String linkString = "";
    // Ausgabe als Hyperlink, nur, wenn es eine Bilddatei gibt
    if( sprungZiel == null ) return hyperlinkText;
    if( sprungZiel.isEmpty() ) return hyperlinkText;
    try
    {
      URL url = new File(sprungZiel).toURI().toURL();
      linkString = image ? "<a href=\"" + url + "\"><img style=\"width: " + width + "\"src=" + url + "></a>"
              : "<a href=\"" + url + "\">" + hyperlinkText + "</a>";
    }
    catch (MalformedURLException e)
    {
      GCDialogController.showErrorMessage("Kann die Datei \n" + sprungZiel + "\n" + "nicht finden/öffnen.");
      logger.error("Fehler: Kann die Datei {} nicht finden/öffnen.", sprungZiel, e);
    }
    return linkString;
  }
  
  /**
   * Books one key: when the election gives a positive candidate number for it, the votes go to
   * that candidate, otherwise to the list with that key; it returns false only when the candidate
   * cannot be fetched.
   */
  private boolean stimmenAnKandidat(long kandiKey, int stimmen, int restStimmen, boolean importieren, boolean galrebexGui)
  {
    if( dieWahl.getKandidatenNr(kandiKey) > 0 ) // kommt drauf an, ob Listenwahl oder Kandidaten
    {
      try
      {
        derKandidat = dieWahl.getKandidat(kandiKey);
      }
      catch (RuntimeException e)
      {
        if (galrebexGui)
        {
          kandidatNichtZuzuordnen(e, kandiKey);
        }
        logger.error("Fehler:", e);
        return false;
      }
      if (importieren)
      {

        // Votes go to the current district only when the election has several districts, otherwise
        // to district 0; Bavarian orders add the extra votes on top.
        int stimmBez = 0;
        if (dieWahl.kannMehrereStimmbezirke())
        {
          stimmBez = dieWahl.getStimmBezirkNr();
        }
        int stimmeOld = derKandidat.getStimmenZahl(stimmBez);

        int stimmenNew = stimmeOld + stimmen;
        if (bayWOohnePana || bayWOmitPana)
        {
          stimmenNew += restStimmen;
        }
        derKandidat.setStimmenZahl(stimmBez, stimmenNew);
      }
      if (galrebexGui)
      {
        importProtokol.addStimmenTabelleZeile(derKandidat.getPersonenDaten().getNameVorname(), kandiKey, stimmen + restStimmen);
      }
    }
    // .. oder Listenwahl
    else
    {
      // Liste
      dieListe = dieWahl.getListe(kandiKey);
      // Orders other than Bavarian without panaschieren add direct votes to list votes at index 0;
      // that order adds direct and extra votes to the list's ballot count instead, and Bavarian
      // with panaschieren also adds the extra votes to list votes.
      if (importieren)
      {
        if( !bayWOohnePana)
        {
          dieListe.setListenStimmen(0, dieListe.getListenStimmen(0) + stimmen);
        }
        else
        {
          dieListe.setListenStimmzettel(0, dieListe.getListenStimmzettel(0) + stimmen);
        }
      }
      if (importieren && bayWOohnePana)
      {
        dieListe.setListenStimmzettel(0, dieListe.getListenStimmzettel(0) + restStimmen);
      }
      if (importieren && bayWOmitPana)
      {
        dieListe.setListenStimmen(0, dieListe.getListenStimmen(0) + restStimmen);
      }
      if (galrebexGui)
      {
        importProtokol.addStimmenTabelleZeile(dieListe.getName(), kandiKey, stimmen + restStimmen);
      }
    }
    return true;
   }
   
  
  /**
   * Tells the user which candidate key could not be resolved, with the hint that the file may
   * belong to another election.
   */
  private void kandidatNichtZuzuordnen(RuntimeException e, long kandiKey)
  {
    GCDialogController.showErrorMessage( "Kann Kandidat" + GCDialogController.getGenderSeparator("en", "innen") + " nicht zuordnen.\n"
            + "Kandidat" + GCDialogController.getGenderSeparator("en", "innen") + "-Schlüssel: " + kandiKey + "\n\n"
            + "Wahrscheinlich gehört die Stimmendatei zu einem anderen Wahlvorgang.");
  }
  
  /**
   * Adds the per-group counts to groups of the election held by CKandidatenVerwaltung, sets each
   * counted group to status 4 and notifies listeners with stimmen.imported. Invalid votes change
   * no status; abstentions and Fehlstimmen groups are handled only when the order counts them, and
   * Fehlstimmen groups only change status since incrFehlstimmen already added their numbers.
   */
  private void uebernehmenGueltigeUngueltige(Map<Long, Integer> htGueltigeSz, 
          Map<Long, Integer> htUngueltigeSz, 
          Map<Long, Integer> htUngueltigeStimmen, 
          Map<Long, Integer> htEnthaltungSz, 
          Set<Long> hsFehlstimmenSz)
  {
    for (Long szID : htGueltigeSz.keySet())
    {
      int anzahl = htGueltigeSz.get(szID);
      dieGruppe = CKandidatenVerwaltung.getInstance().getWahl().getGruppe(szID);
      dieGruppe.incrAnzahlGueltigeSZ(anzahl);
      dieGruppe.setStatus(4);
      dieGruppe.firePropertyChange("stimmen.imported", null, dieGruppe);
    }
    for (Long szID : htUngueltigeSz.keySet())
    {
      int anzahl = htUngueltigeSz.get(szID);
      dieGruppe = CKandidatenVerwaltung.getInstance().getWahl().getGruppe(szID);
      dieGruppe.incrAnzahlUngueltigeSZ(anzahl);
      dieGruppe.setStatus(4);
      dieGruppe.firePropertyChange("stimmen.imported", null, dieGruppe);
    }
    for (Long szID : htUngueltigeStimmen.keySet())
    {
      int anzahl = htUngueltigeStimmen.get(szID);
      dieGruppe = CKandidatenVerwaltung.getInstance().getWahl().getGruppe(szID);
      dieGruppe.incrAnzahlUngueltigeStimmen(anzahl);
    }
    if( wahlordnung.isNullStimmenEnthaltung() )
    {
      for (Long szID : htEnthaltungSz.keySet())
      {
        int anzahl = htEnthaltungSz.get(szID);
        dieGruppe = CKandidatenVerwaltung.getInstance().getWahl().getGruppe(szID);
        dieGruppe.incrAnzahlEnthaltungSZ(anzahl);
        dieGruppe.setStatus(4);
        dieGruppe.firePropertyChange("stimmen.imported", null, dieGruppe);
      }
    }
    if( wahlordnung.isFehlstimmenZaehlen() )
    {
      for (Long szID : hsFehlstimmenSz)
      {
        dieGruppe = CKandidatenVerwaltung.getInstance().getWahl().getGruppe(szID);
        dieGruppe.setStatus(4);
      dieGruppe.firePropertyChange("stimmen.imported", null, dieGruppe);
      }
    }
  }
  
  /**
   * Adds one to the count for id, starting a missing id at 1.
   */
  private void incrementObjZaehler(long id, Map<Long, Integer> htZaehltabelle)
  {    
    htZaehltabelle.compute(id, (k, old) -> old == null ? 1 : old + 1);
  }

  /**
   * Adds incr one step at a time; zero or a negative incr adds nothing and leaves a missing id
   * absent, e.g. an invalid ballot with no crosses creates no invalid-vote entry.
   */
  private void incrementObjZaehler(long id, Map<Long, Integer> htZaehltabelle, int incr)
  {
    for (int i = 0; i < incr; i++)
    {
      incrementObjZaehler(id, htZaehltabelle);
    }
  }
  
  /**
   * Subtracts one from the count already stored for id.
   */
  private void decrementObjZaehler(long id, Map<Long, Integer> htZaehltabelle)
  {    
    htZaehltabelle.compute(id, (k, old) -> old == null ? 1 : old - 1);
  }

  /**
   * Reports the answer's errors and returns false when any counts as an error; warnings are
   * reported here only for answers whose image obErrors recorded as nonform.
   */
  private boolean obAnswerOk(Answer answer, String image, boolean nonform, int nrSz, int liste, int kandi)
  {
    boolean errors = obErrors(answer.getEprr(), answer.getQuestionid(), nrSz, image, nonform);
    if (nonFormPaths.contains(image)) checkWarnings(answer.getEpwr(), answer.getFilling(), nrSz, image, liste, kandi);
    return !errors;
  }

  /**
   * Checks errors at ballot level, with question id 0, before any answer; warnings go to the
   * protocol here only for images not recorded as nonform, so each image reports its warnings at
   * one level.
   */
  private boolean obStimmzettelOk(Bitmapprocess stimmzettel, String image, int nrSz)
  {
    boolean errors = obErrors(stimmzettel.getEprr(), 0, nrSz, image, stimmzettel.isNonform());
    if (!nonFormPaths.contains(image)) checkWarnings(stimmzettel.getEpwr(), 0, nrSz, image, 0, 0);
    return !errors;
  }

  /**
   * Every error code gets a protocol entry with an image link except an invalid marking; for
   * answers the box is named, e.g. question 3005 gives Liste 3, Kandidat 5. Codes other than EMPTY
   * and MARKED_AS_INVALID make the result an error, and any code on a nonform ballot records its
   * image.
   */
  private boolean obErrors(List<String> codes, int questionid, int nrSz, String image, boolean nonform)
  {
    boolean err = false;
    for (String code : codes)
    {
      StringBuilder text = new StringBuilder();
      text.append(" Fehler: ");
      EpError error = EpError.decode(code);
      text.append(error.msg);
      if (questionid > 0)
      {
        int listenNr = questionid / 1000;
        int kandiNr = questionid - listenNr * 1000;
        text.append(">>> Liste: " + listenNr + ", Kandidat: " + kandiNr);
      }
      if (error != EpError.MARKED_AS_INVALID)
      {
        importProtokol.addFehlerMeldung(
                linkFromFilename(String.valueOf(nrSz), image, true, "200"),
                text.toString(),
                "<p class=\"border\" contentEditable=\"true\" style=\"height: 300; width: 500\"></p>");
      }
      if (nonform)
      {
        nonFormPaths.add(image);
      }
      if (error != EpError.EMPTY && error != EpError.MARKED_AS_INVALID) err = true;
      logger.debug("Image: {}, Stimmzettel Nr.: {}, Fehler Code: {},  Fehler: {}", image, nrSz, code, error.msg);
    }
    return err;
  }

  /**
   * Turns each warning code into a protocol line; filling-factor warnings add the percent rounded
   * to two places and the box, crossed-out warnings the box. When illegal marks count as errors
   * that warning is only logged, because ballot validity already takes it into account.
   */
  private void checkWarnings(List<String> codes, double filling, int nrSz, String image, int liste, int kandi)
  {
    for (String code : codes)
    {
      StringBuilder text = new StringBuilder();
      EpWarning warning = EpWarning.decode(code);
      text.append(warning.msg);
      if (warning.equals(EpWarning.FILLING_FACTOR))
      {
        String gerundet = Util.formatAsString(2, filling);
        text.append(" " + gerundet + " %");
        text.append(" Li.: " + liste + " Kand.: " + kandi);
      }
      if (warning.equals(EpWarning.CROSSED_OUT))
      {
        text.append(" Li.: " + liste + " Kand.: " + kandi);
      }

      if (CProperty.getInstance().getBrireFenUnauthAdditionsAsError()
              && warning.equals(EpWarning.ILLEGAL_MARKS))
      {
        logger.debug("Image: {}, Stimmzettel Nr.: {}, Warnung Code: {},  Warnung: {}", image, nrSz + 1, code, warning.msg);
      }
      else
      {
        importProtokol.addWarnungsMeldung(
                linkFromFilename(String.valueOf(nrSz), image, true, "200"),
                text.toString(),
                "<p class=\"border\" contentEditable=\"true\" style=\"height: 300; width: 500\"></p>"
                );
        logger.debug("Image: {}, Stimmzettel Nr.: {}, Warnung Code: {},  Warnung: {}", image, nrSz + 1, code, warning.msg);
      }
    }
  }

  /**
   * Hilfsklasse für Nominierte Kandidaten
   */
  private class NachnomiKandidat
  {

    /**
     * The constructor's idString fills both fileName and the name: for scanner write-ins it is the
     * image path, for question ballots an empty start that a name answer may replace.
     */
    private String fileName;
    private String nachnomiKandiName;
    private long groupID;
    private int szNr;
    private int stimmen;

    public NachnomiKandidat(int szNr, long groupID, String idString, int stimmen)
    {
      this.szNr = szNr;
      this.fileName = idString;
      this.groupID = groupID;
      this.stimmen = stimmen;
      this.nachnomiKandiName = idString;
    }

    public String getNachnomiKandiName()
    {
      return nachnomiKandiName;
    }

    public void setNachnomiKandiName(String nachnomiKandiName)
    {
      this.nachnomiKandiName = nachnomiKandiName;
    }

    public int getSzNr()
    {
      return szNr;
    }

    public String getFilename()
    {
      return fileName;
    }
    
    /**
     * Returns the file URL of the name image, or null after logging when it cannot be formed.
     */
    public URL getURL()
    {
      File file = new File(fileName);
      URL url;
      try
      {
        url = file.toURI().toURL();
      }
      catch (MalformedURLException e1)
      {
        url = null;
        logger.error("Fehler:", e1);
      }
      return url;
    }

    public long getGroupID()
    {
      return groupID;
    }

    public int getStimmen()
    {
      return stimmen;
    }

    public void setStimmen(int stimmen)
    {
      this.stimmen = stimmen;
    }

    /**
     * Question ballots build a write-in's votes up from 0 through this method.
     */
    public void addStimmen(int stimmen)
    {
      this.stimmen += stimmen;
    }

    /**
     * Hashes the name only, which stays consistent with equals because equal entries always share
     * the name.
     */
    @Override
    public int hashCode()
    {
      int hash = 3;
      hash = 53 * hash + (this.nachnomiKandiName != null ? this.nachnomiKandiName.hashCode() : 0);
      return hash;
    }

    /**
     * Two write-ins are the same person when group id and name match, whatever their ballot number
     * or votes; distinct in importiereStimmenKern merges on this.
     */
    @Override
    public boolean equals(Object o)
    {
      if (o == this) return true;
      if (!(o instanceof NachnomiKandidat)) {
            return false;
        }
      NachnomiKandidat k = (NachnomiKandidat) o;
      return k.groupID == groupID && k.nachnomiKandiName.equals(nachnomiKandiName);
    }
  }
  
  /**
   * Writes the counted totals of the project open in CKandidatenVerwaltung to an XML file, or JSON
   * when the name ends in json, formatted and tagged with the election id if there is one.
   * Exported are candidates of groups with status 4 or higher and nonzero votes, groups with
   * status 4 or higher that have voters or valid votes, and, for ListenArt other than 1, lists of
   * groups with status 3 or 4 and nonzero list votes.
   */
  public void exportieren(String fileName) throws StimmenException
  {
    final Stimmenzahlen stZahlen = new Stimmenzahlen();
    stZahlen.setClassAttr("text");

    final EGalreBex dieWahl = CKandidatenVerwaltung.getInstance().getWahl();

    final String wahlKennung = dieWahl.getWahlKennung();
    if( !wahlKennung.isEmpty() ) stZahlen.setWahlKennung(wahlKennung);//an stZahlen dranhängen
    // Kandidaten
    for (EUniKandidat derKandidat : dieWahl.getAlleKandidaten()) 
    { 
      final EUniGruppe dieGruppe = derKandidat.getGruppe();
      if( dieGruppe.getStatus() < 4 || derKandidat.getStimmenZahl() == 0) continue;
      final Kandidat kandidat = new Kandidat();
      kandidat.setName(derKandidat.getPersonenDaten().getNameVorname());
      kandidat.setGroupid(dieGruppe.getGruppeID());
      kandidat.setQuestionid(derKandidat.getKandiID());
      // The vote vector is written as one space-separated string, one value per index, e.g. 3 0 5.
      kandidat.setStimmen(derKandidat.getStimmenZahlVector().stream().map(String::valueOf).collect(Collectors.joining(" ")));
      stZahlen.getKandidaten().add(kandidat);
    }
    // Gruppen
    for (EUniGruppe dieGruppe : dieWahl.getAlleGruppen()) 
    { 
      if( dieGruppe.getStatus() < 4 
          || dieGruppe.getAnzahlWaehler() == 0 
            && dieGruppe.getAnzahlGueltigeStimmen() == 0) continue;
      final Gruppe gruppe = new Gruppe();
      gruppe.setName(dieGruppe.getKurzNameLang());
      gruppe.setGroupid(dieGruppe.getGruppeID());
      gruppe.setGueltigeSZ(dieGruppe.getAnzahlGueltigeSZ());
      gruppe.setUngueltigeSZ(dieGruppe.getAnzahlUngueltigeSZ());
      gruppe.setGueltigeStimmen(dieGruppe.getAnzahlGueltigeStimmen());
      gruppe.setFehlstimmen(dieGruppe.getAnzahlFehlstimmen());
      gruppe.setAnzahlWaehler(dieGruppe.getAnzahlWaehler());
      gruppe.setWaehlerLautListe(dieGruppe.getAnzahlWaehlerLautListe());
      stZahlen.getGruppen().add(gruppe);
    }
    // Listen
    if( dieWahl.getWahlordnungVerzeichnis().getListenArt() != 1 )
    {
      for (EUniListe dieListe : dieWahl.getAlleListen()) 
      { 
        final EUniGruppe dieGruppe = dieListe.getGruppe();
        if( dieGruppe.getStatus() < 3 || dieGruppe.getStatus() >= 5 || dieListe.getListenStimmen() == 0 ) continue;
        final Liste liste = new Liste();
        liste.setName(dieListe.getName());
        liste.setGroupid(dieGruppe.getGruppeID());
        liste.setQuestionid(dieListe.getListenID());
        liste.setStimmen(dieListe.getListenStimmenVector().stream().map(String::valueOf).collect(Collectors.joining(" ")));
        stZahlen.getListe().add(liste);
      }
    }

    try
    {
      XmlImportExport.marshal(stZahlen, "galreBex.stimmen.importExportModel", Paths.get(fileName), false, true);
    }
    catch (IOException | JAXBException e)
    {
      throw new StimmenException("Beim Exportieren der Stimmen ist ein Fehler aufgetreten", e);
    } 
  }
  
  /**
   * Adds the totals of an exported file to the open project. The election id is checked first,
   * then every candidate's vector length, so those mismatches stop before anything is booked; then
   * groups, candidates and lists are added element by element and each group is set to status 4. A
   * list with a wrong length stops the method after groups, candidates and earlier lists were
   * added.
   */
  public void importieren(String fileName) throws StimmenException
  {
    Stimmenzahlen stZahlen = null;
    try
    {
      stZahlen = XmlImportExport.unmarshal(Paths.get(fileName), "galreBex.stimmen.importExportModel", Stimmenzahlen.class, false);
    }
    catch (ParserConfigurationException | SAXException | JAXBException | IOException | URISyntaxException e)
    {
      throw new StimmenException("Beim Importieren der Stimmen ist ein Fehler aufgetreten", e);
    }
    
    pruefeWahlkennung(stZahlen);

    // Stimmenvektoren der Kandidaten vor dem Buchen prüfen
    for (Kandidat kandidat : stZahlen.getKandidaten())
    {
      // The count of space-separated values must equal the candidate's vector size, e.g. 3 0 5
      // needs a vector of three.
      if( kandidat.getStimmen().split(" ").length != findeKandidat(kandidat).getStimmenZahlVector().size() )
      {
        GCDialogController.showErrorMessage( "Stimmenzahl von Kandidat " + kandidat.getName() + " nicht OK.");
        logger.error("Fehler: Stimmenzahl von Kandidat {}  nicht OK.", kandidat.getName() );
        return;
      }
    }

    // Gruppen
    for( Gruppe gruppe : stZahlen.getGruppen() )
    {
      final EUniGruppe dieGruppe = findeGruppe(gruppe);
      dieGruppe.setAnzahlGueltigeSZ(dieGruppe.getAnzahlGueltigeSZ() + gruppe.getGueltigeSZ());
      dieGruppe.setAnzahlUngueltigeSZ(dieGruppe.getAnzahlUngueltigeSZ() + gruppe.getUnguetigeSZ());
      dieGruppe.setAnzahlFehlstimmen(dieGruppe.getAnzahlFehlstimmen() + gruppe.getFehlstimmen());
      dieGruppe.setAnzahlWaehler(dieGruppe.getAnzahlWaehler() + gruppe.getAnzahlWaehler());
      dieGruppe.setAnzahlWaehlerLautListe(dieGruppe.getAnzahlWaehlerLautListe() + gruppe.getWaehlerLautListe());
      dieGruppe.setStatus(4);
    }
    
    for (Kandidat kandidat : stZahlen.getKandidaten()) 
    {
      final EUniKandidat derKandidat = findeKandidat(kandidat);
      List<Integer> stimmenAlt = derKandidat.getStimmenZahlVector();
      List<Integer> stimmenDeltaVec = Stream.of(kandidat.getStimmen().split(" ")).map(Integer::valueOf).collect(Collectors.toList());
      // Element-wise sum: stored 2 1 0 plus file 3 0 5 gives 5 1 5.
      EUniVector<Integer> stimmenNeuVec = IntStream.range(0, stimmenAlt.size())
              .mapToObj(i -> stimmenAlt.get(i) + stimmenDeltaVec.get(i))
              .collect(Collectors.toCollection(EUniVector::new));
      derKandidat.setStimmenZahlVector(stimmenNeuVec);
    }

    if( dieWahl.getWahlordnungVerzeichnis().getListenArt() != 1 )
    {
      for (Liste liste : stZahlen.getListe())
      {
        final EUniListe dieListe = findeListe(liste);
        List<Integer> stimmenAlt = dieListe.getListenStimmenVector();
        List<Integer> stimmenDeltaVec = Stream.of(liste.getStimmen().split(" ")).map(Integer::valueOf).collect(Collectors.toList());
        if( stimmenDeltaVec.size() != stimmenAlt.size() )
        {
          GCDialogController.showErrorMessage( "Stimmenzahl von Liste " + liste.getName() + " nicht OK.");
          logger.error("Fehler: Stimmenzahl von Kandidat {}  nicht OK.", liste.getName() );
          return;
        }
        EUniVector<Integer> stimmenNeuVec = IntStream.range(0, stimmenAlt.size())
                .mapToObj(i -> stimmenAlt.get(i) + stimmenDeltaVec.get(i))
                .collect(Collectors.toCollection(EUniVector::new));
        dieListe.setListenStimmenVector(stimmenNeuVec);
      }
    }
  }
  
  /**
   * Prüft, ob die in der Stimmendatei eingetragene Wahlkennung mit der des
   * momentan geöffneten Wahlprojekts übereinstimmt. Bei abweichender Kennung
   * wird der Import abgebrochen, fehlt sie in der Datei, wird nur gewarnt.
   * @param stZahlen Hauptelement der Stimmendatei
   * @throws StimmenException wenn die Wahlkennungen nicht übereinstimmen
   */
  private void pruefeWahlkennung(Stimmenzahlen stZahlen) throws StimmenException
  {
    // An id in the file must equal the project's id exactly, so a project without id rejects any
    // file that carries one; a file without id only causes a log warning.
    final String projektKennung = dieWahl.getWahlKennung();
    final String dateiKennung = stZahlen.getWahlKennung();
    if( dateiKennung != null && !dateiKennung.isEmpty() )
    {
      if( !dateiKennung.equals(projektKennung) )
      {
        logger.error("Stimmenimport abgebrochen: Die Stimmendatei gehört zur Wahl mit Kennung {}, das geöffnete Projekt hat die Kennung {}.",
                dateiKennung, projektKennung.isEmpty() ? "keine" : projektKennung);
        throw new StimmenException("Die Stimmendatei gehört zu einer anderen Wahl (Wahlkennung " + dateiKennung
                + ") als das geöffnete Wahlprojekt (Wahlkennung " + (projektKennung.isEmpty() ? "keine" : projektKennung)
                + ").\n\nDer Import wurde abgebrochen; es wurden keine Stimmen gebucht.");
      }
      return;
    }
    logger.warn("Stimmenimport ohne Projektbindung: Die Stimmendatei enthält keine Wahlkennung; die Zugehörigkeit zum Projekt (Wahlkennung {}) konnte nicht geprüft werden.",
            projektKennung.isEmpty() ? "keine" : projektKennung);
  }
  
  /**
   * A null result and index or null-pointer failures of the lookup all become one StimmenException
   * naming the group.
   */
  private EUniGruppe findeGruppe(Gruppe gruppe) throws StimmenException
  {
    try
    {
      final EUniGruppe dieGruppe = CKandidatenVerwaltung.getInstance().getWahl().getGruppe(gruppe.getGroupid());
      if (dieGruppe == null)
      {
        throw new IndexOutOfBoundsException();
      }
      return dieGruppe;
    }
    catch (IndexOutOfBoundsException | NullPointerException e)
    {
      throw fremdeId("Gruppe", gruppe.getName(), gruppe.getGroupid(), e);
    }
  }
  
  /**
   * Same lookup pattern for candidates, by group id and question id.
   */
  private EUniKandidat findeKandidat(Kandidat kandidat) throws StimmenException
  {
    try
    {
      final EUniKandidat derKandidat = CKandidatenVerwaltung.getInstance().getWahl().getKandidat(kandidat.getGroupid(), kandidat.getQuestionid());
      if (derKandidat == null)
      {
        throw new IndexOutOfBoundsException();
      }
      return derKandidat;
    }
    catch (IndexOutOfBoundsException | NullPointerException e)
    {
      throw fremdeId("Kandidat", kandidat.getName(), kandidat.getGroupid(), e);
    }
  }
  
  /**
   * Same lookup pattern for lists, by group id and question id.
   */
  private EUniListe findeListe(Liste liste) throws StimmenException
  {
    try
    {
      final EUniListe dieListe = CKandidatenVerwaltung.getInstance().getWahl().getListe(liste.getGroupid(), liste.getQuestionid());
      if (dieListe == null)
      {
        throw new IndexOutOfBoundsException();
      }
      return dieListe;
    }
    catch (IndexOutOfBoundsException | NullPointerException e)
    {
      throw fremdeId("Liste", liste.getName(), liste.getGroupid(), e);
    }
  }

  /**
   * Logs the missing item and builds the exception without throwing it; the caller throws it.
   */
  private StimmenException fremdeId(String art, String name, int groupid, RuntimeException ursache)
  {
    logger.error("Stimmenimport abgebrochen: {} \"{}\" (groupid {}) ist im geöffneten Projekt nicht vorhanden — die Stimmendatei passt strukturell nicht zu diesem Projekt.",
            art, name, groupid, ursache);
    return new StimmenException("Die Stimmendatei passt nicht zu diesem Wahlprojekt: " + art + " \"" + name + "\" (groupid " + groupid
            + ") ist hier nicht vorhanden.\n\nDer Import wurde abgebrochen.", ursache);
  }
  
  /**
   * Initialisiere einen JAXBContext mithilfe des Paketnamens der Klassen und erzeuge einen
   * Unmarshaller aus diesem Kontext, um den Inhalt einer XML- oder JSON-Datei
   * in ein Objekt des gewünschten Typs umzuwandeln.
   * @param <T>         erwarteter Typ
   * @param file        Pfad der Datei
   * @param classPath   Paketname, in dem sich die mit JAXB zu bearbeitenden Klassen befinden.
   * @param type        erwarteter Typ des erzeugten Java-Objekts
   * @param json        true, wenn die Datei als JSON gelesen werden soll
   * @return            Objekt, das den Inhalt der Datei enthält
   */
  public static <T> T unmarshal(final Path file, String classPath, final Class<T> type, final boolean json)
    throws ParserConfigurationException, SAXException, JAXBException, IOException, URISyntaxException
  {
    final JAXBContext jc = JAXBContext.newInstance(classPath);
    final Unmarshaller unmarshaller = jc.createUnmarshaller();
    // JSON is chosen by the flag or by a file name ending in json, and such a file may be
    // rewritten on disk by correctJsonFile before it is read.
    if( json || file.getFileName().toString().endsWith("json"))
    {
      XmlImportExport.correctJsonFile(file);
      unmarshaller.setProperty("eclipselink.media-type", MediaType.APPLICATION_JSON);
    }
    // The stream is closed by try-with-resources, and the value of the unmarshalled root element
    // is returned.
    try (final InputStream is = Files.newInputStream(file))
    {
      final Source source = new StreamSource(is);
      return unmarshaller.unmarshal(source, type).getValue();
    }
  }
  
  /**
   * Writes rootElement to path, as JSON without a root wrapper when the flag is set or the name
   * ends in json. The file is opened before the JAXB context is built, so a context or marshal
   * failure leaves it created and possibly empty.
   */
  public static void marshal(Object rootElement, String classPath, Path path, boolean json, boolean formated) throws FileNotFoundException, IOException, JAXBException
  {
    try (BufferedWriter output = Files.newBufferedWriter(path))
    {
      JAXBContext jContext = JAXBContext.newInstance(classPath);
      Marshaller marshallObj = jContext.createMarshaller();
      marshallObj.setProperty("jaxb.formatted.output", formated);
      if( json || path.getFileName().toString().endsWith("json") )
      {
        marshallObj.setProperty("eclipselink.media-type", MediaType.APPLICATION_JSON);
        marshallObj.setProperty("eclipselink.json.include-root", false);  // Klassenname wird nicht erzeugt
      }
      marshallObj.marshal(rootElement, output);
    }
  }
  
  /**
   * Same as the path variant but for a writer supplied by the caller; only the json flag selects
   * JSON here, since there is no file name to check.
   */
  public static void marshal(Object rootElement, String classPath, Writer output, boolean json, boolean formated) throws FileNotFoundException, IOException, JAXBException
  {
    JAXBContext jContext = JAXBContext.newInstance(classPath);
    Marshaller marshallObj = jContext.createMarshaller();
    marshallObj.setProperty("jaxb.formatted.output", formated);
    if( json )
    {
      marshallObj.setProperty("eclipselink.media-type", MediaType.APPLICATION_JSON);
      marshallObj.setProperty("eclipselink.json.include-root", false);  // Klassenname wird nicht erzeugt
    }
    marshallObj.marshal(rootElement, output);
  }
  
  /**
   * Turns a file of one JSON object per line into a single document: if the first line is not the
   * wrapper opening, the lines are joined with commas between the wrapper's first and last line
   * and written back over the file, e.g. lines {a} and {b} become the opening, {a},{b} and the
   * closing. An already wrapped or empty file is left as is.
   */
  private static void correctJsonFile(Path file) throws IOException
  {
    final String firstLine = "{\"result\": {\"questions\": [";
    final String lastLine = "]}}";
    List<String> lines = Files.readAllLines(file);
    if (lines.size() > 0 && !lines.get(0).equals(firstLine))
    {
      lines = fixNullVote(lines);
      List<String> res = new ArrayList<>();
      res.add(firstLine);
      String body = lines.stream().collect(Collectors.joining(","));
      res.add(body);
      res.add(lastLine);
      Files.write(file, res);
    }
  }

  /**
   * On lines with null_vote true and no ballot_marks, inserts ballot_marks 1 before question id
   * 888, the same id as questionIdUngueltigButton; all other lines pass unchanged.
   */
  private static List<String> fixNullVote(List<String> lines)
  {
    List<String> fixedLines = new ArrayList<>();
    for (String line : lines)
    {
      if (line.contains("null_vote\": true") && !line.contains("ballot_marks"))
      {
        line = line.replaceAll("\"questionid\": \"888\"", "\"ballot_marks\": 1, \"questionid\": \"888\"");
      }
      fixedLines.add(line);
    }
    return fixedLines;
  }
  
  /**
   * These getters return the totals left by the most recent count on this instance.
   */
  public int getGueltigeStimmen()
  {
    return gueltigeStimmen;
  }

  public int getGueltigeSz()
  {
    return gueltigeSz;
  }
  
  public int getNachnomiKandisAnzahl()
  {
    return nachnomiKandisAnzahl;
  }

  public int getSzAnzahl()
  {
    return szAnzahl;
  }

  public int getSzNichtErkannt()
  {
    return szNichtErkannt;
  }

  public int getUngueltigeSz()
  {
    return ungueltigeSz;
  }

}
