/*
 * Unit tests fixing TimeUtils' time format and its whole-second conversions between milliseconds
 * and 0 to 100 progress.
 */
package elbelix.orthodox.prayers;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class TimeUtilsTest {

	@Test
	public void formatShowsHoursOnlyWhenNonZeroAndPadsSeconds() {
		// 3725000 ms is 1 h 2 min 5 s: minutes stay unpadded and seconds are padded.
		assertEquals("1:2:05", TimeUtils.formatTime(3725000));
		assertEquals("2:05", TimeUtils.formatTime(125400));
		assertEquals("0:00", TimeUtils.formatTime(0));
	}

	@Test
	public void progressAndPositionUseWholeSeconds() {
		assertEquals(62000, TimeUtils.progressToPosition(50, 125400));
		assertEquals(2, TimeUtils.positionToProgress(3999, 125400));
		// 900 ms is zero whole seconds, yet progress comes out 0 instead of failing.
		assertEquals(0, TimeUtils.positionToProgress(500, 900));
	}
}
