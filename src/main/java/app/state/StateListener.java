/*
 * Receives each new state value of type StateT from whatever dispatches it.
 */
package app.state;

public interface StateListener<StateT> {

    void onStateChanged(StateT state);
}
