/*
 * Holds the credentials and session data for one service, and each setter sets the owning
 * service's dirty flag.
 */
package com.zenvilor.micro.network;

public class ServiceConfig {

    private String account;
    private String token;
    private String session;
    private String deviceId;
    private String password;
    /**
     * Fixed at construction and used only to set the owner's dirty flag.
     */
    private final BaseService owner;

    ServiceConfig(BaseService owner) {
        this.owner = owner;
    }

    /**
     * Copies all five values but keeps this owner and leaves its dirty flag unchanged.
     */
    public void copyFrom(ServiceConfig c) {
        this.account = c.account;
        this.token = c.token;
        this.session = c.session;
        this.deviceId = c.deviceId;
        this.password = c.password;
    }

    public String getToken() {
        return token;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getAccount() {
        return account;
    }

    public String getSession() {
        return session;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
        owner.dirty = true;
    }

    public void setToken(String token) {
        this.token = token;
        owner.dirty = true;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
        owner.dirty = true;
    }

    public void setAccount(String account) {
        this.account = account;
        owner.dirty = true;
    }

    public void setSession(String session) {
        this.session = session;
        owner.dirty = true;
    }
    
    /**
     * These package-private helpers read and write fields directly, so restoring session, token
     * and device id in BaseService.read does not set dirty.
     */
    static String sessionOf(ServiceConfig c) {
        return c.session;
    }
    
    static String assignSession(ServiceConfig c, String v) {
        c.session = v;
        return v;
    }
    
    static String assignToken(ServiceConfig c, String v) {
        c.token = v;
        return v;
    }
    
    static String assignDeviceId(ServiceConfig c, String v) {
        c.deviceId = v;
        return v;
    }
    
    static String tokenOf(ServiceConfig c) {
        return c.token;
    }
    
    static String deviceIdOf(ServiceConfig c) {
        return c.deviceId;
    }
}
