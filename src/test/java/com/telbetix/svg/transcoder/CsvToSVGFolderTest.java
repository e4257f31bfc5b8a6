/*
 * Checks that CsvToSVGFolder.main reads a semicolon CSV and copies the SVGs named by google
 * sources into a folder tree under the user's Desktop. It also checks that ImageObject splits
 * destination and source strings on a regex separator and accepts or rejects them by prefix and
 * part count. The first test writes its inputs to a JUnit temporary folder but reads its results
 * from the real home directory.
 */
package com.telbetix.svg.transcoder;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class CsvToSVGFolderTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void copiesEachGoogleLineIntoTheIconTree() throws Exception {
		Path svg = tmp.newFolder("svg").toPath();
		Files.write(svg.resolve("home.svg"), "<svg>home</svg>".getBytes(StandardCharsets.UTF_8));
		Files.write(svg.resolve("star.svg"), "<svg>star</svg>".getBytes(StandardCharsets.UTF_8));
		// user.home is set by surefire; a new A folder each run keeps earlier runs apart.
		String a = "T" + System.nanoTime();
		Path csv = tmp.newFile("list.csv").toPath();
		// Each row gives the A folder, the COD_AGG folder, a code and a source. The third row has
		// one field too few and the fourth names an ios7 source, and neither of them yields a file
		// in the tree.
		Files.write(csv, Arrays.asList(
				"\"" + a + "\";\"COD_AGG\";\"000011*\";\"google.home.Standard\"",
				"\"" + a + "\";\"COD_AGG\";\"000012\";\"google.star\"",
				"\"" + a + "\";\"COD_AGG\";\"google.home\"",
				"\"" + a + "\";\"COD_AGG\";\"000013\";\"ios7.home\""), StandardCharsets.UTF_8);

		CsvToSVGFolder.main(new String[] { "-csv:" + csv, "-svg:" + svg });

		Path dest = Paths.get(System.getProperty("user.home"), "Desktop", "LOOCUP_ICO_SVG", a, "COD_AGG");
		String[] names = dest.toFile().list();
		// File.list gives no set order, so the names are sorted before comparing.
		Arrays.sort(names);
		// The asterisk in 000011* comes out as a dash in the file name.
		assertArrayEquals(new String[] { "000011-.svg", "000012.svg" }, names);
		assertArrayEquals(Files.readAllBytes(svg.resolve("home.svg")), Files.readAllBytes(dest.resolve("000011-.svg")));
		assertArrayEquals(Files.readAllBytes(svg.resolve("star.svg")), Files.readAllBytes(dest.resolve("000012.svg")));
	}

	@Test
	public void imageObjectParsesDestinationsAndSources() {
		ImageObject dest = new ImageObject("\\;");
		assertTrue(dest.iniObject(0, "A;B;C-"));
		assertEquals("A/B", dest.getDefaultPath());
		assertEquals("C-", dest.getDefaultFilename());
		// String.split drops trailing empty parts, so A;B; yields only two parts and fails just
		// like A;B.
		assertFalse(new ImageObject("\\;").iniObject(0, "A;B"));
		assertFalse(new ImageObject("\\;").iniObject(0, "A;B;"));

		ImageObject google = new ImageObject("\\.");
		assertTrue(google.iniObject(1, "google.home"));
		assertEquals("google", google.getKey());
		assertEquals("home", google.getGoogleFilename());
		// A google source needs exactly two parts: the prefix and a file name.
		assertFalse(new ImageObject("\\.").iniObject(1, "google"));
		assertFalse(new ImageObject("\\.").iniObject(1, "google.home.extra"));

		assertTrue(new ImageObject("\\.").iniObject(1, "ios7.home"));
		assertFalse(new ImageObject("\\.").iniObject(1, "ios7.home.extra"));

		ImageObject telbetix = new ImageObject("\\.");
		assertTrue(telbetix.iniObject(1, "telbetix.a.b.c"));
		assertArrayEquals(new String[] { "a", "b", "c" }, telbetix.getValue());
		// A telbetix source takes any number of parts after the prefix, including none, and the
		// same object can be initialised again.
		assertTrue(telbetix.iniObject(1, "telbetix"));
		assertEquals(0, telbetix.getValue().length);

		ImageObject unknown = new ImageObject("\\.");
		// An unknown prefix is rejected, but its key is still stored.
		assertFalse(unknown.iniObject(1, "other.home"));
		assertEquals("other", unknown.getKey());
	}
}
