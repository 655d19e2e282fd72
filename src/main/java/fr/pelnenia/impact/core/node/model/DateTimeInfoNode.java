/*
 * Keeps date and time as separate integer nodes so that each field can be bound or updated on its
 * own. The defaults are day 1, month 1, year 1970 and 00:00. Nothing here checks ranges, so day 31
 * in month 2 is accepted.
 */
package fr.pelnenia.impact.core.node.model;

import fr.pelnenia.impact.core.node.IntegerPropertyNode;

/**
 * Date et heure affichées par l'application.
 */
public class DateTimeInfoNode {
	public static class DateNode {
		private final IntegerPropertyNode dayNode = new IntegerPropertyNode(1);
		private final IntegerPropertyNode monthNode = new IntegerPropertyNode(1);
		private final IntegerPropertyNode yearNode = new IntegerPropertyNode(1970);

		public IntegerPropertyNode getDayNode() {
			return dayNode;
		}

		public IntegerPropertyNode getMonthNode() {
			return monthNode;
		}

		public IntegerPropertyNode getYearNode() {
			return yearNode;
		}
	}

	public static class TimeNode {
		/**
		 * Holds hours and minutes only; no seconds are kept.
		 */
		private final IntegerPropertyNode hourNode = new IntegerPropertyNode(0);
		private final IntegerPropertyNode minuteNode = new IntegerPropertyNode(0);

		public IntegerPropertyNode getHourNode() {
			return hourNode;
		}

		public IntegerPropertyNode getMinuteNode() {
			return minuteNode;
		}
	}

	private final DateNode dateNode = new DateNode();
	private final TimeNode timeNode = new TimeNode();

	public DateNode getDateNode() {
		return dateNode;
	}

	public TimeNode getTimeNode() {
		return timeNode;
	}
}
