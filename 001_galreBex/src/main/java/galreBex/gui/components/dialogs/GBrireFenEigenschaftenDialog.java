/*
 * Modal settings dialog for the brireFen analysis. It loads each option from the CProperty
 * singleton into checkboxes and number spinners and lets the user edit them. On OK it packs them
 * into one BrireFenProperty and hands that to the GCBrireFenController singleton. Construction
 * runs initComponents, then setToolTips, then setMiscProperties, and each step needs the
 * components built by the one before. Checkbox listeners keep dependent controls enabled only
 * while their checkbox is ticked, the advanced button shows or hides a second panel, and the
 * defaults button refills every control without saving.
 */
package galreBex.gui.components.dialogs;

import java.awt.event.ActionEvent;
import java.text.ParseException;

import javax.swing.BorderFactory;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.LayoutStyle;
import javax.swing.SpinnerNumberModel;
import javax.swing.WindowConstants;
import javax.swing.text.DefaultFormatter;

import galreBex.gui.controller.GCFrameController;
import galreBex.gui.controller.GCBrireFenController;
import galreBex.persistence.properties.CProperty;
import galreBex.persistence.properties.BrireFenProperty;

/**
 * Every control field is read by ok and written by bDefaultActionPerformed. A new setting
 * therefore needs a field, an initial value from CProperty in initComponents, a builder call in ok
 * and a reset line in the defaults handler.
 */
public class GBrireFenEigenschaftenDialog extends JDialog {

    /**
     * Passed to the JDialog constructor as the window title, together with the owner frame and the
     * modal flag.
     */
    public static final String TITLE = "brireFen Einstellungen";
    private JButton bAdvanced;
    private JButton bDefault;
    /**
     * Hidden by setMiscProperties and never shown again by this class, yet still loaded from
     * CProperty, saved by ok and reset by the defaults button. Its stored value therefore passes
     * through unchanged unless defaults are applied.
     */
    private JCheckBox cbAnswerBoxParams;
    private JCheckBox cbCorrectAspectRatio;
    /**
     * Like cbAnswerBoxParams, this checkbox is hidden but still carried through load, save and
     * reset.
     */
    private JCheckBox cbBlackInside;
    private JCheckBox cbCrossedOut;
    private JCheckBox cbDebugModus;
    private JCheckBox cbDilate;
    private JCheckBox cbNeighborFilling;
    private JCheckBox cbNoiseReduction;
    private JCheckBox cbUnauthAdditions;
    /**
     * Enabled only while cbUnauthAdditions is ticked. It is created with the top-level checkboxes
     * but laid out inside the advanced panel.
     */
    private JCheckBox cbUnauthAdditionsAsError;
    /**
     * Advanced panel. It starts hidden and only advanced toggles it.
     */
    private JPanel jPanel2;
    private JSpinner spAnalysisAreaMarginLeft;
    private JSpinner spAnalysisAreaMarginRight;
    private JSpinner spAnalysisAreaMarginTopBottom;
    private JSpinner spCrossedOut;
    /**
     * Only spinner in the thresholds panel that holds Double values, so ok reads it with a double
     * cast. Several other spinners copy its preferred size.
     */
    private JSpinner spMaxAllowedBlackPixels;
    private JSpinner spMaxFill;
    private JSpinner spMinFill;
    /**
     * Double spinner from 0 to 5 in steps of 0.1, whose text field is set by setMiscProperties to
     * reject invalid keystrokes.
     */
    private JSpinner spAnswerBoxLineThickness;

    /**
     * The owner is the main frame from GCFrameController, so that controller must already hold a
     * frame. Because the dialog is modal, showing it blocks the caller until dispose runs.
     */
    public GBrireFenEigenschaftenDialog() {
        super(GCFrameController.getInstance().getMainFrame(), TITLE, true);
        // Must come first, because the two calls after it dereference the fields created here.
        initComponents();
        // Runs after initComponents on purpose, so the tooltip set there on spCrossedOut is
        // replaced by the one set here.
        setToolTips();
        // Hiding and the formatter tweak need the components and spinner models to exist already.
        setMiscProperties();
    }

    /**
     * Final adjustments after layout: one formatter flag, then hiding the advanced panel and four
     * checkboxes.
     */
    private void setMiscProperties() {
        ((DefaultFormatter) ((JSpinner.DefaultEditor) spAnswerBoxLineThickness.getEditor()).getTextField().getFormatter()).setAllowsInvalid(false); //lässt keine ungültigen Eingaben zu
        // The advanced panel starts collapsed, matching the collapsed glyph already put on
        // bAdvanced in initComponents.
        jPanel2.setVisible(false);
        // These four stay hidden, but their values still flow through ok and the defaults button.
        cbBlackInside.setVisible(false);
        cbNeighborFilling.setVisible(false);
        cbDilate.setVisible(false);
        cbAnswerBoxParams.setVisible(false);
    }

    /**
     * Tooltips are set in one place after construction. Any tooltip assigned in initComponents for
     * the same component is overwritten here.
     */
    private void setToolTips() {
        // The button toggles the advanced panel rather than opening a new window.
        bAdvanced.setToolTipText("Öffnet weitere Einstellungen");
        cbCrossedOut.setToolTipText("Sollen geschwärzte Stimmen als Löschung gewertet werden?");
        cbDebugModus.setToolTipText("Schaltet Debug-Modus ein");
        cbDilate.setToolTipText("Die Information auf dem Stimmzettel vor der Analyse verstärkt.");
        cbUnauthAdditions.setToolTipText("Sollen illegale Zusätze erkannt werden?");
        spAnalysisAreaMarginLeft.setToolTipText("... nach links");
        spAnalysisAreaMarginRight.setToolTipText("... nach rechts");
        spAnalysisAreaMarginTopBottom.setToolTipText("... nach oben und unten");
        spCrossedOut.setToolTipText("... wenn eine Markierung durch Schwärzen gelöscht werden soll.");
        spMaxAllowedBlackPixels.setToolTipText("Minimale Größe der erkannten Zusätze in Pixel");
        spMaxFill.setToolTipText("Sicher angekreuzt");
        spMinFill.setToolTipText("Warnung wird gegeben");
        spAnswerBoxLineThickness.setToolTipText("... um Fehler durch Versatz zu verhindern.");
        bDefault.setToolTipText("Empfohlene Werte");
        cbNoiseReduction.setToolTipText("Entfernt einzelne Pixel, bei unsauberen Scans");
    }

    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        // Builds every control, seeds each from CProperty.getInstance(), wires listeners by method
        // reference and sets up three GroupLayouts: thresholds panel, advanced panel and content
        // pane. Labels and the OK and cancel buttons stay local because nothing reads them
        // afterwards.
        cbUnauthAdditions = new JCheckBox();
        cbUnauthAdditionsAsError = new JCheckBox();
        cbCrossedOut = new JCheckBox();
        JPanel jPanel1 = new JPanel();
        JLabel jLabel1 = new JLabel();
        spMinFill = new JSpinner();
        JLabel jLabel2 = new JLabel();
        spMaxFill = new JSpinner();
        JLabel jLabel3 = new JLabel();
        spCrossedOut = new JSpinner();
        JLabel jLabel4 = new JLabel();
        spMaxAllowedBlackPixels = new JSpinner();
        JLabel jLabel5 = new JLabel();
        JLabel jLabel6 = new JLabel();
        JLabel jLabel7 = new JLabel();
        JLabel jLabel8 = new JLabel();
        JLabel jLabel9 = new JLabel();
        bAdvanced = new JButton();
        JButton bOK = new JButton();
        JButton bAbbrechen = new JButton();
        jPanel2 = new JPanel();
        cbDebugModus = new JCheckBox();
        cbDilate = new JCheckBox();
        JLabel jLabel10 = new JLabel();
        spAnswerBoxLineThickness = new JSpinner();
        JLabel jLabel11 = new JLabel();
        spAnalysisAreaMarginLeft = new JSpinner();
        JLabel jLabel12 = new JLabel();
        JLabel jLabel13 = new JLabel();
        spAnalysisAreaMarginRight = new JSpinner();
        JLabel jLabel14 = new JLabel();
        JLabel jLabel15 = new JLabel();
        spAnalysisAreaMarginTopBottom = new JSpinner();
        JLabel jLabel16 = new JLabel();
        cbNoiseReduction = new JCheckBox();
        cbNeighborFilling = new JCheckBox();
        cbBlackInside = new JCheckBox();
        JLabel jLabel17 = new JLabel();
        cbAnswerBoxParams = new JCheckBox();
        cbCorrectAspectRatio = new JCheckBox();
        bDefault = new JButton();

        // Closing through the window frame disposes the dialog just as Abbrechen does, so nothing
        // is saved.
        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);

        // The initial tick comes from the stored setting. The listener then keeps the size spinner
        // and the treat-as-invalid option in step.
        cbUnauthAdditions.setSelected(CProperty.getInstance().getBrireFenUnauthAdditions());
        cbUnauthAdditions.setText("Unerlaubte Zusätze suchen");
        cbUnauthAdditions.addActionListener(this::unauthAdditionsEnableDisable);

        cbUnauthAdditionsAsError.setSelected(CProperty.getInstance().getBrireFenUnauthAdditionsAsError());
        cbUnauthAdditionsAsError.setText("Unerlaubte Zusätze als ungültig behandeln");
        cbUnauthAdditionsAsError.setToolTipText("Sollen die unerlaubten Zusätze die Stimmzettel direkt ungültig machen?");
        // The starting enabled state mirrors the stored parent option. Later,
        // unauthAdditionsEnableDisable and the defaults button keep it in step.
        cbUnauthAdditionsAsError.setEnabled(CProperty.getInstance().getBrireFenUnauthAdditions());

        // The stored crossed-out state seeds both this checkbox and, further down, whether
        // spCrossedOut starts enabled.
        cbCrossedOut.setSelected(CProperty.getInstance().getBrireFenCrossedOutState());
        cbCrossedOut.setText("Markierung durch Schwärzung löschen");
        cbCrossedOut.addActionListener(this::crossedOutEnableDisable);

        jPanel1.setBorder(BorderFactory.createTitledBorder("Schwellwerte"));

        jLabel1.setText("Schwärzungsgrad wahrsch. Markierung");

        // Whole-number percentage from 0 to 100 in steps of 1. The SpinnerNumberModel constructor
        // throws IllegalArgumentException if the stored value lies outside this range, and ok
        // later unboxes the value with an int cast.
        spMinFill.setModel(new SpinnerNumberModel(CProperty.getInstance().getBrireFenMinSchwellwerte(), 0, 100, 1));
        // Copies the preferred size of spMaxAllowedBlackPixels so the spinners line up. The size
        // is taken before that spinner gets its own model further down, so it reflects the
        // spinner's default editor, and it stays fixed afterwards.
        spMinFill.setPreferredSize(spMaxAllowedBlackPixels.getPreferredSize());

        jLabel2.setText("Schwärzungsgrad sicherer Markierung");

        // Same 0 to 100 integer range as spMinFill. Nothing here forces it to be at least the
        // minimum-fill value.
        spMaxFill.setModel(new SpinnerNumberModel(CProperty.getInstance().getBrireFenMaxSchwellwerte(), 0, 100, 1));
        spMaxFill.setPreferredSize(spMaxAllowedBlackPixels.getPreferredSize());

        jLabel3.setText("Markierung löschen ab Schwärzung");

        // Same 0 to 100 range. The stored crossed-out state decides below whether this spinner
        // starts enabled.
        spCrossedOut.setModel(new SpinnerNumberModel(CProperty.getInstance().getBrireFenCrossedOutSchwellwerte(), 0, 100, 1));
        // This tooltip does not survive: setToolTips runs after initComponents and replaces it.
        spCrossedOut.setToolTipText("Schwärzungsgrad in und um das Kästchen, ab dem die Markierung nicht gezählt wird.");
        spCrossedOut.setEnabled(CProperty.getInstance().getBrireFenCrossedOutState());
        spCrossedOut.setPreferredSize(spMaxAllowedBlackPixels.getPreferredSize());

        jLabel4.setText("Unerlaubte Zusätze ab");

        // The double casts select the double constructor, so the value becomes a Double that ok
        // reads with a double cast. The range is 0 to 10000 in steps of 1, and a stored value
        // outside it makes the constructor throw.
        spMaxAllowedBlackPixels.setModel(new SpinnerNumberModel(CProperty.getInstance().getBrireFenAllowedBlackPixels(), (double)0, (double)10000, (double)1));
        // Editable only while unerlaubte Zusätze is ticked, starting from the stored flag.
        spMaxAllowedBlackPixels.setEnabled(CProperty.getInstance().getBrireFenUnauthAdditions());

        jLabel5.setText("%");

        jLabel6.setText("%");

        jLabel7.setText("%");

        // HTML label that renders the unit with a superscript 2, as square millimetres.
        jLabel8.setText("<html>mm<sup>2</sup></html>");

        jLabel9.setText("Die % Angaben beziehen sich auf die Fläche der Ankreuzkästchen");
        // Disabled only so the hint is drawn greyed out; it takes no input.
        jLabel9.setEnabled(false);

        // Thresholds panel: labels in a left column, the spinners in a non-resizable column so
        // they share one width, unit labels after them, and the hint right-aligned in its own row.
        GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(GroupLayout.Alignment.TRAILING, jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                    .addGroup(jPanel1Layout.createSequentialGroup()
                        .addGap(0, 0, Short.MAX_VALUE)
                        .addComponent(jLabel9))
                    .addGroup(jPanel1Layout.createSequentialGroup()
                        .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addComponent(jLabel4)
                            .addComponent(jLabel3)
                            .addComponent(jLabel1)
                            .addComponent(jLabel2))
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, -1, Short.MAX_VALUE)
                        .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING, false)
                            .addComponent(spMinFill, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                            .addComponent(spCrossedOut, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                            .addComponent(spMaxFill, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                            .addComponent(spMaxAllowedBlackPixels))
                        .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addGroup(jPanel1Layout.createSequentialGroup()
                                .addGap(2, 2, 2)
                                .addComponent(jLabel5))
                            .addGroup(jPanel1Layout.createSequentialGroup()
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                    .addComponent(jLabel7)
                                    .addComponent(jLabel6)
                                    .addComponent(jLabel8, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))))))
                .addGap(1, 1, 1))
        );
        // Rows from top to bottom are minimum fill, maximum fill, crossed-out threshold and
        // additions size, then the hint after an 18-pixel gap. Each spinner shares a baseline with
        // its unit label.
        jPanel1Layout.setVerticalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(jLabel1)
                    .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                        .addComponent(spMinFill, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addComponent(jLabel5)))
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(jLabel2)
                    .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                        .addComponent(spMaxFill, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addComponent(jLabel6)))
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(jLabel3)
                    .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                        .addComponent(spCrossedOut, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addComponent(jLabel7)))
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(spMaxAllowedBlackPixels, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel4)
                    .addComponent(jLabel8, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addGap(18, 18, 18)
                .addComponent(jLabel9))
        );

        spMinFill.getAccessibleContext().setAccessibleName("");

        // The trailing glyph marks the collapsed state. advanced swaps it for a second glyph
        // whenever the panel is opened and swaps it back when closed.
        bAdvanced.setText("Erweitert \u02c5");
        bAdvanced.addActionListener(this::advanced);

        bOK.setText("OK");
        // ok validates reference images, saves and disposes; abbrechen only disposes.
        bOK.addActionListener(this::ok);

        bAbbrechen.setText("Abbrechen");
        bAbbrechen.addActionListener(this::abbrechen);

        // Titled container for the advanced settings, hidden by setMiscProperties until the user
        // opens it.
        jPanel2.setBorder(BorderFactory.createTitledBorder("Erweitert"));

        // Debug mode sits in the advanced panel, but its value is saved whether or not the panel
        // was ever opened.
        cbDebugModus.setSelected(CProperty.getInstance().getBrireFenDebugState());
        cbDebugModus.setText("Debug-Modus aktivieren");

        cbDilate.setSelected(CProperty.getInstance().getBrireFenDilateState());
        cbDilate.setText("Stimmzettel kräftiger");

        jLabel10.setText("Strichbreite des überlagerten Antwortkästchens");

        // Line width in one-decimal steps from 0 to 5. The double bounds give a Double model,
        // which ok reads with a double cast.
        spAnswerBoxLineThickness.setModel(new SpinnerNumberModel(CProperty.getInstance().getBrireFenAnswerBoxLineThickness(), (double)0, (double)5, (double)0.1));
        spAnswerBoxLineThickness.setPreferredSize(spMaxAllowedBlackPixels.getPreferredSize());

        jLabel11.setText("Vergrößerung des Analysebereichs nach links");

        // Margins are whole millimetres with different caps: left 0 to 10, right 0 to 4, top and
        // bottom 0 to 5. Each stored value must lie within its cap, or the model constructor
        // throws.
        spAnalysisAreaMarginLeft.setModel(new SpinnerNumberModel(CProperty.getInstance().getBrireFenAnalysisAreaMarginLeft(), 0, 10, 1));
        spAnalysisAreaMarginLeft.setPreferredSize(spMaxAllowedBlackPixels.getPreferredSize());

        jLabel12.setText("mm");

        jLabel13.setText("... nach rechts");

        spAnalysisAreaMarginRight.setModel(new SpinnerNumberModel(CProperty.getInstance().getBrireFenAnalysisAreaMarginRight(), 0, 4, 1));
        spAnalysisAreaMarginRight.setPreferredSize(spMaxAllowedBlackPixels.getPreferredSize());

        jLabel14.setText("mm");

        jLabel15.setText("... nach oben und unten");

        spAnalysisAreaMarginTopBottom.setModel(new SpinnerNumberModel(CProperty.getInstance().getBrireFenAnalysisAreaMarginTopBottom(), 0, 5, 1));
        spAnalysisAreaMarginTopBottom.setPreferredSize(spMaxAllowedBlackPixels.getPreferredSize());

        jLabel16.setText("mm");

        // Noise reduction is one of the visible advanced checkboxes, seeded from the stored state.
        cbNoiseReduction.setSelected(CProperty.getInstance().getBrireFenNoiseReductionState());
        cbNoiseReduction.setText("Entrauschen");

        cbNeighborFilling.setSelected(CProperty.getInstance().getBrireFenNeighborFillingState());
        cbNeighborFilling.setText("Nachbarschwärzung");

        cbBlackInside.setSelected(CProperty.getInstance().getBrireFenBlackInsideState());
        cbBlackInside.setText("Schwärzung im Inneren");

        jLabel17.setText("mm");

        // Hidden at runtime, but its stored value is still loaded here so ok can write it back
        // unchanged.
        cbAnswerBoxParams.setSelected(CProperty.getInstance().getBrireFenAnswerBoxParamsFromXML());
        cbAnswerBoxParams.setText("AnswerBox-Parameter aus Referenz Stz.");

        cbCorrectAspectRatio.setText("Seitenverhältnisse wiederherstellen");
        cbCorrectAspectRatio.setSelected(CProperty.getInstance().getBrireFenCorrectAspectRatio());

        // Advanced panel layout: margin labels in a right-aligned column with the right and
        // top/bottom spinners after them, the checkboxes stacked in rows (including
        // cbUnauthAdditionsAsError), and the unit labels jLabel12 and jLabel14 in a trailing
        // column.
        GroupLayout jPanel2Layout = new GroupLayout(jPanel2);
        jPanel2.setLayout(jPanel2Layout);
        jPanel2Layout.setHorizontalGroup(
            jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel2Layout.createSequentialGroup()
                .addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                    .addComponent(jLabel13)
                    .addComponent(jLabel11)
                    .addComponent(jLabel15))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, -1, Short.MAX_VALUE)
                .addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                    .addGroup(jPanel2Layout.createSequentialGroup()
                        .addComponent(spAnalysisAreaMarginRight, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(jLabel16))
                    .addGroup(jPanel2Layout.createSequentialGroup()
                        .addComponent(spAnalysisAreaMarginTopBottom, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(jLabel17))))
            .addGroup(jPanel2Layout.createSequentialGroup()
                .addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(jPanel2Layout.createSequentialGroup()
                        .addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addGroup(jPanel2Layout.createSequentialGroup()
                                .addComponent(cbDebugModus)
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(cbNeighborFilling)
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(cbDilate))
                            .addComponent(cbCorrectAspectRatio)
                            .addGroup(jPanel2Layout.createSequentialGroup()
                                .addComponent(cbNoiseReduction)
                                .addGap(58, 58, 58)
                                .addComponent(cbBlackInside))
                            .addComponent(cbAnswerBoxParams)
                            .addComponent(cbUnauthAdditionsAsError))
                        .addGap(0, 10, Short.MAX_VALUE))
                    .addGroup(jPanel2Layout.createSequentialGroup()
                        .addComponent(jLabel10)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, -1, Short.MAX_VALUE)
                        .addComponent(spAnswerBoxLineThickness, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE))
                    .addGroup(GroupLayout.Alignment.TRAILING, jPanel2Layout.createSequentialGroup()
                        .addGap(0, 0, Short.MAX_VALUE)
                        .addComponent(spAnalysisAreaMarginLeft, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(jLabel14, GroupLayout.Alignment.TRAILING)
                    .addComponent(jLabel12, GroupLayout.Alignment.TRAILING)))
        );
        // Rows from top to bottom are the checkbox rows, then line width, left, right and
        // top/bottom margins, each on a shared baseline. jLabel12 shares the line-width row, so
        // that value is shown with a mm unit. The flexible gap before the line-width row takes up
        // extra height.
        jPanel2Layout.setVerticalGroup(
            jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel2Layout.createSequentialGroup()
                .addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(cbDebugModus)
                    .addComponent(cbNeighborFilling)
                    .addComponent(cbDilate, GroupLayout.PREFERRED_SIZE, 23, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(cbCorrectAspectRatio)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(cbNoiseReduction)
                    .addComponent(cbBlackInside))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(cbAnswerBoxParams)
                .addComponent(cbUnauthAdditionsAsError)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, -1, Short.MAX_VALUE)
                .addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel10)
                    .addComponent(spAnswerBoxLineThickness, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel12))
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(spAnalysisAreaMarginLeft, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel11)
                    .addComponent(jLabel14))
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(spAnalysisAreaMarginRight, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel13)
                    .addComponent(jLabel16))
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(spAnalysisAreaMarginTopBottom, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel15)
                    .addComponent(jLabel17)))
        );

        bDefault.setText("Empfohlene Werte");
        // Fills the controls with recommended values without saving them.
        bDefault.addActionListener(this::bDefaultActionPerformed);

        // Content pane: the two main checkboxes on top, then the thresholds panel, the advanced
        // panel and a button row. In that row, advanced and defaults sit left and OK and cancel
        // are pushed right by a flexible gap.
        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(jPanel2, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(jPanel1, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(bAdvanced)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(bDefault)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, -1, Short.MAX_VALUE)
                        .addComponent(bOK)
                        .addGap(5, 5, 5)
                        .addComponent(bAbbrechen))
                    .addGroup(layout.createSequentialGroup()
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addComponent(cbCrossedOut)
                            .addComponent(cbUnauthAdditions))
                        .addGap(0, 0, Short.MAX_VALUE)))
                .addContainerGap())
        );
        // Both panels keep their preferred heights. The flexible gap above the button row absorbs
        // any extra height.
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(cbUnauthAdditions)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(cbCrossedOut)
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(jPanel1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(jPanel2, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, -1, Short.MAX_VALUE)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(bAdvanced)
                    .addComponent(bOK)
                    .addComponent(bAbbrechen)
                    .addComponent(bDefault))
                .addGap(7, 7, 7))
        );

        // Sizes the window to the preferred layout. advanced calls pack again after each toggle so
        // the window follows the panel's visibility.
        pack();
    }// </editor-fold>//GEN-END:initComponents

    /**
     * Keeps the threshold spinner editable only while crossing out is ticked. The checkbox value
     * itself is read in ok, not here.
     */
    private void crossedOutEnableDisable(ActionEvent evt) {//GEN-FIRST:event_crossedOutEnableDisable
        spCrossedOut.setEnabled(cbCrossedOut.isSelected());
    }//GEN-LAST:event_crossedOutEnableDisable

    /**
     * Both dependants follow the checkbox, so neither the size spinner nor the treat-as-invalid
     * option can be edited while the search is off. ok still saves their current values either
     * way.
     */
    private void unauthAdditionsEnableDisable(ActionEvent evt) {//GEN-FIRST:event_unauthAdditionsEnableDisable
        spMaxAllowedBlackPixels.setEnabled(cbUnauthAdditions.isSelected());
        cbUnauthAdditionsAsError.setEnabled(cbUnauthAdditions.isSelected());
    }//GEN-LAST:event_unauthAdditionsEnableDisable

    /**
     * Discards all edits. The stored properties stay as they were, because only ok writes them.
     */
    private void abbrechen(ActionEvent evt) {//GEN-FIRST:event_abbrechen
        dispose();
    }//GEN-LAST:event_abbrechen

    /**
     * Flow: optional reference-image warning, commit of typed spinner text, one BrireFenProperty
     * built from every control, hand-off to the controller, close.
     */
    private void ok(ActionEvent evt) {//GEN-FIRST:event_ok
        // Runs on every OK, even when additions are off. The string is only tested for emptiness
        // when the additions checkbox is ticked, and an empty string means no reference image is
        // missing.
        String missingRefs = GCBrireFenController.getInstance().checkReferenceImages();
        if (cbUnauthAdditions.isSelected() && !missingRefs.isEmpty()) {
            // A result of 1 returns early, so the dialog stays open with edits intact and nothing
            // is saved. Any other result falls through to saving.
            if (GCBrireFenController.showWarningMissingRefs(missingRefs) == 1) {
                return;
            }
        }

        // commitEdit pushes text still being typed into a spinner field into its model, so
        // getValue below sees it. Without this, a typed but unconfirmed value would be ignored.
        try {
            spMinFill.commitEdit();
            spMaxFill.commitEdit();
            spCrossedOut.commitEdit();
            spMaxAllowedBlackPixels.commitEdit();
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // Hidden checkboxes are saved too, so their stored values survive the round trip. Each
        // cast must match its model type: Integer for percentages and margins, Double for
        // additions size and line width. A mismatch throws ClassCastException and nothing is
        // saved.
        BrireFenProperty prop = BrireFenProperty.builder()
                .min((int) spMinFill.getValue())
                .max((int) spMaxFill.getValue())
                .crossedOut((int) spCrossedOut.getValue())
                .crossedOutState(cbCrossedOut.isSelected())
                .unauthAdditions(cbUnauthAdditions.isSelected())
                .unauthAdditionsAsError(cbUnauthAdditionsAsError.isSelected())
                .debugState(cbDebugModus.isSelected())
                .allowedBlackPixels((double) spMaxAllowedBlackPixels.getValue())
                .answerBoxLineThickness((double) spAnswerBoxLineThickness.getValue())
                .analysisAreaMarginLeft((int) spAnalysisAreaMarginLeft.getValue())
                .analysisAreaMarginRight((int) spAnalysisAreaMarginRight.getValue())
                .analysisAreaMarginTopBottom((int) spAnalysisAreaMarginTopBottom.getValue())
                .dilateState(cbDilate.isSelected())
                .blackInsideState(cbBlackInside.isSelected())
                .neighborFillingState(cbNeighborFilling.isSelected())
                .noiseReductionState(cbNoiseReduction.isSelected())
                .answerBoxParamsFromXML(cbAnswerBoxParams.isSelected())
                .correctAspectRatio(cbCorrectAspectRatio.isSelected())
                .build();

        // The controller receives the complete settings before the window goes. dispose then
        // releases it and ends the modal wait.
        GCBrireFenController.getInstance().setEigenschaften(prop);
        this.dispose();
    }//GEN-LAST:event_ok

    /**
     * Reads visibility before flipping it: if the panel is showing, the label returns to the
     * collapsed glyph, otherwise it gets the expanded one.
     */
    private void advanced(ActionEvent evt) {//GEN-FIRST:event_advanced
        if (jPanel2.isVisible()) {
            bAdvanced.setText("Erweitert \u02c5");
        } else {
            bAdvanced.setText("Erweitert \u02c4");
        }
        // Visibility and the enabled flag flip together, so each click reverses the previous one.
        jPanel2.setVisible(!jPanel2.isVisible());
        jPanel2.setEnabled(!jPanel2.isEnabled());
        // GroupLayout leaves invisible components out of the preferred size by default. pack
        // therefore grows or shrinks the window by the panel's height.
        pack();
    }//GEN-LAST:event_advanced

    /**
     * Fills every control, hidden ones included, from BrireFenProperty.defaults(). Nothing is
     * stored until OK, and cancel still discards these values.
     */
    private void bDefaultActionPerformed(ActionEvent evt) {//GEN-FIRST:event_bDefaultActionPerformed
        BrireFenProperty props = BrireFenProperty.defaults();

        cbAnswerBoxParams.setSelected(props.isAnswerBoxParamsFromXML());
        cbBlackInside.setSelected(props.isBlackInsideState());
        cbCrossedOut.setSelected(props.isCrossedOutState());
        cbDebugModus.setSelected(props.isDebugState());
        cbDilate.setSelected(props.isDilateState());
        cbNeighborFilling.setSelected(props.isNeighborFillingState());
        cbNoiseReduction.setSelected(props.isNoiseReductionState());
        cbUnauthAdditions.setSelected(props.isUnauthAdditions());
        cbUnauthAdditionsAsError.setSelected(props.isUnauthAdditionsAsError());
        cbCorrectAspectRatio.setSelected(props.isCorrectAspectRatio());

        // Default values must match the types ok casts to later: whole numbers for margins and
        // percentages, doubles for line width and additions size.
        spAnalysisAreaMarginLeft.setValue(props.getAnalysisAreaMarginLeft());
        spAnalysisAreaMarginRight.setValue(props.getAnalysisAreaMarginRight());
        spAnalysisAreaMarginTopBottom.setValue(props.getAnalysisAreaMarginTopBottom());
        spAnswerBoxLineThickness.setValue(props.getAnswerBoxLineThickness());
        spCrossedOut.setValue(props.getCrossedOut());
        spMaxAllowedBlackPixels.setValue(props.getAllowedBlackPixels());
        spMaxFill.setValue(props.getMax());
        spMinFill.setValue(props.getMin());

        // setSelected fires no ActionEvent, so the enable listeners did not run for the new ticks.
        // These three lines redo their work, so dependent controls match the restored checkboxes.
        spCrossedOut.setEnabled(cbCrossedOut.isSelected());
        spMaxAllowedBlackPixels.setEnabled(cbUnauthAdditions.isSelected());
        cbUnauthAdditionsAsError.setEnabled(cbUnauthAdditions.isSelected());
    }//GEN-LAST:event_bDefaultActionPerformed
}
