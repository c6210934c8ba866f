/*
 * One table cell for a candidate in one voting district: a name button plus, where individual
 * votes can be entered, a spinner holding the count. Spinner changes, whether typed or made by
 * clicking the name button, reach setStimmenZahl. That method stores the count, fires a vote
 * change event and, under either Bavarian list type, moves the list total by the same difference.
 * Typing '+' or '-' in the spinner field opens the add or subtract dialog. Arrow keys and Enter
 * ask the owning table to move to a neighbouring cell. A district of -1 shows the overall total
 * and is never editable.
 */
package galreBex.gui.gruppe.zaehlungPanel;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.InputMap;
import javax.swing.JButton;
import javax.swing.JFormattedTextField;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

import galreBex.application.zweitstimme.Zweitstimme;
import galreBex.gui.controller.GCDialogController;
import galreBex.gui.gruppe.KandidatenStimmenTable;
import galreBex.persistence.controller.CKandidatenVerwaltung;
import galreBex.persistence.entity.EUniKandidat;
import galreBex.persistence.entity.VotesPropertyChangeEvent;
import galreBex.persistence.entity.WahlordnungVerzeichnis;

public class KandidatCell extends JPanel
{
	private EUniKandidat kandidat;
	/**
	 * -1 selects the candidate's overall total; other values go unchanged to the per-district
	 * getters and setters.
	 */
	private int wahlbezirk;
	private KandidatenStimmenTable owner;
	private WahlordnungVerzeichnis wahlordnung;
	
	private JButton jButtonName;
	private JSpinner spStimmen;

	public KandidatCell(EUniKandidat kandidat, int wahlbezirk, KandidatenStimmenTable owner)
	{
		this.kandidat = kandidat;
		this.wahlbezirk = wahlbezirk;
		this.owner = owner;
		wahlordnung = CKandidatenVerwaltung.getInstance().getWahl().getWahlordnungVerzeichnis();
		initComponents();
		updateKandidat();
		// Added after updateKandidat has set the first value, so that initial setValue never
		// reaches setStimmenZahl.
		spStimmen.addChangeListener(evt -> setStimmenZahl());
		initInputMap();
	}

	public boolean isEditable()
	{
		// -1 = Gesamtstimmen, Status ab 5 nicht mehr bearbeitbar
		if(wahlbezirk == -1 || kandidat.getGruppe().getStatus() >= 5)
			return false;
		else
		{
			// Procedure 2 and single candidates are always editable here; procedure 1 needs list
			// type 1, 3 or 4, so procedure 1 with list type 2 gives false.
			int wahlverf = kandidat.getGruppe().getWahlverfahrenNr();
			if(wahlverf == 2 || kandidat.istEinzelKandidat())
				return true;
			else
			{
				int listenArt = kandidat.getListe().getListenArt();
				if(wahlverf == 1
					&& (listenArt == 1
						|| listenArt == 3 
						|| listenArt == 4))
					return true;
				else
					return false;
			}
		}
	}	
	
	public EUniKandidat getKandidat()
	{
		return kandidat;
	}
	
	public Component getStimmenComponent()
	{
		return ((JSpinner.DefaultEditor) spStimmen.getEditor()).getTextField();
	}
	
	/**
	 * Can be called repeatedly: setting the spinner to the stored count fires the listener, but
	 * setStimmenZahl then finds nothing changed.
	 */
	void updateKandidat()
	{
		String name = kandidat.getPersonenDaten().getNachname();
		String vorname = kandidat.getPersonenDaten().getVorname();
		if (vorname != null && vorname.length() >= 1)
			vorname = ", " + vorname;
		else
			vorname = "";
		// Colours are applied in order, so an elected candidate's red (second-vote seat) or orange
		// replaces the blue first-vote marking.
		if (Zweitstimme.erstStimmenKandidaten(kandidat.getGruppe()).contains(kandidat))
			jButtonName.setBackground(new Color(0, 191, 255));
		if (kandidat.isGewaehlt() && Zweitstimme.istZweitStimmenMandat(kandidat))
			jButtonName.setBackground(new Color(255, 0, 0));
		else
			if (kandidat.isGewaehlt())
				jButtonName.setBackground(new Color(255, 128, 0));
		jButtonName.setText(name + vorname);
		jButtonName.setToolTipText(name + vorname);
		this.setToolTipText(name + vorname);
		
		spStimmen.setValue(wahlbezirk == -1 ? kandidat.getStimmenZahl() : kandidat.getStimmenZahl(wahlbezirk));
		boolean b = isEditable();
		spStimmen.setEnabled(b);
		jButtonName.setEnabled(b);
	}

	private void initComponents()
	{
		this.setLayout(new GridBagLayout());
		jButtonName = new JButton();
		jButtonName.setOpaque(true);
		Font f = jButtonName.getFont();
		jButtonName.setFont(new Font(f.getName(), f.getStyle(), f.getSize() + 2));
		jButtonName.addActionListener(this::kandidatStimmenIncrement);
		jButtonName.setFocusable(false);
		jButtonName.setHorizontalAlignment(SwingConstants.LEFT);
		this.add(
			jButtonName,
			new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.LINE_START,
				GridBagConstraints.BOTH, new Insets(5, 5, 5, 5), 0, 0));
		spStimmen = new JSpinner(new SpinnerNumberModel(0, 0, Integer.MAX_VALUE, 1));
		spStimmen.setToolTipText("Eine Stimmenzahl eingeben um die Stimmen dieses Kandidat"
			+ GCDialogController.getGenderSeparator("en", "innen") + " zu ver\u00e4ndern");
		JTextField tf = ((JSpinner.DefaultEditor) spStimmen.getEditor()).getTextField();
		tf.setColumns(4);
		tf.addFocusListener(new FocusListener()
		{
			public void focusLost(FocusEvent e)
			{
			}
			
			public void focusGained(FocusEvent e)
			{
				SwingUtilities.invokeLater(	() -> tf.selectAll());
			}
		});

		// The spinner is shown only for single candidates, majority voting, or list voting where
		// every candidate can be marked; otherwise only the name button appears.
		boolean istListenwahl = kandidat.getGruppe().hatListenwahl();
	    boolean istMehrheitswahl = kandidat.getGruppe().hatMehrheitswahl();
		if (kandidat.istEinzelKandidat() || (istListenwahl && (kandidat.getListe().istJederKandidatAnkreuzbar()))
		    || istMehrheitswahl)
			add(spStimmen, new GridBagConstraints(1, 0, 1, 1, 0.0, 1.0, GridBagConstraints.LINE_END,
				GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
	}
	
	/**
	 * setValue already reaches setStimmenZahl through the change listener, so the explicit call
	 * finds no difference; a count of 7 becomes 8 with a single event from 7 to 8.
	 */
	private void kandidatStimmenIncrement(ActionEvent evt)
	{
		int n = (Integer) spStimmen.getValue();
		spStimmen.setValue(n + 1);
		setStimmenZahl();
	}
	
	/**
	 * Stimmenzahl im Kandidat setzen
	 */
	private void setStimmenZahl()
	{
		// With old 4 and new 6, the count is stored, one event fires, and the list total of the
		// same district rises by 2.
		int old = wahlbezirk == -1 ? kandidat.getStimmenZahl() : kandidat.getStimmenZahl(wahlbezirk);
		int n = (Integer) spStimmen.getValue();
		if (n != old)
		{
			kandidat.setStimmenZahl(wahlbezirk, n);
			kandidat.firePropertyChange(new VotesPropertyChangeEvent(kandidat, "kandidat.stimmenzahl.changed", wahlbezirk,
					old, n));
			if (wahlordnung.istListenArtBayrischOhnePanade() || wahlordnung.istListenArtBayrischPanaschiert())
			{
				int listenStimmen = kandidat.getListe().getListenStimmen(wahlbezirk);
				kandidat.getListe().setListenStimmen(wahlbezirk, listenStimmen + (n - old));
				kandidat.getListe().firePropertyChange(new VotesPropertyChangeEvent(kandidat.getListe(),
						"liste.stimmenzahl.changed", wahlbezirk, listenStimmen, listenStimmen + (n - old)));
			}
		}
	}

	private void initInputMap()
	{
		JFormattedTextField jtf = ((JSpinner.DefaultEditor) spStimmen.getEditor()).getTextField();
		jtf.addKeyListener(new KeyAdapter()
		{
			public void keyTyped(KeyEvent e)
			{
				String key = String.valueOf(e.getKeyChar());
				if (key.equals("+"))
				{
					// The dialog opens after this key event finishes, and consuming the event
					// keeps the sign out of the field.
					SwingUtilities.invokeLater(	() -> new GPlusDialog(kandidat, wahlbezirk).setVisible(true));
					e.consume();
				}
				else
					if (key.equals("-"))
					{
						SwingUtilities.invokeLater(	() -> new GMinusDialog(kandidat, wahlbezirk).setVisible(true));					
						e.consume();
					}
			}
		});
		
		// These bindings sit in the text field's own focused map, which Swing consults before the
		// spinner's ancestor bindings, so the table receives these keys.
		InputMap im = jtf.getInputMap();
		// Pfeiltasten und Enter wechseln die Zelle in der Tabelle
		im.put(KeyStroke.getKeyStroke(KeyEvent.VK_UP, 0, false), "UP");
		jtf.getActionMap().put("UP", new AbstractAction()
		{
			public void actionPerformed(ActionEvent e)
			{
				owner.selectPrevRow();
			}
		});
		im.put(KeyStroke.getKeyStroke(KeyEvent.VK_DOWN, 0, false), "DOWN");
		jtf.getActionMap().put("DOWN", new AbstractAction()
		{
			public void actionPerformed(ActionEvent e)
			{
				owner.selectNextRow();
			}
		});
		im.put(KeyStroke.getKeyStroke(KeyEvent.VK_RIGHT, 0, false), "RIGHT");
		jtf.getActionMap().put("RIGHT", new AbstractAction()
		{
			public void actionPerformed(ActionEvent e)
			{
				owner.selectNextCol();
			}
		});
		im.put(KeyStroke.getKeyStroke(KeyEvent.VK_LEFT, 0, false), "LEFT");
		jtf.getActionMap().put("LEFT", new AbstractAction()
		{
			public void actionPerformed(ActionEvent e)
			{
				owner.selectPrevCol();
			}
		});
		im.put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0, false), "ENTER");
		jtf.getActionMap().put("ENTER", new AbstractAction()
		{
			public void actionPerformed(ActionEvent e)
			{
				owner.selectNextRow();
			}
		});
	}
	
}
