/*
 * Singleton that opens classpath resources relative to this class; getInstance returns null until
 * createInstance has run.
 */
import java.io.IOException;
import java.io.InputStream;

public final class ResourceLoader {
	public static ResourceLoader instance;

	public static void createInstance() {
		instance = new ResourceLoader();
	}

	public static ResourceLoader getInstance() {
		return instance;
	}

	public final InputStream openResource(String name) throws IOException {
		return (getClass().getResourceAsStream(name));
	}
}
