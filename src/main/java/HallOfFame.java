import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.rms.RecordStore;

/**
 * Tables of best scores kept in a MIDP record store, so they survive a restart. Each table is one
 * record of the store holding its rows' names and scores, best score first.
 */
public class HallOfFame
{
	/**
	 * The open record store, closed by close.
	 */
	private RecordStore store;
	private String[][] names;
	private int[][] scores;
	/**
	 * Number of the first table: callers name table record, kept at index record - startIndex.
	 */
	private int startIndex;
	private boolean enabled;
	
	
	
	
	/**
	 * Opens the named store, writing recordCount tables of rowCount rows holding defaultName and
	 * score 0 when the store is new. Throws when the store cannot be opened or read.
	 */
	public HallOfFame(String storeName, String defaultName, int startIndex, int recordCount, int rowCount, boolean enabled)
			throws Exception
	{
		this.startIndex = startIndex;
		this.enabled = enabled;
		names = new String[recordCount][rowCount];
		scores = new int[recordCount][rowCount];
		store = RecordStore.openRecordStore(storeName, true);
		for(int table = 0; table < recordCount; table++)
		{
			// Record ids start at 1, so table i is record i + 1.
			if(table < store.getNumRecords())
			{
				DataInputStream input = new DataInputStream(new ByteArrayInputStream(store.getRecord(table + 1)));
				for(int row = 0; row < rowCount; row++)
				{
					names[table][row] = input.readUTF();
					scores[table][row] = input.readInt();
				}
			}
			else
			{
				for(int row = 0; row < rowCount; row++)
				{
					names[table][row] = defaultName;
				}
				byte[] data = getBytes(table);
				store.addRecord(data, 0, data.length);
			}
		}
	}
	
	
	
	
	/**
	 * Writes the rows of a table as a name and a score each.
	 */
	private byte[] getBytes(int table)
			throws Exception
	{
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream output = new DataOutputStream(bytes);
		for(int row = 0; row < scores[table].length; row++)
		{
			output.writeUTF(names[table][row]);
			output.writeInt(scores[table][row]);
		}
		return bytes.toByteArray();
	}
	
	
	
	
	public int getScore(int record, int row)
	{
		return scores[record - startIndex][row];
	}
	
	
	
	
	public String getName(int record, int row)
	{
		return names[record - startIndex][row];
	}
	
	
	
	
	public int getRowCount()
	{
		return scores[0].length;
	}
	
	
	
	
	/**
	 * True when the Hall of Fame is enabled and has rows, and the score beats the last row of the
	 * table.
	 */
	public boolean isHighScore(int record, int score)
	{
		return enabled && getRowCount() > 0 && score > getScore(record, getRowCount() - 1);
	}
	
	
	
	
	/**
	 * Puts the row below every score it does not beat, drops the last row and writes the table
	 * back to the store. A score that beats no row changes nothing. A failed write leaves the
	 * table changed until the next start.
	 */
	public void addEntry(int record, String name, int score)
	{
		final int table = record - startIndex;
		final int count = getRowCount();
		int row = 0;
		while(row < count && score <= scores[table][row])
		{
			row++;
		}
		if(row < count)
		{
			System.arraycopy(scores[table], row, scores[table], row + 1, count - row - 1);
			System.arraycopy(names[table], row, names[table], row + 1, count - row - 1);
			scores[table][row] = score;
			names[table][row] = name;
			try
			{
				byte[] data = getBytes(table);
				store.setRecord(table + 1, data, 0, data.length);
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
		}
	}
	
	
	
	
	public void close()
			throws Exception
	{
		store.closeRecordStore();
	}
}
