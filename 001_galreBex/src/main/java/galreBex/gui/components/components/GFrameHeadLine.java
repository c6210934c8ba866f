package galreBex.gui.components.components;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

/**
 * Panel zur Darstellung der Titelzeile für Frames. Vergleichbar mit Headlines, welche
 * mit H<sub>x</sub>-Tags in HTML geschrieben werden.
 * <br><br>Die Überschrift wird linksbündig angeordnet und eignet sich für Fensterüberschriften.
 *
 */
public class GFrameHeadLine extends JPanel{

	private JLabel lHeadLine = new JLabel();
	private JLabel lStatus = new JLabel();

	/**
	 * Konstruktor
	 */
	public GFrameHeadLine() {
		initLayout();
		formatHeadLine();
	}

	//LAYOUT + FORMATIERUNG

	/**
	 * legt Layout des Panels fest
	 */
	private void initLayout(){
		// The width is still 0 during construction, so only the height of 45 px is fixed. The
		// surrounding layout decides the width.
		setPreferredSize(new Dimension(getWidth(),45));

		setLayout(new BorderLayout());
		// 8 px of padding on the left and right, none above or below.
		setBorder(new EmptyBorder(0,8,0,8));
		add(lHeadLine, BorderLayout.CENTER);
		// The title in CENTER takes the remaining width, while the status in EAST keeps its
		// preferred width at the right edge.
		add(lStatus, BorderLayout.EAST);
	}

	/**
	 * formatiert Überschriften- und Status-Label
	 */
	private void formatHeadLine(){
		lHeadLine.setFont(new Font(Font.SANS_SERIF, Font.ITALIC, 22));
		// The status keeps the style of the label's default font but is 2 points larger.
		lStatus.setFont(new Font(Font.SANS_SERIF, lStatus.getFont().getStyle(), 
						lStatus.getFont().getSize()+2));
	}

	//SET

	/**
	 * setzt das Icon
	 *
	 * @param icon ({@link Icon}) neues Icon
	 */
	public void setIcon(Icon icon){
		lHeadLine.setIcon(icon);
	}

	/**
	 * setzt den Titel
	 *
	 * @param text (String) neuer Titel
	 */
	public void setText(String text){
		lHeadLine.setText(text);
	}
	
	/**
	 * Statustext anzeigen
	 * @param status (String) rechts angezeigter Statustext
	 */
	public void setStatus(String status) {
		lStatus.setText(status);
	}
	
}
