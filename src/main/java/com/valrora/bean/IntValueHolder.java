/*
 * Holds one holiday-calendar entry as plain ints with getters and setters. LunarDate.getLunarText
 * matches year, month and day against a date and reads isHoliday to choose between the rest and
 * work markers.
 */
package com.valrora.bean;

/**
 * One holiday entry: data version, year, month, day and the rest-day flag isHoliday (1 rest, 0
 * work).
 */
public class IntValueHolder {

    private int version;
    private int year;
    private int month;
    private int day;
    /**
     * Any value other than 1 gives the "班" work marker in getLunarText, not only 0.
     */
    private int isHoliday;

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public int getYear() {
        return year;
    }

    public void setYear(int year) {
        this.year = year;
    }

    public int getMonth() {
        return month;
    }

    public void setMonth(int month) {
        this.month = month;
    }

    public int getDay() {
        return day;
    }

    public void setDay(int day) {
        this.day = day;
    }

    public int getIsHoliday() {
        return isHoliday;
    }

    public void setIsHoliday(int isHoliday) {
        this.isHoliday = isHoliday;
    }
}
