/*
 * Base for remote services: it keeps an endpoint and a ServiceConfig whose setters mark this
 * object dirty, stores both as six strings, and queues asynchronous calls on the shared
 * NetworkQueue. Subclasses supply invoke, which the queue's worker thread runs for each queued
 * call, handing its return value or thrown exception to the callback.
 */
package com.zenvilor.micro.network;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

import org.rpc.ServiceEndpoint;
import org.xmlpull.v1.XmlPullParserException;

import com.util.codec.UrlEncoder;
import com.zenvilor.micro.cache.QueueEvent;
import com.zenvilor.micro.cache.Serializer;
import com.zenvilor.micro.cache.Storable;

public abstract class BaseService implements Storable {

    protected ServiceEndpoint serviceUrl;
    protected ServiceConfig config;
    protected boolean dirty;

    protected BaseService(String serviceUrlStr) {
        System.out.println("service url : " + serviceUrlStr);
        serviceUrl = new ServiceEndpoint(serviceUrlStr);
        // The config keeps a reference back to this service so its setters can set dirty.
        config = new ServiceConfig(this);
    }

    public void setConfig(ServiceConfig newConfig) {
        this.config.copyFrom(newConfig);
    }

    public ServiceConfig getConfig() {
        return config;
    }

    public String buildUrl(String params) {
        UrlEncoder enc = new UrlEncoder();
        try {
            // The session string is put in front of params before URL-encoding; if the UTF-8 write
            // throws, the encoder's default write is tried instead.
            enc.write(ServiceConfig.sessionOf(this.config) + params, "UTF-8");
        } catch (Exception e) {
            enc.write(ServiceConfig.sessionOf(this.config) + params);
        }
        return enc.getResult();
    }

    // //////////////////////////////////////////////////////////////////////////////
    // Storable
    // //////////////////////////////////////////////////////////////////////////////
    public void read(DataInput dis) throws IOException {
        // Fields are read in the order write stores them: session, token, device id, URL, account,
        // password. The first three skip the setters, so only account and password set dirty.
        ServiceConfig.assignSession(this.config, (String) Serializer.read(dis));
        ServiceConfig.assignToken(this.config, (String) Serializer.read(dis));
        ServiceConfig.assignDeviceId(this.config, (String) Serializer.read(dis));
        this.serviceUrl = new ServiceEndpoint((String) Serializer.read(dis));
        this.config.setAccount((String) Serializer.read(dis));
        this.config.setPassword((String) Serializer.read(dis));
    }

    public void write(DataOutput dos) {
        Serializer.write(dos, ServiceConfig.sessionOf(this.config));
        Serializer.write(dos, ServiceConfig.tokenOf(this.config));
        Serializer.write(dos, ServiceConfig.deviceIdOf(this.config));
        Serializer.write(dos, serviceUrl.getUrl());
        Serializer.write(dos, config.getAccount());
        Serializer.write(dos, config.getPassword());
    }

    public abstract Object invoke(String methodName, Object[] args)
            throws IOException, XmlPullParserException;

    /**
     * getInstance(null) creates the queue without a progress listener if none exists yet, and the
     * call runs only once the queue has been started.
     */
    public void invokeAsync(String methodName, Object[] args,
            Callback callback, Object context) {
        // event type 1: remote service call
        NetworkQueue.getInstance(null).enqueue(
                new QueueEvent(1, new ServiceCall(this, methodName,
                args), callback, context));
    }
}
