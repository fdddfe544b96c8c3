/*
 * Feeds hand-written XML replies through SearchResultParser and checks the reply's total and the
 * places it appends to its owning PoiSearch, field by field. It also checks what an r wrapper in
 * place of rs does, and what an error reply does.
 */
package com.veltebex.mapapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.veltebex.lingtumap.AppTest;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;

import org.junit.Test;

public class SearchReplyTest extends AppTest {
	/**
	 * The owner's results are replaced by an empty list so that only the reply's places are
	 * counted, and the reply goes through a temporary UTF-8 file because the parser is given a
	 * path; parse must return 0 for every reply, including the error one.
	 */
	private static SearchResultParser parse(String reply) throws Exception {
		PoiSearch owner = new PoiSearchBuilder(null, new SearchCriteria("无此地", "", "北京")).build();
		owner.results = new ArrayList();
		File file = File.createTempFile("search", ".xml");
		Files.write(file.toPath(), reply.getBytes(StandardCharsets.UTF_8));
		SearchResultParser parser = new SearchResultParser(owner, file.getPath());
		assertEquals(0, parser.parse());
		return parser;
	}

	@Test
	public void replyItemsTotalsAndErrors() throws Exception {
		String place = "<lsid v=\"B04\"/><na v=\"北京站\"/><geo lo=\"11642700\" la=\"3990290\" cla=\"交通\"/>"
				+ "<add v=\"东城区\"/><tel v=\"010-5\"/><dis v=\"35\"/>";
		SearchResultParser rs = parse("<result error=\"0\"><res total=\"12\"><rs>" + place + "</rs>"
				+ "<rs><lsid v=\"B02\"/><na v=\"天安门广场\"/><geo lo=\"1\" la=\"2\" cla=\"旅游\"/></rs></res></result>");
		assertEquals(12, rs.total);
		assertEquals(2, rs.owner.results.size());
		OverlayItem first = (OverlayItem) rs.owner.results.get(0), second = (OverlayItem) rs.owner.results.get(1);
		assertEquals("B04", first.getId());
		assertEquals("北京站", first.getTitle());
		assertEquals(new GeoPoint(3990290, 11642700), first.getPoint());
		assertEquals("交通", first.getType());
		assertEquals("东城区", first.getAddress());
		assertEquals("010-5", first.getTel());
		assertEquals(35, first.getDistance());
		// The second place has no tel, add or dis elements, so its null and 0 fields show that
		// each place starts blank.
		assertNull("fields do not leak into the next place", second.getTel());
		assertNull(second.getAddress());
		assertEquals(0, second.getDistance());
		SearchResultParser r = parse("<result error=\"0\"><res total=\"2\"><r>" + place + "</r><r>" + place + "</r></res></result>");
		assertEquals("a closing r gives one place and ends", 1, r.owner.results.size());
		// An error reply leaves the total at 0 and appends no places.
		SearchResultParser none = parse("<result error=\"1\"></result>");
		assertEquals(0, none.total);
		assertTrue(none.owner.results.isEmpty());
	}
}
