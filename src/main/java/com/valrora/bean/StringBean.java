/*
 * Plain holder for one festival picture entry. WeatherCalendarUtils.parseHolidayPictures adds
 * these to AppConfig.holidayPictures, where the start date and the three image URLs are read back.
 */
package com.valrora.bean;

/**
 * One festival picture entry: holiday name, start date and the loading, week top and month top
 * image URLs.
 */
public class StringBean {

    private String holidayName;
    /**
     * startTime is kept as a string; the tests both fill it and compare it in yyyy-MM-dd form, as
     * LocalDate.toString writes it.
     */
    private String startTime;
    private String loadingUrl;
    private String weekTopUrl;
    private String monthTopUrl;

    public void setHolidayName(String holidayName) {
        this.holidayName = holidayName;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getLoadingUrl() {
        return loadingUrl;
    }

    public void setLoadingUrl(String loadingUrl) {
        this.loadingUrl = loadingUrl;
    }

    public String getWeekTopUrl() {
        return weekTopUrl;
    }

    public void setWeekTopUrl(String weekTopUrl) {
        this.weekTopUrl = weekTopUrl;
    }

    public String getMonthTopUrl() {
        return monthTopUrl;
    }

    public void setMonthTopUrl(String monthTopUrl) {
        this.monthTopUrl = monthTopUrl;
    }
}
