/*
 * The institution's two email address forms: name@campus.example and a school sub-domain such as
 * name@sis.campus.example.
 */
package smu.edu.sg.larc.smutasker;

import java.util.regex.Pattern;

public class InputPatterns {
    public static final Pattern institutionEmail = Pattern.compile("[A-Za-z0-9._%+-]+@campus\\.example");
    public static final Pattern institutionAltEmail = Pattern.compile("[A-Za-z0-9._%+-]+@[a-z]+\\.campus\\.example");
}
