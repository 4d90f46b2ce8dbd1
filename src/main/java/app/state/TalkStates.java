package app.state;

public final class TalkStates {
    /**
     * The states are numbered from 1 (1 no talk, 2 connecting, 3 connected, 4 muted); this gives
     * their ordinal, from 0. 0 is no state and throws NullPointerException.
     */
    public static int ordinal(int state) {
        if (state == 0) {
            throw null;
        }
        return state - 1;
    }
}
