package galreBex.print.protocol;

/**
 * Ueberschrift eines Protokolls oder einer Tabelle: &lt;hN id="..."&gt;Text&lt;/hN&gt;.
 * Die id dient als Sprungziel (#id) der Navigation.
 */
public class Heading {
    private String text;
    private String id;
    private String level;

    public Heading() {
        // The text is empty, so render returns "".
        this("", "", "3");
    }

    /**
     * @param text  Text der Ueberschrift (reiner Text, wird maskiert)
     * @param id    Sprungziel der Ueberschrift
     * @param level Ebene der Ueberschrift ("1" bis "6")
     */
    public Heading(String text, String id, String level) {
        this.text = text;
        this.id = id;
        this.level = level;
    }

    public String getText() {
        return text;
    }

    public String getId() {
        return id;
    }

    /**
     * Blank text gives no element at all rather than an empty heading. A blank id leaves out the
     * id attribute, and the level is inserted as given.
     */
    public String render() {
        if (text == null || text.isBlank()) {
            return "";
        }
        final StringBuilder sb = new StringBuilder();
        sb.append("<h").append(level);
        if (id != null && !id.isBlank()) {
            sb.append(" id=\"").append(escapeHtml(id)).append("\"");
        }
        sb.append(">").append(escapeHtml(text)).append("</h").append(level).append(">");
        return sb.toString();
    }

    /**
     * This escapes the five characters that matter in HTML text and quoted attributes, so "A & B"
     * renders as "A &amp; B".
     */
    private static String escapeHtml(String s) {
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
