/*
 * Checks SVGToImageConverter in four ways. generate renders each SVG under a source tree into a
 * square PNG at the same relative path, filling it with the colour transform picks or with the
 * given default. copyFixedIcons copies ready PNGs only from the subfolder named by the size.
 * transform maps VO/COD_AGG codes to colours, and getTPKFfromFile reads a file's name and folders
 * into an array.
 */
package com.telbetix.svg.transcoder;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.imageio.ImageIO;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class SVGToImageConverterTest {

	/**
	 * The path fills 2 to 22 of a 24-unit view box, so the image centre lies on the filled square
	 * at any drawing size.
	 */
	private static final String SQUARE = "<svg xmlns=\"http://www.w3.org/2000/svg\" width=\"24\" height=\"24\" viewBox=\"0 0 24 24\">"
			+ "<path fill=\"#000000\" d=\"M2 2h20v20H2z\"/></svg>";

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void generateRecoloursEachPathIntoASquarePng() throws Exception {
		Path src = tmp.newFolder("svg").toPath();
		Path dest = tmp.newFolder("png").toPath();
		Path codAgg = Files.createDirectories(src.resolve("VO").resolve("COD_AGG"));
		Files.write(codAgg.resolve("000011.svg"), SQUARE.getBytes(StandardCharsets.UTF_8));
		Files.write(codAgg.resolve("000099.svg"), SQUARE.getBytes(StandardCharsets.UTF_8));

		// Code 000011 maps to red through transform, while 000099 gets null and so falls back to
		// the default colour passed first.
		SVGToImageConverter.generate("#4285F4", SVGToImageConverter.DEFAULT_SIZE, src, dest, SVGToImageConverter::transform);

		// The output keeps the source folders and swaps the extension for upper-case .PNG.
		assertCentre(0xFF0000, dest.resolve("VO/COD_AGG/000011.PNG").toFile());
		assertCentre(0x4285F4, dest.resolve("VO/COD_AGG/000099.PNG").toFile());
	}

	private static void assertCentre(int rgb, File png) throws Exception {
		BufferedImage image = ImageIO.read(png);
		int size = SVGToImageConverter.DEFAULT_SIZE;
		assertEquals(size, image.getWidth());
		assertEquals(size, image.getHeight());
		// getRGB returns ARGB, so the expected value adds full alpha to the plain colour.
		assertEquals(0xFF000000 | rgb, image.getRGB(size / 2, size / 2));
	}

	@Test
	public void copyFixedIconsTakesTheSizeFolderOnly() throws Exception {
		Path src = tmp.newFolder("fxd").toPath();
		Path dest = tmp.newFolder("out").toPath();
		Path icon = Files.createDirectories(src.resolve("18/VO/COD_AGG")).resolve("fixed.PNG");
		Files.write(icon, new byte[] { 1, 2, 3 });

		SVGToImageConverter.copyFixedIcons(src, dest, 24);
		// With no folder named 24, nothing is copied.
		assertEquals(0, dest.toFile().list().length);

		SVGToImageConverter.copyFixedIcons(src, dest, 18);
		// The size folder itself is dropped from the destination path.
		assertArrayEquals(new byte[] { 1, 2, 3 }, Files.readAllBytes(dest.resolve("VO/COD_AGG/fixed.PNG")));
	}

	@Test
	public void transformColoursOnlyTheFiveCodAggCodes() {
		assertEquals("#FFFF33", SVGToImageConverter.transform(new String[] { "VO", "COD_AGG", "000010" }));
		// Matching ignores case.
		assertEquals("#FF0000", SVGToImageConverter.transform(new String[] { "vo", "cod_agg", "000011" }));
		assertEquals("#33CC33", SVGToImageConverter.transform(new String[] { "VO", "COD_AGG", "000012" }));
		assertEquals("#FFA500", SVGToImageConverter.transform(new String[] { "VO", "COD_AGG", "000013" }));
		assertEquals("#0066FF", SVGToImageConverter.transform(new String[] { "VO", "COD_AGG", "000014" }));
		// Any other code, middle folder or first folder gives null.
		assertNull(SVGToImageConverter.transform(new String[] { "VO", "COD_AGG", "000015" }));
		assertNull(SVGToImageConverter.transform(new String[] { "VO", "OTHER", "000011" }));
		assertNull(SVGToImageConverter.transform(new String[] { "XX", "COD_AGG", "000011" }));
	}

	@Test
	public void getTPKFfromFileReadsTheNameAndItsAncestors() {
		// The array holds the two folders above the file, then the name without its extensions,
		// then the next folder up; base is not included.
		assertArrayEquals(new String[] { "VO", "COD_AGG", "000011", "root" },
				SVGToImageConverter.getTPKFfromFile(new File("base/root/VO/COD_AGG/000011.a.svg")));
	}
}
