// Stand-in for the dashcam itself: a small program that answers the app's HTTP commands (see
// HttpUtils) from its own state, serves an SD card folder (no folder means no card: -26), and
// pushes each event code typed on its standard input to the connected app as one notification.
// It serves on after its standard input ends, until it is stopped.
// Run: java -cp target/classes standin.CameraStandIn HTTP_PORT PUSH_PORT [CARD_FOLDER]
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.stream.Stream;

/**
 * Both listeners bind to 127.0.0.1. The HttpServer handler turns a query of the form cmd=X&par=Y
 * into a call to the synchronized answer method and wraps its Status reply in a Function XML body.
 * The push ServerSocket has a daemon accept loop that adds sockets to a copy-on-write list, which
 * push writes to, dropping any socket whose write throws. A request without a query is served as
 * the file at that path under the card folder, and a missing file or a set away flag gets a 404
 * with no body. Setting a size or the cycle while recording answers 10. RecordStop writes a MOVIE
 * file and a photo writes a PHOTO file, each named by time and a running counter. FileList walks
 * the card in sorted order and reports A:\ paths with backslashes.
 */
public class CameraStandIn {
	/** Where key files (emergency photos) stand on the card. */
	public static final String KEY_FOLDER = "KEY";

	public volatile File card;
	public boolean recording;
	public long recordSince;
	public int audio = 1;
	public int photoSize;
	public int recordSize;
	/** Loop recording segment in minutes. */
	public int cycle = 3;
	/** 0 full to 5 empty. */
	public int battery;
	public boolean photoMode;
	public boolean doubleRecord;
	public String date;
	public String time;
	/** While set, the camera answers no command, as one out of reach; refused counts those. */
	public volatile boolean away;
	public volatile int refused;
	private int files;
	private final HttpServer http;
	private final ServerSocket push;
	private final List<Socket> clients = new CopyOnWriteArrayList<>();

	public CameraStandIn(int httpPort, int pushPort, File card) throws IOException {
		this.card = card;
		InetAddress loopback = InetAddress.getByName("127.0.0.1");
		http = HttpServer.create(new InetSocketAddress(loopback, httpPort), 0);
		http.createContext("/", this::handle);
		http.start();
		push = new ServerSocket(pushPort, 50, loopback);
		Thread accept = new Thread(() -> {
			try {
				while (true) {
					clients.add(push.accept());
				}
			} catch (IOException e) {
				// closed
			}
		});
		accept.setDaemon(true);
		accept.start();
	}

	/** Sends one event code to every connected app. */
	public void push(int code) {
		byte[] line = ("<?xml version=\"1.0\" encoding=\"UTF-8\" ?><Function><Cmd>3020</Cmd><Status>" + code
				+ "</Status></Function>\n").getBytes(StandardCharsets.UTF_8);
		for (Socket client : clients) {
			try {
				client.getOutputStream().write(line);
				client.getOutputStream().flush();
			} catch (IOException e) {
				clients.remove(client);
			}
		}
	}

	/** Drops the connections to the apps, as a camera that goes away. */
	public void dropClients() throws IOException {
		for (Socket client : clients) {
			client.close();
		}
		clients.clear();
	}

	public void stop() throws IOException {
		http.stop(0);
		push.close();
		dropClients();
	}

	private void handle(HttpExchange exchange) throws IOException {
		String query = exchange.getRequestURI().getQuery();
		byte[] body = null;
		if (away) {
			refused++;
		} else if (query == null) {
			File file = new File(card, exchange.getRequestURI().getPath());
			if (file.isFile()) {
				body = Files.readAllBytes(file.toPath());
			}
		} else {
			String cmd = query.replaceAll("^cmd=([^&]*).*", "$1");
			String par = query.contains("&par=") ? query.substring(query.indexOf("&par=") + 5) : null;
			body = ("<?xml version=\"1.0\" encoding=\"UTF-8\" ?>\n<Function>" + answer(cmd, par) + "</Function>")
					.getBytes(StandardCharsets.UTF_8);
		}
		exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
		if (body != null) {
			OutputStream out = exchange.getResponseBody();
			out.write(body);
		}
		exchange.close();
	}

	private static String status(int value) {
		return "<Status>" + value + "</Status>";
	}

	synchronized String answer(String cmd, String par) throws IOException {
		boolean noCard = card == null || !card.isDirectory();
		switch (cmd) {
		case "SetCaptureSize":
		case "SetRecordSize":
		case "SetCyclicRecord":
			if (recording) {
				return status(10);
			}
			int value = Integer.parseInt(par);
			if (cmd.equals("SetCaptureSize")) {
				photoSize = value;
			} else if (cmd.equals("SetRecordSize")) {
				recordSize = value;
			} else {
				cycle = value;
			}
			return status(0);
		case "isOnRecord":
			return status(recording ? 2 : 1);
		case "GetRecordStatus":
			return status(recording ? (int) ((System.currentTimeMillis() - recordSince) / 1000) : 0);
		case "GetAudioStatus":
			return "<Cmd>2001</Cmd>" + status(photoSize) + "<Cmd>2002</Cmd>" + status(recordSize)
					+ "<Cmd>2003</Cmd>" + status(cycle) + "<Cmd>2007</Cmd>" + status(audio);
		case "RecordStart":
			if (noCard) {
				return status(-26);
			}
			if (!recording) {
				recording = true;
				recordSince = System.currentTimeMillis();
			}
			return status(0);
		case "RecordStop":
			if (recording) {
				recording = false;
				addFile("MOVIE", ".MOV");
			}
			return status(0);
		case "AudioStart":
		case "AudioStop":
			audio = cmd.equals("AudioStart") ? 1 : 0;
			return status(0);
		case "ChangeModeRecord":
			photoMode = false;
			return status(0);
		case "ChangeModeCapture":
			if (noCard) {
				return status(-26);
			}
			photoMode = true;
			return status(0);
		case "Capture":
		case "capture_Picture":
			if (noCard) {
				return status(-26);
			}
			// A photo is taken in photo mode, or while recording through capture_Picture.
			if (cmd.equals("Capture") ? !photoMode : !recording) {
				return status(-1);
			}
			addFile("PHOTO", ".JPG");
			return status(0);
		case "SetDate":
			date = par;
			return status(0);
		case "SetTime":
			time = par;
			return status(0);
		case "cycleRecordTime":
			return status(cycle * 60);
		case "getBatteryLevel":
			return status(battery);
		case "oneKeyFile":
			return status(0) + "<String>A:\\" + KEY_FOLDER + "\\</String>";
		case "FileList":
			return noCard ? status(-26) : status(0) + fileList();
		case "doubleRecord":
			if (noCard) {
				return status(-26);
			}
			doubleRecord = !doubleRecord;
			return status(0);
		case "liveViewFMT":
			return "<MovieLiveViewLink>rtsp://127.0.0.1/liveview</MovieLiveViewLink>"
					+ "<PhotoLiveViewLink>http://127.0.0.1/liveview</PhotoLiveViewLink>";
		case "HeartBeat":
			return status(0);
		default:
			return status(-1);
		}
	}

	private void addFile(String folder, String ending) throws IOException {
		File dir = new File(card, folder);
		dir.mkdirs();
		String name = new SimpleDateFormat("yyyy_MMdd_HHmmss").format(new Date()) + "_" + (++files) + ending;
		Files.write(new File(dir, name).toPath(), name.getBytes(StandardCharsets.UTF_8));
	}

	private String fileList() throws IOException {
		StringBuilder list = new StringBuilder();
		SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
		try (Stream<Path> paths = Files.walk(card.toPath())) {
			for (Path path : (Iterable<Path>) paths.filter(Files::isRegularFile).sorted()::iterator) {
				File file = path.toFile();
				list.append("<File><NAME>").append(file.getName()).append("</NAME><FPATH>A:\\")
						.append(card.toPath().relativize(path).toString().replace('/', '\\'))
						.append("</FPATH><SIZE>").append(file.length()).append("</SIZE><TIME>")
						.append(format.format(new Date(file.lastModified()))).append("</TIME></File>");
			}
		}
		return list.toString();
	}

	public static void main(String[] args) throws IOException {
		File card = args.length > 2 ? new File(args[2]) : null;
		CameraStandIn camera = new CameraStandIn(Integer.parseInt(args[0]), Integer.parseInt(args[1]), card);
		System.out.println("camera stand-in: http " + args[0] + ", push " + args[1] + ", card " + card
				+ "; type an event code and Enter to push it");
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
		String line;
		while ((line = in.readLine()) != null) {
			if (!line.trim().isEmpty()) {
				camera.push(Integer.parseInt(line.trim()));
			}
		}
	}
}
