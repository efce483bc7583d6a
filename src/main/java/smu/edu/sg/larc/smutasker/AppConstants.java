package smu.edu.sg.larc.smutasker;

public class AppConstants {
	
	/**
	 * Version string kept as text, not as a number.
	 */
	public static String version = "101";
}
