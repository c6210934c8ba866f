/*
 * Shows the 26 election-result wording templates of a TexteVerzeichnis as labelled text areas in a
 * two-column grid, and writes them back when they have been edited. The constructor builds the
 * grid, fills every area from the directory's accessors, and then hooks key listeners onto the
 * areas. The first key release after a clean state sets the panel's dirty flag and tells the
 * owning dialog once. texteUebernehmen copies every area into the directory's dictionary under
 * fixed string keys, but only while the flag is set. It then logs one user action and clears the
 * flag. Adding a template means touching the field list, jbInit, initWindow, texteUebernehmen and
 * initEvents together.
 */
package galreBex.gui.components.dialogs.texte;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JPanel;

import galreBex.gui.controller.GCDialogController;
import galreBex.gui.customSwingComponents.LabelTextArea;
import galreBex.logging.UserActions;
import galreBex.logging.UserActionsLogger;
import galreBex.persistence.entity.TexteVerzeichnis;

/**
 * @brief Realisiert das Displayen und das Speichern der Texttemplates für das Wahlergebnis
 *
 */

public class GTexteWahlergebnisPanel extends JPanel  {
  /**
   * Not final, because initWindow may swap in another directory; texteUebernehmen always writes
   * into whichever directory was passed last.
   */
  private TexteVerzeichnis texteVerzeichnis;
  /**
   * Receives setGeaendert only on the change from clean to dirty, not on every keystroke.
   */
  private final GTexteKarteiDialog owner;
  /**
   * Holds the same 26 areas as the fields below, filled by initEvents; it is used only to attach
   * one key listener per area.
   */
  private final List<LabelTextArea> textFelderVector = new ArrayList<>();
  /**
   * Dirty flag: set by the key listeners through setGeaendert, cleared at the end of the
   * constructor and after each write-back in texteUebernehmen.
   */
  private boolean geaendert;

  //Deklaration der Label und Beschriftungstexte der Text-Elemente
  static final String TITLE = "Wahlergebnis";
  private static final String LABEL_TXT_Wahlergebnis = "Überschrift:";
  private static final String LABEL_TXT_ZahlDerWahlberechtigten = "Zahl der Wahlberechtigten:";
  /**
   * Static final, so the gender separator from GCDialogController is fetched once, when the class
   * is initialised; the label does not follow later changes of that setting.
   */
  private static final String LABEL_TXT_ZahlDerWaehlerLautListe = "Zahl der Wähler"+GCDialogController.getGenderSeparator("","innen")+" laut Liste: ";
  private static final String LABEL_TXT_ZahlDerWaehler = "Zahl der Wähler"+GCDialogController.getGenderSeparator("","innen")+": ";
  private static final String LABEL_TXT_ZahlDerUngueltigenStimmzettel = "Ungültige Stimmzettel: ";
  private static final String LABEL_TXT_ZahlDerGueltigenStimmzettel = "Gültige Stimmzettel: ";
  private static final String LABEL_TXT_ZahlDerGueltigenStimmen = "Gültige Stimmen:";
  private static final String LABEL_TXT_ZahlDerUngueltigenStimmen = "Ungültige Stimmen:";
  private static final String LABEL_TXT_ZahlDerFehlstimmen = "Fehlstimmen: ";
  private static final String LABEL_TXT_ZahlDerEnthaltungen = "Enthaltungen:";
  private static final String LABEL_TXT_Wahlbeteiligung = "Wahlbeteiligung:";
  private static final String LABEL_TXT_BeiStimmengleichheitWurdeDurchLosEntschieden = "Bei Stimmengleichheit Losentscheid:";
  private static final String LABEL_TXT_ZahlDerAufDieEinzelnenBewerber = "Zahl der auf die Bewerber"+GCDialogController.getGenderSeparator("","innen")+" entfallenen Stimmen: ";
  private static final String LABEL_TXT_DieMitgliederGeltenAlsGewaehlt = "Die Mitglieder"+GCDialogController.getGenderSeparator("","innen")+" gelten als gewählt: ";
  private static final String LABEL_TXT_Stimmen = "Stimmen: ";
  private static final String LABEL_TXT_GEWAEHLT = "gewählt: ";
  private static final String LABEL_TXT_NICHT_GEWAEHLT = "nicht gewählt: ";
  private static final String LABEL_TXT_GEWAEHLT_ZWEIT_STIMME = "Per Direktmandat bzw. Erststimme gewählt: ";
  private static final String LABEL_TXT_Vertretung =    "Vertretung: ";
  private static final String LABEL_TXT_NachrueckReihenfolgeListen =    "Nachrücken: ";
  private static final String LABEL_TXT_Auswerteprotokoll = "Auswerteprotokoll: ";
  private static final String LABEL_TXT_AuszaehlungsProtokoll = "Auszählungsprotokoll:";
  private static final String LABEL_TXT_ZusatzListe="Zusatztext nach jeder Gruppe bei Listenwahl:"; 
  private static final String LABEL_TXT_ZusatzMehrheit="Zusatztext nach jeder Gruppe bei Mehrheitswahl:";
  private static final String LABEL_TXT_LetzterSitzGelost="Losentscheid bei dem letzten Sitz:"; 
  private static final String LABEL_TXT_SitzeVerschenkt="Nicht alle Sitze konnten besetzt werden:";  

  
  //Deklaration der Text-Felder
  private final LabelTextArea ltaTxtWahlergebnis=new LabelTextArea(LABEL_TXT_Wahlergebnis,BorderLayout.NORTH);
  private final LabelTextArea ltaTxtZahlDerWahlberechtigten=new LabelTextArea(LABEL_TXT_ZahlDerWahlberechtigten,BorderLayout.NORTH);
  private final LabelTextArea ltaTxtZahlDerWaehlerLautListe=new LabelTextArea(LABEL_TXT_ZahlDerWaehlerLautListe,BorderLayout.NORTH);
  private final LabelTextArea ltaTxtZahlDerWaehler=new LabelTextArea(LABEL_TXT_ZahlDerWaehler,BorderLayout.NORTH);
  private final LabelTextArea ltaTxtZahlDerUngueltigenStimmzettel=new LabelTextArea(LABEL_TXT_ZahlDerUngueltigenStimmzettel,BorderLayout.NORTH);
  private final LabelTextArea ltaTxtZahlDerGueltigenStimmzettel=new LabelTextArea(LABEL_TXT_ZahlDerGueltigenStimmzettel,BorderLayout.NORTH);
  private final LabelTextArea ltaTxtZahlDerGueltigenStimmen=new LabelTextArea(LABEL_TXT_ZahlDerGueltigenStimmen,BorderLayout.NORTH);
  private final LabelTextArea ltaTxtZahlDerUngueltigenStimmen=new LabelTextArea(LABEL_TXT_ZahlDerUngueltigenStimmen,BorderLayout.NORTH);
  private final LabelTextArea ltaTxtZahlDerFehlstimmen=new LabelTextArea(LABEL_TXT_ZahlDerFehlstimmen,BorderLayout.NORTH);
  private final LabelTextArea ltaTxtZahlDerEnthaltungen=new LabelTextArea(LABEL_TXT_ZahlDerEnthaltungen,BorderLayout.NORTH);
  private final LabelTextArea ltaTxtWahlbeteiligung=new LabelTextArea(LABEL_TXT_Wahlbeteiligung,BorderLayout.NORTH);
  private final LabelTextArea ltaTxtBeiStimmengleichheitWurdeDurchLosEntschieden=new LabelTextArea(LABEL_TXT_BeiStimmengleichheitWurdeDurchLosEntschieden,BorderLayout.NORTH);
  private final LabelTextArea ltaTxtZahlDerAufDieEinzelnenBewerber=new LabelTextArea(LABEL_TXT_ZahlDerAufDieEinzelnenBewerber,BorderLayout.NORTH);
  private final LabelTextArea ltaTxtDieMitgliederGeltenAlsGewaehlt=new LabelTextArea(LABEL_TXT_DieMitgliederGeltenAlsGewaehlt,BorderLayout.NORTH);
  private final LabelTextArea ltaTxtStimmen=new LabelTextArea(LABEL_TXT_Stimmen,BorderLayout.NORTH);
  private final LabelTextArea ltaTxtGewaehlt=new LabelTextArea(LABEL_TXT_GEWAEHLT,BorderLayout.NORTH);
  private final LabelTextArea ltaTxtNichtGewaehlt=new LabelTextArea(LABEL_TXT_NICHT_GEWAEHLT,BorderLayout.NORTH);
  private final LabelTextArea ltaTxtGewaehltZweitStimme=new LabelTextArea(LABEL_TXT_GEWAEHLT_ZWEIT_STIMME,BorderLayout.NORTH);
  private final LabelTextArea ltaTxtVertretung=new LabelTextArea(LABEL_TXT_Vertretung,BorderLayout.NORTH);
  private final LabelTextArea ltaTxtNachrueckReihenfolgeListen=new LabelTextArea(LABEL_TXT_NachrueckReihenfolgeListen,BorderLayout.NORTH);
  private final LabelTextArea ltaTxtAuswerteprotokoll=new LabelTextArea(LABEL_TXT_Auswerteprotokoll,BorderLayout.NORTH);
  private final LabelTextArea ltaTxtAuszaehlungsProtokoll=new LabelTextArea(LABEL_TXT_AuszaehlungsProtokoll,BorderLayout.NORTH);
  private final LabelTextArea ltaTxtWeZusatzListenwahl=new LabelTextArea(LABEL_TXT_ZusatzListe,BorderLayout.NORTH);
  private final LabelTextArea ltaTxtWeZusatzMehrheitswahl=new LabelTextArea(LABEL_TXT_ZusatzMehrheit,BorderLayout.NORTH);
  private final LabelTextArea ltaTxtWeLetzterSitzGelost=new LabelTextArea(LABEL_TXT_LetzterSitzGelost,BorderLayout.NORTH);
  private final LabelTextArea ltaTxtWeSitzeVerschenkt=new LabelTextArea(LABEL_TXT_SitzeVerschenkt,BorderLayout.NORTH);
    
    
  /**
   * @brief Konstruktor
   * @param TexteVerzeichnis texteVerz - TexteVerzeichnis auf dem gearbeitet werden soll
   * @param GTexteKarteiDialog owner - Dialog, der über Änderungen informiert wird
   */

  public GTexteWahlergebnisPanel(TexteVerzeichnis texteVerz ,GTexteKarteiDialog owner) {	
      // Both references must be set before jbInit and initWindow run, since initWindow reads
      // texteVerzeichnis and the listeners call owner.
      texteVerzeichnis=texteVerz;
      this.owner=owner;
      jbInit();
      // Filling runs before initEvents, and setText raises no key events, so loading the stored
      // texts never marks the panel dirty.
      initWindow(texteVerzeichnis);
      initEvents();
      // Leaves a freshly built panel clean, so closing without edits writes nothing back.
      geaendert=false;
  }

  /**
   * @brief Initialisiert das Panel
   */

    private void jbInit() {
        // Two-column grid: column 0 and column 1, with rows 0 to 14 as set by the constraints
        // below.
        this.setLayout(new GridBagLayout());
       
        // One constraints object is reused for every add; GridBagLayout keeps its own copy per
        // component, so changing gridx, gridy or gridwidth afterwards only affects later adds. The
        // arguments are gridx 0, gridy 0, one cell wide and high, weight 1 in both directions,
        // anchored top-left, stretched horizontally, with insets of 3 at the top and 5 on the
        // other sides.
        GridBagConstraints con=new GridBagConstraints(0,0,1,1,1,1,GridBagConstraints.FIRST_LINE_START,GridBagConstraints.HORIZONTAL,new Insets(3,5,5,5),0,0);
        this.add(ltaTxtWahlergebnis,con);
       con.gridx=1; con.gridy=0;
       this.add(ltaTxtZahlDerWahlberechtigten,con);
       con.gridx=0; con.gridy=1;
        this.add(ltaTxtZahlDerWaehlerLautListe, con);
       con.gridx=1; con.gridy=1;
       this.add(ltaTxtZahlDerWaehler,con);
       con.gridx=0; con.gridy=2;
       this.add(ltaTxtZahlDerGueltigenStimmzettel,con);
       con.gridx=1; con.gridy=2;
       this.add(ltaTxtZahlDerUngueltigenStimmzettel,con);
       con.gridx=0; con.gridy=3;
       this.add(ltaTxtZahlDerGueltigenStimmen,con);
       con.gridx=1; con.gridy=3;
       this.add(ltaTxtZahlDerUngueltigenStimmen,con);
       con.gridx=0; con.gridy=4;
       this.add(ltaTxtZahlDerFehlstimmen,con); 
       con.gridx=1;con.gridy=4;
       this.add(ltaTxtZahlDerEnthaltungen,con);
       con.gridx=0;con.gridy=5;
       this.add(ltaTxtWahlbeteiligung, con);
       // gridy is still 5 from the line above, so this area sits beside the turnout field.
       con.gridx=1;
       this.add(ltaTxtBeiStimmengleichheitWurdeDurchLosEntschieden,con);
       con.gridx=0;con.gridy=6;
       // Spans both columns; this must be reset to 1 before the next add, or every later area
       // would also span two columns.
       con.gridwidth=2;
       this.add(ltaTxtZahlDerAufDieEinzelnenBewerber,con);
       // Resets the span back to one column for the pairs that follow.
       con.gridx=0;con.gridy=7; con.gridwidth=1;
       this.add(ltaTxtDieMitgliederGeltenAlsGewaehlt,con);
       con.gridx=1;
       this.add(ltaTxtStimmen,con);
       con.gridx=0;con.gridy=8;
       this.add(ltaTxtGewaehlt,con);
       con.gridx=1;con.gridy=8;
       this.add(ltaTxtNichtGewaehlt,con);
       con.gridx=0;con.gridy=9;
       this.add(ltaTxtVertretung,con);
       con.gridx=1;con.gridy=9;
       this.add(ltaTxtGewaehltZweitStimme,con);  
       con.gridx=0;con.gridy=10;
       this.add(ltaTxtAuszaehlungsProtokoll,con);
       con.gridx=1;con.gridy=10;
       this.add(ltaTxtAuswerteprotokoll,con); 
       // Spans both columns again, so the gridwidth=1 on the next add statement is needed to
       // restore two-column placement.
       con.gridx=0;con.gridy=11; con.gridwidth=2;
       this.add(ltaTxtNachrueckReihenfolgeListen,con);
       
           
       
     //Sonderelemente
       con.gridx=0;con.gridy=13; con.gridwidth=1;
       this.add(ltaTxtWeZusatzListenwahl,con);
       con.gridx=1;
       this.add(ltaTxtWeZusatzMehrheitswahl,con);
       con.gridx=0;con.gridy=14; 
       this.add(ltaTxtWeLetzterSitzGelost,con);
       con.gridx=1;
       this.add(ltaTxtWeSitzeVerschenkt,con);
       
       
    }

    /**
     * @brief Trägt die Texte in die Felder des Dialogs ein
     * @param TexteVerzeichnis texteVerzeichnis - TexteVerzeichnis, dessen Texte angezeigt werden
     */

    protected void initWindow(TexteVerzeichnis texteVerzeichnis) {
        // Replacing the reference here redirects the next texteUebernehmen to this directory. The
        // dirty flag is not touched, so a panel that was already dirty stays dirty after a reload.
        this.texteVerzeichnis=texteVerzeichnis;
        // Each area is filled from the accessor whose name matches the dictionary key that
        // texteUebernehmen writes the area back to.
        ltaTxtWahlergebnis.setText(texteVerzeichnis.txtWahlergebnis());
        ltaTxtZahlDerWahlberechtigten.setText(texteVerzeichnis.txtZahlDerWahlberechtigten());
        ltaTxtZahlDerWaehlerLautListe.setText(texteVerzeichnis.txtZahlDerWaehlerLautListe());
        ltaTxtZahlDerWaehler.setText(texteVerzeichnis.txtZahlDerWaehler());
        ltaTxtZahlDerUngueltigenStimmzettel.setText(texteVerzeichnis.txtZahlDerUngueltigenStimmzettel());
        ltaTxtZahlDerGueltigenStimmzettel.setText(texteVerzeichnis.txtZahlDerGueltigenStimmzettel());
        ltaTxtZahlDerGueltigenStimmen.setText(texteVerzeichnis.txtZahlDerGueltigenStimmen());
        ltaTxtZahlDerUngueltigenStimmen.setText(texteVerzeichnis.txtZahlDerUngueltigenStimmen());
        ltaTxtZahlDerFehlstimmen.setText(texteVerzeichnis.txtZahlDerFehlstimmen());
        ltaTxtZahlDerEnthaltungen.setText(texteVerzeichnis.txtZahlDerEnthaltungen());
        ltaTxtWahlbeteiligung.setText(texteVerzeichnis.txtWahlbeteiligung());
        ltaTxtBeiStimmengleichheitWurdeDurchLosEntschieden.setText(texteVerzeichnis.txtBeiStimmengleichheitWurdeDurchLosEntschieden());
        ltaTxtZahlDerAufDieEinzelnenBewerber.setText(texteVerzeichnis.txtZahlDerAufDieEinzelnenBewerber());
        ltaTxtDieMitgliederGeltenAlsGewaehlt.setText(texteVerzeichnis.txtDieMitgliederGeltenAlsGewaehlt());
        ltaTxtStimmen.setText(texteVerzeichnis.txtStimmen());
        ltaTxtGewaehlt.setText(texteVerzeichnis.txtGewaehlt());
        ltaTxtNichtGewaehlt.setText(texteVerzeichnis.txtNichtGewaehlt());
        ltaTxtGewaehltZweitStimme.setText(texteVerzeichnis.txtGewaehltZweitStimme());
        ltaTxtVertretung.setText(texteVerzeichnis.txtVertretung());
        ltaTxtNachrueckReihenfolgeListen.setText(texteVerzeichnis.txtNachrueckReihenfolgeListen());
        ltaTxtAuswerteprotokoll.setText(texteVerzeichnis.txtAuswerteprotokoll());
        ltaTxtAuszaehlungsProtokoll.setText(texteVerzeichnis.txtAuszaehlungsProtokoll());
        ltaTxtWeZusatzListenwahl.setText(texteVerzeichnis.txtWeZusatzListenwahl());
        ltaTxtWeZusatzMehrheitswahl.setText(texteVerzeichnis.txtWeZusatzMehrheitswahl());
        ltaTxtWeLetzterSitzGelost.setText(texteVerzeichnis.txtWeLetzterSitzGelost());
        ltaTxtWeSitzeVerschenkt.setText(texteVerzeichnis.txtWeSitzeVerschenkt());
    }

    /**
     * @brief Trägt bei Änderungen die Texte des Dialogs in das TexteVerzeichnis ein
     */

    public void texteUebernehmen() {
      // When nothing was edited, the method returns without writing any key and without logging.
      if (geaendert) {
        // All 26 entries are written, not only the edited ones. Each key string must stay in step
        // with the accessor that initWindow reads the same area from, or a saved text would not
        // come back on the next load.
        texteVerzeichnis.getDict().put("txtWahlergebnis",ltaTxtWahlergebnis.getText());
        texteVerzeichnis.getDict().put("txtZahlDerWahlberechtigten",ltaTxtZahlDerWahlberechtigten.getText());
        texteVerzeichnis.getDict().put("txtZahlDerWaehlerLautListe",ltaTxtZahlDerWaehlerLautListe.getText());
        texteVerzeichnis.getDict().put("txtZahlDerWaehler",ltaTxtZahlDerWaehler.getText());
        texteVerzeichnis.getDict().put("txtZahlDerUngueltigenStimmzettel",ltaTxtZahlDerUngueltigenStimmzettel.getText());
        texteVerzeichnis.getDict().put("txtZahlDerGueltigenStimmzettel",ltaTxtZahlDerGueltigenStimmzettel.getText());
        texteVerzeichnis.getDict().put("txtZahlDerGueltigenStimmen",ltaTxtZahlDerGueltigenStimmen.getText());
        texteVerzeichnis.getDict().put("txtZahlDerUngueltigenStimmen",ltaTxtZahlDerUngueltigenStimmen.getText());
        texteVerzeichnis.getDict().put("txtZahlDerFehlstimmen",ltaTxtZahlDerFehlstimmen.getText());
        texteVerzeichnis.getDict().put("txtZahlDerEnthaltungen",ltaTxtZahlDerEnthaltungen.getText());
        texteVerzeichnis.getDict().put("txtWahlbeteiligung",ltaTxtWahlbeteiligung.getText());
        texteVerzeichnis.getDict().put("txtBeiStimmengleichheitWurdeDurchLosEntschieden",ltaTxtBeiStimmengleichheitWurdeDurchLosEntschieden.getText());
        texteVerzeichnis.getDict().put("txtZahlDerAufDieEinzelnenBewerber",ltaTxtZahlDerAufDieEinzelnenBewerber.getText());
        texteVerzeichnis.getDict().put("txtDieMitgliederGeltenAlsGewaehlt",ltaTxtDieMitgliederGeltenAlsGewaehlt.getText());
        texteVerzeichnis.getDict().put("txtStimmen",ltaTxtStimmen.getText());
        texteVerzeichnis.getDict().put("txtGewaehlt",ltaTxtGewaehlt.getText());
        texteVerzeichnis.getDict().put("txtNichtGewaehlt",ltaTxtNichtGewaehlt.getText());
        texteVerzeichnis.getDict().put("txtGewaehltZweitStimme",ltaTxtGewaehltZweitStimme.getText());
        texteVerzeichnis.getDict().put("txtVertretung",ltaTxtVertretung.getText());
        texteVerzeichnis.getDict().put("txtNachrueckReihenfolgeListen",ltaTxtNachrueckReihenfolgeListen.getText());
        texteVerzeichnis.getDict().put("txtAuswerteprotokoll",ltaTxtAuswerteprotokoll.getText());
        texteVerzeichnis.getDict().put("txtAuszaehlungsProtokoll",ltaTxtAuszaehlungsProtokoll.getText());
        texteVerzeichnis.getDict().put("txtWeZusatzListenwahl",ltaTxtWeZusatzListenwahl.getText());
        texteVerzeichnis.getDict().put("txtWeZusatzMehrheitswahl",ltaTxtWeZusatzMehrheitswahl.getText());
        texteVerzeichnis.getDict().put("txtWeLetzterSitzGelost",ltaTxtWeLetzterSitzGelost.getText());
        texteVerzeichnis.getDict().put("txtWeSitzeVerschenkt",ltaTxtWeSitzeVerschenkt.getText());
        
        // Logged once per save, however many areas were actually changed.
        UserActionsLogger.logg(UserActions.GEAENDERT,"Textverzeichnis","Wahlergebnis");
        // Clearing the flag makes a second call without new edits a no-op, and lets the next key
        // release notify the owner again.
        geaendert=false;
      }
    }
    
    /**
     * Collects the areas into textFelderVector and attaches one listener to each; the constructor
     * calls it once, so calling it again would add a second listener to every area.
     */
    private void initEvents() {
      textFelderVector.add(ltaTxtWahlergebnis);
      textFelderVector.add(ltaTxtZahlDerWahlberechtigten);
      textFelderVector.add(ltaTxtZahlDerWaehlerLautListe);
      textFelderVector.add(ltaTxtZahlDerWaehler);
      textFelderVector.add(ltaTxtZahlDerUngueltigenStimmzettel);
      textFelderVector.add(ltaTxtZahlDerGueltigenStimmzettel);
      textFelderVector.add(ltaTxtZahlDerGueltigenStimmen);
      textFelderVector.add(ltaTxtZahlDerUngueltigenStimmen);
      textFelderVector.add(ltaTxtZahlDerFehlstimmen);
      textFelderVector.add(ltaTxtZahlDerEnthaltungen);
      textFelderVector.add(ltaTxtWahlbeteiligung);
      textFelderVector.add(ltaTxtBeiStimmengleichheitWurdeDurchLosEntschieden);
      textFelderVector.add(ltaTxtZahlDerAufDieEinzelnenBewerber);
      textFelderVector.add(ltaTxtDieMitgliederGeltenAlsGewaehlt);
      textFelderVector.add(ltaTxtStimmen);
      textFelderVector.add(ltaTxtGewaehlt);
      textFelderVector.add(ltaTxtNichtGewaehlt);
      textFelderVector.add(ltaTxtGewaehltZweitStimme);
      textFelderVector.add(ltaTxtVertretung);
      textFelderVector.add(ltaTxtNachrueckReihenfolgeListen);
      textFelderVector.add(ltaTxtAuswerteprotokoll);
      textFelderVector.add(ltaTxtAuszaehlungsProtokoll);
      textFelderVector.add(ltaTxtWeZusatzListenwahl);
      textFelderVector.add(ltaTxtWeZusatzMehrheitswahl);
      textFelderVector.add(ltaTxtWeLetzterSitzGelost);
      textFelderVector.add(ltaTxtWeSitzeVerschenkt);
      
     
      for(LabelTextArea ltArea:textFelderVector) {
        // The listener goes on the inner component returned by getComponent, since that is what
        // receives keyboard focus. Only key releases are observed, so any released key counts as
        // an edit, even one that changes no text, such as an arrow key.
        ltArea.getComponent().addKeyListener(new KeyAdapter() {
          @Override
          public void keyReleased(KeyEvent e) {
            setGeaendert();
          }
        });
      }
    }
    
    protected void setGeaendert() {
      // Only the change from clean to dirty reaches the owner. For example, typing ten characters
      // calls owner.setGeaendert once, and after a save the next keystroke calls it once more.
      if (geaendert == false) {
        geaendert = true;
        owner.setGeaendert();
      }
    }
    
    /**
     * Lets the owning dialog ask whether this panel holds unsaved edits, for example before
     * deciding to call texteUebernehmen.
     */
    protected boolean isGeaendert() {
        return geaendert;
    }

}
