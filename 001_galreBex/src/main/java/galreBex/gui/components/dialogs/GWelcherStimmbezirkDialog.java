/*
 * Builds a modal dialog that lists the given strings and lets the user pick one. The constructor
 * lays out the list and buttons through jbInit and then wires the buttons and window closing. OK
 * only closes the dialog and keeps the selection, while Cancel and closing the window clear it
 * first. Because the dialog is modal, callers read getSelectedString or getSelectedIndex after it
 * closes, and get null or -1 if it was cancelled.
 */
package galreBex.gui.components.dialogs;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import galreBex.gui.controller.GCFrameController;
import galreBex.persistence.entity.LayoutVerzeichnis;

public class GWelcherStimmbezirkDialog extends JDialog
{

	private LayoutVerzeichnis layoutVerzeichnis;
	private Vector formatVorlagen;
	private Vector formatVorlagenNamen;
	private Vector fontListe;
	int selectedIndex;

	/* Name des Frames */
	public final static String TITLE = "Stimmbezirk auswählen";

	/* Name der Labels */
	public final static String LB_LABEL_WVZs = "Wählen Sie einen der Stimmbezirke";

	/* Name der Buttons */
	public final static String BUTTON_LABEL_OK = "OK";
	public final static String BUTTON_LABEL_CANCEL = "Abbrechen";

	/* Paneele und Buttons */
	private JLabel lListe = new JLabel(LB_LABEL_WVZs);
	private JPanel pButtonLeiste = new JPanel(new GridLayout(1, 7));
	private JButton bOK = new JButton(BUTTON_LABEL_OK);
	private JButton bCancel = new JButton(BUTTON_LABEL_CANCEL);

	private JPanel pSpalte = new JPanel();

	/* ListenPanel mit einem JScrollPane */
	private JList lbListe = new JList();
	private JScrollPane spListe = new JScrollPane(lbListe);

	/**
	 * Erzeugt einen neuen Dialog zur Auswahl eines Stimmbezirks.
	 */
	public GWelcherStimmbezirkDialog(String[] items)
	{
		// Modal with the main frame as owner, so showing the dialog blocks the caller until
		// dispose.
		super(GCFrameController.getInstance().getMainFrame(), TITLE, true);
		setSize(500, 500);
		jbInit(items);
		bOK.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				dispose();
			}
		});
		bCancel.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				// Clearing the selection is how a cancel is reported, so the getters return null
				// and -1.
				lbListe.clearSelection();
				dispose();
			}
		});
		addWindowListener(new WindowAdapter()
		{
			@Override
			public void windowClosing(WindowEvent e)
			{
				// Closing the window counts as a cancel; the JDialog default only hides it.
				lbListe.clearSelection();
			}
		});
	}

	/**
	 * Initialisiert den Frame
	 */
	private void jbInit(String[] items)
	{
		pSpalte.setLayout(new GridBagLayout());

		// The label, list and button bar share this one constraint and stack vertically as gridy
		// is increased.
		GridBagConstraints gbc = new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.NORTH,
				GridBagConstraints.HORIZONTAL, new Insets(5, 10, 0, 10), 0, 0);

		pSpalte.setBorder(BorderFactory.createEtchedBorder());

		lbListe.setListData(items);
		lbListe.setVisibleRowCount(8);
		// 0 is ListSelectionModel.SINGLE_SELECTION.
		lbListe.setSelectionMode(0);
		// Pressing OK without a click returns the first item; an empty array leaves no selection.
		lbListe.setSelectedIndex(0);
		lbListe.setBorder(BorderFactory.createEtchedBorder());

		gbc.gridx = 0;
		gbc.gridy = 0;
		pSpalte.add(lListe, gbc);

		gbc.gridy++;
		pSpalte.add(spListe, gbc);

		gbc.gridy++;
		pSpalte.add(pButtonLeiste, gbc);

		pButtonLeiste.add(bOK);
		pButtonLeiste.add(bCancel);

		getContentPane().add(pSpalte);
	}

	/**
	 * Liefert den ausgewaehlten String.
	 * 
	 * @return der selektierte String
	 */
	public String getSelectedString()
	{
		// The cast holds because the list is filled only from a String array.
		return (String) this.lbListe.getSelectedValue();
	}

	/**
	 * Liefert den Index des ausgewaehlten Strings.
	 * 
	 * @return der Index
	 */
	public int getSelectedIndex()
	{
		return this.lbListe.getSelectedIndex();
	}
}
