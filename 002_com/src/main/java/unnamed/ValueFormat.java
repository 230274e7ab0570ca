package unnamed;

import java.util.Calendar;
import java.util.Date;

/**
 * Formats the validity of a coupon.
 */
public class ValueFormat {

    /** "yyyy/MM/dd止" for the last valid day, "" when there is none. */
    public static String format(Date lastDay) {
        if (lastDay == null) {
            return "";
        }
        Calendar c = Calendar.getInstance();
        c.setTime(lastDay);
        int month = c.get(Calendar.MONTH) + 1;
        int day = c.get(Calendar.DAY_OF_MONTH);
        return new StringBuffer().append(c.get(Calendar.YEAR)).append('/')
                .append(month < 10 ? "0" : "").append(month).append('/')
                .append(day < 10 ? "0" : "").append(day).append("止").toString();
    }
}
