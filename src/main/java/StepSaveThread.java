/*
 * Saves stage unlocks in the background: when a next stage exists and is still locked, run marks
 * it unlocked in GameMenu.unlocked and rewrites record 1 of the "stepInfo" record store with one
 * boolean per stage.
 */
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;

import javax.microedition.rms.RecordStore;

final class StepSaveThread extends Thread {

    StepSaveThread(GameScreen gs) {}


    // save unlocked stage progress to RecordStore
    public final void run() {
        // Nothing is written if the current stage is the last one or the next stage is already
        // open.
        if (MainCanvas.currentStage + 1 < GameMenu.unlocked.length
                && !GameMenu.unlocked[MainCanvas.currentStage + 1]) {
            GameMenu.unlocked[MainCanvas.currentStage + 1] = true;

            RecordStore rs = null;
            ByteArrayOutputStream baos = null;
            DataOutputStream dos = null;
            try {
                rs = RecordStore.openRecordStore("stepInfo", true);
                baos = new ByteArrayOutputStream();
                dos  = new DataOutputStream(baos);
                for (int i = 0; i < GameMenu.unlocked.length; i++) {
                    dos.writeBoolean(GameMenu.unlocked[i]);
                }
                byte[] data = baos.toByteArray();
                rs.setRecord(1, data, 0, data.length);

            } catch (Exception e) {
                System.out.println("5555555555555555" + e.getMessage());
            } finally {
                // The streams and the store are closed whether or not the write succeeded.
                try {
                    if (dos  != null) dos.close();
                    if (baos != null) baos.close();
                    if (rs   != null) rs.closeRecordStore();
                    System.gc();
                } catch (Exception ex) {
                    System.out.println(ex.getMessage());
                }
            }
        }
    }
}
