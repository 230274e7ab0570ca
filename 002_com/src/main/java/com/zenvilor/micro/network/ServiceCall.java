/*
 * Holds the target service, method name and arguments that the network worker passes to invoke.
 */
package com.zenvilor.micro.network;

public class ServiceCall {

    public final BaseService service;
    public final String methodName;
    public final Object[] arguments;

    public ServiceCall(BaseService service, String methodName,
                       Object[] arguments) {
        this.service = service;
        this.methodName = methodName;
        this.arguments = arguments;
    }
}
