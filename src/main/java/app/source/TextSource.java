/*
 * Contract for a labelled text source whose entries can be fetched and reset.
 */
package app.source;

import app.common.Result;

public interface TextSource {

    public abstract String getLabel();

    public abstract Result<String> getEntries();

    public abstract void reset();
}
