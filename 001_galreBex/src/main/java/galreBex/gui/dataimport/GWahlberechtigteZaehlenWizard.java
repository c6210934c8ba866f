/*
 * Runs a modal wizard that counts the rows of an Excel sheet whose cells in the chosen columns
 * hold the chosen values. The constructor runs the first step. That step reads the header row on a
 * background executor and then fills the column panel on the event thread. Each later next() call
 * builds the following panel from the previous panel's selections, and the last step counts the
 * rows and shows the result. The fields step, document, headerVec and selAttributeVec are shared
 * by all steps, so the steps must run in order: the document is opened when the headers are read
 * and closed after counting.
 */
package galreBex.gui.dataimport;

import java.awt.Cursor;
import java.awt.GridLayout;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import galreBex.application.GalreBexAsyncExecutor;
import galreBex.gui.controller.GCDialogController;
import galreBex.gui.controller.GCFrameController;
import galreBex.gui.dataimport.xlsx_poi.ExcelDocument;
import galreBex.gui.dataimport.xlsx_poi.ExcelDocumentFactory;
import galreBex.gui.swing.WizardDialog;

public class GWahlberechtigteZaehlenWizard extends WizardDialog
{
	// die Schritte des Wizards
	private final static int CHOOSE_FELDER               = 0;
	/**
	 * The step constants give the step that next() runs, which is the panel still to come, not the
	 * one on screen.
	 */
	private final static int CHOOSE_ATTRIBUTE_STEP       = 1;
	private final static int COUNT_STEP                  = 2;
	private final static int TRANSFORM_PROGRESS_STEP     = 3;

	// die einzelnen Panele
	private GWahlberechtigteZaehlenPanel_2 progressPanel2;
	private GWahlberechtigteZaehlenPanel_3 progressPanel3;
	private GWahlberechtigteZaehlenPanel_4 progressPanel4;
	// interner Wert für den Status und den aktuellen Schritt
	private int step;

	/**
	 * Opened by readHeaders, then used by the attribute panel and by count.
	 */
	private ExcelDocument document;
	// Input Werte aus Wizardschritt zwei
	private List<String> selectedFelderVec         = new ArrayList<>(); // die ausgewählten Felder (Spaltenüberschriften)
	/**
	 * Keys are header names, and count finds a column's list through the header at that column's
	 * position.
	 */
	private Map<String, List<String>> selAttributeVec = new HashMap<>();   // die ausgewählten Parameter zu den Feldern in 1

	private List<String> headerVec    =new ArrayList<>();    // alle Namen der Überschriften aus der 1. Zeile der Excel-Tabelle
	private String inFileName;   // kompletter Dateiname mit Pfad

	/**
	 * Result of the last count run, handed to the result panel.
	 */
	private int iCount;




	/**
	 * Konstruktor
	 * @param iniFileName Name der einzulesenden Excel-Datei
	 */
	public GWahlberechtigteZaehlenWizard(String iniFileName)
	{
		super(GCFrameController.getInstance().getMainFrame(), "Wahlberechtigte zählen", true);

		this.inFileName = iniFileName;
		step = CHOOSE_FELDER;
		// With step at 0 this shows the column panel, and next() then moves step on to 1.
		next();
	}

	/**
	 * Wird aufgerufen, wenn im Assistenten der Fertig-Button gedrückt wird.
	 */
	public void finish()
	{
		super.finish();
	}

	/**
	 * wird ausgeführt, wenn der WEITER Button gedrückt wird
	 */
	@Override
	public void next()
	{
		switch (this.step)
		{
		case GWahlberechtigteZaehlenWizard.CHOOSE_FELDER:
			// 1. Schritt: Wählen Sie die Felder aus
			progressPanel2 = new GWahlberechtigteZaehlenPanel_2(headerVec);
			setPanel(progressPanel2);
			enableButtons(false, false, false, true);

			// The headers are read on the executor so the dialog stays responsive; the panel
			// update and the button change go back onto the event thread.
			SwingUtilities.invokeLater(() ->
			{
				GalreBexAsyncExecutor.getInstance().submit(() ->
				{
					this.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

					this.readHeaders();
					this.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));

					SwingUtilities.invokeLater(() ->
					{
						try
						{
							// readHeaders replaces headerVec, so the panel built above still holds
							// the old empty list and needs the new one here.
							progressPanel2.setHeader(headerVec);
						}
						catch (Exception e)
						{
							e.printStackTrace();
						}
						// Next is enabled only once the headers are loaded.
						enableButtons(false, true, false, true);
					});
				});
			});
			break;

		case GWahlberechtigteZaehlenWizard.CHOOSE_ATTRIBUTE_STEP:
			// 2. Schritt: Wählen Sie die Parameter aus (Attribute)
			this.selectedFelderVec = progressPanel2.getAusgewaehlteFelder();
			progressPanel3 = new GWahlberechtigteZaehlenPanel_3(headerVec, selectedFelderVec,document); //headerVec =alle, selectedFelder =gewählte
			setPanel(progressPanel3);
			enableButtons(true, true, false, true);
			break;
		case GWahlberechtigteZaehlenWizard.COUNT_STEP:
			// 3. Schritt: Zählen

			this.selAttributeVec = progressPanel3.getSelectedAttribute(); // key: Feld -> Vec(Attribute)

			// A null anywhere among the selected values means some column has no required choice.
			if (this.selAttributeVec.values().stream()
					.flatMap(List::stream).collect(Collectors.toList()).contains(null))
			{
				if (!GCDialogController.showConfirmDialog(" Es wurden nicht alle nötigen Attribute ausgewählt.\n\nAbbrechen?"))
				{
					// Set to 1 so that the step++ below brings it back to 2; the attribute panel
					// stays and Next runs this step again.
					this.step = GWahlberechtigteZaehlenWizard.CHOOSE_ATTRIBUTE_STEP;
					break;
				}
				else
				{
					cancel();
				}
			}

			// posVec holds the column indices of the chosen fields.
			iCount = count(progressPanel3.getPosVec());

			progressPanel4 = new GWahlberechtigteZaehlenPanel_4(selectedFelderVec, selAttributeVec, iCount);
			progressPanel4.setDone(false);
			setPanel(progressPanel4);
			this.enableButtons(true, false, true, false);
			progressPanel4.setSelAttributeVec(selAttributeVec);
			progressPanel4.setICount(iCount);
			progressPanel4.setDone(true);
			document.close();
			break;

		default:
			throw new InternalError("Wrong step number");
		}

		// step always points one past the panel on screen, so previous() matches on that later
		// value.
		this.step++;
		this.pack();
	}

	/**
	 * wird ausgeführt, wenn der ZURÜCK-Button gedrückt wird
	 */
	@Override
	public void previous()
	{
		switch (this.step)
		{

		// At 2 the attribute panel is showing, so this goes back to the column panel.
		case GWahlberechtigteZaehlenWizard.COUNT_STEP:
			// von 3. -> 2.
			this.enableButtons(false, true, false, true);
			this.selAttributeVec.clear();
			setPanel(progressPanel2);
			break;
		case GWahlberechtigteZaehlenWizard.TRANSFORM_PROGRESS_STEP:
			// von 4. -> 3.
			this.enableButtons(true, true, false, true);
			this.selAttributeVec.clear();
			setPanel(progressPanel3);
			break;
		default:
			throw new InternalError("Wrong step number" + this.step);
		}
		this.step--;
		this.pack();
	}
	/**
	 * Öffnet die Excel-Datei, lässt bei mehreren Tabellen eine auswählen und
	 * liest die Spaltennamen aus der ersten Zeile in headerVec ein.
	 */
	private void readHeaders()
	{
		document = ExcelDocumentFactory.openDocument(this.inFileName);
		int numberOfSheets = document.getNumberOfSheets();

		// With several sheets the user picks one in a blocking dialog, and the combo index maps
		// into the sheet name list.
		if(numberOfSheets > 1)
		{
			List<String> names = document.getSheetNames();
			JLabel msgLbl1 = new JLabel("Die ausgewählte Excel-Datei enthält mehrere Tabellen.");
			JLabel msgLbl2 = new JLabel("Welche möchten Sie verwenden?");
			JComboBox<String> namesCombo = new JComboBox<>(names.toArray(new String[numberOfSheets]));

			JPanel container = new JPanel(new GridLayout(3, 1));
			container.add(msgLbl1);
			container.add(msgLbl2);
			container.add(namesCombo);
			JOptionPane.showMessageDialog(null, container, "Tabelle auswählen", JOptionPane.QUESTION_MESSAGE);

			document.changeSheet(names.get(namesCombo.getSelectedIndex()));
		}
		else
		{
			document.changeSheet(0);
		}

		// Row 0 is the header row, and count skips it.
		headerVec = document.getRow(0);
	}

	private int count(List<Integer> posVec)
	{
		int count = 0;
		List<List<String>> rows = document.getRows();

		for (List<String> row : rows.subList(1, rows.size()))
		{
			int corr= 0;
			for (Integer pos : posVec)
			{
				// Cells past the end of a short row are skipped without a match, so such a row
				// never reaches the full count.
				if (row.size() <= pos)
				{
					continue;
				}

				// Cell values are trimmed before comparing, so " A " matches "A".
				if (selAttributeVec.get(headerVec.get(pos)).contains(row.get(pos).trim()))
				{
					corr++;
				}
				// corr equals posVec.size() only after the last chosen column has matched, so each
				// row is counted at most once. With posVec [2, 5] and both cells matching, corr
				// reaches 2 at position 5 and count rises by one. An empty posVec counts nothing,
				// because the loop body never runs.
				if (corr == posVec.size())
				{
					count++;
				}
			}
		}
		return count;
	}

	public int getICount()
	{
		return iCount;
	}
}
