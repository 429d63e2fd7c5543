/*
 * Tracks a start time and an idle-time counter. Both are static, so every Order shares them and
 * each new Order resets the start; getDelayTime needs an Order to have been constructed first.
 * Each getTime_sek_Prostoi call advances the idle counter by one second, and Clear and
 * Clear_minute reset it.
 */
package com.solrelin.taxiweb.form_taxom;

import android.content.Context;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public class Order {

    public long Id;

    private static Calendar startTime;
    private static int prostoi_sek;
    private static int prostoi_min;
    private static int prostoi_min_new;
    
    private Calendar stopTime;

    private double fullMetersLength;
    private double shownSpeed;
    
    

    public Order(Context context) {
        startTime = new GregorianCalendar();

    }

    public void stop() {
        stopTime = new GregorianCalendar();
    }

    public static void Clear(){
        prostoi_sek=0;
       	prostoi_min=0;
       	prostoi_min_new=0;
    	
    }

    /**
     * If free_minutes exceeds the counted minutes, minutes and seconds are both zeroed; otherwise
     * only minutes are zeroed and the seconds keep running.
     */
    public static void Clear_minute(int free_minutes){
    	if (free_minutes>prostoi_min) {prostoi_min=0; prostoi_sek=0;}
    	else{prostoi_min=0;}
    	
    	
    }


	public static String getDelayTime() {
		return getDelayTimeText(getStartTime(), new GregorianCalendar());
	}

	public static String getDelayTimeText(Calendar start, Calendar stop) {
		return getDelayTimeText(start.getTime(), stop.getTime());
	}

	public static String getDelayTimeText(Date startDate, Date stopDate) {
		// For example, 3725 seconds gives 62 minutes and 5 seconds, which becomes 1 hour and 2
		// minutes, formatted as 1:02:05.
		int secCount = (int) Math.floor((stopDate.getTime() - startDate.getTime()) / 1000);
		int minCount = 0, hourCount = 0;
		if (secCount >= 60) {
			minCount = (int) Math.floor(secCount / 60);
			secCount -= minCount * 60;
		}
		if (minCount >= 60) {
			hourCount = (int) Math.floor(minCount / 60);
			minCount -= hourCount * 60;
		}
		return String.format("%d:%02d:%02d", hourCount, minCount, secCount);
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

	public static String getTime_sek_Prostoi(int prostoi) {
		// Every 60th call rolls the seconds into a minute. Once minutes pass the given limit, each
		// further minute also counts in prostoi_min_new. The result is unpadded, so 3 minutes 5
		// seconds reads 3:5.
		prostoi_sek++;
		
		if(prostoi_sek==60){prostoi_min++; prostoi_sek=0;
		if (prostoi_min>prostoi) {prostoi_min_new++;
		
		}
		}
		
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
