package com.valrora.adapter;

import com.nlf.calendar.Lunar;
import com.nlf.calendar.Solar;

/**
 * Lunar to solar conversion.
 */
public class LunarConverter {

	/**
	 * Returns the solar date of a lunar date as "year-month-day", not zero-padded.
	 */
	public static String lunarToSolar(int lunarYear, int lunarMonth, int lunarDay) {
		Solar solar = Lunar.fromYmd(lunarYear, lunarMonth, lunarDay).getSolar();
		return solar.getYear() + "-" + solar.getMonth() + "-" + solar.getDay();
	}
}
