package com.lansatec.mobileattendance;

import static org.junit.Assert.*;

import com.lansatec.mobileattendance.util.DateUtils;
import com.lansatec.mobileattendance.util.TestUtil;

import java.util.GregorianCalendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

@RunWith(AppTestRunner.class)
public class UtilTest {

	@Test
	public void dateUtilsFormatsParsesAndKeepsThePattern() {
		long millis = new GregorianCalendar(2024, 1, 29, 8, 30, 15).getTimeInMillis();
		assertEquals("2024-02-29 08:30:15", new DateUtils(millis).getString());
		assertEquals("2024-02-29 08:30", new DateUtils(new java.util.Date(millis)).getString());
		assertTrue(new DateUtils().getString().matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d"));
		assertEquals(millis - 15000, new DateUtils("2024-02-29 08:30", "").getLong());
		assertEquals(millis - 15000, new DateUtils("2024-02-29 08:30", "not a pattern").getLong());
		DateUtils parsed = new DateUtils("29/02/2024 08:30:15", "dd/MM/yyyy HH:mm:ss");
		assertEquals(millis, parsed.getLong());
		assertEquals("20240229", parsed.getString("yyyyMMdd"));
		assertEquals("20240229", parsed.getString());
		long before = System.currentTimeMillis();
		long now = new DateUtils("yesterday", "yyyy-MM-dd").getLong();
		assertTrue(now >= before && now <= System.currentTimeMillis());
	}

	@Test
	public void countLogsTheSecondCallWithinASecond() {
		ReflectionHelpers.setStaticField(TestUtil.class, "num", 0);
		TestUtil.count();
		assertTrue(ShadowLog.getLogsForTag("TEST").isEmpty());
		TestUtil.count();
		assertEquals("-------1-------", ShadowLog.getLogsForTag("TEST").get(0).msg);
	}
}
