/*
 * Holds one detected contour with its polygon approximation, both areas, a hierarchy number and
 * links to a parent and a set of children, so contours can be arranged as a tree. Corner lookups
 * pick the extreme points by the sum x+y. The release methods free the native OpenCV point data
 * and set the point fields to null.
 */
package brireFen.operations;

import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Set;

import lombok.Getter;
import lombok.Setter;

import org.opencv.core.MatOfPoint;
import org.opencv.core.Point;

/**
 * Data structure for one contour.
 */
public class Contour {

    @Getter @Setter
    private int hNumber;

    @Getter @Setter
    private double approxArea;

    @Getter @Setter
    private double area;


    @Setter @Getter
    private MatOfPoint contour, approxContour;

    @Setter @Getter
    private Contour parent;

    /**
     * Children are kept in a HashSet, and Contour does not override equals or hashCode, so
     * membership is by identity and adding the same object twice keeps one entry.
     */
    @Setter @Getter
    private Set<Contour> children;


    public Contour(int hNumber, double approxArea, double area, MatOfPoint contour, MatOfPoint approxContour) {
        this.hNumber = hNumber;
        this.approxArea = approxArea;
        this.area = area;
        this.contour = contour;
        this.approxContour = approxContour;
        this.children = new HashSet<>();
    }

    /**
     * Defaults to hNumber -1, zero areas and empty point matrices, so isEmpty returns true.
     */
    public Contour() {
        this(-1, 0, 0, new MatOfPoint(), new MatOfPoint());
    }


    /**
     * Compares strictly and looks at direct children only; with no children it returns false.
     */
    public boolean isChildrenAreaBiggerThan(int noiseArea) {
        for (Contour contour : this.children) {
            if (contour.getArea() > noiseArea) {
                return true;
            }
        }
        return false;
    }


    public Point getTopLeftOfApproxContour() {
        return getTopLeftOfContour(approxContour);
    }


    public Point getTopLeftOfContour() {
        return getTopLeftOfContour(contour);
    }


    /**
     * Picks the point with the smallest x+y: of (3,10) and (5,2) the sums are 13 and 7, giving
     * (5,2). An empty contour makes Collections.min throw NoSuchElementException.
     */
    private Point getTopLeftOfContour(MatOfPoint contour) {
        Comparator<Point> xySumNormal = (p1, p2) -> Double.compare(p1.x + p1.y, p2.x + p2.y);
        return Collections.min(contour.toList(), xySumNormal);
    }


    public Point getBottomRightOfApproxContour(){
        return getBottomRightOfContour(approxContour);
    }


    public Point getBottomRightOfContour() {
        return getBottomRightOfContour(contour);
    }


    private Point getBottomRightOfContour(MatOfPoint contour) {
        Comparator<Point> xySumNormal = (p1, p2) -> Double.compare(p1.x + p1.y, p2.x + p2.y);
        return Collections.max(contour.toList(), xySumNormal);
    }


    public boolean isEmpty() {
        return contour.empty();
    }


    public void releaseData() {
        if (contour != null) {
            contour.release();
            contour = null;
        }
        if (approxContour != null) {
            approxContour.release();
            approxContour = null;
        }
    }


    /**
     * Frees this contour and each direct child, but not deeper descendants.
     */
    public void releaseAllData() {
        this.releaseData();
        for (Contour contour : children) {
            if (contour != null) {
                contour.releaseData();
            }
        }
    }


    public void addChild(Contour child) {
        children.add(child);

    }


    public int getChildrenAmount() {
        return children.size();
    }


    @Override
    public String toString() {
        String res = approxArea + " -> (";
        for (org.opencv.core.Point p : contour.toList()) {
            res += p.toString() + ", ";
        }
        res += ")";
        return res;
    }

}
