/*
 * Builds fresh operation lists for the recognizer, configured from fixed constants and from
 * Context at call time. The order matters: BallotRecognizer treats indices 0 to 2 as barcode,
 * corner and alignment. It reorders those on a barcode retry and reruns from index 3 in the second
 * round.
 */
package brireFen;

import java.util.Arrays;
import java.util.List;

import brireFen.operations.AlignmentOP;
import brireFen.operations.BarcodeOP;
import brireFen.operations.CornerOP;
import brireFen.operations.EvaluationOP;
import brireFen.operations.Operation;
import brireFen.operations.ReferenceValuesOP;
import brireFen.operations.SubtractOP;
import brireFen.operations.VotesOP;

public class OperationFactory {
    
    private static OperationFactory instance;
    
    public static OperationFactory getInstance() {
        if(instance == null) {
            instance = new OperationFactory();
        }
        return instance;
    }
    
    /**
     * Stops after reference values, with no vote, subtract or evaluation step.
     */
    public List<Operation> getOperationsForReference() {
        BarcodeOP bop = generateBarcodeOPs();
        CornerOP cop = generateCorenerOPs();
        AlignmentOP aop = new AlignmentOP();
        ReferenceValuesOP rvop = generateReferenceValuesOPs();
        return Arrays.asList(bop, cop, aop, rvop);
    }
    
    public List<Operation> getOperation() {
        return generateOperations();
    }
    
    /**
     * Each call creates new operation objects, so lists from separate calls share no state.
     * SubtractOP is inserted between votes and evaluation only when Context.illegalMarks is set,
     * giving seven operations instead of six; either way index 3 is ReferenceValuesOP.
     */
    private List<Operation> generateOperations() {
        BarcodeOP bop = generateBarcodeOPs();
        CornerOP cop = generateCorenerOPs();
        AlignmentOP aop = new AlignmentOP();
        ReferenceValuesOP rvop = generateReferenceValuesOPs();
        Operation vop = generateVotesOPs();
        SubtractOP sop = generateSubtractOPs();
        EvaluationOP eop = new EvaluationOP();
        return Context.illegalMarks ? Arrays.asList(bop, cop, aop, rvop, vop, sop, eop) :
               Arrays.asList(bop, cop, aop, rvop, vop, eop);
    }
    
    private CornerOP generateCorenerOPs() {
        CornerOP cop = new CornerOP();
        cop.setMorphElSize(5);
        cop.setApproxEpsilon(0.06);
        return cop;
    }
    
    private BarcodeOP generateBarcodeOPs() {
        BarcodeOP bop = new BarcodeOP();
        bop.setMorphElSize(1);
        bop.setCosineTh(0.3);
        bop.setApproxEpsilon(0.01);
        bop.setAreaTolerance(50);
        return bop;
    }
    
    private ReferenceValuesOP generateReferenceValuesOPs() {
        ReferenceValuesOP rvop = new ReferenceValuesOP();
        rvop.setAnalysisAreaMarginLeft(Context.analysisAreaMarginLeft);
        rvop.setAnalysisAreaMarginRight(Context.analysisAreaMarginRight);
        rvop.setAnalysisAreaMarginTopBottom(Context.analysisAreaMarginTopBottom);
        rvop.setCloseGap(false);
        rvop.setAnswerBoxParamsFromXML(Context.answerBoxParamsFromXML);
        return rvop;
    }
    
    /**
     * Border width and morph size are fixed, while line thickness and neighbour filling follow
     * Context.
     */
    private VotesOP generateVotesOPs() {
        VotesOP vop = new VotesOP();
               vop.setBorderWidth(2);
               vop.setMorphElSize(3);
               vop.setLineThickness(Context.answerBoxLineThickness);
               vop.setNeighborFilling(Context.neighborFillingState);
        return vop;
    }
    
    private SubtractOP generateSubtractOPs() {
        SubtractOP sop = new SubtractOP();
        sop.setMorphElSize(Context.subtractOPMorphElSize);
        sop.setMaxAllowedBlackPixels(Context.maxAllowedBlackPixels);
        return sop;
    }
}
