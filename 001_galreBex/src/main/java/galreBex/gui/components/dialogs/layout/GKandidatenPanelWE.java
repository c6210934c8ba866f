/*
 * Settings panel for candidate column widths in the "WE" layout. The base panel gets the layout's
 * we* options, and this subclass adds width fields for vote count, elected text and rank, plus a
 * checkbox that shows or hides the rank column. The constructor relies on the base constructor
 * having already run jbInitSpecific and jbInitCustomParams, because updateFeldbreiten dereferences
 * the checkbox and width fields they create. feldBreiten is rebuilt from the first seven base
 * widths plus two or three of this panel's widths. getRestBreite also subtracts one vote column
 * per voting district.
 */
package galreBex.gui.components.dialogs.layout;

import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.util.stream.IntStream;

import javax.swing.JCheckBox;
import javax.swing.JLabel;

import galreBex.gui.controller.GCSelectedElementController;
import galreBex.gui.customSwingComponents.IntegerNumberField;
import galreBex.persistence.entity.EUniGremium;
import galreBex.persistence.entity.LayoutVerzeichnis;
import galreBex.persistence.entity.PrintVerzeichnis;

@SuppressWarnings("MagicNumber")
class GKandidatenPanelWE extends GKandidatenPanel {

    private static final String LABEL_STIMMENZAHL = "Stimmenzahl:";
    private static final String LABEL_GEWAEHLT = "Gewählt-Text:";
    private static final String LABLE_RANG = "Rang";
    private static final String CB_LABEL_WE_RANG_SPALTE = "Rang-Spalte darstellen";

    /**
     * Kept as a field, unlike the other labels, because updateRangFields hides and shows it
     * together with the rank width field.
     */
    private JLabel lRang;
    /**
     * These boxes are appended to neFeldBreiten in the order votes, elected, rank.
     * updateFeldbreiten reads them at list positions 7 to 9, so the base part must have added
     * exactly seven boxes first.
     */
    private IntegerNumberField neStimmenZahlBreite;
    private IntegerNumberField neGewaehltBreite;
    private IntegerNumberField neRangBreite;

    private JCheckBox cbWeRangSpalte;


    public GKandidatenPanelWE(LayoutVerzeichnis lv, PrintVerzeichnis pv, GLayoutKarteiDialog owner) {
        super(lv, pv,
              lv.weKandidatenAlsTabelle(),
              lv.weKandidatenMitRahmen(),
              lv.weSpaltenUeberschrift(),
              lv.weSpaltenUeberschriftJedeGruppe(),
              lv.weSpaltenUeberschriftJedeListe(),
              lv.weAnzahlSpalten(),
              lv.weSpaltenAbstand(),
              lv.weStilSpaltenUeberschrift(),
              lv.weKandidatenFelder(),
              lv.weKandidatenSpalten(),
              owner);

        // The checkbox listener returns early while this flag is set, so the initial width sync
        // and rest-width calculation don't trigger it.
        programmaticChange = true;
        updateFeldbreiten();
        setRestBreite();
        programmaticChange = false;
    }


    public int getGewaehltBreite() {
        return this.neGewaehltBreite.getInt();
    }

    @Override
    protected int getRestBreite() {
        // Starts from the base remaining width and then reserves room for the per-district vote
        // columns.
        int restBreite = super.getRestBreite();

        EUniGremium gremium = GCSelectedElementController.getInstance().getCurrentGremium();
        // Subtracts only with a current committee, separate districts enabled, and more than one
        // district. For example, 3 districts with a vote width of 15 subtract 45, while a single
        // district leaves the base value unchanged.
        if(gremium != null && this.layoutVerzeichnis.weStimmbezirkeEinzeln() && gremium.getAnzahlStimmbezirke() > 1){
            //noinspection ConstantConditions
            restBreite -= gremium.getAnzahlStimmbezirke() * neStimmenZahlBreite.getInt();
        }
        return restBreite;
    }

    public int getStimmenZahlBreite(){
        return this.neStimmenZahlBreite.getInt();
    }


    @Override
    protected int jbInitCustomParams(int gridy) {
        this.cbWeRangSpalte = new JCheckBox(CB_LABEL_WE_RANG_SPALTE);
        this.cbWeRangSpalte.setSelected(layoutVerzeichnis.weRangSpalteDarstellen());
        this.cbWeRangSpalte.setToolTipText("Darstellung der Rangfolge der Kandidaten in der letzten Spalte.");
        // Widths are rebuilt before the rank row is toggled so the array length matches the new
        // checkbox state, and the remaining width is recomputed last from those widths.
        this.cbWeRangSpalte.addActionListener( e -> {
            if (programmaticChange) return;
            updateFeldbreiten();
            updateRangFields(cbWeRangSpalte.isSelected());
            setRestBreite();
        });
        this.add(this.cbWeRangSpalte, new GridBagConstraints(0, gridy++, 2, 1, 1.0, 0.0
                , GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 10, 0, 10), 0, 0));
        // Returns the next free grid row so the base layout continues below the checkbox.
        return gridy;
    }

    @Override
    protected int jbInitSpecific(int gridy) {
        this.lRang = new JLabel(LABLE_RANG);
        JLabel lStimmenZahl = new JLabel(LABEL_STIMMENZAHL);
        JLabel lGewaehlt = new JLabel(LABEL_GEWAEHLT);
        this.neStimmenZahlBreite = new IntegerNumberField();
        this.neGewaehltBreite = new IntegerNumberField();
        this.neRangBreite = new IntegerNumberField();

        // Each row puts a label in column 0 (weight 0.3) and its width field in column 1 (weight
        // 0.7).
        add(lStimmenZahl, new GridBagConstraints(0, gridy, 1, 1, 0.3, 0.0
                , GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 10, 2, 10), 0, 0));
        add(neStimmenZahlBreite, new GridBagConstraints(1, gridy++, 1, 1, 0.7, 0.0
                , GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 10, 2, 10), 0, 0));

        add(lGewaehlt, new GridBagConstraints(0, gridy, 1, 1, 0.3, 0.0
                , GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 10, 2, 10), 0, 0));
        add(neGewaehltBreite, new GridBagConstraints(1, gridy++, 1, 1, 0.7, 0.0
                , GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 10, 2, 10), 0, 0));

        add(lRang, new GridBagConstraints(0, gridy, 1, 1, 0.3, 0.0
                , GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 10, 2, 10), 0, 0));
        add(neRangBreite, new GridBagConstraints(1, gridy, 1, 1, 0.7, 0.0
                , GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 10, 2, 10), 0, 0));

        neFeldBreiten.add(neStimmenZahlBreite);
        neFeldBreiten.add(neGewaehltBreite);
        neFeldBreiten.add(neRangBreite);

        // Edits to any of the three widths go through the base panel's shared change handler.
        neStimmenZahlBreite.addChangeListener(this::neBox_stateChanged);
        neGewaehltBreite.addChangeListener(this::neBox_stateChanged);
        neRangBreite.addChangeListener(this::neBox_stateChanged);

        // Initial widths come from the stored layout, after the boxes are registered in
        // neFeldBreiten.
        this.neStimmenZahlBreite.setValue(this.layoutVerzeichnis.weStimmenBreite());
        this.neGewaehltBreite.setValue(this.layoutVerzeichnis.weGewaehltBreite());
        this.neRangBreite.setValue(this.layoutVerzeichnis.weRangBreite());

        // Hides the rank row immediately when the stored layout has no rank column.
        updateRangFields(this.layoutVerzeichnis.weRangSpalteDarstellen());
        return gridy;
    }

    @Override
    public void updateFeldbreiten() {
        super.updateFeldbreiten();

        // Two own columns without rank, three with it. This count bounds the write-back loop
        // below.
        int customFieldsNumber = cbWeRangSpalte.isSelected() ? 3 : 2;

        IntStream streamOfAdditionalFields = IntStream.of(this.neStimmenZahlBreite.getInt(),
                                                          this.neGewaehltBreite.getInt());
        if(this.cbWeRangSpalte.isSelected()){
            streamOfAdditionalFields = IntStream.of(
                    this.neStimmenZahlBreite.getInt(),
                    this.neGewaehltBreite.getInt(),
                    this.neRangBreite.getInt());
        }

        // keep the first seven base widths, then append the widths of this panel's own fields
        this.feldBreiten = IntStream.concat(IntStream.of(feldBreiten).limit(7),
                                            streamOfAdditionalFields)
                                    .toArray();

        // Pushes the rebuilt widths back into the boxes at positions 7 onward. With rank on,
        // positions 7, 8 and 9 are written. With rank off, only 7 and 8 are written, and the rank
        // box keeps its last value.
        for (int ii = 7; ii < 7 + customFieldsNumber; ii++) {
            IntegerNumberField neBox = neFeldBreiten.get(ii);

            neBox.setValue(feldBreiten[ii]);
        }
    }


    /**
     * Both enabled state and visibility change together, so the hidden rank field cannot be
     * edited.
     */
    private void updateRangFields(boolean state) {
        if (state) {
            this.neRangBreite.setEnabled(true);
            this.neRangBreite.setVisible(true);
            this.lRang.setEnabled(true);
            this.lRang.setVisible(true);
        } else {
            this.neRangBreite.setEnabled(false);
            this.neRangBreite.setVisible(false);
            this.lRang.setEnabled(false);
            this.lRang.setVisible(false);
        }
    }

    /**
     * Reports the checkbox's current state, not the stored layout value.
     */
    public boolean isWeRangSpalte() {
        return this.cbWeRangSpalte.isSelected();
    }

}
