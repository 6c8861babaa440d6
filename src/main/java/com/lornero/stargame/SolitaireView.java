/*
 * Draws and runs a one-player snakes and ladders board inside a custom Android view. init lays out
 * 100 GridBox cells in a zigzag from the bottom row upward, marks seven snake starts and five
 * ladder starts, and starts a redraw loop that invalidates the view every gameLoopDelay ms. A tap
 * on the dice circle starts a chain of Handler messages: rollDice shows several random faces, then
 * movePlayer walks one box per message, then moveAgainIfSnakeOrLadder may hand over to
 * followSnakeOrLadder. isReadyForClick gates taps and is set back to true where a turn ends, while
 * currentBoxPlayer, diceValue and blink are shared with onDraw, which reads them on every frame.
 */
package com.lornero.stargame;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Random;

/*
 This class is custom View for Snakes and Ladders
 * */

public class SolitaireView extends View {

    /**
     * Cells in play order: index i holds the box tagged i + 1, and every player position and every
     * snake or ladder path entry in this view is an index into this list, so each must lie in 0 to
     * 99.
     */
    public ArrayList<GridBox> boxesToVisitArray;
    /**
     * Path taken by followSnakeOrLadder for the current landing; null when the landing box has
     * neither a snake nor a ladder.
     */
    ArrayList<Integer> snakeOrLadderPath;
    private Context context;
    /**
     * Built once in init and reused on every frame; onDraw widens snakeOutLinePaint for the snake
     * edge and sets it back, since the same object then draws the thin outline.
     */
    Paint gridLinesPaint,outLinesPaint,winsPaintStroke,winsPaintFill,diceButtonPaint,dashPaint,ladderOutLinePaint, boxPaint1, boxPaint2, snakePaint, ladderPaint, snakeTonguePaint, playerPositionPaint, textColorPaint,snakeOutLinePaint, snakelinePaint1,snakelinePaint2;
    /**
     * path carries each snake body plus its head and tail circles; path2 carries the same curves
     * without circles and gets only the thin outline.
     */
    Path path, path2;

    /**
     * currentBoxPlayer is the player's index, 0 for box 1 and 99 for box 100. currentBoxBkp is the
     * index before the current roll, used for the overshoot test and the target outline.
     */
    Integer currentBoxPlayer = 0 , currentBoxBkp =0 ;
    /**
     * Size of one grid cell in pixels; init splits the screen into 11 columns and 18 rows.
     */
    float gridBoxDpHeight = 0, gridBoxDpWidth = 0;
    /**
     * Steps already taken in the current walk; rollDice resets it before each walk.
     */
    Integer stepIndex = 0;
    /**
     * 0 before the first snake or ladder jump, then the last index of the path.
     */
    Integer pathIndex = 0;
    /**
     * Dice frames scheduled so far in the current throw.
     */
    Integer rollCount = 0;
    /**
     * Chosen per throw in throwDiceAndMove, from 5 to 9.
     */
    Integer maxDiceRolls = 0;
    /**
     * Face shown and later moved by, 1 to 6; also the key into diceSides, so onDraw relies on it
     * staying in that range.
     */
    Integer diceValue = 1;
    /**
     * In ms: pause before the first step, redraw period, time between steps or jumps, and time
     * between dice frames.
     */
    long startMoveDelay = 1200, gameLoopDelay = 100 , mMoveDelay=400, mDiceDelay=300;
    /**
     * 0 or 1; onDraw flips it each frame while the dice is ready, swapping the snake stripe colour
     * and the dice fill together.
     */
    int blink=0;
    /**
     * Faces 1 to 6, each given the same bounds in init so any face draws over the dice button.
     */
    HashMap<Integer,Drawable> diceSides = new HashMap<Integer,Drawable>();

    /**
     * Set false when the dice is tapped and true again once the move, jump or overshoot finishes
     * or the game is won.
     */
    Boolean isReadyForClick = true;
    /**
     * Set when the player reaches index 99; the next touch while ready puts the player back on the
     * first box.
     */
    Boolean gameComplete = false;

    /**
     * Each handler's sleep drops its own pending message before posting, so each keeps at most one
     * message queued; created without a Looper, they post to the thread that builds the view.
     */
    private MoveHandler moveHandler = new MoveHandler();
    private SnakeOrLadderHandler snakeOrLadderHandler = new SnakeOrLadderHandler();
    private DiceRollHandler diceRollHandler = new DiceRollHandler();
    private DelayHandler delayHandler = new DelayHandler();
    private GameLoopHandler gameLoopHandler = new GameLoopHandler();
    Resources mRes;
    Bitmap bgd;

    /**
     * Each constructor keeps the context and runs init, which builds the board and starts the
     * redraw loop.
     */
    public SolitaireView(Context context) {
        super(context);
        this.context=context;
        init();
    }

    public SolitaireView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context=context;
        init();
    }

    public SolitaireView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context=context;
        init();
    }

    public void init() {

        // heightPixels and widthPixels are raw pixels, so the cell sizes are pixels: a 1080 by
        // 1920 screen gives cells about 98.2 wide and 106.7 high.
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        float dpHeight = displayMetrics.heightPixels;
        float dpWidth = displayMetrics.widthPixels;
        gridBoxDpHeight = dpHeight / 18;
        gridBoxDpWidth = dpWidth / 11;


        Resources res= getResources();
        // Stroke width and text size for the box numbers come from dimension resources.
        float numberStrokeWidth = res.getDimension(R.dimen.snk_lad_stroke_width);

        int numberSize= getResources().getDimensionPixelSize(R.dimen.snk_lad_number_size);



        path = new Path();
        path2 = new Path();

        boxesToVisitArray = new ArrayList<GridBox>();

        // Ten rows of ten from y = 11 up to y = 2, alternating direction, so tag 1 sits at (0,
        // 11), tag 11 at (9, 10) and tag 100 at (0, 2); columns 0 to 9 are used of the 11.
        Integer tag = 1;
        for (int x = 0; x < 10; x++) {
            boxesToVisitArray.add(new GridBox(x, 11, tag));
            tag += 1;
        }
        for (int x = 9; x >= 0; x--) {
            boxesToVisitArray.add(new GridBox(x, 10, tag));
            tag += 1;
        }
        for (int x = 0; x < 10; x++) {
            boxesToVisitArray.add(new GridBox(x, 9, tag));
            tag += 1;
        }
        for (int x = 9; x >= 0; x--) {
            boxesToVisitArray.add(new GridBox(x, 8, tag));
            tag += 1;
        }
        for (int x = 0; x < 10; x++) {
            boxesToVisitArray.add(new GridBox(x, 7, tag));
            tag += 1;
        }
        for (int x = 9; x >= 0; x--) {
            boxesToVisitArray.add(new GridBox(x, 6, tag));
            tag += 1;
        }
        for (int x = 0; x < 10; x++) {
            boxesToVisitArray.add(new GridBox(x, 5, tag));
            tag += 1;
        }
        for (int x = 9; x >= 0; x--) {
            boxesToVisitArray.add(new GridBox(x, 4, tag));
            tag += 1;
        }
        for (int x = 0; x < 10; x++) {
            boxesToVisitArray.add(new GridBox(x, 3, tag));
            tag += 1;
        }
        for (int x = 9; x >= 0; x--) {
            boxesToVisitArray.add(new GridBox(x, 2, tag));
            tag += 1;
        }


        // Indexes are zero-based, so get(98) is the box tagged 99; the movement in this view reads
        // the Snakes path entries rather than the moveTo value.
        GridBox sn = boxesToVisitArray.get(98);
        sn.setSnake(true);
        sn.setMoveTo(11);
        sn.setSnakePath(Snakes.snake1);


        GridBox sn2 = boxesToVisitArray.get(41);
        sn2.setSnake(true);
        sn2.setMoveTo(20);
        sn2.setSnakePath(Snakes.snake2);

        GridBox sn3 = boxesToVisitArray.get(91);
        sn3.setSnake(true);
        sn3.setMoveTo(52);
        sn3.setSnakePath(Snakes.snake3);

        GridBox sn4 = boxesToVisitArray.get(23);
        sn4.setSnake(true);
        sn4.setMoveTo(1);
        sn4.setSnakePath(Snakes.snake4);

        GridBox sn5 = boxesToVisitArray.get(70);
        sn5.setSnake(true);
        sn5.setMoveTo(48);
        sn5.setSnakePath(Snakes.snake5);

        GridBox sn6 = boxesToVisitArray.get(79);
        sn6.setSnake(true);
        sn6.setMoveTo(44);
        sn6.setSnakePath(Snakes.snake6);

        GridBox sn7 = boxesToVisitArray.get(36);
        sn7.setSnake(true);
        sn7.setMoveTo(14);
        sn7.setSnakePath(Snakes.snake7);


        // Ladders are set up the same way, with get(22) being box 23; drawing uses only the first
        // and last entries of a ladder path for its rails.
        GridBox ld1 = boxesToVisitArray.get(22);
        ld1.setLadder(true);
        ld1.setMoveTo(76);
        ld1.setLadderPath(Ladders.ladder1);

        GridBox ld2 = boxesToVisitArray.get(66);
        ld2.setLadder(true);
        ld2.setMoveTo(94);
        ld2.setLadderPath(Ladders.ladder2);


        GridBox ld3 = boxesToVisitArray.get(32);
        ld3.setLadder(true);
        ld3.setMoveTo(53);
        ld3.setLadderPath(Ladders.ladder3);


        GridBox ld4 = boxesToVisitArray.get(6);
        ld4.setLadder(true);
        ld4.setMoveTo(27);
        ld4.setLadderPath(Ladders.ladder4);

        GridBox ld5 = boxesToVisitArray.get(51);
        ld5.setLadder(true);
        ld5.setMoveTo(87);
        ld5.setLadderPath(Ladders.ladder5);


        gridLinesPaint = new Paint();
        gridLinesPaint.setStrokeWidth(2);
        gridLinesPaint.setStyle(Paint.Style.STROKE);
        gridLinesPaint.setColor(Color.BLACK);
        gridLinesPaint.setFlags(Paint.ANTI_ALIAS_FLAG);

        outLinesPaint = new Paint();
        outLinesPaint.setStrokeWidth(6);
        outLinesPaint.setStyle(Paint.Style.STROKE);
        outLinesPaint.setColor(Color.YELLOW);
        outLinesPaint.setFlags(Paint.ANTI_ALIAS_FLAG);

        // The two fills alternate by list index, and because each row holds ten cells and
        // direction flips per row, neighbouring cells in both directions get different fills.
        boxPaint1 = new Paint();
        boxPaint1.setStyle(Paint.Style.FILL);
        boxPaint1.setColor(Color.parseColor("#FCE4EC"));
        boxPaint1.setFlags(Paint.ANTI_ALIAS_FLAG);

        boxPaint2 = new Paint();
        boxPaint2.setStyle(Paint.Style.FILL);
        boxPaint2.setColor(Color.parseColor("#E91E63"));
        boxPaint2.setFlags(Paint.ANTI_ALIAS_FLAG);

        playerPositionPaint = new Paint();
        playerPositionPaint.setStrokeWidth(4);
        playerPositionPaint.setColor(Color.YELLOW);
        playerPositionPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        playerPositionPaint.setTextSize(24);
        playerPositionPaint.setFlags(Paint.ANTI_ALIAS_FLAG);

        textColorPaint = new Paint();
        textColorPaint.setStrokeWidth(numberStrokeWidth);
        textColorPaint.setColor(Color.parseColor("#424242"));
        textColorPaint.setStyle(Paint.Style.STROKE);
        textColorPaint.setTextSize(numberSize);
        textColorPaint.setFlags(Paint.ANTI_ALIAS_FLAG);

        snakePaint = new Paint();
        snakePaint.setStrokeWidth(12);
        snakePaint.setColor(Color.parseColor("#8BC34A"));
        snakePaint.setStyle(Paint.Style.STROKE);
        snakePaint.setFlags(Paint.ANTI_ALIAS_FLAG);

        snakeTonguePaint = new Paint();
        snakeTonguePaint.setStrokeWidth(6);
        snakeTonguePaint.setColor(Color.RED);
        snakeTonguePaint.setStyle(Paint.Style.STROKE);
        snakeTonguePaint.setFlags(Paint.ANTI_ALIAS_FLAG);

        snakeOutLinePaint = new Paint();
        snakeOutLinePaint.setStrokeWidth(2);
        snakeOutLinePaint.setColor(Color.BLACK);
        snakeOutLinePaint.setStyle(Paint.Style.STROKE);
        snakeOutLinePaint.setFlags(Paint.ANTI_ALIAS_FLAG);

        snakelinePaint1 = new Paint();
        snakelinePaint1.setStrokeWidth(8);
        snakelinePaint1.setColor(Color.parseColor("#feca00"));
        snakelinePaint1.setStyle(Paint.Style.STROKE);
        snakelinePaint1.setTextSize(24);
        snakelinePaint1.setFlags(Paint.ANTI_ALIAS_FLAG);


        snakelinePaint2 = new Paint();
        snakelinePaint2.setStrokeWidth(8);
        snakelinePaint2.setColor(Color.parseColor("#ff582d"));
        snakelinePaint2.setStyle(Paint.Style.STROKE);
        snakelinePaint2.setFlags(Paint.ANTI_ALIAS_FLAG);

        ladderPaint = new Paint();
        ladderPaint.setStrokeWidth(6);
        ladderPaint.setColor(Color.parseColor("#feca00"));
        ladderPaint.setStyle(Paint.Style.FILL);
        ladderPaint.setFlags(Paint.ANTI_ALIAS_FLAG);

        ladderOutLinePaint = new Paint();
        ladderOutLinePaint.setStrokeWidth(8);
        ladderOutLinePaint.setColor(Color.BLACK);
        ladderOutLinePaint.setStyle(Paint.Style.FILL);
        ladderOutLinePaint.setFlags(Paint.ANTI_ALIAS_FLAG);


        winsPaintFill = new Paint();
        winsPaintFill.setStrokeWidth(6);
        winsPaintFill.setColor(Color.YELLOW);
        winsPaintFill.setStyle(Paint.Style.FILL);
        winsPaintFill.setFlags(Paint.ANTI_ALIAS_FLAG);

        winsPaintStroke = new Paint();
        winsPaintStroke.setStrokeWidth(6);
        winsPaintStroke.setColor(Color.BLACK);
        winsPaintStroke.setStyle(Paint.Style.STROKE);
        winsPaintStroke.setFlags(Paint.ANTI_ALIAS_FLAG);



        diceButtonPaint = new Paint();
        diceButtonPaint.setStrokeWidth(4);
        diceButtonPaint.setColor( Color.parseColor("#feca00"));
        diceButtonPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        diceButtonPaint.setTextSize(24);
        diceButtonPaint.setFlags(Paint.ANTI_ALIAS_FLAG);

        dashPaint = new Paint();
        dashPaint.setStrokeWidth(4);
        dashPaint.setColor(Color.parseColor("#b6fcd5"));
        dashPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        dashPaint.setTextSize(24);
        dashPaint.setFlags(Paint.ANTI_ALIAS_FLAG);

        // The dice face is a square 1.4 cells wide around the button centre: with cells 100 wide,
        // x runs from 430 to 570, and its corners sit about 0.99 cells from the centre, just
        // inside the circle of radius one cell.
        int xButton1 = (int) ((gridBoxDpWidth * 5) - ((gridBoxDpWidth * 7) / 10));
        int yButton1 = (int) ((gridBoxDpHeight * 13) - ((gridBoxDpHeight * 7) / 10));
        int xButton2 = (int) ((gridBoxDpWidth * 5) + ((gridBoxDpWidth * 7) / 10));
        int yButton2 = (int) ((gridBoxDpHeight * 13) + ((gridBoxDpHeight * 7) / 10));

        Drawable d1 = context.getResources().getDrawable(R.drawable.dice1);
        Drawable d2 = context.getResources().getDrawable(R.drawable.dice2);
        Drawable d3 = context.getResources().getDrawable(R.drawable.dice3);
        Drawable d4 = context.getResources().getDrawable(R.drawable.dice4);
        Drawable d5 = context.getResources().getDrawable(R.drawable.dice5);
        Drawable d6 = context.getResources().getDrawable(R.drawable.dice6);

        d1.setBounds(xButton1, yButton1, xButton2, yButton2);
        d2.setBounds(xButton1, yButton1, xButton2, yButton2);
        d3.setBounds(xButton1, yButton1, xButton2, yButton2);
        d4.setBounds(xButton1, yButton1, xButton2, yButton2);
        d5.setBounds(xButton1, yButton1, xButton2, yButton2);
        d6.setBounds(xButton1, yButton1, xButton2, yButton2);

        diceSides.put(1, d1);
        diceSides.put(2, d2);
        diceSides.put(3, d3);
        diceSides.put(4, d4);
        diceSides.put(5, d5);
        diceSides.put(6, d6);

        // Starts the periodic invalidate that keeps blinking and moves visible.
        gameLoop();
    }

    @Override
    protected void onDraw(Canvas canvas) {

        super.onDraw(canvas);

        // Dice band across rows 12 and 13 under the board, filled then outlined.
        canvas.drawRect(0 , (gridBoxDpHeight * 12), (gridBoxDpWidth * 10), (gridBoxDpHeight * 14), dashPaint);
        canvas.drawRect(0 , (gridBoxDpHeight * 12), (gridBoxDpWidth * 10), (gridBoxDpHeight * 14), gridLinesPaint);

        // Boxes are drawn first so snakes, ladders, the player and the dice sit on top.
        for (Integer i = 0; i < boxesToVisitArray.size(); i++) {

            GridBox box = boxesToVisitArray.get(i);

            Paint bgdPaint;
            if (i % 2 == 0) {
                bgdPaint = boxPaint1;
            } else {
                bgdPaint = boxPaint2;
            }
            canvas.drawRect((box.getX() * gridBoxDpWidth), (box.getY() * gridBoxDpHeight), (box.getX() * gridBoxDpWidth) + gridBoxDpWidth, (box.getY() * gridBoxDpHeight) + gridBoxDpHeight, bgdPaint);
            canvas.drawRect((box.getX() * gridBoxDpWidth), (box.getY() * gridBoxDpHeight), (box.getX() * gridBoxDpWidth) + gridBoxDpWidth, (box.getY() * gridBoxDpHeight) + gridBoxDpHeight, gridLinesPaint);
            // The text is placed a quarter cell in from the left with its baseline at mid-height.
            canvas.drawText(box.getTag().toString(), (box.getX() * gridBoxDpWidth) + (gridBoxDpWidth / 4), (box.getY() * gridBoxDpHeight) + (gridBoxDpHeight / 2), textColorPaint);
        }

        for (GridBox box : boxesToVisitArray) {
            ArrayList<Integer> snakePath = box.getSnakePath();
            if (snakePath != null) {
                path.reset();
                path2.reset();

                // Entries are read in threes, one cubic curve per triple; leftover entries when
                // the size is not a multiple of three are not drawn.
                for (int i = 0; i < snakePath.size()-2; i+=3) {
                    GridBox b1 = boxesToVisitArray.get(snakePath.get(i));
                    GridBox b2 = boxesToVisitArray.get(snakePath.get(i+1));
                    GridBox b3 = boxesToVisitArray.get(snakePath.get(i+2));

                    // Snake points sit three quarters across and down their cell, clear of the box
                    // number at the top left.
                    float x0= (b1.getX() * gridBoxDpWidth) + (3 * gridBoxDpWidth) / 4;
                    float y0= (b1.getY() * gridBoxDpHeight) + (3 * gridBoxDpHeight) / 4;

                    float x1= (b2.getX() * gridBoxDpWidth) + (3 * gridBoxDpWidth) / 4;
                    float y1= (b2.getY() * gridBoxDpHeight) + (3 * gridBoxDpHeight) / 4;

                    float x2= (b3.getX() * gridBoxDpWidth) + (3 * gridBoxDpWidth) / 4;
                    float y2= (b3.getY() * gridBoxDpHeight) + (3 * gridBoxDpHeight) / 4;

                    // The first point gets the head circle, radius 8, and a tongue line from a
                    // quarter cell up and left of it.
                    if (i==0) {
                        path.moveTo(x0,y0);
                        path2.moveTo(x0,y0);

                        path.addCircle(x0, y0, 8, Path.Direction.CW);
                        canvas.drawLine(x0 - ((1* gridBoxDpWidth)/4), y0 - ((1* gridBoxDpHeight)/4), x0, y0, snakeTonguePaint);
                    }
                    // Each curve runs from the current point with b1 and b2 as control points,
                    // ending at b3; after the first triple the current point is the previous b3,
                    // so the segments join into one body.
                    path.cubicTo(x0, y0, x1, y1, x2, y2);
                    path2.cubicTo(x0, y0, x1, y1, x2, y2);
                    // Adds the small tail circle only when the last triple ends exactly on the
                    // final entry, that is when the path length is a multiple of three.
                    if(i==snakePath.size()-3) {
                        path.addCircle(x2, y2, 1, Path.Direction.CW);
                    }

                }
                // Drawn wide to narrow on the same path: black edge 15, green body 12, then a
                // coloured stripe 8, so each layer shows as a border around the next.
                snakeOutLinePaint.setStrokeWidth(15);
                canvas.drawPath(path, snakeOutLinePaint);
                canvas.drawPath(path, snakePaint);
                if (blink==0) {
                    canvas.drawPath(path, snakelinePaint1);
                }else{
                    canvas.drawPath(path, snakelinePaint2);
                }
                // Restores the thin width before the outline over path2, and leaves it thin for
                // the next snake and frame.
                snakeOutLinePaint.setStrokeWidth(2);
                canvas.drawPath(path2, snakeOutLinePaint);

            }
        }


        for (GridBox box : boxesToVisitArray) {
            ArrayList<Integer> ladderPath = box.getLadderPath();
            if (ladderPath != null) {
                // The same rails and rungs are drawn twice, black at width 8 then yellow at width
                // 6, giving the yellow ladder a black edge.
                for (int l = 0; l < 2; l++) {
                    Paint tempLadderPaint = null;

                    if (l == 0) {
                        tempLadderPaint = ladderOutLinePaint;
                    } else if (l == 1) {
                        tempLadderPaint = ladderPaint;
                    }
                    GridBox b1 = boxesToVisitArray.get(ladderPath.get(0));
                    GridBox b2 = boxesToVisitArray.get(ladderPath.get(ladderPath.size() - 1));
                    // Two parallel rails from the first entry's cell to the last, at a quarter and
                    // three quarters across, both at mid-height.
                    canvas.drawLine((b1.getX() * gridBoxDpWidth) + (3 * gridBoxDpWidth) / 4, (b1.getY() * gridBoxDpHeight) + (gridBoxDpHeight / 2), (b2.getX() * gridBoxDpWidth) + (3 * gridBoxDpWidth) / 4, (b2.getY() * gridBoxDpHeight) + (gridBoxDpHeight / 2), tempLadderPaint);
                    canvas.drawLine((b1.getX() * gridBoxDpWidth) + (gridBoxDpWidth / 4), (b1.getY() * gridBoxDpHeight) + (gridBoxDpHeight / 2), (b2.getX() * gridBoxDpWidth) + (gridBoxDpWidth / 4), (b2.getY() * gridBoxDpHeight) + (gridBoxDpHeight / 2), tempLadderPaint);

                    float yDiff = ((b2.getY() * gridBoxDpHeight) + (gridBoxDpHeight / 2)) - ((b1.getY() * gridBoxDpHeight) + (gridBoxDpHeight / 2));
                    float xDiff = ((b2.getX() * gridBoxDpWidth) + ((3 * gridBoxDpWidth) / 4)) - ((b1.getX() * gridBoxDpWidth) + ((3 * gridBoxDpWidth) / 4));

                    // The rails use only the first and last path entries. The path size only sets
                    // how many rungs are drawn: steps - 1 evenly spaced rungs between the rail
                    // ends.
                    Integer steps = ladderPath.size();

                    // With a path of 4 entries the rail is split into quarters and rungs are drawn
                    // at 1/4, 1/2 and 3/4 of its length.
                    float yStep = yDiff / steps;
                    float xStep = xDiff / steps;

                    for (int i = 1; i < steps; i++) {
                        float xCur1 = (b1.getX() * gridBoxDpWidth) + ((3 * gridBoxDpWidth) / 4) + (i * xStep);
                        float yCur1 = (b1.getY() * gridBoxDpHeight) + (gridBoxDpHeight / 2) + (i * yStep);
                        float xCur2 = (b1.getX() * gridBoxDpWidth) + ((1 * gridBoxDpWidth) / 4) + (i * xStep);
                        float yCur2 = (b1.getY() * gridBoxDpHeight) + (gridBoxDpHeight / 2) + (i * yStep);
                        canvas.drawLine(xCur2, yCur2, xCur1, yCur1, tempLadderPaint);
                    }
                }
            }
        }

        // Player token: a yellow disc of radius a quarter cell width at the centre of its box,
        // outlined in black.
        GridBox boxPlayer = boxesToVisitArray.get(currentBoxPlayer);
        canvas.drawCircle(((boxPlayer.getX() * gridBoxDpWidth) + (gridBoxDpWidth / 2)), ((boxPlayer.getY() * gridBoxDpHeight) + (gridBoxDpHeight / 2)), ((gridBoxDpWidth) / 4), playerPositionPaint);
        canvas.drawCircle(((boxPlayer.getX() * gridBoxDpWidth) + (gridBoxDpWidth / 2)), ((boxPlayer.getY() * gridBoxDpHeight) + (gridBoxDpHeight / 2)), ((gridBoxDpWidth) / 4), gridLinesPaint);

        float xButton = (gridBoxDpWidth * 5);
        float yButton = (gridBoxDpHeight * 13);

        // blink flips here after the snakes have already used it for this frame; while a move runs
        // it does not change, so the flashing stops.
        if (isReadyForClick) {
            if (blink==0) {
                blink=1;
                canvas.drawCircle(xButton, yButton, gridBoxDpWidth, diceButtonPaint);
            }else{
                blink=0;
                canvas.drawCircle(xButton, yButton, gridBoxDpWidth, playerPositionPaint);
            }
            canvas.drawCircle(xButton, yButton, gridBoxDpWidth, gridLinesPaint);
            diceSides.get(diceValue).draw(canvas);
        }else{
            canvas.drawCircle(xButton, yButton, gridBoxDpWidth, diceButtonPaint);
            canvas.drawCircle(xButton, yButton, gridBoxDpWidth, gridLinesPaint);
            diceSides.get(diceValue).draw(canvas);
            // The likely target is outlined only when the roll stays on the board, mirroring the
            // overshoot rule in movePlayer.
            if ((currentBoxBkp + diceValue) <= 99){
                // rollDice changes diceValue every frame, so during the roll this outline moves
                // with the shown face and settles on the box the final face points to.
                GridBox probableBox = boxesToVisitArray.get(currentBoxBkp + diceValue);
                canvas.drawRect((probableBox.getX() * gridBoxDpWidth), (probableBox.getY() * gridBoxDpHeight), (probableBox.getX() * gridBoxDpWidth) + gridBoxDpWidth, (probableBox.getY() * gridBoxDpHeight) + gridBoxDpHeight, outLinesPaint);

            }
        }

        // Win panel spans columns 3 to 7 and rows 4 to 6, drawn last so it covers the board.
        if(gameComplete) {
            canvas.drawRect(3 * gridBoxDpWidth, 4 * gridBoxDpHeight, 7 * gridBoxDpWidth, 6 * gridBoxDpHeight, winsPaintFill);
            canvas.drawRect(3 * gridBoxDpWidth, 4 * gridBoxDpHeight, 7 * gridBoxDpWidth, 6 * gridBoxDpHeight, winsPaintStroke);
            canvas.drawText("You Win!!", (4 * gridBoxDpWidth) + (gridBoxDpWidth / 4), (5 * gridBoxDpHeight), textColorPaint);
            canvas.drawText("Click to restart.", (4 * gridBoxDpWidth), (5 * gridBoxDpHeight) + (gridBoxDpHeight / 2), textColorPaint);
        }
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean result = false;
        float x = event.getX();
        float y = event.getY();
        float xButton = gridBoxDpWidth*5;
        float yButton = gridBoxDpHeight*13;

        // Touches are handled only while ready; returning false otherwise drops the whole gesture,
        // and returning true on ACTION_DOWN is what lets the matching ACTION_UP reach this method.
        if (isReadyForClick) {
            // Any touch while the game is over restarts it, even outside the button; if that same
            // gesture lifts on the button it also throws.
            if (gameComplete) {
                gameComplete = false;
                currentBoxPlayer = 0;
                currentBoxBkp = 0;
                isReadyForClick = true;
            }
            // touch counts as a dice tap within the drawn button, one box width around its centre
            if ((((x - xButton) * (x - xButton)) + ((y - yButton) * (y - yButton)) ) < gridBoxDpWidth * gridBoxDpWidth) {
                // Only ACTION_UP throws, and the hit test runs on that event too, so a press
                // lifted outside the circle does nothing.
                switch (event.getAction()) {
                    case MotionEvent.ACTION_UP:
                        synchronized (isReadyForClick) {
                            isReadyForClick = false;
                        }
                        throwDiceAndMove();

                        break;
                    case MotionEvent.ACTION_DOWN:
                        break;
                    case MotionEvent.ACTION_MOVE:
                        break;
                }
            }
            result = true;
        }
        return result;
    }

    /**
     * Schedules the next redraw. The handler calls gameLoop again, so the view invalidates every
     * gameLoopDelay ms until the view is detached.
     */
    private void gameLoop() {
        gameLoopHandler.sleep(gameLoopDelay);
    }

    // The redraw loop ends with the view, so it holds no closed screen.
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        gameLoopHandler.removeMessages(0);
    }

    /**
     * maxDiceRolls from 5 to 9 means 6 to 10 faces are shown, since rollDice also runs once with
     * rollCount equal to the maximum.
     */
    private void throwDiceAndMove() {
        rollCount = 0;
        maxDiceRolls = new Random().nextInt(5) + 5;
        rollDice();
    }


    /* refresh handler for invalidating screen after every 100ms when game is in running mode */
    class GameLoopHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            // Redraws and books the next frame, so one message keeps the loop going until its
            // messages are removed.
            invalidate();
            gameLoop();
        }

        public void sleep(long delayMillis) {
            this.removeMessages(0);
            sendMessageDelayed(obtainMessage(0), delayMillis);
        }
    }

    /* refresh handler for step-by-step player movement */
    class MoveHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            // Each later step of a walk arrives here after mMoveDelay.
            SolitaireView.this.movePlayer();
        }

        public void sleep(long delayMillis) {
            this.removeMessages(0);
            sendMessageDelayed(obtainMessage(0), delayMillis);
        }
    }

    /* refresh handler for snake and ladder animation */
    class SnakeOrLadderHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            // Delivers the jump to the last path entry after mMoveDelay.
            SolitaireView.this.followSnakeOrLadder();
        }

        public void sleep(long delayMillis) {
            this.removeMessages(0);
            sendMessageDelayed(obtainMessage(0), delayMillis);
        }
    }

    /* refresh handler for dice roll animation */
    class DiceRollHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            // Next dice frame, after mDiceDelay.
            SolitaireView.this.rollDice();
        }

        public void sleep(long delayMillis) {
            this.removeMessages(0);
            sendMessageDelayed(obtainMessage(0), delayMillis);
        }
    }

    /**
     * Runs movePlayer once after startMoveDelay, giving a pause between the dice stopping and the
     * first step. Later steps go through MoveHandler.
     */
    class DelayHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            SolitaireView.this.movePlayer();
        }

        public void sleep(long delayMillis) {
            this.removeMessages(0);
            sendMessageDelayed(obtainMessage(0), delayMillis);
        }
    }

    /**
     * One step per call while GameActivity.play is true; when it is false nothing is changed or
     * scheduled, so a running chain stops at that point.
     */
    public void movePlayer(){
        if(GameActivity.play) {
            // currentBoxBkp is fixed by rollDice to the position before the roll, so this test
            // always concerns the whole roll, not the step already taken.
            if ((currentBoxBkp + diceValue) > 99) {
                synchronized (isReadyForClick) {
                    isReadyForClick = true;
                }
            } else {
                // The step is taken before the count check: with diceValue 3, calls see stepIndex
                // 0 and 1 and schedule more, and the third call, with stepIndex 2, hands over to
                // moveAgainIfSnakeOrLadder after three steps in all.
                currentBoxPlayer += 1;
                if (stepIndex < diceValue - 1) {
                    stepIndex += 1;
                    StaticVariables.soundUtil.playSound(3,1);
                    moveHandler.sleep(mMoveDelay);
                } else {
                    StaticVariables.soundUtil.playSound(3, 1);
                    moveAgainIfSnakeOrLadder();
                }
                // Checked after moveAgainIfSnakeOrLadder, whose tag 100 branch leaves
                // isReadyForClick alone, so this block ends the final turn; reaching 99 exactly
                // needs a roll that lands there, for example 3 from index 96.
                if (currentBoxPlayer >= 99) {
                    gameComplete = true;
                    isReadyForClick = true;
                }
            }
        }
    }

    /**
     * Runs after the last step of a move. A box holding a snake or ladder path starts
     * followSnakeOrLadder; any other box ends the turn by re-enabling the dice. The snake flag is
     * checked first, so a box marked as both follows its snake path.
     */
    private void moveAgainIfSnakeOrLadder() {
        if(GameActivity.play) {
            // Cleared first so a path from an earlier landing is never followed again.
            GridBox b1 = boxesToVisitArray.get(currentBoxPlayer);
            snakeOrLadderPath = null;
            // Box tagged 100 is index 99; the game-over state is set by movePlayer after this
            // returns.
            if (b1.getTag() == 100) {    //player reached end
                // game over

            } else {
                if (b1.getSnake()) {
                    snakeOrLadderPath = b1.getSnakePath();
                } else if (b1.getLadder()) {
                    snakeOrLadderPath = b1.getLadderPath();
                }

                if (snakeOrLadderPath != null) {
                    // pathIndex 0 makes the first call put the player on the path's first entry.
                    pathIndex = 0;
                    followSnakeOrLadder();
                } else {
                    synchronized (isReadyForClick) {
                        isReadyForClick = true;
                    }
                }
            }
        }
    }

    /**
     * First call, with pathIndex 0, moves the player to the path's first entry and schedules one
     * more call; that call moves to the last entry, so entries in between are skipped. A one-entry
     * path ends on the first call.
     */
    public void followSnakeOrLadder(){
        if(GameActivity.play) {
            currentBoxPlayer = snakeOrLadderPath.get(pathIndex);
            if (pathIndex < (snakeOrLadderPath.size() - 1)) {
                pathIndex = snakeOrLadderPath.size() - 1;
                snakeOrLadderHandler.sleep(mMoveDelay);
            } else {
                StaticVariables.soundUtil.playSound(4, 1);
                synchronized (isReadyForClick) {
                    isReadyForClick = true;
                }

            }
        }
    }

    /**
     * One frame of the dice animation. Each call picks a face different from the previous one, so
     * the shown face always changes between frames. It repeats every mDiceDelay for maxDiceRolls
     * frames, then waits startMoveDelay before movePlayer starts walking. The final face is the one
     * the player moves by.
     */
    public void rollDice() {

        if(GameActivity.play) {
            Random randomNum = new Random();

            Integer diceValueNew = randomNum.nextInt(6)+1;

            // Redraws until the face differs from the previous one.
            while (diceValueNew == diceValue) {
                diceValueNew = randomNum.nextInt(6)+1;
            }
            diceValue = diceValueNew;

            // Every frame copies the same position, since the player does not move during the
            // roll.
            currentBoxBkp = currentBoxPlayer;

            // With maxDiceRolls 5, calls with rollCount 0 to 4 schedule another frame, and the
            // sixth call, with rollCount 5, ends the roll.
            if (rollCount < maxDiceRolls) {
                rollCount += 1;
                StaticVariables.soundUtil.playSound(1, 1);
                diceRollHandler.sleep(mDiceDelay);
            } else {
                StaticVariables.soundUtil.playSound(2, 1);
                // Reset before the walk, because movePlayer counts steps from 0 up to
                // diceValue - 1.
                stepIndex = 0;
                // movePlayer runs after startMoveDelay through delayHandler, then continues
                // through moveHandler.
                delayHandler.sleep(startMoveDelay);
            }
        }
    }

}
