/*
 * AWT font that can be persisted as four key/value pairs (name, bold, italic and size), read and
 * written straight through Font's protected fields, with an OID drawn lazily on first request.
 */
package galreBex.persistence.entity;

import java.awt.Font;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import galreBex.persistence.xml.OIDGenerator;
import galreBex.persistence.xml.Persistent;

public class EUniFont extends Font implements Persistent {

	private String oid;

	
	private static final String BOLD = "bold";
	private static final String NAME = "name";
	private static final String ITALIC = "italic";
	private static final String SIZE = "size";
	private final Set<String> keys = new HashSet<> (Arrays.asList(NAME, BOLD, ITALIC, SIZE));
	
	
	
	public EUniFont(String name, int style, int size) {
		super(name, style, size);
	}
	
	public EUniFont (Font font) {
		super(font.getFontName(), font.getStyle(), font.getSize());
	}
 	

	@Override
	public Set<String> getKeys() {
		return keys;
	}

	@Override
	public Object getValue(String key) {
		return switch (key) {
			case NAME -> name;
			// Bold and italic are single bits of style, e.g. style 3 (BOLD|ITALIC) gives true for
			// both.
			case BOLD -> (style & Font.BOLD) != 0;
			case ITALIC -> (style & Font.ITALIC) != 0;
			case SIZE -> size;
			default -> null;
		};
	}

	@Override
	public void setValue(String key, Object value) {
		// Unknown keys fall through without effect; key must not be null, since switching on a
		// null String throws.
		switch (key) {
			case NAME -> this.name = (String) value;
            case SIZE -> {
                this.size = (int) value;
                // pointSize is kept equal to the integer size, so the float size matches after a
                // change.
                this.pointSize = this.size;
            }
            case BOLD -> {
                boolean b = (boolean) value;
                if (b) {
                    this.style |= Font.BOLD;
                } else {
                    // Clearing uses the inverted mask so the other style bit survives, e.g. style
                    // 3 becomes 2.
                    this.style &= ~Font.BOLD;
                }

            }
            case ITALIC -> {
                boolean b = (boolean) value;
                if (b) {
                    this.style |= Font.ITALIC;
                } else {
                    this.style &= ~Font.ITALIC;
                }
            }
		}
	}

	@Override
	public void setOID(String oid) {
		this.oid = oid;
	}

	@Override
	public String getOID() {
		if(oid == null) {
			oid = OIDGenerator.getOID();
		}
		return oid;
	}

}
