/*
 * Shows the final wizard page as a single centered label. The label first reads as a loading
 * notice and, once setDone(true) is called, shows an HTML summary of the count and of the values
 * chosen per field. The summary is built from the fields at the moment setDone runs, so setICount
 * and setSelAttributeVec only take effect through a later setDone call.
 */
package galreBex.gui.dataimport;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.List;
import java.util.Map;

import javax.swing.JLabel;
import javax.swing.JPanel;

public class GWahlberechtigteZaehlenPanel_4 extends JPanel
{
	private JLabel jLabel;
	private List<String> selectedFelderVec;
	private Map<String,List<String>> selAttributeVec;
	private int iCount;

	public GWahlberechtigteZaehlenPanel_4(List<String> selectedFelderVec,Map<String,List<String>> selAttributeVec, int iCount)
	{

		super();

		this.selectedFelderVec = selectedFelderVec;
		this.selAttributeVec =selAttributeVec;
		this.iCount = iCount;

		initComponents();
	}
	public void setDone(boolean b)
	{

		// Each field's values print through the list's toString. For example, field Ort with A and
		// B gives the row "Ort: [A, B]", and a field missing from the map prints null.
		String text = "<html><body><B>Anzahl Wahlberechtigte: "+iCount+"</B>";
		text = text + "<table>";
		text = text + "<tr><td>    </td><td>mit den Kriterien:</tr>";
		for (int i=0;i<selectedFelderVec.size();i++)
		{
			text = text + "<tr><td>    </td><td><B>"+this.selectedFelderVec.get(i)+":</B>   </td><td><B>"+this.selAttributeVec.get(this.selectedFelderVec.get(i))+"</B></tr>";
		}
		text = text + "</table>";

		// When false, a progress notice replaces the summary, and the table built above is
		// discarded.
		if (b)
		jLabel.setText(text+"<BR><BR>Drücken Sie \"Fertig\" !</body></html>");
		else
		jLabel.setText("Die Daten werden transformiert...");
	}
	private void initComponents()
	{

		// Container
		jLabel = new JLabel();
		setLayout(new GridBagLayout());

		// obere Feld
		jLabel.setText("Die Daten werden eingelesen...");
		GridBagConstraints gridBagConstraints5 = new GridBagConstraints();
		gridBagConstraints5.weighty = 1.0;
		gridBagConstraints5.gridx = 0;
		gridBagConstraints5.gridy = 2;
		gridBagConstraints5.insets = new Insets(10, 10, 10, 10);
		gridBagConstraints5.anchor = GridBagConstraints.CENTER;
		add(jLabel, gridBagConstraints5);

	}
	public void setICount(int iCount)
	{
		this.iCount = iCount;
	}

	public void setSelAttributeVec(Map<String, List<String>> selAttributeVec2)
	{
		this.selAttributeVec = selAttributeVec2;
	}

}
