/*
 * Holds mutable settings for one item: three mode constants, a count fixed at 3 with no setter, a
 * limit starting at twice the count, an offset and radius starting at 0, and four flags starting
 * false. Cloneable lets clone return a field-by-field copy, and since every field is a primitive
 * the copy changes independently of the source.
 */
package com.valvotor.fejups.dbnfsb.qjduvsf.mpnp.model;

public class Options implements Cloneable {

    public static final int MODE_FIRST = 0;
    public static final int MODE_SECOND = 1;
    public static final int MODE_THIRD = 2;

    private int count = 3;
    /**
     * Field initializers run in order, so count is already 3 here and limit starts at 6; it does
     * not follow count afterwards.
     */
    private int limit = count *2;
    private int offset = 0;
    private int radius = 0;
    private boolean enabled = false, selected = false, checked = false, locked = false;

    public int getCount() {
        return count;
    }

    public int getLimit() {
        return limit;
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }

    public int getOffset() {
        return offset;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public int getRadius() {
        return radius;
    }

    public void setRadius(int radius) {
        this.radius = radius;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public boolean isLocked() {
        return locked;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    @Override
    protected Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
}
