/*
 * Runs the game's title screens as one shared instance. GameState.titleState picks which
 * sub-screen update, paint and onKeyPressed act on, and key handlers move between sub-screens by
 * writing titleState or canvas.nextScreen. The sub-screens are the first volume choice, the main
 * menu, the save-slot list, volume settings, help and about text, the exit credits and a scrolling
 * text transition. State is shared through static fields here and in GameState, such as helpLines,
 * helpPage, tick and savedState, so the static help and settings methods work without the
 * instance. initMenu must run before the main menu is painted, because it loads menuImages.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

public final class MainMenuScreen implements GameScreen {

	/**
	 * This is the upper limit for GameState.volume in settings. In steps of 20 it gives the five volume
	 * bars.
	 */
	private static int maxVolume = 100;

	/**
	 * Counts main-menu updates. paintMainMenu multiplies it by 3 to get the pixel offset into
	 * menuImages[3], and resets it once that offset passes the image width.
	 */
	private int scrollOffset;

	/**
	 * exitImage and softKeyImage are loaded only when the exit item is chosen, and are set back to
	 * null when the exit screen is left with -6. paintExit needs both of them to be non-null.
	 */
	private Image exitImage;

	private Image softKeyImage;

	private Image buttonImage;
	
	private GameCanvas canvas;
	
	static String[] menuLabels;
	 /**
	  * Entry 2 is the first address opened by main-menu item 2.
	  */
	 static String[] platformUrls;
	 /**
	  * Entry 1 is wrapped into the exit-screen credits.
	  */
	 static String[] aboutTexts;
	
	
	/**
	 * Top y of the exit credits. It starts at the canvas height and update moves it up one pixel.
	 * For example, with 10 lines and a 16 px font, it jumps back to the bottom once it falls below
	 * -100.
	 */
	private int textY;
	private String[] creditLines;
	/**
	 * Set by getInstance and cleared by releaseResources, so the next getInstance builds a fresh
	 * screen.
	 */
	static MainMenuScreen instance;
	
	 /**
	  * Shared animation counter. update increments it and wraps it to 0 above 1000. paintSaveSlots
	  * also increments it, and sets it to -41 when it restarts a slot's scroll.
	  */
	 static int tick = 0;
	
	
	//主菜单的一些变量
	private int selectedIndex;
	
	 /**
	  * Wrapped lines for the help, about and transition text. Null means paintHelp rewraps
	  * GameState.helpText on its next call.
	  */
	 static String[] helpLines;
	 /**
	  * Index of the first help line shown. Paging moves it by one line, not by a screenful.
	  */
	 static int helpPage;
	/**
	 * While non-negative, each paint in states 81 and 82 draws only the black screen and counts it
	 * down. The 10 set by startTransition therefore gives 11 such paints before text scrolls.
	 */
	private int transitionFrame;
	/**
	 * Y of the first transition line. It drops 2 px on each paint in states 81 and 82.
	 */
	private int transitionY;
	/**
	 * Row with focus in settings: 0 is the volume row and 1 is the row below it.
	 */
	private static int settingsFocus;
	/**
	 * Drives the side-piece wobble in paintMainMenu, where frameTick / 3 % 3 gives an offset of 0,
	 * 1 or 2 px.
	 */
	private int frameTick;
	/**
	 * Bounds selectedIndex. When it is 6, index 6, the exit action, can never be selected.
	 */
	private int menuItemCount;
	private int itemGap ;
	/**
	 * titleState stored before help or about opens, and restored by scrollHelp when the text is
	 * closed.
	 */
	private static int savedState;
	/**
	 * Four images loaded from m0..m3.png: 0 is the centered background, 1 holds 14 px label rows,
	 * 2 holds the label frame and arrows, and 3 is the scrolling strip.
	 */
	private Image[] menuImages;
	

	/**
	 * There are 7 menu entries when GameCanvas.showExit is set, otherwise 6.
	 */
	private MainMenuScreen(GameCanvas canvas) {
		this.textY=0;
		this.creditLines=null;
		this.selectedIndex =0;
		this.exitImage = null;
		this.softKeyImage = null;
		this.frameTick=0;
		this.itemGap  = 20;
		
		this.canvas = canvas;
		if (GameCanvas.showExit) {
			this.menuItemCount = 7;
		} else {
			this.menuItemCount = 6;
		}
	}
	  /**
     * 获取唯一实例。
     */
	public static MainMenuScreen getInstance(GameCanvas canvas) {
		// Creation is lazy: while instance exists, the canvas passed on later calls is ignored.
		if (instance == null) {
			instance = new MainMenuScreen(canvas);
		}
		return instance;
	}
	public final void onShow() {
		
	}
	 /**
     * 滚动帮助信息。
     */
	static void scrollHelp(int key) {
		// Keys -7, -6, -5 and 53 close the text: helpText and helpLines are dropped and titleState
		// returns to savedState. The other handled keys move helpPage by one line with wraparound.
		// They do nothing until paintHelp has wrapped helpLines.
		switch (key) {
		case -7:
		case -6:
		case -5:
		case 53:
			GameState.helpText = null;
			helpLines = null;
			GameState.titleState = savedState;
			break;
		case -1:
		case 50:
			if (helpLines != null) {
				helpPage--;
				if (helpPage < 0) {
					// Example: with 20 lines, stepping back from 0 lands on 19.
					helpPage = helpLines.length - 1;
				}
			}
			break;
		case -2:
		case 56:
			if (helpLines != null) {
				helpPage++;
				if (helpPage > helpLines.length - 1) {
					helpPage = 0;
				}
			}
			break;
		}
	}

	   /**
     * 响应按键。
     */
	public final void onKeyPressed(int key) {
		// Dispatches on titleState; keys in states not listed here are ignored.
		switch (GameState.titleState) {
		case 21:
		{
			//主菜单下的按键响应
		handleMenuKey(key);
			break;
		}
		case 80: {

			handleSettingsKey(key);

			break;
		}
		case 122: {
			//存档界面
			handleSaveSlotKey(key);
			break;
		}
		case 0: {
			//第一次游戏
			 switch (key) {
		        // -7 starts with volume 0 and -6 with volume 40. Both then run initMenu, which
		        // plays or stops the music according to that volume.
		        case -7:
		        	GameState.volume = 0;
		           initMenu();
		            break;
		        case -6:
		        	GameState.volume = 40;
		            initMenu();
		            break;  
		        default:
		        	break;
		        }
			break;
		}
		// Confirm keys set promptConfirmed and resend the same key to the screen stored in
		// GameState.promptReturnState. In the save screen, promptConfirmed makes an empty slot start
		// a new game instead of showing the prompt.
		case 8: {
			if (key == -7) {
		            // -7 only returns to promptReturnState and leaves promptConfirmed unset.
		            GameState.titleState = GameState.promptReturnState;
		        } else {
		            switch (key) {
		            case -6:
		            case -5:
		            case 53:
		                GameState.promptConfirmed = true;
		                // Only return states 21 and 122 get the key resent. Any other return state
		                // gets promptConfirmed set but no handler call.
		                switch (GameState.promptReturnState) {
		                    case 21:
		                        handleMenuKey(key);
		                        break;
		                    case 122:
		                        handleSaveSlotKey(key);
		                        break;
		                }
		                break;
		        
		        }
		       }
			break;
		}
		case 78:
		case 79: {
			//帮助界面
			scrollHelp(key);
			break;
		}
		// On the exit screen, -7 calls canvas.quit() and ignores any exception. -6 drops the exit
		// images and returns to the menu.
		case 93:
		{
			//退出界面
			 switch (key) {
			 
		        case -7: {
		           try {
		            canvas.quit();
		        } catch (Exception ex) {}
		            break;
		        }
		        case -6:
		                this.buttonImage = null;
		                this.exitImage = null;
		                this.softKeyImage = null;
		                // Requests collection right after the three image references are dropped.
		                System.gc();
		                GameState.titleState = 21;
		                break;
		        
		        
		        }
			break;
		}
		}
	}

	/**
	 * Moves GameState.saveSlot over 0..2 with wraparound, cancels to the menu, or confirms. tick
	 * is reset first so the newly selected slot's text scrolls from its first line.
	 */
	private void handleSaveSlotKey(int key) {
		tick = 0;
		switch (key) {
		case -1:
		case -3:
		case 50:
		case 52:
			GameState.saveSlot--;
			if (GameState.saveSlot < 0) {
			GameState.saveSlot = 2;
			return;
			}
			return;
		case -2:
		case 54:
		case -4:
		case 56:
			GameState.saveSlot++;
			if (GameState.saveSlot >= 3) {
			GameState.saveSlot = 0;
			return;
}
			return;
		case -7:
			GameState.saveSlot = 0;
			GameState.titleState = 21;
			break;
		
		case -6:
		case -5:
		case 53:
			// slotLabels entries must be non-null here. loadSaveSlots sets all three before this screen
			// opens.
			if (!GameState.slotLabels[GameState.saveSlot].equals("")) {
				// A slot with a non-empty label is loaded by switching the canvas to screen 10.
				canvas.nextScreen = 10;
				return;
			}
			// The first confirm on an empty slot only shows the prompt and returns.
			if (!GameState.promptConfirmed) {
				GameState.showPrompt("\u6ca1\u6709\u8bb0\u5F55\uFF0C\u662F\u5426\u5F00\u59CB\u65B0\u6E38\u620F\uFF1F");
				return;
			}
			// Clearing promptConfirmed means the next empty-slot confirm shows the prompt again.
			// The new game then starts on screen 0 with loadingStep 0 and saveSlot 0.
			GameState.saveSlot = 0;
			GameState.promptConfirmed = false;
			GameState.loadingStep = 0;
            canvas.nextScreen = 0;
			break;
		}
	}

	/**
	 * Moves selectedIndex through 0..menuItemCount-1 with wraparound, and on a confirm key runs
	 * the action for that index. paintMainMenu maps the same index to a label row through its own
	 * table, so the two must change together.
	 */
	private void handleMenuKey(int key) {
		switch (key) {
		case -1:
		case -3:
		case 50:
		case 52:
			selectedIndex--;
			if (selectedIndex < 0) {
				selectedIndex = this.menuItemCount - 1;
				return;
			}
			return;
		case -2:
		case 56:
		case -4:
		case 54: // 下一个菜单
			selectedIndex++;
			if (selectedIndex >= this.menuItemCount) {
				selectedIndex = 0;
				return;
			}
			return;
		case -6:
		case -5:
		case 53: // 确认键
			switch (selectedIndex) {
			case 0://开始游戏
				// Item 0 refreshes slotLabels through loadSaveSlots before switching to screen 0.
				// The boolean it returns is not used.
				GameState.saveSlot = 0;
				 loadSaveSlots();
				this.canvas.nextScreen = 0;
	            GameState.loadingStep = 0;
				break;
			case 1://继续游戏
				// Item 1 loads the labels before opening screen 122, whose confirm branch needs
				// all three slotLabels to be non-null.
				loadSaveSlots();
				GameState.titleState = 122;
				GameState.saveSlot = 0;
				return;
			case 2://打开网页链接
				// Each platformRequest has its own catch, so a failure on the first address still
				// lets GameCanvas.secondUrl be tried.
				try {
					this.canvas.midlet.platformRequest(platformUrls[2]);
				} catch (ConnectionNotFoundException cnfe) {
				}
				try {
					this.canvas.midlet.platformRequest(GameCanvas.secondUrl);
				} catch (ConnectionNotFoundException cnfe) {}
				return;
			case 3:
				//设置
				openSettings(GameState.titleState);
				return;
			case 4:
				//游戏帮助
				
				 openHelp(this.canvas);

				break;
			case 5:
				//关于游戏 
				MainMenuScreen.savedState = GameState.titleState;
			        // The about text is read from resource /tt. It is the value after the '=' of
			        // the marker "@about=", up to the next CRLF. Example: a line "@about=#Hi"
			        // followed by CRLF gives "#Hi", and paintHelp later drops its first character.
			        String text = this.canvas.readText("/tt");
			         
			           int indexOf = text.indexOf("@about=", 0);
				
			        int valueIndex = text.indexOf("=", indexOf);
			        GameState.helpText = text.substring(valueIndex + 1, text.indexOf("\r\n", valueIndex));
			        GameState.titleState = 79;
			        helpLines = null;
			        return;

					
			case 6:
				//退出游戏
				 
				 this.exitImage = UiUtil.loadImage(this.exitImage, "/logo/exit.png");
				   this.buttonImage = UiUtil.loadImage(this.buttonImage, "/logo/button.png");
				   this.softKeyImage = UiUtil.loadImage(this.softKeyImage, "/logo/button.png");
				   
				   this.textY = this.canvas.getHeight();
				   creditLines = UiUtil.wrapText(aboutTexts[1], this.canvas.getWidth() - 10, GameCanvas.font.stringWidth("\u4e00"));
				   GameState.titleState = 93;
				break;
			}
			return;
			
			
		}

	}
	/**
	 * Each slot store "Game0".."Game2" is opened, created if absent, and always closed; num[i]
	 * becomes 1 only when that store holds records. The result is true only when slot
	 * GameState.saveSlot has records, so saveSlot must be 0..2; any exception returns false.
	 */
	static boolean loadSaveSlots() {
		try {
			int[] num = { 0, 0, 0 };
			RecordStore recordStore1 = RecordStore.openRecordStore(
					new StringBuffer().append(GameCanvas.keyPrefix).append("Game").append("0")
							.toString(), true);
			if (recordStore1.getNumRecords() > 0) {
				recordStore1.closeRecordStore();
				recordStore1 = null;
				num[0]++;
			}
			if (num[0] == 0) {
				recordStore1.closeRecordStore();
			}
			RecordStore recordStore2 = RecordStore.openRecordStore(
					new StringBuffer().append(GameCanvas.keyPrefix).append("Game").append("1")
							.toString(), true);
			if (recordStore2.getNumRecords() > 0) {
				recordStore2.closeRecordStore();
				recordStore2 = null;
				num[1]++;
			}
			if (num[1] == 0) {
				recordStore2.closeRecordStore();
			}
			RecordStore recordStore3 = RecordStore.openRecordStore(
					new StringBuffer().append(GameCanvas.keyPrefix).append("Game").append("2")
							.toString(), true);
			if (recordStore3.getNumRecords() > 0) {
				recordStore3.closeRecordStore();
				recordStore3 = null;
				num[2]++;
			}
			if (num[2] == 0) {
				recordStore3.closeRecordStore();
			}
			GameState.slotLabels[0] = (GameState.slotLabels[1] = GameState.slotLabels[2] = "");
			
			RecordStore recordStore = RecordStore.openRecordStore(String.valueOf(
					new StringBuffer().append(GameCanvas.keyPrefix).append("save")), true);
			// Slot labels are three UTF strings in record 1 of the "save" store. If a read fails,
			// the slots not yet read stay "", because all three were cleared first.
			try {
				// Record id 1 is the first id a RecordStore assigns. An empty "save" store throws
				// here, and the inner catch closes the store.
				byte[] record = recordStore.getRecord(1);
				ByteArrayInputStream bais = new ByteArrayInputStream(record);
				DataInputStream dis = new DataInputStream(bais);
				for (byte b = 0; b < 3; b++) {
					GameState.slotLabels[b] = dis.readUTF();
				}

				recordStore.closeRecordStore();
			} catch (Exception ex) {
				recordStore.closeRecordStore();
			}
			if (num[GameState.saveSlot] != 1) {
				return false;
			}
			return true;
		} catch (Exception e) {
			return false;
		}

	}
	public final void onKeyReleased(int key) {
		}

	/**
	 * Stores titleState for scrollHelp to restore. It loads resource help or help_D depending on
	 * GameCanvas.mainHelp, and clears helpLines so paintHelp rewraps the text. dialogGrowth is
	 * reset to 1 just as openSettings does.
	 */
	static void openHelp(GameCanvas canvas) {
		savedState = GameState.titleState;
		GameState.helpText = canvas.readText(GameCanvas.mainHelp ? "help" : "help_D");
		GameState.titleState = 78;
		helpLines = null;
		GameState.dialogGrowth = 1;
	}
    /**
     * 绘制帮助界面。
     */
	 
	static void paintHelp(Graphics graphics) {
		int width = GameCanvas.width;
		int height = GameCanvas.height;
		int boxWidth = 176;
		int boxHeight = 208;
		// The 176x208 panel is centered. For example, on a 240x320 screen, left is 32 and top is
		// 56.
		int left = width - boxWidth >> 1;
		int top = height - boxHeight >> 1;
		int lineHeight = GameCanvas.font.getHeight();
		GameState.drawPanel(graphics, left, top, boxWidth, boxHeight);
		GameState.drawInnerPanel(graphics, left + 18, top + 45, 140, 149);
		if (GameState.titleState == 78) {
			GameState.drawTitle(graphics, top + 15, "\u6E38\u620F\u5E2E\u52A9");
		} else {
			GameState.drawTitle(graphics, top + 15, "\u5173\u4E8E\u6E38\u620F");
		}
        if (helpLines == null) {
        	// Lines are wrapped once at 136 px and cached until helpLines is set back to null. The
        	// first character of GameState.helpText is skipped.
        	helpLines = UiUtil.wrapText(GameState.helpText.substring(1, GameState.helpText.length()), 136, GameCanvas.font.stringWidth("\u4e00"));
            helpPage = 0;
        }
        // The up arrow shows while earlier lines exist, and the down arrow while helpPage is
        // before the last line. Both bob 1 px as tick / 6 % 2 alternates every six updates.
        if (helpPage > 0) { 
            UiUtil.drawSprite(graphics, GameState.images[21], 0, 0, 6, 10, 5, left + 81, top + 42 - 7 + tick / 6 % 2, 0);
        }
        if (helpPage < helpLines.length - 1) { 
            UiUtil.drawSprite(graphics, GameState.images[21], 0, 0, 6, 10, 6, left + 81, top + boxHeight - 10 - tick / 6 % 2, 0);
        }
		// Line count fits the 149 px inner panel. Example: a 16 px font gives 9 lines and an
		// offset of 205 - 144 = 61, so the first line sits at top + 20 + 30.
		int visibleLines = 149 / lineHeight;
		int offset = 205 - visibleLines * lineHeight;
		graphics.setColor(0);
		for (int i = 0; i < visibleLines; i++) {
			if (helpPage + i < helpLines.length) {
				UiUtil.drawString(graphics, helpLines[helpPage + i], left + 20, top + 20
						+ i * lineHeight + offset / 2, 0, GameCanvas.font);
			}
		}
		GameState.drawOverlay(graphics, true, true);
	}

	public final void paint(Graphics g) {
		// States 81 and 82 scroll helpLines upward; state 83 and any other unlisted state draw
		// nothing.
		switch (GameState.titleState) {
		
		case 0: {
			g.setColor(0);
			g.fillRect(0, 0, GameCanvas.width, GameCanvas.height);
			g.setColor(16777215);
			int textHeight = GameCanvas.font.getHeight();
			g.drawString("\u662F\u5426\u5F00\u542F\u58F0\u97F3\uFF1F", GameCanvas.width - GameCanvas.font.stringWidth("\u662F\u5426\u5F00\u542F\u58F0\u97F3\uFF1F") >> 1, GameCanvas.height >> 1, 0);
			g.drawString("\u662F", 0, GameCanvas.height - textHeight, 0);
			String text = "\u5426";
			g.drawString(text, GameCanvas.width - GameCanvas.font.stringWidth(text), GameCanvas.height - textHeight, 0);
			break;
		}
		case 7:
		case 8: {
			GameState.paintMessage(g);
			break;
		}
		case 15: {
            // Builds a new GameState on each paint just to draw the loading screen.
            new GameState(this.canvas).paintLoading(g);
            return;
		}
		case 21: {
			paintMainMenu(g);

			break;
		}
		case 78:
		case 79: {
			//帮助界面
			paintHelp(g);
			break;

		}
		case 93:
		{
			this.paintExit(g);
			break;
		}
		case 80: {

			paintMusicSettings(g);

			break;
		}
		case 122: {
			//存档界面
			paintSaveSlots(g);

			break;
		}
		case 81:

		case 82: {
			final int color = g.getColor();
			final int displayWidth = GameCanvas.width;
			final int displayHeight = GameCanvas.height;
			g.setColor(0, 0, 0);
			g.fillRect(0, 0, displayWidth, displayHeight);
			int y = 5;
			int lineHeight = GameCanvas.font.getHeight();
			final int width = displayWidth - 10;
			// Number of 10 px columns, rounded up. Example: a width of 176 gives 17 plus 1, so 18.
			int horRepeat = displayWidth / 10;
			if (displayWidth % 10 != 0) {
				horRepeat++;
			}
			if (this.transitionFrame >= 0) {
				for (int i = 0; i < horRepeat; i++) {
					g.fillRect(i * 10, 0, this.transitionFrame, 5);
				}
				this.transitionFrame--;
				break;
			}

			final int height = displayHeight - y;
			final int textX = (displayWidth - width) / 2;
			
			if (this.transitionY > -900) {
				g.setClip(0, 5, GameCanvas.width, height);
				g.setColor(16777215);
				for (int i = 0; i < helpLines.length; i++) {

					// Only lines whose y lies within one line height of the clipped area are
					// drawn.
					if (this.transitionY + i * lineHeight > y - lineHeight
							&& this.transitionY + i * lineHeight < displayHeight
									+ lineHeight) {
						g.drawString(helpLines[helpPage + i], textX,
								this.transitionY + i * lineHeight,
								0);
					}
				}

				g.setClip(0, 0, GameCanvas.width, GameCanvas.height);
			}
			this.transitionY -= 2;
			// Ends once all lines have risen above the 5 px margin. Example: 20 lines at 16 px end
			// when transitionY drops below -315, after 158 steps of 2 px. The canvas then goes to
			// screen 1 with title state 21.
			if (this.transitionY < y - helpLines.length * lineHeight) {
				helpLines = null;
				this.canvas.nextScreen = 1;
				this.canvas.nextTitleState = 21;//设置下次要更新的界面，主界面ID
			} 
			GameState.drawOverlay(g, true, true);
			g.setColor(color);
			break;
		}
		
		case 83: {
			break;
		}

		}

	}

	/**
	 * 绘制退出界面。
	 */
	private void paintExit(Graphics g) {
		// Draws on a black screen: exitImage centered, each credit line centered in white at textY
		// with 1 px extra spacing, and 40x17 pieces of softKeyImage in both bottom corners.
		int color = g.getColor();
		g.setColor(0);
		g.fillRect(0, 0, this.canvas.getWidth(), this.canvas.getHeight());
		g.drawImage(this.exitImage, this.canvas.getWidth() - this.exitImage.getWidth() >> 1,
				this.canvas.getHeight() - this.exitImage.getHeight() >> 1, 0);
		int lineHeight = GameCanvas.font.getHeight() + 1;
		int top = this.textY;
		for (int i = 0; i < this.creditLines.length; i++) {
			GameState.drawText(g, this.creditLines[i],
					this.canvas.getWidth() - GameCanvas.font.stringWidth(this.creditLines[i]) >> 1,
					top + i * lineHeight, 0, 16777215);
		}
		UiUtil.drawRow(g, this.softKeyImage, 0, this.canvas.getHeight() - 17, 40, 17, 1);
		UiUtil.drawRow(g, this.softKeyImage, this.canvas.getWidth() - 40,
				this.canvas.getHeight() - 17, 40, 17, 0);
		g.setColor(color);
	}

	/**
	 * Uses the same centered 176x208 panel as paintHelp. It holds three 132x41 slot panels spaced
	 * 46 px apart, and the selected slot gets outlines 1 px and 2 px outside its panel.
	 */
	static void paintSaveSlots(Graphics g) {
		GameState.drawBackground(g);
		int width = GameCanvas.width;
		int height = GameCanvas.height;
		int lineHeight = GameCanvas.font.getHeight();
		int boxWidth = 176;
		int boxHeight = 208;
		int left = width - boxWidth >> 1;
		int top = height - boxHeight >> 1;
		GameState.drawPanel(g, left, top, boxWidth, boxHeight);
		GameState.drawTitle(g, top + 15, "\u6e38\u620f\u50a8\u5b58");
		for (byte slot = 0; slot < 3; slot++) {
			GameState.drawInnerPanel(g, left + 22, top + 44 + slot * 46, 132, 41);
			if (slot == GameState.saveSlot) {
				g.setColor(13240039);
				g.drawRect(left + 21, top + 43 + slot * 46, 134, 43);
				g.drawRect(left + 20, top + 42 + slot * 46, 136, 45);
			}
			g.setColor(8279354);
			if (GameState.slotLabels[slot] != null && !GameState.slotLabels[slot].equals("")) {
				String[] lines = UiUtil.wrapText(GameState.slotLabels[slot], 128,
						  GameCanvas.font.stringWidth("\u4e00"));
				// The slot text is wrapped to the 128 px from its left to the right of the clip, the
				// 130x39 inside of its panel. The selected slot scrolls up by the shared tick and
				// restarts at -41, one slot height below, once all its lines have passed.
				g.setClip(left + 23, top + 45 + slot * 46, 130, 39);
				g.setColor(2954581);
				
				for (byte line = 0; line < lines.length; line++) {
					 UiUtil.drawString(g, lines[line], left + 25, top + 49 + slot * 46
							+ line * lineHeight - ((slot == GameState.saveSlot) ? tick: 0), 0, GameCanvas.font);
				}
				if (slot == GameState.saveSlot) {
					// tick grows here as well as in update, so the selected slot's text moves
					// faster than the update count alone.
					tick++;
				}
				if (slot == GameState.saveSlot && tick > lines.length * lineHeight) {
					tick = -41;
				}
				g.setClip(0, 0, width, height);
			} else {
				g.setColor(2954581);
				// An empty slot 2 shows a different placeholder from slots 0 and 1. Both
				// placeholders are centered vertically by (41 - lineHeight) / 2.
				if (slot == 2) {
					g.drawString("\u81ea\u52A8\u5B58\u6863",
							(width - GameCanvas.font.stringWidth("\u81ea\u52A8\u5B58\u6863")) / 2,
							top + 44 + slot * 46 + (41 - lineHeight >> 1), 0);
				} else {
					g.drawString("\u7A7A", (width - GameCanvas.font.stringWidth("\u7A7A")) / 2, top + 44
							+ slot * 46 + (41 - lineHeight >> 1), 0);
				}
			}
		}
		GameState.drawOverlay(g, true, true);
	}

	
	/**
     * 绘制主菜单。
     */
	 final void paintMainMenu(Graphics graphics) {
		int color = graphics.getColor();
		int width = this.canvas.getWidth();
		int height = this.canvas.getHeight();
		graphics.setColor(0);
		graphics.fillRect(0, 0, width, height);
		// x that centers the 83 px label frame.
		int logoLeft = width - 83 >> 1;
		graphics.drawImage(this.menuImages[0], width - this.menuImages[0].getWidth() >> 1, height - this.menuImages[0].getHeight() >> 1, 0);
		int scrollPos = height-97;
		if (this.scrollOffset * 3 > this.menuImages[3].getWidth()) {
			this.scrollOffset = 0;
		}
		// When the window of 3 × scrollOffset fits inside menuImages[3], one piece is drawn.
		// Otherwise three pieces go side by side: the tail, a full copy and a head. Example: with
		// a 100 px image, a 240 px screen and an offset of 30, the widths are 70, 100 and 70, at x
		// 0, 70 and 170.
		if (this.scrollOffset * 3 + this.canvas.getWidth() <= this.menuImages[3].getWidth()) {
			UiUtil.drawSprite(graphics, this.menuImages[3], this.scrollOffset * 3, 0, this.canvas.getWidth(), this.menuImages[3].getHeight(), 0, 0, scrollPos, 0);
		} else {
			UiUtil.drawSprite(graphics, this.menuImages[3], this.scrollOffset * 3, 0, this.menuImages[3].getWidth() - this.scrollOffset * 3, this.menuImages[3].getHeight(), 0, 0, scrollPos, 0);
			UiUtil.drawSprite(graphics, this.menuImages[3], 0, 0, this.menuImages[3].getWidth(), this.menuImages[3].getHeight(), 0, this.menuImages[3].getWidth() - this.scrollOffset * 3, scrollPos, 0);
			UiUtil.drawSprite(graphics, this.menuImages[3], 0, 0, width - (this.menuImages[3].getWidth() * 2 - this.scrollOffset * 3), this.menuImages[3].getHeight(), 0, this.menuImages[3].getWidth() * 2 - this.scrollOffset * 3, scrollPos, 0);
		}
		UiUtil.drawSprite(graphics, this.menuImages[2], 13, 0, 83, 19, 0, logoLeft, height - 45, 0);
		// The two side pieces move 0..2 px outward as frameTick advances.
		UiUtil.drawSprite(graphics, this.menuImages[2], 0, 0, 13, 19, 0, logoLeft - 13 - this.frameTick / 3 % 3, height - 45, 0);
		UiUtil.drawSprite(graphics, this.menuImages[2], 0, 0, 13, 19, 2, logoLeft + 83 + this.frameTick / 3 % 3, height - 45, 0);
		// Maps the selection to a 14 px row of menuImages[1]. Example: selectedIndex 3 uses row 2,
		// at source y 28, and item 2 uses row 6.
		int[] indices= new int[]{0,1,6,2,3,4,5};
		int labelRow = indices[selectedIndex];
		UiUtil.drawSprite(graphics, this.menuImages[1], 0, labelRow * 14, 55, 14, 0, logoLeft + 14, height + -45 + 2, 0);
		graphics.setColor(color);
	 }
	/**
	 * Drops menuImages, helpLines and the shared instance. The next getInstance then creates a
	 * screen that needs initMenu again.
	 */
	public final void releaseResources() {
		System.gc();
		this.menuImages = null;
        helpLines = null;
        instance = null;
        System.gc();
	}

	public final void update() {
	
		//tick 超过1000后归零
		if (++MainMenuScreen.tick > 1000) {
			MainMenuScreen.tick = 0;
		}
		switch (GameState.titleState) {
		case 93:
		{
			//退出界面文字滚动
			 this.textY--;
				int lineHeight = GameCanvas.font.getHeight();
				if (this.textY < 60 - this.creditLines.length * lineHeight) {
					this.textY = GameCanvas.height;
				}
				break;
		}
		case 21:
		{
			this.frameTick++;
		if (this.frameTick > 1000) {
			this.frameTick = 0;
		}
		// Grows without bound here; paintMainMenu resets it.
		this.scrollOffset++;
		break;
	}
		case 0:
	   // While titleState stays 0, initMenu runs on every update.
	   initMenu();
	    break;
	case 7 :
		GameState.updateMessage();
	    break;
	case 8 :
		GameState.updatePrompt();
		break;
		case 80: {
			if (++GameState.blinkTick > 1000) {
				GameState.blinkTick = 0;
			}			

			break;
		}

		}
		
	}
	
	
	
	
	/**
	 * Loads canvas resources once and restores the Shop counts from the "pay" setting. It then
	 * loads the four menu images, resets the selection, and plays menu track 3 or stops music
	 * according to volume.
	 */
	private void initMenu() {
		if(!this.canvas.resourcesLoaded)this.canvas.loadResources() ;
		 String s = UiUtil.readSetting(new StringBuffer(String.valueOf(
		 GameCanvas.keyPrefix)).append("pay").toString());
		 if (s != null && !s.equals("")) {
		 String countText = "0";
		 int separator = s.indexOf("&");
		
		 // The setting has the form A&B. Example: "3&7" gives 3 and 7. "&7" gives 0 and 7. "5",
		 // which has no '&', leaves separator at 0 after the increment, so it gives 0 and 5. Text
		 // that is not a number throws NumberFormatException, which is not caught here.
		 if (separator > 0) {
		 countText = s.substring(0, separator);
		 }
		 Shop.annihilateCount = Integer.parseInt(countText);
		separator++;
		 int length = s.length();
		 if (length > separator) {
		 String temp = s.substring(separator, length);
		 Shop.purchaseCount = Integer.parseInt(temp);
		 }
		 }
		 	this.menuImages=new Image[4];
			for (byte b = 0; b < this.menuImages.length; b++) {
				this.menuImages[b] = UiUtil.loadImage(this.menuImages[b], new StringBuffer().append("/mainmenu/m").append(b).append(".png").toString());
			}
			this.selectedIndex=0;
			
			GameState.leaveSoundPrompt(false);
				GameState.bO = 5;
		 if (GameState.volume > 0) {
				GameState.music.setTrack(3);
			GameState.music.setVolume(GameState.volume);
			GameState.music.play();
		} else {
			GameState.music.stop();
		}	
	}
	final void restartMenu() {
		this.initMenu();
	}
	static void goToMainMenu() {
		// The next update in state 0 runs initMenu.
		GameState.titleState = 0;
	}

	/**
	 * 音量
	 */
	static void paintMusicSettings(Graphics g) {
		int textColor = g.getColor();
		int height = GameCanvas.font.getHeight();
		// Room for two text rows plus a 30 px margin, inside a 140 px wide dialog centered on the
		// screen.
		int dialogHeight = (height << 1) + 30;
		int left = GameCanvas.width - 140 >> 1;
		int top = GameCanvas.height - dialogHeight >> 1;

		// The dialog grows from 1/5 to full size over five paints. For example, with a 16 px font
		// it is 140x62 at full size and 28x12 at dialogGrowth 1. The contents appear only when
		// dialogGrowth reaches 5.
		GameState.drawPanel(g, left + (140 - 140 * GameState.dialogGrowth / 5) / 2,
				top + (dialogHeight - dialogHeight * GameState.dialogGrowth / 5) / 2,
				140 * GameState.dialogGrowth / 5, dialogHeight * GameState.dialogGrowth / 5);
		if (GameState.dialogGrowth < 5) {
			GameState.dialogGrowth++;
		}
		
		if (GameState.dialogGrowth >= 5) {
			int x = left + 20;
			String str = "\u97F3\u4E50";
			g.setColor(16729444);
			g.drawString(str, x, top + 13, 0);
			x += 50;
			if (MainMenuScreen.settingsFocus == 0) {
				 // The arrows beside the bars show only while volume has focus. They wobble 1 px
				 // as blinkTick / 5 % 2 alternates.
				 UiUtil.drawSprite(g, GameState.images[21], 0, 0, 6, 10, 0, x + GameState.blinkTick / 5 % 2, top + 13 + (20 - GameState.images[21].getHeight() >> 1), 0);
			}
			x += 10;
			// One bar per 20 volume. Example: volume 60 fills 3 of the 5 bars.
			paintVolumeBars(g, x, top + 14, GameState.volume / 20);
			x += 42;
			if (MainMenuScreen.settingsFocus == 0) {
				 UiUtil.drawSprite(g, GameState.images[21], 0, 0, 6, 10, 2, x - GameState.blinkTick / 5 % 2, top + 13 + (20 - GameState.images[21].getHeight() >> 1), 0);
			}

			x = left + 20;
			str = "\u8FD4\u56DE";
			g.setColor(16729444);
			g.drawString(str, x, top + 13 + height, 0);
			// The cursor moves down one text row for focus 1.
			g.drawImage(GameState.cursor, left, top + 14 + MainMenuScreen.settingsFocus * height, 0);
		}
		GameState.drawOverlay(g, true, false);
		g.setColor(textColor);
	}

	/**
	 * 绘制五格音量条，level 为已填满的格数。
	 */
	private static void paintVolumeBars(Graphics g, int x, int y, int level) {
		// Bar n sits at x + 6n and is 4 px wide and 4n px tall, with its bottom at y + 20. It is
		// filled when n is at most level and outlined otherwise.
		int color = g.getColor();
		for (byte bar = 1; bar < 6; bar++) {
			if (bar <= level) {
				g.setColor(16729444);
				g.fillRect(x + (bar * 3 << 1), y + (5 - bar << 2), 4, bar << 2);
			} else {
				g.setColor(16729444);
				g.drawRect(x + (bar * 3 << 1), y + (5 - bar << 2), 4, bar << 2);
			}
		}
		g.setColor(color);
	}

	  /**
     * 打开设置界面
     */
	static void openSettings(int state) {
		// Stores the state that handleSettingsKey returns to, puts focus on volume and restarts
		// the grow-in animation.
		GameState.settingsReturnState = state;
		settingsFocus = 0;
		GameState.titleState = 80;
		GameState.dialogGrowth = 1;
	}

	/**
	 * Volume changes in steps of 20 and is clamped to 0..maxVolume. Left and right keys change it
	 * only while settingsFocus is 0.
	 */
	static void handleSettingsKey(int key) {
		switch (key) {
		// Leaving settings applies the current volume, or stops playback at 0, then returns to the
		// state saved in GameState.settingsReturnState.
		case -7:
		case -6:
		case -5:
		case 53:
			if (GameState.volume > 0) {
				// While GameState.gameMusic exists, track -1 is selected; otherwise the menu track
				// 3 is selected.
				if (GameState.gameMusic != null) {
					GameState.music.setTrack(-1);
				} else {
					GameState.music.setTrack(3);
				}
				GameState.music.setVolume(GameState.volume);
				GameState.music.play();
			} else {
				GameState.music.stop();
			}
			GameState.titleState = GameState.settingsReturnState;
			break;
		case -1:
		case 50:
			MainMenuScreen.settingsFocus--;
			if (MainMenuScreen.settingsFocus < 0) {
				MainMenuScreen.settingsFocus = 1;
				return;
			}
			break;
		case -2:
		case 56:
			MainMenuScreen.settingsFocus++;
			if (MainMenuScreen.settingsFocus > 1) {
				MainMenuScreen.settingsFocus = 0;
				return;
			}
			break;
		case -3:
		case 52:
			// Because of &&, volume is changed only when focus is 0. Example: 0 becomes -20 and is
			// clamped back to 0.
			if (MainMenuScreen.settingsFocus == 0 && (GameState.volume -= 20) < 0) {
				GameState.volume = 0;
				return;
			}
			break;
		case -4:
		case 54:
			if (MainMenuScreen.settingsFocus == 0 && (GameState.volume += 20) > maxVolume) {
				GameState.volume = maxVolume;
				return;
			}
			break;
		}
	}

	

	/**
	 * Enters state 82 with the text scroll reset to y 0 and 10 blank frames queued.
	 */
	final void startTransition() {
		 GameState.titleState = 82;
        helpLines = null;
        this.transitionY = 0;
        this.transitionFrame = 10;
		 
	}

	/**
	 * Resets the same transition fields as startTransition but enters state 1 instead of 82.
	 */
	final void prepareIntro() {
		GameState.titleState = 1;
        helpLines = null;
        this.transitionY = 0;
        this.transitionFrame = 10;
	}



}
