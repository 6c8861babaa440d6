/*
 * Draws and runs a two-player snakes-and-ladders board as an Android View. init builds 100 squares
 * in zig-zag rows so that list index i is square number i+1, attaches snake and ladder paths,
 * prepares paints and dice faces, and starts a redraw loop. A release on the dice circle calls
 * play(), a state machine whose steps reschedule themselves through DelayHandler to animate the
 * dice and move the tokens one square at a time; gameState 0–3 is player 1's turn and 4–7 is
 * player 2's. onDraw reads the same shared fields (positions, diceValue, gameState,
 * isReadyForClick, gameComplete) on every redraw to paint the board, tokens, dice and win banner.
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

/**
 * Needs a thread with a Looper at construction, because both handler fields are built then with
 * the default Handler constructor, which binds to the current thread's looper.
 */
public class TwoPlayerView extends View {

	/////////////// Variables ///////////////

	private Context context;
	/**
	 * Size of one square in pixels, set in init from the display: the screen is split into 11
	 * columns and 18 rows, of which the board uses columns 0–9 and rows 2–11 and the score bar
	 * rows 12–13.
	 */
	float gridBoxDpHeight = 0;
	float gridBoxDpWidth = 0;
	Paint gridLinesPaint;
	Paint boxPaint1;
	Paint boxPaint2;
	Paint playerPositionPaint;
	Paint player2PositionPaint;
	Paint outLinesPaint;
	Paint outLinesPaintPlayer2;
	Paint textColorPaint;
	Paint textColorPaint2;
	Paint snakePaint;

	Paint snakeTonguePaint;

	Paint snakeOutLinePaint;
	Paint snakelinePaint;
	Paint snakelinePaint2;
	Paint ladderPaint;
	Paint ladderOutLinePaint;
	Paint winsPaintFill;
	Paint winsPaintStroke;
	Paint diceButtonPaint;

	Paint dashPaint;
	/**
	 * All 100 squares in play order. Index i holds the square tagged i+1, and token positions and
	 * snake and ladder path entries are all indices into this list.
	 */
	public ArrayList<GridBox> boxesToVisitArray;

	Path path;
	Path path2;
	/**
	 * Index of player 1's token, 0 to 99; currentBoxPlayer2 is the same for player 2.
	 * currentBoxBkp holds the active player's index from when the current roll began.
	 */
	Integer currentBoxPlayer = 0;
	Integer currentBoxBkp = 0;
	Integer currentBoxPlayer2 = 0;
	/**
	 * moveStep counts the squares already walked in the current move, from 0 up to diceValue-1.
	 */
	Integer moveStep = 0;
	Integer pathStep = 0;
	/**
	 * Face changes shown so far, and the number to show in this roll (5 to 9).
	 */
	Integer rollCount = 0;
	Integer maxDiceRolls = 0;
	/**
	 * Face now shown and, once the animation ends, the rolled value. It stays within 1 to 6
	 * because it is the key into diceSides.
	 */
	Integer diceValue = 1;

	/**
	 * gameLoopDelay is the redraw period. mMoveDelay spaces each one-square step, mDiceDelay the
	 * pauses between states, and mDiceRollDelay each face change, all in milliseconds.
	 */
	long gameLoopDelay = 100;
	long mMoveDelay = 400;
	long mDiceDelay = 300;
	long mDiceRollDelay = 200;
	long switchToPlayer2Delay = 1200;
	
	/**
	 * True during player 2's turn, from state 4 until the turn is handed back. onDraw uses it to
	 * ring the active player's circle.
	 */
	boolean isPlayer2 = false;
	/**
	 * State of play(). States 0–3 are the roll setup, dice animation, walk and snake/ladder check
	 * for player 1, and 4–7 the same for player 2. onDraw treats 5 and above as player 2 when
	 * colouring the target square.
	 */
	public Integer gameState = 0;


	HashMap<Integer, Drawable> diceSides = new HashMap<Integer, Drawable>();
	Drawable mRes;
	/**
	 * Flipped on every onDraw while a touch is awaited, so the dice circle alternates between two
	 * fills from one redraw to the next.
	 */
	int blink = 0;

	Bitmap bgd;

	/**
	 * Whether onTouchEvent accepts touches. The dice release clears it, and a state sets it again
	 * when it waits for the next player or when the game ends.
	 */
	Boolean isReadyForClick = true;
	/**
	 * Set when a token reaches index 99. winner then names the winner: true for player 1, false
	 * for player 2.
	 */
	Boolean gameComplete = false;
	Boolean winner = false;

	/////////////// Constructors ///////////////

	public TwoPlayerView(Context context) {
		super(context);
		// init reads context for display metrics and drawables, so context must be stored before
		// init runs.
		this.context = context;
		init();
	}

	public TwoPlayerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		init();
	}

	public TwoPlayerView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		init();
	}
	
	/////////////// Messege Handler ///////////////
	
	private DelayHandler delayHandler = new DelayHandler();

	/**
	 * Runs one play() step per message. That step schedules the next one through sleep, which
	 * forms the chain that animates a turn.
	 */
	class DelayHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {

			play();
		}

		public void sleep(long millis) {
			// Removing the pending message first keeps at most one step queued. A later sleep call
			// therefore replaces an earlier one instead of adding a second step.
			this.removeMessages(0);
			sendMessageDelayed(obtainMessage(0), millis);
		}

	};
	
	private GameLoopHandler gameLoopHandler = new GameLoopHandler();

	/**
	 * Redraw timer. Each message invalidates the view and queues the next message, so the view
	 * repaints about every gameLoopDelay ms until onDetachedFromWindow removes the message.
	 */
	class GameLoopHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {

			invalidate();
			gameLoop();		   
		}

		public void sleep(long millis) {
			this.removeMessages(0);
			sendMessageDelayed(obtainMessage(0), millis);
		}

	};

	///////////////////// Initialization of Drawing Elements ////////////////////

	public void init() {

		// Square sizes come from the whole display rather than from the view's own measured size.
		DisplayMetrics displaymetrics = context.getResources().getDisplayMetrics();
		
		float dpHeight = displaymetrics.heightPixels;
		float dpWidth = displaymetrics.widthPixels;

		// Example: a display 1920 pixels high and 1080 wide gives squares of about 106.7 by 98.2
		// pixels.
		gridBoxDpHeight = (dpHeight)/ 18;
		gridBoxDpWidth = (dpWidth) / 11;

		Resources res = getResources();
		
		float numberStrokeWidth = res.getDimension(R.dimen.snk_lad_stroke_width);
		int numberSize = getResources().getDimensionPixelSize(R.dimen.snk_lad_number_size);

		path = new Path();
		path2 = new Path();
		
		boxesToVisitArray = new ArrayList<GridBox>();
		
		// Tags run 1 to 100 in play order while the rows zig-zag. Row 11 left to right holds tags
		// 1–10 and row 10 right to left holds 11–20, and so on up to row 2, which holds 91–100
		// with tag 100 at x 0.
		Integer tag = 1;
		
		for (int x = 0; x < 10; x++){
			GridBox box = new GridBox(x, 11, tag);
			boxesToVisitArray.add(box);
			tag += 1;
		}
		
		for (int x = 9; x >= 0; x--){
			GridBox box = new GridBox(x, 10, tag);
			boxesToVisitArray.add(box);
			tag += 1;	
		}
		
		for (int x = 0; x < 10; x++){
			GridBox box = new GridBox(x, 9, tag);
			boxesToVisitArray.add(box);
			tag += 1;
		}

		for (int x = 9; x >= 0; x--){
			GridBox box = new GridBox(x, 8, tag);
			boxesToVisitArray.add(box);
			tag += 1;
		}
		
		for (int x = 0; x < 10; x++){
			GridBox box = new GridBox(x, 7, tag);
			boxesToVisitArray.add(box);
			tag += 1;
		}

		for (int x = 9; x >= 0; x--){
			GridBox box = new GridBox(x, 6, tag);
			boxesToVisitArray.add(box);
			tag += 1;
		}
		
		for (int x = 0; x < 10; x++){
			GridBox box = new GridBox(x, 5, tag);
			boxesToVisitArray.add(box);
			tag += 1;
		}

		for (int x = 9; x >= 0; x--){
			GridBox box = new GridBox(x, 4, tag);
			boxesToVisitArray.add(box);
			tag += 1;
		}
		
		for (int x = 0; x < 10; x++){
			GridBox box = new GridBox(x, 3, tag);
			boxesToVisitArray.add(box);
			tag += 1;
		}
				
		for (int x = 9; x >= 0; x--){
			GridBox box = new GridBox(x, 2, tag);
			boxesToVisitArray.add(box);
			tag += 1;
		}
		
		//////////// Snake and Ladders Setup ///////////////
		GridBox box;

		// Snakes and ladders are placed by list index, one less than the printed number: index 98
		// is square 99. play() moves a token to the last entry of the path list, and onDraw reads
		// every entry as an index into boxesToVisitArray.
		box = boxesToVisitArray.get(98);
		box.setSnake(true);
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
		
		// Ladders start here, e.g. index 22 is square 23. A box should carry only one of the two
		// paths, because play() checks the snake first.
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
		
		
		gridLinesPaint = new Paint();
		gridLinesPaint.setStrokeWidth(1f);
		gridLinesPaint.setStyle(Paint.Style.STROKE);
		gridLinesPaint.setColor(Color.BLACK);
		gridLinesPaint.setFlags(Paint.ANTI_ALIAS_FLAG);

		outLinesPaint = new Paint();
		outLinesPaint.setStrokeWidth(6f);
		outLinesPaint.setStyle(Paint.Style.STROKE);
		outLinesPaint.setColor((Color.YELLOW));
		outLinesPaint.setFlags(Paint.ANTI_ALIAS_FLAG);

		outLinesPaintPlayer2 = new Paint();
		outLinesPaintPlayer2.setStrokeWidth(6f);
		outLinesPaintPlayer2.setStyle(Paint.Style.STROKE);
		outLinesPaintPlayer2.setColor((Color.RED));
		outLinesPaintPlayer2.setFlags(Paint.ANTI_ALIAS_FLAG);

		boxPaint1 = new Paint();
		boxPaint1.setStyle(Paint.Style.FILL);
		boxPaint1.setColor(Color.parseColor("#FCE4EC"));
		boxPaint1.setFlags(Paint.ANTI_ALIAS_FLAG);

		boxPaint2 = new Paint();
		boxPaint2.setStyle(Paint.Style.FILL);
		boxPaint2.setColor(Color.parseColor("#E91E63"));
		boxPaint2.setFlags(Paint.ANTI_ALIAS_FLAG);

		playerPositionPaint = new Paint();
		playerPositionPaint.setStrokeWidth(4f);
		playerPositionPaint.setColor(Color.YELLOW);
		playerPositionPaint.setStyle(Paint.Style.FILL_AND_STROKE);
		playerPositionPaint.setTextSize(24);
		playerPositionPaint.setFlags(Paint.ANTI_ALIAS_FLAG);

		player2PositionPaint = new Paint();
		player2PositionPaint.setStrokeWidth(4f);
		player2PositionPaint.setColor(Color.RED);
		player2PositionPaint.setStyle(Paint.Style.FILL_AND_STROKE);
		player2PositionPaint.setTextSize(24);
		player2PositionPaint.setFlags(Paint.ANTI_ALIAS_FLAG);

		textColorPaint = new Paint();
		textColorPaint.setStrokeWidth(numberStrokeWidth);
		textColorPaint.setColor(Color.parseColor("#424242"));
		textColorPaint.setStyle(Paint.Style.STROKE);
		textColorPaint.setTextSize(numberSize);
		textColorPaint.setFlags(Paint.ANTI_ALIAS_FLAG);

		textColorPaint2 = new Paint();
		textColorPaint2.setStrokeWidth(3f);
		textColorPaint2.setColor(Color.BLACK);
		textColorPaint2.setStyle(Paint.Style.STROKE);
		textColorPaint2.setTextSize(20);
		textColorPaint2.setFlags(Paint.ANTI_ALIAS_FLAG);

		snakePaint = new Paint();
		snakePaint.setStrokeWidth(12f);
		snakePaint.setColor(Color.parseColor("#8BC34A"));
		snakePaint.setStyle(Paint.Style.STROKE);	
		snakePaint.setFlags(Paint.ANTI_ALIAS_FLAG);
		
		snakeTonguePaint = new Paint();
		snakeTonguePaint.setStrokeWidth(6f);
		snakeTonguePaint.setColor(Color.RED);
		snakeTonguePaint.setStyle(Paint.Style.STROKE);
		snakeTonguePaint.setFlags(Paint.ANTI_ALIAS_FLAG);

		snakeOutLinePaint = new Paint();
		snakeOutLinePaint.setStrokeWidth(2f);
		snakeOutLinePaint.setColor(Color.BLACK);
		snakeOutLinePaint.setStyle(Paint.Style.STROKE);
		snakeOutLinePaint.setFlags(Paint.ANTI_ALIAS_FLAG);

		snakelinePaint = new Paint();
		snakelinePaint.setStrokeWidth(2f);
		snakelinePaint.setColor(Color.parseColor("#fec611"));
		snakelinePaint.setStyle(Paint.Style.STROKE);

		snakelinePaint.setFlags(Paint.ANTI_ALIAS_FLAG);

		snakelinePaint2 = new Paint();
		snakelinePaint2.setStrokeWidth(8f);
		snakelinePaint2.setColor(Color.parseColor("#ff582d"));
		snakelinePaint2.setStyle(Paint.Style.STROKE);

		snakelinePaint2.setFlags(Paint.ANTI_ALIAS_FLAG);

		ladderPaint = new Paint();
		ladderPaint.setStrokeWidth(6f);
		ladderPaint.setColor(Color.parseColor("#feca00"));
		ladderPaint.setStyle(Paint.Style.FILL);
		ladderPaint.setFlags(Paint.ANTI_ALIAS_FLAG);

		ladderOutLinePaint = new Paint();
		ladderOutLinePaint.setStrokeWidth(8f);
		ladderOutLinePaint.setColor(Color.BLACK);
		ladderOutLinePaint.setStyle(Paint.Style.FILL);
		ladderOutLinePaint.setFlags(Paint.ANTI_ALIAS_FLAG);

		winsPaintFill = new Paint();
		winsPaintFill.setStrokeWidth(6f);
		winsPaintFill.setColor((Color.YELLOW));
		winsPaintFill.setStyle(Paint.Style.FILL);
		winsPaintFill.setFlags(Paint.ANTI_ALIAS_FLAG);

		winsPaintStroke = new Paint();
		winsPaintStroke.setStrokeWidth(6f);
		winsPaintStroke.setColor((Color.BLACK));
		winsPaintStroke.setStyle(Paint.Style.STROKE);
		winsPaintStroke.setFlags(Paint.ANTI_ALIAS_FLAG);

		diceButtonPaint = new Paint();
		diceButtonPaint.setStrokeWidth(4f);
		diceButtonPaint.setColor(Color.parseColor("#feca00"));
		diceButtonPaint.setStyle(Paint.Style.FILL_AND_STROKE);
		diceButtonPaint.setTextSize(24);
		diceButtonPaint.setFlags(Paint.ANTI_ALIAS_FLAG);

		dashPaint = new Paint();
		dashPaint.setStrokeWidth(4f);
		dashPaint.setColor(Color.parseColor("#b6fcd5"));
		dashPaint.setStyle(Paint.Style.FILL_AND_STROKE);
		dashPaint.setTextSize(24);
		dashPaint.setFlags(Paint.ANTI_ALIAS_FLAG);

		// Dice image bounds: a rectangle centred on box position (5, 13) that extends 0.7 square
		// each way. The drawn circle and the touch hit circle share that centre, with a radius of
		// one square width.
		int xButton1 = (int) ((5 * gridBoxDpWidth) - (7 * gridBoxDpWidth / 10));
		int yButton1 = (int) ((13 * gridBoxDpHeight) - (7 * gridBoxDpHeight / 10));
		int xButton2 = (int) ((5 * gridBoxDpWidth) + (7 * gridBoxDpWidth / 10));
		int yButton2 = (int) ((13 * gridBoxDpHeight) + (7 * gridBoxDpHeight / 10));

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

		// Keys 1–6 cover every value diceValue can take, so the lookups in onDraw always find a
		// face.
		diceSides.put(1, d1);
		diceSides.put(2, d2);
		diceSides.put(3, d3);
		diceSides.put(4, d4);
		diceSides.put(5, d5);
		diceSides.put(6, d6);
		
		// Starting the redraw loop here keeps the board animating from construction until the
		// view is detached, independent of touches.
		gameLoop();

	}
	
	///////////////////// Drawing the Grid ////////////////////
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		// Drawing Rectangle for Players score area
		canvas.drawRect( 0, (gridBoxDpHeight   )*12, (gridBoxDpWidth)*10,
				(gridBoxDpHeight   )*14, dashPaint);
		canvas.drawRect( 0, (gridBoxDpHeight   )*12, (gridBoxDpWidth)*10,
				(gridBoxDpHeight   )*14, gridLinesPaint);

		//Drawing Player scoring circles
		canvas.drawCircle(2*gridBoxDpWidth , 13*gridBoxDpHeight ,  (gridBoxDpWidth/2) , playerPositionPaint);
		canvas.drawCircle(8*gridBoxDpWidth , 13*gridBoxDpHeight ,  (gridBoxDpWidth/2) , player2PositionPaint);
		// The active player's circle gets a black ring. isPlayer2 turns true in state 4 and false
		// when player 2's turn ends.
		if (isPlayer2){			
			canvas.drawCircle(8*gridBoxDpWidth , 13*gridBoxDpHeight ,  (gridBoxDpWidth/2) , winsPaintStroke);
		} else {
			canvas.drawCircle(2*gridBoxDpWidth , 13*gridBoxDpHeight ,  (gridBoxDpWidth/2) , winsPaintStroke);
		}

		canvas.drawText("P1", 3*gridBoxDpWidth, 13*gridBoxDpHeight, textColorPaint2);
		canvas.drawText("P2", 6*gridBoxDpWidth+(gridBoxDpWidth*1)/4, 13*gridBoxDpHeight, textColorPaint2);
	
		//Drawing Grid boxes
		for(Integer i=0; i< boxesToVisitArray.size(); i++){		
			GridBox box = boxesToVisitArray.get(i);
			Paint bgdPaint;
			// Colouring by index parity gives a checker pattern. Each row has 10 squares and the
			// order zig-zags, so vertically neighbouring squares also differ in parity.
			if (i%2 == 0){
				bgdPaint = boxPaint1;
			}
			else {
				bgdPaint = boxPaint2;
			}

			canvas.drawRect(  box.getX()*gridBoxDpWidth, box.getY()*gridBoxDpHeight,
					(box.getX()*gridBoxDpWidth)+gridBoxDpWidth  , (box.getY()*gridBoxDpHeight) + gridBoxDpHeight, bgdPaint);
			canvas.drawRect( box.getX()*gridBoxDpWidth, box.getY()*gridBoxDpHeight,
					(box.getX()*gridBoxDpWidth)+gridBoxDpWidth  , (box.getY()*gridBoxDpHeight) + gridBoxDpHeight, gridLinesPaint);
			// The printed number is the tag, index+1, placed a quarter square in and halfway down.
			canvas.drawText(box.getTag().toString(), box.getX()*gridBoxDpWidth + (gridBoxDpWidth / 4), box.getY()*gridBoxDpHeight + (gridBoxDpHeight / 2), textColorPaint);
		}

		//Drawing Snake boxes
		for (GridBox snk : boxesToVisitArray) {

			ArrayList<Integer> curPath = snk.getSnakePath();
			if(curPath != null) {

				// The two shared Path objects are reset for each snake so that earlier snakes'
				// segments are not drawn again.
				path.reset();
				path2.reset();
				// Entries are taken three at a time, and each triple adds one cubic segment that
				// ends at its third square. With 6 entries the loop runs for i 0 and 3; entries
				// left over after the last full triple are ignored.
				for (int i = 0; i < curPath.size()-2; i+=3) {
					
					GridBox box1 = boxesToVisitArray.get(curPath.get(i));
					GridBox box2 = boxesToVisitArray.get(curPath.get(i+1));
					GridBox box3 = boxesToVisitArray.get(curPath.get(i+2));
					
					// Curve points sit three quarters into each square, away from the number
					// printed near the top-left.
					float sx = (box1.getX()*gridBoxDpWidth) + (gridBoxDpWidth*3)/4;
					float sy = (box1.getY()*gridBoxDpHeight) + (gridBoxDpHeight*3)/4;
					
					float sx2 = (box2.getX()*gridBoxDpWidth) + (gridBoxDpWidth*3)/4;
					float sy2 = (box2.getY()*gridBoxDpHeight) + (gridBoxDpHeight*3)/4;
					
					float sx3 = (box3.getX()*gridBoxDpWidth) + (gridBoxDpWidth*3)/4;
					float sy3 = (box3.getY()*gridBoxDpHeight) + (gridBoxDpHeight*3)/4;
					
					// The first point is the head: a radius-8 circle plus a red tongue line
					// running a quarter square up and to the left.
					if(i == 0){
						path.moveTo(sx, sy);
						path2.moveTo(sx, sy);
						path.addCircle(sx, sy, 8, Path.Direction.CW);

						// Snake Tongue
						canvas.drawLine(sx-(gridBoxDpWidth*1)/4, sy-(gridBoxDpHeight*1)/4, sx, sy , snakeTonguePaint);
						
					}
					
					// Each segment uses its own start point as its first control point. path2
					// repeats the curve without the circles, for the thin line drawn on top.
					path.cubicTo(sx,sy,sx2,sy2,sx3,sy3);
					path2.cubicTo(sx,sy,sx2,sy2,sx3,sy3);
					
					// The tail dot is added only when i reaches exactly size-3, which happens when
					// the size is a multiple of 3. Size 9 reaches i 6 and gets the dot; size 8
					// stops at i 3 without it.
					if(i == (curPath.size()-3)){
						path.addCircle(sx3, sy3, 1, Path.Direction.CW);
					}

				}

				// Snake base
				snakeOutLinePaint.setStrokeWidth(15f);
				// Layers go from the widest stroke to the narrowest: 15 (set here on every frame),
				// 12, 8, then path2 at 2. Each narrower stroke stays visible inside the one below
				// it.
				canvas.drawPath(path, snakeOutLinePaint);
				canvas.drawPath(path, snakePaint);
				canvas.drawPath(path, snakelinePaint2);
					
				// Snake lines
				canvas.drawPath(path2, snakelinePaint);

			}	
		}

		//Drawing Ladder boxes
		for (GridBox lad : boxesToVisitArray) {
			ArrayList<Integer> curPath = lad.getLadderPath();

			if(curPath != null) {
				// First pass draws the outline, second pass the ladder colour
				for (int pass = 0; pass < 2; pass++) {
					Paint tempLadderPaint = null;
					if(pass == 0) {
						tempLadderPaint = ladderOutLinePaint;
					}else if (pass == 1) {
						tempLadderPaint = ladderPaint;
					}
					// Only the first and last path entries fix the rails. The number of entries
					// sets how many rungs are drawn.
					GridBox box1 = boxesToVisitArray.get(curPath.get(0));
					GridBox box2 = boxesToVisitArray.get(curPath.get(curPath.size()-1));
					
					// Ladder Side1 line
					canvas.drawLine(box1.getX()*gridBoxDpWidth + ((gridBoxDpWidth*3)/4), box1.getY()*gridBoxDpHeight + (gridBoxDpHeight/2), 
							box2.getX()*gridBoxDpWidth + ((gridBoxDpWidth*3)/4), box2.getY()*gridBoxDpHeight + (gridBoxDpHeight/2), tempLadderPaint);
					
					// Ladder Side2 line
					canvas.drawLine(box1.getX()*gridBoxDpWidth + ((gridBoxDpWidth)/4), box1.getY()*gridBoxDpHeight + (gridBoxDpHeight/2), 
							box2.getX()*gridBoxDpWidth + ((gridBoxDpWidth)/4), box2.getY()*gridBoxDpHeight + (gridBoxDpHeight/2), tempLadderPaint);
					
					// The in-square offsets cancel, so these are corner-to-corner distances.
					// Example: a ladder going two columns right and three rows up gives X = 2
					// widths and Y = -3 heights.
					float diffB2B1Y = ((box2.getY()*gridBoxDpHeight + (gridBoxDpHeight/2))-(box1.getY()*gridBoxDpHeight + (gridBoxDpHeight/2)));
					float diffB2B1X = ((box2.getX()*gridBoxDpWidth + ((gridBoxDpWidth*3)/4))-(box1.getX()*gridBoxDpWidth + ((gridBoxDpWidth*3)/4)));
					
					Integer steps = curPath.size();
					
					// Example: 4 entries and a rise of 3 squares give rungs every 0.75 square,
					// drawn for i 1 to 3, so no rung sits at either end.
					float valY = diffB2B1Y / steps;
					float valX = diffB2B1X / steps;
					float currentY1 = 0f;
					float currentX1 = 0f;
					float currentY2 = 0f;
					float currentX2 = 0f;
					
					// Ladder cross lines
					for(int i = 1; i < steps; i += 1){
						
						currentX1 = box1.getX()*gridBoxDpWidth + ((gridBoxDpWidth*3)/4) + (i*valX);
						currentY1 = box1.getY()*gridBoxDpHeight + (gridBoxDpHeight/2) + (i*valY);
						
						currentX2 = box1.getX()*gridBoxDpWidth + ((gridBoxDpWidth)/4) + (i*valX);
						currentY2 = box1.getY()*gridBoxDpHeight + (gridBoxDpHeight/2) + (i*valY);
						canvas.drawLine(currentX2, currentY2, currentX1, currentY1, tempLadderPaint);
						
					}
				}
			}	
		}
		// End Drawing Ladder path
		
		//Drawing Player
		GridBox boxPlayer = boxesToVisitArray.get(currentBoxPlayer);
		// Player 1 is shifted 5 pixels right and player 2 five pixels left, so both tokens stay
		// visible on a shared square.
		canvas.drawCircle(boxPlayer.getX()*gridBoxDpWidth + (gridBoxDpWidth / 2) + 5, 
				boxPlayer.getY()*gridBoxDpHeight + (gridBoxDpHeight / 2), (gridBoxDpWidth / 4) , playerPositionPaint);
		
		canvas.drawCircle(boxPlayer.getX()*gridBoxDpWidth + (gridBoxDpWidth / 2) + 5, 
				boxPlayer.getY()*gridBoxDpHeight + (gridBoxDpHeight / 2), (gridBoxDpWidth / 4) , gridLinesPaint);
		
		//Drawing Player 2
		GridBox boxPlayer2 = boxesToVisitArray.get(currentBoxPlayer2);
		canvas.drawCircle(boxPlayer2.getX()*gridBoxDpWidth + (gridBoxDpWidth / 2) -5, 
				boxPlayer2.getY()*gridBoxDpHeight + (gridBoxDpHeight / 2), (gridBoxDpWidth / 4) , player2PositionPaint);
		
		canvas.drawCircle(boxPlayer2.getX()*gridBoxDpWidth + (gridBoxDpWidth / 2) -5, 
				boxPlayer2.getY()*gridBoxDpHeight + (gridBoxDpHeight / 2), (gridBoxDpWidth / 4) , gridLinesPaint);
		
		// Drawing Dice		
		float xButton = 5*gridBoxDpWidth;
		float yButton = 13*gridBoxDpHeight;

		// While a touch is awaited the dice circle blinks. Once a roll is running it keeps one
		// fill and the square the roll will reach is outlined.
		if(this.isReadyForClick) {		

			if(blink == 0){
				blink = 1;
				canvas.drawCircle(xButton, yButton, gridBoxDpWidth, diceButtonPaint);
			}else{
				blink = 0;
				canvas.drawCircle(xButton, yButton, gridBoxDpWidth, playerPositionPaint);
			}
			
			canvas.drawCircle(xButton, yButton, gridBoxDpWidth, gridLinesPaint);
			
			Drawable curDice = diceSides.get(diceValue);
			curDice.draw(canvas);
			
		} else {
			
			canvas.drawCircle(xButton, yButton, gridBoxDpWidth, diceButtonPaint);
			canvas.drawCircle(xButton, yButton, gridBoxDpWidth, gridLinesPaint);
			
			Drawable curDice = diceSides.get(diceValue);
			curDice.draw(canvas);
			
			// The target comes from currentBoxBkp, the start position, so the outline stays put
			// while the token walks. Example: from index 95 a 4 outlines index 99, but a 5 gives
			// 100 and nothing is outlined, matching play(), which then skips the move.
			if((currentBoxBkp + diceValue) <= 99){
				
				// Draw Targeted box
				Paint paintProbableBox;
				
				// States 5 and up are player 2's and get a red outline; other states get a yellow
				// one.
				if(gameState >= 5){
					paintProbableBox = outLinesPaintPlayer2;
				} else {
				paintProbableBox = outLinesPaint;
				}
	
				GridBox probableBox = boxesToVisitArray.get(currentBoxBkp + diceValue);
				canvas.drawRect(  probableBox.getX()*gridBoxDpWidth, probableBox.getY()*gridBoxDpHeight, (probableBox.getX()*gridBoxDpWidth)
						+gridBoxDpWidth, (probableBox.getY()*gridBoxDpHeight) + gridBoxDpHeight, paintProbableBox);
			}
			
		}
		
		// Game Complete
		if (gameComplete){
			
			// Win banner spanning columns 3–7 and rows 4–6; winner picks which player's text is
			// shown.
			canvas.drawRect((3*gridBoxDpWidth   ), (gridBoxDpHeight   )*4, (gridBoxDpWidth)*7,
					(gridBoxDpHeight   )*6, winsPaintFill);
			canvas.drawRect((3*gridBoxDpWidth   ), (gridBoxDpHeight   )*4, (gridBoxDpWidth)*7,
					(gridBoxDpHeight   )*6, winsPaintStroke);
			if (winner){
				canvas.drawText("Player 1 wins!!", 4*gridBoxDpWidth-(gridBoxDpWidth/4), 5*gridBoxDpHeight, textColorPaint);
			} else {
				canvas.drawText("Player 2 wins!!", 4*gridBoxDpWidth-(gridBoxDpWidth/4), 5*gridBoxDpHeight, textColorPaint);
			}
			
			canvas.drawText("Click to restart.", 4*gridBoxDpWidth, 5*gridBoxDpHeight + (gridBoxDpHeight / 2), textColorPaint);
		}
	}

	///////////////////// Touch Event ////////////////////

	@Override
	public boolean onTouchEvent(MotionEvent event) {

		boolean eventHandled = false;

		// get device x
		float eventX = event.getX();
		// get device y
		float eventY = event.getY();

		// dice position
		float xButton = 5*gridBoxDpWidth;
		float yButton = 13*gridBoxDpHeight;

		// player position
		float xPlayer = 2*gridBoxDpWidth;
		float yPlayer = 13*gridBoxDpHeight;

		// Returns true only while touches are accepted. Returning false for ACTION_DOWN makes
		// Android drop the rest of that gesture, so taps during an animation are ignored.
		if(this.isReadyForClick) {

			//////////////// Game Complete Check ////////////////////
			if (gameComplete){

				// Any accepted touch after a win resets both tokens and the state to 0. If that
				// same gesture is released on the dice, it also starts player 1's new turn.
				gameComplete = false;
				currentBoxPlayer = 0;
				currentBoxPlayer2 = 0;
				currentBoxBkp = 0;
				isReadyForClick = true;
				winner = false;
				gameState = 0;
				
			}
			
			// Touch within the drawn dice circle, one box width around its centre
			if(((eventX - xButton) * (eventX - xButton)) + ((eventY - yButton) * (eventY - yButton)) < gridBoxDpWidth * gridBoxDpWidth){

				// Only the release has to fall inside the circle to start a step; gameState then
				// decides which player is rolling.
				switch (event.getAction()) {
				case MotionEvent.ACTION_UP:
					
					synchronized (this.isReadyForClick) {	
						// Cleared before play() so that further touches are refused until a state
						// hands the turn over.
						this.isReadyForClick = false;
					}
					
					play();
					break;
				}
			}
			eventHandled = true;
		}
		return eventHandled;
	}
	
	/**
	 * Queues the next redraw. It is called once from init and again after each redraw message.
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
	
	///////////////////// Game Loop ////////////////////

	private void play(){
		
		// Steps run only while the static flag TwoPlayerGameActivity.play is true. A step skipped
		// here schedules nothing, so the chain stops there.
		if(TwoPlayerGameActivity.play) {
			switch (gameState){

			case 0:

				// nextInt(5) gives 0–4, so each roll shows 5 to 9 face changes.
				maxDiceRolls = new Random().nextInt(5);
				maxDiceRolls += 5;
				// Entered from a dice release. It saves the start index that onDraw uses for the
				// target outline and that state 2 uses for the overshoot check.
				currentBoxBkp = currentBoxPlayer;
				gameState = 1;
				rollCount = 0;
				isPlayer2 = false;
				delayHandler.sleep(mDiceDelay);

				break;

			case 1:

				if(rollCount < maxDiceRolls){
					rollCount += 1;
					Random randomValue = new Random();
					// Drawing again until the face differs makes every change visible. The ==
					// compares Integer objects, which matches by value here because autoboxed 1–6
					// come from Integer's shared cache.
					Integer diceValueNew = (randomValue.nextInt(6) + 1);

					while (diceValueNew == diceValue){
						diceValueNew = (randomValue.nextInt(6) + 1);
					}

					diceValue = diceValueNew;
					StaticVariables.soundUtil.playSound(1,1);
					delayHandler.sleep(mDiceRollDelay);

				} else {
					// The last face shown becomes the roll.
					StaticVariables.soundUtil.playSound(2,1);
					moveStep = 0;
					gameState = 2;
					delayHandler.sleep(mDiceDelay);
				}

				break;

			case 2:

				// A roll that would pass index 99 (square 100) forfeits the move and goes straight
				// to player 2's setup, so only an exact roll can finish.
				if((currentBoxBkp + diceValue) > 99){
					gameState = 4;
					delayHandler.sleep(mMoveDelay);
				} else {

					// Moves one square per call. Example: with diceValue 3, calls with moveStep 0
					// and 1 move and count on; on the third call moveStep 2 is not below 2, so
					// state 3 follows after the third square.
					currentBoxPlayer += 1;
					if (moveStep < (diceValue-1)){
						moveStep = moveStep + 1;
						StaticVariables.soundUtil.playSound(3,1);
						delayHandler.sleep(mMoveDelay);
					} else {
						StaticVariables.soundUtil.playSound(3,1);
						gameState = 3;
						delayHandler.sleep(mMoveDelay);

					}

					// Reaching index 99 ends the game. The state-3 step that follows does nothing
					// for tag 100 and schedules nothing, which ends the chain.
					if (currentBoxPlayer >= 99) {
						gameComplete = true;
						winner = true;
						isReadyForClick = true;
						
					}
				}

				break;

			case 3:

				// Only the landing square is checked; the square reached through a snake or ladder
				// is not checked again in this state.
				GridBox box = boxesToVisitArray.get(currentBoxPlayer);
				snakeOrLadderPath = null;
				if(box.getTag() != 100){
					if (box.getSnake()){

						snakeOrLadderPath = box.getSnakePath();

					} else if (box.getLadder()){

						snakeOrLadderPath = box.getLadderPath();

					}

					if (snakeOrLadderPath != null){

						// The last path entry is the destination index, from the same list onDraw
						// draws.
						pathStep = snakeOrLadderPath.size() -1;
						currentBoxPlayer = snakeOrLadderPath.get(pathStep);

						if(pathStep <= snakeOrLadderPath.size() - 1){
							pathStep +=1;
							delayHandler.sleep(mMoveDelay);
						}

						StaticVariables.soundUtil.playSound(4,1);
						
						// sleep removes any pending message, so this call replaces the delay
						// queued just above and player 2's setup follows after mDiceDelay.
						gameState = 4;
						delayHandler.sleep(mDiceDelay);
						
					} else {	
						gameState = 4;
						delayHandler.sleep(mDiceDelay);
					}
				}

				break;

			case 4:

				// Player 2's setup schedules nothing and re-enables touches. The chain waits until
				// player 2 releases on the dice, which calls play() in state 5.
				maxDiceRolls = new Random().nextInt(5);
				maxDiceRolls += 5;
				currentBoxBkp = currentBoxPlayer2;
				gameState = 5;
				rollCount = 0;
				isPlayer2 = true;
				
				synchronized (this.isReadyForClick) {
					
					this.isReadyForClick = true;
				}

				break;

			case 5:

				// Same animation as state 1, leading into player 2's walk in state 6.
				if(rollCount < maxDiceRolls){
					rollCount += 1;
					Random randomValue = new Random();
					Integer diceValueNew = (randomValue.nextInt(6) + 1);

					while (diceValueNew == diceValue){
						diceValueNew = (randomValue.nextInt(6) + 1);
					}

					diceValue = diceValueNew;

					StaticVariables.soundUtil.playSound(1,1);
					delayHandler.sleep(mDiceRollDelay);

				} else {

					StaticVariables.soundUtil.playSound(2,1);
					moveStep = 0;
					gameState = 6;
					delayHandler.sleep(mDiceDelay);
				}

				break;

			case 6:

				// An overshoot hands the turn straight back to player 1: state 0 with touches
				// enabled and nothing scheduled.
				if((currentBoxBkp + diceValue) > 99){
					
					synchronized (this.isReadyForClick) {
						
						this.isReadyForClick = true;
						gameState = 0;	
					}
					isPlayer2 = false;

				} else {

					// Same one-square walk as state 2, ending in state 7.
					currentBoxPlayer2 += 1;
					if (moveStep < (diceValue-1)){
						
						moveStep = moveStep + 1;

						StaticVariables.soundUtil.playSound(3,1);
						delayHandler.sleep(mMoveDelay);
						
					} else {
						
						StaticVariables.soundUtil.playSound(3,1);
						gameState = 7;
						delayHandler.sleep(mMoveDelay);
					}

					// winner false makes the banner name player 2.
					if (currentBoxPlayer2 >= 99) {
						
						gameComplete = true;
						winner = false;
						isReadyForClick = true;
					}
				}
				
				break;

			case 7:
			{
				// Unlike state 3, a jump leaves gameState at 7. pathStep has just been set to
				// size-1, so the check passes and a repeat call is scheduled. That call checks the
				// destination square and hands the turn back only if the square has no path.
				GridBox boxPlayer2 = boxesToVisitArray.get(currentBoxPlayer2);
				snakeOrLadderPath = null;
				if(boxPlayer2.getTag() != 100){
					if (boxPlayer2.getSnake()){

						snakeOrLadderPath = boxPlayer2.getSnakePath();

					} else if (boxPlayer2.getLadder()){

						snakeOrLadderPath = boxPlayer2.getLadderPath();

					}

					if (snakeOrLadderPath != null){

						pathStep = snakeOrLadderPath.size() -1;
						currentBoxPlayer2 = snakeOrLadderPath.get(pathStep);


						if(pathStep <= snakeOrLadderPath.size() - 1){
							pathStep +=1;
							delayHandler.sleep(mMoveDelay);
						} else {
							synchronized (this.isReadyForClick) {	
								this.isReadyForClick = true;
							}
							isPlayer2 = false;
							gameState = 0;
						}

						StaticVariables.soundUtil.playSound(4,1);
						
					} else {
						
						// No snake or ladder here, so player 1 gets the dice and the next release
						// runs state 0.
						synchronized (this.isReadyForClick) {	
							this.isReadyForClick = true;
						}
						isPlayer2 = false;
						gameState = 0;
					}
				}
				
			}
				
				break;
			
			default:
			break;

			}	

		}
		
	}
	
	/**
	 * Path of the square just landed on. States 3 and 7 both use it and set it to null before each
	 * check.
	 */
	ArrayList<Integer> snakeOrLadderPath;

}
