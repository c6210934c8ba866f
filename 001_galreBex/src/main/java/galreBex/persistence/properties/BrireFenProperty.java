/*
 * Holds a mutable set of integer and fractional limits, margins and boolean switches, created
 * through a Lombok builder, with one preset combination of values returned by defaults().
 */
package galreBex.persistence.properties;

import lombok.Builder;
import lombok.Data;

@Data @Builder
public class BrireFenProperty {

    private int min;
    private int max;
    private int crossedOut;
    private int analysisAreaMarginLeft;
    private int analysisAreaMarginRight;
    private int analysisAreaMarginTopBottom;
    private double answerBoxLineThickness;
    private double allowedBlackPixels;
    private boolean crossedOutState;
    private boolean unauthAdditions;
    private boolean unauthAdditionsAsError;
    private boolean debugState;
    private boolean dilateState;
    private boolean blackInsideState;
    private boolean neighborFillingState;
    private boolean noiseReductionState;
    private boolean answerBoxParamsFromXML;
    private boolean correctAspectRatio;
    private boolean silent;

    /**
     * Builds a new instance on every call; noiseReductionState is never set in the chain, so it
     * stays false, and allowedBlackPixels receives the int 30 widened to 30.0.
     */
    public static BrireFenProperty defaults() {
        return
                builder()
                        .min(6)
                        .max(15)
                        .crossedOut(90)
                        .allowedBlackPixels(30)
                        .analysisAreaMarginLeft(5)
                        .analysisAreaMarginRight(2)
                        .analysisAreaMarginTopBottom(2)
                        .answerBoxLineThickness(0.9)
                        .crossedOutState(false)
                        .unauthAdditions(false)
                        .unauthAdditionsAsError(false)
                        .debugState(false)
                        .dilateState(false)
                        .blackInsideState(true)
                        .neighborFillingState(false)
                        .answerBoxParamsFromXML(false)
                        .correctAspectRatio(false)
                        .silent(false)
                        .build();
    }

}
