/*
 * Holds one stack of scanned ballot pages while it moves through unpacking and analysis. It
 * carries the source path, name and page count, plus the page images in whichever form the chosen
 * constructor supplies. Lombok generates a getter and setter for every field.
 */
package brireFen;

import java.nio.file.Path;
import java.util.List;
import java.util.stream.Stream;

import lombok.Getter;
import lombok.Setter;

import brireFen.operations.Img;

@Getter
@Setter
public class BallotPaperStack {
    
    private Path stackPath;
    
    private String name;
    
    private List<Path> splitedImages;
    
    /**
     * A stream can be consumed only once, unlike imagesList, which the analyser reads.
     */
    private Stream<Img> images;
    
    private List<Img> imagesList;
    
    private int pagesNumber;
    
    private int itemNumberInChunk;
    
    public BallotPaperStack(String name, int pagesNumber, Path stackPath) {
        this.name = name;
        this.pagesNumber = pagesNumber;
        this.stackPath = stackPath;
    }
    
    /**
     * Chains to the base constructor first, so name, page count and path are set before the split
     * image paths and chunk size are stored.
     */
    public BallotPaperStack(String name, int pagesNumber, Path stackPath, List<Path> splittedImages, int itemNumberInChunk) {
        this(name, pagesNumber, stackPath);
        this.splitedImages = splittedImages;
        this.itemNumberInChunk = itemNumberInChunk;
    }
    
    public BallotPaperStack(String name, int pagesNumber, Path stackPath, Stream<Img> images) {
        this(name, pagesNumber, stackPath);
        this.images = images;
    }
    
    public BallotPaperStack(String name, int pagesNumber, Path stackPath, List<Img> images) {
        this(name, pagesNumber, stackPath);
        this.imagesList = images;
    }
    
    /**
     * Returns the same value Lombok exposes as getItemNumberInChunk, under a plural name.
     */
    public int getItemsNumberInChunk() {
        return itemNumberInChunk;
    }
}
