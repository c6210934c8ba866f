/*
 * Holds the cells of one table row as Text objects and renders them as a tr with one td per cell.
 */
package galreBex.print.protocol;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Stream;

public class TableRow {
    private List<Text> row;
    
    public TableRow() {
    	this(new ArrayList<Text>());
    }
    
	/**
	 * The passed list is kept, not copied, so later changes to it show up in this row.
	 */
	public TableRow(List<Text> row) {
		this.row = row;
	}
	
	/**
	 * Despite their name, the addRow methods append cells to this one row.
	 */
	public TableRow(Text... columns) {
		this();
		addRow(columns);
	}
	
	public TableRow(String... columns) {
		this();
		addRow(columns);
	}
	
	public void addRow(Text... columns) {
		Stream.of(columns).forEach(c -> row.add(c));
	}
	
	public void addRow(String... columns) {
		Stream.of(columns).map(Text::new).forEach(c -> row.add(c));
	}
	
	public void addRow(List<Text> row) {
		this.row.addAll(row);
	}
	
	public List<Text> getRow() {
		return row;
	}
	
	public String render() {
		final StringBuffer sb = new StringBuffer();
		
		sb.append("<tr>");
        
        for (Text col : row) {
            // getAlign must not return null. A blank alignment gives a plain td; otherwise, for
            // example, "right" gives td align="right".
            if (col.getAlign().isBlank()) {
                sb.append("<td>");
            } else {
            	sb.append("<td align=\"" + col.getAlign() + "\">");
            }
            sb.append(col.render());
            sb.append("</td>");
        }
        
        sb.append("</tr>");
        
		return sb.toString();

	}
}
