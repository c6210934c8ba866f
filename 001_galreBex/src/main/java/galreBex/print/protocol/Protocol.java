/*
 * Builds an HTML protocol page from a title heading, bold subtitles and tables kept under link
 * ids. A table added with an id that is already present is merged by appending its rows to the
 * stored table. render returns only the body fragment. persist wraps that same fragment in a full
 * Bootstrap-styled document, adds a side navigation when there are at least two tables, appends an
 * editable notes section and writes the result to a file.
 */
package galreBex.print.protocol;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Protocol {
    private Heading title;
    private List<String> subtitles;
    /**
     * Keyed by link id. The LinkedHashMap keeps the order in which tables were first added, which
     * is also the order for rendering and for the navigation; replacing a key keeps its place.
     */
    private Map<String, Table> tables;

    public Protocol(String title) {
        this(new Heading(title, "", "1") );
    }

    public Protocol(Heading title) {
        this.title = title;
        this.subtitles = new ArrayList<String>();
        this.tables = new LinkedHashMap<String, Table>();
    }
    
    public Heading getTitle() {
    	return title;
    }

    public void addSubtitle(String subtitle) {
        this.subtitles.add(subtitle);
    }

    /**
     * Replaces any table stored under linkID, unlike addTable(Table), which merges.
     */
    public void addTable(String linkID, Table table) {
        tables.put(linkID, table);
    }

    /**
     * Looks up by the table's heading id. On a hit only the new rows are appended to the stored
     * table, so the new table's headers, subtitles and classes are dropped.
     */
    public void addTable(Table table) {
    	Table t = tables.get(table.getTitle().getId());
		if (t != null) {
			t.getRows().addAll(table.getRows());
		} else {
			tables.put(table.getTitle().getId(), table);
		}
    }
    
    public String render() {
    	StringBuilder sb = new StringBuilder();
    	render(sb);
    	return sb.toString();
    }
    
    private void render(StringBuilder sb) {
   		sb.append(title.render());

        for (String subTitle : subtitles) {
            sb.append("<B>");
            // Subtitles containing "href" or "<B>" are treated as ready markup and appended
            // unchanged; all others are escaped, so "a<b" becomes "a&lt;b".
            if (subTitle.contains("href") || subTitle.contains("<B>")) {
                sb.append(subTitle);
            } else {
                sb.append(escapeHtml(subTitle));
            }
            sb.append("</B><BR>");
        }

        tables.values().stream().map(Table::render).forEach(sb::append);
    }
    
    public void persist(Path protocolPath) throws IOException {
    	final StringBuilder sb = new StringBuilder();
    	sb.append(getDocBeginning());
    	// With one table or none, no navigation is emitted. With two or more, each table whose
    	// heading text is not blank gets a link to "#" plus its escaped heading id.
    	if (tables.size() > 1) {
    		sb.append(getNav());
    	}
    	sb.append(getDocMain());
    	render(sb); 
    	sb.append("<h3 id= \"anmerkungen\">Anmerkungen</h3>");
    	sb.append("<p class=\"border\" contentEditable=\"true\" style=\"height: auto; width: auto\"></p>");
    	sb.append(getDocEnding());

    	// Files.writeString encodes as UTF-8, which matches the charset declared in the head.
    	Files.writeString(protocolPath, sb.toString());
    }
    
	private String getDocBeginning() {
		return "<!DOCTYPE HTML PUBLIC\"-//W3C//DTD HTML 4.0 Transitional//EN\">" + 
				"<HTML>" + 
				"<HEAD>" + 
				"<meta charset=\"utf-8\">" + 
				"<TITLE>"  +escapeHtml(title.getText())+ "</TITLE>" +
				"<link href=\"https://cdn.jsdelivr.net/npm/bootstrap@5.0.2/dist/css/bootstrap.min.css\" rel=\"stylesheet\" " +
				"integrity=\"sha384-EVSTQN3/azprG1Anm3QDgpJLIm9Nao0Yz1ztcQTwFspd3yD65VohhpuuCOmLASjC\" crossorigin=\"anonymous\">"+
				"</HEAD>" + 
				"<BODY data-bs-spy=\"scroll\" data-bs-target=\"#navbar-protocol\" data-bs-offset=\"0\" tabindex=\"0\">" + 
				"<div class=\"container-fluid\">" +
				"<div class=\"row min-vh-100 flex-column flex-md-row\">";
	}
	
	private String getNav() {
		String res = "<aside class=\"col-12 col-md-3 col-xl-2 p-0 flex-shrink-1\">"+
				"<nav id=\"navbar-protocol\" class=\"navbar navbar-light bg-light sticky-top flex-column align-items-stretch p-3\">"+
				"<div class=\"text-center p-3\">"+
				"<img src=\"http://download.vendor.example/temp/Bilder/uw_150px.png\" alt=\"Logo\" class=\"img-fluid\">"+
				"</div>"+
				"<nav class=\"nav nav-pills flex-column\">";
		for (String key : tables.keySet()) {
			String tableTitle = tables.get(key).getTitle().getText();
			if (!tableTitle.isBlank()) {
				res += "<a class=\"nav-link\" href=\"#"+escapeHtml(tables.get(key).getTitle().getId())+"\">"+escapeHtml(tables.get(key).getTitle().getText())+"</a>";
			}
		}
		res += "</nav></nav></aside>";
		return res;
	}
	
	/**
	 * Replaces the five HTML-special characters with entities and returns null for null.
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
	
	private String getDocMain() {
		return "<main class=\"col px-0 flex-grow-1\">"+
				"<div class=\"container py-3\">"+
				"<article>";
	}
	
	private String getDocEnding() {
		return "</article>"+
				"</div>"+
				"</main>" + 
				"</div>" + 
				"</div>"+
				"<script src=\"https://cdn.jsdelivr.net/npm/bootstrap@5.0.2/dist/js/bootstrap.bundle.min.js\" integrity=\"sha384-MrcW6ZMFYlzcLA8Nl+NtUVF0sA7MsXsP1UyJoMp4YLEuNSfAP+JcXn/tWtIaxVXM\" crossorigin=\"anonymous\"></script>"+
				"</BODY>" + 
				"</HTML>";
	}
}
