package app.callback;

import app.common.Result;

/**
 * A callback that receives one Result through accept.
 */
public interface ResultConsumer {
    void accept(Result result);
}
