/*
 * Runs a paddle-and-ball tile game as a MIDlet whose state lives entirely in static fields. The
 * constructor replaces menu and label text with application properties and starts a worker thread.
 * That thread's run waits for the first paint, loads resources and options, then loops about every
 * 35 ms: updateFrame handles input for the current mode and renderState draws it. Input arrives in
 * pendingKey and is reset to -1 once handled; the flags inLevel, inPauseMenu and inOptionsMenu
 * decide which handler runs. Options persist as three bytes in record 1 of the "/options" record
 * store, and best times persist through ScoreStore.
 */
import com.nokia.mid.sound.Sound;
import com.nokia.mid.ui.DeviceControl;
import com.nokia.mid.ui.DirectGraphics;

import java.io.InputStream;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;

import app.evtanex.FixedTrig;

public class Game extends MIDlet implements Runnable {
    /**
     * The board is 11 columns by 10 rows; tiles is indexed [col][row], and level files list cells
     * in this same column-major order.
     */
    public static final int BOARD_COLS = 11;
    public static final int BOARD_ROWS = 10;


    public static MIDlet midlet;
    public static GameCanvas canvas;
    /**
     * Setting this to null ends the run loop and the key waits in loadLevel.
     */
    public static volatile Thread gameThread;
    public static Image bufferImage;
    /**
     * run waits until this is non-null before it loads anything, and every draw method paints
     * straight through it.
     */
    public static volatile Graphics screenGraphics;
    /**
     * Draws into bufferImage, which keeps the borders and painted tiles between frames; drawGame
     * copies that image to the screen.
     */
    public static Graphics bufferGraphics;
    public static DirectGraphics directGraphics;
    /**
     * Time at the end of the previous frame, used by run to pace frames to 35 ms.
     */
    public static long lastFrameMillis;
    /**
     * Cleared while the help alert is shown, so run skips repainting.
     */
    public static boolean renderEnabled;
    public static int menuSelection;
    /**
     * drawMenu repaints only when this is set and clears it afterwards, so every menu change must
     * set it.
     */
    public static boolean needsRedraw;
    public static boolean paused;
    public static boolean debugMode;
    public static boolean inLevel;
    public static int reservedInt;
    public static int unusedWidth;
    public static int menuX;
    public static int menuY;
    /**
     * The real screen height, saved by buildBoard before it overwrites Screen.screenHeight with
     * the 94-pixel board height.
     */
    public static int screenHeight;
    public static boolean inPauseMenu;
    public static boolean inOptionsMenu;
    public static boolean vibraOn = true;
    public static boolean soundOn = true;
    /**
     * 0 is easy, 1 normal, 2 hard; it is stored as the third options byte and picks
     * Ball.speedBoost in loadLevel.
     */
    public static int difficulty;
    /**
     * -1 means no key is waiting; each handler resets it to -1 after acting, so one press acts
     * once.
     */
    public static volatile int pendingKey = -1;
    public static boolean upPressed;
    public static boolean downPressed;
    /**
     * Checked for the star key during play and reset to -1 after every level frame.
     */
    public static int lastKey;
    static Tile[][] tiles;
    public static boolean soundPlaying = false;
    public static Sprite2 menuTitle;
    public static Sprite2 upButtonIdle;
    public static Sprite2 upButtonPressed;
    public static Sprite2 downButtonIdle;
    public static Sprite2 downButtonPressed;
    public static Sprite2 winPicture;

    /**
     * The sprite archive in use: first "/data/res" for board and menu graphics, then "/data/win"
     * for the win picture.
     */
    public static Sprite resources;

    public static boolean exitRequested = false;
    public static int levelIndex;
    public static boolean resourcesLoaded = false;
    /**
     * These three arrays are overwritten by properties in the constructor; Sound and Vibra become
     * the same String objects in the pause and options menus, which drawMenu's identity checks
     * rely on.
     */
    public static String[] mainMenuItems = new String[]{"Start", "Help", "Options", "Quit"};
    public static String[] pauseMenuItems = new String[]{"Resume", "Replay", "Sound", "Vibra", "Main menu"};
    public static String[] optionsMenuItems = new String[]{"Back", "Sound", "Vibra", "Diff"};
    public static Image bottomImage;
    public static Image mainImage;
    public static Image optionImage;
    public static Image gameImage;
    public static Image gameOverImage;
    /**
     * Play time is elapsed = now - levelStartMillis + pausedMillis; pausing adds the running span
     * to pausedMillis and resuming restarts levelStartMillis. Example: 30 s of play, a pause, then
     * 20 s more gives 30000 + 20000 = 50000 ms.
     */
    public static long levelStartMillis;
    public static long elapsedMillis;
    public static long pausedMillis;
    /**
     * Lives at the moment the level file loaded, used to count lost lives on the next level
     * screen.
     */
    public static int startingLives;
    public static boolean levelStarted = false;
    public static String levelLabel = "Level #";
    public static String livesLabel = "Lives: ";
    public static String secondsSuffix = " sec";
    public static String minutesSuffix = " min ";
    public static String timeLabel = "Time:";
    public static String lostLivesLabel = "Lost Lives: ";
    public static String newBestTimeLabel = "New Best Time";
    public static String bestTimeLabel = "Best Time";
    public static String easyLabel = "EASY";
    public static String normalLabel = "NORMAL";
    public static String hardLabel = "HARD";
    public static String onLabel = "ON";
    public static String offLabel = "OFF";
    public static String pauseLabel = "Pause";
    public static boolean replaying = false;
    /**
     * 1 draws the game, 2 the win screen, 3 game over, 4 the level screen; renderState resets it
     * to 1 after each draw, so the other screens draw once.
     */
    public static int pendingState;
    public static int pauseBlink;
    /**
     * The 88-by-94 playing field, starting at Tile.originX.
     */
    static Rect playArea;

    public Game() {
        // Must be set before any readProperty call, since readProperty reads properties through
        // it.
        midlet = this;
        canvas = new GameCanvas();
        pendingKey = -1;

        Screen.measureScreen();

        gameThread = new Thread(this);

        mainMenuItems[0] = readProperty("Start", mainMenuItems[0]);
        mainMenuItems[1] = readProperty("Help", mainMenuItems[1]);
        mainMenuItems[2] = readProperty("Options", mainMenuItems[2]);
        mainMenuItems[3] = readProperty("Quit", mainMenuItems[3]);
        pauseMenuItems[0] = readProperty("Resume", pauseMenuItems[0]);
        pauseMenuItems[1] = readProperty("Replay", pauseMenuItems[1]);
        // The chained assignment gives both menus one shared String object, which drawMenu
        // compares with ==.
        optionsMenuItems[1] = pauseMenuItems[2] = readProperty("Sound", pauseMenuItems[2]);
        optionsMenuItems[2] = pauseMenuItems[3] = readProperty("Vibra", pauseMenuItems[3]);
        pauseMenuItems[4] = readProperty("MainMenu", pauseMenuItems[4]);
        optionsMenuItems[0] = readProperty("Back", optionsMenuItems[0]);
        optionsMenuItems[3] = readProperty("Diff", optionsMenuItems[3]);
        levelLabel = readProperty("Level", levelLabel);
        livesLabel = readProperty("Lives", livesLabel);
        secondsSuffix = readProperty("Sec", secondsSuffix);
        minutesSuffix = readProperty("Min", minutesSuffix);
        timeLabel = readProperty("Time", timeLabel);
        lostLivesLabel = readProperty("LostLives", lostLivesLabel);
        newBestTimeLabel = readProperty("NewBestTime", newBestTimeLabel);
        bestTimeLabel = readProperty("BestTime", bestTimeLabel);
        easyLabel = readProperty("Easy", easyLabel);
        normalLabel = readProperty("Normal", normalLabel);
        hardLabel = readProperty("Hard", hardLabel);
        onLabel = readProperty("On", onLabel);
        offLabel = readProperty("Off", offLabel);
        pauseLabel = readProperty("Pause", pauseLabel);

        // Started last so the worker thread sees the final label text.
        gameThread.start();
    }

    /**
     * Loads board and menu sprites from the "/data/res" archive, then the win picture from
     * "/data/win", then best times, images and saved options. run calls it once before the frame
     * loop starts.
     */
    public static void loadResources() {
        DeviceControl.setLights(0, 100);

        // Spins until GameCanvas.firstPaint is cleared.
        for (; GameCanvas.firstPaint; ) ;

        resources = new Sprite("/data/res");
        resources.initBuffer(16000);
        buildBoard();

        Tile.loadFrames();
        Paddle.loadSprites();
        Ball.loadSprite();
        menuTitle = new Sprite2("menu");
        menuX = (Screen.screenWidth - menuTitle.width) >> 1;
        menuY = (screenHeight - menuTitle.height) >> 1;

        upButtonIdle = new Sprite2("bu1");
        upButtonPressed = new Sprite2("bu2");
        downButtonIdle = new Sprite2("bd1");
        downButtonPressed = new Sprite2("bd2");

        // The first archive is dropped and collected before the win archive is opened.
        resources = null;
        System.gc();
        inLevel = false;
        needsRedraw = true;
        // These flags make the main menu draw on the next frame.
        renderEnabled = true;
        resourcesLoaded = true;
        resources = new Sprite("/data/win");
        winPicture = new Sprite2("win");

        ScoreStore.loadScores();

        try {
            bottomImage = Image.createImage("/data/bottom");
            mainImage = Image.createImage("/data/main");
            optionImage = Image.createImage("/data/option");
            gameImage = Image.createImage("/data/game");
            gameOverImage = Image.createImage("/data/over");
            // When the store is empty a default record of sound on, vibra on and difficulty 1 is
            // added, so record 1 always exists for saveOptions to overwrite.
            RecordStore record = RecordStore.openRecordStore("/options", true);
            byte[] data;
            if (record.getNumRecords() == 0) {
                data = new byte[3];
                data[0] = 1; // sound
                data[1] = 1; // vibra
                data[2] = 1; // diff
                record.addRecord(data, 0, data.length);
            } else {
                data = record.getRecord(1);
            }
            if (data[0] == 0) {
                soundOn = false;
            }
            if (data[1] == 0) {
                vibraOn = false;
            }

            // Taken as stored, so a value outside 0 to 2 reaches loadLevel and drawMenu unchanged.
            difficulty = data[2];
            record.closeRecordStore();
        } catch (Exception ignored) {
        }
    }

    /**
     * Sets up the play area and builds the board: it draws the side borders into a fresh
     * off-screen buffer and creates every tile in its starting state.
     */
    public static void buildBoard() {
        screenHeight = Screen.screenHeight;
        // From here on Screen.screenHeight holds the board height, and the real height is kept in
        // screenHeight.
        Screen.screenHeight = 94;

        if (Screen.screenWidth == 96) {
            // Centres the 88-pixel field on a 96-pixel screen: originX = 4.
            Tile.originX = (96 - 88) / 2;
        }

        // The buffer is the field plus originX on both sides; with originX 4 that is 8 + 88 = 96
        // pixels.
        int width = (Tile.originX << 1) + 84 + 4;
        playArea = new Rect(Tile.originX, 0, Tile.originX + 88, 94);

        try {
            Sprite2 img = new Sprite2("border");
            Sprite2 imgR = new Sprite2("borderr");
            bufferImage = Image.createImage(width, Screen.screenHeight);
            System.gc();
            bufferGraphics = bufferImage.getGraphics();

            // One border strip more than whole 20-pixel strips fit: 1 + 94 / 20 = 5 strips,
            // covering 100 pixels.
            int totalHeight = 1 + Screen.screenHeight / 20;

            int y = 0;
            for (int i = 0; i < totalHeight; i++) {
                imgR.draw(bufferGraphics, Tile.originX + 88, y);
                // The left border sits 6 pixels left of the field and the right border starts just
                // past its 88-pixel width.
                img.draw(bufferGraphics, Tile.originX - 6, y);
                y += 20;
            }
        } catch (Exception ignored) {
        }

        tiles = new Tile[BOARD_COLS][BOARD_ROWS];
        for (int col = 0; col < BOARD_COLS; col++) {
            for (int row = 0; row < BOARD_ROWS; row++) {
                tiles[col][row] = new Tile(col, row, Tile.STATE_GROW);
            }
        }
    }

    protected void destroyApp(boolean unconditional) {
        // Clearing the thread reference ends the run loop on its next check.
        gameThread = null;
    }

    protected void pauseApp() {
    }

    protected void startApp() {
        // Shows the canvas and requests and services a paint right away.
        Display.getDisplay(this).setCurrent(canvas);
        canvas.repaint();
        canvas.serviceRepaints();
    }

    public void run() {
        // Spins until the canvas has done its first paint and a screen Graphics exists.
        for (; GameCanvas.firstPaint || screenGraphics == null; ) ;

        loadResources();
        playTune(startupTune);

        synchronized (this) {
            while (gameThread != null) {
                updateFrame();
                if (renderEnabled) {
                    repaintCanvas();
                }
                Thread.yield();
                // The frame interval is 35 ms: if update and paint took 12 ms, it sleeps 23 ms. On
                // the first pass lastFrameMillis is 0, so the delay is negative and there is no
                // sleep.
                long delay = 35 - (System.currentTimeMillis() - lastFrameMillis);
                try {
                    if (delay > 0) {
                        Thread.sleep(delay);
                    }
                } catch (Exception ignored) {
                }

                // Taken after the sleep, so the next delay measures only that frame's work.
                lastFrameMillis = System.currentTimeMillis();
            }
        }
    }

    public static void updateFrame() {
        // Sets the backlight on every frame.
        DeviceControl.setLights(0, 100);

        if (inLevel) {
            // The star key toggles pause in place without leaving the level.
            if (lastKey == Canvas.KEY_STAR) {
                paused = !paused;
            }

            // FIRE opens the pause menu and banks the time played so far into pausedMillis; the
            // rest of this frame still runs.
            if (pendingKey == Canvas.FIRE) {
                menuSelection = 0;
                inLevel = false;
                pendingKey = -1;
                inPauseMenu = true;
                needsRedraw = true;
                pausedMillis += System.currentTimeMillis() - levelStartMillis;
            }
            if (!paused) {
                updateGame();
            }
            lastKey = -1;
        } else if (inPauseMenu) {
            updatePauseMenu();
        } else if (inOptionsMenu) {
            updateOptionsMenu();
        } else {
            updateMainMenu();
        }
    }

    /**
     * Requests a paint and blocks until it is serviced, so pendingState set just before is drawn
     * immediately.
     */
    public static void repaintCanvas() {
        canvas.repaint();
        canvas.serviceRepaints();
    }

    /**
     * Picks the screen to draw: the menu whenever not in a level, otherwise by pendingState.
     */
    public static void renderState() {
        if (!inLevel) {
            drawMenu();
        } else {
            if (pendingState == 1) {
                drawGame();
            } else if (pendingState == 2) {
                drawWin();
            } else if (pendingState == 3) {
                drawGameOver();
            } else if (pendingState == 4) {
                drawLevelScreen();
            }
            pendingState = 1;
        }
    }

    /**
     * Moves the paddle first, then the ball, then updates the tiles.
     */
    public static void updateGame() {
        Paddle.updatePaddle();
        Ball.advance();
        Tile.updateAll();
    }

    public static void drawGame() {
        if (!inLevel) {
            return;
        }
        // Fills the background, draws the paddle into the buffer and copies the buffer at scroll
        // 0, then draws the side frame, HUD and ball straight to the screen.
        Screen.scrollY = 0;

        screenGraphics.setColor(0xA4E);
        screenGraphics.fillRect(0, 0, Screen.screenWidth, screenHeight);

        Paddle.drawPaddle(bufferGraphics);
        screenGraphics.drawImage(bufferImage, 0, -Screen.scrollY, Graphics.TOP | Graphics.LEFT);

        screenGraphics.setColor(0x0);
        // Outlines the panel right of the play area, starting 5 pixels past playArea.right.
        screenGraphics.drawRect(playArea.right + 5, 0, Screen.screenWidth - playArea.right - 6, 97);
        Paddle.drawHud(screenGraphics);
        Ball.drawBall(screenGraphics);
        if (bottomImage != null) {
            // Anchored by its bottom edge at y = 128.
            screenGraphics.drawImage(bottomImage, 0, 128, Graphics.BOTTOM | Graphics.LEFT);
        }
    }

    public static void drawGameOver() {
        screenGraphics.setColor(0x000A4C);
        screenGraphics.fillRect(0, 0, Screen.screenWidth, 0xFF);
        screenGraphics.drawImage(gameOverImage, Screen.screenWidth >> 1, screenHeight >> 1, Graphics.HCENTER | Graphics.VCENTER);
        System.gc();
    }

    public static void drawWin() {
        screenGraphics.setColor(0x000000);
        screenGraphics.fillRect(0, 0, Screen.screenWidth, screenHeight);
        winPicture.draw((Screen.screenWidth - winPicture.width) >> 1, (screenHeight - winPicture.height) >> 1);
        System.gc();
    }

    /**
     * Shows the level number and lives; when a level change was not a replay, it also shows play
     * time, lost lives and the best-time result.
     */
    public static void drawLevelScreen() {
        screenGraphics.setColor(0x00FFFFFF);
        screenGraphics.fillRect(0, 0, Screen.screenWidth, screenHeight);
        screenGraphics.setColor(0x00000000);
        screenGraphics.drawString(levelLabel + (levelIndex + 1), Screen.screenWidth >> 1, (screenHeight >> 1) - 20, Graphics.BASELINE | Graphics.HCENTER);
        screenGraphics.drawString(livesLabel + Paddle.lives, Screen.screenWidth >> 1, (screenHeight >> 1) - 6, Graphics.BASELINE | Graphics.HCENTER);

        // Centres a row of life icons 9 pixels apart: 3 lives on a 128-pixel screen start at (128
        // - 27) / 2 = 50.
        int x = (Screen.screenWidth - 9 * Paddle.lives) >> 1;
        for (int i = 0; i < Paddle.lives; i++) {
            Paddle.smPlSprite.draw(x, (screenHeight >> 1) + 0);
            x += 9;
        }

        // loadLevel has already set the new levelIndex but resets levelStartMillis only after this
        // screen draws, so the time covers play since the previous reset and is stored under the
        // new index.
        if (levelIndex != 0 && !replaying) {
            elapsedMillis = System.currentTimeMillis() - levelStartMillis + pausedMillis;
            screenGraphics.setFont(Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_PLAIN, Font.SIZE_SMALL));
            long minute = elapsedMillis / 60000;
            // Example: 75000 ms gives minute 1 and 15, so the text reads "1 min 15 sec" with the
            // default labels.
            String time = elapsedMillis % 60000 / 1000 + secondsSuffix;
            if (minute > 0)
                time = "" + minute + minutesSuffix + time;
            screenGraphics.drawString(timeLabel + time, Screen.screenWidth >> 1, (screenHeight >> 1) + 25, Graphics.BASELINE | Graphics.HCENTER);
            // One more than the difference, so keeping all lives shows 1.
            screenGraphics.drawString(lostLivesLabel + (startingLives - Paddle.lives + 1), Screen.screenWidth >> 1, (screenHeight >> 1) + 35, Graphics.BASELINE | Graphics.HCENTER);

            int prevTime = ScoreStore.scores[levelIndex];
            // A stored 0 means no best time yet; a shorter time replaces the stored one and is
            // saved at once.
            if (prevTime == 0 || elapsedMillis < prevTime) {
                ScoreStore.scores[levelIndex] = (int) elapsedMillis;
                ScoreStore.saveScores();
                screenGraphics.setColor(0x00FF0000);
                screenGraphics.drawString(newBestTimeLabel, 64, 108, Graphics.TOP | Graphics.HCENTER);
            } else {
                long minute1 = prevTime / 60000;
                String time1 = prevTime % 60000 / 1000 + secondsSuffix;
                if (minute1 > 0)
                    time1 = "" + minute1 + minutesSuffix + time1;
                screenGraphics.drawString(bestTimeLabel + time1, Screen.screenWidth >> 1, 108, Graphics.TOP | Graphics.HCENTER);
            }
        }
        // Clearing it means a replay skips the timing section only once.
        replaying = false;
    }

    /**
     * Starts a new game at level 0 with 3 lives.
     */
    public static void startGame() {
        inLevel = true;
        Paddle.lives = 3;
        Paddle.baseIndex = 0;
        loadLevel(0);
    }

    public static void loadLevel(int levelIndex) {
        // Index 25 ends the game: it plays the win tune, shows the win screen, waits for any key,
        // then returns to the main menu.
        if (levelIndex == 25) {
            playTune(winTune);
            pendingState = 2;
            repaintCanvas();
            pendingKey = -1;

            // Busy-waits until a key arrives or the thread is stopped.
            while (pendingKey == -1 && gameThread != null) {
            }

            menuSelection = 0;
            needsRedraw = true;
            inLevel = false;
            inPauseMenu = false;
            pendingKey = -1;
            return;
        }

        playTune(levelStartTune);

        Game.levelIndex = levelIndex;
        pendingState = 4;
        repaintCanvas();

        levelStarted = false;
        // Centres the paddle and places the ball at two thirds of the paddle width, 2 pixels above
        // it.
        Paddle.paddleX = (Screen.screenWidth - Paddle.paddleWidth) / 2;
        Paddle.prevPaddleX = -1;
        Paddle.resetBall();

        Ball.ballX = FixedTrig.fromInt(Paddle.paddleX + Paddle.paddleWidth * 2 / 3);
        Ball.ballY = FixedTrig.fromInt(Paddle.paddleY - 2);

        if (difficulty == 0) {
            Ball.speedBoost = 0;
        } else if (difficulty == 1) {
            Ball.speedBoost = Ball.NORMAL_BOOST;
        } else if (difficulty == 2) {
            Ball.speedBoost = Ball.HARD_BOOST;
        }

        for (int col = 0; col < BOARD_COLS; col++) {
            for (int row = 0; row < BOARD_ROWS; row++) {
                // Every tile starts finished, and only cells named in the level file are brought
                // back.
                tiles[col][row].timer = -1;
                tiles[col][row].finished = true;
            }
        }

        bufferGraphics.setColor(0x6699E5);
        // Clears the play field in the buffer before the new tiles are painted.
        bufferGraphics.fillRect(Tile.originX, Tile.originY, 88, Screen.screenHeight);

        System.gc();

        try {
            String resourcePath = "/data/" + levelIndex;
            // A missing level file leaves the board empty and the timer and starting lives
            // unchanged.
            InputStream is = midlet.getClass().getResourceAsStream(resourcePath);
            if (is != null) {
                for (int col = 0; col < BOARD_COLS; col++) {
                    for (int row = 0; row < BOARD_ROWS; row++) {
                        // One byte per cell; 0xFF means empty. At end of stream read returns -1,
                        // and 0xFF & -1 is also 0xFF, so a short file leaves the remaining cells
                        // empty.
                        int tileType = 0xFF & is.read();

                        if (tileType != 0xFF) {
                            tiles[col][row].finished = false;
                            tiles[col][row].setState((byte) tileType);
                            tiles[col][row].paint(bufferGraphics);

                            // tile types 5 and 9 carry two extra bytes
                            if (tileType == 5 || tileType == 9) {
                                // These two bytes are stored in the tile's column and row fields.
                                int spawnColumn = 0xFF & is.read();
                                tiles[col][row].column = (byte) spawnColumn;
                                int spawnRow = 0xFF & is.read();
                                tiles[col][row].row = (byte) spawnRow;
                            }
                        } else {
                            tiles[col][row].finished = true;
                        }
                    }
                }

                is.close();
                // The timer starts here, after the level screen has been drawn.
                levelStartMillis = System.currentTimeMillis();
                pausedMillis = 0L;
                startingLives = Paddle.lives;
            }
        } catch (Exception ignored) {
        }

        // Clears any earlier key, then keeps the level screen up until a new key arrives.
        for (pendingKey = -1; pendingKey == -1 && gameThread != null; ) ;

        pendingKey = -1;
    }

    /**
     * UP and DOWN move the selection with wraparound, and the selection keys act on it: start,
     * help, options or quit.
     */
    public static void updateMainMenu() {
        if (pendingKey == Canvas.UP) {
            menuSelection--;
            if (menuSelection < 0) {
                // Wraps: UP from 0 goes to the last item, 3.
                menuSelection = mainMenuItems.length - 1;
            }
            needsRedraw = true;
            pendingKey = -1;
        }

        if (pendingKey == Canvas.DOWN) {
            menuSelection++;
            if (menuSelection == mainMenuItems.length) {
                menuSelection = 0;
            }
            needsRedraw = true;
            pendingKey = -1;
        }

        // FIRE, LEFT, RIGHT and the raw key codes -6 and -7 all select the item.
        if (pendingKey == Canvas.FIRE || pendingKey == Canvas.LEFT || pendingKey == Canvas.RIGHT || pendingKey == -6 || pendingKey == -7) {
            pendingKey = -1;
            if (menuSelection == 0) {
                inLevel = true;
                startGame();
            } else if (menuSelection == 1) {
                Alert alert = new Alert(mainMenuItems[1]);
                alert.setTimeout(Alert.FOREVER);
                try {
                    InputStream is = midlet.getClass().getResourceAsStream("/data/help");
                    byte[] temp = new byte[2076];
                    int length = 0;
                    // Reads until the stream ends or the 2076-byte buffer is full, so longer help
                    // text is cut off.
                    for (int n; (n = is.read(temp, length, temp.length - length)) > 0; ) {
                        length += n;
                    }
                    is.close();
                    // help text is stored as little-endian 16-bit chars
                    short[] helpChars = new short[length >> 1];
                    for (int i = 0; i < length >> 1; ++i)
                        helpChars[i] = (short) ((temp[i << 1] & 0xff) | (temp[(i << 1) + 1] << 8));
                    temp = null;

                    // the first char is skipped
                    String helpText = "";
                    for (int i = 1; i < helpChars.length; ++i) {
                        helpText += (char) helpChars[i];
                    }
                    helpChars = null;

                    alert.setString(helpText);
                } catch (Exception ignored) {
                }
                Display.getDisplay(midlet).setCurrent(alert, canvas);
                // The alert returns to the canvas when dismissed; rendering stays off here and
                // needsRedraw is set for the next menu draw.
                renderEnabled = false;
                needsRedraw = true;
                menuSelection = 0;
            } else if (menuSelection == 2) {
                inOptionsMenu = true;
                needsRedraw = true;
                menuSelection = 0;
            }

            // Checked apart from the chain above; options 1 and 2 reset the selection to 0 first,
            // so only Quit reaches this.
            if (menuSelection == 3) {
                gameThread = null;
                midlet.notifyDestroyed();
            }
        }
    }

    /**
     * Moves the selection like the main menu; Back returns to the main menu, and each toggle is
     * saved at once.
     */
    public static void updateOptionsMenu() {
        if (pendingKey == Canvas.UP) {
            menuSelection--;
            if (menuSelection < 0) {
                menuSelection = optionsMenuItems.length - 1;
            }
            needsRedraw = true;
            pendingKey = -1;
        }

        if (pendingKey == Canvas.DOWN) {
            menuSelection++;
            if (menuSelection == optionsMenuItems.length) {
                menuSelection = 0;
            }
            needsRedraw = true;
            pendingKey = -1;
        }

        if (pendingKey == Canvas.FIRE || pendingKey == Canvas.LEFT || pendingKey == Canvas.RIGHT || pendingKey == -6 || pendingKey == -7) {
            pendingKey = -1;
            if (menuSelection == 0) {
                inOptionsMenu = false;
                // Clearing both flags leads to the main menu, even when options was entered from
                // elsewhere.
                inPauseMenu = false;
                needsRedraw = true;
            } else if (menuSelection == 1) {
                soundOn = !soundOn;
                needsRedraw = true;
                saveOptions();
            } else if (menuSelection == 2) {
                vibraOn = !vibraOn;
                needsRedraw = true;
                saveOptions();
            } else if (menuSelection == 3) {
                // Cycles 0, 1, 2 and back to 0.
                difficulty++;

                if (difficulty == 3) {
                    difficulty = 0;
                }
                needsRedraw = true;
                saveOptions();
            }
        }
    }

    /**
     * Handles the pause menu: resume, replay the current level, toggle sound or vibra, or go to
     * the main menu.
     */
    public static void updatePauseMenu() {
        if (pendingKey == Canvas.UP) {
            menuSelection--;
            if (menuSelection < 0) {
                menuSelection = pauseMenuItems.length - 1;
            }
            needsRedraw = true;
            pendingKey = -1;
        }

        if (pendingKey == Canvas.DOWN) {
            menuSelection++;
            if (menuSelection == pauseMenuItems.length) {
                menuSelection = 0;
            }
            needsRedraw = true;
            pendingKey = -1;
        }

        if (pendingKey == Canvas.FIRE || pendingKey == Canvas.LEFT || pendingKey == Canvas.RIGHT || pendingKey == -6 || pendingKey == -7) {
            pendingKey = -1;
            if (menuSelection == 0) {
                inLevel = true;
                screenGraphics.setColor(0x00FFFFFF);
                screenGraphics.fillRect(0, 0, Screen.screenWidth, screenHeight);
                // Restarts the running span; time before the pause is already banked in
                // pausedMillis.
                levelStartMillis = System.currentTimeMillis();
            } else if (menuSelection == 1) {
                inLevel = true;
                // Keeps the level screen from showing or saving times for this reload; loadLevel
                // also resets pausedMillis once the file loads.
                replaying = true;
                levelStartMillis = System.currentTimeMillis();
                loadLevel(levelIndex);
            } else if (menuSelection == 2) {
                soundOn = !soundOn;
                needsRedraw = true;
                saveOptions();
            } else if (menuSelection == 3) {
                vibraOn = !vibraOn;
                needsRedraw = true;
                saveOptions();
            } else if (menuSelection == 4) {
                inPauseMenu = false;
                needsRedraw = true;
                menuSelection = 0;
            }
        }
    }

    /**
     * Draws the background picture of the current menu, the up and down buttons, and only the
     * selected item, centred 34 pixels below menuY.
     */
    public static void drawMenu() {
        if (!needsRedraw) {
            return;
        }
        needsRedraw = false;

        screenGraphics.setColor(0x00000A4C);
        screenGraphics.fillRect(0, 0, Screen.screenWidth, screenHeight);

        screenGraphics.setColor(0x00FEFEFE);

        String[] items = mainMenuItems;
        Image backgroundImage = mainImage;

        if (inPauseMenu) {
            items = pauseMenuItems;
            backgroundImage = gameImage;
        } else if (inOptionsMenu) {
            items = optionsMenuItems;
            backgroundImage = optionImage;
        }

        screenGraphics.drawImage(backgroundImage, Screen.screenWidth >> 1, 8, Graphics.TOP | Graphics.HCENTER);

        int x = (Screen.screenWidth >> 1);
        int y = menuY + 0x22;

        menuTitle.draw(menuX, menuY);

        if (upPressed) {
            upButtonPressed.draw(menuX + 33, menuY + 8);
        } else {
            upButtonIdle.draw(menuX + 33, menuY + 8);
        }

        if (downPressed) {
            downButtonPressed.draw(menuX + 53, menuY + 37);
        } else {
            downButtonIdle.draw(menuX + 53, menuY + 37);
        }

        screenGraphics.setColor(0x00000000);
        screenGraphics.setFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_SMALL));
        String menuText = items[menuSelection];
        // The identity comparisons also match the pause menu's Sound and Vibra entries, because
        // the constructor made them the same objects.
        if (menuText == optionsMenuItems[1]) {
            menuText += ":" + (soundOn ? onLabel : offLabel);
        }
        if (menuText == optionsMenuItems[2]) {
            menuText += ":" + (vibraOn ? onLabel : offLabel);
        }
        if (menuText == optionsMenuItems[3]) {
            menuText += ":";
            if (difficulty == 0) {
                menuText += easyLabel;
            } else if (difficulty == 1) {
                menuText += normalLabel;
            } else {
                menuText += hardLabel;
            }
        }
        screenGraphics.drawString(menuText, x, y, Graphics.BASELINE | Graphics.HCENTER);
    }

    static void resetCache() {
        if (!debugMode) {
            return;
        }
    }

    /**
     * Tune data passed to playTune.
     */
    public final static byte[] lostLifeTune = new byte[]{2, 74, 58, 64, 4, 0, 27, 40, 69, 5, 80, 97, 8, 42, -124, -107, 65, -76, 32, -62, 10, -96, -119, 0};
    public final static byte[] startupTune = new byte[]{
            2, 74, 58, 64, 4, 0, 109, 40, 69, 4, 80, 85, 4, 80, 89, 4, 80, 85, 4, 80, 97, 6, 16, -93, 104, 73, -124, 40, -118, 18, 97, 10, 54,
            -124, -104, 65, 100, 22, 66, -115, 33, 37, -112, -93, 104, 73, 100, 40, -46, 18, 89, 10, 34, -124, -106, 66, -115, -95, 37, -112, -93, 72, 73, 100, 40, -38, 18, 89,
            4, 72, 0
    };
    public final static byte[] levelStartTune = new byte[]{2, 74, 58, 64, 4, 0, 49, 40, 68, -124, 80, 77, 5, 80, 77, 4, 80, 65, 4, 80, -93, 72, 73, -124, 22, 65, 82, 21, 65, 20, 21, 65, 20, 24, 65, 4, 21, 65, 52, 17, 64, 0};
    public final static byte[] winTune = new byte[]{2, 74, 58, 64, 4, 0, 63, 40, 69, 4, 80, 85, 4, 80, 89, 4, 80, 85, 4, 80, 97, 6, 16, -93, 104, 73, -124, 40, -118, 18, 97, 10, 54, -124, -104, 65, 100, 22, 65, 84, 21, 65, 52, 19, 65, -76, 17, 64};

    /**
     * Plays the tune once, and does nothing when sound is off.
     */
    static void playTune(byte[] data) {
        if (!soundOn) {
            return;
        }

        Sound sound = new Sound(data, 1);
        sound.play(1);
    }

    /**
     * Plays a 50 ms tone at the given frequency, and does nothing when sound is off.
     */
    static void playTone(int frequency) {
        if (!soundOn) {
            return;
        }

        Sound sound = new Sound(frequency, 50);
        sound.play(1);
    }

    /**
     * Overwrites record 1 with sound, vibra and difficulty in the same byte order that
     * loadResources reads; any failure is ignored.
     */
    public static void saveOptions() {
        try {
            RecordStore record = RecordStore.openRecordStore("/options", true);
            byte[] b = new byte[3];
            if (soundOn)
                b[0] = 0x01;
            else
                b[0] = 0x00;
            if (vibraOn)
                b[1] = 0x01;
            else
                b[1] = 0x00;
            b[2] = (byte) difficulty;

            System.out.println("" + b[0] + " " + b[1] + " " + b[2]);
            record.setRecord(1, b, 0, b.length);
            record.closeRecordStore();
            b = null;
        } catch (Exception ignored) {
        }
    }

    /**
     * Pairs bytes little-endian, so 0x41, 0x00 becomes 0x0041; an odd trailing byte is dropped.
     */
    private static short[] bytesToShorts(byte[] data) {
        short[] shorts = new short[data.length >> 1];
        for (int i = 0; i < data.length >> 1; ++i)
            shorts[i] = (short) ((0x00FF & data[i << 1]) | (data[(i << 1) + 1] << 8));
        return shorts;
    }

    /**
     * Returns the application property for key, or the given default when it is absent.
     */
    public final static String readProperty(String key, String defaultValue) {
        String value = midlet.getAppProperty(key);
        if (value != null)
            defaultValue = value;
        return defaultValue;
    }
}
