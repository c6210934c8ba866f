package galreBex.util;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import galreBex.application.auswertung.los.LosErgebnis;
import galreBex.application.auswertung.los.LosStrategie;

@SuppressWarnings("rawtypes")
public class ZVector extends Vector {
    private final static Logger logger = LoggerFactory.getLogger(ZVector.class.getName());


    public ZVector() {
        super();
    }

    /**
     * Fills the vector with size Double zeros, so only the double getters fit until the values are
     * replaced.
     */
    public ZVector(int size) {
        for (int i = 0; i < size; i++) {
            ZVector.this.add(0.0);
        }
    }


    public ZVector(double[] array) {
        super(array.length);
        for (double v : array) {
            ZVector.this.add(v);
        }
    }

    public ZVector(int[] array) {
        super(array.length);
        for (int j : array) {
            ZVector.this.add(j);
        }
    }


    public ZVector(List<Integer> iVector) {
        super(iVector.size());
        for (Integer integer : iVector) {
            ZVector.this.add(integer);
        }
    }

    /**
     * Appends to the existing elements instead of replacing them.
     */
    public ZVector fromIntArray(int[] array) {
        for (int j : array) {
            ZVector.this.add(j);
        }
        return this;
    }

    public ZVector fromDoubleArray(double[] array) {
        for (double v : array) {
            ZVector.this.add(v);
        }
        return this;
    }

    /**
     * Overwrites each existing element and keeps the size. On an empty vector nothing changes.
     */
    public ZVector atAllPut(double d) {
        for (int i = 0; i < this.size(); i++) {
            this.setElementAt(d, i);
        }
        return this;
    }

    public ZVector atAllPut(int iZahl) {
        for (int i = 0; i < this.size(); i++) {
            this.setElementAt(iZahl, i);
        }
        return this;
    }

    /**
     * Adds one to each element in place. Every element must be an Integer, because getInteger
     * casts.
     */
    public ZVector addAllEins() {
        int iNeu;
        for (int i = 0; i < this.size(); i++) {
            iNeu = getInteger(i) + 1;
            this.setElementAt(iNeu, i);
        }
        return this;
    }

    public double dSumme() { // Komponentenweise Summe des Vektors mit domain
        // Double!
        double n = 0;
        for (int i = 0; i < size(); i++) {
            n = n + getDouble(i);
        }
        return n;
    }

    public int iSumme() { // Komponentenweise Summe des Vektors mit domain Integer

        int n = 0;
        for (int i = 0; i < size(); i++) {
            n = n + getInteger(i);
        }
        return n;
    }


    public int occurrencesOf(int wert) {
        int anzahl = 0;
        for (int i = 0; i < this.size(); i++) {
            if (getInteger(i) == wert) {
                anzahl++;
            }
        }
        return anzahl;
    }


    /**
     * Uses nothing of this vector. Counts the entries of all inner arrays, e.g. {{1,2},{3}} gives
     * 3.
     */
    public int anzahlElemente(int[][] zweiDimArray) {
        int anzahlElemente = 0;
        for (int[] ints : zweiDimArray) {
            anzahlElemente += ints.length;
        }
        return anzahlElemente;
    }

    /**
     * maxDouble and maxInteger cast the result of maxWert, so the vector must hold only that type.
     */
    public double maxDouble() {
        double maxWert = (Double) maxWert();

        return maxWert;
    }

    public int maxInteger() {
        int maxWert = (Integer) maxWert();

        return maxWert;
    }


    @SuppressWarnings("unchecked")
    public int minInteger() {
        Object min = get(0);
        for (int i = 1; i < size(); i++) {
            if (((Comparable) get(i)).compareTo(min) < 0) {
                min = get(i);
            }
        }
        return (Integer) min;

    }

    /**
     * A linear scan with compareTo that keeps the first of equal maxima. An empty vector makes
     * get(0) throw, and mixing Integer and Double elements makes compareTo throw
     * ClassCastException.
     */
    @SuppressWarnings("unchecked")
    public Object maxWert() {
        Object max = get(0);
        for (int i = 1; i < size(); i++) {
            if (((Comparable) get(i)).compareTo(max) > 0) {
                max = get(i);
            }
        }
        return max;
    }

    /**
     * Collects the index of each element equal to the maximum, in ascending order, e.g. [3, 7, 7]
     * gives [1, 2].
     */
    @SuppressWarnings("unchecked")
    public ZVector maxPosFeld() {
        ZVector zVec = new ZVector();
        Object maxWert = this.maxWert();
        for (int i = 0; i < this.size(); i++) {
            if (((Comparable) get(i)).compareTo(maxWert) == 0) {
                zVec.add(i);
            }
        }
        return zVec;
    }


    /**
     * Same idea as maxPosFeld, but for a given integer value. An empty result means the value does
     * not occur.
     */
    public ZVector woZahlImFeld(int zahl) {
        ZVector zVec = new ZVector();
        for (int i = 0; i < size(); i++) {
            if (getInteger(i) == zahl) {
                zVec.add(i);
            }
        }
        return zVec;
    }

    public LosErgebnis maxPos(LosStrategie losStrategie) { // liefert die
        // Position des
        // groessten Elements, bei Gleichstand gelost
        ZVector maxPosFeld = this.maxPosFeld();
        // A lot is drawn only when at least two positions share the maximum. LosErgebnis records
        // whether that happened.
        boolean esWurdeGelost = maxPosFeld.size() > 1;

        int maxPos;
        if (esWurdeGelost) {
            // posGelost draws an index into maxPosFeld, which is then mapped back to a position in
            // this vector, e.g. drawing 1 from [1, 2] gives position 2.
            maxPos = maxPosFeld.getInteger(maxPosFeld.posGelost(losStrategie));
            logger.debug("ZVector.maxpos aus {} gelost: {}", maxPosFeld.size(), maxPos);
        } else {
            maxPos = maxPosFeld.getInteger(0);
        }
        logger.debug("ZVector.maxpos aus {}  maxPosFeld: {} gelost: {}", this, maxPosFeld, maxPos);
        return new LosErgebnis(maxPos, esWurdeGelost);

    }


    public ZVector intWerte() { // liefert ZVektor von intWerten

        ZVector zVec = new ZVector();
        for (int i = 0; i < size(); i++) {
            // Adding 0.5 before the int cast rounds half up for non-negative values, e.g. 2.5
            // becomes 3 and 2.49 becomes 2.
            int iZahl = (int) (getDouble(i) + 0.5);
            zVec.add(iZahl);
        }
        return zVec;
    }

    public double[] asDoubleArray() { // macht aus Zahlenvektor ein ArrayFeld Double
        double[] array = new double[size()];
        for (int i = 0; i < size(); i++) {
            array[i] = getDouble(i);
        }
        return array;
    }

    public int[] asIntArray() { // macht aus Zahlenvektor ein ArrayFeld von
        // Integer
        int[] array = new int[size()];
        for (int i = 0; i < size(); i++) {
            array[i] = getInteger(i);
        }
        return array;
    }

    /**
     * The cast needs a Double element, and an Integer here throws ClassCastException. getInteger
     * has the same rule the other way round.
     */
    public double getDouble(int i) {

        double wert = (Double) this.elementAt(i);
        return wert;
    }

    public int getInteger(int i) {

        int wert = (Integer) this.elementAt(i);
        return wert;
    }


    /**
     * Increments in place by replacing the boxed Integer at i.
     */
    public ZVector incrElementAt(int i) {
        int neuWert = getInteger(i);
        neuWert++;
        this.setElementAt(neuWert, i);
        return this;
    }

    public ZVector incrElementAt(int i, int delta) {
        int neuWert = getInteger(i);
        neuWert += delta;
        this.setElementAt(neuWert, i);
        return this;
    }

    /**
     * Appends the sum of each inner array, one entry per inner array, after any existing elements.
     */
    public ZVector spaltenSummen(int[][] zweiDimArray) {
        for (int[] ints : zweiDimArray) {
            int summe = 0;
            for (int j = 0; j < ints.length; j++) {
                summe = summe + ints[j];
            }
            this.add(summe);
        }
        return this;
    }

    public ZVector spaltenLaengen(int[][] zweiDimArray) {
        for (int[] ints : zweiDimArray) {
            this.add(ints.length);
        }
        return this;
    }

    /**
     * Converts in place so that getDouble and maxDouble work afterwards. Every element must be an
     * Integer beforehand.
     */
    public ZVector toDouble() { // macht aus einem ZVec mit Integer einen ZVec
        // mit Double
        for (int i = 0; i < size(); i++) {
            this.set(i, (double) getInteger(i));
        }
        return this;
    }


    /**
     * Each element is followed by one space, so the text ends with a space, e.g. "1 2 ".
     */
    @Override
    public String toString() { // String Representation
        String answer = "";
        for (int i = 0; i < size(); i++) {
            answer = answer + this.get(i).toString() + " ";
        }
        return answer;
    }

    /**
     * Formats with the default locale, so the text depends on the system, e.g. 2.5 may read 2,5.
     */
    public List<String> toStringVector(int fractionDigits) {
        List<String> res = new ArrayList<>();
        NumberFormat nf = NumberFormat
                .getNumberInstance();
        nf.setMaximumFractionDigits(fractionDigits);
        for (Object o : this) {
            res.add(nf.format(o));
        }

        return res;
    }

    /**
     * Selection by maximum: each round takes the largest remaining value and overwrites its first
     * occurrence in the copy with 0.0, e.g. [2.0, 5.0, 3.0] gives [5.0, 3.0, 2.0]. clone gives a
     * shallow ZVector copy, so this vector stays unchanged.
     */
    public ZVector sortierteReihungDouble() { // Reihung nach Größe

        ZVector copyFeld = (ZVector) clone();
        ZVector sortiertesFeld = new ZVector();
        Double maxWert;
        for (int i = 0; i < this.size(); i++) {
            maxWert = copyFeld.maxDouble();
            sortiertesFeld.add(maxWert);
            copyFeld.setElementAt(0.0, copyFeld.indexOf(maxWert));
        }
        return sortiertesFeld;
    }

    /**
     * Integer counterpart of sortierteReihungDouble, where taken values are set to 0, e.g. [2, 5,
     * 3] gives [5, 3, 2].
     */
    public ZVector sortierteReihungInteger() { // Reihung nach Größe

        ZVector copyFeld = (ZVector) clone();
        ZVector sortiertesFeld = new ZVector();
        Integer maxWert;
        for (int i = 0; i < this.size(); i++) {
            maxWert = copyFeld.maxInteger();
            sortiertesFeld.add(maxWert);
            copyFeld.setElementAt(0, copyFeld.indexOf(maxWert));
        }
        return sortiertesFeld;
    }

    /**
     * Reverses the descending order, which gives ascending values.
     */
    public ZVector sortiertInversInteger() { // Reihung nach Größe rückwärts

        ZVector sortiertesFeld = sortierteReihungInteger();
        ZVector inversFeld = new ZVector();

        for (int i = 0; i < this.size(); i++) {
            inversFeld.add(sortiertesFeld.getInteger(this.size() - i - 1));
        }
        return inversFeld;
    }

    /**
     * The strategy draws among size choices. The returned position is an index into this vector.
     */
    public int posGelost(LosStrategie losStrategie) { // lost eine Position
        // innerhalb des Vektors aus
        return losStrategie.losen(this.size()).position();
    }


    /**
     * Draws an order of all elements without repetition using a helper vector of weights. All
     * weights start at 1.0, each draw picks among the remaining 1.0 entries through maxPos, and
     * the chosen entry is set to 0.0. The last remaining entry needs no lot.
     */
    public ZVector randomReihung(LosStrategie losStrategie) { // liefert die Elemente
        // in geloster Reihenfolge
        final int size = this.size();
        ZVector randomReihung = new ZVector();
        ZVector randomFeld = new ZVector(size).atAllPut(1.0);
        int maxPos;
        logger.debug("RandomReihung: {}, RandomFeld: {}", randomReihung, randomFeld);
        for (int i = 0; i < size; i++) {
            maxPos = randomFeld.maxPos(losStrategie).position();
            logger.debug("{} RandomReihung: {}, RandomFeld: {}, MaxPos: {}", i, randomReihung, randomFeld, maxPos);
            randomFeld.setElementAt(0.0, maxPos);
            randomReihung.add(this.elementAt(maxPos));
        }
        logger.debug("ZVector größe: {}, RandomReihung: {}, ZVector: {}", size, randomReihung, this);
        return randomReihung;
    }

    /**
     * Turns the integer values into places, with place 1 for the highest value. Rounds go down
     * from the maximum one value at a time and give each position holding that value the current
     * place. reihungDurch 1 gives tied positions consecutive places in index order, 2 draws their
     * order by lot, and any other value lets them share a place. For [5, 3, 5], mode 1 gives [1,
     * 3, 2], mode 2 gives [1, 3, 2] or [2, 3, 1], and other modes give [1, 3, 1].
     */
    public List<ZVector> reihenFolgeBestimmenDurch(int reihungDurch, LosStrategie losStrategie) {
        ZVector gleichPlatzFeld = new ZVector();
        int[] stimmZahlFeld = asIntArray();
        int size = stimmZahlFeld.length;
        int[] zaehlFeld = stimmZahlFeld.clone(); // Clone ist nicht von
        // ZV.clone()
        int[] reihenFolge = new int[size];
        Arrays.fill(reihenFolge, 0);
        int platz = 1;
        int count = 1;
        ZVector zaehlVec = new ZVector().fromIntArray(zaehlFeld);
        int max = zaehlVec.maxInteger();

        int platzFolge[];
        ZVector gleichePlaetzeGelost = new ZVector();


        // count starts at 1 and rises with each placed position, so the loop ends once all size
        // positions are placed.
        while (count <= size) {
            gleichPlatzFeld = new ZVector();
            for (int position = 0; position < size; position++) {
                if (zaehlFeld[position] == max) {
                    reihenFolge[position] = platz;
                    // Marking a placed position with -1 keeps it from matching a later, lower max.
                    zaehlFeld[position] = -1;
                    count++;
                    // In mode 1 each tied position takes the next place at once, because count was
                    // just raised.
                    if (reihungDurch == 1) {
                        platz = count;
                    }
                    if (reihungDurch == 2) {
                        gleichPlatzFeld.add(position);
                    }
                }
            }
            // The tied positions first all got the same place. The drawn order now overwrites them
            // with consecutive places, starting at that shared place.
            if (gleichPlatzFeld.size() > 1) { // Losen wenn gleicher Platz
                logger.debug("gleichPlatz: {}, ZVector: {}", gleichPlatzFeld, this);
                platzFolge = gleichPlatzFeld.randomReihung(losStrategie).asIntArray();
                logger.debug("PlatzFolge: {}, ZVector: {}", new ZVector(platzFolge), this);
                for (int jj = 0; jj < gleichPlatzFeld.size(); jj++) {
                    reihenFolge[platzFolge[jj]] = platz;
                    platz++;
                }
                // Every group decided by lot is collected here and returned as the second list
                // entry.
                gleichePlaetzeGelost.addVector(gleichPlatzFeld);
            }
            // The next place skips the positions just placed, e.g. two positions tied at place 1
            // make the next place 3.
            platz = count;
            // Going down by one visits each integer value below the maximum, including values no
            // position holds.
            max--;
            logger.debug("ReihenFolge: {}, ZVector: {}", new ZVector(reihenFolge), this);
        }
        logger.debug("ReihenFolge: {}, ZVector: {}", new ZVector(reihenFolge), this);
        logger.debug("GleichPlatzFeld: {}", gleichePlaetzeGelost);
        // The first entry holds the place of each position. The second holds the positions of all
        // groups decided by lot, one group after another.
        return List.of(new ZVector().fromIntArray(reihenFolge), gleichePlaetzeGelost);
    }

    /**
     * Writes the given array, not this vector, e.g. {1, 2} gives "[ 1 2 ]".
     */
    public String arrayToString(int[] array) {
        String string = "[ ";
        for (Integer wert : array) {
            string += wert.toString() + " ";
        }
        string += "]";
        return string;
    }

    /**
     * Appends all elements of myVec in place.
     */
    public ZVector addVector(ZVector myVec) {
        this.addAll(myVec);
        return this;
    }

    /**
     * Copies the elements from index start to the end into a new vector. This vector itself is
     * left unchanged.
     */
    public ZVector removeTo(int start) {
        ZVector antwort = new ZVector();
        for (int i = start; i < this.size(); i++) {
            antwort.add(this.get(i));
        }
        return antwort;
    }

    /**
     * Draws a random order of the numbers 1 to anz. Each round takes a drawn index into the
     * remaining candidates, moves that number to the result and removes it, so no number repeats.
     * The ZVector is returned through the raw list type.
     */
    public static List<ZVector> intRandomFeld(int anz, LosStrategie losStrategie) {
        ZVector hilfsFeld = new ZVector();

        for (int i = 0; i < anz; i++) {
            hilfsFeld.add(i + 1);
        }
        ZVector platz = new ZVector();
        for (int i = 0; i < anz; i++) {
            final int nr = losStrategie.losen(hilfsFeld.size()).position();
            platz.add(hilfsFeld.get(nr));
            // remove(int) removes by index, so the drawn slot disappears and the strategy gets one
            // fewer choice in the next round.
            hilfsFeld.remove(nr);
            logger.debug("Platz Elemente: {}", platz);
        }
        return platz;
    }
}
