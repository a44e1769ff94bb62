/*
 * Gives each accepted connection its own daemon thread. answer is synchronized, so commands change
 * the kept settings, recording, clock and session one at a time. Pushes and disconnects share the
 * copy-on-write client list, and stop closes the ports, so start can bind them again.
 */
package camera;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

import javax.imageio.ImageIO;

/**
 * A stand-in for the Wi-Fi dash camera, which is a device: the app talks to it in runs and tests
 * on this machine (the app's camera address set to 127.0.0.1).
 *
 * HTTP (port 80 for the app): answers /?custom=1&cmd=NNNN[&par=..|&str=..] in the camera's XML,
 * file paths with ?custom=1&cmd=4001 (thumbnail) or 4005 (file info), and a plain GET of a file
 * path (Range gives 206). Notify socket (port 3333): keeps its clients, ignores what they write
 * (the app's "send SockectHB"), and pushes notifications to them.
 *
 * It keeps: every setting sent with par (shown in the status list 3014), record on/off (2016 in
 * 3014), SSID and password (3029), the camera clock (3005/3006), the session flag (3035/3036),
 * and a folder as its card (CARDV/PHOTO, CARDV/MOVIE): the file list, downloads, deletes, format
 * and new photos all act on that folder. Free space is cardSize minus the folder's files.
 *
 * Start: java -cp target/classes camera.CameraStandIn FOLDER [httpPort]  (port 80 needs root).
 * Each console line is pushed: a number as a status (Function, Cmd 3020, Status N),
 * "AutoTest P1 P2" as an auto-test message (Par1, Par2), a line starting with '<' as it is.
 * Tests: CameraStandIn cam = CameraStandIn.start(folder, 80); cam.notifyClients("6"); cam.stop();
 */
public class CameraStandIn {

	public static final int NOTIFY_PORT = 3333;
	static final String HEAD = "<?xml version=\"1.0\" encoding=\"UTF-8\" ?>\n";
	static final String[] MOVIE_SIZES = {"1920x1080 30fps", "1280x720 60fps", "1280x720 30fps", "640x480 30fps"};
	static final long[] MOVIE_BYTES_PER_SEC = {1500000L, 1100000L, 750000L, 300000L};
	static final long[] PHOTO_BYTES = {3600000L, 2400000L, 1500000L, 900000L, 150000L};
	/** Menus of cmd 3031: cmd, then the option labels; the option index is the value sent and kept. */
	static final String[][] MENUS = {
		{"1002", "12M", "8M", "5M", "3M", "VGA"},
		{"2003", "OFF", "1 min", "3 min", "5 min"},
		{"2005", "+2.0", "+5/3", "+4/3", "+1.0", "+2/3", "+1/3", "+0.0", "-1/3", "-2/3", "-1.0", "-4/3", "-5/3", "-2.0"},
		{"2011", "OFF", "LOW", "MED", "HIGH"},
		{"3007", "OFF", "1MIN", "2MIN", "3MIN", "5MIN", "10MIN"},
		{"3008", "English", "Francais", "Espanol", "Deutsch", "Italiano", "TChinese", "SChinese", "Japanese",
				"Portugues", "Russian", "Polski", "Nederlands", "Svenska"},
		{"3009", "NTSC", "PAL"},
		{"9988", "1 SHOT", "3 SHOTS"},
		{"9989", "OFF", "2S", "5S", "10S"}};
	/** The settings (cmds taking par) and their values after a system reset (3011). */
	static final String DEFAULTS = "1002=0 2002=0 2003=1 2004=0 2005=6 2006=0 2007=1 2008=1 2011=2 2012=0 2015=1 "
			+ "2025=0 3001=1 3007=0 3008=0 3009=0 3018=0 3028=0 3033=0 3101=0 9985=0 9986=0 9987=0 9988=0 9989=0 "
			+ "9990=0 9991=0";
	static final String CMDS = "1001 1003 2001 2009 2016 2017 2018 2019 3002 3003 3004 3005 3006 3010 3011 3012 "
			+ "3013 3014 3015 3016 3017 3019 3021 3022 3023 3024 3026 3029 3030 3031 3032 3034 3035 3036 3037 4001 "
			+ "4003 4004 4005 " + DEFAULTS.replaceAll("=\\d+", "");

	public final File root;
	/** Size of the card the folder stands for; free space = cardSize - size of the folder's files. */
	public volatile long cardSize = 32L << 30;
	/** Battery code read by cmd 3019 (0..5, 5 = charging). */
	public volatile String battery = "5";
	public volatile String fwVersion = "CameraStandIn-1.0";
	final Map<String, String> settings = new TreeMap<String, String>();
	String ssid = "CameraStandIn", passphrase = "12345678", hotspot = "";
	boolean recording, sessionOpen = true;
	long recStart, clockOffset;
	ServerSocket http, notify;
	final List<Socket> clients = new CopyOnWriteArrayList<Socket>();

	CameraStandIn(File folder) throws IOException {
		root = folder.getCanonicalFile();
		reset();
	}

	/** Binds HTTP on httpPort and the notify socket on 3333, and serves the card folder. */
	public static CameraStandIn start(File folder, int httpPort) throws IOException {
		CameraStandIn c = new CameraStandIn(folder);
		new File(c.root, "CARDV/PHOTO").mkdirs();
		new File(c.root, "CARDV/MOVIE").mkdirs();
		c.http = listen(httpPort);
		try {
			c.notify = listen(NOTIFY_PORT);
		} catch (IOException e) {
			c.http.close();
			throw e;
		}
		c.loop(c.http, c::serve);
		c.loop(c.notify, c::keepClient);
		return c;
	}

	/** Closes both server sockets and the notify clients, so a new start can bind the ports again. */
	public void stop() {
		close(http);
		close(notify);
		for (Socket s : clients)
			close(s);
		clients.clear();
	}

	/** Pushes a camera event (Function, Cmd 3020, Status) to the notify clients; returns how many. */
	public int notifyClients(String status) {
		return notifyRaw(answerXml("3020", status, ""));
	}

	/** Pushes an auto-test message; the app turns it into "par1&par2". */
	public int notifyAutoTest(String par1, String par2) {
		return notifyRaw(HEAD + "<Function>\n<Cmd>AutoTest</Cmd>\n" + element("Par1", par1) + (par2 == null ? "" : element("Par2", par2))
				+ "</Function>\n");
	}

	/** Pushes the text as it is, in one write. */
	public int notifyRaw(String text) {
		int n = 0;
		for (Socket s : clients) {
			try {
				OutputStream o = s.getOutputStream();
				o.write(text.getBytes("UTF-8"));
				o.flush();
				n++;
			} catch (IOException e) {
				clients.remove(s);
			}
		}
		return n;
	}

	public int clientCount() {
		return clients.size();
	}

	public static void main(String[] args) throws IOException {
		if (args.length < 1) {
			System.err.println("usage: java camera.CameraStandIn FOLDER [httpPort]");
			System.exit(2);
		}
		int port = args.length > 1 ? Integer.parseInt(args[1]) : 80;
		CameraStandIn cam = start(new File(args[0]), port);
		System.out.println("camera stand-in: card " + cam.root + ", HTTP on port " + port + ", notify socket on port "
				+ NOTIFY_PORT);
		System.out.println("type a status (e.g. 6), 'AutoTest P1 P2' or raw <xml> to push it to the notify clients");
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		for (String line; (line = in.readLine()) != null; ) {
			line = line.trim();
			if (line.isEmpty())
				continue;
			String[] w = line.split("\\s+");
			int n = line.startsWith("<") ? cam.notifyRaw(line) : w[0].equals("AutoTest")
					? cam.notifyAutoTest(w.length > 1 ? w[1] : "", w.length > 2 ? w[2] : null) : cam.notifyClients(line);
			System.out.println("pushed to " + n + " client(s)");
		}
	}

	static ServerSocket listen(int port) throws IOException {
		ServerSocket s = new ServerSocket();
		s.setReuseAddress(true);
		s.bind(new InetSocketAddress(port));
		return s;
	}

	void loop(final ServerSocket ss, final Consumer<Socket> h) {
		new Thread(() -> {
			while (!ss.isClosed()) {
				try {
					final Socket s = ss.accept();
					Thread t = new Thread(() -> h.accept(s));
					t.setDaemon(true);
					t.start();
				} catch (IOException e) {
					// closed by stop()
				}
			}
		}, "camera-" + ss.getLocalPort()).start();
	}

	void keepClient(Socket s) {
		clients.add(s);
		try {
			InputStream in = s.getInputStream();
			byte[] b = new byte[256];
			while (in.read(b) >= 0) {
				// heartbeat text from the app: nothing to answer
			}
		} catch (IOException e) {
			// client gone
		}
		clients.remove(s);
		close(s);
	}

	void serve(Socket s) {
		try {
			BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), "ISO-8859-1"));
			String line = in.readLine();
			String range = null, host = null;
			for (String h; (h = in.readLine()) != null && !h.isEmpty(); ) {
				String k = h.toLowerCase();
				if (k.startsWith("range:"))
					range = h.substring(6).trim();
				else if (k.startsWith("host:"))
					host = h.substring(5).trim();
			}
			if (line == null || line.split(" ").length < 2)
				return;
			String target = line.split(" ")[1];
			int q = target.indexOf('?');
			String path = URLDecoder.decode((q < 0 ? target : target.substring(0, q)).replace("+", "%2B"), "UTF-8");
			Map<String, String> params = new HashMap<String, String>();
			if (q >= 0)
				for (String kv : target.substring(q + 1).split("&")) {
					int e = kv.indexOf('=');
					params.put(e < 0 ? kv : kv.substring(0, e), e < 0 ? "" : URLDecoder.decode(kv.substring(e + 1), "UTF-8"));
				}
			if (host == null)
				host = s.getLocalAddress().getHostAddress() + (s.getLocalPort() == 80 ? "" : ":" + s.getLocalPort());
			OutputStream out = s.getOutputStream();
			String cmd = params.get("cmd");
			File f = file(path);
			if (cmd == null)
				sendFile(out, f, range);
			else if (cmd.equals("4001") && f != null && f.isFile() && f.getName().matches("(?i).+\\.jpe?g"))
				sendFile(out, f, null);
			else if (cmd.equals("4001") && f != null && f.isFile() || cmd.equals("2018"))
				reply(out, "200 OK", "image/jpeg", jpeg(cmd.equals("2018") ? 640 : 160, cmd.equals("2018") ? 360 : 120));
			else
				reply(out, "200 OK", "text/xml; charset=UTF-8", answer(cmd, params.get("par"), params.get("str"), f, host).getBytes("UTF-8"));
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			close(s);
		}
	}

	synchronized String answer(String cmd, String par, String str, File f, String host) throws IOException {
		switch (cmd) {
		case "1001":
			if (freePics() <= 0)
				return answerXml(cmd, -1, "");
			File photo = newPhoto();
			return answerXml(cmd, 0, "<File>\n" + element("NAME", photo.getName()) + element("FPATH", fpath(photo)) + "</File>\n"
					+ element("FREEPICNUM", freePics()));
		case "1003":
			return answerXml(cmd, 0, element("Value", freePics()));
		case "2001":
			if (!"0".equals(par) && !"1".equals(par))
				return answerXml(cmd, -1, "");
			if (!recording && par.equals("1"))
				recStart = System.currentTimeMillis();
			recording = par.equals("1");
			return answerXml(cmd, 0, "");
		case "2009":
			return answerXml(cmd, 0, element("Value", free() / MOVIE_BYTES_PER_SEC[Integer.parseInt(settings.get("2002"))]));
		case "2016":
			return answerXml(cmd, 0, element("Value", recording ? (System.currentTimeMillis() - recStart) / 1000 : 0));
		case "2017":
			newPhoto();
			return answerXml(cmd, 0, "");
		case "2019":
			String link = "http://" + host + "/?custom=1&cmd=2018";
			return HEAD + "<LIST>\n" + element("MovieLiveViewLink", link) + element("PhotoLiveViewLink", link) + "</LIST>\n";
		case "3002":
			StringBuilder cmds = new StringBuilder(HEAD + "<LIST>\n");
			for (String c : CMDS.split(" "))
				cmds.append(element("Cmd", c));
			return cmds.append("</LIST>\n").toString();
		case "3003":
		case "3004":
		case "3032":
			if (str == null)
				return answerXml(cmd, -1, "");
			if (cmd.equals("3003"))
				ssid = str;
			else if (cmd.equals("3004"))
				passphrase = str;
			else
				hotspot = str;
			return answerXml(cmd, 0, "");
		case "3005":
		case "3006":
			String[] a = str == null ? new String[0] : str.split(cmd.equals("3005") ? "-" : ":");
			if (a.length != 3 || !str.matches("[0-9:-]+"))
				return answerXml(cmd, -1, "");
			Calendar c = Calendar.getInstance();
			c.setTimeInMillis(now());
			if (cmd.equals("3005"))
				c.set(Integer.parseInt(a[0]), Integer.parseInt(a[1]) - 1, Integer.parseInt(a[2]));
			else
				c.set(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH), Integer.parseInt(a[0]),
						Integer.parseInt(a[1]), Integer.parseInt(a[2]));
			clockOffset = c.getTimeInMillis() - System.currentTimeMillis();
			return answerXml(cmd, 0, "");
		case "3010":
			deleteFiles(root, true);
			return answerXml(cmd, 0, "");
		case "3011":
			reset();
			return answerXml(cmd, 0, "");
		case "3012":
			return answerXml(cmd, 0, element("String", fwVersion));
		case "3013":
		case "3021":
		case "3023":
		case "3034":
			return answerXml(cmd, 0, "");
		case "3014":
			StringBuilder b = new StringBuilder();
			Map<String, String> all = new TreeMap<String, String>(settings);
			all.put("2016", recording ? "1" : "0");
			for (Map.Entry<String, String> e : all.entrySet())
				b.append(element("Cmd", e.getKey())).append(element("Status", e.getValue()));
			return HEAD + "<Function>\n" + b + "</Function>\n";
		case "3015":
			StringBuilder l = new StringBuilder(HEAD + "<LIST>\n");
			SimpleDateFormat t = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
			for (File m : media()) {
				Calendar d = Calendar.getInstance();
				d.setTimeInMillis(m.lastModified());
				long code = (long) (d.get(Calendar.YEAR) - 1980) << 25 | (d.get(Calendar.MONTH) + 1) << 21
						| d.get(Calendar.DAY_OF_MONTH) << 16 | d.get(Calendar.HOUR_OF_DAY) << 11 | d.get(Calendar.MINUTE) << 5
						| d.get(Calendar.SECOND) / 2;
				l.append("<ALLFile><File>\n").append(element("NAME", m.getName())).append(element("FPATH", fpath(m)))
						.append(element("SIZE", m.length())).append(element("TIMECODE", code))
						.append(element("TIME", t.format(new Date(m.lastModified())))).append("</File></ALLFile>\n");
			}
			return l.append("</LIST>\n").toString();
		case "3016":
			return answerXml(cmd, sessionOpen ? 0 : -22, "");
		case "3017":
			return answerXml(cmd, 0, element("Value", free()));
		case "3019":
			return answerXml(cmd, 0, element("Value", battery));
		case "3022":
			return answerXml(cmd, 0, element("Value", 1));
		case "3024":
			return answerXml(cmd, 0, element("Value", !root.isDirectory() ? 0 : free() > 0 ? 1 : 3));
		case "3026":
			return answerXml(cmd, 0, element("String", "http://" + host + "/"));
		case "3029":
			return HEAD + "<LIST>\n" + element("SSID", ssid) + element("PASSPHRASE", passphrase) + "</LIST>\n";
		case "3030":
			StringBuilder r = new StringBuilder(HEAD + "<LIST>\n");
			for (int i = 0; i < MOVIE_SIZES.length; i++)
				r.append("<Item>\n").append(element("Name", MOVIE_SIZES[i])).append(element("Index", i)).append(element("Type", 4))
						.append("</Item>\n");
			return r.append("</LIST>\n").toString();
		case "3031":
			StringBuilder menu = new StringBuilder(HEAD + "<LIST>\n");
			for (String[] m : MENUS) {
				menu.append("<Item>\n").append(element("Cmd", m[0])).append("<MenuList>\n");
				for (int k = 1; k < m.length; k++)
					menu.append("<Option>").append(element("Index", k - 1)).append(element("Id", m[k])).append("</Option>\n");
				menu.append("</MenuList>\n</Item>\n");
			}
			return menu.append("</LIST>\n").toString();
		case "3035":
		case "3036":
			sessionOpen = cmd.equals("3035");
			return answerXml(cmd, 0, "");
		case "3037":
			return answerXml(cmd, 0, element("Value", settings.get("3001")));
		case "4001":
			return answerXml(cmd, -1, "");
		case "4003":
			File d = str == null ? null : file(str);
			return answerXml(cmd, d != null && d.isFile() && d.delete() ? 0 : -1, "");
		case "4004":
			deleteFiles(root, false);
			return answerXml(cmd, 0, "");
		case "4005":
			return f != null && f.isFile() ? answerXml(cmd, 0, element("String", movieInfo(f))) : answerXml(cmd, -1, "");
		default:
			if (!settings.containsKey(cmd))
				return answerXml(cmd, -256, "");
			if (par == null)
				return answerXml(cmd, 0, element("Value", settings.get(cmd)));
			int n;
			try {
				n = Integer.parseInt(par);
			} catch (NumberFormatException e) {
				return answerXml(cmd, -1, "");
			}
			if (n < 0 || n >= options(cmd))
				return answerXml(cmd, -1, "");
			settings.put(cmd, String.valueOf(n));
			return answerXml(cmd, 0, "");
		}
	}

	void reset() {
		settings.clear();
		for (String kv : DEFAULTS.split(" "))
			settings.put(kv.substring(0, 4), kv.substring(5));
	}

	static int options(String cmd) {
		if (cmd.equals("2002"))
			return MOVIE_SIZES.length;
		for (String[] m : MENUS)
			if (m[0].equals(cmd))
				return m.length - 1;
		return Integer.MAX_VALUE;
	}

	long now() {
		return System.currentTimeMillis() + clockOffset;
	}

	long free() {
		return Math.max(0, Math.min(cardSize - used(root), root.getUsableSpace()));
	}

	long freePics() {
		return free() / PHOTO_BYTES[Integer.parseInt(settings.get("1002"))];
	}

	static long used(File dir) {
		long n = 0;
		File[] fs = dir.listFiles();
		for (File f : fs == null ? new File[0] : fs)
			n += f.isDirectory() ? used(f) : f.length();
		return n;
	}

	/** Photos (.JPG) and videos (.MP4/.MOV) under the folder, oldest first. */
	List<File> media() {
		List<File> out = new ArrayList<File>();
		collect(root, out);
		out.sort((a, b) -> a.lastModified() != b.lastModified() ? Long.compare(a.lastModified(), b.lastModified())
				: a.getPath().compareTo(b.getPath()));
		return out;
	}

	static void collect(File dir, List<File> out) {
		File[] fs = dir.listFiles();
		for (File f : fs == null ? new File[0] : fs)
			if (f.isDirectory())
				collect(f, out);
			else if (f.getName().matches("(?i).+\\.(jpg|mp4|mov)"))
				out.add(f);
	}

	/** Deletes the media files (all files when everything is set), keeping the folders. */
	static void deleteFiles(File dir, boolean everything) {
		File[] fs = dir.listFiles();
		for (File f : fs == null ? new File[0] : fs)
			if (f.isDirectory())
				deleteFiles(f, everything);
			else if (everything || f.getName().matches("(?i).+\\.(jpg|mp4|mov)"))
				f.delete();
	}

	/** A:\CARDV\PHOTO\x.JPG for a file of the folder. */
	String fpath(File f) {
		return "A:" + f.getAbsolutePath().substring(root.getPath().length()).replace(File.separatorChar, '\\');
	}

	/** The folder's file for a URL path (/CARDV/PHOTO/x.JPG) or a camera path (A:\CARDV\PHOTO\x.JPG). */
	File file(String p) throws IOException {
		p = p.replace('\\', '/');
		if (p.matches("[A-Za-z]:.*"))
			p = p.substring(2);
		File f = new File(root, p).getCanonicalFile();
		return f.equals(root) || f.getPath().startsWith(root.getPath() + File.separator) ? f : null;
	}

	File newPhoto() throws IOException {
		File dir = new File(root, "CARDV/PHOTO");
		dir.mkdirs();
		String base = new SimpleDateFormat("yyyy_MMdd_HHmmss").format(new Date(now()));
		File f;
		for (int n = 1; (f = new File(dir, String.format("%s_%03d.JPG", base, n))).exists(); n++)
			;
		OutputStream o = new java.io.FileOutputStream(f);
		o.write(jpeg(640, 480));
		o.close();
		f.setLastModified(now());
		return f;
	}

	/** A generated frame: sky and road, tinted by the clock. */
	byte[] jpeg(int w, int h) throws IOException {
		BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = img.createGraphics();
		g.setColor(Color.getHSBColor((now() / 1000 % 60) / 60f, 0.4f, 0.9f));
		g.fillRect(0, 0, w, h / 2);
		g.setColor(Color.DARK_GRAY);
		g.fillRect(0, h / 2, w, h - h / 2);
		g.setColor(Color.WHITE);
		g.fillRect(w / 2 - w / 80, h / 2, w / 40, h / 2);
		g.dispose();
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		ImageIO.write(img, "jpg", b);
		return b.toByteArray();
	}

	/** "width,height,fps,seconds" from the MP4/MOV boxes (0 where not found). */
	static String movieInfo(File f) {
		long[] info = new long[6]; // width, height, fps, seconds, media timescale, in video track
		try (RandomAccessFile r = new RandomAccessFile(f, "r")) {
			boxes(r, 0, r.length(), info);
		} catch (IOException e) {
			// not a movie file: zeros
		}
		return info[0] + "," + info[1] + "," + info[2] + "," + info[3];
	}

	static void boxes(RandomAccessFile r, long pos, long end, long[] info) throws IOException {
		while (pos + 8 <= end) {
			r.seek(pos);
			long size = r.readInt() & 0xffffffffL;
			byte[] t = new byte[4];
			r.readFully(t);
			String type = new String(t, "ISO-8859-1");
			long body = pos + 8;
			if (size == 1) {
				size = r.readLong();
				body += 8;
			} else if (size == 0) {
				size = end - pos;
			}
			if (size < 8)
				return;
			if (type.matches("moov|trak|mdia|minf|stbl")) {
				if (type.equals("trak"))
					info[5] = 0;
				boxes(r, body, pos + size, info);
			} else if (type.equals("mvhd") || type.equals("mdhd")) {
				int v = r.read();
				r.skipBytes(3 + (v == 1 ? 16 : 8));
				long scale = r.readInt() & 0xffffffffL;
				long duration = v == 1 ? r.readLong() : r.readInt() & 0xffffffffL;
				if (type.equals("mvhd"))
					info[3] = scale > 0 ? duration / scale : 0;
				else
					info[4] = scale;
			} else if (type.equals("tkhd")) {
				r.seek(pos + size - 8);
				long w = r.readInt() >>> 16, h = r.readInt() >>> 16;
				if (w > 0 && info[0] == 0) {
					info[0] = w;
					info[1] = h;
					info[5] = 1;
				}
			} else if (type.equals("stts") && info[5] == 1) {
				r.skipBytes(4);
				if (r.readInt() > 0) {
					r.skipBytes(4);
					long delta = r.readInt() & 0xffffffffL;
					info[2] = delta > 0 ? info[4] / delta : 0;
				}
				info[5] = 0;
			}
			pos += size;
		}
	}

	static void sendFile(OutputStream out, File f, String range) throws IOException {
		if (f == null || !f.isFile()) {
			reply(out, "404 Not Found", "text/plain", "Not found".getBytes("UTF-8"));
			return;
		}
		long len = f.length(), start = 0, end = len - 1;
		if (range != null && range.startsWith("bytes=")) {
			String[] se = range.substring(6).split("-", 2);
			start = se[0].isEmpty() ? Math.max(0, len - Long.parseLong(se[1])) : Long.parseLong(se[0]);
			if (!se[0].isEmpty() && se.length > 1 && !se[1].isEmpty())
				end = Math.min(end, Long.parseLong(se[1]));
			if (start >= len || start > end) {
				head(out, "416 Range Not Satisfiable", "text/plain", 0, "Content-Range: bytes */" + len + "\r\n");
				out.flush();
				return;
			}
		}
		String type = f.getName().matches("(?i).+\\.jpe?g") ? "image/jpeg"
				: f.getName().matches("(?i).+\\.mp4") ? "video/mp4"
				: f.getName().matches("(?i).+\\.mov") ? "video/quicktime" : "application/octet-stream";
		head(out, range != null ? "206 Partial Content" : "200 OK", type, end - start + 1,
				range != null ? "Content-Range: bytes " + start + "-" + end + "/" + len + "\r\n" : null);
		try (RandomAccessFile r = new RandomAccessFile(f, "r")) {
			r.seek(start);
			byte[] b = new byte[65536];
			for (long left = end - start + 1; left > 0; ) {
				int n = r.read(b, 0, (int) Math.min(b.length, left));
				if (n < 0)
					break;
				out.write(b, 0, n);
				left -= n;
			}
		}
		out.flush();
	}

	static void reply(OutputStream out, String status, String type, byte[] body) throws IOException {
		head(out, status, type, body.length, null);
		out.write(body);
		out.flush();
	}

	static void head(OutputStream out, String status, String type, long len, String extra) throws IOException {
		out.write(("HTTP/1.1 " + status + "\r\nContent-Type: " + type + "\r\nContent-Length: " + len
				+ "\r\nAccept-Ranges: bytes\r\n" + (extra == null ? "" : extra) + "Connection: close\r\n\r\n")
				.getBytes("ISO-8859-1"));
	}

	/** A single answer: Function with Cmd, Status and the extra elements. */
	static String answerXml(String cmd, Object status, String extra) {
		return HEAD + "<Function>\n" + element("Cmd", cmd) + element("Status", status) + extra + "</Function>\n";
	}

	static String element(String tag, Object value) {
		String s = String.valueOf(value).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
		return "<" + tag + ">" + s + "</" + tag + ">\n";
	}

	static void close(java.io.Closeable c) {
		try {
			if (c != null)
				c.close();
		} catch (IOException e) {
			// already closed
		}
	}
}
