package com.facebook;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.net.URLStreamHandlerFactory;

/**
 * A stand-in for the Facebook SDK and service (sign-in). sdkInitialize brings back the user signed
 * in on this device (kept in the app's preferences) and answers graph.facebook.com's profile
 * pictures, "/<id>/picture", from the picture file the user signed in with; any other https
 * address goes out as usual. Nothing is sent to Facebook.
 */
public class FacebookSdk {

	static final String GRAPH_HOST = "graph.facebook.com";
	static final String PICTURE = "com.facebook.picture.";
	static Context context;
	static URL plainHttps;

	public static void sdkInitialize(Context ctx) {
		context = ctx.getApplicationContext();
		String user = prefs().getString("user", null);
		signIn(user == null ? null : new JsonParser().parse(user).getAsJsonObject());
		answerGraphPictures();
	}

	static SharedPreferences prefs() {
		return context.getSharedPreferences("com.facebook.sdk", Context.MODE_PRIVATE);
	}

	/** Signs in the user {"id", "name", "last_name", "picture": a file} or, for null, signs out. */
	public static void signIn(JsonObject user) {
		if (user == null) {
			AccessToken.setCurrentAccessToken(null);
			Profile.setCurrentProfile(null);
			prefs().edit().remove("user").commit();
			return;
		}
		String id = user.get("id").getAsString();
		AccessToken.setCurrentAccessToken(new AccessToken(id));
		Profile.setCurrentProfile(new Profile(id, user.get("name").getAsString(),
				user.get("last_name").getAsString()));
		if (user.has("picture")) {
			// kept JVM-wide, as the picture host below is set once for the JVM
			System.setProperty(PICTURE + id, user.get("picture").getAsString());
		}
		prefs().edit().putString("user", user.toString()).commit();
	}

	static synchronized void answerGraphPictures() {
		if (plainHttps != null) {
			return;
		}
		try {
			plainHttps = new URL("https://" + GRAPH_HOST + "/");
			// Unlike the SDK, which leaves URL handling alone, this takes over https for the whole
			// JVM. The factory can be set only once per JVM, so a second set throws.
			URL.setURLStreamHandlerFactory(new URLStreamHandlerFactory() {
				@Override
				public URLStreamHandler createURLStreamHandler(String protocol) {
					return "https".equals(protocol) ? new GraphHandler() : null;
				}
			});
		} catch (Throwable e) {
			// already set in this JVM (another Robolectric sandbox did it)
		}
	}

	static class GraphHandler extends URLStreamHandler {
		@Override
		protected URLConnection openConnection(URL u) throws IOException {
			return openConnection(u, null);
		}

		@Override
		protected URLConnection openConnection(URL u, Proxy proxy) throws IOException {
			String[] path = u.getPath().split("/");
			if (GRAPH_HOST.equals(u.getHost()) && path.length == 3 && path[2].equals("picture")) {
				return new PictureConnection(u, System.getProperty(PICTURE + path[1]));
			}
			// the same address with the JVM's own https handler
			URL plain = new URL(plainHttps, u.toExternalForm());
			return proxy == null ? plain.openConnection() : plain.openConnection(proxy);
		}
	}

	static class PictureConnection extends HttpURLConnection {
		final String file;

		PictureConnection(URL u, String file) {
			super(u);
			this.file = file;
		}

		@Override
		public void connect() {
			connected = true;
		}

		@Override
		public int getResponseCode() {
			return file != null && new File(file).isFile() ? HTTP_OK : HTTP_NOT_FOUND;
		}

		@Override
		public InputStream getInputStream() throws IOException {
			if (getResponseCode() != HTTP_OK) {
				throw new FileNotFoundException(url.toString());
			}
			return new FileInputStream(file);
		}

		@Override
		public void disconnect() {
		}

		@Override
		public boolean usingProxy() {
			return false;
		}
	}
}
