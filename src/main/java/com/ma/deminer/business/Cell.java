/*
 * Holds one square of the board: hidden, bomb and flag states plus a count of neighbouring bombs,
 * all set by the package's factory and board through package-private setters. Cells start hidden,
 * safe, unflagged and with a count of zero. A cell can be written to an Android Parcel and rebuilt
 * from it; the parcel holds three booleans followed by one int.
 */
package com.ma.deminer.business;

import android.os.Parcel;
import android.os.Parcelable;

public class Cell implements Parcelable {

    private boolean isHidden;
    private boolean isBomb;
    private boolean isFlagged;
    private int bombsAround;

    Cell() {
        this.isHidden = true;
        this.isBomb = false;
        this.isFlagged = false;
        this.bombsAround = 0;
    }

    void setAsBomb() {
        this.isBomb = true;
    }

    public boolean isBomb () {
        return this.isBomb;
    }

    public boolean isFlagged() {
        return this.isFlagged;
    }

    void setFlagged (boolean flagged) {
        this.isFlagged = flagged;
    }

    void discover() {
        this.isHidden = false;
    }

    public boolean isHidden() {
        return this.isHidden;
    }

    public int bombsAround () {
        return this.bombsAround;
    }

    void setBombsAround (int number) {
        this.bombsAround = number;
    }

    /**
     * The checks run in the order flag, hidden, bomb, count. So a flagged cell shows "F" even
     * while hidden, and a revealed safe cell with no neighbouring bombs shows an empty string.
     */
    public String toString () {
        return this.isFlagged ? "F" : (this.isHidden ? "H" : (this.isBomb ? "B" : (this.bombsAround > 0 ? Integer.valueOf(this.bombsAround).toString(): "")));
    }

    //PARCELABLE

    public static final Parcelable.Creator<Cell> CREATOR = new Parcelable.Creator<Cell>() {
        public Cell createFromParcel(Parcel in) {
            return new Cell(in);
        }

        public Cell[] newArray(int size) {
            return new Cell[size];
        }
    };

    private Cell (Parcel in) {
        // Must read the same three booleans in the same order writeToParcel writes them, then the
        // count.
        boolean[] booleans = new boolean[3];
        in.readBooleanArray(booleans);
        this.isHidden = booleans[0];
        this.isBomb = booleans[1];
        this.isFlagged  = booleans[2];
        this.bombsAround = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int i) {
        out.writeBooleanArray(new boolean[]{this.isHidden, this.isBomb, this.isFlagged});
        out.writeInt(this.bombsAround);
    }
}
