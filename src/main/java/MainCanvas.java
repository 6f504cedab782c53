import java.io.IOException;
import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

public final class MainCanvas extends Canvas implements Runnable
{
	public MainCanvas()
	{ 
		setFullScreenMode(true);
    	try
    	{
    		MainCanvas.scoreImage = Image.createImage("/score.png");
    	}
    	catch (final IOException ex)
    	{
    		System.out.println(ex.getMessage());
    	}
    	// Heights of 309 or more use 240x320, 209 to 308 use 176x220, and 144 to 208 use 176x208.
    	// Lower heights keep the static default of 240x320.
    	if (this.getHeight() >= 309)
    	{
    		screenWidth = 240;
    		screenHeight = 320;
    	}
    	else if (this.getHeight() > 208)
    	{
    		screenWidth = 176;
    		screenHeight = 220;
    	}
    	else if (this.getHeight() >= 144)
    	{
    		screenWidth = 176;
    		screenHeight = 208;
    	}
    	// The frame loop starts as soon as the canvas exists and runs until stopped is set.
    	new Thread(this).start();
   	}
    
    public final static String[] stageNames = new String[]
	{
		"Stage 1 Metal Bluster", 
		"Stage 2 Lavabed Night",
		"Stage 3 Desert Planet", 
		"Stage 4 Star Sword", 
		"Stage 5 Thunder Strike"
	};
	
	/** 随机数生成器 */
	public final static Random random = new Random();
	
	/** 字体  */
	public final static Font font = Font.getFont(Font.FACE_SYSTEM, 
			Font.STYLE_PLAIN, Font.SIZE_SMALL);	
			
	/** 宽度  */
	public static short screenWidth = 240;
	/** 屏幕高度 */
	public static short screenHeight = 320;
	
	/** 滚动信息 */
	public static ScrollingText gameData;
	/** 当前关卡 */
	public static byte currentStage = 0;

    public final void showNotify()
    {
    	playMusic();  
    }
    
    public final void hideNotify()
    {
    	// 游戏进行中（状态0）切到后台时暂停（状态1）
    	if(state == 2 && GameScreen.state == 0)
    		GameScreen.state = 1;
    	// This closes the player, so the playMusic call in showNotify builds a new one.
    	stopMusic();
    }
    
	
    /** 帘 */
	public static Curtain curtain = new Curtain();
		
	/** 停止标识 */
	public static boolean stopped = false;

	/** 总状态，0表示启动画面，1表示菜单,2表示游戏，3表示卷帘进入游戏,4表示选择飞机，5表示卷帘回到菜单  */
	public static byte state;	
	
	/** 启动动画 */
	private SplashScreen splashScreen;
	/** 菜单 */
	private GameMenu menu;
	/** 游戏 */
	private GameScreen gameScreen;
	/** 选择飞机 */
	private GameScene shipChooser;

	/** 分数图 */
	private static Image scoreImage;

	/** 帧时间  */
	private long frameTime = 0;	

	/** 播放器  */
	private static Player midiPlayer;
	
	/** 声音状态 */
	public static boolean musicEnabled=false;
	
	/**
	 * 绘制当前状态的画面
	 */
	protected final void paint(final Graphics g) 
	{
    	g.setColor(0);
    	g.fillRect(0, 0, getWidth(), getHeight());	
    	g.setFont(font);
    	// Centres the logical screen on the real canvas. Where the canvas is smaller than the
    	// logical size, the offset is negative and the edges are cut off.
    	g.translate((getWidth() - screenWidth) / 2, 
    			(getHeight() - screenHeight) / 2);
    	g.setClip(0, 0, screenWidth, screenHeight);  
    	
    	// Each state builds its scene on first paint. Before that it frees the scene of the state
    	// it came from, so only one large scene is held at a time.
    	switch(state)
    	{
    		case 0: // 启动画面
    			if(splashScreen == null)
    				splashScreen = new SplashScreen();
    			
    			// The menu follows a key on the sound prompt (keyPressed), not the end of the logo.
    			splashScreen.paint(g);
            break;
            
     	   	case 1: // 菜单
     	   		if(menu == null)
     	   		{
     	   			// Only one old scene is freed here, the splash screen if present, otherwise the ship
     	   			// chooser.
     	   			if(splashScreen != null)
     	   			{
     	   				splashScreen.release();
     	   				splashScreen = null;
     	   			}
     	   			else if(shipChooser != null)
     	   			{
     	   				shipChooser.release();
     	   				shipChooser = null;
     	   			}
     	   			System.gc(); 
     	   			menu = new GameMenu();     					
     			}
    			menu.paint(g);
    		break;
    		
    		case 2: 
    			if(gameScreen == null)
    			{
    				// Entering state 2 assumes a ship chooser exists, since the curtain state leads
    				// here.
    				shipChooser.release();
    				shipChooser = null;
    				System.gc(); 
    				gameScreen = new GameScreen();    				
    			}
    			//如果返回true，则进入状态5
    			if(gameScreen.renderFrame(g))
                {
    				state = 5;
                }            					
    		break;
    		
    		case 3:
    			if(shipChooser == null)
    			{
    				gameScreen.releaseResources();
    				gameScreen = null;
    				System.gc(); 
    				shipChooser = new GameScene();
    			}        				
    			shipChooser.paint(g);
    			
    			//显示卷帘
    			Curtain.drawCurtain(g);
    			// A step result of 0 ends in play (state 2), 1 in the menu, and any other value
    			// keeps the curtain running.
    			final int curtainState = Curtain.stepCurtain();
    			if(curtainState == 0)
                {
    				state = 2;
                }
    			else if(curtainState == 1)
                {
    				state = 1;
                }
    		break;
    		
    		case 4:      			
    			if(shipChooser == null)
    			{
    				menu.releaseCover();
    				menu = null;    					
    				System.gc(); 
    				shipChooser = new GameScene();
    			}
    			shipChooser.paint(g);
    		break;
    		
    		case 5:
    			if(menu == null)
    			{
    				gameScreen.releaseResources();
    				gameScreen = null;
    				System.gc(); 
    				menu = new GameMenu();
    			}	
    			menu.paint(g);				
    			Curtain.drawCurtain(g);
    			if(Curtain.stepCurtain() == 1)
                {
    				state = 1;
                }    	
    		break;
    	}	
	}
  		
	/**按下按键
	 * @param keyCode
 	 */
	public final void keyPressed(final int keyCode)
	{				
		// States 3 and 5 ignore keys while the curtain plays. A key that comes before the next
		// paint has built the state's scene is let go.
		switch(state)
		{
			case 0:
				if(splashScreen == null)
					break;
				if(splashScreen.handleKey(keyCode))
				{
					state = 1;
				}
			break;
			
			case 1:
				if(menu == null)
					break;
				if(menu.handleKey(keyCode))
				{
					state = 4;
				}
			break;
			
			case 2:
				if(gameScreen == null)
					break;
				gameScreen.onKeyPressed(keyCode);	
			break;
			
			case 4:
				if(shipChooser == null)
					break;
				if(shipChooser.handleKey(keyCode))
				{
					state = 3;
				}
			break;
		}
	}

	/**
	 * 释放按键
	 * @param keyCode   
	 */
	public final void keyReleased(final int keyCode)
	{
		// Only the results state handles key releases.
		switch(state)
		{
			case 0: //启动画面
			break;
			
			case 1: //菜单
			break;
			
			case 2:
				GameScreen.onKeyReleased(keyCode);		
			break;
		}
	}
	
	
	
	/**
	 * 运行一个线程，处理游戏对象的行为
	 */
	public final void run() 
	{
		while(!stopped) 
		{
			frameTime = System.currentTimeMillis();
			repaint();
			serviceRepaints();
			// frameTime becomes the time left of a 50 ms budget. A 30 ms frame leaves 20, which is
			// slept, so a frame lasts 50 ms. A frame of 50 ms or more skips the sleep.
			frameTime -= System.currentTimeMillis();
			frameTime += 50L;   
			if(frameTime > 0L) 
			{
				try
				{
					Thread.sleep(frameTime);
				}
				catch (final Exception ex) 
				{
					
				}    	
			} 
		}
	}  
 	     
	/**
	 * 停止音效播放
	 */
	public static void stopMusic()
	{
		if(midiPlayer!=null)
			midiPlayer.close();
		midiPlayer = null;
		System.gc();
	}
	
	/**
	 * 音效播放
	 */
	public static void playMusic()
	{
		if(musicEnabled)
		{
			try
			{
				//创建并获得指定MIME类型的Player。
				if(midiPlayer==null)
				{
					// The player is created once and reused until stopMusic closes it.
					midiPlayer = Manager.createPlayer("".getClass().getResourceAsStream("/1.mid"), "audio/midi");				
					midiPlayer.realize(); 
					//提前下载MIDI档案，直到调用了start()方法才会播放。            
					midiPlayer.prefetch();            
					//设置音量        	
					final VolumeControl volume = (VolumeControl)midiPlayer.getControl("VolumeControl"); 
					volume.setLevel(50);
					// A loop count of -1 repeats the music without end.
					midiPlayer.setLoopCount(-1); 
				}
				// Starting an already playing player is skipped, so repeated calls do not restart
				// the tune.
				if(midiPlayer.getState()==Player.STARTED)		
					return;	
				midiPlayer.start();   
			} 
			catch (final Exception ex) 
			{
				// Any failure leaves the music silent and is only printed.
				System.out.println(ex.getMessage());
			}
		}
	} 
	
	protected final static void drawNumber(final Graphics g,final int num,
			final int x,final int y,final int width,final int height)
	{
    	// Numbers shorter than five digits are padded with zeros, so 42 becomes "00042". Longer
    	// numbers are drawn in full.
    	String str = String.valueOf(num);
    	for(int x1 = 4 - str.length();x1 >= 0;x1--)    	
    		str = "0" + str;
    	for(int x1 = 0;x1 < str.length();x1++)
    	{
    		final int numCel = Integer.parseInt(str.substring(x1, x1 + 1));
    		// Each digit is a 6x8 cell at x = 6 * digit in the score image. Anchor 20 is TOP|LEFT.
    		g.drawRegion(scoreImage, 6 * numCel, 0, 6, 8, 0,x + x1 * 6, y, 20);
    	}
	}
	
	/**
	 * A touch inside a 50x50 square at a bottom corner of the drawn screen acts as the left (-6) or
	 * right (-7) soft key. The edges of the square do not count.
	 */
	public final void pointerPressed(int x, int y)
	{
		// The same offset that paint centres the logical screen with.
		x -= (getWidth() - screenWidth) / 2;
		y -= (getHeight() - screenHeight) / 2;
		// 左下角对应左软键，右下角对应右软键
		if(x>0&&x<50 &&
			y>screenHeight-50 &&
			y<screenHeight)
		{
			keyPressed(-6);
			return;
		}
		if(x>screenWidth-50 &&
				x<screenWidth &&
				y>screenHeight-50 &&
				y<screenHeight)
			keyPressed(-7);
	}
 }
