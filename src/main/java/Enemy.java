/*
 * Enemy sprites, each set up once from a numeric kind by initByKind and then advanced by one
 * drawAndUpdate call per frame. That call draws the current column of the sprite strip, moves the
 * sprite, spawns shots through SpriteBatch.spawn and returns true once the sprite has left the
 * play area. The per-instance fields dx, dy, frame, timer and phase hold all motion and firing
 * state, and timer serves both as a fire countdown and as a state flag whose meaning depends on
 * the kind. Aiming starts from the vector between the sprite's centre and GameScreen.hero: an
 * integer-only step division turns it into a shot velocity (spawnAimed, fireAimed and the kind 10
 * dive all use this form), and setDirectionByAngle turns it into a heading frame. Kind 100 enters
 * the screen and then keeps picking one of six firing patterns at random; each pattern ends by
 * setting timer to 10, so the next pattern is chosen on the following update.
 */
import javax.microedition.lcdui.Graphics;

/**
 * posX, posY, frameWidth, frameHeight and image come from CachedSprite. The image is read as a
 * horizontal strip of equal-width frames, with the column chosen by frame.
 */
public final class Enemy extends CachedSprite {
	
    /**
     * Set at construction and never changed. The same code picks the setup in initByKind and the
     * behaviour in drawAndUpdate. A value with no case in either switch keeps the field defaults
     * (10000 hit points, no velocity) and is only drawn.
     */
    public final byte kind;
    
    /**
     * Column of the strip drawn next. For aiming kinds, setDirectionByAngle writes a heading 0 to
     * 7 here and fireEightWay reads it back to choose the shot direction, so the drawn heading and
     * the firing direction stay in step.
     */
    private byte frame;
    
    /**
     * This default remains only for kinds that initByKind does not set. Kind 100 starts sinking in
     * drawAndUpdate once this reaches zero or below.
     */
    protected short hitPoints = 10000;
    /**
     * Only written in this class: 15 by default and 80 for kind 100.
     */
    public int deathCountdown = 15;
    
    /**
     * Per-kind counter and state flag. Starting at 29 with a "greater than 30" test puts a
     * periodic shooter's first shot on its second update (29 to 30, then 31), and every later shot
     * 31 updates apart. Kinds 11, 13 and 31 start at -1 as an entry state. Kinds 8, 9 and 10 set
     * -1 to mark that their one-time action is over.
     */
    private int timer = 29;
    /**
     * Movement per update in pixels, public so other code can change it. Kind 10 keeps both at the
     * 0 set here.
     */
    public int dx = 0;
    public int dy = 0;
    
    /**
     * Base velocity of the five-shot spread in fireAimed. It is computed at timer 60 and reused
     * for the shots at 65 to 80, so the later shots keep the aim taken at 60 even if the hero
     * moves.
     */
    private int shotDx = 180;
    private int shotDy;
    /**
     * Boss firing pattern, 0 to 5. A new one is drawn only when timer is 10, and timer starts at
     * 29, so kind 100 always fires pattern 0 first.
     */
    private int phase;
    
    /**
     * Loads the strip through the superclass, then initByKind places the sprite one frame height
     * above the top edge with its kind's stats.
     */
    public Enemy(final String imageName, final byte kind) {
        super(imageName);
        this.kind = kind;
        this.initByKind();
    }
    
    /**
     * Copies geometry and image from another enemy but none of its runtime state. Field
     * initializers and initByKind reset hit points, velocity, frame and timer for the kind, and
     * initByKind overwrites the copied posY with -frameHeight, so only posX keeps the source
     * position.
     */
    public Enemy(final Enemy other) {
        this.posX = other.posX;
        this.posY = other.posY;
        this.frameWidth = other.frameWidth;
        this.frameHeight = other.frameHeight;
        this.image = other.image;
        this.kind = other.kind;
        this.initByKind();
    }

    /**
     * True when (px, py) lies strictly inside the box running from (posX - marginX, posY -
     * marginY) to the far edges of this frame. Passing another box's top-left corner as the point
     * and its width and height as the margins makes this a box-overlap test. With posX 10,
     * frameWidth 20 and marginX 5, px from 6 to 29 counts. Edges that only touch do not count.
     */
    public final boolean overlaps(final int px, final int py, final int marginX, final int marginY) {
        return this.posX - marginX < px && px < this.posX + this.frameWidth && this.posY - marginY < py && py < this.posY + this.frameHeight;
    }
    
    /**
     * Starting stats per kind. Every kind starts at posY = -frameHeight, which the off-screen test
     * in drawAndUpdate (posY < -2 * frameHeight) does not yet treat as gone.
     */
    private void initByKind() {
        this.posY = -this.frameHeight;
        switch (this.kind) {
            case 0:
                this.hitPoints = 30;
                this.dx = 0;
                this.dy = 1;
                break;
            case 1:
                this.hitPoints = 30;
                this.dx = 0;
                this.dy = 1;
                break;
            case 2:
                this.dx = 2;
                this.dy = 2;
                this.hitPoints = 20;
                break;
            case 3:
                this.hitPoints = 20;
                this.dx = 0;
                this.dy = 3;
                this.frame = 1;
                break;
            case 4:
                this.dx = 0;
                this.dy = 3;
                this.hitPoints = 20;
                this.frame = 1;
                break;
            case 5:
                this.dx = 3;
                this.dy = 3;
                this.hitPoints = 20;
                this.frame = 3;
                break;
            case 6:
                this.dx = 5;
                this.dy = 4;
                this.hitPoints = 20;
                this.frame = 3;
                break;
            case 7:
                this.dx = 0;
                this.dy = 5;
                this.hitPoints = 60;
                break;
            case 8:
                this.hitPoints = 60;
                this.dx = 0;
                this.dy = 5;
                break;
            case 9:
                this.hitPoints = 60;
                this.dx = 0;
                this.dy = 8;
                this.frame = 1;
                break;
            // Only hit points change here, so dx and dy stay 0. This kind does not move by itself
            // until its dive in drawAndUpdate sets a velocity.
            case 10:
                this.hitPoints = 20;
                break;
            case 11:
                this.hitPoints = 20;
                this.dx = 0;
                this.dy = 7;
                // -1 marks the descent stage. drawAndUpdate moves the sprite down by dy until a
                // third of the screen height, then switches timer to 0.
                this.timer = -1;
                break;
            case 12:
                this.hitPoints = 20;
                this.dx = 8;
                this.dy = 5;
                break;
            case 21:
                this.hitPoints = 20;
                this.dx = -8;
                this.dy = 5;
                break;
            // timer -1 makes the first update move the sprite to two thirds of the screen height;
            // from there it climbs up-left at (-5, -8). Kind 31 below is the same flight mirrored
            // to the right.
            case 13:
                this.hitPoints = 20;
                this.timer = -1;
                this.dy = -8;
                this.dx = -5;
                break;
            case 31:
                this.hitPoints = 20;
                this.timer = -1;
                this.dy = -8;
                this.dx = 5;
                break;
            case 51:
                this.hitPoints = 30;
                this.dx = 0;
                this.dy = 1;
                // Frame 3 is never re-aimed for this kind, so fireEightWay always fires its
                // down-right shot (2, 2).
                this.frame = 3;
                break;
            case 52:
                this.hitPoints = 30;
                this.dx = 0;
                this.dy = 1;
                // Frame 5 is never re-aimed, so every shot from fireEightWay goes down-left (-2,
                // 2).
                this.frame = 5;
                break;
            case 55:
                this.dx = -3;
                this.dy = 3;
                this.hitPoints = 20;
                this.frame = 0;
                break;
            case 66:
                this.dx = -5;
                this.dy = 4;
                this.hitPoints = 20;
                this.frame = 0;
                break;
            case 100:
                this.deathCountdown = 80;
                // Boss hit points grow by 1000 per stage: stage 3 gives 11000. The cast to short
                // keeps the value exact only while it is at most 32767, that is, for stages up to
                // 24.
                this.hitPoints = (short)(8000 + MainCanvas.currentStage * 1000);
                this.dy = 2;
                this.dx = 1;
                break;
        }
    }
    
    /**
     * Draws first, so the picture shows the position reached by the previous call. It then moves
     * and fires according to kind and returns whether the new position is out of the play area.
     */
    public final boolean drawAndUpdate(final Graphics g) {
        // Draws column frame of the strip with no transform. MIDP treats an anchor of 0 as TOP |
        // LEFT, so (posX, posY) is the top-left corner.
        g.drawRegion(this.image, this.frame * this.frameWidth, 0, this.frameWidth, this.frameHeight, 0, this.posX, this.posY, 0);
        // Vector from this sprite's centre to the hero's centre in pixels, with >> 1 halving the
        // sizes. Positive x means the hero is to the right and positive y means below, since
        // screen y grows downward. All aiming in this call uses this pair, measured before this
        // update's move.
        final int toMyShipX = GameScreen.hero.posX + (GameScreen.hero.frameWidth >> 1) - (this.posX + (this.frameWidth >> 1));
        final int toMyShipY = GameScreen.hero.posY + (GameScreen.hero.frameHeight >> 1) - (this.posY + (this.frameHeight >> 1));
        switch (this.kind) {
            // Straight diagonal flight with no bounds check. A shot fires only when the random
            // value is a multiple of 15. The aim at the hero is shifted on each axis by between
            // -19 and 19 pixels, the range of any int % 20.
            case 21:
            case 12: {
                this.posX += this.dx;
                this.posY += this.dy;

				if (MainCanvas.random.nextInt() % 15 == 0) {
					final int aimDx = toMyShipX + MainCanvas.random.nextInt() % 20;
					final int aimDy = toMyShipY + MainCanvas.random.nextInt() % 20;
					Enemy.spawnAimed(2,
							this.posX + (this.frameWidth >> 1),
							this.posY + (this.frameHeight >> 1),
							aimDx, aimDy,
							4, 1);
				}
				break;
            }
            // Bounces inside the whole screen. Every bounce sets speed 3, so the starting speed of
            // 2 lasts only until the first edge. Because the sprite starts above the top edge, for
            // any frame taller than 2 pixels the first update already sets dy to 3.
            case 2: {
                this.posX += this.dx;
                if (this.posX < 0) {
                    this.dx = 3;
                }
                else if (this.posX > MainCanvas.screenWidth - this.frameWidth) {
                    this.dx = -3;
                }
                this.posY += this.dy;
                if (this.posY < 0) {
                    this.dy = 3;
                }
                else if (this.posY > MainCanvas.screenHeight - this.frameHeight) {
                    this.dy = -3;
                }
                // One aimed shot of speed 4 every 31 updates, timed as described for timer.
                ++this.timer;
                if (this.timer > 30) {
                    this.timer = 0;
					Enemy.spawnAimed(2,
							this.posX + (this.frameWidth >> 1),
							this.posY + (this.frameHeight >> 1),
							toMyShipX, toMyShipY,
							4, 1);
                }
                // The heading is chosen after the move and the shot, but from the vector measured
                // before the move.
                this.setDirectionByAngle(toMyShipX, toMyShipY);
                break;
            }
            // fireEightWay reads frame before setDirectionByAngle updates it, so each shot goes
            // the way the sprite faced on the previous update.
            case 0: {
                this.fireEightWay();
                this.setDirectionByAngle(toMyShipX, toMyShipY);
                break;
            }
            // Same descent and eight-way shot as kind 0 but never re-aimed: frame keeps its
            // initByKind value, so the shot direction never changes.
            case 51:
            case 52: {
                this.fireEightWay();
                break;
            }
            // State lives in timer. At -1 the first update only moves the sprite to two thirds of
            // the screen height. At 0 it climbs up-right at (5, -8) until the top edge, where it
            // fires one aimed shot and reverses vertically. State 1 lasts one update with frame 3.
            // From 2 on it shows frame 0 while it keeps going down-right.
            case 31: {
                if (this.timer == -1) {
                    this.timer = 0;
                    // Integer division comes first: with a height of 320 this is 106 * 2 = 212.
                    this.posY = MainCanvas.screenHeight / 3 * 2;
                    this.frame = 3;
                    break;
                }
                else if (this.timer == 0) {
                    this.posX += this.dx;
                    this.posY += this.dy;
                    if (this.posY < 0) {
                        // Clamping to 0 ends the climb with the fire point on screen. The reversed
                        // dy (+8) starts the descent through the shared move below.
                        this.posY = 0;
						Enemy.spawnAimed(2,
								this.posX + (this.frameWidth >> 1),
								this.posY + (this.frameHeight >> 1),
								toMyShipX, toMyShipY,
								4, 1);
                        this.timer = 1;
                        this.dy = -this.dy;
                        this.frame = 2;
                    }
                    break;
                }
                else if (this.timer == 1) {
                    this.timer = 2;
                    this.frame = 3;
                }
                else {
                    this.frame = 0;
                }
                // Reached only from state 1 and later, because the -1 and 0 states leave the case
                // early with break.
                this.posY += this.dy;
                this.posX += this.dx;
                break;
            }
            // Descends 1 pixel per update, fires an aimed shot every 31 updates and turns its
            // frame toward the hero.
            case 1: {
                this.posY += this.dy;
                if (++this.timer > 30) {
                    this.timer = 0;
					Enemy.spawnAimed(2,
							this.posX + (this.frameWidth >> 1),
							this.posY + (this.frameHeight >> 1),
							toMyShipX, toMyShipY,
							4, 1);
                }
                this.setDirectionByAngle(toMyShipX, toMyShipY);
                break;
            }
            // Mirror of kind 31, moving left, with its aim shifted by up to 19 pixels on each
            // axis. The random shift is drawn on every update of the climb, but it is used only at
            // the top edge.
            case 13: {
                if (this.timer == -1) {
                    this.timer = 0;
                    this.posY = MainCanvas.screenHeight / 3 * 2;
                    this.frame = 3;
                    break;
                }
                else if (this.timer == 0) {
                    final int aimDx = toMyShipX + MainCanvas.random.nextInt() % 20;
                    final int aimDy = toMyShipY + MainCanvas.random.nextInt() % 20;
                    this.posX += this.dx;
                    this.posY += this.dy;
                    if (this.posY < 0) {
                        this.posY = 0;
						Enemy.spawnAimed(2,
								this.posX + (this.frameWidth >> 1),
								this.posY + (this.frameHeight >> 1),
								aimDx, aimDy,
								4, 1);
                        this.timer = 1;
                        this.dy = -this.dy;
                        this.frame = 2;
                    }
                    break;
                }
                else if (this.timer == 1) {
                    this.timer = 2;
                    this.frame = 3;
                }
                else {
                    this.frame = 0;
                }
                this.posY += this.dy;
                this.posX += this.dx;
                break;
            }
            // Straight fall at 3 pixels per update with no shots.
            case 3: {
                this.posY += this.dy;
                break;
            }
            // Sweeps sideways between a third of the screen width and the right edge while falling
            // at dy.
            case 55: {
                this.bounceHorizontal();
                break;
            }
            // Sweeps between the left edge and two thirds of the screen width while falling at dy.
            case 5: {
                this.patrolHorizontal();
                break;
            }
            // Moves at dx, dy. While timer is still positive and the sprite is below a quarter of
            // the screen height, it turns once toward the hero and sets timer to -1, so the turn
            // never repeats.
            case 10: {
                this.posX += this.dx;
                this.posY += this.dy;
                if (this.timer > 0 && this.posY > MainCanvas.screenHeight / 4) {
                    // Dive towards the hero: vertical speed 5, horizontal speed capped at 8
                    int diveDy = (toMyShipY > 0) ? 5 : -5;
                    int diveDx;
                    try {
                        // Same step division as spawnAimed, with y speed 5 and an x cap of 8. Hero
                        // 100 right and 50 below gives 50 / 5 = 10 steps, so diveDx = 100 / 10 =
                        // 10. That is capped to 8, and diveDy = 50 / (100 / 8) = 50 / 12 = 4.
                        diveDx = toMyShipX / (toMyShipY / diveDy);
                        if (diveDx > 8) {
                            diveDx = 8;
                            diveDy = toMyShipY / (toMyShipX / 8);
                        }
                        else if (diveDx < -8) {
                            diveDx = -8;
                            diveDy = toMyShipY / (toMyShipX / -8);
                        }
                    }
                    catch (Exception e) {
                        diveDx = (toMyShipX > 0) ? 8 : -8;
                        diveDy = 0;
                    }
                    this.dx = diveDx;
                    // abs keeps the dive going down the screen even when the hero is above; only
                    // the sideways direction follows the hero.
                    this.dy = Math.abs(diveDy);
                    this.timer = -1;
                }
                this.setDirectionByAngle(toMyShipX, toMyShipY);
                break;
            }
            // Falls at 3 and every 31 updates drops a type 4 shot straight down at (0, 4), without
            // aiming.
            case 4: {
                this.posY += this.dy;
                ++this.timer;
                if (this.timer > 30) {
                    this.timer = 0;
					SpriteBatch.spawn(4,
							this.posX + (this.frameWidth >> 1),
							this.posY + (this.frameHeight >> 1),
							0, 4,
							1);
                }
                break;
            }
            // The same sideways sweep as kind 55, plus an unaimed downward shot on each update
            // where the random value is a multiple of 40.
            case 66: {
                this.bounceHorizontal();
                if (MainCanvas.random.nextInt() % 40 == 0) {
                    this.timer = 0;
					SpriteBatch.spawn(4,
							this.posX + (this.frameWidth >> 1),
							this.posY + (this.frameHeight >> 1),
							0, 4,
							1);
                }
                break;
            }
            // The same sweep as kind 5, plus an unaimed downward shot on each update where the
            // random value is a multiple of 40.
            case 6: {
                this.patrolHorizontal();
                if (MainCanvas.random.nextInt() % 40 == 0) {
                    this.timer = 0;
					SpriteBatch.spawn(4,
							this.posX + (this.frameWidth >> 1),
							this.posY + (this.frameHeight >> 1),
							0, 4,
							1);
                }
                break;
            }
            // Cycles frames 0, 1 and 2 each update. It falls at 5 until it is below a fifth of the
            // screen height and then holds there. The stop test runs after the move, so it can end
            // up to 5 pixels past that line.
            case 7: {
                if (++this.frame > 2) {
                    this.frame = 0;
                }
                this.posY += this.dy;
                if (this.posY > MainCanvas.screenHeight / 5) {
                    this.dy = 0;
                }
                ++this.timer;
                if (this.timer > 30) {
                    this.timer = 0;
					// Fan from the centre: a type 3 shot down-left (-2, 4), a type 4 shot straight
					// down, and a type 3 shot down-right (2, 4).
					SpriteBatch.spawn(3,
							this.posX + (this.frameWidth >> 1),
							this.posY + (this.frameHeight >> 1),
							-2, 4,
							1);
					SpriteBatch.spawn(4,
							this.posX + (this.frameWidth >> 1),
							this.posY + (this.frameHeight >> 1),
							0, 4,
							1);
					SpriteBatch.spawn(3,
							this.posX + (this.frameWidth >> 1),
							this.posY + (this.frameHeight >> 1),
							2, 4,
							1);
                }
                break;
            }
            // Falls at 5 until a fifth of the screen height, and timer only starts counting once
            // it is there. It fires a fan whenever timer is a multiple of 5: from 29 that gives
            // fans at 30, 35, 40, 45 and 50. After the fifth fan, timer becomes -1 and the sprite
            // climbs back out at 5 per update until the off-screen test returns true.
            case 8: {
                if (this.timer < 0) {
                    this.posY -= this.dy;
                    break;
                }
                if (this.posY < MainCanvas.screenHeight / 5) {
                    this.posY += this.dy;
                    break;
                }
                ++this.timer;
                if (this.timer % 5 == 0) {
					SpriteBatch.spawn(3,
							this.posX + (this.frameWidth >> 1),
							this.posY + (this.frameHeight >> 1),
							-2, 4,
							1);
					SpriteBatch.spawn(4,
							this.posX + (this.frameWidth >> 1),
							this.posY + (this.frameHeight >> 1),
							0, 4,
							1);
					SpriteBatch.spawn(3,
							this.posX + (this.frameWidth >> 1),
							this.posY + (this.frameHeight >> 1),
							2, 4,
							1);
                    if (this.timer > 45) {
                        this.timer = -1;
                    }
                    break;
                }
                break;
            }
            // Dives at 8 until past a quarter of the screen height and fires one type 4 shot aimed
            // at the hero with speed 6. It then climbs at 3 with frame 4 until it leaves through
            // the top.
            case 9: {
                if (this.timer >= 0) {
                    this.posY += this.dy;
                    if (this.posY > MainCanvas.screenHeight / 4) {
						Enemy.spawnAimed(4,
								this.posX + (this.frameWidth >> 1),
								this.posY + (this.frameHeight >> 1),
								toMyShipX, toMyShipY,
								6, 1);
                        this.timer = -1;
                        this.dy = -3;
                        this.frame = 4;
                    }
                    break;
                }
                this.posY += this.dy;
                break;
            }
            // While timer is -1 it descends at 7 until a third of the screen height. It then stops
            // using dy and creeps down 1 pixel per update, firing an aimed shot every 31 updates
            // and turning to face the hero.
            case 11: {
                if (this.timer == -1) {
                    if (this.posY < MainCanvas.screenHeight / 3) {
                        this.posY += this.dy;
                    }
                    else {
                        this.timer = 0;
                        this.dy = 0;
                    }
                }
                else {
                    ++this.posY;
                    ++this.timer;
                    if (this.timer > 30) {
                        this.timer = 0;
						Enemy.spawnAimed(2,
								this.posX + (this.frameWidth >> 1),
								this.posY + (this.frameHeight >> 1),
								toMyShipX, toMyShipY,
								4,
								1);
                    }
                }
                this.setDirectionByAngle(toMyShipX, toMyShipY);
                break;
            }
            // Enters at 2 pixels per update until its top passes below the top edge or its bottom
            // passes a third of the screen height. After that dy stays 0, the test keeps passing
            // and the rest of the block runs on every update.
            case 100: {
                this.posY += this.dy;
                if (this.posY > 0 || this.posY + this.frameHeight > MainCanvas.screenHeight / 3) {
                    this.dy = 0;
                    // Once hit points reach 0 or less, the boss stops moving sideways and firing.
                    // It sinks 2 pixels per update and is held at the bottom edge, so the bottom
                    // test in the return statement does not fire.
                    if (this.hitPoints <= 0) {
                        this.posY += 2;
                        if (this.posY > MainCanvas.screenHeight - this.frameHeight) {
                            this.posY = MainCanvas.screenHeight - this.frameHeight;
                        }
                        break;
                    }
                    this.posX += this.dx;
                    // A boss wider than the screen turns right once its right edge comes inside
                    // the screen and turns left once its left edge reaches 0, so both edges stay
                    // near or beyond the screen sides. A narrower boss bounces between the two
                    // screen edges instead.
                    if (this.frameWidth > MainCanvas.screenWidth) {
                        if (this.posX + this.frameWidth < MainCanvas.screenWidth) {
                            this.dx = 1;
                        }
                        else if (this.posX >= 0) {
                            this.dx = -1;
                        }
                    }
                    else if (this.posX + this.frameWidth > MainCanvas.screenWidth) {
                        this.dx = -1;
                    }
                    else if (this.posX < 0) {
                        this.dx = 1;
                    }
                    // Every pattern writes 10 into timer when it finishes, so a new pattern is
                    // drawn only after the current one has run to its end. abs of a remainder by 6
                    // gives 0 to 5.
                    if (this.timer == 10 || this.timer == 0) {
                        this.phase = Math.abs(MainCanvas.random.nextInt() % 6);
                    }
                    // Each pattern counts timer up from 10 and fires nothing before 60, which
                    // leaves 49 silent updates between patterns. Boss shots pass position and
                    // velocity multiplied by 1000 compared with the pixel values the other kinds
                    // pass to SpriteBatch.spawn.
                    switch (this.phase) {
                        case 0: {
                            // From timer 60 to 95, one type 1 shot per update at speed 4000,
                            // turning 30 degrees each update (2000 and 3464 are 4000 times sin and
                            // cos of 30 degrees). The 36 shots sweep three full turns, and timer
                            // 95 resets to 10.
                            switch (++this.timer) {
                                case 60: {
                                    SpriteBatch.spawn(1, (this.posX + (this.frameWidth >> 1)) * 1000, (this.posY + (this.frameHeight >> 1)) * 1000, 0, -4000, 1);
                                    break;
                                }
                                case 61: {
                                    SpriteBatch.spawn(1, (this.posX + (this.frameWidth >> 1)) * 1000, (this.posY + (this.frameHeight >> 1)) * 1000, -2000, -3464, 1);
                                    break;
                                }
                                case 62: {
                                    SpriteBatch.spawn(1, (this.posX + (this.frameWidth >> 1)) * 1000, (this.posY + (this.frameHeight >> 1)) * 1000, -3464, -2000, 1);
                                    break;
                                }
                                case 63: {
                                    SpriteBatch.spawn(1, (this.posX + (this.frameWidth >> 1)) * 1000, (this.posY + (this.frameHeight >> 1)) * 1000, -4000, 0, 1);
                                    break;
                                }
                                case 64: {
                                    SpriteBatch.spawn(1, (this.posX + (this.frameWidth >> 1)) * 1000, (this.posY + (this.frameHeight >> 1)) * 1000, -3464, 2000, 1);
                                    break;
                                }
                                case 65: {
                                    SpriteBatch.spawn(1, (this.posX + (this.frameWidth >> 1)) * 1000, (this.posY + (this.frameHeight >> 1)) * 1000, -2000, 3464, 1);
                                    break;
                                }
                                case 66: {
                                    SpriteBatch.spawn(1, (this.posX + (this.frameWidth >> 1)) * 1000, (this.posY + (this.frameHeight >> 1)) * 1000, 0, 4000, 1);
                                    break;
                                }
                                case 67: {
                                    SpriteBatch.spawn(1, (this.posX + (this.frameWidth >> 1)) * 1000, (this.posY + (this.frameHeight >> 1)) * 1000, 2000, 3464, 1);
                                    break;
                                }
                                case 68: {
                                    SpriteBatch.spawn(1, (this.posX + (this.frameWidth >> 1)) * 1000, (this.posY + (this.frameHeight >> 1)) * 1000, 3464, 2000, 1);
                                    break;
                                }
                                case 69: {
                                    SpriteBatch.spawn(1, (this.posX + (this.frameWidth >> 1)) * 1000, (this.posY + (this.frameHeight >> 1)) * 1000, 4000, 0, 1);
                                    break;
                                }
                                case 70: {
                                    SpriteBatch.spawn(1, (this.posX + (this.frameWidth >> 1)) * 1000, (this.posY + (this.frameHeight >> 1)) * 1000, 3464, -2000, 1);
                                    break;
                                }
                                case 71: {
                                    SpriteBatch.spawn(1, (this.posX + (this.frameWidth >> 1)) * 1000, (this.posY + (this.frameHeight >> 1)) * 1000, 2000, -3464, 1);
                                    break;
                                }
                                case 72: {
                                    SpriteBatch.spawn(1, (this.posX + (this.frameWidth >> 1)) * 1000, (this.posY + (this.frameHeight >> 1)) * 1000, 0, -4000, 1);
                                    break;
                                }
                                case 73: {
                                    SpriteBatch.spawn(1, (this.posX + (this.frameWidth >> 1)) * 1000, (this.posY + (this.frameHeight >> 1)) * 1000, -2000, -3464, 1);
                                    break;
                                }
                                case 74: {
                                    SpriteBatch.spawn(1, (this.posX + (this.frameWidth >> 1)) * 1000, (this.posY + (this.frameHeight >> 1)) * 1000, -3464, -2000, 1);
                                    break;
                                }
                                case 75: {
                                    SpriteBatch.spawn(1, (this.posX + (this.frameWidth >> 1)) * 1000, (this.posY + (this.frameHeight >> 1)) * 1000, -4000, 0, 1);
                                    break;
                                }
                                case 76: {
                                    SpriteBatch.spawn(1, (this.posX + (this.frameWidth >> 1)) * 1000, (this.posY + (this.frameHeight >> 1)) * 1000, -3464, 2000, 1);
                                    break;
                                }
                                case 77: {
                                    SpriteBatch.spawn(1, (this.posX + (this.frameWidth >> 1)) * 1000, (this.posY + (this.frameHeight >> 1)) * 1000, -2000, 3464, 1);
                                    break;
                                }
                                case 78: {
                                    SpriteBatch.spawn(1, (this.posX + (this.frameWidth >> 1)) * 1000, (this.posY + (this.frameHeight >> 1)) * 1000, 0, 4000, 1);
                                    break;
                                }
                                case 79: {
                                    SpriteBatch.spawn(1, (this.posX + (this.frameWidth >> 1)) * 1000, (this.posY + (this.frameHeight >> 1)) * 1000, 2000, 3464, 1);
                                    break;
                                }
                                case 80: {
                                    SpriteBatch.spawn(1, (this.posX + (this.frameWidth >> 1)) * 1000, (this.posY + (this.frameHeight >> 1)) * 1000, 3464, 2000, 1);
                                    break;
                                }
                                case 81: {
                                    SpriteBatch.spawn(1, (this.posX + (this.frameWidth >> 1)) * 1000, (this.posY + (this.frameHeight >> 1)) * 1000, 4000, 0, 1);
                                    break;
                                }
                                case 82: {
                                    SpriteBatch.spawn(1, (this.posX + (this.frameWidth >> 1)) * 1000, (this.posY + (this.frameHeight >> 1)) * 1000, 3464, -2000, 1);
                                    break;
                                }
                                case 83: {
                                    SpriteBatch.spawn(1, (this.posX + (this.frameWidth >> 1)) * 1000, (this.posY + (this.frameHeight >> 1)) * 1000, 2000, -3464, 1);
                                    break;
                                }
                                case 84: {
                                    SpriteBatch.spawn(1, (this.posX + (this.frameWidth >> 1)) * 1000, (this.posY + (this.frameHeight >> 1)) * 1000, 0, -4000, 1);
                                    break;
                                }
                                case 85: {
                                    SpriteBatch.spawn(1, (this.posX + (this.frameWidth >> 1)) * 1000, (this.posY + (this.frameHeight >> 1)) * 1000, -2000, -3464, 1);
                                    break;
                                }
                                case 86: {
                                    SpriteBatch.spawn(1, (this.posX + (this.frameWidth >> 1)) * 1000, (this.posY + (this.frameHeight >> 1)) * 1000, -3464, -2000, 1);
                                    break;
                                }
                                case 87: {
                                    SpriteBatch.spawn(1, (this.posX + (this.frameWidth >> 1)) * 1000, (this.posY + (this.frameHeight >> 1)) * 1000, -4000, 0, 1);
                                    break;
                                }
                                case 88: {
                                    SpriteBatch.spawn(1, (this.posX + (this.frameWidth >> 1)) * 1000, (this.posY + (this.frameHeight >> 1)) * 1000, -3464, 2000, 1);
                                    break;
                                }
                                case 89: {
                                    SpriteBatch.spawn(1, (this.posX + (this.frameWidth >> 1)) * 1000, (this.posY + (this.frameHeight >> 1)) * 1000, -2000, 3464, 1);
                                    break;
                                }
                                case 90: {
                                    SpriteBatch.spawn(1, (this.posX + (this.frameWidth >> 1)) * 1000, (this.posY + (this.frameHeight >> 1)) * 1000, 0, 4000, 1);
                                    break;
                                }
                                case 91: {
                                    SpriteBatch.spawn(1, (this.posX + (this.frameWidth >> 1)) * 1000, (this.posY + (this.frameHeight >> 1)) * 1000, 2000, 3464, 1);
                                    break;
                                }
                                case 92: {
                                    SpriteBatch.spawn(1, (this.posX + (this.frameWidth >> 1)) * 1000, (this.posY + (this.frameHeight >> 1)) * 1000, 3464, 2000, 1);
                                    break;
                                }
                                case 93: {
                                    SpriteBatch.spawn(1, (this.posX + (this.frameWidth >> 1)) * 1000, (this.posY + (this.frameHeight >> 1)) * 1000, 4000, 0, 1);
                                    break;
                                }
                                case 94: {
                                    SpriteBatch.spawn(1, (this.posX + (this.frameWidth >> 1)) * 1000, (this.posY + (this.frameHeight >> 1)) * 1000, 3464, -2000, 1);
                                    break;
                                }
                                case 95: {
                                    this.timer = 10;
                                    SpriteBatch.spawn(1, (this.posX + (this.frameWidth >> 1)) * 1000, (this.posY + (this.frameHeight >> 1)) * 1000, 2000, -3464, 1);
                                    break;
                                }
                            }
                            break;
                        }
                        case 1: {
                            // Ten paired volleys 3 updates apart, at timer 60 to 87, fired from
                            // points 25 pixels left and right of the centre. Both shots start at
                            // (-1000, 6000). With each volley the left shot's x speed drops by 400
                            // and the right shot's rises by 400, while both lose 200 of y speed.
                            // The last pair is (-4600, 4200) and (2600, 4200).
                            if (++this.timer == 60) {
                                SpriteBatch.spawn(5, (this.posX + (this.frameWidth >> 1) - 25) * 1000, (this.posY + (this.frameHeight >> 1)) * 1000, -1000, 6000, 1);
                                SpriteBatch.spawn(5, (this.posX + (this.frameWidth >> 1) + 25) * 1000, (this.posY + (this.frameHeight >> 1)) * 1000, -1000, 6000, 1);
                            }
                            else if (this.timer == 63) {
                                SpriteBatch.spawn(5, (this.posX + (this.frameWidth >> 1) - 25) * 1000, (this.posY + (this.frameHeight >> 1)) * 1000, -1400, 5800, 1);
                                SpriteBatch.spawn(5, (this.posX + (this.frameWidth >> 1) + 25) * 1000, (this.posY + (this.frameHeight >> 1)) * 1000, -600, 5800, 1);
                            }
                            else if (this.timer == 66) {
                                SpriteBatch.spawn(5, (this.posX + (this.frameWidth >> 1) - 25) * 1000, (this.posY + (this.frameHeight >> 1)) * 1000, -1800, 5600, 1);
                                SpriteBatch.spawn(5, (this.posX + (this.frameWidth >> 1) + 25) * 1000, (this.posY + (this.frameHeight >> 1)) * 1000, -200, 5600, 1);
                            }
                            else if (this.timer == 69) {
                                SpriteBatch.spawn(5, (this.posX + (this.frameWidth >> 1) - 25) * 1000, (this.posY + (this.frameHeight >> 1)) * 1000, -2200, 5400, 1);
                                SpriteBatch.spawn(5, (this.posX + (this.frameWidth >> 1) + 25) * 1000, (this.posY + (this.frameHeight >> 1)) * 1000, 200, 5400, 1);
                            }
                            else if (this.timer == 72) {
                                SpriteBatch.spawn(5, (this.posX + (this.frameWidth >> 1) - 25) * 1000, (this.posY + (this.frameHeight >> 1)) * 1000, -2600, 5200, 1);
                                SpriteBatch.spawn(5, (this.posX + (this.frameWidth >> 1) + 25) * 1000, (this.posY + (this.frameHeight >> 1)) * 1000, 600, 5200, 1);
                            }
                            else if (this.timer == 75) {
                                SpriteBatch.spawn(5, (this.posX + (this.frameWidth >> 1) - 25) * 1000, (this.posY + (this.frameHeight >> 1)) * 1000, -3000, 5000, 1);
                                SpriteBatch.spawn(5, (this.posX + (this.frameWidth >> 1) + 25) * 1000, (this.posY + (this.frameHeight >> 1)) * 1000, 1000, 5000, 1);
                            }
                            else if (this.timer == 78) {
                                SpriteBatch.spawn(5, (this.posX + (this.frameWidth >> 1) - 25) * 1000, (this.posY + (this.frameHeight >> 1)) * 1000, -3400, 4800, 1);
                                SpriteBatch.spawn(5, (this.posX + (this.frameWidth >> 1) + 25) * 1000, (this.posY + (this.frameHeight >> 1)) * 1000, 1400, 4800, 1);
                            }
                            else if (this.timer == 81) {
                                SpriteBatch.spawn(5, (this.posX + (this.frameWidth >> 1) - 25) * 1000, (this.posY + (this.frameHeight >> 1)) * 1000, -3800, 4600, 1);
                                SpriteBatch.spawn(5, (this.posX + (this.frameWidth >> 1) + 25) * 1000, (this.posY + (this.frameHeight >> 1)) * 1000, 1800, 4600, 1);
                            }
                            else if (this.timer == 84) {
                                SpriteBatch.spawn(5, (this.posX + (this.frameWidth >> 1) - 25) * 1000, (this.posY + (this.frameHeight >> 1)) * 1000, -4200, 4400, 1);
                                SpriteBatch.spawn(5, (this.posX + (this.frameWidth >> 1) + 25) * 1000, (this.posY + (this.frameHeight >> 1)) * 1000, 2200, 4400, 1);
                            }
                            else if (this.timer == 87) {
                                SpriteBatch.spawn(5, (this.posX + (this.frameWidth >> 1) - 25) * 1000, (this.posY + (this.frameHeight >> 1)) * 1000, -4600, 4200, 1);
                                SpriteBatch.spawn(5, (this.posX + (this.frameWidth >> 1) + 25) * 1000, (this.posY + (this.frameHeight >> 1)) * 1000, 2600, 4200, 1);
                                this.timer = 10;
                            }
                            break;
                        }
                        // Three rings from the centre. At 60, eight type 5 shots of speed about
                        // 3000, set 22.5 degrees off the axes. At 65, eight type 6 shots of speed
                        // 4000 along the axes and diagonals. At 70, sixteen type 1 shots of speed
                        // about 5000 spaced 22.5 degrees apart, after which timer returns to 10.
                        case 2: {
                            if (++this.timer == 60) {
                                SpriteBatch.spawn(5, (this.posX + (this.frameWidth >> 1)) * 1000, (this.posY + (this.frameHeight >> 1)) * 1000, 1146, 2769, 1);
                                SpriteBatch.spawn(5, (this.posX + (this.frameWidth >> 1)) * 1000, (this.posY + (this.frameHeight >> 1)) * 1000, 2769, 1146, 1);
                                SpriteBatch.spawn(5, (this.posX + (this.frameWidth >> 1)) * 1000, (this.posY + (this.frameHeight >> 1)) * 1000, 2769, -1146, 1);
                                SpriteBatch.spawn(5, (this.posX + (this.frameWidth >> 1)) * 1000, (this.posY + (this.frameHeight >> 1)) * 1000, 1146, -2769, 1);
                                SpriteBatch.spawn(5, (this.posX + (this.frameWidth >> 1)) * 1000, (this.posY + (this.frameHeight >> 1)) * 1000, -1146, -2769, 1);
                                SpriteBatch.spawn(5, (this.posX + (this.frameWidth >> 1)) * 1000, (this.posY + (this.frameHeight >> 1)) * 1000, -2769, -1146, 1);
                                SpriteBatch.spawn(5, (this.posX + (this.frameWidth >> 1)) * 1000, (this.posY + (this.frameHeight >> 1)) * 1000, -1146, 2769, 1);
                                SpriteBatch.spawn(5, (this.posX + (this.frameWidth >> 1)) * 1000, (this.posY + (this.frameHeight >> 1)) * 1000, -2769, 1146, 1);
                                break;
                            }
                            if (this.timer == 65) {
                                SpriteBatch.spawn(6, (this.posX + (this.frameWidth >> 1)) * 1000, (this.posY + (this.frameHeight >> 1)) * 1000, 2828, 2828, 1);
                                SpriteBatch.spawn(6, (this.posX + (this.frameWidth >> 1)) * 1000, (this.posY + (this.frameHeight >> 1)) * 1000, 4000, 0, 1);
                                SpriteBatch.spawn(6, (this.posX + (this.frameWidth >> 1)) * 1000, (this.posY + (this.frameHeight >> 1)) * 1000, 2828, -2828, 1);
                                SpriteBatch.spawn(6, (this.posX + (this.frameWidth >> 1)) * 1000, (this.posY + (this.frameHeight >> 1)) * 1000, 0, -4000, 1);
                                SpriteBatch.spawn(6, (this.posX + (this.frameWidth >> 1)) * 1000, (this.posY + (this.frameHeight >> 1)) * 1000, -2828, -2828, 1);
                                SpriteBatch.spawn(6, (this.posX + (this.frameWidth >> 1)) * 1000, (this.posY + (this.frameHeight >> 1)) * 1000, -4000, 0, 1);
                                SpriteBatch.spawn(6, (this.posX + (this.frameWidth >> 1)) * 1000, (this.posY + (this.frameHeight >> 1)) * 1000, -2828, 2828, 1);
                                SpriteBatch.spawn(6, (this.posX + (this.frameWidth >> 1)) * 1000, (this.posY + (this.frameHeight >> 1)) * 1000, 0, 4000, 1);
                                break;
                            }
                            if (this.timer == 70) {
                                this.timer = 10;
                                SpriteBatch.spawn(1, (this.posX + (this.frameWidth >> 1)) * 1000, (this.posY + (this.frameHeight >> 1)) * 1000, 975, 4900, 1);
                                SpriteBatch.spawn(1, (this.posX + (this.frameWidth >> 1)) * 1000, (this.posY + (this.frameHeight >> 1)) * 1000, 2775, 4155, 1);
                                SpriteBatch.spawn(1, (this.posX + (this.frameWidth >> 1)) * 1000, (this.posY + (this.frameHeight >> 1)) * 1000, 4155, 2775, 1);
                                SpriteBatch.spawn(1, (this.posX + (this.frameWidth >> 1)) * 1000, (this.posY + (this.frameHeight >> 1)) * 1000, 4900, 975, 1);
                                SpriteBatch.spawn(1, (this.posX + (this.frameWidth >> 1)) * 1000, (this.posY + (this.frameHeight >> 1)) * 1000, 975, -4900, 1);
                                SpriteBatch.spawn(1, (this.posX + (this.frameWidth >> 1)) * 1000, (this.posY + (this.frameHeight >> 1)) * 1000, 2775, -4155, 1);
                                SpriteBatch.spawn(1, (this.posX + (this.frameWidth >> 1)) * 1000, (this.posY + (this.frameHeight >> 1)) * 1000, 4155, -2775, 1);
                                SpriteBatch.spawn(1, (this.posX + (this.frameWidth >> 1)) * 1000, (this.posY + (this.frameHeight >> 1)) * 1000, 4900, -975, 1);
                                SpriteBatch.spawn(1, (this.posX + (this.frameWidth >> 1)) * 1000, (this.posY + (this.frameHeight >> 1)) * 1000, -975, -4900, 1);
                                SpriteBatch.spawn(1, (this.posX + (this.frameWidth >> 1)) * 1000, (this.posY + (this.frameHeight >> 1)) * 1000, -2775, -4155, 1);
                                SpriteBatch.spawn(1, (this.posX + (this.frameWidth >> 1)) * 1000, (this.posY + (this.frameHeight >> 1)) * 1000, -4155, -2775, 1);
                                SpriteBatch.spawn(1, (this.posX + (this.frameWidth >> 1)) * 1000, (this.posY + (this.frameHeight >> 1)) * 1000, -4900, -975, 1);
                                SpriteBatch.spawn(1, (this.posX + (this.frameWidth >> 1)) * 1000, (this.posY + (this.frameHeight >> 1)) * 1000, -975, 4900, 1);
                                SpriteBatch.spawn(1, (this.posX + (this.frameWidth >> 1)) * 1000, (this.posY + (this.frameHeight >> 1)) * 1000, -2775, 4155, 1);
                                SpriteBatch.spawn(1, (this.posX + (this.frameWidth >> 1)) * 1000, (this.posY + (this.frameHeight >> 1)) * 1000, -4155, 2775, 1);
                                SpriteBatch.spawn(1, (this.posX + (this.frameWidth >> 1)) * 1000, (this.posY + (this.frameHeight >> 1)) * 1000, -4900, 975, 1);
                                break;
                            }
                            break;
                        }
                        // Five-shot spread aimed at the hero, described at fireAimed. It is passed
                        // the hero vector from before this update's move.
                        case 3: {
                            this.fireAimed(toMyShipX, toMyShipY);
                            break;
                        }
                        case 4: {
                            this.fireStarBurst();
                            break;
                        }
                        case 5: {
                            this.fireRing();
                            break;
                        }
                    }
                    break;
                }
                break;
            }
        }
        // The sprite counts as out of play when past the right or bottom edge, or more than twice
        // its own size beyond the left or top edge. The wider top margin keeps a sprite placed at
        // -frameHeight by initByKind alive while it enters.
        return this.posY > MainCanvas.screenHeight || this.posX > MainCanvas.screenWidth || this.posX < -2 * this.frameWidth || this.posY < -2 * this.frameHeight;
    }

    // Spawns a shot heading towards (aimDx, aimDy); each velocity component is limited to speed.
    private static void spawnAimed(final int type, final int x, final int y, final int aimDx, final int aimDy, final int speed, final int owner) {
        int shotDy = (aimDy > 0) ? speed : (-speed);
        int shotDx;
        try {
            shotDx = aimDx / (aimDy / shotDy);
            if (shotDx > speed) {
                shotDx = speed;
                shotDy = aimDy / (aimDx / speed);
            }
            else if (shotDx < -speed) {
                shotDx = -speed;
                shotDy = aimDy / (aimDx / -speed);
            }
        }
        catch (Exception e) {
            shotDx = (aimDx > 0) ? speed : (-speed);
            shotDy = 0;
        }
        SpriteBatch.spawn(type, x, y, shotDx, shotDy, owner);
    }
    
    /**
     * Picks one of eight heading frames from the slope dy * 1000 / dx. The bounds 414 and 2414 are
     * 1000 times tan 22.5 and tan 67.5 degrees, which gives 45-degree sectors. Frames: 0 right, 1
     * up-right, 2 down, 3 down-right, 4 left, 5 down-left, 6 up, 7 up-left. Example: (100, 50)
     * gives 500, which is in the second band with dy > 0, so frame 3.
     */
    private void setDirectionByAngle(final int dx, final int dy) {
        // A vertical vector would divide by zero, so frame is left as it was.
        if (dx == 0) {
            return;
        }
        final int pos = dy * 1000 / dx;
        if (414 > Math.abs(pos)) {
            if (dx > 0) {
                this.frame = 0;
            }
            else {
                this.frame = 4;
            }
        }
        else if (414 < pos && pos < 2414) {
            if (dy > 0) {
                this.frame = 3;
            }
            else {
                this.frame = 7;
            }
        }
        else if (-2414 < pos && pos < -414) {
            if (dy > 0) {
                this.frame = 5;
            }
            else {
                this.frame = 1;
            }
        }
        else if (1414 < Math.abs(pos)) {
            this.frame = 0;
            if (dy > 0) {
                this.frame = 2;
            }
            else {
                this.frame = 6;
            }
        }
    }
    
    /**
     * Moves the sprite down by dy, which is the only descent for kinds 0, 51 and 52. Every 31
     * updates it fires one type 1 shot from the centre in the direction of frame: speed 4 on the
     * axes and (±2, ±2) on the diagonals, matching the headings from setDirectionByAngle. A frame
     * outside 0 to 7 fires nothing but still resets timer.
     */
    private void fireEightWay() {
        this.posY += this.dy;
        if (++this.timer > 30) {
            this.timer = 0;
            switch (this.frame) {
                case 0: {
					SpriteBatch.spawn(1,
							this.posX + (this.frameWidth >> 1),
							this.posY + (this.frameHeight >> 1),
							4, 0,
							1);
                    break;
                }
                case 1: {
					SpriteBatch.spawn(1,
							this.posX + (this.frameWidth >> 1),
							this.posY + (this.frameHeight >> 1),
							2, -2,
							1);
                    break;
                }
                case 2: {
					SpriteBatch.spawn(1,
							this.posX + (this.frameWidth >> 1),
							this.posY + (this.frameHeight >> 1),
							0, 4,
							1);
                    break;
                }
                case 3: {
					SpriteBatch.spawn(1,
							this.posX + (this.frameWidth >> 1),
							this.posY + (this.frameHeight >> 1),
							2, 2,
							1);
                    break;
                }
                case 4: {
					SpriteBatch.spawn(1,
							this.posX + (this.frameWidth >> 1),
							this.posY + (this.frameHeight >> 1),
							-4, 0,
							1);
                    break;
                }
                case 5: {
					SpriteBatch.spawn(1,
							this.posX + (this.frameWidth >> 1),
							this.posY + (this.frameHeight >> 1),
							-2, 2,
							1);
                    break;
                }
                case 6: {
					SpriteBatch.spawn(1,
							this.posX + (this.frameWidth >> 1),
							this.posY + (this.frameHeight >> 1),
							0, -4,
							1);
                    break;
                }
                case 7: {
					SpriteBatch.spawn(1,
							this.posX + (this.frameWidth >> 1),
							this.posY + (this.frameHeight >> 1),
							-2, -2,
							1);
                    break;
                }
            }
        }
    }
    
    /**
     * Sweeps between the left edge and two thirds of the screen width while moving down by dy. abs
     * flips only the direction and keeps the speed; frame is 3 while heading right and 0 while
     * heading left. The check runs after the move, so the sprite can overshoot a bound by up to
     * |dx| pixels before turning.
     */
    private void patrolHorizontal() {
        this.posX += this.dx;
        if (this.posX > MainCanvas.screenWidth / 3 * 2) {
            this.dx = -Math.abs(this.dx);
            this.frame = 0;
        }
        else if (this.posX < 0) {
            this.dx = Math.abs(this.dx);
            this.frame = 3;
        }
        this.posY += this.dy;
    }
    
    /**
     * Same as patrolHorizontal, but between a third of the screen width and screenWidth -
     * frameWidth. A sprite starting left of the third is turned right on its first update, even
     * though kinds 55 and 66 start with a negative dx.
     */
    private void bounceHorizontal() {
        this.posX += this.dx;
        if (this.posX < MainCanvas.screenWidth / 3) {
            this.dx = Math.abs(this.dx);
            this.frame = 3;
        }
        else if (this.posX > MainCanvas.screenWidth - this.frameWidth) {
            this.dx = -Math.abs(this.dx);
            this.frame = 0;
        }
        this.posY += this.dy;
    }
    
    /**
     * At timer 60, sixteen type 5 shots of speed about 3000 at every multiple of 22.5 degrees. At
     * 70, sixteen type 6 shots of speed about 5000, turned half a step (11.25 degrees). Timer then
     * returns to 10 for the next pattern choice.
     */
    private void fireRing() {
        if (++this.timer == 60) {
			SpriteBatch.spawn(5, (this.posX + (this.frameWidth >> 1)) * 1000, (this.posY + (this.frameHeight >> 1)) * 1000, 1146, 2769, 1);
			SpriteBatch.spawn(5, (this.posX + (this.frameWidth >> 1)) * 1000, (this.posY + (this.frameHeight >> 1)) * 1000, 2121, 2121, 1);
			SpriteBatch.spawn(5, (this.posX + (this.frameWidth >> 1)) * 1000, (this.posY + (this.frameHeight >> 1)) * 1000, 2769, 1146, 1);
			SpriteBatch.spawn(5, (this.posX + (this.frameWidth >> 1)) * 1000, (this.posY + (this.frameHeight >> 1)) * 1000, 3000, 0, 1);
			SpriteBatch.spawn(5, (this.posX + (this.frameWidth >> 1)) * 1000, (this.posY + (this.frameHeight >> 1)) * 1000, 2769, -1146, 1);
			SpriteBatch.spawn(5, (this.posX + (this.frameWidth >> 1)) * 1000, (this.posY + (this.frameHeight >> 1)) * 1000, 2121, -2121, 1);
			SpriteBatch.spawn(5, (this.posX + (this.frameWidth >> 1)) * 1000, (this.posY + (this.frameHeight >> 1)) * 1000, 1146, -2769, 1);
			SpriteBatch.spawn(5, (this.posX + (this.frameWidth >> 1)) * 1000, (this.posY + (this.frameHeight >> 1)) * 1000, 0, -3000, 1);
			SpriteBatch.spawn(5, (this.posX + (this.frameWidth >> 1)) * 1000, (this.posY + (this.frameHeight >> 1)) * 1000, -1146, -2769, 1);
			SpriteBatch.spawn(5, (this.posX + (this.frameWidth >> 1)) * 1000, (this.posY + (this.frameHeight >> 1)) * 1000, -2121, -2121, 1);
			SpriteBatch.spawn(5, (this.posX + (this.frameWidth >> 1)) * 1000, (this.posY + (this.frameHeight >> 1)) * 1000, -2769, -1146, 1);
			SpriteBatch.spawn(5, (this.posX + (this.frameWidth >> 1)) * 1000, (this.posY + (this.frameHeight >> 1)) * 1000, -3000, 0, 1);
			SpriteBatch.spawn(5, (this.posX + (this.frameWidth >> 1)) * 1000, (this.posY + (this.frameHeight >> 1)) * 1000, -1146, 2769, 1);
			SpriteBatch.spawn(5, (this.posX + (this.frameWidth >> 1)) * 1000, (this.posY + (this.frameHeight >> 1)) * 1000, -2121, 2121, 1);
			SpriteBatch.spawn(5, (this.posX + (this.frameWidth >> 1)) * 1000, (this.posY + (this.frameHeight >> 1)) * 1000, -2769, 1146, 1);
			SpriteBatch.spawn(5, (this.posX + (this.frameWidth >> 1)) * 1000, (this.posY + (this.frameHeight >> 1)) * 1000, 0, 3000, 1);
        }
        else if (this.timer == 70) {
			SpriteBatch.spawn(6, (this.posX + (this.frameWidth >> 1)) * 1000, (this.posY + (this.frameHeight >> 1)) * 1000, 975, 4900, 1);
			SpriteBatch.spawn(6, (this.posX + (this.frameWidth >> 1)) * 1000, (this.posY + (this.frameHeight >> 1)) * 1000, 2775, 4155, 1);
			SpriteBatch.spawn(6, (this.posX + (this.frameWidth >> 1)) * 1000, (this.posY + (this.frameHeight >> 1)) * 1000, 4155, 2775, 1);
			SpriteBatch.spawn(6, (this.posX + (this.frameWidth >> 1)) * 1000, (this.posY + (this.frameHeight >> 1)) * 1000, 4900, 975, 1);
			SpriteBatch.spawn(6, (this.posX + (this.frameWidth >> 1)) * 1000, (this.posY + (this.frameHeight >> 1)) * 1000, 975, -4900, 1);
			SpriteBatch.spawn(6, (this.posX + (this.frameWidth >> 1)) * 1000, (this.posY + (this.frameHeight >> 1)) * 1000, 2775, -4155, 1);
			SpriteBatch.spawn(6, (this.posX + (this.frameWidth >> 1)) * 1000, (this.posY + (this.frameHeight >> 1)) * 1000, 4155, -2775, 1);
			SpriteBatch.spawn(6, (this.posX + (this.frameWidth >> 1)) * 1000, (this.posY + (this.frameHeight >> 1)) * 1000, 4900, -975, 1);
			SpriteBatch.spawn(6, (this.posX + (this.frameWidth >> 1)) * 1000, (this.posY + (this.frameHeight >> 1)) * 1000, -975, -4900, 1);
			SpriteBatch.spawn(6, (this.posX + (this.frameWidth >> 1)) * 1000, (this.posY + (this.frameHeight >> 1)) * 1000, -2775, -4155, 1);
			SpriteBatch.spawn(6, (this.posX + (this.frameWidth >> 1)) * 1000, (this.posY + (this.frameHeight >> 1)) * 1000, -4155, -2775, 1);
			SpriteBatch.spawn(6, (this.posX + (this.frameWidth >> 1)) * 1000, (this.posY + (this.frameHeight >> 1)) * 1000, -4900, -975, 1);
			SpriteBatch.spawn(6, (this.posX + (this.frameWidth >> 1)) * 1000, (this.posY + (this.frameHeight >> 1)) * 1000, -975, 4900, 1);
			SpriteBatch.spawn(6, (this.posX + (this.frameWidth >> 1)) * 1000, (this.posY + (this.frameHeight >> 1)) * 1000, -2775, 4155, 1);
			SpriteBatch.spawn(6, (this.posX + (this.frameWidth >> 1)) * 1000, (this.posY + (this.frameHeight >> 1)) * 1000, -4155, 2775, 1);
			SpriteBatch.spawn(6, (this.posX + (this.frameWidth >> 1)) * 1000, (this.posY + (this.frameHeight >> 1)) * 1000, -4900, 975, 1);
            this.timer = 10;
        }
    }
    
    /**
     * At timer 60, spawns 32 shots in one update, alternating types 5 and 6. The first eight
     * (speed about 3000) start 10 times their velocity away from the centre, and the next sixteen
     * (speed about 4000) start 3.75 times away: velocity (780, 3920) has offset (2925, 14700).
     * Each shot therefore starts further along the line it would follow from the centre. The last
     * eight leave the centre at speed about 5000.
     */
    private void fireStarBurst() {
        if (++this.timer == 60) {
			SpriteBatch.spawn(5, (this.posX + (this.frameWidth >> 1)) * 1000 + 11460, (this.posY + (this.frameHeight >> 1)) * 1000 + 27690, 1146, 2769, 1);
			SpriteBatch.spawn(6, (this.posX + (this.frameWidth >> 1)) * 1000 + 27690, (this.posY + (this.frameHeight >> 1)) * 1000 + 11460, 2769, 1146, 1);
			SpriteBatch.spawn(5, (this.posX + (this.frameWidth >> 1)) * 1000 + 27690, (this.posY + (this.frameHeight >> 1)) * 1000 - 11460, 2769, -1146, 1);
			SpriteBatch.spawn(6, (this.posX + (this.frameWidth >> 1)) * 1000 + 11460, (this.posY + (this.frameHeight >> 1)) * 1000 - 27690, 1146, -2769, 1);
			SpriteBatch.spawn(5, (this.posX + (this.frameWidth >> 1)) * 1000 - 11460, (this.posY + (this.frameHeight >> 1)) * 1000 - 27690, -1146, -2769, 1);
			SpriteBatch.spawn(6, (this.posX + (this.frameWidth >> 1)) * 1000 - 27690, (this.posY + (this.frameHeight >> 1)) * 1000 - 11460, -2769, -1146, 1);
			SpriteBatch.spawn(5, (this.posX + (this.frameWidth >> 1)) * 1000 - 11460, (this.posY + (this.frameHeight >> 1)) * 1000 + 27690, -1146, 2769, 1);
			SpriteBatch.spawn(6, (this.posX + (this.frameWidth >> 1)) * 1000 - 27690, (this.posY + (this.frameHeight >> 1)) * 1000 + 11460, -2769, 1146, 1);
			SpriteBatch.spawn(5, (this.posX + (this.frameWidth >> 1)) * 1000 + 2925, (this.posY + (this.frameHeight >> 1)) * 1000 + 14700, 780, 3920, 1);
			SpriteBatch.spawn(6, (this.posX + (this.frameWidth >> 1)) * 1000 + 8325, (this.posY + (this.frameHeight >> 1)) * 1000 + 12465, 2220, 3324, 1);
			SpriteBatch.spawn(5, (this.posX + (this.frameWidth >> 1)) * 1000 + 12465, (this.posY + (this.frameHeight >> 1)) * 1000 + 8325, 3324, 2220, 1);
			SpriteBatch.spawn(6, (this.posX + (this.frameWidth >> 1)) * 1000 + 14700, (this.posY + (this.frameHeight >> 1)) * 1000 + 2925, 3920, 780, 1);
			SpriteBatch.spawn(5, (this.posX + (this.frameWidth >> 1)) * 1000 + 2925, (this.posY + (this.frameHeight >> 1)) * 1000 - 14700, 780, -3920, 1);
			SpriteBatch.spawn(6, (this.posX + (this.frameWidth >> 1)) * 1000 + 8325, (this.posY + (this.frameHeight >> 1)) * 1000 - 12465, 2220, -3324, 1);
			SpriteBatch.spawn(5, (this.posX + (this.frameWidth >> 1)) * 1000 + 12465, (this.posY + (this.frameHeight >> 1)) * 1000 - 8325, 3324, -2220, 1);
			SpriteBatch.spawn(6, (this.posX + (this.frameWidth >> 1)) * 1000 + 14700, (this.posY + (this.frameHeight >> 1)) * 1000 - 2925, 3920, -780, 1);
			SpriteBatch.spawn(5, (this.posX + (this.frameWidth >> 1)) * 1000 - 2925, (this.posY + (this.frameHeight >> 1)) * 1000 - 14700, -780, -3920, 1);
			SpriteBatch.spawn(6, (this.posX + (this.frameWidth >> 1)) * 1000 - 8325, (this.posY + (this.frameHeight >> 1)) * 1000 - 12465, -2220, -3324, 1);
			SpriteBatch.spawn(5, (this.posX + (this.frameWidth >> 1)) * 1000 - 12465, (this.posY + (this.frameHeight >> 1)) * 1000 - 8325, -3324, -2220, 1);
			SpriteBatch.spawn(6, (this.posX + (this.frameWidth >> 1)) * 1000 - 14700, (this.posY + (this.frameHeight >> 1)) * 1000 - 2925, -3920, -780, 1);
			SpriteBatch.spawn(5, (this.posX + (this.frameWidth >> 1)) * 1000 - 2925, (this.posY + (this.frameHeight >> 1)) * 1000 + 14700, -780, 3920, 1);
			SpriteBatch.spawn(6, (this.posX + (this.frameWidth >> 1)) * 1000 - 8325, (this.posY + (this.frameHeight >> 1)) * 1000 + 12465, -2220, 3324, 1);
			SpriteBatch.spawn(5, (this.posX + (this.frameWidth >> 1)) * 1000 - 12465, (this.posY + (this.frameHeight >> 1)) * 1000 + 8325, -3324, 2220, 1);
			SpriteBatch.spawn(6, (this.posX + (this.frameWidth >> 1)) * 1000 - 14700, (this.posY + (this.frameHeight >> 1)) * 1000 + 2925, -3920, 780, 1);
            // Setting timer here, before the last eight spawns, does not change them: they use
            // only position.
            this.timer = 10;
			SpriteBatch.spawn(5, (this.posX + (this.frameWidth >> 1)) * 1000, (this.posY + (this.frameHeight >> 1)) * 1000, 3535, 3535, 1);
			SpriteBatch.spawn(6, (this.posX + (this.frameWidth >> 1)) * 1000, (this.posY + (this.frameHeight >> 1)) * 1000, 5000, 0, 1);
			SpriteBatch.spawn(5, (this.posX + (this.frameWidth >> 1)) * 1000, (this.posY + (this.frameHeight >> 1)) * 1000, 3535, -3535, 1);
			SpriteBatch.spawn(6, (this.posX + (this.frameWidth >> 1)) * 1000, (this.posY + (this.frameHeight >> 1)) * 1000, 0, -5000, 1);
			SpriteBatch.spawn(5, (this.posX + (this.frameWidth >> 1)) * 1000, (this.posY + (this.frameHeight >> 1)) * 1000, -3535, -3535, 1);
			SpriteBatch.spawn(6, (this.posX + (this.frameWidth >> 1)) * 1000, (this.posY + (this.frameHeight >> 1)) * 1000, -5000, 0, 1);
			SpriteBatch.spawn(5, (this.posX + (this.frameWidth >> 1)) * 1000, (this.posY + (this.frameHeight >> 1)) * 1000, -3535, 3535, 1);
			SpriteBatch.spawn(6, (this.posX + (this.frameWidth >> 1)) * 1000, (this.posY + (this.frameHeight >> 1)) * 1000, 0, 5000, 1);
        }
    }
    
    /**
     * Fits the hero vector to speed 5000 with the same step division as spawnAimed, then fires
     * five type 6 shots at timer 60, 65, 70, 75 and 80. The stored base is offset by (-800, -600),
     * and each later shot adds 400 to both components. The offsets run (-800, -600), (-400, -200),
     * (0, 200), (400, 600), (800, 1000), sweeping the stream across the aim.
     */
    private void fireAimed(final int myShipDx, final int myShipDy) {
        // Multiplying by 1000 puts the hero vector on the same scale as the 5000 speed. Only the
        // values at timer 60 are used.
        final int dx = myShipDx * 1000;
        final int dy = myShipDy * 1000;
        if (++this.timer == 60) {
            final int base = 5000;
            int tmpDx = 0;
            int tmpDy = 0;
            tmpDy = ((dy > 0) ? base : (-base));
            try {
                tmpDx = dx / (dy / tmpDy);
                if (tmpDx > base) {
                    tmpDx = base;
                    tmpDy = dy / (dx / base);
                }
                else if (tmpDx < -base) {
                    tmpDx = -base;
                    tmpDy = dy / (dx / -base);
                }
            }
            catch (Exception e) {
                tmpDx = ((dx > 0) ? base : (-base));
                tmpDy = 0;
            }
            // Kept in fields because the shots at 65 to 80 fire on later updates and reuse this
            // aim.
            this.shotDx = tmpDx;
            this.shotDy = tmpDy;
            this.shotDx -= 800;
            this.shotDy -= 600;
			SpriteBatch.spawn(6,
					(this.posX + (this.frameWidth >> 1)) * 1000,
					(this.posY + (this.frameHeight >> 1)) * 1000,
					this.shotDx, this.shotDy,
					1);
        }
        else if (this.timer == 65) {
			SpriteBatch.spawn(6,
					(this.posX + (this.frameWidth >> 1)) * 1000,
					(this.posY + (this.frameHeight >> 1)) * 1000,
					this.shotDx + 400, this.shotDy + 400,
					1);
        }
        else if (this.timer == 70) {
			SpriteBatch.spawn(6,
					(this.posX + (this.frameWidth >> 1)) * 1000,
					(this.posY + (this.frameHeight >> 1)) * 1000,
					this.shotDx + 800, this.shotDy + 800,
					1);
        }
        else if (this.timer == 75) {
			SpriteBatch.spawn(6,
					(this.posX + (this.frameWidth >> 1)) * 1000,
					(this.posY + (this.frameHeight >> 1)) * 1000,
					this.shotDx + 1200, this.shotDy + 1200,
					1);
        }
        else if (this.timer == 80) {
			SpriteBatch.spawn(6, (this.posX + (this.frameWidth >> 1)) * 1000, (this.posY + (this.frameHeight >> 1)) * 1000, this.shotDx + 1600, this.shotDy + 1600, 1);
            // Returning timer to 10 makes the next update pick a new boss pattern.
            this.timer = 10;
        }
    }
}
