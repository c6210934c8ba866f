/*
 * Builds and drives the Swing panel where a layout dialog edits how candidate fields are printed:
 * as a table or not, with frame and column headings, the heading format template, how many fields
 * (1 to 7), and which designator and width in mm each field gets. The feldBreiten array mirrors
 * the seven width boxes. After a manual width change, the leftover width of one print column is
 * added to the last used field, or to the first when not a table, so the widths sum to the column
 * width derived from text width, column count and gap. User edits call the owner's setGeaendert,
 * except while the static programmaticChange flag is set during construction and updatePanel.
 * Subclasses add rows through the two jbInit hooks.
 */
package galreBex.gui.components.dialogs.layout;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.LineBorder;
import javax.swing.event.ChangeEvent;

import galreBex.gui.components.components.GLabelIntegerNumberField;
import galreBex.gui.controller.GCDialogController;
import galreBex.gui.customSwingComponents.IntegerNumberField;
import galreBex.gui.customSwingComponents.NumberField;
import galreBex.persistence.entity.LayoutVerzeichnis;
import galreBex.persistence.entity.PrintVerzeichnis;

public class GKandidatenPanel extends JPanel {
  /**
   * Supplies the heading format names and the selectable field designators; updatePanel may
   * replace it.
   */
  protected LayoutVerzeichnis layoutVerzeichnis;
  /**
   * Source of the print text width read by setGesamtBreite.
   */
  private PrintVerzeichnis printVerzeichnis;
  /**
   * Designators offered in every field combo box, fetched once in the constructor; index positions
   * here are what the combo boxes select.
   */
  private final List<String> ausgewaehlteFeldBezeichner;
  /**
   * Working copy of the designators in use; lneAnzahlFelder_actionPerformed grows and shrinks it
   * to match the field count.
   */
  private final List<String> felder;
  private int anzahlFelder;

  /**
   * Total text width from printVerzeichnis, the starting point of the column width in
   * getRestBreite.
   */
  private int gesamtBreite;
  private int anzahlSpalten;
  private int spaltenAbstand;

  private final int stilSpaltenUeberschrift;
  private final boolean spaltenUeberschrift;
  private final boolean spaltenUeberschriftJedeGruppe;
  private final boolean spaltenUeberschriftJedeListe;
  /**
   * Kept in step with cbKandidatenAlsTabelle by its action handler and updatePanel; decides which
   * field takes the leftover width and whether width boxes are editable.
   */
  private boolean kandidatenAlsTabelle;
  private final boolean kandidatenMitRahmen;

  private final GLayoutKarteiDialog owner;

  protected static final int MAX_ANZAHL_FELDER = 7;
  /**
   * Static, so a single flag is shared by every instance of this class and its subclasses; while
   * true, handlers skip owner.setGeaendert and neBox_stateChanged ignores the event.
   */
  protected static boolean programmaticChange = false;

  /**
   * Width in mm per field slot, at least MAX_ANZAHL_FELDER long; unused slots hold 0 so they add
   * nothing to the sum in getRestBreite.
   */
  protected int[] feldBreiten;


  public static final String CB_LABEL_KandidatenAlsTabelle =
    "als Tabelle";
  public static final String CB_LABEL_KandidatenMitRahmen =
    "mit Rahmen";
  public static final String PANEL_LABEL_KANDIDATEN_FELDER =
    "Kandidat"+GCDialogController.getGenderSeparator("en", "innen")+"-Felder";
  public static final String CB_LABEL_SPALTEN_UEBERSCHRIFT =
    "Spaltenüberschrift";
  public static final String CB_LABEL_SPALTEN_UEBERSCHRIFT_JEDE_GRUPPE =
    "...jede Gruppe";
  public static final String CB_LABEL_SPALTEN_UEBERSCHRIFT_JEDE_LISTE =
    "...jede Liste";
  public static final String LABEL_FELDBEZEICHNER =
    "Feldbezeichner";
  public static final String LNE_LABEL_ANZAHL_FELDER =
    "Anzahl Felder";
  public static final String LABEL_FELDBREITE_MM =
    "Breite (mm)";
  public static final String LABEL_REST =
    "Rest negativ!";

  private final JCheckBox cbKandidatenAlsTabelle =
    new JCheckBox(CB_LABEL_KandidatenAlsTabelle);
  private final JCheckBox cbKandidatenMitRahmen =
    new JCheckBox(CB_LABEL_KandidatenMitRahmen);
  private final JCheckBox cbSpaltenUeberschrift =
    new JCheckBox(CB_LABEL_SPALTEN_UEBERSCHRIFT);
  private JComboBox<String> cbbStilSpaltenUeberschrift =
    new JComboBox<>();
  private final JCheckBox cbSpaltenUeberschriftJedeGruppe =
    new JCheckBox(CB_LABEL_SPALTEN_UEBERSCHRIFT_JEDE_GRUPPE);
  private final JCheckBox cbSpaltenUeberschriftJedeListe =
    new JCheckBox(CB_LABEL_SPALTEN_UEBERSCHRIFT_JEDE_LISTE);
  private final GLabelIntegerNumberField lneAnzahlFelder =
    new GLabelIntegerNumberField(LNE_LABEL_ANZAHL_FELDER);
  private final JLabel lFeldbezeichner = new JLabel(LABEL_FELDBEZEICHNER);
  private final JLabel lFeldbreiteMm = new JLabel(LABEL_FELDBREITE_MM);
  private final JLabel lRest = new JLabel("");
  private final List<JComboBox<String>> cbbFeldBezeichner = new ArrayList<>();
  /**
   * Index ii in this list belongs to the same row as index ii in cbbFeldBezeichner and
   * feldBreiten.
   */
  protected List<IntegerNumberField> neFeldBreiten = new ArrayList<>();

  protected GKandidatenPanel(
    LayoutVerzeichnis layoutVerzeichnis,
    PrintVerzeichnis printVerzeichnis,
    boolean kandidatenAlsTabelle,
    boolean kandidatenMitRahmen,
    boolean spaltenUeberschrift,
    boolean spaltenUeberschriftJedeGruppe,
    boolean spaltenUeberschriftJedeListe,
    int anzahlSpalten,
    int spaltenAbstand,
    int stilSpaltenUeberschrift,
    List<String> felder,
    List<Integer> feldBreiten,
    GLayoutKarteiDialog owner) {
    this.kandidatenAlsTabelle = kandidatenAlsTabelle;
    this.kandidatenMitRahmen = kandidatenMitRahmen;
    this.layoutVerzeichnis = layoutVerzeichnis;
    ausgewaehlteFeldBezeichner = layoutVerzeichnis.getAusgewaehlteFeldBezeichner();
    this.owner = owner;
    this.spaltenUeberschrift = spaltenUeberschrift;
    this.spaltenUeberschriftJedeGruppe = spaltenUeberschriftJedeGruppe;
    this.spaltenUeberschriftJedeListe = spaltenUeberschriftJedeListe;
    // A column count of 0 is stored as 1 so the division in getRestBreite has a nonzero divisor.
    this.anzahlSpalten = anzahlSpalten == 0 ? 1 : anzahlSpalten;
    this.spaltenAbstand = spaltenAbstand;
    this.stilSpaltenUeberschrift = stilSpaltenUeberschrift;
    this.felder = new ArrayList<>(felder);
    anzahlFelder = felder.size();
    // The array must exist before setFeldBreiten copies into it, and widths must be loaded before
    // initFelderEnable and the width boxes use them.
    this.feldBreiten = new int[MAX_ANZAHL_FELDER];
    setFeldBreiten(feldBreiten);
    this.printVerzeichnis = printVerzeichnis;
    // Raised before any widgets are filled so events fired by the setup calls below do not mark
    // the dialog as changed; cleared only after tool tips are set.
    programmaticChange = true;
    setGesamtBreite();
    jbInit();

    initPanel();
    initEvents();
    initFelderEnable();
    initToolTips();

    programmaticChange = false;
  }

  /**
   * updatePanel replaces printVerzeichnis without touching gesamtBreite, so this must be called
   * again for a new text width to take effect.
   */
  public void setGesamtBreite() {
    gesamtBreite = printVerzeichnis.getTextBreite();
  }

  private void jbInit() {
    this.setLayout(new GridBagLayout());
    Insets myInsets = new Insets(0, 10, 0, 10);
    this.setBorder(BorderFactory.createTitledBorder(new LineBorder(new Color(229, 229, 229)), PANEL_LABEL_KANDIDATEN_FELDER));
    // Formatvorlagen laden
    List<String> formats = layoutVerzeichnis.getFormatVorlagenNamen();
    // Replaces the empty combo built in the field initializer; a stored heading style is later
    // applied by position in this name list.
    cbbStilSpaltenUeberschrift = new JComboBox<>(formats.toArray(new String[ formats.size() ]));

    int gridy = 0;
      this.add(cbKandidatenAlsTabelle, new GridBagConstraints(0, gridy, 1, 1, 1.0, 0.0,
        GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, myInsets, 0, 0));
      this.add(cbKandidatenMitRahmen, new GridBagConstraints(1, gridy++, 1, 1, 1.0, 0.0,
        GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, myInsets, 0, 0));
      this.add(cbSpaltenUeberschrift, new GridBagConstraints(0, gridy++, 2, 1, 0.0, 0.0,
        GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, myInsets, 0, 0));
      this.add(cbSpaltenUeberschriftJedeGruppe, new GridBagConstraints(0, gridy, 1, 1, 0.0, 0.0,
        GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, myInsets, 0, 0));
      this.add(cbSpaltenUeberschriftJedeListe, new GridBagConstraints(1, gridy++, 1, 1, 0.0, 0.0,
        GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, myInsets, 0, 0));
      this.add(cbbStilSpaltenUeberschrift, new GridBagConstraints(0, gridy++, 2, 1, 0.0, 0.0,
        GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, myInsets, 0, 0));

    // Hook for subclass rows between the heading style and the field count; its result is taken as
    // the next free row.
    gridy = jbInitCustomParams(gridy);

      this.add(lneAnzahlFelder, new GridBagConstraints(0, gridy++, 2, 1, 0.0, 0.0,
        GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(3, 10, 0, 10), 0, 0));
      this.add(lFeldbezeichner, new GridBagConstraints(0, gridy, 1, 1, 0.0, 0.0,
        GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, myInsets, 0, 0));
      this.add(lFeldbreiteMm, new GridBagConstraints(1, gridy++, 1, 1, 0.0, 0.0,
        GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, myInsets, 0, 0));
      // Always builds all seven combo/width pairs, whatever the current count; initFelderEnable
      // later disables the unused ones.
      for (int ii = 0; ii < MAX_ANZAHL_FELDER; ii++) {
        String[] items = ausgewaehlteFeldBezeichner.toArray(new String[ausgewaehlteFeldBezeichner.size()]);
        JComboBox<String> cbbFeldBezeichner = new JComboBox<>(items);
        if(ii<felder.size()) {
          // A designator that is not in the list gives indexOf -1, which leaves the box without a
          // selection.
          cbbFeldBezeichner.setSelectedIndex(ausgewaehlteFeldBezeichner.indexOf(felder.get(ii)));
        } else {
          cbbFeldBezeichner.setSelectedItem(null);
        }
        if (felder.isEmpty() && ii==0)
        {
          cbbFeldBezeichner.setSelectedItem(0);
        }
        IntegerNumberField neSpaltenBreite = new IntegerNumberField();
        // Fixed 60x20 size so the width boxes keep their size instead of growing with the grid
        // cell.
        neSpaltenBreite.setMaximumSize(new Dimension(60, 20));
        neSpaltenBreite.setMinimumSize(new Dimension(60, 20));
        neSpaltenBreite.setPreferredSize(new Dimension(60, 20));

        this.cbbFeldBezeichner.add(cbbFeldBezeichner);
        this.neFeldBreiten.add(neSpaltenBreite);
        this.add(cbbFeldBezeichner, new GridBagConstraints(0, gridy, 1, 1, 0.3, 0.0,
          GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 10, 2, 10), 0, 0));
        this.add(neSpaltenBreite, new GridBagConstraints(1, gridy++, 1, 1, 0.3, 0.0,
          GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 10, 2, 10), 0, 0));
      }

    // Unlike jbInitCustomParams, the hook's result is added to gridy rather than assigned to it.
    gridy += jbInitSpecific(gridy);

    // The negative-rest warning sits in the width column below all field rows.
    this.add(lRest, new GridBagConstraints(1, gridy, 1, 1, 0.0, 0.0,
      GridBagConstraints.EAST, GridBagConstraints.HORIZONTAL, myInsets, 0, 0));
  }

  /**
   * Erweitert die Oberfläche.
   */
  protected int jbInitSpecific(int zeilNr) {
    return zeilNr;
  }

  /**
   * Erweitert die Oberfläche um extra Parameter, die nicht alle Kandidatenpanels haben.
   */
  protected int jbInitCustomParams(int gridy) {
    return gridy;
  }


  private void initPanel() {
    // Range 1 to MAX_ANZAHL_FELDER lets the number field keep the count inside the slots that
    // exist.
    lneAnzahlFelder.setValue(anzahlFelder);
    lneAnzahlFelder.setRange(1, MAX_ANZAHL_FELDER);
    cbKandidatenAlsTabelle.setSelected(kandidatenAlsTabelle);
    cbKandidatenMitRahmen.setSelected(kandidatenMitRahmen);
    cbSpaltenUeberschrift.setSelected(spaltenUeberschrift);
    cbSpaltenUeberschriftJedeGruppe.setSelected(spaltenUeberschriftJedeGruppe);
    cbSpaltenUeberschriftJedeListe.setSelected(spaltenUeberschriftJedeListe);
    // The style is an index into the format template names loaded in jbInit.
    cbbStilSpaltenUeberschrift.setSelectedIndex(stilSpaltenUeberschrift);

    // Per-group headings are cleared when not a table, and both heading options are cleared
    // without headings, so loaded settings agree with what the enable logic below allows.
    if (!kandidatenAlsTabelle) {
      cbSpaltenUeberschriftJedeGruppe.setSelected(false);
    }
    if (!cbSpaltenUeberschrift.isSelected()) {
      cbSpaltenUeberschriftJedeGruppe.setSelected(false);
      cbSpaltenUeberschriftJedeListe.setSelected(false);
    }

    // Sets the enabled state of the frame and heading controls from the values just selected.
    cbKandiTabelleUpdate();
  }

  private void initToolTips() {
    cbKandidatenAlsTabelle.setToolTipText("Sollen die Daten der Kandidat"+
      GCDialogController.getGenderSeparator("en", "innen")+
      " als Tabelle aufgelistet sein?");
    cbKandidatenMitRahmen.setToolTipText("Soll die Tabelle einen Rahmen erhalten?");
    cbSpaltenUeberschrift.setToolTipText("Sollen die Spalten Überschriften erhalten?");
    cbSpaltenUeberschriftJedeGruppe.setToolTipText("Bei jedem Wahlbereich neue Spaltenüberschrift?");
    cbSpaltenUeberschriftJedeListe.setToolTipText("... oder vielleicht bei jeder Liste?");
    cbbStilSpaltenUeberschrift.setToolTipText("Wählen Sie eine Formatvorlage!");
    lneAnzahlFelder.setToolTipText("Wieviel Felder für die Kandidat"+
      GCDialogController.getGenderSeparator("en", "innen")+
      " (1. Feld = Name mit Vorname und ggf. Titel)?");
  }

  /**
   * Ändert Druckparameter im Panel.
   */
  public void updatePanel(
    LayoutVerzeichnis lv,
    PrintVerzeichnis pv,
    boolean kandidatenAlsTabelle,
    boolean kandidatenMitRahmen,
    boolean spaltenUeberschrift,
    boolean spaltenUeberschriftJedeGruppe,
    boolean spaltenUeberschriftJedeListe,
    int anzahlSpalten,
    int spaltenAbstand,
    int stilSpaltenUeberschrift,
    int anzahlFelder,
    List<String> felder,
    List<Integer> feldBreiten) {
    // Flag goes up first so the selection changes below do not report the dialog as changed.
    programmaticChange = true;
    layoutVerzeichnis = lv;
    printVerzeichnis = pv;
    cbKandidatenAlsTabelle.setSelected(kandidatenAlsTabelle);
    this.kandidatenAlsTabelle = kandidatenAlsTabelle;
    cbKandidatenMitRahmen.setSelected(kandidatenMitRahmen);
    cbSpaltenUeberschrift.setSelected(spaltenUeberschrift);
    cbSpaltenUeberschriftJedeGruppe.setSelected(spaltenUeberschriftJedeGruppe);
    cbSpaltenUeberschriftJedeListe.setSelected(spaltenUeberschriftJedeListe);
    cbbStilSpaltenUeberschrift.setSelectedIndex(stilSpaltenUeberschrift);
    // Run after the checkboxes are set because cbSpaltenUeberUpdate reads their selected state,
    // not the fields.
    cbKandiTabelleUpdate();
    this.anzahlSpalten = anzahlSpalten;
    this.spaltenAbstand = spaltenAbstand;
    lneAnzahlFelder.setValue(anzahlFelder);
    // Only the first felder.size() combo boxes are touched; a designator missing from
    // ausgewaehlteFeldBezeichner leaves its box empty.
    for (int i = 0; i < felder.size(); i++) {
      String feld = felder.get(i);
      int index = ausgewaehlteFeldBezeichner.indexOf(feld);
      if (index == -1) {
        cbbFeldBezeichner.get(i).setSelectedItem(null);
      } else {
        cbbFeldBezeichner.get(i).setSelectedIndex(index);
      }
    }
    // Widths are copied before initFelderEnable, which may zero widths after the first field when
    // not a table, and updateFeldbreiten then pushes the array into the boxes.
    setFeldBreiten(feldBreiten);
    initFelderEnable();
    updateFeldbreiten();
    programmaticChange = false;
  }


  /**
   * Copies feldBreiten into the seven width boxes.
   */
  public void updateFeldbreiten() {
    for (int ii = 0; ii < MAX_ANZAHL_FELDER; ii++) {
      IntegerNumberField neBox = neFeldBreiten.get(ii);
      neBox.setValue(feldBreiten[ii]);
    }
  }

  /**
   * Enables the combo and width box of each used row and disables and clears the rest. The last
   * used row's width box stays disabled because setRestBreite fills it; when not a table, every
   * width box is disabled and all widths after the first are set to 0. Example with 3 fields as a
   * table: rows 0 and 1 are editable, row 2 shows the remainder, rows 3 to 6 are empty and
   * disabled.
   */
  protected void initFelderEnable() {
    for (int ii = 0; ii < MAX_ANZAHL_FELDER; ii++) {
      JComboBox<String> cbbBox = cbbFeldBezeichner.get(ii);
      IntegerNumberField neBox = neFeldBreiten.get(ii);
      if (ii < lneAnzahlFelder.getValue()) {
        cbbBox.setEnabled(true);
        neBox.setEnabled(true);

        if (!kandidatenAlsTabelle) { // bei nicht tabellarischer Auflistung haben nur das erste Feld eine Breite
          if (ii > 0) {
            feldBreiten[ii] = 0;
          }
          neBox.setEnabled(false);
        }
      } else { // nicht verwendete Felder
        cbbBox.setEnabled(false);
        cbbBox.setSelectedItem(null);
        neBox.setEnabled(false);
      }

      // Checked separately so the last used row is disabled even after the branch above enabled
      // it.
      if (ii == lneAnzahlFelder.getValue()-1) {
        neBox.setEnabled(false);
      }
    }
    // Already covered by the check above when the count is 1; kept as an explicit single-field
    // case.
    if (lneAnzahlFelder.getValue() == 1) // einziges Feld: Breite nicht editierbar
    {
      neFeldBreiten.get(0).setEnabled(false);
    }
  }

  /**
   * Setzt die Anzahl der Spalten und passt die Restbreite an.
   * @param anzahlSpalten
   */
  public void setAnzahlSpalten(int anzahlSpalten) {
    this.anzahlSpalten = anzahlSpalten;
    setRestBreite(); // Spaltenbreite könnte sich dadurch geändert haben
  }

  /**
   * Setzt den Spaltenabstand und passt die Restbreite an.
   * @param spaltenAbstand
   */
  public void setSpaltenAbstand(int spaltenAbstand) {
    this.spaltenAbstand = spaltenAbstand;
    setRestBreite(); // Spaltenbreite könnte sich dadurch geändert haben
  }

  /**
   * Berechnet die Restbreite einer Spalte abzüglich der Breiten der Kandidaten-Felder.
   */
  protected int getRestBreite() {
    // Sums the whole array, so slots beyond the used fields must be 0 to leave the result
    // unchanged.
    int aktSpaltenSumme = IntStream.of(feldBreiten).sum();
    // Column width is text width minus the gaps between columns, shared equally and truncated by
    // integer division. Example: 180 mm, 2 columns, gap 10 gives (180 - 10) / 2 = 85; with widths
    // 40 + 20 the rest is 25.
    int spaltenBreite = (gesamtBreite-(anzahlSpalten-1)*spaltenAbstand) / anzahlSpalten;
    return spaltenBreite - aktSpaltenSumme;
  }

  protected void setFeldBreiten(List<Integer> feldBreiten) {
    // Pads a copy to seven entries with 0, e.g. [40, 30] becomes [40, 30, 0, 0, 0, 0, 0]; a longer
    // list replaces the array, otherwise values are copied in place.
    List<Integer> clone = new ArrayList<>(feldBreiten);
    while(clone.size()<7) {
      clone.add(0);
    }
    if(clone.size() > this.feldBreiten.length) {
      this.feldBreiten = clone.stream().mapToInt(b -> b).toArray();
    } else {
      for(int i=0; i<clone.size(); i++) {
        this.feldBreiten[i] = clone.get(i);
      }
    }
  }

  /**
   * Returns a warning text, or an empty string when the layout passes. Only a table with more than
   * one field is checked, and only the first widths, as many as getKandidatenFelder returns.
   */
  public String layoutPruefen() {
    int anzahlFelder = getKandidatenFelder().size();
    if (isKandidatenAlsTabelle() && anzahlFelder>1) {
      for (int i=0; i<anzahlFelder; i++) {
        if (getKandidatenSpalten().get(i) < 10) {
          return "Eine Spalte ist sehr schmal (<10mm) !";
        }
      }
    }
    return "";
  }

  protected void initEvents() {
    cbKandidatenAlsTabelle.addActionListener(this::cbKandidatenAlsTabelle_actionPerformed);
    cbKandidatenMitRahmen.addActionListener(this::cbKandidatenMitRahmen_actionPerformed);
    lneAnzahlFelder.addValueChangedListener(this::lneAnzahlFelder_actionPerformed);
    cbSpaltenUeberschrift.addActionListener(this::cbSpaltenUeberschrift_actionPerformed);
    cbSpaltenUeberschriftJedeGruppe.addActionListener(this::cbSpaltenUeberschriftJedeGruppe_actionPerformed);
    cbSpaltenUeberschriftJedeListe.addActionListener(this::cbSpaltenUeberschriftJedeListe_actionPerformed);
    cbbStilSpaltenUeberschrift.addActionListener(this::cbbStilSpaltenUeberschrift_actionPerformed);

    for (int ii = 0; ii < MAX_ANZAHL_FELDER; ii++) {
      IntegerNumberField neBox = neFeldBreiten.get(ii);
      neBox.addChangeListener(this::neBox_stateChanged);
      // Designator changes only mark the dialog as changed; they do not touch felder or the
      // widths.
      cbbFeldBezeichner.get(ii).addActionListener(
        e -> {
          if(!programmaticChange) { owner.setGeaendert(true); }
      });
    }
  }

  /**
   * These getters read the widgets, not the stored fields, so they return what the user currently
   * sees.
   */
  public boolean isKandidatenAlsTabelle() { return cbKandidatenAlsTabelle.isSelected(); }
  public boolean isKandidatenMitRahmen() { return cbKandidatenMitRahmen.isSelected(); }
  public boolean isSpaltenUeberschrift() { return cbSpaltenUeberschrift.isSelected(); }
  public boolean isSpaltenUeberschriftJedeGruppe() { return cbSpaltenUeberschriftJedeGruppe.isSelected(); }
  public boolean isSpaltenUeberschriftJedeListe() { return cbSpaltenUeberschriftJedeListe.isSelected(); }
  public int getStilSpaltenUeberschrift() { return cbbStilSpaltenUeberschrift.getSelectedIndex(); }

  /**
   * Takes the first count combo boxes and skips those with no selection, so the list can be
   * shorter than the field count.
   */
  public List<String> getKandidatenFelder() {
    return cbbFeldBezeichner
      .stream()
      .limit(lneAnzahlFelder.getValue())
      .map(JComboBox::getSelectedItem)
      .filter(Objects::nonNull)
      .map(Object::toString)
      .collect(Collectors.toList());
  }

  /**
   * Returns all seven box values, used ones and unused, in row order.
   */
  public List<Integer> getKandidatenSpalten() {
    return neFeldBreiten
      .stream()
      .map(NumberField::getInt)
      .collect(Collectors.toList());
  }

  /**
   * Brings felder and feldBreiten in line with the new count before initFelderEnable sets the
   * enabled states.
   */
  void lneAnzahlFelder_actionPerformed(ActionEvent e) {
    anzahlFelder = lneAnzahlFelder.getValue();

    // Growing: the old last row's width box is enabled because it no longer takes the remainder, a
    // new entry with the first designator is appended, and the width at the new last index is set
    // to 0. Example 2 to 3: box 1 is enabled and feldBreiten[2] becomes 0.
    while (felder.size() < anzahlFelder) {
      int letzteNr = felder.isEmpty() ? 0 : felder.size() - 1;
      neFeldBreiten.get(letzteNr).setEnabled(true); // um Feld, das nun nicht mehr letztes ist, enablen
      felder.add(ausgewaehlteFeldBezeichner.get(0));
      feldBreiten[anzahlFelder-1] = 0; // neues letztes Feld startet mit Breite 0
    }
    // Shrinking: each removed row's combo is reset to the first designator and its width set to 0,
    // so it no longer counts in getRestBreite.
    while (felder.size() > anzahlFelder) {
      int letzteNr = felder.isEmpty() ? 0 : felder.size() - 1;
      cbbFeldBezeichner.get(letzteNr).setSelectedIndex(0);
      felder.remove(letzteNr);
      feldBreiten[letzteNr] = 0;
    }

    initFelderEnable();
    if(!programmaticChange) { owner.setGeaendert(true); }
  }

  void neBox_stateChanged(ChangeEvent e) {
    if(!programmaticChange) {
      // The source box's position in the list is the slot index into feldBreiten.
      int index = neFeldBreiten.indexOf((IntegerNumberField) e.getSource());
      feldBreiten[index] = neFeldBreiten.get(index).getInt();
      // After storing the typed width, the remainder is recomputed and written into the last
      // field.
      setRestBreite();
      owner.setGeaendert(true);
    }
  }

  /**
   * Weist die Restbreite dem letzten Kandidaten-Feld zu.
   */
  protected void setRestBreite() {
    // Uses the last used slot; a count of 0 falls back to slot 0, and outside table mode slot 0
    // always takes the remainder.
    int letzter = anzahlFelder-1;
    if (letzter == -1) {
      letzter = 0;
    }
    if (!kandidatenAlsTabelle) {
      letzter = 0;
    }

    // The slot's own width is part of the sum, so adding the rest makes all widths add up to the
    // column width. Example: rest 25 on a last field of 20 gives 45; a result below 0 shows the
    // red warning.
    int neuWert = feldBreiten[letzter] + getRestBreite();
    setLabelRestNegativ(neuWert < 0);
    feldBreiten[letzter] = neuWert;
    neFeldBreiten.get(letzter).setValue(neuWert);
  }

  private void setLabelRestNegativ(boolean bool) {
    if (bool) {
      lRest.setText(LABEL_REST);
      lRest.setForeground(Color.RED);
    } else {
      lRest.setText("");
      lRest.setForeground(Color.BLACK);
    }
  }

  void cbKandidatenAlsTabelle_actionPerformed(ActionEvent e) {
    kandidatenAlsTabelle = cbKandidatenAlsTabelle.isSelected();

    if (!kandidatenAlsTabelle) {
      cbKandidatenMitRahmen.setSelected(false);
      // Old and new values are always opposite, so the frame change is always fired, even if the
      // frame was already off.
      firePropertyChange(CB_LABEL_KandidatenMitRahmen, !cbKandidatenMitRahmen.isSelected(), cbKandidatenMitRahmen.isSelected());
      // Without a table, headings and their per-group/per-list options are cleared as well, before
      // the enable logic runs.
      cbSpaltenUeberschrift.setSelected(false);
      cbSpaltenUeberschriftJedeGruppe.setSelected(false);
      cbSpaltenUeberschriftJedeListe.setSelected(false);
    }

    cbKandiTabelleUpdate();
    // Re-run because table mode decides which width boxes are editable and zeroes widths after the
    // first field when switched off.
    initFelderEnable();
    if(!programmaticChange) { owner.setGeaendert(true); }
    // Fired with the checkbox label as property name; the two values always differ, so listeners
    // are always notified.
    firePropertyChange(CB_LABEL_KandidatenAlsTabelle, !kandidatenAlsTabelle, kandidatenAlsTabelle);
  }

  private void cbKandiTabelleUpdate() {
    // The frame option is only enabled for a table.
    cbKandidatenMitRahmen.setEnabled(kandidatenAlsTabelle);
    cbSpaltenUeberUpdate();
  }

  private void cbSpaltenUeberUpdate(){
    boolean isTabelle = cbKandidatenAlsTabelle.isSelected();
    boolean mitUeberschrift = cbSpaltenUeberschrift.isSelected();
    cbSpaltenUeberschrift.setEnabled(isTabelle);
    // The per-group, per-list and style controls need both a table and headings.
    cbSpaltenUeberschriftJedeGruppe.setEnabled(isTabelle && mitUeberschrift);
    cbSpaltenUeberschriftJedeListe.setEnabled(isTabelle && mitUeberschrift);
    cbbStilSpaltenUeberschrift.setEnabled(isTabelle && mitUeberschrift);
  }

  void cbKandidatenMitRahmen_actionPerformed(ActionEvent e){
    if(!programmaticChange) { owner.setGeaendert(true); }

    // The warning is shown only when the frame is turned on, the ballot panel is visible and its
    // isCbSzBrireFenSelected check is true.
    if (cbKandidatenMitRahmen.isSelected() && owner.getLayoutStimmzettelPanel().isVisible()) {
      if (owner.getLayoutStimmzettelPanel().isCbSzBrireFenSelected()) {
        GCDialogController.showWarningMessage(
            "Wenn Sie die Kandidat"+GCDialogController.getGenderSeparator("en", "innen")+"-Tabelle mit Rahmen versehen, \n"+
            "beachten Sie bitte bei der brireFen-Analyse, dass der \n"+
            "Analysebereich ggf. links verkleinert werden muss\n"+
            "(im Debug-Modus überprüfen).");
      }
    }

    firePropertyChange(CB_LABEL_KandidatenMitRahmen, !cbKandidatenMitRahmen.isSelected(), cbKandidatenMitRahmen.isSelected());
  }

  void cbSpaltenUeberschrift_actionPerformed(ActionEvent e){
    boolean mitSpaltenUeberschrift = cbSpaltenUeberschrift.isSelected();
    if (!mitSpaltenUeberschrift) {
      cbSpaltenUeberschriftJedeGruppe.setSelected(false);
      cbSpaltenUeberschriftJedeListe.setSelected(false);
    } else {
      // Turning headings on preselects per-group headings; turning them off clears both options.
      cbSpaltenUeberschriftJedeGruppe.setSelected(true);
    }
    cbSpaltenUeberUpdate();
    if(!programmaticChange) { owner.setGeaendert(true); }
  }

  void cbSpaltenUeberschriftJedeGruppe_actionPerformed(ActionEvent e){
    if(!programmaticChange) { owner.setGeaendert(true); }
  }

  void cbbStilSpaltenUeberschrift_actionPerformed(ActionEvent e){
    if(!programmaticChange) { owner.setGeaendert(true); }
  }

  void cbSpaltenUeberschriftJedeListe_actionPerformed(ActionEvent e){
    if(!programmaticChange) { owner.setGeaendert(true); }
  }
}
