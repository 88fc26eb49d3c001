/*
 * Stand-in for the app's server (not served anywhere): a small working replacement used by
 * the start command and the tests.
 *
 * It answers the addresses the app builds from "http://" + company_id + "." + host_name (see the
 * README) from plain files in a data folder (normally stubs/server/data). The files are read again
 * on every request, so a test may edit a copy of the folder between requests. Only the JDK is used.
 */
package kplus.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringReader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

public class StubServer
{
	public static final int PORT = 18765;

	private static final String JSON = "application/json; charset=utf-8";
	private static final String PASSWORD_CHARS = "abcdefghijkmnpqrstuvwxyzABCDEFGHJKLMNPQRSTUVWXYZ23456789";
	private static final int MAX_IMAGE_SIDE = 4096;

	private static final Pattern MENU = Pattern.compile("/api/[^/]+/app/android/menu/?");
	private static final Pattern ITEMLIST = Pattern.compile("/api/[^/]+/itemlist/?");
	private static final Pattern SKIN = Pattern.compile("/skin/android/app/v4\\.0/(.+)\\.zip");
	private static final Pattern IMAGE = Pattern.compile("/image/([^/]*)/(.+)");
	private static final Pattern PAGE = Pattern.compile("/page/(.+)");
	private static final Pattern SIZE = Pattern.compile("(\\d+)_(\\d+)_(\\d+)_(\\d+)");
	private static final Pattern DATE = Pattern.compile("\"date\"\\s*:\\s*\"([^\"]*)\"");

	private final File dataDir;
	private final Map<String, String[]> accounts = new HashMap<>();
	private final SecureRandom random = new SecureRandom();
	private int counter = 0;
	private HttpServer server;
	private ExecutorService executor;

	public StubServer(File dataDir)
	{
		this.dataDir = dataDir;
	}

	public synchronized void start() throws IOException
	{
		if (server != null)
		{
			throw new IllegalStateException("already started");
		}
		System.setProperty("java.awt.headless", "true");
		HttpServer s = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), PORT), 0);
		executor = Executors.newCachedThreadPool(r ->
		{
			Thread t = new Thread(r, "stub-server");
			t.setDaemon(true);
			return t;
		});
		s.setExecutor(executor);
		s.createContext("/", this::handle);
		s.start();
		server = s;
	}

	public synchronized void stop()
	{
		if (server != null)
		{
			server.stop(0);
			executor.shutdownNow();
			server = null;
			executor = null;
		}
	}

	public static void main(String[] args)
	{
		File dir = new File(args.length > 0 ? args[0] : "stubs/server/data");
		try
		{
			new StubServer(dir).start();
			System.out.println("stub-server: serving " + dir.getAbsolutePath() + " on http://127.0.0.1:" + PORT + "/");
			Thread.currentThread().join();
		}
		catch (IOException e)
		{
			System.err.println("stub-server: cannot start on 127.0.0.1:" + PORT + ": " + e);
			System.exit(1);
		}
		catch (InterruptedException e)
		{
			Thread.currentThread().interrupt();
		}
	}

	private void handle(HttpExchange ex) throws IOException
	{
		String method = ex.getRequestMethod();
		String path = ex.getRequestURI().getPath();
		int code;
		try
		{
			code = route(ex, method, path == null ? "" : path);
		}
		catch (RuntimeException | IOException e)
		{
			code = 500;
			try
			{
				send(ex, 500, "text/plain; charset=utf-8", utf8("error: " + e));
			}
			catch (IOException | RuntimeException ignored)
			{
				// the answer had already begun: the connection is simply closed
			}
		}
		System.out.println("stub-server: " + method + " " + path + " -> " + code);
		ex.close();
	}

	private int route(HttpExchange ex, String method, String path) throws IOException
	{
		Matcher m;
		if ("POST".equals(method))
		{
			if ("/api/ClientRegister".equals(path))
			{
				byte[] body;
				try (InputStream in = ex.getRequestBody())
				{
					body = in.readAllBytes();
				}
				return send(ex, 200, JSON, utf8(register(parseForm(new String(body, StandardCharsets.UTF_8)).get("key"))));
			}
			return notFound(ex);
		}
		if (!"GET".equals(method))
		{
			return notFound(ex);
		}
		if (MENU.matcher(path).matches())
		{
			return menu(ex, parseForm(ex.getRequestURI().getRawQuery()).get("date"));
		}
		if (ITEMLIST.matcher(path).matches())
		{
			return sendFile(ex, new File(dataDir, "items.json"), JSON);
		}
		if ("/checkupdate/".equals(path) || "/checkupdate".equals(path))
		{
			return checkUpdate(ex);
		}
		if ((m = SKIN.matcher(path)).matches())
		{
			return skin(ex, m.group(1));
		}
		if ((m = IMAGE.matcher(path)).matches())
		{
			return image(ex, m.group(1), m.group(2));
		}
		if ((m = PAGE.matcher(path)).matches() && safeName(m.group(1)))
		{
			return sendFile(ex, new File(new File(dataDir, "pages"), m.group(1)), "text/html; charset=utf-8");
		}
		return notFound(ex);
	}

	/** Issues (once per key) a serial and an account, kept in memory. */
	private synchronized String register(String key)
	{
		if (key == null || key.isEmpty())
		{
			return "{\"root\":{\"state\":\"0\",\"message\":\"\"}}";
		}
		String[] a = accounts.get(key);
		if (a == null)
		{
			int n = ++counter;
			StringBuilder password = new StringBuilder();
			for (int i = 0; i < 8; i++)
			{
				password.append(PASSWORD_CHARS.charAt(random.nextInt(PASSWORD_CHARS.length())));
			}
			a = new String[] { String.format("SN%08d", n), "u" + n, password.toString(), String.valueOf(1000 + n) };
			accounts.put(key, a);
		}
		return "{\"root\":{\"state\":\"1\",\"message\":{\"sncode\":\"" + a[0] + "\",\"username\":\"" + a[1]
			+ "\",\"password\":\"" + a[2] + "\",\"link\":\"" + a[3] + "\"}}}";
	}

	/** The stored menu when its date is later than the asked one (compared as text), else an empty message. */
	private int menu(HttpExchange ex, String askedDate) throws IOException
	{
		File file = new File(dataDir, "menu.json");
		if (!file.isFile())
		{
			return notFound(ex);
		}
		byte[] content = Files.readAllBytes(file.toPath());
		Matcher m = DATE.matcher(new String(content, StandardCharsets.UTF_8));
		String asked = askedDate == null ? "" : askedDate;
		if (m.find() && m.group(1).compareTo(asked) > 0)
		{
			return send(ex, 200, JSON, content);
		}
		return send(ex, 200, JSON, utf8("{\"root\":{\"state\":\"1\",\"message\":\"\"}}"));
	}

	private int checkUpdate(HttpExchange ex) throws IOException
	{
		File file = new File(dataDir, "version.properties");
		if (!file.isFile())
		{
			return notFound(ex);
		}
		Properties p = new Properties();
		p.load(new StringReader(Files.readString(file.toPath(), StandardCharsets.UTF_8)));
		StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><root><item>");
		for (String k : new String[] { "AppIsNeed", "AppVer", "AppUrl" })
		{
			String v = URLEncoder.encode(p.getProperty(k, "").trim(), StandardCharsets.UTF_8);
			xml.append('<').append(k).append('>').append(v).append("</").append(k).append('>');
		}
		xml.append("</item></root>");
		return send(ex, 200, "text/xml; charset=utf-8", utf8(xml.toString()));
	}

	/** A zip of the regular files of data/skins/<colour>/, at the zip's root. */
	private int skin(HttpExchange ex, String colour) throws IOException
	{
		File dir = new File(new File(dataDir, "skins"), colour);
		if (!safeName(colour) || !dir.isDirectory())
		{
			return notFound(ex);
		}
		File[] files = dir.listFiles(File::isFile);
		Arrays.sort(files);
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (ZipOutputStream zip = new ZipOutputStream(bytes))
		{
			for (File f : files)
			{
				zip.putNextEntry(new ZipEntry(f.getName()));
				zip.write(Files.readAllBytes(f.toPath()));
				zip.closeEntry();
			}
		}
		return send(ex, 200, "application/zip", bytes.toByteArray());
	}

	/** data/images/<name> scaled to w x h, as PNG; the size part is "w_h_mode_quality" (all integers, w and h at most 4096). */
	private int image(HttpExchange ex, String size, String name) throws IOException
	{
		Matcher m = SIZE.matcher(size);
		boolean sized = m.matches() && m.group(1).length() < 6 && m.group(2).length() < 6;
		int w = sized ? Integer.parseInt(m.group(1)) : 0;
		int h = sized ? Integer.parseInt(m.group(2)) : 0;
		if (w <= 0 || h <= 0 || w > MAX_IMAGE_SIDE || h > MAX_IMAGE_SIDE)
		{
			return send(ex, 400, "text/plain; charset=utf-8", utf8("bad size: " + size));
		}
		File file = new File(new File(dataDir, "images"), name);
		BufferedImage src = safeName(name) && file.isFile() ? ImageIO.read(file) : null;
		if (src == null)
		{
			return notFound(ex);
		}
		BufferedImage out = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
		Graphics2D g = out.createGraphics();
		g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
		g.drawImage(src, 0, 0, w, h, null);
		g.dispose();
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		ImageIO.write(out, "png", bytes);
		return send(ex, 200, "image/png", bytes.toByteArray());
	}

	private int sendFile(HttpExchange ex, File file, String type) throws IOException
	{
		if (!file.isFile())
		{
			return notFound(ex);
		}
		return send(ex, 200, type, Files.readAllBytes(file.toPath()));
	}

	private static int notFound(HttpExchange ex) throws IOException
	{
		return send(ex, 404, "text/plain; charset=utf-8", utf8("not found"));
	}

	private static int send(HttpExchange ex, int code, String type, byte[] body) throws IOException
	{
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
		if (body.length > 0)
		{
			try (OutputStream out = ex.getResponseBody())
			{
				out.write(body);
			}
		}
		return code;
	}

	/** A name of one file inside a data sub-folder: no path separators, no "..". */
	private static boolean safeName(String name)
	{
		return !name.isEmpty() && !name.contains("/") && !name.contains("\\") && !name.contains("..");
	}

	/** Parses "a=1&b=2" (URL-encoded UTF-8); a null or empty text gives an empty map. */
	private static Map<String, String> parseForm(String text)
	{
		Map<String, String> map = new HashMap<>();
		if (text == null || text.isEmpty())
		{
			return map;
		}
		for (String pair : text.split("&"))
		{
			int eq = pair.indexOf('=');
			String k = eq < 0 ? pair : pair.substring(0, eq);
			String v = eq < 0 ? "" : pair.substring(eq + 1);
			try
			{
				map.putIfAbsent(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
			}
			catch (IllegalArgumentException e)
			{
				// a malformed %-escape: the pair is skipped
			}
		}
		return map;
	}

	private static byte[] utf8(String s)
	{
		return s.getBytes(StandardCharsets.UTF_8);
	}
}
