/*
 * Test launcher whose main method runs the dialog test helper.
 */
package de.valvonor.pipino.input.test;

public class TestMassSpectrometry {

	public static void main(String[] args) {
		
		TestMassSpectrometry.testDlg();
	}

	private static void testDlg() {
	}
	
	protected static void testParser() {
	}
}
