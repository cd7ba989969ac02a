package net.duohuo.core.eventbus;

/**
 * Receives an event on the main thread. Returning true consumes it, so listeners registered after
 * this one do not get it.
 */
public abstract class OnEventListener {

    /**
     * By default consumes nothing, so delivery goes on.
     */
    public boolean doInUI(Event event) {
        return false;
    }
}
