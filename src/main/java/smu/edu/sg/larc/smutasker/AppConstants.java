package smu.edu.sg.larc.smutasker;

public class AppConstants {
	
	/**
	 * Version string kept as text, not as a number.
	 */
	public static String version = "101";

	/**
	 * The backend's base URL; every service path is appended to it. It points at this machine
	 * by default, and tests and the start command set it to the backend's port.
	 */
	public static String serverUrl = "http://localhost:8080/index.php";
}
