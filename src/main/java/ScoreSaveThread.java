/*
 * Serializes six name-and-score pairs from GameMenu into one byte array and writes it over record
 * 1 of the "competition" record store. Write errors are discarded; cleanup errors are printed.
 */
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;

import javax.microedition.rms.RecordStore;

final class ScoreSaveThread extends Thread
{
	public final void run()
	{
		RecordStore recordStore = null;
        ByteArrayOutputStream bas = null;
        DataOutputStream dos = null;
        //打开记录名为competition的记录集，若没有会新建
        try
        {
            recordStore = RecordStore.openRecordStore("competition", true);

            bas = new ByteArrayOutputStream();
            dos = new DataOutputStream(bas);

            // Each entry is a UTF string followed by a 4-byte int, so a reader must use readUTF
            // then readInt in that order.
            for (int x = 0;x < 6;x++)
            {
            	dos.writeUTF(GameMenu.getNames()[x]);
            	dos.writeInt(GameMenu.getScores()[x]);
            }
            final byte[] result = bas.toByteArray(); //提取字节数组

            // setRecord only replaces an existing record, so record 1 must already exist or the
            // exception is discarded below.
            recordStore.setRecord(1, result, 0, result.length);
        }
        catch (final Exception ex){}
        finally
        {
        	try
        	{
        		if (recordStore != null)
                {
                    recordStore.closeRecordStore();
                }
        		if (bas != null)
                {
                    bas.close();
                }
        		if (dos != null)
                {
                    dos.close();
                }
        		System.gc();
        	}
        	catch (final Exception ex)
        	{
        		System.out.println(ex.getMessage());
        	}
        }	
	}
}
