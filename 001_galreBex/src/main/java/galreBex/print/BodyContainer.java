/*
 * Collects the body of a printout as an ordered list of elements, each a Table or a Space added
 * through addTable or addSpace. A Table holds its Rows plus column widths, frame thickness and
 * break settings. A Row holds text columns, a FormatVorlage, a height and a question id, with x
 * and y left at -1 until they are set later. Row, Table and Space are inner classes, so each
 * instance is created through an existing BodyContainer, for example container.new Table().
 */
package galreBex.print;

import java.util.LinkedList;
import java.util.List;
import java.util.stream.Collectors;

import galreBex.persistence.entity.FormatVorlage;

/**
 * Hilfsklasse, die die Elemente des Bodys (Tabellen und Abstände) enthält.
 * 
 *
 */
public class BodyContainer {

	/**
	 * Keeps elements in the order of the add calls; getElements hands out this same list, so
	 * changes made through it change the container.
	 */
	private LinkedList<BodyContainerElement> elemente = new LinkedList<BodyContainerElement>();

	public void addTable(Table table) {
		elemente.add(table);
	}

	public void addSpace(Space space) {
		elemente.add(space);
	}

	/**
	 * Getter for the elements
	 * 
	 * @return Die Elemente als LinkedList
	 */
	public LinkedList<BodyContainerElement> getElements() {
		return elemente;
	}

	/**
	 * Die Klasse Row
	 * 
	 *
	 */
	public class Row {
		/**
		 * Stays null until setColumns is called, and toString reads it without a check.
		 */
		private List<String> columns;
		private FormatVorlage format;
		private int height;
		private int questionId;

		/**
		 * Position Y und X werden nachträglich berechnet
		 */
		private int x = -1;
		/**
		 * -1 in x and y marks a position that has not been computed yet.
		 */
		private int y = -1;

		public Row() {
		}

		@Override
		public String toString() {
			// Joins the columns with "; " and appends x and y, so columns A and B at x 10 with no
			// y yet give "A; B, 10, -1".
			return getColumns().stream().collect(Collectors.joining("; ")) + ", " + getX() + ", " + getY();
		}

		public int getHeight() {
			return height;
		}

		public void setHeight(int height) {
			this.height = height;
		}

		public int getX() {
			return x;
		}

		public void setX(int x) {
			this.x = x;
		}

		public int getY() {
			return y;
		}

		public void setY(int y) {
			this.y = y;
		}

		/**
		 * Getter for columns
		 * 
		 * @return Liste mit den Text-Spalten
		 */
		public List<String> getColumns() {
			return columns;
		}

		public void setColumns(List<String> columns) {
			this.columns = columns;
		}

		public FormatVorlage getFormat() {
			return format;
		}

		public void setFormat(FormatVorlage format) {
			this.format = format;
		}

		public int getQuestionId() {
			return questionId;
		}

		public void setQuestionId(int questionId) {
			this.questionId = questionId;
		}

	}

	/**
	 * Die Klasse Table
	 * 
	 *
	 */
	public class Table implements BodyContainerElement {

		private List<Integer> spaltenBreiten;
		private int frameThickness;
		private boolean mayBreak;
		private boolean keepWithNext;
		private int rowTogether;
		/**
		 * Starts as an empty list, so rows can be appended before setRows is ever called; setRows
		 * replaces the list object.
		 */
		private LinkedList<Row> rows = new LinkedList<Row>();

		public Table() {

		}

		@Override
		public String toString() {
			return getRows().toString();
		}

		public LinkedList<Row> getRows() {
			return rows;
		}

		public void setRows(LinkedList<Row> rows) {
			this.rows = rows;
		}

		public List<Integer> getSpaltenBreiten() {
			return spaltenBreiten;
		}

		public void setSpaltenBreiten(List<Integer> spaltenBreiten) {
			this.spaltenBreiten = spaltenBreiten;
		}

		public int getFrameThickness() {
			return frameThickness;
		}

		public void setFrameThickness(int frameThickness) {
			this.frameThickness = frameThickness;
		}

		public boolean isMayBreak() {
			return mayBreak;
		}

		public void setMayBreak(boolean mayBreak) {
			this.mayBreak = mayBreak;
		}

		public boolean isKeepWithNext() {
			return keepWithNext;
		}

		public void setKeepWithNext(boolean keepWithNext) {
			this.keepWithNext = keepWithNext;
		}

		public int getRowTogether() {
			return rowTogether;
		}

		public void setRowTogether(int rowTogether) {
			this.rowTogether = rowTogether;
		}

	}

	/**
	 * Die Klasse Space
	 * 
	 *
	 */
	public class Space implements BodyContainerElement {

		/**
		 * Read and written directly, with no accessor.
		 */
		public int space;

	}

}
