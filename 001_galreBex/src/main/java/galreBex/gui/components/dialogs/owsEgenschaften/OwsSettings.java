/*
 * Shows two checkboxes bound to an OWSVerzeichnis: one for the next-generation mode and one that
 * is enabled only while the first is ticked; save copies both states back.
 */
package galreBex.gui.components.dialogs.owsEgenschaften;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JCheckBox;
import javax.swing.JPanel;

import galreBex.persistence.properties.OWSVerzeichnis;

public class OwsSettings extends JPanel {

    private final JCheckBox cbOwsGeneration;
    private final JCheckBox cbTallyStrickt = new JCheckBox("Die Schlüsselzeremonie wird eingesetzt");

    public OwsSettings(OWSVerzeichnis ov){
        cbOwsGeneration = new JCheckBox("Nächste OWS-Generation verwenden");
        cbOwsGeneration.setSelected(ov.isSecondGen());
        // Button change events fire for rollover, press and arming as well as selection, and old
        // and new values here always differ, so sec_gen is reported on each such event with the
        // current state.
        cbOwsGeneration.addChangeListener(e -> {
            cbTallyStrickt.setEnabled(cbOwsGeneration.isSelected());
            firePropertyChange("sec_gen", !cbOwsGeneration.isSelected(),cbOwsGeneration.isSelected());
        });
        cbTallyStrickt.setSelected(ov.isTallyStrickt());
        // The initial enabled state follows the stored flag, matching what the listener above
        // keeps up afterwards.
        cbTallyStrickt.setEnabled(ov.isSecondGen());
        cbTallyStrickt.addChangeListener(e -> {
            firePropertyChange("tally_strickt", !cbTallyStrickt.isSelected(),cbTallyStrickt.isSelected());
        });

        setLayout(new GridBagLayout());
        add(cbOwsGeneration, new GridBagConstraints(
                0, 0, 1, 1, 1, 1,
                GridBagConstraints.PAGE_START, GridBagConstraints.HORIZONTAL, new Insets(2,5, 2, 5), 0, 0
        ));
        add(cbTallyStrickt, new GridBagConstraints(
                0, 1, 1, 1, 1, 1,
                GridBagConstraints.PAGE_START, GridBagConstraints.HORIZONTAL, new Insets(2,5, 2, 5), 0, 0
        ));
    }

    public void save(OWSVerzeichnis ov){
        // Both flags are written even while the second box is disabled, so its last selection is
        // kept.
        ov.setSecondGen(cbOwsGeneration.isSelected());
        ov.setTallyStrickt(cbTallyStrickt.isSelected());
    }
}
