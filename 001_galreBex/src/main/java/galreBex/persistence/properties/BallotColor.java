package galreBex.persistence.properties;

import java.awt.Color;

/**
 * Ballot background colours, each pairing an RGB value with a display name.
 */
public enum BallotColor {

	NO_COLOR(new Color(0xFFFFFF), "keine"),
	LIGHT_RED(new Color(0xFFCCCC), "hellrot"),
	LIGHT_GREEN(new Color(0xDCFFCC), "hellgrün"),
	BLUE(new Color(0xCCD6FF), "blau"),
	PINK(new Color (0xFFCCFE), "pink"),
	BEIGE( new Color(0xFFF0CC), "beige"),
	LIGHT_BLUE(new Color(0xCCFCFF), "hellblau"),
	LIGHT_BROWN(new Color (0xEEE1CC)	, "hellbraun");
	
	private Color color;
	private String name;

	private BallotColor(Color color, String name) {
		this.color = color;
		this.name = name;
	}
	
	public Color color() {
		return color;
	}
	
	public String getName() {
		return name;
	}
	
	/**
	 * Scans every constant, and the last match wins. No two constants share a colour, so at most
	 * one can match. For example, new Color(0xFFCCCC) gives LIGHT_RED. Any colour not in the
	 * table, including null, gives NO_COLOR. Color.equals also compares alpha, so a translucent
	 * 0xFFCCCC gives NO_COLOR as well.
	 */
	public static BallotColor byColor(Color color){
		BallotColor res = NO_COLOR;
		for (BallotColor c : BallotColor.values()) {
			if (c.color.equals(color)) {
				res = c;
			}
		}
		return res;
	}
}
