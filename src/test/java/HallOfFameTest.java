/*
 * Checks HallOfFame against the emulator's record store: where new rows land and which row drops,
 * which scores qualify, and that a new instance reads back what an earlier one wrote. Each test
 * uses its own store names, so the tables never share records.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * The rules of the Hall of Fame tables, kept in the emulator's record store.
 */
public class HallOfFameTest extends EmulatorTest
{
	@Test
	public void entriesTakeTheirPlaceAndTheLastRowDrops()
			throws Exception
	{
		HallOfFame table = new HallOfFame("order", "aaa", 0, 1, 4, true);
		table.addEntry(0, "b", 50);
		table.addEntry(0, "c", 70);
		table.addEntry(0, "d", 50);
		table.addEntry(0, "e", 60);
		table.addEntry(0, "f", 55);
		// Trace: b 50 and c 70 give c, b, aaa, aaa; d 50 does not beat b, so it lands below it; e
		// 60 lands second; f 55 lands third and pushes d off the four rows.
		assertEquals("c 70, e 60, f 55, b 50, ", rows(table));
	}
	
	
	
	
	@Test
	public void onlyAScoreBeatingTheLastRowOfAnEnabledTableQualifies()
			throws Exception
	{
		HallOfFame table = new HallOfFame("qualify", "aaa", 0, 1, 4, true);
		// A new table's last row holds score 0, which 0 does not beat.
		assertFalse(table.isHighScore(0, 0));
		for(int row = 0; row < 4; row++)
		{
			table.addEntry(0, "x", 10);
		}
		assertFalse(table.isHighScore(0, 10));
		assertTrue(table.isHighScore(0, 11));
		// A score only equal to the last row changes nothing, so y never appears.
		table.addEntry(0, "y", 10);
		assertEquals("x 10, x 10, x 10, x 10, ", rows(table));
		assertFalse(new HallOfFame("disabled", "aaa", 0, 1, 4, false).isHighScore(0, 100));
		// With zero rows isHighScore stops at the row count check before reading any row.
		assertFalse(new HallOfFame("empty", "aaa", 0, 1, 0, true).isHighScore(0, 100));
	}
	
	
	
	
	@Test
	public void aNewHallOfFameReadsTheStoreBack()
			throws Exception
	{
		HallOfFame table = new HallOfFame("kept", "aaa", 0, 1, 4, true);
		table.addEntry(0, "abc", 42);
		// The store is closed before a second instance opens the same name; the three untouched
		// rows come back as the default name with score 0.
		table.close();
		assertEquals("abc 42, aaa 0, aaa 0, aaa 0, ", rows(new HallOfFame("kept", "aaa", 0, 1, 4, true)));
	}
	
	
	
	
	private static String rows(HallOfFame table)
	{
		String rows = "";
		for(int row = 0; row < table.getRowCount(); row++)
		{
			rows += table.getName(0, row) + " " + table.getScore(0, row) + ", ";
		}
		return rows;
	}
}
