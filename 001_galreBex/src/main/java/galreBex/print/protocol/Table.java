/*
 * Holds one HTML table: a heading, bold subtitles, any number of header rows, data rows and CSS
 * classes for the table tag. Constructors that take no explicit classes use "table" and
 * "table-striped". Rows can be added as Text cells, plain strings, string lists or finished
 * TableRow objects. render emits the heading, subtitles, header rows and data rows in that order
 * as one string.
 */
package galreBex.print.protocol;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

public class Table {

    private Heading title;
    private List<String> subtitles;
    /**
     * Each inner list is one header row, and every addHeaders call appends one more row.
     */
    private List<List<TableHeader>> headers;
    private List<TableRow> rows;
    private List<String> classes;
    
    public Table(Heading title, List<List<TableHeader>> headers, List<TableRow> rows, List<String> classes, List<String> subtitles) {
        this.title = title;
        this.headers = headers;
        this.rows = rows;
        this.classes = classes;
        this.subtitles = subtitles;
    }
    
    public Table(Heading title, List<List<TableHeader>> headers, List<String> classes) {
    	this(title, headers, new ArrayList<TableRow>(), classes, new ArrayList<String>());
    }
    
    /**
     * The given names become the single first header row.
     */
    public Table(Heading title, String... headers) {
    	this(title, new ArrayList<List<TableHeader>>(), Arrays.asList("table", "table-striped"));
        addHeaders(headers);
        subtitles = new ArrayList<String>();
    }
    
    public Table(Heading title) {
        this(title, new ArrayList<List<TableHeader>>(), Arrays.asList("table", "table-striped"));
        subtitles = new ArrayList<String>();
    }
    
    public Table() {
    	this(new Heading());
    }

    public Heading getTitle() {
        return title;
    }

    public List<List<TableHeader>> getHeader() {
        return headers;
    }

    /**
     * Returns the live list, which Protocol.addTable(Table) extends when it merges tables with the
     * same id.
     */
    public List<TableRow> getRows() {
        return rows;
    }

    public List<String> getClasses() {
        return classes;
    }
    
    public List<String> getSubtitles() {
    	return subtitles;
    }
    
    public void addHeaders(String... headers) {
        this.headers.add(Stream.of(headers).map(TableHeader::new).collect(Collectors.toList()));
    }

    public void addHeaders(TableHeader... headers) {
        this.headers.add(Stream.of(headers).collect(Collectors.toList()));
    }
    
    public void addRow(Text... columns) {
    	rows.add(new TableRow(columns));
    }
    
    public void addRow(String... columns) {
    	rows.add(new TableRow(columns));
    }
    
	public void addRow(TableRow row) {
		rows.add(row);
    }
	
	/**
	 * Each string is wrapped in a Text before the row is built.
	 */
	public void addRow(List<String> columns) {
		rows.add(new TableRow(columns.stream().map(Text::new).collect(Collectors.toList())));
	}
	
	public void addSubtitle(String subtitle) {
		subtitles.add(subtitle);
	}
    
    public String render() {
    	final StringBuffer sb = new StringBuffer();
    	sb.append(title.render());
        for (String subTitle : subtitles) {
            sb.append("<B>");
            // Unlike in Protocol, subtitles here are not followed by a line break. Strings
            // containing "href" or "<B>" pass through unescaped.
            if (subTitle.contains("href") || subTitle.contains("<B>")) {
                sb.append(subTitle);
            } else {
                sb.append(escapeHtml(subTitle));
            }
            sb.append("</B>");
        }

        // Class names are joined with single spaces, so the defaults give class="table
        // table-striped"; they are not escaped.
        sb.append("<table class=\"" + classes.stream().collect(Collectors.joining(" ")) + "\">");
    
        // Each header row becomes one tr around its rendered headers, placed before any data row.
        if (!headers.isEmpty()) {    
        	for (List<TableHeader> headerRow : headers) {
        		sb.append("<tr>");
            	for (TableHeader header : headerRow) {
            		sb.append(header.render());

            	}
            	sb.append("</tr>");
        	}
        }

        for (TableRow row : rows) {
        	sb.append(row.render());
        }

        sb.append("</table>");
        return sb.toString();
    }

    /**
     * Same escaping as in Protocol: the five special characters become entities, and null is
     * returned as null.
     */
    private static String escapeHtml(String s) {
        if (s == null) {
            return null;
        }
        final StringBuilder out = new StringBuilder(s.length());
        for (char c : s.toCharArray()) {
            switch (c) {
                case '<': out.append("&lt;"); break;
                case '>': out.append("&gt;"); break;
                case '&': out.append("&amp;"); break;
                case '"': out.append("&quot;"); break;
                case '\'': out.append("&#39;"); break;
                default: out.append(c);
            }
        }
        return out.toString();
    }
}
