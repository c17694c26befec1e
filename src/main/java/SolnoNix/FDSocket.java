/*
 * Declares connect, send, close and status calls shared by controller connections. Subclasses keep
 * the host and port, and it is Serializable.
 */
package SolnoNix;

import java.io.IOException;
import java.io.Serializable;

/**
 * The connection to the controller that the panels hang on.
 */
public abstract class FDSocket implements Serializable {
    protected String address;
    protected int port;

    public abstract void sendData(byte[] data) throws IOException;
    public abstract void close() throws IOException;
    public abstract void connect() throws IOException;
    public abstract boolean isConnected();
}
