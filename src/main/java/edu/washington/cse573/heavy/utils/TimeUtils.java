/*
 * Static helpers for time: millisecond constants built up from one second, English text for dates
 * and durations, unit conversions, calendar-day comparison and searches over sorted or unsorted
 * dates. The duration formatters share one static DecimalFormat. Each public formatter applies its
 * own pattern to it before formatting, and the protected label helper formats with whatever
 * pattern its caller just set. Date strings come from two fixed SimpleDateFormat patterns.
 */
package edu.washington.cse573.heavy.utils;

import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.TimeZone;

public abstract class TimeUtils
{
    /**
     * Return values of compareDays, giving the order of date1 against date2.
     */
    public static final int BEFORE = -1;
	public static final int SAME_DAY = 0;
	public static final int AFTER = 1;

    public static final int HOURS_IN_DAY = 24;
	public static final int DAYS_IN_WEEK = 7;
	public static final long SECOND_IN_MS  = 1000;
	public static final long MINUTE_IN_MS  = 60 * SECOND_IN_MS;
	public static final long HOUR_IN_MS    = MINUTE_IN_MS * 60;
	/**
	 * Integer division gives 24 / 4 = 6 and 24 / 2 = 12, so these are 6 and 12 hours.
	 */
	public static final long QUARTER_DAY_IN_MS = HOUR_IN_MS * (HOURS_IN_DAY / 4);
	public static final long HALF_DAY_IN_MS = HOUR_IN_MS * (HOURS_IN_DAY / 2);
	public static final long DAY_IN_MS     = HOURS_IN_DAY * HOUR_IN_MS;
    public static final long THREE_DAY_IN_MS = DAY_IN_MS * 3;
	public static final long WEEK_IN_MS    = DAYS_IN_WEEK * DAY_IN_MS;
	public static final long FORTNIGHT_IN_MS = WEEK_IN_MS * 2;
	/**
	 * A month is fixed at 28 + 2 = 30 days and a year at 12 * 30 + 5 = 365 days, so labels built
	 * on them ignore month length and leap years.
	 */
	public static final long MONTH_IN_MS   = WEEK_IN_MS * 4 + (DAY_IN_MS * 2);
	public static final long YEAR_IN_MS    = MONTH_IN_MS * 12 + DAY_IN_MS * 5;

	/**
	 * Shared by getBeforeOrAfterLabel, getTimeString and getDetailedTimeString, so a pattern
	 * applied by one call stays in effect until the next call replaces it.
	 */
	final static DecimalFormat m_decFormat = ((DecimalFormat) NumberFormat.getInstance());

	/**
	 * Two-digit years and a 12-hour clock with AM/PM, rendered in the JVM's default time zone.
	 */
	final static DateFormat m_dateFormat = new SimpleDateFormat("MM/dd/yy");
	final static DateFormat m_dateFormatWithTime = new SimpleDateFormat("MM/dd/yy @ h:mm a");

	/**
	 * Shifts the instant by the default zone's offset, which includes daylight saving at that
	 * instant. In a zone at UTC-8, 8 hours are subtracted, so the result's UTC fields read as
	 * local wall-clock time.
	 */
	public static Date convertGMTDateToLocal(Date dateGMT) {
		TimeZone localTimeZone = TimeZone.getDefault();
		// add the local zone's offset from UTC at that instant
		Date dateLocal  = new Date(dateGMT.getTime() + localTimeZone.getOffset(dateGMT.getTime()));

		return dateLocal;
	}

	public static String getDefaultDateString(Date date) {
		return (m_dateFormat.format(date));
	}

	public static String getDefaultDateString(long lDate) {
		return (m_dateFormat.format(new java.util.Date(lDate)));
	}

	public static String getDefaultDateStringWithTime(long lDate) {
		return (m_dateFormatWithTime.format(new java.util.Date(lDate)));
	}

	public static String getDefaultDateStringWithTime(Date date) {
		return (m_dateFormatWithTime.format(date));
	}

	/**
	 * Accepts only the Calendar.SUNDAY to Calendar.SATURDAY constants; any other int throws.
	 */
	public static String getDayString(int day) {
		switch (day) {
			case Calendar.SUNDAY:
				return("Sunday");
			case Calendar.MONDAY:
				return("Monday");
			case Calendar.TUESDAY:
				return("Tuesday");
			case Calendar.WEDNESDAY:
				return("Wednesday");
			case Calendar.THURSDAY:
				return("Thursday");
			case Calendar.FRIDAY:
				return("Friday");
			case Calendar.SATURDAY:
				return("Saturday");
			default:
				throw new IllegalArgumentException("Day must be a day of the week, see Calendar");
		}
	}

    /**
     * Maps 24-hour input to 12-hour text: 0 gives "12 AM", 12 gives "12 PM" and 13 gives "1 PM".
     * Values outside 0-23 throw.
     */
    public static String getHourString(int hour) {
        if (hour >= 0 && hour <= 23) {
            if (hour < 12) {
                if (hour == 0) {
                    return "12 AM";
                } else {
                    return Integer.toString(hour) + " AM";
                }
            } else {
                if (hour == 12) {
                    return "12 PM";
                } else {
                    return Integer.toString(hour % 12) + " PM";
                }
            }
        } else {
            throw new IllegalArgumentException("Hour must be an hour 0-23");
        }
    }

    /**
     * Accepts the same values as getDayString, so it can check a value before that method would
     * throw.
     */
    public static boolean isDay(int day) {
		switch (day) {
			case Calendar.SUNDAY:
			case Calendar.MONDAY:
			case Calendar.TUESDAY:
			case Calendar.WEDNESDAY:
			case Calendar.THURSDAY:
			case Calendar.FRIDAY:
			case Calendar.SATURDAY:
				return (true);
			default:
				return (false);
		}
    }

	/**
	 * Callers set the pattern on m_decFormat before calling this. The unit is plural unless the
	 * text is a whole 1: 1 gives "1 year", while 1.5 and 0 are both plural, whatever the locale's
	 * decimal separator.
	 */
	protected static String getBeforeOrAfterLabel(float ratio, String strSingular) {
		String timeLabel = m_decFormat.format( ratio );
		if(timeLabel.indexOf(m_decFormat.getDecimalFormatSymbols().getDecimalSeparator()) != -1
				|| (int) Math.floor(ratio) != 1) {
			timeLabel += " " + strSingular + "s";
		} else {
			timeLabel += " " + strSingular;
		}
		return(timeLabel);
	}

	/**
	 * Uses the largest unit that the absolute difference strictly exceeds. A 90-minute gap with
	 * date1 earlier gives "1.5 hours before". Exactly one year is not greater than YEAR_IN_MS, so
	 * it falls to months: 365 / 30 gives "12.17 months". Equal dates take the " before" suffix.
	 */
	public static String getBeforeOrAfterLabel(Date date1, Date date2) {
		// Shows up to two decimals with no grouping separator, and the helper's plural test reads
		// this text.
		m_decFormat.applyPattern("###0.##");

		long lDiff = (date1.getTime() - date2.getTime());
		String suffix = "";

		if(date1.after(date2)) {
			suffix = " after";
		} else {
			suffix = " before";
		}

		lDiff = Math.abs(lDiff);
		String timeLabel = null;

		if(lDiff > YEAR_IN_MS ) {
			float f = (lDiff / (float) YEAR_IN_MS);
			timeLabel = getBeforeOrAfterLabel(f, "year");
		} else if(lDiff > MONTH_IN_MS) {
			float f = (lDiff / (float) MONTH_IN_MS);
			timeLabel = getBeforeOrAfterLabel(f, "month");
		} else if(lDiff > WEEK_IN_MS) {
			float f = (lDiff / (float) WEEK_IN_MS);
			timeLabel = getBeforeOrAfterLabel(f, "week");
		} else if (lDiff > DAY_IN_MS) {
			float f = (lDiff / (float)DAY_IN_MS);
			timeLabel = getBeforeOrAfterLabel(f, "day");
		} else if (lDiff > HOUR_IN_MS) {
			float f = (lDiff / (float)HOUR_IN_MS);
			timeLabel = getBeforeOrAfterLabel(f, "hour");
		} else if (lDiff > MINUTE_IN_MS) {
			float f = (lDiff / (float)MINUTE_IN_MS);
			timeLabel = getBeforeOrAfterLabel(f, "minute");
		} else if (lDiff > SECOND_IN_MS) {
			float f = (lDiff / (float)SECOND_IN_MS);
			timeLabel = getBeforeOrAfterLabel(f, "second");
		} else if (lDiff == SECOND_IN_MS) {
			timeLabel = "1 second";
		} else if (lDiff < SECOND_IN_MS) {
			timeLabel = getBeforeOrAfterLabel(lDiff, "millsecond");
		}

		timeLabel += suffix;
		return(timeLabel);
	}

	/**
	 * Always shows two decimals, and the thresholds are strict. For example, 90000 ms gives "1.50
	 * minutes" and exactly one hour gives "60.00 minutes".
	 */
	public static String getTimeString(float ms) {
		m_decFormat.applyPattern("###0.00");
		if(ms > DAY_IN_MS){
			return(m_decFormat.format((ms / DAY_IN_MS) ) + " days");

        }else if(ms > HOUR_IN_MS){
			return(m_decFormat.format((ms / HOUR_IN_MS) ) + " hours");
        }else if(ms > MINUTE_IN_MS){
			return(m_decFormat.format((ms / MINUTE_IN_MS) ) + " minutes");
        }else if(ms > SECOND_IN_MS){
			return(m_decFormat.format((ms / SECOND_IN_MS) ) + " seconds");
		} else {
			return(m_decFormat.format(ms) + " milliseconds");
		}
	}

	/**
	 * Generates a detailed time string of at most 100 segments.
	 * Use the detailed method that includes numChunks as a param to limit them.
	 */
	public static String getDetailedTimeString(float ms) {
	    return(getDetailedTimeString(ms, 100, false));
	}

	public static String getDetailedTimeString(float ms, int numChunks) {
	    return(getDetailedTimeString(ms, numChunks, false));
	}

	/**
	 * Returns a detailed time string out of as many segments you choose.
	 * Milliseconds are only shown when no larger segment was written.
	 * Examples of the string returned are:<br>
	 *    "6 seconds"<br>
	 *    "8 mins, 30 secs"<br>
	 *    "5 days, 2 hours, 13 minutes, 45 seconds"<br>
	 * @param ms elapsed time
	 * @param numChunks maximum number of segments in the returned string.
	 */
	public static String getDetailedTimeString(float ms, int numChunks, boolean bUseAbbreviations) {
	    // Years through minutes each take a floored whole count and subtract it from ms, and the
	    // segment count is checked against numChunks before the next unit. With numChunks of 0 and
	    // ms under a year, the result is an empty string.
	    int cntSegments = 0;
	    StringBuffer sb = new StringBuffer();
	    boolean bNeedComma = false;
		if(ms > YEAR_IN_MS){
			int years = (int)Math.floor(ms / YEAR_IN_MS);
			ms -= (YEAR_IN_MS * years);
			String str = Integer.toString(years);
			sb.append(str);
			if (bUseAbbreviations)
				sb.append(" yr");
			else
				sb.append(" year");
			if (!str.equals("1"))
			    sb.append("s");
			cntSegments++;
        }
		if (cntSegments >= numChunks)
		    return sb.toString();

		if(ms > MONTH_IN_MS){
			int months = (int)Math.floor(ms / MONTH_IN_MS);
			ms -= (MONTH_IN_MS * months);
			String str = Integer.toString(months);
	        // A comma goes in only when earlier segments were written, so the first segment has no
	        // leading separator.
	        if (sb.length() > 2 && sb.charAt(sb.length()-1) != ' ')
	            sb.append(", ");
			sb.append(str);
			if (bUseAbbreviations)
				sb.append(" mo");
			else
				sb.append(" month");
			if (!str.equals("1"))
			    sb.append("s");
			cntSegments++;
		}
		if (cntSegments >= numChunks)
		    return sb.toString();

		if(ms > WEEK_IN_MS){
			int weeks = (int)Math.floor(ms / WEEK_IN_MS);
			ms -= (WEEK_IN_MS * weeks);
			String str = Integer.toString(weeks);
            if (sb.length() > 2 && sb.charAt(sb.length()-1) != ' ')
                sb.append(", ");
			sb.append(str);
			if (bUseAbbreviations)
				sb.append(" wk");
			else
				sb.append(" week");
			if (!str.equals("1"))
			    sb.append("s");
            cntSegments++;
		}
		if (cntSegments >= numChunks)
		    return sb.toString();
		if(ms > DAY_IN_MS){
			int days = (int)Math.floor(ms / DAY_IN_MS);
			ms -= (DAY_IN_MS * days);
			String str = Integer.toString(days);
            if (sb.length() > 2 && sb.charAt(sb.length()-1) != ' ')
                sb.append(", ");
			sb.append(str);
			// Days have no shorter form, so both branches append " day".
			if (bUseAbbreviations)
				sb.append(" day");
			else
				sb.append(" day");
			if (!str.equals("1"))
			    sb.append("s");
			cntSegments++;
		}
		if (cntSegments >= numChunks)
		    return sb.toString();
		if(ms > HOUR_IN_MS){
			int hours = (int)Math.floor(ms / HOUR_IN_MS);
			ms -= (HOUR_IN_MS * hours);
			String str = Integer.toString(hours);
	        if (sb.length() > 2 && sb.charAt(sb.length()-1) != ' ')
	            sb.append(", ");
			sb.append(str);
			if (bUseAbbreviations)
				sb.append(" hr");
			else
				sb.append(" hour");
			if (!str.equals("1"))
			    sb.append("s");
	        cntSegments++;
		}
		if (cntSegments >= numChunks)
		    return sb.toString();
		if(ms > MINUTE_IN_MS){
			int minutes = (int)Math.floor(ms / MINUTE_IN_MS);
			ms -= (MINUTE_IN_MS * minutes);
			String str = Integer.toString(minutes);
            if (sb.length() > 2 && sb.charAt(sb.length()-1) != ' ')
                sb.append(", ");
			sb.append(str);
			if (bUseAbbreviations)
				sb.append(" min");
			else
				sb.append(" minute");
			if (!str.equals("1"))
			    sb.append("s");
            cntSegments++;
		}
		if (cntSegments >= numChunks)
		    return sb.toString();
		if(ms > SECOND_IN_MS){
			// Seconds keep up to two decimals instead of being floored. 510000 ms gives "8
			// minutes, 30 seconds", and 61500 ms gives "1 minute, 1.5 seconds".
			float seconds = (ms / SECOND_IN_MS);
			m_decFormat.applyPattern("###0.##");
			String str = m_decFormat.format(seconds);
            if (sb.length() > 2 && sb.charAt(sb.length()-1) != ' ')
                sb.append(", ");
			sb.append(str);
			if (bUseAbbreviations)
				sb.append(" sec");
			else
				sb.append(" second");
			// The plural test compares the formatted text, so only exactly "1" is singular and
			// "1.5" becomes "seconds".
			if (!str.equals("1"))
			    sb.append("s");
            cntSegments++;
		} else {
		    // At most one second remains here, and it is written only if nothing larger was. 60500
		    // ms gives just "1 minute". Exactly 1000 ms gives "1000 milliseconds".
		    int intMS = (int) ms;
		    if (cntSegments < 1) {
    			String str = Integer.toString(intMS);
                if (sb.length() > 2 && sb.charAt(sb.length()-1) != ' ')
                    sb.append(", ");
    			sb.append(str);
    			if (bUseAbbreviations)
    				sb.append(" ms");
    			else
    				sb.append(" millisecond");
    			if (!str.equals("1"))
    			    sb.append("s");
            	cntSegments++;
		    }
		}
		return sb.toString();
	}

	public static long convertHRtoMS(float fHR) {
		// The cast truncates toward zero, so 1.5 hours gives 5400000 and a fraction of a
		// millisecond is dropped.
		long lMillis = (long) ((fHR * HOUR_IN_MS));
		return(lMillis);
	}

	public static long convertStoMS(float fSeconds) {
		long lMillis = (long) ((fSeconds * SECOND_IN_MS));
		return(lMillis);
	}

	public static long convertMStoS(long lMillis) {
		// Divides in float and then truncates, so 1999 ms gives 1 second. convertMStoHR works the
		// same way, so 90 minutes gives 1 hour.
		long lSeconds = (long) ((lMillis / (float) SECOND_IN_MS));
		return(lSeconds);
	}

	public static long convertMStoHR(long lMillis) {
		long lHours = (long) ((lMillis / (float) HOUR_IN_MS));
		return(lHours);
	}

	/**
	 * Determine the before & after relationship of two dates to each other by
	 * comparing their year and day of year.
	 */
	public static int compareDays(Date date1, Date date2) {
		// A null on either side counts as the same day instead of throwing.
		if((date1 == null) || (date2 == null)) {
			return(SAME_DAY);
		}

		// Calendar.getInstance uses the default zone and locale, so day boundaries are local ones.
		Calendar cal1 = Calendar.getInstance();
		cal1.setTime(date1);
		Calendar cal2 = Calendar.getInstance();
		cal2.setTime(date2);

		if(cal1.get(Calendar.YEAR) == cal2.get(Calendar.YEAR)) {
			if(cal1.get(Calendar.DAY_OF_YEAR) < cal2.get(Calendar.DAY_OF_YEAR)) {
				return(BEFORE);
			} else if (cal1.get(Calendar.DAY_OF_YEAR) > cal2.get(Calendar.DAY_OF_YEAR)) {
				return(AFTER);
			} else {
				return(SAME_DAY);
			}
		} else {
			// When the years differ, the year alone decides and the day of year is ignored.
			if(cal1.get(Calendar.YEAR) <  cal2.get(Calendar.YEAR)) {
				return(BEFORE);
			} else {
				return(AFTER);
			}
		}
	}

	/**
	 * Loops through the given collection of dates and
	 * returns the one date that is closest to the given date.
	 *
	 * Hours, minutes, and seconds are honored and needs to be zeroed
	 * out if that is not desired.
	 */
	protected static Date getDateClosestTo(
		Date dateSelected,
		Collection col,
		boolean bAndEqualTo)
	{
		// The -1 values mark that no candidate has been picked yet, and the final return uses
		// lDiff == -1 to detect an empty collection.
		long lDateClosest = -1;
		long lDateSelected = dateSelected.getTime();
		long lDiff = -1;

		for (Iterator iter = col.iterator(); iter.hasNext(); ) {
			Object obj = iter.next();
			// Any element that is not a Date makes the method return null at once, even after
			// closer dates were found.
			if (!(obj instanceof  java.util.Date))
				return null;

			Date date = (Date) obj;
			// The <= test keeps the earlier element on ties, so of two dates equally far away the
			// one met first in iteration order wins.
			if ((lDateClosest != -1)
				&& (lDiff <= Math.abs(date.getTime() - lDateSelected)))
			{
				continue;
			}

			// this Date is closer than the last one, remember it.
			// ...and remember the difference.
			lDateClosest = date.getTime();
			lDiff = Math.abs(lDateSelected - lDateClosest);

			// With the flag, an exact match returns at once, so later elements, including any
			// non-Date element, are never examined.
			if (bAndEqualTo && (lDiff == 0)) {
				return new java.util.Date(lDateClosest);
			}
		}

		// An empty collection has no closest date.
		return (lDiff == -1) ? null : new java.util.Date(lDateClosest);
	}

	public static Date getDateClosestTo(Date dateSelected,Collection col) {
		return getDateClosestTo(dateSelected, col, false);
	}

	public static Date getDateClosestOrEqualTo(Date dateSelected,Collection col) {
		return getDateClosestTo(dateSelected, col, true);
	}

	/**
	 * This method returns the index in the sorted date collection,
	 * representing the date that was chronologically right before
	 * date. A date earlier than every one gives 0, a date later than every one the last index.
	 */
	public static int getIndexBeforeDate(Date[] sortedDates,Date date) {
		// Requires a non-empty array sorted ascending. For [A, B, C, D] with the date between B
		// and C, middle starts at 2. C is not before the date, so middle becomes 0. A is before
		// the date but B is not after it, so middle becomes 1. B is before the date and C after
		// it, so the result is 1.
		int middle = (int) (sortedDates.length / 2f);
		int low = 0;
		int high = sortedDates.length;

		Date dateMiddle = null;

		while (true) {
			dateMiddle = sortedDates[middle];
			if (dateMiddle.before(date)) {
				if (middle + 1 == sortedDates.length)
					return middle; // later than every date
				Date dateMiddle1 = sortedDates[middle+1];
				if (dateMiddle1.after(date))
					return middle; // WE FOUND IT!
				else {
					// shift up a bit....
					low = middle;
					middle = middle + (int)((high - low) / 2f);
				}
			}
			else if (dateMiddle.equals(date)) {
				// move down just one and return...
				return Math.max(0, middle-1);
			}
			else if (middle == 0) {
				return 0; // earlier than every date, never less than 0
			}
			else {
				// shift down a bit.
				high = middle;
				// Moves below the old middle by half the remaining span plus one, so the search
				// never lands on an index already found too late.
				middle = middle - (int)((high - low) / 2f) - 1;
			}
		}
	}
}
