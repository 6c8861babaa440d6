/*
 * Runs a snakes and ladders game between the user and the computer on a custom Android view. init
 * lays out a 10 by 10 serpentine board of GridBox cells, marks the snake heads and ladder feet,
 * prepares paints and sizes the dice images. onDraw paints everything from shared fields
 * (positions, dice value, turn flags) whenever the redraw loop or play invalidates. A tap on the
 * dice or the "you" circle resets gameState to 0 and calls play, a state machine that does one
 * step per call and queues the next call on DelayHandler: states 0-3 run the user's roll, move and
 * snake or ladder, and states 4-7 run the computer's. isReadyForClick keeps taps out while a turn
 * runs.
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

public class VsCompView extends View{
	
	/**
	 * Board cells in play order, so index i holds tag i+1; every position field below is an index
	 * into this list, from 0 (tag 1) to 99 (tag 100).
	 */
	public ArrayList<GridBox> boxesToVisitArray;
	/**
	 * Index of the user's piece in boxesToVisitArray.
	 */
	Integer currentBoxPlayer = 0;
	/**
	 * Position of whoever is moving, copied when their roll starts; play checks for overshoot
	 * against it and onDraw outlines the landing box from it.
	 */
	Integer currentBoxBkp = 0;
	Integer currentBoxComp = 0;
	
	
	
	/**
	 * Size of one cell in pixels, set in init from the screen size; every drawing and hit-test
	 * coordinate is a multiple of these.
	 */
	float gridBoxDpHeight = 0;
	float gridBoxDpWidth = 0;
	
	/**
	 * Both paths are reset and refilled for each snake in onDraw, so their contents live only
	 * during one draw.
	 */
	Path path;
	Path path2;

	/**
	 * Counts steps already taken in the current move, so the move stops after diceValue single-box
	 * steps.
	 */
	Integer moveStep = 0;
	Integer pathIndex = 0;
	/**
	 * Box indices of the snake or ladder just landed on; play moves the piece to its last element.
	 */
	ArrayList<Integer> snakeOrLadderPath;
	/**
	 * rollCount counts dice face changes in the current roll until it reaches maxDiceRolls, which
	 * play sets to a random 5 to 9 before each roll.
	 */
	Integer rollCount = 0;
	Integer maxDiceRolls = 0;
	/**
	 * Current face, always 1 to 6; it is the key into diceSides, so it starts at 1 for the first
	 * draw.
	 */
	Integer diceValue = 1;
	
	
	//Delays
	long gameLoopDelay = 100;  // To keep screen updated every few milli seconds
	long mMoveDelay = 400; // for moving dots
	long mDiceDelay =  300; // Game State change Delay
	/**
	 * Gap between two dice face changes while the dice is rolling.
	 */
	long mDiceRollDelay = 200;
	/**
	 * Pause after the user's turn before the computer starts rolling.
	 */
	long switchToCompDelay = 1200;
	
	
	Paint gridLinesPaint;
	Paint boxPaint1;
	Paint boxPaint2;
	Paint playerPositionPaint;
	Paint compPositionPaint;
	Paint textColorPaint;
	Paint textColorPaint2;
	Paint snakePaint;
	Paint outLinesPaint;
	Paint outLinesPaintComp;
	Paint snakelinePaint;
	Paint snakelinePaint2;
	Paint snakeOutLinePaint;
	Paint snakeTonguePaint;
	Paint ladderPaint;
	Paint ladderOutLinePaint;
	
	Paint winsPaintFill;
	Paint winsPaintStroke;
	Paint diceButtonPaint;
	Paint dashPaint;
	/**
	 * Chooses which legend circle gets the black turn ring in onDraw.
	 */
	boolean isComp = false;
	/**
	 * Flips on every draw while waiting for a tap, so the dice button alternates between two
	 * yellows.
	 */
	int blink = 0;
	
	
	
	
	Bitmap bgd;
	Drawable mRes;
	/**
	 * Faces 1 to 6 mapped to drawables that share the same bounds around the dice button.
	 */
	HashMap<Integer,Drawable> diceSides = new HashMap<Integer, Drawable>();
	/**
	 * True while a tap will be taken; onTouchEvent clears it before a turn starts, and play sets
	 * it again when the computer's turn or the game ends.
	 */
	Boolean isReadyForClick = true;
	Boolean gameComplete = false;
	Boolean winner = false;
	
	/**
	 * Both handlers are tied to the looper of the thread that builds the view, so play and
	 * invalidate run on that thread.
	 */
	private DelayHandler delayHandler = new DelayHandler();
	private GameLoopHandler gameLoopHandler = new GameLoopHandler();
	
	//0-3 -->> Player turn
	//4-7 -->> Comp turn
	public Integer gameState = 0;
	private Context context;

	/**
	 * Each constructor stores the context before init, because init reads display metrics and
	 * drawables through it.
	 */
	public VsCompView(Context context) {
		super(context);
		this.context = context;
		init();	
	}
	
	public VsCompView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		init();	
	}
	
	public VsCompView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		init();
	}

	/**
	 * Builds the board model, snakes, ladders, paints and dice images, then starts the redraw
	 * loop; it must run before the first onDraw, which reads all of these.
	 */
	public void init() {
		
		DisplayMetrics metrics;
		metrics = context.getResources().getDisplayMetrics();
		// These are raw pixel counts, so cell sizes scale with the physical screen.
		float dpHeight = metrics.heightPixels ;
		float dpWidth  = metrics.widthPixels;
		// The screen is split into 18 rows and 11 columns; for a 1080 by 1920 screen a cell is
		// about 98.2 by 106.7 pixels. The board uses rows 2 to 11 and the legend and dice use rows
		// 12 to 14.
		gridBoxDpHeight = dpHeight / 18;
		gridBoxDpWidth = dpWidth / 11;
		
		Resources res = getResources();
		float numberStrokeWidth = res.getDimension(R.dimen.snk_lad_stroke_width);
		int numberSize = getResources().getDimensionPixelSize(R.dimen.snk_lad_number_size);
		
		path = new Path();
		path2 = new Path();
		
		
		
		boxesToVisitArray = new ArrayList<GridBox>();
		
		
		//Initialise and add all boxes
		Integer tag = 1;
		// Rows are filled bottom up and alternate direction: row 11 runs left to right with tags
		// 1-10, row 10 right to left with 11-20, and so on up to row 2 with tags 91-100.
		for(int x=0;x<10;x++){			
			boxesToVisitArray.add(new GridBox(x, 11, tag));
			tag++;
		}
		for(int x=9;x>=0;x--){			
			boxesToVisitArray.add(new GridBox(x, 10, tag));
			tag++;
		}
		for(int x=0;x<10;x++){			
			boxesToVisitArray.add(new GridBox(x, 9, tag));
			tag++;
		}
		for(int x=9;x>=0;x--){			
			boxesToVisitArray.add(new GridBox(x, 8, tag));
			tag++;
		}
		for(int x=0;x<10;x++){			
			boxesToVisitArray.add(new GridBox(x, 7, tag));
			tag++;
		}
		for(int x=9;x>=0;x--){			
			boxesToVisitArray.add(new GridBox(x, 6, tag));
			tag++;
		}
		for(int x=0;x<10;x++){			
			boxesToVisitArray.add(new GridBox(x, 5, tag));
			tag++;
		}
		for(int x=9;x>=0;x--){			
			boxesToVisitArray.add(new GridBox(x, 4, tag));
			tag++;
		}
		for(int x=0;x<10;x++){			
			boxesToVisitArray.add(new GridBox(x, 3, tag));
			tag++;
		}
		for(int x=9;x>=0;x--){			
			boxesToVisitArray.add(new GridBox(x, 2, tag));
			tag++;
		}
		
		
		
		// Each snake is set on the box at its head index; play takes the landing box from the last
		// element of the snake path, not from this moveTo value.
		GridBox gridBox =  boxesToVisitArray.get(98);
		gridBox.setSnake(true);
		gridBox.setMoveTo(11);
		gridBox.setSnakePath(Snakes.snake1);
		
		gridBox =  boxesToVisitArray.get(41);
		gridBox.setSnake(true);
		gridBox.setMoveTo(20);
		gridBox.setSnakePath(Snakes.snake2);
		
		gridBox =  boxesToVisitArray.get(91);
		gridBox.setSnake(true);
		gridBox.setMoveTo(52);
		gridBox.setSnakePath(Snakes.snake3);
		
		gridBox =  boxesToVisitArray.get(23);
		gridBox.setSnake(true);
		gridBox.setMoveTo(1);
		gridBox.setSnakePath(Snakes.snake4);
		
		gridBox =  boxesToVisitArray.get(70);
		gridBox.setSnake(true);
		gridBox.setMoveTo(48);
		gridBox.setSnakePath(Snakes.snake5);
		
		gridBox =  boxesToVisitArray.get(79);
		gridBox.setSnake(true);
		gridBox.setMoveTo(44);
		gridBox.setSnakePath(Snakes.snake6);
		
		gridBox =  boxesToVisitArray.get(36);
		gridBox.setSnake(true);
		gridBox.setMoveTo(14);
		gridBox.setSnakePath(Snakes.snake7);
		
		
		
		
		
		// Ladders are set the same way, on the box at the bottom index, with the path list giving
		// the rungs and top.
		gridBox =  boxesToVisitArray.get(22);
		gridBox.setLadder(true);
		gridBox.setMoveTo(76);
		gridBox.setLadderPath(Ladders.ladder1);
		
		
		gridBox =  boxesToVisitArray.get(66);
		gridBox.setLadder(true);
		gridBox.setMoveTo(94);
		gridBox.setLadderPath(Ladders.ladder2);
		
		gridBox =  boxesToVisitArray.get(32);
		gridBox.setLadder(true);
		gridBox.setMoveTo(53);
		gridBox.setLadderPath(Ladders.ladder3);
		
		gridBox =  boxesToVisitArray.get(6);
		gridBox.setLadder(true);
		gridBox.setMoveTo(27);
		gridBox.setLadderPath(Ladders.ladder4);
		
		gridBox =  boxesToVisitArray.get(51);
		gridBox.setLadder(true);
		gridBox.setMoveTo(87);
		gridBox.setLadderPath(Ladders.ladder5);
		
		// Thin black stroke reused for cell borders, piece rims and the dice and legend outlines.
		gridLinesPaint = new Paint();
		gridLinesPaint.setStrokeWidth(1);
		gridLinesPaint.setStyle(Paint.Style.STROKE);
		gridLinesPaint.setColor(Color.BLACK);
		gridLinesPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
		
		outLinesPaint = new Paint();
		outLinesPaint.setStrokeWidth(6);
		outLinesPaint.setStyle(Paint.Style.STROKE);
		outLinesPaint.setColor(Color.YELLOW);
		outLinesPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
		
		// Red ring that outlines the landing box during the computer's roll; outLinesPaint is the
		// yellow one for the user.
		outLinesPaintComp = new Paint();
		outLinesPaintComp.setStrokeWidth(6);
		outLinesPaintComp.setStyle(Paint.Style.STROKE);
		outLinesPaintComp.setColor(Color.RED);
		outLinesPaintComp.setFlags(Paint.ANTI_ALIAS_FLAG);
		
		// The two cell fills alternate by list index in onDraw.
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
		
		compPositionPaint = new Paint();
		compPositionPaint.setStrokeWidth(4);
		compPositionPaint.setColor(Color.RED);
		compPositionPaint.setStyle(Paint.Style.FILL_AND_STROKE);
		compPositionPaint.setTextSize(24);
		compPositionPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
		
		
		
		// Cell numbers and the win banner text use sizes from dimension resources, so they follow
		// the device density.
		textColorPaint = new Paint();
		textColorPaint.setStrokeWidth(numberStrokeWidth);
		textColorPaint.setColor(Color.parseColor("#424242"));
		textColorPaint.setStyle(Paint.Style.STROKE);
		textColorPaint.setTextSize(numberSize);
		textColorPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
		
		
		textColorPaint2 = new Paint();
		textColorPaint2.setStrokeWidth(3);
		textColorPaint2.setColor(Color.BLACK);
		textColorPaint2.setStyle(Paint.Style.STROKE);
		textColorPaint2.setTextSize(20);
		textColorPaint2.setFlags(Paint.ANTI_ALIAS_FLAG);
		
		
		
		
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
		
		snakelinePaint = new Paint();
		snakelinePaint.setStrokeWidth(2);
		snakelinePaint.setColor(Color.parseColor("#fec611"));
		snakelinePaint.setStyle(Paint.Style.STROKE);
		snakelinePaint.setFlags(Paint.ANTI_ALIAS_FLAG);
		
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
		diceButtonPaint.setColor(Color.parseColor("#feca00"));
		diceButtonPaint.setStyle(Paint.Style.FILL_AND_STROKE);
		diceButtonPaint.setTextSize(24);
		diceButtonPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
		
		dashPaint = new Paint();
		dashPaint.setStrokeWidth(4);
		dashPaint.setColor(Color.parseColor("#b6fcd5"));
		dashPaint.setStyle(Paint.Style.FILL_AND_STROKE);
		dashPaint.setTextSize(24);
		dashPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
		
		
		// Dice bounds form a square of 1.4 cells centred on (5 cells, 13 cells); with a cell width
		// of 98.2 the left edge is (int)(491 - 68.7) = 422 and the right edge 559.
		int xButton1 = (int)(5*gridBoxDpWidth-(gridBoxDpWidth*7/10));
		int yButton1 = (int)(13*gridBoxDpHeight-(gridBoxDpHeight*7/10));
		
		int xButton2 = (int)(5*gridBoxDpWidth+(gridBoxDpWidth*7/10));
		int yButton2 = (int)(13*gridBoxDpHeight+(gridBoxDpHeight*7/10));
		
		Drawable d1 = context.getResources().getDrawable(R.drawable.dice1);
		Drawable d2 = context.getResources().getDrawable(R.drawable.dice2);
		Drawable d3 = context.getResources().getDrawable(R.drawable.dice3);
		Drawable d4 = context.getResources().getDrawable(R.drawable.dice4);
		Drawable d5 = context.getResources().getDrawable(R.drawable.dice5);
		Drawable d6 = context.getResources().getDrawable(R.drawable.dice6);
		
		
		
		// All six faces share one rectangle, so drawing any face puts it in the same place.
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
		
		// Starts the redraw loop, which invalidates about every 100 ms until the view is
		// detached.
		gameLoop();
		
	}
	
	
	/**
	 * Draw order sets layering: legend, cells, snakes, ladders, pieces, dice button and finally
	 * the end banner on top of everything.
	 */
	@Override
	protected void onDraw(Canvas canvas) {		
		super.onDraw(canvas);		
		
		
		//Draw Player and Comp Legend
		canvas.drawRect(0,12*gridBoxDpHeight, gridBoxDpWidth*10, 14*gridBoxDpHeight , dashPaint);
		
		canvas.drawRect(0,12*gridBoxDpHeight, gridBoxDpWidth*10, 14*gridBoxDpHeight , gridLinesPaint);
		
		//Make Draw Legends
		canvas.drawCircle(2*gridBoxDpWidth, 13*gridBoxDpHeight, gridBoxDpWidth/2, playerPositionPaint);
		canvas.drawCircle(8*gridBoxDpWidth, 13*gridBoxDpHeight, gridBoxDpWidth/2, compPositionPaint);
		
		// Black ring marks whose turn it is on the legend.
		if(isComp){
			canvas.drawCircle(8*gridBoxDpWidth, 13*gridBoxDpHeight, gridBoxDpWidth/2, winsPaintStroke);
		}
		else{
			canvas.drawCircle(2*gridBoxDpWidth, 13*gridBoxDpHeight, gridBoxDpWidth/2, winsPaintStroke);
		}
		
		canvas.drawText("you", 3*gridBoxDpWidth, 13*gridBoxDpHeight, textColorPaint2);
		canvas.drawText("com", 6*gridBoxDpWidth+1*gridBoxDpWidth/4, 13*gridBoxDpHeight, textColorPaint2);
		
		GridBox box;
		for(Integer i = 0; i < boxesToVisitArray.size();i++){
			box = boxesToVisitArray.get(i);
			Paint bgdPaint;
			
			//Draw color boxes on grid
			if(i%2 == 0){
				bgdPaint = boxPaint1;
			}
			else{
				bgdPaint = boxPaint2;
			}
			
			canvas.drawRect(box.getX()*gridBoxDpWidth,box.getY()*gridBoxDpHeight, box.getX()*gridBoxDpWidth+gridBoxDpWidth, box.getY()*gridBoxDpHeight + gridBoxDpHeight , bgdPaint);
			
			//Draw grid lines on each box
			canvas.drawRect(box.getX()*gridBoxDpWidth, box.getY()*gridBoxDpHeight, box.getX()*gridBoxDpWidth+gridBoxDpWidth, box.getY()*gridBoxDpHeight+gridBoxDpHeight, gridLinesPaint);
			// Number drawn a quarter cell in and half a cell down inside each box.
			canvas.drawText(box.getTag().toString(), box.getX()*gridBoxDpWidth+gridBoxDpWidth/4, box.getY()*gridBoxDpHeight+gridBoxDpHeight/2, textColorPaint);
		}
		
		
		//Draw Snakes
		for(GridBox snakeComposite : boxesToVisitArray){
			ArrayList<Integer> snakePath = snakeComposite.getSnakePath();
			if(snakePath!= null){
				path.reset();
				path2.reset();
				// The path is read in groups of three indices, each group giving one cubic
				// segment; leftover elements beyond the last full group are not drawn.
				for(Integer i =0;i<snakePath.size()-2;i+=3) {
					GridBox snakePathBox1 = boxesToVisitArray.get(snakePath.get(i));
					GridBox snakePathBox2 = boxesToVisitArray.get(snakePath.get(i+1));
					GridBox snakePathBox3 = boxesToVisitArray.get(snakePath.get(i+2));
					
					// Points sit three quarters across and down their box, so the snake runs near
					// the lower right corner rather than over the number.
					float x1 = snakePathBox1.getX() * gridBoxDpWidth + (gridBoxDpWidth * 3/4);
					float y1 = snakePathBox1.getY() * gridBoxDpHeight + (gridBoxDpHeight * 3/4);
					
					float x2 = snakePathBox2.getX() * gridBoxDpWidth + (gridBoxDpWidth * 3/4);
					float y2 = snakePathBox2.getY() * gridBoxDpHeight + (gridBoxDpHeight * 3/4);
					
					float x3 = snakePathBox3.getX() * gridBoxDpWidth + (gridBoxDpWidth * 3/4);
					float y3 = snakePathBox3.getY() * gridBoxDpHeight + (gridBoxDpHeight * 3/4);
					
					
					
					// The first group also adds a head circle of radius 8 and a red tongue line
					// reaching a quarter cell up and left.
					if(i == 0) {
						path.moveTo(x1, y1);
						path2.moveTo(x1,y1);
						
						//Draw Snake head
						path.addCircle(x1,y1, 8, Path.Direction.CW);
						
						//Draw Snake tongue
						canvas.drawLine(x1-((gridBoxDpWidth*1/4)), y1-(gridBoxDpHeight*1/4), x1, y1, snakeTonguePaint);
					}
					
					// The three boxes of the group give the two control points and the end point
					// of this segment.
					path.cubicTo(x1, y1, x2, y2, x3, y3);
					
					path2.cubicTo(x1, y1, x2, y2, x3, y3);
					
					//Draw Snake tail
					if(i == snakePath.size()-3)
						path.addCircle(x3,y3, 1, Path.Direction.CW);
				}
				// The snake is stroked in layers from widest to thinnest: black outline 15, green
				// body 12, orange band 8, then path2, which has no head or tail circles, as a thin
				// yellow centre line.
				snakeOutLinePaint.setStrokeWidth(15);
				canvas.drawPath(path, snakeOutLinePaint);
				
				canvas.drawPath(path, snakePaint);
				canvas.drawPath(path, snakelinePaint2);
				canvas.drawPath(path2, snakelinePaint);
				
			}
		}
		
		//Draw Ladders
		for(GridBox ladderComposite : boxesToVisitArray){
			ArrayList<Integer> ladderPath = ladderComposite.getLadderPath();
			if(ladderPath!= null){
				for(int i = 0;i<2;i++) {
					
					Paint tempLadderPaint = null;
					
					if(i==0){
						tempLadderPaint = ladderOutLinePaint;
					}
					else if(i==1){
						tempLadderPaint = ladderPaint;
					}
					
					// Only the first and last path indices fix the rails; the middle elements only
					// set the rung count.
					GridBox ladderPathBox1 = boxesToVisitArray.get(ladderPath.get(0));
					GridBox ladderPathBox2 = boxesToVisitArray.get(ladderPath.get(ladderPath.size()-1));
					
					//Draw Sides
					canvas.drawLine(ladderPathBox1.getX()*gridBoxDpWidth+gridBoxDpWidth*3/4, ladderPathBox1.getY()*gridBoxDpHeight+gridBoxDpHeight/2,
							ladderPathBox2.getX()*gridBoxDpWidth+gridBoxDpWidth*3/4, ladderPathBox2.getY()*gridBoxDpHeight+gridBoxDpHeight/2, tempLadderPaint);
					
					// The two rails run a quarter and three quarters across the boxes, half a cell
					// down.
					canvas.drawLine(ladderPathBox1.getX()*gridBoxDpWidth+gridBoxDpWidth/4, ladderPathBox1.getY()*gridBoxDpHeight+gridBoxDpHeight/2,
							ladderPathBox2.getX()*gridBoxDpWidth+gridBoxDpWidth/4, ladderPathBox2.getY()*gridBoxDpHeight+gridBoxDpHeight/2, tempLadderPaint);
					
					// Rungs split the span by the number of path elements and draw one fewer rung;
					// for 5 elements and a vertical span of 400 pixels the step is 80, giving
					// rungs at 80, 160, 240 and 320.
					float yDiff = ladderPathBox2.getY()*gridBoxDpHeight+gridBoxDpHeight/2-(ladderPathBox1.getY()*gridBoxDpHeight+gridBoxDpHeight/2);
					float xDiff = ladderPathBox2.getX()*gridBoxDpWidth+gridBoxDpWidth*3/4-(ladderPathBox1.getX()*gridBoxDpWidth+gridBoxDpWidth*3/4);
					Integer steps = ladderPath.size();
					
					float yStep = yDiff/steps;
					float xStep = xDiff/steps;
					
					for(int b = 1;b<steps;b++){
						float xCur1 = ladderPathBox1.getX()*gridBoxDpWidth+gridBoxDpWidth*3/4+b*xStep;
						float yCur1 = ladderPathBox1.getY()*gridBoxDpHeight+gridBoxDpHeight/2+b*yStep;
						
						float xCur2 = ladderPathBox1.getX()*gridBoxDpWidth+gridBoxDpWidth/4+b*xStep;
						float yCur2 = ladderPathBox1.getY()*gridBoxDpHeight+gridBoxDpHeight/2+b*yStep;
						canvas.drawLine(xCur2, yCur2, xCur1, yCur1, tempLadderPaint);						
					}
				}
			}
			
		}
		
		//Draw Player piece
		GridBox boxPlayer = boxesToVisitArray.get(currentBoxPlayer);
		// The user's piece is shifted 5 pixels right and the computer's 5 pixels left, so both
		// stay visible on the same box.
		canvas.drawCircle(boxPlayer.getX()*gridBoxDpWidth+gridBoxDpWidth/2+5, boxPlayer.getY()*gridBoxDpHeight+gridBoxDpHeight/2, gridBoxDpWidth/4, playerPositionPaint);
		canvas.drawCircle(boxPlayer.getX()*gridBoxDpWidth+gridBoxDpWidth/2+5, boxPlayer.getY()*gridBoxDpHeight+gridBoxDpHeight/2, gridBoxDpWidth/4, gridLinesPaint);
		
		//Draw Comp piece
		GridBox boxComp = boxesToVisitArray.get(currentBoxComp);
		canvas.drawCircle(boxComp.getX()*gridBoxDpWidth+gridBoxDpWidth/2-5, boxComp.getY()*gridBoxDpHeight+gridBoxDpHeight/2, gridBoxDpWidth/4, compPositionPaint);
		canvas.drawCircle(boxComp.getX()*gridBoxDpWidth+gridBoxDpWidth/2-5, boxComp.getY()*gridBoxDpHeight+gridBoxDpHeight/2, gridBoxDpWidth/4, gridLinesPaint);
		
		
		// Dice button centre; onTouchEvent tests taps against this same point.
		float xButton = 5*gridBoxDpWidth;
		float yButton = 13*gridBoxDpHeight;
		
		
		// While waiting for a tap the button fill alternates each frame to draw attention.
		if(isReadyForClick){
			if(blink == 0){
				blink = 1;
				canvas.drawCircle(xButton, yButton, gridBoxDpWidth, diceButtonPaint);
			}
			else{
				blink = 0;
				canvas.drawCircle(xButton, yButton, gridBoxDpWidth, playerPositionPaint);
			}
			canvas.drawCircle(xButton, yButton, gridBoxDpWidth, gridLinesPaint);
			
			diceSides.get(diceValue).draw(canvas);
		}
		else{
			
			canvas.drawCircle(xButton, yButton, gridBoxDpWidth, diceButtonPaint);
			
			canvas.drawCircle(xButton, yButton, gridBoxDpWidth, gridLinesPaint);
			
			diceSides.get(diceValue).draw(canvas);
			
			//Show where we can go on this roll number
			if(currentBoxBkp + diceValue <= 99){
				
				Paint paintProbableBox;
				
				// States 5 and up belong to the computer's roll and move, so its outline is red;
				// state 4 still uses yellow.
				if(gameState >= 5){
					paintProbableBox = outLinesPaintComp;
				}
				else{
					paintProbableBox = outLinesPaint;	
				}
				
				GridBox probableBox = boxesToVisitArray.get(currentBoxBkp+diceValue);
				canvas.drawRect(probableBox.getX()*gridBoxDpWidth,probableBox.getY()*gridBoxDpHeight, probableBox.getX()*gridBoxDpWidth + gridBoxDpWidth, 
						probableBox.getY()*gridBoxDpHeight+gridBoxDpHeight, paintProbableBox);
			}
		}
		
		
		// End banner over the middle of the board, naming the result and asking for a tap.
		if(gameComplete){
			canvas.drawRect(3*gridBoxDpWidth, 4*gridBoxDpHeight, 7*gridBoxDpWidth, 6*gridBoxDpHeight, winsPaintFill);
			canvas.drawRect(3*gridBoxDpWidth, 4*gridBoxDpHeight, 7*gridBoxDpWidth, 6*gridBoxDpHeight, winsPaintStroke);
			
			if(winner){
				canvas.drawText("You Win!!", 4*gridBoxDpWidth+gridBoxDpWidth/4, 5*gridBoxDpHeight, textColorPaint);
			}
			else{
				canvas.drawText("You Lose!!", 4*gridBoxDpWidth+gridBoxDpWidth/4, 5*gridBoxDpHeight, textColorPaint);
			}
			canvas.drawText("Click to restart.", 4*gridBoxDpWidth, 5*gridBoxDpHeight+gridBoxDpHeight/2, textColorPaint);
		}
	}
	
	/**
	 * Taps are only taken while isReadyForClick is true; otherwise false is returned and the event
	 * is not consumed.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {

		float x = event.getX();
		float y = event.getY();
		
		float xButton = 5*gridBoxDpWidth;
		float yButton = 13*gridBoxDpHeight;
		
		float xYouButton = 2*gridBoxDpWidth;
		float yYouButton = 13*gridBoxDpHeight;
		
		
		if(isReadyForClick){
			// A tap after the game has ended resets both pieces; the same tap then starts a new
			// roll if it lands inside a button.
			if(gameComplete){
				gameComplete =  false;
				currentBoxPlayer = 0;
				currentBoxComp = 0;
				currentBoxBkp = 0;
				isReadyForClick = true;
				winner = false;
			}
			
			// Taps are ignored unless they land inside the drawn dice circle (radius one box
			// width) or inside the "you" legend circle (radius half a box width). Squared
			// distances are compared so no square root is needed.
			if ( (( x-xButton)*(x-xButton) + (y-yButton)*(y-yButton)) >= gridBoxDpWidth*gridBoxDpWidth && ( ( x-xYouButton)*(x-xYouButton) + (y-yYouButton)*(y-yYouButton)) >= (gridBoxDpWidth/2)*(gridBoxDpWidth/2)) {
				return true;
			}
			
			// Only ACTION_UP starts a turn; returning true for the DOWN inside a button keeps the
			// rest of the gesture coming to this view.
			switch (event.getAction()) {
		        case MotionEvent.ACTION_UP:		        	

		        	synchronized (isReadyForClick) {
		        		// Cleared before play so taps arriving during the turn are ignored.
		        		isReadyForClick = false;
					}
		        	
		        	// State 0 always starts the user's roll.
		        	gameState = 0;	     
		        	
		        	play();
		        	
		        	break;
		    }
			return true;
		}
	    
		return false;
	}
	
	/**
	 * Queues one redraw tick; GameLoopHandler calls back here, so the loop keeps running.
	 */
	private void gameLoop(){		
		gameLoopHandler.sleep(gameLoopDelay);
	}
	
	// The redraw loop ends with the view, so it holds no closed screen.
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Dropping the queued tick stops the loop, since each tick queues the next.
		gameLoopHandler.removeMessages(0);
	}
	
	/**
	 * Runs one step of the turn per call and usually queues the next call on delayHandler; a step
	 * that queues nothing ends the chain until the next tap. When VsCompGameActivity.play is false
	 * the call does nothing, so the chain stops.
	 */
	private void play(){
		
		if(VsCompGameActivity.play){
			switch(gameState){
			
			
			//Player Rolls Dice
			case 0:
				// Number of face changes shown before this roll settles, 5 to 9.
				maxDiceRolls = new Random().nextInt(5)+5;
				
				// Keeps the start position for the overshoot check and the landing outline.
				currentBoxBkp = currentBoxPlayer;
				
				gameState = 1;
				rollCount = 0;
				isComp = false;
				
				delayHandler.sleep(mDiceDelay);
				break;
				
			//Player Dice plays and number is generated
			case 1:
				//While dice rolls remain, keep rolling
				if(rollCount<maxDiceRolls){							
					
					// Each call shows one new face and queues the next after mDiceRollDelay.
					rollCount++;
					
					Random randomValue =  new Random();
					
					//Make sure not to use same number back to back
					Integer diceValueNew = (randomValue.nextInt(6)+1);
					
					// Rerolls until the face differs from the last one, so each tick visibly
					// changes the dice.
					while(diceValueNew == diceValue){
						diceValueNew = (randomValue.nextInt(6)+1);
					}
					
					diceValue = diceValueNew;
					StaticVariables.soundUtil.playSound(1, 1);
					
					delayHandler.sleep(mDiceRollDelay);
				}
				//If dice roll should stop now, advance game State to allow player movement
				else{				
					// The last face shown becomes the roll; moveStep restarts for the move.
					StaticVariables.soundUtil.playSound(2, 1);
					moveStep = 0;
					gameState = 2;
					delayHandler.sleep(mDiceDelay);
				}
				break;				
			
			
			//Player moves step by step based on diceValue
			case 2:								
				//If we cant because we are outside grid box boundaries
				if(currentBoxBkp + diceValue >  99){
					gameState = 4;
					delayHandler.sleep(mMoveDelay);
				}
				//If we are in bounds then move step by step
				else{
					// One box per call; with a roll of 3, calls one and two raise moveStep to 1
					// and 2, and the third call moves again and switches to state 3.
					currentBoxPlayer++;
					
					if(moveStep<diceValue-1){
						moveStep++;
						StaticVariables.soundUtil.playSound(3, 1);
						delayHandler.sleep(mMoveDelay);
					}
					else{
						StaticVariables.soundUtil.playSound(3, 1);
						gameState = 3;
						delayHandler.sleep(mMoveDelay);
					}
					
					// Reaching index 99 wins; isReadyForClick is set so the next tap restarts the
					// game.
					if(currentBoxPlayer>=99){
						gameComplete = true;
						winner = true;
						isReadyForClick = true;
					}
				}
				break;
				
				
				
			//Player takes snake or ladder
			case 3:
				//Grab box to check if the player landed on snake or ladder.
				GridBox box = boxesToVisitArray.get(currentBoxPlayer);
				// Cleared first so a plain box leaves no path from an earlier turn.
				snakeOrLadderPath = null;
				
				if(box.getTag() != 100){
					if(box.getSnake()){
						snakeOrLadderPath = box.getSnakePath();
					}
					else if(box.getLadder()){
						snakeOrLadderPath = box.getLadderPath();
					}
					
					if(snakeOrLadderPath != null){
						// The piece jumps straight to the last box of the path instead of walking
						// it.
						pathIndex = snakeOrLadderPath.size()-1;
						
						currentBoxPlayer = snakeOrLadderPath.get(pathIndex);
						if(pathIndex<=snakeOrLadderPath.size()-1){
							pathIndex++;
							delayHandler.sleep(mMoveDelay);
						}
						
						StaticVariables.soundUtil.playSound(4, 1);  
						
						// DelayHandler.sleep drops any queued call first, so only this call, after
						// mDiceDelay, goes ahead.
						gameState = 4;
						delayHandler.sleep(mDiceDelay);
					}
					else{
						gameState = 4;
						delayHandler.sleep(mDiceDelay);
					}
				}
				break;
				
				
				
			//Transition to Comp
			case 4:				
				// The computer's turn repeats the user's roll setup, using currentBoxComp as the
				// start position.
				maxDiceRolls = new Random().nextInt(5)+5;
				
				currentBoxBkp = currentBoxComp;
				
				gameState = 5;
				rollCount = 0;
				isComp = true;
				// Setting isComp moves the turn ring to the computer's legend on the next draw.
				delayHandler.sleep(switchToCompDelay);
				
				
				break;
			
				//COMP ROLLS  THE DICE
			case 5:
				// Same rolling loop as state 1, for the computer.
				if(rollCount<maxDiceRolls){
					rollCount++;
					
					Random randomValue =  new Random();
					
					//Make sure not to use same number back to back
					Integer diceValueNew = (randomValue.nextInt(6)+1);
					
					while(diceValueNew == diceValue){
						diceValueNew = (randomValue.nextInt(6)+1);
					}
					
					diceValue = diceValueNew;
					StaticVariables.soundUtil.playSound(1, 1);
					
					delayHandler.sleep(mDiceRollDelay);
				}
				
				else{					
					StaticVariables.soundUtil.playSound(2, 1);
					moveStep = 0;
					gameState = 6;
					
					delayHandler.sleep(mDiceDelay);
				}
				
				break;

			
			//Comp moves
			case 6:					
				//If we cant because we are outside grid box boundaries
				if(currentBoxBkp + diceValue >  99){
					synchronized (isReadyForClick) {
						isReadyForClick = true;
					}
					isComp = false;
				}
				//If we are in bounds then move step by step
				else{
					// Same step-by-step move as state 2, for the computer's piece.
					currentBoxComp++;
					
					if(moveStep<diceValue-1){
						moveStep++;
						
						StaticVariables.soundUtil.playSound(3, 1);
						
						delayHandler.sleep(mMoveDelay);
					}
					else{						
						StaticVariables.soundUtil.playSound(3, 1);
						
						gameState = 7;
						delayHandler.sleep(mMoveDelay);
					}
					
					// The computer reaching index 99 ends the game as a loss for the user.
					if(currentBoxComp>=99){
						gameComplete = true;
						winner = false;
						isReadyForClick = true;
					}
				}
				break;
				
				
			//Comp takes snake or ladder
			case 7:
				//Grab box to check if the comp landed on snake or ladder.
				GridBox boxComp = boxesToVisitArray.get(currentBoxComp);
				// Same snake and ladder check as state 3, for the computer's landing box.
				snakeOrLadderPath = null;
				
				if(boxComp.getTag() != 100){
					if(boxComp.getSnake()){
						snakeOrLadderPath = boxComp.getSnakePath();
					}
					else if(boxComp.getLadder()){
						snakeOrLadderPath = boxComp.getLadderPath();
					}
					
					if(snakeOrLadderPath != null){
						pathIndex = snakeOrLadderPath.size()-1;
						
						currentBoxComp = snakeOrLadderPath.get(pathIndex);
						if(pathIndex<=snakeOrLadderPath.size()-1){
							pathIndex++;
							delayHandler.sleep(mMoveDelay);
						}
						else{
							synchronized (isReadyForClick) {
								isReadyForClick = true;
							}
							
							invalidate();
						}
						
						StaticVariables.soundUtil.playSound(4, 1);  
					}
					else{
						// A plain box ends the computer's turn and lets the user tap again.
						synchronized (isReadyForClick) {
							isReadyForClick = true;
						}
					}					
					// Hands the turn ring back to the user's legend and redraws at once.
					isComp = false;
					invalidate();
				}
				break;
				
				
				
			
	
			}
		}
	}
	
	/**
	 * Each message runs play once; sleep removes any queued message first, so at most one step is
	 * waiting at a time.
	 */
	class DelayHandler extends Handler {
		public void handleMessage(Message msg){
			play();
		}
		
		public void sleep(long delayMillis) {
	    	this.removeMessages(0);
	    	sendMessageDelayed(obtainMessage(0), delayMillis);
		}
	};
	
	/**
	 * Each message redraws the view and queues the next tick, giving a redraw about every
	 * gameLoopDelay milliseconds that also drives the dice button blink.
	 */
	class GameLoopHandler extends Handler {
		public void handleMessage(Message msg){
			invalidate();
			gameLoop();
		}
		
		public void sleep(long delayMillis) {
	    	this.removeMessages(0);
	    	sendMessageDelayed(obtainMessage(0), delayMillis);
		}
	};
}
