package app.callback;

import model.Result;

/**
 * A callback that receives one Result through accept.
 */
public interface ResultConsumer {
    void accept(Result view);
}
