/*
 * Runs InputTest's main on its own thread against the shipped example file, fills in the
 * InputDialog it opens as a user would, and checks what it prints to standard output.
 */
package de.valvonor.pipino.input;

import static org.junit.Assert.assertTrue;

import de.valvonor.pipino.Program;
import de.valvonor.pipino.input.test.InputTest;
import de.valvonor.pipino.input.ui.InputDialog;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;

import javax.swing.JCheckBox;

import org.apache.commons.math3.stat.inference.TTest;
import org.junit.Test;

public class InputTestMainTest {

	@Test
	public void inputTestPrintsTheShippedExample() throws Exception {
		// InputTest reads ../de.valvonor.pipino/data/examples/..., a checkout of that name beside target/run
		Path example = Paths.get("data", "examples", "input_proteomediscoverer_stat1.txt");
		Path copy = Paths.get("..", "de.valvonor.pipino").resolve(example);
		Files.createDirectories(copy.getParent());
		// The example is taken from two levels above the working directory; REPLACE_EXISTING lets
		// a rerun overwrite the copy.
		Files.copy(Paths.get("..", "..").resolve(example), copy, StandardCopyOption.REPLACE_EXISTING);

		PrintStream stdout = System.out;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// Autoflush puts every println into the buffer, which is read only after join.
		System.setOut(new PrintStream(out, true));
		try {
			// Started on a separate thread so that this thread stays free to find and fill the
			// dialog that main opens.
			Thread main = new Thread(() -> InputTest.main(new String[0]));
			main.start();
			InputDialog dlg = Program.open(InputDialog.class);
			assertTrue(Program.onEdt(() -> Program.find(dlg, JCheckBox.class, c -> c.getText().equals("Tab")).isSelected()));
			Ui.convert(dlg, 1, 3, "Accession", "Gene Name", "Ratio 1", "Ratio 2", "Ratio 3");
			Ui.click(dlg, "Apply");
			// The wait is bounded, so if main hangs the assertions below fail on incomplete output
			// instead of blocking the test.
			main.join(60000);
		} finally {
			System.setOut(stdout);
		}
		// The log2 values of 2, 4 and 8 are 1, 2 and 3, so r is their mean 2.0, and p is the
		// paired t-test of those logs against zeros, halved for one side.
		String printed = out.toString();
		assertTrue(printed, printed.startsWith("6\n"));
		// STAT2 has the ratios 2, 4 and 8
		assertTrue(printed, printed.contains("P52630\n\tExperiment 1\tr: 2.0\tp: "
				+ new TTest().pairedTTest(new double[] { 1, 2, 3 }, new double[3]) / 2 + "\n"));
		assertTrue(printed, printed.endsWith("done\n"));
	}
}
