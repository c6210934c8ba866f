/*
 * Edits an election timetable in which every deadline is stored as a number of days before
 * (negative) or after (positive) the first day of the election period. setValues reads those
 * offsets from a WahlordnungVerzeichnis and builds one spinner per value, each paired through the
 * dates map with a read-only field that shows the resulting calendar date; initialize then lays
 * captions, spinners and date fields out on a grid. Any spinner change refreshes its date field
 * and raises the changed flag, which is reported once to the owning dialog. wahlordnungUebernehmen
 * writes all offsets back only while that flag is set, and setValues must run before initialize
 * because initialize adds the spinner fields it builds.
 */
package galreBex.gui.components.dialogs.wahlOrdnung;

import java.awt.Color;
import java.awt.ComponentOrientation;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import galreBex.logging.UserActions;
import galreBex.logging.UserActionsLogger;
import galreBex.persistence.controller.CKandidatenVerwaltung;
import galreBex.persistence.entity.EUniVector;
import galreBex.persistence.entity.TexteVerzeichnis;
import galreBex.persistence.entity.WahlordnungVerzeichnis;

public class GWahlordnungTerminePanel extends JPanel
{

   /**
    * Source of the offsets read by setValues; replaced by initWindow. Values are written to
    * whatever directory is passed to wahlordnungUebernehmen, which need not be this one.
    */
   private WahlordnungVerzeichnis wahlordnungVerzeichnis;

   /**
    * Text directory whose dictionary supplies the captions; keys such as txtHWA1 are looked up in
    * initialize, so it must be set before that runs.
    */
   private TexteVerzeichnis tv;
   
   /**
    * Dialog holding this panel; setGeaendert tells it once, by this panel's TITLE, that the tab
    * has unsaved changes.
    */
   private GWahlordnungKarteiDialog owner;
   
   /**
    * Set by the first spinner change after construction; wahlordnungUebernehmen writes nothing
    * while it is false.
    */
   private boolean geaendert;
   
   /**
    * Tab name, also passed as the key to the owner and to the user-action log.
    */
   public static final String TITLE = "Terminplan";
   
   
   private JLabel jLabel1 = null;
   private JLabel lAushangWahlausschreibung = null;
   private JLabel lEnde = null;
   private JLabel jLabel5 = null;
   private JLabel lBriefwahl = null;
   private JLabel jLabel7 = null;
   private JLabel jLabel8 = null;
   private JLabel lCollumnTitle = null;
   private JLabel lBegin = null;
   private JLabel jLabel = null;
   private JLabel jLabel3 = null;
   private JLabel jLabel6 = null;
   private JLabel jLabel10 = null;
   private JLabel jLabel11 = null;
   private JLabel jLabel12 = null;
   private JLabel jLabel13 = null;
   private JLabel jLabel14 = null;
   private JLabel jLabel15 = null;
   private JLabel jLabel16 = null;

   
   /**
    * Links each spinner to the field that shows its offset as a calendar date; initialize looks up
    * the field by the current spinner instance. Every buildSpinner call adds an entry, so a
    * rebuild through initWindow adds new pairs alongside the earlier ones.
    */
   private Map<JSpinner, JTextField> dates = new HashMap<JSpinner, JTextField>();
   
   private JSpinner jspHWA1 = null;
   private JSpinner jspHWA2 = null;
   private JSpinner jspHWA3 = null;
   private JSpinner jspHWA4 = null;
   private JSpinner jspHWA6 = null;
   private JSpinner jspFristverlaengerungBis = null;
   private JSpinner jspAusschreibungBis = null;
   private JSpinner jspWaehlerverzVon = null;
   private JSpinner jspEinspruchWVZVon = null;
   private JSpinner jspBriefwahlVon = null;
   private JSpinner jspEinreichungWVVon = null;
   private JSpinner jspfListenverbindungenVon = null;
   private JSpinner jspBekanntgabeWVVon = null;
   private JSpinner jspWahlEnde = null;
   private JSpinner jspWahlergebnis = null;
   private JSpinner jspAusschreibungVon = null;
   private JSpinner jspWaehlerverzBis = null;
   private JSpinner jspEinspruchWVZBis = null;
   private JSpinner jspBriefwahlBis = null;
   private JSpinner jspEinreichungWVBis = null;
   private JSpinner jspListenverbindungenBis = null;
   private JSpinner jspBekanntgabeWVBis = null;
   private JSpinner jspEinspruchWEVon = null;
   private JSpinner jspEinspruchWEBis = null;
   private JSpinner jspFristverlaengerungVon = null;
   private JSpinner jspWahlbeginn = null;
   private JLabel lAllgemeineWarnung = null;
   private JLabel lWarnung2 = null;

   
   private JLabel leer = null;
   private JSpinner jspHWA5 = null;
   private JLabel lHWA5 = null;
   private JLabel lWahlbeginn = null;
   
   
   /**
    * This is the default constructor
    */
   public GWahlordnungTerminePanel()
   {
      super();
      initialize();
   }

   /**
    * Reads the texts from the current election held by CKandidatenVerwaltung, then builds the
    * spinners before laying them out. Clearing geaendert last keeps a fresh panel unchanged; the
    * spinner listeners do not fire here anyway, since each value is set before its listener is
    * added.
    */
   public GWahlordnungTerminePanel(WahlordnungVerzeichnis wahlordnungVerz, GWahlordnungKarteiDialog owner)
   {
      this.wahlordnungVerzeichnis = wahlordnungVerz;
      tv = CKandidatenVerwaltung.getInstance().getWahl().getTexteVerzeichnis();
      this.owner = owner;
      // Must come before initialize, which would otherwise find the spinner fields still null when
      // adding them to the grid.
      initSpinner();
      initialize();
      geaendert = false;
   }
   
   /**
    * This method initializes this
    *
    */
   private void initialize()
   {
      lWahlbeginn = new JLabel("0");
      lWahlbeginn.setForeground(Color.blue);
      lWahlbeginn.setFont(new Font("Dialog", Font.BOLD, 14));
      
      lHWA5 = new JLabel(tv.getDict().get("txtHWA5") + ":");
      leer = new JLabel("   ");
      
      lWarnung2 = new JLabel("vor (-) bzw. nach (+) dem ersten Tag des Wahlzeitraums.");
      lWarnung2.setFont(new Font("Dialog", Font.BOLD, 14));
      lWarnung2.setForeground(Color.blue);
      
      lAllgemeineWarnung = new JLabel("Die einzustellenden Zahlen bedeuten die Anzahl Tage ");
      lAllgemeineWarnung.setForeground(Color.blue);
      lAllgemeineWarnung.setFont(new Font("Dialog", Font.BOLD, 14));
      
      jLabel16 = new JLabel(tv.getDict().get("txtHWA6") + ":");
      jLabel15 = new JLabel(tv.getDict().get("txtEinspruchsfristWE") + ":");
      jLabel14 = new JLabel(tv.getDict().get("txtBekanntgabeWE") + ":");
      jLabel13 = new JLabel(tv.getDict().get("txtWahlzeitraum") + ":");
      jLabel12 = new JLabel(tv.getDict().get("txtHWA4") + ":");
      jLabel11 = new JLabel(tv.getDict().get("txtBekanntgabeWV") + ":");
      jLabel10 = new JLabel(tv.getDict().get("txtFristListenverbindungen") + ":");
      jLabel6 = new JLabel(tv.getDict().get("txtHWA3") + ":");
      jLabel3 = new JLabel(tv.getDict().get("txtHWA2") + ":");
      jLabel = new JLabel(tv.getDict().get("txtFristverlaengerung") + ":");
      lBegin = new JLabel("Beginn");
      lCollumnTitle = new JLabel("Tage vor(-) / nach(+) der Wahl");
      jLabel8 = new JLabel(tv.getDict().get("txtEinreichungWV") + ":");
      jLabel7 = new JLabel(tv.getDict().get("txtAuslegungWVZ") + ":");
      jLabel7.setHorizontalAlignment(SwingConstants.LEFT);
      lBriefwahl = new JLabel(tv.getDict().get("txtBriefwahl") + ":");
      lBriefwahl.setHorizontalTextPosition(SwingConstants.RIGHT);
      lBriefwahl.setComponentOrientation(ComponentOrientation.UNKNOWN);
      lBriefwahl.setHorizontalAlignment(SwingConstants.RIGHT);
      jLabel5 = new JLabel(tv.getDict().get("txtEinspruchsfristWVZ") + ":");
      lEnde = new JLabel("Ende");
      lAushangWahlausschreibung = new JLabel(tv.getDict().get("txtAushangWahlausschreibung") + ":");
      lAushangWahlausschreibung.setHorizontalAlignment(SwingConstants.LEFT);
      lAushangWahlausschreibung.setComponentOrientation(ComponentOrientation.UNKNOWN);
      jLabel1 = new JLabel(tv.getDict().get("txtHWA1") + ":");
      jLabel1.setComponentOrientation(ComponentOrientation.LEFT_TO_RIGHT);
      
      // Grid columns: 4 holds captions, 5 and 6 the begin and end offsets, 7 and 8 the matching
      // dates. Rows 2 to 18 are one deadline each.
      this.setLayout(new GridBagLayout());
      this.setSize(613, 439);
      
      //Fill	 
      add(jLabel1, buildLabelConstr(4,2));
      add(lAushangWahlausschreibung, buildLabelConstr(4,3));
      add(jLabel7, buildLabelConstr(4,4));
      add(jLabel5, buildLabelConstr(4,5));
      add(lBriefwahl, buildLabelConstr(4,6));
      add(jLabel8, buildLabelConstr(4,7));
      add(jLabel, buildLabelConstr(4,8));
      add(jLabel10, buildLabelConstr(4,9));
      add(jLabel3, buildLabelConstr(4,10));
      add(jLabel6, buildLabelConstr(4,11));
      add(jLabel11, buildLabelConstr(4,12));
      add(jLabel12, buildLabelConstr(4,13));
      add(jLabel13, buildLabelConstr(4,14));
      add(lHWA5, buildLabelConstr(4,15));
      add(jLabel14, buildLabelConstr(4,16));
      add(jLabel15, buildLabelConstr(4,17));
      add(jLabel16, buildLabelConstr(4,18));
      // Blank label in row 19 leaves space between the last deadline and the notes in rows 21 and
      // 22.
      add(leer, buildConstr(4,19, new Insets(0,0,0,0)));
      
      //Fill
      add(lCollumnTitle, buildWideConstr(5, 0, 4));
      
      // Row 1 headers: columns 5 and 7 are both labelled Beginn, one over the offsets and one over
      // the dates.
      add(lBegin, buildConstr(5, 1, new Insets(0,0,3,0)));
      add(new JLabel("Beginn"), buildConstr(7, 1, new Insets(0,0,3,0)));
      
      add(jspHWA1, buildConstr(5, 2, new Insets(0,5,5,0)));
      add(dates.get(jspHWA1), buildConstr(7, 2, new Insets(0,5,5,0)));
      add(jspAusschreibungVon, buildConstr(5, 3, new Insets(0,5,5,0)));
      add(dates.get(jspAusschreibungVon), buildConstr(7, 3, new Insets(0,5,5,0)));
      add(jspWaehlerverzVon, buildConstr(5, 4, new Insets(0,5,5,0)));
      add(dates.get(jspWaehlerverzVon), buildConstr(7, 4, new Insets(0,5,5,0)));
      add(jspEinspruchWVZVon, buildConstr(5, 5, new Insets(0,5,5,0)));
      add(dates.get(jspEinspruchWVZVon), buildConstr(7, 5, new Insets(0,5,5,0)));
      add(jspBriefwahlVon, buildConstr(5, 6, new Insets(0,5,5,0)));
      add(dates.get(jspBriefwahlVon), buildConstr(7, 6, new Insets(0,5,5,0)));
      add(jspEinreichungWVVon, buildConstr(5, 7, new Insets(0,5,5,0)));
      add(dates.get(jspEinreichungWVVon), buildConstr(7, 7, new Insets(0,5,5,0)));
      add(jspFristverlaengerungVon, buildConstr(5, 8, new Insets(0,5,5,0)));
      add(dates.get(jspFristverlaengerungVon), buildConstr(7, 8, new Insets(0,5,5,0)));
      add(jspfListenverbindungenVon, buildConstr(5, 9, new Insets(0,5,5,0)));
      add(dates.get(jspfListenverbindungenVon), buildConstr(7, 9, new Insets(0,5,5,0)));
      add(jspHWA2, buildConstr(5, 10, new Insets(0,5,5,0)));
      add(dates.get(jspHWA2), buildConstr(7, 10, new Insets(0,5,5,0)));
      add(jspHWA3, buildConstr(5, 11, new Insets(0,5,5,0)));
      add(dates.get(jspHWA3), buildConstr(7, 11, new Insets(0,5,5,0)));
      add(jspBekanntgabeWVVon, buildConstr(5, 12, new Insets(0,5,5,0)));
      add(dates.get(jspBekanntgabeWVVon), buildConstr(7, 12, new Insets(0,5,5,0)));
      add(jspHWA4, buildConstr(5, 13, new Insets(0,5,5,0)));
      add(dates.get(jspHWA4), buildConstr(7, 13, new Insets(0,5,5,0)));
      // Row 14 is the election period itself; its begin spinner is fixed at 0 and disabled, so its
      // date field shows the election date, while jspWahlEnde in column 6 sets the period's last
      // day.
      add(jspWahlbeginn, buildConstr(5, 14, new Insets(0,5,5,0)));
      add(dates.get(jspWahlbeginn), buildConstr(7, 14, new Insets(0,5,5,0)));
      add(jspHWA5, buildConstr(5, 15, new Insets(0,5,5,0)));
      add(dates.get(jspHWA5), buildConstr(7, 15, new Insets(0,5,5,0)));
      add(jspWahlergebnis, buildConstr(5, 16, new Insets(0,5,5,0)));
      add(dates.get(jspWahlergebnis), buildConstr(7, 16, new Insets(0,5,5,0)));
      add(jspEinspruchWEVon, buildConstr(5, 17, new Insets(0,5,5,0)));
      add(dates.get(jspEinspruchWEVon), buildConstr(7, 17, new Insets(0,5,5,0)));
      add(jspHWA6, buildConstr(5, 18, new Insets(0,5,5,0)));
      add(dates.get(jspHWA6), buildConstr(7, 18, new Insets(0,5,5,5)));
      
      //Fill
      add(lEnde, buildConstr(6, 1, new Insets(0,0,3,0)));
      add(new JLabel("Ende"), buildConstr(8, 1, new Insets(0,0,3,0)));
      // End offsets exist only for ranges; rows 2, 10, 11, 13, 15, 16 and 18 hold single days and
      // get no entry in columns 6 or 8.
      add(jspAusschreibungBis, buildConstr(6, 3, new Insets(0,5,5,0)));
      add(dates.get(jspAusschreibungBis), buildConstr(8, 3, new Insets(0,5,5,0)));
      add(jspWaehlerverzBis, buildConstr(6, 4, new Insets(0,5,5,0)));
      add(dates.get(jspWaehlerverzBis), buildConstr(8, 4, new Insets(0,5,5,0)));
      add(jspEinspruchWVZBis, buildConstr(6, 5, new Insets(0,5,5,0)));
      add(dates.get(jspEinspruchWVZBis), buildConstr(8, 5, new Insets(0,5,5,0)));
      add(jspBriefwahlBis, buildConstr(6, 6, new Insets(0,5,5,0)));
      add(dates.get(jspBriefwahlBis), buildConstr(8, 6, new Insets(0,5,5,0)));
      add(jspEinreichungWVBis, buildConstr(6, 7, new Insets(0,5,5,0)));
      add(dates.get(jspEinreichungWVBis), buildConstr(8, 7, new Insets(0,5,5,0)));
      add(jspFristverlaengerungBis, buildConstr(6, 8, new Insets(0,5,5,0)));
      add(dates.get(jspFristverlaengerungBis), buildConstr(8, 8, new Insets(0,5,5,0)));
      add(jspListenverbindungenBis, buildConstr(6, 9, new Insets(0,5,5,0)));
      add(dates.get(jspListenverbindungenBis), buildConstr(8, 9, new Insets(0,5,5,0)));
      add(jspBekanntgabeWVBis, buildConstr(6, 12, new Insets(0,5,5,0)));
      add(dates.get(jspBekanntgabeWVBis), buildConstr(8, 12, new Insets(0,5,5,0)));
      add(jspWahlEnde, buildConstr(6, 14, new Insets(0,5,5,0)));
      add(dates.get(jspWahlEnde), buildConstr(8, 14, new Insets(0,5,5,0)));
      add(jspEinspruchWEBis, buildConstr(6, 17, new Insets(0,5,5,0)));
      add(dates.get(jspEinspruchWEBis), buildConstr(8, 17, new Insets(0,5,5,0)));
      
      // Both notes start at the caption column and span six columns, i.e. columns 4 through 9.
      add(lAllgemeineWarnung, buildWideConstr(4, 21, 6));
      add(lWarnung2, buildWideConstr(4, 22, 6));
   }

   /**
    * Like buildConstr with zero insets, but the component spans width grid columns; with x=5 and
    * width=4 the column title covers columns 5 to 8.
    */
   private GridBagConstraints buildWideConstr(int x, int y, int width)
   {
      GridBagConstraints gbc = buildConstr(x, y, new Insets(0,0,0,0));
      gbc.gridwidth = width;
      return gbc;
   }
   /**
    * Anchors the caption to the east edge of its cell so captions of different lengths line up
    * against the spinners.
    */
   private GridBagConstraints buildLabelConstr(int x, int y)
   {
      GridBagConstraints gbc = buildConstr(x, y, new Insets(0,0,0,0));
      gbc.anchor = GridBagConstraints.EAST;
      return gbc;
   }
   /**
    * Only position and insets are set, so weights stay 0 and fill stays NONE: each component keeps
    * its preferred size and the whole grid is centred in the panel.
    */
   private GridBagConstraints buildConstr(int x, int y, Insets i)
   {
      GridBagConstraints gbc = new GridBagConstraints();
      gbc.gridx = x;
      gbc.gridy = y;
      gbc.insets = i;
      return gbc;
   }

   /**
    * Used only by the constructor; it builds the spinners from the directory stored just before.
    */
   private void initSpinner()
   {
      setValues(wahlordnungVerzeichnis);
   }
   
   
   
   /**
    * Switches the panel to another directory: new spinners are built first, then the old
    * components are removed, the grid is rebuilt from the new fields, and revalidate makes Swing
    * lay the panel out again. The changed flag keeps its value.
    */
   protected void initWindow(WahlordnungVerzeichnis wahlordnungVerzeichnis)
   {
      this.wahlordnungVerzeichnis = wahlordnungVerzeichnis;
      setValues(wahlordnungVerzeichnis);
      removeAll();
      initialize();
      revalidate();
   }
   

   /**
    * Each call creates fresh spinners and replaces the fields, so components already on the panel
    * stay bound to the old spinners until initialize runs again. A range comes as a list whose
    * index 0 is the begin offset and index 1 the end offset; a list with fewer than two elements
    * makes get throw IndexOutOfBoundsException.
    */
   public void setValues(WahlordnungVerzeichnis wv)
   {
      jspHWA1 = buildSpinner(wv.getIntVal("sitzungHWA1"));
      
      List<Integer> vonBis = wv.getVectorVal("aushangWahlausschreibung");
      jspAusschreibungVon = buildSpinner(vonBis.get(0));
      jspAusschreibungBis = buildSpinner(vonBis.get(1));
      
      vonBis = wv.getVectorVal("auslegungWaehlerverzeichnis");
      jspWaehlerverzVon = buildSpinner(vonBis.get(0));
      jspWaehlerverzBis = buildSpinner(vonBis.get(1));
      
      vonBis = wv.getVectorVal("einspruchWaehlerverzeichnis");
      jspEinspruchWVZVon = buildSpinner(vonBis.get(0));
      jspEinspruchWVZBis = buildSpinner(vonBis.get(1));
      
      vonBis = wv.getVectorVal("briefwahl");
      jspBriefwahlVon = buildSpinner(vonBis.get(0));
      jspBriefwahlBis = buildSpinner(vonBis.get(1));
      
      vonBis = wv.getVectorVal("einreichungWahlvorschlaege");
      jspEinreichungWVVon = buildSpinner(vonBis.get(0));
      jspEinreichungWVBis = buildSpinner(vonBis.get(1));
      
      vonBis = wv.getVectorVal("moeglFristverlaengerung");
      jspFristverlaengerungVon = buildSpinner(vonBis.get(0));
      jspFristverlaengerungBis = buildSpinner(vonBis.get(1));
      
      vonBis = wv.getVectorVal("erklaerungsfristListenverbindungen");
      jspfListenverbindungenVon = buildSpinner(vonBis.get(0));
      jspListenverbindungenBis = buildSpinner(vonBis.get(1));
      
      jspHWA2 = buildSpinner(wv.getIntVal("sitzungHWA2"));
      
      jspHWA3 = buildSpinner(wv.getIntVal("sitzungHWA3_Fristverl"));
      
      vonBis = wv.getVectorVal("bekanntgabeWahlvorschlaege");
      jspBekanntgabeWVVon = buildSpinner(vonBis.get(0));
      jspBekanntgabeWVBis = buildSpinner(vonBis.get(1));
      
      jspHWA4 = buildSpinner(wv.getIntVal("sitzungHWA4_Reserve"));
      
      jspHWA5 = buildSpinner(wv.getIntVal("sitzungHWA5"));
      
      jspWahlergebnis = buildSpinner(wv.getIntVal("bekanntgabeWahlergebnis"));

      vonBis = wv.getVectorVal("einspruchsFrist");
      jspEinspruchWEVon = buildSpinner(vonBis.get(0));
      jspEinspruchWEBis = buildSpinner(vonBis.get(1));
      
      jspHWA6 = buildSpinner(wv.getIntVal("sitzungHWA6"));
      
      jspWahlEnde = buildSpinner(wv.getIntVal("endeWahlZeitraum"));
      
      // Wahlzeitraum tritt in Verzeichnis nicht auf, das ergebniss ist immer der 1. Tag des Zeitraums
      // und 0 Tage vor / nach der Wahl
      jspWahlbeginn = buildSpinner(0);
      // Disabled so the user cannot move it; wahlordnungUebernehmen does not write it back.
      jspWahlbeginn.setEnabled(false);
      
   }
   

   /**
    * Copies every offset shown on the panel into wo's dictionary, but only after a spinner has
    * changed; otherwise wo is left untouched. Single days are stored as Integer, ranges as a
    * two-element EUniVector of begin and end, and each copy is recorded as a change in the
    * user-action log.
    */
   public void wahlordnungUebernehmen(WahlordnungVerzeichnis wo)
   {
      if (geaendert)
      {
         // One vector serves all ranges: the first range fills positions 0 and 1 with add, later
         // ranges overwrite them with set, and each put stores vec.clone() rather than vec because
         // vec is overwritten for the next key.
         EUniVector<Integer> vec = new EUniVector<Integer>();
         wo.getDict().put("sitzungHWA1", (Integer)jspHWA1.getValue());
         
         vec.add(0, (Integer)jspAusschreibungVon.getValue());
         vec.add(1, (Integer)jspAusschreibungBis.getValue());
         wo.getDict().put("aushangWahlausschreibung", (EUniVector<Integer>)vec.clone());
         vec.set(0, (Integer)jspWaehlerverzVon.getValue());
         vec.set(1, (Integer)jspWaehlerverzBis.getValue());
         wo.getDict().put("auslegungWaehlerverzeichnis", (EUniVector<Integer>)vec.clone());
         vec.set(0, (Integer)jspEinspruchWVZVon.getValue());
         vec.set(1, (Integer)jspEinspruchWVZBis.getValue());
         wo.getDict().put("einspruchWaehlerverzeichnis", (EUniVector<Integer>)vec.clone());
         vec.set(0, (Integer)jspEinreichungWVVon.getValue());
         vec.set(1, (Integer)jspEinreichungWVBis.getValue());
         wo.getDict().put("einreichungWahlvorschlaege", (EUniVector<Integer>)vec.clone());
         vec.set(0, (Integer)jspBriefwahlVon.getValue());
         vec.set(1, (Integer)jspBriefwahlBis.getValue());
         wo.getDict().put("briefwahl", (EUniVector<Integer>)vec.clone());
         vec.set(0, (Integer)jspFristverlaengerungVon.getValue());
         vec.set(1, (Integer)jspFristverlaengerungBis.getValue());
         wo.getDict().put("moeglFristverlaengerung", (EUniVector<Integer>)vec.clone());
         vec.set(0, (Integer)jspfListenverbindungenVon.getValue());
         vec.set(1, (Integer)jspListenverbindungenBis.getValue());
         wo.getDict().put("erklaerungsfristListenverbindungen", (EUniVector<Integer>)vec.clone());
         
         wo.getDict().put("sitzungHWA2", (Integer)jspHWA2.getValue());
         wo.getDict().put("sitzungHWA3_Fristverl", (Integer)jspHWA3.getValue());
         vec.set(0, (Integer)jspBekanntgabeWVVon.getValue());
         vec.set(1, (Integer)jspBekanntgabeWVBis.getValue());
         wo.getDict().put("bekanntgabeWahlvorschlaege", (EUniVector<Integer>)vec.clone());
         wo.getDict().put("sitzungHWA4_Reserve", (Integer)jspHWA4.getValue());
         wo.getDict().put("endeWahlZeitraum", (Integer)jspWahlEnde.getValue());
         wo.getDict().put("bekanntgabeWahlergebnis", (Integer)jspWahlergebnis.getValue());
         
         vec.set(0, (Integer)jspEinspruchWEVon.getValue());
         vec.set(1, (Integer)jspEinspruchWEBis.getValue());
         wo.getDict().put("einspruchsFrist", (EUniVector<Integer>)vec.clone());
         wo.getDict().put("sitzungHWA5", (Integer)jspHWA5.getValue());
         wo.getDict().put("sitzungHWA6", (Integer)jspHWA6.getValue());
         
         UserActionsLogger.logg(UserActions.GEAENDERT, "Wahlordnung", TITLE);
      }
   }
   
   /**
    * Read-only, transparent field twelve columns wide, right-aligned so the formatted dates line
    * up in their column.
    */
   private JTextField buildDateField()
   {
      JTextField dateField = new JTextField();
      dateField.setEditable(false);
      dateField.setOpaque(false);
      dateField.setHorizontalAlignment(SwingConstants.RIGHT);
      dateField.setColumns(12);
      return dateField;
   }

   /**
    * The initial value is set and the date field filled before the listener is attached, so
    * building a spinner never marks the panel as changed. The default JSpinner model takes any
    * integer with step 1, so offsets are unbounded here. Example: a spinner built with -14 shows
    * the date 14 days before the election; stepping up to -13 moves the date one day later and
    * sets the changed flag.
    */
   private JSpinner buildSpinner(int value)
   {
      final JSpinner sp = new JSpinner();
      sp.setValue(value);
      final JTextField tf = buildDateField();
      setDate((Integer) sp.getValue(), tf);
      dates.put(sp, tf);
      sp.setPreferredSize(new Dimension(50, 20));
      sp.addChangeListener(new ChangeListener()
      {
         public void stateChanged(ChangeEvent e)
         {
            setDate((Integer)sp.getValue(), tf);
            setGeaendert();
         }
      });
      return sp;
   }

   /**
    * Adds offset days to the election date of the current election, rolling over month and year as
    * needed, and formats the result as abbreviated weekday, day, abbreviated month and year in the
    * default locale. An offset of 0 shows the election date itself; -7 shows the same weekday one
    * week earlier.
    */
   private void setDate(int offset, JTextField tf)
   {
      GregorianCalendar electionStart = CKandidatenVerwaltung.getInstance().getWahl().getWahlDatum();
      electionStart.add(GregorianCalendar.DAY_OF_MONTH, offset);
      DateFormat df = new SimpleDateFormat("E dd.MMM.yyyy");
      // invalidate before and validate after setText let the field's layout be recomputed for the
      // new text.
      tf.invalidate();
      tf.setText(df.format(electionStart.getTime()));
      tf.validate();
   }
   
   /**
    * Notifies the owner only on the first change; later spinner changes find the flag already set
    * and do not call the dialog again.
    */
   protected void setGeaendert()
   {
      if (!geaendert)
      {
         geaendert = true;
         owner.setGeaendert(GWahlordnungTerminePanel.TITLE);
      }
      
   }

   /**
    * Returns the flag set by setGeaendert; the same flag decides whether wahlordnungUebernehmen
    * writes anything.
    */
   protected boolean isGeaendert()
   {
      return geaendert;
   }
   

}
