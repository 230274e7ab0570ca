package unnamed;

import java.io.IOException;
import java.util.Date;

import javax.microedition.io.ConnectionNotFoundException;

public class RemoteServiceProxy extends RequestHandler {
	private ServiceClient proxy;

	public RemoteServiceProxy() {
		 proxy = new MscoClient("http://rpc.example/service.srv");
	}
	
	private Throwable unwrapCause(DataListener wrapper) {
		Throwable cause = wrapper.getCause();
		while(cause instanceof DataListener) {
			wrapper = (DataListener)cause;
			cause = wrapper.getCause();
		}
		return cause;
	}

	protected RecordSet fetchByDate(String uid, String dev, String lang, String appVersion, Date lastModified) throws ConnectionNotFoundException, NotLoggedInException, ProtocolException {
		try {
			return proxy.fetchByDate(uid, dev, lang, appVersion, lastModified, "zh", "TW");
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
	protected RecordList fetchByRecord(String uid, String dev, String lang, String appVersion, SlotSet recordSet) throws ConnectionNotFoundException, NotLoggedInException, ProtocolException {
		try {
			return proxy.fetchByRecord(uid, dev, lang, appVersion, recordSet, "zh", "TW");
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
	protected TimedPair fetchRecordRange(String userId, String identifier, String language, String appVersion, SlotSet fields, String type, String time) throws ConnectionNotFoundException, NotLoggedInException, ProtocolException {
		try {
			return proxy.fetchRecordRange(userId, identifier, language, appVersion, fields, type, time, "zh", "TW");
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
	protected RecordBatch fetchRecordSummary(String userId, String identifier, String language, String type, SlotSet fields, String date, String code) throws ConnectionNotFoundException, NotLoggedInException, ProtocolException {
		try {
			return proxy.fetchRecordSummary(userId, identifier, language, type, fields, date, code, "zh", "TW");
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
	protected void sendRecord(String userId, String identifier, String language, String type, String date, String code) throws ConnectionNotFoundException, NotLoggedInException, ProtocolException {
		try {
			proxy.sendRecord(userId, identifier, language, type, date, code, "zh", "TW");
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
	
	protected RecordSet fetchPartnerByDate(String uid, String dev, String lang, String appVersion, Date lastModified) throws ConnectionNotFoundException, NotLoggedInException, ProtocolException {
		try {
			return proxy.fetchPartnerByDate(uid, dev, lang, appVersion, "citibank", lastModified, "zh", "TW");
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
	protected RecordBatch fetchPartnerRecordRange(String userId, String identifier, String language, String appVersion, SlotSet fields, String type, String time) throws ConnectionNotFoundException, NotLoggedInException, ProtocolException {
		try {
			return proxy.fetchPartnerRecordRange(userId, identifier, language, appVersion, fields, "citibank", type, time, "zh", "TW");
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
	protected Summary fetchSummary(String userId, String identifier, String language, String appVersion, String key) throws ConnectionNotFoundException, NotLoggedInException, ProtocolException {
		try {
			return proxy.fetchSummary(userId, identifier, language, appVersion, key, "zh", "TW");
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
	protected Banner fetchSummaryExt(String userId, String identifier, String language, String appVersion, String key) throws ConnectionNotFoundException, NotLoggedInException, ProtocolException {
		try {
			return proxy.fetchSummaryExt(userId, identifier, language, appVersion, key, "zh", "TW");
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
	protected TransferListener fetchWithFilter(String userId, String identifier, String language, String appVersion, Message3 filter, Date lastModified) throws ConnectionNotFoundException, NotLoggedInException, ProtocolException {
		try {
			return proxy.fetchWithFilter(userId, identifier, language, appVersion, filter, lastModified, "zh", "TW");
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
	protected byte[] fetchBytes(String name) {
		try {
			return proxy.fetchBytes(name);
		}
		catch(final Exception e) {
			e.printStackTrace();
		}
		return null;
	}	
	protected PartnerSummary fetchPartnerSummary(String userId, String identifier, String language, String appVersion, String key) throws ConnectionNotFoundException, NotLoggedInException, ProtocolException {
		try {
			return proxy.fetchPartnerSummary(userId, identifier, language, appVersion, "citibank", null , key, "zh", "TW");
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
	protected void sendRecordWithExtras(String userId, String identifier, String language, String type, String date, String code, String extra) throws ConnectionNotFoundException, NotLoggedInException, ProtocolException {
		try {
			proxy.sendRecordWithExtras(userId, identifier, language, type, date, code, extra, "zh", "TW");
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
