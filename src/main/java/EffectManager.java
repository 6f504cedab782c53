/*
 * Plays short sprite-sheet animations (effects) at screen points from a fixed pool of 30 slots.
 * drawEffects does the loading on its first call, then advances and draws every active slot.
 * spawnEffect fills the first free slot, so it depends on effectSlots already existing and should
 * only run after drawEffects has been called once.
 */
import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class EffectManager
{
	public static Image	effectSheet;
	/**
	 * Per slot: [0] effect type (-1 means free), [1] x and [2] y of the centre, [3] ticks per
	 * frame, [4] tick counter, [5] current frame index.
	 */
	public static short	effectSlots[][];
	/**
	 * Indexed by effect type, then frame; each entry holds the source x, y, width and height in
	 * effectSheet.
	 */
	public static short frameRects[][][];
	public static final void drawEffects(Graphics g)
	{
		// The first call loads the resource: an image byte length and its bytes, a type count,
		// then per type a frame count and four shorts per frame.
		if (effectSlots == null)
		{	
			DataInputStream r = new DataInputStream("".getClass().getResourceAsStream("/c"));
			try {
				byte[] b = new byte[r.readInt()];
				r.readFully(b);
				effectSheet = Image.createImage(b, 0, b.length);
				frameRects = new short[r.readByte()][][];
				for (int i = 0; i < frameRects.length; i++)
				{
					frameRects[i] = new short[r.readByte()][4];
					for (int j = 0; j < frameRects[i].length; j++)
					{
						frameRects[i][j][0] = r.readShort();
						frameRects[i][j][1] = r.readShort();
						frameRects[i][j][2] = r.readShort();
						frameRects[i][j][3] = r.readShort();
					}
				}
				r.close();
				System.gc();
			} catch (IOException e) {
				System.out.println(e.getMessage());
			}
			// Slots start free; the delay of 5 is overwritten by spawnEffect, which uses 1.
			effectSlots = new short[30][6];
			for (int i = 0; i < effectSlots.length; i++) {
				effectSlots[i][0] = -1;
				effectSlots[i][3] = 5;
			}
		}
		// A frame advances once the counter exceeds the delay. With delay 1, a type 0 effect shows
		// four frames two calls each and is freed after 8 calls.
		for (int i = 0; i < effectSlots.length; i++)
			if (effectSlots[i][0] != -1)
				if (++effectSlots[i][4] > effectSlots[i][3])
				{
					effectSlots[i][4] = 0;
					if (effectSlots[i][0] == 0) {
						if (++effectSlots[i][5] >= 4)
							effectSlots[i][0] = -1;
					} else if (++effectSlots[i][5] >= 3)
						effectSlots[i][0] = -1;
				}
		for (int i = 0; i < effectSlots.length; i++)
			if (effectSlots[i][0] != -1) {
				// Each frame is drawn centred on the slot's x and y by subtracting half its width
				// and height.
				g.drawRegion(effectSheet, frameRects[effectSlots[i][0]][effectSlots[i][5]][0], frameRects[effectSlots[i][0]][effectSlots[i][5]][1],
											frameRects[effectSlots[i][0]][effectSlots[i][5]][2], frameRects[effectSlots[i][0]][effectSlots[i][5]][3],
											0, effectSlots[i][1] - frameRects[effectSlots[i][0]][effectSlots[i][5]][2]/2, effectSlots[i][2] - frameRects[effectSlots[i][0]][effectSlots[i][5]][3]/2, Graphics.LEFT | Graphics.TOP);
			}
	}

	/**
	 * If every slot is busy, the effect is dropped without notice.
	 */
	public static void spawnEffect(short type, short x, short y) {
		for (int i = 0; i < effectSlots.length; i++)
			if (effectSlots[i][0] == -1) {
				effectSlots[i][0] = type;
				effectSlots[i][1] = x;
				effectSlots[i][2] = y;
				effectSlots[i][3] = 1;
				effectSlots[i][4] = 0;
				effectSlots[i][5] = 0;
				break;
			}
	}
}
