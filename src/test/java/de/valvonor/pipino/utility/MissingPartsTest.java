/*
 * Covers merging PlainProtein records that share an accession, including how the merged synonyms
 * survive Java serialization, and reading data: URLs once the package's URL handler is installed.
 */
package de.valvonor.pipino.utility;

import static org.junit.Assert.assertEquals;

import de.valvonor.pipino.model.experiment.impl.PlainProtein;
import de.valvonor.pipino.utility.html.data.Handler;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;

public class MissingPartsTest {

	@Test
	public void mergedGeneNamesKeepTheShortestFirstAndLoseNoSynonym() throws Exception {
		PlainProtein a = new PlainProtein("P42224", "STATA", "ISGF-3");
		// Both gene names have five characters; STAT1 becomes the name and STATA joins the
		// synonyms, which are expected with the five-character names before the six-character
		// ISGF-3.
		a.mergeWith(new PlainProtein("P42224", "STAT1", "STATB"));
		assertEquals("STAT1", a.getGeneName());
		assertEquals(Arrays.asList("STATA", "STATB", "ISGF-3"), new ArrayList<String>(a.getGeneNameSynonyms()));

		// the sorted synonyms travel inside the serialized networks
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		new ObjectOutputStream(bytes).writeObject(a);
		PlainProtein copy = (PlainProtein) new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray()))
				.readObject();
		assertEquals(a.getGeneNameSynonyms(), copy.getGeneNameSynonyms());
	}

	@Test
	public void dataUrlsAreDecoded() throws Exception {
		// java.net.URL knows no data scheme by itself, so the handler must be installed before
		// these URLs are constructed.
		Handler.install();
		assertEquals("Hi>", read(new URL("data:text/plain;base64,SGk+")));
		// Percent escapes are decoded but a plus sign stays literal.
		assertEquals("a b+c", read(new URL("data:,a%20b+c")));
	}

	private static String read(URL url) throws Exception {
		try (InputStream in = url.openStream()) {
			return new String(in.readAllBytes(), "UTF-8");
		}
	}
}
