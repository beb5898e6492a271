/*
 * Plain holder for one forecast day. Each field is written and read only through its own setter
 * and getter, and nothing is derived or checked.
 */
package com.valrora.bean;

/**
 * One day of the weather forecast: the city, the weather, the date, the highest and lowest
 * temperature and the PM2.5 value.
 */
public class MixedFieldBean {

    private String city;
    private String weather;
    /**
     * The date is kept as three separate ints rather than a Date, so whoever sets it decides
     * whether month counts from 1; nothing here converts it.
     */
    private int year;
    private int month;
    private int day;
    /**
     * maxTemp and minTemp are stored as given; nothing here keeps minTemp at or below maxTemp.
     */
    private int maxTemp;
    private int minTemp;
    /**
     * pm25 is an int, so any fractional reading has to be rounded by whoever sets it.
     */
    private int pm25;

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getWeather() {
        return weather;
    }

    public void setWeather(String weather) {
        this.weather = weather;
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

    public int getMaxTemp() {
        return maxTemp;
    }

    public void setMaxTemp(int maxTemp) {
        this.maxTemp = maxTemp;
    }

    public int getMinTemp() {
        return minTemp;
    }

    public void setMinTemp(int minTemp) {
        this.minTemp = minTemp;
    }

    public int getPm25() {
        return pm25;
    }

    public void setPm25(int pm25) {
        this.pm25 = pm25;
    }
}
