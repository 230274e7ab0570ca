/*
 * Adapts the remote service client to request-handler methods: each method forwards its arguments
 * to one call on the shared proxy, appends fixed language and region codes, and returns that
 * call's result. Failures reported as DataListener wrappers are unwrapped to their innermost cause
 * and translated into the three checked exceptions the methods declare, while a SecurityException
 * passes through unchanged. Transport failures, whether wrapped or raised directly as IOException,
 * reach the caller as ConnectionNotFoundException with the original message. Only fetchBytes
 * differs: it swallows every exception and returns null. The proxy is built once in the
 * constructor and is the only state the methods share.
 */
package unnamed;

import java.io.IOException;
import java.util.Date;

import javax.microedition.io.ConnectionNotFoundException;

public class RemoteServiceProxy extends RequestHandler {
	/**
	 * Single client behind every method; it is assigned only in the constructor, so each call
	 * depends on that assignment having run.
	 */
	private RemoteService proxy;

	public RemoteServiceProxy() {
		 // The endpoint is fixed here and no method takes it as an argument, so every request goes
		 // to this one service.
		 proxy = new MscoClient("http://rpc.example/service.srv");
	}
	
	/**
	 * Follows getCause links while the cause is itself a DataListener and returns the first cause
	 * that is not. For example, a wrapper around a wrapper around an IOException yields that
	 * IOException.
	 */
	private Throwable unwrapCause(DataListener wrapper) {
		Throwable cause = wrapper.getCause();
		// null is not an instance of DataListener, so a wrapper with no cause ends the loop and
		// null is returned.
		while(cause instanceof DataListener) {
			wrapper = (DataListener)cause;
			cause = wrapper.getCause();
		}
		return cause;
	}

	/**
	 * Forwards to getLutRequest with the locale codes appended. This method and fetchByRecord also
	 * turn a NullPointerException into ConnectionNotFoundException. A ConnectionNotFoundException
	 * thrown directly by the client is caught by the IOException clause and rebuilt with the same
	 * message.
	 */
	protected Reminder fetchByDate(String uid, String dev, String lang, String appVersion, Date lastModified) throws ConnectionNotFoundException, NotLoggedInException, ProtocolException {
		try {
			return proxy.getLutRequest(uid, dev, lang, appVersion, lastModified, "zh", "TW");
		}
		catch(DataListener wrapper) {
			Throwable cause = unwrapCause(wrapper);
			// Checked first, so a SecurityException cause is rethrown as the same object instead
			// of reaching the ProtocolException fallback.
			if(cause instanceof SecurityException) {
				throw (SecurityException)cause;
			}
			// The new exception is built from the message alone, so the original cause and its
			// stack trace are not attached.
			if(cause instanceof IOException || cause instanceof javax.microedition.io.ConnectionNotFoundException) {
				throw new javax.microedition.io.ConnectionNotFoundException(cause.getMessage());
			}
			else if(cause instanceof NotLoggedInException) {
				throw (NotLoggedInException)cause;
			}
			else if(cause instanceof ProtocolException) {
				throw (ProtocolException)cause;
			}
			else {
				// Fallback for any other cause. For example, an IllegalStateException cause gives
				// ProtocolException("local", "java.lang.IllegalStateException"), and a wrapper
				// with no cause gives ProtocolException("local", null).
				throw new ProtocolException("local", cause != null ? cause.getClass().getName() : null);
			}
		}
		catch(IOException ioex) {
			// IO failures the client raises without a DataListener wrapper map to the same type as
			// wrapped ones.
			throw new javax.microedition.io.ConnectionNotFoundException(ioex.getMessage());
		}
		catch(NullPointerException npe) {
			// A NullPointerException from the client is reported as a connection failure; its
			// message, and so the new one, may be null.
			throw new javax.microedition.io.ConnectionNotFoundException(npe.getMessage());
		}
	}
	/**
	 * Same translation as fetchByDate, passing the record set to getCollRequest as given.
	 */
	protected Schedule fetchByRecord(String uid, String dev, String lang, String appVersion, SlotSet recordSet) throws ConnectionNotFoundException, NotLoggedInException, ProtocolException {
		try {
			return proxy.getCollRequest(uid, dev, lang, appVersion, recordSet, "zh", "TW");
		}
		catch(DataListener wrapper) {
			Throwable cause = unwrapCause(wrapper);
			if(cause instanceof SecurityException) {
				throw (SecurityException)cause;
			}
			if(cause instanceof IOException || cause instanceof javax.microedition.io.ConnectionNotFoundException) {
				throw new javax.microedition.io.ConnectionNotFoundException(cause.getMessage());
			}
			else if(cause instanceof NotLoggedInException) {
				throw (NotLoggedInException)cause;
			}
			else if(cause instanceof ProtocolException) {
				throw (ProtocolException)cause;
			}
			else {
				throw new ProtocolException("local", cause != null ? cause.getClass().getName() : null);
			}
		}
		catch(IOException ioex) {
			throw new javax.microedition.io.ConnectionNotFoundException(ioex.getMessage());
		}
		catch(NullPointerException npe) {
			throw new javax.microedition.io.ConnectionNotFoundException(npe.getMessage());
		}
	}
	/**
	 * Forwards to getMdmRequest. From this method on, SecurityException and
	 * ConnectionNotFoundException raised directly by the client are rethrown as the same objects,
	 * and a NullPointerException is not caught here, so it reaches the caller unchanged.
	 */
	protected TimedPair fetchRecordRange(String userId, String identifier, String language, String appVersion, SlotSet fields, String type, String time) throws ConnectionNotFoundException, NotLoggedInException, ProtocolException {
		try {
			return proxy.getMdmRequest(userId, identifier, language, appVersion, fields, type, time, "zh", "TW");
		}
		catch(DataListener wrapper) {
			Throwable cause = unwrapCause(wrapper);
			if(cause instanceof SecurityException) {
				throw (SecurityException)cause;
			}
			if(cause instanceof IOException || cause instanceof javax.microedition.io.ConnectionNotFoundException) {
				throw new javax.microedition.io.ConnectionNotFoundException(cause.getMessage());
			}
			else if(cause instanceof NotLoggedInException) {
				throw (NotLoggedInException)cause;
			}
			else if(cause instanceof ProtocolException) {
				throw (ProtocolException)cause;
			}
			else {
				throw new ProtocolException("local", cause != null ? cause.getClass().getName() : null);
			}
		}
		catch(SecurityException se) {
			throw se;
		}
		catch(javax.microedition.io.ConnectionNotFoundException cnfe) {
			throw cnfe;
		}
		catch(IOException ioex) {
			throw new javax.microedition.io.ConnectionNotFoundException(ioex.getMessage());
		}
	}
	/**
	 * Forwards to getVponRequest. The argument order differs from fetchRecordRange: type comes
	 * before fields, and date and code take the place of appVersion and time.
	 */
	protected VponResponse fetchRecordSummary(String userId, String identifier, String language, String type, SlotSet fields, String date, String code) throws ConnectionNotFoundException, NotLoggedInException, ProtocolException {
		try {
			return proxy.getVponRequest(userId, identifier, language, type, fields, date, code, "zh", "TW");
		}
		catch(DataListener wrapper) {
			Throwable cause = unwrapCause(wrapper);
			if(cause instanceof SecurityException) {
				throw (SecurityException)cause;
			}
			if(cause instanceof IOException || cause instanceof javax.microedition.io.ConnectionNotFoundException) {
				throw new javax.microedition.io.ConnectionNotFoundException(cause.getMessage());
			}
			else if(cause instanceof NotLoggedInException) {
				throw (NotLoggedInException)cause;
			}
			else if(cause instanceof ProtocolException) {
				throw (ProtocolException)cause;
			}
			else {
				throw new ProtocolException("local", cause != null ? cause.getClass().getName() : null);
			}
		}
		catch(SecurityException se) {
			throw se;
		}
		catch(javax.microedition.io.ConnectionNotFoundException cnfe) {
			throw cnfe;
		}
		catch(IOException ioex) {
			throw new javax.microedition.io.ConnectionNotFoundException(ioex.getMessage());
		}
	}
	/**
	 * Calls issueReport and returns nothing, so success shows only as the absence of an exception;
	 * failures use the same mapping as the fetch methods.
	 */
	protected void sendRecord(String userId, String identifier, String language, String type, String date, String code) throws ConnectionNotFoundException, NotLoggedInException, ProtocolException {
		try {
			proxy.issueReport(userId, identifier, language, type, date, code, "zh", "TW");
		}
		catch(DataListener wrapper) {
			Throwable cause = unwrapCause(wrapper);
			if(cause instanceof SecurityException) {
				throw (SecurityException)cause;
			}
			if(cause instanceof IOException || cause instanceof javax.microedition.io.ConnectionNotFoundException) {
				throw new javax.microedition.io.ConnectionNotFoundException(cause.getMessage());
			}
			else if(cause instanceof NotLoggedInException) {
				throw (NotLoggedInException)cause;
			}
			else if(cause instanceof ProtocolException) {
				throw (ProtocolException)cause;
			}
			else {
				throw new ProtocolException("local", cause != null ? cause.getClass().getName() : null);
			}
		}
		catch(SecurityException se) {
			throw se;
		}
		catch(javax.microedition.io.ConnectionNotFoundException cnfe) {
			throw cnfe;
		}
		catch(IOException ioex) {
			throw new javax.microedition.io.ConnectionNotFoundException(ioex.getMessage());
		}
	}
	
	/**
	 * The following functions pass a fixed partner channel key to the service.
	 */
	
	protected Reminder fetchPartnerByDate(String uid, String dev, String lang, String appVersion, Date lastModified) throws ConnectionNotFoundException, NotLoggedInException, ProtocolException {
		// Same as fetchByDate but calls getMemLutRequest, with a fixed partner key inserted
		// between appVersion and lastModified.
		try {
			return proxy.getMemLutRequest(uid, dev, lang, appVersion, "citibank", lastModified, "zh", "TW");
		}
		catch(DataListener wrapper) {
			Throwable cause = unwrapCause(wrapper);
			if(cause instanceof SecurityException) {
				throw (SecurityException)cause;
			}
			if(cause instanceof IOException || cause instanceof javax.microedition.io.ConnectionNotFoundException) {
				throw new javax.microedition.io.ConnectionNotFoundException(cause.getMessage());
			}
			else if(cause instanceof NotLoggedInException) {
				throw (NotLoggedInException)cause;
			}
			else if(cause instanceof ProtocolException) {
				throw (ProtocolException)cause;
			}
			else {
				throw new ProtocolException("local", cause != null ? cause.getClass().getName() : null);
			}
		}
		catch(NotLoggedInException ne) {
			// A NotLoggedInException thrown directly by the client is rethrown as the same object;
			// only this method lists this clause.
			throw ne;
		}
		catch(SecurityException se) {
			throw se;
		}
		catch(javax.microedition.io.ConnectionNotFoundException cnfe) {
			throw cnfe;
		}
		catch(IOException ioex) {
			throw new javax.microedition.io.ConnectionNotFoundException(ioex.getMessage());
		}
	}
	/**
	 * Forwards to getMemVponRequest with the partner key placed between fields and type. It
	 * returns VponResponse, like fetchRecordSummary, not the TimedPair of fetchRecordRange.
	 */
	protected VponResponse fetchPartnerRecordRange(String userId, String identifier, String language, String appVersion, SlotSet fields, String type, String time) throws ConnectionNotFoundException, NotLoggedInException, ProtocolException {
		try {
			return proxy.getMemVponRequest(userId, identifier, language, appVersion, fields, "citibank", type, time, "zh", "TW");
		}
		catch(DataListener wrapper) {
			Throwable cause = unwrapCause(wrapper);
			if(cause instanceof SecurityException) {
				throw (SecurityException)cause;
			}
			if(cause instanceof IOException || cause instanceof javax.microedition.io.ConnectionNotFoundException) {
				throw new javax.microedition.io.ConnectionNotFoundException(cause.getMessage());
			}
			else if(cause instanceof NotLoggedInException) {
				throw (NotLoggedInException)cause;
			}
			else if(cause instanceof ProtocolException) {
				throw (ProtocolException)cause;
			}
			else {
				throw new ProtocolException("local", cause != null ? cause.getClass().getName() : null);
			}
		}
		catch(SecurityException se) {
			throw se;
		}
		catch(javax.microedition.io.ConnectionNotFoundException cnfe) {
			throw cnfe;
		}
		catch(IOException ioex) {
			throw new javax.microedition.io.ConnectionNotFoundException(ioex.getMessage());
		}
	}
	/**
	 * Forwards the key to getTicker; the error handling is the same as in fetchRecordRange.
	 */
	protected TickerResponse fetchSummary(String userId, String identifier, String language, String appVersion, String key) throws ConnectionNotFoundException, NotLoggedInException, ProtocolException {
		try {
			return proxy.getTicker(userId, identifier, language, appVersion, key, "zh", "TW");
		}
		catch(DataListener wrapper) {
			Throwable cause = unwrapCause(wrapper);
			if(cause instanceof SecurityException) {
				throw (SecurityException)cause;
			}
			if(cause instanceof IOException || cause instanceof javax.microedition.io.ConnectionNotFoundException) {
				throw new javax.microedition.io.ConnectionNotFoundException(cause.getMessage());
			}
			else if(cause instanceof NotLoggedInException) {
				throw (NotLoggedInException)cause;
			}
			else if(cause instanceof ProtocolException) {
				throw (ProtocolException)cause;
			}
			else {
				throw new ProtocolException("local", cause != null ? cause.getClass().getName() : null);
			}
		}
		catch(SecurityException se) {
			throw se;
		}
		catch(javax.microedition.io.ConnectionNotFoundException cnfe) {
			throw cnfe;
		}
		catch(IOException ioex) {
			throw new javax.microedition.io.ConnectionNotFoundException(ioex.getMessage());
		}
	}
	/**
	 * Takes the same arguments as fetchSummary but calls getMad and returns a Banner.
	 */
	protected Banner fetchSummaryExt(String userId, String identifier, String language, String appVersion, String key) throws ConnectionNotFoundException, NotLoggedInException, ProtocolException {
		try {
			return proxy.getMad(userId, identifier, language, appVersion, key, "zh", "TW");
		}
		catch(DataListener wrapper) {
			Throwable cause = unwrapCause(wrapper);
			if(cause instanceof SecurityException) {
				throw (SecurityException)cause;
			}
			if(cause instanceof IOException || cause instanceof javax.microedition.io.ConnectionNotFoundException) {
				throw new javax.microedition.io.ConnectionNotFoundException(cause.getMessage());
			}
			else if(cause instanceof NotLoggedInException) {
				throw (NotLoggedInException)cause;
			}
			else if(cause instanceof ProtocolException) {
				throw (ProtocolException)cause;
			}
			else {
				throw new ProtocolException("local", cause != null ? cause.getClass().getName() : null);
			}
		}
		catch(SecurityException se) {
			throw se;
		}
		catch(javax.microedition.io.ConnectionNotFoundException cnfe) {
			throw cnfe;
		}
		catch(IOException ioex) {
			throw new javax.microedition.io.ConnectionNotFoundException(ioex.getMessage());
		}
	}
	/**
	 * Forwards the filter and lastModified to getChatMsg; the error mapping is the same as in
	 * fetchRecordRange.
	 */
	protected ItemHolder fetchWithFilter(String userId, String identifier, String language, String appVersion, Message3 filter, Date lastModified) throws ConnectionNotFoundException, NotLoggedInException, ProtocolException {
		try {
			return proxy.getChatMsg(userId, identifier, language, appVersion, filter, lastModified, "zh", "TW");
		}
		catch(DataListener wrapper) {
			Throwable cause = unwrapCause(wrapper);
			if(cause instanceof SecurityException) {
				throw (SecurityException)cause;
			}
			if(cause instanceof IOException || cause instanceof javax.microedition.io.ConnectionNotFoundException) {
				throw new javax.microedition.io.ConnectionNotFoundException(cause.getMessage());
			}
			else if(cause instanceof NotLoggedInException) {
				throw (NotLoggedInException)cause;
			}
			else if(cause instanceof ProtocolException) {
				throw (ProtocolException)cause;
			}
			else {
				throw new ProtocolException("local", cause != null ? cause.getClass().getName() : null);
			}
		}
		catch(SecurityException se) {
			throw se;
		}
		catch(javax.microedition.io.ConnectionNotFoundException cnfe) {
			throw cnfe;
		}
		catch(IOException ioex) {
			throw new javax.microedition.io.ConnectionNotFoundException(ioex.getMessage());
		}
	}
	/**
	 * Returns the client's bytes for the name, or null after any exception. A failure cannot be
	 * told apart from a null result returned by the client, so callers must check for null.
	 */
	protected byte[] fetchBytes(String name) {
		try {
			return proxy.getImage(name);
		}
		catch(final Exception e) {
			e.printStackTrace();
		}
		return null;
	}	
	/**
	 * Calls getShopRequestByBrand with the fixed partner key and a null argument placed before
	 * key.
	 */
	protected ShopResponse fetchPartnerSummary(String userId, String identifier, String language, String appVersion, String key) throws ConnectionNotFoundException, NotLoggedInException, ProtocolException {
		try {
			return proxy.getShopRequestByBrand(userId, identifier, language, appVersion, "citibank", null , key, "zh", "TW");
		}
		catch(DataListener wrapper) {
			Throwable cause = unwrapCause(wrapper);
			if(cause instanceof SecurityException) {
				throw (SecurityException)cause;
			}
			if(cause instanceof IOException || cause instanceof javax.microedition.io.ConnectionNotFoundException) {
				throw new javax.microedition.io.ConnectionNotFoundException(cause.getMessage());
			}
			else if(cause instanceof NotLoggedInException) {
				throw (NotLoggedInException)cause;
			}
			else if(cause instanceof ProtocolException) {
				throw (ProtocolException)cause;
			}
			else {
				throw new ProtocolException("local", cause != null ? cause.getClass().getName() : null);
			}
		}
		catch(SecurityException se) {
			throw se;
		}
		catch(javax.microedition.io.ConnectionNotFoundException cnfe) {
			throw cnfe;
		}
		catch(IOException ioex) {
			throw new javax.microedition.io.ConnectionNotFoundException(ioex.getMessage());
		}
	}
	/**
	 * Same as sendRecord with one extra string after code, sent through a different client call;
	 * it returns nothing.
	 */
	protected void sendRecordWithExtras(String userId, String identifier, String language, String type, String date, String code, String extra) throws ConnectionNotFoundException, NotLoggedInException, ProtocolException {
		try {
			proxy.citibankRedemption(userId, identifier, language, type, date, code, extra, "zh", "TW");
		}
		catch(DataListener wrapper) {
			Throwable cause = unwrapCause(wrapper);
			if(cause instanceof SecurityException) {
				throw (SecurityException)cause;
			}
			if(cause instanceof IOException || cause instanceof javax.microedition.io.ConnectionNotFoundException) {
				throw new javax.microedition.io.ConnectionNotFoundException(cause.getMessage());
			}
			else if(cause instanceof NotLoggedInException) {
				throw (NotLoggedInException)cause;
			}
			else if(cause instanceof ProtocolException) {
				throw (ProtocolException)cause;
			}
			else {
				throw new ProtocolException("local", cause != null ? cause.getClass().getName() : null);
			}
		}
		catch(SecurityException se) {
			throw se;
		}
		catch(javax.microedition.io.ConnectionNotFoundException cnfe) {
			throw cnfe;
		}
		catch(IOException ioex) {
			throw new javax.microedition.io.ConnectionNotFoundException(ioex.getMessage());
		}
	}

}
