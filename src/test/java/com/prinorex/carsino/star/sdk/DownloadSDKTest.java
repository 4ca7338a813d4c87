package com.prinorex.carsino.star.sdk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import start.Start;

/** DownloadSDK for a caller: text, file and image from a server on loopback. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DownloadSDKTest {

	HttpServer server;
	final Map<String, byte[]> files = new HashMap<String, byte[]>();
	int size;
	int over;

	@Before
	public void serve() throws Exception {
		Start.launch();
		// Port 0 lets the system pick a free port, which download() reads back from getAddress().
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			byte[] body = files.get(exchange.getRequestURI().getPath());
			// A length of -1 sends a 404 with no body; a 200 carries the exact byte count so the
			// client can read the length.
			exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
			OutputStream out = exchange.getResponseBody();
			if (body != null) {
				out.write(body);
			}
			// The body stream is closed on both branches because closing it is what ends the
			// exchange.
			out.close();
		});
		server.start();
	}

	@After
	public void stop() {
		server.stop(0);
	}

	DownloadSDK download(String path) {
		return new DownloadSDK("http://127.0.0.1:" + server.getAddress().getPort() + path) {
			public void setSize(int n) {
				// Accumulates every chunk the SDK reports, so after the 3000-byte file the sum
				// must be 3000.
				size += n;
			}

			public void downOver() {
				over++;
			}
		};
	}

	@Test
	public void textComesBackAsOneLine() {
		files.put("/notice.txt", "line one\nline two\n".getBytes());
		// Line breaks are dropped, not replaced: "line one\nline two\n" comes back as "line
		// oneline two", and a 404 gives the empty string.
		assertEquals("line oneline two", download("/notice.txt").downloadAsString());
		assertEquals("", download("/missing.txt").downloadAsString());
	}

	@Test
	public void fileIsWrittenUnderTheCacheCountingItsBytes() throws Exception {
		byte[] data = new byte[3000];
		// The last byte is made non-zero so a write that stops short of the end fails the array
		// comparison.
		data[2999] = 7;
		files.put("/pack.bin", data);
		DownloadSDK d = download("/pack.bin");
		assertEquals(3000, d.getLength());
		assertEquals(1, d.down2sd("res/", "pack.bin"));
		File got = new File(Cocos2dxActivity.instance.getExternalCacheDir(), "res/pack.bin");
		assertArrayEquals(data, Files.readAllBytes(got.toPath()));
		assertEquals(3000, size);
		assertEquals(0, download("/missing.bin").down2sd("res/", "missing.bin"));
	}

	@Test
	public void imageBecomesTheTwoHeadPictures() throws Exception {
		Bitmap red = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
		red.eraseColor(Color.RED);
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		red.compress(Bitmap.CompressFormat.PNG, 100, png);
		files.put("/head.png", png.toByteArray());
		// The 300x200 PNG is expected to produce a 512-wide camera_L.jpg and a 125-wide camera.png
		// directly in the cache dir, plus an img directory under it.
		assertEquals(1, download("/head.png").downImage("img/", "head.png"));
		assertEquals(1, over);
		assertEquals(512, size(Cocos2dxActivity.instance.getExternalCacheDir() + "/camera_L.jpg"));
		assertEquals(125, size(Cocos2dxActivity.instance.getExternalCacheDir() + "/camera.png"));
		assertTrue(new File(Cocos2dxActivity.instance.getExternalCacheDir(), "img").isDirectory());
	}

	/**
	 * Decodes the whole file but reports only its width, which is all the image test compares.
	 */
	static int size(String file) throws Exception {
		FileInputStream in = new FileInputStream(file);
		Bitmap b = BitmapFactory.decodeStream(in);
		in.close();
		return b.getWidth();
	}
}
