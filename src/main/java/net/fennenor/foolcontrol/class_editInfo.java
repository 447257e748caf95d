/*
 * Holds five integer settings (min, max, divider, digits, step), all set together by the
 * constructor.
 */
package net.fennenor.foolcontrol;

public class class_editInfo {
    public int min;
    public int max;
    public int divider;
    public int digits;
    public int step;

    public class_editInfo(int min, int max, int divider, int digits, int step){
        this.min = min;
        this.max = max;
        this.divider = divider;
        this.digits = digits;
        this.step = step;
    }
}
