package com.taltedex.compass.step;

/**
 * 柱状图的一根柱子：横轴文字和数值
 */
public class BarChartEntity {

    public String xLabel;
    public Float[] yValue;

    public BarChartEntity(String xLabel, Float[] yValue) {
        this.xLabel = xLabel;
        this.yValue = yValue;
    }

    public float getSum() {
        float sum = 0;
        for (Float value : yValue) {
            sum += value;
        }
        return sum;
    }
}
