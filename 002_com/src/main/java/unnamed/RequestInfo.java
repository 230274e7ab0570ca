/*
 * Groups a request's URL, app id, access key and session id with the RequestHandler it was built
 * for.
 */
package unnamed;

/**
 * Request info
 */
public class RequestInfo {
	public String url;
	public String appId;
	public String accessKey;
	public String sessionId;

	private final RequestHandler client;

	public RequestInfo(RequestHandler client) {
		this.client = client;
	}
}
