/*
 * Calls ParseXml directly on hand-written camera replies, with no app or camera involved. The
 * tests check the first Status value, the Cmd-to-Status pairs, the String text, the split of a
 * file list into photos and videos, and what a null or non-XML reply gives.
 */
package com.solbetro.roprocam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.solbetro.roprocam.vo.SDCardFileEntity;

import java.util.ArrayList;
import java.util.Map;

import org.junit.Test;

import x1.Studio.Xml.ParseXml;

public class ParseXmlTest {
	private final ParseXml p = new ParseXml();

	@Test
	public void readsTheNumberThePairsAndTheText() {
		String xml = "<?xml version=\"1.0\"?>\n<Function><Cmd>2002</Cmd><Status>3</Status>\n"
				+ "<Cmd>2007</Cmd>\n<Status>0</Status><String>A:\\KEY\\</String></Function>";
		// The reply holds two Status values and 3 is expected, so the first one is the one read.
		assertEquals(3, p.readStringXmlOut(xml));
		// parse pairs each Cmd with the Status that follows it, even across line breaks: 2002 with
		// 3 and 2007 with 0.
		Map<Integer, Integer> pairs = ParseXml.parse(xml);
		assertEquals(Integer.valueOf(3), pairs.get(2002));
		assertEquals(Integer.valueOf(0), pairs.get(2007));
		assertEquals("A:\\KEY\\", p.readStringXmlOutString(xml));
		// A negative status such as -26 keeps its sign.
		assertEquals(-26, p.readStringXmlOut("<Function><Status>-26</Status></Function>"));
	}

	@Test
	public void splitsTheFileListIntoPhotosAndVideos() {
		// A.MOV is expected in videoList and the lower-case b.jpg under KEY in imageList. Size and
		// time stay as strings.
		Map<String, ArrayList<SDCardFileEntity>> files = p.readDownLoadFileFromXml("<LIST>"
				+ "<File><NAME>A.MOV</NAME><FPATH>A:\\MOVIE\\A.MOV</FPATH><SIZE>9</SIZE><TIME>t1</TIME></File>"
				+ "<File><NAME>b.jpg</NAME><FPATH>A:\\KEY\\b.jpg</FPATH><SIZE>5</SIZE><TIME>t2</TIME></File></LIST>");
		assertEquals(1, files.get("videoList").size());
		SDCardFileEntity photo = files.get("imageList").get(0);
		assertEquals("b.jpg", photo.getName());
		assertEquals("A:\\KEY\\b.jpg", photo.getPath());
		assertEquals("5", photo.getSize());
		assertEquals("t2", photo.getTime());
	}

	@Test
	public void aMissingOrUnreadableReplyIsNegativeAndEmpty() {
		// A null reply and an HTML page both give a negative value instead of throwing, and a null
		// file list still yields an empty imageList entry.
		assertTrue(p.readStringXmlOut(null) < 0);
		assertTrue(p.readStringXmlOut("<html>not found</html>") < 0);
		assertTrue(ParseXml.parse(null).isEmpty());
		assertNull(p.readStringXmlOutString(null));
		assertTrue(p.readDownLoadFileFromXml(null).get("imageList").isEmpty());
	}
}
