/*
 * Modal dialog that adds a signed amount, chosen in a spinner, to one candidate's vote count for
 * one district; subclasses supply only the label template and the spinner's start value. The
 * constructor builds the components, lays them out and wires the buttons in that order, because
 * layout and wiring use the fields that initComponents creates. OK and Enter run plus(), which
 * commits the typed value and applies it only if the count stays at or above zero. It then fires a
 * change event and closes the dialog. Escape and Cancel close it without changes.
 */
package galreBex.gui.gruppe.zaehlungPanel;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.text.ParseException;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ActionMap;
import javax.swing.InputMap;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingUtilities;

import galreBex.gui.controller.GCFrameController;
import galreBex.persistence.controller.CKandidatenVerwaltung;
import galreBex.persistence.entity.EUniKandidat;
import galreBex.persistence.entity.VotesPropertyChangeEvent;
import galreBex.persistence.entity.WahlordnungVerzeichnis;

public abstract class GPlusMinusDialog extends JDialog
{
	/**
	 * Padding with spaces widens the OK button, since its width follows its text.
	 */
	private static final String LABEL_BUTTON_OK = "      OK      ";
	private static final String LABEL_BUTTON_ABBRECHEN = "Abbrechen";
	private JLabel lbSummand;
	private JSpinner spSummand;
	private JButton bOK;
	private JButton bAbbrechen;
	
	/**
	 * Both keys are bound on the root pane for the whole focused window in initLayout, so they
	 * work wherever focus is inside the dialog.
	 */
	KeyStroke strokeEscape = KeyStroke.getKeyStroke("ESCAPE");
	KeyStroke strokeEnter = KeyStroke.getKeyStroke("ENTER");
	private Action escapeAction = new AbstractAction()
	{
		@Override
		public void actionPerformed(ActionEvent actionEvent)
		{
			dispose();
		}
	};
	private Action okAction = new AbstractAction()
	{
		@Override
		public void actionPerformed(ActionEvent actionEvent)
		{
			plus();
		}
	};
	
	
	private EUniKandidat kandidat;
	/**
	 * Negative values are refused in plus(); 0 and positive values are applied there.
	 */
	private int stimmbezirk = -1;
	
	public GPlusMinusDialog(EUniKandidat kandidat, int wahlbezirk)
	{
		// Modal and owned by the main frame, so a caller's setVisible(true) blocks until the
		// dialog is disposed.
		super(GCFrameController.getInstance().getMainFrame(), true);
		stimmbezirk = wahlbezirk;
		this.kandidat = kandidat;
		initComponents();
		initLayout();
		initEvents();
		
		((JSpinner.DefaultEditor) spSummand.getEditor()).getTextField().addFocusListener(new FocusListener()
		{
			public void focusLost(FocusEvent e)
			{
			}
			
			// Selecting all is deferred with invokeLater so it runs after the focus change is
			// handled, letting a typed number replace the preset value.
			public void focusGained(FocusEvent e)
			{
				if (e.getComponent() instanceof JTextField)
					SwingUtilities.invokeLater(	() -> ((JTextField) e.getComponent()).selectAll());
			}
		});
		this.getRootPane().setDefaultButton(bOK);
	}
	
	protected abstract String getLableSummand();
	
	protected abstract int getSummandInitValue();
	
	private void initComponents()
	{
		// The template's %d gets the candidate's total vote count and %s the last name, so a total
		// of 12 reads "Die Stimmen (12) für ..." in the label.
		lbSummand = new JLabel(String.format(getLableSummand(), kandidat.getStimmenZahl(), kandidat.getPersonenDaten().getNachname()));
		// Amounts range from -1000 to 1000 in steps of 1, so entering a sign lets either dialog
		// move the count the other way.
		spSummand = new JSpinner(new SpinnerNumberModel(getSummandInitValue(), -1000, 1000, 1));
		bOK = new JButton(LABEL_BUTTON_OK);
		bAbbrechen = new JButton(LABEL_BUTTON_ABBRECHEN);
		this.getRootPane().setDefaultButton(bOK);
	}
	
	private void initLayout()
	{
		this.setLayout(new GridBagLayout());
		this.add(lbSummand, new GridBagConstraints(0, 0, 3, 1, 1.0, 0.0, GridBagConstraints.LINE_START, GridBagConstraints.HORIZONTAL,
			new Insets(5, 5, 0, 5), 0, 0));
		this.add(spSummand, new GridBagConstraints(3, 0, 1, 1, 1.0, 0.0, GridBagConstraints.LINE_END, GridBagConstraints.NONE,
			new Insets(5, 5, 5, 5), 0, 0));
		this.add(bOK, new GridBagConstraints(2, 1, 1, 1, 1.0, 0.0, GridBagConstraints.LINE_END, GridBagConstraints.NONE,
			new Insets(0, 5, 5, 5), 0, 0));
		this.add(bAbbrechen, new GridBagConstraints(3, 1, 1, 1, 1.0, 0.0, GridBagConstraints.LINE_END, GridBagConstraints.NONE,
			new Insets(0, 5, 5, 5), 0, 0));
		ActionMap actionMap = this.getRootPane().getActionMap();
		InputMap inputMap = this.getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW);
		inputMap.put(strokeEscape, "ESCAPE");
		actionMap.put("ESCAPE", escapeAction);
		inputMap.put(strokeEnter, "ENTER");
		actionMap.put("ENTER", okAction);
	}
	
	private void initEvents()
	{
		bAbbrechen.addActionListener(escapeAction);
		bOK.addActionListener(okAction);
	}
	
	@Override
	public void setVisible(boolean b)
	{
		// Packing before each showing sizes the dialog to its contents, and it is then centred
		// over the main frame.
		pack();
		this.setLocationRelativeTo(GCFrameController.getInstance().getMainFrame());
		super.setVisible(b);
	}
	
	private void plus()
	{
		try
		{
			// Commits text still being edited so getValue sees what was typed; if it cannot be
			// parsed, the spinner keeps its last valid value, and that value is applied.
			spSummand.commitEdit();
		}
		catch (ParseException e)
		{
			e.printStackTrace();
		}
		if (stimmbezirk >= 0)
		{
			// n is signed: with n = -3, a stored count of 2 gives old + n = -1 and stays
			// unchanged, while a count of 5 becomes 2.
			int n = (Integer) spSummand.getValue();
			if (stimmbezirk == 0)
			{   //nur neu setzen wenn das ergebnis nicht < 0 wäre
				int old = kandidat.getStimmenZahl(0);
				if (old + n >= 0)
				{
					kandidat.setStimmenZahl(0, old+n);
					kandidat.firePropertyChange(new VotesPropertyChangeEvent(kandidat, "kandidat.stimmenzahl.changed", stimmbezirk, old, old
						+ n));
					WahlordnungVerzeichnis wahlordnung =
						CKandidatenVerwaltung.getInstance().getWahl().getWahlordnungVerzeichnis();
					// Under either Bavarian list type, the candidate's list total is shifted by
					// the same n and its own change event fired; only the district 0 branch does
					// this.
					if (wahlordnung.istListenArtBayrischOhnePanade()
						|| wahlordnung.istListenArtBayrischPanaschiert())
					{
						int listenStimmen = kandidat.getListe().getListenStimmen(0);
						kandidat.getListe().setListenStimmen(0, listenStimmen + n);
						kandidat.getListe().firePropertyChange(new VotesPropertyChangeEvent(kandidat.getListe(),
							"liste.stimmenzahl.changed", 0, listenStimmen, listenStimmen + n));
					}
				}
			}
			else
			{
				// Positive districts are stored one lower, e.g. district 3 reads, writes and
				// reports index 2.
				int old = kandidat.getStimmenZahl(stimmbezirk -1);
				if (old + n >= 0)
				{
					kandidat.setStimmenZahl(stimmbezirk -1, old+n);
					kandidat.firePropertyChange(new VotesPropertyChangeEvent(kandidat, "kandidat.stimmenzahl.changed", stimmbezirk -1, old, old
						+ n));
				}
			}
		}
		else
			new JDialog(this, "Bei Gesamtstimmen nicht möglich", true);
		// The dialog closes in every case, whether or not the count changed.
		this.dispose();
	}
}
