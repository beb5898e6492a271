package com.valrora.bean;

/**
 * One day of the weather forecast: label is the city, text the weather, valueOne to valueThree
 * the year, month and day, valueFour and valueFive the highest and lowest temperature, valueSix the PM2.5
 * value.
 */
public class MixedFieldBean {

    private String label;
    private String text;
    private int valueOne;
    private int valueTwo;
    private int valueThree;
    private int valueFour;
    private int valueFive;
    private int valueSix;

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public int getValueOne() {
        return valueOne;
    }

    public void setValueOne(int valueOne) {
        this.valueOne = valueOne;
    }

    public int getValueTwo() {
        return valueTwo;
    }

    public void setValueTwo(int valueTwo) {
        this.valueTwo = valueTwo;
    }

    public int getValueThree() {
        return valueThree;
    }

    public void setValueThree(int valueThree) {
        this.valueThree = valueThree;
    }

    public int getValueFour() {
        return valueFour;
    }

    public void setValueFour(int valueFour) {
        this.valueFour = valueFour;
    }

    public int getValueFive() {
        return valueFive;
    }

    public void setValueFive(int valueFive) {
        this.valueFive = valueFive;
    }

    public int getValueSix() {
        return valueSix;
    }

    public void setValueSix(int valueSix) {
        this.valueSix = valueSix;
    }
}
