/*
 * Builds one CSS string from optional layout settings. A setting that is null or blank adds no
 * rule, so with nothing set the result is an empty string.
 */
package galreBex.print.owsSecondGen;

import galreBex.persistence.properties.OWSVerzeichnis;
import galreBex.util.StringUtil;

/**
 * Baut das Stylesheet (presentation.css) des Gen-2-Election-Events aus den Layout-Einstellungen
 * der Online-Wahl: Farben der Kopfleiste, der Bestätigungs-Schaltflächen und des Stimmzettels,
 * Logo-Größe sowie das frei eingegebene CSS, das zuletzt kommt und damit Vorrang hat.
 */
public final class Gen2Stylesheet {

    private Gen2Stylesheet() {
    }

    public static String baue(final OWSVerzeichnis ov) {
        final StringBuilder sb = new StringBuilder();
        if (istGesetzt(ov.getNavBarColor())) {
            sb.append(String.format("header, .MuiAppBar-root { background-color: %s !important } ", ov.getNavBarColor()));
        }
        if (istGesetzt(ov.getSuccessBtnColor())) {
            sb.append(String.format(".MuiButton-containedPrimary, button.MuiButton-contained { background-color: %s !important } ",
                    ov.getSuccessBtnColor()));
        }
        // The logo rule is opened only when at least one size is set, which avoids an empty
        // selector block. For example, a height of 80px alone yields header img, .logo img {
        // max-height: 80px !important; }.
        if (istGesetzt(ov.getLogoMaxHeight()) || istGesetzt(ov.getLogoMaxWidth())) {
            sb.append("header img, .logo img {");
            if (istGesetzt(ov.getLogoMaxHeight())) {
                sb.append(String.format(" max-height: %s !important;", ov.getLogoMaxHeight()));
            }
            if (istGesetzt(ov.getLogoMaxWidth())) {
                sb.append(String.format(" max-width: %s !important;", ov.getLogoMaxWidth()));
            }
            sb.append(" } ");
        }
        if (ov.getBallotColor() != null) {
            sb.append(String.format(".contest-container, .MuiPaper-root.contest { background-color: %s !important } ",
                    StringUtil.colorToHex(ov.getBallotColor().color())));
        }
        final String customCss = ov.getCustomCss();
        if (istGesetzt(customCss)) {
            // Line feeds become spaces, so the custom CSS does not add lines unless it holds
            // carriage returns.
            sb.append(customCss.replace("\n", " "));
        }
        // Every generated rule ends with a space, and trim removes the last one.
        return sb.toString().trim();
    }

    private static boolean istGesetzt(final String s) {
        return s != null && !s.isBlank();
    }
}
