/*
 * Date utility turning a Date into the application's date and time holder after shifting it by an
 * hour and minute offset.
 */
package fr.pelnenia.impact.util;

import fr.pelnenia.impact.uimodel.DateTimeInfo;

import java.util.Calendar;
import java.util.Date;

public final class ImpactTools {
	private ImpactTools() {
	}

	/**
	 * Date et heure de pDate décalées de pHrOffset heures et pMnOffset minutes.
	 */
	public static DateTimeInfo convert(final Date pDate, final int pHrOffset, final int pMnOffset) {
		final Calendar lCalendar = Calendar.getInstance();
		lCalendar.setTime(pDate);
		// Calendar.add carries into larger fields, so 23:50 shifted by 0 h and 20 min gives 00:10
		// on the next day; negative offsets move back.
		lCalendar.add(Calendar.HOUR_OF_DAY, pHrOffset);
		lCalendar.add(Calendar.MINUTE, pMnOffset);
		return new DateTimeInfo(
				new DateTimeInfo.DateInfo(lCalendar.get(Calendar.DAY_OF_MONTH), lCalendar.get(Calendar.MONTH) + 1, lCalendar.get(Calendar.YEAR)),
				new DateTimeInfo.TimeInfo(lCalendar.get(Calendar.HOUR_OF_DAY), lCalendar.get(Calendar.MINUTE)));
	}
}
