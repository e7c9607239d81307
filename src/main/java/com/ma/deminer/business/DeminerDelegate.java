package com.ma.deminer.business;

/**
 * Callback with no arguments that Deminer calls on a win or a loss.
 */
public interface DeminerDelegate {

    public void call ();
}
