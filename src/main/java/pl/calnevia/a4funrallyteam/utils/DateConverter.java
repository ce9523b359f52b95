package pl.calnevia.a4funrallyteam.utils;

import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.Locale;

public class DateConverter {

	/**
	 * Konwertuj date z unixa na standardowy format
	 */
	public static String convertDate(int date) {
		// Zero is treated as "no date" and gives an empty string instead of the epoch.
		if (date == 0)
			return "";
		// The input is Unix seconds and is widened to long before multiplying, so 2000000000
		// becomes 2000000000000 ms with no int overflow.
		Date d1 = new Date(Long.valueOf(date).longValue() * 1000L);
		SimpleDateFormat formater = new SimpleDateFormat("yyyy/MM/dd", Locale.GERMANY);
		return formater.format(d1);
	}

	/**
	 * Konwertuj date z unixa na standardowy format ze sekundami
	 */
	public static String convertDateWithTime(String date) {
		if (date == null || date.equals(""))
			return "";
		// Only null and empty are handled; non-numeric text makes parseLong throw
		// NumberFormatException.
		Date d1 = new Date(Long.parseLong(date) * 1000L);
		SimpleDateFormat formater = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.GERMANY);
		return formater.format(d1);
	}

}
