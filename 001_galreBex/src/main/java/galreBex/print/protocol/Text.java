package galreBex.print.protocol;

/**
 * Inhalt einer Tabellenzelle. Der Text ist HTML (z.B. &lt;B&gt;X&lt;/B&gt; oder Links) und wird
 * unveraendert ausgegeben; optional mit Schriftfarbe und Ausrichtung.
 */
public class Text {
    private String text;
    private String color;
    private String align;

    public Text(String text) {
        this(text, "", "");
    }

    /**
     * @param text  HTML-Inhalt der Zelle
     * @param color Farbe als HTML-Attributwert, z.B. red oder "red" (leer = keine)
     * @param align Ausrichtung der Zelle, z.B. right (leer = keine)
     */
    public Text(String text, String color, String align) {
        this.text = text;
        // A null color or alignment is stored as "", so render never sees null.
        this.color = color == null ? "" : color;
        this.align = align == null ? "" : align;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setColor(String color) {
        this.color = color == null ? "" : color;
    }

    public String getAlign() {
        return align;
    }

    /**
     * The content is not escaped. Without a color it is returned bare. With a color it is wrapped
     * in a font tag, and the color is written as given, so any quotes must be part of the value.
     */
    public String render() {
        final String inhalt = text == null ? "" : text;
        if (color.isBlank()) {
            return inhalt;
        }
        return "<font color=" + color + ">" + inhalt + "</font>";
    }
}
