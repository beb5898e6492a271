package com.valrora.bean;

/**
 * One holiday entry: data version, year, month, day and the rest-day flag (1 rest, 0 work).
 */
public class IntValueHolder {

    private int first;
    private int second;
    private int third;
    private int fourth;
    private int fifth;

    public int getFirst() {
        return first;
    }

    public void setFirst(int first) {
        this.first = first;
    }

    public int getSecond() {
        return second;
    }

    public void setSecond(int second) {
        this.second = second;
    }

    public int getThird() {
        return third;
    }

    public void setThird(int third) {
        this.third = third;
    }

    public int getFourth() {
        return fourth;
    }

    public void setFourth(int fourth) {
        this.fourth = fourth;
    }

    public int getFifth() {
        return fifth;
    }

    public void setFifth(int fifth) {
        this.fifth = fifth;
    }
}
