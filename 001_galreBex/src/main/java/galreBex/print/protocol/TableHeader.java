/*
 * Renders one table header cell with its text HTML-escaped, unlike Text cells, whose content is
 * output raw.
 */
package galreBex.print.protocol;

/**
 * Spaltenueberschrift einer Tabelle: &lt;th&gt;Text&lt;/th&gt;.
 */
public class TableHeader {
    private String text;

    public TableHeader(String text) {
        this.text = text;
    }

    public String render() {
        // A null text yields an empty cell <th></th>; for example, A<B renders as <th>A&lt;B</th>.
        final String inhalt = text == null ? "" : text;
        final StringBuilder out = new StringBuilder("<th>");
        for (char c : inhalt.toCharArray()) {
            switch (c) {
                case '<': out.append("&lt;"); break;
                case '>': out.append("&gt;"); break;
                case '&': out.append("&amp;"); break;
                case '"': out.append("&quot;"); break;
                case '\'': out.append("&#39;"); break;
                default: out.append(c);
            }
        }
        return out.append("</th>").toString();
    }
}
