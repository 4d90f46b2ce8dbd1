package ui.motion;

public interface MotionContainer {

    /**
     * Told when a helper joins, leaves or resets its motion container.
     */
    interface Listener {
        void onAttach();

        void onDetach();

        void onReset();
    }
}
