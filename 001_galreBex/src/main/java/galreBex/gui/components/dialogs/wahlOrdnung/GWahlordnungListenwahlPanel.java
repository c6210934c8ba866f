/*
 * Swing page of the owning GWahlordnungKarteiDialog that shows and edits the list-election
 * settings of a WahlordnungVerzeichnis. The constructor builds the layout, copies the model's
 * values into check boxes and radio groups through setValues, and only then registers listeners
 * and tooltips. The listener methods enforce dependencies between options, such as one vote
 * clearing and disabling cumulating and vote splitting, and set the shared geaendert flag, which
 * notifies the owner the first time. wahlordnungUebernehmen later writes the controls back into a
 * model, mapping each radio group to an integer code, and does nothing while the flag is unset.
 */
package galreBex.gui.components.dialogs.wahlOrdnung;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.border.Border;
import javax.swing.border.MatteBorder;

import galreBex.gui.controller.GCDialogController;
import galreBex.logging.UserActions;
import galreBex.logging.UserActionsLogger;
import galreBex.persistence.controller.CKandidatenVerwaltung;
import galreBex.persistence.entity.EUniGruppe;
import galreBex.persistence.entity.EUniListe;
import galreBex.persistence.entity.EGalreBex;
import galreBex.persistence.entity.WahlordnungVerzeichnis;

// Diese Klasse implementiert die Seite f\u00fcr die Einstellung der Listenwahl.

public class GWahlordnungListenwahlPanel extends JPanel
{
  /**
   * Model whose values are shown; replaced by initWindow, and read again by
   * rbListeErschoepft1_actionPerformed to restore the stored zero-vote-list setting.
   */
  private WahlordnungVerzeichnis wo;
  /**
   * Owning dialog: it receives the change notice in setGeaendert and supplies the general panel
   * queried when single candidates are switched on.
   */
  private final GWahlordnungKarteiDialog owner;
  /**
   * True once any user action on this page counted as a change; in this class it is only reset in
   * the constructor, so after the first change every later save writes all values.
   */
  private boolean geaendert;

  /**
   * Passed to the owner's setGeaendert so the dialog knows which page reported a change.
   */
  public static final String TITLE = "Listenwahl";
  
  /**
   * Label text is built at class load with the separator returned by GCDialogController, so it is
   * fixed for the lifetime of the class.
   */
  private static final String CB_LABEL_EINZELKANDIDATEN_MOEGLICH =  "Einzelkandidat" + GCDialogController.getGenderSeparator("en", "innen") + " m\u00f6glich";
  private static final String RBGROUP_LABEL_ANZAHL_STIMMEN =  "Anzahl Stimmen";
  private static final String RB_LABEL_1_STIMME =  "1 Stimme";
  private static final String RB_LABEL_MINIMUM=  "Minimum (Sitze/Bewerber)";
  private static final String RB_LABEL_WIE_SITZE=  "Wie Sitze";
  private static final String RB_LABEL_STIMMEN_VARIABEL=  "Variabel";
  private static final String RBGROUP_LABEL_LISTENART =  "Listenart";
  private static final String RB_LABEL_PERSONALISIERT =  "Personalisiert";
  private static final String RB_LABEL_GEBUNDEN =  "Gebunden";
  private static final String RB_LABEL_KOMBINIERT=  "Person oder Liste (kombiniert)";
  private static final String RB_LABEL_LISTENART_VARIABEL=  "Variabel";
  private static final String RB_LABEL_LISTENART_BayHSchWO=  "Person oder Liste (kombiniert, verteilend)";
  private static final String CB_LABEL_KUMULIEREN =  "Kumulieren (Stimmenh\u00e4ufung)";
  private static final String CB_LABEL_PANASCHIEREN =  "Panaschieren (Stimmen an mehrere Listen)";
  private static final String CB_LABEL_LISTENVERBINDUNGEN =  "Listenverbindungen";
  private static final String CB_LABEL_0_STIMMEN_KANDIDAT =  "Kandidat" + GCDialogController.getGenderSeparator("", "in") + " mit 0 Stimmen ber\u00fccksichtigen";
  private static final String CB_LABEL_0_STIMMEN_LISTE =  "Liste mit 0 Stimmen ber\u00fccksichtigen";
  private static final String CB_LABEL_NUMMERIEREN =  "Kandidat" + GCDialogController.getGenderSeparator("en", "innen") + " nummerieren";
  private static final String CB_LABEL_LETZTER_SITZ =  "Letzter Sitz: Vorzug leere Liste";
  private static final String CB_LABEL_REIHENFOLGE_LOSEN =  "Reihenfolge der Listen losen";
  private static final String CB_LABEL_MEHRHEITS_BEDINGUNG =  "Mehrheitsbedingung erzwingen (Hare-Niem.)";
  private static final String CB_LABEL_LISTEN_EINZELBEWERBER =  "Spez. Bezeichner f\u00fcr Einzelwahlvorschlag: (s. Texte)";
  private static final String CB_LABEL_MEHRHEITSWAHL_1_LISTE =  "Mehrheitswahl, wenn 1 Liste";
  private static final String CB_LABEL_TROTZDEM_LISTENNAME =  "...trotzdem Listenname";
  private static final String CB_LABEL_MEHRHEITSWAHL_MEHRERE_LISTEN =  "Mehrheitswahl auch bei mehreren Listen m\u00f6glich";
  private static final String CB_LABEL_SITZE_PER_LISTE =  "Sitze pro Liste";
  private static final String CB_LABEL_BAYWO_PANA_STIMMWERT =  "BayWO-Panaschieren: Listenstimmen gleicher Wert";
  private static final String RBGROUP_LABEL_STIMMENGLEICHHEIT =  "Bei Stimmengleichheit entscheidet:";
  private static final String RB_LABEL_LISTENPLATZ =  "Listenplatz";
  private static final String RB_LABEL_LOSENTSCHEID =  "Losentscheid";
  private static final String RBGROUP_LABEL_LISTE_ERSCHOEPFT =  "Wenn Liste ersch\u00f6pft:";
  private static final String RB_LABEL_VERTEILUNG =  "Verteilung auf andere Listen";
  private static final String RB_LABEL_SITZE_ENTFALLEN =  "Sitze entfallen";
  private static final String RBGROUP_LABEL_VERTRETUNGS_ART =  "Vertretung:";
  private static final String RBGROUP_LABEL_AUSWERTEVERFAHREN =  "Sitzzuteilungsverfahren";
  private static final String RB_LABEL_DHONDT =  "D'Hondt";
  private static final String RB_LABEL_HARE_NIEMEYER=  "Hare-Niemeyer";
  private static final String RB_LABEL_SAINTE_LAGUE =  "Sainte-Lagu\u00eb";
  private static final String RB_LABEL_VARIABEL =  "Variabel";

  /**
   * The two column panels sit side by side in the page's GridBagLayout; each stacks its titled
   * option groups vertically.
   */
  private final JPanel pLinkeSpalte = new JPanel();
  private final JPanel pRechteSpalte = new JPanel();
  private final JPanel pCheckBoxen = new JPanel();
  //Listenart
  private final ButtonGroup bgListenArt = new ButtonGroup();
  private final JPanel pListenArt = new JPanel();
  /**
   * Radio buttons of this group map to the list-art codes 1 to 5; note that the BayHSchWO button
   * is code 4 and Variabel is code 5, although Variabel is created above it.
   */
  private final JRadioButton rbListenArtPersonalisiert = new JRadioButton(RB_LABEL_PERSONALISIERT);
  private final JRadioButton rbListenArtGebunden = new JRadioButton(RB_LABEL_GEBUNDEN);
  private final JRadioButton rbListenArtKombiniert = new JRadioButton(RB_LABEL_KOMBINIERT);
  private final JRadioButton rbListenArtVariabel = new JRadioButton(RB_LABEL_LISTENART_VARIABEL);
  private final JRadioButton rbListenArtBayHSchWO = new JRadioButton(RB_LABEL_LISTENART_BayHSchWO);

  /**
   * Check boxes below map one to one onto boolean properties of the model; several are cleared or
   * disabled by the handlers of other controls.
   */
  private final JCheckBox cbEinzelKandidatenMoeglich = new JCheckBox(CB_LABEL_EINZELKANDIDATEN_MOEGLICH);
  private final JCheckBox cbListeKumulieren = new JCheckBox(CB_LABEL_KUMULIEREN);
  private final JCheckBox cbListePanaschieren = new JCheckBox(CB_LABEL_PANASCHIEREN);
  private final JCheckBox cbListeNullStimmenKandidat = new JCheckBox(CB_LABEL_0_STIMMEN_KANDIDAT);
  private final JCheckBox cbListeNullStimmenListe = new JCheckBox(CB_LABEL_0_STIMMEN_LISTE);
  private final JCheckBox cbListenverbindungen = new JCheckBox(CB_LABEL_LISTENVERBINDUNGEN);
  private final JCheckBox cbListePersonenMitNummer = new JCheckBox(CB_LABEL_NUMMERIEREN);
  private final JCheckBox cbLetzterSitzAnLeereListe = new JCheckBox(CB_LABEL_LETZTER_SITZ);
  private final JCheckBox cbListenReihenfolgeLosen = new JCheckBox(CB_LABEL_REIHENFOLGE_LOSEN);
  private final JCheckBox cbMehrheitsBedingung = new JCheckBox(CB_LABEL_MEHRHEITS_BEDINGUNG);
  private final JCheckBox cbListenEinzelbewerberBezeichner = new JCheckBox(CB_LABEL_LISTEN_EINZELBEWERBER);
  private final JCheckBox cbMehrheitswahlEineListe = new JCheckBox(CB_LABEL_MEHRHEITSWAHL_1_LISTE);
  private final JCheckBox cbTrotzMehrheitswahlListenName = new JCheckBox(CB_LABEL_TROTZDEM_LISTENNAME);
  private final JCheckBox cbMehrheitswahlMehrereListen = new JCheckBox(CB_LABEL_MEHRHEITSWAHL_MEHRERE_LISTEN);
  private final JCheckBox cbSitzePerListe = new JCheckBox(CB_LABEL_SITZE_PER_LISTE);
  private final JCheckBox cbBayWoPanaListenStimmwertGleich = new JCheckBox(CB_LABEL_BAYWO_PANA_STIMMWERT);

  //Anzahl Stimmen
  private final ButtonGroup bgAnzahlStimmen = new ButtonGroup();
  private final JPanel pAnzahlStimmen = new JPanel();
  /**
   * Codes 1 to 4 in the order declared: one vote, minimum of seats and candidates, as many as
   * seats, variable.
   */
  private final JRadioButton rbAnzahlStimmen_1Stimme = new JRadioButton(RB_LABEL_1_STIMME);
  private final JRadioButton rbAnzahlStimmen_Minimum = new JRadioButton(RB_LABEL_MINIMUM);
  private final JRadioButton rbAnzahlStimmen_WieSitze = new JRadioButton(RB_LABEL_WIE_SITZE);
  private final JRadioButton rbAnzahlStimmen_Variabel = new JRadioButton(RB_LABEL_STIMMEN_VARIABEL);

  //Stimmengleichheit
  private final ButtonGroup bgListeStimmenGleichheit = new ButtonGroup();
  private final JPanel pListeStimmenGleichheit = new JPanel();
  /**
   * Tie-break codes 1 to 3: list position, lot, variable.
   */
  private final JRadioButton rbListeStimmenGleichheitReihenfolge = new JRadioButton(RB_LABEL_LISTENPLATZ);
  private final JRadioButton rbListeStimmenGleichheitLosentscheid = new JRadioButton(RB_LABEL_LOSENTSCHEID);
  private final JRadioButton rbListeStimmenVariabel = new JRadioButton(RB_LABEL_STIMMEN_VARIABEL);

  //Verhalten: Liste erschöpft
  private final ButtonGroup bgListeErschoepft = new ButtonGroup();
  private final JPanel pListeErschoepft = new JPanel();
  /**
   * Code 1 redistributes seats of an exhausted list to other lists, code 2 lets them lapse; code 2
   * also forces the zero-vote-list option off.
   */
  private final JRadioButton rbListeErschoepft1 = new JRadioButton(RB_LABEL_VERTEILUNG);
  private final JRadioButton rbListeErschoepft2 = new JRadioButton(RB_LABEL_SITZE_ENTFALLEN);

  //Vertretungsart
  private final ButtonGroup bgVertretungsArt = new ButtonGroup();
  private final JPanel pVertretungsArt = new JPanel();
  /**
   * Labels come from the model's VERTRETUNG_BEZEICHNER array, which therefore needs at least three
   * entries; button n stores code n.
   */
  private final JRadioButton rbVertretungsArt1 = new JRadioButton(WahlordnungVerzeichnis.VERTRETUNG_BEZEICHNER[0]);
  private final JRadioButton rbVertretungsArt2 = new JRadioButton(WahlordnungVerzeichnis.VERTRETUNG_BEZEICHNER[1]);
  private final JRadioButton rbVertretungsArt3 = new JRadioButton(WahlordnungVerzeichnis.VERTRETUNG_BEZEICHNER[2]);

  //Auswerteverfahren
  private final ButtonGroup bgAuswerteverfahren = new ButtonGroup();
  private final JPanel pAuswerteverfahren = new JPanel();
  /**
   * Seat-allocation codes 1 to 4 in the order declared; code 4 means each body must choose its own
   * method.
   */
  private final JRadioButton rbAuswerteverfahren1 = new JRadioButton( RB_LABEL_DHONDT );
  private final JRadioButton rbAuswerteverfahren2 = new JRadioButton( RB_LABEL_HARE_NIEMEYER);
  private final JRadioButton rbAuswerteverfahren3 = new JRadioButton( RB_LABEL_SAINTE_LAGUE );
  private final JRadioButton rbAuswerteverfahren4 = new JRadioButton( RB_LABEL_VARIABEL );

  /**
   Konstruktor; erzeugt das Karteipanel
   @param wo Uebernommenes WahlordnungVerzeichnis
   @param owner Der Dialog
   */
  public GWahlordnungListenwahlPanel(final WahlordnungVerzeichnis wo, final GWahlordnungKarteiDialog owner)
  {
    // Fields are assigned before jbInit and setValues because the later steps and the listeners
    // read wo and owner.
    this.owner = owner;
    this.wo = wo;

    jbInit();
    // Values are loaded before initEvents registers listeners; setSelected fires no ActionEvent
    // anyway, so loading does not count as a user change.
    initWindow( this.wo );
    initEvents();
    initToolTips();

    geaendert = false;
  }

  // Component initialization
  private void jbInit()
  {
    // Shared insets give every option group 5 pixels of horizontal padding inside its column.
    final var myInsets = new Insets( 0, 5, 0, 5 );

    setLayout(new GridBagLayout());

    // Both columns go in grid row 1 with equal weight, so they split the extra width evenly and
    // stay anchored to the top left.
    add(pLinkeSpalte,   new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0, GridBagConstraints.FIRST_LINE_START, GridBagConstraints.HORIZONTAL, new Insets(5, 0, 0, 5), 0, 0));
    add(pRechteSpalte,  new GridBagConstraints(1, 1, 1, 1, 1.0, 1.0, GridBagConstraints.FIRST_LINE_START, GridBagConstraints.HORIZONTAL, new Insets(5, 0, 0, 5), 0, 0));

    pLinkeSpalte.setLayout(new GridBagLayout());
    pLinkeSpalte.add(pAnzahlStimmen,            new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.LINE_START, GridBagConstraints.HORIZONTAL, myInsets, 0, 0));
    pLinkeSpalte.add(pListenArt,                new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0, GridBagConstraints.LINE_START, GridBagConstraints.HORIZONTAL, myInsets, 0, 0));
    pLinkeSpalte.add(pListeStimmenGleichheit,   new GridBagConstraints(0, 2, 1, 1, 1.0, 1.0, GridBagConstraints.LINE_START, GridBagConstraints.HORIZONTAL, myInsets, 0, 0));
    pLinkeSpalte.add(pAuswerteverfahren,        new GridBagConstraints(0, 3, 1, 1, 1.0, 1.0, GridBagConstraints.LINE_START, GridBagConstraints.HORIZONTAL, myInsets, 0, 0));

    pRechteSpalte.setLayout(new GridBagLayout());
    pRechteSpalte.add(pCheckBoxen,              new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.LINE_START, GridBagConstraints.HORIZONTAL, myInsets, 0, 0));
    pRechteSpalte.add(pListeErschoepft,         new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0, GridBagConstraints.LINE_START, GridBagConstraints.HORIZONTAL, myInsets, 0, 0));
    pRechteSpalte.add(pVertretungsArt,          new GridBagConstraints(0, 2, 1, 1, 1.0, 1.0, GridBagConstraints.LINE_START, GridBagConstraints.HORIZONTAL, myInsets, 0, 0));

    // One light-gray one-pixel border instance is reused as the base of every titled group border.
    final Border border = new MatteBorder( 1, 1, 1, 1, new Color( 0xe5e5e5 ) );

    //Listenart
    bgListenArt.add( rbListenArtPersonalisiert );
    bgListenArt.add( rbListenArtGebunden );
    bgListenArt.add( rbListenArtKombiniert );
    bgListenArt.add( rbListenArtBayHSchWO );
    bgListenArt.add( rbListenArtVariabel );

    // A GridLayout with zero rows and one column stacks any number of buttons in a single column
    // of equal-height cells.
    pListenArt.setLayout( new GridLayout(0,1) );
    pListenArt.add( rbListenArtPersonalisiert );
    pListenArt.add( rbListenArtGebunden );
    pListenArt.add( rbListenArtKombiniert );
    pListenArt.add( rbListenArtBayHSchWO );
    pListenArt.add( rbListenArtVariabel );

    pListenArt.setBorder( BorderFactory.createTitledBorder( border, "Listenart" )  );

    pCheckBoxen.setLayout(new GridLayout(0, 1));
    // Empty title keeps the same framed look as the titled groups without a caption.
    pCheckBoxen.setBorder(BorderFactory.createTitledBorder(border, ""));
    pCheckBoxen.add(cbEinzelKandidatenMoeglich);
    pCheckBoxen.add(cbListeNullStimmenKandidat);
    pCheckBoxen.add(cbListeNullStimmenListe);
    pCheckBoxen.add(cbListeKumulieren);
    pCheckBoxen.add(cbListePanaschieren);
    pCheckBoxen.add(cbListenverbindungen);
    pCheckBoxen.add(cbListePersonenMitNummer);
    pCheckBoxen.add(cbSitzePerListe);
    pCheckBoxen.add(cbLetzterSitzAnLeereListe);
    pCheckBoxen.add(cbListenReihenfolgeLosen);
    pCheckBoxen.add(cbMehrheitsBedingung);
    pCheckBoxen.add(cbListenEinzelbewerberBezeichner);
    pCheckBoxen.add(cbMehrheitswahlEineListe);
    pCheckBoxen.add(cbTrotzMehrheitswahlListenName);
    pCheckBoxen.add(cbMehrheitswahlMehrereListen);
    pCheckBoxen.add(cbBayWoPanaListenStimmwertGleich);

    //Anzahl Stimmen
    bgAnzahlStimmen.add( rbAnzahlStimmen_1Stimme);
    bgAnzahlStimmen.add( rbAnzahlStimmen_Minimum);
    bgAnzahlStimmen.add( rbAnzahlStimmen_WieSitze);
    bgAnzahlStimmen.add( rbAnzahlStimmen_Variabel);

    pAnzahlStimmen.setLayout( new GridLayout(0,1) );
    pAnzahlStimmen.add( rbAnzahlStimmen_1Stimme );
    pAnzahlStimmen.add( rbAnzahlStimmen_Minimum );
    pAnzahlStimmen.add( rbAnzahlStimmen_WieSitze );
    pAnzahlStimmen.add( rbAnzahlStimmen_Variabel );

    pAnzahlStimmen.setBorder( BorderFactory.createTitledBorder( border, RBGROUP_LABEL_ANZAHL_STIMMEN )  );

    //Stimmengleichheit
    bgListeStimmenGleichheit.add( rbListeStimmenGleichheitReihenfolge );
    bgListeStimmenGleichheit.add( rbListeStimmenGleichheitLosentscheid);
    bgListeStimmenGleichheit.add( rbListeStimmenVariabel);

    pListeStimmenGleichheit.setLayout( new GridLayout(0,1) );
    pListeStimmenGleichheit.add( rbListeStimmenGleichheitReihenfolge );
    pListeStimmenGleichheit.add( rbListeStimmenGleichheitLosentscheid );
    pListeStimmenGleichheit.add( rbListeStimmenVariabel );

    pListeStimmenGleichheit.setBorder( BorderFactory.createTitledBorder( border, RBGROUP_LABEL_STIMMENGLEICHHEIT )  );

    //Verhalten: Liste erschöpft
    bgListeErschoepft.add( rbListeErschoepft1 );
    bgListeErschoepft.add( rbListeErschoepft2 );

    pListeErschoepft.setLayout( new GridLayout(0,1) );
    pListeErschoepft.add( rbListeErschoepft1 );
    pListeErschoepft.add( rbListeErschoepft2 );

    pListeErschoepft.setBorder( BorderFactory.createTitledBorder( border, RBGROUP_LABEL_LISTE_ERSCHOEPFT )  );

    //Vertretungsart
    bgVertretungsArt.add( rbVertretungsArt1 );
    bgVertretungsArt.add( rbVertretungsArt2 );
    bgVertretungsArt.add( rbVertretungsArt3 );

    pVertretungsArt.setLayout( new GridLayout(0,1) );
    pVertretungsArt.add( rbVertretungsArt1 );
    pVertretungsArt.add( rbVertretungsArt2 );
    pVertretungsArt.add( rbVertretungsArt3 );

    pVertretungsArt.setBorder( BorderFactory.createTitledBorder( border, RBGROUP_LABEL_VERTRETUNGS_ART )  );

    //Auswerteverfahren
    bgAuswerteverfahren.add( rbAuswerteverfahren1 );
    bgAuswerteverfahren.add( rbAuswerteverfahren2 );
    bgAuswerteverfahren.add( rbAuswerteverfahren3 );
    bgAuswerteverfahren.add( rbAuswerteverfahren4 );

    pAuswerteverfahren.setLayout( new GridLayout(0,1) );
    pAuswerteverfahren.add( rbAuswerteverfahren1 );
    pAuswerteverfahren.add( rbAuswerteverfahren2 );
    pAuswerteverfahren.add( rbAuswerteverfahren3 );
    pAuswerteverfahren.add( rbAuswerteverfahren4 );

    pAuswerteverfahren.setBorder( BorderFactory.createTitledBorder( border, RBGROUP_LABEL_AUSWERTEVERFAHREN )  );

  } // jbInit

  // Werte ins Fenster uebernehmen
  protected void initWindow( final WahlordnungVerzeichnis wo )
  {
    // Replaces the held model so later handlers compare against this one, then fills the controls
    // from it.
    this.wo = wo;
    setValues( this.wo );
  }

  private void initToolTips() {
    // Tooltips only explain the options to the user; they do not affect any stored value.
    cbEinzelKandidatenMoeglich.setToolTipText("... die Einzelkandidaten werden wie Listen behandelt.");

    cbListeKumulieren.setToolTipText("Kann Kand. mehrere Stimmen bekommen?");
    cbListePanaschieren.setToolTipText("K\u00f6nnen Stimmen auf verschiedene Listen verteilt werden?");
    cbListenverbindungen.setToolTipText("Sind Listenverbindungen m\u00f6glich?");
    cbListePersonenMitNummer.setToolTipText("Sollen die Personen auf dem Stimmzettel nummeriert werden?");
    cbLetzterSitzAnLeereListe.setToolTipText("Soll der letzte Sitz bei Teilergleichheit an die sonst leere Liste gehen?");
    cbListenReihenfolgeLosen.setToolTipText("Soll die Reihenfolge der Listen gelost werden?");
    cbListeNullStimmenKandidat.setToolTipText("Werden Kandidat" + GCDialogController.getGenderSeparator("en", "innen") + " mit 0 Stimmen bei der Sitzverteilung ber\u00fccksichtigt?");
    cbListeNullStimmenListe.setToolTipText("Werden Listen mit 0 Stimmen bei der Sitzverteilung ber\u00fccksichtigt?");
    cbMehrheitsBedingung.setToolTipText("Absolute Mehrheit der Sitze, wenn absolute Mehrheit der Stimmen.");
    cbListenEinzelbewerberBezeichner.setToolTipText("Bekommt eine Ein-Personen-Liste einen besonderen Bezeichner?");

    rbAnzahlStimmen_1Stimme.setToolTipText("Die Wahlberechtigten k\u00f6nnen 1 Stimme vergeben.");
    rbAnzahlStimmen_Minimum.setToolTipText("Stimmenzahl wie Sitze, aber nicht mehr als Bewerberzahl.");
    rbAnzahlStimmen_WieSitze.setToolTipText("Stimmenzahl wie Anzahl der Sitze.");
    rbAnzahlStimmen_Variabel.setToolTipText("In jedem Wahlbereich wird die Stimmenzahl festgelegt.");

    rbListenArtPersonalisiert.setToolTipText("Die Personen werden angekreuzt.");
    rbListenArtGebunden.setToolTipText("Nur die Liste kann angekreuzt werden.");
    rbListenArtKombiniert.setToolTipText("Sowohl Listen als auch Personen k\u00f6nnen gew\u00e4hlt werden.");
    rbListenArtVariabel.setToolTipText("Jede Liste kann entscheiden.");
    rbListenArtBayHSchWO.setToolTipText("Die Listenstimmen werden auf die Personen verteilt.");

    rbVertretungsArt1.setToolTipText("Die erste nicht gew\u00e4hlte Person vertritt alle.");
    rbVertretungsArt2.setToolTipText("F\u00fcr jeden Kandidat" + GCDialogController.getGenderSeparator("en", "innen") + " wird eine Vertretungsperson benannt.");
    rbVertretungsArt3.setToolTipText("Die erste nicht gew\u00e4hlte Person vertritt die erste gew\u00e4hlte, die 2. die 2...");

    rbAuswerteverfahren1.setToolTipText("D'Hondtsches H\u00f6chstzahlenverfahren (Divisorverfahren mit Abrundung) ");
    rbAuswerteverfahren2.setToolTipText("Quotenverfahren mit Restausgleich nach gr\u00f6\u00dften Bruchteilen ");
    rbAuswerteverfahren3.setToolTipText("Verfahren nach Sainte-Lagu\u00eb (Divisorverfahren mit Standardrundung) ");
    rbAuswerteverfahren4.setToolTipText("In jedem Gremium muss das Sitzzuteilungsverfahren definiert werden.");

    cbMehrheitswahlEineListe.setToolTipText("Bei nur einem Listenwahlvorschlag findet Mehrheitswahl statt.");
    cbTrotzMehrheitswahlListenName.setToolTipText("...der Listenname (Kennwort) bleibt aber erhalten.");
    // The hint text is concatenated at call time with the same gender separator used in the
    // labels.
    cbMehrheitswahlMehrereListen.setToolTipText("wenn Listenwahl nur stattfindet, wenn z.B. mehr als doppelt so viele Kandidat" + GCDialogController.getGenderSeparator("en", "innen") + " wie Sitze vorhanden sind.");
    cbSitzePerListe.setToolTipText("Sollen Mindestsitze bzw. Grundmandate vergeben werden?");

    // HTML markup lets the tooltip span several lines in Swing.
    cbBayWoPanaListenStimmwertGleich.setToolTipText("<html>Nur bei bayrischem Panaschieren:<br>aktiviert = Listenstimmen z\u00e4hlen gleich viel unabh\u00e4ngig von der Gr\u00f6\u00dfe der Liste (die angekreuzte Liste erh\u00e4lt alle nicht an Personen vergebenen Stimmen).<br>deaktiviert = nur die auf die Personen \u00fcbertragenen Listenstimmen z\u00e4hlen.</html>");
  }

  // Werte ins Fenster uebernehmen
  public void setValues( final WahlordnungVerzeichnis wo )
  {
    // Zuerst das WahlordnungsCheckboxfeld
    cbListeKumulieren.setSelected( wo.isListeKumulieren() );
    cbListePanaschieren.setSelected( wo.isListePanaschieren() );
    cbEinzelKandidatenMoeglich.setSelected( wo.isListeEinzelKandidatenMoeglich() );
    cbListeNullStimmenKandidat.setSelected( wo.isListeNullStimmenKandidat() );
    // The zero-vote-candidate option is locked while the stored list art is bound, matching what
    // rbListenArtGebunden_actionPerformed does on a click.
    cbListeNullStimmenKandidat.setEnabled(!wo.istListenArtGebunden());
    cbListeNullStimmenListe.setSelected( wo.isListeNullStimmenListe() );
    cbListenverbindungen.setSelected( wo.isListenVerbindungen() );
    cbListePersonenMitNummer.setSelected( wo.isListePersonenMitNummer() );
    cbLetzterSitzAnLeereListe.setSelected( wo.isLetzterSitzAnLeereListe() );
    cbListenReihenfolgeLosen.setSelected( wo.isListenReihenfolgeLosen() );
    cbMehrheitsBedingung.setSelected( wo.isListeMehrheitsBedingungErzwingen() );
    cbListenEinzelbewerberBezeichner.setSelected( wo.isListeEinzelbewerberBezeichner() );
    cbMehrheitswahlEineListe.setSelected( wo.isMehrheitswahlEineListe() );
    cbTrotzMehrheitswahlListenName.setSelected( wo.isTrotzMehrheitswahlListenName() );
    cbMehrheitswahlMehrereListen.setSelected(wo.isMehrheitswahlTrotzMehrererListenMoeglich());
    cbSitzePerListe.setSelected( wo.isSitzeProListe());
    cbBayWoPanaListenStimmwertGleich.setSelected(wo.isBayWoPanaListenStimmwertGleich());

    // Enabled state is taken from the check box after it was just loaded, so the "keep list name"
    // option is only editable when majority vote with one list is on.
    cbTrotzMehrheitswahlListenName.setEnabled(cbMehrheitswahlEineListe.isSelected());

    // Nun die RadioButtons
    switch( wo.getListeAnzahlStimmen() )
    {
      case 1:
        rbAnzahlStimmen_1Stimme.setSelected(true);
      break;
      case 2:
        rbAnzahlStimmen_Minimum.setSelected(true);
      break;
      case 3:
        rbAnzahlStimmen_WieSitze.setSelected(true);
      break;
      case 4:
        rbAnzahlStimmen_Variabel.setSelected(true);
      break;
      default:
      break;
    }
    switch( wo.getListeStimmenGleichheit() )
    {
      case 1:
        rbListeStimmenGleichheitReihenfolge.setSelected(true);
        break;
      case 2:
        rbListeStimmenGleichheitLosentscheid.setSelected(true);
        break;
      case 3:
        rbListeStimmenVariabel.setSelected(true);
        break;
      default:
        break;
    }
    switch( wo.getListeErschoepft() )
    {
      case 1:
        rbListeErschoepft1.setSelected(true);
        break;
      case 2:
        rbListeErschoepft2.setSelected(true);
        break;
      default:
        break;
    }

    // Example: a stored value of 4 selects the BayHSchWO button, 5 selects Variabel.
    switch( wo.getListenArt() )
    {
      case 1:
        rbListenArtPersonalisiert.setSelected(true);
        break;
      case 2:
        rbListenArtGebunden.setSelected(true);
        break;
      case 3:
        rbListenArtKombiniert.setSelected(true);
        break;
      case 4:
        rbListenArtBayHSchWO.setSelected(true);
        break;
      case 5:
        rbListenArtVariabel.setSelected(true);
        break;
      default:
        break;
    }

    switch( wo.getListeVertretungsArt() )
    {
      case 1:
        rbVertretungsArt1.setSelected(true);
        break;
      case 2:
        rbVertretungsArt2.setSelected(true);
        break;
      case 3:
        rbVertretungsArt3.setSelected(true);
        break;
      default:
        break;
    }

    switch( wo.getAuswertungsVerfahren() )
    {
      case 1:
        rbAuswerteverfahren1.setSelected(true);
        break;
      case 2:
        rbAuswerteverfahren2.setSelected(true);
        break;
      case 3:
        rbAuswerteverfahren3.setSelected(true);
        break;
      case 4:
        rbAuswerteverfahren4.setSelected(true);
        break;
      default:
        break;
    }

    // Runs last, after both the list-art buttons and the vote-splitting box are loaded, because
    // the visibility depends on both.
    aktualisiereBayWoPanaSichtbarkeit();
  }

  /**
   * BayWO-Pana-Stimmwert-Option ist nur bei Listenart BayWO / Variabel UND aktiviertem Panaschieren sinnvoll.
   */
  private void aktualisiereBayWoPanaSichtbarkeit() {
    // The BayWO vote-value box is shown only for list art BayHSchWO or Variabel with vote
    // splitting selected; for example Gebunden with splitting on hides it, but its selected state
    // is kept and still written back on save.
    final var bayWoOderVariabel = rbListenArtBayHSchWO.isSelected() || rbListenArtVariabel.isSelected();
    cbBayWoPanaListenStimmwertGleich.setVisible(bayWoOderVariabel && cbListePanaschieren.isSelected());
    // Visibility changes alter the layout of the check box column, so the container is revalidated
    // and repainted.
    revalidate();
    repaint();
  }

  // Daten im Datenmodell aktualisieren
  public void wahlordnungUebernehmen( final WahlordnungVerzeichnis wo )
  {
    //uebertrage nur, wenn geaendert
    if( !geaendert )
    {
      return;
    }

    // Zuerst die RadioButtons
    if( rbAnzahlStimmen_1Stimme.isSelected() ) {
      wo.setListeAnzahlStimmen(1);
    }
    else if( rbAnzahlStimmen_Minimum.isSelected() ) {
      wo.setListeAnzahlStimmen(2);
    }
    else if( rbAnzahlStimmen_WieSitze.isSelected() ) {
      wo.setListeAnzahlStimmen(3);
    }
    else if( rbAnzahlStimmen_Variabel.isSelected() ) {
      wo.setListeAnzahlStimmen(4);
    }

    if( rbListeStimmenGleichheitReihenfolge.isSelected() ) {
      wo.setListeStimmenGleichheit(1);
    }
    else if( rbListeStimmenGleichheitLosentscheid.isSelected() ) {
      wo.setListeStimmenGleichheit(2);
    }
    else if( rbListeStimmenVariabel.isSelected() ){
      wo.setListeStimmenGleichheit(3);
    }

    if( rbListeErschoepft1.isSelected() ) {
      wo.setListeErschoepft(1);
    }
    else if( rbListeErschoepft2.isSelected() ) {
      wo.setListeErschoepft(2);
    }

    if( rbVertretungsArt1.isSelected() ) {
      wo.setListeVertretungsArt(1);
    }
    else if( rbVertretungsArt2.isSelected() ) {
      wo.setListeVertretungsArt(2);
    }
    else if( rbVertretungsArt3.isSelected() ) {
      wo.setListeVertretungsArt(3);
    }

    // Nun die normalen Checkboxen
    wo.setListeKumulieren(cbListeKumulieren.isSelected());
    wo.setListePanaschieren(cbListePanaschieren.isSelected());
    wo.setListeEinzelKandidatenMoeglich(cbEinzelKandidatenMoeglich.isSelected());
    wo.setListeNullStimmenKandidat(cbListeNullStimmenKandidat.isSelected());
    wo.setListeNullStimmenListe(cbListeNullStimmenListe.isSelected());
    //nummerieren
    if( cbListePersonenMitNummer.isSelected() != wo.isListePersonenMitNummer() ) {
      // Switching numbering on always renumbers; switching it off renumbers only when the model's
      // isMehrheitPersonenMitNummer is false. Example: box cleared, model had true, majority
      // numbering true, so no call, yet the model flag still becomes false.
      if( cbListePersonenMitNummer.isSelected() || !wo.isMehrheitPersonenMitNummer() ) {
        GCDialogController.getInstance().applyKandidatenNummerieren(cbListePersonenMitNummer.isSelected());
      }
    }
    wo.setListePersonenMitNummer(cbListePersonenMitNummer.isSelected());

    wo.setLetzterSitzAnLeereListe(cbLetzterSitzAnLeereListe.isSelected());
    wo.setListenReihenfolgeLosen(cbListenReihenfolgeLosen.isSelected());
    wo.setListenVerbindungen(cbListenverbindungen.isSelected());

    //Listenart
    final var listenArtAlt = wo.getListenArt();
    if( rbListenArtPersonalisiert.isSelected() ) {
      wo.setListenArt(1);
    }
    else if( rbListenArtGebunden.isSelected() ) {
      wo.setListenArt(2);
    }
    else if( rbListenArtKombiniert.isSelected() ){
      wo.setListenArt(3);
    }
    else if( rbListenArtVariabel.isSelected() ){
      wo.setListenArt(5);
    }
    else if( rbListenArtBayHSchWO.isSelected() ){
      wo.setListenArt(4);
    }

    final var listenArtNeu = wo.getListenArt();
    // Liste-Entitäten an die aktuelle Wahlordnung anpassen
    // BayWO (4) und Variabel (5): kein Einheitswert für die Listen
    if(listenArtNeu != listenArtAlt && listenArtNeu < 4) {
      for(EUniListe liste : CKandidatenVerwaltung.getInstance().getWahl().getAlleListen()) {
        liste.setListenArt(listenArtNeu);
        liste.firePropertyChange("liste.art.changed", listenArtAlt, listenArtNeu);
      }
    }

    wo.setListeMehrheitsBedingungErzwingen(cbMehrheitsBedingung.isSelected());
    wo.setListeEinzelbewerberBezeichner(cbListenEinzelbewerberBezeichner.isSelected());

    //Auswerteverfahren
    if( rbAuswerteverfahren1.isSelected() ) {
      wo.setAuswertungsVerfahren(1);
    }
    else if( rbAuswerteverfahren2.isSelected() ) {
      wo.setAuswertungsVerfahren(2);
    }
    else if( rbAuswerteverfahren3.isSelected() ) {
      wo.setAuswertungsVerfahren(3);
    }
    else if( rbAuswerteverfahren4.isSelected() )
    {
      wo.setAuswertungsVerfahren(4);
    }

    wo.setMehrheitswahlEineListe(cbMehrheitswahlEineListe.isSelected());
    wo.setTrotzMehrheitswahlListenName(cbTrotzMehrheitswahlListenName.isSelected());
    wo.setMehrheitswahlTrotzMehrererListenMoeglich(cbMehrheitswahlMehrereListen.isSelected());

    wo.setSitzeProListe(cbSitzePerListe.isSelected());
    wo.setBayWoPanaListenStimmwertGleich(cbBayWoPanaListenStimmwertGleich.isSelected());
    
    // Logged only after a real write, since the early return above skips unchanged pages.
    UserActionsLogger.logg(UserActions.GEAENDERT, "Wahlordnung", "Listenwahl");

  }

  /**
   * Personalised lists allow zero-vote candidates to be chosen again, undoing the lock set for
   * bound lists.
   */
  void rbListenArtPersonalisiert_actionPerformed(final ActionEvent e)
  {
    setGeaendert( e );
    cbListeNullStimmenKandidat.setEnabled(true);
    aktualisiereBayWoPanaSichtbarkeit();
  }
  void rbListenArtGebunden_actionPerformed(final ActionEvent e)
  {
    setGeaendert( e );
    // Bound lists clear the single-candidate option with a message if it was on, then force the
    // zero-vote-candidate option on and lock it.
    disableEinzehlKandidaten("Einzelkandidaten sind nicht m\u00f6glich!");
    cbListeNullStimmenKandidat.setSelected(true);
    cbListeNullStimmenKandidat.setEnabled(false);
    
    aktualisiereBayWoPanaSichtbarkeit();
  }
  void rbListenArtKombiniert_actionPerformed(final ActionEvent e)
  {
    setGeaendert( e );
    disableEinzehlKandidaten("Einzelkandidaten sind nicht m\u00f6glich!");
    cbListeNullStimmenKandidat.setEnabled(true);
    aktualisiereBayWoPanaSichtbarkeit();
  }
  void rbListenArtVariabel_actionPerformed(final ActionEvent e)
  {
    setGeaendert( e );
    disableEinzehlKandidaten("Einzelkandidaten sind nicht m\u00f6glich!");
    cbListeNullStimmenKandidat.setEnabled(true);
    aktualisiereBayWoPanaSichtbarkeit();
  }
  /**
   * Besides clearing single candidates, asks separately for votes as seats, cumulating and vote
   * splitting, each only if not yet set; the visibility refresh comes last so a newly accepted
   * vote splitting shows the BayWO box.
   */
  void rbListenArtBayHSchWO_actionPerformed(final ActionEvent e)
  {
    setGeaendert( e );
    disableEinzehlKandidaten("Einzelkandidaten sind nicht m\u00f6glich!");
    if( !rbAnzahlStimmen_WieSitze.isSelected() ) {
      if( GCDialogController.showConfirmDialog("Anzahl Stimmen wie Sitze!\n\nSoll diese Option gesetzt werden?")) {
        // setSelected fires no ActionEvent, so the vote-count handler does not run here and the
        // enabled state of vote splitting and cumulating is not recalculated.
        rbAnzahlStimmen_WieSitze.setSelected(true);
      }
    }
    if(!cbListeKumulieren.isSelected()) {
      if( GCDialogController.showConfirmDialog("Kumulieren muss m\u00f6glich sein!\n\nSoll diese Option gesetzt werden?")) {
        cbListeKumulieren.setSelected(true);
      }
    }
    if(!cbListePanaschieren.isSelected()) {
      if( GCDialogController.showConfirmDialog("Soll Panaschieren m\u00f6glich sein?\n\nSoll diese Option gesetzt werden?")) {
        cbListePanaschieren.setSelected(true);
      }
    }
    cbListeNullStimmenKandidat.setEnabled(true);

    aktualisiereBayWoPanaSichtbarkeit();
  }

  /**
   * Besides marking the change, re-evaluates whether the BayWO vote-value box is shown.
   */
  void cbListePanaschieren_actionPerformed(final ActionEvent e)
  {
    setGeaendert( e );
    aktualisiereBayWoPanaSichtbarkeit();
  }

  /**
   * The click is reverted with a message when list art is not personalised, seats per list is on,
   * or the general panel requires a fixed number of substitutes, tested in that order; those
   * branches do not mark the page changed.
   */
  void cbEinzelKandidatenMoeglich_actionPerformed(final ActionEvent e)
  {
    if( !rbListenArtPersonalisiert.isSelected() ) {
      disableEinzehlKandidaten("Ist bei dieser Listenart nicht m\u00f6glich.");
    } else if(cbSitzePerListe.isSelected()) {
      disableEinzehlKandidaten("Wenn die Option \u201eSitze per Liste\u201d aktiviert ist, sind Einzelkandidaten nicht m\u00f6glich.");
    } else if(owner.getWahlordnungAllgemeinPanel().isFesteAnzahlErsatzvertreter()) {
      disableEinzehlKandidaten("Wenn die Option \u201eFeste Anzahl Ersatzvertreter\u201d aktiviert ist, sind Einzelkandidaten nicht m\u00f6glich.");
    } else {
      // Turning the option off is refused if any group with list election already has single
      // candidates: an error names the first such group, the box is re-checked and the method
      // returns without marking a change.
      if(!cbEinzelKandidatenMoeglich.isSelected()) { //Einzelkandidaten *jetzt* nicht erwünscht (gewesen!)...
        //... existieren aber Einzelkandidaten?
        final EGalreBex wahl = CKandidatenVerwaltung.getInstance().getWahl();
        for(EUniGruppe gruppe : wahl.getAlleGruppen()) {
          if(gruppe.hatListenwahl() && (gruppe.getAnzahlEinzelKandidaten() > 0)) {
            GCDialogController.showErrorMessage("Wahlbezirk: " + gruppe.getNameLang() + " hat " + gruppe.getAnzahlEinzelKandidaten() +
                " Einzelkandidaten.\n\nBitte kontrollieren und ggf. wiederholen.");
            cbEinzelKandidatenMoeglich.setSelected(true);
            return;
          }
        } //for
      } //if
      setGeaendert( e );
    }
  }

  void cbListeKumulieren_actionPerformed(final ActionEvent e)
  {
    // Turning cumulating off is refused while any list-election group has a cumulation number
    // above 1; for example a group with 3 shows the error and the box is checked again.
    if(!cbListeKumulieren.isSelected()) { //Kumulieren *jetzt* nicht erwünscht (gewesen!)...
      //... existiert aber Kumulieren in Listenwahlgruppen?
      final List<EUniGruppe> gruppen = CKandidatenVerwaltung.getInstance().getWahl().getAlleGruppen();
      for( final EUniGruppe gruppe: gruppen )
      {
        if( (gruppe.getKumulierzahl() > 1) && gruppe.hatListenwahl()) {
          GCDialogController.showErrorMessage("Wahlbereich: " + gruppe.getNameLang() +
              " hat Kumulierzahl: " + gruppe.getKumulierzahl() +
              ".\n\nBitte kontrollieren und wiederholen.");
          cbListeKumulieren.setSelected(true);
          return;
        }
      }
    }
    setGeaendert( e );
  }

  /**
   * One vote rules out both vote splitting and cumulating, so both are cleared, then disabled by
   * cbPanaKumuAktualisieren, and the BayWO box hidden.
   */
  void rbAnzahlStimmen_1Stimme_actionPerformed( final ActionEvent e )
  {
    setGeaendert( e );
    cbListePanaschieren.setSelected(false);
    cbListeKumulieren.setSelected(false);
    cbPanaKumuAktualisieren();
    aktualisiereBayWoPanaSichtbarkeit();

  }

  /**
   * Any count other than one vote re-enables vote splitting and cumulating but does not re-select
   * them.
   */
  void rbAnzahlStimmen_Minimum_actionPerformed( final ActionEvent e )
  {
    setGeaendert( e );
    cbPanaKumuAktualisieren();
  }

  void rbAnzahlStimmen_WieSitze_actionPerformed( final ActionEvent e )
  {
    setGeaendert( e );
    cbPanaKumuAktualisieren();
  }

  void rbAnzahlStimmen_Variabel_actionPerformed( final ActionEvent e )
  {
    setGeaendert( e );
    cbPanaKumuAktualisieren();
  }
  /**
   * Both boxes are enabled exactly when the one-vote option is not selected.
   */
  private void cbPanaKumuAktualisieren() {
    cbListePanaschieren.setEnabled(!rbAnzahlStimmen_1Stimme.isSelected());
    cbListeKumulieren.setEnabled(!rbAnzahlStimmen_1Stimme.isSelected());
  }


  /**
   * Shared by all three tie-break buttons; they only mark the change.
   */
  void rbListeStimmen_actionPerformed( final ActionEvent e )
  {
    setGeaendert( e );
  }

  /**
   * Redistribution allows zero-vote lists again; the box is restored from the held model, not from
   * its state before the other option cleared it.
   */
  void rbListeErschoepft1_actionPerformed( final ActionEvent e )
  {
    setGeaendert( e );
    cbListeNullStimmenListe.setEnabled(true);
    cbListeNullStimmenListe.setSelected(wo.isListeNullStimmenListe());
  }

  /**
   * With lapsing seats, a selected zero-vote-list option is cleared with a notice, then the box is
   * locked.
   */
  void rbListeErschoepft2_actionPerformed( final ActionEvent e )
  {
    setGeaendert( e );
    if(cbListeNullStimmenListe.isSelected()) {
      GCDialogController.showMessage("Liste mit 0 Stimmen kann nicht berücksichtigt werden!");
      cbListeNullStimmenListe.setSelected(false);
    }
    cbListeNullStimmenListe.setEnabled(false);
  }

  /**
   * The notice appears only when the variable method is selected by the click.
   */
  void rbAuswerteverfahren4_actionPerformed( final ActionEvent e )
  {
    if(rbAuswerteverfahren4.isSelected()) {
      GCDialogController.showMessage("Bitte beachten Sie:\nMit dieser Option m\u00fcssen Sie in allen Gremien\ndas Sitzzuteilungsverfahren w\u00e4hlen.");
    }
    setGeaendert( e );
  }

  /**
   * Seats per list excludes single candidates and list alliances; each is cleared with its own
   * message only if it was on.
   */
  private void cbSitzePerListeAction(ActionEvent e) {
    if(cbSitzePerListe.isSelected()) {
      disableEinzehlKandidaten("Einzelkandidaten sind nicht möglich!");
      disableListenverbindungen("Listenverbindungen sind nicht möglich!");
    }
    setGeaendert(e);
  }

  /**
   * While seats per list is on, checking list alliances is reverted with a message and the page is
   * not marked changed.
   */
  private void cbListenverbindungenAction(ActionEvent e) {
    if(cbSitzePerListe.isSelected()) {
      disableListenverbindungen("Wenn die Option \u201eSitze per Liste\u201d aktiviert ist, sind Listenverbindungen nicht m\u00f6glich.");
    } else {
      setGeaendert(e);
    }
  }

  // Listener der Bedienelemente registrieren
  private void initEvents() {
    rbListenArtPersonalisiert.addActionListener(this::rbListenArtPersonalisiert_actionPerformed);
    rbListenArtGebunden.addActionListener(this::rbListenArtGebunden_actionPerformed);
    rbListenArtKombiniert.addActionListener(this::rbListenArtKombiniert_actionPerformed);
    rbListenArtVariabel.addActionListener(this::rbListenArtVariabel_actionPerformed);
    rbListenArtBayHSchWO.addActionListener(this::rbListenArtBayHSchWO_actionPerformed);
    cbEinzelKandidatenMoeglich.addActionListener(this::cbEinzelKandidatenMoeglich_actionPerformed);
    cbListeNullStimmenKandidat.addActionListener(this::setGeaendert);
    cbListeNullStimmenListe.addActionListener(this::setGeaendert);
    cbListeKumulieren.addActionListener(this::cbListeKumulieren_actionPerformed);
    cbListePanaschieren.addActionListener(this::cbListePanaschieren_actionPerformed);
    cbListenverbindungen.addActionListener(this::cbListenverbindungenAction);
    cbListePersonenMitNummer.addActionListener(this::setGeaendert);
    cbLetzterSitzAnLeereListe.addActionListener(this::setGeaendert);
    cbListenReihenfolgeLosen.addActionListener(this::setGeaendert);
    cbMehrheitsBedingung.addActionListener(this::setGeaendert);
    cbListenEinzelbewerberBezeichner.addActionListener(this::setGeaendert);
    cbMehrheitswahlEineListe.addActionListener(this::setGeaendert);
    cbTrotzMehrheitswahlListenName.addActionListener(this::setGeaendert);
    cbMehrheitswahlMehrereListen.addActionListener(this::setGeaendert);
    cbSitzePerListe.addActionListener(this::cbSitzePerListeAction);
    cbBayWoPanaListenStimmwertGleich.addActionListener(this::setGeaendert);
    rbAnzahlStimmen_1Stimme.addActionListener(this::rbAnzahlStimmen_1Stimme_actionPerformed);
    rbAnzahlStimmen_Minimum.addActionListener(this::rbAnzahlStimmen_Minimum_actionPerformed);
    rbAnzahlStimmen_WieSitze.addActionListener(this::rbAnzahlStimmen_WieSitze_actionPerformed);
    rbAnzahlStimmen_Variabel.addActionListener(this::rbAnzahlStimmen_Variabel_actionPerformed);
    rbListeStimmenGleichheitReihenfolge.addActionListener(this::rbListeStimmen_actionPerformed);
    rbListeStimmenGleichheitLosentscheid.addActionListener(this::rbListeStimmen_actionPerformed);
    rbListeStimmenVariabel.addActionListener(this::rbListeStimmen_actionPerformed);
    rbListeErschoepft1.addActionListener(this::rbListeErschoepft1_actionPerformed);
    rbListeErschoepft2.addActionListener(this::rbListeErschoepft2_actionPerformed);
    rbVertretungsArt1.addActionListener(this::setGeaendert);
    rbVertretungsArt2.addActionListener(this::setGeaendert);
    rbVertretungsArt3.addActionListener(this::setGeaendert);
    rbAuswerteverfahren1.addActionListener(this::setGeaendert);
    rbAuswerteverfahren2.addActionListener(this::setGeaendert);
    rbAuswerteverfahren3.addActionListener(this::setGeaendert);
    rbAuswerteverfahren4.addActionListener(this::rbAuswerteverfahren4_actionPerformed);
  }


  /**
   * Shows the message and unchecks the box only if single candidates are currently allowed;
   * otherwise it does nothing.
   */
  private void disableEinzehlKandidaten(String msg) {
    if(cbEinzelKandidatenMoeglich.isSelected()) {
      GCDialogController.showMessage(msg);
      cbEinzelKandidatenMoeglich.setSelected(false);
    }
  }											//disableEinzehlKandidaten

  /**
   * Reports the current check box state, which can differ from the stored model until
   * wahlordnungUebernehmen runs.
   */
  boolean isEinzehlKandidaten() {
    return cbEinzelKandidatenMoeglich.isSelected();
  }

  /**
   * Same pattern as disableEinzehlKandidaten, for list alliances.
   */
  private void disableListenverbindungen(String msg) {
    if(cbListenverbindungen.isSelected()) {
      GCDialogController.showMessage(msg);
      cbListenverbindungen.setSelected(false);
    }
  }

  //Setze geaendert
  protected void setGeaendert( final ActionEvent e )
  {
    if( !geaendert )
    {
      geaendert = true;

      owner.setGeaendert(TITLE);
    }
  }

  //Test, ob geaendert
  protected boolean isGeaendert()
  {
    return geaendert;
  }

}
