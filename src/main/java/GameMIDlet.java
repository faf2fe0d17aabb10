import java.io.DataInputStream;
import java.io.InputStream;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/**
 * MIDlet that switches the display between the menu canvas and the game canvas. state records
 * which one is showing, so pause and resume reach the right one.
 */
public class GameMIDlet extends MIDlet implements Runnable {

    //display object and screens
    private Display display;
    private RaceCanvas raceCanvas;

    private MenuCanvas menuCanvas;
    private boolean firstRun = true;
    //0 = menu canvas is active, 1 = game canvas is active
    private int state = -1;
    //set to 1 once the application is being destroyed
    private int stopped = 0;

    private boolean newGame;
    private Thread loaderThread;

    //this array holds strings
    private static String[] strings = new String[14];

    /**
     * Return string with specified id
     */
    public String getString(int id) {
        // Ids index the strings read in order from the language resource. The file must hold at
        // least 14 UTF strings in that order.
        return strings[id];
    }

    public GameMIDlet() {
        try {
            // read MIDlet parameter
            String wantedLocale = System.getProperty("microedition.locale");

            //form the name of the first language file to check
            String file;
            if(wantedLocale != null)
            {
                // The locale becomes a resource name, for example "en-US" becomes "/en-us". With
                // no matching resource the English file is used.
                file = "/" + wantedLocale.toLowerCase();
            }
            else
            {
                file = "/en";
            }

            //try to load specified resource
            InputStream in = getClass().getResourceAsStream(file);
            if(in == null)
            {
                //no corresponding resource -- load english version
                in = getClass().getResourceAsStream("/en");
            }
            DataInputStream input = new DataInputStream(in);

            //read strings from stream
            for(int index = 0; index < strings.length; index ++)
            {
                // readUTF throws at end of stream, so a short file fails here and the catch below
                // ends the MIDlet.
                strings[index] = input.readUTF();
            }

            //close input stream
            in.close();
            in = null;

            //try to load help text message
            in = getClass().getResourceAsStream(file + ".hlp");
            if(in == null)
            {
                //no corresponding help file -- load english version
                in = getClass().getResourceAsStream("/en.hlp");
            }
            input = new DataInputStream(in);
            // The help resource holds a single UTF string.
            String helpMessage = input.readUTF();
            in.close();
            in = null;

            display = Display.getDisplay(this);
            GameConfig config = new GameConfig();

            menuCanvas = new MenuCanvas();
            // Help text and the MIDlet must be set before loadData, which builds the help form and
            // reads command labels through getString.
            menuCanvas.setHelpText(helpMessage);
            menuCanvas.setMidlet(this);
            menuCanvas.loadData(config);

            Assets assets = new Assets();
            raceCanvas = new RaceCanvas();
            raceCanvas.setMidlet(this);
            raceCanvas.loadData(assets);

            menuCanvas.setResultView(raceCanvas);
            menuCanvas.setCanContinue(raceCanvas.isResumable());
        }
        catch(Exception exc)
        {
            // Any failure while loading, including a missing English resource, ends the MIDlet.
            exc.printStackTrace();
            notifyDestroyed();
        }
    }

    public void startApp() {

        try
        {
            if(firstRun)
            {
                //first run == show menu canvas
               menuCanvas.start();

               //empty hook
               Noop.emptyStart();

               display.setCurrent(menuCanvas);
               state = 0;
               // Later calls resume after a pause, before a game has run too.
               firstRun = false;
            }
            else
            {
                //subsequent call == resume whatever user looks
                if(state == 0)
                {
                    menuCanvas.resume();
                }
                else
                {
                    raceCanvas.resume();
                }
            }
        }
        catch(Exception exc)
        {
            exc.printStackTrace();
            notifyDestroyed();
        }
    }

    //call pause method of the active canvas
    public void pauseApp()
    {
        if(state == 0)
        {
            menuCanvas.pause();
        }
        else
        {
            raceCanvas.pause();
        }
    }

    //call release method of both canvases
    public void destroyApp(boolean toDestroy) {
        stopped = 1;

        raceCanvas.release();
        menuCanvas.release();
    }

    public void startLoader(boolean newGame)
    {
        // Only one loader runs at a time, and run clears loaderThread when done. newGame is true
        // for a new game and false to continue.
        if(loaderThread == null)
        {
            this.newGame = newGame;
            loaderThread = new Thread(this);
            loaderThread.start();
        }
    }

    public void showStartScreen()
    {
        // quit and destroyApp set stopped first. The game loop's exit hook calls back here, so
        // without this check the menu would be restarted during shutdown.
        if(stopped != 0)
        {
            //early exit to prevent hangup of application
            return;
        }

        state = 0;
        boolean qualified = false;
        // A finished game that cannot be resumed is closed and its score checked for the Hall of
        // Fame. Otherwise the game is paused and Continue is offered.
        if(raceCanvas.isFinished() && !raceCanvas.isResumable())
        {
            raceCanvas.stop();
            menuCanvas.setCanContinue(false);

            if(menuCanvas.isQualified(0, raceCanvas.getScore()))
            {
                qualified = true;
            }
        }
        else if(!raceCanvas.isPaused())
        {
            raceCanvas.pause();
            menuCanvas.setCanContinue(true);
        }
        else
        {
            menuCanvas.setCanContinue(true);
        }

        menuCanvas.start();
        display.setCurrent(menuCanvas);
        // Name entry replaces the menu canvas on screen, so it must come after setCurrent.
        if(qualified)
        {
            menuCanvas.showNameEntry(0, raceCanvas.getScore());
        }
        else
        {
            menuCanvas.onReady();
        }
    }

    public void resumeIfReady()
    {
        if(state == 1)
        {
            showStartScreen();
        }
    }

    //stop menu canvas and destroy midlet
    public void quit() {
        // Set before stopping so the loop exit hook's call to showStartScreen returns at once.
        stopped = 1;

        //stop active canvas
        if(state == 0)
        {
            menuCanvas.stop();
        }
        else
        {
            raceCanvas.stop();
        }
        raceCanvas.release();
        menuCanvas.release();

        notifyDestroyed();
    }

    /**
     * Runs on its own thread because a new game is requested from the menu canvas's loop thread,
     * and menuCanvas.stop() joins that thread. A thread joining itself never returns.
     */
    public void run() {
        menuCanvas.stop();

        state = 1;
        menuCanvas.repaint();

        //start canvas
        if(newGame)
        {
            //prepare result canvas before start
            if(!raceCanvas.isFinished() && !firstRun)
            {
                // No game has run before the first start, so there is nothing to stop then.
                raceCanvas.stop();
            }
            raceCanvas.repaint();
            // Passes the score of row 0 of record 0 of the Hall of Fame, or 0 when there is none.
            raceCanvas.setScore(menuCanvas.getEntryScore(0));

            //start canvas
            raceCanvas.start();

            display.setCurrent(raceCanvas);
        }
        else
        {
            //resume context
            if(raceCanvas.isFinished())
            {
                raceCanvas.start();
            }
            else
            {
                raceCanvas.resume();
            }

            display.setCurrent(raceCanvas);
        }

        firstRun = false;
        // Allows the next startLoader call.
        loaderThread = null;
    }
}
