package org.rpc;

/**
 * Failure of a remote call: transport error, bad response or XML-RPC fault.
 * Unchecked, as the services that call {@link ServiceEndpoint#invoke} declare nothing.
 */
public class RpcException extends RuntimeException {

    public RpcException(String message) {
        super(message);
    }
}
