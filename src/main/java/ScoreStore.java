/*
 * Keeps RECORD_COUNT int scores in a static array mirrored into the record store "scores", one
 * four-byte record per score. loadScores opens the store and either fills an empty one with zeros
 * through createRecords or reads every record into the array. saveScores writes the array back
 * over the same records. Exceptions are caught and ignored, so entries not yet read keep their old
 * values.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.rms.RecordStore;

//最高得点記録・セーブ管理クラス
public class ScoreStore
{
	static final byte RECORD_COUNT=25;
	static int[] scores=new int[RECORD_COUNT];
	private static RecordStore store;
	private static boolean initialized=false;

	private ScoreStore() { }

	//fills a new, empty store with zero scores; the store must already be open
	static void createRecords()
	{
		resetScores();

		try
		{
			for(int i=0;i<RECORD_COUNT;i++)
			{
				ByteArrayOutputStream baos=new ByteArrayOutputStream();
				DataOutputStream dos=new DataOutputStream(baos);

				dos.writeInt(scores[i]);
				byte[] bytes=baos.toByteArray();
				dos.close();

				store.addRecord(bytes,0,bytes.length);
			}

			store.closeRecordStore();
		}
		catch(Exception e)
		{

		}
	}

	static void resetScores()
	{
		for(int i=0;i<RECORD_COUNT;i++)
		{
			scores[i]=0;
		}
	}

	static void loadScores()
	{
		try
		{
			store=RecordStore.openRecordStore("scores",true);

			if(store.getNumRecords()==0)
			{
				createRecords();
				return;
			}

			for(int i=0;i<RECORD_COUNT;i++)
			{
				// Score i is record ID i+1, because record IDs in a new store start at 1.
				byte[] record=store.getRecord(i+1);

				if(record!=null)
				{
					ByteArrayInputStream bais=new ByteArrayInputStream(record);
					DataInputStream dis=new DataInputStream(bais);

					scores[i]=dis.readInt();

					dis.close();
				}
			}

			store.closeRecordStore();
		}
		catch(Exception e)
		{
		
		}
	}

	static void saveScores()
	{
		try
		{
			store=RecordStore.openRecordStore("scores",true);
			
			for(int i=0;i<RECORD_COUNT;i++)
			{
				ByteArrayOutputStream baos=new ByteArrayOutputStream();
				DataOutputStream dos=new DataOutputStream(baos);


				dos.writeInt(scores[i]);
				byte[] bytes=baos.toByteArray();
				dos.close();

				// setRecord only replaces existing records, so loadScores must have created them
				// first.
				store.setRecord(i+1,bytes,0,bytes.length);
			}

			store.closeRecordStore();
		}
		catch(Exception e)
		{
		
		}
	}

	static void setScore(int ofs,int score,String name)
	{
		// Changes memory only, and saveScores persists it; ofs must be 0 to 24.
		scores[ofs]=score;
	}
}
