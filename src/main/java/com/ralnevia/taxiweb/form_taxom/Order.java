/*
 * Tracks a trip's timing: one start time shared by every Order object, a formatter for elapsed
 * time, and a static minute:second idle counter that moves one second each time
 * getTime_sek_Prostoi is called. Creating an Order resets the shared start time, and getDelayTime
 * measures from it to now. Clear and Clear_minute reset the idle counters, and the
 * getTime_*_Prostoi getters read them.
 */
package com.ralnevia.taxiweb.form_taxom;

import android.content.Context;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public class Order {
    /**
     * This is static, so each new Order overwrites it, and getStartTime returns null until the
     * first Order is built.
     */
    private static Calendar startTime;
    private Calendar stopTime;
    private double fullMetersLength;
    private double shownSpeed;
    static private int prostoi_sek=0;
    static private int prostoi_min=0;
    /**
     * Counts only the idle minutes that pass beyond the free_minutes given to getTime_sek_Prostoi.
     */
    static private int prostoi_min_new=0;
    public long Id;

    public Order(Context context) {

        startTime = new GregorianCalendar();
    }
    public void stop(){

        stopTime = new GregorianCalendar();

    }
    public static void Clear(){
        prostoi_sek=0;
        prostoi_min=0;
        prostoi_min_new=0;
    }
    public static void Clear_minute(int free_minutes){
        // If the free allowance is still larger than the counted minutes, the partial seconds are
        // dropped as well; otherwise the seconds keep running. For example, with 5 free and 3
        // counted, both become 0.
        if(free_minutes>prostoi_min) {
            prostoi_min=0;
            prostoi_sek=0;
        }else prostoi_min=0;
    }
    public static String getDelayTime(){

        return getDelayTimeText(getStartTime(), new GregorianCalendar());
    }

    public static String getDelayTimeText(Calendar start, Calendar stop){
        return getDelayTimeText(start.getTime(), stop.getTime());
    }

    public static String getDelayTimeText(Date start, Date stop){
        long d =stop.getTime() - start.getTime();
        // Integer division already truncates, so floor changes nothing. For example, 3725000 ms
        // gives 3725 s, then 62 min 5 s, then 1 h 2 min, printed as "1:02:05".
        int seconds=(int)Math.floor( d / 1000 );
        int minutes=0;
        int hours=0;
        if (seconds>=60){
            minutes=(int)Math.floor(seconds/60);
            seconds=seconds-(minutes*60);
        }
        if (minutes>=60){
            hours=(int)Math.floor(minutes/60);
            minutes=minutes-(hours*60);
        }
        return String.format("%d:%02d:%02d", hours, minutes, seconds);
    }

    public static Calendar getStartTime(){
        return startTime;
    }
    public double getShownSpeed(){
        return shownSpeed;
    }
    public double getMetersLength(){
        return fullMetersLength;
    }

    public static String getTime_sek_Prostoi(int free_minutes){

        prostoi_sek++;
        // At 60 the seconds roll into a minute. With free_minutes 3, the fourth rollover makes
        // prostoi_min 4 and raises prostoi_min_new to 1.
        if(prostoi_sek==60){
            prostoi_min=prostoi_min+1;
            prostoi_sek=0;
            if(prostoi_min>free_minutes)prostoi_min_new=prostoi_min_new+1;
        }
        // The parts are not zero-padded, so 2 minutes 5 seconds reads "2:5".
        return Integer.toString(prostoi_min)+":"+Integer.toString(prostoi_sek);
    }
    public static Integer getTime_min_Prostoi(){

        return prostoi_min;
    }
    public static Integer getTime_minNEW_Prostoi(){

        return prostoi_min_new;
    }
    public static Integer getTime_sekund_Prostoi(){

        return prostoi_sek;
    }

}
