/*
 * Implements the player's ship: each draw call first runs update to move it from GameScreen input
 * flags, then fires bullets through SpriteBatch.spawn, brings a respawned ship up into view, and
 * renders the shield and the swarm special. The static firstShipChosen flag picks one of two
 * control, animation and weapon schemes throughout. Hits, swarm charges, shields, lives and weapon
 * level live in the static itemCounts array, which the constructor resets and takeHit,
 * activateShield and spawnSwarm consume. The swarm pass also damages entries of GameScreen.sprites
 * and clears overlapping SpriteBatch slots.
 */
import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class PlayerShip extends CachedSprite
{
	/**
	 * True while the ship is entering from below the screen; draw moves it up and moveBy gates
	 * input on it.
	 */
	protected boolean	rising	= true;
	/**
	 * Pixels moved per update step on each axis.
	 */
	private byte		moveSpeed	= 6;

	public static int[] itemCounts =
	{ 3, 2, 3, 0, 1, 0, 3 }; // 0: hits left, 1: swarm charges, 2: shields, 4: lives, 6: weapon level
	public byte			hitsPerLife		= 5;

	public static Image	protectImage;
	public static Image	skillsImage;
	public int			animFrame;
	protected short		hitPoints;
	/**
	 * Static, so it is shared across ships; the constructor zeroes it and swarm kills increment
	 * it.
	 */
	public static short	killCount			= 0;
	public boolean		sideShotsActive;
	public boolean		rearShotActive;
	public boolean		missileActive;
	public static boolean firstShipChosen = true;
	/**
	 * Frame counter that paces every firing pattern through modulo checks.
	 */
	private int frameTick;

	public PlayerShip(String image)
	{
		super(image);
		killCount = 0;
		// This runs before itemCounts is replaced below, so its count check and decrement act on
		// the previous array.
		activateShield();
		itemCounts = new int[7];
		itemCounts[0] = hitsPerLife;
		itemCounts[1] = 3;					// Swarm charges
		itemCounts[2] = 3;					// Shields
		itemCounts[4] = 3;					// Lives
		try
		{
			protectImage = Image.createImage("/protect.png");
			skillsImage = Image.createImage("/skills1.png");
		} catch (IOException e)
		{
			System.out.println(e.getMessage());
		}
		animFrame = 3;
	}
	

	// Fires a shot at the first enemy in the list, allowing for its movement
	private void aimAtTarget(Vector vector) {		
		if (vector.size() == 0)
			return;
		
		// Fires at most every 4th frame; only the first element of the list is targeted.
		if (frameTick % 4 == 0)
		{
			Enemy enemy = (Enemy)vector.elementAt(0);
			int dx = (posX - enemy.posX);
			int dy = (posY - enemy.posY);  
			int zdx = dx*1000;
			int zdy = dy*1000;
			// A target sharing a row or column with the ship gets no shot.
			if (zdx == 0 || zdy == 0)
				return;
			// The dominant axis gets a speed of ±10000 and the other axis a ratio adjusted for the
			// enemy's dx and dy. For example, a still enemy at dx=20, dy=10 gives vy =
			// -10000*1000/2000 = -5000 and vx = -10000, a shot up-left at half slope. Any
			// exception, including a zero divisor, drops the shot.
			try {
				int vy;
				int vx;
				if (zdx > 0)
				{
					if (zdy > 0)
					{
						if (zdx > zdy)
						{
							vy = -(zdy - (enemy.dy * (zdx / 10))) * 1000 / ((zdx - (enemy.dx * (zdx/10))) / 10);
							vx = -10000;
						}
						else
						{
							vx = -(zdx - (enemy.dx * (zdy / 10))) * 1000 / ((zdy - (enemy.dy * (zdy/10))) / 10);
							vy = -10000;
						}
					}
					else
					{
						if (zdx > -zdy)
						{
							vy = -(zdy - (enemy.dy * (zdx / 10))) * 1000 / ((zdx - (enemy.dx * (zdx/10))) / 10);
							vx = -10000;
						}
						else
						{
							vx = (zdx - (enemy.dx * (-zdy / 10))) * 1000 / ((zdy - (enemy.dy * (-zdy/10))) / 10);
							vy = 10000;
						}
					}
				}
				else
				{
					if (zdy > 0)
					{
						if (-zdx > zdy)
						{
							vy = (zdy - (enemy.dy * (-zdx / 10))) * 1000 / ((zdx - (enemy.dx * (-zdx/10))) / 10);
							vx = 10000;
						}
						else
						{
							vx = -(zdx - (enemy.dx * (zdy / 10))) * 1000 / ((zdy - (enemy.dy * (zdy/10))) / 10);
							vy = -10000;
						}
					}
					else
					{
						if (zdx < zdy)
						{
							vy = (zdy - (enemy.dy * (-zdx / 10))) * 1000 / ((zdx - (enemy.dx * (-zdx/10))) / 10);
							vx = 10000;
						}
						else
						{
							vx = (zdx - (enemy.dx * (-zdy / 10))) * 1000 / ((zdy - (enemy.dy * (-zdy/10))) / 10);
							vy = 10000;
						}
					}
				}
				// The spawn position and velocity are both in thousandths of a pixel.
				SpriteBatch.spawn(7, (posX+frameWidth/2)*1000, (posY+frameHeight/2)*1000, vx, vy, -1);
			}
			catch (Exception e)
			{
				return;
			}
		}
	}
	
	/**
	 * Steps depend on GameScreen flags as named: moveUp and moveDown change y, moveLeft and
	 * moveRight change x. The first ship toggles frame pairs 4/5, 0/1 and 2/3 (idle). Otherwise
	 * frames cycle 0..6 and 7..13.
	 */
	public final void update()
	{
		// First ship: frames alternate within a pair each update, so holding a direction flickers
		// between two images.
		if (firstShipChosen) {
			if (GameScreen.moveUp)
				moveBy(0, -moveSpeed);
			else if (GameScreen.moveDown)
				moveBy(0, moveSpeed);
			if (GameScreen.moveLeft)
			{
				if (animFrame == 4)
					animFrame = 5;
				else
					animFrame = 4;
				moveBy(-moveSpeed, 0);
			}
			else if (GameScreen.moveRight)
			{
				if (animFrame == 0)
					animFrame = 1;
				else
					animFrame = 0;
				moveBy(moveSpeed, 0);
			}
			else
			{
				if (animFrame == 2)
					animFrame = 3;
				else
					animFrame = 2;
			}
			return;
		}
		if (GameScreen.moveUp)
			moveBy(0, -moveSpeed);
		else if (GameScreen.moveDown)
			moveBy(0, moveSpeed);

		// Second ship: left steps 0..6 and then wraps to 0; right steps through 7..13, and from 13
		// or any frame outside that range it jumps to 7. For example, frame 12 goes to 13, then to
		// 7.
		if (GameScreen.moveLeft)
		{
			animFrame++;
			if (animFrame > 6)
				animFrame = 0;
			moveBy(-moveSpeed, 0);
		}
		else if (GameScreen.moveRight)
		{
			if (animFrame > 6 && animFrame < 13)
				animFrame = animFrame + 1;
			else
				animFrame = 7;
			moveBy(moveSpeed, 0);
		}
		else
			animFrame = 0;
		return;
	}

	/**
	 * An axis step that would leave the screen is undone, so the ship keeps its last position on
	 * that axis. While rising, input is ignored until the ship is fully on screen, and the
	 * first accepted step clears the flag.
	 */
	private void moveBy(int x, int y)
	{
		// Both branches apply the same clamp. For example, with screen width 240 and frame width
		// 30, x=208 plus 6 gives 214, which is over 210, so x returns to 208.
		if (rising)
		{
			// Movement is ignored until the ship has entered the screen
			if (posY < (MainCanvas.screenHeight - frameHeight))
			{
				rising = false;
				posX += x;
				posY += y;
				if (posX < 0)
					posX -= x;
				else if (posX > (MainCanvas.screenWidth - frameWidth))
					posX -= x;
				if (posY < 0)
					posY -= y;
				else if (posY > (MainCanvas.screenHeight - frameHeight))
					posY -= y;
			}
		}
		else
		{
			rising = false;
			posX += x;
			posY += y;
			if (posX < 0)
				posX -= x;
			else if (posX > (MainCanvas.screenWidth - frameWidth))
				posX -= x;
			if (posY < 0)
				posY -= y;
			else if (posY > (MainCanvas.screenHeight - frameHeight))
				posY -= y;
		}
		return;
	}

	/**
	 * -1 means the shield is off; otherwise draw uses it as the frame counter of the shield
	 * display.
	 */
	protected int shieldTimer = -1;

	public final void activateShield()
	{
		// Ignored while a shield is already running or when no shield charges remain.
		if (shieldTimer != -1 || itemCounts[2] <= 0) return;
		itemCounts[2]--;
		shieldTimer = 0;
	}
	
	/**
	 * Acts as an on/off flag: draw compares it only with -1, and it is cleared once every swarm
	 * copy is gone.
	 */
	protected int swarmTimer = -1;

	/**
	 * First ship rows: [0] x, [1] y, [2] per-copy fire counter, [3] upward speed. Second ship
	 * rows: [0] x, [1] y only.
	 */
	private int[][] swarmPositions;

	public final void spawnSwarm() {
		if (firstShipChosen)
		{
			if (swarmTimer != -1 || itemCounts[1] <= 0) return;
			itemCounts[1]--;
			// One copy per ship-width column in a V formation starting below the screen. The
			// centre copy starts lowest and rises fastest at 9 pixels per frame. For example,
			// width 240 and frame width 30 give 8 copies with centre index 4, and the copy at i=0
			// gets x = 105 + 128 = 233 and speed 5.
			swarmPositions = new int[(MainCanvas.screenWidth/(frameWidth+2)+1)][5];
			swarmTimer = MainCanvas.screenHeight;
			for (int i = 0; i < swarmPositions.length; i++)
			{
				swarmPositions[i][0] = ((MainCanvas.screenWidth-frameWidth)/2 - ((i - swarmPositions.length/2)*(frameWidth+2)));
				swarmPositions[i][1] = (MainCanvas.screenHeight+(swarmPositions.length/2*(frameHeight/2)) - (Math.abs(i - swarmPositions.length/2)*(frameHeight/2)));
				swarmPositions[i][2] = 0;
				swarmPositions[i][3] = 9 - Math.abs(i - swarmPositions.length/2);
			}
		}
		else
		{
			if (swarmTimer != -1 || itemCounts[1] <= 0) return;
			itemCounts[1]--;
			swarmPositions = new int[30][2];
			swarmTimer = MainCanvas.screenHeight;
			for (int i = 0; i < swarmPositions.length; i++)
			{
				// nextInt()%10 ranges from -9 to 9, so the x jitter is 1..19 and the y jitter is
				// -9..9.
				swarmPositions[i][0] = ((i * (skillsImage.getWidth() + 20)) % MainCanvas.screenWidth) + ((MainCanvas.random.nextInt()%10)+10);
				swarmPositions[i][1] = (MainCanvas.screenHeight+(i*(skillsImage.getWidth() + 60)/MainCanvas.screenWidth*(skillsImage.getHeight() + 10)) + (MainCanvas.random.nextInt()%10));
			}
		}
	}

	/**
	 * Returns true only when the last life is gone. Otherwise a life is spent each time
	 * hitsPerLife hits have been taken.
	 */
	public final boolean takeHit()
	{
		if (--itemCounts[0] <= 0)
		{
			// Lose a life unless the count is 500 or more
			if (itemCounts[4] < 500)
				itemCounts[4]--;

			// Out of lives
			if (itemCounts[4] < 0)
				return true;

			// Drop weapon bonuses around the ship
			int dx = 2;
			// Drops weapon-level minus one bonuses of type 6 at the ship: the first moves with dx
			// 2 and the rest with -2. Each takes the first free bonus slot and is skipped if none
			// is free.
			for (int i = 0; i < (itemCounts[6] - 1); i++)
			{
				for (int j = 0; j < GameScreen.bonuses.length; j++)
					if (GameScreen.bonuses[j][0] == -1)
					{
						GameScreen.bonuses[j][0] = 6;
						GameScreen.bonuses[j][1] = posX;
						GameScreen.bonuses[j][2] = posY;
						GameScreen.bonuses[j][3] = dx;
						GameScreen.bonuses[j][4] = 2;
						GameScreen.bonuses[j][5] = 0;
						GameScreen.bonuses[j][6] = 0;
						break;
					}
				dx = -2;
			}
			
			// The ship respawns below the screen with full hits, base weapons and a running
			// shield. The shield starts directly, so no charge is consumed.
			rising = true;
			itemCounts[0] = hitsPerLife;
			if (itemCounts[2] == 0)				// Shields
				itemCounts[2] = 1;
			itemCounts[6] = 0;					// Weapon level
			shieldTimer = 0;
			rearShotActive = false;
			sideShotsActive = false;
			missileActive = false;
			posX = MainCanvas.screenWidth / 2;
			posY = MainCanvas.screenHeight + skillsImage.getHeight();
			EffectManager.spawnEffect((short) 1, (short) (posX + frameWidth/2), (short) (posY + frameHeight/2));
		}

		return false;
	}

	public final void draw(Graphics g)
	{
		update();
		if (firstShipChosen)
		{
			// Wraps before overflow so the modulo pacing stays non-negative.
			if (++frameTick == Integer.MAX_VALUE)
				frameTick = 0;
			// Guns fire only once the whole ship is on screen.
			if (posY <= MainCanvas.screenHeight - frameHeight)
			{
				// Fire guns by weapon level
				switch (itemCounts[6])
				{
				case 0:
					if (frameTick % 4 == 0)
						SpriteBatch.spawn(0, (posX + (frameWidth/2)), posY, 0, -20, -1);
					break;
				case 1:
					if (frameTick % 4 == 0)
					{
						SpriteBatch.spawn(0, (posX + (frameWidth/2) - 5), posY, 0, -20, -1);
						SpriteBatch.spawn(0, (posX + (frameWidth/2) + 5), posY, 0, -20, -1);
					}
					break;
				case 2:
					if (frameTick % 4 == 0)
					{
						SpriteBatch.spawn(0, (posX + (frameWidth/2)), posY, 0, -25, -1);
						SpriteBatch.spawn(0, (posX + (frameWidth/2) - 6), posY, 0, -20, -1);
						SpriteBatch.spawn(0, (posX + (frameWidth/2) + 6), posY, 0, -20, -1);
					}
					break;
				case 3:
					if (frameTick % 4 == 0)
					{
						SpriteBatch.spawn(0, (posX + (frameWidth/2) - 6), posY, 0, -25, -1);
						SpriteBatch.spawn(0, (posX + (frameWidth/2) + 6), posY, 0, -25, -1);
						SpriteBatch.spawn(0, (posX + (frameWidth/2) - 12), posY, 0, -20, -1);
						SpriteBatch.spawn(0, (posX + (frameWidth/2)), posY, 0, -20, -1);
						SpriteBatch.spawn(0, (posX + (frameWidth/2) + 12), posY, 0, -20, -1);
					}
					break;
				}
				// if we have side shots activated...
				if (sideShotsActive)
				{
					if (frameTick % 5 == 0)
					{
						SpriteBatch.spawn(10, (posX + frameWidth / 2), posY + frameHeight/2, 10, 0, -1);
						SpriteBatch.spawn(9, (posX + frameWidth / 2), posY + frameHeight/2, -10, 0, -1);
					}
				}
				// if we have a rear center shot activated
				if (rearShotActive)
				{
					if (frameTick % 5 == 0)
						SpriteBatch.spawn(8, posX + frameWidth / 2, posY + frameHeight/2, 0, 10, -1);
				}
				if (missileActive)
					aimAtTarget(GameScreen.sprites);
			}
		}
		else
		{
			if (++frameTick == Integer.MAX_VALUE)
				frameTick = 0;
			if (posY <= MainCanvas.screenHeight - frameHeight)
			{
				// Fire guns by weapon level
				switch (itemCounts[6])
				{
				case 0:
					if (frameTick % 3 == 0)
						SpriteBatch.spawn(11, (posX + frameWidth / 2), posY, 0, -20, -1);
					break;
				case 1:
					if (frameTick % 3 == 0)
					{
						// The angled shots use thousandths: (∓5176, -19317) is a speed of about 20
						// at 15 degrees off vertical, and (∓10000, -17320) is about 20 at 30
						// degrees.
						SpriteBatch.spawn(16, ((posX + frameWidth / 2) - 5) * 1000, (posY) * 1000, -5176, -19317, -1);
						SpriteBatch.spawn(11, (posX + frameWidth / 2), posY - 5, 0, -20, -1);
						SpriteBatch.spawn(17, (posX + frameWidth / 2) * 1000, (posY) * 1000, 5176, -19317, -1);
					}
					break;
				case 2:
					if (frameTick % 3 == 0)
					{
						SpriteBatch.spawn(12, ((posX + frameWidth / 2) - 9) * 1000, (posY) * 1000, -5176, -19317, -1);
						SpriteBatch.spawn(11, (posX + frameWidth / 2), posY - 5, 0, -20, -1);
						SpriteBatch.spawn(13, (posX + frameWidth / 2) * 1000, (posY) * 1000, 5176, -19317, -1);
					}
					break;
				case 3:
					if (frameTick % 3 == 0)
					{
						SpriteBatch.spawn(14, ((posX + frameWidth / 2) - 13) * 1000, (posY) * 1000, -10000, -17320, -1);
						SpriteBatch.spawn(12, ((posX + frameWidth / 2) - 9) * 1000, (posY - 5) * 1000, -5176, -19317, -1);
						SpriteBatch.spawn(11, (posX + frameWidth / 2), posY - 8, 0, -20, -1);
						SpriteBatch.spawn(13, (posX + frameWidth / 2) * 1000, (posY - 5) * 1000, 5176, -19317, -1);
						SpriteBatch.spawn(15, ((posX + frameWidth / 2) * 1000), (posY) * 1000, 10000, -17320, -1);
					}
					break;
				}
				// if we have side shots activated...
				if (sideShotsActive)
				{
					if (frameTick % 5 == 0)
					{
						SpriteBatch.spawn(10, (posX + frameWidth / 2), posY + frameHeight/2, 10, 0, -1);
						SpriteBatch.spawn(9, (posX + frameWidth / 2), posY + frameHeight/2, -10, 0, -1);
					}
				}
				// if we have a rear center shot activated
				if (rearShotActive)
				{
					if (frameTick % 5 == 0)
						SpriteBatch.spawn(8, posX + frameWidth / 2, posY + frameHeight/2, 0, 10, -1);
				}
				if (missileActive)
					aimAtTarget(GameScreen.sprites);
			}
		}
		// Rises one pixel per frame until its top reaches three quarters of the screen height,
		// e.g. y 240 on a 320-pixel screen. moveBy can clear the flag earlier.
		if (rising)
		{
			// Move the ship up into view after it spawned below the screen
			if (posY > (MainCanvas.screenHeight / 4) * 3)
				posY--;
			else
				rising = false;
		}
		g.drawRegion(image, frameWidth * animFrame, 0, frameWidth, frameHeight, 0, posX, posY, Graphics.LEFT | Graphics.TOP);
		if (shieldTimer != -1)
		{
			// The shield shows every frame for 150 frames, then every other frame until 200, and
			// switches off one frame later. The sheet column abs(((t/2)%13)-6) runs 6 down to 0
			// and back up, in 75-pixel cells centred on the ship.
			if (shieldTimer++ < 150)
				g.drawRegion(protectImage, (Math.abs(((shieldTimer / 2) % 13) - 6)) * 75, 0, 75, 75, 0, (posX + (frameWidth / 2)) - 37, (posY + (frameHeight / 2)) - 37, Graphics.LEFT | Graphics.TOP);
			else if (shieldTimer < 200)
			{
				if (shieldTimer % 2 == 0)
					g.drawRegion(protectImage, (Math.abs(((shieldTimer / 2) % 13) - 6)) * 75, 0, 75, 75, 0, (posX + (frameWidth / 2)) - 37, (posY + (frameHeight / 2)) - 37, Graphics.LEFT | Graphics.TOP);
			}
			else if (shieldTimer > 200)
				shieldTimer = -1;
		}
		if (swarmTimer != -1) {
			int invalid = 0;
			for (int i = 0; i < swarmPositions.length; i++) {
				// A copy counts as spent once it is more than 50 pixels above the top.
				if (swarmPositions[i][1] >= -50 && swarmPositions[i][0] != -1) {
					if (firstShipChosen) {
						g.drawRegion(image, frameWidth * animFrame, 0, frameWidth, frameHeight, 0, swarmPositions[i][0], swarmPositions[i][1], Graphics.LEFT | Graphics.TOP);
						if (++(swarmPositions[i][2])%10 == 0)
							SpriteBatch.spawn(11, (swarmPositions[i][0] + (frameWidth/2)), swarmPositions[i][1], 0, -12, -1);
					}
					else
						g.drawImage(skillsImage, swarmPositions[i][0], swarmPositions[i][1], Graphics.LEFT | Graphics.TOP);
					// Walks backwards so that removing an enemy does not skip the next one. Each
					// overlapping enemy loses 2 hit points per frame, and the overlap box uses
					// skillsImage's size for both ships.
					for (int j = GameScreen.sprites.size() - 1; j >= 0; j--)
					{
						Enemy e = (Enemy)GameScreen.sprites.elementAt(j);
						if (e.overlaps(swarmPositions[i][0], swarmPositions[i][1], skillsImage.getWidth(), skillsImage.getHeight()))
						{
							e.hitPoints -= 2;
							if (e.hitPoints < 0 && e.kind < 100)
							{
								GameScreen.sprites.removeElementAt(j);
								GameScreen.score += 20;
								killCount++;
								EffectManager.spawnEffect((short) 1, (short) (e.posX + e.frameWidth / 2), (short) (e.posY + e.frameHeight / 2));
							}
							EffectManager.spawnEffect((short) 0, (short) swarmPositions[i][0], (short) swarmPositions[i][1]);
						}
					}
					for (int j = 0; j < SpriteBatch.slots.length; j++)
					{
						if (SpriteBatch.slots[j][0] == -1 || SpriteBatch.slots[j][5] == -1)
							continue;
						// A slot x over 1000 is taken as thousandths and divided down before the
						// overlap test. A hit frees the slot.
						if (SpriteBatch.slots[j][1] > 1000)
						{
							if (	(swarmPositions[i][0] - SpriteBatch.frames[SpriteBatch.slots[j][0]][2]) < (SpriteBatch.slots[j][1]/1000) && (SpriteBatch.slots[j][1] / 1000) < (swarmPositions[i][0] + skillsImage.getWidth())
								 && (swarmPositions[i][1] - SpriteBatch.frames[SpriteBatch.slots[j][0]][3]) < (SpriteBatch.slots[j][2]/1000) && (SpriteBatch.slots[j][2] / 1000) < (swarmPositions[i][1] + skillsImage.getHeight()))
								SpriteBatch.slots[j][0] = -1;
						}
						else
						{
							if (	(swarmPositions[i][0] - SpriteBatch.frames[SpriteBatch.slots[j][0]][2]) < SpriteBatch.slots[j][1] && SpriteBatch.slots[j][1] < (swarmPositions[i][0] + skillsImage.getWidth())
								 && (swarmPositions[i][1] - SpriteBatch.frames[SpriteBatch.slots[j][0]][3]) < SpriteBatch.slots[j][2] && SpriteBatch.slots[j][2] < (swarmPositions[i][1] + skillsImage.getHeight()))
								SpriteBatch.slots[j][0] = -1;
						}
					}
					if (firstShipChosen)
						swarmPositions[i][1] -= swarmPositions[i][3];
					else
						swarmPositions[i][1] -= 12;
				}
				else
					invalid++;
			}
			// The swarm ends only when every copy is spent.
			if (invalid == swarmPositions.length)
			{
				swarmPositions = null;
				swarmTimer = -1;
			}
		}
	}
}
