/*
 * Tracks a trip's start time and the taximeter's idle counters. Both are static, so every Order
 * shares them: each constructor call overwrites the start, and Clear or Clear_minute reset the
 * counters for all. getTime_sek_Prostoi advances the idle clock by one second per call, and the
 * getters read it back.
 */
package com.belrero.taxiweb.form_taxom;

import android.content.Context;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

//  класс о заказе: время заказа и счетчики простоя таксометра.
public class Order {
	public long Id;// id  заказа
	private static Calendar startTime;
	private double fullMetersLength;
	private double shownSpeed;
	private Calendar stopTime;

	private static int prostoi_sek; // счетчик таксометра

	private static int prostoi_min;
	private static int prostoi_min_new; //  это сколько минут с превышением ...

	public Order(Context context) {
		startTime = new GregorianCalendar();

	}
 
	public void stop() {
		stopTime = new GregorianCalendar();
	}

	public static void Clear() {  
		prostoi_sek = 0;
		prostoi_min = 0;
		prostoi_min_new = 0;

	}

	public static void Clear_minute(int id_min) {
		// A threshold above the current minutes clears the seconds too; otherwise only the minutes
		// reset and the partial minute's seconds remain.
		if (id_min > prostoi_min) {
			prostoi_min = 0;
			prostoi_sek = 0;

		}

		else {

			prostoi_min = 0;
		}

	}

	public static String getDelayTime() {
		// Needs an Order to have been constructed first, because startTime stays null until then.
		return getDelayTimeText(getStartTime(), new GregorianCalendar());
	}

	public static String getDelayTimeText(Calendar start, Calendar stop) {
		return getDelayTimeText(start.getTime(), stop.getTime());
	}

	public static String getDelayTimeText(Date start, Date stop) {
		// Example: 3725 s gives 62 min 5 s, then 1 h 2 min, formatted as 1:02:05; hours are not
		// capped at 24.
		int sec = (int) (Math.floor((stop.getTime() - start.getTime()) / 1000L));

		int ch = 0;
		int min = 0;

		if (sec >= 60) {
			min = (int) Math.floor(sec / 60);
			sec = sec - min * 60;
		}

		if (min >= 60) {
			ch = (int) Math.floor(min / 60);
			min = min - ch * 60;
		}

		return String.format("%d:%02d:%02d", ch, min, sec);
	}

	public static Calendar getStartTime() {
		return startTime;
	}

	public double getShownSpeed() {
		return this.shownSpeed;
	}

	public double getMetersLength() {
		return this.fullMetersLength;
	}

	public static String getTime_sek_Prostoi(int last) {

		prostoi_sek = prostoi_sek + 1;

		// Example with last 5: the sixth minute rollover makes prostoi_min 6, which is above 5, so
		// prostoi_min_new becomes 1, and each later minute adds one more.
		if (prostoi_sek == 60) {
			prostoi_min = prostoi_min + 1;
			prostoi_sek = 0;

			if (prostoi_min > last) {
				prostoi_min_new = prostoi_min_new + 1;
			}

		}

		// Not zero-padded: 2 minutes 5 seconds reads 2:5.
		return Integer.toString(prostoi_min) + ":" + Integer.toString(prostoi_sek);
	}

	public static Integer getTime_min_Prostoi() {
		return prostoi_min;
	}

	public static Integer getTime_minNEW_Prostoi() {
		return prostoi_min_new;
	}

	public static Integer getTime_sekund_Prostoi() {
		return prostoi_sek;
	}

}
