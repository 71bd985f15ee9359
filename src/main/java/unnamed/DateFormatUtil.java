/*
 * Reformats date-time text from the dash-separated pattern with seconds into the dotted pattern
 * with minutes. A null input gives null, and text that fails to parse is logged and returned
 * unchanged.
 */
package unnamed;

public class DateFormatUtil
{

    public static final java.text.SimpleDateFormat INPUT_FORMAT = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss",
            java.util.Locale.getDefault());
    public static final java.text.SimpleDateFormat OUTPUT_FORMAT = new java.text.SimpleDateFormat("yyyy.MM.dd. HH:mm",
            java.util.Locale.getDefault());

    public static String reformatDateTime(String dateTimeStr)
    {
        if (dateTimeStr == null)
            return null;
        try
        {
            java.util.Date date = INPUT_FORMAT.parse(dateTimeStr);
            return OUTPUT_FORMAT.format(date);
        }
        catch (java.text.ParseException e)
        {
            e.printStackTrace();
        }
        return dateTimeStr;
    }
}
