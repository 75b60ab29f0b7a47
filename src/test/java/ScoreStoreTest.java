/*
 * Checks that ScoreStore creates a store with one record for each level when none exists, and that
 * saved best times load back into ScoreStore.scores.
 */
import javax.microedition.rms.RecordStore;

import org.junit.BeforeClass;
import org.junit.Test;

import static org.junit.Assert.*;

//ScoreStore: the best times in the "scores" record store
public class ScoreStoreTest extends Phone
{
	@BeforeClass
	public static void startGame()
	{
		start();
	}

	@Test
	public void newStoreGetsAZeroForEveryLevel() throws Exception
	{
		// With the store deleted, loadScores must build a new one; the 5 placed in scores[3]
		// beforehand shows that the load overwrote it with 0.
		RecordStore.deleteRecordStore("scores");
		ScoreStore.scores[3]=5;
		ScoreStore.loadScores();
		assertEquals(0,ScoreStore.scores[3]);
		RecordStore store=RecordStore.openRecordStore("scores",false);
		assertEquals(ScoreStore.RECORD_COUNT,store.getNumRecords());
		store.closeRecordStore();
	}

	@Test
	public void savedScoresLoadBack()
	{
		ScoreStore.scores[0]=1234;
		ScoreStore.scores[24]=98765;
		ScoreStore.saveScores();
		// resetScores clears the array in memory, so the values read back can only come from the
		// store.
		ScoreStore.resetScores();
		ScoreStore.loadScores();
		assertEquals(1234,ScoreStore.scores[0]);
		assertEquals(98765,ScoreStore.scores[24]);
	}
}
