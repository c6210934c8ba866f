/*
 * Holds recognition settings and folder paths as global static fields that the recognizer and
 * operation factory read directly. Fields start with built-in defaults, and setContex() overwrites
 * most of them from CProperty. Fields it leaves untouched keep their defaults, or stay null or
 * false until assigned elsewhere.
 */
package brireFen;

import galreBex.persistence.properties.CProperty;

public class Context {

	public static String folderPrefix;
	public static String folderPathDS1;
	public static String folderPathDS2;
	public static String folderPathDS3;
	public static String hshFolderPrefix;
	public static String hshResultsFolder;
	public static String debugPath;
	public static String formularPath;
	public static String resultPath;
	public static String imgPath;
	public static String archivePath;
	public static String tiffPath;
	/**
	 * Boxed Booleans start as null, not false, until assigned.
	 */
	public static Boolean collectStat;
	public static Boolean statPX;

	public static int minFillFactor = 10;
	public static int maxFillFactor = 20;
	public static int crossedOut = 90;
	
	/**
	 * setContex() leaves this at its default, and generateSubtractOPs copies it into each new
	 * SubtractOP.
	 */
	public static int subtractOPMorphElSize = 21;
        
        public static int analysisAreaMarginLeft = 5;
        public static int analysisAreaMarginRight = 2;
        public static int analysisAreaMarginTopBottom = 2;
        
        public static double answerBoxLineThickness;
        public static double maxAllowedBlackPixels;
        
        public static boolean crossedOutState = true;
	public static boolean illegalMarks;
        public static boolean debug = true;
        public static boolean dilateState = true;
        public static boolean blackInsideState = true;
        public static boolean neighborFillingState = true;
        public static boolean noiseReductionState = false;
        public static boolean correctAspectRatio = false;
        public static boolean newFileBehavior;
        /**
         * BallotRecognizer sets this around each reference page; while it is true,
         * releaseResources keeps image and result data instead of releasing them.
         */
        public static boolean prepareReferences = false;
        public static boolean answerBoxParamsFromXML;
	
	/**
	 * None of these four answer box values is loaded by setContex().
	 */
	public static int answerBoxMaxNoiseSize = 10;
	public static int answerBoxAreaTolerance = 65;
	public static double answerBoxApproxEplilon = 0.04;
	public static double answerBoxCosineTh = 0.3;
	
	/**
	 * Call this before OperationFactory builds operations. The factory copies margins, line
	 * thickness, neighbour filling and similar values into each operation when it creates it, so a
	 * later call affects only operations built afterwards. Each value is read from
	 * CProperty.getInstance() at call time.
	 */
	public static void setContex() {
            resultPath = CProperty.getInstance().getFolderBrireFenStimmen();
            imgPath = CProperty.getInstance().getFolderBrireFenImage();
            debugPath = CProperty.getInstance().getFolderBrireFenDebug();
            formularPath = CProperty.getInstance().getFolderBrireFenFormular();
            archivePath = CProperty.getInstance().getFolderBrireFenArchive();
            debug = CProperty.getInstance().getBrireFenDebugState();
            minFillFactor = CProperty.getInstance().getBrireFenMinSchwellwerte();
            maxFillFactor = CProperty.getInstance().getBrireFenMaxSchwellwerte();
            crossedOut = CProperty.getInstance().getBrireFenCrossedOutSchwellwerte();
            crossedOutState = CProperty.getInstance().getBrireFenCrossedOutState();
            illegalMarks = CProperty.getInstance().getBrireFenUnauthAdditions();
            maxAllowedBlackPixels = CProperty.getInstance().getBrireFenAllowedBlackPixels();
            analysisAreaMarginLeft = CProperty.getInstance().getBrireFenAnalysisAreaMarginLeft();
            analysisAreaMarginRight = CProperty.getInstance().getBrireFenAnalysisAreaMarginRight();
            analysisAreaMarginTopBottom = CProperty.getInstance().getBrireFenAnalysisAreaMarginTopBottom();
            dilateState = CProperty.getInstance().getBrireFenDilateState();
            answerBoxLineThickness = CProperty.getInstance().getBrireFenAnswerBoxLineThickness();
            blackInsideState = CProperty.getInstance().getBrireFenBlackInsideState();
            neighborFillingState = CProperty.getInstance().getBrireFenNeighborFillingState();
            noiseReductionState = CProperty.getInstance().getBrireFenNoiseReductionState();
            tiffPath = CProperty.getInstance().getFolderBrireFenTiff();
            answerBoxParamsFromXML = CProperty.getInstance().getBrireFenAnswerBoxParamsFromXML();
            correctAspectRatio = CProperty.getInstance().getBrireFenCorrectAspectRatio();
	}
	
}
