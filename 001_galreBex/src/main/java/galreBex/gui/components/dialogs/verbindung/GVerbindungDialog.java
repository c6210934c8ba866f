/*
 * Provides a modal dialog for grouping the entries of a list into connections, shared by the group
 * and list variants. The constructor builds a three-column layout and wires all buttons.
 * Subclasses must then call initEntityVerbindungenPane and initEntityList before any connection is
 * added or deleted. Each connection is a vector of indices into the left list, held in
 * verbindungen in step with the rows of the right list. The geaendert flag records unsaved edits,
 * and the subclass's bOK_actionPerformed reads it to decide whether to write back.
 */
package galreBex.gui.components.dialogs.verbindung;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

import galreBex.gui.controller.GCDialogController;
import galreBex.gui.controller.GCFrameController;
import galreBex.persistence.entity.EUniElement;
import galreBex.persistence.entity.EUniVector;

public abstract class GVerbindungDialog<T extends EUniElement> extends JDialog
{
	/**
	 * Changed only through setGeaendert within this class, so the title and OK label always match
	 * it; subclasses read it when saving.
	 */
	protected boolean geaendert;
	protected T entity;

	private static final String TITLE                      = "Verbindungen bearbeiten";
	private static final String TITLE_GEAENDERT            = "   (geändert)";

	private static final String BUTTON_LABEL_OK       = "   OK   ";
	private static final String BUTTON_LABEL_ABBRECHEN = "Abbrechen";
	private static final String BUTTON_LABEL_HILFE     = "Hilfe";
	private static final String BUTTON_LABEL_VERBINDEN = "Verbinden >";
	private static final String BUTTON_LABEL_LOESCHEN  = "Verbindung löschen";
	private static final String BUTTON_LABEL_NEU       = "Neue Verbindung";

	private static final String SCHLIESSEN_WARNUNG      = "Wollen Sie die Änderungen speichern?";

	private static final String LB_LABEL_ENTITY              = "Entitäten: ";
	private static final String LB_LABEL_ENTITY_VERBINDUNGEN = "Verbindungen: ";

	/**
	 * Because the row count is nonzero, GridLayout derives the columns from the components, so the
	 * three buttons added in jbInit share the width equally.
	 */
	private final JPanel      pButtonLeiste        = new JPanel(new GridLayout(1, 7));
	private final JButton     bOK                  = new JButton(BUTTON_LABEL_OK);
	private final JButton     bAbbrechen           = new JButton(BUTTON_LABEL_ABBRECHEN);
	private final JButton     bHilfe               = new JButton(BUTTON_LABEL_HILFE);
	private final JButton     bVerbinden           = new JButton(BUTTON_LABEL_VERBINDEN);
	private final JButton     bLoeschen            = new JButton(BUTTON_LABEL_LOESCHEN);
	private final JButton     bNeu                 = new JButton(BUTTON_LABEL_NEU);
	private final JPanel      pCenter              = new JPanel();
	private final JPanel      pSpalteLinks         = new JPanel();
	private final JPanel      pSpalteMitte         = new JPanel();
	private final JPanel      pSpalteRechts        = new JPanel();
	private final JLabel      lEntity    = new JLabel(LB_LABEL_ENTITY);
	private final JLabel      lEntityVerbindungen  = new JLabel(LB_LABEL_ENTITY_VERBINDUNGEN);
	private final JEditorPane epEntity   = new JEditorPane();
	private final JEditorPane epEntityVerbindungen = new JEditorPane();
	private final JList< String > lbEntity
	                                               = new JList<>();
	private final JList< String > lbEntityVerbindungen
	                                               = new JList<>();
	private final JScrollPane spEntity             = new JScrollPane(lbEntity);
	private final JScrollPane spEntityVerbindungen = new JScrollPane(lbEntityVerbindungen);
	/**
	 * Stays null until initEntityVerbindungenPane runs, so Verbinden and Löschen depend on that
	 * call having been made.
	 */
	private       DefaultListModel<String>
			entityVerbindungModel;

	/**
	 * Working copy of the connections; element i belongs to row i of entityVerbindungModel, and
	 * both must always be changed together.
	 */
	protected List<EUniVector<Integer>> verbindungen;

	/**
	 * Modal with the main frame as parent, so a caller's setVisible(true) blocks until the dialog
	 * is disposed.
	 */
	public GVerbindungDialog(T entity)
	{
		super(GCFrameController.getInstance().getMainFrame(),
			  TITLE,
			  true);

		this.entity = entity;

		initEditorPanes();

		jbInit();
		initWindow();
		initEvents();

		geaendert = false;
	}

	private void initEditorPanes()
	{
		epEntity.setText("""
				Wählen Sie mehrere Entitäten (Strg-Click)
				für die neue Verbindung, und drücken Sie >>Verbinden<<.
				""");

		epEntity.setOpaque(false);
		epEntityVerbindungen.setText("""
				Wählen Sie eine Verbindung:
				Die zugehörigen Entitäten werden links angezeigt.
				""");
		epEntityVerbindungen.setOpaque(false);
	}

	/**
	 * Places three columns in pCenter: the entity list with its reset button and hint, the
	 * Verbinden button, and the connection list with its delete button and hint.
	 */
	public void jbInit()
	{
		Insets myInsets = new Insets(5, 5, 5, 5);

		pSpalteLinks.setLayout(new GridBagLayout());
		pSpalteLinks.setBorder(BorderFactory.createLineBorder(new Color(229, 229, 229)));
		pSpalteLinks.add(lEntity, new GridBagConstraints(
				0, 0, 1, 1, 0, 0,
				GridBagConstraints.LINE_START, GridBagConstraints.HORIZONTAL, myInsets, 0, 0));
		// The ipadx of 250 here and 200 on the right widen both lists beyond their preferred size;
		// weighty 1 gives them most extra height over the hints at 0.1.
		pSpalteLinks.add(spEntity, new GridBagConstraints(
				0, 1, 1, 1, 1, 1,
				GridBagConstraints.LINE_START, GridBagConstraints.BOTH, myInsets, 250, 0));
		pSpalteLinks.add(bNeu, new GridBagConstraints(
				0, 2, 1, 1, 0, 0,
				GridBagConstraints.LINE_START, GridBagConstraints.HORIZONTAL, myInsets, 0, 0));
		pSpalteLinks.add(epEntity, new GridBagConstraints(
				0, 3, 1, 1, 1, 0.1,
				GridBagConstraints.LINE_START, GridBagConstraints.BOTH, myInsets, 0, 0));

		pSpalteMitte.setLayout(new GridBagLayout());
		pSpalteMitte.add(bVerbinden, new GridBagConstraints(
				0, 0, 1, 1, 0, 0,
				GridBagConstraints.LINE_START, GridBagConstraints.HORIZONTAL, myInsets, 0, 0));

		pSpalteRechts.setLayout(new GridBagLayout());
		pSpalteRechts.setBorder(BorderFactory.createLineBorder(new Color(229, 229, 229)));
		pSpalteRechts.add(lEntityVerbindungen, new GridBagConstraints(
				0, 0, 1, 1, 0, 0,
				GridBagConstraints.LINE_START, GridBagConstraints.HORIZONTAL, myInsets, 0, 0));
		pSpalteRechts.add(spEntityVerbindungen, new GridBagConstraints(
				0, 1, 1, 1, 1, 1,
				GridBagConstraints.LINE_START, GridBagConstraints.BOTH, myInsets, 200, 0));
		pSpalteRechts.add(bLoeschen, new GridBagConstraints(
				0, 2, 1, 1, 0, 0,
				GridBagConstraints.LINE_START, GridBagConstraints.HORIZONTAL, myInsets, 0, 0));
		pSpalteRechts.add(epEntityVerbindungen, new GridBagConstraints(
				0, 3, 1, 1, 1, 0.1,
				GridBagConstraints.LINE_START, GridBagConstraints.BOTH, myInsets, 0, 0));

		Insets nullInsets = new Insets(0, 0, 0, 0);
		pCenter.setLayout(new GridBagLayout());
		pCenter.setBorder(BorderFactory.createEmptyBorder(5, 5, 3, 5));
		// Weights of 0.5, 0.1 and 0.5 give the two list columns most of any extra width, while the
		// button column keeps its size.
		pCenter.add(pSpalteLinks, new GridBagConstraints(
				0, 0, 1, 1, 0.5, 1,
				GridBagConstraints.LINE_START, GridBagConstraints.BOTH, nullInsets, 0, 0));
		pCenter.add(pSpalteMitte, new GridBagConstraints(
				1, 0, 1, 1, 0.1, 1,
				GridBagConstraints.CENTER, GridBagConstraints.NONE, nullInsets, 0, 0));
		pCenter.add(pSpalteRechts, new GridBagConstraints(
				2, 0, 1, 1, 0.5, 1,
				GridBagConstraints.LINE_END, GridBagConstraints.BOTH, nullInsets, 0, 0));

		pButtonLeiste.setBorder(BorderFactory.createEmptyBorder(2, 5, 5, 5));
		pButtonLeiste.add(bOK);
		pButtonLeiste.add(bAbbrechen);
		pButtonLeiste.add(bHilfe);

		// JDialog forwards add to its content pane, which uses BorderLayout by default.
		this.add(pButtonLeiste, BorderLayout.SOUTH);
		this.add(pCenter, BorderLayout.CENTER);
	}

	private void initWindow()
	{
		lbEntity.setVisibleRowCount(15);
		// Multiple intervals allow non-adjacent entities to be picked with Ctrl-click for one
		// connection.
		lbEntity.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);

		spEntity.setBorder(BorderFactory.createLineBorder(new Color(229, 229, 229)));
		spEntityVerbindungen.setBorder(BorderFactory.createLineBorder(new Color(229, 229, 229)));

		bVerbinden.setToolTipText("Verbindet die links selektierten Listenwahlvorschläge.");
		bLoeschen.setToolTipText("Löscht die selektierte Listenverbindung.");
		bNeu.setToolTipText("Löscht in der Liste die Selektionen");

		setGeaendert(false);
	}

	private void initEvents()
	{
		bVerbinden.addActionListener(this::bVerbinden_actionPerformed);
		bLoeschen.addActionListener(this::bLoeschen_actionPerformed);
		// Only clears the selection; nothing is added until Verbinden is pressed.
		bNeu.addActionListener(e -> lbEntity.clearSelection());

		// Without this the window would close at once and skip the save prompt in closeWindow.
		setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
		bAbbrechen.addActionListener(e -> closeWindow());

		addWindowListener(new WindowAdapter()
		{
			@Override
			public void windowClosing(WindowEvent e)
			{
				closeWindow();
			}
		});
		bOK.addActionListener(this::bOK_actionPerformed);
	}

	/**
	 * Implementations must store the edits and dispose; closeWindow calls this with a null event,
	 * so the event must not be used.
	 */
	abstract void bOK_actionPerformed(ActionEvent e);

	/**
	 * new ArrayList copies only the outer list, so added or removed connections reach the entity
	 * only through a subclass's save. The vectors themselves are shared.
	 */
	void initEntityVerbindungenPane(List<EUniVector<Integer>> entityVerbindungen)
	{
		entityVerbindungModel =  new DefaultListModel<>();
		verbindungen = new ArrayList<>(entityVerbindungen);
		entityVerbindungModel.addAll(entity.getVerbindungenNamen(verbindungen));
		lbEntityVerbindungen.setModel(entityVerbindungModel);
		lbEntityVerbindungen.setVisibleRowCount(15);
	}

	/**
	 * Positions in this array are the integers that connection vectors refer to.
	 */
	void initEntityList(List<String> entityData)
	{
		lbEntity.setListData(entityData.toArray(new String[entityData.size()]));
	}

	/**
	 * With true the title gains the changed marker and OK reads "Speichern"; with false both are
	 * reset.
	 */
	private void setGeaendert(boolean geaendert)
	{
		this.geaendert = geaendert;

		if (geaendert)
		{
			setTitle(TITLE + TITLE_GEAENDERT);
			bOK.setText("Speichern");
		}
		else
		{
			setTitle(TITLE);
			bOK.setText(BUTTON_LABEL_OK);
		}
	}

	/**
	 * Saves through bOK_actionPerformed when edits exist and the confirm dialog returns true.
	 * Otherwise it disposes and discards the edits. A subclass that refuses to save leaves the
	 * window open.
	 */
	public void closeWindow()
	{
		if (geaendert && GCDialogController.showConfirmDialog(SCHLIESSEN_WARNUNG))
			bOK_actionPerformed(null);
		else
			dispose();
	}

	void bVerbinden_actionPerformed(ActionEvent e)
	{
		// getSelectedIndices returns ascending indices; selecting rows 2 and 0 gives the vector
		// [0, 2]. With nothing selected the vector is empty and is still added.
		EUniVector<Integer> verbund = IntStream.of(lbEntity.getSelectedIndices()).boxed().collect(Collectors.toCollection(EUniVector::new));
		verbindungen.add(verbund);

		// Using getVerbindungenNamen with a one-element list keeps the new row in the same format
		// as the rows loaded initially.
		List<String> verbundName = entity.getVerbindungenNamen(List.of(verbund));

		entityVerbindungModel.addElement(verbundName.get(0));

		setGeaendert(true);
	}

	void bLoeschen_actionPerformed(ActionEvent e)
	{
		// Returns -1 when nothing is selected. Otherwise the same index is removed from the model
		// and from verbindungen, keeping them aligned.
		int i = lbEntityVerbindungen.getSelectedIndex();
		if (i != -1)
		{
			entityVerbindungModel.remove(i);
			verbindungen.remove(i);
			setGeaendert(true);
		}
	}
}
