package galreBex.licencing;

/**
 * Hilfsklasse zur Darstellung von Bytes als Hex-Zeichenkette.
 */
public class HexTool {

	private static final char[] HEX = "0123456789ABCDEF".toCharArray();

	private HexTool() {
	}

	/**
	 * @param bytes darzustellende Bytes
	 * @return die Bytes als Hex-Zeichenkette ohne Trennzeichen, z.B. "504B0304"
	 */
	public static String toHexString(byte[] bytes) {
		if (bytes == null) {
			return "";
		}
		StringBuilder sb = new StringBuilder(bytes.length * 2);
		for (byte b : bytes) {
			// Masking removes sign extension: byte 0xA7 (-89) gives high nibble A and low nibble
			// 7, so "A7".
			sb.append(HEX[(b >> 4) & 0x0F]);
			sb.append(HEX[b & 0x0F]);
		}
		return sb.toString();
	}
}
