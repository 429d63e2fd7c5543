/*
 * Times an order and its idle periods with static state, so every instance shares one start time
 * and one idle counter. The constructor restamps the start time, and getDelayTime formats the time
 * elapsed since it. getTime_sek_Prostoi adds one idle second per call; Clear and Clear_minute
 * reset that counter.
 */
package com.solroro.taxiweb.form_taxom;

import android.content.Context;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public class Order {
	// Время начала заказа
	private static Calendar startTime;
	// Время конца заказа
	private Calendar stopTime;

	// Длина заказа
	private double fullMetersLength;
	// Отображаемая скорость
	private double shownSpeed;
	
	// Счётчики времени простоя
	private static int prostoi_sek;
	private static int prostoi_min;
	private static int prostoi_min_new;

	public long Id;

	public Order(Context context) {
		startTime = new GregorianCalendar();
	}

	public void stop() {
		stopTime = new GregorianCalendar();
	}

	public static void Clear() {
		prostoi_sek = 0;
		prostoi_min = 0;
		prostoi_min_new =0;
	}

	/**
	 * If time_mim exceeds the counted minutes, both minutes and seconds reset; otherwise only the
	 * minutes reset and the seconds are kept. prostoi_min_new is never touched here.
	 */
	public static void Clear_minute(int time_mim) {
		if ((time_mim>prostoi_min)==true){
		prostoi_min = 0;
		prostoi_sek = 0;
		}else{
			prostoi_min =0;
		}
	}

	public static String getDelayTime() {
		return getDelayTimeText(getStartTime(), new GregorianCalendar());
	}

	public static String getDelayTimeText(Calendar start, Calendar stop) {
		Date startTime = start.getTime();
		Date stopTime = stop.getTime();

		return getDelayTimeText(startTime, stopTime);
	}

	public static String getDelayTimeText(Date startTime, Date stopTime) {
		// Врем поездки в сек.
		int diff = (int) Math.floor((stopTime.getTime() - startTime.getTime()) / 1000);

		int hours = 0;
		int min = 0;

		// hours=/60 mins%60
		if (diff >= 60) {
			min = (int) Math.floor(diff / 60);
			diff = diff - min * 60;

		}

		if (min >= 60) {
			hours = (int) Math.floor(min / 60);
			min = min - hours * 60;

		}

		return String.format("%d:%02d:%02d", hours, min, diff);
	}

	public static Calendar getStartTime() {
		return startTime;
	}

	public double getShownSpeed() {
		return shownSpeed;
	}

	public double getMetersLength() {
		return fullMetersLength;
	}

	public static String getTime_sek_Prostoi(int group_prosdtoi) {
		prostoi_sek++;
		// At 60 seconds a minute is added; once minutes exceed group_prosdtoi, each further minute
		// also counts in prostoi_min_new, so with 3 the fourth minute is the first. Seconds are
		// not zero-padded, so 2 min 5 s reads 2:5.
		if (prostoi_sek==60){prostoi_min++;prostoi_sek=0; if (prostoi_min>group_prosdtoi){prostoi_min_new++;}}
		return Integer.toString(prostoi_min)+":"+Integer.toString(prostoi_sek);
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
