/*
 * Immutable holder splitting a date-time into a date part and a time part, as built by
 * ImpactTools.convert from a Calendar. Values are stored as given with no range checks; the month
 * is one-based because convert adds one to Calendar.MONTH.
 */
package fr.pelnenia.impact.uimodel;

/**
 * Date (jour, mois de 1 à 12, année) et heure (heure, minute).
 */
public class DateTimeInfo {
	public static class DateInfo {
		private final int day;
		private final int month;
		private final int year;

		public DateInfo(final int pDay, final int pMonth, final int pYear) {
			day = pDay;
			month = pMonth;
			year = pYear;
		}

		public int getDay() {
			return day;
		}

		public int getMonth() {
			return month;
		}

		public int getYear() {
			return year;
		}
	}

	public static class TimeInfo {
		private final int hour;
		private final int minute;

		/**
		 * When built by convert, the hour comes from HOUR_OF_DAY and so runs from 0 to 23.
		 */
		public TimeInfo(final int pHour, final int pMinute) {
			hour = pHour;
			minute = pMinute;
		}

		public int getHour() {
			return hour;
		}

		public int getMinute() {
			return minute;
		}
	}

	private final DateInfo date;
	private final TimeInfo time;

	public DateTimeInfo(final DateInfo pDate, final TimeInfo pTime) {
		date = pDate;
		time = pTime;
	}

	public DateInfo getDate() {
		return date;
	}

	public TimeInfo getTime() {
		return time;
	}
}
