/*
 * Plain holder for a selection index, a label and an int state; nothing here is persisted.
 */
package com.velrinor.gohosts.model.entity;

public class HostSelection {

    private int index;
    private String label;
    /**
     * State starts at -1 until setState is called; both constructors leave it there.
     */
    private int state = -1;

    public HostSelection() {
    }

    public HostSelection(int index) {
        this.index = index;
    }

    public int getIndex() {
        return index;
    }

    public void setState(int state) {
        this.state = state;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public int getState() {
        return state;
    }

    public String getLabel() {
        return label;
    }
}
