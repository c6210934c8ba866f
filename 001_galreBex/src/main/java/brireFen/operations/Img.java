package brireFen.operations;

import com.google.common.io.Files;

import java.nio.file.Path;

import lombok.Getter;
import lombok.Setter;

import org.opencv.core.Mat;
import org.opencv.core.MatOfInt;
import org.opencv.imgcodecs.Imgcodecs;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Img {

	private final static Logger logger = LoggerFactory.getLogger(Img.class.getName());

	/**
	 * PNGs are written bilevel, with compression level 4.
	 */
	private static final MatOfInt params = new MatOfInt(Imgcodecs.IMWRITE_PNG_BILEVEL, 1, Imgcodecs.IMWRITE_PNG_COMPRESSION, 4);

    @Getter private final String name;
    @Getter @Setter private int width, height;
    @Getter private final double dpi;
    @Getter private ImgFormat format;
	@Getter private final int page;

    @Getter private Mat origImg;
	@Getter private Mat processedImg;

    @Getter private final Path imgPath;

    /**
     * The given img will not be loaded.
     * The given img has no original data stored. It will be loaded lazily.
     *
     * @param imgPath path to original img
     * @param name basis name
     */
	public Img(Path imgPath, String name) {
        // Page and dpi default to 0.
        this(imgPath, 0, 0, name);
    }

    /**
     * The given img will not be loaded.
     * The given img has no original data stored. It will be loaded lazily.
     *
     * @param imgPath path to original img
     * @param page pagenumber
     * @param dpi resolution from the original document
     * @param name basis name
     */
    public Img(Path imgPath, int page, double dpi, String name) {
        this.imgPath = imgPath;
        this.dpi = dpi;
        this.name = name;
        this.page = page;
    }

    public Img(Path imgPath, Mat destination, int page, double dpi, String name) {
        this(imgPath, page, dpi, name);
        origImg = destination;
        width = destination.width();
        height = destination.height();

        // The format is derived from the given matrix size at construction.
        identifyAndSetFormat();
    }

	/**
	 *
	 * @return path to stored image
	 */
	public String persist(Path imgFolder) {

		// The name is "name_page.png", so the same name and page overwrite the earlier file.
		String imgPath = imgFolder.resolve(name + "_" + page + ".png").toString();

		logger.debug("Persist folder: {}", imgPath);

		Imgcodecs.imwrite(imgPath, origImg, params);
		return imgPath;
	}

	public void loadImg() {
		// Reads as grayscale only when nothing is loaded yet or the matrix is empty.
		if (origImg == null || origImg.empty()) {
			try {
				origImg = Imgcodecs.imread(imgPath.toString(), Imgcodecs.IMREAD_GRAYSCALE);
			} catch (Exception e) {
				e.printStackTrace();
			}
			width = origImg.width();
			height = origImg.height();
			identifyAndSetFormat();
		}
    }

    public Mat getOriginal() {
		loadImg();
    	return origImg;
    }

	public void setOriginal(Mat img) {
		origImg = img;
	}

	public Mat getProcessedImage() {
		if (processedImg == null || processedImg.empty())
			processedImg = getOriginal().clone();
		return processedImg;
	}

	private void identifyAndSetFormat() {

		format = ImgFormat.UNKNOWN;

		// Converts pixels to millimetres at 25.4 mm per inch, for example 2480 px at 300 dpi gives
		// about 210 mm.
		double widthInMM = width * 25.4 / dpi;
		double heghtInMM = height * 25.4 / dpi;

		for (ImgFormat format : ImgFormat.values()) {

			final long diffHeigt = Math.abs(format.height - Math.round(heghtInMM));
			final long diffWidth = Math.abs(format.width - Math.round(widthInMM));

			final long rotatedDiffHeight = Math.abs(format.height - Math.round(widthInMM));
			final long rotatedDiffWidth = Math.abs(format.width - Math.round(heghtInMM));

			// Allows 50 mm on height and 40 mm on width in either orientation, and a later
			// matching format replaces an earlier one.
			if ((diffHeigt <= 50 && diffWidth <= 40) || (rotatedDiffHeight <= 50 && rotatedDiffWidth <= 40)) {
				this.format = format;
			}
		}
	}

	@Override
	public boolean equals(Object obj) {
		Path p = null;
		if (obj instanceof Img) {
			p = ((Img) obj).imgPath;
		}
		return imgPath.equals(p);
	}

	@Override
	public int hashCode() {
		return java.util.Objects.hashCode(imgPath);
	}

	public void setProcessedImage(Mat processedImage) {
		this.processedImg = processedImage;
	}

	public String getPageFormated() {
		// The page is zero-padded to three digits, so 7 becomes "007".
		return String.format("%03d", page);
	}

	@Override
	public String toString() {
		return page + "@" + Files.getNameWithoutExtension(name);
	}

	public void releaseAllData() {
		if (origImg != null) {
			origImg.release();
			origImg = null;
			processedImg = null;
		}

	}
}
