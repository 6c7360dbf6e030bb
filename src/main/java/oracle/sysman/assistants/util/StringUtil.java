package oracle.sysman.assistants.util;

import java.util.regex.Pattern;

import oracle.assistants.common.base.exception.AssistantException;
import oracle.assistants.common.resource.AssistantErrorCode;

/**
 * String helpers for file locations and SQL.
 */
public class StringUtil {

    /**
     * An Oracle-managed file name ends with ".&lt;file number&gt;.&lt;incarnation&gt;", e.g.
     * "+DATA/ORCL/PASSWORD/pwdorcl.256.1012345678".
     */
    private static final Pattern OMF_SUFFIX = Pattern.compile("\\.\\d+\\.\\d+$");

    /**
     * Only static use; no instances.
     */
    private StringUtil() {
    }

    /**
     * Gives the path under which a file can be created from a file location: an Oracle-managed
     * file name loses its ".&lt;file number&gt;.&lt;incarnation&gt;" suffix
     * ("+DATA/ORCL/PASSWORD/pwdorcl.256.1012345678" gives "+DATA/ORCL/PASSWORD/pwdorcl"); any
     * other location is returned as it is.
     *
     * @param fileLocation the file location
     * @return the path to create the file at
     */
    public static String getOMFPathFromFileLocation(String fileLocation) {
        // Only the last two dot-separated number groups at the end are removed: "a.1.2.3" gives
        // "a.1", and "pwdorcl.256" stays as it is.
        return OMF_SUFFIX.matcher(fileLocation).replaceFirst("");
    }

    /**
     * Gives a password for SQL that cannot take it as a parameter (IDENTIFIED BY): quoted, so
     * that it may hold any character but the double quotation mark, which no password may hold.
     *
     * @throws AssistantException when the password holds a double quotation mark
     */
    public static String quotePassword(String password) throws AssistantException {
        // A null password throws NullPointerException here.
        if (password.indexOf('"') >= 0) {
            throw new AssistantException(AssistantErrorCode.INVALID_PASSWORD_ERR);
        }
        // E.g. abc becomes "abc" with the quotation marks included in the SQL text.
        return "\"" + password + "\"";
    }
}
