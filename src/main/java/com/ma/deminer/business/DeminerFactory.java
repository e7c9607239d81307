/*
 * Builds ready-to-play boards. newGrid checks the size and bomb number, creates an empty Deminer,
 * scatters bombs at random, then counts each safe cell's neighbouring bombs. The counting pass
 * needs the bombs already in place, so the two steps must keep that order.
 */
package com.ma.deminer.business;

import java.util.Random;

public class DeminerFactory {

    public static final int MIN_HEIGHT = 9;
    public static final int MAX_HEIGHT = 40;
    public static final int MIN_WIDTH = 9;
    public static final int MAX_WIDTH = 40;

    private static final Random RANDOM = new Random();

    // Don't instanciate
    private DeminerFactory () {};

    public static Deminer newGrid (int height, int width, int bombNumber) {
        if (height < MIN_HEIGHT || height > MAX_HEIGHT) throw new IllegalArgumentException("method newGrid() : height should be between " + MIN_HEIGHT + " and " + MAX_HEIGHT);
        if (width < MIN_WIDTH || width > MAX_WIDTH) throw new IllegalArgumentException("method newGrid() : width should be between " + MIN_WIDTH + " and " + MAX_WIDTH);
        // At least one cell must stay safe; a 9 by 9 board accepts 1 to 80 bombs.
        if (bombNumber <= 0 || bombNumber >= height * width) throw new IllegalArgumentException("method newGrid() : there should be at least one bomb, and at most " + (height * width));
        Deminer grid = new Deminer(height, width);
        placeBombs(grid, bombNumber);
        calculateBombsAround(grid);
        return grid;
    }

    private static void placeBombs (Deminer grid, int bombNumber) {
        grid.setBombs(bombNumber);
        int bombsLeft = bombNumber;
        // Draws random cells until bombNumber distinct cells are bombs. A draw that lands on an
        // existing bomb is retried, so the loop takes longer the closer the bomb count gets to the
        // cell total.
        while (bombsLeft > 0) {
            int randomX = RANDOM.nextInt(grid.height());
            int randomY = RANDOM.nextInt(grid.width());
            if (!grid.get(randomX, randomY).isBomb()) {
                grid.get(randomX, randomY).setAsBomb();
                bombsLeft--;
            }
        }
    }

    private static void calculateBombsAround (Deminer grid) {
        for (int i = 0; i < grid.height(); i++) {
            for (int j = 0; j < grid.width(); j++) {
                Cell currentCell = grid.get(i, j);
                // Bomb cells keep a count of zero.
                if (!currentCell.isBomb()) {
                    int bombsAround = 0;
                    for (Cell c : grid.neighbours(i, j)) {
                        if (c.isBomb()) bombsAround++;
                    }
                    grid.get(i, j).setBombsAround(bombsAround);
                }
            }
        }
    }

}
