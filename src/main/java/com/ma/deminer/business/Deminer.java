/*
 * Keeps a rectangular board of cells and plays it. changeFlag toggles flags on hidden cells, and
 * discover reveals cells and floods outward from cells with no neighbouring bombs; each changed
 * cell is reported to registered listeners by its coordinates. A revealed bomb calls the game-over
 * delegate, and revealing the last safe cell calls the win delegate, judged by a running count of
 * hidden cells against the bomb total. The package's factory builds the board, places bombs and
 * sets counts, and callers then register listeners and delegates. A board can be saved to and
 * rebuilt from an Android Parcel, but listeners and delegates are not written and must be set
 * again.
 */
package com.ma.deminer.business;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class Deminer implements Parcelable {

    private final int height;
    private final int width;
    private int bombs = 0;
    private int flags = 0;
    private boolean isPlaying = false;
    /**
     * Starts at height*width and drops only when a safe cell is revealed, so revealed bombs stay
     * in the count.
     */
    private int hiddenCellsNumber = 0;
    private DeminerDelegate gameOverDelegate;
    private DeminerDelegate winDelegate;
    private final Cell[][] grid;

    public interface DeminerListener {
        void update (int x, int y);
    }
    /**
     * Listeners are called in the order they were added.
     */
    private final ArrayList<DeminerListener> listeners;

    Deminer (int height, int width){
        if (height > 0 && width > 0) {
            this.height = height;
            this.width = width;
            hiddenCellsNumber = height * width;
            this.grid =  new Cell[height][width];
            for (int i = 0; i < height; i++) {
                for (int j = 0; j < width; j++) {
                    this.grid[i][j] = new Cell();
                }
            }
        } else {
            throw new IllegalArgumentException();
        }
        this.listeners = new ArrayList<>();
    }

    // Getters

    public Cell get (int x, int y) {
        // x picks the row (0 to height-1) and y the column; an index outside the grid throws
        // ArrayIndexOutOfBoundsException.
        return this.grid[x][y];
    }

    public int height () {
        return this.height;
    }

    public int width () {
        return this.width;
    }

    public int bombs () {
        return this.bombs;
    }

    void setBombs (int bombsNumber) {
        this.bombs = bombsNumber;
    }

    public int flags () {
        return this.flags;
    }

    public boolean isPlaying() {
        return this.isPlaying;
    }

    // Methods

    public void changeFlag (int x, int y) {
        Cell target = this.grid[x][y];
        // Only hidden cells can be flagged or unflagged. flags rises by 1 when a flag is set and
        // falls by 1 when it is cleared, so it tracks the number of flagged cells.
        if (target.isHidden()) {
            target.setFlagged(!target.isFlagged());
            this.flags += target.isFlagged() ? 1 : -1;
            updateListeners(x, y);
        }
    }

    public void discover (int x, int y) {
        Cell target = grid[x][y];
        // Revealed or flagged cells return at once. This is also what stops the flood from
        // recursing back into cells it has already opened.
        if (target.isHidden() && !target.isFlagged()) {
            // isPlaying becomes true on the first reveal, and nothing in this class sets it back.
            if (!this.isPlaying) {
                this.isPlaying = true;
            }
            target.discover();
            // Listeners hear about the cell before either delegate is called.
            updateListeners(x, y);
            if (target.isBomb()) {
                if (this.gameOverDelegate != null) this.gameOverDelegate.call();
            } else {
                this.hiddenCellsNumber--;
                // The game is won once the hidden cells number no more than the bombs. Tested
                // before the flood, so only the call that reveals the last safe cell meets it: the
                // flood has nothing left to open, and one tap calls the delegate once.
                if (this.hiddenCellsNumber <= this.bombs) {
                    if (this.winDelegate != null) this.winDelegate.call();
                }
                // A zero count means no neighbour is a bomb, so the flood never reveals one.
                // Example: a zero cell at (0,0) calls discover on (0,1), (1,0) and (1,1), and any
                // of those with a zero count floods on in turn; flagged neighbours are skipped.
                if (target.bombsAround() == 0) {
                    for (int i = x - 1; i <= x + 1; i++) {
                        for (int j = y - 1; j <= y + 1; j++) {
                            if (i >= 0 && i < this.height && j >= 0 && j < width && (i != x || j != y)) {
                                discover(i, j);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Uses the same bounds test as the flood: up to eight cells, three in a corner and five on an
     * edge, and never the cell itself.
     */
    List<Cell> neighbours (int x, int y) {
        List<Cell> neighbours = new ArrayList<>();
        for (int i = x - 1; i <= x + 1; i++) {
            for (int j = y - 1; j <= y + 1; j++) {
                if (i >= 0 && i < this.height && j >= 0 && j < width && (i != x || j != y)) {
                    neighbours.add(this.grid[i][j]);
                }
            }
        }
        return neighbours;
    }

    public void setWinDelegate (DeminerDelegate winDelegate) {
        this.winDelegate = winDelegate;
    }

    public void setGameOverDelegate (DeminerDelegate gameOverDelegate) {
        this.gameOverDelegate = gameOverDelegate;
    }

    public void addDeminerListener(DeminerListener deminerListener) {
        listeners.add(deminerListener);
    }

    private void updateListeners(int x, int y) {
        for (DeminerListener listener: this.listeners) {
            listener.update(x, y);
        }
    }

    // PARCELABLE

    public static final Parcelable.Creator<Deminer> CREATOR = new Parcelable.Creator<Deminer>() {
        public Deminer createFromParcel(Parcel in) {
            return new Deminer(in);
        }

        public Deminer[] newArray(int size) {
            return new Deminer[size];
        }
    };

    private Deminer (Parcel in) {
        this.height = in.readInt();
        this.width = in.readInt();
        // Cells come back in the flat row-major order that writeToParcel uses, index j + i*width;
        // on a 3-wide board, cell (1,2) sits at index 5.
        Object[] cells = in.readArray(Cell.class.getClassLoader());
        this.grid =  new Cell[height][width];
        for (int i = 0; i < height; i++) {
            for (int j = 0; j < width; j++) {
                this.grid[i][j] = (Cell) cells[j+i*width];
            }
        }
        // These reads must follow the write order of writeToParcel exactly.
        this.bombs = in.readInt();
        this.flags = in.readInt();
        this.hiddenCellsNumber = in.readInt();
        boolean[] booleans = new boolean[1];
        in.readBooleanArray(booleans);
        this.isPlaying = booleans[0];
        // After a restore, listeners start empty and both delegates are null.
        this.listeners = new ArrayList<>();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int i) {
        out.writeInt(this.height);
        out.writeInt(this.width);
        Cell[] cells = new Cell[height * width];
        for (int h = 0; h < height; h++) {
            for (int w = 0; w < width; w++) {
                cells[w + h * width] = grid[h][w];
            }
        }
        out.writeArray(cells);
        out.writeInt(this.bombs);
        out.writeInt(this.flags);
        out.writeInt(this.hiddenCellsNumber);
        out.writeBooleanArray(new boolean[]{this.isPlaying});
    }
}
