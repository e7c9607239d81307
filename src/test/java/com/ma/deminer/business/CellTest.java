/*
 * Unit tests for Cell's starting state and its setters, each run on a fresh cell built in setUp.
 * They sit in the same package because Cell's constructor and setters are package-private.
 */
package com.ma.deminer.business;

import org.junit.Assert;
import org.junit.Before;
import org.junit.Test;

public class CellTest {

    private Cell cell;

    @Before
    public void setUp() {
        this.cell = new Cell();
    }
    // Instanciation

    @Test
    public void hiddenWhenInstanciated() {
        Assert.assertTrue(this.cell.isHidden());
    }

    @Test
    public void noBombWhenInstanciated() {
        Assert.assertFalse(this.cell.isBomb());
    }

    @Test
    public void notFlaggedWhenInstanciated() {
        Assert.assertFalse(this.cell.isFlagged());
    }

    @Test
    public void noBombsAroundWhenInstanciated() {
        Assert.assertTrue(this.cell.bombsAround() == 0);
    }

    // setting as a bomb

    @Test
    public void testSetAsBombMethod() {
        this.cell.setAsBomb();
        Assert.assertTrue(this.cell.isBomb());
    }

    // discover

    @Test
    public void canDiscoverWhenNotFlagged() {
        // Cell.discover itself checks neither the flag nor the bomb state; those checks live in
        // Deminer.
        this.cell.discover();
        Assert.assertFalse(this.cell.isHidden());
    }

    // flag

    @Test
    public void canFlagCell() {
        // Toggles the flag both ways with no reveal in between.
        this.cell.setFlagged(true);
        Assert.assertTrue(this.cell.isFlagged());
        this.cell.setFlagged(false);
        Assert.assertFalse(this.cell.isFlagged());
    }
}
