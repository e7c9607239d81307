/*
 * Tests DeminerFactory.newGrid. Each size or bomb count outside the accepted ranges must throw
 * IllegalArgumentException, and a valid 9 by 9 board must hold exactly the requested bombs with
 * every cell hidden.
 */
package com.ma.deminer.business;

import org.junit.Assert;
import org.junit.Test;

public class DeminerFactoryTest {

    // Instanciation

    @Test (expected = IllegalArgumentException.class)
    public void cannotGetNewGridIfNegativeHeight () {
        // 8 is one below MIN_HEIGHT, and 10 is a valid width, so only the height check can throw.
        DeminerFactory.newGrid(8, 10, 1);
    }

    @Test (expected = IllegalArgumentException.class)
    public void cannotGetNewGridIfHeightMoreThanMax () {
        // 41 is one above MAX_HEIGHT.
        DeminerFactory.newGrid(41, 10, 1);
    }

    @Test (expected = IllegalArgumentException.class)
    public void cannotGetNewGridIfNegativeWidth () {
        // 8 is one below MIN_WIDTH, with a valid height.
        DeminerFactory.newGrid(10, 8, 1);
    }

    @Test (expected = IllegalArgumentException.class)
    public void cannotGetNewGridIfWidthMoreThanMax () {
        DeminerFactory.newGrid(10, 41, 1);
    }

    @Test (expected = IllegalArgumentException.class)
    public void cannotGetNewGridIfNoBomb () {
        DeminerFactory.newGrid(10, 10, 0);
    }

    @Test (expected = IllegalArgumentException.class)
    public void cannotGetNewGridIfNegativeBomb () {
        DeminerFactory.newGrid(10, 10, -1);
    }

    @Test (expected = IllegalArgumentException.class)
    public void cannotGetNewGridIfAsMuchBombsAsCells () {
        // 100 bombs on 100 cells would leave no safe cell, which the bombNumber >= height*width
        // check rejects.
        DeminerFactory.newGrid(10, 10, 100);
    }

    @Test (expected = IllegalArgumentException.class)
    public void cannotGetNewGridIfMoreBombsThanCells () {
        DeminerFactory.newGrid(10, 10, 101);
    }

    @Test
    public void generateRightNumberOfBombs () {
        // Counts bombs over the whole board. placeBombs only marks cells that are not yet bombs,
        // so the total must equal the 10 requested.
        Deminer grid = DeminerFactory.newGrid(9, 9, 10);
        int bombs = 0;
        for (int i = 0; i < grid.height(); i++) {
            for (int j = 0; j < grid.width(); j++) {
                if (grid.get(i,j).isBomb()) bombs++;
            }
        }
        Assert.assertEquals(bombs, 10);
    }

    @Test
    public void generateHiddenCells () {
        Deminer grid = DeminerFactory.newGrid(9, 9, 10);
        for (int i = 0; i < grid.height(); i++) {
            for (int j = 0; j < grid.width(); j++) {
                Assert.assertTrue(grid.get(i,j).isHidden());
            }
        }
    }
}
