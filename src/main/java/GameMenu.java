/*
 * Drives the pre-game menu screens (title, main menu, level choice, high scores and instructions)
 * and keeps the stage-unlock flags and the six-row score table in two record stores. A byte
 * `state` picks what `paint` draws and how `handleKey` reacts. `handleKey` changes `state`, and
 * returns true when the caller should start play at `MainCanvas.currentStage`. `loadRecords` must
 * run before any screen or method that reads `unlocked`, `names` or `scores`. On first run it
 * calls `saveRecords` to write default records, and `addScore` edits the table in memory before
 * starting a `ScoreSaveThread`.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

public final class GameMenu{
	/**
	 * Screen mode: -1 title prompt, 0 main menu, 2 level choice, 3 high scores, 4 instructions,
	 * and 100 high scores with nothing further drawn; 1 and 5 draw nothing.
	 */
	private byte state=0;
	private Image[] coverImages;
	/**
	 * Holds the main-menu row in state 0 but serves as the blink frame counter in state -1, so
	 * every change of state resets it to 0.
	 */
	private byte cursor;
	/**
	 * Index into `MainCanvas.stageNames`; the key handling keeps it off locked stages.
	 */
	private byte selectedLevel=0;
	/**
	 * One flag per stage in `stageNames` order, filled by `loadRecords` from the `stepInfo` store.
	 */
	public static boolean[] unlocked;
	/**
	 * Parallel to `scores`; both hold six rows, sorted with the highest score first after
	 * `loadRecords`.
	 */
	private static String[] names;
	private static int[] scores;

	public static Image background;
	public static Image menuImage;
	
	private int blinkStep=0;
	private int tick=0;
	private boolean blinkUp;
	
	/**
	 * Drops the cover image so it can be collected; `paint` in states -1 and 0 dereferences it, so
	 * call this only after leaving those states.
	 */
	public final void releaseCover(){
		this.coverImages=null;
	}

	public GameMenu(){
		this.state=0;
		this.cursor=0;
		
		// Starts `StartThread` before the images below are loaded, so anything that thread does
		// runs alongside the loading.
		new StartThread(this).start();

		try{
			this.coverImages=new Image[1];
			// Images are chosen by screen width, so each supported width needs its own cover,
			// background and menu PNG.
			this.coverImages[0]=Image.createImage("/menu/cover_"+MainCanvas.screenWidth+".png");
			background=Image.createImage("/menu/bg_"+MainCanvas.screenWidth+".png");
			menuImage=Image.createImage("/menu/menu_"+MainCanvas.screenWidth+".png");
		}catch(IOException e){
			System.out.println(e.getMessage());
		}

		new MusicThread(this).start();
	}
	
	/**
	 * Draws the background, then creates the `ScrollingText` only when `MainCanvas.gameData` is
	 * null and reuses it on later frames. Back handlers set it to null so the next visit builds it
	 * again. Its width is four fifths of the screen, e.g. 240/5=48, 48<<2=192.
	 */
	public static final void drawInstructions(Graphics g,String data){
		g.setColor(255,255,255);
		g.drawImage(background,0,0,Graphics.TOP|Graphics.LEFT);
		g.drawString("Back",MainCanvas.screenWidth-7-MainCanvas.font.stringWidth("Back"),MainCanvas.screenHeight-2-MainCanvas.font.getHeight(),Graphics.TOP|Graphics.LEFT);

		g.setColor(0xffcc33);		//滚动区域填充

		if(MainCanvas.gameData==null){
			MainCanvas.gameData=new ScrollingText(data,18,2*MainCanvas.font.getHeight()+2+8,MainCanvas.screenWidth/5<<2,MainCanvas.screenHeight-(2*MainCanvas.font.getHeight()+2)-2-2-2-2,false);
		}
		MainCanvas.gameData.drawText(g);			//滚动区域
	}

	/**
	 * Lays out three columns with equal gaps. `w` is a quarter of the width left after the three
	 * headings. For example, with a 176-wide screen and 100 pixels of heading text, `w` is 19 and
	 * the first column starts at x=19.
	 */
	private static void drawHighScores(Graphics g){
		g.setColor(0xffcc33);
		g.drawImage(background,0,0,Graphics.TOP|Graphics.LEFT);
		// 176-pixel-wide screens put the title at y=20 and the table at y=50; other widths use 40
		// and 95.
		if(MainCanvas.screenWidth==176){
			g.drawString("High Scores",(MainCanvas.screenWidth-MainCanvas.font.stringWidth("High Scores"))/2,20,Graphics.TOP|Graphics.LEFT);
		}else{
			g.drawString("High Scores",(MainCanvas.screenWidth-MainCanvas.font.stringWidth("High Scores"))/2,40,Graphics.TOP|Graphics.LEFT);
		}
		g.drawString("Back",MainCanvas.screenWidth-7-MainCanvas.font.stringWidth("Back"),MainCanvas.screenHeight-2-MainCanvas.font.getHeight(),Graphics.TOP|Graphics.LEFT);
		g.setColor(0);

		int h=0;
		int w=(MainCanvas.screenWidth-MainCanvas.font.stringWidth("RankingNameScores"))/4;

		g.setColor(0xffcc33);
		if(MainCanvas.screenWidth==176){
			h=50;
		}else{
			h=95;
		}
		
		int x=w;
		g.drawString("Ranking",x,h,Graphics.TOP|Graphics.LEFT);
		x+=MainCanvas.font.stringWidth("Ranking")+w;
		g.drawString("Name",x,h,Graphics.TOP|Graphics.LEFT);
		x+=MainCanvas.font.stringWidth("Name")+w;
		g.drawString("Scores",x,h,Graphics.TOP|Graphics.LEFT);

		// Each row moves down by font height plus 5 and assumes `names` and `scores` hold six
		// entries each, as `loadRecords` allocates.
		for(int n=0;n<6;n++){
			h+=MainCanvas.font.getHeight()+5;
			x=w;
			g.drawString(String.valueOf(n+1),x+(MainCanvas.font.stringWidth("Ranking")-MainCanvas.font.stringWidth(String.valueOf(n)))/2,h,Graphics.TOP|Graphics.LEFT);
			
			x+=MainCanvas.font.stringWidth("Ranking")+w;
			g.drawString(names[n],x+(MainCanvas.font.stringWidth("Name")-MainCanvas.font.stringWidth(names[n]))/2,h,Graphics.TOP|Graphics.LEFT);
			
			x+=MainCanvas.font.stringWidth("Name")+w;
			g.drawString(String.valueOf(scores[n]),x+(MainCanvas.font.stringWidth("Name")-MainCanvas.font.stringWidth(String.valueOf(scores[n])))/2,h,Graphics.TOP|Graphics.LEFT);
		}
	}

	/**
	 * Draws the same table as `drawHighScores` with a brighter heading colour and a prompt in
	 * place of Back; being static, it can be drawn without a menu instance.
	 */
	public static void drawHighScoreResult(Graphics g){
		g.setColor(0xffcc33);
		g.drawImage(background,0,0,Graphics.TOP|Graphics.LEFT);
		if(MainCanvas.screenWidth==176){
			g.drawString("High Scores",(MainCanvas.screenWidth-MainCanvas.font.stringWidth("High Scores"))/2,20,Graphics.TOP|Graphics.LEFT);
		}else{
			g.drawString("High Scores",(MainCanvas.screenWidth-MainCanvas.font.stringWidth("High Scores"))/2,40,Graphics.TOP|Graphics.LEFT);
		}
		g.drawString("Press any key to main menu",(MainCanvas.screenWidth-MainCanvas.font.stringWidth("Press any key to main menu"))/2,MainCanvas.screenHeight-2-MainCanvas.font.getHeight(),Graphics.TOP|Graphics.LEFT);
		g.setColor(0);

		int h=0;
		int w=(MainCanvas.screenWidth-MainCanvas.font.stringWidth("RankingNameScores"))/4;
		if(MainCanvas.screenWidth==176){
			h=50;
		}else{
			h=95;
		}
		g.setColor(0xfff718);
		int x=w;
		g.drawString("Ranking",x,h,Graphics.TOP|Graphics.LEFT);
		x+=MainCanvas.font.stringWidth("Ranking")+w;
		g.drawString("Name",x,h,Graphics.TOP|Graphics.LEFT);
		x+=MainCanvas.font.stringWidth("Name")+w;
		g.drawString("Scores",x,h,Graphics.TOP|Graphics.LEFT);

		for(int n=0;n<6;n++){
			h+=MainCanvas.font.getHeight()+5;
			x=w;
			g.drawString(String.valueOf(n+1),x+(MainCanvas.font.stringWidth("Ranking")-MainCanvas.font.stringWidth(String.valueOf(n)))/2,h,Graphics.TOP|Graphics.LEFT);
			
			x+=MainCanvas.font.stringWidth("Ranking")+w;
			g.drawString(names[n],x+(MainCanvas.font.stringWidth("Name")-MainCanvas.font.stringWidth(names[n]))/2,h,Graphics.TOP|Graphics.LEFT);
			
			x+=MainCanvas.font.stringWidth("Name")+w;
			g.drawString(String.valueOf(scores[n]),x+(MainCanvas.font.stringWidth("Name")-MainCanvas.font.stringWidth(String.valueOf(scores[n])))/2,h,Graphics.TOP|Graphics.LEFT);
		}
	}

	public final void paint(Graphics g){
		switch(this.state){
			case -1:
				g.drawImage(this.coverImages[0],(MainCanvas.screenWidth-this.coverImages[0].getWidth())/2,(MainCanvas.screenHeight-this.coverImages[0].getHeight())/2,Graphics.TOP|Graphics.LEFT);
				// The test uses the value before the increment: values 0–20 select red, 21–23
				// select black, and 24 wraps to 0 without setting a colour. The prompt therefore
				// shows red for 21 frames and then black for a few.
				if(this.cursor++ <=20){
					g.setColor(255,0,0);
				}else if(this.cursor<25){
					g.setColor(0);
				}else{
					this.cursor=0;
				}
				g.drawString("Click to start game",(MainCanvas.screenWidth-MainCanvas.font.stringWidth("Click to start game"))/2, MainCanvas.screenHeight-MainCanvas.font.getHeight()-5,Graphics.TOP|Graphics.LEFT);
				break;
			case 0:
				g.drawImage(this.coverImages[0],(MainCanvas.screenWidth-this.coverImages[0].getWidth())/2,(MainCanvas.screenHeight-this.coverImages[0].getHeight())/2,Graphics.TOP|Graphics.LEFT);

				// The menu strip is cut into 11 equal rows and row `cursor` is shown; on the sound
				// entry with music off, row 8 is drawn instead.
				if(this.cursor == 1&&MainCanvas.musicEnabled==false){
					g.drawRegion(menuImage,0,(menuImage.getHeight()/11)<<3,menuImage.getWidth(),menuImage.getHeight()/11,0,(MainCanvas.screenWidth-menuImage.getWidth())/2,MainCanvas.screenHeight-menuImage.getHeight()/11-5,Graphics.TOP|Graphics.LEFT);
				}else{
					g.drawRegion(menuImage,0,(menuImage.getHeight()/11)*this.cursor,menuImage.getWidth(),menuImage.getHeight()/11,0,(MainCanvas.screenWidth-menuImage.getWidth())/2,MainCanvas.screenHeight-menuImage.getHeight()/11-5,Graphics.TOP|Graphics.LEFT);
				}	
				// blinkStep swings between 0 and 3, one step every few frames
				if(this.tick++ >1){
							if(this.blinkUp){
								this.blinkStep--;
								if(this.blinkStep == 0){
									this.blinkUp=false;
								}
							}else{
								this.blinkStep++;
								if(this.blinkStep == 3){
									this.blinkUp=true;
								}
							}
					this.tick=0;
				}
				break;
			case 2:
				g.drawImage(background,0,0,Graphics.TOP|Graphics.LEFT);
				g.setColor(0xffcc33);
				if(MainCanvas.screenWidth==176){
					g.drawString("Choose a Level ",(MainCanvas.screenWidth-MainCanvas.font.stringWidth("Choose a Level "))/2,20,Graphics.TOP|Graphics.LEFT);
				}else{
					g.drawString("Choose a Level ",(MainCanvas.screenWidth-MainCanvas.font.stringWidth("Choose a Level "))/2,40,Graphics.TOP|Graphics.LEFT);
				}
				g.drawString("Back",MainCanvas.screenWidth-7-MainCanvas.font.stringWidth("Back"),MainCanvas.screenHeight-2-MainCanvas.font.getHeight(),Graphics.TOP|Graphics.LEFT);
				g.drawString("Confirm",7,MainCanvas.screenHeight-2-MainCanvas.font.getHeight(),Graphics.TOP|Graphics.LEFT);
				
				g.setColor(0);

				int h=0;
				if(MainCanvas.screenWidth==176){
					h=50;
				}else{
					h=95;
				}
				// Rows stop at the first locked stage that is not selected, so only the leading
				// run of unlocked stages is listed. The highlight box width comes from a fixed
				// reference title.
				for(int n=0;n<MainCanvas.stageNames.length;n++){
					if(this.selectedLevel==n){
						g.setColor(0xf9ca51);
						g.fillRect(10,h,MainCanvas.font.stringWidth("Stage 5 Thunder Strike")+15,MainCanvas.font.getHeight());

						g.setColor(0xf9b11f);
						g.drawRect(10,h,MainCanvas.font.stringWidth("Stage 5 Thunder Strike")+14,MainCanvas.font.getHeight()-1);

						g.setColor(0xfadd50);
						g.drawRect(11,h,MainCanvas.font.stringWidth("Stage 5 Thunder Strike")+13,1);

						g.setColor(0x000000);
					}else if(GameMenu.unlocked[n]==false){
						break;
					}else{
						g.setColor(255,255,255);
					}
					g.drawString(MainCanvas.stageNames[n],18,h,Graphics.TOP|Graphics.LEFT);
					h+=MainCanvas.font.getHeight()+5;
				}
				break;
			case 3:
				drawHighScores(g);
				break;
			// Draws the table and then falls into case 1, which returns without drawing anything
			// more.
			case 100:
				drawHighScores(g);					
			case 1:
				return;
			case 4:
		    	drawInstructions(g,"Game Instructions\n\nUp: Num 2 or Joystick Up\nDown: Num 8 or Joystick Down\nLeft: Num 4 or Joystick Left\nRight: Num 6 or Joystick Right\nDefend: Num 5 or Fire Button\nSkills: Right Soft-Key\nMain Menu:Left Soft-Key\n\nCopyright 2009-2010 Sample Studio Inc\nHome: http://www.studio.example\nEmail: support@studio.example");
		    	break;
			default:
	    	}
	  }
	
	public final boolean handleKey(int keyCode){
		switch (this.state) {
			// Any key leaves the title prompt, resets the cursor for the main menu and starts
			// `RestartThread`.
			case -1:
				this.state=0;
				this.cursor=0;
				new RestartThread(this).start();
				break;
			case 0:
				switch (keyCode){
					case Canvas.KEY_NUM2:
					case Canvas.KEY_NUM4:
					case -1:
					case -3:
						// Moving up wraps 0 to 7 and skips rows 5 and 6, so from 7 the cursor
						// lands on 4. Reachable rows are 0, 1, 2, 3, 4 and 7.
						this.cursor--;
						if(this.cursor<0){
							this.cursor=7;
						}
						if(this.cursor==6||this.cursor==5){
							this.cursor=4;
						}
						break;
					case Canvas.KEY_NUM6:
					case Canvas.KEY_NUM8:
					case -2:
					case -4:
						// Moving down wraps 7 to 0 and jumps from 4 straight to 7, mirroring the
						// skip above.
						this.cursor++;
						if(this.cursor>7){
							this.cursor=0;
						}
						if(this.cursor==6||this.cursor==5){
							this.cursor=7;
						}
						break;
					case Canvas.KEY_NUM5:
					case -5:
					case -6:
						switch(this.cursor){
							case 4:
					    	case 5:
					    		this.selectedLevel=0;
					        	// The cursor value becomes the new state, so row 4 opens
					        	// instructions.
					        	this.state=this.cursor;
				        		break;
					    	case 3:		//显示排行榜
					    		// The score table is reread from storage each time the high-score
					    		// screen opens.
					    		loadRecords();
					        	this.selectedLevel=0;
					        	this.state=this.cursor;
					    		break;
					    	case 2:
				    			this.selectedLevel=0;
				    			this.state=this.cursor;
					    		break;
					    	case 1:		//声音控制
					    		if(MainCanvas.musicEnabled){
					    			MainCanvas.musicEnabled=false;
					    			MainCanvas.stopMusic();
					    		}else{
					    			MainCanvas.musicEnabled=true;
					    			MainCanvas.playMusic();
					    		}
					    		break;
					    	case 7:		//exit
					    		MainCanvas.stopMusic();
					    		MainCanvas.stopped=true;
					    		// `stopped` is set before `exitGame`, so code that checks the flag
					    		// sees it once exit begins.
					    		GameMIDlet.instance.exitGame();
					    		break;
					    	case 0:		//开始游戏
					    		MainCanvas.currentStage=0;
					    		return true;
						}
						break;
					case -7:
						return false;
					default:
				}
				break;
			case 2:				//选择关卡
				switch (keyCode){
					case -7:
						MainCanvas.gameData=null;
						this.state=0;
						break;
					case Canvas.KEY_NUM5:
					case -5:
					case -6:
						// Confirming starts play only on an unlocked stage; otherwise the key is
						// ignored.
						if(GameMenu.unlocked[this.selectedLevel]){
							MainCanvas.currentStage=this.selectedLevel;
							return true;
						}
						break;
		    		case Canvas.KEY_NUM6:
		    		case Canvas.KEY_NUM8:
		    		case -2:
					case -4:
						// Steps forward with wraparound. If the new stage is locked it steps back,
						// so the selection stays put. For example, with stages 0–1 unlocked and 1
						// selected, moving down tries 2 and returns to 1.
						this.selectedLevel++;
						if(this.selectedLevel>=MainCanvas.stageNames.length){
							this.selectedLevel=0;
						}
						if(GameMenu.unlocked[this.selectedLevel]==false){
							this.selectedLevel--;
							if(this.selectedLevel<0){
								this.selectedLevel=(byte)(MainCanvas.stageNames.length-1);
							}
						}
						break;
					case Canvas.KEY_NUM2:
					case -1:
					case -3:
					case Canvas.KEY_NUM4:
				    	this.selectedLevel--;
	            		if(this.selectedLevel<0){
				    		this.selectedLevel=(byte)(MainCanvas.stageNames.length-1);
	            		}
	            		// Same rule as moving forward: landing on a locked stage after wrapping
	            		// from 0 to the last one undoes the move.
	            		if(GameMenu.unlocked[this.selectedLevel]==false){
	            			this.selectedLevel++;
	            			if(this.selectedLevel>=MainCanvas.stageNames.length){
	            				this.selectedLevel=0;
	            			}
	            		}
	            		break;
					default:
	        	}
				break;
			case 3:
				switch (keyCode){
		    		case -7:
		    			MainCanvas.gameData=null;
		    			this.state=0;
		    			break;
		    		default:
				}
				break;
			case 1:
			case 4:
			case 5:
	        	switch (keyCode){
	    			case -7:
		    			MainCanvas.gameData=null;
		    			this.state=0;
		    			break;
		    		case Canvas.KEY_NUM6:
		            case Canvas.KEY_NUM8:
		    		case -2:
					case -4:
		    			// Keys 6 and 8 call `scrollUp` and keys 2 and 4 call `scrollDown`; the
		    			// null check covers a key press before the first instructions frame.
		    			if(MainCanvas.gameData!=null)MainCanvas.gameData.scrollUp();
		    			break;
		    		case Canvas.KEY_NUM2:
		    		case Canvas.KEY_NUM4:
		    		case -1:
		    		case -3:
		    			if(MainCanvas.gameData!=null)MainCanvas.gameData.scrollDown();
		    			break;
		    		default:
	        	}
	        	break;
			default:
	    	}

		return false;
	}

	public static void loadRecords(){
		RecordStore rs=null;
		ByteArrayInputStream bi=null;
		DataInputStream di=null;

		// Fresh arrays are allocated on every load, so flags and scores are replaced from storage
		// rather than merged.
		GameMenu.unlocked=new boolean[MainCanvas.stageNames.length];
		GameMenu.names=new String[6];
		GameMenu.scores=new int[6];
		try{
			rs=RecordStore.openRecordStore("stepInfo",true);
			if(rs.getNumRecords()!=0){
				bi=new ByteArrayInputStream(rs.getRecord(1));
				di=new DataInputStream(bi);
				// A shorter record leaves the stages after it locked.
				for(int n=0;n<MainCanvas.stageNames.length&&di.available()>0;n++){
					GameMenu.unlocked[n]=di.readBoolean();
				}
			}else{
				// `saveRecords` writes defaults to both stores, so the `competition` read below
				// finds six rows even on first run.
				saveRecords();
			}
			rs.closeRecordStore();
				// Now close the input
			if(bi!=null)bi.close();
			if(di!=null)di.close();

			rs=RecordStore.openRecordStore("competition",true);
			if(rs.getNumRecords()!=0){
				bi=new ByteArrayInputStream(rs.getRecord(1));
				di=new DataInputStream(bi);
				// Record 1 holds six name/score pairs written with `writeUTF` and `writeInt`; a
				// record holding fewer pairs raises an exception, which the catch prints.
				for(int n=0;n<6;n++){
					GameMenu.names[n]=di.readUTF();
					GameMenu.scores[n]=di.readInt();
				}
				// Selection sort into descending order: each pass moves the largest remaining
				// score to slot n. For example, [0,5,3] becomes [5,0,3] and then [5,3,0].
				int max=0;
				for(int n=0;n<5;n++){
					max=n;
					for(int m=n+1;m<6;m++){
						if(GameMenu.scores[max]<GameMenu.scores[m])max=m;
					}
					if(max!=n){			//交换排名
						String name=GameMenu.names[max];
						int score=GameMenu.scores[max];

						GameMenu.names[max]=GameMenu.names[n];
						GameMenu.scores[max]=GameMenu.scores[n];
						GameMenu.names[n]=name;
						GameMenu.scores[n]=score;
					}
				}
			}else{					//new game
				saveRecords();
			}
	
		}catch(Exception e){
			System.out.println("Menu"+e.getMessage());
		}finally{
			try{
				if(di!=null)di.close();
				if(bi!=null)bi.close();
				rs.closeRecordStore();
				System.gc();
			}catch(Exception e){
				System.out.println(e.getMessage());
			}
		}
	}

	/**
	 * Returns true when the score beats any stored row; with the table sorted, that means beating
	 * the lowest one. A tie, such as 0 against all-zero defaults, returns false.
	 */
	public static boolean isHighScore(int score){
		for(int n=0;n<6;n++){
			if(score>scores[n])return true;
		}
		return false;
	}

	/**
	 * Inserts before the first lower score and shifts later rows down, dropping the sixth. For
	 * example, adding 35 to [50,40,30,20,10,0] gives [50,40,35,30,20,10]. The save thread starts
	 * whether or not a row was inserted.
	 */
	public static void addScore(String name,int score){
		for(int n=0;n<6;n++){
			if(score>scores[n]){
				for(int m=5;m>n;m--){
					scores[m]=scores[m-1];
					names[m]=names[m-1];
				}
				
				scores[n]=score;
				names[n]=name;
			
				break;
			}
		}

		new ScoreSaveThread().start();
	}

	/**
	 * Writes only when `stepInfo` is empty: the first stage unlocked, the rest locked, then six
	 * default players with score 0 in `competition`.
	 */
	public static final void saveRecords(){
		RecordStore rs=null;
		ByteArrayOutputStream bo=null;
		DataOutputStream output=null;

		try{
			rs=RecordStore.openRecordStore("stepInfo",true);
			if(rs.getNumRecords()==0){
				bo=new ByteArrayOutputStream();
				output=new DataOutputStream(bo);
				
				//default write step record
				output.writeBoolean(true);
				for(int n=1;n<MainCanvas.stageNames.length;n++){
					output.writeBoolean(false);
				}

				byte data[]=bo.toByteArray();
				rs.addRecord(data,0,data.length);
				
				rs.closeRecordStore();
				bo.close();
				output.close();

				//default write scores
				rs=RecordStore.openRecordStore("competition",true);
				bo=new ByteArrayOutputStream();
				output=new DataOutputStream(bo);

				output.writeUTF("Player 1");
				output.writeInt(0);
				output.writeUTF("Player 2");
				output.writeInt(0);
				output.writeUTF("Player 3");
				output.writeInt(0);
				output.writeUTF("Player 4");
				output.writeInt(0);
				output.writeUTF("Player 5");
				output.writeInt(0);
				output.writeUTF("Player 6");
				output.writeInt(0);

				data=bo.toByteArray();
				rs.addRecord(data,0,data.length);
			}
		} catch (Exception e) {
			// Any failure while writing deletes both stores, so the next load finds them empty and
			// writes defaults again.
			try {    
				RecordStore.deleteRecordStore("stepInfo");
				RecordStore.deleteRecordStore("competition");
			} catch (Exception ex) {
					System.out.println(ex.getMessage()); 
			}
			System.out.println(e.getMessage());    
		}finally{
			try{
				if(output!=null)output.close();
				if(bo!=null)bo.close();
				// By this point `rs` refers to whichever store was opened last, `competition`
				// after a first-run write.
				rs.closeRecordStore();
				System.gc();
			}catch(Exception e){
				System.out.println(e.getMessage());
			}
		}
	}

	/**
	 * Returns the live array, so callers see and share later changes made by `addScore` and
	 * `loadRecords`.
	 */
	static String[] getNames(){
		return names;
	}

	static int[] getScores(){
		return scores;
	}
}
