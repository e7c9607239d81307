/*
 * Tests Deminer directly, building boards by hand with package-private setters so bomb positions
 * and counts are fixed. Before each test, setUp rebuilds a 2 by 1 board wired to win and loss
 * flags, and a 3 by 3 board with bombs in two opposite corners. The cases cover constructor
 * checks, the flood from zero cells, repeated discovery, neighbour lookup and when each delegate
 * fires.
 */
package com.ma.deminer.business;

import java.util.Arrays;
import java.util.List;

import org.junit.Assert;
import org.junit.Before;
import org.junit.Test;

public class GridTest {

    private Deminer grid;
    private Deminer partiallyOpenedGrid;
    private Deminer winLoseTestGrid;
    private boolean didLose = false;
    private boolean didWin = false;

    @Before
    public void setUp() {
        // A column of two cells: a bomb at (0,0) and a safe cell at (1,0) whose count is 1, so
        // revealing the safe cell never floods.
        this.winLoseTestGrid = new Deminer(2, 1);
        this.winLoseTestGrid.get(0, 0).setAsBomb();
        this.winLoseTestGrid.setBombs(1);
        this.winLoseTestGrid.get(1, 0).setBombsAround(1);
        // The anonymous delegates below set these fields of the test instance.
        this.didLose = false;
        this.winLoseTestGrid.setGameOverDelegate(new DeminerDelegate() {
            @Override
            public void call() {
                didLose = true;
            }
        });
        this.didWin = false;
        this.winLoseTestGrid.setWinDelegate(new DeminerDelegate() {
            @Override
            public void call() {
                didWin = true;
            }
        });

        // Bombs sit at (0,0) and (2,2), and the hand-set counts match them. No delegates are set
        // on this board, so only the reveal state is checked on it.
        this.partiallyOpenedGrid = new Deminer(3,3);
        this.partiallyOpenedGrid.get(0, 0).setAsBomb();
        this.partiallyOpenedGrid.get(2, 2).setAsBomb();
        this.partiallyOpenedGrid.get(0, 2).setBombsAround(0);
        this.partiallyOpenedGrid.get(2, 0).setBombsAround(0);
        this.partiallyOpenedGrid.get(0, 1).setBombsAround(1);
        this.partiallyOpenedGrid.get(1, 0).setBombsAround(1);
        this.partiallyOpenedGrid.get(2, 1).setBombsAround(1);
        this.partiallyOpenedGrid.get(1, 2).setBombsAround(1);
        this.partiallyOpenedGrid.get(1, 1).setBombsAround(2);
    }

    // Instanciation

    @Test (expected = IllegalArgumentException.class)
    public void cannotInstanciateWithNegativeHeight() {
        new Deminer(-1, 3);
    }

    @Test (expected = IllegalArgumentException.class)
    public void cannotInstanciateWithNegativeWidth() {
        new Deminer(3, -1);
    }

    @Test (expected = IllegalArgumentException.class)
    public void cannotInstanciateWithNegativeWidthAndNegativeHeight() {
        new Deminer(-1, -1);
    }

    @Test
    public void gridIsInitializedWithoutBombsAndHidden() {
        this.grid = new Deminer(4,3);
        for (int i  = 0; i < grid.height(); i++) {
            for (int j = 0; j < grid.width(); j++) {
                Assert.assertFalse(grid.get(i, j).isBomb());
                Assert.assertTrue(grid.get(i, j).isHidden());
            }
        }
    }

    // discover

    @Test
    public void testDiscoverPropagation() {
        // (2,0) has a count of 0, so it floods to (1,0), (2,1) and (1,1). Each of those has a
        // count of 1 or 2 and stops there, which leaves (0,2) hidden even though its own count is
        // also 0.
        partiallyOpenedGrid.discover(2, 0);
        Assert.assertFalse(this.partiallyOpenedGrid.get(2, 0).isHidden());
        Assert.assertFalse(this.partiallyOpenedGrid.get(1, 0).isHidden());
        Assert.assertFalse(this.partiallyOpenedGrid.get(2, 1).isHidden());
        Assert.assertFalse(this.partiallyOpenedGrid.get(1, 1).isHidden());

        Assert.assertTrue(this.partiallyOpenedGrid.get(2, 2).isHidden());
        Assert.assertTrue(this.partiallyOpenedGrid.get(0, 0).isHidden());
        Assert.assertTrue(this.partiallyOpenedGrid.get(0, 1).isHidden());
        Assert.assertTrue(this.partiallyOpenedGrid.get(0, 2).isHidden());
        Assert.assertTrue(this.partiallyOpenedGrid.get(1, 2).isHidden());
    }

    @Test
    public void discoverHasNoEffectOnDiscoveredCell() {
        partiallyOpenedGrid.discover(0, 2);
        Assert.assertFalse(this.partiallyOpenedGrid.get(0, 2).isHidden());
        Assert.assertFalse(this.partiallyOpenedGrid.get(0, 1).isHidden());
        Assert.assertFalse(this.partiallyOpenedGrid.get(1, 2).isHidden());
        Assert.assertFalse(this.partiallyOpenedGrid.get(1, 1).isHidden());

        Assert.assertTrue(this.partiallyOpenedGrid.get(2, 2).isHidden());
        Assert.assertTrue(this.partiallyOpenedGrid.get(0, 0).isHidden());
        Assert.assertTrue(this.partiallyOpenedGrid.get(1, 0).isHidden());
        Assert.assertTrue(this.partiallyOpenedGrid.get(2, 0).isHidden());
        Assert.assertTrue(this.partiallyOpenedGrid.get(2, 1).isHidden());

        // The second call finds (0,2) already revealed and returns at once, so the board must be
        // unchanged.
        partiallyOpenedGrid.discover(0, 2);
        Assert.assertFalse(this.partiallyOpenedGrid.get(0, 2).isHidden());
        Assert.assertFalse(this.partiallyOpenedGrid.get(0, 1).isHidden());
        Assert.assertFalse(this.partiallyOpenedGrid.get(1, 2).isHidden());
        Assert.assertFalse(this.partiallyOpenedGrid.get(1, 1).isHidden());

        Assert.assertTrue(this.partiallyOpenedGrid.get(2, 2).isHidden());
        Assert.assertTrue(this.partiallyOpenedGrid.get(0, 0).isHidden());
        Assert.assertTrue(this.partiallyOpenedGrid.get(1, 0).isHidden());
        Assert.assertTrue(this.partiallyOpenedGrid.get(2, 0).isHidden());
        Assert.assertTrue(this.partiallyOpenedGrid.get(2, 1).isHidden());

    }

    // methods

    @Test
    public void testNeighbours() {
        // Corner cells have three in-grid neighbours; the size check rules out extra entries such
        // as the cell itself.
        List<Cell> neighbours = this.partiallyOpenedGrid.neighbours(0, 0);
        Assert.assertTrue(neighbours.containsAll(Arrays.asList(
                this.partiallyOpenedGrid.get(0, 1),
                this.partiallyOpenedGrid.get(1, 0),
                this.partiallyOpenedGrid.get(1, 1)))
                && neighbours.size() == 3);

        neighbours = this.partiallyOpenedGrid.neighbours(2, 2);
        Assert.assertTrue(neighbours.containsAll(Arrays.asList(
                this.partiallyOpenedGrid.get(2, 1),
                this.partiallyOpenedGrid.get(1, 2),
                this.partiallyOpenedGrid.get(1, 1)))
                && neighbours.size() == 3);
    }

    @Test
    public void callGameOverDelegateWhenDiscoverBomb() {
        // Revealing the bomb calls the game-over delegate, and the bomb branch skips the flood.
        this.winLoseTestGrid.discover(0, 0);
        Assert.assertTrue(didLose);
    }

    @Test
    public void callWinDelegateWhenDiscoverLastHidden() {
        // hiddenCellsNumber goes from 2 to 1, which equals the bomb total of 1, so the win
        // delegate fires.
        this.winLoseTestGrid.discover(1, 0);
        Assert.assertTrue(didWin);
    }

    @Test
    public void winningFloodCallsWinDelegateOnce() {
        // 3x3 with one bomb in a corner: tapping the opposite corner floods every safe cell.
        Deminer corner = new Deminer(3, 3);
        // Only (0,1), (1,0) and (1,1) touch the bomb. Every other safe cell keeps a count of 0, so
        // the flood from (2,2) reaches all eight safe cells and never the bomb.
        corner.get(0, 0).setAsBomb();
        corner.setBombs(1);
        corner.get(0, 1).setBombsAround(1);
        corner.get(1, 0).setBombsAround(1);
        corner.get(1, 1).setBombsAround(1);
        // A one-element array lets the anonymous delegate change a count held in a final local.
        final int[] wins = {0};
        corner.setWinDelegate(new DeminerDelegate() {
            @Override
            public void call() {
                wins[0]++;
            }
        });
        // hiddenCellsNumber falls from 9 by one per safe cell and meets the bomb total of 1 only
        // at the eighth, so exactly one call is expected.
        corner.discover(2, 2);
        Assert.assertEquals(1, wins[0]);
    }
}
