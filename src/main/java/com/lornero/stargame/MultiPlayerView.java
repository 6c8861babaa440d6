/*
 * Draws and runs a four-player snakes-and-ladders board on one custom view. init builds 100
 * GridBox cells in serpentine rows, marks the snake and ladder cells with their paths, prepares
 * paints and dice faces, and starts a handler loop that invalidates the view every gameLoopDelay
 * ms so onDraw repaints the board, snakes, ladders, tokens and dice panel. A tap on the dice
 * button calls play(), a state machine kept in gameState that calls itself again through
 * DelayHandler to animate the roll, step the token box by box, apply a snake or ladder and pass
 * the turn. onTouchEvent, play() and onDraw share the position, dice and turn fields, and
 * isReadyForClick blocks taps while a turn is animating.
 */
package com.lornero.stargame;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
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

public class MultiPlayerView extends View {

	Bitmap bgd;
	Path path;
	Path path2;
	/**
	 * Index i holds the box tagged i + 1; the first row (y = 11) runs left to right and each row
	 * above reverses direction, so index 9 at (9, 11) is followed by index 10 at (9, 10).
	 */
	public ArrayList<GridBox> boxesToVisitArray;
	/**
	 * Set in play() state 3 to the landing box's snake path or, failing that, its ladder path; its
	 * last entry is the box index the token jumps to.
	 */
	ArrayList<Integer> snakeOrLadderPath;
	Paint gridLinesPaint, paintYellow,paintGreen,paintBlue,paintRed,outLinesPaintGreen,outLinesPaintBlue,outLinesPaintRed,outLinesPaintYellow;
	/**
	 * Each entry is a list index into boxesToVisitArray from 0 to 99, not the tag shown on the
	 * board.
	 */
	Integer[] currentBoxPlayer = { 0, 0, 0, 0 }; // Positions of the four players
	/**
	 * Index order matches player numbers and rockPaintColors: fill paints for tokens and panel
	 * discs, stroke paints for the target-box outline.
	 */
	Paint[] rockPaintListFill = new Paint[4];
	Paint[] rockPaintListStroke = new Paint[4];
	/**
	 * Bounds the token drawing loop and the reset loop; turn rotation in play() uses a fixed 4.
	 */
	Integer players = 4;
	Integer currentPlayer = 0;
	/**
	 * Box index the current player started the turn from; onDraw adds diceValue to it to outline
	 * the target box, and play() state 2 uses the same sum to reject overshooting rolls.
	 */
	Integer currentBoxBkp = 0;
	/**
	 * Index of the winning player, used to pick the colour name from rockPaintColors.
	 */
	Integer winner = 0;

	/**
	 * Size of one board cell in screen pixels; the view is treated as 11 cells wide and 18 tall,
	 * and every drawing and touch coordinate is a multiple of these.
	 */
	float gridBoxDpHeight = 0, gridBoxDpWidth = 0;

	/**
	 * moveStep counts extra steps taken in the current move and rollCount counts face changes in
	 * the current roll; pathIndex is only written in play().
	 */
	Integer moveStep = 0, pathIndex = 0, rollCount = 0;
	/**
	 * diceValue starts at 1 because onDraw looks it up in diceSides, which only has keys 1 to 6;
	 * maxDiceRolls is set anew for each roll in play().
	 */
	Integer maxDiceRolls = 0, diceValue = 1;
	
	long gameLoopDelay = 100, mMoveDelay = 400, mDiceDelay = 300, mDiceRollDelay = 200, switchToCompDelay = 1200;
	
	/**
	 * Flipped on every draw while a tap is awaited, so with the 100 ms redraw loop the dice button
	 * alternates between two fills about ten times a second.
	 */
	int blink = 0;
	String[] rockPaintColors = {"YELLOW", "GREEN", "BLUE", "RED"};

	Paint boxPaint1, boxPaint2, playerPositionPaint, compPositionPaint,
			textColorPaint, textColorPaint2, snakePaint, snakeTonguePaint,
			snakelinePaint, snakeOutLinePaint, snakelinePaint2, ladderPaint,
			ladderOutLinePaint, winsPaintFill, winsPaintStroke, diceButtonPaint,
			dashPaint;
	
	/**
	 * Dice face drawables keyed 1 to 6, all given the same bounds in init so any face draws over
	 * the dice button.
	 */
	HashMap<Integer, Drawable> diceSides = new HashMap<Integer, Drawable>();	

	Drawable mRes;

	
	/**
	 * True while the view waits for a dice tap; cleared on tap and set again when play() hands the
	 * turn on or the game is won. onTouchEvent ignores touches while it is false, and onDraw uses
	 * it to switch between the blinking look and the target preview.
	 */
	Boolean isReadyForClick = true;
	Boolean gameComplete = false;
	
	/**
	 * Drives the turn animation: each play() step schedules the next call through it.
	 */
	private DelayHandler delayHandler = new DelayHandler();
	/**
	 * Drives the periodic redraw that animates the dice button and shows moves.
	 */
	private GameLoopHandler gameLoopHandler = new GameLoopHandler();
	
	private Context context;

	/**
	 * Turn state read by play(): 0 start roll, 1 dice animating, 2 token stepping, 3 resolve snake
	 * or ladder, 4 roll overshoots and the turn passes.
	 */
	public Integer gameState = 0;	

	public MultiPlayerView(Context context) {
		super(context);
		this.context = context;
		init();
	}

	public MultiPlayerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		init();
	}

	public MultiPlayerView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		init();
	}

	/**
	 * Called by each constructor after context is set; computes the cell size from the display,
	 * builds the board, paints and dice faces, then starts the redraw loop.
	 */
	public void init() {

		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		float dpHeight = metrics.heightPixels;
		float dpWidth = metrics.widthPixels;

		// Example: a 1080 x 1920 pixel display gives cells about 98.2 px wide and 106.7 px tall.
		// The values are raw pixels of the whole display from DisplayMetrics, not dp and not the
		// view's own size.
		this.gridBoxDpHeight = dpHeight / 18;
		this.gridBoxDpWidth = dpWidth / 11;
		
		Resources res = getResources();
		float numberStrokeWidth = res.getDimension(R.dimen.snk_lad_stroke_width);
		int numberSize = getResources().getDimensionPixelSize(R.dimen.snk_lad_number_size);
		
		path = new Path();
		path2 = new Path();

		boxesToVisitArray = new ArrayList<GridBox>();

		// Tags number the boxes 1 to 100 in the order they are added, so a box's tag is always its
		// list index plus one.
		Integer tag = 1;

		// Ten rows of ten, from y = 11 up to y = 2, alternating direction so consecutive indices
		// stay adjacent on screen; rows 0 and 1 stay empty and rows 12 and 13 hold the dice panel.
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

		// Snake and ladder boxes are picked by list index, one less than the tag shown on the
		// board: index 98 is the box labelled 99. Path contents come from Snakes and Ladders and
		// are read as list indices by the draw methods and play().
		GridBox box;
		box = boxesToVisitArray.get(98);
		box.setSnake(true);
		// play() moves the token to the last entry of the path, not to this moveTo value.
		box.setMoveTo(11);
		box.setSnakePath(Snakes.snake1);

		box = boxesToVisitArray.get(41);
		box.setSnake(true);
		box.setMoveTo(20);
		box.setSnakePath(Snakes.snake2);

		box = boxesToVisitArray.get(91);
		box.setSnake(true);
		box.setMoveTo(52);
		box.setSnakePath(Snakes.snake3);

		box = boxesToVisitArray.get(23);
		box.setSnake(true);
		box.setMoveTo(1);
		box.setSnakePath(Snakes.snake4);

		box = boxesToVisitArray.get(70);
		box.setSnake(true);
		box.setMoveTo(48);
		box.setSnakePath(Snakes.snake5);

		box = boxesToVisitArray.get(79);
		box.setSnake(true);
		box.setMoveTo(44);
		box.setSnakePath(Snakes.snake6);

		box = boxesToVisitArray.get(36);
		box.setSnake(true);
		box.setMoveTo(14);
		box.setSnakePath(Snakes.snake7);

		box = boxesToVisitArray.get(22);
		box.setLadder(true);
		box.setMoveTo(76);
		box.setLadderPath(Ladders.ladder1);

		box = boxesToVisitArray.get(66);
		box.setLadder(true);
		box.setMoveTo(94);
		box.setLadderPath(Ladders.ladder2);

		box = boxesToVisitArray.get(32);
		box.setLadder(true);
		box.setMoveTo(53);
		box.setLadderPath(Ladders.ladder3);

		box = boxesToVisitArray.get(6);
		box.setLadder(true);
		box.setMoveTo(27);
		box.setLadderPath(Ladders.ladder4);

		box = boxesToVisitArray.get(51);
		box.setLadder(true);
		box.setMoveTo(87);
		box.setLadderPath(Ladders.ladder5);

		// ***********PAINTS*****************

		gridLinesPaint = new Paint();
		gridLinesPaint.setStrokeWidth(1);
		gridLinesPaint.setStyle(Style.STROKE);
		gridLinesPaint.setColor(Color.BLACK);
		gridLinesPaint.setFlags(Paint.ANTI_ALIAS_FLAG);

		paintYellow = new Paint();
		paintYellow.setStrokeWidth(6);
		paintYellow.setStyle(Style.FILL);
		paintYellow.setColor(Color.YELLOW);
		paintYellow.setFlags(Paint.ANTI_ALIAS_FLAG);

		paintGreen = new Paint();
		paintGreen.setStrokeWidth(6);
		paintGreen.setStyle(Style.FILL);
		paintGreen.setColor(Color.GREEN);
		paintGreen.setFlags(Paint.ANTI_ALIAS_FLAG);

		paintBlue = new Paint();
		paintBlue.setStrokeWidth(6);
		paintBlue.setStyle(Style.FILL);
		paintBlue.setColor(Color.BLUE);
		paintBlue.setFlags(Paint.ANTI_ALIAS_FLAG);

		paintRed = new Paint();
		paintRed.setStrokeWidth(6);
		paintRed.setStyle(Style.FILL);
		paintRed.setColor(Color.RED);
		paintRed.setFlags(Paint.ANTI_ALIAS_FLAG);

		rockPaintListFill[0] = paintYellow;
		rockPaintListFill[1] = paintGreen;
		rockPaintListFill[2] = paintBlue;
		rockPaintListFill[3] = paintRed;

		outLinesPaintYellow = new Paint();
		outLinesPaintYellow.setStrokeWidth(6);
		outLinesPaintYellow.setStyle(Style.STROKE);
		outLinesPaintYellow.setColor(Color.YELLOW);
		outLinesPaintYellow.setFlags(Paint.ANTI_ALIAS_FLAG);

		outLinesPaintGreen = new Paint();
		outLinesPaintGreen.setStrokeWidth(6);
		outLinesPaintGreen.setStyle(Style.STROKE);
		outLinesPaintGreen.setColor(Color.GREEN);
		outLinesPaintGreen.setFlags(Paint.ANTI_ALIAS_FLAG);

		outLinesPaintBlue = new Paint();
		outLinesPaintBlue.setStrokeWidth(6);
		outLinesPaintBlue.setStyle(Style.STROKE);
		outLinesPaintBlue.setColor(Color.BLUE);
		outLinesPaintBlue.setFlags(Paint.ANTI_ALIAS_FLAG);

		outLinesPaintRed = new Paint();
		outLinesPaintRed.setStrokeWidth(6);
		outLinesPaintRed.setStyle(Style.STROKE);
		outLinesPaintRed.setColor(Color.RED);
		outLinesPaintRed.setFlags(Paint.ANTI_ALIAS_FLAG);

		rockPaintListStroke[0] = outLinesPaintYellow;
		rockPaintListStroke[1] = outLinesPaintGreen;
		rockPaintListStroke[2] = outLinesPaintBlue;
		rockPaintListStroke[3] = outLinesPaintRed;

		boxPaint1 = new Paint();
		boxPaint1.setStyle(Style.FILL);
		boxPaint1.setColor(Color.parseColor("#FCE4EC"));
		boxPaint1.setFlags(Paint.ANTI_ALIAS_FLAG);

		boxPaint2 = new Paint();
		boxPaint2.setStyle(Style.FILL);
		boxPaint2.setColor(Color.parseColor("#E91E63"));
		boxPaint2.setFlags(Paint.ANTI_ALIAS_FLAG);

		playerPositionPaint = new Paint();
		playerPositionPaint.setStrokeWidth(4);
		playerPositionPaint.setColor(Color.YELLOW);
		playerPositionPaint.setStyle(Style.FILL_AND_STROKE);
		playerPositionPaint.setTextSize(24);
		playerPositionPaint.setFlags(Paint.ANTI_ALIAS_FLAG);

		compPositionPaint = new Paint();
		compPositionPaint.setStrokeWidth(4);
		compPositionPaint.setColor(Color.RED);
		compPositionPaint.setStyle(Style.FILL_AND_STROKE);
		compPositionPaint.setTextSize(24);
		compPositionPaint.setFlags(Paint.ANTI_ALIAS_FLAG);

		textColorPaint = new Paint();
		textColorPaint.setStrokeWidth(numberStrokeWidth);
		textColorPaint.setColor(Color.parseColor("#424242"));
		textColorPaint.setStyle(Style.STROKE);
		textColorPaint.setTextSize(numberSize);
		textColorPaint.setFlags(Paint.ANTI_ALIAS_FLAG);

		textColorPaint2 = new Paint();
		textColorPaint2.setStrokeWidth(3);
		textColorPaint2.setColor(Color.BLACK);
		textColorPaint2.setStyle(Style.STROKE);
		textColorPaint2.setTextSize(20);
		textColorPaint2.setFlags(Paint.ANTI_ALIAS_FLAG);

		snakePaint = new Paint();
		snakePaint.setStrokeWidth(12);
		snakePaint.setColor(Color.parseColor("#8BC34A"));
		snakePaint.setStyle(Style.STROKE);
		snakePaint.setFlags(Paint.ANTI_ALIAS_FLAG);

		snakeTonguePaint = new Paint();
		snakeTonguePaint.setStrokeWidth(6);
		snakeTonguePaint.setColor(Color.RED);
		snakeTonguePaint.setStyle(Style.STROKE);
		snakeTonguePaint.setFlags(Paint.ANTI_ALIAS_FLAG);

		snakeOutLinePaint = new Paint();
		snakeOutLinePaint.setStrokeWidth(2);
		snakeOutLinePaint.setColor(Color.BLACK);
		snakeOutLinePaint.setStyle(Style.STROKE);
		snakeOutLinePaint.setFlags(Paint.ANTI_ALIAS_FLAG);

		snakelinePaint = new Paint();
		snakelinePaint.setStrokeWidth(2);
		snakelinePaint.setColor(Color.parseColor("#fec611"));
		snakelinePaint.setStyle(Style.STROKE);
		snakelinePaint.setFlags(Paint.ANTI_ALIAS_FLAG);

		snakelinePaint2 = new Paint();
		snakelinePaint2.setStrokeWidth(8);
		snakelinePaint2.setColor(Color.parseColor("#ff582d"));
		snakelinePaint2.setStyle(Style.STROKE);
		snakelinePaint2.setFlags(Paint.ANTI_ALIAS_FLAG);

		ladderPaint = new Paint();
		ladderPaint.setStrokeWidth(6);
		ladderPaint.setColor(Color.parseColor("#feca00"));
		ladderPaint.setStyle(Style.FILL);
		ladderPaint.setFlags(Paint.ANTI_ALIAS_FLAG);

		ladderOutLinePaint = new Paint();
		ladderOutLinePaint.setStrokeWidth(8);
		ladderOutLinePaint.setColor(Color.BLACK);
		ladderOutLinePaint.setStyle(Style.FILL);
		ladderOutLinePaint.setFlags(Paint.ANTI_ALIAS_FLAG);

		winsPaintFill = new Paint();
		winsPaintFill.setStrokeWidth(6);
		winsPaintFill.setColor(Color.YELLOW);
		winsPaintFill.setStyle(Style.FILL);
		winsPaintFill.setFlags(Paint.ANTI_ALIAS_FLAG);

		winsPaintStroke = new Paint();
		winsPaintStroke.setStrokeWidth(6);
		winsPaintStroke.setColor(Color.BLACK);
		winsPaintStroke.setStyle(Style.STROKE);
		winsPaintStroke.setFlags(Paint.ANTI_ALIAS_FLAG);

		diceButtonPaint = new Paint();
		diceButtonPaint.setStrokeWidth(4);
		diceButtonPaint.setColor(Color.parseColor("#feca00"));
		diceButtonPaint.setStyle(Style.FILL_AND_STROKE);
		diceButtonPaint.setTextSize(24);
		diceButtonPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
		
		dashPaint = new Paint();
		dashPaint.setStrokeWidth(4);
		dashPaint.setColor(Color.parseColor("#b6fcd5"));
		dashPaint.setStyle(Style.FILL_AND_STROKE);
		dashPaint.setTextSize(24);
		dashPaint.setFlags(Paint.ANTI_ALIAS_FLAG);

		// Dice face bounds span 1.4 cells each way around the button centre at (5, 13) cells; with
		// 100 x 100 px cells that is x 430 to 570 and y 1230 to 1370.
		int xButton1 = (int) ((gridBoxDpWidth * 5) - (gridBoxDpWidth * 7 / 10));
		int yButton1 = (int) ((gridBoxDpHeight * 13) - (gridBoxDpHeight * 7 / 10));
		int xButton2 = (int) ((gridBoxDpWidth * 5) + (gridBoxDpWidth * 7 / 10));
		int yButton2 = (int) ((gridBoxDpHeight * 13) + (gridBoxDpHeight * 7 / 10));
		Drawable d1,d2,d3,d4,d5,d6;
		d1 = context.getResources().getDrawable(R.drawable.dice1);
		d2 = context.getResources().getDrawable(R.drawable.dice2);
		d3 = context.getResources().getDrawable(R.drawable.dice3);
		d4 = context.getResources().getDrawable(R.drawable.dice4);
		d5 = context.getResources().getDrawable(R.drawable.dice5);
		d6 = context.getResources().getDrawable(R.drawable.dice6);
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
		// Starts the self-rescheduling redraw loop, which then runs until the view is detached.
		gameLoop();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
		// Dice panel across rows 12 and 13: a filled band, one colour disc per player, then a
		// black ring around the disc of the player whose turn it is.
		canvas.drawRect(0, (gridBoxDpHeight*12), (gridBoxDpWidth*10), (gridBoxDpHeight*14), dashPaint);
		canvas.drawRect(0, (gridBoxDpHeight*12), (gridBoxDpWidth*10), (gridBoxDpHeight*14), gridLinesPaint);
		canvas.drawCircle((float)(gridBoxDpWidth*1.5),(gridBoxDpHeight * 13), (gridBoxDpWidth / 2), rockPaintListFill[0]);
		canvas.drawCircle((gridBoxDpWidth*3),(gridBoxDpHeight * 13), (gridBoxDpWidth / 2), rockPaintListFill[1]);
		canvas.drawCircle((gridBoxDpWidth*7),(gridBoxDpHeight * 13), (gridBoxDpWidth / 2), rockPaintListFill[2]);
		canvas.drawCircle((float)(gridBoxDpWidth*8.5),(gridBoxDpHeight * 13), (gridBoxDpWidth / 2), rockPaintListFill[3]);
		if(currentPlayer==0)canvas.drawCircle((float)(gridBoxDpWidth*1.5),(gridBoxDpHeight * 13), (gridBoxDpWidth / 2), winsPaintStroke);
			else if(currentPlayer==1)canvas.drawCircle((gridBoxDpWidth*3),(gridBoxDpHeight * 13), (gridBoxDpWidth / 2), winsPaintStroke);
			else if(currentPlayer==2)canvas.drawCircle((gridBoxDpWidth*7),(gridBoxDpHeight * 13), (gridBoxDpWidth / 2), winsPaintStroke);
			else if(currentPlayer==3)canvas.drawCircle((float)(gridBoxDpWidth*8.5),(gridBoxDpHeight * 13), (gridBoxDpWidth / 2), winsPaintStroke);
		
		// Draw order sets layering: board cells first, then snakes, then ladders over them, then
		// tokens, dice and the win banner on top.
		drawBgdBoxes(canvas);

		drawSnakes(canvas);

		drawLadders(canvas);

		// Each token is a disc of quarter-cell radius at its box centre, shifted 5 px in a
		// per-player direction so tokens sharing a box stay partly visible.
		for (int player = 0; player < players; player++) {
			if (player == 0) {
				GridBox boxPlayer = boxesToVisitArray.get(currentBoxPlayer[player]);
				canvas.drawCircle((boxPlayer.getX() * gridBoxDpWidth)+(gridBoxDpWidth/2)-5,
						(boxPlayer.getY() * gridBoxDpHeight)+(gridBoxDpHeight/2), (gridBoxDpWidth / 4), rockPaintListFill[player]);
				canvas.drawCircle((boxPlayer.getX() * gridBoxDpWidth)+(gridBoxDpWidth/2)-5,
						(boxPlayer.getY() * gridBoxDpHeight)+(gridBoxDpHeight/2), (gridBoxDpWidth / 4), gridLinesPaint);
			}	
			if (player == 1) {
				GridBox boxPlayer = boxesToVisitArray.get(currentBoxPlayer[player]);
				canvas.drawCircle((boxPlayer.getX() * gridBoxDpWidth)+(gridBoxDpWidth/2)+5,
						(boxPlayer.getY() * gridBoxDpHeight)+(gridBoxDpHeight/2), (gridBoxDpWidth / 4), rockPaintListFill[player]);
				canvas.drawCircle((boxPlayer.getX() * gridBoxDpWidth)+(gridBoxDpWidth/2)+5,
						(boxPlayer.getY() * gridBoxDpHeight)+(gridBoxDpHeight/2), (gridBoxDpWidth / 4), gridLinesPaint);
			}	
			if (player == 2) {
				GridBox boxPlayer = boxesToVisitArray.get(currentBoxPlayer[player]);
				canvas.drawCircle((boxPlayer.getX() * gridBoxDpWidth)+(gridBoxDpWidth/2)-5,
						(boxPlayer.getY() * gridBoxDpHeight)+(gridBoxDpHeight/2)-5, (gridBoxDpWidth / 4), rockPaintListFill[player]);
				canvas.drawCircle((boxPlayer.getX() * gridBoxDpWidth)+(gridBoxDpWidth/2)-5,
						(boxPlayer.getY() * gridBoxDpHeight)+(gridBoxDpHeight/2)-5, (gridBoxDpWidth / 4), gridLinesPaint);
			}	
			if (player == 3) {
				GridBox boxPlayer = boxesToVisitArray.get(currentBoxPlayer[player]);
				canvas.drawCircle((boxPlayer.getX() * gridBoxDpWidth)+(gridBoxDpWidth/2)+5,
						(boxPlayer.getY() * gridBoxDpHeight)+(gridBoxDpHeight/2)+5, (gridBoxDpWidth / 4), rockPaintListFill[player]);
				canvas.drawCircle((boxPlayer.getX() * gridBoxDpWidth)+(gridBoxDpWidth/2)+5,
						(boxPlayer.getY() * gridBoxDpHeight)+(gridBoxDpHeight/2)+5, (gridBoxDpWidth / 4), gridLinesPaint);
			}	
		}
		
		
		float xButton = (gridBoxDpWidth * 5);
		float yButton = (gridBoxDpHeight * 13);
		
		// While waiting for a tap the button blinks; during a turn it keeps one colour and the box
		// at start index plus current face is outlined in the player's colour, so the outline
		// follows the dice while it rolls.
		if (isReadyForClick) {
			
			if (blink == 0) {
				blink = 1;
				canvas.drawCircle(xButton, yButton, (gridBoxDpWidth), diceButtonPaint);
			} else {
				blink = 0;
				canvas.drawCircle(xButton, yButton, (gridBoxDpWidth), playerPositionPaint);
			}
			canvas.drawCircle(xButton, yButton, (gridBoxDpWidth), gridLinesPaint);
			diceSides.get(diceValue).draw(canvas);
		} else {
			canvas.drawCircle(xButton, yButton, (gridBoxDpWidth), diceButtonPaint);
			canvas.drawCircle(xButton, yButton, (gridBoxDpWidth), gridLinesPaint);
			diceSides.get(diceValue).draw(canvas);
			// Keeps the lookup inside the 100-box list: from index 97 a face of 3 would ask for
			// index 100, so no outline is drawn.
			if(currentBoxBkp+diceValue<=99){
				GridBox probableBox = boxesToVisitArray.get(currentBoxBkp + diceValue);
				canvas.drawRect(probableBox.getX() * gridBoxDpWidth,
						probableBox.getY() * gridBoxDpHeight,
						(probableBox.getX() * gridBoxDpWidth) + gridBoxDpWidth,
						(probableBox.getY() * gridBoxDpHeight) + gridBoxDpHeight,
						rockPaintListStroke[currentPlayer]);
			}			
		}
		
		// Win banner over cells 3 to 7 across and rows 4 to 6; it stays until the next tap resets
		// the game.
		if (gameComplete) {
			canvas.drawRect(gridBoxDpWidth * 3, gridBoxDpHeight * 4,
					gridBoxDpWidth * 7, gridBoxDpHeight * 6, winsPaintFill);
			canvas.drawRect(gridBoxDpWidth * 3,
					gridBoxDpHeight * 4,
					gridBoxDpWidth * 7,
					gridBoxDpHeight * 6,
					winsPaintStroke);

			canvas.drawText("Player " + rockPaintColors[winner] + " wins!!", (gridBoxDpWidth * 4)-(gridBoxDpWidth/4),
					(gridBoxDpHeight * 5), textColorPaint);
			canvas.drawText("Click to restart.",
					(gridBoxDpWidth * 4),
					(gridBoxDpHeight * 5)+(gridBoxDpHeight/2), textColorPaint);
		}
	}

	/**
	 * Draws each ladder as two rails from the box of the first path entry to the box of the last,
	 * at a quarter and three quarters of the cell width, with rungs between; entries in between
	 * only set the rung count.
	 */
	private void drawLadders(Canvas canvas){
		
		for (GridBox box : boxesToVisitArray) {
			ArrayList<Integer> ladderPath = box.getLadderPath();
			if (ladderPath != null) {
				Paint tempLadderPaint = null;
				// Two passes with the same geometry: the wider black stroke first, then the
				// narrower yellow one on top, which leaves a dark edge.
				for (int l = 0; l < 2; l++) {
					if (l == 0) {
						tempLadderPaint = ladderOutLinePaint;
					} else if (l == 1) {
						tempLadderPaint = ladderPaint;
					}					

					GridBox b1 = boxesToVisitArray.get(ladderPath.get(0));
					GridBox b2 = boxesToVisitArray.get(ladderPath.get(ladderPath.size()-1));
					
					canvas.drawLine((b1.getX()*gridBoxDpWidth)+((gridBoxDpWidth)*3/4), (b1.getY()*gridBoxDpHeight)+(gridBoxDpHeight/2), (b2.getX()*gridBoxDpWidth)+((gridBoxDpWidth)*3/4), (b2.getY()*gridBoxDpHeight)+(gridBoxDpHeight/2), tempLadderPaint);
					canvas.drawLine((b1.getX()*gridBoxDpWidth)+((gridBoxDpWidth)/4), (b1.getY()*gridBoxDpHeight)+(gridBoxDpHeight/2), (b2.getX()*gridBoxDpWidth)+((gridBoxDpWidth)/4), (b2.getY()*gridBoxDpHeight)+(gridBoxDpHeight/2), tempLadderPaint);
					float yDiff = ((b2.getY()*gridBoxDpHeight)+(gridBoxDpHeight/2))-((b1.getY()*gridBoxDpHeight)+(gridBoxDpHeight/2));
					float xDiff = ((b2.getX()*gridBoxDpWidth)+((gridBoxDpWidth)*3/4))-((b1.getX()*gridBoxDpWidth)+((gridBoxDpWidth)*3/4));
					// Rungs split the rails into path-size equal parts and are drawn at the inner
					// points only: a 4-entry path gives 3 rungs at 1/4, 2/4 and 3/4 of the way.
					Integer steps = ladderPath.size();
					float yStep = yDiff/steps;
					float xStep = xDiff/steps;
					
					for(int i=1;i<steps;i++){
						float xCur1 = ((b1.getX()*gridBoxDpWidth)+((gridBoxDpWidth)*3/4))+(i*xStep);
						float yCur1 = ((b1.getY()*gridBoxDpHeight)+(gridBoxDpHeight/2))+(i*yStep);
						float xCur2 = ((b1.getX()*gridBoxDpWidth)+((gridBoxDpWidth)/4))+(i*xStep);
						float yCur2 = ((b1.getY()*gridBoxDpHeight)+(gridBoxDpHeight/2))+(i*yStep);
						canvas.drawLine(xCur2, yCur2, xCur1, yCur1, tempLadderPaint);
					}
				}
			}
		}
	}
	
	/**
	 * Draws each snake as a chain of cubic curves through the boxes in its path, anchored at three
	 * quarters of each cell, with a head circle and tongue at the first entry.
	 */
	private void drawSnakes(Canvas canvas) {
		
		float x1, y1, x2, y2, x3, y3;
		
		for (GridBox box : boxesToVisitArray) {
			ArrayList<Integer> snakePath = box.getSnakePath();
			if (snakePath != null) {
				path.reset();
				path2.reset();
				// Entries are taken three at a time, the first two as control points and the third
				// as end point, and each new curve starts where the last one ended. A 6-entry path
				// gives two curves; entries past the last full triple are not drawn.
				for (int i = 0; i < snakePath.size() - 2; i += 3) {

					GridBox box1 = boxesToVisitArray.get(snakePath.get(i));
					GridBox box2 = boxesToVisitArray.get(snakePath.get(i + 1));
					GridBox box3 = boxesToVisitArray.get(snakePath.get(i + 2));
					x1 = (box1.getX() * gridBoxDpWidth)
							+ (gridBoxDpWidth * 3 / 4);
					y1 = (box1.getY() * gridBoxDpHeight)
							+ (gridBoxDpHeight * 3 / 4);
					x2 = (box2.getX() * gridBoxDpWidth)
							+ (gridBoxDpWidth * 3 / 4);
					y2 = (box2.getY() * gridBoxDpHeight)
							+ (gridBoxDpHeight * 3 / 4);
					x3 = (box3.getX() * gridBoxDpWidth)
							+ (gridBoxDpWidth * 3 / 4);
					y3 = (box3.getY() * gridBoxDpHeight)
							+ (gridBoxDpHeight * 3 / 4);

					// Head: the path starts at the first entry and gets an 8 px circle, and a red
					// tongue is drawn at once, reaching a quarter cell up and left.
					if (i == 0) {
						path.moveTo(x1, y1);
						path2.moveTo(x1, y1);

						path.addCircle(x1, y1, 8, Path.Direction.CW);
						
						canvas.drawLine(
								x1 - ((gridBoxDpWidth * 1 / 4)),
								y1 - ((gridBoxDpHeight * 1 / 4)),
								x1, y1, snakeTonguePaint);
					}

					path.cubicTo(x1, y1, x2, y2, x3, y3);
					path2.cubicTo(x1, y1, x2, y2, x3, y3);

					// A 1 px circle closes the tail at the last triple's end point; this only
					// happens when the path size is a multiple of three.
					if (i == (snakePath.size() - 3)) {
						path.addCircle(x3, y3, 1, Path.Direction.CW);
					}
				}
				// Set on every draw, overriding the 2 px width from init, so the black outline
				// shows 1.5 px on each side of the 12 px body.
				snakeOutLinePaint.setStrokeWidth(15);
				canvas.drawPath(path, snakeOutLinePaint);

				// Strokes from widest to narrowest over the same path build up the body; path2,
				// which has no head or tail circles, carries only the thin centre line.
				canvas.drawPath(path, snakePaint);
				canvas.drawPath(path, snakelinePaint2);
				canvas.drawPath(path2, snakelinePaint);
			}
		}
	}

	/**
	 * Fills each of the 100 cells, outlines it and writes its tag number.
	 */
	private void drawBgdBoxes(Canvas canvas) {

		Paint bgdPaint;
		GridBox box;

		for (Integer i = 0; i < boxesToVisitArray.size(); i++) {
			box = boxesToVisitArray.get(i);

			// Colour alternates by list index, and because rows reverse direction this gives a
			// checkerboard: index 9 at (9, 11) gets boxPaint2 and index 10 just above it at (9,
			// 10) gets boxPaint1.
			if (i % 2 == 0) {
				bgdPaint = boxPaint1;
			} else {
				bgdPaint = boxPaint2;
			}

			canvas.drawRect(box.getX() * gridBoxDpWidth, box.getY()
					* gridBoxDpHeight, (box.getX() * gridBoxDpWidth)
					+ gridBoxDpWidth, (box.getY() * gridBoxDpHeight)
					+ gridBoxDpHeight, bgdPaint);

			canvas.drawRect(box.getX() * gridBoxDpWidth, box.getY()
					* gridBoxDpHeight, (box.getX() * gridBoxDpWidth)
					+ gridBoxDpWidth, (box.getY() * gridBoxDpHeight)
					+ gridBoxDpHeight, gridLinesPaint);

			canvas.drawText(box.getTag().toString(),
					(box.getX() * gridBoxDpWidth)+(gridBoxDpWidth/4), (box.getY()
							* gridBoxDpHeight)+(gridBoxDpHeight/2), textColorPaint);

		}
	}

	/**
	 * Touches are handled only while isReadyForClick is true; a release inside the dice button
	 * starts a turn.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float x = event.getX();
		float y = event.getY();
		float xButton = (gridBoxDpWidth * 5);
		float yButton = (gridBoxDpHeight * 13);
		if(isReadyForClick){
			// The first tap after a win resets positions, winner and state; if it also lands on
			// the dice, the same tap starts a new roll.
			if(gameComplete){
				gameComplete = false;
				currentBoxBkp = 0;
				isReadyForClick = true;
				winner = 0;
				gameState = 0;
				for(int i = 0;i<players;i++){
					currentBoxPlayer[i] = 0;
				}
			}
			// touch must land within the drawn dice button, one box width around its centre
			if (((x - xButton) * (x - xButton) + (y - yButton) * (y - yButton)) < gridBoxDpWidth * gridBoxDpWidth) {
				// Only ACTION_UP starts a turn, so one tap starts one play() chain;
				// isReadyForClick is cleared first so further taps are ignored until the turn
				// ends.
				switch (event.getAction()) {
				case MotionEvent.ACTION_UP:
					synchronized (isReadyForClick) {
						isReadyForClick = false;
					}
					play();
					break;
				}
			}
			// Returning true consumes ACTION_DOWN, which Android needs before it sends the
			// matching ACTION_UP to this view.
			return true;
		}
		// While a turn runs, touches are declined and never reach play().
		return false;
	}

	/**
	 * Queues one redraw tick; GameLoopHandler calls this again after each invalidate, giving a
	 * redraw every gameLoopDelay ms.
	 */
	private void gameLoop(){
		gameLoopHandler.sleep(gameLoopDelay);
	}
	
	// The redraw loop ends with the view, so it holds no closed screen.
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		gameLoopHandler.removeMessages(0);
	}
	
	/**
	 * Runs one step of the turn state machine per call. States 0 to 2 schedule the next call
	 * through delayHandler; states 3 and 4 schedule nothing and end the chain.
	 */
	private void play(){
		// When MultiPlayerGameActivity.play is false the call does nothing and schedules nothing,
		// so a running turn stops where it is.
		if(MultiPlayerGameActivity.play){
			GridBox box;
			switch(gameState){
			case 0:
				//rollDie
				Random rN = new Random();
				// Number of face changes in the animation, 5 to 9 inclusive, since nextInt(5)
				// returns 0 to 4.
				maxDiceRolls = rN.nextInt(5) + 5;
				// The start index is saved before the token moves so onDraw can outline the target
				// and state 2 can test for overshoot.
				currentBoxBkp = currentBoxPlayer[currentPlayer]; 
				gameState = 1;
				rollCount = 0;
				delayHandler.sleep(mDiceDelay);
				break;
			case 1:
				//rolling
				if(rollCount<maxDiceRolls){
					rollCount++;
					Random randomValue = new Random();
					Integer diceValueNew = randomValue.nextInt(6) + 1;
					// Draws again until the face differs from the previous one, so every tick
					// visibly changes the dice.
					while (diceValueNew == diceValue) {
						diceValueNew = randomValue.nextInt(6) + 1;
					}
					diceValue = diceValueNew;
					StaticVariables.soundUtil.playSound(1, 1); // Roll
					delayHandler.sleep(mDiceRollDelay);
				}else{
					StaticVariables.soundUtil.playSound(2, 1); // Final roll
					moveStep = 0;
					gameState = 2;
					delayHandler.sleep(mDiceDelay);
				}
				break;
			case 2:
				//moving
				if((currentBoxBkp+diceValue)>99){
					gameState = 4;
					delayHandler.sleep(mMoveDelay);
				}
				else{
					// The counter advances one box per handler tick, moveStep counts the extra
					// steps, and state 3 is entered after diceValue steps in total. Example:
					// diceValue 4 gives ticks at moveStep = 0,1,2 then a fourth tick that sets
					// state 3.
					currentBoxPlayer[currentPlayer] += 1;
					if (moveStep < (diceValue - 1)) {
						moveStep++;
						StaticVariables.soundUtil.playSound(3, 1); // Move
						delayHandler.sleep(mMoveDelay);
					} else {
						StaticVariables.soundUtil.playSound(3, 1); // Move
						gameState = 3;
						delayHandler.sleep(mMoveDelay);
					}
					// Index 99 is the final box. The step already queued runs state 3, where the
					// tag-100 test skips the turn change, so gameState stays 3 and currentPlayer
					// stays the winner; the reset in onTouchEvent leaves currentPlayer as it is,
					// so the winner rolls first in the next game.
					if (currentBoxPlayer[currentPlayer] >= 99) {
						gameComplete = true;
						winner = currentPlayer;	
						isReadyForClick = true;
					}
				}				
				break;
			case 3:
				//Snake or ladder on the landing box
				box = boxesToVisitArray.get(currentBoxPlayer[currentPlayer]);
				snakeOrLadderPath = null;

				// The tag-100 box is the win box, so no snake, ladder or turn change is applied
				// there.
				if (box.getTag() != 100) {
					if (box.getSnake()) {
						snakeOrLadderPath = box.getSnakePath();
					} else if (box.getLadder()) {
						snakeOrLadderPath = box.getLadderPath();
					}

					if (snakeOrLadderPath != null) {
						pathIndex = snakeOrLadderPath.size() - 1;
						// The token jumps straight to the last path entry, with no step animation.
						currentBoxPlayer[currentPlayer] = snakeOrLadderPath.get(pathIndex);

						// pathIndex was just set to size - 1, so this test is always true and
						// pathIndex ends at size; nothing after it reads pathIndex.
						if (pathIndex <= (snakeOrLadderPath.size()-1))
							pathIndex++;

						StaticVariables.soundUtil.playSound(4, 1); // Stairs
						gameState = 0;
						// The turn passes in the fixed order 0, 1, 2, 3 and then back to 0.
						currentPlayer = (currentPlayer + 1) % 4;
						isReadyForClick = true;
					} else {
						gameState = 0;
						currentPlayer = (currentPlayer + 1) % 4;
						isReadyForClick = true;
					}

				}
				break;
			case 4:
				//roll overshoots the last box, pass the turn
				gameState = 0;
				// The token was not moved in state 2, so only the turn changes here.
				currentPlayer = (currentPlayer + 1) % 4;
				isReadyForClick = true;
				break;
			}
		}
	}
	
	/**
	 * Built with no looper argument, so it uses the looper of the thread that constructs the view;
	 * each message it delivers runs one play() step.
	 */
	class DelayHandler extends Handler {
		public void handleMessage(Message msg) {
			play();
		}

		public void sleep(long delayMillis) {
			// Dropping any pending message first keeps at most one step queued, so a new sleep
			// replaces the chain's next step instead of adding a second one.
			this.removeMessages(0);
			sendMessageDelayed(obtainMessage(0), delayMillis);
		}
	}
	
	/**
	 * Redraw ticker: each message invalidates the view and queues the next one, until
	 * onDetachedFromWindow removes the pending message.
	 */
	class GameLoopHandler extends Handler {
		public void handleMessage(Message msg) {
			MultiPlayerView.this.invalidate();//redraw
			gameLoop();
		}

		public void sleep(long delayMillis) {
			this.removeMessages(0);
			sendMessageDelayed(obtainMessage(0), delayMillis);
		}
	}
}
