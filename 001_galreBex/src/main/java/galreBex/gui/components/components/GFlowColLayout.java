package galreBex.gui.components.components;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.LayoutManager2;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Layout, dass die Komponenten in Spalten anordnet. Komponenten werden per Index-Nummer
 * einer Spalte zugeordnet, müssen also keinen Layoutbereich durch Konstanten belegen.
 * Dadurch wird ein Grundgerüst vorgegeben.
 *
 */
public class GFlowColLayout implements LayoutManager2 {

	/**Liste von Spalten, die die Komponenten speichert.*/
	private List<ArrayList<Component>> table = new ArrayList<>();

	/**
	 * Set only by calcSizes: ncol is the number of columns, nrow the length of the longest column,
	 * and maxWidth/maxHeight are the largest preferred sizes, or -1 while there are no components.
	 */
	private int maxHeight, maxWidth, ncol, nrow;

	private Container target;

	/**
	 * Konstruktor
	 *
	 * @param target ({@link Container}) Container, auf dem das Layout angewendet wird.
	 */
	public GFlowColLayout(Container target) {
		// Column width and row height are measured on this container, so install the layout on
		// this same container.
		this.target = target;
	}

	//get

	/**liest Anzahl an Zeilen aus*/
	public int getRowCount() {
		return nrow;
	}

	/**liest Anzahl an Spalten aus*/
	public int getColumnCount() {
		return ncol;
	}

	/**liest Spaltenbreite aus*/
	public float getColumnWidth(){
		return (float)target.getWidth()/(float)ncol;
	}

	/**liest Zeilenhöhe aus*/
	public float getRowHeight(){
		float rh = (float)target.getHeight()/(float)nrow;

		// Rows get at most 11 px more than the tallest component, which matches the gap in
		// preferredLayoutSize. Example: height 300, 3 rows gives rh 100; with maxHeight 20 the
		// result is 31.
		if(rh-maxHeight > 11f)
			return maxHeight+11f;
		else
			return rh;

	}

	/**
	 * fügt Komponente dem Container hinzu;
	 * Constraints ist hier eine ganze Zahl, die angibt, in welche Spalte die
	 * Komponente hinzugefügt werden soll.
	 */
	public void addLayoutComponent(Component comp, Object constraints) {
		// The constraint must be a non-negative Integer. Other types, null or a negative index
		// throw. Any skipped columns are filled with empty lists, so adding to column 3 first
		// creates columns 0 to 3, and all of them count in ncol.
		int column = (Integer)constraints;
		while(table.size() <= column)
			table.add(new ArrayList<Component>());
		List<Component> col = table.get(column);
		col.add(comp);
		calcSizes();
	}

	/**entfernt Komponente aus Container*/
	public void removeLayoutComponent(Component comp) {
		// Only the first occurrence is removed. Emptied columns stay in the table, so the column
		// count does not shrink.
		for(Iterator<ArrayList<Component>> it = table.iterator(); it.hasNext();)
			if(it.next().remove(comp))
				break;
		calcSizes();
	}

	/**
	 * soll nicht verwendet werden,
	 * wird nicht implementiert;
	 * constraints ist hier ein String
	 */
	public void addLayoutComponent(String name, Component comp) {
		throw new InternalError("String-Constraints werden nicht unterstützt");
	}

	/**
	 * gibt maximale Größe des Containers zurück.
	 * In X- und Y-Richtung ist diese "Integer.MAX_VALUE".
	 *
	 * @param target ({@link Container}) Container, auf dem das Layout angewendet wird
	 * @return (Dimension) maximale Größe des Containers
	 */
	public Dimension maximumLayoutSize(Container target) {
		return new Dimension(Integer.MAX_VALUE, Integer.MAX_VALUE);
	}

	/**
	 * gibt bevorzugte Größe des Containers zurück.
	 * Diese errechnet sich, indem die maximale Höhe (MaxHeight) und
	 * die maximale Breite (Maxwidth) mit der jeweiligen Zellenanzahl multipliziert wird.
	 * Der Abstand zwischen den einzelnen Zellen wird ebenfalls mit einbezogen.
	 *
	 * @param target ({@link Container}) Container, auf dem das Layout angewendet wird
	 * @return (Dimension) bevorzugte Größe des Containers
	 */
	public Dimension preferredLayoutSize(Container target) {
		// Uses an 11 px gap between cells. Example: 2 columns with width 100 and 3 rows with
		// height 20 give 211 x 82.
		return new Dimension(ncol*maxWidth + (ncol-1)*11, nrow*maxHeight + (nrow-1)*11);
	}

	/**
	 * gibt minimale Größe des Containers zurück;
	 * diese entspricht der bevorzugten Größe
	 *
	 * @param target ({@link Container}) Container, auf dem das Layout angewendet wird
	 * @return (Dimension) minimale Größe des Containers
	 */
	public Dimension minimumLayoutSize(Container target) {
		return preferredLayoutSize(target);
	}

	/**liest Layout-Ausrichtung in X-Richtung aus*/
	public float getLayoutAlignmentX(Container target) {
		return 0.5f;
	}

	/**liest Layout-Ausrichtung in Y-Richtung aus*/
	public float getLayoutAlignmentY(Container target) {
		return 0.5f;
	}

	/**berechnet Zellengröße neu*/
	public void invalidateLayout(Container target) {
		calcSizes();
	}

	/**legt Layout des Containers fest*/
	public void layoutContainer(Container parent) {
		// Recomputed here because the children's preferred sizes may have changed since they were
		// added.
		calcSizes();
		float rh = getRowHeight();
		float cw = getColumnWidth();

		float x = 0;
		// Components keep their preferred size and start at the left edge of their column. Rows
		// follow at steps of rh, so the 11 px gap appears only as spare row height.
		for(int i=0;i<table.size();i++) {
			float y = 0;
			ArrayList<Component> column = table.get(i);
			for(int j=0;j<column.size();j++) {
				Component cmp = column.get(j);
				Dimension pref = cmp.getPreferredSize();
				// Centres the component vertically in its row. Example: rh 31 and height 20 give
				// an offset of 5.5, which rounds to 6.
				cmp.setBounds(Math.round(x),Math.round(y+((rh-pref.height)/2)),
								pref.width, pref.height);
				y += rh;
			}
			x += cw;
		}
	}

	/**berechnet Zellengröße neu*/
	private void calcSizes() {
		// -1 makes sure any preferred size, including 0, replaces the start value.
		maxHeight = maxWidth = -1;
		ncol = table.size();
		nrow = 0;
		for(int i=0;i<table.size();i++) {
			ArrayList<Component> column = table.get(i);
			if(column.size() > nrow)
				nrow = column.size();
			for(int j=0;j<column.size();j++) {
				Component cmp = column.get(j);
				Dimension pref = cmp.getPreferredSize();
				if(pref.width > maxWidth)
					maxWidth = pref.width;
				if(pref.height > maxHeight)
					maxHeight = pref.height;
			}
		}
	}
}
