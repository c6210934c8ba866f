/*
 * Lists the gender options, each with a stored numeric index, a display text and a salutation
 * (empty for DIVERS and NOT_SPEC); getByIndex maps a stored index back to its constant.
 */
package galreBex.persistence.entity;

import java.util.stream.Stream;

public enum Geschlecht {
    // Values
    MALE( 1, "m\u00e4nnlich", "Herr" ),
    FEMALE( 0, "weiblich", "Frau" ),
    DIVERS( 2, "divers", "" ),
    NOT_SPEC( 3, "keine Angabe", "" );

    private int    index;
    private String text;
    private String salutation;

    Geschlecht( int index, String text, String salutation ) {
        this.index = index;
        this.text  = text;
        this.salutation = salutation;
    }

    /**
     * Matching uses the index field, not the ordinal: MALE has ordinal 0 but index 1. Any
     * unmatched index, such as 7, falls back to NOT_SPEC.
     */
    public static Geschlecht getByIndex( int index ) {
        return Stream.of( values() )
                .filter( i -> i.getIndex() == index )
                .findFirst()
                .orElse( NOT_SPEC );
    }

    public int getIndex() {
        return this.index;
    }

    public String getText() {
        return this.text;
    }

    public String getSalutation() {
        return this.salutation;
    }
}
