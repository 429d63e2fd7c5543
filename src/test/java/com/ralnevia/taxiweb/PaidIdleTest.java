package com.ralnevia.taxiweb;

import com.ralnevia.taxiweb.form_taxom.Order;

import org.junit.Test;

import static org.junit.Assert.*;

/** The taximeter's idle clock (form_taxom/Order), ticked once a second once the free idle time is used up. */
public class PaidIdleTest {
    @Test
    public void everyWholeIdleMinuteIsPaid() {
        Order.Clear();
        String shown = "";
        // Each call ticks one second, so 2 * 60 + 7 = 127 calls read "2:7": minutes, then unpadded
        // seconds.
        for (int s = 0; s < 2 * 60 + 7; s++) shown = Order.getTime_sek_Prostoi(0);
        assertEquals("2:7", shown);
        assertEquals(2, (int) Order.getTime_minNEW_Prostoi());
        // Clear also puts the paid minute count back to 0.
        Order.Clear();
        assertEquals(0, (int) Order.getTime_minNEW_Prostoi());
    }
}
