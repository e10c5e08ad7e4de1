/*
 * Pulls values out of the camera's XML replies with regular expressions instead of an XML parser.
 * Every method treats a null reply as empty text, so an unreachable camera yields -1, an empty
 * map, null or empty lists instead of an exception. tag finds the first element of a given name
 * and trims its text, and the other readers build on it.
 */
package x1.Studio.Xml;

import com.solbetro.roprocam.vo.SDCardFileEntity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reads the camera's XML replies: &lt;Function&gt; with a Status, Cmd/Status pairs, a String, or
 * a file list of &lt;File&gt; entries.
 */
public class ParseXml {

	/** The reply's number: its first Status, or -1 for a missing or unreadable reply. */
	public int readStringXmlOut(String xml) {
		try {
			// A missing Status makes parseInt(null) throw NumberFormatException, which the catch
			// turns into -1.
			return Integer.parseInt(tag(xml, "Status"));
		} catch (RuntimeException e) {
			return -1;
		}
	}

	/** Each Cmd of the reply mapped to the Status after it. */
	public static Map<Integer, Integer> parse(String xml) {
		Map<Integer, Integer> map = new HashMap<Integer, Integer>();
		Matcher m = Pattern.compile("<Cmd>\\s*(-?\\d+)\\s*</Cmd>\\s*<Status>\\s*(-?\\d+)\\s*</Status>")
				.matcher(xml == null ? "" : xml);
		while (m.find()) {
			// A repeated Cmd keeps its last Status; for example, <Cmd>2002</Cmd><Status>1</Status>
			// maps 2002 to 1.
			map.put(Integer.valueOf(m.group(1)), Integer.valueOf(m.group(2)));
		}
		return map;
	}

	/** The reply's text, or null. */
	public String readStringXmlOutString(String xml) {
		return tag(xml, "String");
	}

	/** The card's files: "imageList" the photos (.JPG), "videoList" the others. */
	public Map<String, ArrayList<SDCardFileEntity>> readDownLoadFileFromXml(String xml) {
		ArrayList<SDCardFileEntity> imageList = new ArrayList<SDCardFileEntity>();
		ArrayList<SDCardFileEntity> videoList = new ArrayList<SDCardFileEntity>();
		Matcher m = Pattern.compile("<File>(.*?)</File>", Pattern.DOTALL).matcher(xml == null ? "" : xml);
		while (m.find()) {
			String file = m.group(1);
			SDCardFileEntity entity = new SDCardFileEntity(tag(file, "NAME"), tag(file, "FPATH"),
					tag(file, "SIZE"), tag(file, "TIME"));
			(entity.getName().toUpperCase().endsWith(".JPG") ? imageList : videoList).add(entity);
		}
		Map<String, ArrayList<SDCardFileEntity>> map = new HashMap<String, ArrayList<SDCardFileEntity>>();
		map.put("imageList", imageList);
		map.put("videoList", videoList);
		return map;
	}

	/** The trimmed text of the first element of that name, or null. */
	private static String tag(String xml, String name) {
		// The lazy group stops at the first closing tag, and DOTALL lets the text span lines.
		Matcher m = Pattern.compile("<" + name + ">(.*?)</" + name + ">", Pattern.DOTALL)
				.matcher(xml == null ? "" : xml);
		return m.find() ? m.group(1).trim() : null;
	}
}
