/*
 * Modal dialog for editing the voter group text of each given group in a table panel, which puts
 * the old texts back when the edit is not kept. The constructor snapshots every group's current
 * value before the panel can change it. OK just closes the dialog. Abbrechen, Escape and the
 * window close button all go through closeWindow, which keeps changes only after a confirmed
 * prompt and otherwise writes the snapshot back.
 */
package galreBex.gui.components.dialogs;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.KeyStroke;

import galreBex.gui.controller.GCDialogController;
import galreBex.gui.controller.GCFrameController;
import galreBex.persistence.entity.EUniGruppe;
import galreBex.util.Util;

public class GWaehlerGruppenKontrollierenDialog extends JDialog
{
	/* Name des Frames */
	private final static String TITLE = "Wählergruppe kontrollieren";

	/* Name der Buttons */
	private final static String BUTTON_LABEL_OK = "   OK   ";
	private final static String BUTTON_LABEL_ABRECHEN = "Abbrechen";
	private final static String BUTTON_LABEL_HILFE = "Hilfe";

	/* Warnungsmeldung */
	private final static String SCHLIESSEN_WARNUNG = "Wollen Sie die Änderungen beibehalten?";

	/* Paneele und Buttons */
	private JPanel pButtonLeiste = new JPanel(new FlowLayout(FlowLayout.RIGHT));
	private JButton bOK = new JButton(BUTTON_LABEL_OK);
	private JButton bAbbrechen = new JButton(BUTTON_LABEL_ABRECHEN);
	private JButton bHilfe = new JButton(BUTTON_LABEL_HILFE);

	private boolean state = false;

	private Map<EUniGruppe, String> dataCopy;

	private GWahlerGruppenKontrollierenPanel content;

	public GWaehlerGruppenKontrollierenDialog(List<EUniGruppe> data)
	{
		super(GCFrameController.getInstance().getMainFrame(), TITLE, true);
		// The panel gets an empty list of allowed groups, so its red marking never applies in this
		// dialog.
		this.content = new GWahlerGruppenKontrollierenPanel(data, new ArrayList<>());
		this.dataCopy = new HashMap<>();
		// Snapshot of each group's text, keyed by the group object and written back by
		// revertChanges.
		data.forEach(gr -> dataCopy.put(gr, gr.getWaehlerGruppen()));
		jbInit();
		initEvents();
		pack();
	}

	public void jbInit()
	{
		this.add(this.pButtonLeiste, BorderLayout.SOUTH);
		this.pButtonLeiste.add(this.bOK);
		this.pButtonLeiste.add(this.bAbbrechen);
		this.pButtonLeiste.add(this.bHilfe);

		this.bOK.setToolTipText("Daten übernehmen und Fenster schließen");
		this.bAbbrechen.setToolTipText("Daten nicht übernehmen und Fenster schließen");
		this.bHilfe.setToolTipText("Stellen Sie hier die Ränder und die Standardschrift ein");

		this.add(content, BorderLayout.CENTER);
	}

	private void closeWindow() {
		// Any cell still being edited is committed first, so its value reaches the model and
		// counts toward isChanged.
		this.content.stopEditing();
		// With no change, the else branch runs too: it writes back the unaltered snapshot and
		// closes the dialog.
		if (this.content.isChanged() && GCDialogController.showConfirmDialog(SCHLIESSEN_WARNUNG)) {
			this.dispose();
		} else {
			this.revertChanges();
		}
	}

	private void initEvents() {
		this.bOK.addActionListener(e -> this.dispose());
		this.bAbbrechen.addActionListener(e -> this.closeWindow());
		this.bHilfe.addActionListener(a -> Util.browsURL("https://hilfe.example/doku.php?id=handbuch:10_ows:10-3_waehler_innengruppen#kontrolle_der_zuordnungen", "Dies Onlinehilfe kann nicht angezeigt werden"));
		this.getRootPane().registerKeyboardAction(e -> this.closeWindow(), KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), JComponent.WHEN_IN_FOCUSED_WINDOW);
		this.addWindowListener(new WindowAdapter()
        {
            @Override
            public void windowClosing(WindowEvent e)
            {
            	closeWindow();
            }
        });
	}

	private void revertChanges() {
		this.content.stopEditing();
		// A second stopEditing here commits any edit that is still open, so that later commit
		// cannot overwrite a restored value.
		this.dataCopy.forEach((gr,val) -> gr.setWaehlerGruppen(val));
		this.dispose();
	}

	/**
	 * Reports whether the table model has fired any change event, even if those changes were then
	 * reverted.
	 */
	public boolean getState() {return this.content.isChanged();}
}
